/*
 * Handles the close (X) button of a config-file window whose id comes from the first event
 * attribute. It removes and kills that window's packet from the bridge's show-GUI map, dropping
 * its browse-field association when the packet exists, then queues a "Browse" selection event with
 * the discriminator.
 */
package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Bridge.SwdlBridge;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLSelectionEvent;
import swdl.Gui.ShowConfigFileGuiPacket;
import swdl.Util.SwdlLogger;

public class ConfigFileWindowCloseEvent extends PnmEvent {
    private static final String FILE = "ConfigFileWindowCloseEvent";

    private SwdlBridge swdlBridge = SwdlBridge.instance();

    public ConfigFileWindowCloseEvent() {
    }

    public ConfigFileWindowCloseEvent(String className, Object[] attributes) {
        super(className, attributes);
    }

    public void handleEvent() {
        SwdlLogger.info(FILE,
                "Received Close button X in Config File Window");
        Object[] arr = getAttributeValues();
        // Attribute 0 must be the Integer window id used as the key in the bridge maps.
        Integer windowId = (Integer) arr[0];
        ShowConfigFileGuiPacket configFilePacket = (ShowConfigFileGuiPacket) (swdlBridge
                .getShowGuiPacket().remove(windowId));
        SwdlLogger.info(FILE,
                "ConfigFileWindowCloseEvent event with windowid of "
                        + windowId);
        // Cleanup runs only when a packet was registered for the id; the removal above already
        // emptied its slot.
        if (configFilePacket != null) {
            swdlBridge.getBrowseFieldAssoc().remove(windowId);
            configFilePacket.kill();
        }
        // Queued whether or not a packet was found.
        DiscriminatorCtrl.instance().addEvent(
                (new SWDLSelectionEvent(null, "Browse")));
    }
}
