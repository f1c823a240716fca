/*
 * Puts a site-level operation mode on top of one MultisitePanel, which is built from the operation
 * id and receives most calls unchanged. Site-wide state lives in the SiteStateDB singleton and is
 * looked up by the zone, site and subsite ids that the panel reports. canConnect reads that state
 * to refuse a connection, while resetOperation and setSecureFtp write to it. The connect,
 * connection-completed, validation, disconnect and cancel handlers also update the
 * MultisiteManager tab and progress, the per-operation MultisiteAdapter log and the
 * SummaryAdapter.
 */
package swdl.Gui.Multisite;

import java.awt.Component;
import java.awt.Container;

import pnm.srvmgr.TransferService;

import swdl.Bridge.CreateOpController;
import swdl.Gui.Summary.ChangeOperationTypeEvent;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.BuildSiteSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.TreeTableGUI.TransferOperationModel;
import swdl.TreeTableGUI.ValidateDataControllerFactory;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

// All Site specific functionality

public class SiteSWDL extends GuiSWDLMode
{
    private static final long serialVersionUID = -4179690040125093823L;
    /**
     * Simple class name, passed to SwdlLogger as the source tag.
     */
    private final String FILE = this.getClass().getSimpleName();

    /**
     * Holds the site's ids, operation id, connection and RDM state; it is assigned only in the
     * constructor.
     */
    private MultisitePanel MainSite_Panel;
    /**
     * Cleared when a connection completes; otherwise changed only through its public setter.
     */
    private boolean waitForResetFlag;

    public SiteSWDL(Integer operationId)
    {
        MainSite_Panel = new MultisitePanel(operationId);
        // The panel is named before registration so that fillObjectsName stores it in
        // _containerMap under PANEL_MAINSITE, together with its named descendants.
        MainSite_Panel.setName(MultisiteConstants.PANEL_MAINSITE);
        fillObjectsName(MainSite_Panel);
    }

    public void setIsConnected(boolean isConnected)
    {
        MainSite_Panel.setIsConnected(isConnected);
    }

    /**
     * Function adds name of element to Map so it can be found and used in TA
     *
     * @param container the container whose named children are registered
     */
    private void fillObjectsName(Container container)
    {
        // Unnamed containers are not registered, but the loop below still walks into their
        // children, so named components inside unnamed wrappers are still found.
        if (null != container.getName())
        {
            _containerMap.put(container.getName(), container);
        }
        Component[] components = container.getComponents();
        for (Component c : components)
        {
            // Depth-first recursion over the whole component tree.
            fillObjectsName((Container) c);
        }
    }

    void enableCheckSoftwareComponents(){
        MainSite_Panel.enableCheckSoftwareComponents();

    }

    public void setTree(Object o)
    {
        // The argument is cast to Component, so it must be a Component or null; null empties the
        // site view, as handleDisconnect does, and repaint redraws the swapped viewport.
        MainSite_Panel.getSiteView().setViewportView((Component) o);
        MainSite_Panel.repaint();
    }

@Override
public void handleTransferInstallOperationStarted(OperationType operationType)
{
        MainSite_Panel.handleTransferInstallOperationStarted(operationType);
}
public void handleChangeVlanOperationStarted(TransferOperationModel transferOperationModel)
{
        MainSite_Panel.handleChangeVlanOperationStarted(transferOperationModel);
}

public Integer getZoneId()
{
        return MainSite_Panel.getZoneId();
}
public Integer getSiteId()
{
        return MainSite_Panel.getSiteId();
}
public Integer getSubsiteId()
{
        return MainSite_Panel.getSubsiteId();
}

void handleRefreshTransferMode(TransferService.TransferMode transferMode)
{
        MainSite_Panel.handleRefreshTransferMode(transferMode);
}
public Integer getNumberOfSelectedSoftwareComponents()
{
    return MainSite_Panel.getNumberOfSelectedSoftwareComponents();
}
@Override
public void handleDisconnect()
{
    
        Integer operationId = MainSite_Panel.getOperationId();
    
        // Both the tab label and the progress reset are keyed by the panel's operation id;
        // progress is replaced by a fresh OperationStatus.
        MultisiteManager.getMultisiteManager().setTabName(operationId,MultisiteConstants.LABEL_NOT_CONNECTED_SITE_TAB);
        
        MultisiteManager.getMultisiteManager().updateOperationProgress(MainSite_Panel.getOperationId(),new OperationStatus());
        
        SwdlLogger.info( FILE,"resetTreeTable(): Reseting the Tree Table" );
        // reset the tree view back to the default site panel
		ValidateDataControllerFactory.removeValidateDataController(operationId);
        
        setTree(null);
        // RDM is marked available again before the panel runs its own disconnect handling and
        // clears the status tabs.
        MainSite_Panel.setIsRDMAvailable(true);
            
        MainSite_Panel.handleDisconnect();
            
        MainSite_Panel.clearAllSiteStatusTabs();

}

@Override
public void resetOperation(){
	// The panel is reset first; then every LAN of this site in SiteStateDB gets NOT_STARTED for
	// the current operation type.
	MainSite_Panel.resetOperation();

	// The Integer ids are unboxed here, so each getter must return a non-null value.
	int zoneId = this.getZoneId();
	int siteId = this.getSiteId();
	int subsiteId = this.getSubsiteId();
	SiteStateDB.getInstance().getSite(zoneId, siteId, subsiteId).setStatusForAllLans(this.getOperationType(), new OperationStatus(OperationStatus.State.NOT_STARTED));
}

@Override
public boolean isConnected()
{
    return MainSite_Panel.isConnected();
}

