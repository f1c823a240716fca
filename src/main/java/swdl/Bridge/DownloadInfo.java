package swdl.Bridge;

import java.util.Vector;

import pnm.srvmgr.TransferService;

import swdl.SWRepository.SWComponent;
import swdl.Util.BankSelection;
import swdl.Util.OperationType;

/**
 * Describes one operation request (built by MultisiteAdapter.getDownloadInfo()): where
 * (window type, site or device IP address), what (operation type, up to 4 software components,
 * one per device type) and how (bank selection, transfer mode).
 */
public class DownloadInfo {

    // maximum number of software components of one operation
    private static final int MAX_COMPONENTS = 4;

    // "ServiceShopWindow" (single device, console) or the window of the site type
    private String m_SSType;

    // IP address of the single device
    private String m_IPAddr;

    private int m_zoneId;
    private int m_siteId;
    private int m_subSiteId;

    // number of software components (device types) of the operation
    private int m_count;

    private int[] m_deviceType = new int[MAX_COMPONENTS];
    private int[] m_filesetType = new int[MAX_COMPONENTS];
    private int[] m_locationId = new int[MAX_COMPONENTS];
    private SWComponent[] m_SWComponent = new SWComponent[MAX_COMPONENTS];
    private String[] m_versionOfFileset = new String[MAX_COMPONENTS];
    private int[] m_versionIndex = new int[MAX_COMPONENTS];

    private OperationType m_downloadType;

    private BankSelection m_bankSelectionMode;

    private TransferService.TransferMode m_transferMode;

    // subsites removed from the operation by the user
    private Vector<Integer> m_removedSubsites;

    // the user accepted to go on although the validation of the site failed
    private boolean m_acceptOverride = false;

    public DownloadInfo() {
    }

    public String getSSType() {
        return m_SSType;
    }

    public void setSSType(String ssType) {
        m_SSType = ssType;
    }

    public String getIPAddr() {
        return m_IPAddr;
    }

    public void setIPAddr(String ipAddr) {
        m_IPAddr = ipAddr;
    }

    public int getZoneId() {
        return m_zoneId;
    }

    public void setZoneId(int zoneId) {
        m_zoneId = zoneId;
    }

    public int getSiteId() {
        return m_siteId;
    }

    public void setSiteId(int siteId) {
        m_siteId = siteId;
    }

    public int getSubSiteId() {
        return m_subSiteId;
    }

    public void setSubSiteId(int subSiteId) {
        m_subSiteId = subSiteId;
    }

    public int getCount() {
        return m_count;
    }

    public void setCount(int count) {
        m_count = count;
    }

    public int getDeviceType(int index) {
        return m_deviceType[index];
    }

    public void setDeviceType(int index, int deviceType) {
        m_deviceType[index] = deviceType;
    }

    public int getFilesetType(int index) {
        return m_filesetType[index];
    }

    public void setFilesetType(int index, int filesetType) {
        m_filesetType[index] = filesetType;
    }

    public int getLocationId(int index) {
        return m_locationId[index];
    }

    public void setLocationId(int index, int locationId) {
        m_locationId[index] = locationId;
    }

    public SWComponent getSWComponent(int index) {
        return m_SWComponent[index];
    }

    public void setSWComponent(int index, SWComponent component) {
        m_SWComponent[index] = component;
    }

    public String getVersionOfFileset(int index) {
        return m_versionOfFileset[index];
    }

    public void setVersionOfFileset(int index, String version) {
        m_versionOfFileset[index] = version;
    }

    public int getVersionIndex(int index) {
        return m_versionIndex[index];
    }

    public void setVersionIndex(int index, int versionIndex) {
        m_versionIndex[index] = versionIndex;
    }

    public OperationType getDownloadType() {
        return m_downloadType;
    }

    public void setDownloadType(OperationType downloadType) {
        m_downloadType = downloadType;
    }

    public BankSelection getBankSelectionMode() {
        return m_bankSelectionMode;
    }

    public void setBankSelectionMode(BankSelection bankSelectionMode) {
        m_bankSelectionMode = bankSelectionMode;
    }

    public TransferService.TransferMode getTransferMode() {
        return m_transferMode;
    }

    public void setTransferMode(TransferService.TransferMode transferMode) {
        m_transferMode = transferMode;
    }

    public Vector<Integer> getRemovedSubsites() {
        return m_removedSubsites;
    }

    public void setRemovedSubsites(Vector<Integer> removedSubsites) {
        m_removedSubsites = removedSubsites;
    }

    public boolean getAcceptOverride() {
        return m_acceptOverride;
    }
}
