/*
 * Shows a history table of operations per system, where each row holds JLabel cells plus two
 * model-only columns: the row's system key and a Boolean highlight flag. Rows are added by addRow
 * or addRowDisconnect and then filled cell by cell through updateCellValue, which finds a row by
 * its operation id. Clicking a row highlights every row with the same system key and asks
 * SummaryAdapter to highlight the matching summary row. saveHistory writes the five visible
 * columns as a CSV file under the log folder of the SWDLCFGPATH directory. Column positions come
 * from the *_IDX constants and columnNames, which must stay in step.
 */
package swdl.Gui.Summary;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import swdl.Gui.HighlightTableCellRenderer;
import swdl.Util.SwdlLogger;

/**
 *
 * This class represents History Panel.
 */
public class HistoryPanel extends javax.swing.JPanel {
    
    /**
     * Logger tag, the simple class name.
     */
    private final String FILE = this.getClass().getSimpleName();
    /**
     * Holds all row data; the table view shows only some of its columns.
     */
    private final HistoryPanelTableModel historyModel;
    
    // Variables declaration - do not modify                     
    private javax.swing.JPanel dummyPanel;
    private javax.swing.JPanel dummyPanel1;
    private javax.swing.JLabel historyLabel;
    private javax.swing.JPanel historyPanel;
    private javax.swing.JTable historyTable;
    private javax.swing.JPanel tablePanel;
    private javax.swing.JScrollPane tableScrollPane;
    // End of variables declaration                   
    
    /**
     * Columns names of the history table.
     */
    private static final String[] columnNames = new String[]{
        "Date",
        "Name",
        "Operation Id",
        "Duration[hh:mm:ss]",
        "Details",
        "_systemkey",
        HighlightTableCellRenderer.HIGHLIGHT_COLUMN
    };
    
    /**
     * Model column indices into columnNames and into each row array; the last two columns are
     * hidden from the view.
     */
    static final Integer DATE_IDX = 0;
    static final Integer NAME_IDX = 1;
    static final Integer OPERATIONID_IDX = 2;
    static final Integer DURATION_IDX = 3;
    static final Integer DETAILS_IDX = 4;
    static final Integer SYSTEMKEY_IDX = 5;
    static final Integer HIGHLIGHT_IDX = 6;
    
    private static final long serialVersionUID = -1064040621397950621L;

    public HistoryPanel() {
        historyModel = new HistoryPanelTableModel();
        
        // initComponents must run first because it creates historyTable; the generated model it
        // installs is replaced by historyModel on the next step.
        initComponents();
        
        historyTable.setModel(this.historyModel);
        // Cells whose column class is JLabel use this renderer; the model reports a column's class
        // from its row 0 value, so the displayed columns resolve to JLabel.
        historyTable.setDefaultRenderer(JLabel.class, new HighlightTableCellRenderer());
        
        TableColumn removeColumn;
        // The system key and highlight columns are removed only from the view; the model keeps
        // them, so they must be read through the model and never through view column indices.
        removeColumn = historyTable.getColumn(columnNames[SYSTEMKEY_IDX]);
        historyTable.removeColumn(removeColumn);
        removeColumn = historyTable.getColumn(columnNames[HIGHLIGHT_IDX]);
        historyTable.removeColumn(removeColumn);
        
        TableColumn column;
        // Turns horizontal lines on again after initComponents turned them off.
        historyTable.setIntercellSpacing(new Dimension(0, 0));
        historyTable.setShowHorizontalLines(true);
        
        column = historyTable.getColumn(columnNames[DATE_IDX]);
        // Equal minimum and maximum fix the width, here at 120 pixels; Details is left
        // unconstrained and takes the remaining width.
        column.setMaxWidth(120);
        column.setMinWidth(120);
        
        column = historyTable.getColumn(columnNames[NAME_IDX]);
        column.setMaxWidth(200);
        column.setMinWidth(200);
        
        column = historyTable.getColumn(columnNames[OPERATIONID_IDX]);
        column.setMaxWidth(80);
        column.setMinWidth(80);
        
        column = historyTable.getColumn(columnNames[DURATION_IDX]);
        column.setMaxWidth(120);
        column.setMinWidth(120);
        
        historyTable.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent me) {
                if (me.getSource() instanceof JTable) {
                    JTable table = (JTable) me.getSource();
                    // The selection is cleared at once, so only the highlight flag marks rows;
                    // nothing else happens when no row was selected.
                    int row = table.getSelectedRow();
                    table.clearSelection();
                    
                    if (row > -1) {
                        // Reads the hidden system key column through the model, since the view no
                        // longer has it.
                        JLabel label
                                = (JLabel) table.getModel().getValueAt(row, HistoryPanel.SYSTEMKEY_IDX);

                        String systemKey = label.getText();
                        
                        // The summary panel and this table are highlighted for the same key,
                        // keeping both in step.
                        SummaryAdapter.getInstance().highlightSummaryRow(systemKey);
                        highlightHistoryRows(systemKey);
                    }
                }
            }

