package swdl.SystemComponents.StateMachine;

import swdl.Bridge.StatusInfo;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.IPDevice;
import swdl.Util.SwdlLogger;

/**
 * Context of one state machine (one per LAN of an operation): holds the current
 * state and the data the states share, and runs the current state.
 */
public interface IStateContext
{
    /** sets the state that the next execute() runs */
    void setState(State state);

    /** runs the current state on this context */
    void execute();

    /** operation the state machine belongs to */
    int getOperationId();

    /** StatusInfo statuses of the in-session check and of IPDevice.supportSwdlCheck */
    int SNMP_FAILURE = -1;
    int OTHER_SESSION_ACTIVE = 4;

    /**
     * Contacts the device for the operation: it must answer and not be in another
     * manager's download session; its in-session flag is set for this manager.
     */
    default boolean contactDevice(Device device)
    {
        StatusInfo status = device.inSessionCheck();
        boolean contacted = SNMP_FAILURE != status.getStatus() && OTHER_SESSION_ACTIVE != status.getStatus();
        SwdlLogger.info(getClass().getSimpleName() + ".java", "device " + device.getDevAlias() + " contacted: " + contacted
                + " (in-session status " + status.getStatus() + ")");
        return contacted;
    }

    /**
     * Checks that the device answers its agent's software download capabilities.
     */
    default boolean verifyDeviceConnection(Device device)
    {
        IPDevice ipDevice = (IPDevice) device;
        boolean responding = SNMP_FAILURE != ipDevice.supportSwdlCheck(ipDevice.getIpAddressNoDNS()).getStatus();
        SwdlLogger.info(getClass().getSimpleName() + ".java", "device " + device.getDevAlias() + " responding: " + responding);
        return responding;
    }
}
