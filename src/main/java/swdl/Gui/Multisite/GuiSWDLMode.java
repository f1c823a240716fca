package swdl.Gui.Multisite;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.google.common.base.Predicate;

import pnm.ui.UIDialog;

import swdl.SiteStateDB.LogsContainer;
import swdl.SiteStateDB.OperationStatus;
import swdl.Util.ActionMenuMode;
import swdl.Util.OperationType;

/**
 * Mode of an operation shown in a tab of the main window (site mode, single device mode): the
 * selections and states of the operation are those of its panel (IOperationPanel), its log lines
 * go to the panel's message box, and errors, warnings and information are shown in dialogs over
 * the main window. The named components of the panel are kept by name, so that they can be found
 * (e.g. by test automation).
 */
public abstract class GuiSWDLMode implements SWDLMode, Serializable {
    private static final long serialVersionUID = 4385094003529452637L;

    /** the panel's components that have a name, by name */
    protected Map<String, Object> _containerMap = new HashMap<String, Object>();

    /**
     * @return the panel of the operation
     */
    protected abstract IOperationPanel getOperationPanel();

    /**
     * Puts the operation back to the state before it started.
     */
    protected abstract void resetOperation();

    /**
     * The system has been disconnected.
     */
    protected abstract void handleDisconnect();

    /**
     * The user confirmed cancelling the operation.
     */
    protected abstract void handleCancelOperation();

    /**
     * The operation has started (transfer and/or install): shows its operation status.
     */
    public abstract void handleTransferInstallOperationStarted(OperationType operationType);

    /**
     * Forces the transfers of the system to SFTP (true) or FTP (false).
     */
    public abstract void setSecureFtp(boolean secureFtp);

    /**
     * @return the named component of the panel, null if there is none
     */
    public Object getObjectByName(String name) {
        return _containerMap.get(name);
    }

    @Override
    public OperationType getOperationType() {
        // Every call below asks getOperationPanel() again, so the panel must exist before any of
        // them is used.
        return getOperationPanel().getOperationType();
    }

    public void setOperationId(Integer operationId) {
        getOperationPanel().setOperationId(operationId);
    }

    public void handleNewSoftwareComponent(Integer index, String softwareVersion) {
        getOperationPanel().handleNewSoftwareComponent(index, softwareVersion);
    }

    @Override
    public String getSelectedSoftwareVersion(Integer index) {
        return getOperationPanel().getSelectedSoftwareVersion(index);
    }

    @Override
    public void setSelectedSoftwareComponent(Integer index, String selectedSW) {
        getOperationPanel().setSelectedSoftwareComponent(index, selectedSW);
    }

    @Override
    public boolean isSoftwareComponentSelected(Integer index) {
        return getOperationPanel().isSoftwareComponentSelected(index);
    }

    public void unselectSoftwareComponent(Integer index) {
        getOperationPanel().unselectSoftwareComponent(index);
    }

    public void deleteAllSoftwareComponents(Integer index) {
        getOperationPanel().deleteAllSoftwareComponents(index);
    }

    @Override
    public void setCancelOperationAvailable(boolean enabled) {
        getOperationPanel().setCancelOperationAvailable(enabled);
    }

    public void handleStartOperation() {
        getOperationPanel().handleStartOperation();
    }

    @Override
    public void handleOperationCompleted(OperationType operationType, OperationStatus.State operationState) {
        getOperationPanel().handleOperationCompleted(operationType, operationState);
    }

    public void handleOperationCreationError() {
        getOperationPanel().handleOperationCreationError();
    }

    public void enableBtnStartOperation() {
        getOperationPanel().enableBtnStartOperation();
    }

    public ActionMenuMode getActionMenuMode() {
        return getOperationPanel().getActionMenuMode();
    }

    public void expandTreeInSelectedTab() {
        getOperationPanel().expandTreeInSelectedTab();
    }

    public void collapseTreeInSelectedTab() {
        getOperationPanel().collapseTreeInSelectedTab();
    }

    public void clearMessageBox() {
        getOperationPanel().clearMessageBox();
    }

    /**
     * Sends all the log lines of the system to the panel's message box.
     */
    public void registerLogsObservers(LogsContainer logsContainer) {
        // The predicate accepts every level, so each log line of the system, whatever its level,
        // reaches the panel's message box. To filter levels, change this predicate.
        logsContainer.register(new Predicate<LogLevel>() {
            @Override
            public boolean apply(LogLevel level) {
                return true;
            }
        }, getOperationPanel().getLogService());
    }

    @Override
    public void logMessage(LogLevel logLevel, String message) {
        // Goes to the same message box as the registered log lines.
        getOperationPanel().getLogService().logMessage(logLevel, message);
    }

    @Override
    public void showError(String errMessage) {
        // The dialogs take MultisiteManager as parent, so they are placed over the main window
        // rather than over the operation's tab.
        UIDialog.showErrorDialog(MultisiteManager.getMultisiteManager(), errMessage, true);
    }

    @Override
    public void showWarning(String warnMessage) {
        UIDialog.showWarningDialog(MultisiteManager.getMultisiteManager(), warnMessage, true);
    }

    @Override
    public void showInfo(String infoMessage) {
        UIDialog.showInfoDialog(MultisiteManager.getMultisiteManager(), "Information", infoMessage, true);
    }

    /**
     * Asks the user to confirm.
     * 
     * @return true when the user confirmed
     */
    public boolean showConfirmation(String question) {
        // Any answer other than confirming, including closing the dialog, must give false here, so
        // that nothing is cancelled or started unasked.
        return UIDialog.showConfirmDialog(MultisiteManager.getMultisiteManager(), question);
    }
}
