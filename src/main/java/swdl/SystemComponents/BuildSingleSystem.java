/*
 * Connects the application to one device addressed by IP, in either console mode or single-device
 * mode, and registers it as the only subsystem. initSystem reads the IP from the mode the
 * multisite adapter reports, pings it, checks SNMP access, and asks the mode's application info to
 * accept the IP. That call's result decides whether the device is recorded in the shared
 * SiteStateDB with a SubSystem or the connection is torn down. In console mode a failure also ends
 * the application through the exit manager: code 8 for failed SNMP verification (unless the stop
 * flag for the IP is set), or 7 for an unreachable or unsupported device.
 */
package swdl.SystemComponents;

import pnm.util.PnmSnmp;

import swdl.ConsoleSwdl;
import swdl.Gui.Multisite.ConsoleSWDLMode;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.SingleSWDL;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SwdlApplication;
import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

public class BuildSingleSystem extends BuildSystem
{

    /**
     * Simple class name used as the log tag, so for this class it evaluates to BuildSingleSystem.
     */
    private final String FILE = this.getClass().getSimpleName();

    public BuildSingleSystem(Integer operationId)
    {
        super(operationId);
    }

    /**
     * Synchronized on this instance, so concurrent calls on the same builder run one at a time.
     * Returns -1 only when SNMP verification fails. Every other path, including a ping or setIP
     * failure, returns 0, so callers learn of those failures through the adapter's disconnect
     * handling rather than the return value.
     */
    @Override
    public synchronized int initSystem()
    {
        Integer opId = getOperationId();
        MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(getOperationId());
        SubSystemType type = multisiteAdapter.getSubSystemType();
        // Stays null when the type is neither console nor single-device site mode.
        String ipAddress = null;
        // Starts at 1, and 0 marks failure, either from a failed ping below or from setIP. For
        // example, when ping returns -1, result becomes 0 and the error branch below runs.
        int result = 1;

        // Depending on the mode, assign IP
        if (SubSystemType.CONSOLE == type) {
            ipAddress = multisiteAdapter.getConsoleMode().getIpAddress();
            SwdlLogger.debug(FILE, "ip " + ipAddress + " for console mode");
        } else if (SubSystemType.SS_SWDLSITE == type) {
            ipAddress = multisiteAdapter.getSingleMode().getIpAddress();
            SwdlLogger.debug(FILE, "ip " + ipAddress + " for single device mode");
        }

        // Try and ping device with IP from above
        if (PnmSnmp.ping(ipAddress, ApplParams.instance().getPingDelay()) != -1) {
            SwdlLogger.info(FILE, "create single device system for ip " + ipAddress + " and operation id " + opId);
            // The operation id is stored against the IP before SNMP verification, so it is
            // recorded even if the later checks fail.
            SiteStateDB.getInstance().putOperationId(ipAddress, opId);
            if (SubSystemType.CONSOLE == type) {
                // Credentials are set before checkSnmpVersion so that the version check runs with
                // the console's credentials.
                ConsoleSwdl.getInstance().setSnmpCredentials();
            }
            // Now verify that the SNMP credentials are valid
            if (0 != PnmSnmp.checkSnmpVersion(ipAddress)) {
                // When the stop flag for this IP is set, the error dialog and console exit are
                // skipped, but the disconnect and the -1 return still happen.
                if (!PnmSnmp.getStopFlag(ipAddress)) {
                    SwdlLogger.warn(FILE, "CheckSnmpVersion Failed!");
                    multisiteAdapter.getSWDLMode()
                            .showError("Authorization Failed!\n"
                                    + "See \"Resolution for Authentication Failures\" section in Online Help.");
                    if (SubSystemType.CONSOLE == type) {
                        SwdlApplication.getInstance().getExitManager().exit(8);
                    }
                }
                multisiteAdapter.handleDisconnect();
                return -1;
            } else {
                if (SubSystemType.CONSOLE == type) {
                    // The value returned by setIP becomes result, and 0 sends the flow to the
                    // error branch below.
                    result = multisiteAdapter.getConsoleMode().getSwApplicationInfo().setIP(ipAddress);
                } else if (SubSystemType.SS_SWDLSITE == type) {
                    result = multisiteAdapter.getSingleMode().getSwApplicationInfo().setIP(ipAddress);
                }
            }
        } else {
            result = 0; // indicate error for ping failure
        }

        if (result == 0) {
            // check to see if it is a GCM2 SysObjectID and don't renavigate for warning
            if (".1.3.6.1.4.1.161.3.4.77.1.2".equals(getSysObjectId(ipAddress))) {
                SwdlLogger.info(FILE, "Connection to GLSC2 is not allowed.");
                multisiteAdapter.getSWDLMode()
                        .showWarning("Connection to GSLC2 is not allowed. Connect to GSLC1 to perform Software Download.");
            } else {
                SwdlLogger.warn(FILE,
                        "No valid device for Single Device Mode SWDL can be contacted at the specified IP Address");
                multisiteAdapter.getSWDLMode().showError(
                        "No valid device for Single Device Mode SWDL can be "
                                + "contacted at the specified IP Address. \n"
                                + "Please confirm the IP Address and that "
                                + "the device is supported by Single Device Mode SWDL and try again.");
            }
            if (SubSystemType.CONSOLE == type) {
                SwdlApplication.getInstance().getExitManager().exit(7);
            }
            multisiteAdapter.handleDisconnect();
        } else {
            DeviceType deviceType = null;
            if (SubSystemType.CONSOLE == type) {
                ConsoleSWDLMode consoleMode = multisiteAdapter.getConsoleMode();
                deviceType = consoleMode.getSwApplicationInfo().getSWAppType();
                consoleMode.setDeviceType(deviceType);
                // The mode's application info supplies both the device type kept on the mode and
                // the transfer protocol the adapter uses.
                multisiteAdapter.setTransferMode(consoleMode.getSwApplicationInfo().getTransferProtocol());
            } else if (SubSystemType.SS_SWDLSITE == type) {
                SingleSWDL singleMode = multisiteAdapter.getSingleMode();
                deviceType = singleMode.getSwApplicationInfo().getSWAppType();
                singleMode.setDeviceType(deviceType);
                multisiteAdapter.setTransferMode(singleMode.getSwApplicationInfo().getTransferProtocol());
            }

            /*
             * initially create single device, get the device type for the given
             * IP use 0.0.0 as zoneId and siteId, and IP for subordinate id
             */
            SiteStateDB.getInstance().addSingleDevice(0, ipAddress, "0.0.0", deviceType.getDeviceType(), ipAddress);

            // since we only have one subsystem, just use 0 for the instance id
            int devInstId = 0;
            // Create SingleDevice subsystem
            SubSystem subSystem = new SubSystem(devInstId, ipAddress, SubSystemType.SS_SWDLSITE);
            subSystem.setInstanceId(String.valueOf(devInstId));

            SwdlLogger.info(FILE, "Adding SubSystem with instance id of " + subSystem.getInstanceId());

            // This looks up the device added just above by the same IP, so addSingleDevice must
            // run first for the lookup to find it.
            SiteStateDB.getInstance().getSingleDevice(ipAddress).setSubSystem(subSystem);

            multisiteAdapter.handleConnectionCompleted();
        }
        return 0;
    }

    // get SysObjectID to check if it is GCM2 for exception to warn not supported
    private String getSysObjectId(String ipAddress)
    {
        // This is the standard MIB-II sysObjectID.0 instance, and the one-element request fills
        // the one-element reply array.
        String SYSOID_ASKING = ".1.3.6.1.2.1.1.2.0"; // sysobjectid constant

        String[] requestOids = { SYSOID_ASKING };
        String[] replyOids = new String[1];

        int ret = PnmSnmp.snmpGet(ipAddress, requestOids, replyOids);
        // Either a non-success return code or an empty reply slot yields null.
        if (PnmSnmp.SUCCESS != ret || null == replyOids[0]) {
            SwdlLogger.error(FILE, "Device:" + ipAddress + " Cannot get sysObjectId {" + requestOids[0]
                    + "}  snmpGet return code:" + ret);
            return null;
        }

        return replyOids[0];
    }

}
