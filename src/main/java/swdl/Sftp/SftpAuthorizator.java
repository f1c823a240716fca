package swdl.Sftp;

import java.io.File;
import java.io.IOException;
import java.net.SocketAddress;

import org.apache.sshd.common.io.IoSession;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.server.sftp.SftpSubsystem;
import org.apache.sshd.server.sftp.SftpSubsystemAuthorizator;

import pnm.usrmgr.UserDoesNotExistException;
import pnm.usrmgr.UserManagerImpl;

import swdl.Util.SwdlLogger;

/**
 * SFTP subsystem authorizator
 * Grants read-only access to files inside the home directory of the session's user.
 * Write, remove, rename and directory creation/removal requests are always rejected.
 */
public class SftpAuthorizator implements SftpSubsystemAuthorizator {
    private static final String FILE = "SftpAuthorizator"; // used in logging messages
    
    // IP-address of remote user
    protected String remoteIP;

    /**
     * Determines if a user is accepted
     * @param userName user name
     * @return true if the user is accepted
     */
    protected boolean acceptUser(String userName) {
        // Every user is accepted here, so access rests on the home directory lookup and the path
        // check. Overriding this narrows every path-based hook at once.
        return true;
    }

    /**
     * Determines if session can access specified file
     * It checks wehter file's path belongs to root path of session's user
     * @param session SSHD server session
     * @param userName user name
     * @param file requested file
     * @return true if user has access to file
     */
    protected boolean acceptPath(ServerSession session, String userName, File file) {
        boolean result;
        // Null when the user manager does not know the user, which rejects every path.
        File rootDir = getRootDir(session, userName);
        // A null file, an unknown user or a user refused by acceptUser all fail here, before any
        // file system access.
        result = ((null != rootDir) && (null != file) && acceptUser(userName));
        if (result) {
            try {
                // Canonical forms resolve "..", "." and symbolic links, so the prefix test below
                // compares real locations. For example, "home/bob/../alice" cannot pass as inside
                // "home/bob".
                String root = rootDir.getCanonicalPath();
                String path = file.getCanonicalPath();
                // A plain prefix match would also accept sibling directories that share the
                // prefix.
                result = path.startsWith(root);
                // With root "/home/bob", "/home/bobby/x" passes startsWith, but the character at
                // index 9 is 'b', not a separator, so it is rejected. A path equal to the root is
                // accepted.
                if (result && (root.length() < path.length())) {
                    result = (path.charAt(root.length()) == File.separatorChar);
                };
                if (result == false) {
                    SwdlLogger.error(FILE, getRemoteIP(session) + " acceptPath - user " + userName + " cannot access file " + file.getAbsolutePath());
                };
            }
            catch (java.io.IOException e) {
                // If canonicalization fails the request is refused, never allowed.
                SwdlLogger.error(FILE, getRemoteIP(session) + " acceptPath - paths could not be canonicalized");
                result = false;
            };
        }
        else {
            // Reached for a null file, an unknown user or a user refused by acceptUser.
            SwdlLogger.error(FILE, getRemoteIP(session) + " acceptPath - path " + ((file == null) ? "null" : file.getPath()) + " could not be accepted");
        };
        return result;
    }
    
    /* (non-Javadoc)
     * @see org.apache.sshd.server.sftp.SftpSubsystemAuthorizator#getRootDir(org.apache.sshd.server.session.ServerSession, java.lang.String)
     */
    public File getRootDir(ServerSession session, String userName) {
        File rootDir = null;
        try {
            // Unknown users raise UserDoesNotExistException, which leaves the root null.
            rootDir = new File(UserManagerImpl.getInstance().getHomeDir(userName));
            SwdlLogger.debug(FILE, getRemoteIP(session) + " getRootDir - root directory for user " + userName + " is set to " + rootDir.getAbsolutePath());
        } catch (UserDoesNotExistException e) {
            SwdlLogger.error(FILE, getRemoteIP(session) + " getRootDir - unknown user " + userName);
            rootDir = null;
        };
        return rootDir;
    }

    /* (non-Javadoc)
     * @see org.apache.sshd.server.sftp.SftpSubsystemAuthorizator#acceptOpen(org.apache.sshd.server.session.ServerSession, java.lang.String, java.io.File, int)
     */
    public boolean acceptOpen(ServerSession session, String userName, File file, int flags) {
        boolean result;
        SwdlLogger.info(FILE, getRemoteIP(session) + " acceptOpen - requested for user " + userName + " and file " + file.getAbsolutePath());
        // only read-only open (SSH_FXF_READ) is allowed
        result = (flags == SftpSubsystem.SSH_FXF_READ) ;
        if (result) {
            result = acceptPath(session, userName, file);
        }
        else {
            SwdlLogger.error(FILE, getRemoteIP(session) + " acceptOpen - file " + file.getPath() + " cannot by open in mode=" + flags);
        };
        return result;
    }
    
    /**
     * Hook for 'read' operations.
     * 
     * @param session The server session
     * @param userName The current user name
     * @param file The target {@link File}
     * @return <code>true</code> if allowed to read the file
     */
    public boolean acceptRead(ServerSession session, String userName, File file) {
            SwdlLogger.debug(FILE, getRemoteIP(session) + " acceptRead - requested for user " + userName + " and file " + file.getAbsolutePath());
            // Reading uses the same home-directory containment rule as every other allowed
            // operation.
            return acceptPath(session, userName, file);
    }
    
