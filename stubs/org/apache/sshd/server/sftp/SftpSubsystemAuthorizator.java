/*
 * Stand-in for the SFTP authorization hook of the sshd fork the product was built with
 * (org.apache.sshd.server.sftp.SftpSubsystemAuthorizator), which no published sshd-core has.
 * Written from its implementation swdl.Sftp.SftpAuthorizator; swdl.Sftp.SftpSubsystemFactory
 * calls it for every SFTP request of stock sshd-core 0.14's SftpSubsystem.
 */
package org.apache.sshd.server.sftp;

import java.io.File;

import org.apache.sshd.server.session.ServerSession;

/**
 * Decides which SFTP requests of a session's user are allowed.
 * Each accept method returns true to let the request through, false to refuse it.
 */
public interface SftpSubsystemAuthorizator {

    /** the directory the user sees as "/", null if the user has none */
    File getRootDir(ServerSession session, String userName);

    /** opening a file; flags are the SSH_FXF_* flags of the request */
    boolean acceptOpen(ServerSession session, String userName, File file, int flags);

    boolean acceptRead(ServerSession session, String userName, File file);

    boolean acceptWrite(ServerSession session, String userName, File file);

    boolean acceptStat(ServerSession session, String userName, File file);

    boolean acceptOpenDir(ServerSession session, String userName, File file);

    boolean acceptReadDir(ServerSession session, String userName, File file);

    boolean acceptRemove(ServerSession session, String userName, File file);

    boolean acceptMkDir(ServerSession session, String userName, File dir);

    boolean acceptRmDir(ServerSession session, String userName, File dir);

    boolean acceptRealPath(ServerSession session, String userName, File file);

    boolean acceptRename(ServerSession session, String userName, File oldFile, File newFile);
}
