package swdl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.apache.sshd.server.kex.ModuliFingerprint;
import org.apache.sshd.server.kex.ModuliFingerprintSalt;

import pnm.util.PBECrypt;
import swdl.SWRepository.SWRepos;

/**
 * A settings folder (SWDLCFGPATH) in which the programs start and transfer: rbac.properties lets the user running
 * the tests start SWDL, users.dat holds the devices' FTP logins, and a moduli file (one safe prime, RFC 2409
 * group 2) has its fingerprint made as DHGEX makes it (without them no transfer or install starts, exit 13).
 * Also the lines the device stand-ins log, for tests to check what the devices did.
 */
public final class SettingsFolder {
    static final List<String> deviceLog = new ArrayList<String>();

    static final Handler DEVICE_LOG = new Handler() {
        @Override
        public synchronized void publish(LogRecord r) {
            deviceLog.add(r.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    private SettingsFolder() {
    }

    /** Writes the settings; the FTP users all have the given password, encrypted as FtpPasswordEncrypter does it. */
    static void prepare(File cfg, String ftpPassword, String... ftpUsers) throws Exception {
        cfg.mkdirs();
        write(new File(cfg, "rbac.properties"), "SWDL = " + System.getProperty("user.name") + "\n");
        StringBuilder users = new StringBuilder();
        for (String user : ftpUsers) {
            StringBuilder pass = new StringBuilder();
            for (byte b : PBECrypt.cryptToBytes(ftpPassword.getBytes(), user)) {
                pass.append(pass.length() == 0 ? "" : "|").append(b);
            }
            users.append(user).append(" = ").append(pass).append('\n');
        }
        write(new File(cfg, "users.dat"), users.toString());
        File moduli = new File(cfg, "moduli" + File.separator + "moduli");
        moduli.getParentFile().mkdirs();
        write(moduli, "20261210000000 2 6 100 1023 2 FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD1"
            + "29024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245"
            + "E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381"
            + "FFFFFFFFFFFFFFFF\n");
        ModuliFingerprint fingerprint = new ModuliFingerprint();
        fingerprint.setSalt(new ModuliFingerprintSalt().getSalt());
        fingerprint.createModuliFingerprint(moduli.toURI().toURL(), new File(cfg, "moduliFingerprint").getPath());
    }

    static void write(File f, String text) throws IOException {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** an empty software depot, as at a first start */
    public static void emptyDepot() throws Exception {
        delete(new File(SWRepos.instance().getDepotDir()));
        SWRepos.instance().getLocalSWDepot().load();
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** true if a device stand-in logged a line starting with the given text */
    static boolean hasDeviceLine(String line) {
        synchronized (DEVICE_LOG) {
            for (String l : deviceLog) {
                if (l.startsWith(line)) {
                    return true;
                }
            }
            return false;
        }
    }
}
