/*
 * Starts a comparator browse: takes the operation id from the first event attribute, looks up that
 * operation's CentralizedDownloadWindow in the bridge, and hands it, its channel version and
 * DeviceType.COMPARATOR to EventManager.handleBrowseButton.
 */
package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.CentralizedDownloadWindow;
import swdl.SystemComponents.DeviceType;
import swdl.Util.SwdlLogger;

public class CMBrowseButton extends PnmEvent {

    private static final String FILE = "CMBrowseButton";

    private SwdlBridge swdlBridge = SwdlBridge.instance();

    public CMBrowseButton() {
    }

    public CMBrowseButton(String className, Object[] attributes) {
        super(className, attributes);
    }

    @Override
    public void handleEvent() {
        Object[] arr = getAttributeValues();
        // Attribute 0 must be an Integer; it is the key into the bridge's main download window
        // list.
        Integer opId = (Integer) arr[0];
        CentralizedDownloadWindow window = (CentralizedDownloadWindow) swdlBridge
                .getSwdlMainDownloadWindowPacketList().get(opId);
        SwdlLogger.info(FILE, "Starting a Browse with opId = " + opId);
        EventManager.handleBrowseButton(window, window.getChnlVersion(),
                DeviceType.COMPARATOR);
    }
}
