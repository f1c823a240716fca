package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.CentralizedDownloadWindow;
import swdl.SystemComponents.DeviceType;
import swdl.Util.SwdlLogger;

/**
 * Browse button event for the SXC device type. Attribute 0 of the event carries the operation id.
 */
public class SXCBrowseButton extends PnmEvent {
    /**
     * Default constructor.
     */
    public SXCBrowseButton() {
        super();
    }

    /**
     * Constructor.
     * @param name event name
     * @param values event attributes values
     */
    public SXCBrowseButton(final String name, final Object[] values) {
        super(name, values);
    }

    // The name of the class file that is doing the logging
    private static final String FILE = "SXCBrowseButton";
    
    // Refers to the current instance of SwdlBridge
    private SwdlBridge swdlBridge = SwdlBridge.instance();

    public void handleEvent() {
        // operation Id
        Integer opId = (Integer) getAttributeValues()[0];
        CentralizedDownloadWindow window = (CentralizedDownloadWindow)swdlBridge.getSwdlMainDownloadWindowPacketList().get(opId);
        SwdlLogger.info(FILE, "Starting a Browse with opId = " + opId);

        // If no window is registered for this opId, the event ends here after logging and no
        // browse starts.
        if (window == null) {
        	return;
        }
        
        // SXC browsing starts from the window's SC version.
        EventManager.handleBrowseButton(window, window.getSCVersion(), DeviceType.SXC);
    }
}
