/*
 * Works out, for one LAN in an install run, which row of each device's version table matches the
 * selected software, then writes the resulting indices onto every device. execute picks one RDM
 * device and one device of another type. computeIndex() finds the matching SWComponent for each
 * and walks that device's table over SNMP, storing indices and version strings in the shared
 * InstallStateContext. setIndex() then copies them to all devices. Any failure sets _errorFound
 * and _failedDevType; execute and doNextStep read these to finish with failure and move to
 * InstallFailState, otherwise the next state is FindInstallProxyState.
 */
package swdl.SystemComponents.StateMachine.Install;

import java.util.Enumeration;

import pnm.util.PnmSnmp;

import swdl.Gui.Multisite.ILogService;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.Swdl;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.SyncState;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaVerConstants;

public class ComputeVersionIndexState extends SyncState implements SwdlConstants, nmaVerConstants {
	private final String FILE = this.getClass().getSimpleName() + ".java";
	private InstallStateContext _ctx;
	/**
	 * Sample devices picked in execute; either stays null when the LAN has no device of that kind,
	 * and the matching lookup in computeIndex() is then skipped.
	 */
	private Device _proxyDevice = null;
	private Device _nonProxyDevice = null;
	private String auditString = "";
	private String auditStringPreffix = "";
	
	/**
	 * Set by any lookup failure; execute checks this flag, not a returned index, to decide
	 * failure. _failedDevType takes the device type of the component whose lookup failed and is
	 * handed to InstallFailState.
	 */
	private boolean _errorFound = false;
	private int _failedDevType = -1;

	public ComputeVersionIndexState(int id)	{
		super(id);
	}
	
