package swdl.Util;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.SubSystemType;

/**
 * The IPPlan class resolves ASTRO DNS host names to IP addresses and generates DNS names
 * for devices. A host name is resolved either by automatic calculation based on the
 * ASTRO standard IP plan, by a DNS properties file or by the DNS server.
 *
 * Device IP addresses have the general form
 *
 * 10.ZONE.SITE.DEVICE   in IP notation.
 *
 */



public class IPPlan {

        //static variable to hold the DNS Service's Properties
        //loaded by method loadDnsProperties
        private static Properties c_dnsProperties = new Properties();

        //static variable for this class' name
        private static String FILE = "IPPlan.java";

        //modes used to select how the IP address of a host name is obtained
        public static final int IP_CALC_MODE_UNDEFINED  = -1;
        /**
         * Any mode other than AUTO or FILE, including UNDEFINED, makes resolveDNS ask the override
         * map or the DNS server.
         */
        public static final int IP_CALC_MODE_AUTO       =  1;
        public static final int IP_CALC_MODE_FILE       =  2;


        //Controller device IDs for DNS
        public static final String DNS_SSCPREFIX = "sc";
        /**
         * CMP and LSS share "chan"; parseDNSName tells them apart only by whether "ss" appears
         * anywhere in the hostname.
         */
        public static final String DNS_CMPPREFIX = "chan";
        public static final String DNS_LSSPREFIX = "chan";

        //Simulcast IP ASTRO - Controller device IDs for DNS
        public static final String DNS_IPSIMULCAST_LSSPREFIX = "ichan";

        //IntelliSite Controller device ID for DNS
        public static final String DNS_ISCPREFIX = "sc";

        //	IntelliSite Repeater device ID for DNS
        public static final String DNS_CHANNELPREFIX = "chan";

        //HPD Simulcast Controller and voting device type IDs
        public static final String DNS_HPDSCPREFIX = "dsc";

        //HPD IP ASTRO - Simulcast  Controller and hybrid/intelligent voting device type ID
        public static final String DNS_IPSIMULCAST_HPDSCPREFIX = "idsc";

        //HPD Sub-Site/Satellite Site device type ID
        public static final String DNS_HPDBRPREFIX = "hpdchan";

        //HPD IP ASTRO - Simulcast Sub-Site/Satellite Site device type ID
        public static final String DNS_IPSIMULCAST_HPDBRPREFIX = "ihpdchan";

        //Convex Site device type ID
        public static final String DNS_CONVSCPREFIX = "csc";

        //Network Management device type IDs
        public static final String DNS_NMDPREFIX = "nmd";

        //General handles to define the different portions of the ASTRO DNS hostname
        public static final String DNS_SITEPREFIX = "site";
        public static final String DNS_ZONEPREFIX = "zone";
        public static final String DNS_LANPREFIX = "ss";

        //IP ASTRO - Simulcast Allocation
        public static final String DNS_IPSIMULCAST_DOMAIN_PREFIX = "ipss";

        //IP ASTRO - Simulcast Hostname Parsing
        public static final String ZONE_PREFIX = "z";
        /**
         * Together these form the z###s##### lead of IP ASTRO - Simulcast hostnames, which
         * parseDNSName strips before splitting the name on dots.
         */
        public static final String SITE_PREFIX = "s";
        public static final String SIMULCAST_PREFIX = "i";

        // Radio Display Monitor device type ID for DNS
        public static final String DNS_RDMPREFIX = "rdm";


        //current IP calculation mode, undefined until it is set
        public static int modeOfIPCalculation = IP_CALC_MODE_UNDEFINED;

