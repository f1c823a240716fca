package swdl.SiteStateDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pnm.srvmgr.TransferService;
import pnm.util.PnmSnmp;

import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

/**
 * The class <code>Site</code> represents a connected site: its LANs (prime site and
 * subsites) with their devices, its RF channels, the statuses of the operations run on
 * it and what the connection found out about it. The LANs, devices and channels are
 * taken from the site's subsystem the first time they are asked for.
 */
public class Site {
    // - Fields ------------------------------------------------------------
    /** class name **/
    private final String FILE = getClass().getSimpleName();
    /** device type and device id of the third (geo-redundant) site controller */
    private static final int SITE_CONTROLLER_TYPE = 1;
    private static final int GEO_REDUNDANT_SITE_CONTROLLER_ID = 3;

    private final int _zoneId;
    private final int _siteId;
    private final int _subsiteId;
    private final String _alias;
    private final SubSystemType _type;
    private final SubSystem _subSystem;

    /** LANs keyed by instance id */
    private final Map<String, Lan> _lanMap = Collections.synchronizedMap(new LinkedHashMap<String, Lan>());
    /** RF channels keyed by instance id */
    private final Map<String, Channel> _channelMap = Collections.synchronizedMap(new LinkedHashMap<String, Channel>());
    private boolean _built = false;

    /** ids of the subsites removed from the site */
    private final List<Integer> _removedSubsites = new ArrayList<Integer>();
    /** IP addresses of the devices that could not be contacted */
    private List<String> _failedToContact = new ArrayList<String>();
    private List<Integer> _contactedDeviceTypes = new ArrayList<Integer>();
    private List<Integer> _connectionFailDeviceTypes = new ArrayList<Integer>();
    /** file transfer mode of the site */
    private TransferService.TransferMode _transferMode = TransferService.TransferMode.NONE;
    /** the operations steps structure of the site */
    private final OperationsStructure _operationsStructure = new OperationsStructure();

    // - Public methods -----------------------------------------------------
    /**
     * Creates a new instance of <code>Site</code>.
     */
    public Site(int zoneId, int siteId, int subsiteId, String alias, SubSystemType type, SubSystem subSystem) {
        _zoneId = zoneId;
        _siteId = siteId;
        _subsiteId = subsiteId;
        _alias = alias;
        _type = type;
        _subSystem = subSystem;
    }

    public int getZoneId() {
        return _zoneId;
    }

    public int getSiteId() {
        return _siteId;
    }

    public int getSubsiteId() {
        return _subsiteId;
    }

    public String getAlias() {
        return _alias;
    }

    public SubSystem getSubSystem() {
        return _subSystem;
    }

    public OperationsStructure getOperationsStructure() {
        return _operationsStructure;
    }

    /** returns the LANs of the site keyed by instance id */
    public Map<String, Lan> getAllLans() {
        build();
        return _lanMap;
    }

    /** returns the LANs of the site, the prime LAN first, then by lan id */
    public List<Lan> getAllLansSorted() {
        List<Lan> lans;
        synchronized (getAllLans()) {
            lans = new ArrayList<Lan>(_lanMap.values());
        }
        Collections.sort(lans, new Comparator<Lan>() {
            @Override
            public int compare(Lan lanOne, Lan lanTwo) {
                return lanOne.getLanId() - lanTwo.getLanId();
            }
        });
        return lans;
    }

    /** returns the RF channels of the site keyed by instance id */
    public Map<String, Channel> getAllChannels() {
        build();
        return _channelMap;
    }

    /** removes the LAN of the subsite (RNID) from the site */
    public void removeLan(Integer rnid) {
        synchronized (getAllLans()) {
            for (Lan lan : new ArrayList<Lan>(_lanMap.values())) {
                if (lan.getLanId() == rnid.intValue()) {
                    _lanMap.remove(lan.getInstanceId());
                    SwdlLogger.info(FILE, "LAN " + lan.getAlias() + " of subsite " + rnid + " removed from site " + _alias);
                }
            }
        }
        synchronized (_removedSubsites) {
            _removedSubsites.add(rnid);
        }
    }

