/*
 * Decides anonymous FTP logins. getUser accepts the user name anonymous or ftp in any case and can
 * also require an e-mail-shaped password. On success it returns a user with the one directory and
 * permissions given at construction; any refusal is logged and yields null.
 */
package Ftp;

import swdl.Util.SwdlLogger;

/** Admits only anonymous logins ("anonymous" or "ftp"), rooted at one directory,
 * with fixed permissions; optionally the password must look like an e-mail address.
 */
public class FTPAnonSecuritySource implements FTPSecuritySource {
    static final String FILE = "FTPAnonSecuritySource.java";
    protected String directory;
    protected boolean canGet, canPut, canDelete;
    protected boolean onlyValidEmail;

    public FTPAnonSecuritySource(String directory, boolean canGet, boolean canPut,
            boolean canDelete, boolean onlyValidEmail) {
        this.directory = directory;
        this.canGet = canGet;
        this.canPut = canPut;
        this.canDelete = canDelete;
        this.onlyValidEmail = onlyValidEmail;
    }

    public FTPUser getUser(String username, String password) {
        if (username == null ||
                !(username.equalsIgnoreCase("anonymous") || username.equalsIgnoreCase("ftp"))) {
            SwdlLogger.warn(FILE, "Only anonymous logins accepted, refused " + username);
            return(null);
        }
        if (onlyValidEmail && !isValidEmail(password)) {
            SwdlLogger.warn(FILE, "Anonymous login refused: password is not an e-mail address");
            return(null);
        }
        return(new FTPUser(username, directory, canGet, canPut, canDelete));
    }

    /** name@host.domain */
    protected static boolean isValidEmail(String s) {
        return(s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"));
    }
}
