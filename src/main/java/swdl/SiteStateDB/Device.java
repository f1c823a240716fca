package swdl.SiteStateDB;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pnm.srvmgr.TransferService;
import pnm.util.PnmSnmp;

import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.SubSystem;
import swdl.Util.OIDScConfig;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

/**
 * The class <code>Device</code> represents a device as a part of the subsystem
 */
public class Device {

    // - Fields ------------------------------------------------------------

    /** class name **/
    private final String FILE = getClass().getSimpleName();

    /** device id */
    private int _deviceId = -1;

    /** device alias */
    private String _deviceAlias = "";

    /** device instance id */
    private String _deviceInstanceId = "";

    /** device type, like AAR, GGM etc */
    private int _deviceType;

    /** device IP address */
    private String _ipAddress = "";

    /** The object that represent the subsystem */
    private SubSystem _subsystem;

    /** The object that represent the lan as a part of the subsystem */
    private Lan _lan;

    /** The operation status of the device TRANSFER task */
    private OperationStatus _transferStatus;

    /** state of the wan link transfer for this device */
    private SiteStateDB.WanLinkTransfer _wanLinkTransfer = SiteStateDB.WanLinkTransfer.NOT_STARTED;

    /** The operation status of the device INSTALL task */
    private OperationStatus _installStatus;

    /** device system description */
    private DeviceSysDescription sysDescr = DeviceSysDescription.NOT_RECOGNIZED;

    /** flag indicating if device is contacted */
    private boolean _isContacted;

    /** device's VLAN assignment */
    private int _vlan;

    /** currently active bank */
    private int _activeBank;

    /** running version */
    private String _runningVersion;

    /** alternate version */
    private String _alternateVersion;

    /** file transfer mode: Push or Pull */
    private TransferService.TransferMode _transferMode;

    /** the operation object: TRANSFER, INSTALL or TRANSFER_INSTALL */
    private Operation _operation;

    /** keeps the information about the operations steps associated this device
     * used in order to store information about specific steps in operation for particular device */
    private OperationsStructure _operationsStructure = null;

    // - Public methods -----------------------------------------------------

    /**
     * Creates a new instance of <code>Device</code>.
     */
    public Device() {
        // With this constructor the type is 0, the IP is "" and both statuses are UNDEFINED. The
        // subsystem and Lan stay null until they are set.
        _transferStatus = new OperationStatus();
        _installStatus = new OperationStatus();
        _operationsStructure = new OperationsStructure();
    }

    /**
     * Creates a new instance of <code>Device</code>.
     *
     * @param deviceId
     *            id of the device
     * @param deviceAlias
     *            device alias
     * @param deviceInstanceId
     *            instance id of the device
     * @param type
     *            device type
     * @param ipAddress
     *            device IP address
     */
    public Device(int deviceId, String deviceAlias, String deviceInstanceId, int type, String ipAddress) {
        this._deviceId = deviceId;
        this._deviceAlias = deviceAlias;
        this._deviceInstanceId = deviceInstanceId;
        this._deviceType = type;
        this._ipAddress = ipAddress;
        _transferStatus = new OperationStatus();
        _installStatus = new OperationStatus();
        _operationsStructure = new OperationsStructure();
    }

    /**
     * Creates a new instance of <code>Device</code>.
     *
     * @param deviceAlias
     *            device alias
     * @param type
     *            device type
     * @param ipAddress
     *            device IP address
     * @param vlan
     *            device VLAN assignment
     * @param activeBank
     *            currently active software bank
     * @param runningVersion
     *            running SW version
     * @param alternateVersion
     *            alternate SW version
     * @param transferMode
     *            transfer mode e.g. PUSH
     */
    public Device(String deviceAlias, int type, String ipAddress, int vlan, int activeBank, String runningVersion, String alternateVersion, TransferService.TransferMode transferMode ) {
        // This constructor leaves the device id at -1 and the instance id as "".
        this._deviceAlias = deviceAlias;
        this._deviceType = type;
        this._ipAddress = ipAddress;
        _transferStatus = new OperationStatus();
        _installStatus = new OperationStatus();
        _operationsStructure = new OperationsStructure();
        this._vlan = vlan;
        this._activeBank = activeBank;
        this._runningVersion = runningVersion;
        this._alternateVersion = alternateVersion;
        this._transferMode = transferMode;
    }

