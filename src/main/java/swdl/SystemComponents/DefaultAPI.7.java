package swdl.SystemComponents;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import pnm.util.PnmSnmp;
import pnm.util.PnmSnmpIF;
import pnm.util.PnmTimer;
import pnm.util.PnmTimerIF;
import swdl.Swdl;
import swdl.Util.ApplParams;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlHeartBeatTimer;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaMgrConstants;
import swdl.Util.nmaSwdlConstants;
import swdl.Util.nmaVerConstants;

public class DefaultAPI implements SwdlConstants, nmaMgrConstants, nmaVerConstants, nmaSwdlConstants,PnmTimerIF,ApiDeviceIF, PnmSnmpIF, WatchdogTmrIF {

	/**
	 * The PnmTimer for this API.
	 */
	protected PnmTimer m_timer;

	/**
	 * Index for the agent.
	 */
	protected int m_agentIndex;

	/**
	 * swdlIndex for MLS/DLS.
	 */
	protected String m_swdlIndex;

	/**
	 * ApiParameters object of the DeviceIp who's performing this API.
	 */
	protected ApiParameters m_apiParams;	
	/**
	 * The report of this Api, passed on at every state change.
	 */
	protected ApiReport m_apiReport ;

	/**
	 * The heartbeat timer for this API.
	 */
	protected SwdlHeartBeatTimer m_heartBeatTimer;

	/**
	 * The request id of an asynchronous snmp set request.
	 */
	protected int m_req_id;
	private static String FILE = "DefaultAPI.java";
	
	/**
	 * Heartbeat timers of APIs whose device restarted without a finish. The
	 * second one is used when the first one is already taken.
	 */
	protected static SwdlHeartBeatTimer c_unfinishedHBTimer;
	protected static SwdlHeartBeatTimer c_unfinishedHBTimer2;




	/**
	 * goAPI is called by Swdl main thread.
	 */
	public void goAPI() {
		/** the oids to be set for go API (nmaSwdlFilesetCmd) */
		String oids[] = { ".1.3.6.1.4.1.161.3.5.6.9.1.3." + m_swdlIndex };
		/** the oid values to be set for go API */
		String oidVals[] = { "6" };
		/** the types of the oid values */
		byte types[] = { 2 };
		SwdlLogger.info(FILE, "goAPI, method started on device IP address = "
				+ m_apiParams.getDeviceIp() + " using Swdl Index: "
				+ m_swdlIndex);
		m_apiReport.setApiString("Go API for ");
		// set the go api cmd asynchronously
		if ((m_req_id = PnmSnmp.snmpAsyncSet(m_apiParams.getDeviceIp(), oids,
				types, oidVals, this)) == -1) {
			SwdlLogger.error(FILE,
					"goAPI, set request for nmaSwdlFilesetCmd failed for "
							+ m_apiParams.getDeviceIp() + " Request Id = "
							+ m_req_id);
			m_apiReport.setTaskStatus(4);
			m_apiReport.setApiStatus(4);
			m_apiReport.setMsg(" Failed.");
			m_apiParams.getIpDevice().apiStateChange(m_apiReport);
		} else {
			SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncSet |ReqID=" + (m_req_id - 1) + "|" );
			SwdlLogger.info(FILE, "goAPI, Snmp file set cmd Request Id = "
					+ m_req_id);
			// wait for traps, if not received, poll at the go API delay interval
			/** the oids to be polled for go API */
			String pollOid[] = {
					".1.3.6.1.4.1.161.3.5.6.9.1.12." + m_swdlIndex,
					".1.3.6.1.4.1.161.3.5.1.5.1.1." + m_apiParams.getVerIndex(),
					".1.3.6.1.4.1.161.3.5.6.4.0" };
			/** the oid values to be polled for go API */
			Integer startValue[] = { new Integer(12),
					new Integer(m_apiParams.getVerIndex()),
					new Integer(m_apiParams.getNewVlan()) };

			String[] snmpCmd = null;

			byte oidValType[] = { 2, 2, 2 };

			int numOfCycles = calculateNumberOfIntervals(ApplParams.instance()
					.getGoApiDelay());
			// construct two msg, one for timer usage, the other for setting up
			// new timer
			SwdlTimerMsg sMsg = new SwdlTimerMsg(9,
					pollOid, startValue, snmpCmd, oidValType);
			SwdlTimerMsg timerMsg = new SwdlTimerMsg(9,
					pollOid, startValue, snmpCmd, oidValType, true);
			m_timer = new PnmTimer(ApplParams.instance().getGoApiDelay(),
					numOfCycles, this, timerMsg, sMsg, "goAPI");

			sMsg.updateTimerInfo(m_timer);
			timerMsg.updateTimerInfo(m_timer);
			m_timer.start();
			SwdlLogger
					.info(FILE,
							"goAPI, timer set for restartComplete trap. pollOid: "
									+ Arrays.toString(pollOid) + " startValue: " + Arrays.toString(startValue));
		}
	} // goAPI


