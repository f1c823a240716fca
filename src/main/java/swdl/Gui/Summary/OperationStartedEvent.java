package swdl.Gui.Summary;

/**
 * The class is a class representing an operation to be handled in SummaryPanel.
 * It represents the start of an operation (transfer, install, change VLAN) on a system.
 */
public class OperationStartedEvent extends SummaryEvent {

    public OperationStartedEvent(String systemKey, Object... attributes) {
        super(systemKey, attributes);
    }

    /**
     * Here is performed event.
     *
     */
    @Override
    public void handleEvent() {
        SummaryAdapter.getInstance().updateSummaryCellValue(getSystemKey(), SummaryAdapter.SummaryId.DETAILS_ID,
            "Operation started...");
    }
}
