package swdl.Sftp;

import java.net.SocketAddress;
import java.util.Arrays;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.io.IoSession;
import org.apache.sshd.common.util.Buffer;
import org.apache.sshd.server.UserAuth;
import org.apache.sshd.server.session.ServerSession;

import pnm.usrmgr.UserManagerImpl;

import swdl.Util.SwdlLogger;

/**
 * Implements user authentication by username/password pair during SFTP session.
 * Checks if a password matches the stored password for the user.
 * Required for SSHD server.
 */
public class SftpPasswordAuthenticator implements UserAuth {
    private static final String FILE = "SftpPasswordAuthenticator"; // used in logging messages
    /**
     * Factory creating password authenticators
     */
    public static class Factory implements NamedFactory<UserAuth> {
        /* (non-Javadoc)
         * @see org.apache.sshd.common.NamedFactory#getName()
         */
        public String getName() {
            // The name must match the SSH authentication method name the client requests.
            return AUTH_METHOD_NAME;
        };
        
        /* (non-Javadoc)
         * @see org.apache.sshd.common.Factory#create()
         */
        public UserAuth create() {
            // Each authentication gets its own instance, so the cached address and user name are
            // per session.
            return new SftpPasswordAuthenticator();
        };
    };

    /**
     * SFTP authentication method name
     */
    public static final String AUTH_METHOD_NAME = "password";
    
    /**
     * IP-address of remote user
     */
    protected String remoteIP;
    
    /**
     * Name of user in session associated with authenticator
     */
    protected String user;
    
    /* (non-Javadoc)
     * @see org.apache.sshd.server.UserAuth#auth(org.apache.sshd.server.session.ServerSession, java.lang.String, java.lang.String, org.apache.sshd.common.util.Buffer)
     */
    public Boolean auth(ServerSession session, String username, String service, Buffer buffer) throws Exception {
        SwdlLogger.debug(FILE, getRemoteIP(session) + " auth - authentication of user " + username + " started");
        // A true flag means the client is sending a new password to replace the old one. That
        // exchange is rejected by throwing.
        boolean reqPassword = buffer.getBoolean();
        if (reqPassword) {
            // Asked for changing passwords
            SwdlLogger.error(FILE, getRemoteIP(session) + " auth - password changes are not supported");
            throw new IllegalStateException("Password changes are not supported");            
        };
        // Remember where the length-prefixed password string starts so its bytes can be wiped
        // after reading.
        int seekLoc = buffer.rpos();
        byte[] passwordBytes = buffer.getBytes();
        // Wipe the password from the incoming buffer (skipping the 4-byte length prefix)
        Arrays.fill(buffer.array(), seekLoc + Integer.SIZE / Byte.SIZE, buffer.rpos(), (byte)0);
        seekLoc = 0;
        // Each byte becomes one char. A UTF-8 password is therefore not decoded: "é" (bytes 0xC3
        // 0xA9) arrives as the two chars U+00C3 and U+00A9.
        char[] password = new char[passwordBytes.length];
        while (seekLoc < password.length) {
            // Mask to avoid sign extension of negative bytes
            password[seekLoc] = (char)((char)passwordBytes[seekLoc] & 0xFF);
            seekLoc++;
        };
        // The byte copy is no longer needed once converted, so it is cleared before the check.
        Arrays.fill(passwordBytes, (byte)0);
        boolean result = UserManagerImpl.getInstance().authenticate(session, username, password);
        // Clear password from memory
        Arrays.fill(password, '\0');
        if (result) {
            // Set only on success, so getUserName returns null until a password has been accepted.
            user = username;
            SwdlLogger.info(FILE, getRemoteIP(session) + " auth - authentication of user " + username + " succeeded");
        }
        else {
            SwdlLogger.error(FILE, getRemoteIP(session) + " auth - authentication of user " + username + " failed");
        };
        return result;
    };

    /**
     * Returns the remote address of the session, cached after the first successful lookup
     * @param session SSHD server session
     * @return remote address or empty string if unknown
     */
    protected String getRemoteIP(ServerSession session) {
        // The cache is per authenticator. After destroy it holds "", so no further lookup happens.
        if (remoteIP != null) { return remoteIP; };
        if (session != null) {
            IoSession ioSession = session.getIoSession();
            if (ioSession != null) {
                SocketAddress address = ioSession.getRemoteAddress();
                if (address != null) {
                    remoteIP = address.toString();
                    return remoteIP;
               };
            };
        };
        return "";
    };    
    
    /* (non-Javadoc)
     * @see org.apache.sshd.server.UserAuth#next(org.apache.sshd.common.util.Buffer)
     */
    public Boolean next(Buffer buffer) throws Exception {
        return true;
    };

    /* (non-Javadoc)
     * @see org.apache.sshd.server.UserAuth#getUserName()
     */
    public String getUserName() throws Exception {
        return user;
    };

    /* (non-Javadoc)
     * @see org.apache.sshd.server.UserAuth#destroy()
     */
    public void destroy() {
        // After destroy, getUserName returns "" and log lines carry no address.
        remoteIP = "";
        user = "";
    };    
};
