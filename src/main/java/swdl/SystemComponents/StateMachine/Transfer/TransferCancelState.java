/*
 * Final state for a cancelled transfer. execute logs the end, starts the next sequential transfer
 * if that mode is on, and marks the step CANCELED at 100 percent. doNextStep records CANCELED as
 * the transfer status on the single device or on all LANs of the site, and also as the install
 * status for combined transfer-install operations. It then decrements the global active-transfer
 * count under the SiteStateDB lock and deletes the context's SFTP user in secure mode. Finally it
 * publishes completion events and finishes the subsystem.
 */
package swdl.SystemComponents.StateMachine.Transfer;

import pnm.srvmgr.TransferService;
import pnm.usrmgr.UserDoesNotExistException;
import pnm.usrmgr.UserManagerImpl;
import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.OperationStatusEvent;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.Gui.Summary.UpdateProgressInfoEvent;
import swdl.SiteStateDB.Device;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SystemComponents.StateMachine.IFailState;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.LastState;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

public class TransferCancelState extends LastState implements IFailState
{
    private final String FILE = getClass().getSimpleName() + ".java";

    private TransferStateContext _ctx;
    private String auditString = "";
    private String auditStringPreffix = "";

    public TransferCancelState(final int operationId)
    {
        super(operationId);
    }

    /* (non-Javadoc)
     * @see swdl.SystemComponents.StateMachine.SyncState#execute(swdl.SystemComponents.StateMachine.IStateContext)
     */
    @Override
    public void execute(IStateContext ctx)
    {
        // The cast assumes a transfer context.
        _ctx = (TransferStateContext) ctx;

        this.auditStringPreffix = "[" + _ctx.getLan().getInstanceId() + "][" + _ctx.getLan().getLanAlias() + "] ";

        this.auditString = this.auditStringPreffix +"end execute TransferCancelState. Operation finished";
        SwdlLogger.info(FILE, this.auditString);

        /* Start new Sequential Transfer after cancel */
        if (SiteStateDB.getInstance().isSequentialTransfer())
        {
            // Starting the next sequential transfer here keeps a cancel from stopping the rest of
            // the sequence.
            siteStateMgr.startAnotherSequentialTransfer(_ctx.getLan().getInstanceId());
        }

        super.stepFinished(new OperationStatus(OperationStatus.State.CANCELED, 100));
    }

    /* (non-Javadoc)
     * @see swdl.SystemComponents.StateMachine.SyncState#doNextStep()
     */
    @Override
    public void doNextStep()
    {
        Site site = null;
        Device proxy = null;
        SubSystem ss = null;
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId());

        // For a single-device subsystem the status is written to the device looked up by the
        // single-mode IP address; otherwise it goes on the site found from the zone, site and
        // subsite ids.
        if (multiSiteAdapter.getSubSystemType() == SubSystemType.SS_SWDLSITE)
        {
            proxy =  SiteStateDB.getInstance().getSingleDevice(multiSiteAdapter.getSingleMode().getIpAddress());
            // set transfer status finished
            ss = proxy.getSubsystem();
            proxy.setOperationStatus(OperationType.TRANSFER, new OperationStatus(OperationStatus.State.CANCELED, 100));
            // In a combined transfer-install operation the install will not run either, so it is
            // marked CANCELED as well.
            if(multiSiteAdapter.getOperationType().equals(OperationType.TRANSFER_INSTALL))
                proxy.setOperationStatus(OperationType.INSTALL, new OperationStatus(OperationStatus.State.CANCELED, 100));
        }
        else
        {
            // The subsystem finished at the end is taken from whichever branch ran.
            site = SiteStateDB.getInstance().getSite(_ctx.getZoneId(), _ctx.getSiteId(), _ctx.getSubsiteId());
            ss = site.getSubSystem();
            // set transfer status finished
            site.setStatusForAllLans(OperationType.TRANSFER, new OperationStatus(OperationStatus.State.CANCELED, 100));
            // Same rule as in the single-device branch: install status is cancelled too for
            // transfer-install.
            if(multiSiteAdapter.getOperationType().equals(OperationType.TRANSFER_INSTALL))
                site.setStatusForAllLans(OperationType.INSTALL, new OperationStatus(OperationStatus.State.CANCELED, 100));
        }

        // The lock is held only around the decrement, so it is serialized with other code holding
        // the same lock.
        SiteStateDB.getInstance().lock.lock();
        SiteStateDB.getInstance().decrementAndGetActiveTranfers();
        SiteStateDB.getInstance().lock.unlock();

        // Only secure-mode transfers use the SFTP user named in the context.
        if(TransferService.TransferMode.SECURE == _ctx.getTransferMode())
        {
            try
            {  
                SwdlLogger.info(FILE, "Deleting sftp user");
                UserManagerImpl.getInstance().deleteUser(_ctx.getSftpUserName());
            } 
            catch (UserDoesNotExistException e)
            {
                // A missing user is only logged, and the rest of the cancellation still runs.
                SwdlLogger.warn(FILE, "User deletion failed");
            }
        }

        // Completion is announced together with the site state manager for this operation.
        PnmEventDistributor.generateEvent(new OperationStatusEvent(_ctx.getOperationId(), OperationStatusEvent.OPERATION_COMPLETED),
                    SiteStateMgrFactory.getSiteStateMgr(_ctx.getOperationId()));

        SummaryAdapter.getInstance().handleEvent(new UpdateProgressInfoEvent(_ctx.getSystemKeyIdentificator(),"Transfer canceled."));

        multiSiteAdapter.handleOperationCompleted(OperationType.TRANSFER, OperationStatus.State.CANCELED);
        // Both branches set ss.
        ss.finish(new OperationStatus(OperationStatus.State.CANCELED, 100));
    }
}
