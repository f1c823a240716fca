package swdl.SubsystemValidation;

import java.util.Enumeration;
import java.util.Vector;

import swdl.SystemComponents.SubSystemType;

/**
 * This class stores the information contained in a subsystem, including column
 * names and the site data.
 */
public class SubsystemValidationInfo {
    /**
     * These labels are static but not final, so any code can reassign them for every instance.
     */
    public static String SITENAME = "Subsystem";
    public static String PRIMELANNAME = "Prime Lan";
    public static String HPDLANNAME = "HPD Lan";
    public static String LANNAME = "Subsite";
    public static String DEVICENAME = "Device";

    private Integer _opId = null;

    /**
     * Store the display name for this subsystem
     */
    private String str_displayName;

    /**
     * Store the names of the columns displayed in the subsystem verification
     */
    private Vector<String> v_colNames;

    /** Store the site number for this subsystem */
    private int int_site;

    /** Store the zone number for this subsystem */
    private int int_zone;

    /** Store the subsite number for this subsystem * */
    private int int_subsite;

    /**
     * Store the subsystem type for this subsystem
     */
    private SubSystemType subSystemType;

    /**
     * Keep track of the device collections in this subsystem
     */
    private Vector<DeviceCollection> v_elements;

    /**
     * Keep track of the ID for this subsystem
     */
    private String str_ID;

    /**
     * Default constructor
     */
    public SubsystemValidationInfo() {
        // initialize the Vector
        v_colNames = new Vector();
        // The default constructor leaves the ID and operation ID null, so getOperationId returns
        // null.
        v_elements = new Vector();
    }

    /**
     * Constructor with parameterized data members
     * 
     * @param str_ID
     *            unique ID
     * @param opId
     *            operation ID
     */
    public SubsystemValidationInfo(String str_ID, Integer opId) {
        // initialize variables
        _opId = opId.intValue();
        storeID(str_ID);

        // initialize the Vector
        v_colNames = new Vector();
        v_elements = new Vector();
    }

    public Integer getOperationId() {
        return _opId;
    }

    /**
     * Get the number of elements in this subsystem's collection
     * 
     * @return the number of elements in this subsystem in total
     */
    public int getSize() {
        return v_elements.size();
    }

    /**
     * Get the number of column names that will be displayed by default
     * 
     * @return the number of column names that will be displayed by default
     */
    public int getNumColumnNames() {
        // Counts duplicates too: SubsystemValidationManager adds its six names on every
        // SubsystemCheck call.
        return v_colNames.size();
    }

    /**
     * Retrieve the display name for this subsystem
     * 
     * @return the display name for this subsystem
     */
    public String retrieveDisplayName() {
        return str_displayName;
    }

    /**
     * Update the display name for this subsystem
     * 
     * @param p_displayName
     *            the new display name
     */
    public void updateDisplayName(String p_displayName) {
        this.str_displayName = p_displayName;
    }

    /**
     * Store a column name for this subsystem
     */
    public void addColName(String p_colName) {
        v_colNames.add(p_colName);
    }

    /**
     * Retrieve the default column names for this subsystem
     * 
     * @return the default column names for this subsystem
     */
    public Enumeration<String> retrieveColNames() {
        // The enumeration walks the live Vector, so names added later may show up.
        return v_colNames.elements();
    }

    /**
     * Retrieve the site number for this subsystem
     * 
     * @return the site number for this subsystem
     */
    public int retrieveSite() {
        return int_site;
    }

    /**
     * Update the site number for this subsystem
     * 
     * @param site
     *            the site number for this subsystem
     */
    public void updateSite(int site) {
        this.int_site = site;
    }

    /**
     * Retrieve the zone number for this subsystem
     * 
     * @return the zone number for this subsystem
     */
    public int retrieveZone() {
        return int_zone;
    }

    /**
     * Update the zone number for this subsystem
     * 
     * @param zone
     *            the zone number for this subsystem
     */
    public void updateZone(int zone) {
        this.int_zone = zone;
    }

    /**
     * Retrieve the subsite number for this subsystem
     * 
     * @return the subsite number for this subsystem
     */
    public int retrieveSubsite() {
        return int_subsite;
    }

    /**
     * Update the subsite number for this subsystem
     * 
     * @param subsite
     *            the subsite number for this subsystem
     */
    public void updateSubsite(int subsite) {
        this.int_subsite = subsite;
    }

