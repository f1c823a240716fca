package swdl.SystemComponents;

import pnm.util.PnmEvent;
import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.CreateOperationStatus;
import swdl.RSBuilder.RSBuilderCallbackIF;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.Util.SwdlLogger;

/**
 * The SWDLDIAG implementation of RSBuilderCallbackIF buildRequestComplete methods. This class gets
 * called when a subsystem build request has been completed and reports failures to the site state
 * manager of the operation.
 * 
 * @see RSBuilderCallbackIF
 */

public abstract class BuildSystem implements RSBuilderCallbackIF
{

    private final String FILE = this.getClass().getSimpleName();

    private Integer      _operationId;

    /**
     * constructor
     */
    public BuildSystem(Integer operationId)
    {
        _operationId = operationId;
    }

    /**
     * getOperationId, return the operation id of callback
     * 
     * @return Integer
     */
    Integer getOperationId()
    {
        return _operationId;
    }

    /**
     * Starts the build for this operation; the meaning of the returned status is up to each
     * subclass.
     */
    public abstract int initSystem();

    /**
     * buildRequestComplete, handles the result of a subsystem build request.
     * 
     * @param requestId - the unique identifier assigned to the request by the RSBuilder at the time
     *            the build request was made.
     * @param status RSBuilder return status code.
     */
    @Override
    public void buildRequestComplete(int requestId, int status)
    {
        SwdlLogger.info(FILE, "Inside buildRequestComplete");
        // A status of -4 sends error code 15, and -3 or -1 send error code 11, as events to this
        // operation's site state manager. A status of 0 only logs. Any other value, including a
        // pending status, only logs a warning.
        switch (status) {
            case -4:
                PnmEvent pnmEvent2 = createErrorEvent(_operationId, 15);
                PnmEventDistributor.generateEvent(pnmEvent2, SiteStateMgrFactory.getSiteStateMgr(_operationId));
                break;

            case -3:
            case -1:
                PnmEvent errorEvent1 = createErrorEvent(_operationId, 11);
                PnmEventDistributor.generateEvent(errorEvent1, SiteStateMgrFactory.getSiteStateMgr(_operationId));
                break;

            case 0:
                SwdlLogger.info(FILE, "Successful subsystem build for requestId = " + requestId + " and opId "
                        + _operationId);
                break;

            default:
                SwdlLogger.warn(FILE, "Pending or unknown request message from RSBuilder");
                break;
        }
    }

    /**
     * Delegates to the two-argument version; the context is ignored.
     */
    @Override
    public void buildRequestComplete(int requestId, int status, Object context)
    {
        buildRequestComplete(requestId, status);
    }

    /**
     * @param opid operation id the error belongs to
     * @param errorCode error code to report
     * @return a CreateOperationStatus event describing the error
     */
    private PnmEvent createErrorEvent(int opid, int errorCode)
    {
        SwdlLogger.error(FILE, "Error creating operation :" + opid + " and Error Code :" + errorCode);
        // Payload order is operation id, a fixed 0, then the error code.
        Object[] infos = { new Integer(opid), new Integer(0), new Integer(errorCode) };
        return new CreateOperationStatus("CreateOperationStatus", infos);
    }

}
