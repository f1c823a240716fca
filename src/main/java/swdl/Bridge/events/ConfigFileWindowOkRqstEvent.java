package swdl.Bridge.events;

import swdl.Gui.ShowConfigFileGuiPacket;

/**
 * Ok of a configuration file (browse) window: as Apply, the selected version is set into the
 * download window field of the browse window; then the window is closed.
 */
public class ConfigFileWindowOkRqstEvent extends ConfigFileWindowApplyRqstEvent {

    public final static String c_eventName = "ConfigFileWindowOkRqstEvent";

    public ConfigFileWindowOkRqstEvent() {

    }

    public ConfigFileWindowOkRqstEvent(Integer windowId, String selectedValue) {
        super(c_eventName, windowId, selectedValue);
    }

    public void handleEvent() {
        super.handleEvent();
        swdlBridge.getBrowseFieldAssoc().remove(getWindowId());
        ShowConfigFileGuiPacket configFilePacket = (ShowConfigFileGuiPacket) (swdlBridge
                .getShowGuiPacket().remove(getWindowId()));
        if (configFilePacket != null) {
            configFilePacket.kill();
        }
    }
}
