package swdl.Gui.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import swdl.SWRepository.SWRepos;
import swdl.SiteStateDB.SoftwareComponentsInDepot;

/**
 * A fileset imported without a window, as the console program's -f does.
 */
public class ImportComponentDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> errors = new ArrayList<String>();

    private final ImportComponentDialog dialog = new ImportComponentDialog() {
        @Override
        protected void showError(String message) {
            errors.add(message);
        }

        @Override
        protected void showInfo(String message) {
        }
    };

    @Before
    public void emptyDepot() throws Exception {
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

    @Test
    public void importedFilesetLandsInTheDepot() {
        assertTrue(dialog.checkImportFilesetMissing());
        assertTrue(dialog.validateAndLoadConfigFIle("src/test/resources/fileset/swdl.cfg"));
        assertTrue(dialog.importFileset());
        assertEquals("[]", errors.toString());
        assertNotNull(SoftwareComponentsInDepot.findSoftwareComponentByVersion("CONVSC_R01.02.03"));
        assertTrue(new File(SWRepos.instance().getDepotDir(), "convsc/CONVSC_R01.02.03/swdl.cfg").isFile());
        assertFalse(dialog.checkImportFilesetMissing());
    }

    @Test
    public void brokenConfigFileIsRefusedWithItsMessage() throws Exception {
        File cfg = tmp.newFile("swdl.cfg");
        try (FileWriter w = new FileWriter(cfg)) {
            w.write("[SWDL]\n[Fileset]\nFilesetName = \"X\"\nFilesetVersion \"V1\"\nTargetAgent = .1.3.6.1.4.1.161.3.4.36.2\n");
        }
        assertFalse(dialog.validateAndLoadConfigFIle(cfg.getPath()));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).contains("line 4"));
        assertFalse(dialog.importFileset());
        assertEquals(0, SWRepos.instance().getLocalSWDepot().getSWComponents().size());
    }
}
