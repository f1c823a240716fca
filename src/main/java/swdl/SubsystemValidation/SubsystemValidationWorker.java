package swdl.SubsystemValidation;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import com.adventnet.snmp.snmp2.SnmpPDU;

import pnm.util.PnmSnmp;
import pnm.util.PnmSnmpIF;

import swdl.TreeTableGUI.ValidateRulesIF;
import swdl.Util.SwdlLogger;

/**
 * Contacts the devices of one device collection (a LAN) for the subsystem validation: sends each
 * device an asynchronous GET of its sysObjectID and its actual VLAN. An answer is queued as a
 * SubsystemValidationRequest for the worker's observers (SubValWorkerObserver), which read the
 * rest of the device's status and hand it back through updateWorker(); a device that does not
 * answer is reported as failed at once. Each status goes to the manager, and when every device
 * is reported the worker tells the manager it is complete.
 */
public class SubsystemValidationWorker implements PnmSnmpIF
{
    private static final String FILE = "SubsystemValidationWorker.java";

    /** sysObjectID, compared with the OID of the expected device type */
    private static final String SYS_OBJECT_ID = ".1.3.6.1.2.1.1.2.0";

    /** nmaSwdlVlanActual */
    private static final String VLAN_ACTUAL = ".1.3.6.1.4.1.161.3.5.6.4.0";

    /** SNMP GET request PDU type */
    private static final byte GET_REQUEST = (byte) 0xA0;

    private static int c_workerCount = 0;

    private final String m_id;
    private final DeviceCollection m_collection;
    private final Vector<String> m_colNames = new Vector<String>();
    private final SubsystemManagerCallbackIF m_manager;

    /** devices asked, by request id, until they are reported */
    private final Hashtable<Integer, DeviceToContact> m_pending = new Hashtable<Integer, DeviceToContact>();

    /** devices reported, by request id */
    private final Hashtable<Integer, DeviceToContact> m_reported = new Hashtable<Integer, DeviceToContact>();

    /** answers waiting for an observer */
    private final LinkedList<SubsystemValidationRequest> m_requests = new LinkedList<SubsystemValidationRequest>();

    /** SNMP statuses of failures that came before their device was filed, by request id */
    private final Hashtable<Integer, Integer> m_earlyFails = new Hashtable<Integer, Integer>();

    private final Vector<SubValWorkerObserver> m_observers = new Vector<SubValWorkerObserver>();

    /** every device is filed */
    private boolean m_sent = false;

    private boolean m_complete = false;

    /**
     * The enumeration is used up here. The worker keeps its own copy of the column names.
     */
    private SubsystemValidationWorker(String id, DeviceCollection collection, Enumeration<String> colNames,
                                      SubsystemManagerCallbackIF manager)
    {
        m_id = id;
        m_collection = collection;
        m_manager = manager;
        while (colNames.hasMoreElements()) {
            m_colNames.add(colNames.nextElement());
        }
    }

