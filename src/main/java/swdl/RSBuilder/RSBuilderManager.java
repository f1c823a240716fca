package swdl.RSBuilder;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pnm.util.PnmSnmp;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.Multisite.SWDLMode;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SubsystemValidation.DeviceCollection;
import swdl.SubsystemValidation.DeviceToContact;
import swdl.SubsystemValidation.SubsystemValidationInfo;
import swdl.SubsystemValidation.SubsystemValidationManager;
import swdl.SystemComponents.Channel;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.IPPlan;
import swdl.Util.SimulcastIPPlan;
import swdl.Util.SwdlLogger;

/**
 * Builds the subsystem of a site to connect to and starts its validation.
 * <p>
 * The site's devices are the host names of its IP plan (by site type, zone, site and subsite)
 * that resolve to an address (DNS server, DNS file or the standard IP plan, IPPlan.resolveDNS):
 * <ul>
 * <li>simulcast: the prime LAN (site controllers, comparators and standby comparators) and the
 * subsite LANs 1 to 32 (multisite base radios, reference distribution modules);</li>
 * <li>IntelliSite: one LAN (repeater site controllers, site repeaters);</li>
 * <li>HPD: the LAN of the subsite (HPD site controllers, HPD base radios).</li>
 * </ul>
 * Channel members (comparators, base radios, repeaters) are grouped into channels by their
 * number; the devices on the highest channel of a LAN are its proxies. The first site controller
 * is the main controller. The SNMP version of each device is then checked, the site is added to
 * SiteStateDB and the validation of its devices (SubsystemValidationManager) is started.
 */
public class RSBuilderManager
{
    private static final String FILE = "RSBuilderManager.java";

    /** CreateSubsystem results */
    private static final int BUILT = 0;
    private static final int AUTHORIZATION_FAILED = 1;
    private static final int TYPE_UNDETERMINED = 3;
    private static final int TIMEOUT = 100;

    /** device id offset of a standby comparator (chan&lt;n&gt;b) */
    private static final int STANDBY_COMPARATOR_OFFSET = 100;

    private static final AtomicInteger c_reqIds = new AtomicInteger(0);

    private final SubsystemIdentifier m_subsystemId;
    private final SwdlBridge m_bridge;
    private final int m_reqId;

    /**
     * @param subsystemId the site to build
     * @param operationId id of the operation (tab) connecting, the one CreateSubsystem gets
     * @param mode the mode of the tab connecting (the build needs nothing of it)
     * @param bridge holds the pending build requests
     */
    public RSBuilderManager(SubsystemIdentifier subsystemId, int operationId, SWDLMode mode, SwdlBridge bridge)
    {
        m_subsystemId = subsystemId;
        m_bridge = bridge;
        m_reqId = c_reqIds.incrementAndGet();
    }

    /** @return the id of this build request */
    public int getReqID()
    {
        return m_reqId;
    }

