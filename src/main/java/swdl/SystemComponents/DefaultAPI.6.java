package swdl.SystemComponents;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.util.Enumeration;
import pnm.util.PnmSnmp;
import pnm.util.PnmSnmpIF;
import pnm.util.PnmTimer;
import pnm.util.PnmTimerIF;
import swdl.Util.ApplParams;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaMgrConstants;
import swdl.Util.nmaSwdlConstants;
import swdl.Util.nmaVerConstants;

public class DefaultAPI implements SwdlConstants, nmaMgrConstants, nmaVerConstants, nmaSwdlConstants, PnmTimerIF, ApiDeviceIF, PnmSnmpIF, WatchdogTmrIF {

	protected PnmTimer m_timer;

	protected int m_agentIndex; // Used in VLAN IT

	protected int m_verIndex;

	private int m_verCurIndex;

	protected String m_swdlIndex; // Used in SWDL

	protected ApiParameters m_apiParams;

	protected ApiReport m_apiReport;

	protected int m_req_id;

	private static String FILE = "DefaultAPI.java";

	protected void vlanItAPITrapHandler(SnmpPDU pdu) {

		String msg = "vlanItAPITrapHandler for device IP address = " + m_apiParams.getDeviceIp() + " trap type = " + pdu.getSpecificType();
		SwdlLogger.info(FILE, msg);
		int verIndex = -1;
		boolean match = false;
		// trap = 12 means primary version trap, 11 = vlan, 13~15 = optional
		// traps.
		if (pdu.getSpecificType() == 12) {
			clear_reqid();
			Enumeration enum_Traps = pdu.getVariableBindings().elements();
			while (enum_Traps.hasMoreElements() && !match) {
				Object object = enum_Traps.nextElement(); // get oid and oid
															// value from traps.
				SnmpVarBind varBind = (SnmpVarBind) object;
				SwdlLogger.info(FILE, "vlanItAPITrapHandler, current oid string: " + varBind.getObjectID().toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.6.7.1.1");
				if (varBind.getObjectID().toString().startsWith(".1.3.6.1.4.1.161.3.5.6.7.1.1")) {
					SwdlLogger.info(FILE, "Agent index looking for is " + m_agentIndex + " Agent index on trap is " + ((SnmpInt) varBind.getVariable()).intValue());
					if (m_agentIndex == ((SnmpInt) varBind.getVariable()).intValue()) {
						match = true;
						SwdlLogger.info(FILE, "Agent index on trap matches, index = " + m_agentIndex);
					}
				}
			}

			// get all the traps we received, for each trap, get its oid and
			// value.
			enum_Traps = pdu.getVariableBindings().elements();
			while (enum_Traps.hasMoreElements()) {
				Object object = enum_Traps.nextElement();
				SnmpVarBind varBind = (SnmpVarBind) object;
				SwdlLogger.info(FILE, "vlanItAPITrapHandler, current oid string: " + varBind.getObjectID().toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.6.7.1.4" + " Found agentIndex is " + match);
				if (varBind.getObjectID().toString().startsWith(".1.3.6.1.4.1.161.3.5.6.7.1.4") && match) {
					switch (((SnmpInt) varBind.getVariable()).intValue()) {
						case 5 :
							// SWDL Reference KPI log, version trap
							SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "|" + " ResponseTrap VERSION_TRAP with" + " AGENT_STATE_VERSIONED" + "|Type=" + pdu.getReqid() + "|");
							if (m_timer != null) {
								SwdlLogger.debug(FILE, "vlanItAPITrapHandler, cancelling the timer.");
								m_timer.stop_thread();
							}
							SwdlLogger.info(FILE, "vlanItAPITrapHandler, versioned trap received.");
							// We got the version trap, now check off the
							// versions.

							boolean found = false;

							if (m_apiParams.getVerIndex() != -1) {
								Enumeration e2 = pdu.getVariableBindings().elements();
								while (e2.hasMoreElements()) {
									Object Vobject = e2.nextElement(); // get
																		// oid
																		// and
																		// oid
																		// value
																		// from
																		// traps.
									SnmpVarBind VvarBind = (SnmpVarBind) Vobject;
									SwdlLogger.info(FILE, "Version Trap, checking version, current oid string: " + VvarBind.getObjectID().toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.1.5.1.1");
									if (VvarBind.getObjectID().toString().startsWith(".1.3.6.1.4.1.161.3.5.1.5.1.1")) {
										int agentVersion = ((SnmpInt) VvarBind.getVariable()).intValue();
										int apiVersion = m_apiParams.getVerIndex();
										SwdlLogger.info(FILE, "Version Trap, showing " + agentVersion + " expecting " + apiVersion);
										found = true;
										if (isVerIndexOK(agentVersion)) {
											SwdlLogger.info(FILE, "vlanItAPITrapHandler, versions match new version is " + apiVersion);
											m_apiReport.setApiStatus(2);
											m_apiReport.setMsg(" Successful.");
										} else {
											SwdlLogger.error(FILE, "vlanItAPITrapHandler, Agent running version " + agentVersion + " should be running " + apiVersion + " for IP " + m_apiParams.getDeviceIp());
											m_apiReport.setApiStatus(4);
											m_apiReport.setTaskStatus(4);
											m_apiReport.setMsg(" Failed.");
										}
										break;
									}
								}
								if (!found) {
									SwdlLogger.error(FILE, "vlanItAPITrapHandler, verIndex not in version trap for " + m_apiParams.getDeviceIp());
									m_apiReport.setApiStatus(4);
									m_apiReport.setTaskStatus(4);
									m_apiReport.setMsg(" Failed.");
								}
							} else {
								SwdlLogger.warn(FILE, "VerIndex not initialized, skipped checking");
							}
							m_apiParams.getIpDevice().apiStateChange(m_apiReport);
							return;

						default :
							SwdlLogger.error(FILE, "vlanItAPITrapHandler, unknown trap received.");
							return;
					}
				}
			}
		}

		else if (pdu.getSpecificType() == 11) { // primary trap for IT vlan
												// operation
			verIndex = 1;
			clear_reqid();
			SnmpVarBind varBind = getVarBind(pdu.getVariableBindings().elements(), ".1.3.6.1.4.1.161.3.5.6.7.1.4");
			if (null != varBind) {
				verIndex = ((SnmpInt) varBind.getVariable()).intValue();
			}
			if (verIndex == 3) {

				// If "optional vlan trap" is supported, we may get vlan trap
				// here.
				boolean found = false;

				Enumeration enum_Traps = pdu.getVariableBindings().elements();
				while (enum_Traps.hasMoreElements()) {
					Object object = enum_Traps.nextElement();
					SnmpVarBind varBind2 = (SnmpVarBind) object;
					// Check if "vlan" is contained in this trap.
					SwdlLogger.info(FILE, "Optional Vlan Trap, checking vlan, current oid string: " + varBind2.getObjectID().toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.6.4.0");
					if (varBind2.getObjectID().toString().startsWith(".1.3.6.1.4.1.161.3.5.6.4.0")) {
						found = true;
						SwdlLogger.info(FILE, "Vlan value found in trap. Agent sends " + ((SnmpInt) varBind2.getVariable()).intValue() + " Manager expects " + m_apiParams.getNewVlan());
						if (((SnmpInt) varBind2.getVariable()).intValue() != m_apiParams.getNewVlan()) {
							if (m_timer != null) {
								SwdlLogger.debug(FILE, "vlanItAPITrapHandler, cancelling the timer.");
								m_timer.stop_thread();
							}

							SwdlLogger.error(FILE, "vlanItAPITrapHandler, Agent on vlan " + ((SnmpInt) varBind2.getVariable()).intValue() + " should have gone to " + m_apiParams.getNewVlan() + " for IP " + m_apiParams.getDeviceIp());
							m_apiReport.setApiStatus(4);
							m_apiReport.setTaskStatus(4);
							m_apiReport.setMsg(" Failed.");
							m_apiParams.getIpDevice().apiStateChange(m_apiReport);
						} else {
							SwdlLogger.info(FILE, "vlanItAPITrapHandler, vlans match new vlan is " + m_apiParams.getNewVlan());
						}
						break;
					}
				}

				if (!found) {
					// If "optional vlan trap" is not supported, the trap is
					// only logged and discarded.
					SwdlLogger.warn(FILE, "vlanItAPITrapHandler, nmaSwdlVlanActual not in vLan Trap for IP " + m_apiParams.getDeviceIp() + " Discard this trap!!");
				}
			}

			if (verIndex == 4) {
				if (m_timer != null) {
					SwdlLogger.debug(FILE, "vlanItAPITrapHandler, cancelling the timer.");
					m_timer.stop_thread();
				}
				String msg2 = "vlanItAPITrapHandler, vlan failed trap received";
				String oid = ".1.3.6.1.4.1.161.3.5.6.7.1.5";

				String cause = getCause(pdu.getVariableBindings().elements(), oid);
				SwdlLogger.error(FILE, msg2);
				SwdlLogger.error(FILE, "Cause from trap is: " + cause);

				GeneralApiFailure failure = new GeneralApiFailure();
				failure.setReasonErrorText(cause);
				m_apiReport.setReasonCode(failure);
				m_apiReport.setTaskStatus(4);
				m_apiReport.setApiStatus(4);
				m_apiReport.setMsg(" Failed.");
				m_apiParams.getIpDevice().apiStateChange(m_apiReport);
			}
		} // swdlRestore NMA
		else if ((pdu.getSpecificType() == 13) || (pdu.getSpecificType() == 14) || (pdu.getSpecificType() == 15)) {

			// possible primary trap:
			// - preparefail
			// - installfail
			// - restartcomplete
			// - restartfail
			verIndex = 1;
			clear_reqid();
			SnmpVarBind varBind = getVarBind(pdu.getVariableBindings().elements(), ".1.3.6.1.4.1.161.3.5.6.9.1.12");
			if (null != varBind) {
				verIndex = ((SnmpInt) varBind.getVariable()).intValue();
			}

			if ((verIndex == 7) || (verIndex == 10) || (verIndex == 13)) {
				if (m_timer != null) {
					SwdlLogger.debug(FILE, "vlanItAPITrapHandler, cancelling the timer.");
					m_timer.stop_thread();
				}
				String msg2 = "";
				if (verIndex == 7) {
					msg2 = "vlanItAPITrapHandler, prepare incomplete trap received";
				} else {
					if (verIndex == 10) {
						msg2 = "vlanItAPITrapHandler, install incomplete trap received";
					} else {
						msg2 = "vlanItAPITrapHandler, restart incomplete trap received";
					}
				}
				String oid = ".1.3.6.1.4.1.161.3.5.6.9.1.13";

				String cause = getCause(pdu.getVariableBindings().elements(), oid);
				SwdlLogger.error(FILE, msg2);
				SwdlLogger.error(FILE, "Cause from trap is: " + cause);

				GeneralApiFailure failure = new GeneralApiFailure();
				failure.setReasonErrorText(cause);
				m_apiReport.setReasonCode(failure);
				m_apiReport.setTaskStatus(4);
				m_apiReport.setApiStatus(4);
				m_apiReport.setMsg(" Failed.");

				m_apiParams.getIpDevice().apiStateChange(m_apiReport);

			} else if (verIndex == 12) {
				SwdlLogger.info(FILE, "vlanItAPITrapHandler, Optional restart complete trap received");
				if (m_apiParams.getVerIndex() != -1) {
					SwdlLogger.info(FILE, "vlanItAPITrapHandler, VerIndex is initialized. VerIndex=" + m_apiParams.getVerIndex() + " Do nothing.");
				} else {
					SwdlLogger.info(FILE, "vlanItAPITrapHandler, Optional restart trap. VerIndex may not be initialized. This device don't have its S/W being upgraded personally. No need to check trap content, VerIndex=" + m_apiParams.getVerIndex());
				}
			}

		} else {
			SwdlLogger.error(FILE, "vlanItAPITrapHandler, unexpected trap received, trap type = " + pdu.getSpecificType());
		}
	}

	public void installAPI() {
		String oids[] = {".1.3.6.1.4.1.161.3.5.6.9.1.16." + m_swdlIndex, ".1.3.6.1.4.1.161.3.5.6.9.1.17." + m_swdlIndex};

		String values[] = {String.valueOf(m_verIndex), String.valueOf(m_verCurIndex)};
		byte[] type = {2, 2};

		String msg = "installAPI, method started on device IP address = " + m_apiParams.getDeviceIp() + " Swdl Index: " + m_swdlIndex + " SwdlNextIndex: " + String.valueOf(m_verIndex) + " SwdlFallbackIndex: " + String.valueOf(m_verCurIndex);
		SwdlLogger.info(FILE, msg);

		m_apiReport.setApiString("Install API for ");

		m_req_id = PnmSnmp.snmpAsyncSet(m_apiParams.getDeviceIp(), oids, type, values, this);
		if (m_req_id == -1) {
			SwdlLogger.error(FILE, "installAPI, set request for nmaSwdlNextIndex and nmaSwdlFallbackIndex failed for " + m_apiParams.getDeviceIp() + " Request Id = " + m_req_id);
			m_apiReport.setTaskStatus(4);
			m_apiReport.setApiStatus(4);
			m_apiReport.setMsg(" Failed.");
			m_apiParams.getIpDevice().apiStateChange(m_apiReport);
		} else {
			SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "|" + " AsyncSet |ReqID: " + (m_req_id - 1) + "|");
			SwdlLogger.info(FILE, "installAPI, Succesfully sent Snmp set. Request Id = " + m_req_id);
		}
	}

	protected void installAPIResponseHandler(String oids[], String values[], int request_id) {
		// SWDL Reference KPI log, Asynch set response
		SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "|" + " AsyncResponseSet |" + "ReqID: " + (request_id - 1) + "|");
		String msg = "installAPIResponseHandler, for device IP address = " + m_apiParams.getDeviceIp() + " Requst Id = " + request_id;
		SwdlLogger.info(FILE, msg);

		String swdlRestoreConfigOid[] = {".1.3.6.1.4.1.161.3.5.6.9.1.3." + m_swdlIndex};
		String swdlConfigRestoreValue[] = {"5"};
		byte swdlConfigRestoreType[] = {2};
		// make it synchronous for snmpSet
		SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "|" + " SynchSet |OID: " + swdlRestoreConfigOid[0] + "|");
		int routuneStatus = PnmSnmp.snmpSet(m_apiParams.getDeviceIp(), swdlRestoreConfigOid, swdlConfigRestoreType, swdlConfigRestoreValue);
		if (routuneStatus == 0) {
			// start a timer to wait for the install complete trap
			String checkOid[] = {".1.3.6.1.4.1.161.3.5.6.9.1.12." + m_swdlIndex};
			Integer desiredValue[] = {new Integer(9)};
			String actualValue[] = null;
			byte oidType[] = {2};
			int DEFAULT_TIMEOUT_VAL = ApplParams.instance().getInstallApiDelay();

			// vpm backplane install timeout
			DeviceType deviceType = DeviceType.getInstanceByOid(m_apiParams.getDeviceTypeOid());
			if (deviceType != null && deviceType.getDeviceType() == 11) {
				DEFAULT_TIMEOUT_VAL = ApplParams.instance().getInstallVpmApiDelay();
			}
			// sxc backplane install timeout
			if ((deviceType != null) && (deviceType.getDeviceType() == 14)) {
				DEFAULT_TIMEOUT_VAL = ApplParams.instance().getInstallSxcApiDelay();
			}
			// tmg install timeout
			if ((deviceType != null) && (deviceType.getDeviceType() == 15)) {
				DEFAULT_TIMEOUT_VAL = ApplParams.instance().getInstallTmgApiDelay();
			}
			// number of timer intervals for the timeout calculated above
			int waitPeriod = calculateNumberOfIntervals(DEFAULT_TIMEOUT_VAL);

			SwdlTimerMsg timerMsg = new SwdlTimerMsg(11, checkOid, desiredValue, actualValue, oidType);
			SwdlTimerMsg timerMsg2 = new SwdlTimerMsg(11, checkOid, desiredValue, actualValue, oidType, true);
			m_timer = new PnmTimer(DEFAULT_TIMEOUT_VAL, waitPeriod, this, timerMsg2, timerMsg, "installAPI");
			timerMsg.updateTimerInfo(m_timer);
			timerMsg2.updateTimerInfo(m_timer);
			m_timer.start();
			SwdlLogger.debug(FILE, "installAPIResponseHandler, timer set for installComplete trap.");
		} else {
			SwdlLogger.error(FILE, "installAPIResponseHandler, fail to set nmaSwdlFilesetCmd for " + m_apiParams.getDeviceIp() + " SNMP failCode = " + routuneStatus);

			setReasonCode(routuneStatus, ".1.3.6.1.4.1.161.3.5.6.9.1.13." + m_swdlIndex, "swdl", "SNMP Set operation failed.");

			m_apiReport.setTaskStatus(4);
			m_apiReport.setApiStatus(4);
			m_apiReport.setMsg(" Failed.");

			m_apiParams.getIpDevice().apiStateChange(m_apiReport);
		}
	}

