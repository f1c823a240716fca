package swdl.SystemComponents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import swdl.Util.SwdlLogger;

/**
 * Class Lan<p>
 * A LAN (subsite) of a SubSystem: the devices on it, and the device that is the LAN's
 * proxy in the running operation (the one the filesets are transferred to and
 * installed through). Lan 0 is the prime LAN. A dual LAN is reached through an RDM
 * (device type 10), which is then its proxy type.
 * <p>
 * Collaborating classes:<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;SubSystem, Device
 */
public class Lan
{
    private static String FILE = "Lan.java";

    /** lan id, 0 for the prime LAN */
    private int m_lanId;
    /** lan alias */
    private String m_lanAlias;
    /** instance id of the lan, the key of its progress */
    private String m_instanceId;
    /** true for a LAN reached through an RDM */
    private boolean m_dualLan;
    /** devices of the LAN, in the order they were added */
    private Vector<Device> m_devices = new Vector<Device>();
    /** proxy of the LAN in the running operation */
    private Device m_proxy;

    /**
     * @param lanId lan id, 0 for the prime LAN
     * @param lanAlias lan alias
     * @param instanceId instance id of the lan
     * @param dualLan true for a LAN reached through an RDM
     */
    public Lan(int lanId, String lanAlias, String instanceId, boolean dualLan)
    {
        m_lanId = lanId;
        m_lanAlias = lanAlias;
        m_instanceId = instanceId;
        m_dualLan = dualLan;
    }

    /**
     * Adds a device to the LAN; the device then belongs to this LAN.
     * @param dev the device
     */
    public void addDevice(Device dev)
    {
        if (m_devices.contains(dev)) {
            SwdlLogger.warn(FILE, "Attempting to add Device twice " + dev.toString());
            return;
        }
        m_devices.add(dev);
        dev.setLan(this);
    }

    /** @return the devices of the LAN */
    public Enumeration<Device> getAllDevices()
    {
        return m_devices.elements();
    }

    /** @return the devices of the LAN, the highest device id first */
    public Enumeration<Device> getAllDevicesSorted()
    {
        List<Device> sorted = new ArrayList<Device>(m_devices);
        Collections.sort(sorted, new DeviceComparator());
        return Collections.enumeration(sorted);
    }

    /** @return the proxy of the LAN in the running operation, or null */
    public Device getProxy()
    {
        return m_proxy;
    }

    /** @param proxy the proxy of the LAN in the running operation */
    public void setProxy(Device proxy)
    {
        m_proxy = proxy;
    }

    public int getLanId()
    {
        return m_lanId;
    }

    public String getLanAlias()
    {
        return m_lanAlias;
    }

    public String getInstanceId()
    {
        return m_instanceId;
    }

    public boolean isDualLan()
    {
        return m_dualLan;
    }

    @Override
    public String toString()
    {
        return "Lan Id: " + m_lanId + " Lan Alias: " + m_lanAlias + " Instance Id: " + m_instanceId;
    }
}