	protected void goAPIResponseHandler(String oid[], String value[],
			int reqId) {
		SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncResponseSet |ReqID=" + (reqId -1 ) + "|" );
		String msg = "goAPIResponseHandler, for device IP address = "
				+ m_apiParams.getDeviceIp() + " Requst Id = " + reqId;
		SwdlLogger.info(FILE, msg);
	} // goAPIResponseHandler

	/**
	 * Handles a failed set of the go API command: cancels the timer, stores
	 * the reason code and reports the API as failed.
	 * 
	 * @param failCode
	 *            the fail code encountered
	 * @param reqId
	 *            not used by this implementation
	 */
	protected void goAPIErrorHandler(int failCode, int reqId) {

		String msg = "goAPIErrorHandler for device IP address = "
				+ m_apiParams.getDeviceIp() + " Fail Code = " + failCode;
		SwdlLogger.error(FILE, msg);

		if (m_timer != null) {
			SwdlLogger.debug(FILE, "goAPIErrorHandler, cancelling the timer.");
			m_timer.stop_thread(); // stop the timer if set
		}
		// store the reason code in MLS/DLS (nmaSwdlFilesetFailDetail)
		setReasonCode(failCode,
				".1.3.6.1.4.1.161.3.5.6.9.1.13." + m_swdlIndex, "swdl", null);
		m_apiReport.setTaskStatus(4);
		m_apiReport.setApiStatus(4);
		m_apiReport.setMsg(" Failed.");
		m_apiParams.getIpDevice().apiStateChange(m_apiReport);
	} // goAPIErrorHandler

