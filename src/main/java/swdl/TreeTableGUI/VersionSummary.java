/*
 * Aggregates version strings for a group of devices into one validation verdict. Callers pass
 * Version, VersionPack or String values to addValues. It splits each value into proxy and
 * non-proxy strings and folds them into shared counters and flags. refineIncludingProxy can then
 * mark a mismatch between proxy and proxied devices. The flags are only ever set and the counts
 * only grow across calls, so the calculate and warning methods report on everything added so far.
 */
package swdl.TreeTableGUI;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import swdl.SiteStateDB.Device;
import swdl.Util.SwdlLogger;

public class VersionSummary   implements ValidateRulesSummaryIF
{

	    public static final String FILE = "VersionSummary.java";

	    /**
	     * Set when any processed string is "Pending..."; it is never cleared, so one pending value
	     * keeps both node values null.
	     */
	    protected boolean b_pendingFlag = false;
	    /**
	     * Set on the first mismatch by processStrings or refineIncludingProxy, and never cleared.
	     */
	    protected boolean b_anyFail     = false;
	    /**
	     * Compared with int_totalNumVales by areAllNotAvailable; both grow with every addValues
	     * call.
	     */
	    protected int int_numNotAvail   = 0;
	    protected int int_totalNumVales = 0;
	    private static final String VERSION_NONE = "None";

	    /**
	     * Each value adds one proxy string, and one non-proxy string when getNonProxy does not
	     * throw; e.g. three values where one has no non-proxy string add 5 to int_totalNumVales.
	     */
	    public void addValues(Vector values) {
	        Vector proxyVector = new Vector();
	        Vector nonProxyVector = new Vector();

	        for (Enumeration e = values.elements(); e.hasMoreElements();) {

	            Version obj = convertToVersion(e.nextElement());
	            proxyVector.add(obj.getProxy());
	            try {
	                // A value without a non-proxy string is skipped silently, so it adds nothing
	                // to the counts or the comparison.
	                nonProxyVector.add(obj.getNonProxy());
	            } catch (Exception eE) {
	            }

	        }

	        /*
	         * So at this point we have two vectors containing the proxy version strings (proxyVector) and the non proxy version strings (nonProxyvector)
	         */

	        int_totalNumVales += proxyVector.size() + nonProxyVector.size();

	        // The two lists are checked separately, so a proxy "1.0" beside a non-proxy "2.0" does
	        // not by itself set a failure.
	        processStrings(proxyVector);
	        processStrings(nonProxyVector);
	    }

	    /**
	     * To be used when you already know state of proxy version after validation
	     * @param proxyDevices
	     * @param proxiedDevices
	     */
	    void refineIncludingProxy(Vector proxyDevices, Vector proxiedDevices) {
	        refineIncludingProxy(proxyDevices, proxiedDevices, null);
	    }
	    
	    /**
	     * Compares the first usable non-proxy version among proxyDevices with the first usable
	     * proxy version among proxiedDevices, and sets b_anyFail when they differ unless
	     * isDeviceAtac accepts the difference.
	     */
	    void refineIncludingProxy(Vector proxyDevices, Vector proxiedDevices,
	                String proxyDeviceVersionDisplayName) {
	        // An existing failure cannot be undone, so the comparison is skipped.
	        if (b_anyFail) {
	            return;
	        }

	        String proxyDeviceVersion = getFirstProxyDeviceVersion(proxyDevices);
	        String proxiedDeviceVersion = getFirstProxiedDeviceVersion(proxiedDevices);
	        
	        // No usable version found (only 'Pending...' or 'Not Available')
	        if (proxyDeviceVersion == null || proxiedDeviceVersion == null) {
	            // do nothing
	            return;
	        }
	        
	        // isDeviceAtac inspects proxiedDevices.firstElement(), so the device-type decision
	        // rests on the first listed proxied device.
	        if (! proxiedDeviceVersion.equals(proxyDeviceVersion) 
	                && !isDeviceAtac(proxiedDevices.firstElement(), proxiedDeviceVersion, proxyDeviceVersionDisplayName)) {
	            b_anyFail = true;
	            return;
	        }
	    }
	    
	    /**
	     * True only if the proxied version is None, and the proxy version is Bank 2 Software, and the device in question is ATAC.
	     * @param proxiedDevice
	     * @param proxiedDeviceVersion
	     * @param proxyDeviceVersionDisplayName
	     * @return true if the version difference is expected for an ATAC device
	     */
	    private boolean isDeviceAtac(Object proxiedDevice, String proxiedDeviceVersion,
	                String proxyDeviceVersionDisplayName) {
	        // Both comparisons ignore case, and the null display name passed by the two-argument
	        // overload makes this false.
	        if (VERSION_NONE.equalsIgnoreCase(proxiedDeviceVersion)
	                && "Bank 2 Software".equalsIgnoreCase(proxyDeviceVersionDisplayName)) {
	            // Plain Version or String entries carry no Device, so only a VersionPack can
	            // qualify.
	            if (proxiedDevice instanceof VersionPack) {
	                Device device = ((VersionPack)proxiedDevice).getDevice();
	                if (device != null && device.getDeviceSysDescription() == Device.DeviceSysDescription.ATAC9600) {
	                    return true;

	                }
	            }
	            
	        }
	        return false;
	    }

