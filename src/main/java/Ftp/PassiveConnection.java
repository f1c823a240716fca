/*
 * Binds a listening socket on a port taken from a range shared by all instances. If a port was
 * bound, it accepts a single client on a background thread and then closes the listener. Callers
 * advertise getPort and read getSocket after the accept. When accept returns, run clears listening
 * and calls notifyAll on the instance. terminate closes both the listener and any accepted socket.
 */
package Ftp;

import java.net.ServerSocket;
import java.net.Socket;

import swdl.Util.SwdlLogger;

public class PassiveConnection implements Runnable {
    static final String FILE = "PassiveConnection.java";
    Socket sock;
    int port;
    ServerSocket ss;
    boolean listening = false;
    /**
     * The range is static, so setPortRange affects every later instance.
     */
    static int lowPort = 15000, highPort = 15999; // default range
    /**
     * Shared rotating cursor, so successive listeners try different ports.
     */
    static int nextPort = lowPort;
    static final int maxTries = 10;
    
    public PassiveConnection() {
        port = -1;
        ss = null;
        sock = null;
        setupListener();
        if (ss != null) {
            new Thread(this).start();
        }
    }
    
    /** Set the range of ports the passive listeners can choose from.  Ports
     * are tried in sequence, wrapping back to the low end of the range.
     */
    static public void setPortRange(int low, int high) {
        lowPort = low;
        highPort = high;
        nextPort = lowPort;
    }
    
    /**
     * Tries up to 10 ports in a row. For example, with nextPort 15998 and highPort 15999 it tries
     * 15998, then 15999, then wraps to 15000. If none binds, port stays -1 and the constructor
     * starts no thread.
     */
    protected synchronized void setupListener() {
        int tries = 0;
        int candidatePort = 0;
        while (tries < maxTries && ss == null) {
            // loop through the range of ports
            candidatePort = nextPort;
            try {
                ss = new ServerSocket(candidatePort);
            } catch (Exception e) {
                ss = null;
            }
            tries++;
            nextPort += 1;
            if (nextPort > highPort || nextPort < lowPort) nextPort = lowPort;
        }
        if (ss != null) port = candidatePort;
    }
    
    public void run() {
        listening = true;
        SwdlLogger.debug(FILE, "Listening on port " + port);
        try {
            sock = ss.accept();
        } catch (Exception e) {
            sock = null;
        }
        if (sock == null) {
            SwdlLogger.warn(FILE, "Didn't get connection");
        }
        if (sock != null) SwdlLogger.debug(FILE, "Got connection");
        listening = false;
        // Waiters are woken only after sock and listening are final, so they see the outcome of
        // accept.
        synchronized (this) {notifyAll();}
        if (ss != null) {
            try { ss.close(); } catch (Exception e) {/* ignore */}
        }
        ss = null;
    }
    
    public Socket getSocket() {
        return(sock);
    }
    
    public int getPort() {
        return(port);
    }
    
    public boolean isListening() {
        return(listening);
    }
    
    public void terminate() {
        if (ss != null) {
            try { ss.close(); } catch (Exception e) {/* ignore */}
        }
        if (sock != null) {
            try { sock.close(); } catch (Exception e) {/* ignore */}
        }
    }
}
