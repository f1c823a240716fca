package swdl.SystemComponents;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import pnm.util.PnmSnmp;
import pnm.util.PnmSnmpIF;
import pnm.util.PnmTimer;
import pnm.util.PnmTimerIF;

import swdl.Gui.Multisite.ILogService;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.SiteStateDB;
import swdl.Util.ApplParams;
import swdl.Util.OIDStorage;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlHeartBeatFactory;
import swdl.Util.SwdlHeartBeatTimer;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaMgrConstants;
import swdl.Util.nmaSwdlConstants;
import swdl.Util.nmaVerConstants;

public class DefaultAPI 
    implements SwdlConstants, nmaMgrConstants, nmaVerConstants, nmaSwdlConstants, PnmTimerIF, ApiDeviceIF
               ,PnmSnmpIF, WatchdogTmrIF
{
    
    protected int m_verIndex;
    
    private String [] m_apiName;

    private int [] m_apiCode;

    private int m_apiIndex;
    
    protected ApiParameters m_apiParams;
    
    protected ApiReport m_apiReport;

    protected SwdlHeartBeatTimer m_heartBeatTimer;

    protected boolean m_fromPostPrepare = false;    

    private static String FILE = "DefaultAPI.java"; 

    // If a heartbeat timer for a "don't finish" device is running, it is put here 
    // If there are two of them, they are put in c_unfinishedHBTimer and c_unfinishedHBTimer2.

    protected static SwdlHeartBeatTimer c_unfinishedHBTimer = null;
    protected static SwdlHeartBeatTimer c_unfinishedHBTimer2 = null;

    @Override
    public void timeElapsed(Object objMsg) {
        PnmTimer timer = ((SwdlTimerMsg) objMsg).getTimer();

        if (((SwdlTimerMsg)objMsg).getIntervalTimer())
            SwdlLogger.warn(FILE, "timeElapsed, Interval timer has expired for apiCode "+ ((SwdlTimerMsg) objMsg).getApi());
        else
            SwdlLogger.warn(FILE, "timeElapsed, Full timer has expired for apiCode "+ ((SwdlTimerMsg) objMsg).getApi() + " API for IP " + m_apiParams.getDeviceIp());
        String sDebugMessage = "timeElapsed, Time-out handler for device IP address = "
            + m_apiParams.getDeviceIp() + " trap API code: " + ((SwdlTimerMsg) objMsg).getApi();
        SwdlLogger.info(FILE,sDebugMessage);
        if (m_apiIndex < m_apiCode.length)
        {
            SwdlLogger.info(FILE,"Current API: " + m_apiName[m_apiIndex] + " Current IP: " + m_apiParams.getDeviceIp());
            if(((SwdlTimerMsg) objMsg).getApi() == 8)
            {
                try{
                    PnmSnmp.deregisterForTraps(this,InetAddress.getByName(m_apiParams.getDeviceIp()));
                }catch(UnknownHostException exp){
                    String errStr = "timeElapsed, exception on deregisterForTraps caught, exception = "
                        + exp+" for IP " + m_apiParams.getDeviceIp();
                    SwdlLogger.error(FILE,errStr);
                }
                SwdlLogger.info(FILE,"In timeElapsed, DeRegister API assumed successful for IP " + m_apiParams.getDeviceIp());
                m_apiReport.setApiStatus(2);
                m_apiReport.setMsg(" Executed.");
                m_apiReport.setPercentage(100.0F);
                m_apiParams.getIpDevice().apiStateChange(m_apiReport);
            }
            else if(m_apiCode[m_apiIndex] == ((SwdlTimerMsg) objMsg).getApi())
            {
                // Called after timeout of API.  
                // API code is correct one since it is in the message and we have checked that the message API code matches the expected API
                boolean validation = false;

                // Poll the agent for the message OIDs and compare the fetched values with the expected ones

                Object value[] = new Object[((SwdlTimerMsg)objMsg).getOid().length];
                String [] oid = ((SwdlTimerMsg)objMsg).getOid();
                Object expected_value[] = ((SwdlTimerMsg)objMsg).getValue();
                String [] apiVar = ((SwdlTimerMsg)objMsg).getVars();

                boolean failure = false;
            
                // Failure reported when the agent signals an incomplete operation
                GeneralApiFailure generic_failure = new GeneralApiFailure();
                 
                pollLoop:
                for (int count=0; count<ApplParams.instance().getPollingCountMax();count++) {

                    // Re-register if the agent was upgraded and look up the version index again

                    if (((SwdlTimerMsg) objMsg).getApi() == 9
                        || ((SwdlTimerMsg) objMsg).getApi() == 12) 
                    {
                        if (PnmSnmp.checkUpgradedVersion(m_apiParams.getDeviceIp()))
                            reRegistration();

                        if ((SubSystemType.SS_SWDLSITE == 
                             m_apiParams.getIpDevice().
                             getSubSystem().getSsType())
                            && (4 == 
                                getSwApplicationInfo().getOpType()))
                        {
                            findVerIndex(m_apiParams.getDeviceIp(), oid);
                        }
                    }

                    int rval = PnmSnmp.snmpGet(m_apiParams.getDeviceIp(), oid, value);
                    
                    if (rval != 0) {
                        // 16: authorization failed
                        if ( 16 == rval) {                           
                            int operation_id = SiteStateDB.getInstance().getOperationId(m_apiParams.getDeviceIp());                           
                            MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operation_id);
                            if (multiSiteAdapter != null) {                            
                                multiSiteAdapter.logMessage(ILogService.LogLevel.ERROR, "Authorization Failed for " + m_apiParams.getDeviceIp() + 
                                                            "\nSee \"Resolution for Authentication Failures\" section in Online Help.");

                            }
                        }
                        SwdlLogger.error(FILE, "timeElapsed, failed to poll, oid = " + oid[0]
                                         + " for IP " + m_apiParams.getDeviceIp());
                        validation = false;
                        break;
                    }
          
                    int sendValue = ((SwdlTimerMsg)objMsg).getApi();
                    
                    String sDebugMessage2 = "timeElapsed(): lock(expected api code): " + sendValue + "; Current API: name: " + m_apiName[m_apiIndex] + ", code[index]: " + m_apiCode[m_apiIndex] + "[" + m_apiIndex + "]; Current: " + Thread.currentThread().toString();
                    SwdlLogger.info(FILE, sDebugMessage2);

                    boolean bLock = m_apiReport.lock(sendValue);
                    String sDebugMessage3 = "timeElapsed(): bLock: " + bLock + ", Current: " + Thread.currentThread().toString();
                    SwdlLogger.info(FILE, sDebugMessage3);

                    
                    if(!bLock) 
                        return; 
                    
                    if (timer.getThreadActive()) { 
                        SwdlLogger.info(FILE, "timeElapsed, snmpGet sent successfully" + " value.length is "
                                         + expected_value.length + " for api code: " + ((SwdlTimerMsg) objMsg).getApi()
                                         + " for IP " + m_apiParams.getDeviceIp() + ", m_apiIndex: " + m_apiIndex + ", thread: " + Thread.currentThread().toString());
                        validation = true;
                        for(int i =0;i<expected_value.length;i++) 
                        {
                            if (expected_value[i] ==  null) 
                            {
                                // expected value not passed and we have to set the variable from the value
                                
                                // find the field to set or that might not be there and generate error
                                Class classType = getClass();
                                Field currField = null;
                                String datatype;

                                SwdlLogger.info(FILE, "Field to find =" + apiVar[i] 
                                                + "Class is =" +classType.getName());
                                while(classType!=null)
                                {
                                    try
                                        {
                                            currField = classType.getDeclaredField(apiVar[i]);
                                        }
                                    catch(NoSuchFieldException exp)
                                        {
                                            classType=classType.getSuperclass();
                                            SwdlLogger.error(FILE, "Field to not found try super class ="+ classType.getName());
                                            continue;
                                        }
                                    if (currField != null)
                                        break;
                                }
                                
                                // Find the datatype and set the field accordingly

                                datatype = currField.getType().toString();
                                try{                            
                                    if (datatype.compareTo("int") == 0)  {
                                        int IntValue = ((Integer) value[i]).intValue();
                                        currField.setInt(this,IntValue);
                                    } else {
                                        if (datatype.compareTo("boolean") == 0)
                                        { 
                                            boolean BooleanValue = ((Boolean) value[i]).booleanValue();
                                            currField.setBoolean(this,BooleanValue);
                                        } else {
                                            if (datatype.compareTo("byte") == 0) 
                                            {
                                                byte BinaryValue = Byte.parseByte((String) value[i]);
                                                currField.setByte(this,BinaryValue);
                                            } else {
                                                if (datatype.compareTo("char") == 0) {
                                                    char CharValue = value[i].toString().charAt(0);
                                                    currField.setChar(this,CharValue);
                                                } else {
                                                    if (datatype.compareTo("double") == 0) { 
                                                        double DoubleValue = ((Double) value[i]).doubleValue();
                                                        currField.setDouble(this,DoubleValue);
                                                    } else {
                                                        if (datatype.compareTo("float") == 0) {
                                                            float FloatValue = ((Float) value[i]).floatValue();
                                                            currField.setFloat(this,FloatValue);
                                                        } else {
                                                            if (datatype.compareTo("long") == 0) {
                                                                long LongValue = Long.parseLong((String) value[i]);
                                                                currField.setLong(this,LongValue);
                                                            } else {
                                                                if (datatype.compareTo("short") == 0) {
                                                                    short ShortValue = Short.parseShort((String) value[i]);
                                                                    currField.setShort(this,ShortValue);
                                                                } else {
                                                                    if (datatype.compareTo("class java.lang.String") == 0) {
                                                                        String StringValue = (String) value[i];
                                                                        currField.set(this,StringValue);
                                                                    } else {
                                                                        SwdlLogger.error(FILE, "Unable to detect data type of variable: " + apiVar[i]
                                                                                         + " for IP " + m_apiParams.getDeviceIp());
                                                                    }
                                                                }                                                 
                                                            }
                                                        }
                                                    }
                                                }
                                            }                                   
                                        }
                                    }
                                } catch(Exception exp) {
                                    String errStr = "Unable to update variable " + apiVar[i] 
                                        + " with information received from the agent, for IP " + m_apiParams.getDeviceIp();
                                    SwdlLogger.error(FILE, errStr);
                                }
                            }
                            else
                            {  
                                // expected value passed in, we expect an exact numeric value to match.
                                
                                SwdlLogger.info(FILE, "timeElapsed, checking the value. message oid: "
                                                 + oid[i] + " expected value: " + expected_value[i] + " fetched value: " + value[i] + " for api code: " 
                                                 + ((SwdlTimerMsg) objMsg).getApi() + " for IP " + m_apiParams.getDeviceIp());
                                if(value[i] == null) 
                                {
                                    SwdlLogger.warn(FILE, "Null return value for IP " + m_apiParams.getDeviceIp());
                                }
                        
                                // If response is numeric then compare the values
                                else 
                                {
                                    if(((Integer)value[i]).intValue() == ((Integer)expected_value[i]).intValue())
                                    {
                                        validation = true;
                                    } 
                                    else 
                                    {
                                        // Conflict and not expected
                                        // Conditions reported and not to be considered failure

                                        // A version entry with an acceptable version index is accepted
                                        if (OIDStorage.compareOIDs(".1.3.6.1.4.1.161.3.5.1.5.1.1",
                                                                   oid[i]) 
                                            && isVerIndexOK((Integer)value[i]))
                                        {
                                            validation = true;                                                
                                        }
                                        else
                                        {
                                            // For api code 7 the agent state may still be accepted by checkAgentState
                                            if ((((SwdlTimerMsg) objMsg).getApi()
                                                 != 7)
                                                || (0 != checkAgentState(
                                                    m_apiParams.getDeviceType(), 
                                                    oid, value, expected_value)))
                                            {
                                                validation = false;

                                                // After prepToInstall the remaining vlan values decide the result
                                                if (m_apiCode[m_apiIndex] == 10 && m_fromPostPrepare
                                                    && !((SwdlTimerMsg) objMsg).getIntervalTimer())
                                                {
                                                    SwdlLogger.warn(FILE, "timeElapsed, prepToInstall agent state not valid, checking vlan, for IP "
                                                                    + m_apiParams.getDeviceIp());
                                                    i++;
                                                    for (; i < expected_value.length; i++)
                                                    {
                                                        if (expected_value[i] != null)
                                                        {
                                                            if (((Integer) value[i]).intValue() != ((Integer) expected_value[i]).intValue())
                                                            {
                                                                SwdlLogger.info(FILE, "timeElapsed, vlan fetched value does not match with expected value. message oid: "
                                                                                + oid[i] + " expected value: " + expected_value[i]
                                                                                + " fetched value: " + value[i] + " for IP "
                                                                                + m_apiParams.getDeviceIp());
                                                                validation = false;
                                                                break;
                                                            }
                                                            SwdlLogger.info(FILE, "timeElapsed, vlan fetched value does match with expected value. message oid: "
                                                                            + oid[i] + " expected value: " + expected_value[i] + " fetched value: "
                                                                            + value[i] + " api is considered successful for IP "
                                                                            + m_apiParams.getDeviceIp());
                                                            validation = true;
                                                        }
                                                    }
                                                    break;
                                                }

                                                SwdlLogger.info(FILE, "timeElapsed, fetched value does not match with expected value. message oid: "
                                                                + oid[i] + " expected value: " + expected_value[i] + " fetched value: " + value[i]
                                                                + " for IP " + m_apiParams.getDeviceIp());
                                                validation = false;

                                                String indexString = oid[i].substring(oid[i].lastIndexOf("."));
                                                SwdlLogger.info(FILE, "instance index " + indexString);

                                                // TRANSFER_API: transfer incomplete
                                                if (m_apiCode[m_apiIndex] == 6
                                                    && ((Integer) value[i]).intValue() == 4)
                                                {
                                                    String errorText = getCause(m_apiParams.getDeviceIp(), ".1.3.6.1.4.1.161.3.5.6.9.1.13" + indexString);
                                                    SwdlLogger.error(FILE, "Cause from swdl table is: " + errorText);
                                                    generic_failure.setReasonErrorText(errorText);                 
                                                    SwdlLogger.error(FILE,"timeElapsed, fetched value got transfer incomplete.  Interval polling stopped and TRANSFER_API failed."); 
                                                    validation = false;
                                                    failure = true;
                                                    break pollLoop;
                                                }
                                   
                                                // PREP_TO_INSTALL_API: fetched value 7 = 'prepareIncomplete' or 4 = 'vlanFailed'
                                                if (m_apiCode[m_apiIndex] == 10
                                                    && (((Integer) value[i]).intValue() == 7 || ((Integer) value[i]).intValue() == 4))
                                                { 
                                                    String errorText = getCause(m_apiParams.getDeviceIp(), ".1.3.6.1.4.1.161.3.5.6.9.1.13" + indexString);
                                                    SwdlLogger.error(FILE, "Cause from swdl table is: " + errorText);
                                                    generic_failure.setReasonErrorText(errorText); 
                                                    String reason = null;
                                                    if (((Integer) value[i]).intValue() == 7) 
                                                        reason = "prepare incomplete";
                                                    else
                                                        reason = "vlan failed";
                                                                 
                                                    SwdlLogger.error(FILE,"timeElapsed, fetched value got " + reason + " Interval polling stopped and PREP_TO_INSTALL_API failed.");

                                                    validation = false;
                                                    failure = true;
                                                    break pollLoop;
                                                }

                                                // INSTALL_API: fetched value 10 = 'installIncomplete'
                                                if (m_apiCode[m_apiIndex] == 11
                                                    && ((Integer) value[i]).intValue() == 10)
                                                {
                                                    String errorText = getCause(m_apiParams.getDeviceIp(), ".1.3.6.1.4.1.161.3.5.6.9.1.13" + indexString);
                                                    SwdlLogger.error(FILE, "Cause from swdl table is: " + errorText);
                                                    generic_failure.setReasonErrorText(errorText);  
                                                    SwdlLogger.error(FILE,"timeElapsed, fetched value got install incomplete. Interval polling stopped and INSTALL_API failed.");
                                                    validation = false;
                                                    failure = true;
                                                    break pollLoop;
                                                }
                                      
                                                // GO_API: fetched value 13 = restart incomplete
                                                if (m_apiCode[m_apiIndex] == 9 && ((Integer) value[i]).intValue() == 13) {
                                                    String errorText = getCause(m_apiParams.getDeviceIp(), ".1.3.6.1.4.1.161.3.5.6.9.1.13" + indexString);
                                                    SwdlLogger.error(FILE, "Cause from swdl table is: " + errorText);
                                                    generic_failure.setReasonErrorText(errorText);  
                                                    SwdlLogger.error(FILE,"timeElapsed, fetched value got restart incomplete. Interval polling stopped and GO_API failed.");
                                                    validation = false;
                                                    failure = true;
                                                    break pollLoop;
                                                }
                          
                                                // VLAN_IT_API: fetched value 4 = vlan failed, 7 = vLanItIncomplete
                                                if (m_apiCode[m_apiIndex] == 12)
                                                {
                                                    if (((Integer) value[i]).intValue() == 4) { 
                                                        String errorText = getCause(m_apiParams.getDeviceIp(), ".1.3.6.1.4.1.161.3.5.6.7.1.5" + indexString);
                                                        SwdlLogger.error(FILE, "Cause from swdl table is: " + errorText);
                                                        generic_failure.setReasonErrorText(errorText);  
                                                        SwdlLogger.error(FILE,"timeElapsed, fetched value got vlan failed. Interval polling stopped and VLAN_IT_API failed.");
                                                        validation = false;
                                                        failure = true;
                                                        break pollLoop;

                                                    } else 
                                                    {
                                                        if (((Integer) value[i]).intValue() == 7) 
                                                        {
                                                            String errorText = getCause(m_apiParams.getDeviceIp(), ".1.3.6.1.4.1.161.3.5.6.7.1.5" + indexString);
                                                            SwdlLogger.error(FILE, "Cause from swdl table is: " + errorText);
                                                            generic_failure.setReasonErrorText(errorText); 
                               
                                                            SwdlLogger.error(FILE,"timeElapsed, fetched value got vLanItIncomplete. Interval polling stopped and VLAN_IT_API failed.");
                                                            validation = false;
                                                            failure = true;
                                                            break pollLoop;
            
                                                        } 
                                                    }
                                                }
                
                                                // General case
                                                validation = false;                      
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } // Check values of expected variables
                        
                        // If validation failed and we still have time, sleep
                        if ((!validation) && (!((SwdlTimerMsg) objMsg).getIntervalTimer())) {
                            m_apiReport.unlock();
                            try {
                                Thread.sleep(ApplParams.instance().getPollingInterval());
                                SwdlLogger.warn(FILE, "timeElapsed, api still not successful, sleep for "
                                                + "Polling interval time and poll again in api code: " + ((SwdlTimerMsg) objMsg).getApi());
                            } catch (Exception exp) {
                                String errStr = "timeElapsed, exception caught, exception = " + exp+" for IP " + m_apiParams.getDeviceIp();
                                SwdlLogger.error(FILE,errStr);
                            }
                        } else {
                            SwdlLogger.info(FILE, "Break out pollCounting");
                            break; 
                        }
                    } else { 
                        SwdlLogger.warn(FILE, "timeElapsed, trap received while SNMPget was executing, stopping thread for IP=" + m_apiParams.getDeviceIp() + " for API Code= " + ((SwdlTimerMsg) objMsg).getApi()+ ", m_apiIndex: " + m_apiIndex);
                        validation = false;                            
                        break;
                    }
                } // end of count
                     
                if(validation){

                    // Mark the task successful when the device has not reported a task status
                    if((m_apiReport.getTaskStatus() == 0) && (m_apiCode[m_apiIndex] == 7)){
                        m_apiReport.setTaskStatus(2);
                    }

                    if(m_apiCode[m_apiIndex] == 4){ 
                        int operationId = SiteStateDB.getInstance().getOperationId(m_apiParams.getDeviceIp());
                        m_heartBeatTimer = SwdlHeartBeatFactory.createHeartBeat(
                            m_apiParams, this, operationId);
                               
                        SwdlLogger.info(FILE, "Creating HeartBeat Timer for IP " + m_apiParams.getDeviceIp() + " heartbeat timer is " + m_heartBeatTimer.toString());
                                
                    } 
                            
                    if (m_apiCode[m_apiIndex] == 9 && 
                        !m_apiParams.getPerformFinish()) 
                    { 
                        // Remember the heartbeat timer of a device that is not finished

                        if (c_unfinishedHBTimer == null)
                            c_unfinishedHBTimer = m_heartBeatTimer;
                        else
                            c_unfinishedHBTimer2 = m_heartBeatTimer;
                 
                        SwdlLogger.info(FILE, "timeElapsed, Setting up unfinished HeartBeat Timer for IP " + m_apiParams.getDeviceIp() + " unfinished heartbeat is " + c_unfinishedHBTimer.toString()+ " heartbeat timer is " + m_heartBeatTimer.toString());
                        try{
                            SwdlLogger.info(FILE, "timeElapsed, de-registering for traps, for IP " + m_apiParams.getDeviceIp()); 
                            PnmSnmp.deregisterForTraps(this,InetAddress.getByName(m_apiParams.getDeviceIp()));
                        }catch(UnknownHostException exp){
                            String errStr = "timeElapsed, exception on deregisterForTraps caught, exception = "+ exp+" for IP " + m_apiParams.getDeviceIp();
                            SwdlLogger.error(FILE, errStr);
                        }
                    }

                    // perform post processing of prepToInstall API
                         
                    if (m_apiCode[m_apiIndex] == 10
                        && !m_fromPostPrepare) 
                    {
                        // Release the lock before the post processing
                        m_apiReport.unlock();
                        postPrepareComplete();
                    } 
                    else 
                    {
                        m_apiReport.setApiStatus(2);
                        m_apiReport.setMsg(" Successful.");
                        m_apiReport.setSWLocation(m_verIndex);

                        SwdlLogger.info(FILE,"timeElapsed, the api was completed successfully." + " api = " 
                                        + m_apiName[m_apiIndex] + "[" + m_apiIndex + "]"  
                                        + " for IP " + m_apiParams.getDeviceIp()
                                        + ", thread: " + Thread.currentThread().toString());

                        m_apiParams.getIpDevice().apiStateChange(m_apiReport);
                    }
                }  
                else if (failure){
                    if (timer.getThreadActive())
                    {  
                        SwdlLogger.error(FILE,"timeElapsed, the api failed." + " api = " 
                                         + m_apiName[m_apiIndex]
                                         + " for IP " + m_apiParams.getDeviceIp());
                        m_apiReport.setReasonCode(generic_failure); 

                        // For the task and the api that called it

                        m_apiReport.setTaskStatus(4);
                        m_apiReport.setApiStatus(4);
                        m_apiReport.setMsg(" Failed.");
                        m_apiParams.getIpDevice().apiStateChange(m_apiReport);

                    }
                    
                } else if  (((SwdlTimerMsg)objMsg).getIntervalTimer() == false) { 
                    if (timer.getThreadActive()) {
                        SwdlLogger.error(FILE,"timeElapsed, the api failed." + " api = " 
                                         + m_apiName[m_apiIndex]
                                         + " for IP " + m_apiParams.getDeviceIp());
                        m_apiReport.setTaskStatus(4);
                        m_apiReport.setApiStatus(4);
                        m_apiReport.setMsg(" Failed.");
                        m_apiParams.getIpDevice().apiStateChange(m_apiReport);
                    }
                }
                    
            } // End if have correct API code

            else // Wrong API code 
            {
                if (0 >= (ApplParams.instance().getSimulatorMode()))
                    {
                        SwdlLogger.warn(FILE, "timeElapsed, irrelevant time-out called. " + 
                                        "Current api = " + m_apiName[m_apiIndex] + " apiCode = " + m_apiCode[m_apiIndex] +
                                        " But timeout for " + m_apiName[((SwdlTimerMsg) objMsg).getApi()] + 
                                        " msg apiCode = " + ((SwdlTimerMsg) objMsg).getApi() + " for IP " + m_apiParams.getDeviceIp());
                    } 
                else 
                    SwdlLogger.warn(FILE, "timeElapsed, irrelevant time-out called. Current api = " + m_apiName[m_apiIndex] + " apiCode = " + m_apiCode[m_apiIndex] +
                                    " msg apiCode = " + ((SwdlTimerMsg) objMsg).getApi() + " for IP " + m_apiParams.getDeviceIp());

            }

               
        } // If have correct API
        else // Invalid API index

            if (0 >= (ApplParams.instance().getSimulatorMode()))
                {
                    SwdlLogger.warn(FILE, "timeElapsed, irrelevant time-out called. " + 
                                    "Msg API: " + ((SwdlTimerMsg) objMsg).getApi() + " " + m_apiName[((SwdlTimerMsg) objMsg).getApi()] +
                                    " apiIndex: "+ m_apiIndex +  " for IP " + m_apiParams.getDeviceIp());  
                } else {
                SwdlLogger.warn(FILE, "timeElapsed, irrelevant time-out called. " + 
                                "Msg API: " + ((SwdlTimerMsg) objMsg).getApi() +
                                " apiIndex: "+ m_apiIndex +  " for IP " + m_apiParams.getDeviceIp());                
            }       
        m_apiReport.unlock();
        SwdlLogger.info(FILE, "timeElapsed, end of timeout function");
    }// End timeElapsed    
  
}
