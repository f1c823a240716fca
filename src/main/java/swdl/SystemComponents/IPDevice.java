package swdl.SystemComponents;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import pnm.srvmgr.ServerManager;
import pnm.srvmgr.TransferService;
import pnm.util.PnmSnmp;

import swdl.Bridge.StatusInfo;
import swdl.ConsoleSwdl;
import swdl.Gui.Multisite.ILogService;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWDLResourceBundle;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SubsystemValidation.SubsystemValidationStatus;
import swdl.Swdl;
import swdl.TreeTableGUI.Version;
import swdl.Util.ApplParams;
import swdl.Util.IPPlan;
import swdl.Util.OIDStorage;
import swdl.Util.SimulcastIPPlan;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaDeviceInformationConstants;
import swdl.Util.nmaMgrConstants;
import swdl.Util.nmaSwdlConstants;
import swdl.Util.nmaVerConstants;
import swdl.Util.scSiteConstants;
import swdl.Util.sysConstants;

/**
 * IPDevice drives one SNMP-managed device. It reads and filters the device's version table, checks
 * its feature bitmaps, and runs transfer, install, finish-only and VLAN moves. Each job runs as a
 * chain of no-argument methods on an ApiDeviceIF class that is chosen and instantiated at run
 * time.
 */
public class IPDevice extends Device implements SwdlConstants, sysConstants, nmaMgrConstants, nmaVerConstants, nmaSwdlConstants,
		nmaDeviceInformationConstants, scSiteConstants {
	/**
	 * Counts get-next rows across every requestSiteVersionInfo call in the process. It is never
	 * reset, and it is only ever logged.
	 */
	static int loop = 0;

	/**
	 * Compared with the nmaVerType column. findRunningVersion, findBank1Version and
	 * findBank2Version only accept rows of this type.
	 */
	static final Integer NMAVERTYPE_FILESET = new Integer(6);

	/**
	 * Compared with the nmaVerLocationID column. RAM counts as the running copy, and the two banks
	 * are the stored copies reported as "Bank 1" and "Bank 2".
	 */
	static final Integer NMAVERLOCATIONID_RAM = new Integer(1);
	static final Integer NMAVERLOCATIONID_BANK1 = new Integer(2);
	static final Integer NMAVERLOCATIONID_BANK2 = new Integer(3);

	/**
	 * Compared with the nmaVerOpStatus column. An in-use row can fill both the running slot and a
	 * bank slot, so the running version can be tagged with its bank.
	 */
	static final Integer NMAVEROPSTATUS_INUSE = new Integer(3);
	static final Integer NMAVEROPSTATUS_PRESENT = new Integer(2);
	static final Integer NMAVEROPSTATUS_TRANSFERED = new Integer(4);

	protected String m_ipAddr;
	protected boolean m_preferredProxy = false;
	protected ApiDeviceIF m_apiDevice;
	protected Class<?> m_apiClass;
	protected ApiParameters m_apiParameters;
	protected SubSystem s_subsystem;
	private boolean m_changeVlanOnly = false;
	protected boolean m_bSupportSLK;
	protected GeneralApiFailure m_apiFailureCode = null;

	private static final String FILE = "IpDevice.java";

	/**
	 * Both requests in initAPI have exactly one entry, the table row count, stored at index 0.
	 */
	public static final int INIT_API_ARRAY_SIZE = 1;
	public static final int INIT_API_VER_TABLE_NUM_OF_ENTRIES_INDEX = 0;

	public static final int COMPUTE_VLAN_ARRAY_SIZE = 2;
	public static final int COMPUTE_VLAN_COUNT_INDEX = 0;
	public static final int COMPUTE_VLAN_ACTUAL_INDEX = 1;

	/**
	 * Class names loaded by reflection in setupApiDevice. checkAPIver resets the choice to
	 * Default_API on every run before it looks for something more specific.
	 */
	private String Default_API = "swdl.SystemComponents.DefaultAPI";
	private String V1_API = "swdl.SystemComponents.Swdlv1API";
	private String m_overrideFileName = Default_API;
	/**
	 * Set at the start of each operation and appended to every status text that operation reports,
	 * so messages name the job and the device.
	 */
	private String _operationType = "";

	/* Controls the length of hostname sent to device */
	private static final int TRIMMED_HOSTNAME_LENGTH = 20;

	private static String FTP_FAIL_MSG = "DOWNLOAD.FTP_FAIL";
	private static String SFTP_FAIL_MSG = "DOWNLOAD.SFTP_FAIL";
	private static ResourceBundle c_res = SWDLResourceBundle.getResourceBundle();

	public IPDevice(int devId, String devAlias, int devType, String ipAddr, SubSystem subSystem) {
		super(devId, devAlias, devType);
		m_ipAddr = ipAddr;
		m_preferredProxy = false;
		s_subsystem = subSystem;
	}

	private String getIpAddress(String ipAddr) {
		String devIpAddr = null;
		try {
			SubSystem subSystem = getSubSystem();
			// A null subsystem passes a null type to the resolver rather than failing here.
			devIpAddr = IPPlan.resolveDNS(ipAddr, subSystem == null ? null : subSystem.getSsType());
		} catch (UnknownHostException e) {
			SwdlLogger.fatal(FILE,
					"Can not resolve Address with either DNS or DNS Properties Lookup. Name is " + ipAddr + "\n-" + e.getMessage());
		}
		// null is returned when the address cannot be resolved; the callers check for it.
		return devIpAddr;
	}

	/**
	 * 
	 * @return the raw IP address (no DNS) for the SC
	 */
	public String getIpAddressNoDNS() {
		return m_ipAddr;
	}

	public ApiParameters getApiParameters() {
		return m_apiParameters;
	}

	private String getOverrideFileName() {
		return m_overrideFileName;
	}

	private void setOverrideFileName(String overrideFileName) {
		m_overrideFileName = overrideFileName;
	}

	// ---------------------------
	// PURGE VERSION INFO
	// ---------------------------

	public static void purgeVersionInfo(String ipAddr, Integer verIndex) throws DeviceException {

		// Marks one version row for purge by setting its nmaVerAdminStatus column (column 14) to
		// 3.
		SwdlLogger.info(FILE, "In purgeVersionInfo with host id  of " + ipAddr + ", and version index of " + verIndex);

		String[] oidPairs = new String[1];
		byte[] types = new byte[1];
		String[] values = new String[1];

		// nmaVerAdminStatus of the given version index
		oidPairs[0] = ".1.3.6.1.4.1.161.3.5.1.5.1.14." + verIndex.toString();

		// Type 2 carries the integer value "3". types, oidPairs and values are parallel arrays and
		// must stay the same length.
		types[0] = 2;

		// purge request
		values[0] = "3";

		// PnmSnmp.snmpSet returns 0 on success. 100 is treated as a timeout, and any other code as
		// a generic failure; both non-zero cases throw.
		int iRet = PnmSnmp.snmpSet(ipAddr, oidPairs, types, values);
		if (iRet == 0) {
			SwdlLogger.info(FILE, "Purge request Successful");
		} else if (iRet == 100) {
			SwdlLogger.error(FILE, "purgeVersionInfo timed out when setting oid " + oidPairs[0] + " to value of " + values[0]
					+ " on host id " + ipAddr);

			throw (new DeviceException("Timed out when setting oid " + oidPairs[0] + " to value of " + values[0] + " on host id "
					+ ipAddr, Integer.valueOf(m_taskGroupId)));

		} else {

			SwdlLogger.error(FILE, "purgeVersionInfo failed when setting oid " + oidPairs[0] + " to value of " + values[0]
					+ " on host id " + ipAddr);
			throw (new DeviceException("Failed when setting oid " + oidPairs[0] + " to value of " + values[0] + " on host id "
					+ ipAddr, Integer.valueOf(m_taskGroupId)));
		}
	}

	// ---------------------------
	// REQUEST VERSION INFO
	// ---------------------------
	/**
	 * Gets the verison information specific to the device type given
	 * 
	 * @param devIpAddr
	 * @param expectedDeviceType
	 * @return
	 * @throws DeviceException
	 */
	public static synchronized Enumeration<NmaVerEntry> requestVersionInfo(String devIpAddr, DeviceType expectedDeviceType)
			throws DeviceException {
		// The row count from nmaVerNumOfEntries decides how many get-next steps the walk below
		// makes. If it reports 0, an empty enumeration is returned.
		String[] oids = new String[1];
		// get nma version number of entries;
		oids[0] = ".1.3.6.1.4.1.161.3.5.1.3.0";
		Integer[] intVal = new Integer[1];

		Vector<NmaVerEntry> vtVerEntries = new Vector<NmaVerEntry>();

		String[] walkOids = null;
		String[] nextOids = null;
		Object[] values = null;
		boolean filterSWType = false;
		String searchOID = null;
		SwdlLogger.info(FILE, "requestVersionInfo, version query issued. The device IP address = " + devIpAddr);

		// send a get request. If successful, we need to walk through the
		// entries of the nmaVerTable.
		// oids[0] = nmaVerNumOfEntries.0
		if (PnmSnmp.snmpGet(devIpAddr, oids, intVal) == 0) {
			// setting the walkOids string array with all the nmaVerEntry
			// objects.
			walkOids = new String[23];
			walkOids[0] = ".1.3.6.1.4.1.161.3.5.1.5.1.1";
			walkOids[1] = ".1.3.6.1.4.1.161.3.5.1.5.1.2";
			walkOids[2] = ".1.3.6.1.4.1.161.3.5.1.5.1.3";
			walkOids[3] = ".1.3.6.1.4.1.161.3.5.1.5.1.4";
			walkOids[4] = ".1.3.6.1.4.1.161.3.5.1.5.1.5";
			walkOids[5] = ".1.3.6.1.4.1.161.3.5.1.5.1.6";
			walkOids[6] = ".1.3.6.1.4.1.161.3.5.1.5.1.7";
			walkOids[7] = ".1.3.6.1.4.1.161.3.5.1.5.1.8";
			walkOids[8] = ".1.3.6.1.4.1.161.3.5.1.5.1.9";
			walkOids[9] = ".1.3.6.1.4.1.161.3.5.1.5.1.10";
			walkOids[10] = ".1.3.6.1.4.1.161.3.5.1.5.1.11";
			walkOids[11] = ".1.3.6.1.4.1.161.3.5.1.5.1.12";
			walkOids[12] = ".1.3.6.1.4.1.161.3.5.1.5.1.13";
			walkOids[13] = ".1.3.6.1.4.1.161.3.5.1.5.1.14";
			walkOids[14] = ".1.3.6.1.4.1.161.3.5.1.5.1.15";
			walkOids[15] = ".1.3.6.1.4.1.161.3.5.1.5.1.16";
			walkOids[16] = ".1.3.6.1.4.1.161.3.5.1.5.1.17";
			walkOids[17] = ".1.3.6.1.4.1.161.3.5.1.5.1.18";
			walkOids[18] = ".1.3.6.1.4.1.161.3.5.1.5.1.19";
			walkOids[19] = ".1.3.6.1.4.1.161.3.5.1.5.1.20";
			walkOids[20] = ".1.3.6.1.4.1.161.3.5.1.5.1.21";
			walkOids[21] = ".1.3.6.1.4.1.161.3.5.1.5.1.22";
			walkOids[22] = ".1.3.6.1.4.1.161.3.5.1.5.1.23";

			nextOids = new String[23];
			values = new Object[23];

			// if we are looking for a specific device Type.
			if (expectedDeviceType != null) {
				SwdlLogger.debug(FILE, "Filter out only display S/W Type: " + expectedDeviceType.getDisplayName());
				// then filter out
				filterSWType = true;
				searchOID = expectedDeviceType.getOid();
			}

			// getting individual nmaVerTableEntry
			for (int i = 0; i < intVal[0].intValue(); i++) {
				SwdlLogger.debug(FILE, "requestVersionInfo, looping to get nmaVerEntry, index = " + i + " Number of entries: "
						+ intVal[0].intValue());
				// send a get next entry request to get the next table entry.
				if (PnmSnmp.snmpGetNext(devIpAddr, walkOids, nextOids, values) != 0) {
					SwdlLogger.error(FILE,
							"requestVerInfo, failed to send a get next entry request for nmaVerTable."
									+ "The device IP address = " + devIpAddr);
					throw (new DeviceException("Failed to send a get next request to: " + devIpAddr, Integer.valueOf(m_taskGroupId)));
				}

				boolean foundSWType = true;
				if (filterSWType) {
					// if who got back does not have SW type of what we are
					// looking for,
					String returnedSWTypeOID = values[3].toString();
					// values[3] is column 4, the row's object ID. A row is kept only when it
					// matches the expected type's OID.
					foundSWType = OIDStorage.compareOIDs(returnedSWTypeOID, searchOID, 10);
					if (foundSWType == true) {
						SwdlLogger.info(FILE, "***** The OID " + returnedSWTypeOID + " does match the oid " + searchOID);
						SwdlLogger.info(FILE, "Found same S/W type, index " + i);
					} else
						SwdlLogger.warn(FILE, "***** The OID " + returnedSWTypeOID + " does not match the oid " + searchOID);
					// then skip to the next one.
				}

				if (foundSWType == true) {
					// we successfully receive an entry from the agent.
					NmaVerEntry nmaVerEntry = new NmaVerEntry();

					try {
						// populate the nmaVerEntry objects with the information
						// provided by
						// the agent.
						// casting it to the right type.
						nmaVerEntry.setNmaVerIndex((Integer) values[0]);

						// The string columns (2, 3, 8 and 16) go through Swdl.oct2Dis. The object
						// ID and instance ID are stored as returned.
						nmaVerEntry.setNmaVerComponentName(Swdl.oct2Dis(values[1].toString()));
						nmaVerEntry.setNmaVerVersionString(Swdl.oct2Dis(values[2].toString()));
						nmaVerEntry.setNmaVerObjectID(values[3].toString());

						nmaVerEntry.setNmaVerInstanceID(values[4].toString());
						nmaVerEntry.setNmaVerLocationID((Integer) values[5]);
						nmaVerEntry.setNmaVerType((Integer) values[6]);
						nmaVerEntry.setNmaVerFilepath(Swdl.oct2Dis(values[7].toString()));

						nmaVerEntry.setNmaVerFilesetID((Integer) values[8]);
						nmaVerEntry.setNmaVerArchiveFlag((Integer) values[9]);
						nmaVerEntry.setNmaVerSize((Integer) values[10]);
						nmaVerEntry.setNmaVerMaxSize((Integer) values[11]);

						nmaVerEntry.setNmaVerOpStatus((Integer) values[12]);
						nmaVerEntry.setNmaVerAdminStatus((Integer) values[13]);
						nmaVerEntry.setNmaVerState((Integer) values[14]);
						nmaVerEntry.setNmaVerCause(Swdl.oct2Dis(values[15].toString()));

						nmaVerEntry.setNmaVerCurrentIndex((Integer) values[16]);
						nmaVerEntry.setNmaVerNextIndex((Integer) values[17]);
						nmaVerEntry.setNmaVerFallbackIndex((Integer) values[18]);
						nmaVerEntry.setNmaVerSysUpgradeDate((Integer) values[19]);

						nmaVerEntry.setNmaVerBoxUpgradeDate((Integer) values[20]);
						nmaVerEntry.setNmaVerActivationDate((Integer) values[21]);
						nmaVerEntry.setNmaVerFileSetType((Integer) values[22]);
					}

					catch (ClassCastException e) {
						// A column of the wrong type aborts the whole query. Rows collected so far
						// are dropped along with it.
						SwdlLogger.error(FILE, "requestVerInfo, invalid type received from the device: " + devIpAddr);
						throw (new DeviceException("Invalid type received from the device: " + devIpAddr, Integer.valueOf(m_taskGroupId)));
					}

					// adding the newly constructed nmaVerEntry to our vector.
					vtVerEntries.addElement(nmaVerEntry);
				}

				// next step is to shift the nextOid content to the walkOid for
				// retrieval of the
				// next table entry in the next request.
				System.arraycopy(nextOids, 0, walkOids, 0, 23);
			}
		}
		// we did not even able to get the nma version number of entries
		// successfully.
		else {
			SwdlLogger.error(FILE, "requestVersionInfo, failed to send get nmaVerNumOfEntries request.");
			throw (new DeviceException("Failed to send a get request to: " + devIpAddr, Integer.valueOf(m_taskGroupId)));
		}

		// return a vector of nmaVerEntry objects.
		return vtVerEntries.elements();
	}

	/**
	 * Gets the version information for the devices proxies. This method is similar to the requestVersionInfo
	 * 
	 * @param devIpAddr
	 * @param expectedDeviceType
	 * @param svs
	 * @throws DeviceException
	 */
	public static void requestSiteVersionInfo(String devIpAddr, DeviceType expectedDeviceType, SubsystemValidationStatus svs)
			throws DeviceException {
		String[] oids = new String[1];
		// get nma version number of entries;
		oids[0] = ".1.3.6.1.4.1.161.3.5.1.3.0";
		Integer[] intVal = new Integer[1];

		String[] walkOids = null;
		String[] nextOids = null;
		Object[] values = null;
		boolean filterSWType = false;
		String searchOID = null;
		String proxySearchOID = null;
		SwdlLogger.info(FILE, "requestVersionInfo, version query issued. The device IP address = " + devIpAddr);

		boolean foundSiteTypes = false;
		// expectedDeviceType must be non-null here, because it is dereferenced before the filter
		// check below. A proxied-for value of -1 or less means no proxy versions are tracked.
		int deviceProxiedFor = expectedDeviceType.getDeviceProxiedFor();
		DeviceType deviceProxiedForType = DeviceType.instance(deviceProxiedFor);

		// send a get request. If successful, we need to walk through the
		// entries of the nmaVerTable.
		// oids[0] = nmaVerNumOfEntries.0
		if (PnmSnmp.snmpGet(devIpAddr, oids, intVal) == 0) {
			// setting the walkOids string array with the needed nmaVerEntry
			// objects.
			walkOids = new String[7];
			// Only 7 columns are walked, so the value indexes differ from requestVersionInfo. 0 is
			// the index, 1 the version string, 2 the object ID, 3 the location, 4 the type, 5 the
			// op status (column 13) and 6 the fileset type (column 23).
			walkOids[0] = ".1.3.6.1.4.1.161.3.5.1.5.1.1";
			walkOids[1] = ".1.3.6.1.4.1.161.3.5.1.5.1.3";
			walkOids[2] = ".1.3.6.1.4.1.161.3.5.1.5.1.4";
			walkOids[3] = ".1.3.6.1.4.1.161.3.5.1.5.1.6";
			walkOids[4] = ".1.3.6.1.4.1.161.3.5.1.5.1.7";
			walkOids[5] = ".1.3.6.1.4.1.161.3.5.1.5.1.13";
			walkOids[6] = ".1.3.6.1.4.1.161.3.5.1.5.1.23";

			nextOids = new String[7];
			values = new Object[7];

			// if we are looking for a specific device Type.
			if (expectedDeviceType != null) {
				SwdlLogger.debug(FILE, "Filter out only display S/W Type: " + expectedDeviceType.getDisplayName());
				// then filter out
				filterSWType = true;
				searchOID = expectedDeviceType.getOid();
			}

			if (deviceProxiedForType != null) {
				SwdlLogger.debug(FILE, "Filter out only display S/W Type: " + deviceProxiedForType.getDisplayName());
				// then filter out
				proxySearchOID = deviceProxiedForType.getOid();
			}

			// A proxyVerFilesetType of 0 marks a slot as not yet filled. Each slot keeps the first
			// matching row and ignores later ones.
			Version runningVer = new Version("None");
			Version bank1Ver = new Version("None");
			Version bank2Ver = new Version("None");

			Version proxyRunningVer = null;
			Version proxyBank1Ver = null;
			Version proxyBank2Ver = null;
			// The proxy slots stay null when nothing is proxied. getBankWithRunningVersion then
			// returns null for them, and the Version pairs below carry a null proxy part.
			if (deviceProxiedFor > -1) {
				proxyRunningVer = new Version("None");
				proxyBank1Ver = new Version("None");
				proxyBank2Ver = new Version("None");
			}

			// getting individual nmaVerTableEntry
			for (int i = 0; i < intVal[0].intValue(); i++) {
				SwdlLogger.debug(FILE, "requestVersionInfo, looping to get nmaVerEntry, index = " + i + " Number of entries: "
						+ intVal[0].intValue());
				// send a get next entry request to get the next table entry.
				if (PnmSnmp.snmpGetNext(devIpAddr, walkOids, nextOids, values) != 0) {
					SwdlLogger.error(FILE,
							"requestVerInfo, failed to send a get next entry request for nmaVerTable."
									+ "The device IP address = " + devIpAddr);
					throw (new DeviceException("Failed to send a get next request to: " + devIpAddr, Integer.valueOf(m_taskGroupId)));
				}

				loop++;

				boolean foundSWType = false;
				boolean foundProxySiteTypes = false;
				if (filterSWType) {
					// if who got back does not have SW type of what we are
					// looking for,
					String returnedSWTypeOID = values[2].toString();
					// A row can match the device's own type, the proxied type, or both. Each match
					// feeds its own set of slots.
					foundSWType = OIDStorage.compareOIDs(returnedSWTypeOID, searchOID, 10);
					if (deviceProxiedFor > -1)
						foundProxySiteTypes = OIDStorage.compareOIDs(returnedSWTypeOID, proxySearchOID, 10);
					if ((foundSWType == true) || (foundProxySiteTypes == true)) {
						SwdlLogger.info(FILE, "***** The OID " + returnedSWTypeOID + " does match the oid " + searchOID + " or "
								+ proxySearchOID);
						SwdlLogger.info(FILE, "Found same S/W type, index " + i);
					} else
						SwdlLogger.warn(FILE, "***** The OID " + returnedSWTypeOID + " does not match the oid " + searchOID + " nor "
								+ proxySearchOID);
					// then skip to the next one.
				}

				if ((foundSWType == true) || (foundProxySiteTypes == true)) {
					// we successfully receive an entry from the agent.
					NmaVerEntry nmaVerEntry = new NmaVerEntry();

					try {
						// populate the nmaVerEntry objects with the information
						// provided by
						// the agent.
						// casting it to the right type.
						nmaVerEntry.setNmaVerIndex((Integer) values[0]);

						nmaVerEntry.setNmaVerVersionString(Swdl.oct2Dis(values[1].toString()));
						nmaVerEntry.setNmaVerObjectID(values[2].toString());

						nmaVerEntry.setNmaVerLocationID((Integer) values[3]);

						nmaVerEntry.setNmaVerType((Integer) values[4]);

						nmaVerEntry.setNmaVerOpStatus((Integer) values[5]);

						nmaVerEntry.setNmaVerFileSetType((Integer) values[6]);
					}

					catch (ClassCastException e) {
						SwdlLogger.error(FILE, "requestVerInfo, invalid type received from the device: " + devIpAddr);
						throw (new DeviceException("Invalid type received from the device: " + devIpAddr, Integer.valueOf(m_taskGroupId)));
					}

					// retreiving the desired versions

					if (foundSWType == true) {
						runningVer = findRunningVersion(nmaVerEntry, expectedDeviceType.getOid(), runningVer);

						bank1Ver = findBank1Version(nmaVerEntry, expectedDeviceType.getOid(), bank1Ver);

						// A comparator only reads bank 2 when IP simulcast is on. Otherwise that
						// slot is set to fileset type 1, so the early-stop test below can still
						// pass.
						if (!expectedDeviceType.isThisDeviceAComparator() || SimulcastIPPlan.isIPSimulcast())
							bank2Ver = findBank2Version(nmaVerEntry, expectedDeviceType.getOid(), bank2Ver);
						else
							// a comparator's bank 2 is marked as found so that it is not searched for.
							bank2Ver.setProxyVerFilesetType(1);
					}

					// break if nothing else can be done.
					if ((runningVer.getProxyVerFilesetType() != 0) && (bank1Ver.getProxyVerFilesetType() != 0)
							&& (bank2Ver.getProxyVerFilesetType() != 0))
						foundSiteTypes = true;

					if ((foundProxySiteTypes == true) && (deviceProxiedFor > -1)) {
						proxyRunningVer = findRunningVersion(nmaVerEntry, deviceProxiedForType.getOid(), proxyRunningVer);

						proxyBank1Ver = findBank1Version(nmaVerEntry, deviceProxiedForType.getOid(), proxyBank1Ver);

						proxyBank2Ver = findBank2Version(nmaVerEntry, deviceProxiedForType.getOid(), proxyBank2Ver);

					}

					// When a proxied type exists, the walk stops early only once all six slots are
					// filled. Until then it runs for the full row count.
					if (deviceProxiedFor > -1)
						if ((proxyRunningVer.getProxyVerFilesetType() != 0) && (proxyBank1Ver.getProxyVerFilesetType() != 0)
								&& (proxyBank2Ver.getProxyVerFilesetType() != 0))
							foundSiteTypes &= true;
						else
							foundSiteTypes = false;

					if (foundSiteTypes == true)
						break;

				}

				// next step is to shift the nextOid content to the walkOid for
				// retrieval of the
				// next table entry in the next request.
				System.arraycopy(nextOids, 0, walkOids, 0, 7);
			}

			// find and tag the proper version string
			Integer runningVerLocation = getBankWithRunningVersion(runningVer, bank1Ver, bank2Ver);
			if (null != runningVerLocation)
				runningVer.setProxy(runningVer.getProxy() + " [Bank " + runningVerLocation + "]", false);

			Integer proxyRunningVerLocation = getBankWithRunningVersion(proxyRunningVer, proxyBank1Ver, proxyBank2Ver);
			if (null != proxyRunningVerLocation)
				proxyRunningVer.setProxy(proxyRunningVer.getProxy() + " [Bank " + proxyRunningVerLocation + "]", false);

			// The three keys pair the device's own version with the proxied device's version for
			// the same slot.
			svs.put("Running Version", new Version(runningVer, proxyRunningVer));
			svs.put("Bank 1 Software", new Version(bank1Ver, proxyBank1Ver));
			svs.put("Bank 2 Software", new Version(bank2Ver, proxyBank2Ver));

		}

		else {
			SwdlLogger.error(FILE, "requestVersionInfo, failed to send get nmaVerNumOfEntries " + "request.");
			throw (new DeviceException("Failed to send a get request to: " + devIpAddr, Integer.valueOf(m_taskGroupId)));
		}

		SwdlLogger.debug(FILE, "loop = " + loop);
	}

	private static Integer getBankWithRunningVersion(Version runningVer, Version bank1Ver, Version bank2Ver) {
		// Returns 1 or 2 for the first bank whose text equals the running text, or null. A null
		// running version, a null running text or no match all return null.
		if ((null == runningVer) || (null == runningVer.getProxy())) {
			return null;
		}

		if (bank1Ver != null)// test bank1
			if (runningVer.getProxy().equals(bank1Ver.getProxy()))
				return 1;

		if (bank2Ver != null)// test bank2
			if (runningVer.getProxy().equals(bank2Ver.getProxy()))
				return 2;

		return null;
	}

	private static Version findRunningVersion(NmaVerEntry nmaVerEntry, String deviceType, Version runningVersion) {
		if (filesetMatchesWithDevice(nmaVerEntry, deviceType, runningVersion)) {
			// A row counts as running if it is in use or sits in RAM, whichever of the two holds.
			if (nmaVerEntry.getNmaVerOpStatus().equals(NMAVEROPSTATUS_INUSE)
					|| nmaVerEntry.getNmaVerLocationID().equals(NMAVERLOCATIONID_RAM)) {

				setVersionData(nmaVerEntry, deviceType, runningVersion, nmaVerEntry.getNmaVerVersionString() + " ("
						+ nmaVerEntry.getNmaVerIndex() + ")");
			}
		}
		return runningVersion;
	}

	private static Version findBank1Version(NmaVerEntry nmaVerEntry, String deviceType, Version bank1Version) {
		if (filesetMatchesWithDevice(nmaVerEntry, deviceType, bank1Version)) {
			// Bank rows are accepted when present, transferred or in use, but only at the bank 1
			// location.
			if (nmaVerEntry.getNmaVerOpStatus().equals(NMAVEROPSTATUS_PRESENT)
					|| nmaVerEntry.getNmaVerOpStatus().equals(NMAVEROPSTATUS_TRANSFERED)
					|| nmaVerEntry.getNmaVerOpStatus().equals(NMAVEROPSTATUS_INUSE)) {
				if (nmaVerEntry.getNmaVerLocationID().equals(NMAVERLOCATIONID_BANK1)) {

					setVersionData(nmaVerEntry, deviceType, bank1Version, nmaVerEntry.getNmaVerVersionString() + " ("
							+ nmaVerEntry.getNmaVerIndex() + ")");
				}
			}
		}
		return bank1Version;
	}

	private static Version findBank2Version(NmaVerEntry nmaVerEntry, String deviceType, Version bank2Version) {
		if (filesetMatchesWithDevice(nmaVerEntry, deviceType, bank2Version)) {
			// Same rule as findBank1Version, applied to the bank 2 location.
			if (nmaVerEntry.getNmaVerOpStatus().equals(NMAVEROPSTATUS_PRESENT)
					|| nmaVerEntry.getNmaVerOpStatus().equals(NMAVEROPSTATUS_TRANSFERED)
					|| nmaVerEntry.getNmaVerOpStatus().equals(NMAVEROPSTATUS_INUSE)) {
				if (nmaVerEntry.getNmaVerLocationID().equals(NMAVERLOCATIONID_BANK2)) {

					setVersionData(nmaVerEntry, deviceType, bank2Version, nmaVerEntry.getNmaVerVersionString() + " ("
							+ nmaVerEntry.getNmaVerIndex() + ")");
				}
			}
		}
		return bank2Version;
	}

	private static void setVersionData(NmaVerEntry nmaVerEntry, String deviceType, Version ver1, String verString) {
		SwdlLogger.info(FILE, "Version found: " + deviceType + ": " + nmaVerEntry.getNmaVerType() + ": "
				+ nmaVerEntry.getNmaVerOpStatus() + ": " + nmaVerEntry.getNmaVerLocationID() + ": "
				+ nmaVerEntry.getNmaVerFileSetType() + ": " + nmaVerEntry.getNmaVerVersionString());

		// Filling the fileset type here is what makes filesetMatchesWithDevice reject later rows
		// for this slot. This holds as long as the row's fileset type is non-zero.
		ver1.setProxy(verString);
		ver1.setProxyVerFilesetType(nmaVerEntry.getNmaVerFileSetType());
		ver1.setProxyVerType(nmaVerEntry.getNmaVerType());
		ver1.setProxyVerOpStatus(nmaVerEntry.getNmaVerOpStatus());
		ver1.setProxyVerLocationID(nmaVerEntry.getNmaVerLocationID());
	}

	/**
	 * Checks if fileset matches with version object and device type
	 * 
	 * @param nmaVerEntry
	 * @param deviceType
	 * @param verSet
	 * @return
	 */
	private static boolean filesetMatchesWithDevice(NmaVerEntry nmaVerEntry, String deviceType, Version verSet) {
		// Three conditions must all hold: the slot is still empty (fileset type 0), the row's
		// object ID matches the device type OID, and the row is a fileset row (type 6).
		return verSet.getProxyVerFilesetType() == 0
				&& OIDStorage.compareOIDs(nmaVerEntry.getNmaVerObjectID(), deviceType, 10)
				&& nmaVerEntry.getNmaVerType().equals(NMAVERTYPE_FILESET);
	}

	// --------------------------------------------------------------------

	// ---------------------------
	// VERIFY S/W TYPE
	// ---------------------------

	public static StatusInfo verifySWType(String devIpAddr, DeviceType expectedDeviceType) {

		// get the sysOID of the device
		String[] oids = new String[1];
		// sysObjectID.0 of the standard system group. The device answers with an OID that is
		// compared with the expected type's OID.
		oids[0] = ".1.3.6.1.2.1.1.2.0";
		Object[] values = new Object[oids.length];

		// Status codes set below: 0 for a matching type, 11 for the wrong type, -3 when the device
		// cannot be reached and -4 when no type is given.
		StatusInfo result = new StatusInfo();

		// exit if no expected swType given to us.
		if (expectedDeviceType != null) { // able to parse the expectedSwType.
			// send a get request to the device to obtain the sysOID of the
			// device.
			if (PnmSnmp.snmpGet(devIpAddr, oids, values) == 0) {
				boolean validSystemOID = OIDStorage.compareOIDs(expectedDeviceType.getOid(), (String) values[0], 10);

				if (validSystemOID == true) {
					SwdlLogger.info(FILE, "***** The OID " + (String) values[0] + " does match the oid " + expectedDeviceType.getOid());
				}

				else {
					SwdlLogger.info(FILE, "***** The OID " + (String) values[0] + " does not match the oid "
							+ expectedDeviceType.getOid());
				}

				// if sysOID of the device matches
				if (validSystemOID == true) {
					// return verify S/W Type successful.
					result.setStatus(0);
				}
				// a device answering with this node OID is also accepted for device type 3
				else if (OIDStorage.compareOIDs(".1.3.6.1.4.1.161.3.4.20", (String) values[0], 10)
						&& ((expectedDeviceType.getDeviceType() == DeviceType.ISC) || (expectedDeviceType.getDeviceType() == DeviceType.ISC))) {
					result.setStatus(0);
				}

				else {
					SwdlLogger.warn(FILE, "verifySWType, The IP: " + devIpAddr + " is not running the correct S/W type. Expecting "
							+ expectedDeviceType.getDisplayName() + " but agent's sysoid: " + ((String) values[0]).toString());

					StringBuffer errMsg = new StringBuffer("Device at IP(").append(devIpAddr).append(") is not the correct type.")
							.append(" Expecting ").append(expectedDeviceType.getDisplayName()).append(".");

					result.setStatus(11, errMsg.toString());
				}

			} else {
				SwdlLogger.warn(FILE, "verifySWType, Failed to get sysOID info.");
				StringBuffer errMsg = new StringBuffer("Failed to contact device (").append(devIpAddr).append(").");
				result.setStatus(-3, errMsg.toString());
			}
		} else {
			SwdlLogger.warn(FILE, "verifySWType, No expected S/W type given.");
			result.setStatus(-4);
		}

		return result;
	}

	// end of verifySWType()

	/**
	 * get device channel number
	 * 
	 * @return channel no, or null on failure
	 */
	public Integer getChannelNo() {
		String devIpAddr = getIpAddressNoDNS();
		OIDStorage oids = OIDStorage.instance();
		String[] requestOid = new String[1];
		// A get-next on the column returns the first row's channel number. The returned OID is not
		// used.
		requestOid[0] = oids.retrieveOIDPrefix() + oids.retrieveOIDSuffix("cmChannelNumber");
		String[] nextOids = new String[1];
		Integer[] cmChannelNumber = new Integer[1];
		int returnCode = PnmSnmp.snmpGetNext(devIpAddr, requestOid, nextOids, cmChannelNumber);
		// Both a non-zero return code and a null value give null, so callers must check for null.
		if (0 == returnCode && null != cmChannelNumber[0]) {
			SwdlLogger.info(FILE, "getChannelNo, returned channel number: " + cmChannelNumber[0] + " for IP: " + devIpAddr);
			return cmChannelNumber[0];
		}
		SwdlLogger.error(FILE, "getChannelNo, device: " + devIpAddr + " Cannot get cmChannelNumber {" + requestOid[0]
				+ "}  snmpGetNext return code: " + returnCode);

		return null;
	}

	/**
	 * get device redundancy type
	 * 
	 * @return redundancy type, or null on failure
	 */
	public Integer getCmRedundancy() {
		String devIpAddr = getIpAddressNoDNS();
		OIDStorage oids = OIDStorage.instance();
		String[] requestOid = new String[1];
		// The instance suffix is the first channel number from getChannelNo.
		requestOid[0] = oids.retrieveOIDPrefix() + oids.retrieveOIDSuffix("cmRedundancy") + "." + getChannelNo();
		Object[] cmRedundancy = new Object[requestOid.length];
		if (0 == PnmSnmp.snmpGet(devIpAddr, requestOid, cmRedundancy)) {
			SwdlLogger.info(FILE, "getCmRedundancy, returned: " + cmRedundancy[0] + " for IP: " + devIpAddr);
			return (Integer) cmRedundancy[0];
		}
		SwdlLogger.error(FILE, "getCmRedundancy, failed to get cmRedundancy info for IP: " + devIpAddr);
		return null;
	}

	/**
	 * initAPI
	 * 
	 * @return 0 on success, or non zero for failure
	 */

	private int initAPI() {

		SwdlLogger.info(FILE, "initAPI, method started on device IP address = " + m_ipAddr + " Device id = " + m_devId
				+ " Device alias = " + m_devAlias);

		/*
		 * the return code variable is initialized to failure.
		 */
		int retCode = 1;

		StatusInfo status = supportSwdlCheck(m_ipAddr);
		// Only status 5 from supportSwdlCheck counts as SWDL capable. Status 2, "not supported",
		// and -1, "unreachable", both end in failure here.
		boolean swdlFeatureCapable = status.getStatus() == 5;

		if (swdlFeatureCapable) {
			String[] walkOids = new String[INIT_API_ARRAY_SIZE];
			Object[] nextValues = new Object[INIT_API_ARRAY_SIZE];

			// get nmaVerNumOfEntries to set in device object
			walkOids[INIT_API_VER_TABLE_NUM_OF_ENTRIES_INDEX] = ".1.3.6.1.4.1.161.3.5.1.3.0";

			// if we are able to retrieve the information form the agent. It
			// is expected.
			retCode = PnmSnmp.snmpGet(m_ipAddr, walkOids, nextValues);
			// Any SNMP error code is folded into 1, because setupApiDevice tests for exactly 1.
			if (retCode != 0) {
				retCode = 1;

				SwdlLogger.error(FILE, "initAPI, Snmp get of Transfer protocol failed.");
			}

			m_devType.setVerNumberOfEntries(((Integer) nextValues[0]));

			// The flag is set only on success, so a failed init is tried again on the next
			// setupApiDevice call.
			if (retCode == 0) {
				m_devType.setInitPerformedFlag(true);
				SwdlLogger.debug(FILE, "initAPI, setting the initPerformedFlag for Device Type: "
						+ m_devType.getDeviceTypeString());
			}

		} else {
			retCode = 1;
			SwdlLogger.warn(FILE, "initAPI, Software Download is not supported!!!");
		}

		SwdlLogger.info(FILE, "Returning from initAPI for device IP address " + m_ipAddr + " Device id = " + m_devId
				+ " Device alias = " + m_devAlias + " Return code = " + retCode);

		return retCode;
	}

	/**
	 * be used to run the first API method
	 * 
	 * @return 0 on success, or a non-zero for failure
	 */
	protected int runFirstApiMethod(int taskType) {
		// Returns 0 or 1. An unknown task type leaves apiName null, so getMethod throws below and
		// the result is still 1.
		int retCode = 0;
		String apiName = null;

		SwdlLogger.info(FILE, "runFirstApiMethod, method started.");

		if (taskType == 1) // transfer
			apiName = m_apiDevice.getFirstTransferMethod();
		else if (taskType == 2) // install
			apiName = m_apiDevice.getFirstInstallMethod();
		else if (taskType == 7) // move device to vlan
			apiName = m_apiDevice.getFirstVlanItMethod(m_changeVlanOnly);
		else if (taskType == 11) // finish only
			apiName = m_apiDevice.getFirstFinishOnlyMethod();
		else {
			retCode = 1;
			SwdlLogger.error(FILE, "runFirstApiMethod, unknown task type. task type = " + taskType);
		}

		try {

			// getMethod with null parameter types only finds a public method that takes no
			// arguments. Every name the ApiDeviceIF chain returns must fit that shape.
			Method m = m_apiClass.getMethod(apiName, (Class[]) null);
			m.invoke(m_apiDevice, (Object[]) null);

		} catch (Exception e) {
			retCode = 1;
			SwdlLogger.error(FILE, "runFirstApiMethod, caught an exception. Exception = " + e);
		}

		return retCode;
	}

	/**
	 * setupApiDevice
	 * 
	 * @return 0 on success or non-0 for failure a
	 */
	private int setupApiDevice() {
		int retCode = 0;

		/*
		 * need to make sure that the initAPI method was run before we run any other method.
		 */
		if (m_devType.getInitPerformedFlag() == false) // init is not performed
		{
			// initAPI also runs supportSwdlCheck, which sets the SWDL-capable flag tested next.
			// When init was done earlier, the flag from that earlier check is used.
			retCode = initAPI();
			if (retCode == 1) // init failed
			{
				SwdlLogger.error(FILE, "setupApiDevice, initAPI method failed for device IP address = " + m_ipAddr + " Device id = "
						+ m_devId + " Device alias = " + m_devAlias);
			}
		} else // init is performed and successful
		{
			SwdlLogger.info(FILE, "initAPI already called, skipping call for IPAddress  " + m_ipAddr + " Device id = " + m_devId
					+ " Device alias = " + m_devAlias);
		}

		if (m_devType.getSwdlCapableFlag() == false) // not swdl capable
		{
			retCode = 1;
			SwdlLogger.error(FILE, "setupApiDevice, Agent does not support Swdl!");
		}

		if (retCode == 0) {
			SwdlLogger.info(FILE, "Check agent support API versioning and SLK support for " + m_devAlias);

			// checkAPIver decides which class name getOverrideFileName returns. It must run before
			// the reflective load below.
			retCode = checkAPIver();
		}

		if (retCode == 0) {
			// now that we know the override API method we need,
			// instantiate the class for API and store it in the DeviceBase.
			try {
				SwdlLogger.info(FILE, "setupApiDevice, Class Name = " + getOverrideFileName());
				// The class may be named by the device's own version table, as set in checkAPIver.
				// It needs a no-argument constructor and must implement ApiDeviceIF, or the cast
				// fails and 1 is returned.
				m_apiClass = Class.forName(getOverrideFileName());
				m_apiDevice = (ApiDeviceIF) m_apiClass.newInstance();
			} catch (Exception e) {
				SwdlLogger.error(FILE, "setupApiDevice, failed to instantiate the override method api class for device IP address = "
						+ m_ipAddr + " Device id = " + m_devId + " Device alias = " + m_devAlias + " Class Name = "
						+ getOverrideFileName());
				retCode = 1;
			}
		}

		SwdlLogger.info(FILE, "setupApiDevice returning for device = " + m_ipAddr + " and return code = " + retCode);

		return retCode;
	}

	/**
	 * findControlChannel
	 * 
	 * @return the control channel number of the sub system, or zero for failure
	 */
	@Override
	public int findControlChannel() {
		SwdlLogger.info(FILE, "findControlChannel, method started on device IP address = " + m_ipAddr + " Device id = " + m_devId
				+ " Device alias = " + m_devAlias);

		// SWDL site and console subsystems always use channel 1
		if (SubSystemType.SS_SWDLSITE == this.getSubSystem().getSsType() || SubSystemType.CONSOLE == this.getSubSystem().getSsType()) {
			return 1;
		}

		String[] numOfEntriesOids = new String[1];
		String[] walkOids = new String[1];
		String[] nextOids;
		// get scSiteConfigNumOfEntries;
		numOfEntriesOids[0] = s_subsystem.retrieveAgentOIDs().retrieveOID("scSiteConfigNumOfEntries");

		// current control channel column to be walked.
		walkOids[0] = s_subsystem.retrieveAgentOIDs().retrieveOID("scSiteCurrCtrlChl");

		Object[] values = new Object[numOfEntriesOids.length];

		int controlChannel = 0;

		// if we are able to retrieve the information form the agent. It is
		// expected.
		if (PnmSnmp.snmpGet(m_ipAddr, numOfEntriesOids, values) == 0) {
			// get the first table entry.
			nextOids = new String[walkOids.length];
			values = new Object[walkOids.length];

			// if we successfully received the entry from the agent.
			if (PnmSnmp.snmpGetNext(m_ipAddr, walkOids, nextOids, values) == 0) {
				// update the control channel to be returned.
				controlChannel = ((Integer) values[0]).intValue();

				// next step is to shift the nextOid content to the walkOid for
				// retrieval of the
				// next table entry in the next request.
				System.arraycopy(nextOids, 0, walkOids, 0, walkOids.length);

				SwdlLogger.info(FILE, "findControlChannel, found control channel with value of " + controlChannel);
			}

			else
				SwdlLogger.error(FILE, "findControlChannel, failed to send a get next scSiteConfigEntry on Device ID = " + m_devId
						+ " Device alias = " + m_devAlias);

		} else
			SwdlLogger.error(FILE, "findControlChannel, failed to get scsiteConfigNumOfEntries.");

		return controlChannel;
	}

	/**
	 * When a State Change event is received, the device types will call this routine to pass the information and it will start the next
	 * step of process
	 * 
	 * @param report a report from the State Device
	 */
	@Override
	public void apiStateChange(ApiReport report) {
		// Called once per step of the API chain. It either finishes the task or invokes the next
		// method that the current ApiDeviceIF names.
		String apiName = null; // API string (or string key) to the next API.

		SwdlLogger.info(FILE, "apiStateChange, method invoked for IP: " + m_ipAddr + ". Task Type = " + report.getTaskType()
				+ " Task Status = " + report.getTaskStatus() + " API Status = " + report.getApiStatus() + " API String = "
				+ report.getApiString() + " New SW location = " + report.getSWLocation() + " Msg = " + report.getMsg());

		// notify the state device with the new given information
		m_devTask.updateSubState(report.getApiString() + m_ipAddr, // update
																// must have
																// unique
																// index
				report.getMsg());

		// get the next api string from the current running interface
		if ((apiName = m_apiDevice.getNextAPIMethod()) == null) {
			// no more next api. we are done
			// checking if it was successful or not.
			if ((report.getTaskStatus() == 2) && (report.getErrorFound() == false)) {
				// successful install or successful transfer
				if (m_devTask.getTaskType() == 1) {
					// transfer task, so we need to look at the new SW location

					SwdlLogger.info(FILE, "task type:transfer, set nmaVerIndex:" + report.getSWLocation() + " for sw component:"
							+ m_swComponent.getNmaVersionString() + ", " + m_swComponent);

					// After a successful transfer the device reports where the image landed.
					// Storing that index on the component lets a later install target the same
					// row.
					m_swComponent.setNmaVerIndex(report.getSWLocation());
				}

				SwdlLogger.info(FILE, "apiStateChange, job completed successfully.");

				String str = "Transaction successful.";
				str += (" " + _operationType + ".");
				m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS, report.getPercentage()
						.intValue()), str, report.getPercentage(), ILogService.LogLevel.SUCCESS);
			} else if (report.getTaskStatus() == 5) {
				String str = " " + _operationType + ".";
				m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.CANCELED, 100), str, new Float(100.0),
						ILogService.LogLevel.WARN);
			} else {
				SwdlLogger.error(FILE, "apiStateChange, job completed unsuccessfully = " + m_ipAddr + " Device id = " + m_devId
						+ " Device alias = " + m_devAlias);

				String str = "Transaction failed.";
				if (report.getReasonCode() != null) {
					SwdlLogger.debug(FILE, "Ready to process reason code.");
					ReasonCode reasonCode = report.getReasonCode();
					// processReasonCode is called before the error text is read, so the text may
					// depend on it.
					reasonCode.processReasonCode();

					// save the general details returned by the device
					if (reasonCode instanceof GeneralApiFailure)
						m_apiFailureCode = (GeneralApiFailure) reasonCode;

					if (reasonCode.getReasonErrorText() != null)
						str += reasonCode.getReasonErrorText();

					// we get an install failure on a SWDL site.
					if (!ConsoleSwdl.getInstance().isConsoleSwdlMode()
							&& SubSystemType.SS_SWDLSITE == m_apiParameters.getIpDevice().getSubSystem().getSsType()
							&& m_devTask.getTaskType() == 2) {

						// The site is looked up by the raw, unresolved address.
						int siteId = SiteStateDB.getInstance().getOperationId(this.getIpAddressNoDNS());

						MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(siteId);

						// operation type 4 is a conversion
						if (4 == multiSiteAdapter.getSingleMode().getSwApplicationInfo().getOpType()) {
							// add the log to the GUI
							multiSiteAdapter.logMessage(ILogService.LogLevel.WARN,
									"Some conversions fail due to closed ports after conversion.");
						}
					}
				}
				str += (" " + _operationType + ".");
				m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100), str, new Float(100.0),
						ILogService.LogLevel.ERROR);
			}

		} else // able to get the next api method mapping, good to go.
		{
			SwdlLogger.info(FILE, "apiStateChange, continuing with the next api. Next api = " + apiName);

			try {
				// find the api method method from mapping and invoke the
				// method.
				Method m = null;
				if ((m = m_apiClass.getMethod(apiName, (Class[]) null)) != null) {
					// The 5% or 10% progress update is sent before the next step is invoked. It is
					// sent only while the report says status 0 with no error.
					if (installUpdateStatePercentShouldBeSent(apiName, report))
						sendInstallUpdateStatePercent(apiName);

					SwdlLogger.debug(FILE, "apiStateChange, starting the next api. api = " + apiName);

					// run the api method
					m.invoke(m_apiDevice, (Object[]) null);

				} else // unable to get the method corresponding t a name
				{

					SwdlLogger.error(FILE, "apiStateChange, failed to get the next API method for device IP address = " + m_ipAddr
							+ " Device id = " + m_devId + " Device alias = " + m_devAlias + " Api is " + apiName);
					String str = "Transaction failed.";
					str += (" " + _operationType + ".");
					m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100), str, new Float(
							100.0), ILogService.LogLevel.ERROR);

				}
			} // caught exception while trying to run the api method.
			catch (Exception e) {
				String str = "Transaction failed.";
				str += " " + _operationType + ".";
				m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100), str, new Float(100.0),
						ILogService.LogLevel.ERROR);
				SwdlLogger.error(FILE, "apiStateChange, failed to get the next API method for device IP address = " + m_ipAddr
						+ " Device id = " + m_devId + " Device alias = " + m_devAlias + " Api is " + apiName + " Exception = " + e);

			}
		}

	}
	
	// install update state percent sending
	private boolean installUpdateStatePercentShouldBeSent(String apiName, ApiReport report)
	{
		// True only for a clean, still-running report and an API name that getInstallPercentage
		// knows.
		return report.getTaskStatus() == 0
				&& report.getErrorFound() == false
				&& getInstallPercentage(apiName) > 0;
	}

	private void sendInstallUpdateStatePercent(String apiName)
	{
		int percentage = getInstallPercentage(apiName);
		
		m_devTask.updateStatePercent(
				new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS, percentage),
				"",
				(float) percentage,
				ILogService.LogLevel.SUCCESS);
	}
	
	// 5 for preperation to install, 10 for installation
	private int getInstallPercentage(String apiName)
	{
		// Names other than prepToInstallAPI and goAPI give 0, which suppresses the progress
		// update.
		int percentage = 0;
		
		if (apiName.equals("prepToInstallAPI"))
			percentage = 5;
		else if (apiName.equals("goAPI"))
			percentage = 10;
		
		return percentage;
	}

	/**
	 * When a State Update event is received, the device types will call this routine to pass the information and it will start the next
	 * step of process. largely, this routine is to pass the information from the State Device down to the Caller (the TaskThread).
	 * 
	 * @param report a report from the State Device
	 */
	public void apiUpdateProgress(ApiReport report) {
		String str = null;

		SwdlLogger.info(FILE, "apiUpdateProgress, method invoked. Task Type = " + report.getTaskType() + " Task Status = "
				+ report.getTaskStatus() + " API Status = " + report.getApiStatus() + " API String = " + report.getApiString()
				+ " Msg = " + report.getMsg());

		// The percentage is truncated to an int for the text and the OperationStatus. The Float
		// itself is passed through unchanged.
		str = "Transfer API " + report.getPercentage().intValue() + "% completed for " + m_ipAddr + ". " + report.getMsg();

		m_devTask.incrementalUpdate(new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS, report.getPercentage().intValue()),
				str, report.getPercentage());

	}

	/**
	 * When the first transfer update comes from the device, this message is sent to the task with detailed information.
	 */
	public void apiUpdateFirstProgress(ApiReport report) {
		String str = null;

		SwdlLogger.info(FILE, "apiUpdateProgress, method invoked. Task Type = " + report.getTaskType() + " Task Status = "
				+ report.getTaskStatus() + " API Status = " + report.getApiStatus() + " API String = " + report.getApiString()
				+ " Msg = " + report.getMsg());

		str = "Transferring... Received first transfer trap for " + m_ipAddr + " and software "
				+ m_swComponent.getNmaVerComponentName() + ". " + report.getMsg();

		m_devTask.incrementalUpdate(new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS, report.getPercentage().intValue()),
				str, report.getPercentage());
	}

	/**
	 * in order to start the transfer session, the device's resolved IP is needed, and it is passed to the API method through API
	 * parameters object.
	 * 
	 * @param swComp the software component that is to be transferred.
	 * @param devTask the task used for updating the progress
	 * @param taskGroupId the id used for updating the tracker along its way progressing the task.
	 * @param sftpUserName the user name for the secure transfer
	 * @param sftpKey the key for the secure transfer
	 */
	@Override
	public void doTransfer(SWComponent swComp, Task devTask, int taskGroupId, String sftpUserName, byte[] sftpKey) {
		// All job state on this object (task, group id, component, failure code) is overwritten
		// per call. Only one job at a time can use a given IPDevice.
		_operationType = "Transfer " + swComp.getNmaVerComponentName() + " for " + m_ipAddr;
		SwdlLogger.info(FILE, "doTransfer, method started for device IP address = " + m_ipAddr + " Device id = " + m_devId
				+ " Device alias = " + m_devAlias);

		this.m_devTask = devTask;
		this.m_taskGroupId = taskGroupId;
		this.m_swComponent = swComp;
		this.m_apiFailureCode = null;

		SwdlLogger.info(FILE, "doTransfer, fileset type is " + m_swComponent.getFileSetType());

		String devExtIP = getIpAddress(m_ipAddr);
		if (devExtIP == null)
			SwdlLogger.error(FILE, "doTransfer, failed to resolve device's IP Address " + m_ipAddr);

		// setupApiDevice runs only when the address resolved, because && short-circuits.
		if (devExtIP != null && setupApiDevice() == 0) {
			m_apiParameters = new ApiParameters(this, m_swComponent.getDeviceType().getDeviceTypeString().toUpperCase(), devExtIP,
					PnmSnmp.getLocalTrapPort(), getTrimedSwdlHostName(TRIMMED_HOSTNAME_LENGTH), 600, sftpKey);
			m_apiParameters.setSftpUserName(sftpUserName);

			// set the data depot information
			m_apiParameters.setDepotIp(ServerManager.getInstance().getServerIp());

			// The protocol decides both the depot paths and the transfer service started below.
			// For example, SECURE selects the secure depot paths and protocol code 3.
			TransferService.TransferMode transferProtocol = getTransferProtocol(devExtIP);
			if (TransferService.TransferMode.SECURE == transferProtocol) {

				m_apiParameters.setDepotPath((m_swComponent.getSecureSWDLDepotPath()));
			} else {

				m_apiParameters.setDepotPath((m_swComponent.getSWDLDepotPath()));
			}

			m_apiParameters.setVersion(m_swComponent.getNmaVersionString());
			m_apiParameters.setVerIndex(m_swComponent.getNmaVerIndex());
			m_apiParameters.setFilesetIndex(m_swComponent.getFilesetIndex());

			// startService is attempted only when the service is not already running. A failed
			// start shows a modal dialog that blocks this thread until it is dismissed.
			if (false == ServerManager.getInstance().getTransferService(transferProtocol).isStarted()
					&& false == ServerManager.getInstance().getTransferService(transferProtocol).startService()) {

				String key = TransferService.TransferMode.SECURE == transferProtocol ? SFTP_FAIL_MSG : FTP_FAIL_MSG;

				JOptionPane.showMessageDialog(null, c_res.getString(key), "SWDL Manager Error",
						JOptionPane.ERROR_MESSAGE);

				int siteId = SiteStateDB.getInstance().getOperationId(devExtIP);
				MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(siteId);
				multiSiteAdapter.handleDisconnect();
				// Leaves before any API method runs or any task state is updated.
				return;
			}

			// The port is read only after the service is known to be running.
			m_apiParameters.setDepotPort(ServerManager.getInstance().getServerPort(transferProtocol));

			m_apiParameters.setXferTotalUnit((int) m_swComponent.getXferTotalUnits());

			// 3 = secure, 1 = clear, 99 = none
			if (TransferService.TransferMode.SECURE == transferProtocol)
				m_apiParameters.setTransferProtocol(3);
			else if (TransferService.TransferMode.CLEAR == transferProtocol)
				m_apiParameters.setTransferProtocol(1);
			else
				m_apiParameters.setTransferProtocol(99);

			m_apiParameters.setFileSetType(m_swComponent.getFileSetType());
			m_apiParameters.setDeviceTypeOid(m_swComponent.getDeviceType().getOid());

			// m_bSupportSLK is set by checkAPIver during setupApiDevice above, so it reflects the
			// agent's SLK bit.
			if (m_bSupportSLK) {
				m_apiParameters.setSupportSLK(m_bSupportSLK);
				m_apiParameters.setSlkdepotIP(ServerManager.getInstance().getServerIp());

				if (TransferService.TransferMode.SECURE == transferProtocol)
					m_apiParameters.setSlkdepotPath((m_swComponent.getSecureSLKDepotPath()));
				else
					m_apiParameters.setSlkdepotPath((m_swComponent.getSLKDepotPath()));

				m_apiParameters.setSlkdepotPort(ServerManager.getInstance().getServerPort(transferProtocol));
				m_apiParameters.set_OpType(m_swComponent.getOpType());
			}

			// The parameters must be complete before the first API method is invoked, because that
			// method reads them.
			m_apiDevice.setApiParameters(m_apiParameters);
			SwdlLogger.info(FILE, "doTransfer of verIndex=" + m_swComponent.getNmaVerIndex() + " verString="
					+ m_swComponent.getNmaVersionString());

			// run the first method to perform the transfer
			if (runFirstApiMethod(1) == 1) {
				SwdlLogger.error(FILE, "doTransfer, failed to run the first API method for device IP address = " + m_ipAddr
						+ " Device id = " + m_devId + " Device alias = " + m_devAlias);
				String str = "Transfer failed to run the first API on " + m_devAlias + ".";
				str += (_operationType + ".");
				m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100), str, new Float(100.0),
						ILogService.LogLevel.ERROR);

			}
		} else {
			SwdlLogger.error(FILE, "doTransfer, failed to run setupApiDevice for device IP address = " + m_ipAddr + " Device id = "
					+ m_devId + " Device alias = " + m_devAlias);
			String str = "Transfer process failed to be initialized for " + m_devAlias + ".";
			str += (_operationType + ".");
			m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100), str, new Float(100.0),
					ILogService.LogLevel.ERROR);
		}
	}

	/**
	 * starts the install session on the device; the information is passed to the API method through API parameters object.
	 * 
	 * @param swComp the software component that is to be installed.
	 * @param devTask the task used for updating the progress
	 * @param taskGroupId the id used for updating the tracker along its way progressing the task.
	 * @param performFinish whether the device performs the finish
	 * @return 1 if the task is proceed, or 0 for failure
	 */
	@Override
	public int doInstall(SWComponent swComp, Task devTask, int taskGroupId, boolean performFinish) {
		_operationType = "Install " + swComp.getNmaVerComponentName() + " for " + m_ipAddr;

		SwdlLogger.info(FILE, "doInstall, method started for device IP address = " + m_ipAddr + " Device id = " + m_devId
				+ " Device alias = " + m_devAlias + " Device performs finish = " + performFinish);

		/* error return code */
		int retCode = 0;

		this.m_devTask = devTask;

		// let the task know the device type it runs on
		m_devTask.setDeviceType(m_devType.getDeviceType());

		this.m_taskGroupId = taskGroupId;
		this.m_swComponent = swComp;
		this.m_apiFailureCode = null;

		SwdlLogger.info(FILE, "doInstall, fileset type is " + m_swComponent.getFileSetType());

		String devExtIP = getIpAddress(m_ipAddr);
		if (devExtIP == null) {
			SwdlLogger.error(FILE, "doInstall, failed to resolve device's IP Address " + m_ipAddr);
			retCode = 1;
		}

		if (devExtIP != null && (retCode = setupApiDevice()) == 0) {
			m_apiParameters = new ApiParameters(this, m_swComponent.getDeviceType().getDeviceTypeString().toUpperCase(), devExtIP,
					PnmSnmp.getLocalTrapPort(), getTrimedSwdlHostName(TRIMMED_HOSTNAME_LENGTH), 600, null);

			// set the VLAN information
			m_apiParameters.setNewVlan(m_newVlan);
			m_apiParameters.setVlan(m_vlan);
			m_apiParameters.setFilesetIndex(m_swComponent.getFilesetIndex());
			m_apiParameters.setDeviceTypeOid(m_swComponent.getDeviceType().getOid());
			m_apiParameters.setFileSetType(m_swComponent.getFileSetType());

			// set the finishOnly flag
			m_apiParameters.setPerformFinish(performFinish);
			m_apiParameters.setLocationID(m_swComponent.getLocationID());
			// -1 means computeVerIndex found no per-device index, so the component's own index and
			// version string are used.
			if (m_verIndex == -1) {
				m_apiParameters.setVerIndex(m_swComponent.getNmaVerIndex());
				m_apiParameters.setVersion(m_swComponent.getNmaVersionString());
				SwdlLogger.info(FILE, "doInstall of verIndex=" + m_swComponent.getNmaVerIndex() + " verString="
						+ m_swComponent.getNmaVersionString());
			} else {
				m_apiParameters.setVerIndex(m_verIndex);
				m_apiParameters.setVersion(m_verString);
				SwdlLogger.info(FILE, "doInstall of verIndex=" + m_verIndex + " verString=" + m_verString
						+ " from individual device");
			}

			m_apiDevice.setApiParameters(m_apiParameters);

			// run the first install method.
			if ((retCode = runFirstApiMethod(2)) == 1) {
				SwdlLogger.error(FILE, "doInstall, failed to run the first API method for device IP address = " + m_ipAddr
						+ " Device id = " + m_devId + " Device alias = " + m_devAlias);
				String str = "Installed failed to run the first API for " + m_devAlias + ".";
				str += (_operationType + ".");
				m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100), str, new Float(100.0),
						ILogService.LogLevel.ERROR);

			}
		} else {
			SwdlLogger.error(FILE, "doInstall, failed to run the setupApiDevice method for device IP address = " + m_ipAddr
					+ " Device id = " + m_devId + " Device alias = " + m_devAlias);
			String str = "Installed process failed to be initialized for " + m_devAlias + ".";
			str += (_operationType + ".");
			m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100), str, new Float(100.0),
					ILogService.LogLevel.ERROR);
		}

		return ((retCode == 0) ? 1 : 0);
	}

	/**
	 * starts the finish only session on the device; the information is passed to the API method through API parameters object.
	 * 
	 * @param devTask the task used for updating the progress
	 * @param taskGroupId the id used for updating the tracker along its way progressing the task.
	 * @param swComp the software component concerned.
	 * @return 1 if the task is proceed, or 0 for failure
	 */
	@Override
	public int doFinishOnly(Task devTask, int taskGroupId, SWComponent swComp) {
		// Finish-only needs no transfer protocol or depot fields, so only the common parameters
		// are built.
		_operationType = "Finish Only for " + m_ipAddr;

		SwdlLogger.info(FILE, "doFinishOnly, method started for device IP address = " + m_ipAddr + " Device id = " + m_devId
				+ " Device alias = " + m_devAlias + " and Device type = "
				+ swComp.getDeviceType().getDeviceTypeString().toUpperCase());

		/* error return code */
		int retCode = 0;

		this.m_devTask = devTask;

		// let the task know the device type it runs on
		m_devTask.setDeviceType(m_devType.getDeviceType());

		this.m_taskGroupId = taskGroupId;
		this.m_apiFailureCode = null;
		this.m_swComponent = swComp;

		String devExtIP = getIpAddress(m_ipAddr);
		if (devExtIP == null) {
			SwdlLogger.error(FILE, "doFinishOnly, failed to resolve device's IP Address " + m_ipAddr);
			retCode = 1;
		}

		if (devExtIP != null && (retCode = setupApiDevice()) == 0) {

			// note that finish only does not need the file transfer protocol
			// and depot informaion as it is not concerned with installing the
			// file onto the box.
			m_apiParameters = new ApiParameters(this, swComp.getDeviceType().getDeviceTypeString().toUpperCase(), devExtIP,
					PnmSnmp.getLocalTrapPort(), getTrimedSwdlHostName(TRIMMED_HOSTNAME_LENGTH), 600, null);

			m_apiDevice.setApiParameters(m_apiParameters);

			// run the first finishOnly method.
			if ((retCode = runFirstApiMethod(11)) == 1) {
				SwdlLogger.error(FILE, "doFinishOnly, failed to run the first API method for device IP address = " + m_ipAddr
						+ " Device id = " + m_devId + " Device alias = " + m_devAlias);
				String str = "Process failed to run the first API for " + m_devAlias + ".";
				str += (_operationType + ".");
				m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100), str, new Float(100.0),
						ILogService.LogLevel.ERROR);
			}
		} else {
			SwdlLogger.error(FILE, "doFinishOnly, failed to run setupApiDevice for device IP address = " + m_ipAddr
					+ " Device id = " + m_devId + " Device alias = " + m_devAlias);
			String str = "Process failed to be initialized for " + m_devAlias + ".";
			str += (_operationType + ".");
			m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100), str, new Float(100.0),
					ILogService.LogLevel.ERROR);
		}

		return ((retCode == 0) ? 1 : 0);
	}

	/**
	 * moves the device to the new VLAN; the information is passed to the API method through API parameters object.
	 * 
	 * @param devTask the task used for updating the progress
	 * @param taskGroupId the id used for updating the tracker along its way progressing the task.
	 * @param verIndex the version index to use
	 * @param verString the version string to use
	 * @param changeVlanOnly whether only the VLAN is changed
	 * @return 1 if the task is proceed, or 0 for failure
	 */
	@Override
	public int moveDeviceToVlan(Task devTask, int taskGroupId, int verIndex, String verString, boolean changeVlanOnly) {
		_operationType = "Move device to new vlan for " + m_ipAddr;

		SwdlLogger.info(FILE, "moveDeviceToVlan, method started for device IP address = " + m_ipAddr + " using verIndex = " + verIndex
				+ " verString = " + verString + " Device id = " + m_devId + " Device alias = " + m_devAlias);
		/* error return code */
		int retCode = 0;

		this.m_devTask = devTask;

		// let the task know the device type it runs on
		m_devTask.setDeviceType(m_devType.getDeviceType());

		this.m_taskGroupId = taskGroupId;
		this.m_apiFailureCode = null;

		String devExtIP = getIpAddress(m_ipAddr);
		if (devExtIP == null) {
			SwdlLogger.error(FILE, "moveDeviceToVlan, failed to resolve device's IP Address " + m_ipAddr);
			retCode = 1;
		}

		if (devExtIP != null && (retCode = setupApiDevice()) == 0) {
			m_apiParameters = new ApiParameters(this, m_devType.getDeviceTypeString().toUpperCase(), devExtIP,
					PnmSnmp.getLocalTrapPort(), getTrimedSwdlHostName(TRIMMED_HOSTNAME_LENGTH), 600, null);

			// set the VLAN information
			m_apiParameters.setNewVlan(m_newVlan);
			m_apiParameters.setVlan(m_vlan);
			m_apiParameters.setVerIndex(verIndex);
			m_apiParameters.setVersion(verString);

			m_apiDevice.setApiParameters(m_apiParameters);

			SwdlLogger.info(FILE, "moveDeviceToVlan of verIndex=" + verIndex + " verString=" + verString + " m_newVlan = " + m_newVlan
					+ " m_vlan = " + m_vlan + " taskGroupId = " + taskGroupId);
			// Must be set before runFirstApiMethod(7), which passes this flag to
			// getFirstVlanItMethod.
			m_changeVlanOnly = changeVlanOnly;

			// run the first move to vlan method.
			if ((retCode = runFirstApiMethod(7)) == 1) {
				SwdlLogger.error(FILE, "moveDeviceToVlan, failed to run the first API method for device IP address = " + m_ipAddr
						+ " Device id = " + m_devId + " Device alias = " + m_devAlias);
				String str = "Move device to new VLAN process failed to run the first API on " + m_devAlias + ".";
				str += (_operationType + ".");

				m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100), str, new Float(100.0),
						ILogService.LogLevel.ERROR);

			}
		} else {
			SwdlLogger.error(FILE, "moveDeviceToVlan, failed to setupApiDevice for device IP address = " + m_ipAddr + " Device id = "
					+ m_devId + " Device alias = " + m_devAlias);
			String str = "Move device to new VLAN process failed to be initialized for " + m_devAlias + ".";
			str += (_operationType + ".");

			m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100), str, new Float(100.0),
					ILogService.LogLevel.ERROR);
		}

		return ((retCode == 0) ? 1 : 0);
	}

	/**
	 * get the SWDL manager host name, trimmed below the given length.
	 * 
	 * @param len the length limit of the trimmed name
	 * @return the trimmed name
	 */
	public String getTrimedSwdlHostName(int len) {
		// The result is "SWDL_MGR" followed by the manager's host name. It is empty when the
		// manager address is unknown.
		String deviceHostId = "";

		InetAddress rtnAddress = ApplParams.instance().getSwdlManagerIpAddress();

		if (rtnAddress != null) {
			deviceHostId = deviceHostId.concat("SWDL_MGR");
			deviceHostId = deviceHostId.concat(rtnAddress.getHostName());
		} else {
			SwdlLogger.fatal(FILE, "Can't get Local Host Name for Manager Registration");
		}

		if (deviceHostId.length() > len) {
			// Cuts to len - 1 characters. For example, with len 20, "SWDL_MGR" plus a 15-character
			// host name gives 23 characters, cut to the first 19.
			deviceHostId = deviceHostId.substring(0, len - 1);
		}

		return deviceHostId;
	}

	/**
	 * check in-session indicator and set it if the agent supports it
	 * 
	 * @return status
	 */
	@Override
	public StatusInfo inSessionCheck() {
		// Results: the supportSwdlCheck status is returned as is unless it is 5. Otherwise 0 means
		// the flag was set, 4 another session holds the flag, 3 the in-session bit is absent, and
		// -1 means failure.
		int swdlBitmap = 0;
		StatusInfo status = supportSwdlCheck(m_ipAddr);

		// 5: agent supports SWDL
		if (5 != status.getStatus()) {
			if (status.getStatus() == 2) // not supported, but operation can still continue
			{
				// Status 2 is passed back so the operation can go on. initAPI later refuses the
				// job for such a device.
				status.setStatus(2);
				SwdlLogger
						.error(FILE,
								"inSessionCheck, It seems like SC does not support SWDL!! Continue operation and there will be final checking on this feature to specific device type in initAPI() to prevent SWDL");
			}
			SwdlLogger.error(FILE, "inSessionCheck:" + status.getStatusString());
			return status;
		} else {
			try {
				// If the bitmap read fails, swdlBitmap stays 0 and the no-support branch below is
				// taken.
				swdlBitmap = getSwdlFeatureBitmap(m_ipAddr);
			} catch (UnknownHostException uhe) {
				SwdlLogger.fatal(FILE, uhe.getMessage());
				status.setStatus(-1, uhe.getMessage());

			}

			// in-session feature bit
			if (((swdlBitmap) & 8) == 8) {
				status = inSessionSet();
				if (status.getStatus() == 4)
					SwdlLogger.info(FILE, "inSessionCheck, Agent (" + m_ipAddr + ") is engaging with another SWDL.");
				else if (status.getStatus() == -1)
					SwdlLogger.error(FILE, "inSessionCheck, Fail on perform SNMP command on (SESSION FAILURE)." + m_ipAddr);
			} else {
				status.setStatus(3);
				SwdlLogger.error(FILE, "inSessionCheck, Agent (" + m_ipAddr + ") does not support inSession flag.");
			}

			return status;
		}

	}

	/**
	 * Set an inSession indicator of a device
	 * 
	 * @return status
	 */
	@Override
	public StatusInfo inSessionSet() {
		SwdlLogger.info(FILE, "Setting in session flag on " + m_ipAddr);
		StatusInfo status = new StatusInfo();

		String hostIP = null;
		// Seconds since the epoch, narrowed to int for the integer start-date object.
		String epoch = String.valueOf((int) (new Date().getTime() / 1000));
		String startDate = epoch;
		// get local host IP address

		InetAddress locAddr = ApplParams.instance().getSwdlManagerIpAddress();

		if (locAddr != null) {
			hostIP = locAddr.getHostAddress();
		} else {
			SwdlLogger.fatal(FILE, "inSessionSet, It cannot be here since host IP must able to get");
		}

		if (hostIP != null) {
			StringBuffer sbuf;

			sbuf = new StringBuffer("Agent in SWDL session with host IP: ").append(hostIP).append(" at ")
					.append(new Date(System.currentTimeMillis()));

			String text = sbuf.toString();

			// Set the result: session start date and session text
			String[] oidPairs = { ".1.3.6.1.4.1.161.3.5.6.12.0", ".1.3.6.1.4.1.161.3.5.6.13.0" };
			// The two values are set in one request. types, oidPairs and values are parallel
			// arrays: the integer start date uses type 2 and the text uses type 4.
			String[] values = { startDate, text };
			byte[] types = { 2, 4 };

			SwdlLogger.info(FILE, "inSessionSet, Try to set inSession info, nmaSwdlInSessionStartDate:  " + startDate
					+ ", nmaSwdlInSessionSuppText: " + text);

			SwdlLogger.info(FILE, "Total text length = " + text.length());

			int snmpReturnCode = PnmSnmp.snmpSet(m_ipAddr, oidPairs, types, values);

			// Return code 3 (bad value) is read as "another manager already holds the session".
			// The other session's text is then returned with status 4.
			if (snmpReturnCode == 0) {
				SwdlLogger.info(FILE, "Set inSession info Successful on " + m_ipAddr);
				// Device is ready to accept a new session
				status.setStatus(0);
			} else if (snmpReturnCode == 3) // snmpSetErrorBadValue)
			{
				// unable to set to a SC since it had SWDL session
				SwdlLogger.warn(FILE, "Cannot set inSession information on " + m_ipAddr + " Obtain the other session information");

				// read the other session's text
				String[] otherOids0 = { ".1.3.6.1.4.1.161.3.5.6.13.0" };
				Object[] otherValues0 = new Object[otherOids0.length];

				if (PnmSnmp.snmpGet(m_ipAddr, otherOids0, otherValues0) == 0) {
					status.setStatus(4, Swdl.oct2Dis(((String) otherValues0[otherOids0.length - 1])
							.toString()));
				} else {
					status.setStatus(-1, " Fail on getting other agent session information");
				}
			} else {
				SwdlLogger.error(FILE, "inSessionSet, fail to do Snmp Set to the agent " + m_ipAddr + " Code=" + snmpReturnCode);
				status.setStatus(-1, " Fail on setting inSession information");
			}
		} else {
			status.setStatus(-1, " Unable to get local host");
		}

		return status;
	}

	/**
	 * Clear a inSession indicator on a device
	 * 
	 * @return status
	 */
	@Override
	public StatusInfo inSessionClear() {
		StatusInfo status = new StatusInfo();

		// low level clear session
		String[] oidPairs = { ".1.3.6.1.4.1.161.3.5.6.12.0", ".1.3.6.1.4.1.161.3.5.6.13.0" };
		// Clearing writes a start date of 0 and a single-space text. The result is status 1 on
		// success and -2 on failure.
		String[] values = { "0", " " };
		byte[] types = { 2, 4 };

		SwdlLogger.info(FILE, "inSessionClear, clear inSession info");
		int snmpReturnCode = PnmSnmp.snmpSet(m_ipAddr, oidPairs, types, values);

		if (snmpReturnCode == 0) {
			SwdlLogger.debug(FILE, "inSession information is cleared on " + m_ipAddr);
			status.setStatus(1);
		} else {
			SwdlLogger.error(FILE, "Cannot clear inSession information on " + m_ipAddr + " Code=" + snmpReturnCode);
			status.setStatus(-2);
		}
		return status;
	}

	/**
	 * check if the agent supports SWDL
	 * 
	 * @param devIpAddr
	 * @return status
	 */
	public StatusInfo supportSwdlCheck(String devIpAddr) {
		StatusInfo status = new StatusInfo();
		int retCode = 1;

		// Two values are read. values[0] is a zero-or-null check that means "nothing reported",
		// and values[1] is the device information feature bitmap string.
		String[] walkOids = new String[2];
		walkOids[0] = ".1.3.6.1.4.1.161.3.5.9.2.0";
		walkOids[1] = ".1.3.6.1.4.1.161.3.5.9.3.0"; // device information feature bitmap

		Object[] values = new Object[walkOids.length];

		if ((retCode = PnmSnmp.snmpGet(devIpAddr, walkOids, values)) != 0) {
			SwdlLogger.error(FILE, "supportSwdlCheck, Snmp get of agent device information feature bitmap failed. FailCode=" + retCode);
			retCode = 1;
			status.setStatus(-1, "Failed to get agent device information feature bitmap");
		} else {

			// A zero or missing first value counts as "not supported" (status 2), not as an SNMP
			// failure.
			if ((null == values[0]) || (0 == ((Integer) values[0]).intValue())) // nothing
																				// reported
			{
				retCode = 0;
				status.setStatus(2);
				SwdlLogger
						.warn(FILE,
								"supportSwdlCheck, DeviceInformationFeatureBitmap is zero. Tread agent not support SWDL");

			}

			else
			{
				// The bitmap arrives as space-separated hex byte tokens. Only the last token is
				// tested.
				String bitmap = (String) values[walkOids.length - 1]; // last
																		// one
				String[] bitmapbytes = new String[bitmap.length()];
				SwdlLogger.info(FILE, "supportSwdlCheck, DeviceInformationfeatureBitmap=" + bitmap);

				// Separate out bytes
				StringTokenizer st = new StringTokenizer(bitmap);
				int i = 0;

				while (st.hasMoreTokens()) {
					bitmapbytes[i++] = st.nextToken();
				}

				for (int j = 0; j < i; j++)
					SwdlLogger.info(FILE, "bitmapbytes[" + j + "]=" + bitmapbytes[j] + "|");
				// The last token is parsed as hex. For example, "00 20" gives last token "20",
				// which is 0x20 = 32, so the SWDL bit below is set.
				int swdlMask = Integer.parseInt(bitmapbytes[i - 1], 16);
				SwdlLogger.info(FILE, "supportSwdlCheck, bitmap last 2 bytes. swdlMask" + "=0x" + bitmapbytes[i - 1] + "=" + swdlMask
						+ " for check SWDL support");

				if ((swdlMask & 0x20) == 0x20) {
					status.setStatus(5);
					SwdlLogger.info(FILE, "supportSwdlCheck, Agent supports SWDL!!");
					// The capable flag is only ever set to true here. A later "not supported"
					// answer does not clear it.
					this.m_devType.setSwdlCapableFlag(true);
				} else {
					retCode = 1;
					status.setStatus(2);

					SwdlLogger.warn(FILE, "supportSwdlCheck, Software Download is not supported!!!");
				}

			}
		}

		return status;
	}

	/**
	 * check if the feature is support or not
	 * 
	 * @param devIpAddr
	 * @param mask AND check value
	 * @param featureName feature name string that will show on console
	 * @return boolean
	 */
	private static boolean isFeatureSupported(String devIpAddr, int mask, String featureName) {
		boolean supported = false;
		try {
			int bitmap = getSwdlFeatureBitmap(devIpAddr);
			// All bits in mask must be set. A failed read leaves supported at false, so an
			// unreachable device reports every feature as missing.
			supported = (mask == (bitmap & mask));
			SwdlLogger.info(FILE, "SwdlFeatureBitmap:" + bitmap + "\n" + featureName + " is " + (supported ? "SUPPORT" : "NOT SUPPORT"));
		} catch (UnknownHostException uhe) {
			SwdlLogger.error(FILE, uhe.getMessage());
		}
		return supported;
	}

	/**
	 * DESCRIPTION: get transfer protocol value.
	 * 
	 * @param devAddr
	 * @return CLEAR, SECURE or NONE
	 */
	public static TransferService.TransferMode getTransferProtocol(String devAddr) {
		TransferService.TransferMode transferProtocol = TransferService.TransferMode.NONE;
		boolean supportSecureTrans = supportSecureTransmission(devAddr);
		String value = "";
		String[] walkOids = { ".1.3.6.1.4.1.161.3.5.6.1.0" };
		Object[] prtValue = new Object[1];
		if (0 == PnmSnmp.snmpGet(devAddr, walkOids, prtValue)) {
			// The order of these tests matters. 99 or 2 always gives NONE, even for a
			// secure-capable agent. Without the secure feature bit, any other value gives CLEAR,
			// so 3 gives SECURE only when the bit is set. Values not listed stay NONE.
			value = prtValue[0].toString();

			/*
			 * NMA_XFRPROT_NONE = 99, NMA_XFRPROT_FTPONLY = 2, NMA_XFRPROT_FTP = 1
			 */
			if (value.equals("99") || value.equals("2")) {
				transferProtocol = TransferService.TransferMode.NONE;
			} else if (!supportSecureTrans || value.equals("1")) {
				transferProtocol = TransferService.TransferMode.CLEAR;
			}
			// NMA_XFRPROT_SFTP = 3
			else if (value.equals("3")) {
				transferProtocol = TransferService.TransferMode.SECURE;
			}
		} else {
			SwdlLogger.error(FILE, "setIP, Snmp get of Transfer protocol failed.");
		}
		return transferProtocol;
	}

	/**
	 * is secure transfer supported
	 * 
	 * @param devAddr
	 * @return boolean
	 */
	public static boolean supportSecureTransmission(String devAddr) {
		// Bit 0x200 of nmaSwdlFeatureBitmap.
		return isFeatureSupported(devAddr, 512, "SWDL_SECURE_TRANSFER_MASK");
	}

	/**
	 * Determines if Offline operations is enabled or not for the passed Device.
	 * 
	 * @param devIpAddr Device's IP address
	 * @return boolean
	 */
	public static boolean supportOfflineOperation(String devIpAddr) {
		// Bit 0x40 of nmaSwdlFeatureBitmap.
		return isFeatureSupported(devIpAddr, 64, "SWDL_OFFLINE_OPERATION");
	}

	/**
	 * Determines if Proxy Local Agent operations is enabled or not for the passed Device.
	 * 
	 * @param devIpAddr Device's IP address
	 * @return boolean
	 */
	public static boolean supportProxyLocalAgent(String devIpAddr) {
		// Bit 0x80 of nmaSwdlFeatureBitmap.
		return isFeatureSupported(devIpAddr, 128, "SWDL_PROXY_LOCAL_AGENT");
	}

	/**
	 * Determines if Cancel operation is supported or not for the passed Device.
	 * 
	 * @param devIpAddr Device's IP address
	 * @return boolean
	 */
	public static boolean supportCancel(String devIpAddr) {
		// Bit 0x400 of nmaSwdlFeatureBitmap.
		return isFeatureSupported(devIpAddr, 1024, "SWDL_CANCEL");
	}

	/**
	 * Determines if Error Codes operation is supported or not for the passed Device.
	 * 
	 * @param devIpAddr Device's IP address
	 * @return boolean
	 */
	public static boolean supportErrorCodes(String devIpAddr) {
		// Bit 0x100 of nmaSwdlFeatureBitmap.
		return isFeatureSupported(devIpAddr, 256, "SWDL_ERROR_CODES");
	}

	/*
	 * Recognize device's system description
	 * 
	 * @return DeviceSysDescription instance
	 */
	public swdl.SiteStateDB.Device.DeviceSysDescription recognizeSysDecription() {
		String sysObjectID[] = new String[1];
		String oids[] = new String[1];
		oids[0] = ".1.3.6.1.2.1.1.2.0";
		int returnCode = PnmSnmp.snmpGet(m_ipAddr, oids, sysObjectID);
		if (0 == returnCode && null != sysObjectID[0]) {
			swdl.SiteStateDB.Device.DeviceSysDescription deviceSysDescription = swdl.SiteStateDB.Device.DeviceSysDescription
					.fromOID(sysObjectID[0]);
			SwdlLogger.info(FILE, "recognizeSysDecription, " + m_ipAddr + ", deviceSysDescription: " + deviceSysDescription
					+ ", sysObjectID: " + sysObjectID[0]);
			return deviceSysDescription;
		}
		SwdlLogger.error(FILE, "Device:" + m_ipAddr + " Cannot get sysObjectID {" + oids[0] + "}  snmpGet return code:" + returnCode);

		// Any SNMP failure or null value maps to NOT_RECOGNIZED rather than null.
		return swdl.SiteStateDB.Device.DeviceSysDescription.NOT_RECOGNIZED;
	}

	/**
	 * This method makes it possible for SWDL to determine whether the Summit agent is an comparator or not without modifying the existing
	 * table.
	 * 
	 * @return 1 if it is an comparator, 0 if it is not an comparator, -1 if cannot read the device's data
	 */
	public int isSummitComparator() {
		boolean isComparator = false;
		Integer result[] = null;

		// only Summit will run the following codes (2 is Summit)
		if (DeviceType.COMPARATOR == m_devType.getDeviceType()) {
			OIDStorage oids = OIDStorage.instance();
			String requestOid[] = new String[1];
			int returnCode;

			// get the number of config entries in the table
			requestOid[0] = oids.retrieveOIDPrefix() + oids.retrieveOIDSuffix("cmConfigNumOfEntries");
			result = new Integer[1];
			returnCode = PnmSnmp.snmpGet(m_ipAddr, requestOid, result);
			if (0 == returnCode && null != result[0]) {
				int numberOfEntries = result[0].intValue();
				SwdlLogger.info(FILE, "Device:" + m_ipAddr + " has cmConfigNumOfEntries {" + requestOid[0] + "} = " + numberOfEntries);
				// An empty config table is treated like a failed read (-1), not as "not a
				// comparator".
				if (numberOfEntries < 1) {
					// something is not right, can not read device's table.. device
					// could be busy
					return -1;
				}
			} else {
				SwdlLogger.error(FILE, "Device:" + m_ipAddr + " Cannot get cmConfigNumOfEntries {" + requestOid[0]
						+ "}  snmpGet return code:" + returnCode);
				return -1;
			}

			// get the first channel number
			requestOid[0] = oids.retrieveOIDPrefix() + oids.retrieveOIDSuffix("cmChannelNumber");
			String[] nextOids = new String[1];
			result = new Integer[1];
			returnCode = PnmSnmp.snmpGetNext(m_ipAddr, requestOid, nextOids, result);
			if (0 == returnCode && null != result[0]) {
				int firstChannelNumber = result[0].intValue();
				SwdlLogger.info(FILE, "Device:" + m_ipAddr + " has first cmChannelNumber {" + requestOid[0] + "} = "
						+ firstChannelNumber);
				// ok got this far lets keep going
				requestOid[0] = oids.retrieveOIDPrefix() + oids.retrieveOIDSuffix("cmHardwarePlatAct") + "."
						+ firstChannelNumber;
				result = new Integer[1];
				returnCode = PnmSnmp.snmpGet(m_ipAddr, requestOid, result);
				if (0 == returnCode && null != result[0]) {
					// Only the first channel's cmHardwarePlatAct is read. A value of 1 marks a
					// comparator.
					isComparator = 1 == result[0].intValue();
					SwdlLogger.info(FILE, "This is (" + m_ipAddr + ") summmit comparator:" + isComparator);
				} else {
					SwdlLogger.error(FILE, "Device:" + m_ipAddr + " Cannot get cmHardwarePlatAct {" + requestOid[0]
							+ "} snmpGet return code:" + returnCode);
					// A failed read of this one value gives 0, not -1, unlike the earlier reads.
					return 0;
				}

			} else {
				SwdlLogger.error(FILE, "Device:" + m_ipAddr + " Cannot get cmChannelNumber {" + requestOid[0]
						+ "}  snmpGetNext return code:" + returnCode);
				return -1;
			}

		} else {
			SwdlLogger.info(FILE, "Device:" + m_ipAddr + " is " + m_devType.getDeviceTypeString());
		}

		return isComparator ? 1 : 0;
	}

	/**
	 * @return the subSystem
	 */
	public SubSystem getSubSystem() {
		return s_subsystem;
	}

	/**
	 * This is nmaSwdlFeatureBitmap, separate from the device information bitmap read in
	 * supportSwdlCheck. Bits used in this class: 0x08 in-session, 0x10 extra API versions, 0x20
	 * SLK, 0x40 offline, 0x80 proxy local agent, 0x100 error codes, 0x200 secure transfer and
	 * 0x400 cancel.
	 */
	private static int getSwdlFeatureBitmap(String devIpAddr) throws UnknownHostException {
		String[] walkOids = new String[1];
		Object[] values = new Object[1];
		walkOids[0] = ".1.3.6.1.4.1.161.3.5.6.5.0";
		// An SNMP failure is reported as UnknownHostException, so callers catch that type for an
		// unreachable or silent device.
		if (PnmSnmp.snmpGet(devIpAddr, walkOids, values) != 0)
			throw new UnknownHostException("snmpGet(" + devIpAddr + ") of SwdlFeatureBitmap FAILED");

		return ((Integer) values[0]).intValue();
	}

	private int checkAPIver() {
		// Returns 0 or 1. If the bitmap read throws, retCode keeps its initial 1 and the whole
		// check fails.
		int retCode = 1;
		int bitmap = 0;
		int stdRevNum, agentTableEntries;
		boolean agentRowFound;
		String[] walkOids = new String[1];
		Object[] values = new Object[1];

		try {
			bitmap = getSwdlFeatureBitmap(m_ipAddr);
			SwdlLogger.info(FILE, "IP=" + m_ipAddr + " has nmaSwdlFeatureBitmap:" + bitmap);
			walkOids[0] = ".1.3.6.1.4.1.161.3.5.6.6.0";
			retCode = PnmSnmp.snmpGet(m_ipAddr, walkOids, values);
		} catch (UnknownHostException uhe) {
			SwdlLogger.error(FILE, uhe.getMessage());
		}

		// get numbers of entries for further walk the table
		if (retCode != 0) {
			SwdlLogger.error(FILE, "checkAPIver, Snmp get of Swdl feature bitmap and number of entries failed. Fail Code = " + retCode);
			retCode = 1;
		} else {
			// Number of rows in the SWDL agent table. It bounds the walk below.
			agentTableEntries = (Integer) values[0];

			setOverrideFileName(Default_API);

			// Only agents with bit 0x10 have an agent table to search. Without the bit,
			// Default_API stays selected and retCode stays 0.
			if (16 == (bitmap & 0x10)) {
				// Agent support another API version
				SwdlLogger
						.info(FILE, "checkAPIver, Agent support another API version. Obtaining API version....");

				/*
				 * the local variable "agentRowFound" is initialized to false (indicating no API version found). it is used as a flag to determine if
				 * the agent contains any SWDL API version
				 */
				agentRowFound = false;

				// nextValues[1] is the agent string compared with the device type, and
				// nextValues[5] is the standard revision number that picks the API class.
				walkOids = new String[6]; // count of columns:
				// AGENT-NAME, NMA-SWDL-AGENT-STRING1,
				// NMA-SWDL-AGENT-STRING2, AGENT-VERSION, AGENT-REVISION &
				// NMA-SWDL-AGENT-STD-REV-NUM

				walkOids[0] = ".1.3.6.1.4.1.161.3.5.6.7.1.1";
				walkOids[1] = ".1.3.6.1.4.1.161.3.5.6.7.1.2";
				walkOids[2] = ".1.3.6.1.4.1.161.3.5.6.7.1.3";
				walkOids[3] = ".1.3.6.1.4.1.161.3.5.6.7.1.4";
				walkOids[4] = ".1.3.6.1.4.1.161.3.5.6.7.1.5";
				walkOids[5] = ".1.3.6.1.4.1.161.3.5.6.7.1.6";

				String[] nextOids = new String[walkOids.length];
				Object[] nextValues = new Object[walkOids.length];

				// loop the table to find the proper API version
				for (int i = 0; (agentRowFound == false) && (i < agentTableEntries); ++i) {
					if (PnmSnmp.snmpGetNext(m_ipAddr, walkOids, nextOids, nextValues) == 0) {
						SwdlLogger.info(FILE, "DeviceType: " + Swdl.oct2Dis(nextValues[1].toString()) + " Looking for: "
								+ m_devType.getDeviceTypeString() + " type " + getDevType());

						// Compared case-insensitively with the device type string. The walk ends
						// at the first matching row.
						agentRowFound = (Swdl.oct2Dis(nextValues[1].toString()).equalsIgnoreCase(m_devType.getDeviceTypeString()));
						// nmaSwdlAgentStdRevNum selects the API
						if (agentRowFound) {
							stdRevNum = (Integer) nextValues[5];
							// Revision 1 selects Default_API and 2 selects V1_API. Any other
							// revision keeps the Default_API set above.
							switch (stdRevNum) {
							case 1:
								setOverrideFileName(Default_API);
								SwdlLogger.info(FILE, "checkAPIver, Agent use Default API.");
								break;
							case 2:
								setOverrideFileName(V1_API);

								SwdlLogger.info(FILE, "checkAPIver, Agent use SWDL V1 API.");
								break;
							default:
								break;
							}
						}

						System.arraycopy(nextOids, 0, walkOids, 0, walkOids.length);
					}
				}

				if (agentRowFound == false) {
					SwdlLogger.error(FILE, "checkAPIver, cannot locate nmaSwdlAgentStdRevNum in SwdlAgentTable");
					retCode = 1;
				}
			} else {
				// for Agent that can not support another API
				SwdlLogger.warn(FILE, "checkAPIver, Agent does not support other API version");

			}

			// SLK support
			if (32 == (bitmap & 0x20)) {
				// The SLK bit is checked even when the agent table search failed.
				SwdlLogger.info(FILE, "checkAPIver, Agent support SLK");
				m_bSupportSLK = true;
			}

		}

		SwdlLogger.info(FILE, "checkAPIver, loop nmaVerTable for override methods. retCode:" + retCode);

		if (retCode == 0) {
			int numberOfEntries;
			// continue to loop the ver table if needed
			String[] numOfEntriesOids = new String[1];
			Object[] values_ver = new Object[1];
			numOfEntriesOids[0] = ".1.3.6.1.4.1.161.3.5.1.3.0";
			walkOids = new String[23];
			walkOids[0] = ".1.3.6.1.4.1.161.3.5.1.5.1.1";
			walkOids[1] = ".1.3.6.1.4.1.161.3.5.1.5.1.2";
			walkOids[2] = ".1.3.6.1.4.1.161.3.5.1.5.1.3";
			walkOids[3] = ".1.3.6.1.4.1.161.3.5.1.5.1.4";
			walkOids[4] = ".1.3.6.1.4.1.161.3.5.1.5.1.5";
			walkOids[5] = ".1.3.6.1.4.1.161.3.5.1.5.1.6";
			walkOids[6] = ".1.3.6.1.4.1.161.3.5.1.5.1.7";
			walkOids[7] = ".1.3.6.1.4.1.161.3.5.1.5.1.8";
			walkOids[8] = ".1.3.6.1.4.1.161.3.5.1.5.1.9";
			walkOids[9] = ".1.3.6.1.4.1.161.3.5.1.5.1.10";
			walkOids[10] = ".1.3.6.1.4.1.161.3.5.1.5.1.11";
			walkOids[11] = ".1.3.6.1.4.1.161.3.5.1.5.1.12";
			walkOids[12] = ".1.3.6.1.4.1.161.3.5.1.5.1.13";
			walkOids[13] = ".1.3.6.1.4.1.161.3.5.1.5.1.14";
			walkOids[14] = ".1.3.6.1.4.1.161.3.5.1.5.1.15";
			walkOids[15] = ".1.3.6.1.4.1.161.3.5.1.5.1.16";
			walkOids[16] = ".1.3.6.1.4.1.161.3.5.1.5.1.17";
			walkOids[17] = ".1.3.6.1.4.1.161.3.5.1.5.1.18";
			walkOids[18] = ".1.3.6.1.4.1.161.3.5.1.5.1.19";
			walkOids[19] = ".1.3.6.1.4.1.161.3.5.1.5.1.20";
			walkOids[20] = ".1.3.6.1.4.1.161.3.5.1.5.1.21";
			walkOids[21] = ".1.3.6.1.4.1.161.3.5.1.5.1.22";
			walkOids[22] = ".1.3.6.1.4.1.161.3.5.1.5.1.23";

			String[] nextOids = new String[walkOids.length];
			Object[] nextValues = new Object[walkOids.length];

			// If the fresh row count cannot be read, the count stored by initAPI is used instead.
			if (PnmSnmp.snmpGet(m_ipAddr, numOfEntriesOids, values_ver) == 0) {
				numberOfEntries = (Integer) values_ver[0];
			}

			else {
				SwdlLogger.warn(FILE, "failed to get real-time box number of entries, use devType one");
				numberOfEntries = m_devType.getVerNumberOfEntries();
			}

			// get individual nmaVerTableEntry.
			int i = 0;
			while (i < numberOfEntries)
			{
				SwdlLogger.debug(FILE, "checkAPIver, looping to find override methods in the nmaVerTable, index = " + i
						+ " Number of entries: " + numberOfEntries);

				// send a get next entry request to get the next table entry.
				if (PnmSnmp.snmpGetNext(m_ipAddr, walkOids, nextOids, nextValues) != 0) {
					SwdlLogger.error(FILE, "checkAPIver, failed to send a get next request for nmaVerTable on Device ID = " + m_devId
							+ " Device alias = " + m_devAlias);
					retCode = 1;
					break;

				} else {
					// we successfully receive an entry from the agent.
					// a device may return fewer rows than nmaVerNumOfEntries, leaving
					// malformed data in the values
					try {
						int verType = (Integer) nextValues[6];

						// A row of type 12 or 8 carries an override class name in its file path
						// column. That name replaces the choice made from the agent table above.
						if ((verType == 12) || (verType == 8)) {
							SwdlLogger.info(FILE, "checkAPIver, override methods found.");

							setOverrideFileName(Swdl.oct2Dis(nextValues[7].toString()));
							break; // bingo!! We found over-ride file name here.
						}
					} catch (ClassCastException e) {
						SwdlLogger
								.error(FILE,
										"checkAPIVer, try to access more rows in nmaVerTable contain. nmaVerNumOfEntries does not match with actual rows in nmaVerTable");
						retCode = 1;
						break;
					}

					// next step is to shift the nextOid content to the walkOid
					// for retrieval of the
					// next table entry in the next request.
					walkOids = nextOids;
				}

				++i;

			}

		}

		return retCode;
	}

	/**
	 * Return the failure code or message if available.
	 * 
	 * @return failureCode.
	 */
	public String getFailureCause() {
		// The result always starts with the alias and a colon. The reason text is kept from the
		// last failed API chain and cleared at the start of each job.
		String failureCode = new String(m_devAlias + ":");
		if (m_apiFailureCode != null && m_apiFailureCode.getReasonErrorText() != null)
			failureCode = failureCode.concat(m_apiFailureCode.getReasonErrorText());
		else
			failureCode = failureCode.concat("No failure cause obtained");

		return failureCode;
	}

	/**
	 * Looks up the passed fileset in the device's version table. A match at the component's location is preferred, else the first
	 * match at another location is used.
	 * 
	 * @param devTask
	 * @param component
	 * @param bProxy
	 */
	public void computeVerIndex(Task devTask, SWComponent component, boolean bProxy) {
		// Runs only for an in-progress task of type 16. Any other state or type is logged and
		// reported as "Compute new verIndex failed".
		_operationType = "Compute Version Index for " + m_ipAddr;
		String[] oids = new String[1];

		// get nmaVerNumOfEntries;
		oids[0] = ".1.3.6.1.4.1.161.3.5.1.3.0";

		Object[] values = new Object[1];

		boolean perfectMatchFound = false, defaultMatchFound = false;
		int perfectMatchIndex = 0, defaultMatchIndex = 0;
		// versionType, location, versionString, objectID require for a perfect
		// match of a component

		SwdlLogger.info(FILE, "computeVerIndex, method started on device IP address = " + m_ipAddr + " Device id = " + m_devId
				+ " Device alias = " + m_devAlias);

		this.m_devTask = devTask;

		// let the task know the device type it runs on
		m_devTask.setDeviceType(m_devType.getDeviceType());

		// task type 16: compute version index
		if ((m_devTask.getState().getState() == OperationStatus.State.INPROGRESS_SUCCESS)
				&& (m_devTask.getTaskType() == 16)) {

			if (PnmSnmp.snmpGet(m_ipAddr, oids, values) == 0) {
				// Note the value order below: nextValues[4] is the fileset type (column 23) and
				// nextValues[5] is the op status (column 13).
				int versions = (Integer) values[0];

				SwdlLogger.debug(FILE, "computeVerIndex, number of entries in version table = " + versions);

				// walk through version table to find the component
				String[] walkOids = new String[6];// nma version entries
				walkOids[0] = ".1.3.6.1.4.1.161.3.5.1.5.1.1"; // index
				walkOids[1] = ".1.3.6.1.4.1.161.3.5.1.5.1.3"; // version string
				walkOids[2] = ".1.3.6.1.4.1.161.3.5.1.5.1.4"; // object id
				walkOids[3] = ".1.3.6.1.4.1.161.3.5.1.5.1.6"; // location id
				walkOids[4] = ".1.3.6.1.4.1.161.3.5.1.5.1.23"; // fileset type
				walkOids[5] = ".1.3.6.1.4.1.161.3.5.1.5.1.13"; // op status

				// getting individual nmaVerTableEntry
				Object[] nextValues = new Object[walkOids.length];
				String[] nextOids = new String[walkOids.length];

				for (int i = 0; i < versions; i++) {
					// send a get next entry request to get the next table entry.
					if (PnmSnmp.snmpGetNext(m_ipAddr, walkOids, nextOids, nextValues) == 0) {
						SwdlLogger.info(FILE, "computeVerIndex, getNext verIndex = " + ((Integer) nextValues[0]).intValue()
								+ " verType = " + ((Integer) nextValues[4]).intValue() + " location = "
								+ ((Integer) nextValues[3]).intValue() + " verString = "
								+ Swdl.oct2Dis((String) nextValues[1]) + " objectID = " + ((String) nextValues[2])
								+ " comparing to component information verType = " + component.getFileSetType()
								+ " location = " + component.getLocationID() + " verString = "
								+ component.getNmaVersionString() + " objectID = " + component.getNmaVerTableOID());
						// since there are separate entries for software and
						// app & driver table the filtering will happen here
						// Also the running version (RAM location 1) will be neglected.
						if (((Integer) nextValues[3]).intValue() != NMAVERLOCATIONID_RAM.intValue()
								&& ((Integer) nextValues[4]).intValue() == component.getFileSetType()
								&& Swdl.oct2Dis((String) nextValues[1]).equals(component.getNmaVersionString())
								&& ((String) nextValues[2]).equals(component.getNmaVerTableOID())) {
							// Passing the filter requires a non-RAM location and an equal fileset
							// type, version string and object ID.
							SwdlLogger.info(FILE, " getnext location = " + ((Integer) nextValues[3]).intValue()
									+ " component location = " + component.getLocationID());

							// a perfect match is found. break out of loop
							if (((Integer) nextValues[3]).intValue() == component.getLocationID()) {
								perfectMatchFound = true;
								perfectMatchIndex = (Integer) nextValues[0];
								SwdlLogger.info(FILE, "computeVerIndex, perfect match found");
								break;
							}

							// a byte to byte match, but different location. select the first one and continue
							if (!defaultMatchFound) {
								defaultMatchFound = true;
								defaultMatchIndex = (Integer) nextValues[0];

								SwdlLogger.info(FILE, "computeVerIndex, diff location match found");
							}

						}

						System.arraycopy(nextOids, 0, walkOids, 0, walkOids.length);
					} else {
						// The walk position is not moved on a failed get-next, so the next pass
						// asks for the same row again.
						SwdlLogger.error(FILE, "computeVerIndex, SnmpGetNext of Version Table failed");
					}
				}
			} else {
				SwdlLogger.error(FILE, "computeVerIndex, SnmpGet of nmaVerNumOfEntries failed");
			}
		} else {
			SwdlLogger.error(FILE, "computeVerIndex, task type or state not valid state = " + m_devTask.getState() + " type = "
					+ m_devTask.getTaskType());

		}

		// A match at the component's own location wins over the first match found elsewhere. The
		// chosen index goes to the proxy fields or the device's own fields depending on bProxy.
		if (perfectMatchFound) {
			if (bProxy) {
				m_proxyVerIndex = perfectMatchIndex;
				m_proxyVerString = component.getNmaVersionString();
				SwdlLogger.info(FILE, "computeVerIndex, method completed perfectMatch. Device id = " + m_devId + " Device alias = "
						+ m_devAlias + " proxyVerIndex for lan = " + m_proxyVerIndex + " proxyVerString=" + m_proxyVerString);
			} else {
				m_verIndex = perfectMatchIndex;
				m_verString = component.getNmaVersionString();
				SwdlLogger.info(FILE, "computeVerIndex, method completed perfectMatch. Device id = " + m_devId + " Device alias = "
						+ m_devAlias + " verIndex for lan = " + m_verIndex + " verString=" + m_verString);
			}
			m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS, 100), "Compute verIndex successful.",
					new Float(100.0), ILogService.LogLevel.SUCCESS);

		} else {
			if (defaultMatchFound) {
				if (bProxy) {
					m_proxyVerIndex = defaultMatchIndex;
					m_proxyVerString = component.getNmaVersionString();
					SwdlLogger.info(FILE, "computeVerIndex, method completed diffLocationMatch. Device id = " + m_devId
							+ " Device alias = " + m_devAlias + " proxyVerIndex for lan = " + m_proxyVerIndex + " proxyVerString="
							+ m_proxyVerString);
				} else {
					m_verIndex = defaultMatchIndex;
					m_verString = component.getNmaVersionString();
					SwdlLogger.info(FILE, "computeVerIndex, method completed diffLocationMatch. Device id = " + m_devId
							+ " Device alias = " + m_devAlias + " verIndex for lan = " + m_verIndex + " verString=" + m_verString);
				}
				m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS, 100),
						"Compute verIndex successful.", new Float(100.0), ILogService.LogLevel.SUCCESS);
			}

			else {
				SwdlLogger.error(FILE, "computeVerIndex, Could not match any version in verTable ");
				m_devTask.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100),
						"Compute new verIndex failed.", new Float(100.0), ILogService.LogLevel.ERROR);
			}
		}

	}
}
