package swdl.Gui.Summary;

import swdl.SiteStateDB.OperationStatus;

/**
 * The class is a class representing an operation to be handled in SummaryPanel.
 * It represents the start of the SSH moduli generation.
 */
public class ModuliGenerationStartedEvent extends SummaryEvent{

    public ModuliGenerationStartedEvent(String systemKey, Object... attributes) {
        super(systemKey, attributes);
    }
        /**
     * Here is performed event.
     *
     */
    @Override
    public void handleEvent() {
        SummaryAdapter sa = SummaryAdapter.getInstance();

        // Attribute 1 names a system whose rows are removed before the fresh row for
        // getSystemKey() is added.
        sa.removeSystem(getAttributes().get(1).toString());
        sa.addSummaryEmptyRow(getSystemKey());
        sa.updateSummaryCellValue(getSystemKey(), SummaryAdapter.SummaryId.NAME_ID, "SSH Moduli generation");
        sa.updateSummaryCellValue(getSystemKey(), SummaryAdapter.SummaryId.DETAILS_ID, "Operation started...");
        // The status starts at 1 percent, in progress.
        sa.updateSummaryCellValue(getSystemKey(), SummaryAdapter.SummaryId.STATUS_ID, new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS, 1));
        sa.updateSummaryCellValue(getSystemKey(), SummaryAdapter.SummaryId.OPERATION_ID, "SSH Moduli generation");

        sa.getMainSummaryPanel().repaint();
    }

}
