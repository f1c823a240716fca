package swdl.Bridge;

import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.OperationsStructure;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SystemComponents.Device;
import swdl.Util.SwdlLogger;

/**
 * Creates the operations requested by the user (transfer, install, transfer and install,
 * VLAN change) on a site or a single device, and cancels them. The operations are run
 * by the SiteStateMgr of the operation.
 */
public class CreateOpController {

    // The name of the class file that is doing the logging
    private static final String FILE = "CreateOpController";

    // returned when the operation was created
    private static final int SUCCESS = 1;
    // returned when it was not
    private static final int FAILURE = 0;

    private static CreateOpController c_instance = null;

    protected CreateOpController() {
    }

    public static synchronized CreateOpController instance() {
        if (c_instance == null) {
            c_instance = new CreateOpController();
        }
        return c_instance;
    }

    /**
     * Creates a transfer, install or transfer and install operation.
     * @param opId the operation id
     * @param downloadInfo what to do where (the components, the site or device, the transfer mode)
     * @return 1 if the operation was started, 0 otherwise
     */
    public int createDownloadOperation(Integer opId, DownloadInfo downloadInfo) {
        if (null == downloadInfo || null == downloadInfo.getDownloadType() || 0 == downloadInfo.getCount()) {
            SwdlLogger.error(FILE, "No operation requested for operation " + opId);
            return FAILURE;
        }
        SwdlLogger.info(FILE, "Creating " + downloadInfo.getDownloadType() + " operation " + opId + " from "
                + downloadInfo.getSSType() + " on " + describeTarget(downloadInfo) + " with "
                + downloadInfo.getCount() + " software component(s)");

        int status = SiteStateMgrFactory.getSiteStateMgr(opId).startOperation(downloadInfo);
        if (SUCCESS != status) {
            SwdlLogger.warn(FILE, "Operation " + opId + " could not be started");
        }
        return status;
    }

    /**
     * Creates a VLAN change of devices of a site.
     * @param opId the operation id
     * @param ssType the window the operation was requested from
     * @param zoneId the zone of the site
     * @param siteId the site
     * @param subsiteId the subsite
     * @param devices the devices to move to their new VLAN
     * @return 1 if the VLAN change was started, 0 otherwise
     */
    public int createChangeVlanOperation(Integer opId, String ssType, Integer zoneId, Integer siteId,
            Integer subsiteId, Device[] devices) {
        if (null == devices || 0 == devices.length) {
            SwdlLogger.error(FILE, "No device to change the VLAN of for operation " + opId);
            return FAILURE;
        }
        SwdlLogger.info(FILE, "Creating change VLAN operation " + opId + " from " + ssType + " on zone " + zoneId
                + " site " + siteId + " subsite " + subsiteId + " for " + devices.length + " device(s)");

        int status = SiteStateMgrFactory.getSiteStateMgr(opId).startChangeVlan(devices);
        if (SUCCESS != status) {
            SwdlLogger.warn(FILE, "Change VLAN operation " + opId + " could not be started");
        }
        return status;
    }

    /**
     * Cancels the installation of an operation: the install steps not yet done are shown as
     * cancelled in the operation status tree of the site (or of the single device when
     * zone, site and subsite are 0). The running steps stop on the cancel flag of the operation.
     * @param opId the operation id
     * @param zoneId the zone of the site, 0 for a single device
     * @param siteId the site, 0 for a single device
     * @param subsiteId the subsite, 0 for a single device
     */
    public void cancelInstall(Integer opId, int zoneId, int siteId, int subsiteId) {
        SwdlLogger.info(FILE, "Cancelling the install of operation " + opId + " on zone " + zoneId + " site " + siteId
                + " subsite " + subsiteId);

        OperationsStructure operationsStructure = null;
        if (0 == zoneId && 0 == siteId && 0 == subsiteId) {
            String ip = MultisiteAdapterFactory.getMultiSiteAdapter(opId).getSingleMode().getIpAddress();
            swdl.SiteStateDB.Device device = SiteStateDB.getInstance().getSingleDevice(ip);
            if (null != device) {
                operationsStructure = device.getOperationsStructure();
            }
        } else {
            Site site = SiteStateDB.getInstance().getSite(zoneId, siteId, subsiteId);
            if (null != site) {
                operationsStructure = site.getOperationsStructure();
            }
        }

        if (null != operationsStructure) {
            operationsStructure.cancelInstallOperation();
        } else {
            SwdlLogger.warn(FILE, "No site or device of operation " + opId + " to cancel the install on");
        }
    }

    private String describeTarget(DownloadInfo downloadInfo) {
        if (null != downloadInfo.getIPAddr()) {
            return "device " + downloadInfo.getIPAddr();
        }
        return "zone " + downloadInfo.getZoneId() + " site " + downloadInfo.getSiteId() + " subsite "
                + downloadInfo.getSubSiteId();
    }
}