	/**
	 * Handles the traps received while the go API is running. Restart traps
	 * cancel the timer and report success or failure; on restartComplete
	 * without a finish, the heartbeat timer is kept and traps are
	 * de-registered. Vlan traps check the new vlan and version traps check
	 * the new version index.
	 * 
	 * @param pdu
	 *            the received SnmpPDU containing the trap information
	 */
	protected void goAPITrapHandler(SnmpPDU pdu) {
		String msg;

		// print received trap type
		msg = "goAPITrapHandler for device IP address = "
		+ m_apiParams.getDeviceIp() + " trap type = "
		+ pdu.getSpecificType();
		SwdlLogger.info(FILE, msg);

		if (pdu.getSpecificType() == 15) {
			// restart trap, check the nmaSwdlFilesetStatus to see which one it was

			// clear the pending request id
			clear_reqid();

			Enumeration e = pdu.getVariableBindings().elements(); //go through the varbind list
			while (e.hasMoreElements()) {
				SnmpVarBind vb = (SnmpVarBind) e.nextElement();

				SwdlLogger.debug(
						FILE,
						"goAPITrapHandler, current oid string: "
						+ vb.getObjectID().toString()
						+ " comparing it with "
						+ ".1.3.6.1.4.1.161.3.5.6.9.1.12");
				if (vb.getObjectID().toString().startsWith(
						".1.3.6.1.4.1.161.3.5.6.9.1.12")) {
					switch (((SnmpInt) vb.getVariable()).intValue()) {

					case 11:
						{ 
							SwdlLogger.info(FILE, "goAPITrapHandler, restartInProgress trap received.");
							return;
						}
					case 12:
						{
							if (m_timer != null){
								SwdlLogger.debug(FILE, "goAPITrapHandler, cancelling the timer." );
								m_timer.stop_thread(); // cancel the timer
							}

							SwdlLogger.info(FILE, "goAPITrapHandler, restartComplete trap received.");
							if (m_apiParams.getPerformFinish() == false){
								// need to de-register for traps
								if ( c_unfinishedHBTimer == null) {
									c_unfinishedHBTimer = m_heartBeatTimer;
								}
								else {
									c_unfinishedHBTimer2 = m_heartBeatTimer;
								}
								SwdlLogger.info(FILE, "goAPITrapHandler, Setting up unfinished HeartBeat Timer. unfinished heartbeat is " + c_unfinishedHBTimer.toString() + " heartbeat timer is " + m_heartBeatTimer.toString());
								try {
									SwdlLogger.info(FILE,
											"goAPITrapHandler, de-registering for traps.");
									PnmSnmp.deregisterForTraps(this,
											InetAddress
											.getByName(m_apiParams
													.getDeviceIp()));
								} 
								catch(UnknownHostException ex) {
									SwdlLogger.error(FILE,
											"goAPITrapHandler, exception on deregisterForTraps caught, exception = " + ex.getMessage());
								}
							}

							m_apiReport.setApiStatus(2);
							m_apiReport.setMsg(" Successful.");
							m_apiParams.getIpDevice().apiStateChange(m_apiReport);
							return;
						}

					case 13:
						{

							if (m_timer != null){
								SwdlLogger.debug(FILE, "goAPITrapHandler, cancelling the timer." );
								m_timer.stop_thread(); // cancel the timer
							}

							// This is a restartIncomplete trap, notify Swdl we failed
							String detailCode = getCause(pdu.getVariableBindings().elements(), ".1.3.6.1.4.1.161.3.5.6.9.1.13");
							SwdlLogger.error(FILE, "goAPITrapHandler, restart incomplete trap received for " + m_apiParams.getDeviceIp());
							SwdlLogger.error(FILE, "Cause from swdl table is: " + detailCode);

							GeneralApiFailure r = new GeneralApiFailure();
							r.setReasonErrorText(detailCode);
							m_apiReport.setReasonCode(r);
							m_apiReport.setTaskStatus(4);

							// for failure traps, device is reachable for sure
							m_apiReport.setApiStatus(4);
							m_apiReport.setMsg(" Failed.");
							m_apiParams.getIpDevice().apiStateChange(m_apiReport);
							return;

						} 
					default:  
						// syslog unexpected trap and trap value
						SwdlLogger.error(FILE, "goAPITrapHandler, unknown trap received.");
						return;

					}
				} // vb.getObjectID() ...nmaSwdlFileSetStatus
			}
		} // pdu.getSpecificType(), restart traps
		else if (pdu.getSpecificType() == 11) {
			// VLAN change trap, need to check the VLAN

			// clear the pending request id
			clear_reqid();

			Enumeration e = pdu.getVariableBindings().elements(); //go through the varbind list
			while (e.hasMoreElements()) {
				SnmpVarBind vb = (SnmpVarBind) e.nextElement();

				SwdlLogger.debug(
						FILE,
						"goAPITrapHandler, current oid string: "
						+ vb.getObjectID().toString()
						+ " comparing it with "
						+ ".1.3.6.1.4.1.161.3.5.6.7.1.4");
				if (vb.getObjectID().toString().startsWith(
						".1.3.6.1.4.1.161.3.5.6.9.1.12")) {
					switch (((SnmpInt) vb.getVariable()).intValue()) {

					case 3:
					{ 
						SwdlLogger.info(FILE, "goAPITrapHandler, vLanCompleted trap received.");
						// check VLAN Trap
						boolean foundVlanActual = false;
						Enumeration varBindIter = pdu.getVariableBindings().elements();
						while (varBindIter.hasMoreElements()) {
							SnmpVarBind varBind = (SnmpVarBind) varBindIter.nextElement();

							SwdlLogger.debug(
									FILE,
									"Optional Vlan Trap, checking vlan, current oid string: "
									+ varBind.getObjectID().toString()
									+ " comparing it with "
									+ ".1.3.6.1.4.1.161.3.5.6.4.0");
							if ( varBind.getObjectID().toString().startsWith(
									".1.3.6.1.4.1.161.3.5.6.4.0")){

								foundVlanActual = true;
								if ( ((SnmpInt) varBind.getVariable()).intValue() != m_apiParams.getNewVlan()) {

									if (m_timer != null){
										SwdlLogger.debug(FILE, "goAPITrapHandler, cancelling the timer." );
										m_timer.stop_thread(); // cancel the timer
									}
									SwdlLogger.error(FILE, "goAPITrapHandler, Agent on vlan " +
											((SnmpInt) varBind.getVariable()).intValue() + 
											" should have gone to "
											+ m_apiParams.getNewVlan()
											+ " for IP " + m_apiParams.getDeviceIp());

									m_apiReport.setApiStatus(4);
									m_apiReport.setTaskStatus(4);
									m_apiReport.setMsg(" Failed.");
									m_apiParams.getIpDevice().apiStateChange(m_apiReport);			
								} 
								else {
									SwdlLogger.info(FILE, "goAPITrapHandler, vlans match new vlan is " + m_apiParams.getNewVlan());								
								}
								break;
							} // if nmaSwdlVLanActual 
						} // while
						if (!foundVlanActual) {
							SwdlLogger.warn(FILE, "goAPITrapHandler, No nmaSwdlVLanActual on vlan trap for "
									+ m_apiParams.getDeviceIp() + " Discard this trap!!");
						}
						return;
					}

					case 4:
					{

						// This is a vlan incomplete trap, notify Swdl we failed
						String detailCode = getCause(
								pdu.getVariableBindings().elements(),
								".1.3.6.1.4.1.161.3.5.6.7.1.5");
						SwdlLogger.error(
								FILE,
								"goAPITrapHandler, vlan incomplete trap received for "
								+ m_apiParams
								.getDeviceIp());
						SwdlLogger.error(FILE,
								"Cause from swdl table is: "
								+ detailCode);


						// for failure traps, device is reachable for sure
						m_apiReport.setApiStatus(4);
						m_apiReport.setTaskStatus(4);
						m_apiReport.setMsg(" Failed.");
						m_apiParams.getIpDevice().apiStateChange(m_apiReport);
						return;

					} 
					default:  
						// syslog unexpected trap and trap value
						SwdlLogger.error(
								FILE,
						"goAPITrapHandler, unknown trap received.");
						return;

					}
				}
			}
		} // pdu.getSpecificType(), vlan traps
		else if ( pdu.getSpecificType() == 12) {
			// We have a version change trap, make sure the version is correct
			SwdlLogger.info(FILE, "goAPITrapHandler, versioned trap received.");

			// clear the pending request id
			clear_reqid();

			boolean foundVerSwdlIndex = false;
			// if the version matches, we have completed the go api, so notify Swdl and we are done w/ trap handler
			Enumeration e = pdu.getVariableBindings().elements(); // go 
			// through
			// the varbind list
			while (e.hasMoreElements()) {
				SnmpVarBind vb = (SnmpVarBind) e.nextElement();
				SwdlLogger.debug(FILE,
						"Version Trap, checking version, current oid string: "
						+ vb.getObjectID().toString()
						+ " comparing it with "
						+ ".1.3.6.1.4.1.161.3.5.1.5.1.1");
				if (vb.getObjectID().toString().startsWith(
						".1.3.6.1.4.1.161.3.5.1.5.1.1")) {
					// get the new version
					SwdlLogger.debug(FILE, "Version Trap, showing " +
							((SnmpInt)vb.getVariable()).intValue() +
							" expecting " + m_apiParams.getVerIndex());
					foundVerSwdlIndex = true;
					int newVer = ((SnmpInt) vb.getVariable()).intValue();

					int newVerIndex = m_apiParams.getVerIndex();
					if ( isVerIndexOK(newVer) ) {
						SwdlLogger.info(FILE,
								"goAPITrapHandler, versions match new version index is "
								+ m_apiParams.getVerIndex());					
					} 
					else {

						SwdlLogger.info(FILE,"goAPITrapHandler, Agent running version " +
								newVer + " should be running " + newVerIndex
								+ " for IP " + m_apiParams.getDeviceIp());
						m_apiReport.setApiStatus(4);
						m_apiReport.setTaskStatus(4);
						m_apiReport.setMsg(" Failed.");
						m_apiParams.getIpDevice().apiStateChange(m_apiReport);
					}
					break;
				} // if AgentVer
			} // while

			if (foundVerSwdlIndex == false) {
				SwdlLogger.error(
						FILE,
						"goAPITrapHandler, version index not found on version trap for " +
						m_apiParams.getDeviceIp());
				m_apiReport.setApiStatus(4);
				m_apiReport.setTaskStatus(4);
				m_apiReport.setMsg(" Failed.");
				m_apiParams.getIpDevice().apiStateChange(m_apiReport);
			}
		} // else if 
		else {
			SwdlLogger.error(FILE,
					"goAPITrapHandler, unexpected trap received, trap type = " + pdu.getSpecificType());
		}

	} // goAPITrapHandler

