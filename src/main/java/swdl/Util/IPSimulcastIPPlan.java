package swdl.Util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Computes the IP addresses and DNS hostnames of IP ASTRO - Simulcast LSS and
 * Radio Display Monitor (RDM) devices given the Zone, Site, Sub-Site and Device Id.
 *
 */

class IPSimulcastIPPlan
{

  //static variable for this class' name
  private static final String FILE = "IPSimulcastIPPlan"; 

  // IP ASTRO - Simulcast Allocation constants
  // Offsets
  private static final int LSS_ZONE_OFFSET = 184;
  // Masks and offsets
  private static final int LSS_ZONE_MASK_1 = 0x60;
  private static final int LSS_ZONE_MASK_2 = 0x1F;
  /**
   * Site and subsite are 1-based, and the -1 maps 1 to field value 0. A site or lan of 0 wraps to
   * all ones in its 6-bit field, the same as 64.
   */
  private static final int LSS_SITE_OFFSET = -1;
  private static final int LSS_SITE_MASK_1 = 0x38;
  private static final int LSS_SITE_MASK_2 = 0x07;
  private static final int LSS_SIMULCAST_SUBSITE_OFFSET = -1;
  private static final int LSS_SIMULCAST_SUBSITE_MASK_1 = 0x3E;
  private static final int LSS_SIMULCAST_SUBSITE_MASK_2 = 0x01;
  private static final int RDM_SITE_OFFSET = 0x3F;

  private static final int RDM_SITE_MASK = 0x01;

 /**
  * This method computes the LSS IP address for Simulcast given the Zone, Site and Sub-Site and Device Id.
  *
  *
  * @param  zoneId  - ID of the zone the device belongs to
  * @param  siteId  - ID of the site the device belongs to
  * @param  lanId   - ID for subsite / lan 
  * @param  deviceId - ID of the device
  *
  * @return ipAddres - LSS IP Address.
  *
  */
  public static String getLSSIP(int zoneId,int siteId,int lanId,int deviceId){


  SwdlLogger.info("IPSimulcastIPPlan.computeLSSIP","deviceId:"+deviceId+"\nzoneId:"+zoneId+"\nsiteId:"+siteId+"\nlanId:"+lanId);	

  StringBuffer sb = new StringBuffer(16);

  // Bits are packed after the 184 base: 7 zone bits, then 6 bits of site-1, 6 bits of lan-1 and 7
  // device bits. The first octet is therefore 184 to 187. Zone 2, site 10, lan 3, device 5 gives
  // 184.17.33.5.
  sb.append (LSS_ZONE_OFFSET | ((zoneId & LSS_ZONE_MASK_1) >> 5)); 
  sb.append('.').append(((zoneId & LSS_ZONE_MASK_2) << 3) | (((siteId + LSS_SITE_OFFSET) & LSS_SITE_MASK_1) >> 3));
  sb.append('.').append(((siteId + LSS_SITE_OFFSET) & LSS_SITE_MASK_2) << 5  | (((lanId + LSS_SIMULCAST_SUBSITE_OFFSET) & LSS_SIMULCAST_SUBSITE_MASK_1) >> 1));
  // deviceId is not masked, so values above 127 overwrite the lan bit.
  sb.append('.').append(((lanId + LSS_SIMULCAST_SUBSITE_OFFSET) & LSS_SIMULCAST_SUBSITE_MASK_2) << 7  | deviceId);

  SwdlLogger.info("IPSimulcastIPPlan.getLSSIP","return:"+sb.toString());

  return sb.toString();

  }

 /**
  * This method computes the Radio Display Monitor (RDM) IP address for Simulcast
  * given the Zone, Site and Sub-Site and Device Id.
  *
  *
  * @param  zoneId  - ID of the zone the device belongs to
  * @param  siteId  - ID of the site the device belongs to
  * @param  lanId   - ID for subsite / lan 
  * @param  deviceId - ID of the device
  *
  * @return ipAddres - RDM IP Address.
  *
  */
  public static String getRDMIP(int zoneId,int siteId,int lanId,int deviceId){

  SwdlLogger.info("IPSimulcastIPPlan.computeRDMIP","deviceId:"+deviceId+"\nzoneId:"+zoneId+"\nsiteId:"+siteId+"\nlanId:"+lanId);	


  StringBuffer sb = new StringBuffer(16);
 
  sb.append (LSS_ZONE_OFFSET | ((zoneId & LSS_ZONE_MASK_1) >> 5)); 

  sb.append('.').append(((zoneId & LSS_ZONE_MASK_2) << 3) | (((siteId + LSS_SITE_OFFSET) & LSS_SITE_MASK_1) >> 3));
  sb.append('.').append(((siteId + LSS_SITE_OFFSET) & LSS_SITE_MASK_2) << 5  | (((lanId + LSS_SIMULCAST_SUBSITE_OFFSET) & LSS_SIMULCAST_SUBSITE_MASK_1) >> 1));
  // (deviceId & 1) ^ 0x3F gives 62 for odd and 63 for even ids. Zone 2, site 10, lan 3, device 1
  // gives 184.17.33.62.
  sb.append('.').append(((lanId + LSS_SIMULCAST_SUBSITE_OFFSET) & LSS_SIMULCAST_SUBSITE_MASK_2) << 7  |(deviceId & RDM_SITE_MASK) ^ RDM_SITE_OFFSET);

  SwdlLogger.info("IPSimulcastIPPlan.getRDMIP","return:"+sb.toString());

  return sb.toString();

  }


