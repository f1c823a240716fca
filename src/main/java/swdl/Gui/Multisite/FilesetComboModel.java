package swdl.Gui.Multisite;

import javax.swing.DefaultComboBoxModel;

/**
 * List of the filesets (versions) of a software component shown in a combo box. Like the first
 * element added to a DefaultComboBoxModel, an element inserted while nothing is selected becomes
 * the selected one, so that the combo box shows a version (or the "No Software Component
 * available" entry).
 */
public class FilesetComboModel extends DefaultComboBoxModel<String> {
    private static final long serialVersionUID = 2318507245018311862L;

    @Override
    public void insertElementAt(String fileset, int index) {
        super.insertElementAt(fileset, index);
        if (null == getSelectedItem()) {
            setSelectedItem(fileset);
        }
    }
}
