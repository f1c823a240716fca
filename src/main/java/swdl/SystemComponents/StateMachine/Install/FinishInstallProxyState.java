/*
 * Sends the finish-only step to the LAN's proxy jobs one at a time, then picks the LAN's last
 * state. execute takes the job list from the context and starts the first job. Each task callback
 * in progressUpdate counts a failure, updates the GUI, and either starts the next job or reports
 * the step with stepFinished. doNextStep reads this step's stored status, the stored status of the
 * channel batches and the cancel flag, then chooses InstallFailState or the nested
 * InstallSuccessState. _currentJob is shared by the sender and the callback, so only one job runs
 * at a time.
 */
package swdl.SystemComponents.StateMachine.Install;

import java.util.List;

import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.OperationStatusEvent;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.Gui.Summary.UpdateProgressInfoEvent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.LastState;
import swdl.SystemComponents.StateMachine.SyncState;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.Task;
import swdl.SystemComponents.TaskListnerIF;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

/**
 * Final install step of a LAN: the proxies, which InstallProxyState left in their
 * download session, run the finish step (finish-only) once the channels are
 * installed. Then the LAN ends in InstallSuccessState, or in InstallFailState when
 * the proxies or a batch of channels failed.
 */
public class FinishInstallProxyState extends SyncState implements TaskListnerIF
{
    private final String FILE = getClass().getSimpleName() + ".java";

    /** install task type (progress bar prefix "2:") */
    private static final int INSTALL_TASK = 2;

    private InstallStateContext _ctx;
    /**
     * Built by getProxyJobs from the context's proxies in the order InstallProxyState used: proxy
     * before second proxy, own software before proxied-for software.
     */
    private List<InstallStateContext.ProxyJob> _jobs;
    /**
     * Index of the job whose task is running; progressUpdate uses it to find the job of the
     * reported task.
     */
    private int _currentJob = 0;
    /**
     * Any non-zero count makes the step COMPLETED_FAILURE.
     */
    private int _numberOfFailedFinishes = 0;
    private String auditStringPreffix = "";

    public FinishInstallProxyState(int operationId)
    {
        super(operationId);
    }

