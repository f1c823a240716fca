/*
 * Drives one device through a software-download sequence over SNMP and turns the agent's traps
 * into status reports. prepToInstallAPI picks a table row index, writes a version index and the
 * requested VLAN with a synchronous set, then issues an asynchronous set on that row and starts a
 * PnmTimer built from two timer messages. Three phase handlers (prepare, vlan-it, go) each check
 * the trap's specific type, find state varbinds by OID prefix, stop m_timer on a final outcome,
 * fill m_apiReport and pass it to the device's apiStateChange. The handlers share m_timer,
 * m_apiReport and the expected version, version index and VLAN held in m_apiParams. m_swdlIndex
 * and m_timer stay unset until prepToInstallAPI runs, which is why every handler tests m_timer for
 * null before stopping it.
 */
package swdl.SystemComponents;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;

import pnm.util.PnmSnmp;
import pnm.util.PnmTimer;

import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

/**
 * Uses inherited state and helpers (m_apiParams, m_req_id, m_timer, m_heartBeatTimer,
 * s_unfinishedHBTimers, clear_reqid, getCause, getVarBind, isVerIndexOK). Every failure path here
 * sets both task and API status to 4 with a " Failed" message before notifying the device, while
 * each success path sets only API status to 2 with " Successful.", leaving task status as it was.
 */
public final class Swdlv1API extends DefaultAPI {
  // For logging.
  protected static String FILE = "Swdlv1API.java";

  /**
   * Appended to the failure warning in prepToInstallAPI, so log lines identify the device by the
   * IP address held in m_apiParams.
   */
  public String toString() {
    return "Swdlv1API for Device IP Address:  " + m_apiParams.getDeviceIp();
  }

  /**
   * Starts with both indexes at the -1 sentinel and no row index; m_swdlIndex stays null until
   * prepToInstallAPI generates it, and m_apiReport is created here so the handlers always have a
   * report to fill even if prepToInstallAPI never ran.
   */
  public Swdlv1API() {
SwdlLogger.info(FILE, "Swdlv1API, constructor invoked");

    m_verIndex = -1;
    // With m_agentIndex left at -1, the VERSION_TRAP check in vlanItAPITrapHandler only accepts a
    // trap whose agent-index varbind also carries -1.
    m_agentIndex = -1;
    m_swdlIndex  = null;
    m_apiReport = new ApiReport();
  }

