package swdl.SystemComponents;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.util.Date;
import java.util.Enumeration;
import pnm.util.PnmSnmp;
import pnm.util.PnmSnmpIF;
import pnm.util.PnmTimer;
import pnm.util.PnmTimerIF;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.Util.ApplParams;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaMgrConstants;
import swdl.Util.nmaSwdlConstants;
import swdl.Util.nmaVerConstants;

public class DefaultAPI
    implements SwdlConstants, nmaMgrConstants, nmaVerConstants,
               nmaSwdlConstants, PnmTimerIF, ApiDeviceIF, PnmSnmpIF, WatchdogTmrIF {

  protected PnmTimer m_timer;
  protected int m_verIndex;
  protected String m_swdlIndex;
  protected ApiParameters m_apiParams;
  protected ApiReport m_apiReport;
  protected int m_req_id;
  private int m_trapCounter = 0;

  private static String FILE = "DefaultAPI.java";

  protected void transferAPIResponseHandler(String[] oids, String[] values, int req_id) {
    SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" +
        m_apiReport.getApiString() + "| AsyncResponseGet |" + "ReqID=" +
        (req_id - 1) +
        "|");
    String msg = " transferAPIResponseHandler started on device IP address = " +
        m_apiParams.getDeviceIp() + " for req id = " + req_id;
   SwdlLogger.info(FILE, msg);

    // Generate the m_swdlIndex ID - use time

    m_swdlIndex = String.valueOf(new Date().getTime() & 0x3fffffffL);

    /////////////////////////
    // setting general info.
    /////////////////////////
    int failCode = setGeneralFtpParameters();
    if (failCode != 0) {
      SwdlLogger.error(FILE, "Fail to send a set request to start Transfer API for " +
          m_apiParams.getDeviceIp() + " SNMP failCode = " + failCode);
      triggerApiStateChange( failCode, "Transfer API ", "Failed.");
      return;
    }

    // Cancel the running timer before the next set requests.
    if (m_timer != null) {
      SwdlLogger.debug(FILE,
          "transferAPIResponseHandler, cancelling the timer.");
      m_timer.stop_thread();
    }

    ///////////////////////////////
    // setting ftp SLK info. in ip
    ///////////////////////////////
    if (m_apiParams.getSupportSLK()) {

      failCode = setFtpSlkRelatedParameters();
      if (failCode != 0) {
        SwdlLogger.error(FILE, "transferAPIResponseHandler, fail to set SLK info. for " +
            m_apiParams.getSlkdepotIP() + " SNMP failCode = " + failCode);
        triggerApiStateChange( failCode, null,  " Failed.");
        return;
      }
    }

    ///////////////////////////////
    // setting sftp info. in ip
    ///////////////////////////////
    if (m_apiParams.getTransferProtocol() == 3) {
      // set secure transfer parameters, nmaSwdlXferCredTable
      failCode = setSftpParameters();

      if (failCode != 0) {
        SwdlLogger.error(FILE, "transferAPIResponseHandler, fail to set nmaSwdlXferCredTable for " +
            m_apiParams.getDeviceIp() + " SNMP failCode = " + failCode);
        triggerApiStateChange( failCode, null,  " Failed.");
        return;
      }
    }

    ////////////////////////////////////////////////////////////////////////
    // set fileset command now: cancel if the operation was cancelled and
    // the device supports it, otherwise transfer.
    ////////////////////////////////////////////////////////////////////////
    String cmd=null;
    if (MultisiteAdapterFactory.getMultiSiteAdapter(SiteStateDB.getInstance().getOperationId(m_apiParams.
        getDeviceIp())).isOperationCancelled() &&
        IPDevice.supportCancel(m_apiParams.getDeviceIp())) {
      cmd = "3";
    }
    else {
      cmd = "2";
    }

    SwdlLogger.info(FILE, "nmaSwdlFilesetCmd will be set to " + cmd + ", ip: "+m_apiParams.getDeviceIp());
    String[] oids2 = {".1.3.6.1.4.1.161.3.5.6.9.1.3." + m_swdlIndex};
    String[] values2 = {cmd};
    byte[] types2 = {
        2};

    // set fileset command
    SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() +
        "|" +
        m_apiReport.getApiString() +
        "| SyncSet |" +
        "OID:" + oids2[0] +
        "|");

    failCode = PnmSnmp.snmpSet(m_apiParams.getDeviceIp(), oids2, types2,
                               values2);
    if (failCode != 0) {
      SwdlLogger.error(FILE, "transferAPIResponseHandler, fail to set nmaSwdlFilesetCmd for " +
          m_apiParams.getDeviceIp() + " SNMP failCode = " + failCode);
      triggerApiStateChange( failCode, null,  " Failed.");
      return;
    }
    else {
      ////////////////////////////////////////////////
      // set watch dog timers for files download  etc
      ////////////////////////////////////////////////
      // To prepare for watchdog timer
      String[] wd_oids = {
          ".1.3.6.1.4.1.161.3.5.6.9.1.12." + m_swdlIndex,
          ".1.3.6.1.4.1.161.3.5.6.9.1.2." + m_swdlIndex
      };
      Integer[] wd_values = {
          new Integer(3),
          null};
      String[] wd_trap_ids = {
          null,
          "m_verIndex"};
      byte[] wd_types = {
          2,
          2};

      // creating the timer for swdl transfer api step timeout
      int setInterval = 0;
      int numOfInterval = 0;
      if (m_apiParams.getTransferProtocol() == 3) {
        setInterval = ApplParams.instance().getSecureTransferApiDelay();
      }
      else {
        setInterval = ApplParams.instance().getTransferApiDelay();
      }
      // to calculate the number of intervals based on the req. time out.
      numOfInterval = calculateNumberOfIntervals(setInterval);
      SwdlTimerMsg onTimeMsg = new SwdlTimerMsg(6, wd_oids,
                                                wd_values, wd_trap_ids,
                                                wd_types);
      SwdlTimerMsg offTimeMsg = new SwdlTimerMsg(6, wd_oids,
                                                 wd_values, wd_trap_ids,
                                                 wd_types, true);
      m_timer = new PnmTimer(setInterval, numOfInterval, this,
                             offTimeMsg, onTimeMsg, "transferAPI");
      onTimeMsg.updateTimerInfo(m_timer);
      offTimeMsg.updateTimerInfo(m_timer);
      m_timer.start();

      SwdlLogger.info(FILE,
                      "transferAPI, timer set for transferComplete trap.");
    }
  }

  protected void transferAPIErrorHandler(int failCode, int reqid) {
    // Snmp Error
    // trigger event;
    String msg = "transferAPI failed for device IP address = " +
        m_apiParams.getDeviceIp() +
        " failCode = " + failCode;
    SwdlLogger.error(FILE, msg);
    if (m_timer != null) {
      SwdlLogger.debug(FILE, "transferAPIErrorHandler, cancelling the timer.");
      m_timer.stop_thread();
    }
    String id = ".1.3.6.1.4.1.161.3.5.6.9.1.13." + m_swdlIndex;
    setReasonCode(failCode, id, "swdl", null);

    m_apiReport.setTaskStatus(4);
    m_apiReport.setApiStatus(4);
    m_apiReport.setMsg(" Failed.");
    m_apiParams.getIpDevice().apiStateChange(m_apiReport);
  }

  protected void transferAPITrapHandler(SnmpPDU trap) {

    int swdlState = 0;
    SnmpVarBind varBind = null;
    Enumeration enum1 = null;

    String msg = "transferAPITrapHandler for device IP address = " +
        m_apiParams.getDeviceIp()
        + " trap type = " +
        trap.getSpecificType();
    SwdlLogger.info(FILE, msg);
    if (trap.getSpecificType() == 10) {
      clear_reqid(); // for swdl trap
      enum1 = trap.getVariableBindings().elements();
      boolean stateFound = false;
      // is it the OID we need ?
      while (enum1.hasMoreElements()) {

        varBind = (SnmpVarBind) enum1.nextElement();
        SwdlLogger.info(FILE,
                        "transferAPITrapHandler, looking up oid string: " +
                        varBind.getObjectID().toString());

        if (varBind.getObjectID().toString().startsWith(".1.3.6.1.4.1.161.3.5.6.9.1.12")) {
          swdlState = ( (SnmpInt) varBind.getVariable()).intValue();
          stateFound = true;
          break;
        }

      }
      // a trap without the swdl state is ignored
      if (!stateFound) {
        return;
      }
      SwdlLogger.info(FILE, "transferAPITrapHandler, got nmaSwdlState:" + swdlState);
      switch (swdlState) {
        case 2:
          SwdlLogger.info(FILE,
                          "transferAPITrapHandler, transferInProgress trap received.");
          boolean bdone1 = false, bdone2 = false;
          int iTotalUnits = 0, iCompletedUnits = 0;
          Float percentage = null;
          int transferflag = -1;
          String transfermsg = "";
          SwdlLogger.debug(FILE,
                           "Get the transfer percentage.");
          enum1 = trap.getVariableBindings().elements();

          while (enum1.hasMoreElements()) {
            varBind = (SnmpVarBind) enum1.nextElement();
            if (varBind.getObjectID().toString().startsWith(
                ".1.3.6.1.4.1.161.3.5.6.9.1.10") && bdone1 == false) {
              bdone1 = true;
              iTotalUnits = ( (SnmpInt) varBind.getVariable()).intValue();
              SwdlLogger.debug(FILE,
                               "Transfer in progress Trap, Total Units " +
                               iTotalUnits);

            }
            else if (varBind.getObjectID().toString().startsWith(
                ".1.3.6.1.4.1.161.3.5.6.9.1.11") &&
                     bdone2 == false) {
              bdone2 = true;

              iCompletedUnits = ( (SnmpInt) varBind.getVariable()).intValue();
              SwdlLogger.debug(FILE,
                               "Transfer in progress Trap, Completed Units " +
                               iCompletedUnits);
            }
            else if (varBind.getObjectID().toString().startsWith(
                ".1.3.6.1.4.1.161.3.5.6.9.1.13")) {
              transfermsg = ( (SnmpString) varBind.getVariable()).toTagString();
              SwdlLogger.debug(FILE, "Progress note: " + transfermsg);
            }
            else if (varBind.getObjectID().toString().startsWith(
                ".1.3.6.1.4.1.161.3.5.6.9.1.24")) {
                transferflag = ( (SnmpInt) varBind.getVariable()).intValue();
                SwdlLogger.info(FILE, "SwdlMgr Transfer Flag: " + transferflag);
              if (SiteStateDB.getInstance().isSequentialTransfer() &&
                  1 == transferflag) {
                int operId = SiteStateDB.getInstance().getOperationId(m_apiParams.getDeviceIp());
                MultisiteAdapter adapter =
                    MultisiteAdapterFactory.getMultiSiteAdapter(operId);
                if (SubSystemType.SS_SWDLSITE == adapter.getSubSystemType()) {
                  SiteStateMgrFactory.getSiteStateMgr(operId).startAnotherSequentialTransfer(null);
                }
                else if (SubSystemType.CONSOLE != adapter.getSubSystemType()) {
                  swdl.SiteStateDB.Lan lan = SiteStateDB.getInstance().
                      getLanConnectedByIp(m_apiParams.getDeviceIp());
                  if (lan.isLatestSwCompTransferInProgress()) {
                    SiteStateMgrFactory.getSiteStateMgr(operId).
                        startAnotherSequentialTransfer(lan.getInstanceId());
                  }
                }
              }
            }
          }

          if (bdone1 == true && bdone2 == true && iTotalUnits != 0) {
            percentage = new Float( (float) iCompletedUnits /
                                   (float) iTotalUnits * 100);
            percentage = new Float(Math.round(percentage.floatValue()));
            // reported transfer progress is capped at 98%
            if (percentage.doubleValue() >= 98.0) {
              percentage = new Float(98.0);
            }
            String tran="";
            if (transferflag != -1) {
              tran=" SwdlMgr Transfer Flag: " + (transferflag==1);
            }
            SwdlLogger.debug(FILE,
                             "Report transferred percentage, " +
                             iCompletedUnits + "/" +
                             iTotalUnits + "=" +
                             percentage + "%"+tran);
            SwdlLogger.info(FILE,
                            "transferAPITrapHandler, transfer inprogress trap received.");
            m_apiReport.setPercentage(percentage);
            m_apiReport.setApiStatus(0);
            m_apiReport.setMsg(transfermsg+
                               " Report transferred percentage, " +
                               iCompletedUnits + "/" +
                               iTotalUnits + "=" +
                               percentage + "%."+tran);
            if (m_trapCounter == 0) {
              m_apiParams.getIpDevice().apiUpdateFirstProgress(m_apiReport);
            }
            else {
              m_apiParams.getIpDevice().apiUpdateProgress(m_apiReport);
            }
          }
          else {
            SwdlLogger.warn(FILE,
                            "Unable to compute transfer percentage, completed units=" +
                            iCompletedUnits + " total units=" + iTotalUnits);
          }

          m_trapCounter++;
          break;
        case 3:
          SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() +
                           "|" +
                           m_apiReport.getApiString() +
                           "| ResponseTrap " +
                           "SWDL_STATE_TRANSFER_COMPLETE" + " |" +
                           "Type=" + trap.getReqid() + "|");
          boolean bverfound1 = false;
          SwdlLogger.info(FILE,
                          "transferAPITrapHandler, transferComplete trap received.");
          if (m_timer != null) {
            SwdlLogger.debug(FILE,
                             "transferAPITrapHandler, cancelling the timer.");
            m_timer.stop_thread();
          }

          SwdlLogger.debug(FILE,
                           "Looking for new VerIndex (nmaVerIndex) value from agent");

          String transferxf="";
          enum1 = trap.getVariableBindings().elements();

          while (enum1.hasMoreElements()) {
            varBind = (SnmpVarBind) enum1.nextElement();

            if (varBind.getObjectID().toString().startsWith(
                ".1.3.6.1.4.1.161.3.5.1.5.1.1")) {
              m_verIndex = ( (SnmpInt) varBind.getVariable()).intValue();
              SwdlLogger.info(FILE,
                              "Value of verIndex from agent is " + m_verIndex);
              m_apiReport.setSWLocation(m_verIndex);
              bverfound1 = true;
            }
            else if (varBind.getObjectID().toString().startsWith(
                ".1.3.6.1.4.1.161.3.5.6.9.1.10")) {
              SwdlLogger.debug(FILE,
                               "Transfer Complete Trap, Total Units " +
                               ( (SnmpInt) varBind.getVariable()).intValue());
              transferxf = " Total Units " + ( (SnmpInt) varBind.getVariable()).intValue();
            }
            else if (varBind.getObjectID().toString().startsWith(
                ".1.3.6.1.4.1.161.3.5.6.9.1.11")) {
              SwdlLogger.debug(FILE,
                               "Transfer Complete Trap, Completed Units " +
                               ( (SnmpInt) varBind.getVariable()).intValue());
              transferxf =
                  " Completed Units " +
                  ( (SnmpInt) varBind.getVariable()).intValue();
            }
            else if (varBind.getObjectID().toString().startsWith(
                ".1.3.6.1.4.1.161.3.5.6.9.1.13")) {
              transferxf = ( (SnmpString) varBind.getVariable()).toString();
              SwdlLogger.debug(FILE, "Progress note: " + transferxf);
            }

          }
          if (bverfound1 == false) {
            SwdlLogger.info(FILE,
                            "Trap didn't contain verIndex.");
          }
          percentage = new Float(98);
          m_apiReport.setPercentage(percentage);
          m_apiReport.setApiStatus(2);
          m_apiReport.setMsg(transferxf);
          m_apiParams.getIpDevice().apiUpdateProgress(m_apiReport);
          m_apiReport.setApiStatus(2);
          m_apiReport.setMsg(" Successful." + transferxf);
          m_apiParams.getIpDevice().apiStateChange(m_apiReport);
          break;
        case 4:
          if (m_timer != null) {
            m_timer.stop_thread();
          }
          String code = getCause(trap.getVariableBindings().elements(),
                                 ".1.3.6.1.4.1.161.3.5.6.9.1.13");
          SwdlLogger.error(FILE,
              "transferAPITrapHandler, transfer incomplete trap received for " + m_apiParams.getDeviceIp());
          SwdlLogger.error(FILE, "Cause from swdl table is: " + code);
          GeneralApiFailure gf = new GeneralApiFailure();
          gf.setReasonErrorText(code);
          if (code.equals("User-initiated cancel"))
          {
            SwdlLogger.info(FILE, "Transfer trap with 'Cancel Command Issued' received, IP: "+m_apiParams.getDeviceIp());
            m_apiReport.setTaskStatus(5);
            m_apiReport.setApiStatus(5);
            m_apiReport.setMsg(" Canceled.");
          }
          else
          {
            m_apiReport.setTaskStatus(4);
            m_apiReport.setApiStatus(4);
            m_apiReport.setMsg(" Failed.");
          }
          m_apiReport.setReasonCode(gf);
          m_apiParams.getIpDevice().apiStateChange(m_apiReport);
          break;

        default:
          SwdlLogger.warn(FILE,
                          "transferAPITrapHandler, unknown trap received.");
          break;
      }
    }
    else {
      SwdlLogger.warn(FILE,
                      "transferAPITrapHandler, unexpected trap received, trap type = " +
                      trap.getSpecificType());
    }
  }

  public void prepToInstallAPI() {

    // set verIndex, prepare for prepToInstall Step
    m_swdlIndex = String.valueOf(new Date().getTime() & 0x3fffffffL);
    String oids[] = {
        ".1.3.6.1.4.1.161.3.5.6.9.1.2." + m_swdlIndex};

    String vals[] = {String.valueOf(m_verIndex)};

    byte[] types = {
        2};

    String msg = " prepToInstall API issued on device IP address = " +
        m_apiParams.getDeviceIp();
    msg += " nmaSwdlAgentCmd : " + ".1.3.6.1.4.1.161.3.5.6.7.1.3" +
        " swdl index " + m_swdlIndex +
        " version index " + m_verIndex;

    SwdlLogger.info(FILE, msg);
    m_apiReport.setApiString("Prepare To Install API for ");
    m_req_id = PnmSnmp.snmpAsyncSet(m_apiParams.getDeviceIp(), oids, types, vals,
                                    this);
    if (m_req_id == -1) {

      SwdlLogger.error(FILE, "prepToInstall API fail, " +
          m_apiParams.getDeviceIp() + " " + oids + " " + types + " " + vals + " " +
          this + ". Request Id = " + m_req_id);
      m_apiReport.setTaskStatus(4);
      m_apiReport.setApiStatus(4);
      m_apiReport.setMsg(" Failed");
      m_apiParams.getIpDevice().apiStateChange(m_apiReport);
    }
    else {
      SwdlLogger.debug(FILE,
                      "prepToInstallAPI, Snmp async set SwdlVerIndex Request Id = " +
                      m_req_id);

      String[] oids2 = {".1.3.6.1.4.1.161.3.5.6.9.1.3." + m_swdlIndex};
      String[] values2 = {
          "4"};
      byte[] types2 = {
          2};
      m_req_id = PnmSnmp.snmpAsyncSet(m_apiParams.getDeviceIp(), oids2, types2,
                                      values2, this);
      if (m_req_id != -1) {
        SwdlLogger.info(FILE,
                        "prepToInstallAPI, Async file set cmd Request Id = " +
                        m_req_id);
        String[] wd_oids = {
            ".1.3.6.1.4.1.161.3.5.6.9.1.12." + m_swdlIndex
        };
        Integer[] wd_values = {
            new Integer(5)};
        String[] wd_trap_ids = null;
        byte[] wd_types = {
            2};

        int numInterval = calculateNumberOfIntervals(ApplParams.instance().
            getPrepToInstallApiDelay());
        SwdlTimerMsg onTimeMsg = new SwdlTimerMsg(10,
            wd_oids,
            wd_values,
            wd_trap_ids,
            wd_types);
        SwdlTimerMsg offTimeMsg = new SwdlTimerMsg(10,
            wd_oids,
            wd_values,
            wd_trap_ids,
            wd_types, true);

        m_timer = new PnmTimer(ApplParams.instance().getPrepToInstallApiDelay(),
                               numInterval, this,
                               offTimeMsg, onTimeMsg, "prepToInstallstep1");
        onTimeMsg.updateTimerInfo(m_timer);
        offTimeMsg.updateTimerInfo(m_timer);
        m_timer.start();

        SwdlLogger.debug(FILE,
                        "prepToInstallAPI, timer set for prepareComplete trap.");
      }
      else {
        SwdlLogger.error(FILE,
                        "prepToInstallAPI, failed to send a set request on nmaSwdlAgentCmd. Request Id = " +
                        m_req_id);
        m_apiReport.setTaskStatus(4);
        m_apiReport.setApiStatus(4);
        m_apiReport.setMsg(" Failed");
        m_apiParams.getIpDevice().apiStateChange(m_apiReport);
      }
    }
  }

  protected void prepToInstallAPIResponseHandler(String[] oids, String[] values,
                                                int req_id) {
    SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" +
        m_apiReport.getApiString() + "| AsyncResponceGet |" + "ReqID=" +
        (req_id - 1) +
        "|");
    String msg =
        "prepToInstallAPIResponseHandler, method started for device IP address = " +
        m_apiParams.getDeviceIp() + " for req id = " + req_id;
    SwdlLogger.info(FILE, msg);
  }

  protected void prepToInstallAPIErrorHandler(int failCode, int reqid) {
    // Snmp Error
    String msg = "prepToInstallAPIErrorHandler for device IP address = " +
        m_apiParams.getDeviceIp()
        + " Request Id = " + reqid + " FailCode = " + failCode;
    SwdlLogger.error(FILE, msg);
    if (m_timer != null) {
      SwdlLogger.debug(FILE,
                      "prepToInstallAPIErrorHandler, cancelling the timer.");
      m_timer.stop_thread();
    }

    String id = ".1.3.6.1.4.1.161.3.5.6.9.1.13." + m_swdlIndex;
    setReasonCode(failCode, id, "swdl", null);

    m_apiReport.setTaskStatus(4);
    m_apiReport.setApiStatus(4);
    m_apiReport.setMsg(" Failed.");
    m_apiParams.getIpDevice().apiStateChange(m_apiReport);
  }

}
