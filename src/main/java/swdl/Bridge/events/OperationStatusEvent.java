package swdl.Bridge.events;

import pnm.srvmgr.ServerManager;
import pnm.util.PnmEvent;

import swdl.Bridge.DownloadInfo;
import swdl.Bridge.StatusInfo;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLProgressLogEvent;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.ProgressLogs.OperationStep;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.SwdlHeartBeatFactory;
import swdl.Util.SwdlLogger;

/**
 * Defines Operation event class
 */
public class OperationStatusEvent extends PnmEvent {
    // The name of the class file that is doing the logging
    private static final String FILE = "OperationStatusEvent";

    // SWDL operation has started event name
    public static final String c_eventName = "OperationStatusEvent";

    // Operation parameters
    protected int m_operationId;
    protected int m_operationStatus;

    // SWDL operation status
    public static final int OPERATION_STARTED = 1;
    /**
     * handleEvent acts only on OPERATION_STARTED, OPERATION_INSTALL_STARTED and
     * OPERATION_COMPLETED. The other statuses reach the default branch and do nothing.
     */
    public static final int OPERATION_INSTALL_STARTED = 2;
    public static final int OPERATION_TRANSFER_PARTIAL_SUCCESS = 3;
    public static final int OPERATION_COMPLETED = 4;
    public static final int OPERATION_CANCEL_COMPLETED = 5;
    public static final int OPERATION_CANCEL_FAILED = 6; 
    
    /**
     * Default empty constructor.
     */
    public OperationStatusEvent() {
        super();
    }

    /**
     * OperationStatusEvent class Constructor.
     * 
     * @param operationId Operation identificator
     * @param status Operation status
     */
    public OperationStatusEvent(final int operationId, final int status) {
        // The attribute array is empty. Unlike the button events, the operation id and status
        // travel in fields.
        super(c_eventName, new Object[0]);
        m_operationId = operationId;
        m_operationStatus = status;
    }

    /**
     * Gets Operation identificator.
     * 
     * @return Operation identificator
     */
    public int getOperationId() {
        return m_operationId;
    }

    /**
     * Gets Operation status.
     * 
     * @return Operation status
     */
    public int getOperationStatus() {
        return m_operationStatus;
    }

    /**
     * Handles Operation status change.
     */
    public void handleEvent() {
        int operationId = getOperationId();
        int operationStatus = getOperationStatus();

        SWDLProgressLogEvent discriminatorEvent = null;
        DownloadInfo downloadInfo = null;

        SwdlLogger.info(FILE, "Handling Operation Status Change for Operation " + operationId + " with status of "
                + operationStatus);

        downloadInfo = new DownloadInfo();

        // Getting the adapter
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);

        // Get this operation's downloadInfo
        downloadInfo = multiSiteAdapter.getDownloadInfo();

