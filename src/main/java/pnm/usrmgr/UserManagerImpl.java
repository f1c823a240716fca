package pnm.usrmgr;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.sshd.server.session.ServerSession;

import swdl.Util.SwdlLogger;

/**
 * The users of the SFTP server: one per transfer operation, created for the operation
 * and deleted when it ends. Each user has a home directory (the root of what it may read)
 * and a password, of which only a salted hash is kept.
 */
public class UserManagerImpl {
    private static final String FILE = "UserManagerImpl.java";

    private static final String HASH_ALGORITHM = "SHA-256";
    private static final int SALT_LENGTH = 16;

    private static UserManagerImpl _instance = null;

    /** one SFTP user */
    private static class User {
        final String homeDir;
        final byte[] salt;
        final byte[] passwordHash;

        User(String homeDir, byte[] salt, byte[] passwordHash) {
            this.homeDir = homeDir;
            this.salt = salt;
            this.passwordHash = passwordHash;
        }
    }

    private final Map<String, User> _users = new HashMap<String, User>();
    private final SecureRandom _random = new SecureRandom();

    private UserManagerImpl() {
    }

    public static synchronized UserManagerImpl getInstance() {
        if (_instance == null) {
            _instance = new UserManagerImpl();
        }
        return _instance;
    }

    /**
     * Adds a user, replacing one of the same name.
     * @param userName user name
     * @param password password bytes (as the device sends them)
     * @param homeDir directory the user is confined to
     * @throws GeneralHashException if the password hash cannot be computed
     */
    public synchronized void addUser(String userName, byte[] password, String homeDir) throws GeneralHashException {
        byte[] salt = new byte[SALT_LENGTH];
        _random.nextBytes(salt);
        _users.put(userName, new User(homeDir, salt, hash(salt, password)));
        SwdlLogger.info(FILE, "User " + userName + " added with home directory " + homeDir);
    }

    /**
     * Removes a user.
     * @throws UserDoesNotExistException if the user is not known
     */
    public synchronized void deleteUser(String userName) throws UserDoesNotExistException {
        if (userName == null || _users.remove(userName) == null) {
            throw new UserDoesNotExistException(userName);
        }
        SwdlLogger.info(FILE, "User " + userName + " deleted");
    }

    /**
     * @return the home directory of the user
     * @throws UserDoesNotExistException if the user is not known
     */
    public synchronized String getHomeDir(String userName) throws UserDoesNotExistException {
        User user = (userName == null) ? null : _users.get(userName);
        if (user == null) {
            throw new UserDoesNotExistException(userName);
        }
        return user.homeDir;
    }

    /**
     * Checks a password of an SFTP session.
     * @param session the SSH session (for the log)
     * @param userName user name
     * @param password password, one char per byte the client sent
     * @return true if the user exists and the password matches
     */
    public synchronized boolean authenticate(ServerSession session, String userName, char[] password) {
        User user = (userName == null || password == null) ? null : _users.get(userName);
        if (user == null) {
            SwdlLogger.warn(FILE, "authenticate - unknown user " + userName);
            return false;
        }
        byte[] bytes = new byte[password.length];
        for (int i = 0; i < password.length; i++) {
            bytes[i] = (byte) password[i];
        }
        try {
            return MessageDigest.isEqual(user.passwordHash, hash(user.salt, bytes));
        } catch (GeneralHashException e) {
            SwdlLogger.error(FILE, "authenticate - " + e.getMessage());
            return false;
        } finally {
            Arrays.fill(bytes, (byte) 0);
        }
    }

    private static byte[] hash(byte[] salt, byte[] password) throws GeneralHashException {
        try {
            MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
            digest.update(salt);
            return digest.digest(password);
        } catch (NoSuchAlgorithmException e) {
            throw new GeneralHashException("Digest " + HASH_ALGORITHM + " not available", e);
        }
    }
}