	/**
	 * finishAPI sets nmaSwdlAgentCmd on a separate thread, then starts a timer
	 * waiting for finishComplete. If the set fails, notifies Swdl that the
	 * API failed.
	 */
	public void finishAPI() {
		Thread th = new Thread(new Runnable() {
			public void run() {
				String msg =
					"finishAPI, method started on device IP address = "
					+ m_apiParams.getDeviceIp()
					+ " at "
					+ new Date(System.currentTimeMillis());
				SwdlLogger.info(FILE, msg);

				m_apiReport.setApiString("Finish API for ");
				if (finishAPISetNmaSwdlAgentCmd() == -1) {
					//we have failure in setting the agent cmd at the finish API. 
					SwdlLogger.error(FILE,
							"finishAPI, failed to send a set nmaSwdlAgentCmd request for "
							+ m_apiParams.getDeviceIp()
							+ " Request Id = " + m_req_id);
					m_apiReport.setTaskStatus(4);
					m_apiReport.setApiStatus(4);
					m_apiReport.setMsg(" Failed.");
					m_apiParams.getIpDevice().apiStateChange(m_apiReport);
				} 
				else {
					//the agent cmd was set successfully
					SwdlLogger.info(FILE,
							"finishAPI, Snmp agent cmd finished. Request Id = "
							+ m_req_id);

					/** the oids to be polled for finish API (agent state) */
					String pollOid[] = { ".1.3.6.1.4.1.161.3.5.6.7.1.4."
							+ m_agentIndex };
					/** the oid values to be polled for finish API */
					Integer startValue[] = { new Integer(6) };

					String[] snmpCmd = null;

					byte oidValType[] = { 2 };

					SwdlTimerMsg sMsg = new SwdlTimerMsg(7,
							pollOid, startValue, snmpCmd,
							oidValType);
					m_timer =
						new PnmTimer(ApplParams.instance().getFinishApiDelay(),
								DefaultAPI.this, sMsg, "finishAPI");
					sMsg.updateTimerInfo(m_timer);
					m_timer.start();
					SwdlLogger.debug(FILE,
							"finishAPI, timer set for finishComplete trap.");
				}
			}
		});

		th.setName("finishAPI-" + th.getName());

		th.start();

	} // finishAPI

