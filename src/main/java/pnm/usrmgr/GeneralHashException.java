package pnm.usrmgr;

/**
 * Thrown when a hash (of a password or a host key) cannot be computed.
 */
public class GeneralHashException extends Exception {
    private static final long serialVersionUID = 1L;

    public GeneralHashException(String message) {
        super(message);
    }

    public GeneralHashException(String message, Throwable cause) {
        super(message, cause);
    }
}
