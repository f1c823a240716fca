package swdl.SystemComponents;
import java.util.Date;

import pnm.srvmgr.ServerManager;
import pnm.srvmgr.ServiceIsNotRunningException;
import pnm.srvmgr.TransferService;
import pnm.usrmgr.GeneralHashException;
import pnm.util.PnmSnmp;
import pnm.util.PnmSnmpIF;
import pnm.util.PnmTimerIF;
import swdl.Swdl;
import swdl.Util.BankSelection;
import swdl.Util.OIDStorage;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaMgrConstants;
import swdl.Util.nmaSwdlConstants;
import swdl.Util.nmaVerConstants;

public class DefaultAPI implements SwdlConstants, 
                                   nmaMgrConstants, 
                                   nmaVerConstants, 
                                   nmaSwdlConstants,
                                   PnmTimerIF,
                                   ApiDeviceIF,
                                   PnmSnmpIF,
                                   WatchdogTmrIF
{

	private static String FILE = "DefaultAPI.java";
		
	protected int m_verIndex;
	protected String m_swdlIndex;

	protected ApiParameters m_apiParams;

	protected ApiReport m_apiReport;
	protected int m_req_id;

	// Delete Version API
	// ---------------------------------------------------------------------------------------------
	public void deleteVersionAPI()
	{
		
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

		int oldestPresentIdx = -1;
		int transferedIdx = -1;
		int inUseIdx = -1;
		int invalidIdx = -1;
		int sameVersionIdx = -1;
		int bank1Idx = -1;
		int bank2Idx = -1;
		int oldestTime = (int)(new Date().getTime()/1000);
		BankSelection bankSelectionMode;
		
		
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
			m_verIndex = Integer.MAX_VALUE;
			SwdlLogger.info(FILE,"Convertion: sending INVALID_INDEX on transfer. Let agent figure out where to put new version.");
			
		}
		else
		{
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
		
			if (null != results)
			{
		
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
					
						if( OIDStorage.compareOIDs( m_apiParams.getDeviceTypeOid(), values[3].toString(), 10 ) &&
								( ((Integer) values[22]).intValue() == m_apiParams.getFileSetType() ) &&
								((Integer) values[5]).intValue() != 1 && ((Integer) values[6]).intValue() == 6)
						{
							strBuf = new StringBuffer();
							strBuf.append(fname).append(", version is ").append(Swdl.oct2Dis((String) values[2]));
							strBuf.append("apiParams version is ").append(m_apiParams.getVersion());
							SwdlLogger.info(FILE,strBuf.toString());
							strBuf = null;
							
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
								inUseIdx = ((Integer)values[0]).intValue();
							}
						}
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
				return;
			}
		
			// pick the version index depending on the bank selection mode
			SwdlLogger.info(FILE,"Calculating index for bank selection mode: " + bankSelectionMode);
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
	
				byte[] type2 = { 2 };
	
				String[] values2 = new String[1];
				values2[0] = "2";
			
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
	
					m_apiReport.setTaskStatus(4);
					m_apiReport.setApiStatus(4);
					m_apiReport.setMsg(" Failed.");
				}
			}
		}	
		strBuf = new StringBuffer();
		strBuf.append("Chosen version index: ").append(m_verIndex);
		strBuf.append(" for bank selection: ").append(bankSelectionMode);
		int opType = 1;
		if( SubSystemType.SS_SWDLSITE == m_apiParams.getIpDevice().getSubSystem().getSsType() )
		{
			opType = getSwApplicationInfo().getOpType();
		}
		strBuf.append(" and operation type: ").append(opType);
		strBuf.append("[IP:").append(m_apiParams.getDeviceIp()).append("]");
		SwdlLogger.info( FILE, strBuf.toString() );
		m_apiReport.setSWLocation(m_verIndex); 
		m_apiParams.getIpDevice().apiStateChange(m_apiReport);

	}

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

	private int setGeneralFtpParameters()
	{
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
		
		int snmpSet = PnmSnmp.snmpSet( m_apiParams.getDeviceIp(), oids, type2, values, secureFlags);

		// the password is no longer needed
		m_apiParams.setSftpPassword( null );
		return snmpSet; 
	}
}
