package swdl.SystemComponents;

import java.util.Enumeration;
import java.util.Vector;

import pnm.util.PnmSnmp;

import swdl.Bridge.StatusInfo;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.SiteStateDB;
import swdl.Util.AgentOIDs;
import swdl.Util.SwdlLogger;
import swdl.snmpUtil.objectIds;

/**
 * Class SubSystem<p>
 * The subsystem the program is connected to: a site, or a single device. It holds the
 * LANs (each with its devices), the channels, and the main controller, the device whose
 * IP address keys the operation (the site controller of a site).
 * <p>
 * A single device subsystem (SS_SWDLSITE, CONSOLE) is built at once: one LAN, the
 * virtual LAN of the single device that SiteStateDB holds for the address, with one
 * IPDevice, which is also the main controller. A site is filled by its builder.
 * <p>
 * Collaborating classes:<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;Lan, Channel, IPDevice
 */
public class SubSystem
{
    private static String FILE = "SubSystem.java";

    /** numeric instance id of the subsystem */
    private int m_instId;
    /** instance id of the subsystem */
    private String m_instanceId;
    /** alias of the subsystem (the IP address of a single device) */
    private String m_alias;
    /** kind of subsystem */
    private SubSystemType m_ssType;
    /** LANs of the subsystem, in the order they were added */
    private Vector<Lan> m_lans = new Vector<Lan>();
    /** channels of the subsystem, in the order they were added */
    private Vector<Channel> m_channels = new Vector<Channel>();
    /** the device whose IP address keys the operation */
    private Device m_mainController;
    /** MIB structure of the main controller, read on first use */
    private AgentOIDs m_agentOIDs;

    /**
     * @param instId numeric instance id
     * @param alias alias of the subsystem; for a single device its IP address
     * @param ssType kind of subsystem
     */
    public SubSystem(int instId, String alias, SubSystemType ssType)
    {
        m_instId = instId;
        m_alias = alias;
        m_ssType = ssType;
        SwdlLogger.info(FILE, "Creating SubSystem " + m_alias + " of type " + m_ssType + " with Id = " + m_instId);

        if (SubSystemType.SS_SWDLSITE == ssType || SubSystemType.CONSOLE == ssType) {
            addSingleDevice(alias);
        }
    }

    /** the LAN and the device of a single device subsystem, as SiteStateDB holds them */
    private void addSingleDevice(String ipAddress)
    {
        swdl.SiteStateDB.Device dbDevice = SiteStateDB.getInstance().getSingleDevice(ipAddress);
        if (dbDevice == null) {
            SwdlLogger.error(FILE, "No single device " + ipAddress + " in SiteStateDB, the subsystem has no device");
            return;
        }
        // the instance id the operation tree gives the rows of a single device (OperationsStructure)
        String lanInstanceId = m_instId + "." + ipAddress;
        Lan lan = new Lan(0, ipAddress, lanInstanceId, false);
        IPDevice device = new IPDevice(dbDevice.getDeviceId(), ipAddress, dbDevice.getType(), ipAddress, this);
        device.setInstanceId(dbDevice.getInstanceId());
        // an install leaves the device on the VLAN it is on
        Object[] vlan = new Object[1];
        if (PnmSnmp.SUCCESS == PnmSnmp.snmpGet(ipAddress, new Object[] { objectIds.oidNmaSwdlVLanActual }, vlan) && vlan[0] != null) {
            device.setVlan(Integer.parseInt(vlan[0].toString()));
            device.setNewVlan(device.getVlan());
        }
        lan.addDevice(device);
        addLan(lan);
        setMainController(device);
    }

    /** @param lan a LAN of the subsystem */
    public void addLan(Lan lan)
    {
        m_lans.add(lan);
    }

    /** @return the LANs of the subsystem */
    public Enumeration<Lan> getAllLans()
    {
        return m_lans.elements();
    }

    /** @param channel a channel of the subsystem; it then belongs to this subsystem */
    public void addChannel(Channel channel)
    {
        m_channels.add(channel);
        channel.setSubSystem(this);
    }

    /** @return the channels of the subsystem */
    public Enumeration<Channel> getAllChannels()
    {
        return m_channels.elements();
    }

    /** @param mainController the device whose IP address keys the operation */
    public void setMainController(Device mainController)
    {
        m_mainController = mainController;
    }

    /** @return the device whose IP address keys the operation, or null */
    public Device getMainController()
    {
        return m_mainController;
    }

    public SubSystemType getSsType()
    {
        return m_ssType;
    }

    public String getInstanceId()
    {
        return m_instanceId;
    }

    public void setInstanceId(String instanceId)
    {
        m_instanceId = instanceId;
    }

    /**
     * @return the MIB structure (common or PL) of the main controller, read from it on
     * first use; the common MIB when it cannot be read
     */
    public synchronized AgentOIDs retrieveAgentOIDs()
    {
        if (m_agentOIDs == null) {
            if (m_mainController instanceof IPDevice) {
                try {
                    m_agentOIDs = new AgentOIDs(((IPDevice) m_mainController).getIpAddressNoDNS());
                } catch (Exception e) {
                    SwdlLogger.error(FILE, "retrieveAgentOIDs, cannot read the MIB structure of the main controller: " + e.getMessage());
                }
            }
            if (m_agentOIDs == null) {
                return new AgentOIDs(AgentOIDs.SCCOMMONMIB);
            }
        }
        return m_agentOIDs;
    }

    /**
     * Makes the next API run of each device type check its agent again (initAPI).
     */
    public void resetinitflag()
    {
        for (Lan lan : m_lans) {
            Enumeration<Device> devices = lan.getAllDevices();
            while (devices.hasMoreElements()) {
                Device device = devices.nextElement();
                if (device.m_devType != null) {
                    device.m_devType.setInitPerformedFlag(false);
                }
            }
        }
    }

    /**
     * Clears the "in SWDL session" information of the main controller.
     * @return status 1 when cleared, -2 when the clear failed, -3 without main controller
     */
    public StatusInfo clearSession()
    {
        if (m_mainController == null) {
            StatusInfo status = new StatusInfo();
            status.setStatus(-3, "No main controller in subsystem " + m_alias);
            return status;
        }
        return m_mainController.inSessionClear();
    }

    /**
     * The operation has ended on the subsystem: the LANs have no proxy any more.
     * @param status how the operation ended
     */
    public void finish(OperationStatus status)
    {
        SwdlLogger.info(FILE, "Operation finished on SubSystem " + m_alias + ": " + status);
        for (Lan lan : m_lans) {
            lan.setProxy(null);
        }
    }

    @Override
    public String toString()
    {
        return "SubSystem Id: " + m_instId + " Alias: " + m_alias + " Type: " + m_ssType;
    }
}
