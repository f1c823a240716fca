/*
 * Runs the GUI mode for software download to one device, identified by its IP address. Almost all
 * state and display live in a SingleDeviceModePanel, and most methods hand calls to it.
 * Per-operation work goes through the MultisiteAdapter looked up by the panel's operation id. The
 * device type and SWApplicationInfo held here drive what happens after a connection. They decide
 * which application types, software components and options are offered for upgrade, proxy upgrade
 * or conversion. canConnect refuses a connection that clashes with entries in SiteStateDB, and
 * disconnect or reset returns the tab and the device status to their not-started state.
 */
package swdl.Gui.Multisite;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import pnm.srvmgr.TransferService;

import swdl.Bridge.CreateOpController;
import swdl.Gui.Summary.ChangeOperationTypeEvent;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.BuildSingleSystem;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.SWApplicationInfo;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.BankSelection;
import swdl.Util.OperationType;
import swdl.Util.OptionType;

public class SingleSWDL extends GuiSWDLMode {
    private static final long serialVersionUID = 5678180435537116682L;   
    private final String FILE = getClass().getSimpleName();
    private DeviceType _deviceType;
    private SingleDeviceModePanel SingleDeviceMode_Panel;
    private SWApplicationInfo _swApplicationInfo = new SWApplicationInfo();
    
    /**
     * Builds the panel for the given operation id and records its named components in the
     * inherited container map.
     */
    public SingleSWDL(Integer operationId) {
        SingleDeviceMode_Panel = new SingleDeviceModePanel(operationId);
        SingleDeviceMode_Panel.setName(MultisiteConstants.PANEL_MAINSINGLEDEVICE);
        fillObjectsName(SingleDeviceMode_Panel);
    }    
    
    /**
     * Walks the component tree depth first and maps each component's name to the component;
     * unnamed ones are skipped but their children are still visited. The cast assumes every child
     * is a Container, which holds for Swing components.
     */
    private void fillObjectsName(Container container) {
    	if(null != container.getName())
    		_containerMap.put(container.getName(), container);
    	Component[] all = container.getComponents();
    	for(Component component : all) {
    		fillObjectsName((Container)component);
    	}
    }
        
    @Override
	public void handleTransferInstallOperationStarted(OperationType  opType) {
		SingleDeviceMode_Panel.handleTransferInstallOperationStarted(opType);
	}
    
    @Override
    public void setOperationId(Integer operationId) {
    	SingleDeviceMode_Panel.setOperationId(operationId);
    }
    
    @Override
    public SubSystemType getAstroSiteType() {
        return SubSystemType.SS_SWDLSITE;
    }
    
    public String getApplicationType() {
        return SingleDeviceMode_Panel.getApplicationType();
    }
    
    /**
     * Expects setDeviceType to have been called, since the device type is read directly. Fills the
     * panel in a fixed order: running version, software type, software components for the current
     * operation type, application types limited to the connected device, transfer mode and
     * available options. After that the panel is told the connection is complete, the manager
     * stops its connecting state and the summary receives the operation type.
     */
    @Override
	public void handleConnectionCompleted() {
    	MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(SingleDeviceMode_Panel.getOperationId());
		SingleDeviceMode_Panel.handleRefreshRunningSoftwareVersion(_swApplicationInfo.get_SW_version_string());										//populate running software version
		handleRefreshSoftwareType(_deviceType);						 									//populate software type
		multiSiteAdapter.populateSoftwareComponentListSingleDevice(getOperationType(), _deviceType.getDeviceType());	//populate software components
		handleRefreshApplicationType(new DeviceType[] {_deviceType});           						//populate application types
		handleRefreshTransferMode(multiSiteAdapter.getTransferMode());											//populate transfer modes
		Set<OptionType> availableOptions = _swApplicationInfo.getAvailableOptions(_deviceType);	//populate available options
		SingleDeviceMode_Panel.handleRefreshOptionTypes(availableOptions.toArray(new OptionType[availableOptions.size()]));
		SingleDeviceMode_Panel.handleConnectionCompleted();
		MultisiteManager.getMultisiteManager().stopConnecting(SingleDeviceMode_Panel.getOperationId());
		SummaryAdapter.getInstance().handleEvent(new ChangeOperationTypeEvent(getSystemIdentificator(), getOperationType().toString()));
		
	}
    
