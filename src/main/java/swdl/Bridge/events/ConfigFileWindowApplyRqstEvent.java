/*
 * Sets the version picked in a browse window into the download window field that opened it.
 * handleEvent looks up the BrowseField stored under the window id in the bridge's shared map, sets
 * the selected version for its device type, then queues a selection event to the
 * DiscriminatorCtrl.
 */
package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Bridge.SwdlBridge;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLSelectionEvent;
import swdl.Util.SwdlLogger;

/**
 * Apply of a configuration file (browse) window: the selected version is set into the
 * download window field of the browse window, which stays open.
 */
public class ConfigFileWindowApplyRqstEvent extends PnmEvent {

    private final String FILE = getClass().getSimpleName();

    protected SwdlBridge swdlBridge = SwdlBridge.instance();

    protected Integer m_windowId;

    protected String m_selectedValue;

    public final static String c_eventName = "ConfigFileWindowApplyRqstEvent";

    public ConfigFileWindowApplyRqstEvent() {

    }

    public ConfigFileWindowApplyRqstEvent(Integer windowId, String selectedValue) {
        this(c_eventName, windowId, selectedValue);
    }

    /**
     * Protected so a subclass can pass its own event name; the attributes are empty and the window
     * id and value live in fields.
     */
    protected ConfigFileWindowApplyRqstEvent(String eventName, Integer windowId, String selectedValue) {
        super(eventName, new Object[0]);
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
        SwdlLogger.info(FILE, FILE + " event with windowid of " + windowId
                + " and selected value " + getSelectedValue());
        EventManager.BrowseField field = swdlBridge.getBrowseFieldAssoc().get(windowId);
        // The field is null when nothing is registered under this id, for example after Ok removed
        // it: then no version is set, but the selection event is still queued.
        if (field != null) {
            field.getWindow().setSelectedVersion(field.getDeviceType(), getSelectedValue());
        }
        DiscriminatorCtrl.instance().addEvent(
                new SWDLSelectionEvent(getSelectedValue(), "Browse"));
    }
}