    public List<Integer> getRemovedSubsitesList() {
        synchronized (_removedSubsites) {
            return new ArrayList<Integer>(_removedSubsites);
        }
    }

    public List<String> getFailedToContact() {
        return _failedToContact;
    }

    public void setFailedToContact(List<String> failedToContact) {
        _failedToContact = failedToContact;
    }

    public List<Integer> getContactedDeviceTypes() {
        return _contactedDeviceTypes;
    }

    public List<Integer> getConnectionFailDeviceTypes() {
        return _connectionFailDeviceTypes;
    }

    /** true if every contacted device of the site speaks the given SNMP version (1 or 3) */
    public boolean areAllDevicesRunningSnmpVersion(int snmpVersion) {
        for (Device device : getContactedDevices()) {
            if (PnmSnmp.getSnmpVerToUse(device.getIpAddress()) != snmpVersion) {
                return false;
            }
        }
        return true;
    }

    /** true if every contacted device of the site can run SNMP version 3 */
    public boolean isV3Capable() {
        for (Device device : getContactedDevices()) {
            if (!device.isV3Capable()) {
                return false;
            }
        }
        return true;
    }

    private List<Device> getContactedDevices() {
        List<Device> contacted = new ArrayList<Device>();
        for (Lan lan : getAllLans().values()) {
            for (Device device : lan.getAllDevices().values()) {
                if (device.getIsContacted()) {
                    contacted.add(device);
                }
            }
        }
        return contacted;
    }

    public void setContactedDeviceTypes(List<Integer> contactedDeviceTypes) {
        _contactedDeviceTypes = contactedDeviceTypes;
    }

    public void setConnectionFailDeviceTypes(List<Integer> connectionFailDeviceTypes) {
        _connectionFailDeviceTypes = connectionFailDeviceTypes;
    }

    public TransferService.TransferMode getTransferMode() {
        return _transferMode;
    }

    public void setTransferMode(TransferService.TransferMode transferMode) {
        _transferMode = transferMode;
    }

    /** returns the status of the transfer on the site (the most important of its LANs) */
    public OperationStatus getTotalTransferStatus() {
        return getTotalStatus(OperationType.TRANSFER);
    }

    /** returns the status of the install on the site (the most important of its LANs) */
    public OperationStatus getTotalInstallStatus() {
        return getTotalStatus(OperationType.INSTALL);
    }

    /** sets the status of the operation (both statuses for a transfer+install) on all LANs */
    public void setStatusForAllLans(OperationType operationType, OperationStatus operationStatus) {
        for (Lan lan : getAllLansSorted()) {
            lan.setOperationStatus(operationType, operationStatus);
        }
    }

    /** sets the change VLAN status on all LANs */
    public void setChangeVlanStatusForAllLans(OperationStatus operationStatus) {
        setStatusForAllLans(OperationType.CHANGE_VLAN, operationStatus);
    }

    /** returns whether a WAN link transfer to a LAN of the site is in progress */
    public boolean isWanLinkTransferInProgress() {
        for (Lan lan : getAllLansSorted()) {
            if (SiteStateDB.WanLinkTransfer.IN_PROGRESS == lan.getWanLinkTransfer()) {
                return true;
            }
        }
        return false;
    }

    /** sets the FTP mode (secure or clear) of all devices of the site */
    public void setSecureFtp(boolean secure) {
        for (Lan lan : getAllLansSorted()) {
            List<Device> devices;
            synchronized (lan.getAllDevices()) {
                devices = new ArrayList<Device>(lan.getAllDevices().values());
            }
            for (Device device : devices) {
                device.setSecureFtp(secure);
            }
        }
    }