	    /**
	     * Returns the first non-proxy string that is not null, "Not Available" or "Pending...", or
	     * null if none qualifies; e.g. ["Pending...", "3.2"] gives "3.2".
	     */
	    private String getFirstProxyDeviceVersion(Vector proxyDevices) {
	        String proxyDeviceVersion = null;
	        for (Iterator devs = proxyDevices.iterator(); devs.hasNext();) {
	            Object dev = devs.next();
	            Version version = convertToVersion(dev);
	            try {
	                // When this throws, the variable keeps the previous element's value, which was
	                // already rejected, so the loop moves on.
	                proxyDeviceVersion = version.getNonProxy();
	            } catch (Exception eE) {
	                SwdlLogger.warn(FILE,"There is no nonProxy version string for one of the proxy devices");
	            }
	            if (proxyDeviceVersion != null 
	                    && !proxyDeviceVersion.equals("Not Available")
	                    && !proxyDeviceVersion.equals("Pending...")) {
	                return proxyDeviceVersion;
	            }
	        }
	        return null;
	    }
	    
	    /**
	     * Same selection as getFirstProxyDeviceVersion but on the proxy string, read without
	     * catching exceptions.
	     */
	    private String getFirstProxiedDeviceVersion(Vector proxiedDevices) {
	        String proxiedDeviceVersion = null;
	        for (Iterator devs = proxiedDevices.iterator(); devs.hasNext();) {
	            Object dev = devs.next();
	            Version proxiedVersion = convertToVersion(dev);
	            proxiedDeviceVersion = proxiedVersion.getProxy();
	            if (proxiedDeviceVersion != null 
	                    && !proxiedDeviceVersion.equals("Not Available")
	                    && !proxiedDeviceVersion.equals("Pending...")) {
	                return proxiedDeviceVersion;
	            }
	        }
	        return null;
	    }
	    
	    /**
	     * A VersionPack is unwrapped first; a String is wrapped in a new Version, and any other
	     * object, including null, becomes Version("Warning"), so the result is never null.
	     */
	    private Version convertToVersion(Object obj) {
	        if (obj instanceof VersionPack) {
	            obj = ((VersionPack)obj).getVersion();
	        }
	        if (!(obj instanceof Version)){
	            if (obj instanceof String) {
	                obj = new Version((String)obj);
	            } else {
	                obj = new Version("Warning");
	            }
	        }
	        return (Version)obj;
	    }
	    
	    private boolean areAllNotAvailable() {
	        // With nothing added both counts are zero, so this returns true and
	        // calculateLanNodeValue reports "Not Available".
	        return (  (int_numNotAvail == int_totalNumVales) ? true : false);
	    }

	    private boolean getFailState() {
	        return b_anyFail;
	    }

	    private boolean getPendingState() {
	        return b_pendingFlag;
	    }

	    /**
	     * The first string that is neither pending nor unavailable becomes the reference, and any
	     * later different string sets b_anyFail; e.g. ["1.0", "Not Available", "1.1"] counts one
	     * unavailable and fails on "1.1".
	     */
	    private void processStrings(Vector v) {
	        String firstVersionString = "";

	        String string;
	        for (Enumeration e = v.elements(); e.hasMoreElements();) {
	            string = (String)e.nextElement();
	            if(string.equals("Pending...")) {
	                b_pendingFlag = true;
	            } else if (string.equals("Not Available")) {
	                int_numNotAvail++;
	            } else {
	                if (firstVersionString.equals("")) {
	                    firstVersionString = string;
	                } else {
	                    if ( !string.equals(firstVersionString) ) {
	                        b_anyFail = true;
	                    }
	                }
	            }
	        }
	    }

	    /**
	     * Unlike calculateLanNodeValue, this ignores the all-unavailable case, so values that are
	     * all "Not Available" give "Success".
	     */
	    public String calculatePrimeLanNodeValue() {
	        String retValue;
	        if( getPendingState() == true) {
	            retValue = null;                             // still pending
	        } else {
	            if ( getFailState() ) {
	                retValue = "Warning: Mismatch";
	            } else {
	                retValue = "Success";
	            }
	        }
	        return retValue;
	    }

	    public String calculateLanNodeValue() {
	        String retValue;
	        // Checked first; equal counts mean every string was "Not Available", so none was
	        // pending.
	        if (areAllNotAvailable()) {
	            retValue = "Not Available";
	        } else if( getPendingState() == true) {
	            retValue = null;                             // still pending
	        } else {
	            if ( getFailState() ) {
	                retValue = "Warning: Mismatch";
	            } else {
	                retValue = "Success";
	            }
	        }
	        return retValue;
	    }

	    public Enumeration getLanWarnings() {
	        Vector warningVector = new Vector();
	        // No warning while values are pending, matching the null from calculateLanNodeValue.
	        if (getFailState() && !getPendingState()) {
	            warningVector.addElement(new Integer(ValidateMessage.SOME_FAIL_VERSION));
	        }
	        return warningVector.elements();
	    }

	    public Enumeration getPrimeLanWarnings() {
	        Vector warningVector = new Vector();
	        // Reports the mismatch even while values are pending, although
	        // calculatePrimeLanNodeValue then returns null.
	        if (getFailState()) {
	            warningVector.addElement(new Integer(ValidateMessage.SOME_FAIL_VERSION));
	        }
	        return warningVector.elements();
	    }   
}
