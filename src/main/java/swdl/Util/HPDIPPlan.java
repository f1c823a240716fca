package swdl.Util;

import java.util.Enumeration;
import java.util.Vector;

import swdl.SystemComponents.DeviceType;

public class HPDIPPlan {

    public static final int HPD_PRIMESITE_SC_OFFSET = 90;  /*sInterface IP address offset for HPD prime site*/
    /**
     * Prime-site last octets are adjacent: site controllers 1..2 give 91..92 and base radios 1..5
     * give 93..97, so raising HPD_MAX_SC_DEVICEID past 2 would overlap base radio addresses.
     */
    public static final int HPD_PRIMESITE_BR_OFFSET = 92;  /*sInterface IP address offset for HPD prime site*/                                                                                    
    public static final int HPD_SUBESITE_SC_OFFSET = 33;   /*ssInterface IP address offset for HPD sub site*/
    public static final int HPD_SUBESITE_BR_OFFSET = 55;   /*ssInterface IP address offset for HPD sub site*/
    
    public static final int HPD_MAX_MS_SITES = 64;
    public static final int HPD_MAX_IR_SITES = 150;
    public static final int HPD_MIN_SITES = 1;
	public static final int HPD_MAX_LANID = 32;
	public static final int HPD_MIN_LANID = 0;
	public static final int HPD_MIN_SC_DEVICEID = 1;
	public static final int HPD_MAX_SC_DEVICEID = 2;
	public static final int HPD_MIN_BR_DEVICEID = 1;
	public static final int HPD_MAX_BR_DEVICEID = 5;
	/**
	 * Inclusive bounds; getAllDnsNames walks each from element 0 to element 1.
	 */
	public static final int[] HPDSC_ID_DNS_RANGE= {HPD_MIN_SC_DEVICEID, HPD_MAX_SC_DEVICEID};
	public static final int[] HPDBR_ID_DNS_RANGE= {HPD_MIN_BR_DEVICEID, HPD_MAX_BR_DEVICEID};
	private static final String FILE = "HPDIPPlan.java";

	/**
	 * Process-wide switch between colocated and plain formats for sub-site DNS names and sub-site
	 * IP addresses; prime-site results ignore it.
	 */
	private static boolean colocatedFlag = false;
	public static synchronized void setColocatedFlag(boolean flag)
	{
		SwdlLogger.info(FILE, "setColocatedFlag ("+flag+")");
		colocatedFlag = flag;
	}
	private static boolean isColocated()
	{
		return colocatedFlag;
	}
	
    /**
     * Public interface to return device's HostName
     * 
     * 
     * @param device_type  device type
     * @param zoneId       zone id
     * @param siteId       site id
     * @param lanId       lan id
     * @param deviceId     device id
     * @return HostName      The device HostName
     */
	public static String getDnsName(int device_type, int zoneId, int siteId, int lanId, int deviceId)
    {
		// A device type other than HPDSC or HPDBR returns an empty string, not null.
		String hostName="";

		if (device_type == DeviceType.HPDSC) //swdl.xml site controller device type
		{
			hostName = getSCDnsName(zoneId, siteId, lanId, deviceId);
		}
		else if (device_type == DeviceType.HPDBR) //swdl.xml switch / base station device type
		{
			hostName = getBRDnsName(zoneId, siteId, lanId, deviceId);
		}
		return hostName;
    }
	
	
	
    /**
     * Public interface to return an Enumeration<String> of all potential deviceID DNS names
     * for a given zone,site,lan
     * 
     * @param device_type  device type
     * @param zoneId       zone id
     * @param siteId       site id
     * @param lanId       lan id
     * @return Enumeration<String>      Enumeration of possible DNS names
     */
	public static Enumeration<String> getAllDnsNames(int device_type, int zoneId, int siteId, int lanId)
	{
		Enumeration<String> dnsenum = new Vector<String>().elements();
		Vector<String> dnsvec = new Vector<String>();
		int idrange[] = new int[0];
		int deviceId=0;

		if ( device_type == DeviceType.HPDSC) //swdl.xml site controller device type
		{
			idrange = HPDSC_ID_DNS_RANGE;
		}
		else if ( device_type == DeviceType.HPDBR) //swdl.xml switch / base station device type
		{
			idrange = HPDBR_ID_DNS_RANGE;
		}
		// Inclusive loop, so a site controller yields two names and a base radio five.
		for(deviceId = idrange[0];deviceId<=idrange[1];deviceId++)
		{
			dnsvec.addElement(getDnsName(device_type, zoneId, siteId, lanId, deviceId));
		}
		dnsenum = dnsvec.elements();
		return dnsenum;
	}
	