	@Override
	public void handleNewSoftwareComponent(Integer index, String newSoftwareComponent) {
		SingleDeviceMode_Panel.handleNewSoftwareComponent(index, newSoftwareComponent);
	}
	
    public void handleNewApplicationType(DeviceType deviceType) { 
    	SingleDeviceMode_Panel.handleNewApplicationType(deviceType);
    }
    
    public String getIpAddress() {
        return SingleDeviceMode_Panel.getIpAddress();
    }
    
    /**
     * Clears the panel's application types, then adds the given ones in array order; an empty
     * array leaves the list empty.
     */
    public void handleRefreshApplicationType(DeviceType dt[]) {
        SingleDeviceMode_Panel.deleteAllApplicationTypes();
        for(int i=0 ; i < dt.length; i++) {
        	handleNewApplicationType(dt[i]);
        }
    }
    
    public void handleRefreshTransferMode(TransferService.TransferMode transferMode) { 
        SingleDeviceMode_Panel.handleRefreshTransferMode(transferMode);
    }
    
    public void handleRefreshSoftwareType(DeviceType deviceType) { 
        SingleDeviceMode_Panel.handleRefreshSoftwareType(deviceType);
    }

    /**
     * Offers only the device type this device is a proxy for. It disables operation type selection
     * and loads the software components for that proxied type.
     */
    public void handleSelectionOptionProxyUpgrade() {
    	MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(SingleDeviceMode_Panel.getOperationId());
    	int deviceType = DeviceType.instance(_deviceType.getDeviceType()).getDeviceTypeProxiedFor();
    	handleRefreshApplicationType(new DeviceType[] { DeviceType.instance(deviceType) });
    	handleOperationType(false);
    	multiSiteAdapter.populateSoftwareComponentListSingleDevice(getOperationType(), deviceType);
    }
    
    /**
     * Builds the list of types this device can be converted to. A candidate is dropped if it is
     * NO_DEVICE, the current type, or a type for which no software is available. GSLC is dropped
     * unless isSummit2 holds.
     */
    public void handleSelectionOptionConvert() {
    	MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(SingleDeviceMode_Panel.getOperationId());
		int[] deviceTypes = DeviceType.getDeviceTypes();
		List<DeviceType> convertableTo = new ArrayList<DeviceType>();
    	_swApplicationInfo.setOpType(4);
		for (int i = 0; i < deviceTypes.length; i++) {	
			if (deviceTypes[i] != DeviceType.NO_DEVICE &&                    		// skip the invalid one 
				_deviceType.getDeviceType() != deviceTypes[i] &&           		// skip this device type 
				_swApplicationInfo.isSWavailable(deviceTypes[i]) && 
				(deviceTypes[i] != DeviceType.GSLC || isSummit2())) {	// type 17 only allowed for SUMMIT2
				// Don't allow the combination SiteController/Grv to select any of the vsites types & same with oldconv CMs
				DeviceType dt = DeviceType.instance(deviceTypes[i]);
				// Site controllers and COMPARATOR are also dropped when the device is a Grv, and
				// base radios when it is an old conventional CM. Example: a CONVCM whose
				// sysObjectId ends in ".2.2" makes isGrv true, hence isSummit2 true. So GSLC stays
				// in the list while every site controller and COMPARATOR is removed.
				if( !(
						(dt.isThisDeviceASiteController() || deviceTypes[i] == DeviceType.COMPARATOR)
						&& 
						(isGrv())
					 )
					&&
					!(
							(dt.isThisDeviceABaseRadio()) && (isOldConvCM())
						)
					)
					convertableTo.add(DeviceType.instance(deviceTypes[i]));
    		}
    	}
    	// Operation type selection is enabled even when no target remains. Software components are
    	// loaded only for the first candidate, in DeviceType.getDeviceTypes order, and only when
    	// the list is not empty.
    	handleRefreshApplicationType(convertableTo.toArray(new DeviceType[0]));
    	handleOperationType(true);
    	if(!convertableTo.isEmpty())
    			multiSiteAdapter.populateSoftwareComponentListSingleDevice(getOperationType(), convertableTo.get(0).getDeviceType());
    	_swApplicationInfo.setOpType(4);

    }

