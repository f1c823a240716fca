package swdl.SystemComponents;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import pnm.srvmgr.TransferService;
import pnm.util.PnmSnmp;
import swdl.Util.BankSelection;
import swdl.Util.OIDStorage;
import swdl.Util.OptionType;
import swdl.Util.SwdlLogger;

/**
 * What runs on the device of single device mode (and of the console program): its
 * software type, read from its sysObjectID, its running version, the transfer protocol
 * it asks for; and what the user chose for it: the option (1 upgrade, 2 proxy upgrade,
 * 4 convert) and the bank a transfer writes to.
 */
public class SWApplicationInfo
{
    private static String FILE = "SWApplicationInfo.java";

    /** sysObjectID */
    private static final String SYSOBJECTID_OID = ".1.3.6.1.2.1.1.2.0";
    /** a device answering with this node is a repeater site controller */
    private static final String ISC_NODE_OID = ".1.3.6.1.4.1.161.3.4.20";
    /** nmaVerLocationID of the running version */
    private static final int LOCATION_RUNNING = 1;
    /** nmaVerType of a fileset */
    private static final int TYPE_FILESET = 6;

    private String m_sysObjectId = "";
    private DeviceType m_swAppType;
    private String m_swVersionString = "";
    private TransferService.TransferMode m_transferProtocol = TransferService.TransferMode.NONE;
    /** option chosen by the user: 1 upgrade, 2 proxy upgrade, 4 convert */
    private int m_opType = 1;
    private BankSelection m_bankSelectionMode = BankSelection.AUTOMATIC;
    private final UpgradeConvertModel m_upgradeConvertModel = new UpgradeConvertModel();

    /**
     * Reads what runs on the device.
     * @param ipAddress address of the device
     * @return 0 when the device cannot be read or runs no software type that the program
     *         knows (e.g. a GSLC2), 1 otherwise
     */
    public int setIP(String ipAddress)
    {

        String[] oids = { SYSOBJECTID_OID };
        Object[] values = new Object[oids.length];
        int ret = PnmSnmp.snmpGet(ipAddress, oids, values);
        if (ret != 0 || values[0] == null) {
            SwdlLogger.error(FILE, "setIP, cannot get sysObjectID of " + ipAddress + ", snmpGet return code: " + ret);
            return 0;
        }
        m_sysObjectId = values[0].toString();
        m_swAppType = findDeviceType(m_sysObjectId);
        if (m_swAppType == null) {
            SwdlLogger.warn(FILE, "setIP, no known software type for sysObjectID " + m_sysObjectId + " of " + ipAddress);
            return 0;
        }
        SwdlLogger.info(FILE, "setIP, " + ipAddress + " runs " + m_swAppType.getDeviceTypeString() + " (sysObjectID "
                        + m_sysObjectId + ")");

        m_transferProtocol = IPDevice.getTransferProtocol(ipAddress);

        m_swVersionString = "";
        try {
            Enumeration<NmaVerEntry> entries = IPDevice.requestVersionInfo(ipAddress, m_swAppType);
            while (entries.hasMoreElements()) {
                NmaVerEntry entry = entries.nextElement();
                if (entry.getNmaVerLocationID() != null && entry.getNmaVerLocationID().intValue() == LOCATION_RUNNING
                    && entry.getNmaVerType() != null && entry.getNmaVerType().intValue() == TYPE_FILESET) {
                    m_swVersionString = entry.getNmaVerVersionString();
                }
            }
        } catch (DeviceException e) {
            SwdlLogger.error(FILE, "setIP, cannot read the running version of " + ipAddress + ". " + e.getMessage());
        }
        SwdlLogger.info(FILE, "setIP, running version of " + ipAddress + ": " + m_swVersionString + ", transfer protocol "
                        + m_transferProtocol);
        return 1;
    }

    /** the registered device type whose OID the sysObjectID starts with */
    private static DeviceType findDeviceType(String sysObjectId)
    {
        for (int type = 0; type < DeviceType.MAX_DEVICES; type++) {
            DeviceType deviceType = DeviceType.instance(type);
            if (deviceType != null && OIDStorage.compareOIDs(deviceType.getOid(), sysObjectId)) {
                return deviceType;
            }
        }
        if (OIDStorage.compareOIDs(ISC_NODE_OID, sysObjectId)) {
            return DeviceType.instance(DeviceType.ISC);
        }
        return null;
    }

    /** @return software type the device runs, null before setIP */
    public DeviceType getSWAppType()
    {
        return m_swAppType;
    }

    /** @return the device's sysObjectID */
    public String getSysObjectId()
    {
        return m_sysObjectId;
    }

    /** @return the running version */
    public String get_SW_version_string()
    {
        return m_swVersionString;
    }

    /** @return the transfer protocol the device asks for */
    public TransferService.TransferMode getTransferProtocol()
    {
        return m_transferProtocol;
    }

    /** @return option chosen: 1 upgrade, 2 proxy upgrade, 4 convert */
    public int getOpType()
    {
        return m_opType;
    }

    /** @param opType option chosen: 1 upgrade, 2 proxy upgrade, 4 convert */
    public void setOpType(int opType)
    {
        m_opType = opType;
    }

    public BankSelection getBankSelectionMode()
    {
        return m_bankSelectionMode;
    }

    public void setBankSelectionMode(BankSelection bankSelectionMode)
    {
        m_bankSelectionMode = bankSelectionMode;
    }

    /**
     * @param deviceType code of a software type
     * @return true if the chosen option (e.g. convert) takes the running software type to that one
     */
    public boolean isSWavailable(int deviceType)
    {
        DeviceType target = DeviceType.instance(deviceType);
        if (m_swAppType == null || target == null) {
            return false;
        }
        int flags = m_upgradeConvertModel.getVal(m_swAppType.getDeviceTypeString(), target.getDeviceTypeString());
        return (flags & m_opType) != 0;
    }

    /**
     * @param deviceType the running software type
     * @return the options (upgrade, proxy upgrade, convert) that software of that type allows
     */
    public Set<OptionType> getAvailableOptions(DeviceType deviceType)
    {
        Set<OptionType> options = new HashSet<OptionType>();
        for (Integer code : m_upgradeConvertModel.getAvailableOptions(deviceType)) {
            OptionType option = OptionType.getValue(code);
            if (option != null) {
                options.add(option);
            }
        }
        return options;
    }
}