    /**
     * Returns the site controller's HostName
     * 
     * 
     * @param zoneId       zone id
     * @param siteId       site id
     * @param lanId       lan id
     * @param deviceId     device id
     * @return HostName      The device HostName
     */
    private static String getSCDnsName(int zoneId,int siteId, int lanId, int deviceId)
    {
    	String dnsName;
    	
    	// Lan -1 and 0 both mean the prime site, whose names carry no "ss" label.
    	if ((lanId == -1)|| (lanId == 0))
    	{
    		dnsName = new String("dsc" + deviceId + "." + "site" + siteId + "." + "zone" + zoneId);                        
    	}
		else
		{
			if (isColocated()) {
				// DecimalFormat pads to the width but never truncates. Zone 1, site 5, lan 3,
				// device 2 gives "z001s00503idsc02.ipss3.site5.zone1"; non-colocated gives
				// "dsc2.ss3.site5.zone1".
				java.text.NumberFormat twodigit = new java.text.DecimalFormat("00");
				java.text.NumberFormat threedigit =  new java.text.DecimalFormat("000");
				dnsName = new String("z" + threedigit.format(zoneId) +
									 "s" + threedigit.format(siteId) +
							 		 twodigit.format(lanId) + "i" +
									 "dsc" + twodigit.format(deviceId) +
									 '.' + "ipss" + lanId + '.' +
									 "site" + siteId + '.' +
									 "zone" + zoneId);	
			}
			else {
				dnsName =  new String("dsc" + deviceId + "." +
								  "ss" + lanId + "." +
								  "site" + siteId + "." +
								  "zone" + zoneId);
			}
		}		
		SwdlLogger.info(FILE, "getSCDnsName: HPD Site Controller DNS Name "+ dnsName);
		return dnsName;	
    }
    

    /**
     * Returns the base radio's HostName
     * 
     * 
     * @param zoneId       zone id
     * @param siteId       site id
     * @param lanId       lan id
     * @param deviceId     device id
     * @return HostName      The device HostName
     */
    private static String getBRDnsName(int zoneId,int siteId, int lanId, int deviceId)
    {
    	String dnsName;
    	
    	if ((lanId == -1) || (lanId == 0))
    	{
    		dnsName = new String("hpdchan" + deviceId + "." + /* Base Radio DNS */
    							 "site" + siteId + "." +
    							 "zone" + zoneId);                        	
    	}
    	else
    	{
			if (isColocated()) {
				// Same layout as the site controller name with "hpdchan" in place of "dsc", e.g.
				// "z001s00503ihpdchan02.ipss3.site5.zone1".
				java.text.NumberFormat twodigit = new java.text.DecimalFormat("00");
				java.text.NumberFormat threedigit =  new java.text.DecimalFormat("000");
				
				dnsName = new String("z" + threedigit.format(zoneId) +
								  "s" + threedigit.format(siteId) +
							 	  twodigit.format(lanId) + "i" +
								  "hpdchan" + twodigit.format(deviceId) +
								  '.' + "ipss" + lanId + '.' +
								  "site" + siteId + '.' +
								  "zone" + zoneId);
			}
			else {
				dnsName = new String("hpdchan" + deviceId + "." + /* Base Radio DNS */
								 "ss" + lanId + "." +
								 "site" + siteId + "." +
								 "zone" + zoneId);
			}	
		}
		SwdlLogger.info(FILE, "getSCDnsName: HPD BR DNS Name "+ dnsName);
		return dnsName;	
    }

    /**
     * Computes the IP address of the
     * defined host.
     * 
     * 
     * @param device_type  device type
     * @param zoneId       zone id
     * @param siteId       site id
     * @param lanId       lan id
     * @param deviceId     device id
     * @return ipAddress   The resulting IP address
     */
	
