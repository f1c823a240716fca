/*
 * Runs as an endless loop on its own thread. Every 15 seconds it takes a snapshot of the handler's
 * connections and terminates each one that is not busy and whose last command is older than the
 * timeout. A timeout of zero or less pauses scanning without ending the thread.
 */
package Ftp;

import java.util.Date;

import swdl.Util.SwdlLogger;

public class IdleKiller implements Runnable {
    static final String FILE = "IdleKiller.java";
    ConnectionHandler handler; // parent of all connections
    long timeout; // timeout in msec
    long sleepTime; // msec to sleep between scans
    
    public IdleKiller(ConnectionHandler handler, long timeout) {
        this.handler = handler;
        this.timeout = timeout;
        sleepTime = 15000;
    }
    
    public long getTimeout() {
        return(timeout);
    }
    
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
    
    public void run() {
        while (true) {
            if (timeout > 0) {
                Connection conn[] = handler.getConnections();
                int len = conn.length;
                SwdlLogger.debug(FILE, "IdleKiller: scanning " + len);
                long now = new Date().getTime();
                for (int i = 0; i < len; i++) {
                    if (!conn[i].isBusy()) {
                        // With timeout 300000 ms, a connection idle for 301 seconds is closed.
                        // Because scans run 15 seconds apart, a close can come up to about 15
                        // seconds after the limit is passed.
                        if (now-conn[i].getLastCommandTime().getTime() > timeout) {
                            SwdlLogger.debug(FILE, "Timeout, closing connection");
                            conn[i].terminate();
                        }
                    }
                }
            }
            try { Thread.sleep(sleepTime); }
            catch (InterruptedException e) {}
        }
    }
}
