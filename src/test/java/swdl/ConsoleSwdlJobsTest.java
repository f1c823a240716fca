package swdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import devicesim.DeviceAgent;
import devicesim.DeviceKind;
import pnm.util.PnmSnmp;

/**
 * The console program's jobs, each a run of swdl.ConsoleSwdl in a JVM of its own (as the README starts it) with a
 * settings folder made here, against device stand-ins (CONVSC, and a VPM to connect to) on loopback addresses.
 * The jobs run in name order: the transfer imports the example fileset that the later jobs name by its version.
 * Needs a display (Xvfb).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConsoleSwdlJobsTest {
    /**
     * Relative path: it is resolved against the working directory, which the console processes
     * inherit from this JVM.
     */
    private static final String FILESET = "src/test/resources/fileset/swdl.cfg";
    private static final String VERSION = "CONVSC_R01.02.03";
    private static final String FTP_PASSWORD = "convsc-pass";

    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    private static File cfg;
    private static final List<DeviceAgent> devices = new ArrayList<DeviceAgent>();
    /** the run against an address where no device answers: it takes a minute, so it runs beside the others */
    private static Process noDevice;
    /**
     * The console runs overlap (the no-device run goes on beside the others): this JVM holds the SNMP trap port,
     * as another SNMP manager of the machine would, so that each run takes a free port of its own (PortManager)
     * instead of racing for it.
     */
    private static DatagramSocket trapPort;
    private static File noDeviceOut;

    private String out;

    @BeforeClass
    public static void prepare() throws Exception {
        // Without a display the whole class is skipped, not failed.
        assumeTrue("the console program needs a display (xvfb-run)", null != System.getenv("DISPLAY"));
        try {
            // Holding the default trap port forces every console run onto a port of its own. If
            // the bind fails, the port is held already, which has the same effect.
            trapPort = new DatagramSocket(PnmSnmp.DEFAULT_SNMP_LOCAL_TRAP_PORT);
        } catch (SocketException e) {
            // held already
        }
        cfg = settingsFolder("cfg");
        // Device log lines go only to SettingsFolder's handler, where assertDevice looks for them;
        // stopDevices undoes both settings.
        Logger.getLogger("devicesim").addHandler(SettingsFolder.DEVICE_LOG);
        Logger.getLogger("devicesim").setUseParentHandlers(false);
        device("127.0.0.70", DeviceKind.VPM, "VPM_R07.08.00", "VPM_R07.00.00", false); // connect
        device("127.0.0.71", DeviceKind.CONVSC, "R01.00.00", "R00.09.00", false); // transfer
        // Only .72 holds VERSION in bank 2. e_installOfVersionNotOnDevice needs .73 to lack it,
        // and it runs before f_transferInstall puts it there.
        device("127.0.0.72", DeviceKind.CONVSC, "R01.00.00", VERSION, false); // install: the fileset is in bank 2
        device("127.0.0.73", DeviceKind.CONVSC, "R01.00.00", "R00.09.00", false); // transfer + install
        device("127.0.0.74", DeviceKind.CONVSC, "R01.00.00", "R00.09.00", true); // transfer over SFTP

        noDeviceOut = TMP.newFile("nodevice.txt");
        // Started here so that its minute of retries runs beside the other jobs; h_noDevice, which
        // runs last, collects the result. Nothing answers on .79.
        noDevice = console(settingsFolder("cfg-nodevice"), noDeviceOut, "-i", "127.0.0.79", "-o", "c");
    }

    @AfterClass
    public static void stopDevices() throws IOException {
        Logger.getLogger("devicesim").removeHandler(SettingsFolder.DEVICE_LOG);
        Logger.getLogger("devicesim").setUseParentHandlers(true);
        for (DeviceAgent d : devices) {
            d.stop();
        }
        if (null != noDevice) {
            // Ends the run if h_noDevice did not wait for it.
            noDevice.destroyForcibly();
        }
        if (null != trapPort) {
            trapPort.close();
        }
    }

    @Test
    public void a_help() throws Exception {
        assertRun(0, "-h");
        assertTrue(out, out.contains("usage: ConsoleSwdl") && out.contains("-o,--operation <operationType>"));
    }

    @Test
    public void b_wrongOption() throws Exception {
        // An unknown operation ends with exit code 2 and the usage text.
        assertRun(2, "-i", "127.0.0.71", "-o", "upgrade");
        assertTrue(out, out.contains("usage: ConsoleSwdl"));
    }

    @Test
    public void c_connect() throws Exception {
        assertRun(0, "-i", "127.0.0.70", "-o", "c");
        assertTrue(out, out.contains("Running version: VPM_R07.08.00") && out.contains("Alternate version: VPM_R07.00.00"));
    }

    @Test
    public void d_transfer() throws Exception {
        assertRun(0, "-i", "127.0.0.71", "-o", "t", "-f", FILESET);
        assertTrue(out, out.contains("The fileset " + VERSION + " was imported into the software depot.")
            && out.contains("Start Transfer operation."));
        assertDevice("127.0.0.71: fetching convsc/" + VERSION + " from ftp://");
        assertDevice("127.0.0.71: transfer done, version " + VERSION);
    }

    @Test
    public void e_install() throws Exception {
        assertRun(0, "-i", "127.0.0.72", "-o", "i", "-v", VERSION);
        assertTrue(out, out.contains("Start Install operation."));
        assertDevice("127.0.0.72: restarted, running " + VERSION);
    }

    @Test
    public void e_installOfVersionNotOnDevice() throws Exception {
        assertRun(12, "-i", "127.0.0.73", "-o", "i", "-v", VERSION);
        assertTrue(out, out.contains("Error: The operation could not be started"));
    }

    @Test
    public void f_transferInstall() throws Exception {
        assertRun(0, "-i", "127.0.0.73", "-v", VERSION);
        assertTrue(out, out.contains("Start Transfer and Install operation."));
        assertDevice("127.0.0.73: transfer done, version " + VERSION);
        assertDevice("127.0.0.73: restarted, running " + VERSION);
    }

    @Test
    public void g_secureTransfer() throws Exception {
        // No -f: the fileset comes from the depot that d_transfer filled, and .74 is a secure
        // device, so it fetches over SFTP.
        assertRun(0, "-i", "127.0.0.74", "-o", "t", "-v", VERSION);
        assertDevice("127.0.0.74: fetching /convsc/" + VERSION + " from sftp://");
        assertDevice("127.0.0.74: transfer done, version " + VERSION);
    }

    @Test
    public void h_noDevice() throws Exception {
        assertTrue(noDevice.waitFor(150, TimeUnit.SECONDS));
        out = new String(Files.readAllBytes(noDeviceOut.toPath()), StandardCharsets.UTF_8);
        // Exit code 7 when no device can be contacted.
        assertEquals(out, 7, noDevice.exitValue());
        assertTrue(out, out.contains("No valid device for Single Device Mode SWDL can be contacted"));
    }

    /** runs the console program with the arguments and checks its exit code; out is what it printed */
    private void assertRun(int exitCode, String... args) throws Exception {
        File file = TMP.newFile();
        Process p = console(cfg, file, args);
        // Bounded wait. destroyForcibly does nothing if the run has ended and kills a hung one
        // before its output is read.
        boolean ended = p.waitFor(120, TimeUnit.SECONDS);
        p.destroyForcibly();
        out = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Checked only after reading out, so a failure message shows what the run printed.
        assertTrue("not ended: " + out, ended);
        assertEquals(out, exitCode, p.exitValue());
    }

    private static Process console(File settings, File output, String... args) throws IOException {
        // Under Maven Surefire the test classpath is in surefire.test.class.path, otherwise it is
        // java.class.path.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Uses the java of this JVM; -DSWDLCFGPATH points the child process at its own settings
        // folder.
        List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin"
            + File.separator + "java").getPath(), "-DSWDLCFGPATH=" + settings, "-cp", cp, "swdl.ConsoleSwdl"));
        cmd.addAll(Arrays.asList(args));
        // Error output goes into the same file, so out holds everything the run printed.
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(output).start();
    }

    /** a settings folder in which the console program starts and transfers (SettingsFolder) */
    private static File settingsFolder(String name) throws Exception {
        File folder = TMP.newFolder(name);
        SettingsFolder.prepare(folder, FTP_PASSWORD, "swdl_conventionalsitecontroller");
        return folder;
    }

    private static void device(String ip, DeviceKind kind, String running, String bank2, boolean sftp)
        throws IOException {
        DeviceAgent.Settings s = new DeviceAgent.Settings();
        s.kind = kind;
        s.ip = ip;
        // The device runs the version in bank 1.
        s.running = s.bank1 = running;
        s.bank2 = bank2;
        s.secure = sftp;
        s.ftpPassword = FTP_PASSWORD;
        // Each device gets a folder of its own, named by its IP address.
        s.dir = TMP.newFolder(ip);
        s.stepDelay = 100;
        DeviceAgent device = new DeviceAgent(s);
        device.start();
        devices.add(device);
    }

    private static void assertDevice(String line) {
        assertTrue("device log has no " + line + ": " + SettingsFolder.deviceLog, SettingsFolder.hasDeviceLine(line));
    }

}
