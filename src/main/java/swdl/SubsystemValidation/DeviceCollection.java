package swdl.SubsystemValidation;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is for storing the device collections contained in a subsystem.
 * It holds the devices to contact for one collection.
 */
public class DeviceCollection {

	/** Stores the devices to contact in this collection */
	private Vector<DeviceToContact> v_devices;

	/**
	 * Store the display name for this device collection
	 */
	private String str_displayName;

	/**
	 * Store the unique ID for this device collection
	 */
	private String str_ID;

	/**
	 * Default constructor
	 * 
	 */
	public DeviceCollection() {
		// initialize the vector for the queue
		v_devices = new Vector();
	}

	/**
	 * Constructor that accepts parameters
	 * 
	 * @param displayName
	 *            the display name for this collection
	 * @param id
	 *            the unique ID for this collection
	 */
	public DeviceCollection(String displayName, String id) {
		// initialize the data members
		setdisplayName(displayName);
		// The id may be null here; SubsystemValidationInfo.getElement and updateElement call
		// methods on it, so collections placed there need a non-null id.
		storeID(id);

		// initialize the vector for the queue
		v_devices = new Vector();
	}

	/**
	 * Get the number of devices in this collection
	 * 
	 * @return the number of devices in this collection
	 */
	public int getSize() {
		return v_devices.size();
	}

	/**
	 * Retrieve a list of the devices in this collection that need to be
	 * contacted to perform the subsystem validation check
	 * 
	 * @return a list of the devices in this collection that need to be
	 *         contacted
	 */
	public Enumeration<DeviceToContact> retrieveDevices() {
		// The enumeration walks the live Vector. Vector enumerations are not fail-fast, so devices
		// stored meanwhile may or may not be seen.
		return v_devices.elements();
	}

	/**
	 * Method to store a device in this collection
	 * 
	 * @param p_device
	 *            the device to store
	 */
	public void storeDevice(DeviceToContact p_device) {
		// Duplicates and null are accepted; a null entry makes toString throw
		// NullPointerException.
		v_devices.add(p_device);
	}

	/**
	 * Get the display name for the collection
	 * 
	 * @return the display name for the collection
	 */
	public String getdisplayName() {
		return str_displayName;
	}

	/**
	 * Store a display name for the collection
	 * 
	 * @param p_displayName
	 *            the display name for the collection
	 */
	public void setdisplayName(String p_displayName) {
		this.str_displayName = p_displayName;
	}

	/**
	 * Retrieve the unique ID of the collection
	 * 
	 * @return the unique ID of the collection
	 */
	public String retrieveID() {
		return str_ID;
	}

	/**
	 * Store the unique ID of the collection
	 * 
	 * @param p_ID
	 *            the unique ID of the collection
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
		// Each device's toString is appended on its own line, after the display name and ID lines.
		String str_return = new String(" - Contents of the DeviceCollection class " + str_displayName + "\n"
				+ " - Unique ID: " + str_ID + "\n");

		// for each of the devices list out their contents
		Enumeration enum1 = retrieveDevices();

		while (enum1.hasMoreElements()) {
			DeviceToContact device = (DeviceToContact) enum1.nextElement();

			// Each concat builds a new string, so the cost grows with the square of the device
			// count.
			str_return = str_return.concat(device.toString() + "\n");
		}

		return str_return;
	}

}