    /**
     * Builds the subsystem, adds the site to SiteStateDB and starts the validation.
     * @param operationId id of the operation
     * @return 0 built, 1 authorization failed, 3 the subsystem type could not be determined (no
     * IP plan for the site type or no site controller found), 100 timeout
     */
    public int CreateSubsystem(int operationId)
    {
        SubSystemType type = m_subsystemId.getSubsystemType();
        int zone = m_subsystemId.getZoneId();
        int site = m_subsystemId.getSiteId();
        int[][] lanTypes; // device types of the first LAN, then of the others
        int[] lanIds;
        if (SubSystemType.SIMULCAST == type) {
            lanTypes = new int[][] { { DeviceType.SITECONTROLLER, DeviceType.COMPARATOR }, { DeviceType.LSS, DeviceType.RDM } };
            lanIds = new int[SimulcastIPPlan.MS_MAX_LANID + 1];
            for (int i = 0; i < lanIds.length; i++) {
                lanIds[i] = i;
            }
        } else if (SubSystemType.IRSITE == type) {
            lanTypes = new int[][] { { DeviceType.ISC, DeviceType.ISR } };
            lanIds = new int[] { 0 };
        } else if (SubSystemType.HPDSITE == type) {
            lanTypes = new int[][] { { DeviceType.HPDSC, DeviceType.HPDBR } };
            lanIds = new int[] { Math.max(0, m_subsystemId.getSubsiteId()) };
        } else {
            SwdlLogger.warn(FILE, "No IP plan for subsystem type " + type + " of zone " + zone + " site " + site);
            return TYPE_UNDETERMINED;
        }

        String siteInstanceId = "zone" + zone + ".site" + site;
        String alias = "Zone " + zone + " Site " + site + (SubSystemType.HPDSITE == type ? " Subsite " + lanIds[0] : "");
        SubSystem subSystem = new SubSystem(m_reqId, alias, type);
        subSystem.setInstanceId(siteInstanceId);
        SubsystemValidationInfo info = new SubsystemValidationInfo(siteInstanceId, Integer.valueOf(operationId));
        info.updateDisplayName(SubsystemValidationInfo.SITENAME + " " + alias);
        info.updateZone(zone);
        info.updateSite(site);
        info.updateSubsite(m_subsystemId.getSubsiteId());
        info.setSubSystemType(type);

        List<String> ipAddresses = new ArrayList<String>();
        Map<Integer, Channel> channels = new TreeMap<Integer, Channel>();
        for (int lanId : lanIds) {
            int[] types = lanTypes[Math.min(lanId == lanIds[0] ? 0 : 1, lanTypes.length - 1)];
            String lanInstanceId = siteInstanceId + "-" + lanId;
            List<IPDevice> devices = new ArrayList<IPDevice>();
            for (int deviceType : types) {
                Enumeration<String> names = IPPlan.getAllDnsNames(type, DeviceType.instance(deviceType), zone, site, lanId);
                int deviceId = 0;
                while (names.hasMoreElements()) {
                    addDevice(devices, names.nextElement(), ++deviceId, deviceType, lanInstanceId, subSystem);
                }
                if (DeviceType.COMPARATOR == deviceType) {
                    for (int id = STANDBY_COMPARATOR_OFFSET + 1; id <= STANDBY_COMPARATOR_OFFSET + deviceId; id++) {
                        addDevice(devices, IPPlan.getDnsName(type, deviceType, zone, site, lanId, id), id, deviceType,
                                lanInstanceId, subSystem);
                    }
                }
            }
            if (devices.isEmpty()) {
                continue;
            }
            addLan(subSystem, info, lanId, lanInstanceId, devices, channels);
            for (IPDevice device : devices) {
                ipAddresses.add(device.getIpAddressNoDNS());
            }
        }
        if (subSystem.getMainController() == null || subSystem.getMainController().getDevType() != lanTypes[0][0]) {
            SwdlLogger.warn(FILE, "No site controller found in " + alias);
            return TYPE_UNDETERMINED;
        }
        for (Channel channel : channels.values()) {
            subSystem.addChannel(channel);
        }

        for (String ipAddress : ipAddresses) {
            SiteStateDB.getInstance().putOperationId(ipAddress, operationId);
        }
        int snmpStatus = PnmSnmp.checkSnmpVersion(ipAddresses.toArray(new String[ipAddresses.size()]));
        if (PnmSnmp.TIMEOUT == snmpStatus) {
            SwdlLogger.warn(FILE, "Timeout while checking the SNMP version of the devices of " + alias);
            return TIMEOUT;
        } else if (PnmSnmp.SUCCESS != snmpStatus) {
            SwdlLogger.warn(FILE, "Authorization failed for the devices of " + alias);
            return AUTHORIZATION_FAILED;
        }

        // the subsystem has its LANs now: the site reads them on first use
        SiteStateDB.getInstance().addSite(zone, site, getDbSubsite(zone, site, operationId), alias, type, subSystem);
        if (m_bridge != null) {
            m_bridge.getPendingSSBuildRequests().remove(Integer.valueOf(operationId));
        }
        SwdlLogger.info(FILE, "Subsystem " + alias + " built with " + ipAddresses.size() + " devices, request " + m_reqId);

        new SubsystemValidationManager().SubsystemCheck(info);
        return BUILT;
    }

