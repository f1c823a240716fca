package swdl.Gui.Summary;

import javax.swing.AbstractButton;

import swdl.SiteStateDB.OperationStatus;
import swdl.Util.SwdlLogger;

/**
 * The class is a class representing an operation to be handled in SummaryPanel.
 * It represents a completed connection to a system: the system gets a summary row and the
 * connection a history row.
 * Attributes: operation id, connection time in seconds, result text, Start Operation button of
 * the system's tab (for "Start All Operations").
 */
public class ConnectionCompletedEvent extends SummaryEvent {

    private final String FILE = this.getClass().getSimpleName();

    public ConnectionCompletedEvent(String systemKey, Object... attributes) {
        super(systemKey, attributes);
    }

    /**
     * Here is performed event.
     *
     */
    @Override
    public void handleEvent() {
        SummaryAdapter sa = SummaryAdapter.getInstance();
        String name = SummaryAdapter.parseSystemKey(getSystemKey());
        Object operationId = getAttributes().get(0);
        Object result = getAttributes().get(2);

        sa.removeSystem(getSystemKey());
        sa.addSummaryEmptyRow(getSystemKey());
        sa.updateSummaryCellValue(getSystemKey(), SummaryAdapter.SummaryId.NAME_ID, name);
        sa.updateSummaryCellValue(getSystemKey(), SummaryAdapter.SummaryId.STATUS_ID,
            new OperationStatus(OperationStatus.State.NOT_STARTED));
        sa.updateSummaryCellValue(getSystemKey(), SummaryAdapter.SummaryId.DETAILS_ID, "Connected.");

        Integer operationIdNumber = Integer.valueOf(operationId.toString());
        sa.addHistoryRow(getSystemKey(), operationId);
        sa.updateHistoryCellValue(getSystemKey(), SummaryAdapter.HistoryId.NAME_ID, operationIdNumber, "Connect to " + name);
        sa.updateHistoryCellValue(getSystemKey(), SummaryAdapter.HistoryId.DURATION_ID, operationIdNumber,
            OperationCompletedEvent.formatDuration(Long.valueOf(getAttributes().get(1).toString())));
        sa.updateHistoryCellValue(getSystemKey(), SummaryAdapter.HistoryId.DETAILS_ID, operationIdNumber, result);

        Object startButton = getAttributes().get(3);
        if (startButton instanceof AbstractButton) {
            sa.setStartButton(getSystemKey(), (AbstractButton) startButton);
        }
        SwdlLogger.info(FILE, "ConnectionCompletedEvent, " + getSystemKey() + ": " + result);
    }
}
