package swdl.Util;

import java.net.DatagramSocket;
import java.net.SocketException;

import pnm.util.PnmSnmp;

/**
 * Chooses the local UDP port on which the program receives SNMP traps (the port PnmSnmp opens its
 * trap session on and that the devices are told in the manager registration). The configured port
 * (PnmSnmp's local trap port, 162 by default) is kept if it can be bound; if it is taken or needs
 * privileges the process does not have, a free port is chosen and set as PnmSnmp's local trap port.
 * The choice is made once per process: later calls return the same port, because by then the trap
 * session may hold it.
 */
public class PortManager
{
	private static final String FILE = "PortManager.java";

	private static Integer c_trapPort = null;

	/**
	 * @return the UDP port traps are received on
	 * @throws SocketException if no UDP port can be bound at all
	 */
	public int retTrapPort() throws SocketException
	{
		synchronized (PortManager.class)
		{
			if (c_trapPort == null)
			{
				int port = PnmSnmp.getLocalTrapPort();
				if (!canBind(port))
				{
					DatagramSocket socket = new DatagramSocket(0);
					int freePort = socket.getLocalPort();
					socket.close();
					SwdlLogger.warn(FILE, "UDP port " + port + " cannot be used for SNMP traps, using port " + freePort);
					port = freePort;
					PnmSnmp.setLocalTrapPort(port);
				}
				c_trapPort = Integer.valueOf(port);
			}
			return c_trapPort.intValue();
		}
	}

	private static boolean canBind(int port)
	{
		try
		{
			DatagramSocket socket = new DatagramSocket(port);
			socket.close();
			return true;
		}
		catch (SocketException e)
		{
			SwdlLogger.info(FILE, "Cannot bind UDP port " + port + ": " + e.getMessage());
			return false;
		}
	}
}
