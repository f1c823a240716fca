/*
 * Transfers the context's software components to the single proxy device, one at a time and
 * asynchronously. execute starts the transfer of the component at _idxOfCurrentTransfer, using a
 * Task whose listener is this state. progressUpdate receives each result, counts it as a success
 * or failure, and updates GUI progress. It then either runs the context again without changing
 * state, which starts the next component through execute, or ends the step as success, failure or
 * cancel. doNextStep reads back the status stored for this state and moves to
 * TransferSuccessState, TransferFailState or TransferCancelState. The counters live on the
 * instance, so the same object must stay current across these re-entries.
 */
package swdl.SystemComponents.StateMachine.Transfer;

import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.NonSyncState;
import swdl.SystemComponents.Task;
import swdl.SystemComponents.TaskListnerIF;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

public class DeviceTransferState extends NonSyncState implements TaskListnerIF, SwdlConstants
{
    private final String FILE = getClass().getSimpleName() + ".java";

    private TransferStateContext _ctx;

    /**
     * The component currently in flight. progressUpdate uses it for logging and for the device
     * type, so it must be set before a task reports back.
     */
    private SWComponent _selectedSWComponent = null;
    private String auditString = "";
    private String auditStringPreffix = "";

    private int _numberOfFailedTransfers = 0;
    private int _numberOfSuccessTransfers = 0;
    /**
     * Index into the context's component list for the next transfer. It advances when a result
     * arrives, not when a transfer starts.
     */
    private int _idxOfCurrentTransfer = 0;
    /**
     * Expected number of transfers, taken from the site state manager's count for the LAN rather
     * than from the list size. Completion is judged against this value.
     */
    private int _numberOfAllTransfers = 0;

    public DeviceTransferState(final int operationId)
    {
        super(operationId);
    }

    /*
     * (non-Javadoc)
     *
     * @see swdl.SystemComponents.StateMachine.SyncState#execute(swdl.SystemComponents.StateMachine.IStateContext )
     */
    @Override
    public void execute(IStateContext ctx)
    {
        SwdlLogger.debug(FILE, "KPI:||" + "DeviceTransferState." + "|||");
        _ctx = (TransferStateContext) ctx;
        // This is read again on every execute, including the re-entries for later components.
        _numberOfAllTransfers = this.siteStateMgr.getNumberOfAllLanTransfers(_ctx.getLanId());

        this.auditStringPreffix = "[" + _ctx.getLan().getInstanceId() + "][" + _ctx.getLan().getLanAlias() + "] ";

        this.auditString = this.auditStringPreffix + "begin execute DeviceTransferState";
        SwdlLogger.info(FILE, this.auditString);

        // The proxy was stored in the context earlier by FindTransferProxyState through setProxy.
        Device proxy = _ctx.getProxy(); // There is only one device to connect to - proxy
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId());

