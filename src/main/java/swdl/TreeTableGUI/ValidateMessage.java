/*
 * Accumulates user-facing validation messages keyed by a numeric code string and joins them into
 * one newline-separated text. Callers add or remove entries either with an explicit key and text
 * or with a code constant that indexes the built-in table. The Hashtable keeps at most one message
 * per key, so adding the same code twice still shows it once. toString and toLog give the same
 * text, in Hashtable enumeration order rather than the order the messages were added.
 */
package swdl.TreeTableGUI;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Collects the validation messages to be shown to the user</p>
 */
public class ValidateMessage {

	/**
	 * Each constant is a row index into m_strMessages and equals that row's key, e.g.
	 * add(SPLIT_VLAN) reads row 4 and stores key "4"; row 0 has no constant.
	 */
	public static final int NO_SELECTED_DEVICES = 1;
    public static final int SUBSITE_NOT_COMMUNICATE = 2;
    public static final int NO_SUBSITES = 3;
    public static final int SPLIT_VLAN = 4;
    public static final int SC_FAIL_COMMUNICATE = 5;
    public static final int PROXY_FAIL_COMMUNICATE = 6;
    public static final int SOME_FAIL_COMMUNICATE = 7;
    public static final int SOME_FAIL_VERSION = 8;
    public static final int TRANSFER_MODE_MISMATCH = 9;
    public static final int ALL_CLEAR_BUT_SECURE_CAPABLE = 10;
    public static final int RDM_FAIL_COMMUNICATE = 11;
    public static final int WRONG_DEVICE_TYPE = 12;

    /**
     * Messages currently shown, keyed by code string; Hashtable rejects null keys and values, so
     * add with either one null throws NullPointerException.
     */
    protected Hashtable<String, String> m_hashMessages;

    /**
     * Row i holds {String.valueOf(i), text}, so the int constants and the string keys agree; new
     * rows must keep that pairing and stay in index order.
     */
    protected String m_strMessages[][] = new String[][]{

            {"0", "Validation Complete"}, // no error
            {"1", "No devices with versions have been selected for download."},
            {"2", "One or more subsites have no responsive devices. If all these are ASTRO-TAC " +
                    "Receiver subsites, click 'Remove All ASTRO-TAC Subsites' in 'Action' menu to " +
                    "proceed with the current operation."},
            {"3", "No subsites were contacted.  Will not be able to start an operation to a subsite lan device."},
            {"4", "On one or more LANs there exists a split VLAN condition. See " +
                    "\"Split VLAN Condition\" section in Online Help."},
            {"5", "A site controller in the subsystem is non-responsive at the expected " +
                    "IP address. An operation cannot be performed."},
            {"6", "One or more devices on the highest (proxy) channel were non-responsive at their expected" +
                    " IP address. Some operations may be blocked. Select " +
                    "\"Override restriction\" from Action menu to proceed."},
            {"7", "WARNING: One or more devices in the subsystem were non-responsive at their " +
                    "expected IP address. Some operations may be blocked. Select " +
                    "\"Override restriction\" from Action menu to proceed."},
            {"8", "WARNING: At least one LAN has a device version string and/or index mismatch. See " +
                    "\"Software Download Index Mismatch Scenarios\" and " +
                    "\"FRU Replacement Running Software from the Wrong Bank or Index\" sections in " +
                    "Online Help."},
            {"9", "Transfer operation is disabled due to mismatch in transfer mode " +
                    "configuration. All devices must use the same transfer protocol."},
            {"10","WARNING: All devices are capable of secure transfer mode but are configured for unsecure clear mode.  For secure management of the System,"
            								+ " secure transfer mode should be configured and utilized on the devices. The secure transfer mode configuration may be set via the UNC or CSS."},
           {"11", "One or more RDMs are not responding. The SWDL operation cannot be performed."},
           {"12", "Wrong Type of Fileset. See \"Wrong Type of Fileset Error\" section in Online Help."}
    };

    public ValidateMessage() {
        m_hashMessages = new Hashtable<String, String>();
    }

    public void add(String key, String message) {
        m_hashMessages.put(key, message);
    }

    public void add(int i) {
        // An index outside 0..12 throws ArrayIndexOutOfBoundsException; add(0) stores the
        // "Validation Complete" text under key "0".
        add(m_strMessages[i][0], m_strMessages[i][1]);
    }

    public void remove(String key) {
        m_hashMessages.remove(key);
    }

    public void remove(int i) {
        // Removing a code that was never added leaves the map unchanged.
        remove(m_strMessages[i][0]);
    }

    @Override
    public String toString() {
        // An empty map returns "" unchanged, because the trim below applies only when the length
        // is above 1.
        String strMessage = "";
        for (Enumeration enumeration =
                m_hashMessages.elements(); enumeration.hasMoreElements();) {
            // Each message gets a newline, so two messages A and B build "A\nB\n" before the last
            // newline is cut.
            strMessage += enumeration.nextElement() + "\n";

        }
        // drop the trailing newline
        return (strMessage.length() > 1) ?
                strMessage.substring(0, strMessage.length() - 1) : strMessage;
    }

    public String toLog() {
        return toString();
    }

}
