package pnm.usrmgr;

/**
 * Thrown when a user name is not known to the UserManagerImpl.
 */
public class UserDoesNotExistException extends Exception {
    private static final long serialVersionUID = 1L;

    public UserDoesNotExistException(String userName) {
        super("User " + userName + " does not exist");
    }
}
