package swdl.SystemComponents;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import swdl.Util.ApplParams;
import swdl.Util.OIDStorage;
import swdl.Util.SwdlLogger;

/**
 * This class is the global registry of
 * possible SWDL-capable devices as well as their associations
 * and handling protocols.
 *
 * This class accepts an
 * 'int' in its constructor and this value should match one of the device type
 * constants included in the class. I.e.  LSS, SITECONTROLLER, COMPARATOR, ISC,
 *  ISR, HPDSC, HPDBR, etc.
 *
 * When creating a Device instance, use the DeviceType.instance() function
 * to associate a device to a valid DeviceType instance.
 *
 * When a new component for SWDL is necessary, be sure to do the following at
 * a minimum:
 *
 * 1)Define a new constant for that device type.
 * 2)Create a DeviceType instance in the static initializer, using the
 * constants to define the proxies, etc.
 */
public class DeviceType  {

	// human readable display name for iterating/comparing/showing the user the supported device types in the UI
	public static final String SITECONTROLLER_DISPLAY_NAME = "Multisite Controller";
	public static final String COMPARATOR_DISPLAY_NAME = "Comparator";
	public static final String LSS_DISPLAY_NAME = "Multisite Base Radio";
	public static final String ISC_DISPLAY_NAME = "Repeater Site Controller";
	public static final String ISR_DISPLAY_NAME = "Site Repeater";
    public static final String CR_DISPLAY_NAME = "Conventional Repeater";
	public static final String HPDSC_DISPLAY_NAME = "HPD Site Controller";
	public static final String HPDBR_DISPLAY_NAME = "HPD Base Radio";
	public static final String CONVSC_DISPLAY_NAME = "Conventional Site Controller";
	public static final String CVBR_DISPLAY_NAME = "Conventional Base Radio";
    public static final String CONVCM_DISPLAY_NAME = "Conventional Comparator";
	public static final String VPM_DISPLAY_NAME = "Voice Processor Module";
	public static final String RDM_DISPLAY_NAME = "Reference Distribution Module";
	public static final String RDM_LONG_DISPLAY_NAME = "GPB 8000 Reference Distribution Module";
    public static final String MSBR3600_DISPLAY_NAME = "3600 Multisite Base Radio";
    public static final String IRBR3600_DISPLAY_NAME = "3600 IntelliRepeater";
    public static final String SXC_DISPLAY_NAME = "SmartX Site Converter";
    public static final String TMG_DISPLAY_NAME = "Telephone Media Gateway";
    public static final String GSLC_DISPLAY_NAME = "G-Series Link Converter";
	
	/**
	 * Sentinel for no type. It fills unused deviceTypes slots and marks the deviceProxiedFor of
	 * types that host no other type; instance(NO_DEVICE) returns null.
	 */
	public static final int NO_DEVICE = -1;
	public static final int LSS = 0;
	public static final int SITECONTROLLER = 1;
	public static final int COMPARATOR = 2;
	public static final int ISC = 3;
	public static final int ISR = 4;
	public static final int HPDSC = 5;
	public static final int HPDBR = 6;
	public static final int CONVSC = 7;
	public static final int CVBR = 8;
	public static final int CONVCM = 9;
	public static final int RDM = 10;
	public static final int VPM = 11;
	public static final int MSBR3600 = 12;
	public static final int IRBR3600 = 13;
    public static final int SXC = 14;
    public static final int TMG = 15;
    public static final int CR = 16;
    public static final int GSLC = 17;
    
    
	/**
	 * Hardware platform constants are a separate numbering from the device type constants. GCM8000
	 * equals SITECONTROLLER only by value, so do not mix the two.
	 */
	public static final int GCM8000 = 1;
	
	public static final int SUMMIT_CM_HARDWARE_PLAT = GCM8000;

	/**
	 * Upper bound for every device type constant. deviceTypes and browseButtons are indexed by the
	 * constant, so a new constant of 32 or more throws ArrayIndexOutOfBoundsException while the
	 * class initializes.
	 */
	public static final int MAX_DEVICES = 32;

	private static int[] deviceTypes=new int[MAX_DEVICES];
	
