package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.CentralizedDownloadWindow;
import swdl.SystemComponents.DeviceType;
import swdl.Util.SwdlLogger;

/**
 * Browse button event for the MSBR3600 device type. Attribute 0 of the event carries the operation
 * id.
 */
public class MSBR3600BrowseButton extends PnmEvent {
    /**
     * Default constructor.
     */
    public MSBR3600BrowseButton() {
        super();
    }

    /**
     * Constructor.
     * @param name event name
     * @param values event attributes values
     */
    public MSBR3600BrowseButton(final String name, final Object[] values) {
        super(name, values);
    }

    // The name of the class file that is doing the logging
    private static final String FILE = "MSBR3600BrowseButton";
    
    // Refers to the current instance of the swdlbridge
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
        
        // MSBR3600 browsing starts from the window's SC version.
        EventManager.handleBrowseButton(window, window.getSCVersion(), DeviceType.MSBR3600);
    }
}
