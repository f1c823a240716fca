/*
 * Drives the import dialog without showing it: errors are collected in a list and infos are
 * dropped. A swdl.cfg missing '=' on its fourth line must fail validation with exactly one error
 * naming that line. The import must then refuse, and the depot must stay empty.
 */
package swdl.Gui.FileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import swdl.SettingsFolder;
import swdl.SWRepository.SWRepos;

/**
 * A broken fileset refused by the import without a window, as the console program's -f does.
 */
public class ImportComponentDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> errors = new ArrayList<String>();

    /**
     * Overriding both message hooks keeps message boxes from opening and lets the errors be
     * counted.
     */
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
        // Starting from an empty depot means the final count of zero reflects only this import.
        SettingsFolder.emptyDepot();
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
