/*
 * Shows the systems whose operation can be started, one row each, and starts the ticked ones. The
 * caller fills the table through addRow, and each new row starts ticked. Start closes the dialog,
 * then walks the rows in order: each ticked row goes to SummaryAdapter.startOperation, and each
 * unticked row is only logged. Cancel closes the dialog without starting anything.
 */
package swdl.Gui.Summary;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import swdl.Util.SwdlLogger;

/**
 * The dialog of "Start All Operations": one row per system whose operation is ready to start,
 * with a check box (ticked) and a failsoft warning. "Start" starts the ticked operations as their
 * tabs' Start Operation buttons do (each asks for confirmation there).
 */
public class StartOperationsDialog extends JDialog {

    private static final long serialVersionUID = 8812450376962218843L;
    /**
     * Log tag for the rows that were not selected.
     */
    private final String FILE = this.getClass().getSimpleName();

    private static final int START_IDX = 0;
    private static final int NAME_IDX = 1;

    /**
     * Index i holds the system key of table row i, because the table shows only the readable name.
     * addRow appends to both together, and no rows are removed, so the indexes stay aligned.
     */
    private final List<String> systemKeys = new ArrayList<String>();

    private final DefaultTableModel model = new DefaultTableModel(
        new Object[][]{}, new String[]{"Start", "System", "Operation", "Warning"}) {

        private static final long serialVersionUID = 1L;

        @Override
        public Class<?> getColumnClass(int column) {
            // Giving the Start column the Boolean class makes JTable render and edit it as a check
            // box.
            return (START_IDX == column) ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the check box can be changed; the name, operation and warning columns are
            // read-only.
            return START_IDX == column;
        }
    };

    public StartOperationsDialog() {
        setTitle("Start All Operations");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());

        JLabel label = new JLabel("Start the operations of the selected systems:");
        label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(label, BorderLayout.NORTH);

        JTable table = new JTable(model);
        table.setName("startOperationsTable"); // NOI18N
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(START_IDX).setMaxWidth(50);
        table.setPreferredScrollableViewportSize(new Dimension(560, 150));
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);

        JButton startButton = new JButton("Start");
        startButton.setName("btnStart"); // NOI18N
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                startSelectedOperations();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setName("btnCancel"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(startButton);
        buttons.add(cancelButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the dialog triggers Start.
        getRootPane().setDefaultButton(startButton);
    }

    /**
     * It adds a system whose operation can be started.
     *
     * @param systemKey
     * @param operation operation type text
     * @param failsoft whether the site goes into failsoft during the operation
     */
    public void addRow(String systemKey, String operation, boolean failsoft) {
        systemKeys.add(systemKey);
        // The name is the readable form of the key: "zone1.site2.subsite0" is shown as "Zone1
        // Site2". The warning cell is empty when failsoft is false.
        model.addRow(new Object[]{Boolean.TRUE, SummaryAdapter.parseSystemKey(systemKey), operation,
            failsoft ? "Site will go into failsoft during the install." : ""});
    }

    private void startSelectedOperations() {
        // The dialog is disposed before any operation starts; the model and systemKeys are still
        // read afterwards, which dispose does not clear.
        dispose();
        for (int row = 0; row < model.getRowCount(); row++) {
            // A null or FALSE cell counts as not selected.
            if (Boolean.TRUE.equals(model.getValueAt(row, START_IDX))) {
                // startOperation returns false and logs a warning if the system's button is gone
                // or disabled. The result is ignored, so the loop goes on with the next row.
                SummaryAdapter.getInstance().startOperation(systemKeys.get(row));
            } else {
                SwdlLogger.info(FILE, "[GUI] Start All Operations: " + model.getValueAt(row, NAME_IDX) + " not selected");
            }
        }
    }
}
