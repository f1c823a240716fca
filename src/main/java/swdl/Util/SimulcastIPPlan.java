/*
 * Builds DNS names and IPv4 address strings for simulcast devices from zone, site, lan and device
 * ids. getDnsName dispatches on the DeviceType to a builder for each type, and getAllDnsNames runs
 * a fixed id range for each type through it. computeIP validates the ids and assembles 10.x.y.z
 * addresses, handing LSS to IPSimulcastIPPlan when the IP simulcast flag is set and handing RDM to
 * it in every case. The static ipSimulcastFlag, set through setIPSimulcastFlag, is the only shared
 * state and changes LSS names and addresses.
 */
package swdl.Util;

import java.util.Enumeration;
import java.util.Vector;

import swdl.SystemComponents.DeviceType;

/**********************************************************************

Static helpers to compute DNS names and IP addresses of simulcast
devices from their zone, site, lan and device ids.
**********************************************************************/

public class SimulcastIPPlan {

        ///////////////////// Constants /////////////////////////////////////
    public static final int MS_MAX_SITES = 64;
    /**
     * computeIP accepts site ids 1..64; the site id appears directly as the third address byte for
     * site controllers and comparators.
     */
    public static final int MS_MIN_SITES =  1;

    private static final int MS_MIN_LANID         =  0;
    /**
     * computeIP requires lan ids 0..32 for every device type, even types whose address ignores
     * lan.
     */
    public static final int MS_MAX_LANID         =  32;

    private static final int MS_MIN_SC_DEVICEID = 1;
    /**
     * Site controller ids 1..3 are accepted; computeIP maps id 3 to CONTROLLER_OFFSET itself.
     */
    public static final int MS_MAX_SC_DEVICEID = 3;

    private static final int MS_MIN_CM_DEVICEID = 1;
    /**
     * Active comparators use 1..30; standby comparators are encoded as 101..130.
     */
    private static final int MS_MAX_CM_DEVICEID = 30;

    //Allowable range of the BR device ids
    private static final int MS_MIN_BR_DEVICEID = 1;
    private static final int MS_MAX_BR_DEVICEID = 30;

    //Added for range of devices
    private static final int MS_MIN_RDM_DEVICEID = 1;
    private static final int MS_MAX_RDM_DEVICEID = 2;

    /**
     * Static variable for range of DNS names for Site Controller
     */
    private static final int[] SSC_ID_DNS_RANGE = {MS_MIN_SC_DEVICEID,2};
    /**
     * Static variable for range of DNS names for Comparator
     */
    private static final int[] CMP_ID_DNS_RANGE = {MS_MIN_CM_DEVICEID,MS_MAX_CM_DEVICEID};

    /**
     * Static variable for range of DNS names for Linear Station
     */
    private static final int[] LSS_ID_DNS_RANGE = {MS_MIN_BR_DEVICEID,MS_MAX_BR_DEVICEID};

    /**
     * Each *_DNS_RANGE is an inclusive {first, last} pair walked by getAllDnsNames; the site
     * controller pair ends at 2, while computeIP accepts id 3.
     */
    public static final int[] RDM_ID_DNS_RANGE = {MS_MIN_RDM_DEVICEID,MS_MAX_RDM_DEVICEID};




