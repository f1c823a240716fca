package Ftp;

import java.net.Socket;

/** The owner of a server's sessions: takes new clients and lists the open sessions */
public interface ConnectionHandler {
    /** takes a client accepted by the GenericServer */
    public void doConnection(Socket fromClient);

    /** the open sessions */
    public Connection[] getConnections();
}
