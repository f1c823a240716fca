/*
 * Collects device error codes over SNMP on a worker thread and hands them to a ViewErrorsWindow
 * one row at a time. run reads either one device, given by IP address and type, or a whole site,
 * given by zone, site and subsite IDs, whose LANs and devices come from SiteStateDB. Each device
 * yields a four-column row: address, type name, hexadecimal code or "N/A", and a full text. Every
 * call into the window goes through SwingUtilities.invokeAndWait, so the reader waits for the
 * event thread after each row, each LAN's sort and the final refresh. Because invokeAndWait throws
 * when called from the event thread, run must execute on another thread.
 */
package swdl.Util;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

import pnm.util.PnmSnmp;
import pnm.util.PnmSnmpIF;

import swdl.Gui.ViewErrorsWindow;
import swdl.SiteStateDB.SiteStateDB;
import swdl.Swdl;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.SubSystem;

/**
 * This class reads error codes from devices and passes them to the errors window.
 *
 */
public class ErrorsReader implements Runnable, PnmSnmpIF, nmaSwdlConstants {
    private static final String FILE = "ErrorsReader.java";
    private ViewErrorsWindow caller;
    /**
     * A null or empty address selects the site-wide mode in run, which then uses the zone, site
     * and subsite IDs instead.
     */
    private String ipAddr = "";
    private int zoneId = 0;
    private int siteId = 0;
    private int subSiteId = 0;
    private int devType = 0;

    /**
     * Constuctor ErrorsReader
     * constructor for reading error code values of one device or of a whole site
     * @param ipAddr
     */

    public ErrorsReader(ViewErrorsWindow caller, String ipAddr, int devType, int zoneId, int siteId, int subSiteId){
        this.caller = caller;
        this.ipAddr = ipAddr;
        this.devType = devType;
        this.zoneId = zoneId;
        this.siteId = siteId;
        this.subSiteId = subSiteId;
    }