	protected void installAPIErrorHandler(int failCode, int request_id) {
		// fail task status and api status and exit
		String msg = "installAPIErrorHandler for device IP address = " + m_apiParams.getDeviceIp() + " Fail Code = " + failCode;
		SwdlLogger.error(FILE, msg);

		if (m_timer != null) {
			SwdlLogger.debug(FILE, "installAPITrapHandler, cancelling the timer.");
			m_timer.stop_thread();
		}

		setReasonCode(failCode, ".1.3.6.1.4.1.161.3.5.6.9.1.13." + m_swdlIndex, "swdl", null);

		m_apiReport.setTaskStatus(4);
		m_apiReport.setApiStatus(4);
		m_apiReport.setMsg(" Failed.");
		m_apiParams.getIpDevice().apiStateChange(m_apiReport);
	}

	protected void installAPITrapHandler(SnmpPDU pdu) {

		String msg = "installAPITrapHandler for device IP address = " + m_apiParams.getDeviceIp() + " trap type = " + pdu.getSpecificType();
		SwdlLogger.info(FILE, msg);
		if ((pdu.getSpecificType() == 14)) {
			clear_reqid();
			String oidstring = ".1.3.6.1.4.1.161.3.5.6.9.1.12";
			int restoreType = 0;
			// get all the traps we received, for each trap, get its oid and
			// value.
			Enumeration enum_Traps = pdu.getVariableBindings().elements();
			while (enum_Traps.hasMoreElements()) {
				Object object = enum_Traps.nextElement();
				SnmpVarBind varBind = (SnmpVarBind) object;
				SwdlLogger.debug(FILE, "installAPITrapHandler, current oid string: " + varBind.getObjectID().toString() + " comparing it with " + oidstring);
				if (varBind.getObjectID().toString().startsWith(oidstring)) {

					// get oid's value.
					restoreType = ((SnmpInt) varBind.getVariable()).intValue();
					switch (restoreType) {
						case 8 : // install in progress
							SwdlLogger.info(FILE, "installAPITrapHandler, installInProgress trap received.");
							return;
						case 9 : // install complete
							// SWDL Reference KPI log, Trap
							SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "|" + " ResponseTrap INSTALL_TRAP with" + " SWDL_STATE_INSTALL_COMPLETE." + "|Type=" + pdu.getReqid() + "|");
							if (m_timer != null) {
								SwdlLogger.debug(FILE, "installAPITrapHandler, cancelling the timer.");
								m_timer.stop_thread();
							}
							SwdlLogger.info(FILE, "installAPITrapHandler, installComplete trap received.");
							m_apiReport.setApiStatus(2);
							m_apiReport.setMsg(" Successful.");
							m_apiParams.getIpDevice().apiStateChange(m_apiReport);
							return;
						case 10 : // install failed
							if (m_timer != null) {
								SwdlLogger.debug(FILE, "installAPITrapHandler, cancelling the timer.");
								m_timer.stop_thread();
							}
							String msg2 = "installTrapHandler, installIncomplete trap received for " + m_apiParams.getDeviceIp();
							String oid = ".1.3.6.1.4.1.161.3.5.6.9.1.13";

							String cause = getCause(pdu.getVariableBindings().elements(), oid);
							SwdlLogger.error(FILE, msg2);
							SwdlLogger.error(FILE, "Cause from swdl table is: " + cause);

							GeneralApiFailure failure = new GeneralApiFailure();
							failure.setReasonErrorText(cause);
							m_apiReport.setReasonCode(failure);
							m_apiReport.setTaskStatus(4);
							m_apiReport.setApiStatus(4);
							m_apiReport.setMsg(" Failed.");
							m_apiParams.getIpDevice().apiStateChange(m_apiReport);
							return;
						default :
							SwdlLogger.error(FILE, "installTrapHandler, unknown trap received.");
							return;
					}
				}
			}

		} else {
			SwdlLogger.error(FILE, "installAPITrapHandler, unexpected trap received, trap type = " + pdu.getSpecificType());
		}

	}
}