    /** creates a new Lan object */
    public void createVirtualLan() {
        // Calling this again replaces any earlier Lan. getVirtualLan returns null until this has
        // been called.
        _lan = new Lan();
    }

    /** returns the current lan's object */
    public Lan getVirtualLan() {
        return _lan;
    }

    /** sets the current SubSystem of the device */
    public void setSubSystem(SubSystem subsystem) {
        this._subsystem = subsystem;
    }

    /** returns the current SubSystem of the device */
    public SubSystem getSubsystem() {
        return _subsystem;
    }

    /** returns the TRANSFER task status */
    public OperationStatus getTransferStatus() {
        return _transferStatus;
    }

    /** returns the INSTALL task status */
    public OperationStatus getInstallStatus() {
        return _installStatus;
    }

    /** sets the current operation status */
    public void setOperationStatus(OperationType operationType, OperationStatus operationStatus) {
        // A null operationType throws NullPointerException from the switch. TRANSFER_INSTALL
        // stores the same instance in both fields. OperationStatus has no public setters, so
        // sharing it cannot make a change to one status show up in the other.
        switch (operationType) {
            case TRANSFER:
                this._transferStatus = operationStatus;
                break;
            case INSTALL:
                this._installStatus = operationStatus;
                break;
            case TRANSFER_INSTALL:
                setOperationStatus(OperationType.TRANSFER, operationStatus);
                setOperationStatus(OperationType.INSTALL, operationStatus);
                break;
            default:
                // For any other type the call is only logged, and both statuses keep their old
                // values.
                SwdlLogger.error(FILE, "Setting status for device: Invalid operation type given: " + operationType);
                break;
        }
    }

    /** returns the device type */
    public int getType() {
        return _deviceType;
    }

    /** updates the device type */
    public void setType(int deviceType) {
        this._deviceType = deviceType;
    }

    /** returns the device alias */
    public String getAlias() {
        return _deviceAlias;
    }

    /** returns the id of the device */
    public int getDeviceId() {
        return _deviceId;
    }

    /** returns the instance id of the device */
    public String getInstanceId() {
        return _deviceInstanceId;
    }

    /** returns the device IP address */
    public String getIpAddress() {
        return _ipAddress;
    }

    /** returns is device contacted (is connection was established?) */
    public boolean getIsContacted() {
        return _isContacted;
    }

    /** sets the is device contacted flag */
    public void setIsContacted(boolean isContacted) {
        _isContacted = isContacted;
    }

    /** returns current VLAN assignment */
    public int getVLan() {
        return _vlan;
    }

    /** sets current VLAN assignment */
    public void setVLan(int vlan) {
        _vlan = vlan;
    }

    /** returns currently active bank */
    public int getActiveBank() {
        return _activeBank;
    }

    /** sets currently active bank */
    public void setActiveBank(int bank) {
        _activeBank = bank;
    }

    /** returns running version */
    public String getRunningVersion() {
        return _runningVersion;
    }

    /** sets running version */
    public void setRunningVersion(String version) {
        _runningVersion = version;
    }

    /** returns alternate version */
    public String getAlternateVersion() {
        return _alternateVersion;
    }

    /** sets alternate version */
    public void setAlternateVersion(String version) {
        _alternateVersion = version;
    }

    /** returns transfer mode (PUSH/PULL) */
    public TransferService.TransferMode getTransferMode() {
        return _transferMode;
    }

    /** sets transfer mode to be used for file transfer */
    public void setTransferMode(TransferService.TransferMode mode) {
        _transferMode = mode;
    }

    /** returns the Operation object associated with device*/
    public Operation getOperation() {
        return this._operation;
    }

    /** sets the current operation object */
    public void setOperation(Operation operation) {
        this._operation = operation;
    }

    /**
     * checks whether the type of this device is one that can be used as a proxy
     */
    public boolean isProxyDeviceType() {
        boolean proxy = false;

        // A switch case needs a compile-time constant, so these DeviceType members must stay
        // constant ints.
        switch (_deviceType) {
            case DeviceType.SITECONTROLLER:
                proxy = true;
                break;
            case DeviceType.RDM:
                proxy = true;
                break;
            case DeviceType.HPDSC:
                proxy = true;
                break;
            case DeviceType.ISC:
                proxy = true;
                break;
            default:
                break;
        }
        return proxy;
    }

    /** returns the operations steps structure assigned to this device */
    public OperationsStructure getOperationsStructure() {
        return _operationsStructure;
    }

