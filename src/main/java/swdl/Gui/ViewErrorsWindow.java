package swdl.Gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import swdl.Gui.Multisite.MultisiteManager;

/**
 * "View Errors" (Action menu): the error codes read from the devices of a site or from one
 * device by an ErrorsReader, one row per device. The reader adds the rows, sorts them (by IP
 * address) and tells the window when it is done and whether some device could not be read.
 */
public class ViewErrorsWindow extends JFrame {

    private static final long serialVersionUID = -3624651640790541925L;

    static final String[] COLUMN_NAMES = {"IP Address", "Device Type", "Error Code", "Error Description"};
    private static final int IP_IDX = 0;

    private final DefaultTableModel model = new DefaultTableModel(COLUMN_NAMES, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JLabel lblStatus = new JLabel("Reading error codes...");
    private volatile boolean errorFlag = false;

    public ViewErrorsWindow() {
        super("View Errors");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JTable table = new JTable(model);
        table.setName("errorsTable"); // NOI18N
        table.getTableHeader().setReorderingAllowed(false);
        table.setPreferredScrollableViewportSize(new Dimension(700, 250));

        lblStatus.setName("lblStatus"); // NOI18N
        lblStatus.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        JButton btnClose = new JButton("Close");
        btnClose.setName("btnClose"); // NOI18N
        btnClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnClose);
        JPanel south = new JPanel(new BorderLayout());
        south.add(lblStatus, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);

        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(MultisiteManager.getMultisiteManager());
    }

    /**
     * Adds the row of a device: IP address, device type, error code, error description.
     */
    public void addRowToModel(Vector<?> rowData) {
        model.addRow(rowData);
    }

    /**
     * @param errorFlag true when the error code of some device could not be read
     */
    public void setErrorFlag(boolean errorFlag) {
        this.errorFlag = errorFlag;
    }

    /**
     * Sorts the rows by IP address.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sortTable() {
        Vector<Vector> rows = model.getDataVector();
        Collections.sort(rows, new Comparator<Vector>() {
            @Override
            public int compare(Vector a, Vector b) {
                return Long.compare(ipToNumber(a.get(IP_IDX)), ipToNumber(b.get(IP_IDX)));
            }
        });
        model.fireTableDataChanged();
    }

    /**
     * Shows that the reading is finished.
     */
    public void refreshWndStatus() {
        if (errorFlag) {
            lblStatus.setText("Completed. The error codes of some devices could not be read.");
        } else {
            lblStatus.setText("Completed.");
        }
    }

    private static long ipToNumber(Object ip) {
        long number = 0;
        for (String octet : String.valueOf(ip).split("\\.")) {
            try {
                number = number * 256 + Integer.parseInt(octet);
            } catch (NumberFormatException e) {
                return Long.MAX_VALUE;
            }
        }
        return number;
    }
}