	static
	{
		// Slots not assigned below keep NO_DEVICE, so callers of getDeviceTypes() must skip -1
		// entries. Each slot holds its own index, so assignment order does not matter.
		Arrays.fill(deviceTypes, NO_DEVICE);
		deviceTypes[1] = SITECONTROLLER;
		deviceTypes[2] = COMPARATOR;
		deviceTypes[0] = LSS;
		deviceTypes[3] = ISC;
		deviceTypes[4] = ISR;
		deviceTypes[5] = HPDSC;
		deviceTypes[6] = HPDBR;
		deviceTypes[7] = CONVSC;
		deviceTypes[8] = CVBR;
		deviceTypes[10] = RDM;
		deviceTypes[9] = CONVCM;
		deviceTypes[12] = MSBR3600;
		deviceTypes[13] = IRBR3600;
        deviceTypes[14] = SXC;
        deviceTypes[15] = TMG;
        deviceTypes[17] = GSLC;
	}
	
	
	/**
	 * No fill here, so any index without a button name below stays null.
	 */
	private static String[] browseButtons=new String[MAX_DEVICES];
	
	static
	{
		browseButtons[SITECONTROLLER] = "SCBrowseButton";
		browseButtons[COMPARATOR] = "CMBrowseButton";
		browseButtons[LSS] = "LSSBrowseButton";
		browseButtons[ISC] = "IRISCBrowseButton";
		browseButtons[ISR] = "IRISRBrowseButton";
		browseButtons[HPDSC] = "HPDSCBrowseButton";
		browseButtons[HPDBR] = "HPDBRBrowseButton";
		browseButtons[CONVSC] = "ConvSCBrowse";
		browseButtons[CVBR] = "ConvBRBrowse";
		browseButtons[CONVCM] = "ConvCMBrowse";
		browseButtons[RDM] = "RDMBrowseButton";
		browseButtons[MSBR3600] = "MSBR3600BrowseButton";
		browseButtons[IRBR3600] = "IRBR3600BrowseButton";
		browseButtons[SXC] = "SXCBrowseButton";
        browseButtons[TMG] = "TMGBrowseButton";
        browseButtons[GSLC] = "GSLCBrowseButton";
	}
	
	/** Contains the type of this DeviceType instance. */
	protected int m_deviceType;

	/** Contains the string representation of this DeviceType instance. */
	protected String m_deviceTypeString;

	/** Flag representing whether or not this device can handle SWDL strategies. */
	protected boolean m_swdlCapableFlag;

	/** Type of component that is in the download stream for the given node.*/
	protected int m_proxyDeviceType;

	/** If this device is downloaded to by another device, this value contains
	 * that device's type.*/
	protected int m_DeviceProxiedFor;

	/** Flag to enable/disable downloading directly to this type of device. */
	protected boolean m_crossLoadFlag;
	
	/** This flag contains a request to override BSI when initializing a new device. */
	protected boolean m_overrideFlag = false;

	/** This flag stores whether or not a download has ever been performed for
	 * a device of this type in the current CCMVM app. */
	protected boolean m_initPerformedFlag = false;

	/** The OID used for bcst */
	protected String m_oid;

	/** The display name for SWDL */
	protected String m_displayName;

	/** File name for logging output. */
	protected static String    FILE = "DeviceType.java";
	
	/**
	 * FTP login per component type, taken from the constructor, e.g. "swdl_linearstation" for LSS.
	 */
	protected String m_ftpLogin;

	/** Stores the DeviceType instances in a name lookup table. */
	protected static Hashtable<Integer,DeviceType> c_deviceTypeRefs =
		new Hashtable<Integer,DeviceType>(MAX_DEVICES);

