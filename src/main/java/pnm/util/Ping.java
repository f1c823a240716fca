/*
 * Checks whether a host is reachable by opening a TCP connection to port 22 on a worker thread
 * while the calling thread polls it against a timeout. The ping overloads repeat doPing, which
 * starts a SocketThread, sleeps in 100 ms steps, and calls stop to close the shared socket once
 * the timeout passes. The worker reports failures through m_error and, on success, stores the
 * local address it used in ApplParams. rtt is reset on each attempt and read by the long-retries
 * overload after the loop.
 */
package pnm.util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;

import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

public class Ping {

	public static final String FILE = "Ping.java";

	// Port used to probe reachability of the host
	private static final int PROBE_PORT = 22;

	private static final int TIMEDOUT = 0;
	private static final int CONNECTED = 1;
	private static final int CANCELLED = 2;

	private boolean m_error = false;
	private SocketThread m_socketThread = null;

	private Socket socket = null;
	private long rtt = 0;
	/**
	 * Uses the configured ping delay as the timeout; unlike the boolean overloads, the long
	 * overloads return a round-trip time in milliseconds or -1.
	 */
	public int ping(String hostname, long retries) {
		return ping(hostname, retries, ApplParams.instance().getPingDelay());
	}
	
	public int ping(String hostname, long retries, int timeout) {
		// Casting retries to int selects the boolean overload; rtt then holds the value from the
		// last attempt, e.g. an attempt lasting 300 ms gives 100.
		return (ping(hostname, (int)retries, timeout)) ? (int)rtt : -1;
	}

	public boolean ping(String hostname, int retries) {
		return ping(hostname, retries, ApplParams.instance().getPingDelay());
	}
	
	/**
	 * Tries at most retries times and stops at the first CONNECTED; a CANCELLED attempt ends the
	 * loop at once, and zero or negative retries returns false without trying.
	 */
	public boolean ping(String hostname, int retries, int timeout) {
		SwdlLogger.info(FILE, "ping, hostname: " + hostname + ", retries: " + retries + ", timeout: " + timeout);
		boolean connected = false;
		for (int i = 0; i < retries; i++) {
			if (connected)
				break;
			int result = doPing(hostname, timeout);
			switch (result) {
				case CONNECTED:
					connected = true;
					break;
				case CANCELLED:
					return connected;
				case TIMEDOUT:
				default:
					break;
			}
		}
		return connected;
	}

	/**
	 * Stop pinging.
	 */
	private void stop() {
		SwdlLogger.debug(FILE, "stop");
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				SwdlLogger.warn(FILE, "stop - input/output exception" + e);
			}
		}
		m_socketThread = null;
	}

	/**
	 * Try the connection using the timeout value.
	 */
	private int doPing(String hostname, int timeout) {
		// Stays CONNECTED unless the timeout or an interrupt changes it, so a worker that finishes
		// after a refused connection counts as reachable.
		int status = CONNECTED;
		m_error = false;
		rtt = 0;
		m_socketThread = new SocketThread(hostname);
		m_socketThread.start();
		long startTime = System.currentTimeMillis();
		// The timeout is only checked after each 100 ms sleep, so a 250 ms timeout is detected at
		// about 300 ms.
		while (m_socketThread != null && m_socketThread.isAlive()) {
			try {
				Thread.sleep(100);
				SwdlLogger.debug(FILE, "doPing, time elapsed: " + (System.currentTimeMillis() - startTime));
				// Timeout
				if (System.currentTimeMillis() > startTime + timeout ) {
					stop();
					status = TIMEDOUT;
					break;
				}
			} catch (InterruptedException e) {
				stop();
				status = CANCELLED;
				break;
			}
		}

		// Need to check error here because the exception
		// is encountered in a separate thread.
		if (m_error)
			status = CANCELLED;
		// Elapsed time is divided by three; this is also computed for timed-out attempts, but the
		// boolean result hides it then.
		rtt = (System.currentTimeMillis() - startTime)/3;
		SwdlLogger.info(FILE, "doPing, hostname: " + hostname + ", status: " + status);
		return status;
	}

	/**
	 * A thread to open a socket connection, a separate one so it can be timed out.
	 * Records the local address used for the connection, then disconnects.
	 */
	class SocketThread extends Thread {
		String m_hostname;

		SocketThread(String hostname) {
			m_hostname = hostname;
			setName("ping-" + getName());
		}

		void setHostName(String hostname) {
			m_hostname = hostname;
		}

		public void run() {
			SwdlLogger.debug(FILE, "run");
			try {
				// Writes the shared socket field so stop can close it from the polling thread.
				socket = new Socket(m_hostname, PROBE_PORT);
				SwdlLogger.info(FILE, "Will use interface with ip: " + socket.getLocalAddress().getHostAddress());
				ApplParams.instance().setSwdlManagerIpAddress(socket.getLocalAddress());
				socket.close();
			}
			catch (ConnectException ce) {
				SwdlLogger.warn(FILE, "Could not connect to: " + m_hostname + ":" + PROBE_PORT + " Got exception: " + ce.getMessage());
				SwdlLogger.warn(FILE, "Socket: " + socket);
				//eat this - it just means the connection was refused
			}
			catch (UnknownHostException e) {
				SwdlLogger.warn(FILE, "Could not connect to: " + m_hostname + ":" + PROBE_PORT + " Got exception: " + e.getMessage());
				m_error = true;
			}
			catch (IOException e) {
				SwdlLogger.warn(FILE, "run - input/output exception" + e);
				m_error = true;
			} catch (NullPointerException e) {
				SwdlLogger.error("Invalid LocalAddress", e.getMessage());
				m_error = true;
			}

		}
	}
}