        switch (operationStatus) {
            case OPERATION_STARTED:
                // Write the operation start to Progress Logger
                discriminatorEvent = new SWDLProgressLogEvent(OperationStep.TRANSFER_STARTED, "Current Time", m_operationId);
                DiscriminatorCtrl.instance().addEvent(discriminatorEvent);
                break;
            case OPERATION_INSTALL_STARTED: {
                // Write the operation start to Progress Logger
                discriminatorEvent = new SWDLProgressLogEvent(OperationStep.INSTALL_STARTED, "Current Time", m_operationId);
                DiscriminatorCtrl.instance().addEvent(discriminatorEvent);

                SiteStateDB stateDB = SiteStateDB.getInstance();
                boolean isSiteActiveInstall = false;

                // Lock the state DB, so it does not change in the middle of search
                stateDB.lock.lock();

                // The state DB lock is held only for the active-transfer query, and finally
                // releases it even if the query throws.
                try {
                    isSiteActiveInstall = stateDB.areActiveTransfers(downloadInfo.getTransferMode());
                } finally {
                    stateDB.lock.unlock();
                }

                // Stop the transfer service when no transfers are active
                if (false == isSiteActiveInstall) {
                    // The transfer service for this mode is stopped only when the state DB reports
                    // no active transfers in it. Other operations still using that mode keep their
                    // service.
                    SwdlLogger.info(FILE, "handleOperationStatus(): Stopping transfer service, " + "transfer mode: "
                            + downloadInfo.getTransferMode());

                    ServerManager.getInstance().stopServer(downloadInfo.getTransferMode());
                }
                break;
            }
            // Completion runs in this order: finish the adapter's operations, stop heartbeats,
            // check active transfers, clear session flags, then queue the progress-log events.
            case OPERATION_COMPLETED: {
                // Finish the operation
                multiSiteAdapter.finishOperations();

                // Stopping the HeartBeat monitoring
                SwdlHeartBeatFactory.stopAllHeartBeats(operationId);

                SiteStateDB stateDB = SiteStateDB.getInstance();
                boolean isSiteActiveInstall = false;

                // Lock the state DB, so it does not change in the middle of search
                stateDB.lock.lock();

                try {
                    // The lock is again held only for the query and released in finally.
                    isSiteActiveInstall = stateDB.areActiveTransfers(downloadInfo.getTransferMode());
                } finally {
                    stateDB.lock.unlock();
                }

                // Stop the transfer service when no transfers are active
                if (false == isSiteActiveInstall) {
                    SwdlLogger.info(FILE, "handleOperationStatus(): Stopping transfer service, " + "transfer mode: "
                            + downloadInfo.getTransferMode());
            
                    ServerManager.getInstance().stopServer(downloadInfo.getTransferMode());
                }

                // In SS_SWDLSITE and CONSOLE subsystem types the session flags are left untouched.
                // Otherwise the site is found by its zone, site and subsite ids.
                if (multiSiteAdapter.getSubSystemType().equals(SubSystemType.SS_SWDLSITE)
                        || multiSiteAdapter.getSubSystemType().equals(SubSystemType.CONSOLE)) {
                    // Single or console mode: the in session flags are not cleared
                    SwdlLogger.debug(FILE, "Skipping the clear session flags in single/console mode");
                } else {
                    int zoneId = multiSiteAdapter.getSiteMode().getZoneId();
                    int siteId = multiSiteAdapter.getSiteMode().getSiteId();
                    int subsiteId = multiSiteAdapter.getSiteMode().getSubsiteId();

                    // Get Site from the Site State DB
                    Site site = SiteStateDB.getInstance().getSite(zoneId, siteId, subsiteId);

                    // A missing site or a missing subsystem skips the reset without logging.
                    if (null != site) {
                        // Get site's subsystem
                        SubSystem aSubSystem = site.getSubSystem();

                        if (null != aSubSystem) {
                            SwdlLogger.info(FILE, "Resetting the init flags");
                            // The init flags are reset before the in-session flag is cleared.
                            aSubSystem.resetinitflag();

                            // Reset the 'in session' flag.
                            SwdlLogger.info(FILE, "Clearing the in session flags");
                            StatusInfo statusInfo = aSubSystem.clearSession();
                            SwdlLogger.info(FILE, "In session clear completed: Status - "
                                    + statusInfo.getStatusString(statusInfo.getStatus()));
                        }
                    }
                }

                // Write the operation to Progress Logger
                discriminatorEvent = new SWDLProgressLogEvent(OperationStep.OPERATION_COMPLETED, "Current Time",
                        operationId);
                // The completion step is queued ahead of the log-file write request.
                DiscriminatorCtrl.instance().addEvent(discriminatorEvent);

                // Write the progress to log file
                discriminatorEvent = new SWDLProgressLogEvent(null, "Write Progress to Log File", operationId);
                DiscriminatorCtrl.instance().addEvent(discriminatorEvent);
                break;
            }
            // PARTIAL_SUCCESS, CANCEL_COMPLETED, CANCEL_FAILED and any unknown value are ignored.
            default:
                break;
        }
    }
}
