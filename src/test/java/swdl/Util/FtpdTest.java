package swdl.Util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import swdl.SWRepository.SWRepos;

import pnm.srvmgr.ServerManager;
import pnm.srvmgr.TransferService.TransferMode;
import pnm.util.PBECrypt;

/**
 * A device pulls a fileset from the program's FTP service (Ftpd as registered in ServerManager),
 * logging in as a user of the users file in the settings folder.
 */
public class FtpdTest {
    private static final String USER = "swdl";
    private static final String PASSWORD = "depot-pass";
    private static final byte[] CONTENT = "fileset image bytes\r\n\u0000\u00ff".getBytes();
    private static int port;

    private final FTPClient client = new FTPClient();

    @BeforeClass
    public static void startFtpService() throws IOException {
        File cfg = new File(ApplParams.instance().getParamsDir());
        File dir = new File(SWRepos.instance().getDepotDir(), "sc" + File.separator + "R1");
        dir.mkdirs();
        write(new File(dir, "app.bin"), CONTENT);
        // an entry as the password encrypter (FtpPasswordEncrypter) shows it: the bytes separated by '|'
        StringBuilder entry = new StringBuilder();
        for (byte b : PBECrypt.cryptToBytes(PASSWORD.getBytes(), USER)) {
            entry.append(entry.length() == 0 ? "" : "|").append(b);
        }
        write(new File(cfg, "users.dat"), (USER + " = " + entry + "\n").getBytes());

        ServerManager.getInstance().registerService(new Ftpd());
        assertTrue(ServerManager.getInstance().getTransferService(TransferMode.CLEAR).startService());
        port = ServerManager.getInstance().getServerPort(TransferMode.CLEAR);
    }

    @AfterClass
    public static void stopFtpService() {
        ServerManager.getInstance().stopServer(TransferMode.CLEAR);
        assertFalse(ServerManager.getInstance().getTransferService(TransferMode.CLEAR).isStarted());
    }

    @After
    public void disconnect() throws IOException {
        if (client.isConnected()) client.disconnect();
    }

    @Test
    public void deviceFetchesDepotFilePassiveAndActive() throws IOException {
        client.connect("127.0.0.1", port);
        assertTrue(client.login(USER, PASSWORD));
        client.setFileType(FTP.BINARY_FILE_TYPE);
        // the depot path as the device is given it (Windows separators)
        assertTrue(client.changeWorkingDirectory("sc\\R1"));

        client.enterLocalPassiveMode();
        ByteArrayOutputStream passive = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("app.bin", passive));
        assertArrayEquals(CONTENT, passive.toByteArray());

        client.enterLocalActiveMode();
        ByteArrayOutputStream active = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("/sc/R1/app.bin", active));
        assertArrayEquals(CONTENT, active.toByteArray());
    }

    @Test
    public void wrongPasswordIsRefused() throws IOException {
        client.connect("127.0.0.1", port);
        assertFalse(client.login(USER, "wrong"));
        assertEquals(530, client.getReplyCode());
    }

    @Test
    public void uploadAndEscapeFromRootAreRefused() throws IOException {
        client.connect("127.0.0.1", port);
        assertTrue(client.login(USER, PASSWORD));
        client.enterLocalPassiveMode();
        assertFalse(client.storeFile("new.bin", new java.io.ByteArrayInputStream(CONTENT)));
        assertEquals(550, client.getReplyCode());
        assertFalse(new File(SWRepos.instance().getDepotDir(), "new.bin").exists());
        // ".." stops at the root
        assertTrue(client.changeWorkingDirectory("../../.."));
        assertEquals("/", client.printWorkingDirectory());
    }

    private static void write(File f, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