    public void run() {
        // A non-empty address takes priority, so the IDs are ignored whenever ipAddr is set.
        if ((ipAddr == null) || (ipAddr.length() == 0)) {
            // Zone and site must both be positive; subSiteId is passed on unchecked, so zero is
            // accepted.
            if ((zoneId <= 0) || (siteId <= 0)) {
                SwdlLogger.error(FILE, "ErrorsReader not initialized.");
                return; // Can't work with it!
            } else {
                getErrors(zoneId, siteId, subSiteId);
            }
        } else {
            getErrors(ipAddr, devType);
        }
        try {
            // Runs after all rows were added, so the window status reflects the whole read; a
            // failure here is only logged.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    caller.refreshWndStatus();
                }
            });

        } catch (Exception e) {
            SwdlLogger.error(FILE, "Problem occured during refreshWndStatus call back: " + e.getMessage());
        }

    }

    /**
     * Method getErrors
     * getErrors for IP address
     * @param ipAddr
     * @param devType
     */
    private void getErrors(String ipAddr, int devType) {
        // Final because the anonymous Runnable below captures it; a new vector is built for each
        // device, so rows handed to the window are not shared.
        final Vector rowData = new Vector();
        String devTypeDisplayName = "";
        String errorCodeValueFull = "";
        String errorCodeValue = "";
        final DeviceType type = DeviceType.instance(devType);
        if (type != null) {
            devTypeDisplayName = type.getDisplayName();
        } else {
            // An unknown type still gets a row, labelled "Unknown device".
            devTypeDisplayName = "Unknown device";
            SwdlLogger.error(FILE, "Problems occured while trying to obtain Device Name for device with IP: " + ipAddr);
        }
        SwdlLogger.info(FILE, "Getting error code value from device with IP: " + ipAddr + " of device type: " + devTypeDisplayName);
        // Devices without error code support skip SNMP and get "N/A" with an explanatory text,
        // without setting the window's error flag.
        if (IPDevice.supportErrorCodes(ipAddr)) {
    		// Both objects are read in one request; pResults[0] is cast to an Integer error code
    		// and pResults[1] is taken as the accompanying data.
    		Object[] pInObject = {".1.3.6.1.4.1.161.3.5.6.14.0",
                                  ".1.3.6.1.4.1.161.3.5.6.15.0"};
            
            Object[] pResults = new Object[pInObject.length];

            String errorDataValue = null;

            int status = PnmSnmp.snmpGet(ipAddr, pInObject, pResults);
            if (status == PnmSnmp.SUCCESS) {
                int errorCode = ((Integer)pResults[0]).intValue();
                // An empty second result leaves errorDataValue null, and buildCause receives that
                // null.
                if (pResults[1].toString().length() != 0) {
                    errorDataValue = pResults[1].toString();
                    try {
                        // If conversion fails, errorDataValue keeps the raw agent string, so the
                        // row still shows the data.
                        errorDataValue = Swdl.oct2Dis(errorDataValue);
                    } catch (NumberFormatException e) {
                        SwdlLogger.warn(FILE, "Agent sent a text string already " + errorDataValue
                                        + "\n" + e.getMessage());
                    } catch (Exception e) {
                        SwdlLogger.warn(FILE, "Agent sent a string that cannot be converted. String is "
                                        + errorDataValue + "\n" + e.getMessage());
                    }
                }
				errorCodeValueFull = SwdlErrorCodes.buildCause(errorCode, errorDataValue);
                // The short column shows the code in hexadecimal, e.g. 255 becomes "ff", while the
                // log line prints it in decimal.
                errorCodeValue = Integer.toHexString(errorCode);
                SwdlLogger.info(FILE,"Error code for device with IP: " + ipAddr 
                                 + " of device type: " + devType + " was successfully fetched. "
                                 + "Error code: " + errorCode + ". Error message: " 
                                 + errorDataValue);
            } else {
                // Any status other than SUCCESS sets the window's error flag.
                errorCodeValue = "N/A";
                errorCodeValueFull = "Problems occured when getting error codes!";
                SwdlLogger.warn(FILE, "Some problems occured while trying to fetch error code for device with IP: "
                                + ipAddr + " of device type: " + devType);
                caller.setErrorFlag(true);
            }
        } else {
            errorCodeValueFull = "Device doesn't support error codes!";
            errorCodeValue = "N/A";
            SwdlLogger.info(FILE, "Device with IP: " + ipAddr + " and device type: " + devType
                            + " does not support error codes!");
        }

        // Adding sections of row to the vector
        rowData.add(ipAddr);
        rowData.add(devTypeDisplayName);
        rowData.add(errorCodeValue);
        rowData.add(errorCodeValueFull);

        // Blocks until the event thread has added the row, so rows reach the model in the order
        // they were read.
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    caller.addRowToModel(rowData);
                }
            });
        } catch (Exception e) {
            SwdlLogger.error(FILE, "Problem occured during addRowToModel call back: " + e.getMessage());
        }
    }

    /**
     * Method getErrors for getting errors for whole Site
     * @param zoneId
     * @param siteId
     * @param subSiteId
     *
     */
    private void getErrors(int zoneId, int siteId, int subSiteId) {
        // The subsystem is taken directly from the site object returned by SiteStateDB.
        SubSystem subSystem = SiteStateDB.getInstance().getSite(zoneId, siteId, subSiteId).getSubSystem();
        Enumeration alllans = null;

        // A null subsystem or LAN enumeration leaves alllans null, so the loop below is skipped
        // and no rows are added, while run still refreshes the window.
        if (subSystem == null) {
            SwdlLogger.warn(FILE, "Null Subsystem in zone: " + zoneId + ", site: " + siteId
                    + ", subsite: " + subSiteId);
        } else {
            alllans = subSystem.getAllLans();
            if (alllans == null) {
                SwdlLogger.warn(FILE, "Null Lans in zone: " + zoneId + ", site: " + siteId
                              + ", subsite: " + subSiteId);
            }
        }
        SwdlLogger.info(FILE, "Getting error code values from devices in zone: " + zoneId
                      + ", site: " + siteId + ", subsite: " + subSiteId);

        Enumeration devices = null;
        while (alllans != null && alllans.hasMoreElements()) {
            Lan aLan = (Lan)alllans.nextElement();
            devices = aLan.getAllDevices();
            while (devices.hasMoreElements()) {
                Device device = (Device)devices.nextElement();
                // Every device on a LAN is cast to IPDevice; a device without an address gets a
                // logged error and no row.
                String deviceIPAddress = ((IPDevice)device).getIpAddressNoDNS();
                if (deviceIPAddress != null && deviceIPAddress.length() != 0) {
                    SwdlLogger.info(FILE, "Getting error code value from device with IP: " + deviceIPAddress
                                  + " of device type: " + device.getDevType());
                    // Reuses the single-device reader, so each device costs one SNMP request and
                    // one call into the window.
                    getErrors(deviceIPAddress, device.getDevType());
                } else {
                    SwdlLogger.error(FILE, "Could not obtain IP address of the device. Device type: "
                                   + device.getDevType());
                }
            } // All devices on the lan
            // The table is sorted once per LAN, after that LAN's rows, so it stays ordered while
            // later LANs are still being read.
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        caller.sortTable();
                    }
                });
            } catch (Exception e) {
                SwdlLogger.error(FILE, "Problem occured during sortTable call back: " + e.getMessage());
            }
        } // All lans on the subsys
    }

    /*
     * Implemetation of PnmSnmpIF methods
     */

    @Override
    public void requestComplete(String[] saOids, String[] saInstances, int status) {
    }


    /**
     * These callbacks have empty bodies; results come from the status and pResults of the
     * synchronous snmpGet call above.
     */
    @Override
    public void requestFail(int reqID, int status) {
    }

    @Override
    public void receiveTrap(SnmpPDU pdu) {
    }
}
