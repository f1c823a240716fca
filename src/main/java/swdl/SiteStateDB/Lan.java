package swdl.SiteStateDB;

import java.util.LinkedHashMap;
import java.util.Map;

import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

/**
 * The class <code>Lan</code> represents a LAN (the prime site or a subsite) of a
 * connected site, with its devices keyed by their IP address.
 * A single device has a virtual LAN of its own.
 */
public class Lan {
    // - Fields ------------------------------------------------------------
    /** class name **/
    private final String FILE = getClass().getSimpleName();
    /** device type of the Reference Distribution Module, the proxy of a dual LAN */
    private static final int RDM_DEVICE_TYPE = 10;
    /** lan id, 0 for the prime LAN */
    private int _lanId = 0;
    /** lan instance id */
    private String _instanceId = "";
    /** lan alias */
    private String _alias = "";
    /** is it a dual LAN (its proxy is a RDM)? */
    private boolean _isDualLan = false;
    /** a map of Device objects keyed by IP address */
    private final Map<String, Device> _deviceMap = java.util.Collections.synchronizedMap(new LinkedHashMap<String, Device>());
    /** operation statuses of the LAN */
    private OperationStatus _transferStatus = new OperationStatus();
    private OperationStatus _installStatus = new OperationStatus();
    private OperationStatus _changeVlanStatus = new OperationStatus();
    /** state of the WAN link transfer to this LAN */
    private SiteStateDB.WanLinkTransfer _wanLinkTransfer = SiteStateDB.WanLinkTransfer.NOT_STARTED;
    /** is the last software component of the LAN being transferred? */
    private boolean _latestSwCompTransferInProgress = false;

    // - Public methods -----------------------------------------------------
    /**
     * Creates a new (virtual) instance of <code>Lan</code>.
     */
    public Lan() {
    }

    /**
     * Creates a new instance of <code>Lan</code>.
     *
     * @param lanId id of the LAN, 0 for the prime LAN
     * @param instanceId instance id of the LAN
     * @param alias LAN alias
     * @param isDualLan whether the LAN is a dual LAN
     */
    public Lan(int lanId, String instanceId, String alias, boolean isDualLan) {
        _lanId = lanId;
        _instanceId = instanceId;
        _alias = alias;
        _isDualLan = isDualLan;
    }

    /** returns all devices of the LAN keyed by IP address */
    public Map<String, Device> getAllDevices() {
        // This is the live synchronized map, not a copy. A caller iterating over it must hold its
        // lock, as the loops below do.
        return _deviceMap;
    }

    /** adds a device to the LAN */
    public void addDevice(Device device) {
        // A second device with the same IP address replaces the first one. In a LinkedHashMap it
        // keeps the first one's position.
        _deviceMap.put(device.getIpAddress(), device);
    }

    /** returns the lan id, 0 for the prime LAN */
    public int getLanId() {
        return _lanId;
    }

    /** returns the lan instance id */
    public String getInstanceId() {
        return _instanceId;
    }

    /** returns the lan alias */
    public String getAlias() {
        return _alias;
    }

    /** returns whether it is a dual LAN */
    public boolean isDualLan() {
        return _isDualLan;
    }

    /** returns whether it is the prime LAN */
    public boolean isPrimeLan() {
        // The no-argument constructor leaves the id at 0, so a virtual LAN also counts as the
        // prime LAN.
        return 0 == _lanId;
    }

    /**
     * returns the device type of the LAN's proxy: the RDM on a dual LAN, else the
     * type of the first device that can be a proxy; -1 if there is none
     */
    public int getProxyDeviceType() {
        if (_isDualLan) {
            // On a dual LAN the proxy is the RDM, whatever devices are filed.
            return RDM_DEVICE_TYPE;
        }
        // Iterating a synchronized map's values needs the map's own lock; without it a concurrent
        // addDevice can break the iteration.
        synchronized (_deviceMap) {
            // Devices are taken in the order they were first added, so the earliest proxy-capable
            // device decides.
            for (Device device : _deviceMap.values()) {
                if (device.isProxyDeviceType()) {
                    return device.getType();
                }
            }
        }
        return -1;
    }

    /** returns whether a device of the type is in the LAN */
    public boolean deviceTypeExistsInLan(int deviceType) {
        synchronized (_deviceMap) {
            for (Device device : _deviceMap.values()) {
                if (deviceType == device.getType()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** returns whether the last software component of the LAN is being transferred */
    public boolean isLatestSwCompTransferInProgress() {
        return _latestSwCompTransferInProgress;
    }

    /** sets whether the last software component of the LAN is being transferred */
    public void setLatestSwCompTransferInProgress(boolean inProgress) {
        _latestSwCompTransferInProgress = inProgress;
    }

    /** returns the state of the WAN link transfer to this LAN */
    public SiteStateDB.WanLinkTransfer getWanLinkTransfer() {
        return _wanLinkTransfer;
    }

    /** sets the state of the WAN link transfer to this LAN */
    public void setWanLinkTransfer(SiteStateDB.WanLinkTransfer wanLinkTransfer) {
        _wanLinkTransfer = wanLinkTransfer;
    }

    /** returns the status of the operation of the type on this LAN */
    public OperationStatus getOperationStatus(OperationType operationType) {
        switch (operationType) {
            case TRANSFER:
                return _transferStatus;
            case INSTALL:
                return _installStatus;
            case CHANGE_VLAN:
                return _changeVlanStatus;
            default:
                SwdlLogger.error(FILE, "Getting status for LAN: Invalid operation type given: " + operationType);
                // An unknown type gets a fresh status that is not stored, so a change made to it
                // is lost.
                return new OperationStatus();
        }
    }

    /** sets the status of the operation of the type on this LAN */
    public void setOperationStatus(OperationType operationType, OperationStatus operationStatus) {
        switch (operationType) {
            case TRANSFER:
                _transferStatus = operationStatus;
                break;
            case INSTALL:
                _installStatus = operationStatus;
                break;
            case TRANSFER_INSTALL:
                // Both fields hold the same object, so a change made to it later through either
                // type is seen by both.
                _transferStatus = operationStatus;
                _installStatus = operationStatus;
                break;
            case CHANGE_VLAN:
                _changeVlanStatus = operationStatus;
                break;
            default:
                // An unknown type, including TRANSFER_INSTALL in the getter, leaves every status
                // unchanged.
                SwdlLogger.error(FILE, "Setting status for LAN: Invalid operation type given: " + operationType);
                break;
        }
    }
}
