package swdl.Gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Renders the JLabel cells of the Summary tab tables (text may be HTML). A table selects rows
 * by a hidden Boolean model column named "_highlight" instead of the table selection: the cells
 * of a row whose "_highlight" value is TRUE get the highlight background.
 */
public class HighlightTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 2270829391539612546L;

    /** name of the hidden model column telling whether a row is highlighted */
    public static final String HIGHLIGHT_COLUMN = "_highlight";

    private static final Color HIGHLIGHT_COLOR = new Color(184, 207, 229);

    public HighlightTableCellRenderer() {
        setVerticalAlignment(SwingConstants.TOP);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Object text = (value instanceof JLabel) ? ((JLabel) value).getText() : value;
        super.getTableCellRendererComponent(table, text, false, false, row, column);
        setBackground(isHighlighted(table, row) ? HIGHLIGHT_COLOR : table.getBackground());
        return this;
    }

    /**
     * @return whether the model row of the given view row has TRUE in its "_highlight" column
     */
    static boolean isHighlighted(JTable table, int row) {
        TableModel model = table.getModel();
        for (int column = 0; column < model.getColumnCount(); column++) {
            if (HIGHLIGHT_COLUMN.equals(model.getColumnName(column))) {
                return Boolean.TRUE.equals(model.getValueAt(table.convertRowIndexToModel(row), column));
            }
        }
        return false;
    }
}
