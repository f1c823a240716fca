/*
 * Ends a LAN's install as failed or cancelled and closes the operation. execute reads the cancel
 * flag once into _state, logs and reports a message naming the LAN and, when known, the device
 * type, and then finishes the step. doNextStep reuses _state to store the final status, send the
 * completion event, update the summary and the multisite adapter, and finish the subsystem, in
 * that order.
 */
package swdl.SystemComponents.StateMachine.Install;

import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.OperationStatusEvent;
import swdl.Gui.Multisite.ILogService;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.Gui.Summary.UpdateProgressInfoEvent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.StateMachine.IFailState;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.LastState;
import swdl.SystemComponents.SubSystem;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

/**
 * Last state of a LAN whose install failed or was cancelled. When the last LAN of
 * the operation is done, the operation ends as failed (or cancelled).
 */
public class InstallFailState extends LastState implements IFailState
{
    private final String FILE = getClass().getSimpleName() + ".java";

    /**
     * It only affects the message text.
     */
    private final int _failedDevType;
    private InstallStateContext _ctx;
    /**
     * Chosen once in execute, so doNextStep reports the same outcome even if the cancel flag
     * changes in between.
     */
    private OperationStatus.State _state;

    /**
     * @param operationId the operation
     * @param failedDevType type of the device whose software failed, -1 if not known
     */
    public InstallFailState(int operationId, int failedDevType)
    {
        super(operationId);
        _failedDevType = failedDevType;
    }

    @Override
    public void execute(IStateContext ctx)
    {
        _ctx = (InstallStateContext) ctx;
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId());
        _state = multiSiteAdapter.isOperationCancelled() ? OperationStatus.State.CANCELED : OperationStatus.State.COMPLETED_FAILURE;

        // Example: a cancel on LAN "L1" with an unknown type gives "Install canceled on L1.". The
        // " for <type>" part is added only when DeviceType.instance returns a type for the number.
        String message = "Install " + (OperationStatus.State.CANCELED == _state ? "canceled" : "failed") + " on " + _ctx.getLan().getLanAlias()
                        + ((null != DeviceType.instance(_failedDevType)) ? " for " + DeviceType.instance(_failedDevType).getDisplayName() : "") + ".";
        SwdlLogger.error(FILE, "[" + _ctx.getLan().getInstanceId() + "][" + _ctx.getLan().getLanAlias() + "] end execute InstallFailState. "
                        + message);
        // Cancels go to the multisite log as warnings, failures as errors.
        multiSiteAdapter.logMessage(OperationStatus.State.CANCELED == _state ? ILogService.LogLevel.WARN : ILogService.LogLevel.ERROR, message);

        stepFinished(new OperationStatus(_state, 100));
    }

    @Override
    public void doNextStep()
    {
        OperationStatus status = new OperationStatus(_state, 100);
        // Stores the status on all LANs of the site, or on the single device for SS_SWDLSITE or
        // CONSOLE. It returns the subsystem that is finished last.
        SubSystem ss = _ctx.finishInstall(status);

        PnmEventDistributor.generateEvent(new OperationStatusEvent(_ctx.getOperationId(), OperationStatusEvent.OPERATION_COMPLETED),
                        SiteStateMgrFactory.getSiteStateMgr(_ctx.getOperationId()));

        SummaryAdapter.getInstance().handleEvent(new UpdateProgressInfoEvent(_ctx.getSystemKeyIdentificator(),
                        OperationStatus.State.CANCELED == _state ? "Install canceled." : "Install failed."));

        MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId()).handleOperationCompleted(OperationType.INSTALL, _state);
        ss.finish(status);
    }
}
