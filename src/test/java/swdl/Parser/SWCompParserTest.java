/*
 * Parses the example fileset's swdl.cfg into an SWComponent and checks the fields it fills, then
 * parses a broken file. Parse errors are not thrown. They are kept on the component and read
 * through getParserError, which is null on success.
 */
package swdl.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import swdl.SWRepository.SWComponent;
import swdl.SystemComponents.DeviceType;

/**
 * A fileset's swdl.cfg read through SWComponentParser (SWCompLexer, SWCompParser).
 */
public class SWCompParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exampleFilesetIsRead() throws Exception {
        SWComponent comp = new SWComponent();
        // The path is relative, so the test must run with the project root as the working
        // directory.
        new SWComponentParser(comp, "src/test/resources/fileset/swdl.cfg").parse();
        assertNull(comp.getParserError());
        assertEquals("CONVSC_R01.02.03", comp.getNmaVersionString());
        assertEquals("CONVSC_APPLICATION", comp.getNmaVerComponentName());
        assertEquals(DeviceType.CONVSC, comp.getDeviceType().getDeviceType());
        assertEquals("convsc/CONVSC_R01.02.03", comp.getSWDLDepotPath());
        assertEquals(97, comp.getXferTotalUnits());
        assertEquals(6, comp.getFileSetType());
        assertEquals("0x01", comp.getSNMPProtocolCode());
        // both [File] sections were taken: their files are checked against their checksums
        assertNull(comp.checkFiles(new File("src/test/resources/fileset")));
        // The temporary folder holds none of the fileset's files, so checkFiles reports the
        // missing convsc_app.bin by name.
        assertTrue(comp.checkFiles(tmp.getRoot()).contains("convsc_app.bin"));
    }

    @Test
    public void errorIsReportedAtItsLine() throws Exception {
        File cfg = tmp.newFile("swdl.cfg");
        try (FileWriter w = new FileWriter(cfg)) {
            w.write("[SWDL]\n[Fileset]\nFilesetName = \"X\"\nFilesetVersion \"V1\"\nTargetAgent = .1.3.6.1.4.1.161.3.4.36.2\n");
        }
        SWComponent comp = new SWComponent();
        new SWComponentParser(comp, cfg.getPath()).parse();
        assertTrue(comp.getParserError(), comp.getParserError().contains("seems to be in line 4"));
    }
}
