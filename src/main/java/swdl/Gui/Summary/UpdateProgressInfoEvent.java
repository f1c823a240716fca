package swdl.Gui.Summary;

/**
 * The class is a class representing an operation to be handled in SummaryPanel.
 * It represents a new state text of the operation of a system ("Transfer completed." ...).
 * Attributes: text.
 */
public class UpdateProgressInfoEvent extends SummaryEvent {

    public UpdateProgressInfoEvent(String systemKey, Object... attributes) {
        super(systemKey, attributes);
    }

    /**
     * Here is performed event.
     *
     */
    @Override
    public void handleEvent() {
        SummaryAdapter.getInstance().updateSummaryCellValue(getSystemKey(), SummaryAdapter.SummaryId.DETAILS_ID,
            getAttributes().get(0));
    }
}