        // Cancellation is checked before each component, so a cancel takes effect between
        // transfers. A missing proxy is also reported as CANCELED.
        if (null != proxy && !multiSiteAdapter.isOperationCancelled())
        {
            /* Get software component to transfer to device */
            _selectedSWComponent = _ctx.getSWComponents().get(_idxOfCurrentTransfer);

            if (null != _selectedSWComponent && null != _selectedSWComponent.getDeviceType())
            {
                /* Save selected sw component to context */
                _ctx.setCurrentSWComponent(_selectedSWComponent);

                this.auditString = this.auditStringPreffix + "transferring to proxy device " + proxy.getDevAlias() + ", software "
                                + _selectedSWComponent.getNmaVersionString() + ", instance id " + proxy.getInstanceId() + ", version index "
                                + String.valueOf(proxy.getVerIndex());
                SwdlLogger.info(FILE, this.auditString);

                // The task carries the LAN instance id, the proxy alias and the context, and
                // reports back through its listeners.
                Task transferTask = new Task(1, _ctx.getLan().getInstanceId(), proxy.getDevAlias(), _ctx);

                transferTask.setDeviceType(_selectedSWComponent.getDeviceType().getDeviceType());
                // Registering this state as the listener is what routes the transfer result to
                // progressUpdate.
                transferTask.addListner(this);

                // The outcome does not come from this call's return but arrives later through
                // progressUpdate.
                proxy.doTransfer(_selectedSWComponent, transferTask, _ctx.getOperationId(), _ctx.getSftpUserName(), _ctx.getsftpPassword());
            }
            else
            {
                // An unusable component fails the whole step at once; later components are not
                // tried.
                this.auditString = this.auditStringPreffix + "DeviceTransferState, Incorrect selected software component";
                SwdlLogger.error(FILE, this.auditString);

                /* Go to failure state */
                super.stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
            }
        }
        else
        {
            // Both a null proxy and a cancelled operation end the step as CANCELED at 100 percent.
            super.stepFinished(new OperationStatus(OperationStatus.State.CANCELED, 100));
        }
    }

    /*****************************************************************************
     * Operation's implementation *
     *****************************************************************************/
    /**
     * @param task
     *            , taskProgress.
     */
    @Override
    public void progressUpdate(Task task)
    {
        // Runs once per finished transfer task. The index is increased first, so the next execute
        // picks the following component whatever the outcome was.
        int lanId = _ctx.getLanId();

        ++_idxOfCurrentTransfer;

        // Only COMPLETED_FAILURE counts as a failure; any other reported state is counted as a
        // success.
        if (OperationStatus.State.COMPLETED_FAILURE == task.getState().getState())
        {
            this.auditString = this.auditStringPreffix + "failed to transfer " + _selectedSWComponent.getNmaVersionString();
            SwdlLogger.error(FILE, this.auditString);

            ++_numberOfFailedTransfers;
        }
        else
        {
            ++_numberOfSuccessTransfers;
        }

        task.setDeviceType(_selectedSWComponent.getDeviceType().getDeviceType());
        // The site manager updates its operation counts and returns the progress percentage, which
        // is then passed to the GUI.
        Float percent = siteStateMgr.updateNumberOfOperations(lanId, task, _selectedSWComponent);
        siteStateMgr.updateGUI(task, percent);

        // Cancellation is checked after counting, so the transfer that just finished is still
        // recorded.
        if (MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId()).isOperationCancelled())
        {
            super.stepFinished(new OperationStatus(OperationStatus.State.CANCELED, 100));
        }
        else
        {
            // For example, with 3 expected transfers, 2 successes and 1 failure reach 3 and end as
            // failure. If the sum ever exceeds the expected count, the final branch also ends as
            // failure.
            if (_numberOfAllTransfers == _numberOfSuccessTransfers + _numberOfFailedTransfers)
            {
                /* If all software components are successfully transferred */
                if (0 == _numberOfFailedTransfers)
                {
                    this.auditString = this.auditStringPreffix + "all software components transferred successfuly";
                    SwdlLogger.info(FILE, this.auditString);

                    /* Go to next state - transfer success state */
                    this.auditString = this.auditStringPreffix + "end execute DeviceTransferState. Execute TransferSuccessState";
                    SwdlLogger.info(FILE, this.auditString);

                    super.stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS));
                }
                else
                {
                    this.auditString = this.auditStringPreffix + _numberOfFailedTransfers + " of " + _numberOfAllTransfers
                                    + " software components failed! Execute TransferFailState";
                    SwdlLogger.error(FILE, this.auditString);

                    /* Go to transfer fail state */
                    super.stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
                }
            }
            else if ((_numberOfSuccessTransfers + _numberOfFailedTransfers) < _numberOfAllTransfers)
            {
                // Fewer results than expected so far, so the context is run again to start the
                // next component.
                this.auditString = this.auditStringPreffix + "transfer next software component";
                SwdlLogger.info(FILE, this.auditString);

                /* Go to next software component */
                _ctx.execute();
            }
            else
            {
                /* Check validness of execution */
                super.stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
            }
        }
    }

    /**
     * @param task
     *            , percentage Update.
     */
    @Override
    public void percentUpdate(Task task)
    {
        /**
         * Not implemented
         */
    }

    /*
     * (non-Javadoc)
     *
     * @see swdl.SystemComponents.StateMachine.SyncState#doNextStep()
     */
    @Override
    public void doNextStep()
    {
        // Maps the status stored under this state's key to the follow-up state. Anything other
        // than failure or cancel, success included, leads to TransferSuccessState.
        if (OperationStatus.State.COMPLETED_FAILURE == siteStateMgr.getOperationStatus(getStateKey()).getState())
        {
            this.auditString = this.auditStringPreffix + "end execute DeviceTransferState. Transfer Proxy failed. Execute TransferFailState";
            SwdlLogger.error(FILE, this.auditString);

            _ctx.setState(new TransferFailState(_ctx.getOperationId()));
        }
        else if (OperationStatus.State.CANCELED == siteStateMgr.getOperationStatus(getStateKey()).getState())
        {
            this.auditString = this.auditStringPreffix + "end execute DeviceTransferState. CANCELED";
            SwdlLogger.info(FILE, this.auditString);

            _ctx.setState(new TransferCancelState(_ctx.getOperationId()));
        }
        else
        {
            this.auditString = this.auditStringPreffix + "end execute DeviceTransferState. Execute TransferSuccessState";
            SwdlLogger.info(FILE, this.auditString);

            _ctx.setState(new TransferSuccessState(_ctx.getOperationId()));
        }

        // Runs whichever follow-up state was just set.
        _ctx.execute();
    }

    public TransferStateContext getContext()
    {
        return _ctx;
    }

    /**
     * Replaces the context used by the transfer callbacks and by doNextStep.
     */
    public void setContext(TransferStateContext ctx)
    {
        _ctx = ctx;
    }
}
