/*
 * Answers a Get Version request for one operation, whose id is attribute 0 and selects the
 * operation's MultisiteAdapter. handleEvent looks up the connected subsystem in SiteStateDB,
 * either through the single device or through the site. It then walks every device of every LAN of
 * that subsystem in enumeration order. reportVersions asks each device for its version table and
 * writes one message-box line for each entry that passes the filter.
 */
package swdl.Bridge.events;

import java.util.Enumeration;

import pnm.util.PnmEvent;

import swdl.Gui.Multisite.ILogService;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.DeviceException;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.NmaVerEntry;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.SwdlLogger;

/**
 * Reads the software versions of the devices of the connected site (or single device) again
 * and writes the running and the alternate version of each device into the message box
 * of the operation.
 */
public class GetVersionButton extends PnmEvent {

    /**
     * Tag written in front of this class's log lines.
     */
    private static final String FILE = "GetVersionButton";

    // nmaVerType of a fileset
    private static final int VERSION_TYPE_FILESET = 6;
    // nmaVerOpStatus: invalid, present (alternate version), in use (running version)
    private static final int OP_STATUS_INVALID = 1;
    private static final int OP_STATUS_PRESENT = 2;
    private static final int OP_STATUS_IN_USE = 3;
    // nmaVerLocationID of the banks
    private static final int LOCATION_BANK_1 = 2;
    private static final int LOCATION_BANK_2 = 3;

    public GetVersionButton() {
    }

    /**
     * The name and attributes go unchanged to PnmEvent; attributes[0] must hold the Integer
     * operation id that handleEvent reads.
     */
    public GetVersionButton(String className, Object[] attributes) {
        super(className, attributes);
    }

    @Override
    public void handleEvent() {
        // Attribute 0 must be an Integer, or the cast throws ClassCastException; an empty
        // attribute array throws ArrayIndexOutOfBoundsException.
        Integer opId = (Integer) getAttributeValues()[0];
        SwdlLogger.info(FILE, "In Get Version event for operation " + opId);
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(opId);

        SubSystem subSystem = getSubSystem(multiSiteAdapter);
        // With no subsystem, nothing is written to the message box; only the warning reaches the
        // log.
        if (null == subSystem) {
            SwdlLogger.warn(FILE, "No subsystem connected for operation " + opId);
            return;
        }

        // Devices are reported LAN by LAN. A device that cannot be read does not stop the others,
        // since reportVersions catches its DeviceException.
        Enumeration lans = subSystem.getAllLans();
        while (lans.hasMoreElements()) {
            Enumeration devices = ((Lan) lans.nextElement()).getAllDevices();
            while (devices.hasMoreElements()) {
                reportVersions(multiSiteAdapter, (Device) devices.nextElement());
            }
        }
    }

    /**
     * Single-device mode (SS_SWDLSITE) finds the device by the adapter's single-mode IP address;
     * any other type finds the site by zone, site and subsite id. A null lookup result becomes a
     * null subsystem.
     */
    private SubSystem getSubSystem(MultisiteAdapter multiSiteAdapter) {
        if (SubSystemType.SS_SWDLSITE == multiSiteAdapter.getSubSystemType()) {
            swdl.SiteStateDB.Device device = SiteStateDB.getInstance().getSingleDevice(
                    multiSiteAdapter.getSingleMode().getIpAddress());
            return (null == device) ? null : device.getSubsystem();
        }
        Site site = SiteStateDB.getInstance().getSite(multiSiteAdapter.getSiteMode().getZoneId(),
                multiSiteAdapter.getSiteMode().getSiteId(), multiSiteAdapter.getSiteMode().getSubsiteId());
        return (null == site) ? null : site.getSubSystem();
    }

    private void reportVersions(MultisiteAdapter multiSiteAdapter, Device device) {
        // Every device here is cast to IPDevice. The address is used for the query and in the
        // prefix of every line, which has the form "alias (ip): ".
        String ip = ((IPDevice) device).getIpAddressNoDNS();
        String prefix = device.getDevAlias() + " (" + ip + "): ";
        try {
            // The version table is requested for the device's type. A DeviceException from the
            // request or while reading entries ends this device with one ERROR line.
            Enumeration<NmaVerEntry> entries = IPDevice.requestVersionInfo(ip, DeviceType.instance(device.getDevType()));
            while (entries.hasMoreElements()) {
                NmaVerEntry entry = entries.nextElement();
                int location = entry.getNmaVerLocationID().intValue();
                int opStatus = entry.getNmaVerOpStatus().intValue();
                // Only fileset entries that are not invalid and sit in bank 1 or bank 2 are kept.
                // For example, type 6 at location 3 with status 3 gives a "Running version" line,
                // while the same entry at location 1 is skipped.
                if (entry.getNmaVerType().intValue() != VERSION_TYPE_FILESET || opStatus == OP_STATUS_INVALID
                        || (location != LOCATION_BANK_1 && location != LOCATION_BANK_2)) {
                    continue;
                }
                if (opStatus == OP_STATUS_IN_USE) {
                    multiSiteAdapter.logMessage(ILogService.LogLevel.NORMAL,
                            prefix + "Running version: " + entry.getNmaVerVersionString());
                } else if (opStatus == OP_STATUS_PRESENT) {
                    multiSiteAdapter.logMessage(ILogService.LogLevel.NORMAL,
                            prefix + "Alternate version: " + entry.getNmaVerVersionString());
                }
            }
        } catch (DeviceException e) {
            // The exception text goes only to the log; the message box gets a general line for the
            // device.
            SwdlLogger.warn(FILE, "Cannot read the versions of " + ip + ": " + e.getMessage());
            multiSiteAdapter.logMessage(ILogService.LogLevel.ERROR, prefix + "Cannot read the software versions.");
        }
    }
}