    /**
     * True for a sysObjectId ending in ".1.2", for a GSLC device, or whenever isGrv holds.
     */
    private boolean isSummit2() {
    	return (_swApplicationInfo.getSysObjectId().endsWith(".1.2") || _deviceType.getDeviceType() == DeviceType.GSLC || isGrv());
    }
    
    /**
     * Both this and isOldConvCM require a CONVCM device and differ only in the sysObjectId suffix
     * checked, so at most one of them is true.
     */
    public boolean isGrv() {
    	return (_swApplicationInfo.getSysObjectId().endsWith(".2.2") && _deviceType.getDeviceType() == DeviceType.CONVCM);
    }
    
    public boolean isOldConvCM() {
    	return (_swApplicationInfo.getSysObjectId().endsWith(".2.1") && _deviceType.getDeviceType() == DeviceType.CONVCM);
    }
    
    private void handleOperationType(boolean opTypeEnabled) {
    	SingleDeviceMode_Panel.handleOperationType(opTypeEnabled);
		
	}

	/**
	 * Restores the plain upgrade view: only the connected device type, operation type selection
	 * disabled, and components loaded for that type.
	 */
	public void handleSelectionOptionUpgrade() {
    	MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(SingleDeviceMode_Panel.getOperationId());
    	handleRefreshApplicationType(new DeviceType[] { _deviceType });
    	handleOperationType(false);
    	multiSiteAdapter.populateSoftwareComponentListSingleDevice(getOperationType(), _deviceType.getDeviceType());
    }
       
	@Override
	protected IOperationPanel getOperationPanel() {
		return SingleDeviceMode_Panel;
	}

	/**
	 * Resets the panel, then marks the current operation type of this IP's device record in
	 * SiteStateDB as NOT_STARTED.
	 */
	@Override
	protected void resetOperation() {
		SingleDeviceMode_Panel.resetOperation();
		String ipAddr = getIpAddress();
		SiteStateDB.getInstance().getSingleDevice(ipAddr).setOperationStatus(getOperationType(), new OperationStatus(OperationStatus.State.NOT_STARTED));
	}

	/**
	 * Renames the tab to the not-connected label and replaces the tab's progress with a default
	 * OperationStatus before the panel clears its own state and status tabs.
	 */
	@Override
	protected void handleDisconnect() {
		Integer operationId = SingleDeviceMode_Panel.getOperationId();
		MultisiteManager.getMultisiteManager().setTabName(operationId, MultisiteConstants.LABEL_NOT_CONNECTED_SINGLE_TAB);
		MultisiteManager.getMultisiteManager().updateOperationProgress(SingleDeviceMode_Panel.getOperationId(), new OperationStatus());
		SingleDeviceMode_Panel.handleDisconnect();
		SingleDeviceMode_Panel.clearAllSingleDeviceStatusTabs();
	}

	@Override
	public boolean isConnected() {
		return SingleDeviceMode_Panel.isConnected();
	}

