package swdl.SystemComponents;

import java.util.Enumeration;
import java.util.Hashtable;

import swdl.Util.SwdlConstants;

/**
 * Class Channel<p>
 * Collaborating classes:<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;Device
 */
public class Channel implements TaskListnerIF, SwdlConstants
{
    /** channel id, used for equality and hashing */
    private int                     m_channelId;

    /** channel alias */
    private String                  m_channelAlias;

    /**
     * each channel instance has it's own instance id.
     */
    private String                  m_instanceId;

    /**
     * Devices attached to this channel, keyed by their instance id
     */
    private Hashtable<String, Device> m_devices;

    /** SubSystem that contains this channel type */
    private SubSystem               m_subsystem;

    private static String           FILE                  = "Channel.java";

    /**
     * a default constructor - only subclasses can use this constructor.
     */
    protected Channel()
    {
        // Leaves the id at 0 and the alias null; only the device map is created.
        m_devices = new Hashtable<String, Device>();
    }

    /**
     * the real constructor
     * @param theChannelId
     * @param theChannelAlias
     */
    public Channel(int theChannelId, String theChannelAlias)
    {
        m_channelId = theChannelId;
        m_channelAlias = theChannelAlias;
        m_devices = new Hashtable<String, Device>();
    }

    /**
     * @param dev to add to the Channel
     */
    public void addDevice(Device dev)
    {
        // Keyed by device instance id, so a device with an equal instance id replaces the earlier
        // one. A null instance id throws, because Hashtable rejects null keys.
        m_devices.put(dev.getInstanceId(), dev);
    }

    /**
     * @param dev to remove from the Channel
     */
    public void removeDevice(Device dev)
    {
        // Removal is by instance id as well, so the device must still carry the id it had when
        // added.
        m_devices.remove(dev.getInstanceId());
    }

    /**
     * @param instanceId to find the Device
     * @return Device that matches instanceId, or NULL if not found
     */
    public Device getDevice(String instanceId)
    {
        return m_devices.get(instanceId);
    }

    /**
     * @return Enumeration with Devices from the Channel
     */
    public Enumeration getAllDevices()
    {
        // Enumeration order is not defined.
        return m_devices.elements();
    }

    /**
     * @param devType from the DeviceType enum to look for in the Devices of this Channel
     * @return True if any Device has the devType parameter passed in, False otherwise
     */
    public boolean containsDeviceType(DeviceType devType)
    {
        boolean found = false;
        DeviceType curDeviceType;
        Device curDevice;
        // iterate through all Devices
        for (Enumeration e = this.getAllDevices(); e.hasMoreElements() && !found;) {
            curDevice = (Device) e.nextElement();
            curDeviceType = DeviceType.instance(curDevice.getDevType());
            if (curDeviceType.equals(devType))
                found = true;
        }
        return found;
    }

    /**
     * @return the channelId
     */
    public int getChannelId()
    {
        return m_channelId;
    }

    /**
     * @param channelId the channelId to set
     */
    public void setChannelId(int channelId)
    {
        m_channelId = channelId;
    }

    /**
     * @return the channelAlias
     */
    public String getChannelAlias()
    {
        return m_channelAlias;
    }

    /**
     * @param channelAlias the channelAlias to set
     */
    public void setChannelAlias(String channelAlias)
    {
        m_channelAlias = channelAlias;
    }

    /**
     * @return the instanceId
     */
    public String getInstanceId()
    {
        return m_instanceId;
    }

    /**
     * @param instanceId the instanceId to set
     */
    public void setInstanceId(String instanceId)
    {
        m_instanceId = instanceId;
    }

    /**
     * @return the subsystem
     */
    public SubSystem getSubSystem()
    {
        return m_subsystem;
    }
    /**
     * @param subsystem the subsystem to set
     */
    public void setSubSystem(SubSystem subsystem)
    {
        m_subsystem = subsystem;
    }

    /**
     * Provide the String value of a Channel Object
     * 
     * @return info on the Channel Object
     */
    @Override
    public String toString()
    {
        return "Channel: Id=" + m_channelId + ", Alias=" + m_channelAlias + ", Instance Id="
                + m_instanceId;
    }

    /**
     * Return the Channel instance as a hashCode
     * @return hashCode for this Channel instance
     */
    @Override
    public int hashCode()
    {
        // Equality and hashing use only the channel id; alias and instance id are ignored. Device
        // keeps channels by instance id instead, so the two notions of identity can differ.
        return m_channelId;
    }

    /**
     * Check the equality of a two Channel instances
     * 
     * @param obj to test equality for
     * @return True if the objects are equlas, False otherwise
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a plain Channel with
        // the same id.
        if (this.getClass() != obj.getClass())
            return false;
        final Channel other = (Channel) obj;
        if (m_channelId != other.m_channelId)
            return false;

        return true;
    }

    /**
     * The TaskListnerIF implementation of progressUpdate. Nothing is done here.
     * @param curTask Task that issued the progress update
     * @see TaskListnerIF
     * @see Task
     */
    @Override
    public synchronized void progressUpdate(Task curTask)
    {
    }

    /**
     * The TaskListnerIF implementation of percentUpdate. Nothing is done here.
     * @param curTask Task that issued the percent complete update
     * @see TaskListnerIF
     * @see Task
     */
    @Override
    public void percentUpdate(Task curTask)
    {
    }
}
