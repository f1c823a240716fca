package swdl.SubsystemValidation;

import java.util.Enumeration;
import java.util.Hashtable;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLValidateEvent;
import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

/**
 * Manage the subsystem validation check. This is a multi-threaded process where
 * a worker is started for each DeviceCollection that needs to be contacted. Each
 * of these workers will send information back to the manager to be processed.
 */

public class SubsystemValidationManager implements SubsystemManagerCallbackIF {

	/**
	 * Retrieve the display name, unique ID and devices of the subsystem
	 * represented by this SubsystemValidationInfo object
	 */
	protected SubsystemValidationInfo m_subsystemInfo;

	/** filename reference for logger object */
	protected String FILE = "SubsystemValidationManager.java";

	/** The hash table of workers actively running for this subsystem validation */
	Hashtable<String, SubsystemValidationWorker> workers = new Hashtable<String, SubsystemValidationWorker>();

	/** The enumeration of worker subsystem elements */
	private Enumeration subsystemElements;

	/**
	 * Method to do the setup for performing the subsystem validation check
	 * 
	 * @param subsystemInfo
	 *            what to perform the subsystem validation check on
	 */
	public void SubsystemCheck(SubsystemValidationInfo subsystemInfo){
		// The column names are added on every call, so checking the same info object twice lists
		// them twice.
		SwdlLogger.debug(FILE,
				"SubsystemValidationManager: In SubsystemCheck method preparing to start workers");

		// store the subsystem object so we have access to this later
		m_subsystemInfo = subsystemInfo;

		// store the column names we want displayed in the main list of devices
		m_subsystemInfo.addColName("Communication Status");
		// These names must equal the strings SubValWorkerObserver looks for with contains, or that
		// column is not filled.
		m_subsystemInfo.addColName("VLAN");
		m_subsystemInfo.addColName("Running Version");
		m_subsystemInfo.addColName("Bank 1 Software");
		m_subsystemInfo.addColName("Bank 2 Software");
		m_subsystemInfo.addColName("Transfer Mode");

		// Initialize is queued before any worker starts, so every Update event from the workers
		// comes after it.
		SWDLValidateEvent evt = new SWDLValidateEvent(subsystemInfo, "Initialize", subsystemInfo.getOperationId());
		DiscriminatorCtrl.instance().addEvent(evt);
		SwdlLogger.debug(FILE, "SubsystemValidationManager: INNITIALIZE event sent out");

		// Start up a worker for each device collection in this subsystem, the
		// maximum number is configurable by ApplParams.instance()
		subsystemElements = m_subsystemInfo.retrieveElements();
		int int_count = 0;

		// Starts min(collections, configured workers) workers, e.g. 10 collections and 4 workers
		// start 4. The rest start one by one as workers complete.
		while ((int_count < m_subsystemInfo.getSize()) && (int_count < ApplParams.instance().getNumOfWorkers())) {
			InitWorker();
			int_count++;
		} // while check

		SwdlLogger.debug(FILE, "SubsystemValidationManager: The number of running workers is " + int_count);
	} // SubsystemCheck method

	/**
	 * This method initiates a worker
	 */
	private void InitWorker(){
		if (subsystemElements.hasMoreElements()) {
			DeviceCollection collection = (DeviceCollection) subsystemElements.nextElement();
			// The ID is the key in workers; two collections with equal IDs make the second
			// overwrite the first.
			String str_ID = new String(collection.retrieveID());
			SwdlLogger.info(FILE, "SubsystemValidationManager: Worker with ID " + str_ID + " and "
					+ collection.getSize() + " devices being started.");
			SubsystemValidationWorker worker = SubsystemValidationWorker.startWorker(str_ID, collection,
					m_subsystemInfo.retrieveColNames(), this);

			// a return value of null means that the node failed or that an
			// error occurred in
			// starting
			if (worker == null) {
				SwdlLogger.warn(FILE, "SubsystemValidationManager: Worker with ID " + str_ID
						+ " could not be started, failure being returned.");
				// A failed start moves on to the next collection so the slot is not lost. Each
				// consecutive failure adds one level of recursion, and it stops when no
				// collections remain.
				InitWorker();
			} else {
				workers.put(str_ID, worker);
			}
		}
	} // private void InitWorker()
	/**
	 * Process the information passed from the workers for the validation
	 * 
	 * @param workerId
	 *            the worker ID reporting in
	 * @param thisInfo
	 *            the information associated with this worker
	 */
	public synchronized void updateWorkerInfo(String workerId, SubsystemValidationStatus thisInfo){
		// Synchronized so reports from several worker threads are queued as events one at a time.
		SwdlLogger.debug(FILE, "SubsystemValidationManager: Worker " + workerId
				+ " has reported in status for device " + thisInfo.getDeviceId());

		// Code to be used in actually updating the table
		SWDLValidateEvent evt = new SWDLValidateEvent(thisInfo, "Update", m_subsystemInfo.getOperationId());
		DiscriminatorCtrl.instance().addEvent(evt);

		SwdlLogger.info(FILE, "SubsystemValidationManager: UPDATE event sent for worker " + workerId + ", device: "
				+ thisInfo.getDeviceId());
	} // public void updateWorkerInfo(String workerId,
		// SubsystemValidationStatus thisInfo)

	/**
	 * Process a workers notification that it has contacted all the devices in
	 * its collection
	 * 
	 * @param workerId
	 *            the worker ID reporting in
	 */
	public synchronized void WorkerComplete(String workerId){
		// A known worker frees its slot and the next collection is started. An unknown ID starts
		// nothing but still reaches the completion check below.
		if (workers.containsKey(workerId)) {
			// first remove this worker from the hashtable
			workers.remove(workerId);

			// start a new worker
			InitWorker();
		} else {
			SwdlLogger.warn(FILE, "SubsystemValidationManager: ERROR, Unknown RSBuilder worker " + workerId
					+ " has reported in\n");

			SwdlLogger.warn(FILE, "SubsystemValidationManager: the workers hashtable has " + workers.size()
					+ " elements.");
			Enumeration enum1 = workers.keys();
			while (enum1.hasMoreElements()) {
				SwdlLogger.debug(FILE, "SubsystemValidationManager: Key: " + (String) (enum1.nextElement()));
			} // while (enum1.hasMoreElements())
		} // else

		// if all of the workers are done then forward this on to the GUI and
		// indicate it is complete
		if (workers.isEmpty()) {
			SwdlLogger.debug(FILE, "SubsystemValidationManager: All workers have checked in and the validation is done\n");
			SWDLValidateEvent evt = new SWDLValidateEvent(null, "Update Complete", m_subsystemInfo.getOperationId());

			// Code to be used in actually updating the table
			DiscriminatorCtrl.instance().addEvent(evt);

			SwdlLogger.info(FILE, "SubsystemValidationManager: UPDATE_COMPLETE message sent out.");
		} // if (workers.isEmpty())
		else {
			SwdlLogger.debug(FILE, "workers is not empty, contains: " + workers.size());
		}
	} //public synchronized void WorkerComplete(String workerId)
} // public class SubsystemValidationManager