	/**
	 * Runs at class load, after FILE and the arrays above are set, since static initializers run
	 * in text order. It calls ApplParams.instance() for every entry, so a failure there surfaces
	 * as ExceptionInInitializerError on first use of DeviceType. Hashtable.put replaces on a
	 * repeated key, so each constant must be registered once.
	 */
	static
	{
		// Arguments are type, proxy type, then type proxied for. The pairs are set up both ways:
		// COMPARATOR's proxy is SITECONTROLLER and SITECONTROLLER proxies for COMPARATOR. ISR/ISC
		// and HPDBR/HPDSC follow the same pattern.
		c_deviceTypeRefs.put(new Integer(LSS),
			new DeviceType(LSS, LSS, NO_DEVICE, "LSS", true, ".1.3.6.1.4.1.161.3.4.12.2", LSS_DISPLAY_NAME,
			"swdl_linearstation", ApplParams.instance().getSLKSupport_MultisiteBaseRadio(), "MSiteBR"));
		c_deviceTypeRefs.put(new Integer(SITECONTROLLER),
			new DeviceType(SITECONTROLLER, SITECONTROLLER, COMPARATOR, "SC", true, ".1.3.6.1.4.1.161.3.4.9.2",
			SITECONTROLLER_DISPLAY_NAME, "swdl_sitecontroller",
			ApplParams.instance().getSLKSupport_MultisiteController(), "MSiteSC"));
		c_deviceTypeRefs.put(new Integer(COMPARATOR),
			new DeviceType(COMPARATOR, SITECONTROLLER, NO_DEVICE, "CM", true, ".1.3.6.1.4.1.161.3.4.8.2",
			COMPARATOR_DISPLAY_NAME, "swdl_comparator", ApplParams.instance().getSLKSupport_Comparator(), "CM"));
		c_deviceTypeRefs.put(new Integer(ISC),
			new DeviceType(ISC, ISC, ISR, "PSC", true, ".1.3.6.1.4.1.161.3.4.23.2", ISC_DISPLAY_NAME,
			"swdl_privatesitecontroller", ApplParams.instance().getSLKSupport_RepeaterSiteController(), "RptrSC"));
		c_deviceTypeRefs.put(new Integer(ISR),
			new DeviceType(ISR, ISC, NO_DEVICE, "ISR", true, ".1.3.6.1.4.1.161.3.4.21.2", ISR_DISPLAY_NAME,
			"swdl_intellirepeater", ApplParams.instance().getSLKSupport_SiteRepeater(), "SiteRptr"));
		c_deviceTypeRefs.put(new Integer(HPDSC),
			new DeviceType(HPDSC, HPDSC, HPDBR, "HPDSC", true, ".1.3.6.1.4.1.161.3.4.31.2", HPDSC_DISPLAY_NAME,
			"swdl_hpdsitecontroller", ApplParams.instance().getSLKSupport_HPDSiteController(), "HPDSC"));
		c_deviceTypeRefs.put(new Integer(HPDBR),
			new DeviceType(HPDBR, HPDSC, NO_DEVICE, "HPDBR", true, ".1.3.6.1.4.1.161.3.4.32.2", HPDBR_DISPLAY_NAME,
			"swdl_hpdstation", ApplParams.instance().getSLKSupport_HPDBaseRadio(), "HPDBR"));
		c_deviceTypeRefs.put(new Integer(CONVSC),
			new DeviceType(CONVSC, CONVSC, NO_DEVICE, "CONVSC", true, ".1.3.6.1.4.1.161.3.4.36.2",
			CONVSC_DISPLAY_NAME, "swdl_conventionalsitecontroller",
			ApplParams.instance().getSLKSupport_ConventionalSiteController(), "ConvSC"));
		c_deviceTypeRefs.put(new Integer(CVBR),
			new DeviceType(CVBR, CVBR, NO_DEVICE, "CVBR", true, ".1.3.6.1.4.1.161.3.4.46", CVBR_DISPLAY_NAME,
			"swdl_conventionalbaseradio", ApplParams.instance().getSLKSupport_ConventionalBaseRadio(), "CvBR"));
		c_deviceTypeRefs.put(new Integer(RDM),
			new DeviceType(RDM, RDM, LSS, "RDM", true, ".1.3.6.1.4.1.161.3.4.51.2", RDM_DISPLAY_NAME,
			"swdl_rdm", ApplParams.instance().getSLKSupport_ReferenceDistributionModule(), "RDM"));
		c_deviceTypeRefs.put(new Integer(VPM),
			new DeviceType(VPM, VPM, NO_DEVICE, "VPM", true, ".1.3.6.1.4.1.161.3.4.43.2", VPM_DISPLAY_NAME,
			"swdl_vorfresh", ApplParams.instance().getSLKSupport_VoiceProcessingModule(), "VPM"));
		c_deviceTypeRefs.put(new Integer(MSBR3600),
			new DeviceType(MSBR3600, MSBR3600, NO_DEVICE, "MSBR3600", true, ".1.3.6.1.4.1.161.3.4.60.2",
			MSBR3600_DISPLAY_NAME, "swdl_msbr3600", ApplParams.instance().getSLKSupport_MSBR3600(), "MSBR3600"));
		c_deviceTypeRefs.put(new Integer(IRBR3600),
			new DeviceType(IRBR3600, IRBR3600, NO_DEVICE, "IRBR3600", true, ".1.3.6.1.4.1.161.3.4.61.2",
			IRBR3600_DISPLAY_NAME, "swdl_irbr3600", ApplParams.instance().getSLKSupport_IRBR3600(), "IRBR3600"));
		c_deviceTypeRefs.put(new Integer(SXC),
			new DeviceType(SXC, SXC, NO_DEVICE, "SXC", true, ".1.3.6.1.4.1.161.3.4.42.2", SXC_DISPLAY_NAME,
			"swdl_smartxsc", ApplParams.instance().getSLKSupport_SmartXSiteConverter(), "SXC"));
		c_deviceTypeRefs.put(new Integer(TMG),
			new DeviceType(TMG, TMG, NO_DEVICE, "TMG", true, ".1.3.6.1.4.1.161.3.4.50.2", TMG_DISPLAY_NAME,
			"swdl_tmg", ApplParams.instance().getSLKSupport_TelephoneMediaGateway(), "TMG"));
		c_deviceTypeRefs.put(new Integer(CR),
			new DeviceType(CR, CR, NO_DEVICE, "CR", true, ".1.3.6.1.4.1.161.3.4.25.2", CR_DISPLAY_NAME,
			"swdl_conventionalrepeater", ApplParams.instance().getSLKSupport_ConvRptr(), "ConvRptr"));
		c_deviceTypeRefs.put(new Integer(GSLC),
			new DeviceType(GSLC, GSLC, NO_DEVICE, "GSLC", true, ".1.3.6.1.4.1.161.3.4.77.1.1", GSLC_DISPLAY_NAME,
			"swdl_gslc", ApplParams.instance().getSLKSupport_GSLC(), "GSLC"));
		c_deviceTypeRefs.put(new Integer(CONVCM),
			new DeviceType(CONVCM, CONVCM, NO_DEVICE, "CONVCM", true, ".1.3.6.1.4.1.161.3.4.47.2",
			CONVCM_DISPLAY_NAME, "swdl_convcm", ApplParams.instance().getSLKSupport_ConventionalComparator(),
			"ConvCM"));
	}