    /** 
     * return the device value to perform WanLinkTransfer 
     */
    public SiteStateDB.WanLinkTransfer getWanLinkTransfer() {
        return _wanLinkTransfer;
    }

    /** 
     * set the current Run Wan Link Transfer flag
     */
    public void setWanLinkTransfer(SiteStateDB.WanLinkTransfer _wanLinkTransfer) {
        this._wanLinkTransfer = _wanLinkTransfer;
    }

    /** 
     * determine whether there is a Wan Link Transfer in progress
     */
    public boolean isWanLinkTransferInProgress() {
        return _wanLinkTransfer == SiteStateDB.WanLinkTransfer.IN_PROGRESS;
    }

    /** Setting up the ftp mode of device */
    public void setSecureFtp(boolean secure) {
        // The OID, format and flag arrays are parallel: entry i of each goes with entry i of the
        // others, so all four arrays must keep the same length and order.
        String[] ftpsOids = {".1.3.6.1.4.1.161.3.5.6.16.0", ".1.3.6.1.4.1.161.3.5.13.3.8.0", ".1.3.6.1.4.1.161.3.5.13.3.12.0", ".1.3.6.1.4.1.161.3.5.13.3.2.0"};
        byte[] ftpsOidFormats = {2, 2, 2, 2};

        Object[] secureFlag = {"3", "1", "2", "1"};
        Object[] unSecureFlag = {"1", "2", "1", "2"};

        SwdlLogger.debug(FILE, "Setting ftp mode for : " + getIpAddress());

        int nRc = 0;
        if (true == secure) {
            nRc = PnmSnmp.snmpSet(getIpAddress(), ftpsOids, ftpsOidFormats, secureFlag);
        } else {
            nRc = PnmSnmp.snmpSet(getIpAddress(), ftpsOids, ftpsOidFormats, unSecureFlag);
        }

        // check the snmpSet() method call is successful or not
        if (nRc != 0) {
            SwdlLogger.debug(FILE, "SNMP set FAILED: " + getIpAddress());
        }
    }

    /** return sysDescr current value */
    public DeviceSysDescription getDeviceSysDescription() {
        return sysDescr;
    }

    /** set sysDescr */
    public void setDeviceSysDescription(DeviceSysDescription sysDescr) {
        this.sysDescr = sysDescr;
    }

    /* Returns whether device supports SNMP V3 FTP
     */
    public boolean isV3Capable() {
        // The default is true. Only an ATAC9600 sysDescr, an MTC9600 or PSC9600 site controller,
        // or an STR3000 or QUANTAR base radio makes this false.
        boolean isV3Capable = true;

        DeviceSysDescription deviceSysDescription = getDeviceSysDescription();
        DeviceType deviceType = DeviceType.instance(getType());

        // The platform lookups run only for the matching device type. Any other type gets -1,
        // which never equals the enum values 1 to 3, so the checks below are skipped for it. The
        // base radio lookup sends an SNMP request every time it is called.
        int scHardwarePlatAct = (deviceType.isThisDeviceASiteController()) ? getScHardwarePlatAct() : -1;
        int brHardwarePlatAct = (deviceType.isThisDeviceABaseRadio()) ? getBrHardwarePlatAct() : -1;

        //ATAC9600
        if (deviceSysDescription.equals(DeviceSysDescription.ATAC9600)) {
            isV3Capable = false;
        } //MTC9600 and PSC9600
        else if (scHardwarePlatAct == ScHardwarePlatAct.MTC9600.value() || scHardwarePlatAct == ScHardwarePlatAct.PSC9600.value()) {
            isV3Capable = false;
        } //STR3000 and QUANTAR
        else if (brHardwarePlatAct == BrHardwarePlatAct.STR3000.value() || brHardwarePlatAct == BrHardwarePlatAct.QUANTAR.value()) {
            isV3Capable = false;
        }

        SwdlLogger.info(FILE, "isV3Capable for " + getIpAddress()
                + ", deviceSysDescription = " + deviceSysDescription
                + ", scHardwarePlatAct: " + scHardwarePlatAct + ", brHardwarePlatAct: " + brHardwarePlatAct
                + ", isV3Capable: " + isV3Capable);

        return isV3Capable;
    }

    /* Return the hardware platform of an site controller device, -1 if unknown.
     * 
     * 1 : MTC9600
     * 2 : PSC9600
     * 3 : GCP8000
     */
    private int getScHardwarePlatAct() {
        Integer scHardwarePlatAct = OIDScConfig.getInstance().getScHardwarePlatAct(getIpAddress());
        // A platform missing from the config becomes -1.
        return (null == scHardwarePlatAct) ? -1 : scHardwarePlatAct;
    }

