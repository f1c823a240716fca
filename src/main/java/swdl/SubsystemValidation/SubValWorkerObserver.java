/*
 * A thread that takes validation requests from its worker and turns each device's reported
 * attributes into a status row. run loops until stopObserver sets the end flag. When getRequest
 * returns null it waits on its own monitor for up to TIMEOUT; otherwise it calls getVersion.
 * getVersion looks up the device by request id, fills only the columns the worker lists, and sends
 * the status back through updateWorker.
 */
package swdl.SubsystemValidation;

import java.util.concurrent.atomic.AtomicInteger;

import pnm.srvmgr.TransferService;

import swdl.SystemComponents.DeviceException;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.IPDevice;
import swdl.TreeTableGUI.ValidateRules;
import swdl.Util.OIDStorage;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

public class SubValWorkerObserver extends Thread {
    private static final String FILE = "SubValWorkerObserver.java";
    /**
     * 1 * 60 * 1000 + 30 * 1000 = 90,000 ms, so an idle observer polls the worker again at least
     * every 90 seconds.
     */
    private final static int TIMEOUT = 1 * 60 * 1000 + 30 * 1000;
    private boolean endThread = false;
    private SubsystemValidationWorker worker;
    private String observerID = "";
    /**
     * Counter shared by all observers; the first observer created for worker 3 gets the id
     * "<3-1>", and the next observer gets a count of 2 whatever its worker id.
     */
    private static AtomicInteger _idS = new AtomicInteger(0);

    public SubValWorkerObserver(SubsystemValidationWorker p_worker, int worker_id) {
        super();
        observerID = "<" + worker_id + "-" + _idS.incrementAndGet() + ">";

        worker = p_worker;

        SwdlLogger.debug(FILE, "Observer with ID: " + observerID + " has been created.");
    }

    @Override
    public void run() {
        SubsystemValidationRequest request = null;

        SwdlLogger.debug(FILE, "Start Observer: " + observerID);

        while (!endThread) {
            request = worker.getRequest(observerID);
            if (request == null) {
                synchronized (this) {
                    try {
                        // A notify on this observer ends the wait early; either way the loop
                        // rechecks endThread and polls the worker again.
                        this.wait(TIMEOUT);
                    } catch (InterruptedException e) {
                        SwdlLogger.error(FILE, "run - Exception: " + e);
                    }
                }
            } else {
                getVersion(request.attrName, request.attrValue, request.requestId);
                request = null;
            }
        } // while (!endThread)

        SwdlLogger.debug(FILE, "Stop Observer: " + observerID);
    }

    public void stopObserver() {
        // run only sees the flag at the top of its loop, so an observer already waiting may take
        // up to TIMEOUT to stop.
        endThread = true;
    }

    public void getVersion(String[] attrNames, String[] attrValues, int id) {
        SwdlLogger.info(FILE, "Observer " + observerID + " - getVersion: " + id);
        // Get device object associated with this ID
        DeviceToContact device = worker.getDeviceToContact(id);

        // Verify device ( just in case )
        if (device != null) {
            SubsystemValidationStatus status = new SubsystemValidationStatus(device.retrieveID());
            status.put("IP Address", device.retrieveIP());

            // Was contact successfull
            if (worker.getColNames().contains("Communication Status")) {
                String ret_val = " - Wrong Application Type"; // default value

                DeviceType deviceType = device.retrieveDeviceType();
                String sourceDeviceType = deviceType.getOid();
                // attrValues[0] is compared with the device type's OID and attrValues[1] is parsed
                // as the VLAN, so both entries must be present when those columns are shown.
                String reportedDevice = attrValues[0];
                if (OIDStorage.compareOIDs(sourceDeviceType, reportedDevice, 10)) {
                    ret_val = "Contacted";
                } else {
                    // When the OIDs differ, an ISC device is still reported as contacted if its
                    // reported value matches the fixed OID below; any other mismatch keeps "Wrong
                    // Application Type".
                    if (deviceType.getDeviceType() == DeviceType.ISC) {
                        if (OIDStorage.compareOIDs(".1.3.6.1.4.1.161.3.4.20", reportedDevice, 10)) {
                            ret_val = "Contacted";

                        }
                    } // if (deviceType.getDeviceType() == DeviceType.ISC)
                    else {
                        ret_val = " - Wrong Application Type";
                    } // else
                } // else

                status.put("Communication Status", ret_val);
            }

            // get the VLAN number
            if (worker.getColNames().contains("VLAN")) {
                // parse out the VLAN
                Integer int_vlan = new Integer(attrValues[1]);
                // mark as failed if a not expected value is found
                if ((int_vlan.intValue() < 1) || (int_vlan.intValue() > 2)) {
                    // Only VLAN 1 or 2 passes; for example 0 or 3 is replaced by
                    // ValidateRules.VLAN_FAIL.
                    int_vlan = ValidateRules.VLAN_FAIL;
                } // if

                status.put("VLAN", int_vlan);
            } // if

            // re-collect version information if needed
            if (worker.getColNames().contains("Running Version")
                    || worker.getColNames().contains("Bank 1 Software")
                    || worker.getColNames().contains("Bank 2 Software")) {
                try {
                    IPDevice.requestSiteVersionInfo(device.retrieveIP(), device.retrieveDeviceType(), status);
                } catch (DeviceException e) {
                    // A failed version request fills all three version columns with "Connection
                    // Problem", so the row still gets a value in each of them.
                    status.put("Running Version", "Connection Problem");
                    status.put("Bank 1 Software", "Connection Problem");
                    status.put("Bank 2 Software", "Connection Problem");
                    SwdlLogger.warn(FILE, "Exception during requestSiteVersionInfo: " + e.getMessage());
                } // catch
            } // if (worker.getColNames.contains("Run..."....))

            // Determine transfer protocol type.
            if (worker.getColNames().contains("Transfer Mode")) {
                TransferService.TransferMode transferProtocol = IPDevice.getTransferProtocol(device.retrieveIP());
                status.put("Transfer Mode", SwdlConstants.transferTypeToGuiName.get(transferProtocol));
                // check if there are more transfer modes available (secure mode
                // for example)
                if (TransferService.TransferMode.CLEAR == transferProtocol
                        && IPDevice.supportSecureTransmission(device.retrieveIP())) {
                    // A device using clear transfer that also supports secure transmission gets
                    // "*" added to its mode name.
                    status.put("Transfer Mode",
                            SwdlConstants.transferTypeToGuiName.get(transferProtocol) + "*");
                }
            }

            // send updated status
            worker.updateWorker(status, id);
        }

        // If the device object can not be found, log an error but go on
        else {
            // No status is sent for an unknown id, so that device's row gets no update from this
            // request.
            SwdlLogger.error(FILE, "Observer " + observerID + " - getVersion: no such device id: " + id);
        }
    }

}