	/**
	 * Runs four refusals in order, and each one shows an error and returns false: this site's
	 * connection in progress, any single-device connection in progress, this site already
	 * connected, or a co-located site connected. The tab is renamed and true is returned only when
	 * all four checks pass.
	 */
	@Override
	public boolean canConnect()
    {
        int zoneId 		= getZoneId();
        int siteId 		= getSiteId();
        int subsiteId 	= getSubsiteId();


        if( SiteStateDB.getInstance().isSiteConnectionInProgress( zoneId, siteId, subsiteId ) )
        {
            String connectionInProgress = "Connection to Zone" + zoneId + ", Site " + siteId;
            
            // The subsite is named only when it is positive; subsite 0 adds nothing to the
            // message.
            if( subsiteId >0 )
            {
                connectionInProgress += ", SubSite " + subsiteId;
            } 
            
            connectionInProgress += " in progress...";
            
            showError( connectionInProgress );
            
            return false;
        }
        
        if( SiteStateDB.getInstance().isAnySingleDeviceConnectionInProgress() )
        {
            String connectionInProgress = "SWDL is already connecting to the device, please wait until connecting process completes.";
            
            showError(connectionInProgress);
            
            return false;
        }

        if( SiteStateDB.getInstance().isSiteConnected( zoneId, siteId, subsiteId ) )
        {
            String connectedDevice = "Already connected to Zone " + zoneId + ", Site " + siteId;
            
            // Here the subsite is added by site type rather than by value, so an HPDSITE with
            // subsite 0 still shows ", SubSite 0".
            if( getAstroSiteType().equals( SubSystemType.HPDSITE ) )
            {
                connectedDevice += ", SubSite " + subsiteId;
            }
            
            showError( connectedDevice );
            
            return false;
        }

		// -2 means no co-located site is connected, -1 means it has no subsite
		int colocatedSubsiteId = SiteStateDB.getInstance().getSubsiteForColocatedSiteConnected( zoneId, siteId, subsiteId );
            
		if( colocatedSubsiteId != -2)
		{
			String connectedDevice = "Already connected to co-located: Zone " + zoneId + ", Site " + siteId;
            
			// A returned value of 3 gives ", SubSite 3"; -1 leaves only the zone and site in the
			// message.
			if( colocatedSubsiteId != -1 )
			{
				connectedDevice += ", SubSite " + colocatedSubsiteId;
			} 
            
			connectedDevice += "\nthat uses the same network infrastructure.";

			connectedDevice += "\nConnection not allowed due to bandwidth limits.";
            
			showError( connectedDevice );
            
			return false;
		}
		// Example: zone 1, site 5, subsite 2 on an HPDSITE gives the tab name "Zone1 Site5
		// SubSite2"; other site types leave out the subsite.
		String tabName = "Zone" + zoneId+ " Site" + siteId;

		if( getAstroSiteType().equals( SubSystemType.HPDSITE ) )
		{
			tabName +=" SubSite" + subsiteId;
		}
		
		MultisiteManager.getMultisiteManager().setTabName(MainSite_Panel.getOperationId(),tabName);
        return true;
    }
@Override
public void handleConnect()
{
        MainSite_Panel.handleConnect();
}

@Override
public SubSystemType getAstroSiteType()
{
        return MainSite_Panel.getSiteType();
}

@Override
public OperationType getOperationType()
{
        return MainSite_Panel.getOperationType();
}

public void handleValidationCompleted()
{
        // RDM state is refreshed before the panel handles validation and refills the
        // multiple-channels combo; the completion is then logged to the operation's
        // MultisiteAdapter.
        MainSite_Panel.updateRDMState();
        
        MainSite_Panel.handleValidationCompleted();
		MainSite_Panel.fillMultipleChannelsCombo();
        
        MultisiteAdapterFactory.getMultiSiteAdapter(MainSite_Panel.getOperationId()).logMessage(ILogService.LogLevel.NORMAL, "Validation completed.");
}

@Override
public void handleConnectionCompleted(){
	Integer operationId= MainSite_Panel.getOperationId();
	// Every completed connection clears the reset-wait flag. The summary is then told this site's
	// operation type, keyed by the site key from getSystemIdentificator.
	this.setWaitForResetFlag(false);
	MultisiteAdapterFactory.getMultiSiteAdapter(operationId).logMessage(ILogService.LogLevel.NORMAL, "Waiting for validation to complete.");
	SummaryAdapter.getInstance().handleEvent(new ChangeOperationTypeEvent(this.getSystemIdentificator(), this.getOperationType().toString()));
}

@Override
public void handleOperationCompleted(OperationType operationType, OperationStatus.State overallOperationState)
{
        MainSite_Panel.handleOperationCompleted(operationType,overallOperationState);
}