        // constants used in various IP address calculations below
        public static final int MIN_ZONES = 1;
        public static final int MAX_ZONES = 7;
        public static final int ZONE_SUBNET = 10;
        /**
         * Added to the zone for the IntelliSite second octet (zone 1 gives 101) and to a backup
         * channel number in parseDNSName ("chan3b" gives 103).
         */
        public static final int ZONE_OFFSET = 100;
        public static final int ZONE_OFFSET_LSS = 150;
        /**
         * IntelliSite controllers 1 and 2 get last octets .201 and .202.
         */
        public static final int CONTROLLER_OFFSET = 200;
        public static final int COMPARATOR_OFFSET = 0;
        public static final int STANDBY_COMPARATOR_OFFSET_1 = 57;
        public static final int STANDBY_COMPARATOR_OFFSET_2 = 98;
        public static final int ISR_OFFSET =  0;
        public static final int SUBNET_OFFSET = 0;

	// The prime site offset is used to assign IP addresses to prime sites
        public static int prime_site_offset = 10;

	// The sub site offset is multiplied by the sub site number to allow unique IPs for sub sites
	public static int sub_site_offset = 6;

	public static int lss_offset = 0;

	// Masks for byte values used in calculations
	public static final int third_IP_byte_mask = 0xFF00;
	public static final int fourth_IP_byte_mask = 0x00FF;

	// Variables to simplify internal processing
	private static int m_deviceType = 0;
	/**
	 * These hold the result of the last parseDNSName call, which resets them first; resolveDNS
	 * reads them right after that call.
	 */
	private static int m_zone = 0;
	private static int m_site = 0;
	private static int m_lan = 0;
	private static int m_device = 0;


    /**
     * This method generates the given DNS name for a device given the subsystem, deviceTypeId
     * , zone, site, lan Id and host id.
     *
     * @param  subsytemId - ID of the subsystem the device belongs to
     * @param  deviceTypeId - ID of the device to get the DNS name
     * @param  zoneId - zone assigned to the device
     * @param  siteId - site assigned to the device
     * @param  lanId - SubSite/Lan assigned to the device
     * @param  devId  - host ID associated with the device
     *
     * @return DNS name for given device
     *
     */
     public static String getDnsName(SubSystemType subsytemId,int deviceTypeId,int zoneId,int siteId,int lanId,int devId)
     {
	 // Subsystems without a case here yield an empty name, not null.
	 String dnsName = "";
	 switch(subsytemId)
	  {
		case SIMULCAST:
		 {
			dnsName = SimulcastIPPlan.getDnsName(deviceTypeId,zoneId,siteId,lanId,devId);
			break;
		 }
		case IRSITE:
		 {
			dnsName = IRIPPlan.getDnsName(deviceTypeId,zoneId,siteId,devId);
			break;
		 }
		case HPDSITE:
		 {
			dnsName = HPDIPPlan.getDnsName(deviceTypeId,zoneId,siteId,lanId,devId);
			break;
		 }
	  }

	 return dnsName;

     }

    /**
     * This method gets a enumeration of all  DNS names for devices in a given
     * subsystem, deviceType, zone,  site and lan Id.
     *
     *
     * @param  subsytemId - ID of the subsystem the device belongs to
     * @param  deviceType   - Device type
     * @param  zoneId - zone assigned to the device
     * @param  siteId - site assigned to the device
     * @param  lanId - SubSite/Lan assigned to the device
     *
     * @return Enumeration containing the DNS names
     *
     */
    public static Enumeration<String> getAllDnsNames(SubSystemType subsytemId, DeviceType deviceType,int zoneId,int siteId,int lanId){

	//start with an empty enumeration for unknown subsystems
	Enumeration<String> allDnsNames = new Vector<String>().elements();

	// deviceType must not be null, since it is read before the subsystem is looked at.
	int deviceTypeId = deviceType.getDeviceType();

	// Subsystems without a case return the empty enumeration set above.
	switch(subsytemId){
		case SIMULCAST:
			allDnsNames = SimulcastIPPlan.getAllDnsNames(deviceTypeId,zoneId,siteId,lanId);
			break;
		case IRSITE:
			allDnsNames = IRIPPlan.getAllDnsNames(deviceTypeId,zoneId,siteId);
			break;
		case HPDSITE:
			allDnsNames = HPDIPPlan.getAllDnsNames(deviceTypeId,zoneId,siteId,lanId);
			break;
	}

	return allDnsNames;

    }



