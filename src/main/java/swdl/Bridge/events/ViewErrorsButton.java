/*
 * Opens a View Errors window for one operation and starts a thread that fills it. Attribute 0
 * picks the operation's MultisiteAdapter. The adapter's subsystem type decides whether the
 * ErrorsReader reads one device, by IP and type, or a whole site, by zone, site and subsite id.
 */
package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Gui.ViewErrorsWindow;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.Device;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.ErrorsReader;
import swdl.Util.SwdlLogger;

/**
 * Shows the error codes of the devices of the connected site (or of the single device)
 * in a "View Errors" window; they are read by an ErrorsReader thread.
 */
public class ViewErrorsButton extends PnmEvent {

    private static final String FILE = "ViewErrorsButton";

    public ViewErrorsButton() {
    }

    public ViewErrorsButton(String className, Object[] attributes) {
        super(className, attributes);
    }

    @Override
    public void handleEvent() {
        Integer opId = (Integer) getAttributeValues()[0];
        SwdlLogger.info(FILE, "In View Errors event for operation " + opId);
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(opId);

        ViewErrorsWindow window = new ViewErrorsWindow();
        ErrorsReader reader;
        if (SubSystemType.SS_SWDLSITE == multiSiteAdapter.getSubSystemType()) {
            String ip = multiSiteAdapter.getSingleMode().getIpAddress();
            Device device = SiteStateDB.getInstance().getSingleDevice(ip);
            // If no device is known at the address, the method returns before the window is shown
            // or any thread is started.
            if (null == device) {
                SwdlLogger.warn(FILE, "No device connected at " + ip);
                return;
            }
            reader = new ErrorsReader(window, ip, device.getType(), 0, 0, 0);
        } else {
            // Site mode passes an empty IP and device type 0; the zone, site and subsite ids
            // identify the site.
            reader = new ErrorsReader(window, "", 0, multiSiteAdapter.getSiteMode().getZoneId(),
                    multiSiteAdapter.getSiteMode().getSiteId(), multiSiteAdapter.getSiteMode().getSubsiteId());
        }
        // The window is made visible before the reader thread starts. The thread is named with the
        // operation id, for example "ErrorsReader-7".
        window.setVisible(true);
        new Thread(reader, "ErrorsReader-" + opId).start();
    }
}
