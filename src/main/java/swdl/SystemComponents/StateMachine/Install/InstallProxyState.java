/*
 * Installs the LAN's proxy jobs one after another without the finish step, then chooses what
 * follows. execute takes the job list from the context and starts the first job. progressUpdate
 * handles each task's result and updates the GUI. It then stops the step on a cancel or on the
 * first failure, starts the next job, or reports success. doNextStep reads the step's stored
 * status and goes to InstallFailState on failure or cancel, otherwise to
 * PrepareInstallChannelsState. _currentJob links the running task to its job, so only one install
 * runs at a time.
 */
package swdl.SystemComponents.StateMachine.Install;

import java.util.List;

import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.SyncState;
import swdl.SystemComponents.Task;
import swdl.SystemComponents.TaskListnerIF;
import swdl.Util.SwdlLogger;

/**
 * Installs the selected software on the LAN's proxies (their own software and the
 * software of the device type they proxy for), one after another, without the
 * finish step: the proxies stay in their download session until
 * FinishInstallProxyState, after the channels are installed.
 */
public class InstallProxyState extends SyncState implements TaskListnerIF
{
    private final String FILE = getClass().getSimpleName() + ".java";

    /** install task type (progress bar prefix "2:") */
    private static final int INSTALL_TASK = 2;

    private InstallStateContext _ctx;
    private List<InstallStateContext.ProxyJob> _jobs;
    /**
     * Index of the running job, advanced in progressUpdate before the next job starts.
     */
    private int _currentJob = 0;
    private int _numberOfFailedInstalls = 0;
    private String auditStringPreffix = "";

    public InstallProxyState(int operationId)
    {
        super(operationId);
    }

    @Override
    public void execute(IStateContext context)
    {
        SwdlLogger.debug(FILE, "KPI:||" + "InstallProxyState." + "|||");
        _ctx = (InstallStateContext) context;
        auditStringPreffix = "[" + _ctx.getLan().getInstanceId() + "][" + _ctx.getLan().getLanAlias() + "] ";
        SwdlLogger.info(FILE, auditStringPreffix + "begin execute InstallProxyState");

        // A cancel before the first install ends the step as CANCELED without touching any proxy.
        if (MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId()).isOperationCancelled())
        {
            stepFinished(new OperationStatus(OperationStatus.State.CANCELED, 100));
            return;
        }

        _jobs = _ctx.getProxyJobs();
        // With no job the channels follow directly; FinishInstallProxyState builds its list the
        // same way, so it also finds no job while the context's proxies are unchanged.
        if (_jobs.isEmpty())
        {
            SwdlLogger.info(FILE, auditStringPreffix + "no software to install on the proxy. Execute PrepareInstallChannelsState");
            stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS));
            return;
        }
        installNext();
    }

    private void installNext()
    {
        InstallStateContext.ProxyJob job = _jobs.get(_currentJob);
        SwdlLogger.info(FILE, auditStringPreffix + "installing " + job.component.getNmaVersionString() + " on proxy "
                        + job.device.getDevAlias() + ", version index " + job.verIdx);

        Task task = new Task(INSTALL_TASK, _ctx.getProxyTaskInstanceId(job.device), job.device.getDevAlias(), _ctx);
        task.addListner(this);

        /* the device installs the version index it holds; set the one of this job for the call */
        int verIdx = job.device.getVerIndex();
        String verString = job.device.getVerString();
        job.device.setVerIndex(job.verIdx);
        job.device.setVerString(job.verString);
        job.device.doInstall(job.component, task, _ctx.getOperationId(), false);
        // The saved values are put back once doInstall returns, so the device keeps its own
        // version index for later steps. A proxied-for job, for example, carries the proxy's proxy
        // version index only for this call.
        job.device.setVerIndex(verIdx);
        job.device.setVerString(verString);
    }

    @Override
    public void progressUpdate(Task task)
    {
        InstallStateContext.ProxyJob job = _jobs.get(_currentJob);
        if (OperationStatus.State.COMPLETED_SUCCESS != task.getState().getState())
        {
            SwdlLogger.error(FILE, auditStringPreffix + "failed to install " + job.component.getNmaVersionString() + " on proxy "
                            + job.device.getDevAlias());
            ++_numberOfFailedInstalls;
        }
        task.setDeviceType(job.component.getDeviceType().getDeviceType());
        siteStateMgr.updateGUI(task, new Float(100));

        ++_currentJob;
        // A cancel is checked before a failure, and the first failure stops the remaining jobs,
        // unlike FinishInstallProxyState, which runs them all. Example: jobs A and B where A
        // fails: B is never started and the step is COMPLETED_FAILURE.
        if (MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId()).isOperationCancelled())
        {
            stepFinished(new OperationStatus(OperationStatus.State.CANCELED, 100));
        }
        else if (0 != _numberOfFailedInstalls)
        {
            stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
        }
        else if (_currentJob < _jobs.size())
        {
            installNext();
        }
        else
        {
            SwdlLogger.info(FILE, auditStringPreffix + "end execute InstallProxyState. Execute PrepareInstallChannelsState");
            stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS));
        }
    }

    @Override
    public void percentUpdate(Task task)
    {
        /* the progress of the install is shown by the task */
    }

    @Override
    public void doNextStep()
    {
        OperationStatus.State state = siteStateMgr.getOperationStatus(getStateKey()).getState();
        if (OperationStatus.State.COMPLETED_FAILURE == state || OperationStatus.State.CANCELED == state)
        {
            // The failed device type is the first proxy's, or -1 when no proxy is set, so the
            // message names that type even when proxied-for software or the second proxy failed.
            _ctx.setState(new InstallFailState(_ctx.getOperationId(), (null != _ctx.getProxy()) ? _ctx.getProxy().getDevType() : -1));
        }
        else
        {
            _ctx.setState(new PrepareInstallChannelsState(_ctx.getOperationId()));
        }
        _ctx.execute();
    }
}
