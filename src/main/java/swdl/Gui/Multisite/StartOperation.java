/*
 * Base class for operation starters. Subclasses implement startOperation. startOperationThread
 * sets the operation's progress to UNDEFINED, then sends the DownloadButton event, carrying the
 * operation id, to that operation's site state manager from a newly started thread.
 */
package swdl.Gui.Multisite;

import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.EventManager;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateMgr.SiteStateMgrFactory;

public abstract class StartOperation {
	public abstract void startOperation(Integer operationId);

	protected void startOperationThread(Integer operationId){
		MultisiteManager.getMultisiteManager().updateOperationProgress(operationId,new OperationStatus(OperationStatus.State.UNDEFINED));
		
		// fire the download event on a separate thread
		Thread thread=new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				PnmEventDistributor.generateEvent(EventManager.createEvent("DownloadButton", new Object[]{operationId}), SiteStateMgrFactory.getSiteStateMgr(operationId));
			}
		});
		thread.setName("StartOperation-"+thread.getName());
		thread.start();
	}
}