    /**
     * Starts a worker on a device collection: its observers, and in a thread of its own the
     * requests to the devices.
     * @param id id of the worker (the id of the collection)
     * @param collection the devices to contact
     * @param colNames the columns of the validation view
     * @param manager the receiver of the statuses
     * @return the worker, or null if it could not be started
     */
    public static SubsystemValidationWorker startWorker(String id, DeviceCollection collection,
                                                        Enumeration<String> colNames, SubsystemManagerCallbackIF manager)
    {
        if (collection == null || manager == null) {
            SwdlLogger.error(FILE, "startWorker: no device collection or manager for worker " + id);
            return null;
        }
        final SubsystemValidationWorker worker = new SubsystemValidationWorker(id, collection, colNames, manager);
        int workerNo;
        synchronized (SubsystemValidationWorker.class) {
            workerNo = ++c_workerCount;
        }
        // One observer is started per device of the collection, so each queued answer can be
        // handled in parallel.
        for (int i = 0; i < collection.getSize(); i++) {
            SubValWorkerObserver observer = new SubValWorkerObserver(worker, workerNo);
            worker.m_observers.add(observer);
            observer.start();
        }
        // Requests are sent on a thread of their own so startWorker returns at once. Answers
        // arriving early stay queued until their device is filed.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                worker.contactDevices();
            }
        }, "SubsystemValidationWorker " + id).start();
        return worker;
    }

    /**
     * Sends the request to each device of the collection and files the device under the id of
     * its request; a device whose request cannot be sent is filed under a negative id and
     * reported as failed.
     */
    private void contactDevices()
    {
        Vector<DeviceToContact> failed = new Vector<DeviceToContact>();
        int failedId = 0;
        Enumeration<DeviceToContact> devices = m_collection.retrieveDevices();
        while (devices.hasMoreElements()) {
            DeviceToContact device = devices.nextElement();
            int reqId = PnmSnmp.ASYNC_REQUEST_FAIL;
            if (device.retrieveIP() != null) {
                reqId = PnmSnmp.snmpAsyncGet(device.retrieveIP(), new Object[] { SYS_OBJECT_ID, VLAN_ACTUAL },
                        GET_REQUEST, this);
            }
            if (reqId == PnmSnmp.ASYNC_REQUEST_FAIL) {
                // Failed sends get ids -1, -2 and so on, so each failed device still has a key of
                // its own in m_pending.
                reqId = --failedId;
                failed.add(device);
            }
            Integer earlyFail;
            // Filing the device and taking any early failure under one lock keeps requestFail from
            // storing a failure after the check here.
            synchronized (this) {
                device.storeRequestID(reqId);
                m_pending.put(reqId, device);
                earlyFail = m_earlyFails.remove(reqId);
            }
            if (earlyFail != null) {
                requestFail(earlyFail, reqId);
            }
            // getRequest skips answers whose device is not filed yet. This wakes the observers to
            // look again.
            wakeObservers(); // an answer may wait for the device
        }
        synchronized (this) {
            m_sent = true;
        }
        // Failed devices stay in m_pending until reported here, so completion cannot fire before
        // they are.
        for (DeviceToContact device : failed) {
            SwdlLogger.warn(FILE, "Worker " + m_id + ": cannot send the request to " + device.retrieveIP());
            reportFailure(device, device.retrieveRequestID());
        }
        // With an empty collection nothing is pending, and the manager is told of completion here.
        checkComplete();
    }

    /**
     * @param observerId id of the observer asking
     * @return the next answer to handle (of a device filed already), or null if none is waiting
     */
    public synchronized SubsystemValidationRequest getRequest(String observerId)
    {
        for (SubsystemValidationRequest request : m_requests) {
            // An answer whose device is not filed yet stays queued for a later call.
            if (m_pending.containsKey(request.requestId)) {
                m_requests.remove(request);
                SwdlLogger.debug(FILE, "Worker " + m_id + ": request " + request.requestId + " to observer " + observerId);
                return request;
            }
        }
        return null;
    }

    /**
     * @param reqId id of the request sent to the device
     * @return the device, or null if no device was asked with that request
     */
    public synchronized DeviceToContact getDeviceToContact(int reqId)
    {
        DeviceToContact device = m_pending.get(reqId);
        return device != null ? device : m_reported.get(reqId);
    }

    /**
     * @return the columns of the validation view
     */
    public Vector<String> getColNames()
    {
        return m_colNames;
    }

    /**
     * Reports the status of a device to the manager.
     * @param status the status of the device
     * @param reqId id of the request sent to the device
     */
    public void updateWorker(SubsystemValidationStatus status, int reqId)
    {
        m_manager.updateWorkerInfo(m_id, status); // before the device leaves m_pending: complete comes after its status
        synchronized (this) {
            // Only the first status of a request moves the device to m_reported. A later one still
            // goes to the manager but changes nothing here.
            DeviceToContact device = m_pending.remove(reqId);
            if (device != null) {
                m_reported.put(reqId, device);
            }
        }
        checkComplete();
    }

    /** Tells the manager the worker is complete once every device is reported. */
    private void checkComplete()
    {
        synchronized (this) {
            // m_complete makes the manager hear WorkerComplete only once, even if several threads
            // get here.
            if (m_complete || !m_sent || !m_pending.isEmpty()) {
                return;
            }
            m_complete = true;
            for (SubValWorkerObserver observer : m_observers) {
                observer.stopObserver();
            }
        }
        // The observers are woken after being stopped, so waiting ones see the stop. This and the
        // manager call run outside the worker's lock.
        wakeObservers();
        SwdlLogger.info(FILE, "Worker " + m_id + " has reported all its devices");
        m_manager.WorkerComplete(m_id);
    }

    /** The device did not answer: every column of its status says so. */
    private void reportFailure(DeviceToContact device, int reqId)
    {
        SubsystemValidationStatus status = new SubsystemValidationStatus(device.retrieveID());
        status.put(ValidateRulesIF.COMMUNICATE_COLUMN, ValidateRulesIF.COMMUNICATE_FAIL);
        status.put(ValidateRulesIF.VLAN_COLUMN, ValidateRulesIF.VLAN_FAIL);
        status.put(ValidateRulesIF.RUNNINGVERSION_COLUMN, ValidateRulesIF.VERSION_FAIL);
        status.put(ValidateRulesIF.BANK1VERSION_COLUMN, ValidateRulesIF.VERSION_FAIL);
        status.put(ValidateRulesIF.BANK2VERSION_COLUMN, ValidateRulesIF.VERSION_FAIL);
        status.put(ValidateRulesIF.TRANSFERMODE_COLUMN, ValidateRulesIF.TRANSFERMODE_FAIL);
        // IP Address is put after the filter, so it is always in the status whatever columns are
        // shown.
        status.keySet().retainAll(m_colNames); // only the columns shown
        status.put("IP Address", device.retrieveIP() != null ? device.retrieveIP() : "");
        updateWorker(status, reqId);
    }

    /** The device answered: its answer waits for an observer. */
    @Override
    public void requestComplete(String[] oids, String[] values, int reqId)
    {
        synchronized (this) {
            m_requests.add(new SubsystemValidationRequest(oids, values, reqId));
        }
        wakeObservers();
    }

    private void wakeObservers()
    {
        for (SubValWorkerObserver observer : m_observers) {
            synchronized (observer) {
                observer.notifyAll();
            }
        }
    }

    @Override
    public void requestFail(int status, int reqId)
    {
        DeviceToContact device;
        synchronized (this) {
            device = getDeviceToContact(reqId);
            // An SNMP failure can come before contactDevices has filed its device. Until every
            // device is filed, it is kept and replayed once the device is filed.
            if (device == null && !m_sent) {
                m_earlyFails.put(reqId, status); // reported once the device is filed
                return;
            }
        }
        if (device == null) {
            SwdlLogger.error(FILE, "Worker " + m_id + ": failure " + status + " of unknown request " + reqId);
            return;
        }
        SwdlLogger.warn(FILE, "Worker " + m_id + ": no contact with " + device.retrieveIP() + ", SNMP status " + status);
        reportFailure(device, reqId);
    }

    @Override
    public void receiveTrap(SnmpPDU pdu)
    {
        // the worker registers for no trap
    }
}
