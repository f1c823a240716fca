/*
 * Writes swdepot.cfg text to a temporary file, parses it into an SWDepot and checks its components
 * and validity. The input shows the accepted syntax: one brace block per component, '#' comments,
 * quoted and bare values, an info string continued on a second quoted line, and a 0x hex checksum.
 */
package swdl.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import swdl.SWRepository.SWComponent;
import swdl.SWRepository.SWDepot;

/**
 * swdepot.cfg read through SWDepotParser (SWDepLexer, SWDepParser).
 */
public class SWDepParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call writes a new temp file, and the SWDepot is built on the same path the parser
     * reads.
     */
    private SWDepot parse(String text) throws Exception {
        File file = tmp.newFile();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        SWDepot depot = new SWDepot(file.getPath());
        new SWDepotParser(depot, file.getPath()).parse();
        return depot;
    }

    @Test
    public void entriesAreRead() throws Exception {
        // XferTotal is larger than the int range, so the units must be kept as a long. The second
        // block's checksum is expected to come out as null.
        SWDepot depot = parse("# depot\n{\n  OID = \".1.3.6.1.4.1.161.3.4.36.2\"\n  Version = \"V9\"\n"
            + "  Info = \"line one\"\n         \"line two\"\n  Checksum = 0x1A2B3C4D\n  ReqDbConv = true\n"
            + "  XferTotal = 12345678901\n}\n{ Version = V10 checksum = 12AB }\n");
        assertTrue(depot.isValid());
        assertEquals(2, depot.getSWComponents().size());
        SWComponent c = depot.getSWComponents().get(0);
        assertEquals("V9", c.getNmaVersionString());
        // The two quoted info lines are joined with the platform line separator.
        assertEquals("line one" + System.getProperty("line.separator") + "line two", c.getInfo());
        assertEquals(Integer.valueOf(0x1A2B3C4D), c.getChecksum());
        assertTrue(c.getRequiresDbConversion());
        assertEquals(12345678901L, c.getXferTotalUnits());
        assertEquals(null, depot.findByVersion("V10").getChecksum());
    }

    @Test
    public void errorIsReportedAtItsLine() throws Exception {
        // Only the second block is broken. The component parsed before it is still kept, though
        // the depot is marked invalid.
        SWDepot depot = parse("{\n  Version = \"V9\"\n}\n{\n  Version \"V10\"\n}\n");
        assertFalse(depot.isValid());
        assertTrue(depot.getInvalidMessage(), depot.getInvalidMessage().contains("between line 4 and line 6")); // the block holding the error
        assertEquals("V9", depot.getSWComponents().get(0).getNmaVersionString());
    }
}
