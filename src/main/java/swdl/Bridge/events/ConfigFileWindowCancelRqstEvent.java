/*
 * Handles a cancel request from a config-file window identified by a window id given at
 * construction. It removes that window's packet from the bridge's show-GUI map and, if one was
 * there, also drops its browse-field association and kills the packet. It then always queues a
 * "Browse" selection event with the discriminator.
 */
package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Bridge.SwdlBridge;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLSelectionEvent;
import swdl.Gui.ShowConfigFileGuiPacket;
import swdl.Util.SwdlLogger;

public class ConfigFileWindowCancelRqstEvent extends PnmEvent {

    private static final String FILE = "ConfigFileWindowCancelRqstEvent";

    private SwdlBridge swdlBridge = SwdlBridge.instance();

    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null.
     */
    protected Integer m_windowId;

    public final static String c_eventName = "ConfigFileWindowCancelRqstEvent";

    public ConfigFileWindowCancelRqstEvent() {

    }

    /**
     * Passes an empty attribute array because the window id is held in its own field instead.
     */
    public ConfigFileWindowCancelRqstEvent(Integer windowId) {
        super(c_eventName, new Object[0]);
        m_windowId = windowId;
    }

    public Integer getWindowId() {
        return m_windowId;
    }

    public void handleEvent() {
        Integer windowId = getWindowId();
        // Removing, not just reading, means a second cancel for the same id finds no packet and
        // skips the cleanup.
        ShowConfigFileGuiPacket configFilePacket = (ShowConfigFileGuiPacket) (swdlBridge
                .getShowGuiPacket().remove(windowId));
        SwdlLogger.info(FILE,
                "ConfigFileWindowCancelRqstEvent event with windowid of "
                        + windowId);
        if (configFilePacket != null) {
            swdlBridge.getBrowseFieldAssoc().remove(windowId);
            configFilePacket.kill();
        }
        // Queued even when no packet was found for the id.
        DiscriminatorCtrl.instance().addEvent(
                new SWDLSelectionEvent(null, "Browse"));
    }
}