	/**  Column index of version data from the C_SWDL_VER_TABLE. */
	protected int m_verNumberOfEntries;

	/** This flag stores whether or not support stored link key related 
	 * operations */
	protected boolean m_supportSLK = false;
	
	/** Component directory*/
	private String m_componentDirPath = "";
	
	/******************************/
	/**Constructor for DeviceType.
	 * <br>Do not change the access level for this method to public. Only the inits should be able to
	 * create a DeviceType instance.
	 * @param deviceType  Type of device represented by this instance, as represented
	 * by the constants found in this class.
	 * @param proxyDeviceType Type of proxy device that houses the software for the device
	 * represented by this instance.
	 * @param deviceProxiedFor Type of device this device type proxies for.
	 * @param deviceTypeString String representation of the type.
	 * @param crossLoadFlag True iff this device can be the target of cross
	 * loading directly from a remote
	 * @param oid OID used by the 'ii' thread
	 * @param displayName The display name for SWDL
	 * @param ftpLogin The FTP login string to be used for this component type
	 * @param supportSLK Sets whether this device type supports stored link keys
	 * @param componentDirPath component directory path string to be appended to descriptors when looking 
	 * for swdl files
 	 */
	protected DeviceType(int deviceType, int proxyDeviceType, int deviceProxiedFor, 
	  String deviceTypeString, boolean crossLoadFlag,String oid,String displayName,
	  String ftpLogin, boolean supportSLK, String componentDirPath)
	{

		SwdlLogger.debug(FILE,
						 "Constructing DeviceType with type of " + deviceType + ", proxy" +
						 " device type of " + proxyDeviceType + ", device type string of " +
						 deviceTypeString + ", and crossload flag value of " + crossLoadFlag);

		m_deviceType = deviceType;
		// Every type starts not SWDL-capable regardless of its arguments; only setSwdlCapableFlag
		// turns it on.
		m_swdlCapableFlag = false;
		m_proxyDeviceType = proxyDeviceType;
		m_DeviceProxiedFor = deviceProxiedFor;
		m_deviceTypeString = deviceTypeString;
		m_crossLoadFlag = crossLoadFlag;
		m_oid = oid;
		m_displayName = displayName;
		m_ftpLogin = ftpLogin;
		m_supportSLK = supportSLK;
		// Field initializers such as m_supportSLK = false run before this body, so the values
		// passed here replace them.
		m_componentDirPath = componentDirPath;
	}

	/**
	 * Fetches the registered DeviceType for the given device type constant.
	 * @param deviceType  Device type as defined by the constants in this class.
	 * @return  The device Type corresponding to the inputted
	 * device type or NULL if the device type cannot be found.
	 */
	public static DeviceType instance(int deviceType)
	{
		// Returns null for any constant not registered, e.g. NO_DEVICE or 18.
		return c_deviceTypeRefs.get(new Integer(deviceType));
	}

	
	/**
	 * Equality rests on the numeric type alone. Two instances with different names or OIDs but the
	 * same type compare equal.
	 */
	public boolean equals(Object o)
	{
		if((o instanceof DeviceType) && (((DeviceType)o).m_deviceType == m_deviceType))
			return true;
		
		return false;
	}
	
