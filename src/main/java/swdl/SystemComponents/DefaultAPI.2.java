package swdl.SystemComponents;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import pnm.util.PnmSnmp;
import pnm.util.PnmSnmpIF;
import pnm.util.PnmTimer;
import pnm.util.PnmTimerIF;
import swdl.SiteStateDB.SiteStateDB;
import swdl.Swdl;
import swdl.Util.ApplParams;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlHeartBeatFactory;
import swdl.Util.SwdlHeartBeatTimer;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaMgrConstants;
import swdl.Util.nmaSwdlConstants;
import swdl.Util.nmaVerConstants;

public class DefaultAPI implements  
        SwdlConstants,
        nmaMgrConstants,
		nmaVerConstants,
        nmaSwdlConstants,
        PnmTimerIF,
        ApiDeviceIF,
        PnmSnmpIF,
        WatchdogTmrIF {
    protected PnmTimer m_timer;
    protected int m_agentIndex;
    private String m_apiName[];
    private int m_apiCode[];
    private int m_apiIndex;
    protected ApiParameters m_apiParams;
    protected ApiReport m_apiReport;
    protected SwdlHeartBeatTimer m_heartBeatTimer;
    protected int m_req_id;    

    private static String FILE = "DefaultAPI.java";

    public void reRegistration() {
        // SNMP OIDs for swdlRegParamsTable which are used for registring agents by nma.
    	SwdlLogger.debug(FILE, "Entering reRegistration method");
        InetAddress ipaddress = ApplParams.instance().getSwdlManagerIpAddress();
        String localAddress;
        if (ipaddress != null) {
            localAddress = ipaddress.getHostAddress();
            SwdlLogger.info(FILE, "reRegistration, found Swdl Manager IP Address for reregister " + localAddress);
        }
        else {
            SwdlLogger.warn(FILE, "reRegistration, failed to get LocalHost sign agents address of " + m_apiParams.getDeviceIp());
            localAddress = m_apiParams.getDeviceIp();
        }

        int snmpCommProto = PnmSnmp.getSnmpVerToUse(m_apiParams.getDeviceIp());

        String oid[] = prepareOIDForRegister(snmpCommProto, localAddress);
        String valueVec[] = prepareValuesForRegister(snmpCommProto, localAddress);
        byte syntaxVec[] = prepareSyntaxForRegister(snmpCommProto);

        String logMessage = "reRegistration started for device IP address = " + m_apiParams.getDeviceIp() +
                            " and manager registration name of " + m_apiParams.getManagerName();
        SwdlLogger.info(FILE, logMessage);
        m_req_id = PnmSnmp.snmpAsyncSet(m_apiParams.getDeviceIp(), oid, syntaxVec, valueVec, this);
        if (m_req_id == -1) {
            SwdlLogger.warn(FILE, "reRegistration, fail to send a set request for swdl_regis_params. Request Id = " + m_req_id);
        }
        else {
        	//KPI LOG
            SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncSet " + "|ReqID=" + (m_req_id-1) + "|");
        	SwdlLogger.info(FILE, "reRegistration, successfully sent a set request for swdl_regis_params. Request Id = " + m_req_id);
        }
    }
	
    protected void registerAPIErrorHandler(int reason, int reqId) {
        String logMessage = "registerAPIErrorHandler, registerAPI failed for device IP address = " +
                            m_apiParams.getDeviceIp() + " RequestId = " + reqId + " failCode = " + reason;
        SwdlLogger.error(FILE, logMessage);

        m_apiReport.setApiStatus(2);
        m_apiReport.setMsg(" Executed.");
        m_apiParams.getIpDevice().apiStateChange(m_apiReport);
    }

    protected void registerAPIResponseHandler(String oid[], String value[], int reqid) {
    	//KPI LOG
        SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncResponseSet " + "|ReqID=" + (reqid-1) + "|");
    	String logMessage = "registerAPIResponseHandler, method started for device IP address = " +
    	m_apiParams.getDeviceIp() + " for req id = " + reqid;
		SwdlLogger.info(FILE, logMessage);
        
        m_apiReport.setApiStatus(2);
        m_apiReport.setMsg(" Executed.");
        m_apiParams.getIpDevice().apiStateChange(m_apiReport);
    }

    public void deregisterAPI() {
        synchronized(getClass()){
            SwdlTimerMsg swdltmrmsg = new SwdlTimerMsg(8);
            m_timer = new PnmTimer(ApplParams.instance().getDeregisterApiDelay(), this, swdltmrmsg, "deregisterAPI");
            swdltmrmsg.updateTimerInfo(m_timer);
            m_timer.start();
            SwdlLogger.info(FILE, "deregisterAPI, timer set for deregister trap.");
            
            // SNMP OIDs for swdlRegParamsTable which are used for removing registered agents by nma.
            String oid[];
            String valueVec[];
            byte syntaxVec[];

            InetAddress ipaddress = ApplParams.instance().getSwdlManagerIpAddress();
            String localAddress;
            if (ipaddress != null) {
                localAddress = ipaddress.getHostAddress();
                SwdlLogger.info(FILE, "Found Swdl Manager IP Address for de-register " + localAddress);
            }
            else {
                SwdlLogger.error(FILE, "deregisterAPI, failed to get LocalHost sign agents address of " + m_apiParams.getDeviceIp());
                localAddress = m_apiParams.getDeviceIp();
            }

            int snmpCommProto = PnmSnmp.getSnmpVerToUse(m_apiParams.getDeviceIp());

            if (3 == snmpCommProto) {
                oid = new String [7];
				valueVec = new String[7];
				syntaxVec = new byte[]{4, 4, 2, 2, 2, 2, 2};
                oid[6] = ".1.3.6.1.4.1.161.3.5.2.4.1.8.4." + localAddress + "." + String.valueOf(m_apiParams.getDevicePort());
				valueVec[6] = String.valueOf(snmpCommProto);
            }
			else {
				oid = new String [6];
				valueVec = new String[6];
				syntaxVec = new byte[]{4, 4, 2, 2, 2, 2};
			}

            oid[0] = ".1.3.6.1.4.1.161.3.5.2.4.1.1.4." + localAddress + "." + String.valueOf(m_apiParams.getDevicePort());
            oid[1] = ".1.3.6.1.4.1.161.3.5.2.4.1.6.4." + localAddress + "." + String.valueOf(m_apiParams.getDevicePort());
            oid[2] = ".1.3.6.1.4.1.161.3.5.2.4.1.2.4." + localAddress + "." + String.valueOf(m_apiParams.getDevicePort());
            oid[3] = ".1.3.6.1.4.1.161.3.5.2.4.1.3.4." + localAddress + "." + String.valueOf(m_apiParams.getDevicePort());
            oid[4] = ".1.3.6.1.4.1.161.3.5.2.4.1.4.4." + localAddress + "." + String.valueOf(m_apiParams.getDevicePort());
            oid[5] = ".1.3.6.1.4.1.161.3.5.2.4.1.5.4." + localAddress + "." + String.valueOf(m_apiParams.getDevicePort());
				
			valueVec[0] = Swdl.dis2IP(localAddress);
            valueVec[1] = m_apiParams.getManagerName();
            valueVec[2] = String.valueOf(m_apiParams.getDevicePort());
            valueVec[3] = "2";
            valueVec[4] = String.valueOf(m_apiParams.getRegistrationDuration());
            valueVec[5] = String.valueOf(Integer.parseInt("00014000", 16));

            String logMessage = "deregisterAPI, method started for device IP address = " +
                                m_apiParams.getDeviceIp();
            SwdlLogger.info(FILE, logMessage);
            
            m_apiReport.setApiString("Deregister API for ");

            if (m_heartBeatTimer != null){
            	SwdlLogger.info(FILE, "deregisterAPI, Stopping heartbeat " + m_heartBeatTimer.toString());
            	int operationId = SiteStateDB.getInstance().getOperationId(m_apiParams.getDeviceIp());
                SwdlHeartBeatFactory.stopHeartBeat(m_heartBeatTimer,operationId);
            } else {
            	String errmsg = "deregisterAPI, null heartbeat timer for IP address = " + m_apiParams.getDeviceIp();
                SwdlLogger.error(FILE, errmsg);
            }
            m_req_id = PnmSnmp.snmpAsyncSet(m_apiParams.getDeviceIp(), oid, syntaxVec, valueVec, this);
            if (m_req_id == -1) {
                SwdlLogger.error(FILE, "deregisterAPI, failed to send a set request on deregistration OIDs for " +
                                       m_apiParams.getDeviceIp() + " Request Id = " + m_req_id);
                m_apiReport.setApiStatus(2);
                m_apiReport.setMsg(" Executed.");
                m_apiParams.getIpDevice().apiStateChange(m_apiReport);
            }
            else {
            	//KPI LOG
            	SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncSet " + "|ReqID=" + (m_req_id-1) + "|");
            	SwdlLogger.info(FILE, "deregisterAPI, Request Id = " + m_req_id);
            }
        }
    }

    protected void deregisterAPIErrorHandler(int reason, int reqId) {
        String logMessage = "deregisterAPIErrorHandler for device IP address = " +
                            m_apiParams.getDeviceIp() + " failCode = " + reason;
        SwdlLogger.error(FILE, logMessage);
        
        try{
        	// Stop listening for traps from this device.
        	PnmSnmp.deregisterForTraps(this, InetAddress.getByName(m_apiParams.getDeviceIp()));
        }catch(UnknownHostException ex){
        	SwdlLogger.error(FILE, "deregisterAPIErrorHandler, exception caught, exception = " + ex + " for IP " + m_apiParams.getDeviceIp());
        }
        
        m_apiReport.setApiStatus(2);
        m_apiReport.setPercentage(100);
        m_apiReport.setMsg(" Executed.");
        m_apiParams.getIpDevice().apiStateChange(m_apiReport);
    }

    protected void deregisterAPIResponseHandler(String oid[], String value[], int reqid) {
        //KPI LOG
        SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncResponseSet " + "|ReqID=" + (reqid-1) + "|");
        String logMessage = "deregisterAPIResponseHandler for device IP address = " +
        m_apiParams.getDeviceIp() + " for req id = " + reqid;
        SwdlLogger.info(FILE, logMessage);
    }

    protected void deregisterAPITrapHandler(SnmpPDU pdu) {
        //KPI LOG
        SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| ResponseTrap " + "DEREGISTRATION TRAP |Type=" + pdu.getReqid() + "|");
        String logMessage = "deregisterAPITrapHandler for device IP address = " +
                            m_apiParams.getDeviceIp() + " trap type = " + pdu.getSpecificType();
        SwdlLogger.info(FILE, logMessage);

        Enumeration enumerator;
        SnmpVarBind vb;
        boolean ipMatched = false;
        boolean portMatched = false;
        InetAddress ipaddress = ApplParams.instance().getSwdlManagerIpAddress();
        String localAddress;
        if (ipaddress != null) {
            localAddress = ipaddress.getHostAddress();
            SwdlLogger.info(FILE, "Found Swdl Manager IP Address for register: " + localAddress + " Port: " + m_apiParams.getDevicePort());
        }
        else {
            SwdlLogger.error(FILE, "deregisterAPITrapHandler, failed to get LocalHost sign agents address of " + m_apiParams.getDeviceIp());
            localAddress = "";
        }
        
        // Will match the MgrIP and MgrPort to filter if multiple SWDL running.
        enumerator = pdu.getVariableBindings().elements();
        while (enumerator.hasMoreElements()) {
            vb = (SnmpVarBind) enumerator.nextElement();
            SwdlLogger.info(FILE, "deregisterAPITrapHandler, current oid string: " + vb.getObjectID().toString() + " looking for " + ".1.3.6.1.4.1.161.3.5.2.4.1.1" + " and " + ".1.3.6.1.4.1.161.3.5.2.4.1.2");
            if (vb.getObjectID().toString().startsWith(".1.3.6.1.4.1.161.3.5.2.4.1.1")){
            	String mgrIp = Swdl.disOctIP(((SnmpString)vb.getVariable()).toString()); //convert disply ip to correct formatted ip address.
            	if (mgrIp.equalsIgnoreCase(localAddress)) {
            		SwdlLogger.info(FILE, "Found matching MgrRegIPAddress: " + mgrIp + " will continue process deregistration trap");
            		ipMatched = true;
            	} else {
            		SwdlLogger.info(FILE, "This deregister trap is not for this swdl mgr:" + mgrIp + " Ignore trap.");
            		break;
            	}
            } else if (vb.getObjectID().toString().startsWith(".1.3.6.1.4.1.161.3.5.2.4.1.2")) {
            	if (((SnmpInt)vb.getVariable()).intValue() == m_apiParams.getDevicePort()) {
            		SwdlLogger.info(FILE, "Found matching MgrRegPortNumber: " + ((SnmpInt)vb.getVariable()).intValue() + " will continue process deregistration trap");
            		portMatched = true;
            	} else {
            		SwdlLogger.info(FILE, "This deregister trap is not for this swdl mgr port:" + ((SnmpInt)vb.getVariable()).intValue() + " Ignore trap.");
            		break;
            	}
            }
        } // loop
        if (ipMatched && portMatched) {
        	if (m_apiCode[m_apiIndex] ==  8) {
        		SwdlLogger.info(FILE, "Handle trap as it is in Deregister API");
        		if (m_timer!=null){
        			m_timer.stop_thread();
        		}
				try{
					// Finished with trap so deregister.
					PnmSnmp.deregisterForTraps(this, InetAddress.getByName(m_apiParams.getDeviceIp()));
				}catch(UnknownHostException ex){
					SwdlLogger.error(FILE, "deregisterAPIErrorHandler, exception caught, exception = " + ex + " for IP " + m_apiParams.getDeviceIp());
				}
        		m_apiReport.setApiStatus(2);
        		if (m_apiReport.getTaskStatus() != 5) {
        			m_apiReport.setTaskStatus(2);
        		}
        		m_apiReport.setPercentage(100);
        		m_apiReport.setMsg(" Executed.");
        		m_apiParams.getIpDevice().apiStateChange(m_apiReport);
        	} else {
        		// The trap listener is not per request, so the trap may arrive while another
        		// API is current; its timer is left alone here.
        		SwdlLogger.debug(FILE, "It is NOT in Deregister API so use polling");
        		SwdlLogger.error(FILE, "deregisterAPITrapHandler, got de-register trap, but NOT in de-register API. Current API is " + m_apiName[m_apiIndex] + " for IP " + m_apiParams.getDeviceIp());
        	}
        }
    }

    public void startDownloadAPI() {
        int timeout_value = ApplParams.instance().getSwdlMaximumTimeout();
        String timeout= new String(String.valueOf(timeout_value));
        String[] oid = {".1.3.6.1.4.1.161.3.5.6.7.1.3."+String.valueOf(m_agentIndex),
        				".1.3.6.1.4.1.161.3.5.6.11.0"};
        String[] value = {"1", timeout};
        
        byte[] snmptype = {2, 2};
        String message = " Start download API issued on device IP address = " + m_apiParams.getDeviceIp() + " at " + new Date(System.currentTimeMillis());
        SwdlLogger.info(FILE, message + " nmaSwdlAgentCmd : " + ".1.3.6.1.4.1.161.3.5.6.7.1.3" + " index " + String.valueOf(m_agentIndex));

        m_apiReport.setApiString("Start Download API for ");
        m_req_id = PnmSnmp.snmpAsyncSet(m_apiParams.getDeviceIp(), oid, snmptype, value, this);
        if (m_req_id == -1) {
            SwdlLogger.error(FILE, "startDownloadAPI, failed to send a set request on nmaSwdlAgentCmd. Request id = " +
                                   m_req_id);
            m_apiReport.setTaskStatus(4);
            m_apiReport.setApiStatus(4);
            m_apiReport.setMsg(" Failed");
            m_apiParams.getIpDevice().apiStateChange(m_apiReport);
        }
        else {	
        	//KPI LOG
        	SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncSet " + "|ReqID=" + (m_req_id-1) + "|");
        	// The timer watches the agent operation status for the expected value.
	          String[] eventOid = {".1.3.6.1.4.1.161.3.5.6.7.1.4."+m_agentIndex};
        	Integer[] eventOidValue = {new Integer(2)};//swdlOperStatusUpgradeComplete=2
        	String[] isStartedOid = null;
	          byte[] isStartedType = {2};
        	SwdlTimerMsg swdltmrmsg = new SwdlTimerMsg(4, eventOid, eventOidValue, isStartedOid, isStartedType);
	    	m_timer = new PnmTimer(ApplParams.instance().getStartDownloadApiDelay(),
        							this, swdltmrmsg, "startDownloadAPI");
        	swdltmrmsg.updateTimerInfo(m_timer);
        	m_timer.start();
            SwdlLogger.info(FILE, "startDownloadAPI, timer set for startDownload trap. Request Id = " + m_req_id);
        }
    }
	
    protected void startDownloadAPIResponseHandler(String oids[], String values[], int reqid) {
        //KPI LOG
    	SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + " | AsyncResponseSet " + "|ReqID=" + (reqid-1) + "|");
        String logMessage = "startDownloadAPIResponseHandler, method started for device IP address = " +
                            m_apiParams.getDeviceIp() + " for req id = " + reqid;
        SwdlLogger.info(FILE, logMessage);
    }
	
    protected void startDownloadAPITrapHandler(SnmpPDU trap) { 
        String logMessage = "startDownloadAPITrapHandler for device IP address = " +
                            m_apiParams.getDeviceIp() + " trap type = " +
                            trap.getSpecificType();
        SwdlLogger.info(FILE, logMessage);

        if (trap.getSpecificType() ==  9) {
        	//KPI LOG
        	SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| ResponseTrap " +
                    "START_DOWNLOAD_TRAP |Type=" + trap.getReqid() + "|");
        	// Must reset first as async traps could come before the requestid can be set.
        	this.clear_reqid();
 
            SnmpVarBind vb;
            Enumeration enumer = trap.getVariableBindings().elements();
            String success =".1.3.6.1.4.1.161.3.5.6.7.1.4";
            while (enumer.hasMoreElements()) {
                vb = (SnmpVarBind) enumer.nextElement();
                SwdlLogger.info(FILE, "startDownloadAPITrapHandler, current oid string: " + vb.getObjectID().toString() + " comparing it with " + success);
                if (vb.getObjectID().toString().startsWith(success)) {
                    if (m_timer!=null) {
                    	SwdlLogger.debug(FILE, "startDownloadAPITrapHandler, cancelling the timer.");//Cancel timer
                    	m_timer.stop_thread();
                    }
                    if (((SnmpInt)vb.getVariable()).intValue() == 2) { //startDownloadComplete
                    	SwdlLogger.info(FILE, "startDownloadAPITrapHandler, startDownloadComplete trap received.");
                    	m_apiReport.setApiStatus(2);
                        m_apiReport.setMsg(" Successful.");
                        
                        //Create heartbeat
                        int operationId = SiteStateDB.getInstance().getOperationId(m_apiParams.getDeviceIp());
                    	m_heartBeatTimer = SwdlHeartBeatFactory.createHeartBeat(m_apiParams, this,operationId);
                    	SwdlLogger.debug(FILE, "Created HeartBeat Timer: " + this.m_heartBeatTimer.toString()+ " for: "+m_apiParams.getDeviceIp());
                        m_apiParams.getIpDevice().apiStateChange(m_apiReport);
                    }
                    else { //startDownloadFailed
                    	// Getting cause from agent status table
                    	String success1 =".1.3.6.1.4.1.161.3.5.6.7.1.5";//NMA_AD_SWDLOPERSTATUS_CAUSE_OID
                    	String cause = getCause(trap.getVariableBindings().elements(),success1);
                		logMessage = "startDownloadAPITrapHandler, startDownloadFailed trap received for "+m_apiParams.getDeviceIp();                        
                		SwdlLogger.error(FILE, logMessage);
                    	SwdlLogger.error(FILE, "Cause from agent table is: " + cause);
                    	
                        m_apiReport.setTaskStatus(4);
                        m_apiReport.setApiStatus(4);
                        m_apiReport.setMsg(" Failed.");
                        GeneralApiFailure apiFailure = new GeneralApiFailure();
                        apiFailure.setReasonErrorText(cause);
                        m_apiReport.setReasonCode(apiFailure);
                        m_apiParams.getIpDevice().apiStateChange(m_apiReport);
                    }
                    break;
                }
            }
        }
        else {
            logMessage = "startDownloadAPITrapHandler, unexpected trap received, trap type = " +
                         trap.getSpecificType();
            SwdlLogger.warn(FILE, logMessage);
        }
    }

    protected void startDownloadAPIErrorHandler(int reason, int reqid) {
        String logMessage = "startDownloadAPIErrorHandler for device IP address = " +
                            m_apiParams.getDeviceIp() + " Request Id = " + reqid +
                            " FailCode = " + reason;
        SwdlLogger.error(FILE, logMessage);
        
        if (m_timer != null) {
        	SwdlLogger.debug(FILE, "startDownloadAPIErrorHandler, cancelling the timer.");
        	m_timer.stop_thread();
        }        
        m_apiReport.setTaskStatus(4);
        m_apiReport.setApiStatus(4);
        if (reason == 5) {
            m_apiReport.setMsg("Failed. Agent already in Software Download Session.");
            PreviousSwdlSession apiFailure = new PreviousSwdlSession(-1, "Agent Already in SWDL Session");
            m_apiReport.setReasonCode(apiFailure); 
        }
        else {
        	String oid = ".1.3.6.1.4.1.161.3.5.6.7.1.5." + m_agentIndex;
        	setReasonCode(reason, oid, "agent", null);            	
            m_apiReport.setMsg("Failed.");
        }
        m_apiParams.getIpDevice().apiStateChange(m_apiReport);
    }
}