	public void handleChangeOperationSetupPanel(SubSystemType type)
	{
		MainSite_Panel.handleChangeOperationSetupPanel(type);
	}
    public int getMultipleChannelsInstall()
    {
        return MainSite_Panel.getMultipleChannelsInstall();
    }
	public boolean isRDMAvailable()
	{
		return MainSite_Panel.isRDMAvailable();
	}
	
    public void setIsRDMAvailable( boolean val )
	{
		MainSite_Panel.setIsRDMAvailable(val);
	}
	
    @Override
    protected IOperationPanel getOperationPanel()
    {
        return MainSite_Panel;
    }
	@Override
    protected void handleCancelOperation()
    {
	    // Cancellation is requested for this operation id and the site's three ids, and the
	    // panel's cancel option is switched off once the request has been made.
	    CreateOpController.instance().cancelInstall(MainSite_Panel.getOperationId(), this.getZoneId(), this.getSiteId(), this.getSubsiteId());
	    MainSite_Panel.setCancelOperationAvailable(false);
    }

	@Override
	public int initSystem(Integer operationId)
	{
		// A new BuildSiteSystem for this operation id does the work, and its int result is
		// returned unchanged.
		return new BuildSiteSystem(operationId).initSystem();
	}

	@Override
	public String getSystemIdentificator()
	{
		// The same key identifies this site to SummaryAdapter in handleConnectionCompleted.
		return SiteStateDB.getInstance().createSiteKey(getZoneId(), getSiteId(), getSubsiteId());
	}

	public void setWaitForResetFlag(boolean waitForResetFlag)
	{
		this.waitForResetFlag=waitForResetFlag;
	}
	public boolean getWaitForResetFlag()
	{
		return this.waitForResetFlag;
	}

	@Override
	public void setSecureFtp(boolean secureFtp)
	{
		SiteStateDB.getInstance().getSite(getZoneId(), getSiteId(), getSubsiteId()).setSecureFtp(secureFtp);
		// the next operation uses the mode the devices are now in, read back as at connect
		SiteStateDB.getInstance().setTransferModes(getZoneId(), getSiteId(), getSubsiteId());
		// The mode is read back from the site record after setTransferModes, then pushed to the
		// operation's MultisiteAdapter and to the panel through handleRefreshTransferMode, so all
		// three hold the same mode.
		TransferService.TransferMode mode = SiteStateDB.getInstance().getSite(getZoneId(), getSiteId(), getSubsiteId()).getTransferMode();
		MultisiteAdapterFactory.getMultiSiteAdapter(MainSite_Panel.getOperationId()).setTransferMode(mode);
		handleRefreshTransferMode(mode);
	}
}