	/**This function will be used to determine if both a FM and
	 * a CM will be needed when generating reports.
	 * @return True iff both a FM and CM device are needed
	 * when initializing this acting/controlling type.
	 */
	public boolean isChannelMember()
	{
		boolean result = false;

		// Only LSS, COMPARATOR, ISR and HPDBR count; CONVCM and the other base radios do not.
		switch(m_deviceType)
		{
			case LSS:
			case COMPARATOR:
			case ISR:
			case HPDBR:
			result = true;
			break;
			default:
				break;
		}
		return result;
	}

	/*******************************/
	/**This method will fetch the device type that this device type proxies FOR.
	 * This is the inverse of getProxyDeviceType().
	 * @return The device type this virtual device type proxies for.
	 */
	public int getDeviceTypeProxiedFor()
	{
		return m_DeviceProxiedFor;
	}

	/******************************/
	/**Reads the device type from this DeviceType instance.
	 * @return Device Type of this device.
	 */
	public int getDeviceType() {
		return m_deviceType;
	}
	
	/**
	 * Changes equality and the type reported, but not the key this instance is stored under in
	 * c_deviceTypeRefs.
	 */
	public void setDeviceType(int deviceType)
	{
		m_deviceType = deviceType;
	}

	/**This method will fetch the swdlCapableFlag for this DeviceType.
	 * @return True iff this thread may perform download on its target.
	 */
	public boolean getSwdlCapableFlag() {
		return m_swdlCapableFlag;
	}

	/**Sets whether or not this DeviceType can download
	 * to other device types.
	 * @param swdlCapableFlag True iff this device type can perform downloads.
	 */
	public void setSwdlCapableFlag(boolean swdlCapableFlag) {
		m_swdlCapableFlag = swdlCapableFlag;
	}

	/******************************/
	/**Reads the proxy device type from this DeviceType instance.
	 * <br>"This device type proxies for: " DeviceType.getProxyDeviceType() + ".
	 * @param useSelf This value will be FALSE if the caller simply wants the device
	 * type's proxy, or TRUE to wants this device type's device type returned.
	 * @return Proxy device type of this device..
	 */
	public int getProxyDeviceType(boolean useSelf) {
		// With useSelf true the proxy field is ignored. For example, COMPARATOR returns COMPARATOR
		// instead of SITECONTROLLER.
		int rt = m_proxyDeviceType;

		if(useSelf)
			rt = m_deviceType;

		return rt;
	}


	/**Sets the proxy device type for this DeviceType instance.
	 * <br>"This device type proxies for: " DeviceType.getProxyDeviceType() + ".
	 * @param proxyDeviceType Proxy device type of this device.
	 */
	public void setProxyDeviceType(int proxyDeviceType) {
		m_proxyDeviceType = proxyDeviceType;
	}
	
	/**Basically the same concept as ProxyDeviceType, only reversed.
	 * @return Device type that is is proxied for by this device
	 * type.
	 */
	public int getDeviceProxiedFor()
	{
		return m_DeviceProxiedFor;
	}
	
	/**Basically the same concept as ProxyDeviceType.setProxyDeviceType, only reversed.
	 * @param proxiedFor Device type to associate as proxied for by this device
	 * type.
	 */
	public void setDeviceProxiedFor(int proxiedFor)
	{
		m_DeviceProxiedFor = proxiedFor;
	}
	

	/**This method will fetch the crossLoadFlag for this DeviceType.
	 * @return True iff this device type can be downloaded to.
	 */
	public boolean getCrossLoadFlag() {
		return m_crossLoadFlag;
	}

	/**Sets whether or not this DeviceType can download
	 * to other device types.
	 * @param crossLoadFlag True iff this device type can be downloaded to.
	 */
	public void setCrossLoadFlag(boolean crossLoadFlag) {
		m_crossLoadFlag = crossLoadFlag;
	}

	/**This method returns the FTP login for this device type.
	 * @return FTP login for the component type.
	 */
	public String getFtpLogin() {
		return m_ftpLogin;
	}

	/**Sets the FTP login for this device type.
	 * @param ftpLogin FTP login for the compoent type.
	 */
	public void setFtpLogin(String ftpLogin) {
		m_ftpLogin = ftpLogin;
	}
	
	/** This method returns the string representation for
	 * this device type.
	 * @return String for this type.
	 */
	public String getDeviceTypeString() {
		return m_deviceTypeString;
	}

	/** This method sets the string representation for
	 * this device type.
	 * @param deviceTypeString String for this type.
	 */
	public void setDeviceTypeString(String deviceTypeString) {
		m_deviceTypeString = deviceTypeString;
	}
	/**
	 * This method reads the init performed flag.
	 * @return The init performed for this device type.
	 */
	public boolean getInitPerformedFlag()
	{
		return m_initPerformedFlag;
	}

