package swdl.Bridge.events;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import pnm.util.PnmEvent;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.MainDownloadWindow;
import swdl.Gui.ShowGuiPacket;
import swdl.Gui.ShowConfigFileGuiPacket;
import swdl.Gui.VersionWindowProperties;
import swdl.SiteStateDB.SoftwareComponent;
import swdl.SiteStateDB.SoftwareComponentsInDepot;
import swdl.SystemComponents.DeviceType;
import swdl.Util.SwdlLogger;

/**
 * Creates the events of this package by their name, and opens the browse windows of the
 * download windows (the software depot versions of one device type to choose from).
 */
public class EventManager {

    // The name of the class file that is doing the logging
    private static final String FILE = "EventManager";

    // package of the event classes
    private static final String EVENTS_PACKAGE = "swdl.Bridge.events.";

    // the column of the browse window table
    private static final String VERSION_COLUMN = "Version";

    // id of the last browse window opened
    private static final AtomicInteger c_lastWindowId = new AtomicInteger(0);

    /**
     * The download window field a browse window fills: the version of one device type
     * of a download window.
     */
    public static class BrowseField {
        private final MainDownloadWindow m_window;
        private final int m_deviceType;

        public BrowseField(MainDownloadWindow window, int deviceType) {
            m_window = window;
            m_deviceType = deviceType;
        }

        public MainDownloadWindow getWindow() {
            return m_window;
        }

        public int getDeviceType() {
            return m_deviceType;
        }
    }

    /**
     * Creates an event of this package by its name: swdl.Bridge.events.&lt;name&gt; with the
     * constructor (String name, Object[] attributes).
     * @param name the name of the event (its class name)
     * @param attributes the attributes of the event
     * @return the event, null if there is no such event
     */
    public static PnmEvent createEvent(String name, Object[] attributes) {
        try {
            Class<?> eventClass = Class.forName(EVENTS_PACKAGE + name);
            Constructor<?> constructor = eventClass.getConstructor(String.class, Object[].class);
            return (PnmEvent) constructor.newInstance(name, attributes);
        } catch (Exception e) {
            SwdlLogger.error(FILE, "Cannot create the event " + name + ": " + e);
            return null;
        }
    }

    /**
     * Opens a browse window listing the versions of a device type in the software depot;
     * the version chosen there (Ok or Apply) is set into the download window.
     * @param window the download window
     * @param currentVersion the version now chosen in the download window for the device type
     * @param deviceType the device type code
     */
    public static void handleBrowseButton(MainDownloadWindow window, String currentVersion, int deviceType) {
        SwdlBridge swdlBridge = SwdlBridge.instance();
        int windowId = c_lastWindowId.incrementAndGet();
        String deviceName = DeviceType.instance(deviceType).getDisplayName();

        SwdlLogger.info(FILE, "Browsing the " + deviceName + " versions (current version " + currentVersion
                + ") in window " + windowId);

        List<SoftwareComponent> components = SoftwareComponentsInDepot.getInstance().getSoftwareComponents(deviceType);
        Object[][] data = new Object[components.size()][1];
        for (int i = 0; i < components.size(); i++) {
            data[i][0] = components.get(i).getSoftwareVersion();
        }
        Vector<String> columns = new Vector<String>();
        columns.addElement(VERSION_COLUMN);

        String title = "Select " + deviceName + " Version";
        if (currentVersion != null && currentVersion.length() > 0) {
            title += " (current: " + currentVersion + ")";
        }
        ShowConfigFileGuiPacket packet = new ShowConfigFileGuiPacket(windowId, title, new VersionWindowProperties());
        packet.addNewTable(deviceName, columns, data, true);

        swdlBridge.getShowGuiPacket().put(windowId, packet);
        swdlBridge.getBrowseFieldAssoc().put(windowId, new BrowseField(window, deviceType));
        packet.showWindow();
    }

    /**
     * Closes the open browse windows and forgets them.
     */
    public static void removeAllEntriesFromHashTables() {
        SwdlBridge swdlBridge = SwdlBridge.instance();
        synchronized (swdlBridge.getShowGuiPacket()) {
            for (ShowGuiPacket packet : swdlBridge.getShowGuiPacket().values()) {
                packet.kill();
            }
            swdlBridge.getShowGuiPacket().clear();
        }
        swdlBridge.getBrowseFieldAssoc().clear();
    }
}
