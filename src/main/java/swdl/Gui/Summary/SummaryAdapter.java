package swdl.Gui.Summary;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

/**
 * The class owns the Summary tab ({@link MainPanel}: summary table, history table, control panel)
 * and applies the {@link SummaryEvent}s sent by the operations to it. Events may come from any
 * thread; they are applied on the event dispatch thread in the order they were sent. The panel
 * has no window of its own, so the console program (which sends the same events) may use it too.
 * It also keeps, per system, the Start Operation button of the system's tab and whether the
 * button is enabled: these are the operations offered by "Start All Operations".
 */
public class SummaryAdapter {

    private static final String FILE = "SummaryAdapter";

    /** columns of the summary table */
    public enum SummaryId {
        NAME_ID(SummaryPanel.NAME_IDX),
        OPERATION_ID(SummaryPanel.OPERATION_IDX),
        STATUS_ID(SummaryPanel.STATUS_IDX),
        DETAILS_ID(SummaryPanel.DETAILS_IDX);

        private final int index;

        private SummaryId(int index) {
            this.index = index;
        }

        int getIndex() {
            return index;
        }
    }

    /** columns of the history table */
    public enum HistoryId {
        NAME_ID(HistoryPanel.NAME_IDX),
        OPERATION_ID(HistoryPanel.OPERATIONID_IDX),
        DURATION_ID(HistoryPanel.DURATION_IDX),
        DETAILS_ID(HistoryPanel.DETAILS_IDX);

        private final int index;

        private HistoryId(int index) {
            this.index = index;
        }

        int getIndex() {
            return index;
        }
    }

    private static final Pattern SITE_KEY = Pattern.compile("zone(\\d+)\\.site(\\d+)\\.subsite(\\d+)");

    private static final SummaryAdapter instance = new SummaryAdapter();

    private MainPanel mainPanel = null;

    /** system key -> Start Operation button of the system's tab (event dispatch thread only) */
    private final Map<String, AbstractButton> startButtons = new LinkedHashMap<String, AbstractButton>();

    /** system key -> whether its Start Operation button is enabled (event dispatch thread only) */
    private final Map<String, Boolean> startButtonStates = new LinkedHashMap<String, Boolean>();

    private SummaryAdapter() {
    }

    public static SummaryAdapter getInstance() {
        return instance;
    }

