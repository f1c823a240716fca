package swdl.SubsystemValidation;

import java.util.Date;

import swdl.SystemComponents.DeviceType;
import swdl.Util.SwdlPendingTimer;

/**
 * This class contains the information necessary to contact a device in the
 * subsystem to perform the subsystem validation check
 */
public class DeviceToContact {

	/** Keep track of the type of this device */
	private DeviceType m_deviceType;

	/** Keep track of the IP address of this device */
	private String str_IP;

	/** Keep track of a unique ID for this device */
	private String str_ID;

	/** Keep track of a display name for this device */
	private String str_displayName;

	/** Keep track of the ID of the request to contact this device */
	private int m_requestID;

	/** Determine if this device is a proxy is true or false */
	private boolean b_isProxy;

	/** Determine if this device is a control channel is true or false */
	private boolean b_isControlCh;

	/**
	 * Default constructor
	 */
	public DeviceToContact() {

	}

	/**
	 * Constructor with parameters
	 * 
	 * @param str_displayName
	 *            the display name
	 * @param deviceType
	 *            the device type
	 * @param str_ID
	 *            the unique ID
	 * @param str_IP
	 *            the IP address of the device
	 */
	public DeviceToContact(String str_displayName, DeviceType deviceType, String str_ID, String str_IP) {

		// The setters are used so that a non-null IP refreshes the pending timers as soon as the
		// device is built.
		setdisplayName(str_displayName);
		storeIP(str_IP);
		storeID(str_ID);
		storeDeviceType(deviceType);
		// A new device starts as neither a proxy nor a control channel.
		storeIsProxy(false);
		storeIsControlCh(false);
	}

	/**
	 * Retrieve the IP address for this device
	 * 
	 * @return the IP address for this device
	 */
	public String retrieveIP() {
		return str_IP;
	}

	/**
	 * Store the IP address for this device and refresh its pending timers
	 * 
	 * @param p_IP
	 *            the IP address for this device
	 */
	public void storeIP(String p_IP) {
		this.str_IP = p_IP;
		// A null IP is stored without touching the timers.
		if (null != p_IP) {
			// Storing an address also stamps the pending timers for it with the current time, so
			// each call here refreshes them.
			SwdlPendingTimer.instance().updateTimers(p_IP, new Date());
		}
	}

	/**
	 * Get the display name for this device
	 * 
	 * @return the display name for this device
	 */
	public String getdisplayName() {
		return str_displayName;
	}

	/**
	 * Store a display name for this device
	 * 
	 * @param p_displayName
	 *            a display name for this device
	 */
	public void setdisplayName(String p_displayName) {
		this.str_displayName = p_displayName;
	}

	/**
	 * Retrieve the unique ID for this device
	 * 
	 * @return the unique ID for this device
	 */
	public String retrieveID() {
		return str_ID;
	}

	/**
	 * Store a unique ID for this device
	 * 
	 * @param p_ID
	 *            the unique ID for this device
	 */
	public void storeID(String p_ID) {
		this.str_ID = p_ID;
	}

	/**
	 * Get the request ID for the request used to contact this device
	 * 
	 * @return return the request ID used to contact this device
	 */
	public int retrieveRequestID() {
		// Returns 0 until storeRequestID is called.
		return m_requestID;
	}

	/**
	 * Store the request ID used to contact this device
	 * 
	 * @param p_requestID
	 *            the request ID used to contact this device
	 */
	public void storeRequestID(int p_requestID) {
		this.m_requestID = p_requestID;
	}

	/**
	 * Get the device type
	 * 
	 * @return the device type
	 */
	public DeviceType retrieveDeviceType() {
		return m_deviceType;
	}

	/**
	 * Store the device type
	 * 
	 * @param deviceType
	 *            the device type to store
	 */
	public void storeDeviceType(DeviceType deviceType) {
		this.m_deviceType = deviceType;
	}

	/**
	 * Method to return whether this device is a proxy or not
	 * 
	 * @return true if it is a proxy, false if not
	 */
	public boolean retrieveIsProxy() {
		return b_isProxy;
	}

	/**
	 * Method to store whether this device is a proxy or not
	 * 
	 * @param p_isProxy
	 *            the value to store
	 */
	public void storeIsProxy(boolean p_isProxy) {
		this.b_isProxy = p_isProxy;
	}

	/**
	 * Method to return whether this device is a control channel or not
	 * 
	 * @return true if it is a control channel, false if not
	 */
	public boolean retrieveIsControlCh() {
		return b_isControlCh;
	}

	/**
	 * Method to store whether this device is a control channel or not
	 * 
	 * @param p_isControlCh
	 *            the value to store
	 */
	public void storeIsControlCh(boolean p_isControlCh) {
		this.b_isControlCh = p_isControlCh;
	}

	/**
	 * Method to get a string representation of this object
	 * 
	 * @return a string representation of this object
	 */
	public String toString() {
		// m_deviceType is dereferenced directly. A device built with the default constructor must
		// have its type stored before this is called.
		return new String(" - - Contents of the DeviceToContact class " + str_displayName + "\n" + " - - DeviceType: "
				+ m_deviceType.getDisplayName() + " IP: " + str_IP + "\n" + " - - Unique ID: " + str_ID + " Proxy: "
				+ b_isProxy + " Control Ch: " + b_isControlCh + "\n");
	}

}