	@Override
	public void execute(IStateContext context)	{
		_ctx =(InstallStateContext) context;		
		auditStringPreffix = "[" + _ctx.getLan().getInstanceId() + "][" + _ctx.getLan().getLanAlias() + "] ";
		auditString = auditStringPreffix + "begin execute ComputeVersionIndexState";
		SwdlLogger.info(FILE,auditString);
		
		// Indices are computed for any LAN whose id is not 0, and for every LAN in single-device
		// or console mode; otherwise LAN id 0 keeps its indices untouched, as the else branch
		// logs.
		if ( _ctx.getLan().getLanId() != 0 || true == siteStateMgr.isSingleDeviceMode() || true == siteStateMgr.isConsoleMode() ) {
			Enumeration deviceList = _ctx.getLan().getAllDevicesSorted();
			// Scans in sorted order and stops as soon as both kinds have been seen, so the kind
			// met first may be overwritten by later devices of that kind: for RDM-a, RDM-b, X the
			// proxy is RDM-b and the non-proxy is X.
			while(deviceList.hasMoreElements()) 	{
				Device device = (Device)deviceList.nextElement();      
				if ( device.getDevType() == DeviceType.RDM ) {
					_proxyDevice = device;
					auditString = auditStringPreffix + "found proxy device " + _proxyDevice.getDevAlias();
					SwdlLogger.info(FILE,auditString);
				} else {
					_nonProxyDevice = device;
					auditString = auditStringPreffix + "found non proxy device " + _nonProxyDevice.getDevAlias();
					SwdlLogger.info(FILE,auditString);
				}
				if ( null != _proxyDevice && null != _nonProxyDevice ) {
					break;
				}
			}
			// May set _errorFound, so the error check must come before setIndex; device indices
			// are written only after a clean pass.
			computeIndex();	
			
			MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId());
			if (true == _errorFound) {
				multiSiteAdapter.logMessage(ILogService.LogLevel.ERROR,"Compute verIndex failed on " + _ctx.getLan().getLanAlias() + ".");
				stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
				return;
			}
			multiSiteAdapter.logMessage(ILogService.LogLevel.NORMAL,"Compute verIndex successful on " + _ctx.getLan().getLanAlias() + ".");
			setIndex();
		} else {
			auditString = auditStringPreffix + "for prime lan leave index as not initialized";
			SwdlLogger.info(FILE,auditString);
		}
		auditString = auditStringPreffix + "end execute ComputeVersionIndexState. Execute FindInstallProxyState";
		SwdlLogger.info(FILE,auditString);
		stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS));
	}
		
	/**
	 * Lookups run in a fixed order: non-proxy device, proxy device against its own type's
	 * component, then proxy device against the LSS component. The first failure returns at once,
	 * leaving later context slots as they were. A missing component is only logged and is not an
	 * error.
	 */
	private void computeIndex() {
		int verIdx = -1;
		if ( null != _nonProxyDevice ) {
			auditString = auditStringPreffix + "compute version index for non proxy device " + _nonProxyDevice.getDevAlias();
			SwdlLogger.info(FILE,auditString);
			SWComponent component = getSWComponent(_nonProxyDevice.getDevType());
			if ( null != component ) {
				verIdx = computeIndex(_nonProxyDevice,component);
				if ( -1 == verIdx ) {
					auditString = auditStringPreffix + "version index not found for non proxy device " + _nonProxyDevice.getDevAlias() + ".";
					auditString += " Execute InstallFailState";
					SwdlLogger.error(FILE,auditString);
					_errorFound = true;
					_failedDevType = component.getDeviceType().getDeviceType();
					return;
				} else {
					auditString = auditStringPreffix + "found version index [" + verIdx + "][" + component.getNmaVersionString() + "] for non proxy device"; 
					SwdlLogger.info(FILE,auditString);
					_ctx.setNonProxyVerIdx(verIdx);
					_ctx.setNonProxyVerString(component.getNmaVersionString());
				}
			} else {
				auditString = auditStringPreffix + "software not found for non proxy device"; 
				SwdlLogger.info(FILE,auditString);
			}
		}
		
		if ( null != _proxyDevice ) {
			auditString = auditStringPreffix + "compute version index for proxy device " + _proxyDevice.getDevAlias();
			SwdlLogger.info(FILE,auditString);
			SWComponent component = getSWComponent(_proxyDevice.getDevType());
			if ( null != component ) {
				verIdx = computeIndex(_proxyDevice,component);
				if ( -1 == verIdx ) {
					auditString = auditStringPreffix + "version index not found for proxy device " + _proxyDevice.getDevAlias() + ".";
					auditString += " Execute InstallFailState";
					SwdlLogger.error(FILE,auditString);	
					_errorFound = true;
					_failedDevType = component.getDeviceType().getDeviceType();
					return;
				} else {
					auditString = auditStringPreffix + "found version index [" + verIdx + "][" + component.getNmaVersionString() + "] for proxy device"; 
					SwdlLogger.info(FILE,auditString);
					_ctx.setVerIdx(verIdx);
					_ctx.setVerString(component.getNmaVersionString());
				}
			} else {
				auditString = auditStringPreffix + "software not found for proxy device"; 
				SwdlLogger.info(FILE,auditString);
			}
			
			// The same proxy device is queried a second time, now matched against the LSS
			// component, to get the separate proxy index.
			SWComponent proxyComponent = getSWComponent(DeviceType.LSS);
			if ( null != proxyComponent ) {
				verIdx = computeIndex(_proxyDevice,proxyComponent);
				if ( -1 == verIdx ) {
					auditString = auditStringPreffix + "proxy version index not found for proxy device " + _proxyDevice.getDevAlias() + ".";
					auditString += " Execute InstallFailState";
					SwdlLogger.error(FILE,auditString);	
					_errorFound = true;
					_failedDevType = proxyComponent.getDeviceType().getDeviceType();
					return;
				} else {
					auditString = auditStringPreffix + "found proxy version index [" + verIdx + "][" + proxyComponent.getNmaVersionString() + "] for proxy device"; 
					SwdlLogger.info(FILE,auditString);
					_ctx.setProxyVerIdx(verIdx);
					_ctx.setProxyVerString(proxyComponent.getNmaVersionString());
				}
			} else {
				auditString = auditStringPreffix + "proxy software not found for proxy device"; 
				SwdlLogger.info(FILE,auditString);
			}
		}
	}
	
	/**
	 * Covers every device on the LAN, not only the two sampled: RDM devices get both the proxy
	 * index and the proxy device's own index, all others get the non-proxy index. Slots that
	 * computeIndex() did not fill are copied as the context holds them.
	 */
	private void setIndex() {
		Enumeration deviceList = _ctx.getLan().getAllDevicesSorted();
		while(deviceList.hasMoreElements()) 	{
			Device device = (Device)deviceList.nextElement();      
			if ( device.getDevType() == DeviceType.RDM ) {
				device.setProxyVerIndex(_ctx.getProxyVerIdx());
				device.setProxyVerString(_ctx.getProxyVerString());
				device.setVerIndex(_ctx.getVerIdx());
				device.setVerString(_ctx.getVerString());
				auditString = auditStringPreffix + "set proxy version index [" + _ctx.getProxyVerIdx() + "] and version index [" + _ctx.getVerIdx() + "] for proxy " + device.getDevAlias();
				SwdlLogger.info(FILE,auditString);
			} else {
				device.setVerIndex(_ctx.getNonProxyVerIdx());
				device.setVerString(_ctx.getNonProxyVerString());
				auditString = auditStringPreffix + "set version index [" + _ctx.getNonProxyVerIdx() + "] for non proxy " + device.getDevAlias();
				SwdlLogger.info(FILE,auditString);
			}
		}
	}
	
	/**
	 * Read version table from selected device and compare with values selected during swdlinit to get current version index.
	 */
	private int computeIndex(Device dev, SWComponent com) {
		// Returns values[0] of the chosen row, or -1 when no row qualifies or com is null; dev
		// must be an IPDevice because of the cast below. This first GET reads the row count that
		// bounds the walk.
		String[] oids = {".1.3.6.1.4.1.161.3.5.1.3.0"};
		Object[] values = new Object[1];
		
		int verIdx = -1;
        int perfectMatchFound = 0;
		String ip = ((IPDevice)dev).getIpAddressNoDNS();
        
		if ( null != com ) {			
			if ( PnmSnmp.snmpGet(ip,oids,values) == 0 ) {
				// row count
				int count = ((Integer)values[0]).intValue();
				// Six columns are walked side by side, and values[0..5] follow this order:
				// values[0] is returned, values[1] is compared as a version string, values[2] by
				// OID prefix, values[3] against 1 and the location id, values[4] against the file
				// set type, and values[5] must not be 1.
				oids = new String[] {
						".1.3.6.1.4.1.161.3.5.1.5.1.1",
						".1.3.6.1.4.1.161.3.5.1.5.1.3",
						".1.3.6.1.4.1.161.3.5.1.5.1.4",
						".1.3.6.1.4.1.161.3.5.1.5.1.6",
						".1.3.6.1.4.1.161.3.5.1.5.1.23",
						".1.3.6.1.4.1.161.3.5.1.5.1.13"
						};
				values = new Object[6];
				final String[] oidsVerId = new String[oids.length];
				// At most count rows are read; with a count of 0 nothing is read and -1 is
				// returned, which the caller treats as failure.
				for ( int i = 0; i < count; i++) {
					if ( PnmSnmp.snmpGetNext(ip,oids,oidsVerId,values) == 0 ) {
						String verOID = (String)values[2];
						// Keeps verOID up to the first dot at or after character 21, the length of
						// the literal prefix, i.e. through the arc after it: for
						// .1.3.6.1.4.1.161.3.4.12.5 the dot is at 23 and the kept text is
						// .1.3.6.1.4.1.161.3.4.12. With no dot the whole string is kept.
						int index = verOID.indexOf(".",".1.3.6.1.4.1.161.3.4.".length());
						if ( -1 == index ) {
							index = verOID.length();
						}	
						String verOID1 = verOID.substring(0,index);
						// The component's table OID is cut to the same length, or left whole if
						// shorter, so both sides compare the same span.
						String expectedOID = com.getNmaVerTableOID().substring(0,Math.min(index,com.getNmaVerTableOID().length()));						
						if ( ((Integer)values[3]).intValue() != 1 ) {
							if ( ((Integer)values[4]).intValue() == com.getFileSetType() ) {
								if ( Swdl.oct2Dis((String)values[1]).equals(com.getNmaVersionString()) ) {
									if ( verOID1.equals(expectedOID) ) {
										if ( ((Integer)values[5]).intValue() != 1 ) {
											// A qualifying row at the component's own location
											// wins outright and ends the walk.
											if ( ((Integer)values[3]).intValue() == com.getLocationID() ) {
												verIdx = ((Integer)values[0]).intValue();
												perfectMatchFound = 1;
												auditString = auditStringPreffix + "found perfect matching index [" + verIdx + "]";
												SwdlLogger.info(FILE,auditString);
												break;
											} else {
									  			// Otherwise only the first qualifying row at another
									  			// location is kept; the flag stops later ones from
									  			// replacing it while the walk keeps looking for an
									  			// exact location match.
									  			if ( 0 == perfectMatchFound ) {
									  				perfectMatchFound = 1;
									  				verIdx = ((Integer)values[0]).intValue();
									  				auditString = auditStringPreffix + "found diff location matching index [" + verIdx + "]. Continue searching for perfect match";
									  				SwdlLogger.info(FILE,auditString);
									  			}
									  		}
										}
									}
								}
							}					
						}				
						// The next GETNEXT starts from the OIDs just returned; without this copy
						// every pass would reread the first row.
						System.arraycopy(oidsVerId,0,oids,0,oids.length);
					} else {
						auditString = auditStringPreffix + "snmpGetNext for ";
						auditString += ".1.3.6.1.4.1.161.3.5.1.5.1.1" + ", " + ".1.3.6.1.4.1.161.3.5.1.5.1.3" + ", ";
						auditString += ".1.3.6.1.4.1.161.3.5.1.5.1.4" + ", " + ".1.3.6.1.4.1.161.3.5.1.5.1.6";
						auditString += ", " + ".1.3.6.1.4.1.161.3.5.1.5.1.23";
						auditString += ", " + ".1.3.6.1.4.1.161.3.5.1.5.1.13" + " failed. Execute InstallFailState";
						SwdlLogger.error(FILE,auditString);
						// A different-location index found earlier may still be returned here, so
						// callers rely on _errorFound to see this failure.
						_errorFound = true;
						_failedDevType = com.getDeviceType().getDeviceType();
						return verIdx;
					}
				}
			} else {
				auditString = auditStringPreffix + "snmpGet for " + ".1.3.6.1.4.1.161.3.5.1.3.0" + " failed. Execute InstallFailState"; 
				SwdlLogger.error(FILE,auditString);	
				_errorFound = true;
				_failedDevType = com.getDeviceType().getDeviceType();
				return verIdx;
			}
		}
		
		return verIdx;
	}
	
	/**
	 * Returns the first context component whose device type number equals devType, skipping null
	 * entries and entries without a device type, or null if none matches.
	 */
	private SWComponent getSWComponent(int devType) {
		SWComponent sw = null;
		for (int i = 0; i < _ctx.getSWComponents().size(); i++) {
			SWComponent tmp = _ctx.getSWComponents().get(i);
			if ( tmp != null && null != tmp.getDeviceType() && tmp.getDeviceType().getDeviceType() == devType ) {
				sw = tmp;
				break;
			}
		}
		return sw;
	}
	
	@Override
	public void doNextStep()	{
		if ( OperationStatus.State.COMPLETED_FAILURE == siteStateMgr.getOperationStatus(getStateKey()).getState() ) {
			_ctx.setState(new InstallFailState(_ctx.getOperationId(),_failedDevType));
		} else {
			_ctx.setState(new FindInstallProxyState(_ctx.getOperationId()));
		}
		_ctx.execute();
	}
	
	/**
	 * Lets a context be supplied ahead of execute, which replaces it with the one passed in.
	 */
	public void setContext(InstallStateContext ctx) {
		_ctx = ctx;
	}
}
