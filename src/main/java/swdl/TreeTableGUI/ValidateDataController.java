package swdl.TreeTableGUI;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.motorolasolutions.swdl.common.gui.JTreeTable;

import swdl.Discriminator.DiscrStatusCbIF;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLButtonDisplayEvent;
import swdl.Discriminator.SWDLEvent;
import swdl.Discriminator.SWDLValidateEvent;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.SiteSWDL;
import swdl.SiteStateDB.Device;
import swdl.SiteStateDB.Lan;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SubsystemValidation.DeviceCollection;
import swdl.SubsystemValidation.DeviceToContact;
import swdl.SubsystemValidation.SubsystemValidationInfo;
import swdl.SubsystemValidation.SubsystemValidationStatus;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.IPDevice;
import swdl.Util.SwdlLogger;

/**
 * The "Site View" of one operation: builds the validation tree of a site from the events of its
 * subsystem validation and judges it with the validation rules (ValidateRules).
 * <ul>
 * <li>"Initialize" (SubsystemValidationInfo): a row for the site, one for each LAN (the prime
 * LAN first) and one for each device, all "Pending..."; the tree table is announced with an
 * empty button display event;</li>
 * <li>"Update" (SubsystemValidationStatus): the device's cells, then the summaries of its LAN and
 * of the site;</li>
 * <li>"Update Complete": the site row ("Site Node Complete"), this result ("VPL"), the state of
 * the buttons, and the adapter of the operation learns the validation is complete.</li>
 * </ul>
 */
public class ValidateDataController implements ValidateDataIF, DiscrStatusCbIF
{
    private static final String FILE = "ValidateDataController.java";

    private static final String PENDING = "Pending...";

    /** the version columns, candidates of an install */
    private static final String[] BANK_COLUMNS = { ValidateRulesIF.BANK1VERSION_COLUMN, ValidateRulesIF.BANK2VERSION_COLUMN };

    private Integer m_operationId;
    private String[] m_colNames = new String[0];
    private ValidateRules m_rules;
    private ObjectNode m_root;
    private JTreeTable m_treeTable;

    /** device rows by device id */
    private final Hashtable<String, ObjectNode> m_deviceNodes = new Hashtable<String, ObjectNode>();

    /**
     * Creates the site view of an operation; it receives the validation events of the operation.
     * @param operationId id of the operation
     */
    public ValidateDataController(Integer operationId)
    {
        m_operationId = operationId;
        DiscriminatorCtrl.instance().registerStatusCb(null, this, null);
    }

    /** The operation got a new id. */
    void setOperationId(Integer operationId)
    {
        m_operationId = operationId;
    }

    /** Stops receiving events (the tab is closed). */
    public void deregister()
    {
        DiscriminatorCtrl.instance().deregisterStatusCb(this);
    }

    /** @return the tree table of the site view, null before the validation started */
    public JTreeTable getTreeTable()
    {
        return m_treeTable;
    }

    /**
     * @return the ids of the subsites none of whose devices answered
     */
    public synchronized Vector<Integer> getInvalidSubsites()
    {
        Vector<Integer> invalid = new Vector<Integer>();
        if (m_root == null) {
            return invalid;
        }
        for (int i = 1; i < m_root.getChildCount(); i++) {
            ObjectNode lan = (ObjectNode) m_root.getChildAt(i);
            if (lan.isEnabled() && "Fail".equals(lan.getValue(ValidateRulesIF.COMMUNICATE_COLUMN))) {
                invalid.add(Integer.valueOf(lan.getId().substring(lan.getId().indexOf('-') + 1)));
            }
        }
        return invalid;
    }

    public boolean hasInvalidSubsites()
    {
        return !getInvalidSubsites().isEmpty();
    }

    /**
     * Leaves the removed subsites out of the site's summary and judges the site again, for the
     * software the user chose.
     * @param removedSubsites ids of the removed subsites
     */
    public synchronized void updateRemovedSubsitesNodes(Vector removedSubsites)
    {
        if (m_root == null) {
            return;
        }
        m_rules.updateRemovedSubsitesNodes(m_root, removedSubsites);
        m_rules.updateOpSelection(MultisiteAdapterFactory.getMultiSiteAdapter(m_operationId).getDownloadInfo());
        judgeSite();
        repaint();
    }

    /**
     * @param deviceType type of device (DeviceType)
     * @return the versions in bank 1 and in bank 2 of the devices of that type that can be
     * installed, one Vector of Version a bank
     */
    public synchronized Vector[] getVersions(int deviceType)
    {
        Vector[] versions = new Vector[BANK_COLUMNS.length];
        for (int i = 0; i < BANK_COLUMNS.length; i++) {
            versions[i] = new Vector<Version>();
            for (ObjectNode device : m_deviceNodes.values()) {
                Object value = device.getValue(BANK_COLUMNS[i]);
                if (device.getdeviceType() == deviceType && value instanceof Version && isInstallable((Version) value)
                        && !contains(versions[i], (Version) value)) {
                    versions[i].add(value);
                }
            }
        }
        return versions;
    }

