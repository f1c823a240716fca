/*
 * Holds the fixed texts of warnings and errors shown to the user, each a public string constant.
 * Several quote Online Help section titles or menu item names word for word, so those parts must
 * match the help and menus.
 */
package swdl.Util;

public class GUIErrorMessages
{
	/**
	 * Points the user to the "Split VLAN Condition" help section by its exact title.
	 */
	public static final String SPLIT_VLAN = "On one or more LANs there exists a split VLAN condition. See \"Split VLAN Condition\" section in Online Help.";
	
	public static final String SC_FAIL_COMMUNICATE = "A site controller in the subsystem is non-responsive at the expected IP address. An operation cannot be performed.";
	/**
	 * Tells the user that "Override restriction" in the Action menu lets the operation go ahead
	 * despite unresponsive devices.
	 */
	public static final String SOME_FAIL_COMMUNICATE = 
		"WARNING: One or more devices in the subsystem were non-responsive at their expected IP address. Some operations may be blocked. Select \"Override restriction\" from Action menu to proceed.";
	
	/**
	 * Built from two literals joined with +; it quotes two help section titles that must stay in
	 * step with the help text.
	 */
	public static final String SOME_FAIL_VERSION = "WARNING: At least one LAN has a device version string and/or index mismatch. See \"Software Download Index Mismatch Scenarios\" and "
		+ "\"FRU Replacement Running Software from the Wrong Bank or Index\" sections in Online Help.";

	/**
	 * Same override advice as SOME_FAIL_COMMUNICATE, but limited to devices on the highest (proxy)
	 * channel.
	 */
	public static final String PROXY_FAIL_COMMUNICATE = "One or more devices on the highest (proxy) channel were non-responsive at their expected IP address. "
		+ "Some operations may be blocked. Select \"Override restriction\" from Action menu to proceed.";
	
	/**
	 * The \' escapes are plain apostrophes inside a double-quoted string; they quote a menu item
	 * and the Action menu.
	 */
	public static final String SUBSITE_NOT_COMMUNICATE = "One or more subsites have no responsive devices. If all these are ASTRO-TAC Receiver subsites, click \'Remove All ASTRO-TAC Subsites" +
		   "\' in \'Action\' menu to proceed with the current operation.";

        public static final String NO_SELECTED_DEVICES = "No devices with versions have been selected for download.";
        
        /**
         * Differs from NOSCFOUND only in reporting exactly one responding Site Controller instead
         * of none.
         */
        public static final String ONLYONESC = "Only one Site Controller at the given site and zone responded to requests.  This caused a subsystem build error.  Check that the " +
        										"DNS information is correct and the Site Controller is active.";
        
        public static final String NOSCFOUND = "No Site Controllers at the given site and zone responded to requests.  This caused a subsystem build error.  Check that the " +
												"DNS information is correct and the Site Controller is active.";
        
        public static final String NO_SUBSITES = "No subsites were contacted.  Will not be able to start an operation to a subsite lan device."; 
        /**
         * Transfer is blocked because the devices do not all use the same transfer protocol.
         */
        public static final String TRANSFER_MODE_MISMATCH = "Transfer operation is disabled due to mismatch in transfer mode configuration. All devices must use the same transfer protocol.";
	
        /**
         * A warning, not a block: devices can do secure transfer but are set to clear mode.
         */
        public static final String ALL_CLEAR_BUT_SECURE_CAPABLE = "WARNING: All devices are capable of secure transfer mode but are configured for unsecure clear mode.  " +
        		"For secure management of the System, secure transfer mode should be configured and utilized on the devices. " +
        		"The secure transfer mode configuration may be set via the UNC or CSS.";
        
        public static final String RDM_FAIL_COMMUNICATE = "One or more RDMs are not responding. The SWDL operation cannot be performed.";
        
        /**
         * Refers to the "Wrong Type of Fileset Error" help section by its exact title.
         */
        public static final String WRONG_DEVICE_TYPE = "Wrong Type of Fileset. See \"Wrong Type of Fileset Error\" section in Online Help.";
        
}