    /**
     * Hook for 'write' operations.
     * 
     * @param session The server session
     * @param userName The current user name
     * @param file The target {@link File}
     * @return <code>true</code> if allowed to write the file
     */
    public boolean acceptWrite(ServerSession session, String userName, File file) {
        SwdlLogger.debug(FILE, getRemoteIP(session) + " acceptWrite - requested for user " + userName + " and file " + file.getAbsolutePath());
        // The service is read-only: writes are refused for every user and path.
        return false;
    }
    
    /**
     * Hook for 'stat' operations.
     * 
     * @param session The server session
     * @param userName The current user name
     * @param file The target {@link File}
     * @return <code>true</code> if allowed to "stat" the file
     */
    public boolean acceptStat(ServerSession session, String userName, File file) {
        SwdlLogger.debug(FILE, getRemoteIP(session) + " acceptStat - requested for user " + userName + " and file " + file.getAbsolutePath());
        // Stat is allowed only inside the user's home directory, like read.
        return acceptPath(session, userName, file);
    }

    /**
     * Hook for 'open dir' operations.
     * 
     * @param session The server session
     * @param userName The current user name
     * @param file The opened {@link File}
     * @return <code>true</code> if allowed to open it
     */
    public boolean acceptOpenDir(ServerSession session, String userName, File file) {
        SwdlLogger.debug(FILE, getRemoteIP(session) + " acceptOpenDir - requested for user " + userName + " and directory " + file.getAbsolutePath());
        return acceptPath(session, userName, file);
    }

    /**
     * Hook for 'read dir' operations.
     * 
     * @param session The server session
     * @param userName The current user name
     * @param file The opened {@link File}
     * @return <code>true</code> if allowed to read it
     */
    public boolean acceptReadDir(ServerSession session, String userName, File file) {
        SwdlLogger.debug(FILE, getRemoteIP(session) + " acceptReadDir - requested for user " + userName + " and directory " + file.getAbsolutePath());
        // Directory listing follows the same containment rule as opening the directory.
        return acceptPath(session, userName, file);
    }

    /**
     * Hook for 'remove file' operations.
     * 
     * @param session The server session
     * @param userName The current user name
     * @param file The {@link File} to be removed
     * @return <code>true</code> if allowed to remove it
     */
    public boolean acceptRemove(ServerSession session, String userName, File file) {
        SwdlLogger.debug(FILE, getRemoteIP(session) + " acceptRemove - requested for user " + userName + " and file " + file.getAbsolutePath());
        // Removal is always refused, keeping the service read-only.
        return false;
    }

    /**
     * Hook for 'make dir' operations
     * @param session The server session
     * @param userName The current user name
     * @param dir The new {@link File}
     * @return <code>true</code> if allowed to add it
     */
    public boolean acceptMkDir(ServerSession session, String userName, File dir) {
        SwdlLogger.debug(FILE, getRemoteIP(session) + " acceptMkDir - requested for user " + userName + " and directory " + dir.getAbsolutePath());
        // Directory creation is always refused.
        return false;
    }

    /**
     * Hook for 'remove dir' operations
     * 
     * @param session The server session
     * @param userName The current user name
     * @param dir The target {@link File}
     * @return <code>true</code> if allowed to remove it
     */
    public boolean acceptRmDir(ServerSession session, String userName, File dir) {
        SwdlLogger.debug(FILE, getRemoteIP(session) + " acceptRmDir - requested for user " + userName + " and directory " + dir.getAbsolutePath());
        // Directory removal is always refused.
        return false;
    }

    /**
     * Hook for 'get real path' operations
     * 
     * @param session The server session
     * @param userName The current user name
     * @param file The {@link File} representing the resolved path
     * @return <code>true</code> if allowed to get the real path
     */
    public boolean acceptRealPath(ServerSession session, String userName, File file) {
        SwdlLogger.debug(FILE, getRemoteIP(session) + " acceptRealPath - requested for user " + userName + " and path " + file.getAbsolutePath());
        // Resolving a real path is limited to the home directory, so paths outside it are not even
        // resolved.
        return acceptPath(session, userName, file);
    }

    /**
     * Hook for rename operation
     * 
     * @param session The server session
     * @param userName The current user name
     * @param oldFile Old path
     * @param newFile New path
     * @return <code>true</code> if allowed
     */
    public boolean acceptRename(ServerSession session, String userName, File oldFile, File newFile) {
        SwdlLogger.debug(FILE, getRemoteIP(session) + " acceptRename - requested for user " + userName + ", oldpath " + oldFile.getAbsolutePath() + " and newpath " + newFile.getAbsolutePath());
        // Rename is always refused, whatever the old and new paths are.
        return false;
    }
    
    /**
     * Returns the remote address of the session, cached after the first successful lookup
     * @param session SSHD server session
     * @return remote address or empty string if unknown
     */
    protected String getRemoteIP(ServerSession session) {
        // The address is cached per instance after the first successful lookup. An empty result is
        // not cached, so a later call retries the lookup.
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
};