  public void prepToInstallAPI() {
    // Keeps the low 30 bits of the current time in milliseconds, so the row index is never
    // negative and fits an int. For example a clock value of 1073741829 (2^30 + 5) gives index
    // "5". The masked value wraps every 2^30 ms, about 12.4 days, so two calls that far apart can
    // produce the same index.
    m_swdlIndex = String.valueOf((new Date()).getTime() & 0X3FFFFFFF);
    // The first OID is a table column addressed by the new row index, the second a scalar
    // instance; values1 and data1 are parallel to vars1, so all three arrays must keep the same
    // length and order.
    String[] vars1  = {".1.3.6.1.4.1.161.3.5.6.9.1.2." + m_swdlIndex, ".1.3.6.1.4.1.161.3.5.6.3.0"};
    // Sends m_verIndex as it stands at call time; the constructor leaves it at -1.
    String[] values1 = {String.valueOf(m_verIndex), String.valueOf(m_apiParams.getNewVlan())};
    byte[] data1    = {2, 2};
    String message = "Swdlv1API, prepToInstall API issued on device IP address = " + m_apiParams.getDeviceIp();
    SwdlLogger.info(FILE, message + " nmaSwdlAgentCmd : " + ".1.3.6.1.4.1.161.3.5.6.7.1.3"
        + " swdl index " + m_swdlIndex + " version index " + m_verIndex
        + " request vlan index " + String.valueOf(m_apiParams.getNewVlan()));
    // Set before the first SNMP call so both the failure report and the KPI log lines carry this
    // API name.
    m_apiReport.setApiString("Prepare To Install API for ");
    // The synchronous set's result is stored in m_req_id and any nonzero value is treated as
    // failure; on that path no asynchronous set is sent and no timer is started.
    m_req_id = PnmSnmp.snmpSet(m_apiParams.getDeviceIp(), vars1, data1, values1);
    if (m_req_id != 0) {
SwdlLogger.warn(FILE,"Swdlv1API, prepToInstall API fail, " + m_apiParams.getDeviceIp()+ " "+vars1+" "+data1+" "+values1+ " "+this);
      // Failure is reported straight away through apiStateChange, and nothing further is sent to
      // the device.
      m_apiReport.setTaskStatus(4);
      m_apiReport.setApiStatus(4);
      m_apiReport.setMsg(" Failed");
      m_apiParams.getIpDevice().apiStateChange(m_apiReport);
    }
    else {
SwdlLogger.info(FILE, "Swdlv1API, prepToInstallAPI, Snmpset Request Id = " + m_req_id);
        SwdlTimerMsg timerMsg1,timerMsg2;
        // Second step writes 4 into another column of the same row, so it only makes sense after
        // the first set succeeded and created or addressed that row.
        String[] vars22  = {".1.3.6.1.4.1.161.3.5.6.9.1.3." + m_swdlIndex};
        String[] values22 = {"4"};
        byte[] data22    = {2};

         // Asynchronous set with this object as the callback; here -1, not nonzero, is the failure
         // signal, unlike the synchronous set above.
         m_req_id = PnmSnmp.snmpAsyncSet(m_apiParams.getDeviceIp(), vars22, data22, values22, this);
      if (m_req_id != -1) {
// The KPI line logs m_req_id minus one, not the returned value itself.
SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() +
                       "|" + m_apiReport.getApiString() +
                       "| AsyncSet |ReqID=" + (m_req_id-1) +
                       "|");
SwdlLogger.info(FILE, "Swdlv1API, prepToInstallAPI, File Set request id = " + m_req_id);


        // The timer messages target the row's state column with value 5, the same column and value
        // that prepToInstallAPITrapHandler treats as prepare complete.
        String[] vars2   = {".1.3.6.1.4.1.161.3.5.6.9.1.12." + m_swdlIndex};
        Integer[] values2 = {new Integer(5)};
        byte[] data2     = {2};
        // values22 is reused as the null argument passed to both timer messages.
        values22    = null;
        // Number of timer intervals for the prepare delay.
        int numberOfIntervals = calculateNumberOfIntervals(ApplParams.instance().getPrepToInstallApiDelay());
        // Two messages share the same OID, value and type arrays; the second differs only by the
        // trailing true flag, and they are handed to the timer in the order timerMsg2 then
        // timerMsg1.
        timerMsg1 = new SwdlTimerMsg(10, vars2, values2, values22, data2);
        timerMsg2 = new SwdlTimerMsg(10, vars2, values2, values22, data2, true);
        m_timer  = new PnmTimer(ApplParams.instance().getPrepToInstallApiDelay(), numberOfIntervals, this, timerMsg2, timerMsg1, "prepToInstallstep1");
        // Each message needs the timer and the timer needs both messages at construction, so the
        // messages are created first and bound to the timer afterwards.
        timerMsg1.updateTimerInfo(m_timer);
        timerMsg2.updateTimerInfo(m_timer);
        // Started only after both messages hold the timer reference.
        m_timer.start();
SwdlLogger.info(FILE, "Swdlv1API, prepToInstallAPI, timer set for prepareComplete trap.");
      }
      else {
// If the asynchronous set could not be sent, the same failure report is raised as for the
// synchronous set, and m_timer is left untouched.
m_apiReport.setTaskStatus(4);
m_apiReport.setApiStatus(4);
m_apiReport.setMsg(" Failed");
SwdlLogger.warn(FILE, "Swdlv1API, prepToInstallAPI, failed to send a set request on nmaSwdlAgentCmd. Request id = " + m_req_id);
        m_apiParams.getIpDevice().apiStateChange(m_apiReport);
      }
    }
  }

  /**
   * Handles traps during the prepare step. For PREPARE_TRAP it reads the first varbind under the
   * row state column: 5 reports success, 6 is only logged, 7 reports failure with a cause. For
   * VLAN_TRAP it reads the agent state column: 3 checks the reported VLAN against the requested
   * one and 4 reports failure. Any other trap type is only logged.
   */
  protected void prepToInstallAPITrapHandler(SnmpPDU pdu) {
    SnmpVarBind var;
    Enumeration enum1;
    int trapReceived = -1;
    String message = "Swdlv1API, prepToInstallAPITrapHandler for device IP address = " + m_apiParams.getDeviceIp() +
                     " trap type = " + pdu.getSpecificType();
SwdlLogger.info(FILE, message);

    // clear_reqid is called only for trap types this phase expects, never for the unexpected-type
    // branch.
    if (pdu.getSpecificType() == PREPARE_TRAP) {
SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() +
                       "|" + m_apiReport.getApiString() +
                       "| ResponseTrap PREPARE_TRAP |Type=" + pdu.getReqid() +
                       "|");

    	clear_reqid();
      enum1 = pdu.getVariableBindings().elements();

      while (enum1.hasMoreElements()) {
        var = (SnmpVarBind)enum1.nextElement();
SwdlLogger.info(FILE, "Prepare Trap, Current oid string: " + ((SnmpOID)var.getObjectID()).toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.6.9.1.12" );

        // Matching is by string prefix on the OID, so the row index suffix on the varbind does not
        // need to equal m_swdlIndex for the state to be read.
        if (((SnmpOID)var.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.6.9.1.12")) {
          // The cast assumes the state varbind holds an SnmpInt; any other variable type raises
          // ClassCastException out of the handler.
          trapReceived = ((SnmpInt)var.getVariable()).intValue();

          switch (trapReceived) {
            case 5: {

              // The timer is stopped before the report is sent, on success as well as failure, so
              // the outcome is known before the device is notified.
              if (m_timer != null) {
SwdlLogger.debug(FILE, "Swdlv1API, prepToInstallAPITrapHandler, cancelling the timer.");
                m_timer.stop_thread();
              }
SwdlLogger.info(FILE, "Swdlv1API, prepToInstallAPITrapHandler, prepareComplete Trap received.");
              // Success sets only the API status; the task status keeps whatever value it already
              // had.
              m_apiReport.setApiStatus(2);
              m_apiReport.setMsg(" Successful.");
              m_apiParams.getIpDevice().apiStateChange(m_apiReport);
            }
            break;

            // An in-progress state changes nothing, so the timer keeps running and the handler
            // waits for a later trap.
            case 6:
SwdlLogger.info(FILE, "Swdlv1API, prepToInstallTrapHandler, prepareInProgress trap received.");
            break;

            case 7: {


              // Cancel the timer
              if (m_timer != null) {
SwdlLogger.debug(FILE, "Swdlv1API, prepToInstallAPITrapHandler, cancelling the timer.");
                m_timer.stop_thread();
              }
              // The cause text is looked up among the same trap's varbinds under the row's cause
              // column and attached to the report through a GeneralApiFailure.
              String cause = getCause(pdu.getVariableBindings().elements(), ".1.3.6.1.4.1.161.3.5.6.9.1.13");

SwdlLogger.error(FILE, "Swdlv1API, prepToInstallTrapHandler, fail to set nmaSwdlVLanRequest for " + m_apiParams.getDeviceIp());
SwdlLogger.error(FILE, "Cause from swdl table is: " + cause);
              GeneralApiFailure gf = new GeneralApiFailure();
              gf.setReasonErrorText(cause);
              m_apiReport.setReasonCode(gf);
              m_apiReport.setTaskStatus(4);
              m_apiReport.setApiStatus(4);
              m_apiReport.setMsg(" Failed.");
              m_apiParams.getIpDevice().apiStateChange(m_apiReport);
            }
            break;

            // Unknown states are logged and otherwise ignored, leaving the timer running.
            default:{
SwdlLogger.warn(FILE, "Swdlv1API, prepToInstallTrapHandler, unknown state received. State:" +
                 ((SnmpInt)var.getVariable()).intValue());

            }
            break;
          }

          // Only the first varbind under the state prefix is acted on; any later ones in the same
          // trap are skipped.
          break;
        }
      }
    }

    else if (pdu.getSpecificType() == VLAN_TRAP) {

SwdlLogger.info(FILE, "Swdlv1API, prepToInstallAPITrapHandler, optional vLan Trap received.");


  clear_reqid();
      enum1 = pdu.getVariableBindings().elements();
      while (enum1.hasMoreElements()) {
        var = (SnmpVarBind)enum1.nextElement();
        SwdlLogger.info(FILE, "Vlan Trap, current oid string: " + ((SnmpOID)var.getObjectID()).toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.6.7.1.4" );
        // Here the state comes from the agent column rather than the row column used for
        // PREPARE_TRAP.
        if (((SnmpOID)var.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.6.7.1.4")) {
          trapReceived = ((SnmpInt)var.getVariable()).intValue();
          switch(trapReceived) {
            case 3: {

SwdlLogger.info(FILE, "Swdlv1API, prepToInstallAPITrapHandler, vLanCompleted Trap received.");
              boolean vLanFound = false;
              // A fresh enumeration is needed because enum1 is already partly consumed by the
              // outer search; the inner scan starts from the first varbind so the VLAN value is
              // found wherever it sits.
              Enumeration enum2 = pdu.getVariableBindings().elements();

              while (enum2.hasMoreElements()) {
                SnmpVarBind var1 = (SnmpVarBind)enum2.nextElement();
SwdlLogger.info(FILE, "Vlan Trap, checking vlan, current oid string: " + ((SnmpOID)var1.getObjectID()).toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.6.4.0" );
                if (((SnmpOID)var1.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.6.4.0")) {
                  vLanFound = true;
SwdlLogger.info(FILE, "Vlan value found in trap. Agent sends " + ((SnmpInt)var1.getVariable()).intValue() + " Manager expects " + m_apiParams.getNewVlan());
                  // On a match only a log line is written; no report is sent and the timer keeps
                  // running, so the prepare step still completes through a PREPARE_TRAP with state
                  // 5.
                  if (((SnmpInt)var1.getVariable()).intValue() == m_apiParams.getNewVlan()) {
SwdlLogger.info(FILE, "Swdlv1API, prepToInstallAPITrapHandler, vlans match new vlan is " +
                         m_apiParams.getNewVlan());
                  }
                  else {
                    // Cancel the timer
                    if (m_timer != null) {
SwdlLogger.debug(FILE, "Swdlv1API, prepToInstallAPITrapHandler, cancelling the timer.");
                      m_timer.stop_thread();
                    }
SwdlLogger.error(FILE,"Swdlv1API, prepToInstallAPITrapHandler, Agent on vlan " +
                         ((SnmpInt)var1.getVariable()).intValue() + " should have gone to " +
                         m_apiParams.getNewVlan() + " for IP " +
                         m_apiParams.getDeviceIp());
                 m_apiReport.setApiStatus(4);
                 m_apiReport.setTaskStatus(4);
                 m_apiReport.setMsg(" Failed.");
                 m_apiParams.getIpDevice().apiStateChange(m_apiReport);
                  }
                  // Stops after the first VLAN varbind whatever its value, so a later duplicate is
                  // never checked.
                  break;
                }
              }

              // A state-3 trap without the VLAN value is discarded: no report, timer untouched.
              if (!vLanFound) {
SwdlLogger.warn(FILE, "Swdlv1API, prepToInstallAPITrapHandler, nmaSwdlVlanActual not in vLan Trap for IP " +  m_apiParams.getDeviceIp() + " Discard this trap!!");
                // ignore this packet if there is no vlan value in the
                // optional vlan trap.
              }
            }
            break;

            case 4: {

              if (m_timer != null) {
SwdlLogger.debug(FILE, "Swdlv1API, prepToInstallAPITrapHandler, cancelling the timer.");
                m_timer.stop_thread();
              }
              // The cause for a VLAN failure comes from the agent table's cause column, not from
              // the row cause column used for state 7.
              String cause = getCause(pdu.getVariableBindings().elements(), ".1.3.6.1.4.1.161.3.5.6.7.1.5");
SwdlLogger.error(FILE, "Swdlv1API, prepToInstallTrapHandler, vlanIt failed for " + m_apiParams.getDeviceIp());
SwdlLogger.error(FILE, "Cause from swdl table is: " + cause);
              GeneralApiFailure gf = new GeneralApiFailure();
              gf.setReasonErrorText(cause);
              m_apiReport.setReasonCode(gf);
              m_apiReport.setTaskStatus(4);
              m_apiReport.setApiStatus(4);
              m_apiReport.setMsg(" Failed.");
              m_apiParams.getIpDevice().apiStateChange(m_apiReport);
            }
            break;

            default:{
SwdlLogger.warn(FILE, "Swdlv1API, prepToInstallTrapHandler, unknown state in vlan trap received. State=" +
                 (((SnmpInt)var.getVariable()).intValue()));
            }
            break;
          }// end of switch
          break;
        }// end of if
      }// end of while
    }//end of else statement
    else {
SwdlLogger.warn(FILE, "Swdlv1API, prepToInstallTrapHandler, unexpected trap received, trap type = " +
                pdu.getSpecificType());
    }
  }

    /**
     * Only raises m_fromPostPrepare; none of the trap handlers below consult the flag.
     */
    protected void postPrepareComplete() {
       m_fromPostPrepare = true;
    }

  /**
   * Handles traps during the vlan-it step. VERSION_TRAP is the decisive trap: it must carry this
   * agent's index and state 5, after which version index, version string and VLAN are checked and
   * a report is always sent. VLAN_TRAP can only fail the step. PREPARE, INSTALL and RESTART traps
   * can fail it through states 7, 10 or 13, or be checked and discarded for state 12.
   */
  protected void vlanItAPITrapHandler(SnmpPDU pdu) {

    SnmpVarBind var;
    Enumeration enum1;
    int trapReceived = -1;
    boolean agentIndexOk = false;
    String message = "SwdlV1API, vlanItAPITrapHandler for device IP address = " + m_apiParams.getDeviceIp() +
                     " trap type = " + pdu.getSpecificType();
SwdlLogger.info(FILE, message);
    if (pdu.getSpecificType() == VERSION_TRAP) {
        clear_reqid();
        enum1 = pdu.getVariableBindings().elements();

        // The loop ends at the first agent-index varbind whose value equals m_agentIndex; a
        // varbind under that prefix with another value does not end the search.
        while(!agentIndexOk && enum1.hasMoreElements()) {
            var = (SnmpVarBind)enum1.nextElement();
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, current oid string: " + ((SnmpOID)var.getObjectID()).toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.6.7.1.1");
            if (((SnmpOID)var.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.6.7.1.1")) {
SwdlLogger.info(FILE, "Agent index looking for is " + m_agentIndex + " Agent index on trap is " +
                         ((SnmpInt)var.getVariable()).intValue());
                if (m_agentIndex == ((SnmpInt)var.getVariable()).intValue()) {
                    agentIndexOk = true;   // if agent index matches, then go checking versions
SwdlLogger.info(FILE, "Agent index on trap matches, index = " + m_agentIndex);
                }
            }
        }

      // A second pass starts again from the first varbind, so the state varbind is found whether
      // it comes before or after the agent index.
      enum1 = pdu.getVariableBindings().elements();
      while (enum1.hasMoreElements()) {
        var = (SnmpVarBind)enum1.nextElement();
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, current oid string: " + ((SnmpOID)var.getObjectID()).toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.6.7.1.4" + " Found agentIndex is " + agentIndexOk);
        // Without a matching agent index no varbind passes this test, so the trap is ignored
        // silently: no report and the timer keeps running.
        if (((SnmpOID)var.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.6.7.1.4") && agentIndexOk) {
          trapReceived = ((SnmpInt)var.getVariable()).intValue();
          switch (trapReceived) {
            case 5: {
SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() +
                       "|" + m_apiReport.getApiString() +
                       "| ResponseTrap VERSION_TRAP with AGENT_STATE_VERSIONED" +
                       "|Type=" + pdu.getReqid() +
                       "|");
              // State 5 stops the timer before any content check, so a failed check below still
              // ends with the timer stopped.
              if (m_timer != null) {
SwdlLogger.debug(FILE, "SwdlV1API, vlanItAPITrapHandler, cancelling the timer.");
                m_timer.stop_thread();
              }
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, versioned trap received.");
              // A version index of -1 skips all content checks; the report is still sent below
              // with whatever status it already holds.
              if (m_apiParams.getVerIndex() != -1 ) {
                  boolean verFound = false;
                  boolean verInd = true;
                  boolean verString = false;
                  boolean vlanNo = false;
                  // Reassigning enum1 is harmless because after this case the handler breaks out
                  // of the outer while loop without reading enum1 again.
                  enum1 = pdu.getVariableBindings().elements();
                  while (enum1.hasMoreElements()) {
                      var = (SnmpVarBind)enum1.nextElement();
SwdlLogger.info(FILE, "Version Trap, checking, current oid string: " + ((SnmpOID)var.getObjectID()).toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.1.5.1.1" + " or " +
                      ".1.3.6.1.4.1.161.3.5.1.5.1.3" + " or "+  ".1.3.6.1.4.1.161.3.5.6.4.0" );
                      // Checks run in varbind order and the version index check always ends the
                      // loop, passed or not. For example with varbinds ordered VLAN 12, version
                      // index 3, version string "x" and an expected VLAN of 12, the VLAN and index
                      // are checked, then the loop stops and the string is never compared.
                      if (((SnmpOID)var.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.1.5.1.1")) {
                          verFound = true;
                          int verIndex = ((SnmpInt)var.getVariable()).intValue();
                          int vIndex = m_apiParams.getVerIndex();
SwdlLogger.info(FILE, "Version Trap checking VerIndex, showing " + verIndex +
                                 " expecting " + vIndex);
                          // isVerIndexOK decides whether the reported index is acceptable; the
                          // expected value vIndex is only used in the log lines.
                          if(!isVerIndexOK(verIndex)) {
                              verInd = false;
SwdlLogger.error(FILE, "SwdlV1API, vlanItAPITrapHandler, Agent running version " +
                       verIndex + " should be running " + vIndex +
                       " for IP " + m_apiParams.getDeviceIp());
                              break;
                          }
                          else {
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, versions match new version is " + vIndex);
                          }
                          // the version index ends the check
                          break;
                      }
                      if(((SnmpOID)var.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.1.5.1.3")) {
                          verString = true;
SwdlLogger.info(FILE, "Version Trap checking VerVersionString, showing -" +
                         ((SnmpString)var.getVariable()).toString() +
                         "- expecting -" + m_apiParams.getVersion() +"-");
                          // The version string must equal m_apiParams.getVersion() exactly,
                          // including case and spaces.
                          if(!((SnmpString)var.getVariable()).toString().equals( m_apiParams.getVersion())) {
                              verInd = false;
SwdlLogger.error(FILE, "SwdlV1API, vlanItAPITrapHandler, Agent running version "
                          + ((SnmpString)var.getVariable()).toString()
                          + " should be running " + m_apiParams.getVersion() +
                          " for IP " + m_apiParams.getDeviceIp());
                              break;
                          }
                          else {
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, versions match is " + m_apiParams.getVersion());
                          }
                      }
                      if (((SnmpOID)var.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.6.4.0")) {
                          vlanNo = true;
SwdlLogger.info(FILE, "Version Trap checking VlanActual, showing " + ((SnmpInt)var.getVariable()).intValue() +
                         " expecting " + m_apiParams.getNewVlan());
                          // A VLAN mismatch also fails the versioned trap; the first failing check
                          // breaks the loop, so later varbinds are not examined.
                          if (((SnmpInt)var.getVariable()).intValue() == m_apiParams.getNewVlan()) {
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, vlans match new vlan is  " +
                         m_apiParams.getNewVlan());
                          }
                          else {
SwdlLogger.error(FILE, "SwdlV1API, vlanItAPITrapHandler, Agent on vlan " +
                         ((SnmpInt)var.getVariable()).intValue() + " should have gone to " +
                         m_apiParams.getNewVlan() + " for IP " + m_apiParams.getDeviceIp());
                              verInd = false;
                              break;
                          }
                      }
                  }

                // Any failing check marks the whole trap as failed; the timer was already stopped
                // above.
                if (!verInd) {
SwdlLogger.warn(FILE, "SwdlV1API, vlanItAPITrapHandler, version trap fail checking. IP " + m_apiParams.getDeviceIp());
                    m_apiReport.setApiStatus(4);
                    m_apiReport.setTaskStatus(4);
                    m_apiReport.setMsg(" Failed.");
                }
                else { // verInd
                    // A trap carrying only the version index is accepted as a default versioned
                    // trap; missing string or VLAN varbinds do not fail the check.
                    if ((verFound && !verString && !vlanNo)) {
SwdlLogger.info(FILE, "Got a default api versioned trap");
                    }
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, Everything in version trap checked and seems work fine");
                    m_apiReport.setApiStatus(2);
                    m_apiReport.setMsg(" Successful.");
                } // verInd
              }
              else {
SwdlLogger.warn(FILE, "SwdlV1API, vlanItAPITrapHandler, VerIndex may not be initialized, VerIndex=" + m_apiParams.getVerIndex() + "This device don't have its S/W upgraded personally so no need to check the content of the trap.");
              }
              // Reached both after the checks and when the version index was -1, so every state-5
              // trap with a matching agent index produces exactly one report.
              m_apiParams.getIpDevice().apiStateChange(m_apiReport);
            }
            break;
            // Other agent states for this agent are logged only.
            default: {
SwdlLogger.warn(FILE, "SwdlV1API, vlanItAPITrapHandler, unknown state in versioned trap received. State=" +
                                    ((SnmpInt)var.getVariable()).intValue());
            }
            break;
          }// end of switch
          // Ends the outer scan after the first state varbind for a matching agent, whatever its
          // value.
          break;    // for the (trapReceived) while loop
        }           // found the agent state
      }             // while loop
    }               // trap is versioned

    else if (pdu.getSpecificType() == VLAN_TRAP) {
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, optional vlan trap received.");
     clear_reqid();
      int state_id = 1;
      String oidmask = ".1.3.6.1.4.1.161.3.5.6.7.1.4";
      SnmpVarBind varBind = getVarBind(pdu.getVariableBindings().elements(), oidmask);
      if (varBind != null) {
        // The same cast assumption holds: the state varbind must be an SnmpInt.
        state_id = ((SnmpInt)varBind.getVariable()).intValue();

        // If value is found, check for the rest of trap.

        if (state_id == 3) {
          boolean vLanFound = false;
          Enumeration enum2 = pdu.getVariableBindings().elements();
          while (enum2.hasMoreElements()) {
            SnmpVarBind var1 = (SnmpVarBind)enum2.nextElement();
SwdlLogger.info(FILE, "Optional Vlan Trap, checking vlaned state, current oid string: " + ((SnmpOID)var1.getObjectID()).toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.6.4.0");
            if (((SnmpOID)var1.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.6.4.0")) {
              // got vlanActual MIB, then assume this is a Vlan Trap
              vLanFound = true;
SwdlLogger.info(FILE, "Vlan value found in trap. Agent sends " + ((SnmpInt)var1.getVariable()).intValue() +
                        " Manager expects " + m_apiParams.getNewVlan());
              if (((SnmpInt)var1.getVariable()).intValue() == m_apiParams.getNewVlan()) {
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, vlans match new vlan is " + m_apiParams.getNewVlan());
                }
                else {
                  // Cancel the timer
                  if (m_timer != null) {
SwdlLogger.debug(FILE, "SwdlV1API, vlanItAPITrapHandler, cancelling the timer.");
                    m_timer.stop_thread();
                  }
SwdlLogger.error(FILE,"SwdlV1API, vlanItAPITrapHandler, Agent on vlan " +
                                   ((SnmpInt)var1.getVariable()).intValue() +
                                   " should have gone to " + m_apiParams.getNewVlan() +
                                   " for IP " + m_apiParams.getDeviceIp());
                  m_apiReport.setApiStatus(4);
                  m_apiReport.setTaskStatus(4);
                  m_apiReport.setMsg(" Failed.");
                  m_apiParams.getIpDevice().apiStateChange(m_apiReport);
                }
                // Only the first VLAN varbind is compared.
                break;
            }   // if found VlanActual
          }     // while
          if (!vLanFound) {
           // ignore this packet
SwdlLogger.warn(FILE, "SwdlV1API, vlanItAPITrapHandler, nmaSwdlVlanActual" +
                            " not in vLan Trap for IP " +  m_apiParams.getDeviceIp() +
                            " Discard this trap!!");
          }
        }
        // State 4 fails the step with a cause read from the agent table's cause column; any state
        // other than 3 or 4 is ignored.
        if (state_id == 4) {
          if (m_timer != null) {
SwdlLogger.debug(FILE, "SwdlV1API, vlanItAPITrapHandler, cancelling the timer.");
            m_timer.stop_thread();
          }

String message1 = "SwdlV1API, vlanItAPITrapHandler, vlan failed trap received";
String cause = getCause(pdu.getVariableBindings().elements(), ".1.3.6.1.4.1.161.3.5.6.7.1.5");
SwdlLogger.error(FILE, message1 );
SwdlLogger.error(FILE, "Cause from trap is: " + cause);
          GeneralApiFailure gf = new GeneralApiFailure();
          gf.setReasonErrorText(cause);
          m_apiReport.setReasonCode(gf);
          m_apiReport.setTaskStatus(4);
          m_apiReport.setApiStatus(4);
          m_apiReport.setMsg(" Failed.");
          m_apiParams.getIpDevice().apiStateChange(m_apiReport);
        }
      }
    }// end of optional vlan trap.
    
    else if((pdu.getSpecificType() == PREPARE_TRAP)
    		|| (pdu.getSpecificType() == INSTALL_TRAP)
    		|| (pdu.getSpecificType() == RESTART_TRAP)) {
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, optional trap received, trap type = " +
                pdu.getSpecificType());
clear_reqid();
      int state_id = 1;
      String oidmask = ".1.3.6.1.4.1.161.3.5.6.9.1.12";
      SnmpVarBind varBind = getVarBind(pdu.getVariableBindings().elements(), oidmask);
      // When the row state varbind is missing nothing happens, since state_id keeps its starting
      // value of 1.
      if (varBind != null) {
        state_id = ((SnmpInt)varBind.getVariable()).intValue();

        // If value is found, check for the rest of trap.
        switch (state_id) {
          // States 7, 10 and 13 share one failure path; the branch below only picks the log text,
          // with state 7 naming prepare, 10 install and 13 restart.
          case 7:
          case 10:
          case 13: {
            // Cancel the timer
            if (m_timer != null) {
SwdlLogger.debug(FILE, "SwdlV1API, vlanItAPITrapHandler, cancelling the timer.");
              m_timer.stop_thread();
            }
            String message1 = "";
            if (state_id == 7) {
              message1 = "SwdlV1API, vlanItAPITrapHandler, prepare incomplete trap received";
            }
            else if(state_id == 10) {
              message1 = "SwdlV1API, vlanItAPITrapHandler, install incomplete trap received";
            }
            else if(state_id == 13) {
              message1 = "SwdlV1API, vlanItAPITrapHandler, restart incomplete trap received";
            }

            // All three failure states read their cause from the row cause column.
            String cause = getCause(pdu.getVariableBindings().elements(), ".1.3.6.1.4.1.161.3.5.6.9.1.13");
SwdlLogger.error(FILE, message1 + ". Cause from trap is: " + cause);
            GeneralApiFailure gf = new GeneralApiFailure();
            gf.setReasonErrorText(cause);
            m_apiReport.setReasonCode(gf);
            m_apiReport.setTaskStatus(4);
            m_apiReport.setApiStatus(4);
            m_apiReport.setMsg(" Failed.");
            m_apiParams.getIpDevice().apiStateChange(m_apiReport);
          }
          break;

          // State 12 never sends a report: every path below returns, and on a failed check it also
          // stops the timer and reports failure.
          case 12:
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, Optional restart complete trap received");
            if (m_apiParams.getVerIndex() != -1) {
              boolean verInd = true;
              boolean verFound = false;
              boolean verString = false;
              boolean vlanNo = false;
              Enumeration enum2 = pdu.getVariableBindings().elements();
              while(enum2.hasMoreElements()) {
                SnmpVarBind var1 = (SnmpVarBind)enum2.nextElement();
SwdlLogger.info(FILE, "Optional Restart trap, checking current oid string: " + ((SnmpOID)var1.getObjectID()).toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.1.5.1.1"
                                + " or " + ".1.3.6.1.4.1.161.3.5.1.5.1.3" + " or " +  ".1.3.6.1.4.1.161.3.5.6.4.0");
                // Unlike the versioned-trap check above, a matching version index does not end the
                // loop, so all three kinds of varbind are examined wherever they appear.
                if (((SnmpOID)var1.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.1.5.1.1")) {
                  verFound = true;
                  int verIndex = ((SnmpInt)var1.getVariable()).intValue();
                  int vIndex = m_apiParams.getVerIndex();
                  // As in the other checks, isVerIndexOK alone decides acceptance; vIndex is only
                  // logged.
                  if (!isVerIndexOK(verIndex)) {
                    verInd = false;
SwdlLogger.error(FILE, "SwdlV1API, vlanItAPITrapHandler, Agent VerIndex " +
                                   verIndex + " should got " + vIndex + " for IP " +
                                   m_apiParams.getDeviceIp());
                    break;
                  }
                  else {
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, versions match new version is " + vIndex);
                  }

                }

                if (((SnmpOID)var1.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.1.5.1.3")) {
                  verString = true;
                   if (!((SnmpString)var1.getVariable()).toString().equals(m_apiParams.getVersion())) {
                     verInd = false;
SwdlLogger.error(FILE, "SwdlV1API, vlanItAPITrapHandler, nmaVerVersionString " +
                                      "doesn't matched. Agent VersionString: " +
                                      ((SnmpString)var1.getVariable()).toString() +
                                      " but expected: " + m_apiParams.getVersion() +
                                      " for IP " +   m_apiParams.getDeviceIp());
                     break;
                   }
                   else {
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, version is " + m_apiParams.getVersion());
                   }
                }
                if (((SnmpOID)var1.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.6.4.0")) {
                   vlanNo = true;
                   if (((SnmpInt)var1.getVariable()).intValue() != m_apiParams.getNewVlan()) {
                     verInd = false;
SwdlLogger.error(FILE, "SwdlV1API, vlanItAPITrapHandler, nmaSwdlVLanActual doesn't matched. "+
                                    "Agent on vlan " + ((SnmpInt)var1.getVariable()).intValue() +
                                    " but expected: " + m_apiParams.getNewVlan() +
                                    " for IP " + m_apiParams.getDeviceIp());
                     break;
                   }
                   else {
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, vlans match new vlan is " +
                                    m_apiParams.getNewVlan());
                   }
                 }
              }// while loop here
              // A mismatch in any one of the three values fails the vlan-it step even though this
              // trap is optional.
              if (verInd == false) {
SwdlLogger.error(FILE, "SwdlV1API, vlanItAPITrapHandler, restart trap fail checking in " +
                                 m_apiParams.getDeviceIp());

                 if (m_timer != null) {
SwdlLogger.debug(FILE, "SwdlV1API, vlanItAPITrapHandler, cancelling the timer.");
                 m_timer.stop_thread();
                }
                m_apiReport.setApiStatus(4);
                m_apiReport.setTaskStatus(4);
                m_apiReport.setMsg(" Failed.");
                m_apiParams.getIpDevice().apiStateChange(m_apiReport);
                return;
              }
              else {
                // No version index, string or VLAN varbind at all marks a default trap, which is
                // discarded.
                if ((!verFound && !verString && !vlanNo)) {
SwdlLogger.info(FILE, "Got a default api restartComplete trap");
                  return;
                }
                else {
                  // Even when all three values are present and match, the handler only logs and
                  // returns; the step's success still comes from the versioned trap.
                  if ((verFound && verString && vlanNo)) {
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, Everything checked in optional restartComplete trap and seems work fine");
                    return;
                  }
                  else {
// For example a trap with a matching version index but no version string or VLAN varbind lands
// here and is discarded without a report.
SwdlLogger.warn(FILE, "One of the varbind is missing. This is an optional trap so discard trap");
                    return;
                  }
                }
              }
            }
            else {
// With the version index at -1 the trap is not inspected at all.
SwdlLogger.info(FILE, "SwdlV1API, vlanItAPITrapHandler, VerIndex may not be initialized. No need to check, VerIndex=" + m_apiParams.getVerIndex());
              return;
            }
          }
        }
    }
    else {
SwdlLogger.warn(FILE, "SwdlV1API, vlanItAPITrapHandler, unexpected trap received, trap type = "
	+pdu.getSpecificType());
    }
  }

  /**
   * Handles traps during the go step. RESTART_TRAP is decisive: state 11 is only logged, state 12
   * checks version index, version string and VLAN and reports success or failure, and state 13
   * reports failure with a cause. VLAN_TRAP and VERSION_TRAP are optional and can only fail the
   * step.
   */
  protected void goAPITrapHandler(SnmpPDU pdu) {
    SnmpVarBind var;
    Enumeration enum1;
    int trapReceived = -1;
    String message = "SwdlV1API, goAPITrapHandler for device IP address = " + m_apiParams.getDeviceIp() +
                     " trap type = " + pdu.getSpecificType();
SwdlLogger.info(FILE, message);

    // clear_reqid is called for each expected trap type in this handler before its varbinds are
    // read.
    if (pdu.getSpecificType() == RESTART_TRAP) {
SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() +
                       "|" + m_apiReport.getApiString() +
                       "| ResponseTrap RESTART_TRAP " +
                       "|Type=" + pdu.getReqid() +
                       "|");

SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, checking restart trap");
clear_reqid();
      enum1 = pdu.getVariableBindings().elements();
      while(enum1.hasMoreElements()) {
        var = (SnmpVarBind)enum1.nextElement();
SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, current oid string: " + ((SnmpOID)var.getObjectID()).toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.6.9.1.12" );
        // Only the first varbind under the row state prefix is acted on, as in the prepare
        // handler.
        if (((SnmpOID)var.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.6.9.1.12")) {
          trapReceived = ((SnmpInt)var.getVariable()).intValue();
          switch (trapReceived) {
            // Restart in progress leaves the timer running and sends no report.
            case 11:
SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, restartInProgress trap received.");

              break;

            case 12: {
              // Without the finish step, keep the heartbeat timer and stop listening for traps.

              if (m_timer != null) {
SwdlLogger.debug(FILE, "SwdlV1API, goAPITrapHandler, cancelling the timer.");
                m_timer.stop_thread();
              }
SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, restartComplete trap received.");
              // When the finish step is not requested, the heartbeat timer is parked under the
              // device IP and trap registration is dropped before the trap contents are checked,
              // so a failed check below is still reported after deregistration.
              if (!(m_apiParams.getPerformFinish())) {
                s_unfinishedHBTimers.put(m_apiParams.getDeviceIp(), m_heartBeatTimer);
SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, Setting up unfinished HeartBeat Timer." +
                                " heartbeat timer is " +
                                m_heartBeatTimer.toString());
                try {
SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, de-registering for traps.");
                  // The device IP string is resolved through InetAddress.getByName; if that throws
                  // UnknownHostException the error is logged and the handler still goes on to
                  // check the trap.
                  PnmSnmp.deregisterForTraps(this, InetAddress.getByName(m_apiParams.getDeviceIp()));
                }catch (UnknownHostException e) {
SwdlLogger.error(FILE, "SwdlV1API, goAPITrapHandler, exception on deregisterForTraps caught, exception = " + e);
                }
              }
              // check IP's versions
                boolean verInd = true;
                boolean verFound = false;
                boolean verString = false;
                boolean vlanNo = false;
                enum1 = pdu.getVariableBindings().elements();
                while(enum1.hasMoreElements()) {
                  var = (SnmpVarBind)enum1.nextElement();
SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, checking, current oid string: " + ((SnmpOID)var.getObjectID()).toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.1.5.1.1"
                                        + " or " + ".1.3.6.1.4.1.161.3.5.1.5.1.3"
                                        + " or " + ".1.3.6.1.4.1.161.3.5.6.4.0");
                  // A matching version index does not end the loop; the first failing check does,
                  // so earlier varbinds are checked and later ones skipped.
                  if (((SnmpOID)var.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.1.5.1.1")) {
                    verFound = true;
                    int verIndex = ((SnmpInt)var.getVariable()).intValue();
                    int vIndex = m_apiParams.getVerIndex();
                    if (!isVerIndexOK(verIndex)) {
                      verInd = false;
SwdlLogger.error(FILE, "SwdlV1API, goAPITrapHandler, Agent VerIndex " +
                                       verIndex + " should got " + vIndex + " for IP " +
                                       m_apiParams.getDeviceIp());
                      break;
                    }
                    else {
SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, versions match new version is " + vIndex);
                    }
                  }
                  if (((SnmpOID)var.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.1.5.1.3")) {
                    verString = true;
                    if (!((SnmpString)var.getVariable()).toString().equals(m_apiParams.getVersion())) {
                      verInd = false;
SwdlLogger.error(FILE, "SwdlV1API, goAPITrapHandler, Agent VersionString " +
                                       ((SnmpString)var.getVariable()).toString() +
                                       " should got " + m_apiParams.getVersion() +
                                       " for IP " +   m_apiParams.getDeviceIp());
                      break;
                    }
                    else {
SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, version is " + m_apiParams.getVersion());
                    }
                  }
                  if (((SnmpOID)var.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.6.4.0")) {
                    vlanNo = true;
                    if (((SnmpInt)var.getVariable()).intValue() != m_apiParams.getNewVlan()) {
                      verInd = false;
SwdlLogger.error(FILE, "SwdlV1API, goAPITrapHandler, Agent on vlan " +
                                       ((SnmpInt)var.getVariable()).intValue() +
                                       " should have gone to " + m_apiParams.getNewVlan() +
                                       " for IP " + m_apiParams.getDeviceIp());
                      break;
                    }
                    else {
SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, vlans match new vlan is " +
                                        m_apiParams.getNewVlan());
                    }
                  }
                }
                // The timer was already stopped at the top of this case; stopping it again on
                // failure repeats the same call.
                if (verInd == false) {
SwdlLogger.error(FILE, "SwdlV1API, goAPITrapHandler, restart trap fail checking in " +
                                 m_apiParams.getDeviceIp());
                  if (m_timer != null) {
SwdlLogger.debug(FILE, "SwdlV1API, goAPITrapHandler, cancelling the timer.");
                    m_timer.stop_thread();
                  }
                  m_apiReport.setApiStatus(4);
                  m_apiReport.setTaskStatus(4);
                  m_apiReport.setMsg(" Failed.");
                  m_apiParams.getIpDevice().apiStateChange(m_apiReport);
                }
                else {
                  // A trap with none of the three varbinds is still counted as success and
                  // reported as such.
                  if (verFound == false && verString == false && vlanNo == false) {
SwdlLogger.info(FILE, "Got a default api restartComplete trap");
                  }
                  // here restart trap's checked
SwdlLogger.info(FILE, "goAPITrapHandler, RestartComplete trap checked and seems work fine");
                  // Success is reported only here in the go step, so completion depends on a
                  // restart trap with state 12 and matching contents.
                  m_apiReport.setApiStatus(2);
                  m_apiReport.setMsg(" Successful.");
                  m_apiParams.getIpDevice().apiStateChange(m_apiReport);
                }
            }
            break;

            // Restart incomplete fails the step with a cause from the row cause column.
            case 13: {
              // Cancel the timer
              if (m_timer != null) {
SwdlLogger.debug(FILE, "SwdlV1API, goAPITrapHandler, cancelling the timer.");
                m_timer.stop_thread();
              }
              String cause = getCause(pdu.getVariableBindings().elements(), ".1.3.6.1.4.1.161.3.5.6.9.1.13");
SwdlLogger.error(FILE, "SwdlV1API, goAPITrapHandler, restart incomplete trap received for " + m_apiParams.getDeviceIp());
SwdlLogger.error(FILE, "Cause from swdl table is: " + cause);
              GeneralApiFailure gf = new GeneralApiFailure();
              gf.setReasonErrorText(cause);
              m_apiReport.setReasonCode(gf);
              m_apiReport.setTaskStatus(4);
              m_apiReport.setApiStatus(4);
              m_apiReport.setMsg(" Failed.");
              m_apiParams.getIpDevice().apiStateChange(m_apiReport);
            }
            break;

            // Unknown states are logged and otherwise ignored, leaving the timer running.
            default:
SwdlLogger.warn(FILE, "SwdlV1API, goAPITrapHandler, unknown state received. State:" +
                                   ((SnmpInt)var.getVariable()).intValue());

            break;
          }
          break;
        }
      }
    }
    else if(pdu.getSpecificType() == VLAN_TRAP) {

SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() +
                                   "|" + m_apiReport.getApiString() +
                                   "| ResponseTrap VLAN_TRAP " +
                                   "|Type=" + pdu.getReqid() +
                                   "|");


SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, optional vlan trap received");
 clear_reqid();
      enum1 = pdu.getVariableBindings().elements();
      while(enum1.hasMoreElements()) {
        var = (SnmpVarBind)enum1.nextElement();
SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, current oid string: " + ((SnmpOID)var.getObjectID()).toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.6.7.1.4" );
        if (((SnmpOID)var.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.6.7.1.4")) {
          trapReceived = ((SnmpInt)var.getVariable()).intValue();
          switch (trapReceived) {
            case 3: {
SwdlLogger.info(FILE,"SwdlV1API, goAPITrapHandler, vLanCompleted trap received.");
              boolean vLanFound = false;
              Enumeration enum2 = pdu.getVariableBindings().elements();
              while (enum2.hasMoreElements()) {
                SnmpVarBind var1 = (SnmpVarBind)enum2.nextElement();
SwdlLogger.info(FILE, "Optional Vlan Trap, checking vlan, current oid string: " + ((SnmpOID)var1.getObjectID()).toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.6.4.0");
                // Only the first VLAN varbind is compared, then the scan stops.
                if (((SnmpOID)var1.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.6.4.0")) {
                  vLanFound = true;
                  if (((SnmpInt)var1.getVariable()).intValue() == m_apiParams.getNewVlan()) {
SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, vlans match new vlan is " +
                                   m_apiParams.getNewVlan());
                  }
                  else {
                    // Cancel the timer
                    if (m_timer != null) {
    SwdlLogger.debug(FILE, "SwdlV1API, goAPITrapHandler, cancelling the timer.");
                      m_timer.stop_thread();
                    }
SwdlLogger.error(FILE,"SwdlV1API, goAPITrapHandler, Agent on vlan " +
                                                           ((SnmpInt)var1.getVariable()).intValue() +
                                                           " should have gone to " + m_apiParams.getNewVlan() +
                                                           " for IP " + m_apiParams.getDeviceIp());
                    m_apiReport.setApiStatus(4);
                    m_apiReport.setTaskStatus(4);
                    m_apiReport.setMsg(" Failed.");
                    m_apiParams.getIpDevice().apiStateChange(m_apiReport);
                  }
                  break;
                }
              }
              // A state-3 trap without the VLAN value is discarded with no report and the timer
              // left running.
              if (!vLanFound) {
                // no vlan value in the trap, then discard the trap.
SwdlLogger.warn(FILE, "SwdlV1API, goAPITrapHandler, nmaSwdlVlanActual not in vLan Trap for IP " +
                                   m_apiParams.getDeviceIp() + " Discard this trap!!!");
              }
            }
            break;

            // State 4 fails the step; the cause is logged here but no reason code is attached to
            // the report, unlike the restart failure path.
            case 4: {
              // Cancel the timer
              if (m_timer != null) {
SwdlLogger.debug(FILE, "SwdlV1API, goAPITrapHandler, cancelling the timer.");
                m_timer.stop_thread();
              }
              String cause = getCause(pdu.getVariableBindings().elements(), ".1.3.6.1.4.1.161.3.5.6.7.1.5");
SwdlLogger.error(FILE, "SwdlV1API, goAPITrapHandler, vlan incomplete trap received for " + m_apiParams.getDeviceIp());
SwdlLogger.error(FILE, "Cause from swdl table is: " + cause);
              m_apiReport.setApiStatus(4);
              m_apiReport.setTaskStatus(4);
              m_apiReport.setMsg(" Failed.");
              m_apiParams.getIpDevice().apiStateChange(m_apiReport);
            }
            break;
            default: {
SwdlLogger.warn(FILE, "SwdlV1API, goAPITrapHandler, unknown state in vlan trap received. State=" +
                                   (((SnmpInt)var.getVariable()).intValue()) );
            }
            break;
          }
          break;
        }
      }
    }
    else if(pdu.getSpecificType() == VERSION_TRAP) {


SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() +
                                  "|" + m_apiReport.getApiString() +
                                  "| ResponseTrap VERSION_TRAP " +
                                  "|Type=" + pdu.getReqid() +
                                  "|");

SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, optional versioned trap received.");
 clear_reqid();
      boolean verInd = true;
      boolean verFound = false;
      boolean verString = false;
      boolean vlanNo = false;
      enum1 = pdu.getVariableBindings().elements();
      while (enum1.hasMoreElements()) {
        SnmpVarBind var1 = (SnmpVarBind)enum1.nextElement();
SwdlLogger.info(FILE, "Version Trap, checking current oid string: " + ((SnmpOID)var1.getObjectID()).toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.1.5.1.1"
                                       + " or " + ".1.3.6.1.4.1.161.3.5.1.5.1.3"
                                       + " or " + ".1.3.6.1.4.1.161.3.5.6.4.0");
        // A matching version index does not end the loop; any failing check breaks it, leaving
        // later varbinds unexamined.
        if (((SnmpOID)var1.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.1.5.1.1")) {
          verFound = true;
SwdlLogger.info(FILE, "Version Trap, showing " + ((SnmpInt)var1.getVariable()).intValue() +
                                  " expecting " + m_apiParams.getVerIndex());
          int verIndex = ((SnmpInt)var1.getVariable()).intValue();
          int vIndex = m_apiParams.getVerIndex();
          if (!isVerIndexOK(verIndex)) {
            verInd = false;
SwdlLogger.error(FILE, "SwdlV1API, goAPITrapHandler, Agent running version " +
                                   verIndex + " should be running " + vIndex + " for IP " +
                                   m_apiParams.getDeviceIp());
            break;
          }
          else {
       	    SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, versions match new version index is " + vIndex);
          }
        }
        if (((SnmpOID)var1.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.1.5.1.3")) {
          verString = true;
          if (!((SnmpString)var1.getVariable()).toString().equals(m_apiParams.getVersion())) {
            verInd = false;
SwdlLogger.error(FILE, "SwdlV1API, goAPITrapHandler, Agent VersionString " +
                                   ((SnmpString)var1.getVariable()).toString() +
                                   " should got " + m_apiParams.getVersion() +
                                   " for IP " + m_apiParams.getDeviceIp());
            break;
          }
          else {
SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, version is " + m_apiParams.getVersion());
          }
        }
        if (((SnmpOID)var1.getObjectID()).toString().startsWith(".1.3.6.1.4.1.161.3.5.6.4.0")) {
          vlanNo = true;
          if (((SnmpInt)var1.getVariable()).intValue() != m_apiParams.getNewVlan()) {
            verInd = false;
SwdlLogger.error(FILE, "SwdlV1API, goAPITrapHandler, Agent on vlan " +
                                   ((SnmpInt)var1.getVariable()).intValue() +
                                   " should have gone to " + m_apiParams.getNewVlan() +
                                   " for IP " + m_apiParams.getDeviceIp());
            break;
          }
          else {
SwdlLogger.info(FILE, "SwdlV1API, goAPITrapHandler, vlans match new vlan is " +
                                   m_apiParams.getNewVlan());
          }
        }
      }
      // Any failing check stops the timer and fails the go step even though this trap is optional.
      if (verInd == false) {
SwdlLogger.error(FILE, "SwdlV1API, goAPITrapHandler, MIB checking failed on " +
                                  m_apiParams.getDeviceIp());
        if (m_timer != null) {
SwdlLogger.debug(FILE, "SwdlV1API, goAPITrapHandler, cancelling the timer.");
          m_timer.stop_thread();
        }
        m_apiReport.setApiStatus(4);
        m_apiReport.setTaskStatus(4);
        m_apiReport.setMsg(" Failed.");
        m_apiParams.getIpDevice().apiStateChange(m_apiReport);
      }
      else {
        if (verFound == true && verString == false && vlanNo == false) {
SwdlLogger.info(FILE, "Got a default api versioned trap");
        }

SwdlLogger.info(FILE, "goAPITrapHandler, Versioned trap checked and seems work fine");
      }
    }
    else {
SwdlLogger.warn(FILE, "SwdlV1API, goAPITrapHandler, unexpected trap received, trap type = " +
                pdu.getSpecificType());
    }


  }
}
