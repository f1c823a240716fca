/*
 * Runs the software download steps for one device over SNMP. A getFirst*Method call loads parallel
 * lists of step names and codes, each step method sends requests with this object as callback, and
 * getNextAPIMethod advances or jumps through the list according to the report's task status.
 * requestComplete, requestFail, receiveTrap and timeElapsed route each response, failure, trap or
 * timer expiry to the handler of the step at m_apiIndex, and that handler reports through
 * apiStateChange. Steps share the agent, version and swdl indexes, m_req_id, m_timer and the
 * report, whose lock keeps trap handling and timer polls apart. Parameters must be set before any
 * list is loaded.
 */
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
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import pnm.srvmgr.ServerManager;
import pnm.srvmgr.ServiceIsNotRunningException;
import pnm.srvmgr.TransferService;
import pnm.usrmgr.GeneralHashException;
import swdl.Gui.Multisite.ILogService;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.Util.BankSelection;
import swdl.Util.OIDStorage;

/*
 * Default API flow for a device: builds the ordered list of API steps for a
 * software download, an install, a VLAN change or a finish-only run, moves
 * between those steps, and registers the manager with the device through an
 * SNMP set request.
 */
/*
 * Note on ReasonCodeTable OIDs.
 * The default API writes reason codes to the following table
 * .1.3.6.1.4.1.161.3.5.6.9.1.13 - SWDL table
 */
/**
 * This implements the Software Download API for one device.  It sends the SNMP requests of each
 * API step to the device agent and dispatches the responses and traps to the handler of the
 * current step, reporting the result through the API report.
 */
