/*
 * Starts a change-VLAN operation for one operation id. On the calling thread, the adapter is
 * switched to CHANGE_VLAN, every LAN of the adapter's site is marked INPROGRESS_SUCCESS in
 * SiteStateDB, progress is reset and logs are generated. Only after all of that is the
 * ChangeVLANButton event, carrying the operation id, sent to the operation's site state manager
 * from a new thread.
 */
package swdl.Gui.Multisite;

import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.EventManager;
import swdl.ProgressLogs.GenerateChangeVlanLog;
import swdl.ProgressLogs.SWDLLogManager;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.Util.OperationType;

public class StartChangeVlan extends StartOperation
{
	private static final String FILE = StartChangeVlan.class.getSimpleName() + ".java";
    @Override
    public void startOperation(final Integer operationId)
    {
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
        multiSiteAdapter.setOperationType(OperationType.CHANGE_VLAN);
        SiteSWDL siteMode	 = multiSiteAdapter.getSiteMode();
        SiteStateDB.getInstance().getSite( siteMode.getZoneId(), siteMode.getSiteId(), siteMode.getSubsiteId() ).setChangeVlanStatusForAllLans(new OperationStatus( OperationStatus.State.INPROGRESS_SUCCESS) );
		
        MultisiteManager.getMultisiteManager().updateOperationProgress(operationId,new OperationStatus());
        //generate Logs
        SWDLLogManager.getInstance().generateLogs(new GenerateChangeVlanLog(),operationId);

		// start in different thread so that UI can continue to be worked on
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{		
                PnmEventDistributor.generateEvent(EventManager.createEvent("ChangeVLANButton", new Object[]{operationId}), SiteStateMgrFactory.getSiteStateMgr(operationId));
			}
		});
		// Prefixes the default thread name; for example, Thread-7 becomes
		// StartChangeVlan-Thread-7.
		thread.setName("StartChangeVlan-"+thread.getName());
		thread.start();
    }
}
