/*
 * Handles the end of SSH moduli generation for one system: attributes hold the operation id as a
 * String at index 0, the duration in seconds as a Long at index 1 and a Boolean success flag at
 * index 2. Marks the summary row completed at 100 percent in the success or failure state, then
 * adds a history row and fills its name, operation id, duration and details.
 */
package swdl.Gui.Summary;

import swdl.SiteStateDB.OperationStatus;
import swdl.Util.SwdlLogger;

/**
 * The class is a class representing an operation to be handled in SummaryPanel.
 * It represents completion of the SSH moduli generation.
 */
public class ModuliGenerationCompletedEvent extends SummaryEvent{
    private final String FILE = this.getClass().getSimpleName();

    public ModuliGenerationCompletedEvent(String systemKey, Object... attributes) {
        super(systemKey, attributes);
    }

    /**
     * Here is performed event.
     *
     */
    @Override
    public void handleEvent() {
        SummaryAdapter sa = SummaryAdapter.getInstance();

        Boolean success = (Boolean) getAttributes().get(2);
        
        OperationStatus.State state;

        // The flag only picks the final state; the details text is the same either way.
        if (success) {
            state = OperationStatus.State.COMPLETED_SUCCESS;
        } else {
            state = OperationStatus.State.COMPLETED_FAILURE;
        }

        sa.updateSummaryCellValue(getSystemKey(), SummaryAdapter.SummaryId.DETAILS_ID, "Operation completed.");
        sa.updateSummaryCellValue(getSystemKey(), SummaryAdapter.SummaryId.STATUS_ID, new OperationStatus(state, 100));
        Object operationId = getAttributes().get(0);
        // Parsed to an int to key the history updates, while the raw String goes to addHistoryRow
        // and to the operation id cell.
        Integer operationIdNumber = Integer.valueOf((String)operationId);
        StringBuilder duration = parseDuration(getAttributes().get(1));

        // The row is added before the updates, which locate it by operation id.
        sa.addHistoryRow(getSystemKey(), operationId);
        sa.updateHistoryCellValue(getSystemKey(), SummaryAdapter.HistoryId.NAME_ID, operationIdNumber,  "SSH Moduli generation");
        sa.updateHistoryCellValue(getSystemKey(), SummaryAdapter.HistoryId.OPERATION_ID, operationIdNumber, operationId);
        sa.updateHistoryCellValue(getSystemKey(), SummaryAdapter.HistoryId.DURATION_ID, operationIdNumber, duration.toString());
        sa.updateHistoryCellValue(getSystemKey(), SummaryAdapter.HistoryId.DETAILS_ID, operationIdNumber, "Operation completed.");

        SwdlLogger.info(FILE,"ModuliGenerationCompletedEvent, success: "+ success);
    }

    /**
     * Formats seconds as h:mm:ss inside HTML; 3725 gives 1:02:05 (3725/3600 = 1, 125/60 = 2,
     * 3725%60 = 5). The second paragraph stays empty, and obj must be a Long.
     */
    private StringBuilder parseDuration(Object obj) {

        StringBuilder details = new StringBuilder("<html><p>");
        Long duration = (Long) obj;
        details.append(String.format("%d:%02d:%02d", duration / 3600, (duration % 3600) / 60, (duration % 60)));
        details.append("</p><p>");
        details.append("</p></html>");
        return details;
    }
}