    /** A fileset that is neither running nor activated (as MultisiteAdapter.isVersionEntryInstallable). */
    private static boolean isInstallable(Version version)
    {
        return version.getVerType() == 6 && version.getVerLocationID() != 1 && version.getVerOpStatus() != 1;
    }

    private static boolean contains(Vector versions, Version version)
    {
        for (Object other : versions) {
            if (((Version) other).getVersion().equals(version.getVersion())
                    && ((Version) other).getVerIndex() == version.getVerIndex()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String name()
    {
        return FILE;
    }

    @Override
    public void statusCb(SWDLEvent event, Object context)
    {
        if (!SWDLValidateEvent.c_eventId.equals(event.getId()) || !m_operationId.equals(event.getOperationId())) {
            return;
        }
        if ("Initialize".equals(event.getAdditionalMsg())) {
            initialize((SubsystemValidationInfo) event.getStatus());
        } else if ("Update".equals(event.getAdditionalMsg())) {
            update((SubsystemValidationStatus) event.getStatus());
        } else if ("Update Complete".equals(event.getAdditionalMsg())) {
            complete();
        }
    }

    /** Builds the tree of the site, every cell pending, and announces the tree table. */
    private void initialize(SubsystemValidationInfo info)
    {
        synchronized (this) {
            Vector<String> colNames = new Vector<String>();
            Enumeration<String> names = info.retrieveColNames();
            while (names.hasMoreElements()) {
                colNames.add(names.nextElement());
            }
            m_colNames = colNames.toArray(new String[colNames.size()]);
            m_rules = new ValidateRules(m_colNames, m_operationId);
            m_deviceNodes.clear();

            m_root = pending(new ObjectNode(info.retrieveID(), info.retrieveDisplayName()));
            Enumeration<DeviceCollection> collections = info.retrieveElements();
            while (collections.hasMoreElements()) {
                DeviceCollection collection = collections.nextElement();
                ObjectNode lan = pending(new ObjectNode(collection.retrieveID(), collection.getdisplayName()));
                m_root.add(lan);
                Enumeration<DeviceToContact> devices = collection.retrieveDevices();
                while (devices.hasMoreElements()) {
                    DeviceToContact device = devices.nextElement();
                    ObjectNode node = pending(new ObjectNode(device.retrieveID(), device.getdisplayName(),
                            device.retrieveDeviceType().getDeviceType(), device.retrieveIP(), device.retrieveIsProxy()));
                    lan.add(node);
                    m_deviceNodes.put(device.retrieveID(), node);
                }
            }
            m_treeTable = new JTreeTable(new ValidationModel(m_colNames, m_root));
            SwdlLogger.info(FILE, "Site view of operation " + m_operationId + " built with " + m_deviceNodes.size() + " devices");
        }
        DiscriminatorCtrl.instance().addEvent(new SWDLButtonDisplayEvent(null, null, m_operationId));
    }

    private ObjectNode pending(ObjectNode node)
    {
        for (String column : m_colNames) {
            node.setValue(column, PENDING);
        }
        return node;
    }

    /** The status of a device: its cells, its LAN's and the site's summaries. */
    private synchronized void update(SubsystemValidationStatus status)
    {
        ObjectNode device = m_deviceNodes.get(status.getDeviceId());
        if (device == null) {
            SwdlLogger.error(FILE, "Validation status of unknown device " + status.getDeviceId());
            return;
        }
        m_rules.translateCell(device, status);
        Device siteDevice = findDevice(device);
        if (siteDevice != null && isContacted(device)) {
            siteDevice.setIsContacted(true); // the site's SNMP version is that of its contacted devices
            Object vlan = status.get(ValidateRulesIF.VLAN_COLUMN);
            if (vlan instanceof Integer && !ValidateRulesIF.VLAN_FAIL.equals(vlan)) {
                recordVlan(siteDevice, (Integer) vlan);
            }
        }
        summarizeLan((ObjectNode) device.getParent());
        summarizeSite();
        repaint();
    }

    /** The validation is complete: the final summaries, the result and the state of the buttons. */
    private void complete()
    {
        // the rules read the site of the adapter's site mode: without an adapter there is no panel to update
        MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(m_operationId);
        synchronized (this) {
            if (m_root == null) {
                return;
            }
            for (int i = 0; i < m_root.getChildCount(); i++) {
                summarizeLan((ObjectNode) m_root.getChildAt(i));
            }
            summarizeSite();
            repaint();
        }
        if (adapter != null) {
            recordContacts(adapter); // before the site row: it enables the software components contacted
        }
        DiscriminatorCtrl.instance().addEvent(new SWDLValidateEvent(m_root, "Site Node Complete", m_operationId));
        DiscriminatorCtrl.instance().addEvent(new SWDLValidateEvent(this, "VPL", m_operationId));
        if (adapter != null) {
            synchronized (this) {
                judgeSite();
            }
            adapter.handleValidationCompleted();
        }
    }

    /**
     * Records in the site the devices that could not be contacted, the device types contacted and those
     * with a device that failed (Override Restriction), then the transfer modes of the contacted devices.
     */
    private void recordContacts(MultisiteAdapter adapter)
    {
        List<String> failedIps = new ArrayList<String>();
        List<Integer> contactedTypes = new ArrayList<Integer>();
        List<Integer> failedTypes = new ArrayList<Integer>();
        for (ObjectNode device : m_deviceNodes.values()) {
            boolean contacted = isContacted(device);
            List<Integer> types = contacted ? contactedTypes : failedTypes;
            if (!types.contains(device.getdeviceType())) {
                types.add(device.getdeviceType());
            }
            if (!contacted) {
                failedIps.add(device.getIPAddress());
            }
        }
        SiteSWDL site = adapter.getSiteMode();
        SiteStateDB db = SiteStateDB.getInstance();
        db.setFailedToContact(adapter.getSubSystemType(), site.getZoneId(), site.getSiteId(), site.getSubsiteId(), failedIps);
        db.setContactedDeviceTypes(adapter.getSubSystemType(), site.getZoneId(), site.getSiteId(), site.getSubsiteId(), contactedTypes);
        db.setConnectionFailDeviceTypes(adapter.getSubSystemType(), site.getZoneId(), site.getSiteId(), site.getSubsiteId(), failedTypes);
        db.setTransferModes(site.getZoneId(), site.getSiteId(), site.getSubsiteId());
    }

    /** Judges the site: the rules send the state of the buttons. */
    private void judgeSite()
    {
        m_rules.m_invalidSubsites = getInvalidSubsites();
        m_rules.updateWindowDisplay(m_root, m_operationId);
    }

    /**
     * Summarizes each column of a LAN: the prime LAN (the first) with the devices that hold the
     * software of others (e.g. the site controller) apart from the others, as does a LAN.
     */
    private void summarizeLan(ObjectNode lan)
    {
        boolean prime = (m_root.getIndex(lan) == 0);
        for (String column : m_colNames) {
            Vector<Object> proxies = new Vector<Object>();
            Vector<Object> others = new Vector<Object>();
            Enumeration devices = lan.children();
            while (devices.hasMoreElements()) {
                ObjectNode device = (ObjectNode) devices.nextElement();
                Object value = prime ? new VersionPack(device.getValue(column), findDevice(device)) : device.getValue(column);
                DeviceType type = DeviceType.instance(device.getdeviceType());
                if (type != null && type.getDeviceProxiedFor() != DeviceType.NO_DEVICE) {
                    proxies.add(value);
                } else {
                    others.add(value);
                }
            }
            if (prime) {
                m_rules.primelanSummary(lan, column, packs(proxies), packs(others));
            } else {
                m_rules.lanSummary(lan, column, proxies, others);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Vector<VersionPack> packs(Vector<Object> values)
    {
        return (Vector<VersionPack>) (Vector<?>) values;
    }

    /** Summarizes each column of the site over its enabled LANs. */
    private void summarizeSite()
    {
        for (String column : m_colNames) {
            Vector<Object> values = new Vector<Object>();
            Enumeration lans = m_root.children();
            while (lans.hasMoreElements()) {
                ObjectNode lan = (ObjectNode) lans.nextElement();
                if (lan.isEnabled()) {
                    values.add(lan.getValue(column));
                }
            }
            m_rules.siteSummary(m_root, column, values);
        }
    }

    /**
     * The VLAN the device is on, in the device of the subsystem: an install leaves the device on it (a VLAN
     * out of 1..2 fails the validation), Change VLAN moves it to the other.
     */
    private static void recordVlan(Device siteDevice, int vlan)
    {
        Enumeration<swdl.SystemComponents.Lan> lans = siteDevice.getSubsystem().getAllLans();
        while (lans.hasMoreElements()) {
            Enumeration<swdl.SystemComponents.Device> devices = lans.nextElement().getAllDevices();
            while (devices.hasMoreElements()) {
                swdl.SystemComponents.Device device = devices.nextElement();
                if (siteDevice.getIpAddress().equals(((IPDevice) device).getIpAddressNoDNS())) {
                    device.setVlan(vlan);
                    device.setNewVlan(vlan);
                }
            }
        }
    }

    private static boolean isContacted(ObjectNode device)
    {
        return String.valueOf(device.getValue(ValidateRulesIF.COMMUNICATE_COLUMN)).startsWith(ValidateRulesIF.COMMUNICATE_CONTACTED);
    }

    /** @return the device of the site database for a device row, null if it is not known */
    private static Device findDevice(ObjectNode device)
    {
        if (device.getIPAddress() == null) {
            return null;
        }
        Lan lan = SiteStateDB.getInstance().getLanConnectedByIp(device.getIPAddress());
        return (lan == null) ? null : lan.getAllDevices().get(device.getIPAddress());
    }

    private void repaint()
    {
        if (m_treeTable != null) {
            m_treeTable.repaint();
        }
    }
}
