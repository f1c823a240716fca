package swdl.Gui.Multisite;

import pnm.srvmgr.TransferService;

import swdl.SiteStateDB.OperationStatus;
import swdl.Util.ActionMenuMode;
import swdl.Util.OperationType;

/**
 * The panel of an operation tab (MultisitePanel, SingleDeviceModePanel) as its GuiSWDLMode and the
 * MultisiteAdapter use it.
 */
public interface IOperationPanel {

    /**
     * GuiSWDLMode.getOperationType returns this, so it is also the type SWDLMode reports.
     */
    OperationType getOperationType();

    void setOperationId(Integer operationId);

    /**
     * Adds a version to the list of a software component.
     */
    void handleNewSoftwareComponent(Integer index, String softwareVersion);

    /**
     * The index is the number of the software component, as in SWDLMode (1 to 4).
     */
    String getSelectedSoftwareVersion(Integer index);

    void setSelectedSoftwareComponent(Integer index, String softwareVersion);

    boolean isSoftwareComponentSelected(Integer index);

    void unselectSoftwareComponent(Integer index);

    void deleteAllSoftwareComponents(Integer index);

    /**
     * GuiSWDLMode.setCancelOperationAvailable forwards its flag here unchanged.
     */
    void setCancelOperationAvailable(boolean cancelOperationAvailable);

    /**
     * An operation is starting.
     */
    void handleStartOperation();

    /**
     * @return the message box of the panel
     */
    ILogService getLogService();

    void handleRefreshTransferMode(TransferService.TransferMode transferMode);

    void handleOperationCompleted(OperationType operationType, OperationStatus.State state);

    /**
     * The operation could not be created.
     */
    void handleOperationCreationError();

    void setStartOperationState(Boolean startAvailable);

    void enableBtnStartOperation();

    /**
     * @return which items of the Action menu the panel's state enables
     */
    ActionMenuMode getActionMenuMode();

    void expandTreeInSelectedTab();

    void collapseTreeInSelectedTab();

    void clearMessageBox();
}