	/**
	 * This is a helper method. It sets the nmaSwdlAgentCmd of the agent,
	 * retrying once after 5 seconds.
	 * 
	 * @return 0 if the set request was sent, -1 if it failed twice
	 */
	private int finishAPISetNmaSwdlAgentCmd() {
		SwdlLogger.info(FILE,
				"finishAPISetNmaSwdlAgentCmd for " + m_apiParams.getDeviceIp() + ". Request Id = "+ m_req_id);
		int retVal = 0;
		/** the oids to be set for finish API (nmaSwdlAgentCmd) */
		String oids[] = { ".1.3.6.1.4.1.161.3.5.6.7.1.3." + m_agentIndex };
		/** the oid values to be set for finish API */
		String Vals[] = { "2" };
		/** the types of the oid values */
		byte types[] = { 2 };

		if ((m_req_id =
			PnmSnmp.snmpAsyncSet(m_apiParams.getDeviceIp(), oids,
					types, Vals, this)) == -1) {
			SwdlLogger.warn(FILE,
					"finishAPISetNmaSwdlAgentCmd, first try to set nmaSwdlAgentCmd failed. Trying again after 5 sec" );
			// set of agent task failed, try again after 5 seconds
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				SwdlLogger.error(FILE,
						"InterruptedException while waiting in finishAPISetNmaSwdlAgentCmd()" + e.getMessage());
			}

			// rediscover the snmp engine id before trying again
			PnmSnmp.discoverSnmpEngineID(m_apiParams.getIpDevice().m_ipAddr);

			if ((m_req_id = PnmSnmp.snmpAsyncSet(m_apiParams.getDeviceIp(), oids, types, Vals, this)) == -1) {
				SwdlLogger.error(FILE,
						"finishAPISetNmaSwdlAgentCmd, second try to set nmaSwdlAgentCmd failed.");
				retVal = -1;
			}
			else{
				SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncSet |ReqID=" + ( m_req_id -1 ) + "|"  );
				SwdlLogger.info(FILE, "finishAPISetNmaSwdlAgentCmd, second try to set nmaSwdlAgentCmd succeeded." );
			}
		}
		else{
			SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncSet |ReqID=" + ( m_req_id -1 ) + "|" );
		}
		return retVal;
	} // finishAPISetNmaSwdlAgentCmd


	/**
	 * checkAgentState looks up the state of the given device type in the
	 * agent table and compares it with the expected state.
	 * 
	 * @return 0 if the state was found and matches, otherwise non-zero
	 */
	private int checkAgentState(String deviceType, String[] oids,Object values[], Object[] expectedResult) {
		int ret = 1;
		SwdlLogger.info(FILE, "checkAgentState, start for: " + deviceType);
		// only an agent state request is checked
		if(oids[0]!=null && values[0]!=null && expectedResult[0]!=null && oids[0].startsWith(".1.3.6.1.4.1.161.3.5.6.7.1.4")){	

			// get number of device entries in AgentInfo.
			String oidItemPath = null;
			String[] oidTemp = { ".1.3.6.1.4.1.161.3.5.6.6.0"};
			SwdlLogger.debug(FILE, "checkAgentState, get number of entries in AgentTable");
			ret = PnmSnmp.snmpGet(m_apiParams.getDeviceIp(),oidTemp,values);				

			// if the get failed, return its fail code
			if ( ret!= 0) {
				SwdlLogger.warn(FILE, "checkAgentState, Snmp get of number of entries failed. Fail Code = " + ret);

				// successfully retrieved the # of entries, now get the name and state
			}
			else {
				int noOfEntries =  ((Integer) values[0]).intValue();
				SwdlLogger.debug(FILE, "checkAgentState, swdlAgentNumOfEntries: " + noOfEntries);

				// swdl agent types & states.
				// string of oids required to get by successive get-next. 
				String[] nameoid = new String[4];
				nameoid[0] = ".1.3.6.1.4.1.161.3.5.6.7.1.1";
				nameoid[1] = ".1.3.6.1.4.1.161.3.5.6.7.1.2";
				nameoid[2] = ".1.3.6.1.4.1.161.3.5.6.7.1.3";
				nameoid[3] = ".1.3.6.1.4.1.161.3.5.6.7.1.4";

				String[] tempStrArr = new String[4];
				Object[] tempValArr = new Object[4];
				//  	get-next to get the types and states supported by the installed agents.
				ret = 1;
				// Loop the best known card number time, but stop when state found
				for (int count=1; count<=noOfEntries && ret == 1 ; count++) {				
					if(0==PnmSnmp.snmpGetNext(m_apiParams.getDeviceIp(),nameoid,tempStrArr,tempValArr)){

						String tmpType = Swdl.oct2Dis(tempValArr[1].toString());

						SwdlLogger.debug(FILE, "checkAgentState, device type: " + tmpType + ", looking for: " + deviceType + ", state: " + tempValArr[3]);
						if (tmpType.equals(deviceType)){
							SwdlLogger.info(FILE, "checkAgentState, found device type: " + tmpType + ", state: " + tempValArr[3]);
							values[0] = tempValArr[3];
							ret = 0;
						}
						System.arraycopy(tempStrArr,0,nameoid,0,nameoid.length);	

					}// end of if get success

				} //end of for
				SwdlLogger.info(FILE, "checkAgentState, checking the value. expected value: " + expectedResult[0] + " fetched value: " + values[0]);

				if (!((Integer)values[0]).equals(expectedResult[0]))
					ret = 1;

			} // end of else
		}
		return ret;
	}

	protected void finishAPIResponseHandler(String oids[], String values[],
			int reqId) {

		SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncResponseSet |ReqID=" + ( reqId -1 ) + "|"  );
		String msg =
			"finishAPIResponseHandler "
			+ "for device IP address = "
			+ m_apiParams.getDeviceIp() + " Requst Id = " + reqId;
		SwdlLogger.info(FILE, msg);

	} // finishAPIResponseHandler


} // defaultAPI class
