package swdl.Sftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import pnm.srvmgr.ServerManager;
import pnm.srvmgr.TransferService.TransferMode;
import pnm.usrmgr.UserManagerImpl;

/**
 * A device pulls a fileset from the program's SFTP service (Sftpd as registered in ServerManager)
 * as the user of its operation, which sees its home folder as "/" and may only read.
 */
public class SftpdTest {
    private static final String USER = "swdl_op_1";
    private static final String PASSWORD = "op-1-pass";
    private static final byte[] CONTENT = "secure fileset image\u0000\u00ff".getBytes();
    private static File home;
    private static int port;

    private Session session;

    @BeforeClass
    public static void startSftpService() throws Exception {
        home = new File(System.getProperty("SWDLCFGPATH"), "sftphome");
        File dir = new File(home, "depot" + File.separator + "sc");
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, "app.bin"));
        out.write(CONTENT);
        out.close();
        UserManagerImpl.getInstance().addUser(USER, PASSWORD.getBytes(), home.getAbsolutePath());

        ServerManager.getInstance().registerService(new Sftpd());
        assertTrue(ServerManager.getInstance().getTransferService(TransferMode.SECURE).startService());
        port = ServerManager.getInstance().getServerPort(TransferMode.SECURE);
    }

    @AfterClass
    public static void stopSftpService() throws Exception {
        ServerManager.getInstance().stopServer(TransferMode.SECURE);
        UserManagerImpl.getInstance().deleteUser(USER);
    }

    @After
    public void disconnect() {
        if (session != null) session.disconnect();
    }

    /** a session with the old algorithms sshd 0.14 (and the devices) use */
    private ChannelSftp connect(String password) throws JSchException {
        return connect(password, "diffie-hellman-group1-sha1", "hmac-sha1-96");
    }

    private ChannelSftp connect(String password, String kex, String mac) throws JSchException {
        session = new JSch().getSession(USER, "127.0.0.1", port);
        session.setPassword(password);
        session.setConfig("StrictHostKeyChecking", "no");
        session.setConfig("kex", kex);
        session.setConfig("server_host_key", "ssh-dss");
        session.setConfig("cipher.s2c", "aes128-cbc");
        session.setConfig("cipher.c2s", "aes128-cbc");
        session.setConfig("mac.s2c", mac);
        session.setConfig("mac.c2s", mac);
        session.setConfig("PreferredAuthentications", "password");
        session.connect(10000);
        ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
        sftp.connect(10000);
        return sftp;
    }

    @Test
    public void deviceFetchesDepotFileFromItsHome() throws Exception {
        ChannelSftp sftp = connect(PASSWORD);
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        sftp.get("/depot/sc/app.bin", got);
        assertArrayEquals(CONTENT, got.toByteArray());
        // the server's fingerprint, as it is sent to the device, is the MD5 of its host key
        assertEquals(47, ServerManager.fingerprintToString(
            ServerManager.getInstance().getServerFingerprint(TransferMode.SECURE)).length());
    }

    /** a client that takes only SHA-2 key exchange and MAC fetches too */
    @Test
    public void clientOfSha2KeyExchangeAndMacFetches() throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        connect(PASSWORD, "ecdh-sha2-nistp256", "hmac-sha2-256").get("/depot/sc/app.bin", got);
        assertArrayEquals(CONTENT, got.toByteArray());
    }

    /** each operation's end stops the service and a device's transfer starts it again: every stop frees the port */
    @Test
    public void serviceStopsAndStartsAgainAndAgain() throws Exception {
        byte[] fingerprint = ServerManager.getInstance().getServerFingerprint(TransferMode.SECURE);
        for (int cycle = 1; cycle <= 2; cycle++) {
            ServerManager.getInstance().stopServer(TransferMode.SECURE);
            new ServerSocket(port).close(); // throws if the port is still bound
            assertTrue("start " + cycle, ServerManager.getInstance().getTransferService(TransferMode.SECURE).startService());
        }
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        connect(PASSWORD).get("/depot/sc/app.bin", got);
        assertArrayEquals(CONTENT, got.toByteArray());
        assertArrayEquals("the host key stays", fingerprint, ServerManager.getInstance().getServerFingerprint(TransferMode.SECURE));
    }

    @Test
    public void wrongPasswordIsRefused() {
        try {
            connect("wrong");
            fail("logged in with a wrong password");
        } catch (JSchException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Auth fail"));
        }
    }

    @Test
    public void writeAndEscapeFromHomeAreRefused() throws Exception {
        ChannelSftp sftp = connect(PASSWORD);
        try {
            sftp.put(new ByteArrayInputStream(CONTENT), "/depot/new.bin");
            fail("write accepted");
        } catch (SftpException e) {
            assertEquals(ChannelSftp.SSH_FX_PERMISSION_DENIED, e.id);
        }
        assertFalse(new File(home, "depot" + File.separator + "new.bin").exists());
        try {
            sftp.rm("/depot/sc/app.bin");
            fail("remove accepted");
        } catch (SftpException e) {
            assertEquals(ChannelSftp.SSH_FX_PERMISSION_DENIED, e.id);
        }
        // ".." stops at the home folder
        assertEquals("/", sftp.realpath("/../.."));
    }
}
