/*
 * Binds the TCP port in the constructor. Once run is started, it accepts clients one after another
 * and passes each socket to the handler on the accepting thread. stopServer closes the socket,
 * which makes a blocked accept throw and ends the loop.
 */
package Ftp;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import swdl.Util.SwdlLogger;

/** Listens on a TCP port and hands each accepted client to its ConnectionHandler */
public class GenericServer implements Runnable {
    static final String FILE = "GenericServer.java";
    ConnectionHandler handler;
    ServerSocket serverSocket;
    int port;

    /** binds the port at once; isListening() tells whether that worked */
    public GenericServer(ConnectionHandler handler, int port) {
        this.handler = handler;
        this.port = port;
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            SwdlLogger.error(FILE, "Unable to listen on port " + port + ": " + e);
            serverSocket = null;
        }
    }

    public boolean isListening() {
        return (serverSocket != null && !serverSocket.isClosed());
    }

    public void run() {
        while (isListening()) {
            try {
                Socket s = serverSocket.accept();
                handler.doConnection(s);
            } catch (IOException e) {
                // A failure after stopServer is expected and goes unlogged; one while the socket
                // is open is logged and the loop keeps accepting.
                if (isListening()) SwdlLogger.warn(FILE, "accept failed on port " + port + ": " + e);
            }
        }
        SwdlLogger.debug(FILE, "Stopped listening on port " + port);
    }

    public void stopServer() {
        if (serverSocket != null) {
            try { serverSocket.close(); } catch (IOException e) {/* ignore */}
        }
    }
}
