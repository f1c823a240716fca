/*
 * Each test empties the shared depot first, then imports through SWRepos.importSWComponent, which
 * throws with a message when it refuses. The tests match message fragments and then check that the
 * depot files are unchanged or empty. Copies of the example fileset in a temporary folder are
 * altered to produce a version clash, an unreadable swdepot.cfg and a file that no longer matches
 * its checksum.
 */
package swdl.SWRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import swdl.SettingsFolder;
import swdl.SiteStateDB.SoftwareComponentsInDepot;
import swdl.SystemComponents.DeviceType;

/**
 * The example fileset imported into an empty software depot, as the file manager and the console do.
 */
public class SWReposTest {
    private static final String FILESET = "src/test/resources/fileset/swdl.cfg";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void emptyDepot() throws Exception {
        SettingsFolder.emptyDepot();
    }

    @Test
    public void importedFilesetIsFoundByItsVersion() throws Exception {
        // The first component of the example fileset's swdl.cfg is imported.
        SWComponent remote = SWRepos.instance().getRemoteSWDepot(FILESET).getSWComponents().get(0);
        SWRepos.instance().importSWComponent(remote);
        // Imported files land under the depot directory in the component's depot path,
        // convsc/CONVSC_R01.02.03.
        assertTrue(new File(SWRepos.instance().getDepotDir(), "convsc/CONVSC_R01.02.03/convsc_app.bin").isFile());

        SWRepos.instance().getLocalSWDepot().load(); // as read again from swdepot.cfg at the next start
        SWComponent found = SoftwareComponentsInDepot.findSoftwareComponentByVersion("CONVSC_R01.02.03");
        assertNotNull(found);
        // The secure path is expected to be the depot path with a leading slash.
        assertEquals("/convsc/CONVSC_R01.02.03", found.getSecureSWDLDepotPath());
        assertEquals(1, found.getFilesetIndex()); // completed from the fileset's swdl.cfg in the depot
        assertEquals("CONVSC_R01.02.03",
            SoftwareComponentsInDepot.getInstance().getSoftwareComponents(DeviceType.CONVSC).get(0).getSoftwareVersion());
        // A second import of the same version must throw.
        try {
            SWRepos.instance().importSWComponent(remote);
            fail("imported twice");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("already in the software depot"));
        }
    }

    @Test
    public void importKeepsWhatTheDepotHolds() throws Exception {
        SWRepos.instance().importSWComponent(SWRepos.instance().getRemoteSWDepot(FILESET).getSWComponents().get(0));
        File dir = tmp.newFolder("fileset");
        for (File f : new File(FILESET).getParentFile().listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        File cfg = new File(dir, SWRepos.FILESET_CFG);
        // Only the quoted value after "Version = " changes, from R01.02.03 to R01.02.04; every
        // other occurrence stays.
        Files.write(cfg.toPath(), new String(Files.readAllBytes(cfg.toPath())).replace("Version = \"CONVSC_R01.02.03", "Version = \"CONVSC_R01.02.04").getBytes());

        // a new version naming the depot folder of another fileset
        File depotCfg = new File(SWRepos.instance().getDepotDir(), "convsc/CONVSC_R01.02.03/" + SWRepos.FILESET_CFG);
        try {
            SWRepos.instance().importSWComponent(SWRepos.instance().getRemoteSWDepot(dir.getPath()).getSWComponents().get(0));
            fail("imported over another fileset");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("already in use"));
        }
        // The refused import must leave the depot's copy of the original swdl.cfg untouched.
        assertTrue(new String(Files.readAllBytes(depotCfg.toPath())).contains("\"CONVSC_R01.02.03\""));

        // a software depot whose swdepot.cfg cannot be read
        File index = new File(SWRepos.instance().getDepotDir(), SWRepos.DEPOT_CFG);
        // Appending an unfinished block makes swdepot.cfg unparsable. Its bytes are saved to show
        // the refused import does not rewrite it.
        try (FileWriter w = new FileWriter(index, true)) {
            w.write("{ OID =");
        }
        byte[] damaged = Files.readAllBytes(index.toPath());
        // Reloading makes the depot read the damaged index.
        SWRepos.instance().getLocalSWDepot().load();
        // Now every R01.02.03 becomes R01.02.04, so both the version and the depot folder are new.
        // Only the unreadable index can cause the refusal.
        Files.write(cfg.toPath(), new String(Files.readAllBytes(cfg.toPath())).replace("R01.02.03", "R01.02.04").getBytes());
        try {
            SWRepos.instance().importSWComponent(SWRepos.instance().getRemoteSWDepot(dir.getPath()).getSWComponents().get(0));
            fail("imported into an unreadable depot");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("could not be read"));
        }
        assertTrue(Arrays.equals(damaged, Files.readAllBytes(index.toPath())));
    }

    @Test
    public void damagedFilesetIsRefused() throws Exception {
        File dir = tmp.newFolder("fileset");
        for (File f : new File(FILESET).getParentFile().listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        // One byte appended to boot.cfg breaks its match with the fileset's recorded check, and
        // the error must name that file.
        try (FileWriter w = new FileWriter(new File(dir, "boot.cfg"), true)) {
            w.write("x");
        }
        SWComponent remote = SWRepos.instance().getRemoteSWDepot(dir.getPath()).getSWComponents().get(0);
        try {
            SWRepos.instance().importSWComponent(remote);
            fail("damaged fileset imported");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("boot.cfg"));
        }
        // The failed import adds no component to the local depot.
        assertEquals(0, SWRepos.instance().getLocalSWDepot().getSWComponents().size());
    }
}
