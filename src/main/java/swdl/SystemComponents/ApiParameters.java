package swdl.SystemComponents;

/**
 * What the API of one device needs for one run: the device and its address, the
 * manager's registration (trap port, name, duration), the depot the device pulls the
 * fileset from (FTP or SFTP, and the SLK depot), the version to transfer or install and
 * the VLANs. IPDevice fills it before the first API step (doTransfer, doInstall,
 * doFinishOnly, moveDeviceToVlan).
 */
public class ApiParameters
{
    /** the device the API runs on */
    private IPDevice m_ipDevice;
    /** device type string (upper case), as the agent table names it */
    private String m_deviceType;
    /** resolved IP address of the device */
    private String m_deviceIp;
    /** the manager's trap port, also the index of its registration row */
    private int m_devicePort;
    /** manager name written into the registration row */
    private String m_managerName;
    /** registration duration in seconds */
    private int m_registrationDuration;

    /** depot (FTP/SFTP server) of the fileset */
    private String m_depotIp;
    private int m_depotPort;
    private String m_depotPath;
    /** SFTP credentials of the operation */
    private String m_sftpUserName;
    private byte[] m_sftpPassword;
    /** 1 FTP (clear), 3 SFTP (secure), 99 none */
    private int m_transferProtocol = 1;
    /** number of transfer units of the fileset */
    private int m_xferTotalUnit;

    /** SLK depot, used when the agent supports SLK */
    private boolean m_supportSLK = false;
    private String m_slkdepotIP;
    private int m_slkdepotPort;
    private String m_slkdepotPath;
    /** operation type of the component: 1 upgrade, 2 proxy upgrade, 4 convert */
    private int m_opType;

    /** version string and version table index; -1: index not known */
    private String m_version;
    private int m_verIndex = -1;
    private int m_filesetIndex;
    private int m_fileSetType;
    private String m_deviceTypeOid;
    private int m_locationID;

    /** current and new VLAN */
    private int m_vlan;
    private int m_newVlan;

    /** false only for an install whose device is not finished (the finish comes later) */
    private boolean m_performFinish = true;

    /**
     * @param ipDevice the device the API runs on
     * @param deviceType device type string (upper case)
     * @param deviceIp resolved IP address of the device
     * @param devicePort the manager's trap port
     * @param managerName manager name for the registration row
     * @param registrationDuration registration duration in seconds
     * @param sftpPassword SFTP password of the operation, or null
     */
    public ApiParameters(IPDevice ipDevice, String deviceType, String deviceIp, int devicePort,
                         String managerName, int registrationDuration, byte[] sftpPassword)
    {
        m_ipDevice = ipDevice;
        m_deviceType = deviceType;
        m_deviceIp = deviceIp;
        m_devicePort = devicePort;
        m_managerName = managerName;
        m_registrationDuration = registrationDuration;
        m_sftpPassword = sftpPassword;
    }

    public IPDevice getIpDevice() { return m_ipDevice; }

    public String getDeviceType() { return m_deviceType; }

    public String getDeviceIp() { return m_deviceIp; }

    public int getDevicePort() { return m_devicePort; }

    public String getManagerName() { return m_managerName; }

    public int getRegistrationDuration() { return m_registrationDuration; }

    public String getDepotIp() { return m_depotIp; }

    public void setDepotIp(String depotIp) { m_depotIp = depotIp; }

    public int getDepotPort() { return m_depotPort; }

    public void setDepotPort(int depotPort) { m_depotPort = depotPort; }

    public String getDepotPath() { return m_depotPath; }

    public void setDepotPath(String depotPath) { m_depotPath = depotPath; }

    public String getSftpUserName() { return m_sftpUserName; }

    public void setSftpUserName(String sftpUserName) { m_sftpUserName = sftpUserName; }

    public byte[] getSftpPassword() { return m_sftpPassword; }

    public void setSftpPassword(byte[] sftpPassword) { m_sftpPassword = sftpPassword; }

    public int getTransferProtocol() { return m_transferProtocol; }

    public void setTransferProtocol(int transferProtocol) { m_transferProtocol = transferProtocol; }

    public int getXferTotalUnit() { return m_xferTotalUnit; }

    public void setXferTotalUnit(int xferTotalUnit) { m_xferTotalUnit = xferTotalUnit; }

    public boolean getSupportSLK() { return m_supportSLK; }

    public void setSupportSLK(boolean supportSLK) { m_supportSLK = supportSLK; }

    public String getSlkdepotIP() { return m_slkdepotIP; }

    public void setSlkdepotIP(String slkdepotIP) { m_slkdepotIP = slkdepotIP; }

    public int getSlkdepotPort() { return m_slkdepotPort; }

    public void setSlkdepotPort(int slkdepotPort) { m_slkdepotPort = slkdepotPort; }

    public void setSlkdepotPath(String slkdepotPath) { m_slkdepotPath = slkdepotPath; }

    public int get_OpType() { return m_opType; }

    public void set_OpType(int opType) { m_opType = opType; }

    public String getVersion() { return m_version; }

    public void setVersion(String version) { m_version = version; }

    public int getVerIndex() { return m_verIndex; }

    public void setVerIndex(int verIndex) { m_verIndex = verIndex; }

    public int getFilesetIndex() { return m_filesetIndex; }

    public void setFilesetIndex(int filesetIndex) { m_filesetIndex = filesetIndex; }

    public int getFileSetType() { return m_fileSetType; }

    public void setFileSetType(int fileSetType) { m_fileSetType = fileSetType; }

    public String getDeviceTypeOid() { return m_deviceTypeOid; }

    public void setDeviceTypeOid(String deviceTypeOid) { m_deviceTypeOid = deviceTypeOid; }

    public void setLocationID(int locationID) { m_locationID = locationID; }

    public void setVlan(int vlan) { m_vlan = vlan; }

    public int getNewVlan() { return m_newVlan; }

    public void setNewVlan(int newVlan) { m_newVlan = newVlan; }

    public boolean getPerformFinish() { return m_performFinish; }

    public void setPerformFinish(boolean performFinish) { m_performFinish = performFinish; }
}
