package swdl.SystemComponents;
import com.adventnet.snmp.snmp2.SnmpPDU;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import pnm.util.PnmSnmp;
import pnm.util.PnmSnmpIF;
import pnm.util.PnmTimer;
import pnm.util.PnmTimerIF;
import swdl.Swdl;
import swdl.Util.ApplParams;
import swdl.Util.OIDStorage;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaMgrConstants;
import swdl.Util.nmaSwdlConstants;
import swdl.Util.nmaVerConstants;

/**
 * This implements the Software Download API for one device.  It sends the SNMP requests of each
 * API step to the device agent and dispatches the responses and traps to the handler of the
 * current step, reporting the result through the API report.
 */
public class DefaultAPI implements SwdlConstants, nmaMgrConstants, nmaVerConstants,
                                   nmaSwdlConstants, PnmTimerIF, ApiDeviceIF, PnmSnmpIF,
                                   WatchdogTmrIF
{
  protected PnmTimer m_timer;

  //this attribute specifies the index of swdlAgent table.
  protected int m_agentIndex;
  //this attribute specifies the index of swdlVer table.
  protected int m_verIndex;
  //transient attribute, which is to hold the value of the current index.
  private int m_verCurIndex;

  protected String m_swdlIndex;

  //API step codes and the index of the current step
  private int[] m_apiCode;
  private int m_apiIndex;

  protected ApiParameters m_apiParams;
  protected ApiReport m_apiReport;
  protected int m_req_id;

  private static String FILE = "DefaultAPI.java";

  /**
   * This handler method is called whenever an error occurs during the common code processing.
   */
  protected void finishAPIErrorHandler(int failCode, int failStage)
  {
    SwdlLogger.error(FILE, "finishAPIErrorHandler for device IP address = " + m_apiParams.getDeviceIp() +
                         " Fail Code = " + failCode);
    
    if(m_timer != null)
    {
      SwdlLogger.debug(FILE, "finishAPIErrorHandler, cancelling the timer.");
      m_timer.stop_thread();
    }
    
    //set reason code
    setReasonCode(failCode, ".1.3.6.1.4.1.161.3.5.6.7.1.5."+m_swdlIndex,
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
    if(pdu.getSpecificType() == 16)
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
  protected void initAgentIndexErrorHandler(int failCode, int failStage)
  {
    SwdlLogger.error(FILE, "initAgentIndexErrorHandler for device IP address = " + 
                     m_apiParams.getDeviceIp() +
                     " Fail Code = " + failCode);
    
    m_apiReport.setTaskStatus(4);
    m_apiReport.setApiStatus(4);
    m_apiReport.setMsg(" Failed.");                 
    m_apiParams.getIpDevice().apiStateChange(m_apiReport);
  }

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
      if (0 == stats) {
      //Calculate the device type string
        devTypeStr = Swdl.oct2Dis(value[1].toString());
        nmaSwdlAgentType = (bProxyAgent) ? (Integer) value[6] : null;
        SwdlLogger.info(FILE, "[" + i + "]: DeviceType: " + devTypeStr + " Looking for: " + whatToLookFor +
                                " Swdl Agent Type: " + ((null != nmaSwdlAgentType) ? nmaSwdlAgentType.toString() : "null"));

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
  protected void initVerIndexErrorHandler(int failCode, int failStage)
  {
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
            
      switch(m_apiCode[m_apiIndex])
      {
        case 0:
          initAgentIndexResponseHandler(attrName, result, reqId);
          break;

        case 1:
          initVerIndexResponseHandler(attrName, result, reqId);          
          break;

        case 3:
          registerAPIResponseHandler(attrName, result, reqId); 
          break;
          
        case 4:
          startDownloadAPIResponseHandler(attrName, result, reqId);
          break;
          
        case 5:
          deleteVersionAPIResponseHandler(attrName, result, reqId);
          break;

        case 6:
          transferAPIResponseHandler(attrName, result, reqId);
          break;

        case 7:
          finishAPIResponseHandler(attrName, result, reqId);
          break;

        case 8:
          deregisterAPIResponseHandler(attrName, result, reqId);
          break;
          
        case 9:
          goAPIResponseHandler(attrName, result, reqId);
          break;             

        case 10:
          prepToInstallAPIResponseHandler(attrName, result, reqId);
          break;

        case 11:
          installAPIResponseHandler(attrName, result, reqId);
          break;

        case 12:
          vlanItAPIResponseHandler(attrName, result, reqId);
          break;  
          
        case 13:
          SwdlLogger.warn(FILE, "Receive requestComplete during processing");
          break;          
          
        default:
          SwdlLogger.error(FILE, "requestComplete, unknown response handler.  API code: " + m_apiCode[m_apiIndex]);
          break;
      }
    }
  }
  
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
    int ret = PnmSnmp.snmpGet(deviceIp, swCtrlAttr, swCtrlValue);
    if ((ret == 0) &&
        (12 == Integer.parseInt(swCtrlValue[0].toString()))) {
      SwdlLogger.info(FILE, "findVerIndex - restart complete");

      //walk the version table until a match is found or the walk fails
      while ((Integer.MAX_VALUE == verIndex) && (0 == ret)) {
        ret = PnmSnmp.snmpGetNext(deviceIp, next, result, value);
        if (0 == ret) {
          String versionOID = value[0].toString();
          int curVerIdx = Integer.parseInt(value[1].toString());
          SwdlLogger.info(FILE, "findVerIndex - CurrentVersion: " + curVerIdx +
                       " ,versionOID: " + versionOID + " ,DeviceTypeOID: " + m_apiParams.getDeviceTypeOid());
          if ((Integer.MAX_VALUE != curVerIdx) &&
              (OIDStorage.compareOIDs(m_apiParams.getDeviceTypeOid(),versionOID, 10))) {
            SwdlLogger.info(FILE, "findVerIndex - new VersionIndex found: " + curVerIdx);
            verIndex = curVerIdx;
          }
          System.arraycopy(result,0,next,0,next.length);
        }
      }

      SwdlLogger.info(FILE, "findVerIndex return: " + verIndex);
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
}
