/*
 * Feeds events straight into the singleton SummaryAdapter and reads the Summary and History tables
 * back from its panel. After posting events, each test flushes the event queue so everything
 * queued on the event dispatch thread has run before the tables are read. History rows are located
 * by operation id. Cells are read as the text of the JLabel each model cell holds, and tables are
 * found by component name.
 */
package swdl.Gui.Summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Test;

import swdl.SiteStateDB.OperationStatus;

/**
 * The Summary tab as the operations drive it through SummaryAdapter.handleEvent (headless).
 */
public class SummaryAdapterTest {

    /**
     * The adapter is a shared singleton, so rows from one test remain for the next. Lookups
     * therefore use operation ids or keys unique to each test.
     */
    private final SummaryAdapter sa = SummaryAdapter.getInstance();

    @Test
    public void completedOperationAddsHistoryRowWithDurationsAndSummary() throws Exception {
        // Durations of 65 and 3601 seconds are expected as 0:01:05 and 1:00:01, one paragraph
        // each. The newline in the summary is expected as <br>.
        sa.handleEvent(new OperationCompletedEvent("10.1.1.7", "Operation finished", "41",
            "Operation completed.\nExecuted operations: T - Completed success", Arrays.asList(65L, 3601L)));
        flush();

        int row = historyRow("41");
        assertEquals("10.1.1.7", cell("historyTable", row, HistoryPanel.NAME_IDX));
        assertEquals("<html><p>0:01:05</p><p>1:00:01</p></html>", cell("historyTable", row, HistoryPanel.DURATION_IDX));
        assertEquals("<html>Operation completed.<br>Executed operations: T - Completed success</html>",
            cell("historyTable", row, HistoryPanel.DETAILS_IDX));
    }

    @Test
    public void connectedSystemIsOfferedToStartAllUntilDisconnected() throws Exception {
        String key = "zone1.site2.subsite0";
        JButton start = new JButton("Start Operation");
        // The key's zone and site numbers appear capitalised in the history name, so zone1.site2
        // becomes "Connect to Zone1 Site2".
        sa.handleEvent(new ConnectionCompletedEvent(key, "7", "12", "Success", start));
        sa.handleEvent(new ChangeOperationTypeEvent(key, "Transfer"));
        sa.handleEvent(new UpdateStartOperationButtonState(key, true));
        flush();
        Map<String, String> operations = sa.getListWithOperations();
        assertEquals("Transfer", operations.get(key));
        assertEquals("Connect to Zone1 Site2", cell("historyTable", historyRow("7"), HistoryPanel.NAME_IDX));

        // The disconnect arrives while the operation still shows progress. It must still drop the
        // key from both the operation list and the summary panel.
        sa.handleEvent(new UpdateProgressValueEvent(key, new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS, 40)));
        sa.handleEvent(new DisconnectEvent(key, "7"));
        flush();
        assertFalse(sa.getListWithOperations().containsKey(key));
        assertFalse(sa.getMainSummaryPanel().summaryPanel1.hasRow(key));
        // The disconnect entry is expected as the last history row.
        assertEquals("Disconnect from Zone1 Site2", cell("historyTable", rowCount("historyTable") - 1, HistoryPanel.NAME_IDX));
    }

    @Test
    public void moduliGenerationShowsInSummaryAndHistory() throws Exception {
        String key = "SSH Moduli generation 90";
        sa.handleEvent(new ModuliGenerationStartedEvent(key, "90", "SSH Moduli generation null"));
        sa.handleEvent(new ModuliGenerationUpdateProgressEvent(key, "90",
            new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS, 50)));
        sa.handleEvent(new ModuliGenerationCompletedEvent(key, "90", 30L, true));
        flush();

        assertTrue(sa.getMainSummaryPanel().summaryPanel1.hasRow(key));
        assertEquals("Operation completed.", sa.getMainSummaryPanel().summaryPanel1.getCellText(key, SummaryPanel.DETAILS_IDX));
        assertEquals("SSH Moduli generation", cell("historyTable", historyRow("90"), HistoryPanel.NAME_IDX));
    }

    /**
     * invokeAndWait runs an empty task on the event dispatch thread and returns only after it, so
     * every task queued earlier has finished.
     */
    private static void flush() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Scans the history table from the top and returns the first row whose operation-id cell
     * matches. No match fails the test.
     */
    private int historyRow(String operationId) {
        for (int row = 0; row < rowCount("historyTable"); row++) {
            if (operationId.equals(cell("historyTable", row, HistoryPanel.OPERATIONID_IDX))) {
                return row;
            }
        }
        throw new AssertionError("no history row for operation " + operationId);
    }

    private int rowCount(String table) {
        return model(table).getRowCount();
    }

    /**
     * Each cell of these models is expected to hold a JLabel; any other value makes the cast
     * throw.
     */
    private String cell(String table, int row, int column) {
        return ((JLabel) model(table).getValueAt(row, column)).getText();
    }

    private TableModel model(String name) {
        JTable table = find(sa.getMainSummaryPanel(), name);
        return table.getModel();
    }

    /**
     * Depth-first search for a JTable by component name. It returns null if none is found, which
     * then fails in model().
     */
    private static JTable find(Container container, String name) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTable && name.equals(c.getName())) {
                return (JTable) c;
            }
            if (c instanceof Container) {
                JTable found = find((Container) c, name);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }
}
