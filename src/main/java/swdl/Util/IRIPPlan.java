package swdl.Util;

import java.util.Enumeration;
import java.util.Vector;

import swdl.SystemComponents.DeviceType;

public class IRIPPlan {

	/**
	* This class represents  the data associated with with the IntelliSite IP Plan.
	*
	*/

	//default minimum and maximum sites, maximum subsites
	public static final int IR_MAX_SITES = 150;
	public static final int IR_MIN_SITES = 1;
	private static final int IR_MIN_LANID = 0;
	public static final int IR_MAX_LANID = 1;
	private static final int IR_MIN_SC_DEVICEID= 1;
	public static final int IR_MAX_SC_DEVICEID= 2;
	private static final int IR_MIN_SR_DEVICEID= 1;
	public static final int IR_MAX_SR_DEVICEID= 28;

	/**
	 * getAllDnsNames walks these inclusive ranges, listing sc1 and sc2, and chan1 through chan28.
	 */
	private static final int[] ISC_ID_DNS_RANGE = {IR_MIN_SC_DEVICEID,IR_MAX_SC_DEVICEID};
	private static final int[] ISR_ID_DNS_RANGE = {IR_MIN_SR_DEVICEID,IR_MAX_SR_DEVICEID};

	//static variable for this class' name        
        private static final String FILE = "IRIPPlan.java";

	/**
	 * This method generates the DNS name for a device given the deviceType, zone,
	 * site and device id.
	 *
	 * @param  deviceType - Type of device to get the DNS name
	 * @param zoneId - zone assigned to the device
	 * @param siteId - site assigned to the device
	 * @param hostId  - host ID associated with the device
	 *
	 * @return DNS name for given device
	 *
	 */
	public static String getDnsName(int deviceType, int zoneId,
									    int siteId, int hostId){

		// Device types other than ISC and ISR give an empty name.
		String dnsName = "";

		if (deviceType == DeviceType.ISC) // IntelliSite controller
		{
			dnsName = getISCDnsName(zoneId, siteId, hostId);
		}
		else if (deviceType == DeviceType.ISR) // IntelliSite repeater
		{
			dnsName = getISRDnsName(zoneId, siteId, hostId);
		}

		return(dnsName);
	}

	/**
	 * This method returns an enumeration of all the  DNS names for devices in a given
	 * deviceType, zone, site.
	 *
	 *
	 * @param  deviceType - Type of device to get the DNS names
     * @param zoneId - zone assigned to the device
     * @param siteId - site assigned to the device
	 *
	 * @return Enumeration containing the DNS names of devices
	 *
	 */
	public static Enumeration<String> getAllDnsNames(int deviceType, int zoneId,int siteId ){

		//initialize a vector which will be populated with all the device type Names
		Vector<String> allDnsNames = new Vector<String>();
		Enumeration<String> returnVector = allDnsNames.elements();

		// Other device types keep this empty range, so their enumeration is empty.
		int [] idDnsRange = new int[0];
		if (deviceType == DeviceType.ISC)
		{
			idDnsRange = ISC_ID_DNS_RANGE;
		}
		else if (deviceType == DeviceType.ISR)
		{
			idDnsRange = ISR_ID_DNS_RANGE;
		}

		// Populate the vector with the valid dns names range; unknown types have no range
		if (idDnsRange.length == 2)
		{
			for (int i = idDnsRange [0]; i <= idDnsRange[1]; ++i )
			{
				String dnsName = getDnsName(deviceType, zoneId,siteId, i);
				allDnsNames.addElement(dnsName);
			}
		}


		returnVector = allDnsNames.elements();

		//return the enumeration of all the dns names
		return(returnVector);

	}



	/**
	 * This method returns an IntelliSite Controller DNS name .
	 **
	 * @param  zoneId - Zone to be used in DNS name
	 * @param  siteId - Site id to be used in DNS name
	 * @param  hostId - Host id to be used in DNS name
	 *
	 * @return DNS name for ISC
	 *
	 */
	private static String getISCDnsName(int zoneId, int siteId, int hostId) {

		// Zone 1, site 10, host 2 gives "sc2.site10.zone1", which IPPlan.parseDNSName reads back
		// for IRSITE.
		String iscDnsName = new String(IPPlan.DNS_SSCPREFIX + hostId + "."
					+ IPPlan.DNS_SITEPREFIX + siteId + "." + IPPlan.DNS_ZONEPREFIX + zoneId);

		// Log the IR ISC Dns name being generated
		SwdlLogger.info(FILE,"IntelliSite Controller DNS Name " + iscDnsName);
		return(iscDnsName);
	}

