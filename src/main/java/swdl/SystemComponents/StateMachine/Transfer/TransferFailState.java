/*
 * Ends a LAN's transfer as failed, then either closes the operation or, in a transfer+install,
 * hands over to the install. execute records the LAN's failure in the SiteStateMgr, starts another
 * sequential transfer when transfers run sequentially, and reports the step. doNextStep chooses
 * the ending from the operation type and from whether any LAN's transfer succeeded.
 */
package swdl.SystemComponents.StateMachine.Transfer;

import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.OperationStatusEvent;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.Gui.Summary.UpdateProgressInfoEvent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SystemComponents.StateMachine.IFailState;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.LastState;
import swdl.SystemComponents.SubSystem;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

/**
 * Last state of a LAN whose transfer failed (no proxy, proxy not responding or a
 * software component not transferred). When the last LAN of the operation is done,
 * the operation ends as failed; in a transfer+install the LANs whose transfer
 * succeeded go on to the install (partial success).
 */
public class TransferFailState extends LastState implements IFailState
{
    private final String FILE = getClass().getSimpleName() + ".java";

    private TransferStateContext _ctx;

    public TransferFailState(final int operationId)
    {
        super(operationId);
    }

    @Override
    public void execute(IStateContext ctx)
    {
        _ctx = (TransferStateContext) ctx;

        SwdlLogger.error(FILE, "[" + _ctx.getLan().getInstanceId() + "][" + _ctx.getLan().getLanAlias() + "] "
                        + "end execute TransferFailState. Transfer failed"
                        + (null != _ctx.getCurrentSWComponent() ? " (last software " + _ctx.getCurrentSWComponent().getNmaVersionString() + ")" : ""));

        // Recorded under the LAN's instance id before the step is reported.
        siteStateMgr.transferFailed(_ctx.getLan().getInstanceId());

        /* Start new Sequential Transfer after failure */
        if (SiteStateDB.getInstance().isSequentialTransfer())
        {
            siteStateMgr.startAnotherSequentialTransfer(_ctx.getLan().getInstanceId());
        }

        super.stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100));
    }

    @Override
    public void doNextStep()
    {
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId());
        boolean transferInstall = OperationType.TRANSFER_INSTALL.equals(multiSiteAdapter.getOperationType());
        // There are three cases. In a plain transfer the operation ends here. In a
        // transfer+install with at least one LAN transferred, the install follows. In a
        // transfer+install with no LAN transferred, the operation also ends here.
        boolean installFollows = transferInstall && siteStateMgr.isAnyLanTransferSuccessful();

        OperationStatus status = new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100);
        // The second argument is true only in the last case, such as a transfer+install in which
        // every LAN failed.
        SubSystem ss = _ctx.finishTransfer(status, transferInstall && !installFollows);

        SummaryAdapter.getInstance().handleEvent(new UpdateProgressInfoEvent(_ctx.getSystemKeyIdentificator(), "Transfer failed."));

        // When the install follows, the operation is not completed here. Instead of the
        // OPERATION_COMPLETED event, the adapter completion and the subsystem finish, a
        // partial-success event is sent and the install is started.
        if (installFollows)
        {
            SwdlLogger.warn(FILE, "transfer partially failed, starting the install where the transfer succeeded, operation "
                            + _ctx.getOperationId());
            PnmEventDistributor.generateEvent(new OperationStatusEvent(_ctx.getOperationId(),
                            OperationStatusEvent.OPERATION_TRANSFER_PARTIAL_SUCCESS), SiteStateMgrFactory.getSiteStateMgr(_ctx.getOperationId()));
            siteStateMgr.startInstall();
            return;
        }

        PnmEventDistributor.generateEvent(new OperationStatusEvent(_ctx.getOperationId(), OperationStatusEvent.OPERATION_COMPLETED),
                        SiteStateMgrFactory.getSiteStateMgr(_ctx.getOperationId()));

        // Both remaining cases end the operation as a failed TRANSFER, also in a transfer+install.
        multiSiteAdapter.handleOperationCompleted(OperationType.TRANSFER, OperationStatus.State.COMPLETED_FAILURE);
        ss.finish(status);
    }
}
