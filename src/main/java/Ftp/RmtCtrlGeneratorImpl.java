package Ftp;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** The server's remote-control object, bound in an RMI registry by FTPHandler.startRMI()
 * when an admin password is set. It holds the handler it controls.
 */
public class RmtCtrlGeneratorImpl extends UnicastRemoteObject implements Remote {
    private static final long serialVersionUID = 1L;
    protected transient FTPHandler handler;

    public RmtCtrlGeneratorImpl(FTPHandler handler) throws RemoteException {
        super();
        this.handler = handler;
    }
}
