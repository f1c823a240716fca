package swdl.Gui.Summary;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import swdl.Gui.HighlightTableCellRenderer;
import swdl.SiteStateDB.OperationStatus;
import swdl.TreeTableGUI.ProgressBarCellRenderer;

/**
 * This class represents the Summary Panel: one row per connected system (site, device,
 * SSH moduli generation) with its operation, progress and details.
 */
public class SummaryPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = 4127508416334806927L;

    /**
     * Columns names of the summary table.
     */
    private static final String[] columnNames = new String[]{
        "Name",
        "Operation",
        "Status",
        "Details",
        "_systemkey",
        HighlightTableCellRenderer.HIGHLIGHT_COLUMN
    };

    static final int NAME_IDX = 0;
    static final int OPERATION_IDX = 1;
    static final int STATUS_IDX = 2;
    static final int DETAILS_IDX = 3;
    static final int SYSTEMKEY_IDX = 4;
    static final int HIGHLIGHT_IDX = 5;

    private final SummaryPanelTableModel summaryModel = new SummaryPanelTableModel();
    private final JTable summaryTable = new JTable(summaryModel);

    public SummaryPanel() {
        setLayout(new BorderLayout());
        setName("summaryPanel"); // NOI18N

        JLabel summaryLabel = new JLabel("Summary");
        summaryLabel.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        summaryLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        add(summaryLabel, BorderLayout.NORTH);

        summaryTable.setName("summaryTable"); // NOI18N
        summaryTable.setBackground(new java.awt.Color(240, 240, 240));
        summaryTable.setFocusable(false);
        summaryTable.setRowHeight(20);
        summaryTable.setRowSelectionAllowed(false);
        summaryTable.setIntercellSpacing(new Dimension(0, 0));
        summaryTable.getTableHeader().setReorderingAllowed(false);
        summaryTable.setDefaultRenderer(JLabel.class, new HighlightTableCellRenderer());
        summaryTable.setDefaultRenderer(OperationStatus.class, new ProgressBarCellRenderer());
        summaryTable.removeColumn(summaryTable.getColumn(columnNames[SYSTEMKEY_IDX]));
        summaryTable.removeColumn(summaryTable.getColumn(columnNames[HIGHLIGHT_IDX]));
        summaryTable.getColumn(columnNames[NAME_IDX]).setPreferredWidth(200);
        summaryTable.getColumn(columnNames[OPERATION_IDX]).setPreferredWidth(150);
        summaryTable.getColumn(columnNames[STATUS_IDX]).setPreferredWidth(150);
        summaryTable.getColumn(columnNames[DETAILS_IDX]).setPreferredWidth(300);

        JScrollPane tableScrollPane = new JScrollPane(summaryTable);
        tableScrollPane.setName("tableScrollPane"); // NOI18N
        add(tableScrollPane, BorderLayout.CENTER);
    }

    /**
     * It adds an empty row for a system, unless the system has a row already.
     *
     * @param systemKey
     * @return true if the row was added
     */
    boolean addRow(String systemKey) {
        if (getTableRow(systemKey) >= 0) {
            return false;
        }
        summaryModel.addRow(new Object[]{new JLabel(""), new JLabel(""), new OperationStatus(),
            new JLabel(""), new JLabel(systemKey), Boolean.FALSE});
        return true;
    }

    /**
     * It removes the row of a system.
     *
     * @param systemKey
     * @return true if the system had a row
     */
    boolean removeRow(String systemKey) {
        int row = getTableRow(systemKey);
        if (row < 0) {
            return false;
        }
        summaryModel.removeRow(row);
        return true;
    }

    /**
     * @param systemKey
     * @return whether the system has a row
     */
    boolean hasRow(String systemKey) {
        return getTableRow(systemKey) >= 0;
    }

    /**
     * It sets a cell of a system's row; the Status column takes an {@code OperationStatus},
     * the others show the text of the value. Nothing happens if the system has no row.
     *
     * @param systemKey
     * @param columnId one of the *_IDX columns
     * @param value
     */
    void updateCellValue(String systemKey, int columnId, Object value) {
        int row = getTableRow(systemKey);
        if (row < 0) {
            return;
        }
        if (STATUS_IDX == columnId) {
            summaryModel.setValueAt(value, row, columnId);
        } else {
            summaryModel.setValueAt(new JLabel(String.valueOf(value)), row, columnId);
        }
    }

    /**
     * @return the text of a cell of a system's row, null if the system has no row
     */
    String getCellText(String systemKey, int columnId) {
        int row = getTableRow(systemKey);
        if (row < 0) {
            return null;
        }
        Object value = summaryModel.getValueAt(row, columnId);
        return (value instanceof JLabel) ? ((JLabel) value).getText() : String.valueOf(value);
    }

    /**
     * It modifies progress of a system.
     *
     * @param systemKey
     * @param status
     */
    void updateProgress(String systemKey, OperationStatus status) {
        updateCellValue(systemKey, STATUS_IDX, status);
    }

    /**
     * It highlights the row of a system and no other.
     *
     * @param systemKey
     */
    void highlightSummaryRow(String systemKey) {
        for (int row = 0; row < summaryModel.getRowCount(); row++) {
            summaryModel.setValueAt(Boolean.valueOf(systemKey.equals(getSystemKey(row))), row, HIGHLIGHT_IDX);
        }
        summaryTable.repaint(); // the highlight column is not shown: its change repaints no cell
    }

    /**
     * It deselects all summary rows.
     */
    void deselectSummaryRows() {
        for (int row = 0; row < summaryModel.getRowCount(); row++) {
            summaryModel.setValueAt(Boolean.FALSE, row, HIGHLIGHT_IDX);
        }
    }

    private String getSystemKey(int row) {
        return ((JLabel) summaryModel.getValueAt(row, SYSTEMKEY_IDX)).getText();
    }

    private int getTableRow(String systemKey) {
        for (int row = 0; row < summaryModel.getRowCount(); row++) {
            if (getSystemKey(row).equals(systemKey)) {
                return row;
            }
        }
        return -1;
    }

    private static class SummaryPanelTableModel extends DefaultTableModel {

        private static final long serialVersionUID = -3398105947245651066L;

        SummaryPanelTableModel() {
            super(new Object[][]{}, columnNames);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            switch (column) {
                case STATUS_IDX:
                    return OperationStatus.class;
                case HIGHLIGHT_IDX:
                    return Boolean.class;
                default:
                    return JLabel.class;
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }
}
