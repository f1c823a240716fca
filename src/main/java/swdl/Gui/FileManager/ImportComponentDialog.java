package swdl.Gui.FileManager;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import pnm.ui.UIDialog;

import swdl.ConsoleSwdl;
import swdl.SWDLResourceBundle;
import swdl.SWRepository.SWComponent;
import swdl.SWRepository.SWRepos;
import swdl.SiteStateDB.SoftwareComponentsInDepot;
import swdl.Util.SwdlLogger;

/**
 * Imports a fileset into the software depot: its configuration file swdl.cfg is validated
 * (validateAndLoadConfigFIle), then the fileset is copied into the depot (importFileset).
 * <p>
 * With a window (the file manager's "Import..."), showDialog() lets the user choose the swdl.cfg
 * and confirm the import, and the messages are shown in dialogs. Without a window (the console
 * program's -f option) the caller gives the path and the messages go to the console's output.
 * The last fileset loaded is what MultisiteAdapter.getImportVersion() and
 * checkImportFilesetMissing() refer to.
 */
public class ImportComponentDialog
{
    private static final String FILE = "ImportComponentDialog.java";

    private static final String TITLE = "Import Fileset";

    // the window the dialogs belong to, null without a window
    private final Frame _owner;

    // the fileset of the last swdl.cfg validated, null if none was valid
    private SWComponent _component = null;

    /**
     * An import without a window (console).
     */
    public ImportComponentDialog()
    {
        this(null);
    }

    /**
     * An import from a window.
     * @param owner the window the dialogs belong to
     */
    public ImportComponentDialog(Frame owner)
    {
        _owner = owner;
    }

    /**
     * Lets the user choose a fileset's swdl.cfg, validates it and, once the user has confirmed,
     * imports the fileset.
     * @return true if the fileset is in the depot afterwards
     */
    public boolean showDialog()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(TITLE + " - choose the fileset's " + SWRepos.FILESET_CFG);
        chooser.setFileFilter(new FileFilter() {
            public boolean accept(File f)
            {
                return f.isDirectory() || SWRepos.FILESET_CFG.equalsIgnoreCase(f.getName());
            }

            public String getDescription()
            {
                return "Fileset configuration file (" + SWRepos.FILESET_CFG + ")";
            }
        });
        if (JFileChooser.APPROVE_OPTION != chooser.showOpenDialog(_owner)
            || !validateAndLoadConfigFIle(chooser.getSelectedFile().getPath()))
        {
            return false;
        }
        if (!UIDialog.showConfirmDialog(_owner, "Import the fileset " + _component.getNmaVersionString()
                + " (" + _component.getNmaVerComponentName() + ")\n" + _component.getInfo()
                + "\ninto the software depot?"))
        {
            return false;
        }
        Cursor cursor = _owner.getCursor();
        _owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            return importFileset();
        }
        finally
        {
            _owner.setCursor(cursor);
        }
    }

    /**
     * Reads a fileset's swdl.cfg and checks that it names a version and a known device type.
     * A file that is refused is reported with the reason.
     * @param path the swdl.cfg, or the fileset folder holding it
     * @return true if the fileset can be imported
     */
    public boolean validateAndLoadConfigFIle(String path)
    {
        _component = null;
        SwdlLogger.info(FILE, "Validating the fileset configuration file " + path);
        SWComponent component = null;
        try
        {
            Vector<SWComponent> components = SWRepos.instance().getRemoteSWDepot(path).getSWComponents();
            component = components.isEmpty() ? null : components.get(0);
        }
        catch (Exception e)
        {
            showError("The fileset configuration file " + path + " is refused:\n"
                      + (e.getMessage() != null ? e.getMessage() : e.toString()));
            return false;
        }
        String problem = null;
        if (component == null || component.getNmaVersionString() == null
            || component.getNmaVersionString().trim().length() == 0)
        {
            problem = "it names no fileset version.";
        }
        else if (component.getDeviceType() == null)
        {
            problem = "its target agent " + component.getNmaVerTableOID() + " is not a known device type.";
        }
        if (problem != null)
        {
            showError("The fileset configuration file " + path + " is refused: " + problem);
            return false;
        }
        _component = component;
        return true;
    }

    /**
     * Imports the fileset validated last into the software depot. A fileset whose version is
     * already in the depot is left as it is.
     * @return true if the fileset is in the depot afterwards
     */
    public boolean importFileset()
    {
        if (_component == null)
        {
            showError(SWDLResourceBundle.getResourceBundle().getString("IMPORT.Error")
                      + "\nNo valid fileset configuration file was given.");
            return false;
        }
        String version = _component.getNmaVersionString();
        if (SoftwareComponentsInDepot.findSoftwareComponentByVersion(version) != null)
        {
            showInfo("The fileset " + version + " is already in the software depot.");
            return true;
        }
        try
        {
            SWRepos.instance().importSWComponent(_component);
        }
        catch (Exception e)
        {
            showError(SWDLResourceBundle.getResourceBundle().getString("IMPORT.Error") + "\n"
                      + (e.getMessage() != null ? e.getMessage() : e.toString()));
            return false;
        }
        showInfo("The fileset " + version + " was imported into the software depot.");
        return true;
    }

    /**
     * @return the version of the fileset loaded last, null if none
     */
    public String getImportVersion()
    {
        return (_component == null) ? null : _component.getNmaVersionString();
    }

    /**
     * @return the component name of the fileset loaded last, null if none
     */
    public String getImportVersionComponentName()
    {
        return (_component == null) ? null : _component.getNmaVerComponentName();
    }

    /**
     * @return true if no fileset was loaded or the fileset loaded last is not in the software depot
     */
    public boolean checkImportFilesetMissing()
    {
        return _component == null
               || SoftwareComponentsInDepot.findSoftwareComponentByVersion(_component.getNmaVersionString()) == null;
    }

    /**
     * Reports an error: in a dialog, or on the console's error output without a window.
     */
    protected void showError(String message)
    {
        SwdlLogger.error(FILE, message);
        if (_owner != null)
            UIDialog.showErrorDialog(_owner, message, true);
        else
            ConsoleSwdl.getInstance().printlnError("Error: " + message);
    }

    /**
     * Reports a result: in a dialog, or on the console's output without a window.
     */
    protected void showInfo(String message)
    {
        SwdlLogger.info(FILE, message);
        if (_owner != null)
            UIDialog.showInfoDialog(_owner, TITLE, message, true);
        else
            ConsoleSwdl.getInstance().printlnInfo(message);
    }
}