	/**
	 * This method sets the init performed flag.
	 * @param flagValue The new value for the init.
	 */
	public void setInitPerformedFlag(boolean flagValue)
	{
		m_initPerformedFlag =  flagValue;
	}

	/** This method returns the oid for
	 * this device type.
	 * @return String oid for this type.
	 */
	public String getOid() {
		return m_oid;
	}

	/** This method sets the oid for
	 * this device type.
	 * @param oid for this type.
	 */
	public void setOid(String oid) {
		m_oid = oid;
	}
	
	/** This method returns the display name for
	 * this device type.
	 * @return Display name for this type.
	 */
	public String getDisplayName() {
		return m_displayName;
	}

	/** This method sets the display name for
	 * this device type.
	 * @param displayName Display name for this type.
	 */
	public void setDisplayName(String displayName) {
		m_displayName = displayName;
	}
	
	/** This method returns the long display name for
	 * this device type.
	 * @return Display name for this type.
	 */
	public String getLongDisplayName() {
		// Only RDM has a distinct long name; every other type returns its display name.
		if (this.m_deviceType == DeviceType.RDM){
			return RDM_LONG_DISPLAY_NAME;
		} else {
			return m_displayName;
		}
	}
	
	
	
	/** This method sets the number of entries allowed in the version table
	 * for this device type.
	 * @param verNumberOfEntries Number of entries for this type.
	 */
	public void setVerNumberOfEntries(int verNumberOfEntries) {
		m_verNumberOfEntries = verNumberOfEntries;
	}
	
	/** This method gets the number of entries allowed in the version table
	 * for this device type.
	 * @return Number of entries for this type.
	 */
	public int getVerNumberOfEntries() {
		return m_verNumberOfEntries;
	}
	
	/**
	 * This method indicates the Support Stored link key feature is supported 
	 * for the DeviceType
	 * @return the support SLK status
	 */
	public boolean getSupportSLK() {
		return m_supportSLK;
	}
	
	/**
	 * This method sets the Support Stored link key feature is supported or not for the DeviceType
	 * @param supportSLK for this type.
	 */
	public synchronized void setSupportSLK(boolean supportSLK) {
		m_supportSLK = supportSLK;
	}
	

	
	

	/*****************************/
	/** Devices that report all instances on status/alarm
	 * requests are listed here manually.
	 * @return True iff this device reports device fault messages
	 * for all of its downstream BRs.
	 */
	public boolean allInstanceReports()
	{
		// Site controller types only; unlike isThisDeviceASiteController, RDM is excluded.
		return (m_deviceType == SITECONTROLLER ||
		        m_deviceType == ISC ||
		        m_deviceType == HPDSC ||
		        m_deviceType == CONVSC);
	}

	/********************/
	/**The numeric device type will be used when printing out
	 * the DeviceType instance.
	 * @return Device type number as a string.
	 */
	public String toString()
	{
		return String.valueOf(m_deviceType);
	}
	
