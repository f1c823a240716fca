package swdl.Gui.Summary;

/**
 * The class is a class representing an operation to be handled in SummaryPanel.
 * It represents a change of the operation type chosen for a system.
 * Attributes: operation type text.
 */
public class ChangeOperationTypeEvent extends SummaryEvent {

    public ChangeOperationTypeEvent(String systemKey, Object... attributes) {
        super(systemKey, attributes);
    }

    /**
     * Here is performed event.
     *
     */
    @Override
    public void handleEvent() {
        SummaryAdapter.getInstance().updateSummaryCellValue(getSystemKey(), SummaryAdapter.SummaryId.OPERATION_ID,
            getAttributes().get(0));
    }
}
