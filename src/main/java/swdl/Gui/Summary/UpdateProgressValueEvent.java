package swdl.Gui.Summary;

import swdl.SiteStateDB.OperationStatus;

/**
 * The class is a class representing an operation to be handled in SummaryPanel.
 * It represents a progress update of the operation of a system.
 * Attributes: OperationStatus.
 */
public class UpdateProgressValueEvent extends SummaryEvent {

    public UpdateProgressValueEvent(String systemKey, Object... attributes) {
        super(systemKey, attributes);
    }

    /**
     * Here is performed event.
     *
     */
    @Override
    public void handleEvent() {
        SummaryAdapter.getInstance().getMainSummaryPanel().updateProgress(getSystemKey(),
            (OperationStatus) getAttributes().get(0));
    }
}
