/*
 * Plugs an authorizing SFTP subsystem into the SSH daemon: each subsystem parses the head of every
 * incoming request, maps its path or handle to a native file under the user's root, asks the
 * authorizator, and only then passes the rewound packet to the stock subsystem. Handle-based
 * requests are judged by the file recorded when OPEN or OPENDIR returned that handle, so process
 * and sendHandle share the openedFile field and the handle map. setFileSystemView reads the
 * session and user name stored by setSession, so setSession has to come first.
 */
package swdl.Sftp;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.file.FileSystemView;
import org.apache.sshd.common.file.SshFile;
import org.apache.sshd.common.file.nativefs.NativeFileSystemView;
import org.apache.sshd.common.file.nativefs.NativeSshFile;
import org.apache.sshd.common.util.Buffer;
import org.apache.sshd.server.Command;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.server.sftp.SftpSubsystem;
import org.apache.sshd.server.sftp.SftpSubsystemAuthorizator;

import swdl.Util.SwdlLogger;

/**
 * Factory of the SFTP subsystem of the SSH daemon.
 * Each session gets an SFTP subsystem whose "/" is the root directory of the session's user
 * (SftpAuthorizator.getRootDir, the user's home directory) and which asks the SftpAuthorizator
 * before every request; a refused request is answered with "permission denied".
 */
public class SftpSubsystemFactory implements NamedFactory<Command> {
    private static final String FILE = "SftpSubsystemFactory"; // used in logging messages

    /**
     * SFTP subsystem name
     */
    public static final String NAME = "sftp";

    /* (non-Javadoc)
     * @see org.apache.sshd.common.NamedFactory#getName()
     */
    public String getName() {
        return NAME;
    }

    /* (non-Javadoc)
     * @see org.apache.sshd.common.Factory#create()
     */
    public Command create() {
        // Each call builds a new subsystem with its own authorizator, so handle maps and the
        // opened-file marker belong to one session only.
        return new AuthorizedSftpSubsystem(new SftpAuthorizator());
    }

    /**
     * SFTP subsystem confined to the user's root directory and checked by an authorizator
     */
    protected static class AuthorizedSftpSubsystem extends SftpSubsystem {
        private final SftpSubsystemAuthorizator authorizator;
        /**
         * Stored by setSession and passed with the user name to every authorizator check and to
         * getRootDir.
         */
        private ServerSession session;
        private String userName;
        /** view rooted at the user's root directory, null if the user has none */
        private FileSystemView view;
        /** files of the open handles */
        private final Map<String, File> handleFiles = Collections.synchronizedMap(new HashMap<String, File>());
        /** file of the OPEN or OPENDIR request being processed */
        private File openedFile;

        protected AuthorizedSftpSubsystem(SftpSubsystemAuthorizator authorizator) {
            this.authorizator = authorizator;
        }

        @Override
        public void setSession(ServerSession session) {
            super.setSession(session);
            this.session = session;
            this.userName = session.getUsername();
        }

        /* The view of the daemon's file system factory is replaced by one rooted at the user's root. */
        @Override
        public void setFileSystemView(FileSystemView ignored) {
            // A missing root, or one that is not a directory, leaves the view null; toFile then
            // resolves nothing, so every path request is refused, and since no handle is ever
            // recorded every handle request is refused too.
            File rootDir = authorizator.getRootDir(session, userName);
            if (rootDir != null && rootDir.isDirectory()) {
                // The virtual "/" is mapped to the root's absolute path and is also the starting
                // directory, so client paths resolve only inside that folder.
                view = new NativeFileSystemView(userName, Collections.singletonMap("/", rootDir.getAbsolutePath()), "/", '/', false);
            }
            else {
                // every request with a path or handle is refused
                SwdlLogger.error(FILE, "No root directory for user " + userName);
                view = null;
            }
            super.setFileSystemView(view);
        }