    @Override
    public void execute(IStateContext context)
    {
        _ctx = (InstallStateContext) context;
        auditStringPreffix = "[" + _ctx.getLan().getInstanceId() + "][" + _ctx.getLan().getLanAlias() + "] ";
        SwdlLogger.info(FILE, auditStringPreffix + "begin execute FinishInstallProxyState");

        _jobs = _ctx.getProxyJobs();
        // With no proxy job no proxy waits for a finish, so the step succeeds at 100 without
        // starting a task.
        if (_jobs.isEmpty())
        {
            stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS, 100));
            return;
        }
        finishNext();
    }

    private void finishNext()
    {
        InstallStateContext.ProxyJob job = _jobs.get(_currentJob);
        SwdlLogger.info(FILE, auditStringPreffix + "finish " + job.component.getNmaVersionString() + " on proxy " + job.device.getDevAlias());
        // The task id is the LAN id when the subsystem type is SS_SWDLSITE or CONSOLE; otherwise
        // it is the LAN id, a dot and the proxy's device id.
        Task task = new Task(INSTALL_TASK, _ctx.getProxyTaskInstanceId(job.device), job.device.getDevAlias(), _ctx);
        task.addListner(this);
        job.device.doFinishOnly(task, _ctx.getOperationId(), job.component);
    }

    @Override
    public void progressUpdate(Task task)
    {
        InstallStateContext.ProxyJob job = _jobs.get(_currentJob);
        // Any end state other than COMPLETED_SUCCESS counts as a failed finish, CANCELED included.
        if (OperationStatus.State.COMPLETED_SUCCESS != task.getState().getState())
        {
            SwdlLogger.error(FILE, auditStringPreffix + "finish failed on proxy " + job.device.getDevAlias());
            ++_numberOfFailedFinishes;
        }
        // The shown device type comes from the job's software, so a proxied-for job appears under
        // the proxied type, not the proxy's own.
        task.setDeviceType(job.component.getDeviceType().getDeviceType());
        siteStateMgr.updateGUI(task, new Float(100));

        /* every proxy left in its session is finished, even after a failure */
        if (++_currentJob < _jobs.size())
        {
            finishNext();
        }
        else
        {
            // Example: two jobs where the first fails and the second succeeds. Both run, the
            // counter ends at 1 and the step reports COMPLETED_FAILURE.
            stepFinished(new OperationStatus(0 == _numberOfFailedFinishes ? OperationStatus.State.COMPLETED_SUCCESS
                            : OperationStatus.State.COMPLETED_FAILURE, 100));
        }
    }

    @Override
    public void percentUpdate(Task task)
    {
        /* the progress of the finish is shown by the task */
    }

    @Override
    public void doNextStep()
    {
        // The LAN fails when this step failed or the channel batches failed. The batches report
        // through their parent's key, which is read here under PrepareInstallChannelsState's
        // simple name.
        boolean failed = OperationStatus.State.COMPLETED_FAILURE == siteStateMgr.getOperationStatus(getStateKey()).getState()
                        || OperationStatus.State.COMPLETED_FAILURE == siteStateMgr.getOperationStatus(
                                        PrepareInstallChannelsState.class.getSimpleName()).getState();
        boolean cancelled = MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId()).isOperationCancelled();

        if (failed || cancelled)
        {
            SwdlLogger.error(FILE, auditStringPreffix + "end execute FinishInstallProxyState. Execute InstallFailState");
            // -1 gives no device type, so the failure message names only the LAN.
            _ctx.setState(new InstallFailState(_ctx.getOperationId(), -1));
        }
        else
        {
            SwdlLogger.info(FILE, auditStringPreffix + "end execute FinishInstallProxyState. Execute InstallSuccessState");
            _ctx.setState(new InstallSuccessState(_ctx.getOperationId()));
        }
        _ctx.execute();
    }

    /**
     * Last state of a LAN whose install succeeded: when the last LAN of the operation
     * is done, the operation ends as completed.
     */
    private static final class InstallSuccessState extends LastState
    {
        private final String FILE = getClass().getSimpleName() + ".java";

        /**
         * Set in execute and read in doNextStep, so execute must run first.
         */
        private InstallStateContext _ctx;

        InstallSuccessState(int operationId)
        {
            super(operationId);
        }

        @Override
        public void execute(IStateContext ctx)
        {
            _ctx = (InstallStateContext) ctx;
            SwdlLogger.info(FILE, "[" + _ctx.getLan().getInstanceId() + "][" + _ctx.getLan().getLanAlias() + "] "
                            + "end execute InstallSuccessState. Install finished");
            stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS, 100));
        }

        @Override
        public void doNextStep()
        {
            /* after a partly failed transfer the install left out the LANs whose transfer failed */
            OperationStatus status = new OperationStatus(siteStateMgr.isAnyLanTransferFailed() ? OperationStatus.State.COMPLETED_FAILURE
                            : OperationStatus.State.COMPLETED_SUCCESS, 100);
            // The final status is stored before the completion event and the GUI updates are sent;
            // ss.finish comes last.
            SubSystem ss = _ctx.finishInstall(status);

            PnmEventDistributor.generateEvent(new OperationStatusEvent(_ctx.getOperationId(), OperationStatusEvent.OPERATION_COMPLETED),
                            SiteStateMgrFactory.getSiteStateMgr(_ctx.getOperationId()));

            SummaryAdapter.getInstance().handleEvent(new UpdateProgressInfoEvent(_ctx.getSystemKeyIdentificator(), "Install completed."));

            MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId()).handleOperationCompleted(OperationType.INSTALL,
                            status.getState());
            ss.finish(status);
        }
    }
}
