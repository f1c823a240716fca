package swdl.SystemComponents;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.util.Enumeration;
import pnm.util.PnmSnmp;
import pnm.util.PnmSnmpIF;
import pnm.util.PnmTimer;
import pnm.util.PnmTimerIF;

import swdl.Gui.Multisite.ILogService;
import swdl.SiteStateDB.OperationStatus;
import swdl.Util.ApplParams;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaMgrConstants;
import swdl.Util.nmaSwdlConstants;
import swdl.Util.nmaVerConstants;

public class DefaultAPI implements SwdlConstants, nmaMgrConstants,
nmaVerConstants, nmaSwdlConstants, PnmTimerIF, ApiDeviceIF, 
	PnmSnmpIF, WatchdogTmrIF
{

	/***************************************************************************
	 * PnmTimer object
	 **************************************************************************/
	protected PnmTimer m_timer;

	/***************************************************************************
	 * Agent Index for SWDL set requests (general for each device)
	 **************************************************************************/
	protected int m_agentIndex;

	/***************************************************************************
	 * Index of the swdl table entry
	 **************************************************************************/
	protected String m_swdlIndex;

	/***************************************************************************
	 * Parameters for the specific APIs
	 **************************************************************************/
	protected ApiParameters m_apiParams;

	/***************************************************************************
	 * Report for a specific api
	 **************************************************************************/
	protected ApiReport m_apiReport;

	/***************************************************************************
	 * Holds if only the Vlan should be changed
	 **************************************************************************/
	private boolean m_changeVlanOnly = false;

	/***************************************************************************
	 * Request Id
	 **************************************************************************/
	protected int m_req_id;

	// private
	private static String FILE = "DefaultAPI.java";

	/***************************************************************************
	 * Handles the prepare to install api traps
	 * 
	 * Prepare trap: prepareComplete continues with postPrepareComplete,
	 *    prepareInProgress is only logged, prepareFailed reports the failure.
	 * Vlan trap: vlanComplete compares the vlan sent by the agent with the
	 *    expected one, vlanFailed reports the failure.
	 **************************************************************************/
	protected void prepToInstallAPITrapHandler(SnmpPDU pdu)
	{
		String msg = "prepToInstallAPITrapHandler for device IP address = " + 
		m_apiParams.getDeviceIp() + " trap type = " + pdu.getSpecificType() +
		", ";

		SwdlLogger.info(FILE, msg + " swdlIndex = "+m_swdlIndex);

		if (pdu.getSpecificType() == 13)
		{
			clear_reqid();
			String oid = "";
			SnmpVarBind sv = null;
			boolean found = false;


			// check prepare state:
			Enumeration enu = pdu.getVariableBindings().elements();
			while (enu.hasMoreElements())
			{
				sv = (SnmpVarBind) enu.nextElement();
				oid = sv.getObjectID().toString();
				
				SwdlLogger.info(FILE, "Prepare Trap, Current oid string: "+oid+
						" comparing it with "+".1.3.6.1.4.1.161.3.5.6.9.1.12");
				if (oid.startsWith(".1.3.6.1.4.1.161.3.5.6.9.1.12"))
				{
					found = true;
					break;
				}
				else
					continue;
			}
			// no prepare state in the trap
			if (!found)
				return;
			switch (((SnmpInt) sv.getVariable()).intValue())
			{
			// Prepare Complete ******************************************************
			case 5:
				// Stop timer
				if (m_timer != null) 
				{
					SwdlLogger.debug(FILE, "prepToInstallAPITrapHandler, cancelling the prepareComplete trap timer.");
					m_timer.stop_thread();
				}

				SwdlLogger.info(FILE, "prepToInstallAPITrapHandler, prepareComplete Trap received.");

				postPrepareComplete();
				break;

			// Prepare In Progress
			case 6:
				SwdlLogger.info(FILE, "prepToInstallTrapHandler, prepareInProgress trap received.");
				break;

			// Prepare Failed ********************************************************
			case 7:
				// stop timer
				if (m_timer != null)
				{
					SwdlLogger.debug(FILE, "prepToInstallAPITrapHandler, cancelling the prepareComplete trap timer.");
					m_timer.stop_thread();
				}

				Enumeration enu3 = pdu.getVariableBindings().elements();
				String reason = getCause(enu3,".1.3.6.1.4.1.161.3.5.6.9.1.13");
				SwdlLogger.error(FILE, "prepToInstallTrapHandler, fail to set nmaSwdlVLanRequest for "+
						m_apiParams.getDeviceIp());
				SwdlLogger.error(FILE, "Cause from swdl table is: "+reason);

				GeneralApiFailure reasonCode = new GeneralApiFailure();
				reasonCode.setReasonErrorText(reason);
				m_apiReport.setReasonCode(reasonCode);
				m_apiReport.setTaskStatus(4);
				m_apiReport.setApiStatus(4);
				m_apiReport.setMsg(" Failed.");
				m_apiParams.getIpDevice().apiStateChange(m_apiReport);
				break;
				
			default:
				SwdlLogger.error(FILE, "prepToInstallTrapHandler, unknown state received.");
			}
		}

		// VLAN trap
		else if (pdu.getSpecificType() == 11)
		{
			String oid = "";
			SnmpVarBind sv = null;
			boolean found = false;
			clear_reqid();
			Enumeration enu = pdu.getVariableBindings().elements();
			while (enu.hasMoreElements()) {
				sv = (SnmpVarBind) enu.nextElement();
				oid = sv.getObjectID().toString();
				SwdlLogger.info(FILE, "Vlan Trap, current oid string: "+oid+
						" comparing it with "+".1.3.6.1.4.1.161.3.5.6.7.1.4");
				if (oid.startsWith(".1.3.6.1.4.1.161.3.5.6.7.1.4")) {
					found = true;
					break;
				}
				else
					continue;
			}
			// no vlan state in the trap
			if (!found)
				return;
			switch (((SnmpInt) sv.getVariable()).intValue())
			{
			// Vlan Complete *********************************************************
			case 3: 
				SwdlLogger.info(FILE, "prepToInstallAPITrapHandler, vLanCompleted Trap received.");
				
				boolean gotVlan = false;
				Enumeration vb = pdu.getVariableBindings().elements();
				while (vb.hasMoreElements()) {
					sv = (SnmpVarBind) vb.nextElement();
					oid = sv.getObjectID().toString();
				
					SwdlLogger.info(FILE, "Vlan Trap, checking vlan, current oid string: "+oid+
							" comparing it with "+".1.3.6.1.4.1.161.3.5.6.4.0");
					
					if ( oid.startsWith(".1.3.6.1.4.1.161.3.5.6.4.0") ) {
						// cancel the timeout
						if (m_timer != null) {
							SwdlLogger.debug(FILE, "prepToInstallAPITrapHandler, cancelling the timer.");
							m_timer.stop_thread();
						}
						
						int gotVal = ((SnmpInt) sv.getVariable()).intValue();

						SwdlLogger.info(FILE, "Vlan value found in trap. Agent sends "+gotVal+
								" Manager expects "+m_apiParams.getNewVlan());
						
						gotVlan = true;
						
						if (gotVal != m_apiParams.getNewVlan())
						{
							SwdlLogger.error(FILE, "prepToInstallAPITrapHandler, Agent on vlan "+gotVal+
									" should have gone to "+m_apiParams.getNewVlan()+" for IP "+m_apiParams.getDeviceIp());
							m_apiReport.setApiStatus(4);
							m_apiReport.setTaskStatus(4);
							m_apiReport.setMsg(" Failed.");
						}
						else
						{
							SwdlLogger.info(FILE, "prepToInstallAPITrapHandler, vlans match new vlan is "+
									m_apiParams.getNewVlan());
							m_apiReport.setApiStatus(2);
							m_apiReport.setMsg(" Successful.");
						}
						m_apiParams.getIpDevice().apiStateChange(m_apiReport);
						break;
					}
					else
						continue;
				}
				
				if (gotVlan == false)
					SwdlLogger.warn(FILE, "prepToInstallAPITrapHandler, nmaSwdlVlanActual not in vLan Trap for IP "+m_apiParams.getDeviceIp()+" Discard this trap!!");
				
				break;

			// Vlan Failed ************************************************************
			case 4:      
				// stop timer
				if (m_timer != null) {
					SwdlLogger.debug(FILE, "prepToInstallAPITrapHandler, cancelling the timer.");
					m_timer.stop_thread();
				}

				Enumeration enu3 = pdu.getVariableBindings().elements();
				String reason = getCause(enu3,".1.3.6.1.4.1.161.3.5.6.7.1.5");
				SwdlLogger.error(FILE, "prepToInstallTrapHandler, vlanIt failed for "+m_apiParams.getDeviceIp());
				SwdlLogger.error(FILE, "Cause from swdl table is: "+reason);

				GeneralApiFailure reasonCode = new GeneralApiFailure();
				reasonCode.setReasonErrorText(reason);
				m_apiReport.setReasonCode(reasonCode);
				m_apiReport.setTaskStatus(4);
				m_apiReport.setApiStatus(4);
				m_apiReport.setMsg(" Failed.");
				m_apiParams.getIpDevice().apiStateChange(m_apiReport);
				break;

			default:
				SwdlLogger.error(FILE, "prepToInstallTrapHandler, unknown trap received.");
			}
		}
		else
		{
			SwdlLogger.error(FILE, "prepToInstallTrapHandler, unexpected trap received, trap type = " +
					pdu.getSpecificType());
		} // end else
	} // end of method


	public void vlanItAPI()
	{
		Thread vlanItThread = new Thread(
				new Runnable()
				{
					public void run()
					{
						// set nmaSwdlAgentVlanRequest
						int delayVal = 0;
						int totalRetries;
						String [] myDummyStr = null;
						byte[] oidType = null;
						String [] oid = null;
						String [] setValue = null;
						byte [] oidTypeSetGetNext = { 2,2,2 };


						String msg = "vlanItAPI, method started on device IP address = " +
						m_apiParams.getDeviceIp();

						SwdlLogger.info(FILE, msg + " nmaSwdlVlanRequest : " +
								m_apiParams.getNewVlan());

						m_apiReport.setApiString("VLAN It API for ");
						
						if (m_changeVlanOnly == true)
						{
							oid = new String[1];
							oid[0] = ".1.3.6.1.4.1.161.3.5.10.2.0";
						}
						else
						{
						
							oid = new String[1];
							oid[0] = ".1.3.6.1.4.1.161.3.5.6.3.0";

						}
						
						setValue = new String[1];
						setValue[0] = String.valueOf(m_apiParams.getNewVlan());
						oidType = new byte[1];
						oidType[0] = 2;
						
						// set the vlan request
						if ((m_req_id = PnmSnmp.snmpAsyncSet
								(m_apiParams.getDeviceIp(),oid,oidType,setValue,
										DefaultAPI.this)) == -1)
						{
							SwdlLogger.error(FILE, "vlanItAPI, set request for nmaSwdlVLanRequest failed for "+
									m_apiParams.getDeviceIp()+" Request Id = "+m_req_id);
							m_apiReport.setTaskStatus(4);
							m_apiReport.setApiStatus(4);
							m_apiReport.setMsg(" Failed.");
							m_apiParams.getIpDevice().apiStateChange(m_apiReport);
						}
						else if (false == m_changeVlanOnly)
						{
							SwdlLogger.debug(FILE, "KPI: |"+ m_apiParams.getDeviceIp()+ "|"+m_apiReport.getApiString()+"| AsyncSet "+ "|ReqID="+(m_req_id -1)+"|" );
							SwdlLogger.info(FILE, "vlanItAPI, Snmp set VlanRequest Request Id = "+m_req_id);

							try
							{
								SwdlLogger.debug(FILE, "vlanItApi: Sleep 5sek");
								Thread.sleep(5000);
							}
							catch (InterruptedException e)
							{
							}
							
							// set nmaSwdlAgentCmd
							oid = new String[1];
							oid[0] = ".1.3.6.1.4.1.161.3.5.6.7.1.3." + m_agentIndex;
							setValue = new String[1];
							setValue[0] = "3";
							oidType = new byte[1];
							oidType[0] = 2;
							
							if ((m_req_id = PnmSnmp.snmpAsyncSet
									(m_apiParams.getDeviceIp(),oid,oidType,setValue,
											DefaultAPI.this)) == -1)
							{
								SwdlLogger.error(FILE, "vlanItAPI, set request for nmaSwdlAgentCmd and nmaSwdlVLanRequest failed for "+
										m_apiParams.getDeviceIp()+" Request Id = "+m_req_id);
								m_apiReport.setTaskStatus(4);
								m_apiReport.setApiStatus(4);
								m_apiReport.setMsg(" Failed.");
								m_apiParams.getIpDevice().apiStateChange(m_apiReport);
							}
							else
							{
								SwdlLogger.debug(FILE, "KPI: |"+ m_apiParams.getDeviceIp()+ "|"+m_apiReport.getApiString()+"| AsyncSet "+ "|ReqID="+(m_req_id -1)+"|" );
								SwdlLogger.info(FILE, "vlanItAPI, Snmp SwdlAgentCmd Request Id = "+m_req_id);

								String[] dummyStr1 = null;
								String[]oidsGetNext;
								Integer []setVal;
								byte []oidTypeGetNext;
								
								SwdlTimerMsg getNextAll;
								SwdlTimerMsg getNextAllCancel;
								
								// no version entry present
								if (m_apiParams.getVerIndex() == -1)
								{
									oidsGetNext = new String[2];
									setVal = new Integer[2];
									oidTypeGetNext = new byte[2];
									myDummyStr = null;
									
									oidsGetNext[0] = ".1.3.6.1.4.1.161.3.5.6.7.1.4."+m_agentIndex;
									oidsGetNext[1] = ".1.3.6.1.4.1.161.3.5.6.4.0";
									
									setVal[0] = new Integer(5);
									setVal[1] = new Integer(m_apiParams.getNewVlan());
									
									totalRetries = calculateNumberOfIntervals(ApplParams.instance().getVlanItApiDelay());
									delayVal = ApplParams.instance().getVlanItApiDelay();
									
									getNextAll = new SwdlTimerMsg(12,oidsGetNext,setVal,myDummyStr,oidTypeGetNext);

									getNextAllCancel=new SwdlTimerMsg(12,oidsGetNext,setVal,dummyStr1,oidTypeGetNext,true);

									m_timer = new PnmTimer(delayVal, totalRetries, DefaultAPI.this, 
											getNextAllCancel, getNextAll, "vlanItAPI");
									getNextAll.updateTimerInfo(m_timer);
									getNextAllCancel.updateTimerInfo(m_timer);
									m_timer.start();
									
								} 
								else
								{
									oidsGetNext = new String[3];
									setVal = new Integer[3];
									oidTypeGetNext = new byte[3];
									oidsGetNext[0] = ".1.3.6.1.4.1.161.3.5.6.7.1.4."+m_agentIndex;
									oidsGetNext[1] = ".1.3.6.1.4.1.161.3.5.6.4.0";
									oidsGetNext[2] = ".1.3.6.1.4.1.161.3.5.1.5.1.1."+m_apiParams.getVerIndex();
									setVal[0] = new Integer(5);
									setVal[1] = new Integer(m_apiParams.getNewVlan());
									setVal[2] = new Integer(m_apiParams.getVerIndex());
									totalRetries = calculateNumberOfIntervals(ApplParams.instance().getVlanItApiDelay());
									delayVal = ApplParams.instance().getVlanItApiDelay();
									
									
									getNextAll = new SwdlTimerMsg(12,oidsGetNext,setVal,myDummyStr,oidTypeGetNext);
									getNextAllCancel=new SwdlTimerMsg(12,oidsGetNext,setVal,dummyStr1,oidTypeGetNext,true);
									
									
									m_timer = new PnmTimer(delayVal, totalRetries, DefaultAPI.this, getNextAllCancel, getNextAll,"vlanItAPI");
									getNextAll.updateTimerInfo(m_timer);
									getNextAllCancel.updateTimerInfo(m_timer);
									m_timer.start();
								}

								SwdlLogger.debug(FILE, "vlanItAPI, timer set for restartComplete.");
							}
						}

					} // end of run
				}); // end of anonymous class
		vlanItThread.setName("vlanItAPI-" + vlanItThread.getName());
		vlanItThread.start();

	} // end of vlanItAPI

	protected void vlanItAPIResponseHandler(String [] s, String []t, int r)
	{
		String msg = "vlanItAPIResponseHandler, for device IP address = " + m_apiParams.getDeviceIp()
		+ " Request Id = " + r;
		
		SwdlLogger.debug(FILE,"KPI: |"+  m_apiParams.getDeviceIp()+"|"+m_apiReport.getApiString()+"| AsyncResponseSet "+ "|ReqID: "+(r -1)+"|" );
		SwdlLogger.info(FILE, msg);
		Device device = m_apiParams.getIpDevice();
		
		if (device.isGeoRedundantSiteController())
			device.m_devTask.updateStatePercent(
				new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS, 0), 
				"GeoRedundant Site Controller will just reset", new Float(0.0), ILogService.LogLevel.NORMAL);
		
		if (m_changeVlanOnly == true)
		//In case of change VLAN Only the API is completed when the VLAN ID is sent
		{			
			
			SwdlLogger.info(FILE, "vlanItAPIResponseHandler, set request for nmaVLanRequest finished successfully");
	
			m_apiReport.setPercentage(100);
			m_apiReport.setApiStatus(2);
			m_apiReport.setTaskStatus(2);
			msg = " Executed.";
			m_apiReport.setMsg(msg);
			m_apiParams.getIpDevice().apiStateChange(m_apiReport);
			
		}
		
	} // end of vlanItAPIResponseHandler

	protected void vlanItAPIErrorHandler(int failCode, int failIndex)
	{
		String msg = "vlanItAPIErrorHandler for device IP address = " + m_apiParams.getDeviceIp()
		+ " Fail Code = " + failCode;

		SwdlLogger.error(FILE, msg);
		
		Device device = m_apiParams.getIpDevice();
		
		if (device.isGeoRedundantSiteController())
			device.m_devTask.updateStatePercent(
				new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100), 
				"GeoRedundant Site Controller will just reset", new Float(100.0), ILogService.LogLevel.ERROR);
		
		if (m_timer != null) 
		{
			SwdlLogger.debug(FILE, "vlanItAPIErrorHandler, cancelling the timer.");
			m_timer.stop_thread();
		}

		String oid = ".1.3.6.1.4.1.161.3.5.6.7.1.5."+m_agentIndex;
		setReasonCode(failCode, oid,"swdl",null);

		m_apiReport.setTaskStatus(4);
		m_apiReport.setApiStatus(4);
		msg = " Failed.";
		m_apiReport.setMsg(msg);
		m_apiParams.getIpDevice().apiStateChange(m_apiReport);
	} // end of vlanItAPIErrorHandler

	/***************************************************************************
	 * Gets a specific varbind with a certain OID out of an enumeration
	 **************************************************************************/
	protected SnmpVarBind getVarBind(Enumeration vbEnum, String oid) 
	{
		SnmpVarBind sv = null;
		Enumeration enu = vbEnum;
		while (enu.hasMoreElements()) 
		{
			sv = (SnmpVarBind) enu.nextElement();
			SwdlLogger.debug(FILE, "Searching varbinds with oid string:"+sv.getObjectID().toString()+
					" comparing it with "+oid);
			if ((sv.getObjectID().toString()).startsWith(oid)) 
			{
				SwdlLogger.debug(FILE, "varbind found with oid string");
				return sv;
			}
			else
				continue;
		}

		return null;
	}

}