    /** Adds the device of a host name to the list if the name resolves. */
    private void addDevice(List<IPDevice> devices, String dnsName, int deviceId, int deviceType, String lanInstanceId,
                           SubSystem subSystem)
    {
        String ipAddress;
        try {
            ipAddress = IPPlan.resolveDNS(dnsName, subSystem.getSsType());
        } catch (UnknownHostException e) {
            return; // no such device in the site
        }
        DeviceType type = DeviceType.instance(deviceType);
        String number = (deviceId > STANDBY_COMPARATOR_OFFSET) ? (deviceId - STANDBY_COMPARATOR_OFFSET) + "b" : "" + deviceId;
        IPDevice device = new IPDevice(deviceId, type.getDisplayName() + " " + number, deviceType, ipAddress, subSystem);
        device.setInstanceId(lanInstanceId + "." + type.getDeviceTypeString() + number);
        devices.add(device);
        SwdlLogger.info(FILE, "Device " + dnsName + " (" + device.getDevAlias() + ") at " + ipAddress);
    }

    /**
     * Adds a LAN with its devices to the subsystem and its device collection to the validation,
     * the channel members to their channels.
     */
    private void addLan(SubSystem subSystem, SubsystemValidationInfo info, int lanId, String lanInstanceId,
                        List<IPDevice> devices, Map<Integer, Channel> channels)
    {
        boolean dualLan = false;
        int highestChannel = 0;
        for (IPDevice device : devices) {
            dualLan |= (DeviceType.RDM == device.getDevType());
            if (DeviceType.instance(device.getDevType()).isChannelMember()) {
                highestChannel = Math.max(highestChannel, channelNumber(device));
            }
        }
        String lanAlias;
        if (SubSystemType.HPDSITE == subSystem.getSsType()) {
            lanAlias = SubsystemValidationInfo.HPDLANNAME + " " + lanId;
        } else {
            lanAlias = (0 == lanId) ? SubsystemValidationInfo.PRIMELANNAME : SubsystemValidationInfo.LANNAME + " " + lanId;
        }
        Lan lan = new Lan(lanId, lanAlias, lanInstanceId, dualLan);
        DeviceCollection collection = new DeviceCollection(lanAlias, lanInstanceId);
        for (IPDevice device : devices) {
            DeviceType type = DeviceType.instance(device.getDevType());
            lan.addDevice(device);
            if (subSystem.getMainController() == null && type.isThisDeviceASiteController()) {
                subSystem.setMainController(device);
            }
            DeviceToContact contact = new DeviceToContact(device.getDevAlias(), type, device.getInstanceId(),
                    device.getIpAddressNoDNS());
            if (type.isChannelMember()) {
                int number = channelNumber(device);
                Channel channel = channels.get(number);
                if (channel == null) {
                    channel = new Channel(number, "Channel " + number);
                    channel.setInstanceId(subSystem.getInstanceId() + ".channel" + number);
                    channels.put(number, channel);
                }
                channel.addDevice(device);
                device.addChannel(channel);
                contact.storeIsProxy(number == highestChannel);
            }
            collection.storeDevice(contact);
        }
        subSystem.addLan(lan);
        info.updateElement(collection);
    }

    private static int channelNumber(IPDevice device)
    {
        int id = device.getDevId();
        return (id > STANDBY_COMPARATOR_OFFSET) ? id - STANDBY_COMPARATOR_OFFSET : id;
    }

    /**
     * @return the subsite of the site's key in SiteStateDB: the one of the connection in progress
     * of the operation (the tab's selection), else the subsystem identifier's
     */
    private int getDbSubsite(int zone, int site, int operationId)
    {
        String key = SiteStateDB.getInstance().getSiteKeyConnectionInProgress(Integer.valueOf(operationId));
        Matcher matcher = Pattern.compile(SiteStateDB.SITE_KEY_PATTERN).matcher(key == null ? "" : key);
        return matcher.matches() ? Integer.parseInt(matcher.group(3)) : m_subsystemId.getSubsiteId();
    }
}
