package swdl.Gui.Summary;

import java.util.List;

import swdl.Util.SwdlLogger;

/**
 * The class is a class representing an operation to be handled in SummaryPanel.
 * It represents the completion of an operation on a system: the summary row shows it and the
 * history gets a row with the operation's durations and summary.
 * Attributes: details text for the summary row, operation id, operation summary (lines
 * separated by '\n'), List&lt;Long&gt; durations in seconds (one, or two when the operation
 * had a second interval).
 */
public class OperationCompletedEvent extends SummaryEvent {

    private final String FILE = this.getClass().getSimpleName();

    public OperationCompletedEvent(String systemKey, Object... attributes) {
        super(systemKey, attributes);
    }

    /**
     * Here is performed event.
     *
     */
    @Override
    public void handleEvent() {
        SummaryAdapter sa = SummaryAdapter.getInstance();

        sa.updateSummaryCellValue(getSystemKey(), SummaryAdapter.SummaryId.DETAILS_ID, getAttributes().get(0));

        Object operationId = getAttributes().get(1);
        Integer operationIdNumber = Integer.valueOf(operationId.toString());
        sa.addHistoryRow(getSystemKey(), operationId);
        sa.updateHistoryCellValue(getSystemKey(), SummaryAdapter.HistoryId.NAME_ID, operationIdNumber,
            SummaryAdapter.parseSystemKey(getSystemKey()));
        sa.updateHistoryCellValue(getSystemKey(), SummaryAdapter.HistoryId.DURATION_ID, operationIdNumber,
            parseDurations((List<?>) getAttributes().get(3)));
        sa.updateHistoryCellValue(getSystemKey(), SummaryAdapter.HistoryId.DETAILS_ID, operationIdNumber,
            toHtml(String.valueOf(getAttributes().get(2))));

        SwdlLogger.info(FILE, "OperationCompletedEvent, " + getSystemKey() + ", operation " + operationId);
    }

    /**
     * @return seconds as h:mm:ss
     */
    static String formatDuration(long seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    private static String parseDurations(List<?> durations) {
        StringBuilder text = new StringBuilder("<html>");
        for (Object duration : durations) {
            text.append("<p>").append(formatDuration(((Number) duration).longValue())).append("</p>");
        }
        return text.append("</html>").toString();
    }

    private static String toHtml(String text) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html>" + escaped.trim().replace("\n", "<br>") + "</html>";
    }
}