    /**
     * On a trunked site with more than one channel the first batch of the install holds
     * one channel only: a failure then stops the install before the site loses more
     * channels.
     */
    public boolean shouldOnlyOneChannelBeInstalledInFirstBatch() {
        List<Channel> channels;
        synchronized (getAllChannels()) {
            channels = new ArrayList<Channel>(_channelMap.values());
        }
        if (channels.size() <= 1) {
            return false;
        }
        for (Channel channel : channels) {
            if (channel.getIsControlCapable() || channel.getIsControlChannel()) {
                return true;
            }
        }
        return false;
    }

    /** returns whether the site has a third (geo-redundant) site controller on its prime LAN */
    public boolean isGeoRedundant() {
        for (Lan lan : getAllLansSorted()) {
            if (lan.isPrimeLan()) {
                synchronized (lan.getAllDevices()) {
                    for (Device device : lan.getAllDevices().values()) {
                        if (SITE_CONTROLLER_TYPE == device.getType() && GEO_REDUNDANT_SITE_CONTROLLER_ID == device.getDeviceId()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // - Private methods -----------------------------------------------------
    private OperationStatus getTotalStatus(OperationType operationType) {
        OperationStatus total = null;
        for (Lan lan : getAllLansSorted()) {
            OperationStatus status = lan.getOperationStatus(operationType);
            if (null == total || total.compareTo(status) < 0) {
                total = status;
            }
        }
        return (null == total) ? new OperationStatus() : total;
    }

    /** takes the LANs, devices and channels from the subsystem, once it has LANs */
    private void build() {
        synchronized (_lanMap) {
            if (_built || null == _subSystem) {
                return;
            }
            Map<String, Device> devicesByIp = new LinkedHashMap<String, Device>();
            Enumeration<swdl.SystemComponents.Lan> lans = _subSystem.getAllLans();
            while (null != lans && lans.hasMoreElements()) {
                swdl.SystemComponents.Lan ssLan = lans.nextElement();
                Lan lan = new Lan(ssLan.getLanId(), ssLan.getInstanceId(), ssLan.getLanAlias(), ssLan.isDualLan());
                Enumeration<swdl.SystemComponents.Device> devices = ssLan.getAllDevices();
                while (devices.hasMoreElements()) {
                    swdl.SystemComponents.Device ssDevice = devices.nextElement();
                    Device device = new Device(ssDevice.getDevId(), ssDevice.getDevAlias(), ssDevice.getInstanceId(),
                            ssDevice.getDevType(), ((IPDevice) ssDevice).getIpAddressNoDNS());
                    device.setSubSystem(_subSystem);
                    lan.addDevice(device);
                    devicesByIp.put(device.getIpAddress(), device);
                    Enumeration<?> deviceChannels = ssDevice.getAllChannels();
                    while (deviceChannels.hasMoreElements()) {
                        getChannel((swdl.SystemComponents.Channel) deviceChannels.nextElement()).addDevice(device);
                    }
                }
                _lanMap.put(lan.getInstanceId(), lan);
                _built = true;
            }
            Enumeration<swdl.SystemComponents.Channel> channels = _subSystem.getAllChannels();
            while (_built && null != channels && channels.hasMoreElements()) {
                swdl.SystemComponents.Channel ssChannel = channels.nextElement();
                Channel channel = getChannel(ssChannel);
                Enumeration<?> channelDevices = ssChannel.getAllDevices();
                while (channelDevices.hasMoreElements()) {
                    Device device = devicesByIp.get(((IPDevice) channelDevices.nextElement()).getIpAddressNoDNS());
                    if (null != device) {
                        channel.addDevice(device);
                    }
                }
            }
        }
    }

    /** the channel of the site for the subsystem's channel, created when first met */
    private Channel getChannel(swdl.SystemComponents.Channel ssChannel) {
        Channel channel = _channelMap.get(ssChannel.getInstanceId());
        if (null == channel) {
            channel = new Channel(ssChannel.getChannelId(), ssChannel.getChannelAlias(), ssChannel.getInstanceId());
            _channelMap.put(ssChannel.getInstanceId(), channel);
        }
        return channel;
    }
}