	/**
	 * The checks run in a fixed order and the first match refuses the connection with an error
	 * message. They cover: this IP already connected, a connection to this IP in progress, any
	 * site connection in progress, and this IP belonging to a connected zone and site. Except for
	 * the in-progress check on this IP, each refusal also stops the manager's connecting state.
	 * The already-connected case additionally resets the tab through handleConnectionError. On
	 * success the tab is renamed to the IP address.
	 */
	@Override
	public boolean canConnect() {
		String ipAddress = getIpAddress();
		if (SiteStateDB.getInstance().isSingleDeviceConnected(ipAddress)) {
			MultisiteManager.getMultisiteManager().stopConnecting(SingleDeviceMode_Panel.getOperationId());
			handleConnectionError();
			showError("Already connected to IP: " + ipAddress);
			return false;
		}
		if (SiteStateDB.getInstance().isSingleDeviceConnectionInProgress(ipAddress)) {
			showError("Connection to IP: " + ipAddress + " in progress...");
			return false;
		}
		if (SiteStateDB.getInstance().isAnySiteConnectionInProgress()) {
			MultisiteManager.getMultisiteManager().stopConnecting(SingleDeviceMode_Panel.getOperationId());
			showError("SWDL is already connecting to the site, please wait until connecting process completes.");
			return false;
		}
    	Site connectedSite = SiteStateDB.getInstance().getSiteConnectedByIp(ipAddress);
    	if(null != connectedSite) {
    		MultisiteManager.getMultisiteManager().stopConnecting(SingleDeviceMode_Panel.getOperationId());
    		showError(ipAddress + " is in already connected Zone " + connectedSite.getZoneId() + " Site " + connectedSite.getSiteId() + ". Disconnect "
    				+ "with Zone " + connectedSite.getZoneId() + " Site " + connectedSite.getSiteId() + " first.");
    		return false;
    	}
		MultisiteManager.getMultisiteManager().setTabName(SingleDeviceMode_Panel.getOperationId(), ipAddress);
		return true;
	}

	@Override
	public void handleConnect() {
		SingleDeviceMode_Panel.handleConnect();
	}

	public DeviceType getDeviceType() {
		return _deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this._deviceType = deviceType;
	}

	public BankSelection getBankSelectionMode() {
		return SingleDeviceMode_Panel.getBankSelectionMode();
	}

	public SWApplicationInfo getSwApplicationInfo() {
		return _swApplicationInfo;
	}

	/**
	 * Asks CreateOpController to cancel the install for this operation id, then disables the
	 * panel's cancel button.
	 */
	@Override
	protected void handleCancelOperation() {
		CreateOpController.instance().cancelInstall(SingleDeviceMode_Panel.getOperationId(), 0,0,0);
		SingleDeviceMode_Panel.setCancelButtonState(false);
	}

	@Override
	public int initSystem(Integer operationId) {
		return new BuildSingleSystem(operationId).initSystem();
	}

	/**
	 * Puts the tab name back to the not-connected label before letting the panel show the error
	 * state.
	 */
	public void handleConnectionError() {
		Integer operationId = SingleDeviceMode_Panel.getOperationId();
		MultisiteManager.getMultisiteManager().setTabName(operationId, MultisiteConstants.LABEL_NOT_CONNECTED_SINGLE_TAB);
		SingleDeviceMode_Panel.handleConnectionError();
	}
	
	/**
	 * The IP address identifies this mode in log lines and summary events.
	 */
	@Override
	public String getSystemIdentificator() {
		return getIpAddress();
	}
	
	/**
	 * Stores the secure FTP choice on the device record in SiteStateDB. The resulting protocol for
	 * the IP is then given to both the adapter and the panel, so they show the same transfer mode.
	 */
	@Override
	public void setSecureFtp(boolean isSecureSelected) {
		SiteStateDB.getInstance().getSingleDevice(getIpAddress()).setSecureFtp(isSecureSelected);
		// the next operation uses the mode the device is now in, read back as at connect
		TransferService.TransferMode mode = IPDevice.getTransferProtocol(getIpAddress());
		MultisiteAdapterFactory.getMultiSiteAdapter(SingleDeviceMode_Panel.getOperationId()).setTransferMode(mode);
		handleRefreshTransferMode(mode);
	}

}
