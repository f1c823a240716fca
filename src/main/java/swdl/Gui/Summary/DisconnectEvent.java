package swdl.Gui.Summary;

import swdl.Util.SwdlLogger;

/**
 * The class is a class representing an operation to be handled in SummaryPanel.
 * It represents a disconnection from a system (or the closing of its tab): the system leaves
 * the summary and "Start All Operations", and the history gets a "Disconnect from" row.
 * Nothing happens for a system that is not in the summary (never connected, or gone already).
 * Attributes: operation id.
 */
public class DisconnectEvent extends SummaryEvent {

    private final String FILE = this.getClass().getSimpleName();

    public DisconnectEvent(String systemKey, Object... attributes) {
        super(systemKey, attributes);
    }

    /**
     * Here is performed event.
     *
     */
    @Override
    public void handleEvent() {
        SummaryAdapter sa = SummaryAdapter.getInstance();
        sa.removeStartButton(getSystemKey());
        if (sa.removeSystem(getSystemKey())) {
            sa.addHistoryDisconnectRow(getSystemKey());
            SwdlLogger.info(FILE, "DisconnectEvent, " + getSystemKey() + ", operation " + getAttributes().get(0));
        }
    }
}