    /**
     * This method loads the DNS Service properties based on the DNS Service properties file.
     * A failure to load the file is logged.
     *
     * @param  DNS_PropName - the file name for the DNS properties file
     *
     */

    public static void loadDnsProperties(String DNS_PropName)
    {
       // Catching Exception covers a missing file and malformed content alike; the caller is never
       // told, and the failure only reaches the log.
       try
        {

	   //log a message which states we will attempt to load the DNS properties file
	   SwdlLogger.info(FILE, "Load DNS properties file " + DNS_PropName);

           //load the DNS Properties from the file
	   c_dnsProperties = new Properties();
           // The table was replaced just above, so after a failure the earlier entries are gone
           // and at most the lines read before the failure remain. The stream is closed either
           // way.
           try (FileInputStream propStream = new FileInputStream(DNS_PropName))
           {
               c_dnsProperties.load(propStream);
           }

        }
	catch(Exception exception)
        {

	    //log a message which states the DNS Properties failed to load

	    SwdlLogger.error(FILE,
	        "Unable to load DNS properties file. If DNS server not present, the Software Download Manager will not be able to resolve DNS names. DNS properties file is "+
			DNS_PropName+" Exception is "+exception);

        }
    }

    /**
     * This method returns the static c_dnsProperties variable, which contains all the
     * Properties of the DNS Server.
     *
     *
     * @return c_dnsProperties - Properties variable
     *
     */

    public static Properties getDnsProperties()
    {
       // Returns the live table, not a copy, so changes by the caller affect FILE mode lookups.
       return (c_dnsProperties);
    }

   /**
    * This method computes the IP address for a device type given the zone, site, lan and device ID
    * by delegating to the IP plan of the device's subsystem.
    *
    * @param  deviceTypeId - ID of the device
    * @param  zoneId - zone ID of the device
    * @param  siteId - site ID of the device
    * @param  lanId - subsite/lan ID of the device
    * @param  deviceId - host ID associated with the device
    *
    * @return ipAddress - The ip address returned based on Zone, Site, LanId, and DeviceId,
    *                     or null if the device type is unknown
    *
    */


    protected static  String computeIP(int deviceTypeId,int zoneId,int siteId,int lanId,int deviceId)
    {

	    String ipAddress = null;

            // Only these device types can be calculated; the -1 left by an unparsed hostname lands
            // in default and yields null.
            switch(deviceTypeId)
            {

            case DeviceType.ISC: // IntelliSite controller
            case DeviceType.ISR: // IntelliSite repeater
		 {
	    		ipAddress = IRIPPlan.computeIP(deviceTypeId,zoneId,siteId,lanId,deviceId);
			break;

		 }

            // IP ASTRO - Simulcast "ichan" names also parse to LSS and come here.
            case DeviceType.LSS:
            case DeviceType.SITECONTROLLER:
            case DeviceType.COMPARATOR:
            case DeviceType.RDM:
                {

			ipAddress = SimulcastIPPlan.computeIP(deviceTypeId,zoneId,siteId,lanId,deviceId);

			break;
		}
	    case DeviceType.HPDSC: // HPD controller
	    case DeviceType.HPDBR: // HPD repeater
		{
			ipAddress = HPDIPPlan.computeIP(deviceTypeId,zoneId,siteId,lanId,deviceId);
			break;
		}

            default:
            	{
                // Unknown device type, can't do anything here
		          SwdlLogger.error(FILE,
			    "Unknown device type: "+deviceTypeId+" undefined for automatic IP calculation ");
            }
	}

	return (ipAddress);
    }

    /**
     * This method should parse the DNS hostname into the component data.
     * Unknown sections of the hostname are logged and reset the device type to -1.
     *
     * @param  dnsName - The DNS name to be parsed into the component data.A valid DNS
     *                       hostname is expected
     * @param   subSystemType - the SubSystemType
     *
     */

