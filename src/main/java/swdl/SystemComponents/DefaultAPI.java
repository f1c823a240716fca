package swdl.SystemComponents;
import java.net.InetAddress;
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

/*
 * Default API flow for a device: builds the ordered list of API steps for a
 * software download, an install, a VLAN change or a finish-only run, moves
 * between those steps, and registers the manager with the device through an
 * SNMP set request.
 */
public class DefaultAPI implements SwdlConstants,
                                   nmaMgrConstants,
                                   nmaVerConstants,
                                   nmaSwdlConstants,
                                   PnmTimerIF,
                                   ApiDeviceIF,
                                   PnmSnmpIF,
                                   WatchdogTmrIF {

  protected ApiParameters m_apiParams;
  protected int m_req_id;

  // api indexes for initialization purposes 
  protected int m_agentIndex;
  protected int m_verIndex;
  private int m_verCurIndex;
  protected String m_swdlIndex;

  // name for each api in the transfer list
  private String[] m_apiName;
  // code for each api in the transfer list
  private int[] m_apiCode;
  // index of the current api in the list
  private int m_apiIndex;
  // index of finish method in the list
  private int m_finishAPIIndex;
  // index of deregister method in the list
  private int m_deregisterAPIIndex;
  // index of the last api run when the device does not perform finish
  private int m_apiNoFinishIndex;
  private int m_processingIndex;
  private int m_trapCounter = 0;
  
  // timer of the current api
  protected PnmTimer m_timer;
  // used to gather API information about a device
  protected ApiReport m_apiReport;
  protected SwdlHeartBeatTimer m_heartBeatTimer;
  // used to complete the device's default API flow (from post prepare)
  protected boolean m_fromPostPrepare=false;  
  // true when only the VLAN is changed
  private boolean m_changeVlanOnly = false;

  // API code for Initialize Agent Index method
  public static final int INIT_AGENT_INDEX=0;
  public static final String INIT_AGENT_INDEX_STR="initAgentIndex";
  // API code for Initialize Version Index method
  public static final int INIT_VER_INDEX=1;
  public static final String INIT_VER_INDEX_STR="initVerIndex";
  // API code for Register method
  public static final int REGISTER_API=3;
  public static final String REGISTER_API_STR="registerAPI";
  // API code for Start Download method
  public static final int START_DOWNLOAD_API=4;
  public static final String START_DOWNLOAD_API_STR="startDownloadAPI";
  // API code for Delete Version method
  public static final int DELETE_VERSION_API=5;
  public static final String DELETE_VERSION_API_STR="deleteVersionAPI";
  // API code for Transfer method
  public static final int TRANSFER_API=6;
  public static final String TRANSFER_API_STR="transferAPI";
  // API code for Finish method
  public static final int FINISH_API=7;
  public static final String FINISH_API_STR="finishAPI";
  // API code for Deregister method
  public static final int DEREGISTER_API=8;
  public static final String DEREGISTER_API_STR="deregisterAPI";
  // API code for Go method
  public static final int GO_API=9; 
  public static final String GO_API_STR="goAPI";
  // API code for Prepare To Install method
  public static final int PREP_TO_INSTALL_API=10; 
  public static final String PREP_TO_INSTALL_API_STR="prepToInstallAPI";
  // API code for Install method
  public static final int INSTALL_API=11;
  public static final String INSTALL_API_STR="installAPI";
  // API code for VLAN method
  public static final int VLAN_IT_API=12; 
  public static final String VLAN_IT_API_STR="vlanItAPI";
  
  // Processing (for end of API, to wait for responses)
  private static final int PROCESSING = 13;
  private static final String PROCESSING_STR="processing";

 
  private static final String SWDL_TRAP_FILTER = "00014000";
  private static final String IP_ADDRESS_SIZE_STR = ".4.";
  public static final String REG_COMMAND_REGISTER_VAL_STR = "1";
  
  // Table representing the swdlRegisParams list of OIDs
  //  and makes them position dependent
  private static final int MGR_REG_OID_SIZE = 6;
  private static final int MGR_REG_IP_ADDRESS_INDEX = 0;
  private static final int MGR_REG_NAME_INDEX = 1;
  private static final int MGR_REG_PORT_NUMBER_INDEX = 2;
  private static final int MGR_REG_COMMAND_INDEX = 3;
  private static final int MGR_REG_DURATION_INDEX = 4;
  private static final int MGR_REG_TRAP_FILTER_INDEX = 5;
  private static final int MGR_REG_VERSION_INDEX = 6;
  
  // Parameters for deregistration
  private static final String REG_COMMAND_DEREGISTER_VAL_STR = "2";
  private static final int MGR_DEREG_OID_SIZE = 6;
  private static final int MGR_DEREG_IP_ADDRESS_INDEX = 0;
  private static final int MGR_DEREG_NAME_INDEX = 1;
  private static final int MGR_DEREG_PORT_NUMBER_INDEX = 2;
  private static final int MGR_DEREG_COMMAND_INDEX = 3;
  private static final int MGR_DEREG_DURATION_INDEX = 4;
  private static final int MGR_DEREG_TRAP_FILTER_INDEX = 5;
  private static final int MGR_DEREG_VERSION_INDEX = 6;
    
  // States traps 
  private static final int DEREGISTRATION_TRAP = 7;
  public static final int START_DOWNLOAD_TRAP = 9;
  public static final int TRANSFER_TRAP = 10;
  public static final int VLAN_TRAP = 11;
  public static final int VERSION_TRAP = 12;
  public static final int PREPARE_TRAP = 13;
  public static final int INSTALL_TRAP = 14;
  public static final int RESTART_TRAP = 15;
  public static final int FINISH_COMPLETE_TRAP = 16;

  private static final int FINISH_API_REVERSE_OFFSET = 2;
  private static final int DEREGISTER_API_REVERSE_OFFSET = 1;

  private static final int PREPARATION_METHOD_OFFSET = 0;

  private static final int FIVE_MINUTES = 300000;
  private static final int THIRTY_MINUTES = 1800000;
  private static final int THREE_HOURS = 10800000;

  private static final int HEX_BASE = 16;
  
  
  private static final int INVALID_INDEX = Integer.MAX_VALUE; // 2147483647

  private static String FILE = "DefaultAPI.java";

  protected static SwdlHeartBeatTimer c_unfinishedHBTimer;
  protected static SwdlHeartBeatTimer c_unfinishedHBTimer2;

  private static boolean s_bDebug = ApplParams.instance().checkDebugFlag(32);
  
  public int getCurrentApiCode() {
    return m_apiCode[m_apiIndex];
  }

  @Override
  public void setApiParameters(ApiParameters apiParams) {
    SwdlLogger.debug(FILE, "setApiParameters, method invoked.");
    m_apiParams = apiParams;   
  }

  @Override
  public String toString(){
    return ("DefaultAPI for Device IP Address:  " +
        m_apiParams.getDeviceIp());
  }
  
  /*
   * @return number of intervals to use for the given load size
   * @param loadSize
   */
  public int calculateNumberOfIntervals(int loadSize) {
    int returnValue = 1;
    
    if (loadSize <= FIVE_MINUTES) {
      returnValue = 10;
    }
    else {
      if ((loadSize > FIVE_MINUTES) &&
          (loadSize <= THIRTY_MINUTES)) {
        returnValue = 15;
      }
      else {
        if ((loadSize > THIRTY_MINUTES) &&
            (loadSize <= THREE_HOURS)) {
          returnValue = 20;
        }
        else {
          returnValue = loadSize / FIVE_MINUTES;
        }
      }
    } 
       
    return returnValue;         
  }


  /**
   * Constructor
   */
  public DefaultAPI() {
    SwdlLogger.info(FILE, "DefaultAPI, constructor invoked");

    m_verIndex = -1;
    m_agentIndex = -1;
    m_swdlIndex = null;    

    m_apiReport = new ApiReport();
  }

  /**
   * Sets up the API list for a software transfer.
   * @return name of the first API
   */
  @Override
  public String getFirstTransferMethod() {
    int[] intArray=null;
    String[] stringArray=null;
    String message = null;

    stringArray = new String[] {INIT_AGENT_INDEX_STR,
                                REGISTER_API_STR,
                                START_DOWNLOAD_API_STR,
                                DELETE_VERSION_API_STR,
                                TRANSFER_API_STR,
                                FINISH_API_STR,
                                DEREGISTER_API_STR};
    intArray = new int[] {INIT_AGENT_INDEX,
                          REGISTER_API,
                          START_DOWNLOAD_API,
                          DELETE_VERSION_API,
                          TRANSFER_API,
                          FINISH_API,
                          DEREGISTER_API};

    
    message = "getFirstTransferMethod, method started for device IP address = " 
        + m_apiParams.getDeviceIp();
    SwdlLogger.info(FILE, message);

    m_apiName = stringArray;
    m_apiCode = intArray;
    m_finishAPIIndex = m_apiName.length - FINISH_API_REVERSE_OFFSET;
    m_deregisterAPIIndex = m_apiName.length - DEREGISTER_API_REVERSE_OFFSET;
    
    // Start at the first Api (0)
    SwdlLogger.debug(
      FILE, "getFirstTransferMethod(): setting API index to PREPARATION_METHOD_OFFSET");
    m_apiIndex = PREPARATION_METHOD_OFFSET; 
    
    m_apiReport.setTaskType(1);
    m_apiReport.setTaskStatus(0);
    m_apiReport.setApiStatus(0);
    m_apiReport.setReasonCode(null);
    m_apiReport.setSWLocation(-1); 

    return m_apiName[m_apiIndex];
  }

  /**
   * Sets up the API list for a software install.
   * @return name of the first API
   */
  @Override
  public String getFirstInstallMethod() {
    int[] intArray=null;
    String[] stringArray=null;    
    String message = null;
    
    stringArray = new String[] {INIT_AGENT_INDEX_STR,
                                INIT_VER_INDEX_STR,
                                REGISTER_API_STR,
                                START_DOWNLOAD_API_STR,
                                PREP_TO_INSTALL_API_STR,
                                INSTALL_API_STR,
                                GO_API_STR,
                                FINISH_API_STR,
                                DEREGISTER_API_STR};
    intArray = new int[] {INIT_AGENT_INDEX,
                          INIT_VER_INDEX,
                          REGISTER_API, 
                          START_DOWNLOAD_API,
                          PREP_TO_INSTALL_API,
                          INSTALL_API,
                          GO_API,
                          FINISH_API,
                          DEREGISTER_API };

    
    message = "getFirstInstallMethod, method started for device IP address = " 
        + m_apiParams.getDeviceIp() 
        + " device will perform finish = " 
        + m_apiParams.getPerformFinish();
    SwdlLogger.info(FILE, message);

    m_apiName = stringArray;
    m_apiCode = intArray;
    m_finishAPIIndex = m_apiName.length - FINISH_API_REVERSE_OFFSET;
    m_deregisterAPIIndex = m_apiName.length - DEREGISTER_API_REVERSE_OFFSET;

    // Start at the first Api (0)
    SwdlLogger.debug(
      FILE, "getFirstInstallMethod(): setting API index to PREPARATION_METHOD_OFFSET");

    m_apiIndex = PREPARATION_METHOD_OFFSET; 
    
    // Last API run when the device does not perform finish
    m_apiNoFinishIndex = m_apiName.length - 3; // goAPI is the API before finish in array
    
    m_apiReport.setTaskType(2);
    m_apiReport.setTaskStatus(0);
    m_apiReport.setApiStatus(0);
    m_apiReport.setReasonCode(null);

    return m_apiName[m_apiIndex];
  }
  
  /**
   * Sets up the API list for a VLAN change. When only the VLAN changes, only
   * the VLAN API runs; otherwise the full cycle with finish and deregister runs.
   * @param changeVlanOnly
   * @return name of the first API
   */
  @Override
  public String getFirstVlanItMethod(boolean changeVlanOnly){
    int[] intArray;
    String[] stringArray;    
    String message = null;
    m_changeVlanOnly = changeVlanOnly;

    if(m_changeVlanOnly){
        stringArray = new String[] { VLAN_IT_API_STR};
        intArray = new int[] {VLAN_IT_API};
    } else {
        stringArray = new String[] {INIT_AGENT_INDEX_STR,
                                    REGISTER_API_STR,
                                    START_DOWNLOAD_API_STR,
                                    VLAN_IT_API_STR,
                                    FINISH_API_STR,
                                    DEREGISTER_API_STR};
        intArray = new int[] {INIT_AGENT_INDEX,
                              REGISTER_API,
                              START_DOWNLOAD_API, 
                              VLAN_IT_API,
                              FINISH_API,
                              DEREGISTER_API };
        
    }
    
    message = "getFirstVlanItMethod, method started for device IP address = " 
        + m_apiParams.getDeviceIp();
    SwdlLogger.info(FILE, message);

    m_apiName = stringArray;
    m_apiCode = intArray;
    m_finishAPIIndex = m_apiName.length - FINISH_API_REVERSE_OFFSET;
    m_deregisterAPIIndex = m_apiName.length - DEREGISTER_API_REVERSE_OFFSET;

    // Start at the first Api (0)
    SwdlLogger.debug(
      FILE, "getFirstVlanItMethod(): setting API index to PREPARATION_METHOD_OFFSET");

    m_apiIndex = PREPARATION_METHOD_OFFSET; 
    
    m_apiReport.setTaskType(7);
    m_apiReport.setTaskStatus(0);
    m_apiReport.setApiStatus(0);
    m_apiReport.setReasonCode(null);

    return m_apiName[m_apiIndex];
  }

  /**
   * Sets up the API list for a finish-only run and stops the unfinished
   * heart beat timers.
   * @return name of the first API
   */
  @Override
  public String getFirstFinishOnlyMethod(){
    int[] intArray=null;
    String[] stringArray=null;
    String message = null; 

    // Only re-try ini and registry if a finish retry.
    stringArray = new String[]{INIT_AGENT_INDEX_STR,
                               REGISTER_API_STR,
                               FINISH_API_STR,
                               DEREGISTER_API_STR};
    intArray = new int[]{INIT_AGENT_INDEX,
                         REGISTER_API,
                         FINISH_API,
                         DEREGISTER_API };


    message = "getFirstFinishOnlyMethod, method started for device IP address = " 
        + m_apiParams.getDeviceIp() 
        + " device will perform finish = " 
        + m_apiParams.getPerformFinish();
    SwdlLogger.info(FILE, message);

    m_apiName = stringArray;
    m_apiCode = intArray;
    m_finishAPIIndex = m_apiName.length - FINISH_API_REVERSE_OFFSET;
    m_deregisterAPIIndex = m_apiName.length - DEREGISTER_API_REVERSE_OFFSET;

    // Start at the first Api (0)
    SwdlLogger.debug(
      FILE, "getFirstFinishOnlyMethod(): setting API index to PREPARATION_METHOD_OFFSET");

    m_apiIndex = PREPARATION_METHOD_OFFSET; 
    
    m_apiReport.setTaskType(2);
    m_apiReport.setTaskStatus(0);
    m_apiReport.setApiStatus(0);
    m_apiReport.setReasonCode(null);
    int dbOperationId = -1;
    dbOperationId = SiteStateDB.getInstance().getOperationId(
        m_apiParams.getDeviceIp());
    if(c_unfinishedHBTimer != null){
      SwdlLogger.debug(FILE,"Stopping Unfinished HB Timer " + c_unfinishedHBTimer.toString());
      SwdlHeartBeatFactory.stopHeartBeat(c_unfinishedHBTimer,dbOperationId);
      c_unfinishedHBTimer = null;
    } else {
      SwdlLogger.warn(FILE,"Can't stop the Unfinished HB Timer!");
    }
    if(c_unfinishedHBTimer2 != null){
      SwdlLogger.debug(FILE,"Stopping Unfinished HB Timer2 " + c_unfinishedHBTimer2.toString());
      SwdlHeartBeatFactory.stopHeartBeat(c_unfinishedHBTimer2,dbOperationId);
      c_unfinishedHBTimer2 = null;
    } else {
      SwdlLogger.warn(FILE,"Can't stop the Unfinished HB Timer2!");
    }

    return m_apiName[m_apiIndex];
  }

  /**
   * Moves to the next API depending on the task status.
   * @return name of the next API, or null when there is none
   */
  @Override
  public String getNextAPIMethod() {
    String message = "getNextAPIMethod, method started for device IP address = " 
        + m_apiParams.getDeviceIp() 
        + " taskStatus is " + m_apiReport.getTaskStatus();
    SwdlLogger.info(FILE, message);
    SwdlLogger.info(FILE, "getNextAPIMethod(): api: " + m_apiName[m_apiIndex] + " " +
      Thread.currentThread().toString());
    
    String nextApiName = null;
    
    
    if(m_timer!=null){
      SwdlLogger.debug(FILE, "getNextAPIMethod, cancelling the timer for " + m_apiName[m_apiIndex] + " API");
      
      SwdlLogger.debug(
        FILE, "getNextAPIMethod(): " + Thread.currentThread().toString() + " kill " + m_timer.toString()+ " alive: " + m_timer.isAlive());
      
      m_timer.stop_thread();
    }

    if ((m_apiReport.getTaskStatus() == 0)    ||
        (m_apiReport.getTaskStatus() == 2)) {
    
      // A process is starting or running: go to the next API
      
      SwdlLogger.debug(FILE,"getNextAPIMethod(): incrementing API index");
      
      m_apiIndex++;
      if (m_apiIndex >= m_apiName.length) {
        // Download Complete
        SwdlLogger.info(FILE, "getNextAPIMethod, completed all APIs.");
      }
      else { 
        if (m_apiParams.getPerformFinish()) {
          SwdlLogger.info(FILE, "getNextAPIMethod, next API is " + m_apiName[m_apiIndex]);
          nextApiName = m_apiName[m_apiIndex];
        } // Only go to next API
        else {
          SwdlLogger.info(FILE, "getPerformFinish()  = '" + 
              m_apiParams.getPerformFinish() +
              "' m_apiNoFinishIndex " + m_apiNoFinishIndex);
            
          // Only skip finishAPI if PerformFinish is false
          if (m_apiIndex > m_apiNoFinishIndex) {
            SwdlLogger.info(FILE, "getNextAPIMethod for no finish device, skipping finish");
            m_apiReport.setTaskStatus(2);
            m_apiReport.setPercentage(100.0F);
          }
          else { // Go to next API
            SwdlLogger.info(FILE, "getNextAPIMethod for no finish device, next API is " + m_apiName[m_apiIndex]);
            nextApiName = m_apiName[m_apiIndex];
          }
        } // go to next API
      } // More APIs to process
    }
    else if ((m_apiReport.getTaskStatus() == 4) ||
             (m_apiReport.getTaskStatus() == 5)) {
      
      // This is the case where we were in the middle of a process
      // and received a notification that it was complete.
      // Hence we skip to the end to wrap up. 
      switch (m_apiCode[m_apiIndex]) {
        case INIT_AGENT_INDEX:
        case INIT_VER_INDEX:
        case REGISTER_API :
        case DEREGISTER_API:
          break;
        case START_DOWNLOAD_API:
          // if a proper finish method with a status then proceed there 
          // or deregister if there was an error
          if (m_apiReport.getReasonCode() != null) {
            if (-1 == m_apiReport.getReasonCode().getReasonCodeValue()){
              SwdlLogger.info(FILE,"getNextAPIMethod(): setting API index to deregisterAPIIndex");
              m_apiIndex = m_deregisterAPIIndex; 
              nextApiName= m_apiName[m_apiIndex];
            }
            else {
              SwdlLogger.info(FILE,"getNextAPIMethod(): setting API index to finishAPIIndex");
              m_apiIndex = m_finishAPIIndex; 
              nextApiName= m_apiName[m_apiIndex];
            }
          }
          else {
            SwdlLogger.info(FILE,"getNextAPIMethod(): setting API index to finishAPIIndex");
            m_apiIndex = m_finishAPIIndex; 
            nextApiName= m_apiName[m_apiIndex];
          }
          break;
        case DELETE_VERSION_API:
        case TRANSFER_API:
        case GO_API:
        case PREP_TO_INSTALL_API:
        case INSTALL_API:
        case VLAN_IT_API:
          // a VLAN-only change has no finish step
          if (VLAN_IT_API == m_apiCode[m_apiIndex] && m_changeVlanOnly) {
            break;
          }
          SwdlLogger.info(FILE,"getNextAPIMethod(): setting API index to finishAPIIndex");
          m_apiIndex = m_finishAPIIndex; 
          nextApiName= m_apiName[m_apiIndex];
          break;
        case FINISH_API:
          SwdlLogger.info(FILE,"getNextAPIMethod(): setting API index to deregisterAPIIndex");
          m_apiIndex = m_deregisterAPIIndex; 
          nextApiName= m_apiName[m_apiIndex];
          break;
        default : 
          SwdlLogger.error(FILE,
            "getNextAPIMethod, unknown current API. API code: " 
            + m_apiCode[m_apiIndex] + " for IP " + m_apiParams.getDeviceIp());
          break;
      }
    }

    // No next API: switch to processing
    if (nextApiName == null) {
      SwdlLogger.warn(FILE, "getNextAPIMethod, null apiString - setting API index to processingIndex");
      m_apiIndex = m_processingIndex;
      m_apiName[m_apiIndex] = "processing";
      m_apiCode = new int[] {PROCESSING};  
    }
    return nextApiName;
  }


  private String[] prepareOIDForRegister(int snmpOption, String myName) {
    String[] oid = null;
    if (snmpOption == 3) {
      oid = new String[MGR_REG_OID_SIZE + 1];
      oid[MGR_REG_VERSION_INDEX] = 
        ".1.3.6.1.4.1.161.3.5.2.4.1.8.4." + myName + "." +
        String.valueOf(m_apiParams.getDevicePort());
    }
    else { 
      oid = new String[MGR_REG_OID_SIZE];
    }
    oid[MGR_REG_IP_ADDRESS_INDEX] = 
      ".1.3.6.1.4.1.161.3.5.2.4.1.1.4." + myName + "." +
      String.valueOf(m_apiParams.getDevicePort());
    oid[MGR_REG_NAME_INDEX] = 
      ".1.3.6.1.4.1.161.3.5.2.4.1.6.4." + myName + "." +
      String.valueOf(m_apiParams.getDevicePort());
    oid[MGR_REG_PORT_NUMBER_INDEX] = 
      ".1.3.6.1.4.1.161.3.5.2.4.1.2.4." + myName + "." +
      String.valueOf(m_apiParams.getDevicePort());
    oid[MGR_REG_COMMAND_INDEX] = 
      ".1.3.6.1.4.1.161.3.5.2.4.1.3.4." + myName + "." +
      String.valueOf(m_apiParams.getDevicePort());
    oid[MGR_REG_DURATION_INDEX] = 
      ".1.3.6.1.4.1.161.3.5.2.4.1.4.4." + myName + "." +
      String.valueOf(m_apiParams.getDevicePort());
    oid[MGR_REG_TRAP_FILTER_INDEX] = 
      ".1.3.6.1.4.1.161.3.5.2.4.1.5.4." + myName + "." +
      String.valueOf(m_apiParams.getDevicePort());
  
    return oid;
  }
  
  private String[] prepareValuesForRegister(int snmpOption, String myName) {
    // parameters value
    String[] value = null;
    if (snmpOption == 3) {
      value = new String[MGR_REG_OID_SIZE + 1];
      value[MGR_REG_VERSION_INDEX] = String.valueOf(snmpOption);
    } 
    else { 
      value = new String[MGR_REG_OID_SIZE];
    }
    
    value[MGR_REG_IP_ADDRESS_INDEX] = Swdl.dis2IP(myName);


    value[MGR_REG_NAME_INDEX] = m_apiParams.getManagerName();
    value[MGR_REG_PORT_NUMBER_INDEX] = String.valueOf(m_apiParams.getDevicePort());
    value[MGR_REG_COMMAND_INDEX] = REG_COMMAND_REGISTER_VAL_STR;
    value[MGR_REG_DURATION_INDEX] = 
      String.valueOf(m_apiParams.getRegistrationDuration());
    value[MGR_REG_TRAP_FILTER_INDEX] = 
      String.valueOf(Integer.parseInt(SWDL_TRAP_FILTER, HEX_BASE));
    return value;
  }
  
  private byte[] prepareSyntaxForRegister(int snmpOption) {
    byte[] syntax = null;
    if (snmpOption == 3) {
      syntax = new byte[] {4, 4, 2, 2, 2, 2, 2};
    }
    else {
      syntax = new byte[] {4, 4, 2, 2, 2, 2};
    }
    return syntax;
  }
  
  /**
   * Method to register the manager with the device to receive SWDL traps.
   */
  public void registerAPI() {
    SwdlLogger.debug(FILE,"Entering registerAPI method");
    String myName = null ;
    InetAddress iaddr = ApplParams.instance().getSwdlManagerIpAddress();
    if (null != iaddr) {
      myName = iaddr.getHostAddress();
      SwdlLogger.info(FILE,"registerAPI, found Swdl Manager IP Address for register " + myName);
    }
    else {
      SwdlLogger.error(FILE, "registerAPI, failed to get LocalHost sign agents address of " + 
        m_apiParams.getDeviceIp());
      myName = m_apiParams.getDeviceIp();
    }

    int snmpOption = PnmSnmp.getSnmpVerToUse(m_apiParams.getDeviceIp());
    String[] oid = prepareOIDForRegister(snmpOption, myName);
    String[] value = prepareValuesForRegister(snmpOption, myName);
    byte[] syntax = prepareSyntaxForRegister(snmpOption);
        
    String message = "registerAPI started for device IP address = " +
      m_apiParams.getDeviceIp() + 
      " and manager registration name of " + 
      m_apiParams.getManagerName();
    SwdlLogger.info(FILE,message);
          
    m_apiReport.setApiString("Register API for ");

    if ((m_req_id =
           PnmSnmp.snmpAsyncSet(m_apiParams.getDeviceIp(), oid, syntax, value, this)) == -1) {
      SwdlLogger.error(FILE, "registerAPI, fail to send a set request for swdl_regis_params. " +
          "Request Id = " + m_req_id +
          ", IP = " + m_apiParams.getDeviceIp());
            
      m_apiReport.setApiStatus(2);
      m_apiReport.setMsg(" Executed.");
      
      m_apiParams.getIpDevice().apiStateChange(m_apiReport);
    }
    else {
      SwdlLogger.debug(FILE, "KPI: "+ "|" + m_apiParams.getDeviceIp() + 
          "|" + m_apiReport.getApiString() +
                  "| AsyncSet" +
                  " |ReqID=" + (m_req_id-1) + "|");
      
      SwdlLogger.info(FILE, "registerAPI, successfully sent a set request for swdl_regis_params. Request Id = " + m_req_id);
    }
  }
}
