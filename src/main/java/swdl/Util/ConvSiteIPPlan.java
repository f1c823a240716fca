package swdl.Util;

import java.util.Enumeration;
import java.util.Vector;

import swdl.SystemComponents.DeviceType;

/**
 * This class represents the IP plan for Conventional Sites.  It will provide actual
 * methods to calculate specific IP addresses, provide access to and maintain
 * the host portion of the addresses for convetional equpiment
 * and set valid ranges for site and zone ID's
 */
public class ConvSiteIPPlan

{
   // Constants for defining bounds for various fields for device validation
   public static final int    CONVSITE_MIN_SITE_ID = 1;
   /**
    * Site IDs run from 1 to 230, and NMD numbers from 1001 to 1230.
    */
   public static final int    CONVSITE_MAX_SITE_ID = 230;
   protected static final int NMD_NUMBER = 1000;
   public static final int    NMD_MIN_NUMBER = NMD_NUMBER + CONVSITE_MIN_SITE_ID;
   public static final int    NMD_MAX_NUMBER = NMD_NUMBER + CONVSITE_MAX_SITE_ID;
   public static final int    CSC_DEVICEID = 1;
   protected static final int CSC_HOST = 95;

   private static final String FILE = "ConvSiteIPPlan.java";

    /**
     * Only CONVSC is accepted. The zone must be within the IPPlan bounds, the site must be 1 to
     * 230, and the device ID must be CSC_DEVICEID.
     */
    private static boolean validAddress(int deviceType, int zoneId, int siteId, int deviceId){
    	if ( DeviceType.CONVSC == deviceType )
        {
            // Validate the parameters before attempting computation.
            if ( zoneId > IPPlan.MAX_ZONES || 
                 zoneId < IPPlan.MIN_ZONES )
            {
            	SwdlLogger.warn(FILE, "computeIP: Invalid hostname parameter"
                            + " ->Zone Id = " + zoneId);
                return false;
            } // if invalid zone
            if ( siteId > ConvSiteIPPlan.CONVSITE_MAX_SITE_ID || 
                 siteId < ConvSiteIPPlan.CONVSITE_MIN_SITE_ID )
            {
            	SwdlLogger.warn(FILE, "computeIP: Invalid hostname parameter"
                            + " ->Site Id = " + siteId);
                return false;
            } // if invalid site
            if ( ConvSiteIPPlan.CSC_DEVICEID !=  deviceId )
            {
            	SwdlLogger.warn(FILE, "computeIP: Invalid hostname parameter"
                            + " ->Device Id = " + deviceId);
                return false;
            }
            
          return true;
        }
    	else {
        	SwdlLogger.error(FILE, "computeIP: Unknown device type: "
                             + deviceType + " undefined for automatic IP calculation ");
            return false;

    	}
    }
    public static String getDnsName(int deviceType, int zoneId, int siteId, int deviceId){
    	String dnsName="";
    	// NMD numbers are turned back into site IDs. Example: zone 3, site 1005, device 1 gives
    	// "csc01.nmd5.zone3". Invalid input gives "".
    	if ( siteId>NMD_NUMBER)
          siteId-=NMD_NUMBER;
    	if(validAddress(deviceType,zoneId,siteId,deviceId))
    		dnsName = new StringBuilder().append("csc0").append(deviceId).append(".").append("nmd").append(siteId).append(".").append("zone").
    		append(zoneId).toString();
    	return dnsName;
    }
    
    public static Enumeration getAllDnsNames(int deviceType, int zoneId, int siteId){
    	Vector dnsNameV = new Vector(1);
        // only the single site controller of the site is listed
    	dnsNameV.addElement(getDnsName( deviceType,zoneId,siteId,CSC_DEVICEID));
    	return dnsNameV.elements();
    }

    /**
     * Computes the IP address of the conventional site controller.
     * @return String containing the IP address or empty string if it can not be calculated
     */

    protected static String computeIP(int deviceType, int zoneId,
                                      int siteId, int deviceId)
    {
       if( validAddress(deviceType,zoneId,siteId,deviceId) == false){
          return "";
       } // if invalid parameters

       String   returnIp = new String( "10."+ zoneId + "."+ siteId + "."+ ConvSiteIPPlan.CSC_HOST);
       SwdlLogger.info(FILE,"computeIP: the returnIp is " + returnIp);
       return returnIp;
    } // computeIP

} // class ConvSiteIPPlan