	/**
	 * Linear scan in Hashtable enumeration order, which is unspecified, and the first match wins.
	 * Null or unknown names return null. Type strings are currently unique, so order does not
	 * affect the result.
	 */
	public static DeviceType getInstanceByName(String deviceTypeString){
		
		DeviceType deviceType = null;
		SwdlLogger.debug(FILE, "getInstanceByName deviceTypeString = " + deviceTypeString);
		Enumeration e = c_deviceTypeRefs.elements();
	
		while (e.hasMoreElements()){
			// Iterate through the c_deviceTypeRefs hashtable elements and try to match the deviceTypeString
			DeviceType tempDeviceType = (DeviceType)e.nextElement();
			SwdlLogger.debug(FILE, "getInstanceByName comparing deviceTypeString " + deviceTypeString + 
								   " to deviceType " + tempDeviceType.getDeviceTypeString() );
			
			if (tempDeviceType.getDeviceTypeString().equals(deviceTypeString)){
				deviceType = tempDeviceType;
				SwdlLogger.debug(FILE, "getInstanceByName Found matching device type for deviceTypeString " + deviceTypeString);
				break;
			}
		}
		
		return deviceType;
		
	}
	
	
	/**
	 * Finds by short display name, then re-resolves through getInstanceByOid. The result is the
	 * type that OID matching picks, and null if that finds nothing.
	 */
	public static DeviceType getInstanceByDisplayName(String displayNameString){
		
		DeviceType deviceType = null;
		SwdlLogger.debug(FILE, "getInstanceByDisplayName displayNameString = " + displayNameString);
		Enumeration e = c_deviceTypeRefs.elements();
		
		while (e.hasMoreElements()){
			// Iterate through the c_deviceTypeRefs hashtable elements and try to match the displayNameString
			DeviceType tempDeviceType = (DeviceType)e.nextElement();
			SwdlLogger.debug(FILE, "getInstanceByDisplayName comparing displayNameString " + displayNameString + 
								   " to deviceType " + tempDeviceType.getDisplayName() );
			
			// Compared against getDisplayName(), not getLongDisplayName(), so
			// RDM_LONG_DISPLAY_NAME matches nothing here.
			if (tempDeviceType.getDisplayName().equals(displayNameString)){
				deviceType = tempDeviceType;
				SwdlLogger.debug(FILE, "deviceType=" + deviceType);
				String deviceOID = deviceType.getOid();
				
				SwdlLogger.debug(FILE, "oid " + deviceOID);
				DeviceType deviceTypeByOid = getInstanceByOid(deviceOID);
				SwdlLogger.debug(FILE, "deviceTypeByOid=" + deviceTypeByOid);
				deviceType = deviceTypeByOid;
				SwdlLogger.debug(FILE, "getInstanceByDisplayName Found matching device type for displayNameString " + displayNameString);
				break;
			}
		}
		
		return deviceType;
	}
	
	
public static DeviceType getInstanceByOid(String oidString){
		
		DeviceType deviceType = null;
		
		Enumeration e = c_deviceTypeRefs.elements();
	
		while (e.hasMoreElements()){
			// Iterate through the c_deviceTypeRefs hashtable elements and try to match the oidString
			DeviceType tempDeviceType = (DeviceType)e.nextElement();
			// The first entry in enumeration order whose OID compareOIDs accepts wins. If two
			// types have OIDs that compare equal, the result depends on table order.
			if (OIDStorage.compareOIDs(tempDeviceType.getOid(), oidString, 10)){
				deviceType = tempDeviceType;
				break;
			}
		}
		
		// Re-fetches the entry registered under the found type. This differs from the scanned
		// object only if setDeviceType changed it.
		if (deviceType != null){
			deviceType = DeviceType.instance(deviceType.getDeviceType());
		}
		
		// Consulted only after the registry scan fails, so a registered type matching this OID
		// takes precedence.
		if (deviceType == null && OIDStorage.compareOIDs(oidString, ".1.3.6.1.4.1.161.3.4.20", 10)){
			// This OID is treated as a repeater site controller
			deviceType = DeviceType.instance(DeviceType.ISC);
		}
		
		return deviceType;
		
	}
	

	/***********************/
	/**This function will return the number of registered device types.
	 * @return Number of supported device types within SWDL
	 * related tables.
	 */

	public static int getNumOfTypes()
	{
		// Counts registered entries (18 here), not MAX_DEVICES or the filled slots of deviceTypes.
		return c_deviceTypeRefs.size();
	}

	
	/**Determines if this device is a SC or if it is simply
	 * a BR.
	 * @return True iff this device instance represents a site controller
	 *		   device.
	 */
	public boolean isThisDeviceASiteController()
	{
		boolean result = false;
		switch(m_deviceType)
		{
		case SITECONTROLLER:
		case ISC:
		case HPDSC:
		case CONVSC:
		// RDM counts as a site controller here although a base radio can host it.
		case RDM:
			result = true;
			break;
		default: break;
		}
		return result;
	}
	
	/**This method is basically the opposite of isThisDeviceASiteController(). A base radio
	 * can host a RDM, however.
	 * @return True iff this device type represents a base radio or any type of subserviant
	 * component that does not control other devices.
	 */
	public boolean isThisDeviceABaseRadio()
	{
		boolean result = false;
		// VPM, SXC, TMG, CR, RDM and the comparators are not base radios. VPM, SXC, TMG and CR are
		// also not site controllers, so both checks can be false.
		switch(m_deviceType)
		{
		case(LSS):
		case(ISR):
		case HPDBR:
		case CVBR:
        case MSBR3600:
        case IRBR3600:
        case GSLC:
		result=true;
		break;
		
		
		default: break;
		}
		return result;
	}

	/**Determines if this device is a comparator device or not.
	 * @return True Iff this device type represents a comparator.
	 */
	public boolean isThisDeviceAComparator()
	{
		// Covers CONVCM too, unlike isChannelMember.
		return (COMPARATOR == m_deviceType || CONVCM == m_deviceType);
	}
	
	/**
	 * A quick check to see if we are dealing with an actual device or 
	 * simply a firmware abstraction.
	 * @return True iff this DeviceType is not serving as a proxy.
	 */
	public boolean isProxy()
	{
		// True when the type is its own proxy. That holds for every registered type except
		// COMPARATOR, ISR and HPDBR. Despite the name, true means the type is not downloaded
		// through another type.
		return m_deviceType == m_proxyDeviceType;
	}
	
