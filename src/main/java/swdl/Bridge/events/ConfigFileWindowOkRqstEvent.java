package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Bridge.SwdlBridge;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLSelectionEvent;
import swdl.Gui.ShowConfigFileGuiPacket;
import swdl.Util.SwdlLogger;

/**
 * Ok of a configuration file (browse) window: the selected version is set into the
 * download window field of the browse window, and the window is closed.
 */
public class ConfigFileWindowOkRqstEvent extends PnmEvent {

    private static final String FILE = "ConfigFileWindowOkRqstEvent";

    private SwdlBridge swdlBridge = SwdlBridge.instance();

    protected Integer m_windowId;

    protected String m_selectedValue;

    public final static String c_eventName = "ConfigFileWindowOkRqstEvent";

    public ConfigFileWindowOkRqstEvent() {

    }

    public ConfigFileWindowOkRqstEvent(Integer windowId, String selectedValue) {
        super(c_eventName, new Object[0]);
        m_windowId = windowId;
        m_selectedValue = selectedValue;
    }

    public Integer getWindowId() {
        return m_windowId;
    }

    public String getSelectedValue() {
        return m_selectedValue;
    }

    public void handleEvent() {
        Integer windowId = getWindowId();
        SwdlLogger.info(FILE, "ConfigFileWindowOkRqstEvent event with windowid of " + windowId
                + " and selected value " + getSelectedValue());
        ShowConfigFileGuiPacket configFilePacket = (ShowConfigFileGuiPacket) (swdlBridge
                .getShowGuiPacket().remove(windowId));
        EventManager.BrowseField field = swdlBridge.getBrowseFieldAssoc().remove(windowId);
        if (field != null) {
            field.getWindow().setSelectedVersion(field.getDeviceType(), getSelectedValue());
        }
        if (configFilePacket != null) {
            configFilePacket.kill();
        }
        DiscriminatorCtrl.instance().addEvent(
                new SWDLSelectionEvent(getSelectedValue(), "Browse"));
    }
}
