package swdl.SystemComponents;

import java.util.Enumeration;
import java.util.Hashtable;

import swdl.Bridge.StatusInfo;
import swdl.SWRepository.SWComponent;
import swdl.Util.SwdlLogger;

/**
 * Base for concrete devices. It holds the id, alias, type, VLAN and version data, and the channels
 * keyed by instance id. Subclasses supply install, transfer, VLAN moves and session checks.
 */
public abstract class Device
{

    /**
     * The numeric id of the device.
     */
    protected int                   m_devId;

    /**
     * The alias of the device
     */
    protected String                m_devAlias;

    /**
     * state of the device
     */
    protected int                   m_state;

    /**
     * cause of the current state
     */
    protected int                   m_cause;

    /**
     * The current vlan id for the device
     */
    protected int                   m_vlan;

    /**
     * The future vlan id for the device
     */
    protected int                   m_newVlan;

    /**
     * the Device instance ID that uniquely identifies the device.
     */
    protected String                m_instanceId;

    /**
     * List of channels contained by this device
     */
    protected Hashtable<String, Channel> m_channels;

    /**
     * Associated SW Component for this device
     */
    protected SWComponent           m_swComponent;

    /**
     * The Lan that this device belongs to.
     */
    protected Lan                   m_lan;

    /**
     * the device type
     */
    protected DeviceType            m_devType;

    /**
     * task objects for this device
     */
    protected Task                  m_devTask;

    /**
     * identifies the group ID for all auto build devices
     */
    protected static int               m_taskGroupId;

    /** current index of the device */
    protected int                   m_verIndex      = -1;

    /** current revision of the device */
    protected String                m_verString     = null;

    /** current proxied for index of the device */
    protected int                   m_proxyVerIndex = -1;

    /** current proxied for revision of the device */
    protected String                m_proxyVerString= null;

    private static String           FILE            = "Device.java ";
    public static final String      SUMMIT_CM_HARDWARE_PLAT = "gcm8000";

    /**
     * constructor
     * 
     * @param theDevId
     * @param theDevAlias
     * @param theDevType
     */
    public Device(int theDevId, String theDevAlias, int theDevType)
    {
        m_devId = theDevId;
        m_devAlias = theDevAlias;
        // An unknown type code leaves m_devType null. The error is only logged, and the object is
        // still built.
        m_devType = DeviceType.instance(theDevType);
        if (m_devType == null) {
            SwdlLogger.error(FILE, "Device type not found. devType = " + theDevType);
        }
        m_channels = new Hashtable<String, Channel>();

        SwdlLogger.info(FILE, "Creating Device with Id = " + m_devId + " and Alias = " + m_devAlias);
    }

    /**
     * concrete devices should call the three argument constructor so do not use this
     */
    protected Device()
    {
        // Leaves m_devType null and the id at 0 until the setters are called.
        m_channels = new Hashtable<String, Channel>();

        SwdlLogger.info(FILE, "Default constructor for Device.");
    }

    /**
     * @return the device type
     */
    public int getDevType()
    {
        // Needs m_devType to be set. The proxied-for getter below has the same requirement.
        return m_devType.getDeviceType();
    }

    /**
     * @return the device type proxied for
     */
    public int getDevTypeProxiedFor()
    {
        return m_devType.getDeviceProxiedFor();
    }

    /**
     * @param instanceId The instanceId number to set.
     */
    public void setInstanceId(String instanceId)
    {
        m_instanceId = instanceId;
    }

    /**
     * @return Returns the instanceId
     */
    public String getInstanceId()
    {
        return m_instanceId;
    }

    /**
     * @param deviceType The device type to set.
     * @see DeviceType
     */
    public void setDevType(int deviceType)
    {
        // An unknown code sets m_devType to null here too, and nothing is logged.
        m_devType = DeviceType.instance(deviceType);
    }

    /**
     * @return Returns the lan.
     */
    public Lan getLan()
    {
        return m_lan;
    }

    /**
     * @param lan The lan to set.
     */
    public void setLan(Lan lan)
    {
        m_lan = lan;
    }

    /**
     * @param instanceId instance id of the channel
     * @return the Channel with that instance id, or null if not found
     */
    public Channel getChannel(String instanceId)
    {
        return m_channels.get(instanceId);
    }

    /**
     * @return Returns the devId.
     */
    public int getDevId()
    {
        return m_devId;
    }