	/**Returns a map of the supported devices and oids for SWDL.
	 * This is a convenience static function, if for some reason
	 *  we ever have to generically go through the supported devices, flat out as a
	 * seperate part of the application. This class itself iterates through
	 * the supported devices to determine other information, but if outside
	 * iteration of the types is required, this function should be used.
	 */
	public static Hashtable<String, String> getSupportingDevicesDisplayNameToOIDMap()
	{
		// Keyed by long display name, so if two types shared one, only the later in enumeration
		// order would be kept.
		String oid 		= null;
		String displayName	= null;
		Hashtable<String, String> results 	= new Hashtable<String, String>();

		// Grab an Enumeration of 'DeviceType's.
		Enumeration<DeviceType> enumer = c_deviceTypeRefs.elements();

		while (enumer.hasMoreElements())
		{
			DeviceType devType	= enumer.nextElement();


			// Lists every registered type; a new type must be added here or it is left out of the
			// map.
			switch(devType.getDeviceType())
			{
				case(SITECONTROLLER):case(COMPARATOR):case(VPM):case(HPDSC):case(HPDBR):case(LSS):case(ISC):case(ISR):case(CONVSC):case(CVBR):case(RDM):
                case(MSBR3600):case(IRBR3600):case(SXC): case(TMG):case(CONVCM): case(CR):case(GSLC):
				{
					// Grab oid name from the devType and stash that and the string name
					oid				= devType.getOid();
					displayName 	= devType.getLongDisplayName();

					// Add this 'oid' and its 'String' name into the Hashtable .
					try { results.put(displayName, oid); }
					catch(NullPointerException npe)
					   {
						   // Hashtable rejects null keys and values. One type with a null OID or
						   // name therefore returns an empty map rather than skipping that entry.
						   SwdlLogger.fatal("DeviceType", "Unable to create Hashtable: " + npe.getMessage());
						   // Return an empty Hashtable, on creation failure.
	                       return new Hashtable<String, String>();
					   }
				}
			}
		}
		return results;
	}
    
    /**
     * Display names come in Hashtable enumeration order, not constant order, and RDM appears under
     * its long name.
     */
    public static Vector<String> getSupportingDevices()
    {
        Vector<String> results = new Vector<String>();
        String displayName  = null;

        // Grab an Enumeration of 'DeviceType's.
        Enumeration<DeviceType> enumer = c_deviceTypeRefs.elements();

        while (enumer.hasMoreElements())
        {
            DeviceType devType   = enumer.nextElement();


            // Same case list as the OID map; keep the two in step when adding a type.
            switch(devType.getDeviceType())
            {
                case(SITECONTROLLER):case(COMPARATOR):case(VPM):case(HPDSC):case(HPDBR):case(LSS):case(ISC):case(ISR):case(CONVSC):case(CVBR):case(RDM):
                case(MSBR3600):case(IRBR3600):case(SXC): case(TMG):case(CONVCM): case(CR):case(GSLC):
                {
                    // Grab the display name from the devType
                    displayName     = devType.getLongDisplayName();

                    // Add this 'displayName' string  into the Vector
                    try { results.addElement(displayName); }
                    catch(NullPointerException npe)
                       {
                           SwdlLogger.fatal("DeviceType", "Unable to create Hashtable: " + npe.getMessage());
                           // Return an empty Vector, on creation failure.
                           return new Vector<String>();
                       }
                }
            }
        }
        return results;
    }


	/**
	 * Returns the internal array itself, so a caller's writes change it for every other caller.
	 */
	public static int [] getDeviceTypes()
	{
		return deviceTypes;
	}
	
	/**
	 * No bounds check. An index outside 0..31, including NO_DEVICE, throws
	 * ArrayIndexOutOfBoundsException, and a type with no button name yields null.
	 */
	public static String getDevTypeBrowseID(int index)
	{
		return browseButtons[index];
	}
	
	/**Returns the support stored link key value for given device type
	 * @param displayName  the name that refers the component type
	 * @return supportSLK the Support stored link key value for given device type
	 */
	public static boolean isSLKSupported(String displayName){

		DeviceType deviceType = null;
		SwdlLogger.debug(FILE, "before getInstanceByDisplayName for "+displayName);
		// Lookup goes through display name then OID, so an unknown name or an OID with no match
		// gives false.
		deviceType = getInstanceByDisplayName(displayName);
		SwdlLogger.debug(FILE, "after getInstanceByDisplayName for "+displayName);
		if(null != deviceType){
			SwdlLogger.debug(FILE, "not null device type");
			return deviceType.getSupportSLK();
		} else {
			return false;
		}
	}
	public String getComponentDirPath() {
		return m_componentDirPath;
	}
}
