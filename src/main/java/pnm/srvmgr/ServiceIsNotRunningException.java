package pnm.srvmgr;

/**
 * Thrown when a transfer service is asked for something that needs it running.
 */
public class ServiceIsNotRunningException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceIsNotRunningException(String message) {
        super(message);
    }
}
