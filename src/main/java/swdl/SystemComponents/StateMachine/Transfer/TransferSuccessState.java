/*
 * Last state of one LAN's transfer state machine, reached when all its software components were
 * transferred. execute stores the context, starts the next queued LAN when transfers run
 * sequentially, and reports the step as COMPLETED_SUCCESS at 100%. doNextStep closes the transfer
 * through TransferStateContext.finishTransfer. It then either hands a transfer+install operation
 * to the install, or reports the operation completed and finishes the subsystem.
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
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.LastState;
import swdl.SystemComponents.SubSystem;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

/**
 * Last state of a LAN whose software components were all transferred.
 * When the last LAN of the operation is done: a transfer ends the operation,
 * a transfer+install hands it on to the install state machines.
 */
public class TransferSuccessState extends LastState
{
    private final String FILE = getClass().getSimpleName() + ".java";

    /**
     * Set only by execute and read by doNextStep, so execute must run first or doNextStep fails on
     * a null context.
     */
    private TransferStateContext _ctx;

    public TransferSuccessState(final int operationId)
    {
        super(operationId);
    }

    @Override
    public void execute(IStateContext ctx)
    {
        // Throws ClassCastException if the context is not a TransferStateContext.
        _ctx = (TransferStateContext) ctx;

        SwdlLogger.info(FILE, "[" + _ctx.getLan().getInstanceId() + "][" + _ctx.getLan().getLanAlias() + "] "
                        + "end execute TransferSuccessState. Transfer finished");

        /* The WAN link is free for the next sequential transfer */
        if (SiteStateDB.getInstance().isSequentialTransfer())
        {
            siteStateMgr.startAnotherSequentialTransfer(_ctx.getLan().getInstanceId());
        }

        super.stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS, 100));
    }

    @Override
    public void doNextStep()
    {
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId());
        OperationStatus status = new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS, 100);
        // With alsoInstall false, only the transfer status is set and the install status is left
        // for the install that may follow. The active transfer count is decremented and, in secure
        // mode, the SFTP user is deleted.
        SubSystem ss = _ctx.finishTransfer(status, false);

        // This path returns before handleOperationCompleted and ss.finish, so the LAN proxies stay
        // set for the install.
        if (OperationType.TRANSFER_INSTALL.equals(multiSiteAdapter.getOperationType()))
        {
            SwdlLogger.info(FILE, "transfer completed, starting the install of operation " + _ctx.getOperationId());
            PnmEventDistributor.generateEvent(new OperationStatusEvent(_ctx.getOperationId(), OperationStatusEvent.OPERATION_INSTALL_STARTED),
                            SiteStateMgrFactory.getSiteStateMgr(_ctx.getOperationId()));
            SummaryAdapter.getInstance().handleEvent(new UpdateProgressInfoEvent(_ctx.getSystemKeyIdentificator(), "Transfer completed."));
            siteStateMgr.startInstall();
            return;
        }

        PnmEventDistributor.generateEvent(new OperationStatusEvent(_ctx.getOperationId(), OperationStatusEvent.OPERATION_COMPLETED),
                        SiteStateMgrFactory.getSiteStateMgr(_ctx.getOperationId()));

        SummaryAdapter.getInstance().handleEvent(new UpdateProgressInfoEvent(_ctx.getSystemKeyIdentificator(), "Transfer completed."));

        multiSiteAdapter.handleOperationCompleted(OperationType.TRANSFER, OperationStatus.State.COMPLETED_SUCCESS);
        // Clears the proxy of every LAN of the subsystem.
        ss.finish(status);
    }
}