        @Override
        protected void process(Buffer buffer) throws IOException {
            // Saved so the header and arguments can be parsed here and the buffer rewound before
            // the stock subsystem reads the same packet.
            int rpos = buffer.rpos();
            // Skips the packet length; the type byte and the request id follow it.
            buffer.getInt();
            int type = buffer.getByte();
            int id = buffer.getInt();
            boolean accepted;
            // Cleared for every packet so that a handle sent in answer to some other request is
            // not bound to a file from an earlier OPEN.
            openedFile = null;
            switch (type) {
                case SSH_FXP_INIT:
                    accepted = true;
                    break;
                case SSH_FXP_OPEN: {
                    File file = toFile(buffer.getString());
                    int flags = buffer.getInt();
                    accepted = (file != null) && authorizator.acceptOpen(session, userName, file, flags);
                    openedFile = file;
                    break;
                }
                case SSH_FXP_OPENDIR: {
                    File file = toFile(buffer.getString());
                    accepted = (file != null) && authorizator.acceptOpenDir(session, userName, file);
                    openedFile = file;
                    break;
                }
                case SSH_FXP_CLOSE:
                    // Closing is always allowed; dropping the mapping means any later use of that
                    // handle finds no file and is refused.
                    handleFiles.remove(buffer.getString());
                    accepted = true;
                    break;
                case SSH_FXP_READ: {
                    // Looks up the file recorded at open time; an unknown or already closed handle
                    // gives null and the read is refused.
                    File file = handleFiles.get(buffer.getString());
                    accepted = (file != null) && authorizator.acceptRead(session, userName, file);
                    break;
                }
                case SSH_FXP_READDIR: {
                    File file = handleFiles.get(buffer.getString());
                    accepted = (file != null) && authorizator.acceptReadDir(session, userName, file);
                    break;
                }
                case SSH_FXP_WRITE:
                // FSETSTAT changes attributes through a handle, so it is judged as a write, like
                // WRITE.
                case SSH_FXP_FSETSTAT: {
                    File file = handleFiles.get(buffer.getString());
                    accepted = (file != null) && authorizator.acceptWrite(session, userName, file);
                    break;
                }
                case SSH_FXP_FSTAT: {
                    File file = handleFiles.get(buffer.getString());
                    accepted = (file != null) && authorizator.acceptStat(session, userName, file);
                    break;
                }
                case SSH_FXP_SETSTAT:
                case SSH_FXP_SYMLINK: {
                    // For SETSTAT and SYMLINK only the first path string is read, and it is
                    // checked as a write.
                    File file = toFile(buffer.getString());
                    accepted = (file != null) && authorizator.acceptWrite(session, userName, file);
                    break;
                }
                case SSH_FXP_STAT:
                case SSH_FXP_LSTAT: {
                    File file = toFile(buffer.getString());
                    accepted = (file != null) && authorizator.acceptStat(session, userName, file);
                    break;
                }
                case SSH_FXP_READLINK: {
                    File file = toFile(buffer.getString());
                    accepted = (file != null) && authorizator.acceptRead(session, userName, file);
                    break;
                }
                case SSH_FXP_REMOVE: {
                    File file = toFile(buffer.getString());
                    accepted = (file != null) && authorizator.acceptRemove(session, userName, file);
                    break;
                }
                case SSH_FXP_MKDIR: {
                    File file = toFile(buffer.getString());
                    accepted = (file != null) && authorizator.acceptMkDir(session, userName, file);
                    break;
                }
                case SSH_FXP_RMDIR: {
                    File file = toFile(buffer.getString());
                    accepted = (file != null) && authorizator.acceptRmDir(session, userName, file);
                    break;
                }
                case SSH_FXP_REALPATH: {
                    File file = toFile(buffer.getString());
                    accepted = (file != null) && authorizator.acceptRealPath(session, userName, file);
                    break;
                }
                case SSH_FXP_RENAME: {
                    File oldFile = toFile(buffer.getString());
                    File newFile = toFile(buffer.getString());
                    // Both paths have to resolve inside the root before the authorizator sees the
                    // pair; if either cannot be mapped the rename is refused without asking it.
                    accepted = (oldFile != null) && (newFile != null)
                        && authorizator.acceptRename(session, userName, oldFile, newFile);
                    break;
                }
                default:
                    // unsupported requests are answered by the subsystem itself
                    accepted = true;
                    break;
            }
            // Rewinding is required: without it the stock subsystem would start reading in the
            // middle of the packet.
            buffer.rpos(rpos);
            if (accepted) {
                super.process(buffer);
            }
            else {
                // Cleared so that a refused OPEN or OPENDIR leaves no file behind to be bound to a
                // later handle.
                openedFile = null;
                // The id read from the header lets the client match the refusal to its request.
                sendStatus(id, SSH_FX_PERMISSION_DENIED, "Permission denied");
            }
        }

        /* Remembers the file of a handle opened by OPEN or OPENDIR. */
        @Override
        protected void sendHandle(int id, String handle) throws IOException {
            // A mapping is made only while openedFile is set, and the field is consumed so one
            // accepted open binds its file to exactly one handle.
            if (openedFile != null) {
                handleFiles.put(handle, openedFile);
                openedFile = null;
            }
            super.sendHandle(id, handle);
        }

        /**
         * @return the file of a path of a request, inside the user's root; null if it cannot be resolved
         */
        private File toFile(String path) {
            if (view == null) {
                return null;
            }
            try {
                // The normalized view resolves the client path against the mapped root; a result
                // that is not a native file yields null, which callers treat as a refusal.
                SshFile file = view.getNormalizedView().getFile(path);
                return (file instanceof NativeSshFile) ? ((NativeSshFile) file).getNativeFile() : null;
            }
            catch (RuntimeException e) {
                // Resolution errors are logged and turned into null, so the request is refused
                // instead of the exception leaving process.
                SwdlLogger.error(FILE, "Cannot resolve path " + path + " for user " + userName + ": " + e);
                return null;
            }
        }
    }
}