    protected static String computeIP(int device_type, int zoneId, int siteId, int lanId, int deviceId)
    {
        // Returns null when any range check fails, whereas a valid call returns a dotted address
        // string.
        int offset;
    	String returnIp = "";
    	
        /*
         * check input number range
         * valid zone range is zone 1 to zone 7
         * valid lan range is lan -1 to lan 32
         * valid site range is site 1 to 64 for sub sites, 1 to 150 for prime sites
         */
    	if (((zoneId > IPPlan.MAX_ZONES) || (zoneId < IPPlan.MIN_ZONES)))
    	{
    		SwdlLogger.warn (FILE, "computeIP: Invalid hostname parameter ->Zone Id = " + zoneId); 
    		return null;
    	}
    	if (((lanId < -1) || (lanId > HPD_MAX_LANID)))
    	{
    		SwdlLogger.warn (FILE, "computeIP: Invalid hostname parameter ->Lan Id = " + lanId); 
    		return null;
    	}
    	
    	// Site limits depend on lan: sub-sites (lan > 0) allow 1..64, prime sites (lan -1 or 0)
    	// allow 1..150.
    	if (lanId > 0) 
    	{
    		if (((siteId > HPD_MAX_MS_SITES) || (siteId < HPD_MIN_SITES)))
    		{
    			SwdlLogger.warn (FILE, "computeIP: Invalid hostname parameter ->Site Id = " + siteId);
    			return null;
    		}
    	}
    	else // for prime site, only HPD_MIN_SITES - HPD_MAX_IR_SITE
 		{
    		if (((siteId > HPD_MAX_IR_SITES) || (siteId < HPD_MIN_SITES)))
    		{
    			SwdlLogger.warn (FILE, "computeIP: Invalid hostname parameter ->Site Id = " + siteId);
    			return null;
    		}
 		}
    	if ((lanId == -1)|| (lanId == 0))
    	{
    		// Main site --> sinterface
    		if (device_type == DeviceType.HPDSC) //swdl.xml site controller device type
    		{
    			if (deviceId < HPD_MIN_SC_DEVICEID || deviceId > HPD_MAX_SC_DEVICEID)
    			{
    				SwdlLogger.warn (FILE, "computeIP: Invalid hostname parameter ->Device Id = " + deviceId);
    				return null;
    			}
    			offset = deviceId + HPD_PRIMESITE_SC_OFFSET;
    		}
    		else 	//base radio device type
    		{
    			if (deviceId < HPD_MIN_BR_DEVICEID || deviceId > HPD_MAX_BR_DEVICEID)
    			{
    				SwdlLogger.warn (FILE, "computeIP: Invalid hostname parameter ->Device Id = " + deviceId);
    				return null;
    			}
    			offset = deviceId + HPD_PRIMESITE_BR_OFFSET;
    		}
    		
    		// Zone 2, site 5, site controller 1 gives "10.(ZONE_OFFSET + 2).5.91"; siteId is used
    		// directly as the third octet.
    		returnIp = new String( "10." + (IPPlan.ZONE_OFFSET + zoneId) + "." + siteId + "." +  offset);
    	}
    	else
    	{
    		// Sub site --> ssInterface
    		if (device_type == DeviceType.HPDSC) //swdl.xml site controller device type
    		{
    			// Sub-site offsets are deviceId + 33 for site controllers and + 55 for base
    			// radios; deviceId is not range-checked on this path.
    			offset = deviceId + HPD_SUBESITE_SC_OFFSET;
    		}
    		else	//base radio device type
    		{
    			offset = deviceId + HPD_SUBESITE_BR_OFFSET;
    		}
			if (isColocated())
			{
				// The colocated plan receives the offset already added, not the raw deviceId.
				returnIp = IPSimulcastIPPlan.getLSSIP(zoneId,siteId,lanId,offset);
			}	
			else
			{
				// Packs (siteId - 1), lanId and offset into one value with IPPlan's shifts, then
				// the masks split it into the third and fourth octets; site 1 maps to packed site
				// field 0.
				int d_octet3 = (IPPlan.third_IP_byte_mask & ( (((siteId - 1) << IPPlan.prime_site_offset) | (lanId << IPPlan.sub_site_offset) | offset))) >>> 8;	
				int d_octet4 = (IPPlan.fourth_IP_byte_mask & ( (((siteId - 1) << IPPlan.prime_site_offset) | (lanId << IPPlan.sub_site_offset) | offset)));	
				returnIp = new String("10." + (IPPlan.ZONE_OFFSET_LSS + zoneId) + "." + d_octet3 + "." + d_octet4);
			}
    	}
    	SwdlLogger.info(FILE,"computeIP: the returnIp is " + returnIp);
    	return returnIp;
    }
    
}
