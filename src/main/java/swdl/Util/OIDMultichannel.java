/*
 * Reads channel and site configuration values from a device over SNMP and turns them into yes/no
 * answers and a minimum-to-trunk count. Every query goes through getConfigTableParam, which builds
 * one OID from OIDStorage parts, issues a single snmpGet to the given IP and yields null when the
 * get does not succeed. The boolean helpers treat that null as false, and getIsActiveChannel
 * combines three such reads. Callers obtain the one shared instance through getInstance; the
 * object keeps no state between calls beyond its log name.
 */
package swdl.Util;

import pnm.util.PnmSnmp;

import swdl.snmpUtil.objectIds;

public class OIDMultichannel {
    
    /**
     * Fallback returned by getMinimumToTrunk when the site table read fails.
     */
    private static final int MINIMUM_TO_TRUNK_DEFAULT = 2;
    
    // Fields
    private static volatile OIDMultichannel _instance;
    
    private final String FILE = this.getClass().getSimpleName() + ".java";
    
    /** This method provides an instance of this class. If there is no instance created, double check locking
     * is used as the mechanism to instantiate the instance once (synchronization is used here).
     * 
     * @return The static instance of this class.
     */
    public static OIDMultichannel getInstance() {
        
        // The unsynchronized first check skips locking once the instance exists; the volatile
        // field makes the constructed instance visible to threads that take this path.
        if(_instance == null) {
            synchronized (OIDMultichannel.class) {
                // Double check locking: another thread may have created the instance meanwhile
                if(_instance == null){
                   _instance = new OIDMultichannel ();
                }
           }
        }

        return _instance;
    }
    
    public Integer getConfigTableParam(String ip, int idx, String tableName, String param) {
        OIDStorage ids = OIDStorage.instance();
        // The OID is prefix + common MIB id + table suffix, then "." + parameter suffix, then "."
        // + idx as the row index; for channel 3 the OID ends in ".3".
        String[] nAttributes = new String[]{ids.retrieveOIDPrefix() + ids.retrievescCommonMIBID() + ids.retrieveOIDSuffix(tableName) + "." + ids.retrieveOIDSuffix(param) + "." + idx};
        Object[] nAttributeValues = new Object[nAttributes.length];
        Integer retVal = null;

        int retValue = PnmSnmp.snmpGet(ip, nAttributes, nAttributeValues);
        if (PnmSnmp.SUCCESS == retValue) {
            // Only one attribute is requested, so slot 0 holds the answer, and it is cast to
            // Integer.
            retVal = (Integer) nAttributeValues[0];
            SwdlLogger.info(FILE, "getConfigTableParam, table: " + tableName + ", param: " + param + ", returned: " + retVal + " for IP: " + ip + ", tableIndex: " + idx);
        } else {
            SwdlLogger.error(FILE, "getConfigTableParam, failed to get table: " + tableName + ", param: " + param + " for IP: " + ip + ", tableIndex: " + idx);
        }

        return retVal;
    }
    
    public boolean getIsControlCapableChannel(final String ip, final int channelNo) {
        Integer configTableParam = getConfigTableParam(ip, channelNo, "scChlConfigTable", "scChlControl");
        // The null check comes first, so a failed read gives false before the Integer is unboxed
        // for the comparison with the enable value.
        return (null != configTableParam) && (objectIds.NmaEnableDisable.NMA_ENABLE.getValue() == configTableParam);
    }

    public boolean getIsVoiceCapableChannel(final String ip, final int channelNo) {
        Integer configTableParam = getConfigTableParam(ip, channelNo, "scChlConfigTable", "scChlVoice");
        return (null != configTableParam) && (objectIds.NmaEnableDisable.NMA_ENABLE.getValue() == configTableParam);
    }

    public boolean getIsActiveChannel(final String ip, final int channelNo) {
        // The && chain short-circuits: a channel in service mode is reported inactive without the
        // two common-table reads, so one to three SNMP gets are made.
        boolean isActive = !getIsChannelInServiceMode(ip, channelNo)
                            && getIsCommonChannelStateEnabled(ip, channelNo)
                            && getIsCommonChannelRequestedStateEnabled(ip, channelNo);
        SwdlLogger.info(FILE, "Getting if channel is active: " + isActive + ", ipAddress: " + ip + ", channelNo: " + channelNo);
        return isActive;
    }

    private boolean getIsChannelInServiceMode(final String ip, final int channelNo) {
        Integer configTableParam = getConfigTableParam(ip, channelNo, "scChlConfigTable", "scChlServiceMode");
        // Service mode counts as on only when the read succeeds and equals the enable value; a
        // failed read reports not in service mode, which lets getIsActiveChannel go on to the next
        // checks.
        boolean retVal = (null != configTableParam) && (objectIds.NmaEnableDisable.NMA_ENABLE.getValue() == configTableParam);
        SwdlLogger.info(FILE, "Getting if channel is in service mode, configTableParam = " + configTableParam + 
                ", retVal = " + retVal + ", ipAddress: " + ip + ", channelNo: " + channelNo);
        return retVal;
    }

    private boolean getIsCommonChannelStateEnabled(final String ip, final int channelNo) {
        Integer configTableParam = getConfigTableParam(ip, channelNo, "scCommonChlTable", "scCommonChlState");
        
        // 2 means the channel state is enabled
        boolean retVal = (null != configTableParam) && (objectIds.NMA_CHANNEL_STATE_ENABLED == configTableParam);
        SwdlLogger.info(FILE, "Getting if channel has Common Channel State enabled, configTableParam = " + configTableParam + 
                ", retVal = " + retVal + ", ipAddress: " + ip + ", channelNo: " + channelNo);
        return retVal;
    }

    private boolean getIsCommonChannelRequestedStateEnabled(final String ip, final int channelNo) {
        Integer configTableParam = getConfigTableParam(ip, channelNo, "scCommonChlTable", "scCommonChlRequestedState");
        // 2 means the requested channel state is enabled
        boolean retVal = (null != configTableParam) && (objectIds.NMA_CHANNEL_STATE_ENABLED == configTableParam);
        SwdlLogger.info(FILE, "Getting if channel has Common Channel Requested State enabled, configTableParam = " + configTableParam + 
                ", retVal = " + retVal + ", ipAddress: " + ip + ", channelNo: " + channelNo);
        return retVal;
    }
    
    /**
     * Get the minimum to trunk from site table
     * @param ip
     * @return the minimum to trunk, or the default if the site table does not provide it
     */
    public int getMinimumToTrunk(String ip) {
        // The site table is read at row index 1; if that get fails the null result becomes the
        // default, so this method never returns null.
        Integer minimum_to_trunk = getConfigTableParam(ip, 1, "scSiteConfigTable", "scSiteMinimumToTrunk");
        if(null == minimum_to_trunk) {
            minimum_to_trunk = MINIMUM_TO_TRUNK_DEFAULT;
        }
        return minimum_to_trunk;
    }
}
