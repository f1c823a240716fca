/*
 * Reads the operation id from the event, gets that operation's MultisiteAdapter and hands its
 * DownloadInfo to CreateOpController. Any status other than 1 ends the operation. In console mode
 * an error is shown and the operation completes as a failure. For other subsystem types the
 * adapter's creation-failure handling runs.
 */
package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Bridge.CreateOpController;
import swdl.Gui.Multisite.ConsoleSWDLMode;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.SwdlLogger;

/**
 * Starts the transfer, install or transfer and install that the user set up in the
 * panel of the operation (Start Operation).
 */
public class DownloadButton extends PnmEvent {

    private static final String FILE = "DownloadButton";

    public DownloadButton() {
    }

    public DownloadButton(String className, Object[] attributes) {
        super(className, attributes);
    }

    @Override
    public void handleEvent() {
        Object[] arr = getAttributeValues();
        // Attribute 0 must be the Integer operation id, or the cast fails.
        Integer opId = (Integer) arr[0];
        SwdlLogger.info(FILE, "In Download event for operation " + opId);

        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(opId);
        int status = CreateOpController.instance().createDownloadOperation(opId, multiSiteAdapter.getDownloadInfo());
        // CreateOpController returns 0 for null download info, a missing operation type or a zero
        // component count. Otherwise it passes on what the site state manager's startOperation
        // returns.
        if (1 != status) {
            SwdlLogger.warn(FILE,
                    "CreateOpController returned a FAILURE status for the download. Operation is terminated.");
            if (SubSystemType.CONSOLE == multiSiteAdapter.getSubSystemType()) {
                // the console program has no panel: it ends as a failed operation does
                ConsoleSWDLMode consoleMode = multiSiteAdapter.getConsoleMode();
                consoleMode.showError("The operation could not be started: nothing to transfer or install on the device.");
                consoleMode.handleOperationCompleted(consoleMode.getOperationType(), OperationStatus.State.COMPLETED_FAILURE);
            } else {
                multiSiteAdapter.handleOperationCreationFailure();
            }
        }
    }
}
