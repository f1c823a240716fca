/*
 * Chooses the proxy device that an install on one LAN goes through, plus an optional second proxy,
 * and stores both in the shared InstallStateContext. The proxy's device type comes from the first
 * selected software component, or is RDM on a dual LAN. Candidates of that type are sorted and
 * tried in order until one can be contacted, and the choice is then verified again. doNextStep
 * moves on to InstallProxyState on success and to InstallFailState otherwise.
 */
package swdl.SystemComponents.StateMachine.Install;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import swdl.Gui.Multisite.ILogService;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.DeviceComparator;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.SyncState;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaSwdlConstants;

/**
 * Find proxy devices and set them into the install state context
 *
 */
public class FindInstallProxyState extends SyncState implements nmaSwdlConstants,SwdlConstants {
	private final String FILE = this.getClass().getSimpleName();
	private InstallStateContext _ctx;
	
	private int _failedDevType = -1;
	private String auditString = "";
	
	public FindInstallProxyState(int id)	{
		super(id);
	}
	
	@Override
	public void execute(IStateContext context)	{
		SwdlLogger.debug(FILE,"KPI:||" + "FindInstallProxyState." + "|||");
		
		_ctx =(InstallStateContext) context;
		String auditStringPreffix = "[" + _ctx.getLan().getInstanceId() + "][" + _ctx.getLan().getLanAlias() + "] ";
		auditString = auditStringPreffix + "begin execute FindInstallProxyState";
		SwdlLogger.info(FILE,auditString);
		
		// Only the first component is used; the list must hold at least one entry.
		SWComponent sw = _ctx.getSWComponents().get(0);
		
		if ( null != sw && null != sw.getDeviceType() ) {		
			int devType;
			
			if ( _ctx.getLan().isDualLan() ) {
				devType = DeviceType.RDM;
			} else {
				// The flag passed here is true in single-device or console mode.
				devType = sw.getDeviceType().getProxyDeviceType(siteStateMgr.isSingleDeviceMode()||siteStateMgr.isConsoleMode());
			}
			
			ArrayList<Device> proxyList = new ArrayList<Device>();
			Device d = null,proxy = null;
			
			Enumeration devices = _ctx.getLan().getAllDevices();
			while(devices.hasMoreElements()) 	{
				d = (Device)devices.nextElement();
				if ( d.getDevType() == devType ){
					proxyList.add(d);
				}
			}
			// DeviceComparator fixes the order in which candidates are tried and which one becomes
			// the second proxy.
			Collections.sort(proxyList, new DeviceComparator());
			
			if (false == proxyList.isEmpty()) {
				boolean isFound = false;
				// Geo-redundant site controllers are skipped. The first device that contactDevice
				// accepts wins; if none does, proxy ends as the last candidate tried and the step
				// still goes on with it.
				for (Device tmpD : proxyList) {
					if (tmpD.isGeoRedundantSiteController()) {
						continue;
					} else {
						proxy = tmpD;
						isFound = _ctx.contactDevice(proxy);
						if (isFound) {
							auditString = auditStringPreffix + "found proxy device " + proxy.getDevAlias();
							SwdlLogger.info(FILE,auditString);
							break;
						}
					}
				}				
				// Proxy stays null only when every candidate was a geo-redundant site controller.
				if (null == proxy) {
					auditString = auditStringPreffix + "no proxy devices to contact were found! Execute InstallFailState";
					SwdlLogger.error(FILE,auditString);
					stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
					return;
				}
				if (!isFound) {
					auditString = auditStringPreffix + "proxy device not found. Set proxy to last contacted device " + proxy.getDevAlias();
					SwdlLogger.info(FILE,auditString);
				}
				_ctx.setProxy(proxy);
				// Only this failure records the proxy's device type for InstallFailState; the
				// other failure paths leave _failedDevType at -1.
				if ( false == _ctx.verifyDeviceConnection(proxy) ) {
					auditString = auditStringPreffix + "proxy device not responding! Execute TransferFailState";
					SwdlLogger.error(FILE,auditString);
		            MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId());
		            multiSiteAdapter.logMessage(ILogService.LogLevel.ERROR,"Selected proxy not responding. " + ((IPDevice)proxy).getIpAddressNoDNS() + ".");	                    
					_failedDevType = proxy.getDevType();
					stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
					return;
				}								
				
				SwdlLogger.debug(FILE,auditStringPreffix + "looking for second proxy device...");
				// A second proxy is sought only outside single-device and console mode, and then
				// for any subsystem other than simulcast, or for simulcast on a dual LAN or on LAN
				// id 0.
				if (!siteStateMgr.isSingleDeviceMode() && !siteStateMgr.isConsoleMode() && (SubSystemType.SIMULCAST != siteStateMgr.getSubSystemType() 
						|| false != _ctx.getLan().isDualLan() || 0 == _ctx.getLan().getLanId())) {
					// With more than one candidate, removing the chosen proxy leaves at least one,
					// so get(0) is safe. Only the new head is checked for geo-redundancy: for A,
					// G, B with A chosen and G geo-redundant, B becomes the second proxy.
					if (proxyList.size() > 1) {
						proxyList.remove(proxy);
						if (proxyList.get(0).isGeoRedundantSiteController()) {
							proxyList.remove(0);
						}
						
						// the only remaining candidate may have been a geo-redundant site controller
						if (!proxyList.isEmpty()) {
							Device secondProxy = proxyList.get(0);
							_ctx.setSecondProxy(secondProxy);
							
							auditString = auditStringPreffix + "set second proxy device " + secondProxy.getDevAlias();
							SwdlLogger.info(FILE,auditString);
						}
					}
				} else {
					auditString = auditStringPreffix + "do not set second proxy device!";
					SwdlLogger.info(FILE,auditString);
				}
				
				auditString = auditStringPreffix + "end execute FindInstallProxyState. Execute InstallProxyState";
				SwdlLogger.info(FILE,auditString);
				stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS));
				return;
			}else{
				auditString = auditStringPreffix + "no proxy devices to contact were found! Execute InstallFailState";
				SwdlLogger.error(FILE,auditString);
				stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
				return;
			}
		} 
		// Reached when the first component or its device type is null.
		auditString = auditStringPreffix + "FindInstallProxyState, Incorrect selected software component";	
		SwdlLogger.error(FILE,auditString);
		stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
	}
	
	@Override
	public void doNextStep()	{
		if ( OperationStatus.State.COMPLETED_FAILURE == siteStateMgr.getOperationStatus(getStateKey()).getState() ) {
			_ctx.setState(new InstallFailState(_ctx.getOperationId(),_failedDevType));
		} else {
			_ctx.setState(new InstallProxyState(_ctx.getOperationId()));
		}
		
		_ctx.execute();
	}
	
	public InstallStateContext getContext()	{
		return _ctx;
	}
	public void setContext(InstallStateContext ctx) {
		_ctx = ctx;
	}
	
}