            @Override
            public void mousePressed(MouseEvent me) { /*Nothing*/ }

            @Override
            public void mouseReleased(MouseEvent me) {/*Nothing*/ }

            @Override
            public void mouseEntered(MouseEvent me) {/*Nothing*/ }

            @Override
            public void mouseExited(MouseEvent me) {/*Nothing*/ }
        });
    }

    /**
     * It adds new row to history table/
     *
     * @param systemKey
     * @param operationId  operation id to display
     */
    void addRow(String systemKey, Object operationId) {
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();

        // The new row is not highlighted by default, which holds when no row is highlighted yet.
        Boolean defaultHighlight = new Boolean(false);

        /**
         * ***********************************************************************
         * If site is the same like last one then do not change color... (force
         * use the same color as last site)
         */
        for (int row = 0; row < this.historyModel.getRowCount(); row++) {
            if (Boolean.valueOf(this.historyModel.getValueAt(row, HIGHLIGHT_IDX).equals(Boolean.TRUE))) {
                defaultHighlight = systemKey.equals(((JLabel) this.historyModel.getValueAt(row, SYSTEMKEY_IDX)).getText());
                break;
            }
        }
        /**
         * ***********************************************************************
         */
        this.historyModel.addRow(new Object[]{new JLabel(format.format(date)), new JLabel(""), new JLabel(operationId.toString()), new JLabel(""), new JLabel(""), new JLabel(systemKey), defaultHighlight});
        
        // Repaint all rows so the highlighting is refreshed
        this.historyModel.fireTableRowsUpdated(0, this.historyModel.getRowCount() - 1);
    }
    
    /**
     * It clear history JTable.
     *
     */
    void clearHistoryLogs() {
        // The guard avoids firing a change event on an already empty table.
        if (this.historyModel.getRowCount() > 0) {
            // Clears the backing vector directly, so the change event has to be fired by hand on
            // the next line.
            this.historyModel.getDataVector().removeAllElements();
            this.historyModel.fireTableDataChanged();
        }
    }
    
    /**
     * It adds new row to history table/
     *
     * @param systemKey
     */
    void addRowDisconnect(String systemKey) {
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        // The name shows the text SummaryAdapter.parseSystemKey derives from the key.
        StringBuilder name = new StringBuilder("Disconnect from ").append(SummaryAdapter.parseSystemKey(systemKey));

        // The "-" operation id makes getTableRow skip this row, so updateCellValue can never
        // target it; it is not highlighted on insert.
        this.historyModel.addRow(new Object[]{new JLabel(format.format(date)), new JLabel(name.toString()), new JLabel("-"), new JLabel("-"), new JLabel(""), new JLabel(systemKey), Boolean.FALSE});
    }
    
    /**
     * It updates history table row for operation id and column id.
     *
     * @param systemKey
     * @param columnId {@code HistoryId}
     * @param operationId
     * @param message
     */
    void updateCellValue(String systemKey, int columnId, int operationId, Object message) {
        // Finds the first row with this operation id; systemKey plays no part in the lookup.
        int tableRow = getTableRow(operationId);                                // No need to filter on 'systemKey'. opId is unique.
        // columnId is a model column index, so hidden columns can be written here too.
        this.historyModel.setValueAt(new JLabel(message.toString()), tableRow, columnId);
        
        /*      Resize row height to fit its content                         */
        int rowHeight = this.historyTable.getRowHeight();
        // Row height becomes the largest preferred height among the visible cells' rendered
        // components, never below the table's default height of 20 from initComponents; a
        // multi-paragraph HTML label thus makes its row taller.
        for (int column = 0; column < this.historyTable.getColumnCount(); column++) {
            Component comp = this.historyTable.prepareRenderer(this.historyTable.getCellRenderer(tableRow, column), tableRow, column);
            rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
        }
        this.historyTable.setRowHeight(tableRow, rowHeight);
    }
    
    /**
     * It deselects all slectedHistory Table Rows
     */
    void deselectHistoryRows() {
        // Clears every highlight flag, then repaints all rows.
        for (int row = 0; row < this.historyModel.getRowCount(); row++) {
            this.historyModel.setValueAt(Boolean.FALSE, row, HIGHLIGHT_IDX);
        }
        this.historyModel.fireTableRowsUpdated(0, this.historyModel.getRowCount() - 1);
    }
    
    /**
     * Set Selected whole row in JTable for system id
     *
     * @param systemKey
     */
    void highlightHistoryRows(String systemKey) {
        // Every row gets an explicit flag, so rows of other keys lose an earlier highlight.
        for (int row = 0; row < this.historyModel.getRowCount(); row++) {
            if (((JLabel) this.historyModel.getValueAt(row, SYSTEMKEY_IDX)).getText().equals(systemKey)) {
                this.historyModel.setValueAt(Boolean.TRUE, row, HIGHLIGHT_IDX);
            } else {
                this.historyModel.setValueAt(Boolean.FALSE, row, HIGHLIGHT_IDX);
            }
        }
        this.historyModel.fireTableRowsUpdated(0, this.historyModel.getRowCount() - 1);
    }
    
    /**
     * Get row number from JTable for operation id.
     *
     * @param opId
     * @return operationId's row
     */
    private int getTableRow(int opId) {
        String tmp;
        // Linear scan, so a duplicate operation id resolves to the first matching row; returns -1
        // if none matches.
        for (int row = 0; row < this.historyModel.getRowCount(); row++) {
            tmp = ((JLabel) this.historyModel.getValueAt(row, OPERATIONID_IDX)).getText();
            // Disconnect rows carry "-", which Integer.valueOf could not parse, so they are
            // skipped.
            if (!tmp.equals("-")) {
                // opId is boxed to Integer, so equals compares values.
                if (Integer.valueOf(tmp).equals(opId)) {
                    return row;
                }
            }
        }
        return -1;
    }
    
    /**
     * Saves History data to file.
     * {@code getHistoryFile}
     */
    public void saveHistory() {
        // Exports only the visible columns in display order; null means the table is empty and no
        // file is written.
        String strHistory = convertHistoryToString(new Integer[]{DATE_IDX, NAME_IDX, OPERATIONID_IDX, DURATION_IDX, DETAILS_IDX});
        if (null != strHistory) {
            File history = getHistoryFile();
            // Creates the log folder and its parents if they are absent.
            history.getParentFile().mkdirs();
            /*Files.write throws IOException*/
            try {
                // Files.write with no options creates or overwrites the file; getBytes uses the
                // platform default charset. Failures are logged, not rethrown.
                Files.write(history.toPath(), strHistory.getBytes());
            } catch (IOException ex) {
                SwdlLogger.error(FILE, "Cannot save history, exception: " + ex);
            }
        }
    }
    
    /**
     * Returns File history object.
     *
     * @return history File
     */
    private File getHistoryFile() {
        // The name has minute precision, so two saves in the same minute write the same file; the
        // month abbreviation follows the default locale.
        String historyFileName = new SimpleDateFormat("dd-MMM-yyyy_HH_mm").format(Calendar.getInstance().getTime());
        // Requires the SWDLCFGPATH system property; whitespace around its value is trimmed.
        String historyFilePath = System.getProperty("SWDLCFGPATH").trim() + File.separator + "log" + File.separator + "History_" + historyFileName + ".csv";
        return new File(historyFilePath);
    }
    
    /**
     * Builds CSV text: a header line of column names, then one line per row with each cell's label
     * text in double quotes; a value is followed by a comma unless its column is the last of
     * columnsIds, which ends the line. Example: columns {0, 1} and one row give the lines
     * Date,Name and "d","n". Text is written as stored, so HTML in a cell such as a duration keeps
     * its tags. Returns null for an empty table.
     */
    private String convertHistoryToString(Integer[] columnsIds) {
        if (0 == this.historyModel.getRowCount()) {
            return null;
        }
        
        StringBuilder strHistory = new StringBuilder();
        String delimiter;
        
        for (Integer columnId : columnsIds) {
            delimiter = columnId == columnsIds[columnsIds.length - 1] ? "\n" : ",";
            strHistory.append(columnNames[columnId]).append(delimiter);
        }
        
        for (int rowId = 0; rowId < this.historyModel.getRowCount(); rowId++) {
            for (Integer columnId : columnsIds) {
                delimiter = columnId == columnsIds[columnsIds.length - 1] ? "\n" : ",";
                strHistory.append("\"").append(((JLabel) this.historyModel.getValueAt(rowId, columnId ) ).getText()).append("\"").append(delimiter);
            }
        }
        
        return strHistory.toString();
    }
    
    /**
     * THIS IS AUTO GENERATED CODE - DON'T TOUCH! This method is called from
     * within the constructor to initialize the form. WARNING: Do NOT modify
     * this code. The content of this method is always regenerated by the Form
     * Editor.
     */
    private void initComponents() {

        dummyPanel1 = new javax.swing.JPanel();
        historyPanel = new javax.swing.JPanel();
        historyLabel = new javax.swing.JLabel();
        dummyPanel = new javax.swing.JPanel();
        tablePanel = new javax.swing.JPanel();
        tableScrollPane = new javax.swing.JScrollPane();
        historyTable = new javax.swing.JTable();

        // Four rows in a GridBagLayout: spacer, label, spacer, then the table panel, which takes
        // the vertical space through its weighty.
        setLayout(new java.awt.GridBagLayout());

        dummyPanel1.setName("dummyPanel"); // NOI18N

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(dummyPanel1, gridBagConstraints);

        historyPanel.setName("historyPanel"); // NOI18N
        historyPanel.setLayout(new java.awt.GridBagLayout());

        historyLabel.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        historyLabel.setText("History");
        historyLabel.setName("historyLabel"); // NOI18N

        java.awt.GridBagConstraints gridBagConstraints_1 = new java.awt.GridBagConstraints();
        gridBagConstraints_1.gridx = 0;
        gridBagConstraints_1.gridy = 0;
        gridBagConstraints_1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints_1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints_1.weightx = 1.0;
        historyPanel.add(historyLabel, gridBagConstraints_1);

        java.awt.GridBagConstraints gridBagConstraints_6 = new java.awt.GridBagConstraints();
        gridBagConstraints_6.gridx = 0;
        gridBagConstraints_6.gridy = 1;
        gridBagConstraints_6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints_6.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints_6.weightx = 1.0;
        gridBagConstraints_6.insets = new java.awt.Insets(0, 10, 0, 0);
        add(historyPanel, gridBagConstraints_6);

        dummyPanel.setName("dummyPanel"); // NOI18N

        java.awt.GridBagConstraints gridBagConstraints_2 = new java.awt.GridBagConstraints();
        gridBagConstraints_2.gridx = 0;
        gridBagConstraints_2.gridy = 2;
        add(dummyPanel, gridBagConstraints_2);

        tablePanel.setName("tablePanel"); // NOI18N
        tablePanel.setLayout(new java.awt.GridBagLayout());

        tableScrollPane.setName("tableScrollPane"); // NOI18N

        historyTable.setBackground(new java.awt.Color(240, 240, 240));
        // This model, with its own column names, is replaced by historyModel in the constructor
        // and is not the one used at runtime.
        historyTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Date", "Name", "Operation Id", "Duration", "Details", "_systemkey", "_highlight"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        historyTable.setFocusable(false);
        historyTable.setName("historyTable"); // NOI18N
        // This height is the floor that updateCellValue uses when sizing rows.
        historyTable.setRowHeight(20);
        // The constructor turns horizontal lines back on.
        historyTable.setShowHorizontalLines(false);
        historyTable.setShowVerticalLines(false);
        historyTable.getTableHeader().setReorderingAllowed(false);
        tableScrollPane.setViewportView(historyTable);

        java.awt.GridBagConstraints gridBagConstraints_3 = new java.awt.GridBagConstraints();
        gridBagConstraints_3.gridx = 0;
        gridBagConstraints_3.gridy = 0;
        gridBagConstraints_3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints_3.weightx = 1.0;
        gridBagConstraints_3.weighty = 1.0;
        tablePanel.add(tableScrollPane, gridBagConstraints_3);

        java.awt.GridBagConstraints gridBagConstraints_8 = new java.awt.GridBagConstraints();
        gridBagConstraints_8.gridx = 0;
        gridBagConstraints_8.gridy = 3;
        gridBagConstraints_8.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints_8.weighty = 0.8;
        add(tablePanel, gridBagConstraints_8);
    }

    /**
     * Read-only model whose columns come from columnNames; the addRow, getRowCount and getValueAt
     * overrides only delegate to DefaultTableModel.
     */
    private class HistoryPanelTableModel extends DefaultTableModel {

        private static final long serialVersionUID = -7554763772709238045L;

        /**
         * It creates model for {@code HistoryPanel }.
         */
        HistoryPanelTableModel() {
            super(new Object[][]{}, columnNames);
        }
        
        @Override
        public void addRow(final Object[] rowData) {
            super.addRow(rowData);
        }
        
        @Override
        public Class getColumnClass(final int column) {
            // The column class is taken from the value in row 0, so each column must hold the same
            // type in every row, and row 0 must exist when this is asked.
            return getValueAt(0, column).getClass();
        }
        
        @Override
        public int getColumnCount() {
            return columnNames.length;
        }
        
        @Override
        public int getRowCount() {
            return super.getRowCount();
        }
        
        @Override
        public String getColumnName(final int column) {
            return columnNames[column];
        }
        
        @Override
        public Object getValueAt(final int row, final int column) {
            return super.getValueAt(row, column); 
        }

        @Override
        public boolean isCellEditable(int rowIndex, int mColIndex) {
            // No cell is editable.
            return false;
        }
    }
    
}