 /**
  * This method computes the LSS DNS hostname for Simulcast given the Zone, Site, SubSite
  * and Device Principal .
  *
  *
  * @param  zoneId  - ID of the zone the device belongs to
  * @param  siteId  - ID of the site the device belongs to
  * @param  laneId  - ID of the lan /SubSite the device belongs to
  * @param  deviceId - ID of the device
  *
  * @return dnsName - LSS DNS Name.
  *
  */
  public static String getLSSDnsName(int zoneId,int siteId,int laneId,int deviceId){

  StringBuffer sb = new StringBuffer(64);

  NumberFormat twoDigit = new DecimalFormat("00");
  NumberFormat threeDigit = new DecimalFormat("000");

  // Zone 1, site 10, lane 3, device 5 gives "z001s01003ichan05.ipss3.site10.zone1". A zone or site
  // above 999, or a lane above 99, widens the lead past the three and five digits that
  // IPPlan.parseDNSName strips.
  sb.append(IPPlan.ZONE_PREFIX).append(threeDigit.format(zoneId))
    .append(IPPlan.SITE_PREFIX).append(threeDigit.format(siteId)).append(twoDigit.format(laneId))
    .append(IPPlan.SIMULCAST_PREFIX)
    .append(IPPlan.DNS_CHANNELPREFIX).append(twoDigit.format(deviceId))
    .append('.')
    .append(IPPlan.DNS_IPSIMULCAST_DOMAIN_PREFIX).append(laneId)
    .append('.')
    .append(IPPlan.DNS_SITEPREFIX).append(siteId)
    .append('.')
    .append(IPPlan.DNS_ZONEPREFIX).append(zoneId);

  SwdlLogger.info("IPSimulcastIPPlan.getLSSDns","return:"+sb.toString());

  return sb.toString();

  }
  /**
  * This method computes the Radio Display Monitor (RDM) DNS hostname for Simulcast given the Zone, Site, SubSite
  * and Device Principal .
  *
  *
  * @param  zoneId  - ID of the zone the device belongs to
  * @param  siteId  - ID of the site the device belongs to
  * @param  laneId  - ID of the lan /SubSite the device belongs to
  * @param  deviceId - ID of the device

  * @return dnsName - RDM DNS Name.
  *
  */
  public static String getRDMDnsName(int zoneId,int siteId,int laneId,int deviceId){
  StringBuffer sb = new StringBuffer(64);
  NumberFormat twoDigit = new DecimalFormat("00");
  NumberFormat threeDigit = new DecimalFormat("000");

  /*RDM hostname is of the form
   *      z###s#####rdm#.ipss#.site#.zone#
   */
  sb.append(IPPlan.ZONE_PREFIX);
  sb.append(threeDigit.format(zoneId));
  sb.append(IPPlan.SITE_PREFIX);
  sb.append(threeDigit.format(siteId));
  sb.append(twoDigit.format(laneId));
  // Unlike the LSS name, the device number is not zero padded:
  // "z001s01003rdm1.ipss3.site10.zone1".
  sb.append(IPPlan.DNS_RDMPREFIX);
  sb.append(deviceId);
  sb.append('.');
  sb.append(IPPlan.DNS_IPSIMULCAST_DOMAIN_PREFIX);
  sb.append(laneId);
  sb.append('.');
  sb.append(IPPlan.DNS_SITEPREFIX);
  sb.append(siteId);
  sb.append('.');
  sb.append(IPPlan.DNS_ZONEPREFIX);
  sb.append(zoneId);

  SwdlLogger.info("IPSimulcastIPPlan.getRDMDnsName","return:"+sb.toString());

  return sb.toString();
  }

}
