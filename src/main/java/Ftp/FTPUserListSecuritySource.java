package Ftp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import pnm.util.PBECrypt;

import swdl.Util.SwdlLogger;

/** Admits the users listed in the users file.
 * Each line of the file is "user name = encrypted password", the password given as
 * the bytes of PBECrypt.cryptToBytes(password, user name) separated by '|', as the
 * password encrypter (swdl.Util.FtpPasswordEncrypter) shows them. '#' starts a comment.
 * The users are rooted at the server's root and may do what the server permits.
 */
public class FTPUserListSecuritySource implements FTPSecuritySource {
    static final String FILE = "FTPUserListSecuritySource.java";
    /** encrypted password bytes per user name */
    protected Properties users = new Properties();

    /** reads the users file; throws if it cannot be read */
    public FTPUserListSecuritySource(String fileName) throws IOException {
        InputStream in = new FileInputStream(fileName);
        try {
            users.load(in);
        } finally {
            in.close();
        }
        SwdlLogger.debug(FILE, users.size() + " users read from " + fileName);
    }

    public FTPUser getUser(String username, String password) {
        if (username == null || password == null) return(null);
        String stored = users.getProperty(username);
        if (stored == null) {
            SwdlLogger.warn(FILE, "Unknown user " + username);
            return(null);
        }
        byte[] expected;
        try {
            String[] parts = stored.trim().split("\\|");
            expected = new byte[parts.length];
            for (int i = 0; i < parts.length; i++) expected[i] = Byte.parseByte(parts[i].trim());
        } catch (NumberFormatException e) {
            SwdlLogger.error(FILE, "Bad password entry for user " + username);
            return(null);
        }
        if (!PBECrypt.matches(expected, password.getBytes(), username)) {
            SwdlLogger.warn(FILE, "Wrong password for user " + username);
            return(null);
        }
        return(new FTPUser(username, "", true, true, true));
    }
}
