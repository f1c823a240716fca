package swdl.Bridge.events;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;

import pnm.ui.UIDialog;
import pnm.util.PnmEvent;

import swdl.Gui.ProgressSplashWindow;
import swdl.Util.ApplParams;
import swdl.Util.IPPlan;
import swdl.Util.SwdlLogger;

/**
 * Loads a DNS file used to resolve the IP addresses.
 */
public class LoadDNS extends PnmEvent {

    /**
     * Default constructor.
     */
    public LoadDNS() {
        super();
    }

    /**
     * Constructor.
     * @param name event name
     * @param values event attributes values
     */
    public LoadDNS(final String name, final Object[] values) {
        super(name, values);
    }

    // The name of the class file that is doing the logging
    private static final String FILE = "LoadDNS";

    /**
     * Handles the event by loading a DNS file and setting the IP resolution mode.
     */
    public void handleEvent() {
        // File-based resolution is turned on only when a file was both chosen and validated.
        // Cancel, no selection or a failed check all reset the mode to undefined.
        if (handleLoadDNS()) {
            IPPlan.modeOfIPCalculation = IPPlan.IP_CALC_MODE_FILE;
        } else {
            SwdlLogger.warn(FILE, "Reseting IP resolution since loading a DNS file failed");
            IPPlan.modeOfIPCalculation = IPPlan.IP_CALC_MODE_UNDEFINED;
        }
    }

    /**
     * Checks for selected file, validate that it is a DNS file and loads the file.
     * @return true - usable file loaded, false - problems with file
     */
    public boolean handleLoadDNS() {
        // The chooser opens in the process's working directory.
        JFileChooser fcl = new JFileChooser(".");

        fcl.setDialogTitle("Select DNS File");
        fcl.setApproveButtonToolTipText("Select");

        fcl.setDialogType(JFileChooser.OPEN_DIALOG);
        fcl.setMultiSelectionEnabled(false);
        // showDialog blocks until the user closes the dialog. A null parent means the dialog has
        // no owner frame.
        int returnVal = fcl.showDialog(null, "Select");

        if (returnVal != JFileChooser.APPROVE_OPTION) {
            // User has pressed cancel on the DialogBox.
            SwdlLogger.info(FILE, "User pressed cancel on the file dialog box");
            return false;
        }

        File selectedFile = fcl.getSelectedFile();
        if (selectedFile != null) {
            SwdlLogger.info(FILE, "File chosen is" + selectedFile.getParent()
                    + File.separator + selectedFile.getName());
        } else {
            SwdlLogger.warn(FILE, "No File chosen");
            return false;
        }

        // The progress window is closed on both validation outcomes below.
        ProgressSplashWindow progressWindow = new ProgressSplashWindow(
                "Loading the DNS file");

        // The path is stored in ApplParams first, and the properties are then loaded from that
        // stored name.
        if (validateDNSFile(selectedFile)) {
            // file checks out OK, so load it
            ApplParams.instance().setDnsFileName(
                    selectedFile.getAbsolutePath());
            IPPlan.loadDnsProperties(ApplParams.instance().getDnsFileName());
            progressWindow.killWindow();
            return true;
        } else {
            SwdlLogger.warn(FILE, "Invalid DNS file chosen");
            progressWindow.killWindow();
            return false;
        }
    }

    /**
     * Returns true only when every line that is not blank and not a '#' comment contains '='. A
     * file with only blank or comment lines passes, and an empty file fails. Any exception is
     * logged, shown in a dialog, and yields false.
     */
    private boolean validateDNSFile(File fileToLoad) {
        // parse the file to make sure it looks okay
        try {
            final FileInputStream inputStream = new FileInputStream(fileToLoad);
            final BufferedReader fileReadIn = new BufferedReader(new InputStreamReader(inputStream));
            String buf;
            // errorState is the 1-based number of the line being checked. Blank and comment lines
            // are counted too, so the reported number matches the file. After a 3-line file it
            // ends at 4.
            int errorState = 1;

            while ((buf = fileReadIn.readLine()) != null) {
                // Whitespace at both ends is dropped, so an indented '#' line still counts as a
                // comment.
                String line = buf.trim();

                if (null != buf) {
                    if ((line.length() == 0)) {
                        // blank line
                        errorState++;
                        continue;
                    }

                    if (line.startsWith("#")) {
                        // this is a comment line
                        errorState++;
                        continue;
                    }

                    // if there's no '=' sign in a line, then it's not a valid line
                    if (line.indexOf("=") == -1) {
                        SwdlLogger.warn(FILE, "Error: DNS file stopped check at line " + errorState);
                        UIDialog.showInfoDialog(null, "DNS file check Error", "The selected DNS file failed validation at line "
                                + errorState + ".\nThis file is not a valid DNS file. Please correct the error or select another file.",
                                false);

                        return false;
                    }
                    errorState++;
                }
            }

            // A value still at 1 means no line was read, so the file was empty.
            if (errorState == 1) {
                SwdlLogger.warn(FILE, "Error: DNS file stopped check at line " + errorState);
                UIDialog.showInfoDialog(null, "DNS file check Error", "The selected DNS file failed a parse check at line "
                        + errorState + "\n\nCheck the file and try again.", false);
                return false;
            }

            // if we reach here, it passed a check
            SwdlLogger.info(FILE, "DNS file passed check with " + errorState + " lines.");
            return true;

        } catch (Exception e) {
            SwdlLogger.warn(FILE, "Exception: " + e);
            UIDialog.showInfoDialog(null, "Exception when loading DNS file", "Exception when loading DNS file\n\n" + e, false);

            return false;
        }
    }
}
