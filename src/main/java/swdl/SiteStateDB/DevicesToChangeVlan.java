package swdl.SiteStateDB;

import com.motorolasolutions.swdl.common.gui.JTreeTable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SystemComponents.IPDevice;

/**
 * Devices to change Vlan for
 */
public class DevicesToChangeVlan {

    private swdl.SystemComponents.Device[] _devicesToChangeVlan;

    /**
     * Creates a new instance of <code>DevicesToChangeVlan</code>.
     */
    public DevicesToChangeVlan(Integer selectedSite) {
        super();
        // This may be null if the site has no tree table.
        this._devicesToChangeVlan = calculateDevicesToChangeVlan(selectedSite);
    }

    public swdl.SystemComponents.Device[] getDevicesToChangeVlan() {
        return _devicesToChangeVlan;
    }

    /**
     * based on the subsystem and selected devices in SiteStateTree find the devices that VLAN configuration will be changed
     *
     * @param selectedSite
     *            - site id for which devices will be calculated
     * @return Device[] array with devices that VLAN needs to be updated
     */
    private swdl.SystemComponents.Device[] calculateDevicesToChangeVlan(Integer selectedSite) {
        MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(selectedSite);
        JTreeTable treeTable = multisiteAdapter.getTreeController().getTreeTable();

        if (null == treeTable) {
            // Returns null here, not an empty array.
            return null;
        }

        int[] selectedRowIndex = treeTable.getSelectedRows();
        int communicationStatusColumnIndex = 1;

        // use the last column named "Communication Status", defaulting to column 1
        for (int i = 0; i < treeTable.getColumnCount(); i++) {
            if (true == "Communication Status".equals(treeTable.getColumnName(i))) {
                communicationStatusColumnIndex = i;
            }
        }

        /** keeps ips of devices that were contacted and set by for clone*/
        List<String> selectedDeviceIpAddresses = new ArrayList<String>();

        Pattern ipAddressPattern;
        String cellContent;
        Matcher ipAddressMatcher;
        for (int i = 0; i < selectedRowIndex.length; i++) {
            cellContent = treeTable.getValueAt(selectedRowIndex[i], communicationStatusColumnIndex).toString();
            // matches() needs the whole cell to be exactly "Contacted: " followed by a dotted
            // address. Rows with any other text are skipped. The octets are not checked to be in
            // range.
            ipAddressPattern = Pattern.compile("Contacted: (\\d+\\.\\d+\\.\\d+\\.\\d+)");
            ipAddressMatcher = ipAddressPattern.matcher(cellContent);

            if (ipAddressMatcher.matches()) {
                selectedDeviceIpAddresses.add(ipAddressMatcher.group(1));
            }
        }

        Enumeration allSubsystemLans;
        allSubsystemLans = SiteStateDB.getInstance().getSite(multisiteAdapter.getSiteMode().getZoneId(), multisiteAdapter.getSiteMode().getSiteId() , multisiteAdapter.getSiteMode().getSubsiteId()).getSubSystem().getAllLans();

        // Cross reference devices with ipaddresses to pick the selected devices
        swdl.SystemComponents.Device[] devicesToChangeVlan = new swdl.SystemComponents.Device[selectedDeviceIpAddresses.size()];

        while (allSubsystemLans.hasMoreElements()) {
            swdl.SystemComponents.Lan lan = (swdl.SystemComponents.Lan) allSubsystemLans.nextElement();
            Enumeration allDevices = lan.getAllDevices();

            while (allDevices.hasMoreElements()) {
                swdl.SystemComponents.Device candidateDevice = (swdl.SystemComponents.Device) allDevices.nextElement();

                // A LAN device that is not an IPDevice throws ClassCastException here. If the same
                // IP appears on two LANs, the device seen last is kept.
                int devIndex = selectedDeviceIpAddresses.indexOf(((IPDevice) candidateDevice).getIpAddressNoDNS());
                if (-1 != devIndex) {
                    devicesToChangeVlan[devIndex] = candidateDevice;
                }
            }
        }
        return devicesToChangeVlan;
    }
}