    /**
     * Get the SubSystemType for this subsystem
     * 
     * @return the type of SubSystem
     */
    public SubSystemType getSubSystemType() {
        return subSystemType;
    }

    /**
     * Set the SubSystemType for this subsystem
     * 
     * @param subSystemType
     *            the type of SubSystem
     */
    public void setSubSystemType(SubSystemType subSystemType) {
        this.subSystemType = subSystemType;
    }

    /**
     * Retrieve the elements stored in this subsystem which are the device
     * collections that comprise this subsystem
     * 
     * @return the elements stored in this subsystem which are the device
     *         collections that comprise this subsystem
     */
    public Enumeration<DeviceCollection> retrieveElements() {
        // Also a live enumeration; the manager consumes it one collection at a time while workers
        // run.
        return v_elements.elements();
    }

    /**
     * Method to retrieve a particular element based on its unique ID
     * 
     * @param p_id
     *            the id of the element to retrieve
     * @return the element associated with the id passed in or null if it is not
     *         in the collection
     */
    public DeviceCollection getElement(String p_id) {
        // for each element check if it matches the id passed in
        for (int int_x = 0; int_x < v_elements.size(); int_x++) {
            // if this element matches the id return it
            DeviceCollection deviceCollection = v_elements.get(int_x);
            // Case-sensitive match, while updateElement ignores case. Two IDs differing only in
            // case are treated as the same by one method and as different by the other. Every
            // stored collection needs a non-null ID here.
            if (deviceCollection.retrieveID().equals(p_id)) {
                return deviceCollection;
            }
        }

        // no elements match just return null
        return null;
    }

    /**
     * Method to update this subsystem once a device collection is done being
     * contacted, this will replace any old version of the
     * updatedDeviceCollection with the one passed in
     * 
     * @param p_updatedDeviceCollection
     *            the updated device collection that was most recently used to
     *            contact some devices
     */
    public void updateElement(DeviceCollection p_updatedDeviceCollection) {
        // for each element check if it matches the id passed in
        for (int int_x = 0; int_x < v_elements.size(); int_x++) {
            // if this element matches the id remove it and return
            DeviceCollection deviceCollection = v_elements.get(int_x);
            // Only the first case-insensitive match is replaced. The new collection is appended,
            // so a replaced entry moves to the end of the order.
            if (p_updatedDeviceCollection.retrieveID().equalsIgnoreCase(deviceCollection.retrieveID())) {
                v_elements.remove(int_x);
                v_elements.add(p_updatedDeviceCollection);
                return;
            }
        }

        // no elements matched the given collection so assume it is new and add
        // it to the collection here
        v_elements.add(p_updatedDeviceCollection);
    }

    /**
     * Retrieve the unique ID of this subsystem
     * 
     * @return the unique ID of this subsystem
     */
    public String retrieveID() {
        return str_ID;
    }

    /**
     * Update the unique ID of this subsystem
     * 
     * @param p_ID
     *            the unique ID of this subsystem
     */
    public void storeID(String p_ID) {
        this.str_ID = p_ID;
    }

    /**
     * Method to get a string representation of this object
     * 
     * @return a string representation of this object
     */
    public String toString() {
        String str_return = new String("Contents of the SubsystemValidationInfo class " + str_displayName + "\n"
                + " Zone: " + int_zone + " Site: " + int_site + " Subsite: " + int_subsite + "\n\n");

        // With no column names set, a fixed notice is printed instead of the list.
        if (v_colNames.isEmpty()) {
            str_return = str_return.concat("No Column Names defined currently!\n\n");
        } else {
            // for each of the column names list out their name
            Enumeration enum1 = v_colNames.elements();

            while (enum1.hasMoreElements()) {
                str_return = str_return.concat("Column name - " + (String) enum1.nextElement() + "\n");
            }

            // the last carriage return needs to be added
            str_return = str_return.concat("\n");
        }

        // for each of the devices list out their contents
        Enumeration enum1 = retrieveElements();

        while (enum1.hasMoreElements()) {
            DeviceCollection collection = (DeviceCollection) enum1.nextElement();

            str_return = str_return.concat(collection.toString() + "\n");
        }

        return str_return;
    }

}
