/*
 * Tests that ApplParams.load reads "name = value" lines, applies each one to the matching setting,
 * and skips comment and blank lines. Bad lines are reported on System.err with their line number,
 * and the lines after them still take effect. loadReportingErrors puts a buffer in place of
 * System.err around the load, so each test gets the report as a string. An empty string means the
 * input loaded without complaint.
 */
package swdl.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * applparams.cfg read through APParser onto the ApplParams setters.
 */
public class ApplParamsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the load and returns what the parser reported on System.err. */
    static String loadReportingErrors(ApplParams ap, java.io.Reader reader, String name) throws Exception {
        PrintStream old = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Autoflush is on, so whatever the parser prints is in the buffer before it is read.
        System.setErr(new PrintStream(err, true));
        try {
            ap.load(reader, name);
        } finally {
            // This runs in a finally block, so the real stream comes back even if load throws, and
            // later output is not swallowed.
            System.setErr(old);
        }
        return err.toString();
    }

    @Test
    public void settingsOfEveryTypeAreApplied() throws Exception {
        ApplParams ap = new ApplParams();
        // The input covers one value of each kind: an address, a quoted path that ends in a
        // backslash, a long, an int, a boolean, a boolean written as 1, a quoted string and an
        // unquoted string.
        String err = loadReportingErrors(ap, new StringReader(
            "# comment\nSwdlManagerIpAddress = 127.0.0.2\nLogPath = \"C:\\SWDL\\logs\\\"\n"
            + "LogMaxSize = 99999999999\nPingDelay = 1234\nEnableSplitVLanOverride = true\n"
            + "SLKSupport_GSLC = 1\nWriteOutCSVLogFile = \"true\"\nLogPrefix = swdl_run\n"), "test.cfg");
        assertEquals("", err);
        assertEquals(InetAddress.getByName("127.0.0.2"), ap.getSwdlManagerIpAddress());
        // The surrounding quotes are removed, and the backslashes are kept as written, the
        // trailing one too.
        assertEquals("C:\\SWDL\\logs\\", ap.getLogPath());
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647), so the value must be parsed
        // as a long.
        assertEquals(99999999999L, ap.getLogMaxSize());
        assertEquals(1234, ap.getPingDelay());
        assertTrue(ap.getEnableSplitVLanOverride());
        // The value 1 is read as true.
        assertTrue(ap.getSLKSupport_GSLC());
        // This is a string setting, so the quoted "true" stays text without its quotes.
        assertEquals("true", ap.getWriteOutCSVLogFile());
        assertEquals("swdl_run", ap.getLogPrefix());
    }

    @Test
    public void badLinesAreReportedAtTheirLineAndTheOthersStillApply() throws Exception {
        File file = tmp.newFile("applparams.cfg");
        try (FileWriter w = new FileWriter(file)) {
            w.write("PingDelay = 1\n\nPingDelay 7\nNoSuchSetting = 3\nSimulatorMode = \"x\"\nNumOfWorkers = 9\n");
        }
        ApplParams ap = new ApplParams();
        String err = loadReportingErrors(ap, new FileReader(file), file.getPath());
        assertTrue(err, err.contains("seems to be in line 3"));
        assertTrue(err, err.contains("No parameter of this name") && err.contains("line 4"));
        assertTrue(err, err.contains("should have been a number") && err.contains("line 5"));
        assertEquals(1, ap.getPingDelay());
        assertEquals(9, ap.getNumOfWorkers());
    }

    @Test
    public void shippedFileParsesCleanly() throws Exception {
        ApplParams ap = new ApplParams();
        String err = loadReportingErrors(ap,
            new InputStreamReader(ApplParams.class.getResourceAsStream("/applparams.cfg")), "applparams.cfg");
        assertEquals("", err);
        assertEquals(InetAddress.getLoopbackAddress(), ap.getSwdlManagerIpAddress());
        // The shipped LogPath lies inside the settings folder.
        assertTrue(ap.getLogPath().startsWith(ap.getParamsDir()));
    }
}