public class DefaultAPI implements SwdlConstants,
                                   nmaMgrConstants,
                                   nmaVerConstants,
                                   nmaSwdlConstants,
                                   PnmTimerIF,
                                   ApiDeviceIF,
                                   PnmSnmpIF,
                                   WatchdogTmrIF {

  /**
   * Parameters of the device being handled, supplied through setApiParameters. Almost every method
   * dereferences it, so it must be set before any getFirst*Method call, toString or handler runs.
   */
  protected ApiParameters m_apiParams;
  /**
   * Id of the last asynchronous request sent through PnmSnmp, or -1 when that send failed.
   * requestComplete and requestFail compare incoming ids with it and ignore any other, so a step
   * that sends two requests in a row keeps only the second one's id.
   */
  protected int m_req_id;

  // api indexes for initialization purposes 
  protected int m_agentIndex;
  /**
   * Row of the version table the run targets. deleteVersionAPIResponseHandler or
   * initVerIndexResponseHandler chooses it, and the transfer complete trap or a poll can overwrite
   * it. Integer.MAX_VALUE is sent when the agent should pick the row itself. The transfer timer
   * names this field as a string, so timeElapsed writes the polled value into it by reflection;
   * renaming the field breaks that.
   */
  protected int m_verIndex;
  /**
   * Row sent as the fallback index by installAPI. initVerIndexResponseHandler reads it from the
   * fourth value of the initVerIndex response, the column that request marks PreCurIndex.
   */
  private int m_verCurIndex;
  /**
   * Row of the swdl table used by transfer, prepare, install and go. transferAPIResponseHandler
   * and prepToInstallAPI each generate a fresh one from the clock. installAPI and goAPI reuse the
   * one prepToInstallAPI made, so those steps must run in list order.
   */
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
  /**
   * Index used once the list is exhausted. getNextAPIMethod replaces m_apiCode with a one-element
   * array holding PROCESSING, so this index must select that single entry.
   */
  private int m_processingIndex;
  /**
   * Counts transfer-in-progress traps. Only the first computed progress goes through
   * apiUpdateFirstProgress; later ones go through apiUpdateProgress.
   */
  private int m_trapCounter = 0;
  
  // timer of the current api
  protected PnmTimer m_timer;
  // used to gather API information about a device
  protected ApiReport m_apiReport;
  /**
   * Heartbeat of this device, created when start download completes, either by trap or by poll.
   * deregisterAPI stops it. When go completes on a device that does not perform finish, the timer
   * is parked in s_unfinishedHBTimers instead, and getFirstFinishOnlyMethod stops it later.
   */
  protected SwdlHeartBeatTimer m_heartBeatTimer;
  // used to complete the device's default API flow (from post prepare)
  protected boolean m_fromPostPrepare=false;  
  // true when only the VLAN is changed
  private boolean m_changeVlanOnly = false;

  // API code for Initialize Agent Index method
  public static final int INIT_AGENT_INDEX=0;
  /**
   * Each step has an int code, which every dispatcher switches on, and a name string equal to the
   * name of the step method in this class. The getFirst*Method and getNextAPIMethod calls return
   * these names.
   */
  public static final String INIT_AGENT_INDEX_STR="initAgentIndex";
  // API code for Initialize Version Index method
  public static final int INIT_VER_INDEX=1;
  /**
   * Used only in the install list, where initVerIndex validates the version row preselected in the
   * parameters instead of a row being freed by delete version.
   */
  public static final String INIT_VER_INDEX_STR="initVerIndex";
  // API code for Register method
  public static final int REGISTER_API=3;
  public static final String REGISTER_API_STR="registerAPI";
  // API code for Start Download method
  public static final int START_DOWNLOAD_API=4;
  /**
   * Start download is in every list except the finish-only and VLAN-only ones, and its completion
   * creates the heartbeat.
   */
  public static final String START_DOWNLOAD_API_STR="startDownloadAPI";
  // API code for Delete Version method
  public static final int DELETE_VERSION_API=5;
  /**
   * Delete version appears only in the transfer list, where it chooses and frees the version table
   * row that the transfer will fill.
   */
  public static final String DELETE_VERSION_API_STR="deleteVersionAPI";
  // API code for Transfer method
  public static final int TRANSFER_API=6;
  public static final String TRANSFER_API_STR="transferAPI";
  // API code for Finish method
  public static final int FINISH_API=7;
  public static final String FINISH_API_STR="finishAPI";
  // API code for Deregister method
  public static final int DEREGISTER_API=8;
  /**
   * Deregister is the last entry of every list except the VLAN-only one, which the two reverse
   * offsets below rely on.
   */
  public static final String DEREGISTER_API_STR="deregisterAPI";
  // API code for Go method
  public static final int GO_API=9; 
  /**
   * Go appears only in the install list, directly before finish; getFirstInstallMethod derives
   * m_apiNoFinishIndex from that position.
   */
  public static final String GO_API_STR="goAPI";
  // API code for Prepare To Install method
  public static final int PREP_TO_INSTALL_API=10; 
  /**
   * Prepare to install runs in two phases: the prepare command, then a VLAN request that
   * postPrepareComplete sets, each with its own timer.
   */
  public static final String PREP_TO_INSTALL_API_STR="prepToInstallAPI";
  // API code for Install method
  public static final int INSTALL_API=11;
  public static final String INSTALL_API_STR="installAPI";
  // API code for VLAN method
  public static final int VLAN_IT_API=12; 
  /**
   * The same VLAN code serves the one-entry VLAN-only list and the full six-entry VLAN list;
   * m_changeVlanOnly tells them apart.
   */
  public static final String VLAN_IT_API_STR="vlanItAPI";
  
  // Processing (for end of API, to wait for responses)
  private static final int PROCESSING = 13;
  /**
   * Not part of any list. getNextAPIMethod installs it as the only code once no step remains,
   * after which responses and failures are only logged.
   */
  private static final String PROCESSING_STR="processing";

 
  /**
   * Parsed with HEX_BASE before registration, so the agent receives the decimal string of 0x14000,
   * which is 81920.
   */
  private static final String SWDL_TRAP_FILTER = "00014000";
  /**
   * Matches the literal '.4.' that the registration OIDs below put between the column number and
   * the manager address.
   */
  private static final String IP_ADDRESS_SIZE_STR = ".4.";
  /**
   * Written to the registration command column to register. Deregistration writes
   * REG_COMMAND_DEREGISTER_VAL_STR, "2", to the same column.
   */
  public static final String REG_COMMAND_REGISTER_VAL_STR = "1";
  
  // Table representing the swdlRegisParams list of OIDs
  //  and makes them position dependent
  private static final int MGR_REG_OID_SIZE = 6;
  /**
   * Positions in the parallel OID, value and type arrays built for registration. Positions 0 to 5
   * always exist. Position 6, the version column, exists only for SNMP version 3, when the arrays
   * get MGR_REG_OID_SIZE + 1 slots.
   */
  private static final int MGR_REG_IP_ADDRESS_INDEX = 0;
  private static final int MGR_REG_NAME_INDEX = 1;
  private static final int MGR_REG_PORT_NUMBER_INDEX = 2;
  private static final int MGR_REG_COMMAND_INDEX = 3;
  private static final int MGR_REG_DURATION_INDEX = 4;
  private static final int MGR_REG_TRAP_FILTER_INDEX = 5;
  private static final int MGR_REG_VERSION_INDEX = 6;
  
  // Parameters for deregistration
  private static final String REG_COMMAND_DEREGISTER_VAL_STR = "2";
  /**
   * Mirrors the registration layout. deregisterAPI builds its arrays with literal indexes in these
   * same positions, so a change to one layout must be repeated in the other.
   */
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
  /**
   * Trap specific types, compared with SnmpPDU.getSpecificType(). receiveTrap sends
   * DEREGISTRATION_TRAP to deregisterAPITrapHandler whatever the current step is. The other types
   * are left to the handler of the current step, and several steps accept more than one of them.
   */
  public static final int START_DOWNLOAD_TRAP = 9;
  public static final int TRANSFER_TRAP = 10;
  public static final int VLAN_TRAP = 11;
  public static final int VERSION_TRAP = 12;
  public static final int PREPARE_TRAP = 13;
  public static final int INSTALL_TRAP = 14;
  public static final int RESTART_TRAP = 15;
  public static final int FINISH_COMPLETE_TRAP = 16;

  /**
   * Distances from the end of a list to finish and to deregister. For the seven-entry transfer
   * list they give finish at 5 and deregister at 6. For the one-entry VLAN-only list they give -1
   * and 0, which is why getNextAPIMethod never jumps to finish in that mode.
   */
  private static final int FINISH_API_REVERSE_OFFSET = 2;
  private static final int DEREGISTER_API_REVERSE_OFFSET = 1;

  /**
   * Every list starts at index 0, its first step.
   */
  private static final int PREPARATION_METHOD_OFFSET = 0;

  /**
   * Thresholds in milliseconds for calculateNumberOfIntervals: 300000 is five minutes, 1800000 is
   * thirty minutes and 10800000 is three hours.
   */
  private static final int FIVE_MINUTES = 300000;
  private static final int THIRTY_MINUTES = 1800000;
  private static final int THREE_HOURS = 10800000;

  /**
   * Radix for parsing SWDL_TRAP_FILTER.
   */
  private static final int HEX_BASE = 16;
  
  
  /**
   * Same value as the Integer.MAX_VALUE literal that the version logic sends when the agent should
   * choose the version row, and that findVerIndex uses to mean not found.
   */
  private static final int INVALID_INDEX = Integer.MAX_VALUE; // 2147483647

  /**
   * Tag passed to every SwdlLogger call of this class.
   */
  private static String FILE = "DefaultAPI.java";

  // heart beat timers of unfinished devices, keyed by device IP address
  protected static final Map<String, SwdlHeartBeatTimer> s_unfinishedHBTimers =
    Collections.synchronizedMap(new HashMap<String, SwdlHeartBeatTimer>());

  private static boolean s_bDebug = ApplParams.instance().checkDebugFlag(32);
  
  /**
   * Code of the step at m_apiIndex. Once getNextAPIMethod has switched to processing, this is
   * PROCESSING.
   */
  public int getCurrentApiCode() {
    return m_apiCode[m_apiIndex];
  }

  @Override
  public void setApiParameters(ApiParameters apiParams) {
    // Only stores the reference. It must be called before any list is loaded, because the
    // getFirst*Method calls log the device address from it.
    SwdlLogger.debug(FILE, "setApiParameters, method invoked.");
    m_apiParams = apiParams;   
  }

  /**
   * Dereferences m_apiParams, so printing the object before setApiParameters throws.
   */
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
    // Turns a timer delay in milliseconds into a count of polling intervals. Up to five minutes
    // gives 10, up to thirty minutes 15, up to three hours 20, and beyond that one interval per
    // five minutes. Zero or negative delays also give 10. For example, 900000 ms gives 15, and
    // 14400000 ms, four hours, gives 48.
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
          // Integer division, so a twelve-hour delay of 43200000 ms gives 144 intervals, and any
          // remainder under five minutes is dropped.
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
    // Indexes start at -1, meaning not yet found, and the swdl index stays null until a transfer
    // or prepare step generates one. The report is created once here and reused by every run of
    // this instance; each getFirst*Method resets its status fields instead of replacing it.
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
    // Loads the transfer list: find agent, register, start download, free a version row, transfer,
    // finish, deregister. It resets the report's task and API status to 0, clears the reason code
    // and the software location, and returns the first step name.
    int[] intArray=null;
    String[] stringArray=null;
    String message = null;

    // The name and code arrays are parallel and must keep the same order and length, with finish
    // and deregister last so that the reverse offsets find them.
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
    // With seven entries, finish sits at 7 - 2 = 5 and deregister at 7 - 1 = 6.
    m_finishAPIIndex = m_apiName.length - FINISH_API_REVERSE_OFFSET;
    m_deregisterAPIIndex = m_apiName.length - DEREGISTER_API_REVERSE_OFFSET;
    
    // Start at the first Api (0)
    SwdlLogger.debug(
      FILE, "getFirstTransferMethod(): setting API index to PREPARATION_METHOD_OFFSET");
    m_apiIndex = PREPARATION_METHOD_OFFSET; 
    
    // The task type is 1 for transfer, 2 for install and finish-only, and 7 for VLAN.
    m_apiReport.setTaskType(1);
    m_apiReport.setTaskStatus(0);
    m_apiReport.setApiStatus(0);
    m_apiReport.setReasonCode(null);
    // -1 clears the software location until deleteVersionAPIResponseHandler or a later step
    // records the chosen row.
    m_apiReport.setSWLocation(-1); 

    return m_apiName[m_apiIndex];
  }

  /**
   * Sets up the API list for a software install.
   * @return name of the first API
   */
  @Override
  public String getFirstInstallMethod() {
    // Loads the nine-step install list. It validates a preselected version row with initVerIndex
    // instead of freeing one, then prepares, installs and restarts before finish and deregister.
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
    // With nine entries, finish sits at 7 and deregister at 8.
    m_finishAPIIndex = m_apiName.length - FINISH_API_REVERSE_OFFSET;
    m_deregisterAPIIndex = m_apiName.length - DEREGISTER_API_REVERSE_OFFSET;

    // Start at the first Api (0)
    SwdlLogger.debug(
      FILE, "getFirstInstallMethod(): setting API index to PREPARATION_METHOD_OFFSET");

    m_apiIndex = PREPARATION_METHOD_OFFSET; 
    
    // Last API run when the device does not perform finish
    m_apiNoFinishIndex = m_apiName.length - 3; // goAPI is the API before finish in array
    
    // m_apiNoFinishIndex above is 9 - 3 = 6, the goAPI entry. When the parameters say the device
    // does not perform finish, getNextAPIMethod ends the run after go instead of advancing to 7.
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
    // Loads either the one-entry VLAN-only list or a six-entry list that finds the agent,
    // registers, starts download, changes the VLAN, finishes and deregisters. The flag is stored
    // because vlanItAPI, its response handler and getNextAPIMethod each behave differently in
    // VLAN-only mode.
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
    // In the full list, finish is at 6 - 2 = 4 and deregister at 5. In the VLAN-only list the
    // offsets give -1 and 0, neither of which names finish or deregister; getNextAPIMethod breaks
    // out before the finish jump in that mode.
    m_finishAPIIndex = m_apiName.length - FINISH_API_REVERSE_OFFSET;
    m_deregisterAPIIndex = m_apiName.length - DEREGISTER_API_REVERSE_OFFSET;

    // Start at the first Api (0)
    SwdlLogger.debug(
      FILE, "getFirstVlanItMethod(): setting API index to PREPARATION_METHOD_OFFSET");

    m_apiIndex = PREPARATION_METHOD_OFFSET; 
    
    // Task type 7 marks a VLAN run in the report.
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
    // Loads a four-entry list that finds the agent again and registers before finish and
    // deregister. It then stops the heartbeat that the go step parks in s_unfinishedHBTimers for a
    // device that does not perform finish.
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
    // With four entries, finish sits at 2 and deregister at 3.
    m_finishAPIIndex = m_apiName.length - FINISH_API_REVERSE_OFFSET;
    m_deregisterAPIIndex = m_apiName.length - DEREGISTER_API_REVERSE_OFFSET;

    // Start at the first Api (0)
    SwdlLogger.debug(
      FILE, "getFirstFinishOnlyMethod(): setting API index to PREPARATION_METHOD_OFFSET");

    m_apiIndex = PREPARATION_METHOD_OFFSET; 
    
    // Task type 2, the same as the install list.
    m_apiReport.setTaskType(2);
    m_apiReport.setTaskStatus(0);
    m_apiReport.setApiStatus(0);
    m_apiReport.setReasonCode(null);
    int dbOperationId = -1;
    // The operation id of this device in SiteStateDB is needed to stop the heartbeat.
    dbOperationId = SiteStateDB.getInstance().getOperationId(
        m_apiParams.getDeviceIp());
    // remove both fetches the entry and drops it, so a second finish-only run for the same address
    // finds nothing and only logs a warning.
    SwdlHeartBeatTimer unfinishedHBTimer = s_unfinishedHBTimers.remove(m_apiParams.getDeviceIp());
    if(unfinishedHBTimer != null){
      SwdlLogger.debug(FILE,"Stopping Unfinished HB Timer " + unfinishedHBTimer.toString());
      SwdlHeartBeatFactory.stopHeartBeat(unfinishedHBTimer,dbOperationId);
    } else {
      SwdlLogger.warn(FILE,"Can't stop the Unfinished HB Timer!");
    }

    return m_apiName[m_apiIndex];
  }

  /**
   * Moves to the next API depending on the task status.
   * @return name of the next API, or null when there is none
   */
  @Override
  public String getNextAPIMethod() {
    // Stops the current step's timer, then picks the next step from the task status. Status 0 or 2
    // advances one entry, status 4 or 5 jumps toward the wrap-up steps, and any other status
    // leaves no next step. With no next step the instance switches to processing and null is
    // returned.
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
      
      // Stops the timer of the step being left. timeElapsed separately ignores expiry messages
      // whose API code differs from the current one.
      m_timer.stop_thread();
    }

    if ((m_apiReport.getTaskStatus() == 0)    ||
        (m_apiReport.getTaskStatus() == 2)) {
    
      // A process is starting or running: go to the next API
      
      SwdlLogger.debug(FILE,"getNextAPIMethod(): incrementing API index");
      
      // Example with an install run that performs finish: after goAPI at 6 the index becomes 7 and
      // finishAPI is returned. After deregisterAPI at 8 the index becomes 9, past the end, and
      // null follows.
      m_apiIndex++;
      if (m_apiIndex >= m_apiName.length) {
        // Download Complete
        SwdlLogger.info(FILE, "getNextAPIMethod, completed all APIs.");
      }
      else { 
        // When the device performs finish, every remaining entry is returned in turn.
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
            // For a device without finish, the first step past m_apiNoFinishIndex ends the run.
            // The task is marked with status 2 and 100 percent and no name is returned, so finish
            // and deregister both stay unrun.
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
        // A task with status 4 or 5 during the finder, register or deregister steps ends without
        // jumping to finish or deregister.
        case INIT_AGENT_INDEX:
        case INIT_VER_INDEX:
        case REGISTER_API :
        case DEREGISTER_API:
          break;
        case START_DOWNLOAD_API:
          // if a proper finish method with a status then proceed there 
          // or deregister if there was an error
          if (m_apiReport.getReasonCode() != null) {
            // -1 is the value startDownloadAPIErrorHandler gives the PreviousSwdlSession it stores
            // for agent fail code 5; that case skips finish and goes straight to deregister. Any
            // other stored reason, or none at all, goes to finish.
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
            // VLAN-only mode has no finish entry, so no name is returned and processing follows.
            break;
          }
          // The long-running steps jump to finish, so finish and then deregister still run after
          // status 4 or 5 in these steps.
          SwdlLogger.info(FILE,"getNextAPIMethod(): setting API index to finishAPIIndex");
          m_apiIndex = m_finishAPIIndex; 
          nextApiName= m_apiName[m_apiIndex];
          break;
        case FINISH_API:
          // Status 4 or 5 reached during finish still leads to deregister.
          SwdlLogger.info(FILE,"getNextAPIMethod(): setting API index to deregisterAPIIndex");
          m_apiIndex = m_deregisterAPIIndex; 
          nextApiName= m_apiName[m_apiIndex];
          break;
        default : 
          // Codes outside the lists, PROCESSING included, are only logged; the null result then
          // keeps the instance in processing.
          SwdlLogger.error(FILE,
            "getNextAPIMethod, unknown current API. API code: " 
            + m_apiCode[m_apiIndex] + " for IP " + m_apiParams.getDeviceIp());
          break;
      }
    }

    // No next API: switch to processing
    if (nextApiName == null) {
      // No next step, so the index and code array switch to processing. The name at that index in
      // the current name array is overwritten with "processing", and the code array is replaced
      // with a one-element array, so from now on the dispatchers only log.
      SwdlLogger.warn(FILE, "getNextAPIMethod, null apiString - setting API index to processingIndex");
      m_apiIndex = m_processingIndex;
      m_apiName[m_apiIndex] = "processing";
      m_apiCode = new int[] {PROCESSING};  
    }
    return nextApiName;
  }


  /**
   * Builds the registration row OIDs, one per column, each indexed by '.4.', the manager address
   * and the port from the parameters. With address <addr> and port <p> the first is
   * .1.3.6.1.4.1.161.3.5.2.4.1.1.4.<addr>.<p>. SNMP version 3 adds the column 8 OID at
   * MGR_REG_VERSION_INDEX.
   */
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
  
  /**
   * Builds values in the same positions as prepareOIDForRegister: the manager address converted by
   * Swdl.dis2IP, the manager name, the port, command "1", the registration duration, the trap
   * filter 81920 and, for SNMP version 3, the string "3".
   */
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
    
    // The address used in the OID index is also converted and written as the value of the IP
    // column.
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
  
  /**
   * Type bytes for the same positions. The length, 7 for SNMP version 3 and 6 otherwise, must
   * match the OID and value arrays built for the same version.
   */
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
    // Registers this manager with the device through one asynchronous set on the registration row.
    // The outcome never fails the task: a send failure, an error response and a normal response
    // all report API status 2 with ' Executed.', and the task status is left as it is.
    SwdlLogger.debug(FILE,"Entering registerAPI method");
    String myName = null ;
    InetAddress iaddr = ApplParams.instance().getSwdlManagerIpAddress();
    // Without a configured manager address, the device's own address is used both in the row index
    // and as the registered address.
    if (null != iaddr) {
      myName = iaddr.getHostAddress();
      SwdlLogger.info(FILE,"registerAPI, found Swdl Manager IP Address for register " + myName);
    }
    else {
      SwdlLogger.error(FILE, "registerAPI, failed to get LocalHost sign agents address of " + 
        m_apiParams.getDeviceIp());
      myName = m_apiParams.getDeviceIp();
    }

    // The SNMP version chosen for the device decides whether the three arrays get the seventh,
    // version column. All three are built from the same value, so their lengths agree.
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

    // m_req_id keeps the returned id for requestComplete; the KPI log below prints it less one.
    if ((m_req_id =
           PnmSnmp.snmpAsyncSet(m_apiParams.getDeviceIp(), oid, syntax, value, this)) == -1) {
      SwdlLogger.error(FILE, "registerAPI, fail to send a set request for swdl_regis_params. " +
          "Request Id = " + m_req_id +
          ", IP = " + m_apiParams.getDeviceIp());
            
      // A failed send reports status 2, the same as the success path.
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


    /**
     * Repeats the registration set without touching the report or the step index. timeElapsed
     * calls it while polling go and VLAN when PnmSnmp reports an upgraded agent version. It
     * overwrites m_req_id, and its response reaches requestComplete as a response of the current
     * step, whose handler for those steps does not report completion.
     */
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

	
    /**
     * An error response to the registration still reports status 2 with ' Executed.', the same as
     * success.
     */
    protected void registerAPIErrorHandler(int reason, int reqId) {
        String logMessage = "registerAPIErrorHandler, registerAPI failed for device IP address = " +
                            m_apiParams.getDeviceIp() + " RequestId = " + reqId + " failCode = " + reason;
        SwdlLogger.error(FILE, logMessage);

        m_apiReport.setApiStatus(2);
        m_apiReport.setMsg(" Executed.");
        m_apiParams.getIpDevice().apiStateChange(m_apiReport);
    }


    /**
     * A successful response completes the register step with status 2.
     */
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


    /**
     * Locks on the runtime class, so deregistration calls of instances of the same class run one
     * at a time. It starts the deregister timer first, builds the registration row with command
     * "2", stops the heartbeat and sends one asynchronous set. Completion comes from a matching
     * deregistration trap, an error response, or the timer, which timeElapsed treats as success.
     */
    public void deregisterAPI() {
        synchronized(getClass()){
            // The timer message carries code 8, DEREGISTER_API, which timeElapsed handles before
            // any check of the current step.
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

            // SNMP version 3 adds the version column at position 6, exactly as
            // prepareOIDForRegister does.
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
            // Command "2" deregisters. The other columns hold the same values as registration, so
            // the agent addresses the same row.
            valueVec[3] = "2";
            valueVec[4] = String.valueOf(m_apiParams.getRegistrationDuration());
            // Same filter as SWDL_TRAP_FILTER: hex 00014000 gives 81920.
            valueVec[5] = String.valueOf(Integer.parseInt("00014000", 16));

            String logMessage = "deregisterAPI, method started for device IP address = " +
                                m_apiParams.getDeviceIp();
            SwdlLogger.info(FILE, logMessage);
            
            m_apiReport.setApiString("Deregister API for ");

            // The heartbeat is stopped before the set. A null timer is only logged, for example in
            // a finish-only run, which has no start download step to create one.
            if (m_heartBeatTimer != null){
            	SwdlLogger.info(FILE, "deregisterAPI, Stopping heartbeat " + m_heartBeatTimer.toString());
            	int operationId = SiteStateDB.getInstance().getOperationId(m_apiParams.getDeviceIp());
                SwdlHeartBeatFactory.stopHeartBeat(m_heartBeatTimer,operationId);
            } else {
            	String errmsg = "deregisterAPI, null heartbeat timer for IP address = " + m_apiParams.getDeviceIp();
                SwdlLogger.error(FILE, errmsg);
            }
            m_req_id = PnmSnmp.snmpAsyncSet(m_apiParams.getDeviceIp(), oid, syntaxVec, valueVec, this);
            // A failed send is reported as status 2, the same as a completed deregistration.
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


    /**
     * An error response still ends deregistration with status 2 and 100 percent, after trap
     * delivery from this device is stopped.
     */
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


    /**
     * The response is only logged; the step waits for the deregistration trap or the timer.
     */
    protected void deregisterAPIResponseHandler(String oid[], String value[], int reqid) {
        //KPI LOG
        SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncResponseSet " + "|ReqID=" + (reqid-1) + "|");
        String logMessage = "deregisterAPIResponseHandler for device IP address = " +
        m_apiParams.getDeviceIp() + " for req id = " + reqid;
        SwdlLogger.info(FILE, logMessage);
    }


    /**
     * Handles a deregistration trap only if it names this manager. The IP column, converted by
     * Swdl.disOctIP, must equal the local manager address, and the port column must equal the port
     * in the parameters. The first mismatching column ends the scan and the trap is ignored; a
     * trap missing either column is ignored as well.
     */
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
            // These are prefix tests, so the scan recognises each column whatever row index suffix
            // follows it.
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
        // Both columns must have matched before the current step is even checked.
        if (ipMatched && portMatched) {
        	// Completes only while deregister is the current step. It stops the step's timer and
        	// trap delivery, reports status 2 and 100 percent, and sets task status 2 unless the
        	// status is already 5.
        	if (m_apiCode[m_apiIndex] == DEREGISTER_API) {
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
        		// Status 5, which the transfer handler pairs with ' Canceled.', is kept, so a
        		// cancel survives the final step.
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


    /**
     * Sets the agent command column of the row found by initAgentIndex to 1, together with the
     * global timeout, in one asynchronous set. When the request is sent, a single timer polls the
     * agent state column of the same row for 2, the value the start download trap handler also
     * treats as complete.
     */
    public void startDownloadAPI() {
        // The maximum timeout from ApplParams is sent as a string value next to the command.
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
            // A send failure marks both the task and the API status 4 at once.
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
        	// Code 4 is START_DOWNLOAD_API, so timeElapsed polls only if the current step still
        	// has that code when the timer fires. The null variable-name array is never read,
        	// because an expected value is given.
        	SwdlTimerMsg swdltmrmsg = new SwdlTimerMsg(4, eventOid, eventOidValue, isStartedOid, isStartedType);
	    	m_timer = new PnmTimer(ApplParams.instance().getStartDownloadApiDelay(),
        							this, swdltmrmsg, "startDownloadAPI");
        	swdltmrmsg.updateTimerInfo(m_timer);
        	m_timer.start();
            SwdlLogger.info(FILE, "startDownloadAPI, timer set for startDownload trap. Request Id = " + m_req_id);
        }
    }

	
    /**
     * The set response is only logged; completion comes from the trap or the timer poll.
     */
    protected void startDownloadAPIResponseHandler(String oids[], String values[], int reqid) {
        //KPI LOG
    	SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + " | AsyncResponseSet " + "|ReqID=" + (reqid-1) + "|");
        String logMessage = "startDownloadAPIResponseHandler, method started for device IP address = " +
                            m_apiParams.getDeviceIp() + " for req id = " + reqid;
        SwdlLogger.info(FILE, logMessage);
    }

	
    /**
     * Only START_DOWNLOAD_TRAP counts. The first varbind in the agent state column stops the timer
     * and decides the result: 2 completes the step and creates the heartbeat, and any other value
     * fails the task with the cause read from the agent cause varbind. A trap without that varbind
     * changes nothing, and the timer keeps running.
     */
    protected void startDownloadAPITrapHandler(SnmpPDU trap) { 
        String logMessage = "startDownloadAPITrapHandler for device IP address = " +
                            m_apiParams.getDeviceIp() + " trap type = " +
                            trap.getSpecificType();
        SwdlLogger.info(FILE, logMessage);

        if (trap.getSpecificType() == START_DOWNLOAD_TRAP) {
        	//KPI LOG
        	SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| ResponseTrap " +
                    "START_DOWNLOAD_TRAP |Type=" + trap.getReqid() + "|");
        	// Must reset first as async traps could come before the requestid can be set.
        	this.clear_reqid();
 
            SnmpVarBind vb;
            Enumeration enumer = trap.getVariableBindings().elements();
            String agentStateOid =".1.3.6.1.4.1.161.3.5.6.7.1.4";
            while (enumer.hasMoreElements()) {
                vb = (SnmpVarBind) enumer.nextElement();
                SwdlLogger.info(FILE, "startDownloadAPITrapHandler, current oid string: " + vb.getObjectID().toString() + " comparing it with " + agentStateOid);
                if (vb.getObjectID().toString().startsWith(agentStateOid)) {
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
                    	// The heartbeat needs the device's operation id. deregisterAPI, or the go
                    	// step's no-finish path, later takes it over.
                    	m_heartBeatTimer = SwdlHeartBeatFactory.createHeartBeat(m_apiParams, this,operationId);
                    	SwdlLogger.debug(FILE, "Created HeartBeat Timer: " + this.m_heartBeatTimer.toString()+ " for: "+m_apiParams.getDeviceIp());
                        m_apiParams.getIpDevice().apiStateChange(m_apiReport);
                    }
                    else { //startDownloadFailed
                    	// Getting cause from agent status table
                    	String causeOid =".1.3.6.1.4.1.161.3.5.6.7.1.5";//NMA_AD_SWDLOPERSTATUS_CAUSE_OID
                    	// getCause receives a fresh enumeration, so it scans all varbinds again.
                    	String cause = getCause(trap.getVariableBindings().elements(),causeOid);
                		logMessage = "startDownloadAPITrapHandler, startDownloadFailed trap received for "+m_apiParams.getDeviceIp();                        
                		SwdlLogger.error(FILE, logMessage);
                    	SwdlLogger.error(FILE, "Cause from agent table is: " + cause);
                    	
                        m_apiReport.setTaskStatus(4);
                        m_apiReport.setApiStatus(4);
                        m_apiReport.setMsg(" Failed.");
                        // The cause text is kept in the report as a GeneralApiFailure.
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


    /**
     * Stops the timer and fails the task. Agent fail code 5 is reported as an agent already in a
     * software download session, with a PreviousSwdlSession of value -1 that makes
     * getNextAPIMethod skip finish and go straight to deregister. Other codes read the cause from
     * the agent cause column of this agent's row.
     */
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


	// Delete Version API
	// ---------------------------------------------------------------------------------------------
	public void deleteVersionAPI()
	{
		
		// Starts choosing the version row for the transfer with an asynchronous get of the version
		// table's entry count, logged as nmaVerNumOfEntries. deleteVersionAPIResponseHandler does
		// the work when the count arrives.
		String oids[] = { ".1.3.6.1.4.1.161.3.5.1.3.0" };
	
		String fname = "deleteVersionAPI";
		
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(fname).append(", method started for device IP address = ");
		strBuf.append(m_apiParams.getDeviceIp());
		SwdlLogger.info(FILE,strBuf.toString());
		strBuf = null;
		m_apiReport.setApiString("Delete Version API for ");
		
		// send snmp get request on nmaVerNumOfEntries
		
		if ((m_req_id = PnmSnmp.snmpAsyncGet(m_apiParams.getDeviceIp(), oids, (byte) -96, this)) == -1)
		{
			strBuf = new StringBuffer();
			strBuf.append(fname).append(", failed to send a get request on nmaVerNumOfEntries");
			strBuf.append(" for ").append(m_apiParams.getDeviceIp());
			strBuf.append(" Request Id = " + m_req_id);
			SwdlLogger.error(FILE,strBuf.toString());
			strBuf = null;
			// set all the error status and report back to user
			m_apiReport.setTaskStatus(4);
			m_apiReport.setApiStatus(4);
			m_apiReport.setMsg(" Failed.");
			m_apiParams.getIpDevice().apiStateChange(m_apiReport);
		}
		else
		{
			SwdlLogger.debug(FILE,"KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncGet |ReqID=" + (m_req_id-1) + "|");
			
			strBuf = new StringBuffer();
			strBuf.append(fname).append(", Request Id = ").append(m_req_id);
			strBuf.append(" Successfully sent a get request on nmaVerNumOfEntries.");
			SwdlLogger.info(FILE,strBuf.toString());
		}

	}


	/**
	 * Walks the version table with one synchronous get-next per entry, classifies the rows usable
	 * for this device, picks one by bank selection mode and priority, and frees it with a
	 * synchronous set. The chosen row goes to m_verIndex and to the report's software location,
	 * then the report is sent. Integer.MAX_VALUE means the agent picks the row during transfer.
	 */
	protected void deleteVersionAPIResponseHandler(String[] oids, String[] results, int reqId)
	{
		SwdlLogger.debug(FILE,"KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncResponseGet |ReqID=" + (reqId-1) + "|");
		
		StringBuffer strBuf = new StringBuffer();
		String fname = "deleteVersionAPIResponseHandler";
		strBuf.append(" ").append(fname);

		strBuf.append(" for IP address = ").append(m_apiParams.getDeviceIp());
		strBuf.append(" Looking for version entry with Object Oid of ").append(m_apiParams.getDeviceTypeOid());
		strBuf.append(" and FileSetType of ").append(m_apiParams.getFileSetType()).append(" for req id = ");
		strBuf.append(reqId);
		
		SwdlLogger.info(FILE,strBuf.toString());
		strBuf = null;

		// Each candidate starts at -1, meaning not found.
		int oldestPresentIdx = -1;
		int transferedIdx = -1;
		int inUseIdx = -1;
		int invalidIdx = -1;
		int sameVersionIdx = -1;
		int bank1Idx = -1;
		int bank2Idx = -1;
		// oldestTime starts at the current time in seconds, but the first present row is taken
		// regardless of its time.
		int oldestTime = (int)(new Date().getTime()/1000);
		BankSelection bankSelectionMode;
		
		
		// The bank selection mode comes from the application info only on a site subsystem; other
		// subsystems always select automatically.
		if ( SubSystemType.SS_SWDLSITE == m_apiParams.getIpDevice().getSubSystem().getSsType())
		{
			bankSelectionMode = getSwApplicationInfo().getBankSelectionMode();
		}
		else
		{
			bankSelectionMode = BankSelection.AUTOMATIC;
		}
		
		// Conversion: the agent picks the version index itself
		if( (SubSystemType.SS_SWDLSITE == m_apiParams.getIpDevice().getSubSystem().getSsType())
				&& (4 == getSwApplicationInfo().getOpType()))
		{
			// Conversion on a site subsystem, operation type 4, skips both the walk and the
			// delete, and the agent chooses the row.
			m_verIndex = Integer.MAX_VALUE;
			SwdlLogger.info(FILE,"Convertion: sending INVALID_INDEX on transfer. Let agent figure out where to put new version.");
			
		}
		else
		{
			// The 23 arrays hold one value per column of the version table. After each get-next,
			// the returned OIDs become the cursor for the next row.
			String[] nextOids = new String[23];
			Object[] values = new Object[23];
		
			String[] colOids2 = {
				".1.3.6.1.4.1.161.3.5.1.5.1.1" ,
				".1.3.6.1.4.1.161.3.5.1.5.1.2" ,
				".1.3.6.1.4.1.161.3.5.1.5.1.3" ,
				".1.3.6.1.4.1.161.3.5.1.5.1.4" ,
				".1.3.6.1.4.1.161.3.5.1.5.1.5" ,
				".1.3.6.1.4.1.161.3.5.1.5.1.6" ,
				".1.3.6.1.4.1.161.3.5.1.5.1.7" ,
				".1.3.6.1.4.1.161.3.5.1.5.1.8" ,
				".1.3.6.1.4.1.161.3.5.1.5.1.9" ,
				".1.3.6.1.4.1.161.3.5.1.5.1.10",
				".1.3.6.1.4.1.161.3.5.1.5.1.11",
				".1.3.6.1.4.1.161.3.5.1.5.1.12",
				".1.3.6.1.4.1.161.3.5.1.5.1.13",
				".1.3.6.1.4.1.161.3.5.1.5.1.14",
				".1.3.6.1.4.1.161.3.5.1.5.1.15",
				".1.3.6.1.4.1.161.3.5.1.5.1.16",
				".1.3.6.1.4.1.161.3.5.1.5.1.17",
				".1.3.6.1.4.1.161.3.5.1.5.1.18",
				".1.3.6.1.4.1.161.3.5.1.5.1.19",
				".1.3.6.1.4.1.161.3.5.1.5.1.20",
				".1.3.6.1.4.1.161.3.5.1.5.1.21",
				".1.3.6.1.4.1.161.3.5.1.5.1.22",
				".1.3.6.1.4.1.161.3.5.1.5.1.23" };

			int snmpSet;

			m_verIndex = -1;
		
			// A null result ends the method further down without any report.
			if (null != results)
			{
		
				// results[0] is the entry count from the get and is parsed again on every pass. A
				// failed get-next ends the walk early.
				for (int i = 0; i < new Integer(results[0]).intValue(); i++)
				{
					if( PnmSnmp.snmpGetNext(m_apiParams.getDeviceIp(),colOids2,nextOids,values ) == 0 )
					{
						strBuf = new StringBuffer();
						strBuf.append(fname).append(", looping to find same version or either first invalid, last present, transfered or in use entry in verTable. ");
						strBuf.append("Index ").append(i).append(" Number of entries: ").append(new Integer(results[0]).intValue());
						SwdlLogger.debug(FILE,strBuf.toString());
						strBuf = null;
						
						SwdlLogger.debug( FILE, "Oid " + (String) values[3] + " FileSetType " + (Integer) values[22] );
					
						// A row is a candidate when four conditions hold: its column 4 OID matches
						// the device type OID under OIDStorage.compareOIDs with third argument 10,
						// its column 23 equals the fileset type, its column 6 is not 1, and its
						// column 7 is 6. Column 7 equal to 6 is also what
						// initVerIndexResponseHandler requires, and it logs other values as not a
						// fileset.
						if( OIDStorage.compareOIDs( m_apiParams.getDeviceTypeOid(), values[3].toString(), 10 ) &&
								( ((Integer) values[22]).intValue() == m_apiParams.getFileSetType() ) &&
								((Integer) values[5]).intValue() != 1 && ((Integer) values[6]).intValue() == 6)
						{
							strBuf = new StringBuffer();
							strBuf.append(fname).append(", version is ").append(Swdl.oct2Dis((String) values[2]));
							strBuf.append("apiParams version is ").append(m_apiParams.getVersion());
							SwdlLogger.info(FILE,strBuf.toString());
							strBuf = null;
							
							// A column 6 value of 2 marks a bank 1 row and 3 a bank 2 row; only
							// the first row of each bank is kept.
							if( ((Integer) values[5]).intValue() == 2 )
							{
								SwdlLogger.debug( FILE, fname + ", bank1 version entry found." );
								if( bank1Idx == -1 )
								{
									bank1Idx = ( (Integer) values[0] ).intValue();
								}
							}
							else if( ((Integer) values[5]).intValue() == 3 )
							{
								SwdlLogger.debug( FILE, fname + ", bank2 version entry found." );
								if( bank2Idx == -1 )
								{
									bank2Idx = ( (Integer) values[0] ).intValue();
								}
							}
							
							// The version string in column 3 is converted by Swdl.oct2Dis before
							// comparing, and the first row with the same version is kept.
							if( Swdl.oct2Dis((String) values[2]).equals( m_apiParams.getVersion() ) )
							{
								SwdlLogger.warn( FILE, fname + ", Same Version entry found." );
								if( sameVersionIdx == -1 )
								{
									sameVersionIdx = ( (Integer)values[0] ).intValue();
								}
							}
			
							// always check for invalid first
							if (((Integer)values[12]).intValue() == 1)
							{
								// Column 13 is checked as a chain whose values the logs name
								// invalid (1), present (2), transferred (4) and in use (3); each
								// row counts for only one of them.
								SwdlLogger.debug(FILE,fname + ", OP_STATUS_INVALID entry found.");
								if (invalidIdx == -1)
								{
									invalidIdx = ((Integer)values[0]).intValue();
								}
							}
							// look for oldest present entry 
							else if ((((Integer)values[12]).intValue() == 2))
							{
								SwdlLogger.debug(FILE,fname + ", OP_STATUS_PRESENT entry found.");
								// Among present rows, the one with the lowest time in column 22 is
								// kept; for times 100 and 50, the row with 50 wins.
								if ((oldestPresentIdx == -1) || (oldestTime > ((Integer)values[21]).intValue()))
								{ // save first present entry and/or oldest one (one with lowest time)
									oldestPresentIdx = ((Integer)values[0]).intValue();
									oldestTime = ((Integer)values[21]).intValue();
								}
							}
							// look for transfered
							else if (((Integer)values[12]).intValue() == 4)
							{
								SwdlLogger.debug(FILE,fname + ", VER_OP_STATUS_TRANSFERED entry found.");
								if (transferedIdx == -1)
								{
									transferedIdx = ((Integer)values[0]).intValue();
								}
							}
							// check for in use
							else if (((Integer)values[12]).intValue() == 3)
							{
								SwdlLogger.debug(FILE,fname + ", OP_STATUS_INUSE entry found.");
								// Unlike the other candidates, the in-use candidate is overwritten
								// each time, so the last in-use row is kept.
								inUseIdx = ((Integer)values[0]).intValue();
							}
						}
						// Advances the cursor only after a successful get-next; the else branch
						// stops the walk.
						System.arraycopy(nextOids,0,colOids2,0,nextOids.length);
			
					}
					else
					{
						SwdlLogger.error(FILE,fname + ", unable to send snmpGetNext request for nmaVerTable for " + m_apiParams.getDeviceIp());
						break;
					}
				}
			
			}
			else
			{ // no results to search
				strBuf = new StringBuffer();
				strBuf.append("Null results for IP address = ").append(m_apiParams.getDeviceIp());
				strBuf.append(" for req id = ").append(reqId);
				SwdlLogger.warn(FILE,strBuf.toString());
				strBuf = null;
				// Returns without calling apiStateChange, so no report is sent for a null result.
				return;
			}
		
			// pick the version index depending on the bank selection mode
			SwdlLogger.info(FILE,"Calculating index for bank selection mode: " + bankSelectionMode);
			// A fixed bank mode takes that bank's candidate. If none was found, it falls through
			// to the automatic order below.
			if( BankSelection.BANK_1 == bankSelectionMode )
			{
				m_verIndex = bank1Idx;
				SwdlLogger.info(FILE, "Trying to use the bank1 version entry (bank1 selection mode)");
			}
			else if( BankSelection.BANK_2 == bankSelectionMode )
			{
				m_verIndex = bank2Idx;
				SwdlLogger.info(FILE, "Trying to use the bank2 version entry (bank2 selection mode)");
			}
		
			if( BankSelection.AUTOMATIC == bankSelectionMode ||
				m_verIndex == -1 )
			{
				// The automatic order is: same version, then invalid, oldest present, transferred,
				// and in use. Example: with no same-version or invalid rows, present rows with
				// times 100 and 50, and one in-use row, the present row with time 50 is chosen.
				if( sameVersionIdx != -1 ) //check for the same version before any others
				{
					m_verIndex = sameVersionIdx;
					SwdlLogger.info(FILE, "Trying to use the same name version entry");
				}
				if( m_verIndex == -1 )
				{// then an invalid entry
					if (invalidIdx != -1)
					{
						m_verIndex = invalidIdx;
						SwdlLogger.info(FILE, "Trying to use the invalid index version entry");
					}
				}
				// use present
				if (m_verIndex == -1)
				{
					m_verIndex = oldestPresentIdx;
					SwdlLogger.info(FILE, "Trying to use the oldest present version entry");
				}
				// use transfered
				if (m_verIndex == -1)
				{
					m_verIndex = transferedIdx;
					SwdlLogger.info(FILE, "Trying to use the transfered version entry");
				}
				// last option is to use an in use entry
				if (m_verIndex == -1)
				{
					m_verIndex = inUseIdx;
					SwdlLogger.info(FILE, "Trying to use the inUse version entry");
				}
			}			
			
			// Nothing usable was found: Integer.MAX_VALUE lets the agent place the new version,
			// and no delete is sent.
			if (m_verIndex == -1)
			{
				m_verIndex = Integer.MAX_VALUE;
				SwdlLogger.warn(FILE,"Did not find an index to delete, sending INDEX_NOT_INITIALIZED on transfer. Let agent figure out where to put new version.");
			}
			else
			{
				// send the snmp set
				String[] oids2 = {
				".1.3.6.1.4.1.161.3.5.1.5.1.14." + String.valueOf(m_verIndex) };
	
				// Column 14 of the chosen row, logged as nmaVerAdminStatus, is set to "2" with a
				// synchronous set.
				byte[] type2 = { 2 };
	
				String[] values2 = new String[1];
				values2[0] = "2";
			
				// Success sets only the API status to 2; the task status stays as it was.
				if ((snmpSet = PnmSnmp.snmpSet(m_apiParams.getDeviceIp(), oids2, type2, values2)) == 0)
				{
					SwdlLogger.info(FILE,fname + ", DELETE VERSION API was successful.");
					m_apiReport.setApiStatus(2);
					m_apiReport.setMsg(" Successful.");
				}
				else
				{
					strBuf = new StringBuffer();
					strBuf.append(fname).append(", unable to send a set request on nmaVerAdminStatus");
					strBuf.append(" for ").append(m_apiParams.getDeviceIp()).append(" SNMP failCode = ").append(snmpSet);
					SwdlLogger.error(FILE,strBuf.toString());
					strBuf = null;
					// set error status and report back... API has failed.
					setReasonCode(snmpSet,".1.3.6.1.4.1.161.3.5.1.5.1.16." + String.valueOf(m_verIndex),"version","SNMP Set operation failed.");
	
					// After a failed set, the reason has been read from column 16 of the chosen
					// row, and both statuses become 4.
					m_apiReport.setTaskStatus(4);
					m_apiReport.setApiStatus(4);
					m_apiReport.setMsg(" Failed.");
				}
			}
		}	
		strBuf = new StringBuffer();
		strBuf.append("Chosen version index: ").append(m_verIndex);
		strBuf.append(" for bank selection: ").append(bankSelectionMode);
		// The operation type is read only for this log line; 1 is the value shown outside a site
		// subsystem.
		int opType = 1;
		if( SubSystemType.SS_SWDLSITE == m_apiParams.getIpDevice().getSubSystem().getSsType() )
		{
			opType = getSwApplicationInfo().getOpType();
		}
		strBuf.append(" and operation type: ").append(opType);
		strBuf.append("[IP:").append(m_apiParams.getDeviceIp()).append("]");
		SwdlLogger.info( FILE, strBuf.toString() );
		// Every path that reaches here, conversion included, records the row and sends the report.
		m_apiReport.setSWLocation(m_verIndex); 
		m_apiParams.getIpDevice().apiStateChange(m_apiReport);

	}


	/**
	 * The count request failed: reads the reason from column 16 of the current m_verIndex row and
	 * fails the task.
	 */
	protected void deleteVersionAPIErrorHandler(int failCode, int reqId)
	{
		StringBuffer strBuf = new StringBuffer();
		String fname = "deleteVersionAPIErrorHandler";
		strBuf.append(fname).append(" for device IP address = ").append(m_apiParams.getDeviceIp());
		strBuf.append(" failCode = ").append(failCode);
		SwdlLogger.error(FILE,strBuf.toString());

		setReasonCode(failCode, ".1.3.6.1.4.1.161.3.5.1.5.1.16." + String.valueOf(m_verIndex), "version", null);
		m_apiReport.setTaskStatus(4);
		m_apiReport.setApiStatus(4);
		m_apiReport.setMsg(" Failed.");
		m_apiParams.getIpDevice().apiStateChange(m_apiReport);
	}


	// Transfer API
	//--------------------------------------------------------------------------------	

	public void transferAPI()
	{
	
		// Sends an asynchronous get of the swdl table entry count, logged as nmaSwdlNumOfEntries.
		// transferAPIResponseHandler does not read the returned values; the response only triggers
		// the configuration of the transfer.
		String oids[] = { ".1.3.6.1.4.1.161.3.5.6.8.0" };
	
		StringBuffer strBuf = new StringBuffer();
		String fname = "transferAPI";
		strBuf.append(fname).append(" started for device IP address = ").append(m_apiParams.getDeviceIp());
		SwdlLogger.info(FILE,strBuf.toString());
		strBuf = null;

		m_apiReport.setApiString("Transfer API for ");
	
		if ((m_req_id = PnmSnmp.snmpAsyncGet(m_apiParams.getDeviceIp(), oids, (byte) -96, this)) == -1)
		{ // failed to send get request
			strBuf = new StringBuffer();
			strBuf.append(fname).append(", failed to send the get request on nmaSwdlNumOfEntries");
			strBuf.append(" for ").append(m_apiParams.getDeviceIp()).append(" Request Id = ").append(m_req_id);
			SwdlLogger.error(FILE,strBuf.toString());
			strBuf = null;
			// set all the error status and report back to user
			m_apiReport.setTaskStatus(4);
			m_apiReport.setApiStatus(4);
			m_apiReport.setMsg(" Failed.");
			m_apiParams.getIpDevice().apiStateChange(m_apiReport);
		}
		else
		{
			SwdlLogger.debug(FILE,"KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncGet |ReqID=" + (m_req_id-1) + "|");
			
			strBuf = new StringBuffer();
			strBuf.append(fname).append(", Request Id = ").append(m_req_id);
			strBuf.append(" Successfully sent a get request on nmaSwdlNumOfEntries.");
			SwdlLogger.info(FILE,strBuf.toString());
		}

	}

	
	/**
	 * Common failure report for the transfer setup. It reads the reason from column 13 of the swdl
	 * row, sets both statuses to 4, replaces the API string when one is given, and sends the
	 * report.
	 */
	private void triggerApiStateChange(int failCode, String apiString, String msg)
	{
		setReasonCode(failCode,".1.3.6.1.4.1.161.3.5.6.9.1.13." + m_swdlIndex,"swdl","SNMP Set operation failed.");
		m_apiReport.setTaskStatus(4);
		m_apiReport.setApiStatus(4);
		if (apiString!=null)
		{
			  m_apiReport.setApiString(apiString);
		}
		m_apiReport.setMsg(msg);
		m_apiParams.getIpDevice().apiStateChange(m_apiReport);

	}


	/**
	 * Writes eight columns of swdl row m_swdlIndex in one synchronous set and returns PnmSnmp's
	 * fail code, 0 on success. The columns are the depot address, port and path, the fileset
	 * index, the total units, the constant "1" logged as direction, the current time in seconds,
	 * and m_verIndex as the version row.
	 */
	private int setGeneralFtpParameters()
	{
		// The time value is the milliseconds divided by 1000 and cast to int.
		Date date = new Date();

		String[] oids2 = {
			".1.3.6.1.4.1.161.3.5.6.9.1.5." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.9.1.6." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.9.1.7." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.9.1.8." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.9.1.10." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.9.1.14." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.9.1.15." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.9.1.2." + m_swdlIndex };

		String values2[] = { Swdl.dis2IP(m_apiParams.getDepotIp()),
							 String.valueOf(m_apiParams.getDepotPort()),
							 m_apiParams.getDepotPath(),
							 String.valueOf(m_apiParams.getFilesetIndex()),
							 String.valueOf(m_apiParams.getXferTotalUnit()),
							 "1",
							 String.valueOf((int) (date.getTime() / 1000)), // get the second
							 String.valueOf(m_verIndex)};

		// Type bytes are positional and must follow the order of oids2 and values2.
		byte[] type2 = { 4, 2, 4, 2, 2,
								 2, 2, 2 };

		StringBuffer strBuf = new StringBuffer();
		strBuf.append("Transferring started for ip: ").append(".1.3.6.1.4.1.161.3.5.6.9.1.5.").append(m_swdlIndex);
		strBuf.append(" port: ").append(".1.3.6.1.4.1.161.3.5.6.9.1.6").append(".").append(m_swdlIndex);
		strBuf.append(" path: ").append(".1.3.6.1.4.1.161.3.5.6.9.1.7").append(".").append(m_swdlIndex);
		strBuf.append(" filesetIndex: ").append(".1.3.6.1.4.1.161.3.5.6.9.1.8").append(".").append(m_swdlIndex);
		strBuf.append(" direction: ").append(".1.3.6.1.4.1.161.3.5.6.9.1.14").append(".").append(m_swdlIndex);
		strBuf.append(" date: ").append(".1.3.6.1.4.1.161.3.5.6.9.1.15").append(".").append(m_swdlIndex);
		strBuf.append(" verIndex: ").append(".1.3.6.1.4.1.161.3.5.6.9.1.2").append(".").append(m_swdlIndex);
		strBuf.append(" swdlIndex: ").append(m_swdlIndex);
		SwdlLogger.info(FILE, strBuf.toString());
	
		strBuf = new StringBuffer();	
		strBuf.append("With values of ip: ").append(m_apiParams.getDepotIp()).append(" port: ");
		strBuf.append(String.valueOf(m_apiParams.getDepotPort())).append(" path: ");
		strBuf.append(m_apiParams.getDepotPath()).append(" filesetIndex: ");
		strBuf.append(String.valueOf(m_apiParams.getFilesetIndex())).append(" direction: ");
		strBuf.append("1").append(" verIndex: ").append(String.valueOf(m_verIndex));
		SwdlLogger.info(FILE, strBuf.toString());
		return PnmSnmp.snmpSet(m_apiParams.getDeviceIp(), oids2, type2, values2);
	}


	/**
	 * Writes columns 18 to 21 of the same swdl row in one synchronous set: the SLK depot address,
	 * its port, the main depot path and the operation type. Returns the fail code, 0 on success.
	 */
	private int setFtpSlkRelatedParameters()
	{
		String[] oids2 = {
			".1.3.6.1.4.1.161.3.5.6.9.1.18." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.9.1.19." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.9.1.20." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.9.1.21." + m_swdlIndex};

		String values2[] = { Swdl.dis2IP(m_apiParams.getSlkdepotIP()),
							 String.valueOf(m_apiParams.getSlkdepotPort()),
							 m_apiParams.getDepotPath(),
							 String.valueOf(m_apiParams.get_OpType())};

		byte[] type2 = { 4, 2, 4, 2};

		StringBuffer strBuf = new StringBuffer();
		strBuf.append("Transferring SLK started for ip: ").append(".1.3.6.1.4.1.161.3.5.6.9.1.18.").append(m_swdlIndex);
		strBuf.append(" port: ").append(".1.3.6.1.4.1.161.3.5.6.9.1.19").append(".").append(m_swdlIndex);
		strBuf.append(" path: ").append(".1.3.6.1.4.1.161.3.5.6.9.1.20").append(".").append(m_swdlIndex);
		strBuf.append(" slk_op_type: ").append(".1.3.6.1.4.1.161.3.5.6.9.1.21").append(m_swdlIndex);
		SwdlLogger.info(FILE, strBuf.toString());
	
		strBuf = new StringBuffer();	
		strBuf.append("With values of ip: ").append(m_apiParams.getSlkdepotIP()).append(" port: ");
		strBuf.append(String.valueOf(m_apiParams.getSlkdepotPort())).append(" path: ");
		strBuf.append(m_apiParams.getDepotPath()).append(" slk_op_type: ");
		strBuf.append(String.valueOf(m_apiParams.get_OpType()));
		SwdlLogger.info(FILE, strBuf.toString());

		return PnmSnmp.snmpSet(m_apiParams.getDeviceIp(), oids2, type2, values2);

		
	}


	/**
	 * Writes columns 2 to 8 of credential table row m_swdlIndex in one synchronous set: algorithm
	 * type "1", the server's secure-transfer fingerprint, the user and the password, then
	 * fingerprint, user and password again for the SLK columns. The secure flags mark positions 3
	 * and 6, the two password values. Returns the fail code.
	 */
	public int setSftpParameters()
	{
		String[] oids = {
			".1.3.6.1.4.1.161.3.5.6.18.1.2." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.18.1.3." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.18.1.4." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.18.1.5." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.18.1.6." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.18.1.7." + m_swdlIndex,
			".1.3.6.1.4.1.161.3.5.6.18.1.8." + m_swdlIndex
			};
		boolean[] secureFlags = new boolean[]{
						false,false,false,true,false,false,true
		};

		String algoType = "1";
		String fingerprint = null;

		// If the server fingerprint cannot be produced, either error is only logged, and the set
		// goes ahead with a null fingerprint at both fingerprint positions.
		try {
			fingerprint = ServerManager.fingerprintToString( ServerManager.getInstance().getServerFingerprint( TransferService.TransferMode.SECURE ) );
		} catch (ServiceIsNotRunningException e) {
			SwdlLogger.error(FILE,"Server is not running, thus fingerprint cannot be generated.");
		} catch (GeneralHashException e) {
			SwdlLogger.error(FILE,"General hash error occured, fingerprint cannot be generated.");
		}
		Object[] values = { algoType, //nmaSwdlXferCredAlgoType
				fingerprint, //nmaSwdlXferCredDevFingerprint (the server fingerprint)
				m_apiParams.getSftpUserName(), // nmaSwdlXferCredUser
				m_apiParams.getSftpPassword(), // nmaSwdlXferCredPassword
				fingerprint, // nmaSwdlXferCredSlkDevFingerprint
				m_apiParams.getSftpUserName(), //nmaSwdlXferCredSlkUser
				m_apiParams.getSftpPassword() //nmaSwdlXferCredSlkPassword
				};

		byte[] type2 = { 2, 4, 4,
				4, 4, 4, 4};
	
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("Setting nmaSwdlXferCredTable, nmaSwdlXferCredAlgoType: ").append(algoType);
		strBuf.append(", user: ").append(m_apiParams.getSftpUserName());
		strBuf.append(", slkUser: ").append(m_apiParams.getSftpUserName());
		SwdlLogger.info(FILE,strBuf.toString());
		
		// After the set, whatever its result, the password is cleared from the parameters, so only
		// this call can send it.
		int snmpSet = PnmSnmp.snmpSet( m_apiParams.getDeviceIp(), oids, type2, values, secureFlags);

		// the password is no longer needed
		m_apiParams.setSftpPassword( null );
		return snmpSet; 
	}


  /**
   * Configures and starts the transfer once the count response arrives. It writes the general
   * columns, then the SLK columns if supported, then the credentials for protocol 3, then the
   * fileset command, and finally starts the progress timer. Any synchronous set that fails reports
   * through triggerApiStateChange and returns before the later sets.
   */
  protected void transferAPIResponseHandler(String[] oids, String[] values, int req_id) {
    SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" +
        m_apiReport.getApiString() + "| AsyncResponseGet |" + "ReqID=" +
        (req_id - 1) +
        "|");
    String msg = " transferAPIResponseHandler started on device IP address = " +
        m_apiParams.getDeviceIp() + " for req id = " + req_id;
   // The swdl row index generated next is the low 30 bits of the clock in milliseconds, a value
   // from 0 to 1073741823; a clock of 1000000000000 gives 346361856.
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
      // Any timer still held is stopped before the remaining sets.
      m_timer.stop_thread();
    }

    ///////////////////////////////
    // setting ftp SLK info. in ip
    ///////////////////////////////
    if (m_apiParams.getSupportSLK()) {

      // SLK columns are written only when the parameters say SLK is supported.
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

      // Protocol 3 also needs the credential table, and its failure ends the step in the same way.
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
    // Command "3" is sent when the operation is marked cancelled and the device supports cancel;
    // otherwise "2" is sent. The transfer trap handler later reports status 5 when the agent's
    // cause text is "User-initiated cancel".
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

    // The fileset command is set synchronously, and success arms the watchdog timer.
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
      // Two columns are polled. Column 12 of the swdl row expects 3, the value the transfer trap
      // handler treats as complete. Column 2 has no expected value, so timeElapsed copies the
      // polled value into the field named "m_verIndex".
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
      // Secure transfer uses its own delay. The interval count follows from the delay through
      // calculateNumberOfIntervals; for example, 1800000 ms gives 15.
      if (m_apiParams.getTransferProtocol() == 3) {
        setInterval = ApplParams.instance().getSecureTransferApiDelay();
      }
      else {
        setInterval = ApplParams.instance().getTransferApiDelay();
      }
      // to calculate the number of intervals based on the req. time out.
      numOfInterval = calculateNumberOfIntervals(setInterval);
      // Two messages carry the same polls, one built with the extra true argument. Both are given
      // the timer, which timeElapsed reads back with getTimer.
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


  /**
   * An error response during the transfer step stops the timer, reads the reason from column 13 of
   * the swdl row and fails the task.
   */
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


  /**
   * Handles TRANSFER_TRAP by the state in column 12 of the swdl table: 2 reports progress, 3
   * completes the step, and 4 fails or cancels it. A trap without the state varbind is ignored and
   * the timer keeps running.
   */
  protected void transferAPITrapHandler(SnmpPDU trap) {

    int swdlState = 0;
    SnmpVarBind varBind = null;
    Enumeration enum1 = null;

    String msg = "transferAPITrapHandler for device IP address = " +
        m_apiParams.getDeviceIp()
        + " trap type = " +
        trap.getSpecificType();
    SwdlLogger.info(FILE, msg);
    if (trap.getSpecificType() == TRANSFER_TRAP) {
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
          // Progress reads total units from column 10 and completed units from column 11, taking
          // the first of each, plus the progress note from column 13 and the manager transfer flag
          // from column 24.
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
              // With sequential transfer on, flag 1 lets another transfer start. A site subsystem
              // starts the next one without a LAN id. Any other non-console subsystem starts it
              // only when this device's LAN has its latest component transfer in progress, and
              // then passes that LAN's instance id.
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

          // The percentage needs both counts and a non-zero total. 450 of 600 gives 75, while 599
          // of 600 rounds to 100 and is capped to 98. Without a total, only a warning is logged.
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
            // The first computed progress of this instance goes through apiUpdateFirstProgress,
            // and later ones through apiUpdateProgress.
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

          // The trap is counted even when no percentage could be computed.
          m_trapCounter++;
          break;
        case 3:
          SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() +
                           "|" +
                           m_apiReport.getApiString() +
                           "| ResponseTrap " +
                           "SWDL_STATE_TRANSFER_COMPLETE" + " |" +
                           "Type=" + trap.getReqid() + "|");
          // Complete: stops the timer, takes the version row from column 1 of the version table if
          // present, and reports 98 percent, then success.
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
              // The agent may report a different row from the one sent, for example after
              // Integer.MAX_VALUE was sent; the reported row becomes m_verIndex and the software
              // location.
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
              // Each of these columns overwrites transferxf, so the final message holds whichever
              // of them comes last.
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
          // Completion stays at 98 percent. 100 percent is only set later, by deregistration, by
          // the no-finish end in getNextAPIMethod, or by the deregister timer.
          percentage = new Float(98);
          m_apiReport.setPercentage(percentage);
          m_apiReport.setApiStatus(2);
          m_apiReport.setMsg(transferxf);
          // The progress update is sent before the state change, so the final message comes after
          // it.
          m_apiParams.getIpDevice().apiUpdateProgress(m_apiReport);
          m_apiReport.setApiStatus(2);
          m_apiReport.setMsg(" Successful." + transferxf);
          m_apiParams.getIpDevice().apiStateChange(m_apiReport);
          break;
        case 4:
          if (m_timer != null) {
            m_timer.stop_thread();
          }
          // Incomplete: the cause text from column 13 decides between cancel and failure.
          String code = getCause(trap.getVariableBindings().elements(),
                                 ".1.3.6.1.4.1.161.3.5.6.9.1.13");
          SwdlLogger.error(FILE,
              "transferAPITrapHandler, transfer incomplete trap received for " + m_apiParams.getDeviceIp());
          SwdlLogger.error(FILE, "Cause from swdl table is: " + code);
          GeneralApiFailure gf = new GeneralApiFailure();
          gf.setReasonErrorText(code);
          // Only the exact text "User-initiated cancel" counts as a cancel, giving status 5 and '
          // Canceled.'; any other cause gives status 4.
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
          // The cause is stored in both cases.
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


  /**
   * Starts installation preparation on a fresh swdl row. One asynchronous set writes m_verIndex
   * into its column 2, and a second sets its command column to "4". Only the second request's id
   * stays in m_req_id, so responses are matched against it. The timer then polls column 12 for 5,
   * the value the prepare trap handler treats as complete.
   */
  public void prepToInstallAPI() {

    // set verIndex, prepare for prepToInstall Step
    m_swdlIndex = String.valueOf(new Date().getTime() & 0x3fffffffL);
    String oids[] = {
        ".1.3.6.1.4.1.161.3.5.6.9.1.2." + m_swdlIndex};

    // m_verIndex here comes from initVerIndexResponseHandler, because the install list has no
    // delete version step.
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
      // The timer is armed only when the command set was sent.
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

        // The interval count comes from the prepare delay; for example, any delay up to 300000 ms
        // gives 10.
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


  /**
   * Responses to the prepare sets are only logged.
   */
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


  /**
   * An error response stops the timer, reads the reason from column 13 of the swdl row and fails
   * the task.
   */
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

		if (pdu.getSpecificType() == PREPARE_TRAP)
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
				// The prepare state is the first column 12 varbind; if there is none, the trap is
				// ignored.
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
			// sv still holds the matched varbind, because the loop broke on it.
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

				// Prepare complete moves to the second phase, which sets the new VLAN and starts
				// its own timer.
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

				// Prepare failed: the cause from column 13 goes into the report and the task
				// fails.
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
		else if (pdu.getSpecificType() == VLAN_TRAP)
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
				// For the VLAN trap, the state is in the agent state column instead.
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
					
					// Only a trap that carries the actual VLAN value stops the timer; that value
					// is compared with the requested VLAN.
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
						
						// A different VLAN fails the task; an equal one reports API success.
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
				
				// Without the VLAN value the trap is dropped, and the timer keeps polling.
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
				// VLAN failed: the cause comes from the agent cause column, then the task fails.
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



	/**
	 * Runs the VLAN change on a new thread named vlanItAPI-<default name> and returns at once. In
	 * VLAN-only mode, one set writes the new VLAN to .1.3.6.1.4.1.161.3.5.10.2.0 and the response
	 * completes the step. Otherwise the VLAN request column is set, then after five seconds the
	 * agent command column is set to "3", and a timer polls the agent state, the actual VLAN and,
	 * when known, the version row.
	 */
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
							// Only the full mode goes on from here; in VLAN-only mode,
							// vlanItAPIResponseHandler completes the step.
							SwdlLogger.debug(FILE, "KPI: |"+ m_apiParams.getDeviceIp()+ "|"+m_apiReport.getApiString()+"| AsyncSet "+ "|ReqID="+(m_req_id -1)+"|" );
							SwdlLogger.info(FILE, "vlanItAPI, Snmp set VlanRequest Request Id = "+m_req_id);

							try
							{
								SwdlLogger.debug(FILE, "vlanItApi: Sleep 5sek");
								// An interrupted sleep is ignored, and the second set follows at
								// once.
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
									// A version row of -1 in the parameters means no version
									// check, so two values are polled: agent state 5 and the new
									// VLAN. Otherwise a third value checks that version column 1
									// of that row holds the same index.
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

									// Code 12 is VLAN_IT_API, so timeElapsed polls only while that
									// is still the current step.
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


	/**
	 * For a geo-redundant site controller, the device task is updated as in progress at 0 percent.
	 * In VLAN-only mode the response alone completes the run with 100 percent and both statuses 2.
	 * In the full mode the response is only logged, and the timer or the traps decide.
	 */
	protected void vlanItAPIResponseHandler(String [] oids, String []values, int reqId)
	{
		String msg = "vlanItAPIResponseHandler, for device IP address = " + m_apiParams.getDeviceIp()
		+ " Request Id = " + reqId;
		
		SwdlLogger.debug(FILE,"KPI: |"+  m_apiParams.getDeviceIp()+"|"+m_apiReport.getApiString()+"| AsyncResponseSet "+ "|ReqID: "+(reqId -1)+"|" );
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


	/**
	 * An error response marks a geo-redundant site controller's task as failed at 100 percent,
	 * stops the timer, reads the reason from the agent cause column of this agent's row and fails
	 * the task.
	 */
	protected void vlanItAPIErrorHandler(int failCode, int reqId)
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
		// Returns the first varbind whose OID starts with the given prefix, or null. It consumes
		// the enumeration, so callers pass a fresh one from getVariableBindings().elements().
		SnmpVarBind sv = null;
		while (vbEnum.hasMoreElements()) 
		{
			sv = (SnmpVarBind) vbEnum.nextElement();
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


	/**
	 * Handles traps of the full VLAN step. A version trap must carry this instance's agent index
	 * before its agent state is read; state 5 stops the timer and, when a version row is known,
	 * checks it with isVerIndexOK. VLAN traps check the actual VLAN, or fail on state 4. Prepare,
	 * install and restart traps fail the task on their incomplete states.
	 */
	protected void vlanItAPITrapHandler(SnmpPDU pdu) {

		String msg = "vlanItAPITrapHandler for device IP address = " + m_apiParams.getDeviceIp() + " trap type = " + pdu.getSpecificType();
		SwdlLogger.info(FILE, msg);
		int verIndex = -1;
		boolean match = false;
		// trap = 12 means primary version trap, 11 = vlan, 13~15 = optional
		// traps.
		if (pdu.getSpecificType() == VERSION_TRAP) {
			clear_reqid();
			Enumeration enum_Traps = pdu.getVariableBindings().elements();
			// First pass: the agent index varbind must equal m_agentIndex. Without a match, the
			// second pass skips every state varbind and the trap has no effect.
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

							// With no version row in the parameters, the check is skipped and the
							// report is sent without changing its statuses.
							if (m_apiParams.getVerIndex() != -1) {
								Enumeration e2 = pdu.getVariableBindings().elements();
								while (e2.hasMoreElements()) {
									SnmpVarBind versionVarBind = (SnmpVarBind) e2.nextElement(); // get oid and oid value from traps.
									SwdlLogger.info(FILE, "Version Trap, checking version, current oid string: " + versionVarBind.getObjectID().toString() + " comparing it with " + ".1.3.6.1.4.1.161.3.5.1.5.1.1");
									if (versionVarBind.getObjectID().toString().startsWith(".1.3.6.1.4.1.161.3.5.1.5.1.1")) {
										int agentVerIndex = ((SnmpInt) versionVarBind.getVariable()).intValue();
										int expectedVerIndex = m_apiParams.getVerIndex();
										SwdlLogger.info(FILE, "Version Trap, showing " + agentVerIndex + " expecting " + expectedVerIndex);
										found = true;
										// isVerIndexOK accepts the expected row, or, in conversion
										// mode, a row of a compatible device type.
										if (isVerIndexOK(agentVerIndex)) {
											SwdlLogger.info(FILE, "vlanItAPITrapHandler, versions match new version is " + expectedVerIndex);
											m_apiReport.setApiStatus(2);
											m_apiReport.setMsg(" Successful.");
										} else {
											SwdlLogger.error(FILE, "vlanItAPITrapHandler, Agent running version " + agentVerIndex + " should be running " + expectedVerIndex + " for IP " + m_apiParams.getDeviceIp());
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
							// Any other agent state in a matching version trap is only logged.
							return;
					}
				}
			}
		}

		else if (pdu.getSpecificType() == VLAN_TRAP) { // primary trap for IT vlan
												// operation
			verIndex = 1;
			clear_reqid();
			// The local verIndex here holds the agent state from the trap. It starts at 1, so a
			// trap without that varbind matches neither case below.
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
						// Only a wrong VLAN fails the task. A matching one is logged, and the step
						// still waits for the version trap or the poll.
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
				// Agent state 4 stops the timer and fails the task with the cause from the agent
				// cause column.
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
		else if ((pdu.getSpecificType() == PREPARE_TRAP) || (pdu.getSpecificType() == INSTALL_TRAP) || (pdu.getSpecificType() == RESTART_TRAP)) {

			// possible primary trap:
			// - preparefail
			// - installfail
			// - restartcomplete
			// - restartfail
			verIndex = 1;
			clear_reqid();
			// Again the local verIndex holds a state, this time column 12 of the swdl table. 7, 10
			// and 13 fail the task as prepare, install or restart incomplete; 12 is only logged.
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


	/**
	 * Sets the install columns of the swdl row that prepToInstallAPI created: column 16 gets
	 * m_verIndex and column 17 gets m_verCurIndex, logged as the next and fallback index.
	 * installAPIResponseHandler sends the install command once the set is answered.
	 */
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


	/**
	 * Sends the install command, "5" in the command column, synchronously, then starts a timer
	 * polling column 12 for 9, the value the install trap handler treats as complete. If the
	 * command set fails, the reason is read from column 13 and the task fails.
	 */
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
			// The install delay is replaced for device types 11, 14 and 15, each of which has its
			// own delay setting; for any other type the general delay stays.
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

			// Code 11 is INSTALL_API. The interval count follows from the chosen delay; for
			// example, a two-hour delay gives 20.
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


	/**
	 * An error response to the install set stops the timer, reads the reason from column 13 and
	 * fails the task.
	 */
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


	/**
	 * Handles INSTALL_TRAP by the first column 12 varbind. 8 is only logged; 9 stops the timer and
	 * reports success; 10 stops the timer and fails the task with the column 13 cause; any other
	 * value is logged. Every case returns, so later varbinds are not read.
	 */
	protected void installAPITrapHandler(SnmpPDU pdu) {

		String msg = "installAPITrapHandler for device IP address = " + m_apiParams.getDeviceIp() + " trap type = " + pdu.getSpecificType();
		SwdlLogger.info(FILE, msg);
		if ((pdu.getSpecificType() == INSTALL_TRAP)) {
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
		// Sends the go command, "6" in the command column of the swdl row, asynchronously. If the
		// request is sent, a timer polls three values: column 12 for 12, column 1 of the
		// parameters' version row for that same row index, and the actual VLAN for the new VLAN.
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

			// The interval count comes from the go delay through calculateNumberOfIntervals.
			int numOfCycles = calculateNumberOfIntervals(ApplParams.instance()
					.getGoApiDelay());
			// construct two msg, one for timer usage, the other for setting up
			// new timer
			SwdlTimerMsg sMsg = new SwdlTimerMsg(9,
					pollOid, startValue, snmpCmd, oidValType);
			// Code 9 is GO_API. For this message, timeElapsed re-registers with an upgraded agent
			// and, in conversion mode, refreshes the version OID through findVerIndex before each
			// poll.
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



	/**
	 * The set response is only logged.
	 */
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

		if (pdu.getSpecificType() == RESTART_TRAP) {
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
					// The column 12 state decides: 11 is only logged, 12 completes the step, and
					// 13 fails it with the column 13 cause; other values are logged. Every case
					// returns on the first state varbind.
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
							// A device without finish will not run finish or deregister. Its
							// heartbeat is therefore parked under its address for
							// getFirstFinishOnlyMethod, and trap delivery is stopped here.
							if (m_apiParams.getPerformFinish() == false){
								// need to de-register for traps
								s_unfinishedHBTimers.put(m_apiParams.getDeviceIp(), m_heartBeatTimer);
								SwdlLogger.info(FILE, "goAPITrapHandler, Setting up unfinished HeartBeat Timer. heartbeat timer is " + m_heartBeatTimer.toString());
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

							// Success is reported in both cases.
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
		else if (pdu.getSpecificType() == VLAN_TRAP) {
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
						".1.3.6.1.4.1.161.3.5.6.7.1.4")) {
					// For VLAN traps the agent state decides: 3 checks the actual VLAN, 4 fails
					// the task with the agent cause, and other states are logged.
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
								// A wrong VLAN stops the timer and fails the task. A matching one
								// is only logged, so the step still completes by restart trap or
								// by poll.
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

					// The cause is read and logged. The report carries the failure statuses and
					// message but no reason code.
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
		else if ( pdu.getSpecificType() == VERSION_TRAP) {
			// We have a version change trap, make sure the version is correct
			SwdlLogger.info(FILE, "goAPITrapHandler, versioned trap received.");

			// clear the pending request id
			clear_reqid();

			// A version trap only reports on failure: either a row that isVerIndexOK rejects, or a
			// trap without version column 1. A matching row is logged, and completion is left to
			// the restart trap or the poll.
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
		// The set, with its possible five-second retry, runs on a new thread named
		// finishAPI-<default name>, so the caller is not blocked.
		Thread th = new Thread(new Runnable() {
			public void run() {
				String msg =
					"finishAPI, method started on device IP address = "
					+ m_apiParams.getDeviceIp()
					+ " at "
					+ new Date(System.currentTimeMillis());
				SwdlLogger.info(FILE, msg);

				m_apiReport.setApiString("Finish API for ");
				// -1 means both tries failed, and the task fails at once.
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

					// Code 7 is FINISH_API. A single timer polls the agent state of this agent's
					// row for 6; on a mismatch, timeElapsed also tries checkAgentState, which
					// looks the state up by device type.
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
		// Sets the agent command column of this agent's row to "2". If the send fails, it waits
		// five seconds, rediscovers the SNMP engine id of the device and tries once more, so in
		// the worst case the calling thread is blocked about five seconds.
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
		// Only a request whose first OID is the agent state column is checked; any other request
		// returns 1.
		int ret = 1;
		SwdlLogger.info(FILE, "checkAgentState, start for: " + deviceType);
		// only an agent state request is checked
		if(oids[0]!=null && values[0]!=null && expectedResult[0]!=null && oids[0].startsWith(".1.3.6.1.4.1.161.3.5.6.7.1.4")){	

			// get number of device entries in AgentInfo.
			String oidItemPath = null;
			String[] oidTemp = { ".1.3.6.1.4.1.161.3.5.6.6.0"};
			SwdlLogger.debug(FILE, "checkAgentState, get number of entries in AgentTable");
			// values[0] is reused: it first receives the agent table's entry count, then the state
			// of the row that is found.
			ret = PnmSnmp.snmpGet(m_apiParams.getDeviceIp(),oidTemp,values);				

			// if the get failed, return its fail code
			if ( ret!= 0) {
				// A failed count get returns its fail code, which is non-zero.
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
					// Walks the agent table until a row's device type column, converted by
					// Swdl.oct2Dis, equals the device type. A failed get-next leaves the cursor
					// where it was, and the loop moves on to the next count.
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

				// Finally the state is compared with the first expected value; a mismatch returns
				// 1.
				if (!((Integer)values[0]).equals(expectedResult[0]))
					ret = 1;

			} // end of else
		}
		return ret;
	}


	/**
	 * The set response is only logged; completion comes from the finish complete trap or the timer
	 * poll.
	 */
	protected void finishAPIResponseHandler(String oids[], String values[],
			int reqId) {

		SwdlLogger.debug(FILE, "KPI: |" + m_apiParams.getDeviceIp() + "|" + m_apiReport.getApiString() + "| AsyncResponseSet |ReqID=" + ( reqId -1 ) + "|"  );
		String msg =
			"finishAPIResponseHandler "
			+ "for device IP address = "
			+ m_apiParams.getDeviceIp() + " Requst Id = " + reqId;
		SwdlLogger.info(FILE, msg);

	} // finishAPIResponseHandler


  /**
   * This handler method is called whenever an error occurs during the common code processing.
   */
  protected void finishAPIErrorHandler(int failCode, int reqId)
  {
    SwdlLogger.error(FILE, "finishAPIErrorHandler for device IP address = " + m_apiParams.getDeviceIp() +
                         " Fail Code = " + failCode);
    
    if(m_timer != null)
    {
      SwdlLogger.debug(FILE, "finishAPIErrorHandler, cancelling the timer.");
      m_timer.stop_thread();
    }
    
    //set reason code
    setReasonCode(failCode, ".1.3.6.1.4.1.161.3.5.6.7.1.5."+m_agentIndex,
                  "agent", null);

    m_apiReport.setTaskStatus(4);
    m_apiReport.setApiStatus(4);
    m_apiReport.setMsg(" Failed."); 
    m_apiParams.getIpDevice().apiStateChange(m_apiReport);              
  }


  /**
   * This handler method is called whenever a trap is received during the finish step.
   */
  protected void finishAPITrapHandler(SnmpPDU pdu)
  {
    SwdlLogger.info(FILE, "finishAPITrapHandler for device IP address = " + m_apiParams.getDeviceIp() +
                          " trap type = " + pdu.getSpecificType());    

    //check if it's the finish complete trap
    if(pdu.getSpecificType() == FINISH_COMPLETE_TRAP)
    {
     	SwdlLogger.debug(FILE, "KPI: |"+m_apiParams.getDeviceIp()+"|"+m_apiReport.getApiString()+
                       "| ResponseTrap FINISH_COMPLETE_TRAP |Type="+pdu.getReqid()+"|");
      SwdlLogger.info(FILE, "finishAPITrapHandler, finish complete trap received.");
     
      //clear the reqId at first
      clear_reqid();
      
      if(m_timer != null)
      {
        SwdlLogger.debug(FILE, "finishAPITrapHandler, cancelling the timer.");
        m_timer.stop_thread();
      }
            
      // Task status 0 becomes 2. A task already at 4 or 5 keeps its status, while the step itself
      // reports success.
      if (m_apiReport.getTaskStatus() == 0) {
        m_apiReport.setTaskStatus(2);
      }
      
      m_apiReport.setApiStatus(2);
      m_apiReport.setMsg(" Successful."); 
      m_apiParams.getIpDevice().apiStateChange(m_apiReport);              
    }
    else
    {
      SwdlLogger.error(FILE, "finishAPITrapHandler, unexpected trap received, trap type = " +
                           pdu.getSpecificType());
    }
  }



  /**
   * Starts the run by asking for the agent table's entry count asynchronously;
   * initAgentIndexResponseHandler then walks the table for this device's row.
   */
  public void initAgentIndex()
  {                
    String[] attrName = new String[] {".1.3.6.1.4.1.161.3.5.6.6.0"};

    SwdlLogger.info(FILE, "initAgentIndex, method started on device IP address = " + m_apiParams.getDeviceIp());

    m_apiReport.setApiString("Initialize Agent Index for ");

    //send the request
    m_req_id = PnmSnmp.snmpAsyncGet(m_apiParams.getDeviceIp(),
                                    attrName, (byte) -96, this);

    if(m_req_id == -1)
    {
      SwdlLogger.error(FILE, "initAgentIndex, failed to send get " +
                           "nmaSwdlAgentNumOfEntries request for " + m_apiParams.getDeviceIp() +
                           " Request Id = " + m_req_id );            
    
      m_apiReport.setTaskStatus(4);
      m_apiReport.setApiStatus(4);
      m_apiReport.setMsg(" Failed.");                 
      m_apiParams.getIpDevice().apiStateChange(m_apiReport);
    }
    else
    {
        SwdlLogger.debug(FILE, "KPI: |"+m_apiParams.getDeviceIp()+"|"+m_apiReport.getApiString()+
                         "| AsyncGet |ReqID="+(m_req_id-1)+"|");
      SwdlLogger.info(FILE, "initAgentIndex, Request Id = " + m_req_id);
    }                             
  }



  /**
   * This handler method is called whenever an error occurs during the common code processing.
   */
  protected void initAgentIndexErrorHandler(int failCode, int reqId)
  {
    // A failed count request fails the task.
    SwdlLogger.error(FILE, "initAgentIndexErrorHandler for device IP address = " + 
                     m_apiParams.getDeviceIp() +
                     " Fail Code = " + failCode);
    
    m_apiReport.setTaskStatus(4);
    m_apiReport.setApiStatus(4);
    m_apiReport.setMsg(" Failed.");                 
    m_apiParams.getIpDevice().apiStateChange(m_apiReport);
  }


  /**
   * Chooses the agent type that a proxy local agent row must have. On a site subsystem, operation
   * type 2 needs agent type 2 and anything else type 1. Elsewhere, a device type string equal,
   * ignoring case, to the device's own type string gives 1, and any other gives 2.
   */
  protected int findingSwdlAgentType(String devTypeStr) {
    int agentType;
    String theDevTypeStr = DeviceType.instance(m_apiParams.getIpDevice().getDevType()).getDeviceTypeString();
    //on a site subsystem the agent type follows the operation type
    if (SubSystemType.SS_SWDLSITE == m_apiParams.getIpDevice().getSubSystem().getSsType()) {
      if (2 == getSwApplicationInfo().getOpType()) {
        agentType = 2;
      } else {
        agentType = 1;
      }
    }
    else {
      if (theDevTypeStr.equalsIgnoreCase(devTypeStr)) {
        agentType = 1;
      } else {
        agentType = 2;
      }
    }

    return agentType;
  }

  
  /**
   * Accepts the reported row when it equals the version row in the parameters. Otherwise, only in
   * conversion mode on a site subsystem, it divides the reported row by 1000 to get a device type
   * code and accepts it when the code fits the conversion mask. For example, with code 23 and mask
   * 63, 23 & 63 = 23, so the row is accepted.
   */
  protected boolean isVerIndexOK(int verIndex) {
    boolean ret = false;
    int origVerIndex = m_apiParams.getVerIndex();
    
    if (origVerIndex == verIndex) {
      ret = true;
    }
    SwdlLogger.info(FILE, " isVerIndexOK: origIndex=" + origVerIndex + " newIndex=" + verIndex);
    if (!ret) {
      //in offline mode only the device type code of the index (index / 1000) is checked
      if((SubSystemType.SS_SWDLSITE == m_apiParams.getIpDevice().getSubSystem().getSsType()) &&
         (4 == getSwApplicationInfo().getOpType())) {
        DeviceType type = getSwApplicationInfo().getSWAppType(); //source dev type
        int newDevIndex = verIndex/1000;

        DeviceType theTarget = DeviceType.getInstanceByOid(m_apiParams.getDeviceTypeOid());
        SwdlLogger.info(FILE, " isVerIndexOK: User selected CONVERT operation in Offline mode "
                        + "Convert from " + type.getDeviceTypeString()
                        + " to " + theTarget.getDeviceTypeString());

        int convMask = UpgradeConvertModel.getConvertIndexMask(type, theTarget);
        if ((newDevIndex & convMask) == newDevIndex) {
          ret = true;
        }
      }
    }
    SwdlLogger.info(FILE, " isVerIndexOK: return " + ret);
    return ret;
  }

  
  /**
   * Walks the agent table with synchronous get-next, one pass per reported entry, for the first
   * row whose device type, converted by Swdl.oct2Dis, equals the parameters' device type ignoring
   * case. Proxy local agents add column 7, and then the row's agent type must also equal
   * findingSwdlAgentType. A found row sets m_agentIndex from column 1, registers for traps and
   * reports success; otherwise the task fails.
   */
  protected void initAgentIndexResponseHandler(String[] attrName, String result[], int reqId)
  {
    String whatToLookFor = null;
    boolean found = false;
    Integer nmaSwdlAgentType = null;

    //a proxy local agent also reports the agent type of each entry
    boolean bProxyAgent = IPDevice.supportProxyLocalAgent(m_apiParams.getDeviceIp());
    SwdlLogger.debug(FILE, "KPI: |"+m_apiParams.getDeviceIp()+"|"+m_apiReport.getApiString()+
                     "| AsyncResponseGet |ReqID="+(m_req_id-1)+"|");

    //Need new set of attributes for snmpGetNext
    String[] next;
    if (!bProxyAgent) {
      next = new String[]{".1.3.6.1.4.1.161.3.5.6.7.1.1", ".1.3.6.1.4.1.161.3.5.6.7.1.2",
                            ".1.3.6.1.4.1.161.3.5.6.7.1.3", ".1.3.6.1.4.1.161.3.5.6.7.1.4",
                            ".1.3.6.1.4.1.161.3.5.6.7.1.5", ".1.3.6.1.4.1.161.3.5.6.7.1.6"
                            };
    } else {
      next = new String[]{".1.3.6.1.4.1.161.3.5.6.7.1.1", ".1.3.6.1.4.1.161.3.5.6.7.1.2",
                            ".1.3.6.1.4.1.161.3.5.6.7.1.3", ".1.3.6.1.4.1.161.3.5.6.7.1.4",
                            ".1.3.6.1.4.1.161.3.5.6.7.1.5", ".1.3.6.1.4.1.161.3.5.6.7.1.6",
                            ".1.3.6.1.4.1.161.3.5.6.7.1.7"
                            };
    }
    
    String[] last = new String[next.length];
    
    //Set up for the loop
    String devTypeStr;
    int numberOfResults = 0;
    
    try {
      // An unparsable count leaves 0, so no row is read and the task fails.
      numberOfResults = Integer.valueOf( result[0] ).intValue(); //number of entries in the Swdl Agent table
    }catch(NumberFormatException e) {
      SwdlLogger.error(FILE, "numberOfResults:"+e.getMessage());
    }finally {
      SwdlLogger.info(FILE, "Number of SwdlAgentTable is equal " + numberOfResults);
    }

    //Target Dev Type to Look For:
    whatToLookFor = m_apiParams.getDeviceType();

    SwdlLogger.info(FILE, "initAgentIndexResponseHandler, continuing the preparation for device IP address = " +
                         m_apiParams.getDeviceIp() + " for req id = " + reqId);

    //Start looking...
    Object[] value = new Object[next.length];

    for (int i = 1; i <= numberOfResults; i++) {
      int stats = PnmSnmp.snmpGetNext(m_apiParams.getDeviceIp(), next, last, value);
      // A failed get-next does not advance the cursor, so the next pass repeats the same row.
      if (0 == stats) {
      //Calculate the device type string
        devTypeStr = Swdl.oct2Dis(value[1].toString());
        nmaSwdlAgentType = (bProxyAgent) ? (Integer) value[6] : null;
        SwdlLogger.info(FILE, "[" + i + "]: DeviceType: " + devTypeStr + " Looking for: " + whatToLookFor +
                                " Swdl Agent Type: " + ((null != nmaSwdlAgentType) ? nmaSwdlAgentType.toString() : "null"));

        // Proxy rows of the right device type but the wrong agent type are passed over, and the
        // walk continues.
        if (devTypeStr.equalsIgnoreCase(whatToLookFor)) {
          if (null == nmaSwdlAgentType) { //general Agent
            found = true;
          } else if ((nmaSwdlAgentType.intValue() == findingSwdlAgentType(devTypeStr))) {
            found = true;
          }

          if (found) {
            //get the first index
            m_agentIndex = ((Integer)value[0]).intValue();
            SwdlLogger.info(FILE, "Found index:" + m_agentIndex);
            break;
          }
        }
        System.arraycopy(last,0,next,0,next.length);
      }
    }

    //If not found return as Error.
    if (!found) {
      //We did not find the DeviceType.
      SwdlLogger.error(FILE, "initAgentIndexResponseHandler, unable to find the agent index corresponding to the device type." +
                           " Device Type Looking For: " + whatToLookFor + " and IP " + m_apiParams.getDeviceIp());
      
      m_apiReport.setTaskStatus(4);
      m_apiReport.setApiStatus(4);
      m_apiReport.setMsg(" Failed.");                 
      m_apiParams.getIpDevice().apiStateChange(m_apiReport);
    }
    else
    {
     // Trap registration here, and in initVerIndexResponseHandler, is what lets receiveTrap get
     // this device's traps in later steps. An unknown host is only logged, and the step still
     // succeeds.
     try {
      //register for traps
      PnmSnmp.registerForTraps(this, InetAddress.getByName(m_apiParams.getDeviceIp()));
     }
     catch (UnknownHostException e){
      SwdlLogger.error(FILE, "initAgenIndexResponseHandler, exception caught, exception = " + e.getMessage());
     }                         

      m_apiReport.setApiStatus(2);
      m_apiReport.setMsg(" Successful."); 
      m_apiParams.getIpDevice().apiStateChange(m_apiReport);                                    
    }
  }



  /**
   * This method requests the attributes of the swdlVer table entry
   * pointed to by the version index.
   */
  public void initVerIndex()
  {           
    // Asks asynchronously for six columns of the version row given in the parameters.
    // initVerIndexResponseHandler relies on their positions: version, device type OID, fileset
    // type, PreCurIndex, version type and operational status.
    String[] attrName = new String[] {".1.3.6.1.4.1.161.3.5.1.5.1.3." + m_apiParams.getVerIndex(),
                                    ".1.3.6.1.4.1.161.3.5.1.5.1.4." + m_apiParams.getVerIndex(), //objectID
                                    ".1.3.6.1.4.1.161.3.5.1.5.1.23." + m_apiParams.getVerIndex(),
                                    ".1.3.6.1.4.1.161.3.5.1.5.1.17." + m_apiParams.getVerIndex(), //PreCurIndex
                                    ".1.3.6.1.4.1.161.3.5.1.5.1.7." + m_apiParams.getVerIndex(),
                                    ".1.3.6.1.4.1.161.3.5.1.5.1.13." + m_apiParams.getVerIndex() //nmaVerOpStatus
                                     };
    
    SwdlLogger.info(FILE, "initVerIndex, method started on device IP address = " + m_apiParams.getDeviceIp() +
                        " using verIndex of "+ m_apiParams.getVerIndex());
        
    m_apiReport.setApiString("Initialize Version Table Index for ");

    //send the request
    m_req_id = PnmSnmp.snmpAsyncGet(m_apiParams.getDeviceIp(),
                                    attrName, (byte) -96, this);

    if(m_req_id == -1)
    {
      SwdlLogger.error(FILE, "initVerIndex, failed to send get request for " + m_apiParams.getDeviceIp() +
                           " Request Id = " + m_req_id );            
      
      m_apiReport.setTaskStatus(4);
      m_apiReport.setApiStatus(4);
      m_apiReport.setMsg(" Failed.");                 
      m_apiParams.getIpDevice().apiStateChange(m_apiReport);
    }
    else
    {
      SwdlLogger.debug(FILE, "KPI: |"+m_apiParams.getDeviceIp()+"|"+m_apiReport.getApiString()+
                       "| AsyncGet |ReqID="+(m_req_id-1)+"|");
      SwdlLogger.info(FILE, "initVerIndex, Request Id = " + m_req_id);
    }
  }



  /**
   * This handler method is called whenever an error occurs during the common code processing.
   */
  protected void initVerIndexErrorHandler(int failCode, int reqId)
  {
    // A failed request fails the task.
    SwdlLogger.error(FILE, "initVerIndex for device IP address = " + 
                     m_apiParams.getDeviceIp() +
                     " Fail Code = " + failCode);
    
    m_apiReport.setTaskStatus(4);
    m_apiReport.setApiStatus(4);
    m_apiReport.setMsg(" Failed.");                 
    m_apiParams.getIpDevice().apiStateChange(m_apiReport);
  }



  /**
   * This handler checks the swdlVer table entry returned for the version index
   * against the version and fileset that ought to be installed.
   */
  protected void initVerIndexResponseHandler(String[] attrName, String result[], int reqId)
  {
    // Accepts the parameters' version row only when all of these match: the version, the device
    // type OID, the fileset type, version type 6, and an operational status other than 1. Then
    // m_verIndex takes that row, m_verCurIndex takes the PreCurIndex value, traps are registered
    // and the step succeeds. Otherwise each mismatch is logged and the task fails.
    boolean verFound = false;
    
    SwdlLogger.debug(FILE, "KPI: |"+m_apiParams.getDeviceIp()+"|"+m_apiReport.getApiString()+
                     "| AsyncResponseGet |ReqID="+(reqId-1)+"|");

    SwdlLogger.info(FILE, "initVerIndexResponseHandler, continuing install preparation for device IP address = " +
                     m_apiParams.getDeviceIp() + " comparing verIndex attributes with what ought to be installed"+
                     " for req id = " + reqId  );
    
    SwdlLogger.info(FILE, "Version: " + result[0] + " Looking for: " + m_apiParams.getVersion() + 
                          " OBJECT ID: " + result[1] + " Looking for: " + m_apiParams.getDeviceTypeOid() +
                          " FileSetType: " + result[2] + " Looking for: " + m_apiParams.getFileSetType() +
                          " nmaVerType: " + result[4] + " nmaVerOpStatus: " + result[5]);

    // A missing version type ends the handler without any report.
    if (null == result[4]) {
      return;
    }
    Integer verType = new Integer(result[4]);
    Integer OpStat = new Integer(result[5]);

    // in simulator mode the version may also come back as hex
    if(((result[0].equalsIgnoreCase(m_apiParams.getVersion())) || 
      ((ApplParams.instance().getSimulatorMode() > 0) && 
      (result[0].equalsIgnoreCase(stringToHex(m_apiParams.getVersion()))))) &&
        ((OIDStorage.compareOIDs(m_apiParams.getDeviceTypeOid(),result[1], 10))) &&
          (result[2].equalsIgnoreCase(String.valueOf(m_apiParams.getFileSetType()))) &&
          (verType.intValue() == 6) &&
          (OpStat.intValue() != 1)) {
      // Only a match sets both indexes; installAPI later sends them as the next and fallback rows.
      m_verIndex = m_apiParams.getVerIndex();
      m_verCurIndex = new Integer(result[3]).intValue();
      verFound = true;
      SwdlLogger.info(FILE, "Found match for VerIndex" + m_apiParams.getVerIndex());
    }

    if (!verFound) {
      //the entry pointed to by the version index does not match
      SwdlLogger.error(FILE, "initVerIndexResponseHandler, entry pointed to by verIndex " + m_apiParams.getVerIndex() + " does not match version and fileset information");
      if(!(result[0].equalsIgnoreCase(m_apiParams.getVersion())))
      {
        SwdlLogger.error(FILE, "initVerIndexResponseHandler, Versions don't match" + 
                          " Version: " + result[0] + " Looking for: " + m_apiParams.getVersion());
      }
      if(!(OIDStorage.compareOIDs(m_apiParams.getDeviceTypeOid(),result[1], 10)))
      {
        SwdlLogger.error(FILE, "initVerIndexResponseHandler, Device types don't match " +
                          " OBJECT ID: " + result[1] + " Looking for: " + m_apiParams.getDeviceTypeOid());
      }
      if(!(result[2].equalsIgnoreCase(String.valueOf(m_apiParams.getFileSetType()))))
      {
        SwdlLogger.error(FILE, "initVerIndexResponseHandler, Device types don't match " +
                          " FileSetType: " + result[2] + " Looking for: " + m_apiParams.getFileSetType());
      }
      if(verType.intValue() != 6)
      {
        SwdlLogger.error(FILE, "initVerIndexResponseHandler, Entry is not a fileset " +
                          " nmaVerType: " + result[4]);
      }

      if(OpStat.intValue() == 1)
      {
        SwdlLogger.error(FILE, "initVerIndexResponseHandler, Entry is INVALID " +
                          " nmaOpStatus: " + result[5]);
      }      

      m_apiReport.setTaskStatus(4);
      m_apiReport.setApiStatus(4);
      m_apiReport.setMsg(" Failed.");                 
      m_apiParams.getIpDevice().apiStateChange(m_apiReport);
    }
    else
    {
      try {
       //register for traps
       PnmSnmp.registerForTraps(this, InetAddress.getByName(m_apiParams.getDeviceIp()));
      }
      catch (UnknownHostException e){
       SwdlLogger.error(FILE, "initVerIndexResponseHandler, exception caught, exception = " + e.getMessage());
      }                               

      m_apiReport.setApiStatus(2);
      m_apiReport.setMsg(" Successful."); 
      m_apiParams.getIpDevice().apiStateChange(m_apiReport);                                    
    }
  }


  /**
   * Turns each character into lowercase hex without padding, with single spaces between
   * characters: "1.0" gives "31 2e 30", and a tab gives "9".
   */
  private static String  stringToHex(String s)
  {
    StringBuffer buf = new StringBuffer();
    int len = s.length();
    for( int i=0; i < len; i++)
    {
      String hexStr = Integer.toHexString(((int) s.charAt(i) ));
      buf.append(hexStr);
          
      if( i < ( len - 1 ))
      buf.append(" ");
    }
    return buf.toString();
  }


  /**
   * Response distributor: passes the get response to the handler of the current API step.
   * @param attrName
   * @param result
   * @param reqId
   */
  @Override
  public void requestComplete(String[] attrName, String result[], int reqId)
  {
    // Routes a get or set response to the current step's response handler. An index past the code
    // list is only logged. A response id different from m_req_id is ignored, unless ApplParams
    // reports a simulator mode above 0.
    SwdlLogger.info( FILE, "requestComplete, get response distributor for device IP address = " +
                     m_apiParams.getDeviceIp() + " RequestID = " + reqId +
                     " attrName=" + Arrays.toString(attrName) +
                     " result=" + Arrays.toString(result)); 
    
    //check if apiIndex is out of range
    int size = m_apiCode.length;
    if(m_apiIndex >= size)
    {
      SwdlLogger.error(FILE, "requestComplete, unknown API state, m_apiIndex is " +
                       m_apiIndex + " m_apiCode.length is " + size);
      
    }
    //check if the reqId doesn't match; in simulator mode the request id is not checked
    else if( ((ApplParams.instance().getSimulatorMode() <= 0 ) && 
              (m_req_id != reqId)) )
    {
      SwdlLogger.warn(FILE, "requestComplete, id="+reqId+". This response is not meant for current API index=" 
                      + m_apiIndex + " Doesn't match the expected id(" + m_req_id + "). Ignore it.");
    }
    else //parse
    {
      //clear the reqId at first
      clear_reqid();
            
      // clear_reqid only logs, so m_req_id keeps its value. The switch uses the current code,
      // PROCESSING included.
      switch(m_apiCode[m_apiIndex])
      {
        case INIT_AGENT_INDEX:
          initAgentIndexResponseHandler(attrName, result, reqId);
          break;

        case INIT_VER_INDEX:
          initVerIndexResponseHandler(attrName, result, reqId);          
          break;

        case REGISTER_API:
          registerAPIResponseHandler(attrName, result, reqId); 
          break;
          
        case START_DOWNLOAD_API:
          startDownloadAPIResponseHandler(attrName, result, reqId);
          break;
          
        case DELETE_VERSION_API:
          deleteVersionAPIResponseHandler(attrName, result, reqId);
          break;

        case TRANSFER_API:
          transferAPIResponseHandler(attrName, result, reqId);
          break;

        case FINISH_API:
          finishAPIResponseHandler(attrName, result, reqId);
          break;

        case DEREGISTER_API:
          deregisterAPIResponseHandler(attrName, result, reqId);
          break;
          
        case GO_API:
          goAPIResponseHandler(attrName, result, reqId);
          break;             

        case PREP_TO_INSTALL_API:
          prepToInstallAPIResponseHandler(attrName, result, reqId);
          break;

        case INSTALL_API:
          installAPIResponseHandler(attrName, result, reqId);
          break;

        case VLAN_IT_API:
          vlanItAPIResponseHandler(attrName, result, reqId);
          break;  
          
        case PROCESSING:
          SwdlLogger.warn(FILE, "Receive requestComplete during processing");
          break;          
          
        default:
          SwdlLogger.error(FILE, "requestComplete, unknown response handler.  API code: " + m_apiCode[m_apiIndex]);
          break;
      }
    }
  }

  
  /**
   * Used while polling go and VLAN in conversion mode. Once column 12 of the swdl row reads 12, it
   * walks the version table for the first row whose device type OID matches and whose column 17 is
   * not Integer.MAX_VALUE. That column 17 value becomes m_verIndex and replaces the row index in
   * every attrName entry starting with version column 1, changing the array in place.
   */
  public void findVerIndex(String deviceIp, String[] attrName) {
    SwdlLogger.info(FILE, "findVerIndex for ip: "+deviceIp);
    int verIndex = Integer.MAX_VALUE; //not found

    //Version Table attributes - Dev Type OID, Current version Index
    String[] next = new String[] {".1.3.6.1.4.1.161.3.5.1.5.1.4", //swdlVerObjectID
                                  ".1.3.6.1.4.1.161.3.5.1.5.1.17" //swdlVerPrecurIndex
                                 };

    int size = next.length;
    String[] result = new String[size];
    Object[] value = new Object[size];

    //make sure restart is done (dev type oid could come back empty at the beginning)
    String[] swCtrlAttr = {".1.3.6.1.4.1.161.3.5.6.9.1.12."+m_swdlIndex};
    Object[] swCtrlValue = new Object[swCtrlAttr.length];
    // The walk runs only after restart, since the device type OID can come back empty before then.
    int ret = PnmSnmp.snmpGet(deviceIp, swCtrlAttr, swCtrlValue);
    if ((ret == 0) &&
        (12 == Integer.parseInt(swCtrlValue[0].toString()))) {
      SwdlLogger.info(FILE, "findVerIndex - restart complete");

      //walk the version table until a match is found or the walk fails
      while ((Integer.MAX_VALUE == verIndex) && (0 == ret)) {
        // The walk ends at the first match or the first failed get-next.
        ret = PnmSnmp.snmpGetNext(deviceIp, next, result, value);
        if (0 == ret) {
          String versionOID = value[0].toString();
          int curVerIdx = Integer.parseInt(value[1].toString());
          SwdlLogger.info(FILE, "findVerIndex - CurrentVersion: " + curVerIdx +
                       " ,versionOID: " + versionOID + " ,DeviceTypeOID: " + m_apiParams.getDeviceTypeOid());
          // A row whose column 17 holds Integer.MAX_VALUE is skipped, as is a row for another
          // device type.
          if ((Integer.MAX_VALUE != curVerIdx) &&
              (OIDStorage.compareOIDs(m_apiParams.getDeviceTypeOid(),versionOID, 10))) {
            SwdlLogger.info(FILE, "findVerIndex - new VersionIndex found: " + curVerIdx);
            verIndex = curVerIdx;
          }
          System.arraycopy(result,0,next,0,next.length);
        }
      }

      SwdlLogger.info(FILE, "findVerIndex return: " + verIndex);
      // Without a match, the attribute names and m_verIndex stay as they were.
      if (Integer.MAX_VALUE != verIndex) { //found
        //update the version index in the attribute names
        for (int i = 0; i < attrName.length; i++) {
          if (attrName[i].startsWith(".1.3.6.1.4.1.161.3.5.1.5.1.1")) {
            attrName[i] = ".1.3.6.1.4.1.161.3.5.1.5.1.1."+verIndex;
            m_verIndex = verIndex;
            SwdlLogger.info(FILE, "findVerIndex - oid updated: " + attrName[i]);
          }
        }
      }
    }
  }  


    /**
     * Handles a timer expiry. A deregister message ends deregistration as successful. A message
     * whose code matches the current step polls its OIDs up to getPollingCountMax times, comparing
     * each value with the expected one or copying it into a named field, and then reports success,
     * failure or nothing. Messages for another step are only logged. The report lock keeps polling
     * and trap handling apart.
     */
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
        // An index past the code list means nothing is running, so the message is only logged.
        if (m_apiIndex < m_apiCode.length)
        {
            SwdlLogger.info(FILE,"Current API: " + m_apiName[m_apiIndex] + " Current IP: " + m_apiParams.getDeviceIp());
            // The deregister timer is accepted whatever the current step is: trap delivery stops,
            // and the API reports status 2 at 100 percent.
            if(((SwdlTimerMsg) objMsg).getApi() == DEREGISTER_API)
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
                 
                // Each pass refreshes registration and the version row for go and VLAN, polls,
                // locks the report and compares. A full-timer pass that does not validate unlocks,
                // sleeps the polling interval and repeats; an interval-timer pass never repeats.
                // With 3 passes and a 10000 ms interval, a full timer checks at most three times,
                // ten seconds apart, before failing.
                pollLoop:
                for (int count=0; count<ApplParams.instance().getPollingCountMax();count++) {

                    // Re-register if the agent was upgraded and look up the version index again

                    if (((SwdlTimerMsg) objMsg).getApi() == GO_API
                        || ((SwdlTimerMsg) objMsg).getApi() == VLAN_IT_API) 
                    {
                        // When PnmSnmp reports an upgraded agent version, the registration is sent
                        // again before polling.
                        if (PnmSnmp.checkUpgradedVersion(m_apiParams.getDeviceIp()))
                            reRegistration();

                        if ((SubSystemType.SS_SWDLSITE == 
                             m_apiParams.getIpDevice().
                             getSubSystem().getSsType())
                            && (4 == 
                                getSwApplicationInfo().getOpType()))
                        {
                            // In conversion mode the version row can differ from the expected one,
                            // so findVerIndex rewrites the version OID in the message's array.
                            findVerIndex(m_apiParams.getDeviceIp(), oid);
                        }
                    }

                    // Synchronous get of all message OIDs into value, in the same order as the
                    // expected values.
                    int rval = PnmSnmp.snmpGet(m_apiParams.getDeviceIp(), oid, value);
                    
                    if (rval != 0) {
                        // 16: authorization failed
                        if ( 16 == rval) {                           
                            // Fail code 16, which this code logs as an authorization failure, is
                            // also reported through the operation's multisite adapter. Any failed
                            // get ends polling without validation.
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

                    // The lock is taken with the API code. If it is not granted, the method
                    // returns at once and skips the unlock at the end.
                    boolean bLock = m_apiReport.lock(sendValue);
                    String sDebugMessage3 = "timeElapsed(): bLock: " + bLock + ", Current: " + Thread.currentThread().toString();
                    SwdlLogger.info(FILE, sDebugMessage3);

                    
                    if(!bLock) 
                        return; 
                    
                    // A timer that is no longer active is logged as a trap having arrived during
                    // the get, and polling stops with no report.
                    if (timer.getThreadActive()) { 
                        SwdlLogger.info(FILE, "timeElapsed, snmpGet sent successfully" + " value.length is "
                                         + expected_value.length + " for api code: " + ((SwdlTimerMsg) objMsg).getApi()
                                         + " for IP " + m_apiParams.getDeviceIp() + ", m_apiIndex: " + m_apiIndex + ", thread: " + Thread.currentThread().toString());
                        // validation starts true. An entry without an expected value leaves it
                        // unchanged, a match sets it true, and the first rejected mismatch sets it
                        // false and stops the comparison, so every compared entry must pass.
                        validation = true;
                        for(int i =0;i<expected_value.length;i++) 
                        {
                            if (expected_value[i] ==  null) 
                            {
                                // expected value not passed and we have to set the variable from the value
                                
                                // find the field to set or that might not be there and generate error
                                Class classType = getClass();
                                // No expected value: the variable name at the same position names
                                // a field of this object, looked up from the runtime class upward
                                // through its superclasses.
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
                                // The field's type picks the conversion. int, boolean, double and
                                // float take the polled object as Integer, Boolean, Double or
                                // Float; byte, long and short parse it as a String; char takes its
                                // first character; String takes it as it is. Any exception is
                                // logged and the field stays unchanged.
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
                                // A null polled value is only logged and does not change
                                // validation.
                                if(value[i] == null) 
                                {
                                    SwdlLogger.warn(FILE, "Null return value for IP " + m_apiParams.getDeviceIp());
                                }
                        
                                // If response is numeric then compare the values
                                else 
                                {
                                    // Values are compared as Integers.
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
                                            // A version column 1 value that isVerIndexOK accepts
                                            // counts as a match even when it differs from the
                                            // expected value.
                                            validation = true;                                                
                                        }
                                        else
                                        {
                                            // For api code 7 the agent state may still be accepted by checkAgentState
                                            if ((((SwdlTimerMsg) objMsg).getApi()
                                                 != FINISH_API)
                                                || (0 != checkAgentState(
                                                    m_apiParams.getDeviceType(), 
                                                    oid, value, expected_value)))
                                            {
                                                // A mismatch is rejected, unless this is finish and
                                                // checkAgentState finds the expected state by device
                                                // type.
                                                validation = false;

                                                // After prepToInstall the remaining vlan values decide the result
                                                if (m_apiCode[m_apiIndex] == PREP_TO_INSTALL_API && m_fromPostPrepare
                                                    && !((SwdlTimerMsg) objMsg).getIntervalTimer())
                                                {
                                                    // Second phase of prepare: a wrong agent state is
                                                    // tolerated when every later non-null expected
                                                    // value, the VLAN, matches. For example, with
                                                    // expected state 3 and VLAN 20, a fetched state 2
                                                    // with VLAN 20 validates.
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

                                                // indexString is the suffix from the last dot, for
                                                // example ".346361856" for a swdl row; it is used to
                                                // read the cause column of the same row.
                                                String indexString = oid[i].substring(oid[i].lastIndexOf("."));
                                                SwdlLogger.info(FILE, "instance index " + indexString);

                                                // TRANSFER_API: transfer incomplete
                                                if (m_apiCode[m_apiIndex] == TRANSFER_API
                                                    && ((Integer) value[i]).intValue() == 4)
                                                {
                                                    // Transfer state 4 fails at once instead of waiting
                                                    // for the full timer.
                                                    String errorText = getCause(m_apiParams.getDeviceIp(), ".1.3.6.1.4.1.161.3.5.6.9.1.13" + indexString);
                                                    SwdlLogger.error(FILE, "Cause from swdl table is: " + errorText);
                                                    generic_failure.setReasonErrorText(errorText);                 
                                                    SwdlLogger.error(FILE,"timeElapsed, fetched value got transfer incomplete.  Interval polling stopped and TRANSFER_API failed."); 
                                                    validation = false;
                                                    failure = true;
                                                    break pollLoop;
                                                }
                                   
                                                // PREP_TO_INSTALL_API: fetched value 7 = 'prepareIncomplete' or 4 = 'vlanFailed'
                                                if (m_apiCode[m_apiIndex] == PREP_TO_INSTALL_API
                                                    && (((Integer) value[i]).intValue() == 7 || ((Integer) value[i]).intValue() == 4))
                                                { 
                                                    // Prepare states 7 and 4 fail at once, with the
                                                    // cause from column 13 of the same row.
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
                                                if (m_apiCode[m_apiIndex] == INSTALL_API
                                                    && ((Integer) value[i]).intValue() == 10)
                                                {
                                                    // Install state 10 fails at once.
                                                    String errorText = getCause(m_apiParams.getDeviceIp(), ".1.3.6.1.4.1.161.3.5.6.9.1.13" + indexString);
                                                    SwdlLogger.error(FILE, "Cause from swdl table is: " + errorText);
                                                    generic_failure.setReasonErrorText(errorText);  
                                                    SwdlLogger.error(FILE,"timeElapsed, fetched value got install incomplete. Interval polling stopped and INSTALL_API failed.");
                                                    validation = false;
                                                    failure = true;
                                                    break pollLoop;
                                                }
                                      
                                                // GO_API: fetched value 13 = restart incomplete
                                                if (m_apiCode[m_apiIndex] == GO_API && ((Integer) value[i]).intValue() == 13) {
                                                    // Go state 13 fails at once.
                                                    String errorText = getCause(m_apiParams.getDeviceIp(), ".1.3.6.1.4.1.161.3.5.6.9.1.13" + indexString);
                                                    SwdlLogger.error(FILE, "Cause from swdl table is: " + errorText);
                                                    generic_failure.setReasonErrorText(errorText);  
                                                    SwdlLogger.error(FILE,"timeElapsed, fetched value got restart incomplete. Interval polling stopped and GO_API failed.");
                                                    validation = false;
                                                    failure = true;
                                                    break pollLoop;
                                                }
                          
                                                // VLAN_IT_API: fetched value 4 = vlan failed, 7 = vLanItIncomplete
                                                if (m_apiCode[m_apiIndex] == VLAN_IT_API)
                                                {
                                                    // VLAN states 4 and 7 fail at once, with the cause
                                                    // from the agent cause column.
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
                                                // Any other mismatch stops the comparison; on a full
                                                // timer, the pass is retried after the polling
                                                // interval.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } // Check values of expected variables
                        
                        // If validation failed and we still have time, sleep
                        if ((!validation) && (!((SwdlTimerMsg) objMsg).getIntervalTimer())) {
                            // The lock is released during the sleep so that traps can be handled
                            // meanwhile.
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
                            // A validated pass, or any interval-timer pass, stops polling.
                            SwdlLogger.info(FILE, "Break out pollCounting");
                            break; 
                        }
                    } else { 
                        SwdlLogger.warn(FILE, "timeElapsed, trap received while SNMPget was executing, stopping thread for IP=" + m_apiParams.getDeviceIp() + " for API Code= " + ((SwdlTimerMsg) objMsg).getApi()+ ", m_apiIndex: " + m_apiIndex);
                        validation = false;                            
                        break;
                    }
                } // end of count
                     
                // Validation succeeded. Finish with task status 0 sets the status to 2; start
                // download creates the heartbeat; go on a device without finish parks the
                // heartbeat and stops trap delivery, as the go trap handler does.
                if(validation){

                    // Mark the task successful when the device has not reported a task status
                    if((m_apiReport.getTaskStatus() == 0) && (m_apiCode[m_apiIndex] == FINISH_API)){
                        m_apiReport.setTaskStatus(2);
                    }

                    if(m_apiCode[m_apiIndex] == START_DOWNLOAD_API){ 
                        int operationId = SiteStateDB.getInstance().getOperationId(m_apiParams.getDeviceIp());
                        m_heartBeatTimer = SwdlHeartBeatFactory.createHeartBeat(
                            m_apiParams, this, operationId);
                               
                        SwdlLogger.info(FILE, "Creating HeartBeat Timer for IP " + m_apiParams.getDeviceIp() + " heartbeat timer is " + m_heartBeatTimer.toString());
                                
                    } 
                            
                    if (m_apiCode[m_apiIndex] == GO_API && 
                        !m_apiParams.getPerformFinish()) 
                    { 
                        // Remember the heartbeat timer of a device that is not finished

                        s_unfinishedHBTimers.put(m_apiParams.getDeviceIp(), m_heartBeatTimer);
                 
                        SwdlLogger.info(FILE, "timeElapsed, Setting up unfinished HeartBeat Timer for IP " + m_apiParams.getDeviceIp() + " heartbeat timer is " + m_heartBeatTimer.toString());
                        try{
                            SwdlLogger.info(FILE, "timeElapsed, de-registering for traps, for IP " + m_apiParams.getDeviceIp()); 
                            PnmSnmp.deregisterForTraps(this,InetAddress.getByName(m_apiParams.getDeviceIp()));
                        }catch(UnknownHostException exp){
                            String errStr = "timeElapsed, exception on deregisterForTraps caught, exception = "+ exp+" for IP " + m_apiParams.getDeviceIp();
                            SwdlLogger.error(FILE, errStr);
                        }
                    }

                    // perform post processing of prepToInstall API
                         
                    if (m_apiCode[m_apiIndex] == PREP_TO_INSTALL_API
                        && !m_fromPostPrepare) 
                    {
                        // Release the lock before the post processing
                        m_apiReport.unlock();
                        // The first phase of prepare has validated: the lock is released, and
                        // postPrepareComplete starts the VLAN phase instead of reporting.
                        postPrepareComplete();
                    } 
                    else 
                    {
                        // Any other validation reports success, with m_verIndex as the software
                        // location.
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
                    // An immediate-failure state reports the cause and sets both statuses to 4,
                    // unless the timer was stopped meanwhile.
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
                    // A full timer that never validated fails the task; an interval timer that did
                    // not validate reports nothing.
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
        // Reached after every path except the early return on a refused lock.
        m_apiReport.unlock();
        SwdlLogger.info(FILE, "timeElapsed, end of timeout function");
    }// End timeElapsed    

		 
		/**
		 * Routes a trap to the current step's trap handler while holding the report lock, which is
		 * taken with the trap type; a refused lock drops the trap. Deregistration traps always go
		 * to deregisterAPITrapHandler, and the finder, register and delete steps have no trap
		 * handler. Traps that arrive while the index is past the list are logged.
		 */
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
				
				if( pdu.getSpecificType() == DEREGISTRATION_TRAP ){
					deregisterAPITrapHandler(pdu);
				}
				else{
					switch (m_apiCode[m_apiIndex]) {
						
						case DELETE_VERSION_API:
						case INIT_AGENT_INDEX:
						case INIT_VER_INDEX:
						case REGISTER_API:
							SwdlLogger.warn(FILE, 
							"receiveTrap, the current api does not have a trap handler, current api = " + m_apiName[m_apiIndex]);
							break;
							
						case START_DOWNLOAD_API:
							startDownloadAPITrapHandler(pdu);
							break;
						case TRANSFER_API:
							transferAPITrapHandler(pdu);
							break;
						case FINISH_API:
							finishAPITrapHandler(pdu);
							break;
						case GO_API:
							goAPITrapHandler(pdu);
							break;
						case PREP_TO_INSTALL_API:
							prepToInstallAPITrapHandler(pdu);
							break;
						case INSTALL_API:
							installAPITrapHandler(pdu);
							break;
						case VLAN_IT_API:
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
		
				// Unlike requestComplete, a mismatched id is ignored even in simulator mode.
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
 				case REGISTER_API:
					registerAPIErrorHandler(failCode, requestId);
 					break;
 				case START_DOWNLOAD_API:
 					startDownloadAPIErrorHandler(failCode, requestId);
 					break;
 				case DELETE_VERSION_API:
 					deleteVersionAPIErrorHandler(failCode, requestId);
 					break;
 				case TRANSFER_API:
 					transferAPIErrorHandler(failCode, requestId);
 					break;
 				case FINISH_API:
 					finishAPIErrorHandler(failCode, requestId);
 					break;
 				case DEREGISTER_API:
 					deregisterAPIErrorHandler(failCode, requestId);
 					break;
				case GO_API:
					goAPIErrorHandler(failCode, requestId);
					break;
				case PREP_TO_INSTALL_API:
					prepToInstallAPIErrorHandler(failCode, requestId);
					break;
				case INSTALL_API:
					installAPIErrorHandler(failCode, requestId);
					break;
				case VLAN_IT_API:
					vlanItAPIErrorHandler(failCode, requestId);
					break;
				case INIT_AGENT_INDEX:
					initAgentIndexErrorHandler(failCode, requestId);
					break;
				case INIT_VER_INDEX:
					initVerIndexErrorHandler(failCode, requestId);
					break;
				case PROCESSING:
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
        
        	// Reached from the prepare trap handler, or from timeElapsed when the first prepare
        	// poll validates; the first-phase timer is stopped before anything else.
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
            
            	// The second-phase timer polls the agent state for 3 and the actual VLAN for the
            	// new value, under code 10, so it still belongs to the prepare step.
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
            	// Marks the second phase. From now on a validated prepare poll reports success
            	// instead of calling this method again, and a full-timer poll may accept a
            	// matching VLAN despite the agent state.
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
		// Reads one OID synchronously and converts the text with Swdl.oct2Dis. A failed or empty
		// get leaves the cause empty. If conversion throws NumberFormatException, the text is
		// taken as already readable and returned raw; any other exception also keeps the raw text.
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
		// Takes the last varbind whose OID starts with the prefix, because the loop does not stop
		// at the first one, then converts it the same way as the other getCause.
		String cause = "";
        
		while (varBinds.hasMoreElements()) {
			SnmpVarBind snmpVarBind = (SnmpVarBind)varBinds.nextElement();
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

	
	/**
	 * Only logs; m_req_id is not changed, so a later response with the same id still passes the id
	 * checks.
	 */
	protected void clear_reqid(){
		SwdlLogger.info(FILE, "Clear req id");
	}

	
  
    /**
	 * Called by the watchdog timer when it expires; fails the current API.
     *
     * @param timeoutMillis: Total watchdog timeout in milliseconds
	 */
	@Override
	public void WatchdogTmrExpired(int timeoutMillis) {
		// The timeout is logged in whole seconds, for example 90000 ms as 90. Both statuses become
		// 4, with a lost connection message.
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
		// Builds ' Cause: ' plus the operation text when one is given, then either the device's
		// cause text read from oid or ' SNMP timeout.' for fail code 100, and stores the result in
		// the report. For a failed set it reads ' Cause: SNMP Set operation failed. ' followed by
		// the agent text.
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
    	// Returns the application info of the operation's multisite adapter for site and console
    	// subsystems, taken from console mode or single mode according to the adapter's subsystem
    	// type. Other subsystems get null. Every caller in this class checks for a site subsystem
    	// first.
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
