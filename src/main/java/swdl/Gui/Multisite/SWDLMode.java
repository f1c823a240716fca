package swdl.Gui.Multisite;

import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.OperationType;

/**
 * Mode of an operation: how the MultisiteAdapter connects to its system, what the user selected
 * and where its messages go. One mode per operation: console (ConsoleSWDLMode), site (SiteSWDL)
 * or single device (SingleSWDL).
 */
public interface SWDLMode extends ILogService {

    /**
     * @return type of the system of the operation
     */
    SubSystemType getAstroSiteType();

    /**
     * @return whether the system may be connected now (e.g. it is not connected yet)
     */
    boolean canConnect();

    /**
     * Connecting has started.
     */
    void handleConnect();

    /**
     * Builds the system of the operation.
     * 
     * @param operationId id of the operation
     * @return result of the build
     */
    int initSystem(Integer operationId);

    /**
     * The system is connected.
     */
    void handleConnectionCompleted();

    /**
     * @return whether the system is connected
     */
    boolean isConnected();

    /**
     * @return the operation type selected
     */
    OperationType getOperationType();

    /**
     * @param index number of the software component (1 to 4)
     * @return whether the software component is selected for the operation
     */
    boolean isSoftwareComponentSelected(Integer index);

    /**
     * @param index number of the software component (1 to 4)
     * @return the version selected for the software component
     */
    String getSelectedSoftwareVersion(Integer index);

    /**
     * Selects a version for a software component.
     * 
     * @param index number of the software component (1 to 4)
     * @param selectedSW the version
     */
    void setSelectedSoftwareComponent(Integer index, String selectedSW);

    /**
     * The operation has ended.
     * 
     * @param operationType the operation type
     * @param operationState how it ended
     */
    void handleOperationCompleted(OperationType operationType, OperationStatus.State operationState);
}