    /**
     * Applies the event to the Summary tab on the event dispatch thread (later, in the order of
     * the calls, also when called on that thread).
     *
     * @param event
     */
    public void handleEvent(final SummaryEvent event) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    event.handleEvent();
                } catch (RuntimeException e) {
                    SwdlLogger.error(FILE, "Cannot apply " + event, e);
                }
            }
        });
    }

    /**
     * @return the Summary tab, created on first use
     */
    public synchronized MainPanel getMainSummaryPanel() {
        if (null == mainPanel) {
            mainPanel = new MainPanel();
        }
        return mainPanel;
    }

    /**
     * It makes a readable name of a system key: "zone1.site2.subsite0" gives "Zone1 Site2",
     * "zone1.site2.subsite3" gives "Zone1 Site2 Subsite3"; other keys (device IP) are kept.
     *
     * @param systemKey
     * @return name of the system
     */
    public static String parseSystemKey(String systemKey) {
        Matcher m = SITE_KEY.matcher(String.valueOf(systemKey));
        if (!m.matches()) {
            return systemKey;
        }
        StringBuilder name = new StringBuilder("Zone").append(m.group(1)).append(" Site").append(m.group(2));
        if (0 != Integer.parseInt(m.group(3))) {
            name.append(" Subsite").append(m.group(3));
        }
        return name.toString();
    }

    /* ---- called by the events, on the event dispatch thread ---- */

    public boolean removeSystem(String systemKey) {
        return getMainSummaryPanel().removeSystem(systemKey);
    }

    public void addSummaryEmptyRow(String systemKey) {
        getMainSummaryPanel().summaryPanel1.addRow(systemKey);
    }

    /**
     * @return whether the system has a row in the summary table
     */
    boolean hasSummaryRow(String systemKey) {
        return getMainSummaryPanel().summaryPanel1.hasRow(systemKey);
    }

    public void updateSummaryCellValue(String systemKey, SummaryId columnId, Object value) {
        getMainSummaryPanel().summaryPanel1.updateCellValue(systemKey, columnId.getIndex(), value);
    }

    /**
     * It adds a history row for an operation of the system.
     *
     * @param systemKey
     * @param operationId id shown in the row, by which the row is updated
     */
    public void addHistoryRow(String systemKey, Object operationId) {
        getMainSummaryPanel().historyPanel2.addRow(systemKey, operationId);
    }

    /**
     * It adds a "Disconnect from ..." history row for the system.
     */
    void addHistoryDisconnectRow(String systemKey) {
        getMainSummaryPanel().historyPanel2.addRowDisconnect(systemKey);
    }

    public void updateHistoryCellValue(String systemKey, HistoryId columnId, Integer operationId, Object value) {
        getMainSummaryPanel().historyPanel2.updateCellValue(systemKey, columnId.getIndex(), operationId, value);
    }

    public void clearHistoryLogs() {
        getMainSummaryPanel().clearHistoryLogs();
    }

    /**
     * It highlights the summary row of the system (the history rows are highlighted by the
     * history panel).
     */
    public void highlightSummaryRow(String systemKey) {
        getMainSummaryPanel().summaryPanel1.highlightSummaryRow(systemKey);
    }

    /**
     * It keeps the Start Operation button of a connected system.
     */
    void setStartButton(String systemKey, AbstractButton startButton) {
        startButtons.put(systemKey, startButton);
    }

    /**
     * It records whether the system's operation can be started, and enables "Start All
     * Operations" when any can.
     */
    void setStartOperationButtonState(String systemKey, boolean enabled) {
        startButtonStates.put(systemKey, Boolean.valueOf(enabled));
        refreshStartOperationsButton();
    }

    /**
     * It forgets the Start Operation button of a disconnected system.
     */
    void removeStartButton(String systemKey) {
        startButtons.remove(systemKey);
        startButtonStates.remove(systemKey);
        refreshStartOperationsButton();
    }

    private void refreshStartOperationsButton() {
        getMainSummaryPanel().controlPanel2.setStartOperationsButtonState(!getListWithOperations().isEmpty());
    }

    /* ---- "Start All Operations" ---- */

    /**
     * @return system key -> operation type of the systems whose operation can be started now
     */
    public Map<String, String> getListWithOperations() {
        Map<String, String> operations = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Boolean> entry : startButtonStates.entrySet()) {
            String systemKey = entry.getKey();
            if (entry.getValue().booleanValue() && startButtons.containsKey(systemKey)) {
                String operation = getMainSummaryPanel().summaryPanel1.getCellText(systemKey, SummaryPanel.OPERATION_IDX);
                operations.put(systemKey, (null == operation) ? "" : operation);
            }
        }
        return operations;
    }

    /**
     * @return whether starting the system's operation puts the site into failsoft: an install
     *         on a site whose channels are all installed at once (as the site tab warns)
     */
    public boolean checkFailsoftMode(String systemKey) {
        Integer operationId = MultisiteAdapterFactory.SystemKeyToOperationId.get(systemKey);
        MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
        if (null == adapter || SubSystemType.SS_SWDLSITE == adapter.getSubSystemType()
                || SubSystemType.CONSOLE == adapter.getSubSystemType()) {
            return false;
        }
        if (OperationType.TRANSFER.toString().equals(
                getMainSummaryPanel().summaryPanel1.getCellText(systemKey, SummaryPanel.OPERATION_IDX))) {
            return false;
        }
        return SiteStateMgrFactory.getSiteStateMgr(operationId).checkFailsoftMode();
    }

    /**
     * It starts the operation of a system as its tab's Start Operation button does.
     *
     * @return false if the system's operation cannot be started now
     */
    boolean startOperation(String systemKey) {
        AbstractButton button = startButtons.get(systemKey);
        if (null == button || !Boolean.TRUE.equals(startButtonStates.get(systemKey)) || !button.isEnabled()) {
            SwdlLogger.warn(FILE, "Operation of " + systemKey + " cannot be started");
            return false;
        }
        SwdlLogger.info(FILE, "[GUI] Start All Operations: starting operation of " + systemKey);
        button.doClick();
        return true;
    }
}