    private static void parseDNSName(String dnsName, SubSystemType subSystemType)
    {

	// Initialize the module variables
	m_deviceType = -1;
	m_zone = 0;
	m_site = 0;
	m_lan = 0;
	m_device = 0;

	//Remove the prefix of IP ASTRO - Simulcast DNS hostnames of form z###s#####DEVICENAME.site#.zone#
	dnsName = dnsName.replaceFirst("^"+ZONE_PREFIX+"\\d\\d\\d"+SITE_PREFIX+"\\d\\d\\d\\d\\d","");

	// all fields of the hostname are optional
	StringTokenizer st = new StringTokenizer(dnsName, ".");
	// Tokens are read left to right and a later token overwrites earlier fields; an unknown token
	// sets the type to -1, but a later device token can set it again. A zone or site above 999, or
	// a subsite above 99, leaves the lead unstripped, and that first token then matches no prefix.
	while (st.hasMoreTokens())
	{
		String token = st.nextToken();

		if (token.startsWith(DNS_SITEPREFIX))
		{
			// Each suffix must be all digits. "site" alone or "chan3x" throws
			// NumberFormatException, which neither this method nor resolveDNS catches.
			m_site = Integer.parseInt(token.substring(DNS_SITEPREFIX.length()));
		}
		else if (token.startsWith(DNS_NMDPREFIX))
		{
			// nmd tokens fill the site field, not the device field.
			m_site = Integer.parseInt(token.substring(DNS_NMDPREFIX.length()));
		}
		else if (token.startsWith(DNS_ZONEPREFIX))
		{
			m_zone = Integer.parseInt(token.substring(DNS_ZONEPREFIX.length()));
		}
		else if (token.startsWith(DNS_SSCPREFIX) && (subSystemType ==SubSystemType.SIMULCAST))
		{
			// The SIMULCAST test lets IntelliSite "sc" names reach the ISC branch further down.
			m_deviceType = DeviceType.SITECONTROLLER;
			m_device = Integer.parseInt(token.substring(DNS_SSCPREFIX.length()));
		}
		else if (token.startsWith(DNS_LANPREFIX))
		{
			m_lan = Integer.parseInt(token.substring(DNS_LANPREFIX.length()));
		}
		//IP ASTRO -Simulcast DNS hostname
		else if (token.startsWith(DNS_IPSIMULCAST_DOMAIN_PREFIX))
		{
			// For example, "ipss3" sets lan 3; this prefix does not start with "ss", so the branch
			// above never takes it.
			m_lan = Integer.parseInt(token.substring(DNS_IPSIMULCAST_DOMAIN_PREFIX.length()));
		}
		else if (token.startsWith(DNS_LSSPREFIX) && (dnsName.indexOf(DNS_LANPREFIX) == -1) && (subSystemType ==SubSystemType.SIMULCAST))
		{
			// channel without a subsite in the hostname
			m_deviceType = DeviceType.COMPARATOR;
			// The "ss" test above scans the whole name, so "ss" inside any token sends the name to
			// the LSS branch instead. A trailing "b" marks a backup: "chan3b" gives 100 + 3 = 103.
			String chanstr = token.substring(DNS_CHANNELPREFIX.length());

			if (chanstr.endsWith("b"))
			{
				/* Backup channel, offset the device id */
				m_device = Integer.parseInt(chanstr.substring(0, chanstr.length() - 1));
				m_device = ZONE_OFFSET + m_device;
			}
			else
			{
				m_device = Integer.parseInt(token.substring(DNS_LSSPREFIX.length()));
			}

		}
		else if (token.startsWith(DNS_LSSPREFIX) && (dnsName.indexOf(DNS_LANPREFIX) != -1) && (subSystemType ==SubSystemType.SIMULCAST))
		{
			// channel with a subsite in the hostname
			m_deviceType = DeviceType.LSS;
			m_device = Integer.parseInt(token.substring(DNS_CHANNELPREFIX.length()));
		}
		else if (token.startsWith(DNS_IPSIMULCAST_LSSPREFIX))
		{
			// This branch is not limited to SIMULCAST; "ichan05" gives device 5.
			m_deviceType = DeviceType.LSS;
			m_device = Integer.parseInt(token.substring(DNS_IPSIMULCAST_LSSPREFIX.length()));
		}

		/* IntelliSite DNS names are of the this format sc0.site0.zone1 */
		else if (token.startsWith(DNS_SSCPREFIX) && (subSystemType == SubSystemType.IRSITE))
		{
			// "sc2.site10.zone1" gives ISC 2, site 10, zone 1, lan 0.
			m_deviceType = DeviceType.ISC;
			m_device = Integer.parseInt(token.substring(DNS_SSCPREFIX.length()));
		}
		else if (token.startsWith(DNS_CHANNELPREFIX) && (subSystemType == SubSystemType.IRSITE))
		{
			m_deviceType = DeviceType.ISR;
			m_device = Integer.parseInt(token.substring(DNS_CHANNELPREFIX.length()));
		}

        	/* HPD Simulcast Controller */
        	else if (token.startsWith(DNS_HPDSCPREFIX))
        	{
			// "idsc" and "ihpdchan" do not start with "dsc" or "hpdchan", so these branches leave
			// them to the ones below.
			m_deviceType = DeviceType.HPDSC;
			m_device = Integer.parseInt(token.substring(DNS_HPDSCPREFIX.length()));
		}

       		/* HPD Sub-Site/Satellite Site */
		else if (token.startsWith(DNS_HPDBRPREFIX))
		{
			m_deviceType = DeviceType.HPDBR;
			m_device = Integer.parseInt(token.substring(DNS_HPDBRPREFIX.length()));
		}
		/* HPD IP ASTRO - Simulcast Controller */
		else if (token.startsWith(DNS_IPSIMULCAST_HPDSCPREFIX))
		{
			m_deviceType = DeviceType.HPDSC;
			m_device = Integer.parseInt(token.substring(DNS_IPSIMULCAST_HPDSCPREFIX.length()));
		}
		/* HPD IP ASTRO - Simulcast Sub-Site/Satellite Site */
		else if (token.startsWith(DNS_IPSIMULCAST_HPDBRPREFIX))
		{
			m_deviceType = DeviceType.HPDBR;
			m_device = Integer.parseInt(token.substring(DNS_IPSIMULCAST_HPDBRPREFIX.length()));
		}
		else if (token.startsWith(DNS_RDMPREFIX))
		{
			m_deviceType = DeviceType.RDM;
			m_device = Integer.parseInt(token.substring(DNS_RDMPREFIX.length()));
		}
		else
		{
			// Unknown device type, can't do anything here
			m_deviceType = -1;
			SwdlLogger.warn(FILE,"parseDNSName: Found unknown section of dns hostname "+dnsName+" -> "+token);
		}
	}

	// Note whether something of interest was found, and if so, what
        SwdlLogger.info(FILE, "parseDNSName: DNS hostname "+dnsName+
			" parsed into device type "+m_deviceType+" deviceId "+m_device+" lan "+m_lan+" site "+m_site+
			" zone "+m_zone);

	// This is only logged; the -1 reaches computeIP, which returns null, and resolveDNS then
	// throws.
	if (m_deviceType == -1)
	{
		// Unknown device type, can't do anything here
		SwdlLogger.warn(FILE,"parseDNSName: Unknown deviceType found in DNS hostname "+dnsName);
	}
    }

