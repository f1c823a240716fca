package swdl.TreeTableGUI;

import java.util.Hashtable;
import java.util.Vector;

import swdl.Bridge.DownloadInfo;

/**
 * Validation rules for the tree table. Implementations build the summary rows for the prime LAN,
 * each LAN and each site. They translate raw cell values into framework values, take the operation
 * selection, and adjust the window for the status returned by validation.
 */
public interface ValidateRulesIF {

    /** Identifies the column displaying the VLAN field. */
    public final static String VLAN_COLUMN = "VLAN";

    /** Identifies the column displaying the Communicate field. */
    public final static String COMMUNICATE_COLUMN = "Communication Status";

    /** Identifies the column displaying the Running Version field. */
    public final static String RUNNINGVERSION_COLUMN = "Running Version";

    /** Identifies the column displaying the Bank1 Software field. */
    public final static String BANK1VERSION_COLUMN = "Bank 1 Software";

    /** Identifies the column displaying the Bank2 Software field. */
    public final static String BANK2VERSION_COLUMN = "Bank 2 Software";
    
    /**
     * Column title for the transfer mode field.
     */
    public final static String TRANSFERMODE_COLUMN = "Transfer Mode";

    /** Identifies the option to remove sub-sites that are ART only. */
    public final static String REMOVE_SUBSITES = "Remove all Astro-TAC Receive Only subsites";

    /** Identifies the option to override rule restrictions. */
    public final static String OVERRIDE = "Override restriction - WARNING: Operation may FAIL";

    /** Identifies the field for Proxy Fail operations. */
    public final static String FAIL_PROXY = "Fail - Highest Channel";

    /** Identifies the field for No Version operations. */
    public final static String N_A = "Not Available";

    /** Identifies the Version field for devices with split VLANs. */
    public final static String SPLIT = "Split";

    /** Identifies the Communicate field for devices with version information. */
    public final static String COMMUNICATE_CONTACTED = "Contacted";

    /** Identifies the Communicate field for devices without version information. */
    public final static String COMMUNICATE_FAIL = "Fail";

    /** Identifies the Version fields for devices with version information.
     * @see #VERSION_FAIL
     * @see #VERSION_NONE
     * @see #SPLIT */
    public final static String VERSION_CONTACTED = "Contacted";

    /** Identifies the Version fields for devices without version information.
     * @see #VERSION_CONTACTED
     * @see #VERSION_NONE
     * @see #SPLIT */
    public final static String VERSION_FAIL = "Fail";
    
    /**
     * This shares the text "Fail" with COMMUNICATE_FAIL and VERSION_FAIL, and VERSION_CONTACTED
     * shares "Contacted" with COMMUNICATE_CONTACTED. A cell value alone therefore does not tell
     * which column it came from. Compare with equals, since equal text is what these constants
     * share.
     */
    public final static String TRANSFERMODE_FAIL = "Fail";

    /** Identifies the value for Version field that contains none of the above. */
    public final static String VERSION_NONE = "None"; // no version found

    /** Version reports an incorrect fileset type to the required operation. */
    public final static String VERSION_WRONG_FILESET = "Wrong type of fileset";

    /** Version reports an incorrect status to the required operation. */
    public final static String VERSION_WRONG_OP_STATUS = "Wrong operation status";

    /** Version reports an incorrect LocationID to the required operation. */
    public final static String VERSION_WRONG_LOCATION_ID = "Wrong location ID";

    /** IP Address for this device is null. */
    public final static String COMMUNICATE_NOIP = " - No IP found";

    /** Wrong Application type found */
    public final static String COMMUNICATE_WRONGDEVICE = " - Wrong Application Type";

    /** Identifies the returned error code. Returned error should be a integer value 
     * representing the column used for split VLAN. If the error is generic then a value 
     * of -1 should be returned. */
    public final static Integer VLAN_FAIL = new Integer(-1);

    /**
     * Prefix put before a message line; it is a star followed by one space.
     */
    public final static String MESSAGE_PREFIX = "* ";

    /**
     * Prime LAN represents all devices of a subsystem. Summarized each operation onto
     * header
     * @param root Represents a table's root node.
     * @param strSiteHeader Header for all subsites.
     * @param secondaryFiles Information on each file set type requested in a operation
     * @param primaryFiles The file set that was primary or the last loaded file set
     * @return ObjectNode reference to the top level object node with a summary row.
     */
    public ObjectNode primelanSummary(ObjectNode root, String strSiteHeader, Vector<VersionPack> secondaryFiles,
                                      Vector<VersionPack> primaryFiles);

    /**
     * LANs separate devices into network segments that cannot transfer information between
     * each other.
     * @param root Represents a table's root node.
     * @param header Prime LAN's header.
     * @param components All components that are processed in an operation.
     * @param componentVersions Version information for each component
     * @return ObjectNode reference to the top level object node with a summary row.
     */
    public ObjectNode lanSummary(ObjectNode root, String header, Vector components,
                                 Vector componentVersions);

    /**
     * Summarizes the components of a site.
     * @param root Represents a table's root node.
     * @param header The name of the Tab for this subsites.
     * @param components All components that are associated with subsites.
     * @return ObjectNode reference to the top level object node with a summary row.
     */
    public ObjectNode siteSummary(ObjectNode root, String header, Vector components);

    /**
     * Translates a cell value into a value that will be recognized by the validation
     * framework.
     * @param cell Value passed into the validation.
     * @param translations The translation hashtable used to translate each value.
     * @return ObjectNode with an object that the framework will interpret.
     */
    public ObjectNode translateCell(ObjectNode cell, Hashtable translations);

    /** Updates the operation's required information. */
    public void updateOpSelection(DownloadInfo opInfo);

    /**
     * Updates the framework/window display depending on the return value from the
     * validate call.
     * @param statusID Return value from validate.
     * @return ObjectNode with any warning/special messages that needs to be printed.
     */
    public ObjectNode updateWindowDisplay(ObjectNode message, Integer statusID);

}
