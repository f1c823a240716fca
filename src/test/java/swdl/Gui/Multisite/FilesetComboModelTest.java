package swdl.Gui.Multisite;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The fileset lists of the tabs always show a fileset (or the placeholder) once one is inserted;
 * MultisiteAdapter unselects the placeholder when it ends up selected.
 */
public class FilesetComboModelTest {

    @Test
    public void filesetInsertedIntoAListWithoutSelectionIsSelected() {
        FilesetComboModel model = new FilesetComboModel();
        model.insertElementAt("No Software Component available", 0);
        assertEquals("No Software Component available", model.getSelectedItem());

        // Removing the only element empties the list, so the next insert finds no selection.
        model.removeElement("No Software Component available");
        model.insertElementAt("VPM_R7.9.00.10", 0);
        // A list that already has a selection keeps it, even though this fileset goes to index 0.
        model.insertElementAt("VPM_R8.0.00.01", 0);
        assertEquals("VPM_R7.9.00.10", model.getSelectedItem());
    }
}