   /**
    * Test to see if the DNS Server can be reached and resolve the hostname provided.
    *
    * @param  hostname  - The hostname to be resolved.
    *					 This hostname should exist actually on the DNS server
    *					 in order to be resolved and obtain the IP address.
    *
    *@return ipAddress  - The ip address returned based on the hostname, or null
    *                     if the hostname cannot be resolved.
    *
    */

    public static String testDNSServer(String hostname)
    {
	String ipAddress = null;

	try
	{
		// Ask the DNS or the IP override map for the ip address given the hostname
		// check to see if Dns Override option is True and if yes then Override the IP address
		if(SiteStateDB.getInstance().isOverrideDnsIpChecked() == true)
		{
			// With the override on but no entry for the host, the null falls through to the lookup
			// below.
			ipAddress = SiteStateDB.getInstance().resolveHostNameUsingOverrideDnsIp(hostname);
		}
		// if the override map has no entry for the host it returns null,
		//  then we should use InetAddress method to resolve the hostname
		if (null == ipAddress || (SiteStateDB.getInstance().isOverrideDnsIpChecked() == false))
		{
			// A literal address comes back without a lookup. Only UnknownHostException is caught;
			// other failures propagate.
			ipAddress = InetAddress.getByName(hostname).getHostAddress();
		}
		SwdlLogger.info(FILE,"testDNSServer: IP Address for host name: "+hostname+" is " + ipAddress);
	}
	catch(UnknownHostException ue)
    	{
		ipAddress = null;
		SwdlLogger.warn(FILE,"testDNSServer: There is no DNS Server to resolve host: "+hostname);
	}
	return ipAddress;
    }
    /**
     * This method resolves a DNS name to return an IPAddress
     *
     * @param  hostName  - DNS name that needs to be resolved
     * @param  subsystemId  - SubSystem type of the device
     *
     * @return IpAddress which DNS name needs to be resolved to
     *
     * @exception (UnknownHostException) - will throw an Exception if unable to resolve the IPAddress
     *
     *
     */

