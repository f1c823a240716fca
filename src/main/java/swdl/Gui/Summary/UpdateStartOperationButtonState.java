package swdl.Gui.Summary;

/**
 * The class is a class representing an operation to be handled in SummaryPanel.
 * It represents a change of the state of the Start Operation button of a system's tab:
 * "Start All Operations" offers the systems whose button is enabled.
 * Attributes: Boolean enabled.
 */
public class UpdateStartOperationButtonState extends SummaryEvent {

    public UpdateStartOperationButtonState(String systemKey, Object... attributes) {
        super(systemKey, attributes);
    }

    /**
     * Here is performed event.
     *
     */
    @Override
    public void handleEvent() {
        SummaryAdapter.getInstance().setStartOperationButtonState(getSystemKey(),
            Boolean.TRUE.equals(getAttributes().get(0)));
    }
}