    /**
     * @param devId The devId to set.
     */
    public void setDevId(int devId)
    {
        m_devId = devId;
    }

    /**
     * @return Returns the devAlias.
     */
    public String getDevAlias()
    {
        return m_devAlias;
    }

    /**
     * @param devAlias The devAlias to set.
     */
    public void setDevAlias(String devAlias)
    {
        m_devAlias = devAlias;
    }

    @Override
    public String toString()
    {
        // Type and instance id are not included.
        return "Device Id: " + m_devId + " Device Alias: " + m_devAlias 
                        + " Device verIndex: " + m_verIndex
                        + " Device verString: " + m_verString;
    }

    /**
     * @return Returns the curVlan.
     */
    public int getVlan()
    {
        return m_vlan;
    }

    /**
     * @param curVlan The curVlan to set.
     */
    public void setVlan(int curVlan)
    {
        m_vlan = curVlan;
    }

    /**
     * @return Returns the newVlan.
     */
    public int getNewVlan()
    {
        return m_newVlan;
    }

    /**
     * @param newVlan The newVlan to set.
     */
    public void setNewVlan(int newVlan)
    {
        m_newVlan = newVlan;
    }

    /**
     * @return the verIndex
     */
    public int getVerIndex()
    {
        return m_verIndex;
    }

    /**
     * @param verIndex the verIndex to set
     */
    public void setVerIndex(int verIndex)
    {
        m_verIndex = verIndex;
    }

    /**
     * @return the verString
     */
    public String getVerString()
    {
        return m_verString;
    }

    /**
     * @param verString the verString to set
     */
    public void setVerString(String verString)
    {
        m_verString = verString;
    }

    /**
     * @return the proxyVerIndex
     */
    public int getProxyVerIndex()
    {
        return m_proxyVerIndex;
    }

    /**
     * @param proxyVerIndex the proxyVerIndex to set
     */
    public void setProxyVerIndex(int proxyVerIndex)
    {
        m_proxyVerIndex = proxyVerIndex;
    }

    /**
     * @return the proxyVerString
     */
    public String getProxyVerString()
    {
        return m_proxyVerString;
    }

    /**
     * @param proxyVerString the proxyVerString to set
     */
    public void setProxyVerString(String proxyVerString)
    {
        m_proxyVerString = proxyVerString;
    }

    /**
     * Add a Channel to the Device
     * @param channel to add
     */
    public void addChannel(Channel channel)
    {
        // The channel's instance id must be set before adding, because it is the key and null keys
        // throw. A second channel with the same instance id is ignored with a warning, and the
        // first one is kept.
        if (!m_channels.containsKey(channel.getInstanceId())) {
            m_channels.put(channel.getInstanceId(), channel);
        } else
            SwdlLogger.warn(FILE, "Attempting to add Channel twice " + channel.toString());
    }

    /**
     * Remove a Channel from the Device
     * @param channel to remove
     */
    public void removeChannel(Channel channel)
    {
        // The containsKey check exists only to log a warning for an unknown channel.
        if (m_channels.containsKey(channel.getInstanceId())) {
            m_channels.remove(channel.getInstanceId());
        } else
            SwdlLogger.warn(FILE, "Attempting to remove Channel that does not exist " + channel.toString());
    }

    /**
     * @return all channels in the device using an Enumeration
     */
    public Enumeration getAllChannels()
    {
        // Enumeration order is not defined.
        return m_channels.elements();
    }

    public abstract int doInstall(SWComponent swComponent, Task parentTask, 
                                  int taskGroupId, boolean performFinish);
    public abstract int moveDeviceToVlan(Task parentTask, int taskGroupId, int verIndex, 
                                         String verString, boolean changeVlanOnly);
    public abstract int findControlChannel();
    public abstract void doTransfer(SWComponent swComponent, Task parentTask, 
                                    int taskGroupId, String sftpUserName, byte[] sftpKey);
    public abstract void apiStateChange(ApiReport report);
    public abstract int doFinishOnly(Task parentTask, int taskGroupId, SWComponent swComponent);
    public abstract StatusInfo inSessionCheck();
    public abstract StatusInfo inSessionSet();
    public abstract StatusInfo inSessionClear();

    // device type 1 with device id 3
    public boolean isGeoRedundantSiteController() {
        // Both conditions must hold: site-controller type and device id 3.
        return getDevType() == DeviceType.SITECONTROLLER && getDevId() == 3;
    }

}