    /* Return the hardware platform of an base radio, -1 if unknown.
     * 
     * The platform is read using .1.3.6.1.4.1.161.3.6.22.2.1.4.1.13
     * 1 : STR 3000
     * 2 : QUANTAR
     * 3 : GTR8000
     */
    private int getBrHardwarePlatAct() {
        String[] nextOids = {".1.3.6.1.4.1.161.3.6.22.2.1.4.1.13"};
        Integer brHardwarePlatAct = null;
        Object vals[] = new Object[nextOids.length];
        Object resOids[] = new Object[nextOids.length];

        // get-next returns the first OID after the one given. That can lie outside this column, so
        // the prefix check keeps only answers that are still inside it. Only the first row's value
        // is used.
        int nRc = PnmSnmp.snmpGetNext(getIpAddress(), nextOids, resOids, vals);

        if (0 == nRc && null != resOids[0] && resOids[0].toString().startsWith(nextOids[0])) {
            brHardwarePlatAct = (Integer) vals[0];
            SwdlLogger.info(FILE, "getBrHardwarePlatAct: " + brHardwarePlatAct + " for IP: " + this.getIpAddress());
        }

        if (null == brHardwarePlatAct) {
            // resOids[0] can still be null here, in which case the message prints "null".
            SwdlLogger.warn(FILE, "Cannot get brHardwarePlatAct for IP: " + this.getIpAddress() + ", nextOIds[0]=" + resOids[0]);
        }

        return (null == brHardwarePlatAct) ? -1 : brHardwarePlatAct;
    }

    /**
     * Defines Device types which supports SNMP V3 FTP For all other device types
     * is assumed that supports SNMP V3 FTP
     */
    public enum DeviceSysDescription {

        /**
         * GCM8000 is matched by two OIDs. NOT_RECOGNIZED has none, so it is never put in the
         * lookup map.
         */
        ATAC9600(".1.3.6.1.4.1.161.3.4.8.1.0"), GCM8000(".1.3.6.1.4.1.161.3.4.8", ".1.3.6.1.4.1.161.3.4.47.2.1"), NOT_RECOGNIZED;

        /**
         * An enum constructor cannot touch its own static fields, so the map is filled in the
         * static block. Static initializers run in textual order, so this declaration has to stay
         * above that block.
         */
        private static final Map<String, DeviceSysDescription> oidToDeviceSysDescr = new HashMap<String, DeviceSysDescription>();

        public static DeviceSysDescription fromOID(String oid) {
            // Both an unknown OID and a null OID give NOT_RECOGNIZED, because HashMap.get returns
            // null for them.
            DeviceSysDescription sysDescr = oidToDeviceSysDescr.get(oid);

            if (sysDescr == null) {
                return DeviceSysDescription.NOT_RECOGNIZED;
            } else {
                return sysDescr;
            }
        }

        static {
            for (DeviceSysDescription type : DeviceSysDescription.values() ) {
                for (String oid : type.getDeviceSysObjectIDs() ) {
                    oidToDeviceSysDescr.put(oid, type);
                }
            }
        }
        /**
         * Field initializers run before the constructor body, so this set already exists when the
         * constructor adds to it.
         */
        private Set<String> deviceSysObjectIDs = new HashSet<String>();

        DeviceSysDescription(String... deviceSysObjectIDs )
        {
            for (String oid : deviceSysObjectIDs ) {
                this.deviceSysObjectIDs.add(oid);
            }
        }
        private Set<String> getDeviceSysObjectIDs()
        {
            return deviceSysObjectIDs;
        }
    }
    
    /* Defines Hardware Platforms of Site Controllers Types
     */
    public enum ScHardwarePlatAct {

        /**
         * The numbers must match the platform values read from the config, because the checks
         * compare value(), not ordinal().
         */
        MTC9600(1), PSC9600(2), GCP8000(3);

        private int value;

        private ScHardwarePlatAct(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
    
    /* Defines Hardware Platforms of BaseRadios Types
     */
    public enum BrHardwarePlatAct {

        /**
         * The numbers must match the values returned by the base radio SNMP column, because the
         * checks compare value().
         */
        STR3000(1), QUANTAR(2), GTR8000(3);

        private int value;

        private BrHardwarePlatAct(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
