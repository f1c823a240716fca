package swdl.Gui.Multisite;

/**
 * Contains constants related to GUI.
 */
public class MultisiteConstants {
    /**
     * Panel name that holds site mode panel views.
     */
    public static final String PANEL_MAINSITE = "panel_mainsite";
    
    
    /**
     * Panel name that holds single device mode panel views.
     */
    public static final String PANEL_MAINSINGLEDEVICE = "panel_mainsingledevice";
    
    /**
     * Label for last tab.
     */
    public static final String LABEL_ADD_NEW_TAB = "";
    
    /**
     * Label for not connected tab.
     */
    public static final String LABEL_NOT_CONNECTED_SITE_TAB = "Site Mode";
    
    /**
     * Label for not connected tab.
     */
    public static final String LABEL_NOT_CONNECTED_SINGLE_TAB = "Single Device Mode";
    
    /**
     * Label for Repeater Site Controller.
     */
    public static final String TEXT_REPEATERSITECONTROLLER = "Repeater Site Controller";
    
    /**
     * Label for Multisite Controller.
     */
    public static final String TEXT_MULTISITECONTROLLER = "Multisite Controller";
    
    /**
     * Label for HPD Site Controller.
     */
    public static final String TEXT_HPDSITECONTROLLER = "HPD Site Controller";
    
    /**
     * Label for Comparator.
     */
    public static final String TEXT_COMPARATOR = "Comparator";
    
    /**
     * Label for Site Repeater.
     */
    public static final String TEXT_SITEREPEATER = "Site Repeater";
    
    /**
     * Label for HPD Base Radio.
     */
    public static final String TEXT_HPDBASERADIO = "HPD Base Radio";
    
    /**
     * Label for Multisite Base Radio.
     */
    public static final String TEXT_MSBASERADIO = "Multisite Base Radio";
    
    /**
     * Label for RDM.
     */
    public static final String TEXT_RDM = "Reference Distribution Module";
    
    /**
     * String used for loading Change VLAN tab.
     */
    public static final String OPERATION_CHANGE_VLAN = "Change VLAN";
    
    /**
     * String used for loading SSH Moduli generation tab.
     */
    public static final String OPERATION_SSH_MODULI_GENERATION = "SSH Moduli Generation";
    
    /**
     * String used for loading Tranfer tab.
     */
    public static final String OPERATION_TRANSFER = "Transfer";
    
    /**
     * String used for loading Install tab.
     */
    public static final String OPERATION_INSTALL = "Install";
    
    /**
     * Button name where closing tab is performed.
     */
    public static final String BUTTON_CLOSETAB = "btnCloseTab";
    
    /**
     * Button name used for starting operation.
     */
    public static final String BUTTON_STARTOPERATION = "btnStartOperation";
    
    /**
     * Maximum number of site tabs for Site Mode.  
     */
    public static final int MAX_TAB_NUMBER = 20; 

}