    public static String resolveDNS(String hostName, SubSystemType subsystemId) throws java.net.UnknownHostException
    {

	//if the hostname passed into resolveDns is null - throw an exception
	if(hostName == null)
	{
		// If the DNS is null you need to log it and throw an exception
               SwdlLogger.error(FILE, "resolveDNS: hostName is null");
	       // This check runs before any mode is looked at, so a null name fails in every mode.
	       throw new java.net.UnknownHostException("Unable to resolve null to IP Address");
        }

	String ipAddress = null;

	// check to see if the dns hostname is already in ip address form
        // pattern for xxx.xxx.xxx.xxx  0 <= xxx <= 255
	Pattern ipAddrPattern = Pattern.compile("^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$");

	// is hostname in IP address format
	Matcher isIpAddrFormatMatcher = ipAddrPattern.matcher(hostName);

	if(isIpAddrFormatMatcher.matches())
	{
		//Pattern is matched hostname is in IP address format already
		//don't need to resolve
		ipAddress = new String(hostName);
	}
	else
	{
		// The mode is read on every call; UNDEFINED and any other value fall to the DNS server.
		switch(modeOfIPCalculation)
		{
			case IP_CALC_MODE_AUTO:
		   	{
				//we need to find the IP address automatically using ASTRO IP Plan
				parseDNSName(hostName, subsystemId);
				SwdlLogger.info(FILE, "resolveDNS: Using automatic calculation to resolve: " + hostName + " based on ASTRO Standard IP plan");
				// Zone, site, lan and device come from the name itself; no lookup is made.
				ipAddress = computeIP(m_deviceType, m_zone, m_site, m_lan, m_device);
				break;

			}
			case IP_CALC_MODE_FILE:
		    	{
				//We need to find the IP address from the DNS Properties file resolution of name
				SwdlLogger.info(FILE, "resolveDNS: Using DNS Properties resolution file to resolve host: " + hostName);
				// A name absent from the file gives null, which is thrown as UnknownHostException
				// below; keys match case-sensitively.
				ipAddress = getDnsProperties().getProperty(hostName);
				break;
			}
			default:
			{
				//we need to find the IP address by using the DNS Server
				SwdlLogger.info(FILE, "resolveDNS: Using DNS server to resolve host: " + hostName);
				ipAddress = IPPlan.testDNSServer(hostName);
			}
		}
	}

	if(ipAddress != null)
	{
		SwdlLogger.info(FILE, "resolveDNS: Resolve " + hostName + " to IP: " + ipAddress);
	}
	else
	{
		// If the ipAddress is null you need to log it and throw an exception
		SwdlLogger.warn(FILE, "resolveDNS: No IP Plan was selected or No DNS server to resolve: " + hostName);
		// Every unresolved path ends here, so this method never returns null.
		throw new java.net.UnknownHostException("Unable to resolve " + hostName + " to IP Address");
	}

	return ipAddress;

    }

}
