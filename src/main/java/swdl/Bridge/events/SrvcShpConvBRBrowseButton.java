package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.SrvcShopWindow;
import swdl.SystemComponents.DeviceType;
import swdl.Util.SwdlLogger;

/**
 * Browse button event for the CVBR device type in the service shop window. Attribute 0 of the
 * event carries the operation id.
 */
public class SrvcShpConvBRBrowseButton extends PnmEvent {
    // The name of the class file that is doing the logging
    private static final String FILE = "SrvcShpConvBRBrowseButton";

    /**
     * Default constructor.
     */
    public SrvcShpConvBRBrowseButton() {
        super();
    }

    /**
     * Constructor.
     * @param name event name
     * @param values event attributes values
     */
    public SrvcShpConvBRBrowseButton(final String name, final Object[] values) {
        super(name, values);
    }

    // Refers to the current instance of SwdlBridge
    private SwdlBridge swdlBridge = SwdlBridge.instance();

    public void handleEvent() {
        // operation Id
        Integer opId = (Integer) getAttributeValues()[0];
        // The entry for this opId must be a SrvcShopWindow here, not a CentralizedDownloadWindow,
        // or the cast throws.
        SrvcShopWindow window = (SrvcShopWindow)swdlBridge.getSwdlMainDownloadWindowPacketList().get(opId);
        SwdlLogger.info(FILE, "Starting a Browse for " + DeviceType.instance(8).getDisplayName() + " with opId = " + opId);

        // The service shop window supplies a single version for every device type.
        EventManager.handleBrowseButton(window, window.getVersion(), DeviceType.CVBR);
    }
}
