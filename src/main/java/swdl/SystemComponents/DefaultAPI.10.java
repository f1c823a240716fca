package swdl.SystemComponents;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.util.Enumeration;
import pnm.util.PnmSnmp;
import pnm.util.PnmSnmpIF;
import pnm.util.PnmTimer;
import pnm.util.PnmTimerIF;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.SiteStateDB;
import swdl.Swdl;
import swdl.Util.ApplParams;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaMgrConstants;
import swdl.Util.nmaSwdlConstants;
import swdl.Util.nmaVerConstants;

/*
 * Note on ReasonCodeTable OIDs.
 * The default API writes reason codes to the following table
 * .1.3.6.1.4.1.161.3.5.6.9.1.13 - SWDL table
 */
public class DefaultAPI implements SwdlConstants, nmaMgrConstants, nmaVerConstants,
	nmaSwdlConstants, PnmTimerIF, ApiDeviceIF, PnmSnmpIF, WatchdogTmrIF {
	
		protected PnmTimer m_timer;
		
		/**
		 * Index of the agent, appended to the request status OID.
		 */
		protected int m_agentIndex;
		
		/**
		 * The swdl index (aka version index), appended to the reason code OID.
		 */
		protected String m_swdlIndex;
		
		private String[] m_apiName;
		private int[] m_apiCode;
		private int m_apiIndex;
		
		protected ApiParameters m_apiParams;
		protected ApiReport     m_apiReport;
		
		/**
		 * Set to true once postPrepareComplete has started the
		 * timer for the vLANComplete trap.
		 */
		protected boolean m_fromPostPrepare     = false;
		
		 /** request id for the current request */
        protected int m_req_id;
		 
		@Override
		public void receiveTrap(SnmpPDU pdu) {
			String message = "receiveTrap, method started on device IP address = " +
			  m_apiParams.getDeviceIp()+ " Trap Type = " + pdu.getSpecificType() + 
			  " taskStatus is " + m_apiReport.getTaskStatus();
			SwdlLogger.info(FILE, message);
			if (m_apiIndex < m_apiCode.length) {
				
				String lockMessage = "receiveTrap(): lock(expected trap code): " 
					+ pdu.getSpecificType() +
					"; Current API: name: " + m_apiName[m_apiIndex] + ", code[index]: "
					+ m_apiCode[m_apiIndex] + "[" + m_apiIndex + "]; Current: " + 
					Thread.currentThread().toString();
				SwdlLogger.info(FILE, lockMessage);
				
				boolean lock = m_apiReport.lock(pdu.getSpecificType(), true);
				SwdlLogger.info(FILE, "receiveTrap(): " + pdu.toString() + " bLock=" + lock);
				
				if (!lock) {
					return;
				}
				
				if( pdu.getSpecificType() == 7 ){
					deregisterAPITrapHandler(pdu);
				}
				else{
					switch (m_apiCode[m_apiIndex]) {
						
						case 5:
						case 0:
						case 1:
						case 3:
							SwdlLogger.warn(FILE, 
							"receiveTrap, the current api does not have a trap handler, current api = " + m_apiName[m_apiIndex]);
							break;
							
						case 4:
							startDownloadAPITrapHandler(pdu);
							break;
						case 6:
							transferAPITrapHandler(pdu);
							break;
						case 7:
							finishAPITrapHandler(pdu);
							break;
						case 9:
							goAPITrapHandler(pdu);
							break;
						case 10:
							prepToInstallAPITrapHandler(pdu);
							break;
						case 11:
							installAPITrapHandler(pdu);
							break;
						case 12:
							vlanItAPITrapHandler(pdu);
							break;
						default:
							SwdlLogger.error(FILE, "receiveTrap, unknown trap handler. API code: " 
								+ m_apiCode[m_apiIndex] + " Trap Type = " + pdu.getSpecificType());
						break;
					}
				}
				
				m_apiReport.unlock();
			}
			else {
				String indexMessage = "receiveTrap, the apiIndex is " + m_apiIndex +  
				" but apiCode length is " + m_apiCode.length + 
				" Trap Type = " + pdu.getSpecificType() +
				" Task Type is " + m_apiReport.getTaskType();
			SwdlLogger.error(FILE, indexMessage);
			}
		}
		
		/**
		 * Distributes a request failure to the error handler of the current API.
		 * @param failCode the SNMP fail code
		 * @param requestId the id of the failed request
		 */
		 @Override
		 public void requestFail(int failCode, int requestId) {
		 	String message = "requestFail, request failure message distributor for device IP address = " 
		 	+ m_apiParams.getDeviceIp()	+ " Request Id = " + requestId + " Fail Code = " + failCode;
		 	SwdlLogger.error(FILE, message);
		 
	 		if (m_apiIndex >= m_apiCode.length) {
				SwdlLogger.error(FILE, "requestFail, unknown API state, m_apiIndex is " + m_apiIndex +  
				" m_apiCode.length is " + m_apiCode.length);
				return;
			}
		
				if (m_req_id != requestId) {						
					SwdlLogger.warn(FILE, "requestComplete, id=" + requestId 
						+ ". This response is not meant for current API index=" + m_apiIndex 
						+ " Doesn't match the expected id(" + m_req_id + "). Ignore it.");
					return;
				}
		 	    clear_reqid();

	 		SwdlLogger.error(FILE, "requestFail, Current API is " + m_apiName[m_apiIndex]
					+ ", API code " + m_apiCode[m_apiIndex]);
					
	 		switch (m_apiCode[m_apiIndex]) {
 				case 3:
					registerAPIErrorHandler(failCode, requestId);
 					break;
 				case 4:
 					startDownloadAPIErrorHandler(failCode, requestId);
 					break;
 				case 5:
 					deleteVersionAPIErrorHandler(failCode, requestId);
 					break;
 				case 6:
 					transferAPIErrorHandler(failCode, requestId);
 					break;
 				case 7:
 					finishAPIErrorHandler(failCode, requestId);
 					break;
 				case 8:
 					deregisterAPIErrorHandler(failCode, requestId);
 					break;
				case 9:
					goAPIErrorHandler(failCode, requestId);
					break;
				case 10:
					prepToInstallAPIErrorHandler(failCode, requestId);
					break;
				case 11:
					installAPIErrorHandler(failCode, requestId);
					break;
				case 12:
					vlanItAPIErrorHandler(failCode, requestId);
					break;
				case 0:
					initAgentIndexErrorHandler(failCode, requestId);
					break;
				case 1:
					initVerIndexErrorHandler(failCode, requestId);
					break;
				case 13:
					SwdlLogger.warn(FILE, "Receive requestFail during processing");
					break;
						
				default:
				 SwdlLogger.error(FILE, "requestFail, unknown request fail handler. API code: " 
				 	+ m_apiCode[m_apiIndex]);
	 			break;
 			}
		 }
		 
		/**
		 * Sets the new VLAN on the device and starts the timer waiting
		 * for the vLANComplete trap.
		 */		   
    	protected void postPrepareComplete(){
        
        	if(this.m_timer != null){
           	 SwdlLogger.debug(FILE, 
        		"postPrepareComplete, cancelling the prepareComplete trap timer for prepToInstall API");
            m_timer.stop_thread();
        	}
         
        	// Set the new VLAN
        	String oidVlan    =  ".1.3.6.1.4.1.161.3.5.6.3.0";
        	String valVlan    =  String.valueOf(m_apiParams.getNewVlan());
        	byte typeVlan   = 2;

        	String[]  swdlVlan = { oidVlan };
        	String[]  vlanVal = { valVlan };
        	byte[] vlanType = { typeVlan };
         
         	// Set the new VLAN. 
        	int failCode = PnmSnmp.snmpSet( m_apiParams.getDeviceIp(), swdlVlan, vlanType, vlanVal );
        	if (failCode != 0) {
            	SwdlLogger.error(FILE, "postPrepareComplete, fail to set nmaSwdlVLanRequest for " 
                	+ m_apiParams.getDeviceIp() + " SNMP failCode = " + failCode);
				setReasonCode(failCode, ".1.3.6.1.4.1.161.3.5.6.9.1.13." + m_swdlIndex, "swdl", "SNMP Set operation failed.");
            	m_apiReport.setTaskStatus( 4 );
            	m_apiReport.setApiStatus(4);
            	m_apiReport.setMsg(" Failed.");
            	m_apiParams.getIpDevice().apiStateChange(m_apiReport);
            }
            else {
            	SwdlLogger.info(FILE, "postPrepareComplete, SwdlVlanRequest succesfully sent");
            
                //Create swdlTimerMessage object and PnmTimer's object
            	String[] oids;
            	Integer[] values;
            	String  valuesFail [] = null;
            	byte[]  types;
            
            	oids = new String[] {".1.3.6.1.4.1.161.3.5.6.7.1.4."+ m_agentIndex ,
                             	     ".1.3.6.1.4.1.161.3.5.6.4.0"};
            	values = new Integer[] {new Integer(3),
                                    new Integer(m_apiParams.getNewVlan())};
                                                    
            	types = new byte[] {2, 2};
            	SwdlTimerMsg swdlTimerMsg;
            	
                int numberOfIntervals = this.calculateNumberOfIntervals(ApplParams.instance().getPrepToInstallApiDelay());

                swdlTimerMsg = new SwdlTimerMsg(10, oids, values, valuesFail, types);
            	SwdlTimerMsg swdlTimerMsgTrap = new SwdlTimerMsg(10, oids, values, valuesFail, types, true);
            
            	m_timer = new PnmTimer(ApplParams.instance().getPrepToInstallApiDelay(),
                                   numberOfIntervals, this, swdlTimerMsgTrap, swdlTimerMsg, "prepToInstallstep2");


            	swdlTimerMsg.updateTimerInfo(m_timer);
        	  
            	swdlTimerMsgTrap.updateTimerInfo(m_timer);
            	m_timer.start();
            	m_fromPostPrepare = true;
            	SwdlLogger.debug(FILE, "postPrepareComplete, timer set for vLANComplete trap.");
            
            	SwdlLogger.info(FILE, "postPrepareComplete, prepareComplete received. Setting new vlan to "
                        		+ m_apiParams.getNewVlan());
       	}
  }
  
  /**
  * Method to retrieve cause details from the agent when SWDL failure occurs
  * 
  * @param target is the device whose cause details are to be extracted
  * @param tableOid is the OID WRT whom the corresponding cause details are to be returned.
  */
	protected String getCause(String target, String tableOid) {
		String cause = "";
		Object[] mibObjectId = new Object[1];
		mibObjectId[0] = tableOid;
       
		Object[] returnValues = new Object[mibObjectId.length];
		SwdlLogger.debug(FILE, "getCause to HostId " + target);
		int failCode = PnmSnmp.snmpGet(target, mibObjectId, returnValues);
       
		if ( (failCode == 0) 
			&& ((String)returnValues[0]).length() != 0) {
			cause += ((String)returnValues[0]).toString();
		}               

		try {
			// Convert the octet string from the agent to a readable display string.
			cause = Swdl.oct2Dis(cause);
		}
		catch (NumberFormatException e) {
			SwdlLogger.warn(FILE, "Agent sent a text string already " + cause
				+ " " + e.getMessage());
		}
		catch (Exception e) {
			SwdlLogger.warn(FILE, "Agent sent some weird string that cannot be converted. String is "
				+ cause + " " + e.getMessage());
		}
		return cause;
	}
	
	/**
	* Method to retrieve cause details from the agent when SWDL failure occurs
	* 
	* @param varBinds - Enumeration of cause details
	* @param oid is the OID WRT whom the corresponding cause details are extracted from the enum.
	*/    
	protected String getCause(Enumeration varBinds, String oid) {
		String cause = "";
		Enumeration en = varBinds;
        
		while (en.hasMoreElements()) {
			SnmpVarBind snmpVarBind = (SnmpVarBind)en.nextElement();
			String name = snmpVarBind.getObjectID().toString();
            
			if (name.startsWith(oid) == true) {
				SnmpString table = (SnmpString)snmpVarBind.getVariable();
				cause = table.toString();
			}
		}
        
		try {
			cause = Swdl.oct2Dis(cause);
		}
		catch (NumberFormatException e) {
			SwdlLogger.warn(FILE, "Agent sent a text string already " + cause
				+ " " + e.getMessage());
		}
		catch (Exception e) {
			SwdlLogger.warn(FILE, "Agent sent some weird string that cannot be converted. String is "
				+ cause + " " + e.getMessage());
		}
		SwdlLogger.info(FILE, "getCause from varbind, Cause is " + cause);
		return cause;
	}
	
	protected void clear_reqid(){
		SwdlLogger.info(FILE, "Clear req id");
	}
	
	
	private static String FILE = "DefaultAPI.java";
	
  
    /**
	 * Called by the watchdog timer when it expires; fails the current API.
     *
     * @param timeoutMillis: Total watchdog timeout in milliseconds
	 */
	@Override
	public void WatchdogTmrExpired(int timeoutMillis) {
		SwdlLogger.error(FILE, "WatchdogExpired ("+(timeoutMillis/1000)+" sec), "+
			"the api failed. api = "+m_apiName[m_apiIndex]+
			" for IP " + m_apiParams.getDeviceIp());
		
		m_apiReport.setTaskStatus( 4 );
		m_apiReport.setApiStatus( 4 );
		m_apiReport.setMsg(" Failed. Lost connection to the SWDL agent.");
		m_apiParams.getIpDevice().apiStateChange(m_apiReport);
	}
	
	/**
	* Method to set reason code for each SNMP failure.
	*/
	private void setReasonCode(int failCode, String oid,
		 String table, String operation) {
		String cause = " Cause: ";
		
		if (null != operation) {
			cause += operation + " ";
		}
		//failcode 100 means no answer from SNMP agent, so print different msg.
		if (failCode != 100) {
			cause += getCause(m_apiParams.getDeviceIp(), oid);
		} else {
			cause += " SNMP timeout.";
		}		
		SwdlLogger.error(FILE, "Cause from " + table + " table is: " + cause); 
		
		GeneralApiFailure generalApiFailure = new GeneralApiFailure();
		generalApiFailure.setReasonErrorText(cause);
		m_apiReport.setReasonCode(generalApiFailure);
	}
    
    public SWApplicationInfo getSwApplicationInfo()
    {
    	SWApplicationInfo swApplicationInfo = null;
    	if(SubSystemType.SS_SWDLSITE == m_apiParams.getIpDevice().getSubSystem().getSsType()
    		  || SubSystemType.CONSOLE == m_apiParams.getIpDevice().getSubSystem().getSsType())
    	{
	    	MultisiteAdapter multiSiteAdapter = 
	    		MultisiteAdapterFactory.getMultiSiteAdapter(
	    				SiteStateDB.getInstance().getOperationId(m_apiParams.getDeviceIp()).intValue());
	        	
	    	if(multiSiteAdapter.getSubSystemType() == SubSystemType.CONSOLE)
	    	{
	    		swApplicationInfo = multiSiteAdapter.getConsoleMode().getSwApplicationInfo();
	    	}
	    	else if(multiSiteAdapter.getSubSystemType() == SubSystemType.SS_SWDLSITE)
	    	{
	    		swApplicationInfo = multiSiteAdapter.getSingleMode().getSwApplicationInfo();
	    	}
    	}
    	return swApplicationInfo;    	
    }
    
}