    /**
     * Appended to the channel number of standby comparators, so id 105 gives "chan5b".
     */
    public static final String STANDBY_COMPARATOR_SUFFIX = "b";
    private static final String FILE = "SimulcastIPPlan.java";
    /**
     * Stays false until setIPSimulcastFlag is called; it switches LSS naming and addressing to
     * IPSimulcastIPPlan.
     */
    private static boolean ipSimulcastFlag = false;


public static synchronized void setIPSimulcastFlag( boolean aFlag )
{
	SwdlLogger.info( FILE, "setIPSimulcastFlag (" + aFlag + ")" );
	ipSimulcastFlag = aFlag;
}

public static boolean isIPSimulcast( )
{
	return ipSimulcastFlag;
}

/**
 *
 * @param type module type: 1 site controller, 2 comparator, 0 linear station, 10 reference distribution module
 * @param zone
 * @param site
 * @param lan
 * @param device
 * @return the dns name based on the module type.
 */
public static String getDnsName(int type, int zone, int site, int lan, int device)
{
	// An unrecognized type returns the empty string.
	String dnsName= "";
	if(type == DeviceType.SITECONTROLLER)
	{
		dnsName = getSCDnsName(zone,site,device);
	}
	else if(type == DeviceType.COMPARATOR)
	{
		dnsName = getCMDnsName ( zone, site, device );
	}
	else if (type == DeviceType.LSS)
	{
		dnsName = getLSSDnsName ( zone, site, lan, device );
	}
	else if (type == DeviceType.RDM)
	{
		dnsName = getRDMDnsName ( zone, site, lan, device );
	}

	return dnsName;
}

public static Enumeration<String> getAllDnsNames ( int type, int zone, int site, int lan )
{
	// For an unrecognized type this empty array stays in place, and reading range[0] throws
	// ArrayIndexOutOfBoundsException.
	int[] range = new int[0];
	Vector<String> list = new Vector<String>();

	if ( type == DeviceType.SITECONTROLLER )
	{
		range = SimulcastIPPlan.SSC_ID_DNS_RANGE;
	}
	else if ( type == DeviceType.COMPARATOR )
	{
		range = SimulcastIPPlan.CMP_ID_DNS_RANGE;
	}
	else if ( type == DeviceType.LSS )
	{
		range = SimulcastIPPlan.LSS_ID_DNS_RANGE;
	}
	else if ( type == DeviceType.RDM )
	{
		range = SimulcastIPPlan.RDM_ID_DNS_RANGE;
	}

	// Comparator example: ids 1..30 give chan1 through chan30; lan is only used by the LSS and RDM
	// builders.
	for ( int id = range[0]; id <= range[1]; id++ )
	{
		list.addElement( getDnsName ( type, zone, site, lan, id ) );
	}

	return list.elements();
}

private static String getSCDnsName(int zone, int site, int device)
{
	// Zone 2, site 5, device 1 gives "sc1.site5.zone2".
	String scDnsName = new String ( "sc" + device + "." + "site" + site + "."
		               + "zone" + zone);

		StringBuffer logMessage = new StringBuffer("Site Controller DNS Name ");
		logMessage.append(scDnsName);
 		SwdlLogger.info(FILE, logMessage.toString());

		return scDnsName;
}

private static String getCMDnsName(int zone, int site, int device)
{
	String cmDnsName = null;

		// device ids above 100 denote standby comparators
		if ( device > 100 )
		{
		// Device 103 becomes channel 3, giving "chan3b.site5.zone2" for site 5, zone 2.
		device = device - 100;
		cmDnsName = new String ( "chan" + device + STANDBY_COMPARATOR_SUFFIX + "." + "site" + site + "."
		                        + "zone" + zone);
		}
		else
		{
		cmDnsName = new String ( "chan" + device + "." + "site" + site + "."
		                        + "zone" + zone);
		}

		StringBuffer logMessage = new StringBuffer("Comparator DNS Name ");
		logMessage.append(cmDnsName);
 		SwdlLogger.info(FILE, logMessage.toString());

		return cmDnsName;
}

private static String getLSSDnsName(int zone, int site, int lan, int device)
{
	String lssDnsName = "";

	if ( isIPSimulcast ( ) )
	{
		// IP Simulcast LSS DNS name
		lssDnsName = IPSimulcastIPPlan.getLSSDnsName( zone, site, lan, device);
	}
	else // Non IP Simulcast
	{
		// Zone 2, site 5, lan 2, device 4 gives "chan4.ss2.site5.zone2".
		lssDnsName = new String ( "chan" + device + "." + "ss" + lan + "." + "site" + site + "."
		                + "zone" + zone);
	}

	StringBuffer logMessage = new StringBuffer("Linear Station DNS Name ");
	logMessage.append(lssDnsName);
 		SwdlLogger.info(FILE, logMessage.toString());

		return lssDnsName;
}

private static String getRDMDnsName(int zone, int site, int lan, int device)
{
	String rdmDnsName = "";

	// RDM names come from IPSimulcastIPPlan whatever the value of ipSimulcastFlag.
	rdmDnsName = IPSimulcastIPPlan.getRDMDnsName( zone, site, lan, device );

	StringBuffer logMessage = new StringBuffer("Reference Distribution Module DNS Name: ");
	logMessage.append(rdmDnsName);

 	SwdlLogger.info(FILE, logMessage.toString());
	return rdmDnsName;
}

protected static String computeIP(int modType, int zone, int site,
								int lan, int deviceId) {
	// Zone, lan and site are checked in that order, then the device id for each type; any failure
	// logs a warning and returns null.
	if(zone>IPPlan.MAX_ZONES || zone < IPPlan.MIN_ZONES) {
	    SwdlLogger.warn( FILE, "computeIP: Invalid hostname parameter ->Zone Id = " + zone);
	    return null;
	}
	if((lan<MS_MIN_LANID || lan > MS_MAX_LANID)  )
	{
	    SwdlLogger.warn( FILE, "computeIP: Invalid hostname parameter ->Lan Id = " + lan);
	    return null;
	}

	if((site>MS_MAX_SITES || site <MS_MIN_SITES))
	{
	    SwdlLogger.warn( FILE, "computeIP: Invalid hostname parameter ->Site Id = " + site);
	    return null;
	}

	String returnIp=null;
	switch (modType) {

	    case DeviceType.LSS: // linear station

			if( deviceId < MS_MIN_BR_DEVICEID || deviceId > MS_MAX_BR_DEVICEID )
			{
				SwdlLogger.warn( FILE, "computeIP: Invalid hostname parameter ->Device Id = " + deviceId);
				return null;
			}
			if ( isIPSimulcast ( ) )
			{
				// IP Simulcast LSS IP address
				returnIp = IPSimulcastIPPlan.getLSSIP( zone, site, lan, deviceId);
			}
			else
			{
				// Non IP Simulcast: site, lan and device ids packed into the two lower address bytes
				int tmp = ((deviceId)|(lan<<IPPlan.sub_site_offset)|((site-1)<<IPPlan.prime_site_offset));
				// Bits 8..15 of the packed value become the third address byte.
				int ipUpperBytes = (0xFFFF & tmp )>>> 8;
				int ipRemainderByte = (IPPlan.fourth_IP_byte_mask & tmp);


				//get ip address
				returnIp = new String(("10."+ (IPPlan.ZONE_OFFSET_LSS+zone) + "." +
								ipUpperBytes + "." + ipRemainderByte));
			}
	       break;

	    case DeviceType.SITECONTROLLER: // site controller
			if( deviceId < MS_MIN_SC_DEVICEID || deviceId > MS_MAX_SC_DEVICEID )
			{
				SwdlLogger.warn( FILE, "computeIP: Invalid hostname parameter ->Device Id = " + deviceId);
				return null;
			}
			// Ids 1 and 2 map to CONTROLLER_OFFSET+1 and +2, and id 3 maps to CONTROLLER_OFFSET;
			// the zone byte is ZONE_OFFSET+zone.
			if(3== deviceId) deviceId= IPPlan.CONTROLLER_OFFSET;
			else deviceId = IPPlan.CONTROLLER_OFFSET+deviceId;
			returnIp = new String(("10."+(IPPlan.ZONE_OFFSET+zone)+"."+ site +"."+deviceId));
	       break;

	    case DeviceType.COMPARATOR: // comparator
			// valid ids are 1..30 (active) and 101..130 (standby)
			if( deviceId < MS_MIN_CM_DEVICEID || deviceId > 130 || ( deviceId > MS_MAX_CM_DEVICEID && deviceId < 101 ) )
			{
				SwdlLogger.warn( FILE,  "computeIP: Invalid hostname parameter ->Device Id = " + deviceId);
				return null;
			}
			//get ip address
			if ( deviceId <= MS_MAX_CM_DEVICEID )
			{
				// For active comparators the fourth byte is COMPARATOR_OFFSET+id, so id 7 gives
				// COMPARATOR_OFFSET+7.
				returnIp = new String(("10."+(IPPlan.ZONE_OFFSET+zone)+"."+ site +"."+(IPPlan.COMPARATOR_OFFSET+deviceId)));
			}
			else
			{
				returnIp = getStandbyComparatorIp(zone, site, deviceId);
			}
	        break;

	    case DeviceType.RDM: // reference distribution module
	        if ( deviceId < MS_MIN_RDM_DEVICEID || deviceId > MS_MAX_RDM_DEVICEID )
	        {
	           SwdlLogger.warn( FILE,  "computeIP: Invalid hostname parameter ->Device Id = " + deviceId);
	           return null;
	        }

	        // RDM addresses always come from IPSimulcastIPPlan after the range check.
	        returnIp = IPSimulcastIPPlan.getRDMIP( zone, site, lan, deviceId);
	        break;

	    default:
	       // returnIp stays null, so an unknown type logs an error and then the final info line,
	       // and returns null.
	       SwdlLogger.error(FILE, "Unknown device type: " + modType + " undefined for automatic IP calculation ");
	}

	SwdlLogger.info( FILE, "computeIP: the returnIp is " + returnIp);
	return returnIp;
    }

private static String getStandbyComparatorIp(int zone, int site, int deviceId)
{
	String returnValue = null;
	String myStandbyIpPrefix = new String( "10." + (IPPlan.ZONE_OFFSET + zone) + "." + site + "." );
	// Ids 101..128 map to STANDBY_COMPARATOR_OFFSET_1+0..27; 129 and 130 map to
	// STANDBY_COMPARATOR_OFFSET_2+0 and +1.
	if ( deviceId < 129 )
	{
		returnValue = myStandbyIpPrefix + (IPPlan.STANDBY_COMPARATOR_OFFSET_1 + (deviceId - 101));
	}
	else
	{
		returnValue = myStandbyIpPrefix + (IPPlan.STANDBY_COMPARATOR_OFFSET_2 + (deviceId - 101 - 28));
	}

	return returnValue;
}
}