        /**
         * This method returns an IntelliSite Repeater DNS name .
         *
         * @param  zoneId - Zone to be used in DNS name
         * @param  siteId - Site id to be used in DNS name
         * @param  hostId - Host id to be used in DNS name
         *
         * @return DNS name for ISR
         *
         */
	private static String getISRDnsName(int zoneId, int siteId, int hostId) {

		// Zone 1, site 10, host 5 gives "chan5.site10.zone1".
		String isrDnsName = new String(IPPlan.DNS_CHANNELPREFIX + hostId + "."
			+ IPPlan.DNS_SITEPREFIX + siteId + "." + IPPlan.DNS_ZONEPREFIX + zoneId);

		SwdlLogger.info(FILE,"IntelliSite Repeater DNS Name " + isrDnsName);
		return(isrDnsName);
	}

	/**
         * This method computes the IP address for an IntelliSite device given the zone, site,
         * lan and device id.
         *
	 * @param  deviceType - Type of device to get the ip address
         * @param  zoneId  - zone id to be used for the device
         * @param  siteId  - site id to be used for the device
	 * @param  lanId - lan id to be used for the device (must be 0 or 1)
         * @param  deviceId  - host id to be used for the device
         *
         * @return IP address, or null if a parameter is invalid or the device type is unknown
         *
         */
	protected static String computeIP(int deviceType,int zoneId, int siteId, int lanId, int deviceId) {

		// Check the validity of the arguments to the computation method
		if ((zoneId > IPPlan.MAX_ZONES) || (zoneId < IPPlan.MIN_ZONES))
		{
			SwdlLogger.warn(FILE, "computeIP: Invalid hostname parameter ->Zone Id = " + zoneId);
			return (null);
		}

		// lanId is only range checked; it takes no part in the address.
		if ((lanId > IRIPPlan.IR_MAX_LANID) || (lanId < IRIPPlan.IR_MIN_LANID))
		{
			SwdlLogger.warn(FILE, "computeIP: Invalid hostname parameter ->Lan Id = " + lanId);
			return (null);
		}

		if ((siteId > IRIPPlan.IR_MAX_SITES) || (siteId < IRIPPlan.IR_MIN_SITES))
		{
			SwdlLogger.warn(FILE, "computeIP: Invalid hostname parameter ->Site Id = " + siteId);
			return (null);
		}

		String returnIP = null;

		//need to figure out the device type
		switch (deviceType)
		{
			case DeviceType.ISC: // IntelliSite controller
			{
				if ((deviceId > IRIPPlan.IR_MAX_SC_DEVICEID) || (deviceId < IRIPPlan.IR_MIN_SC_DEVICEID))
				{
					SwdlLogger.warn(FILE, "computeIP: Invalid hostname parameter ->Device Id = " + deviceId);
					return (null);
				}

				// Zone 1, site 10, controller 2 gives 10.101.10.202.
				returnIP = new String("10." + (IPPlan.ZONE_OFFSET + zoneId) +
						      "." + siteId + "." + (IPPlan.CONTROLLER_OFFSET + deviceId));
				break;
			}
			case DeviceType.ISR: // IntelliSite repeater
			{
				if ((deviceId > IRIPPlan.IR_MAX_SR_DEVICEID) || (deviceId < IRIPPlan.IR_MIN_SR_DEVICEID))
				{
					SwdlLogger.warn(FILE, "computeIP: Invalid hostname parameter ->Device Id = " + deviceId);
					return (null);
				}

				// ISR_OFFSET is 0, so repeater 5 at zone 1, site 10 gives 10.101.10.5.
				returnIP = new String("10." + (IPPlan.ZONE_OFFSET + zoneId) +
						      "." + siteId + "." + (IPPlan.ISR_OFFSET + deviceId));
				break;
			}

			// After logging, the null set above is returned.
			default:
			{
				// Unknown device type, can't do anything here
				SwdlLogger.error(FILE, "computeIP: Unknown device type: " + deviceType +
						 " undefined for automatic IP calculation ");
			}
		}

		SwdlLogger.info(FILE, "computeIP: the returnIp is " + returnIP);
		return (returnIP);
	}

}
