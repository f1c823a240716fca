package pnm.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * A table of a {@link UIConfigGroup}. Rows are added with {@link #addRow(int)}, which returns a key
 * that stays with the row; values are set and the selection is read by that key.
 * {@link #setEnabled(boolean)} switches editing of the cells on or off; the rows can always be
 * selected.
 */
public class UIConfigTable extends JTable {

	private static final long serialVersionUID = 1L;

	private final DefaultTableModel _model;

	/** key of each row, in row order */
	private final List<Integer> _rowKeys = new ArrayList<Integer>();

	private int _nextRowKey = 0;

	private boolean _editable;

	/**
	 * @param columnNames the column headers
	 * @param editable whether the cells can be edited
	 */
	public UIConfigTable(String[] columnNames, boolean editable) {
		super();
		_editable = editable;
		_model = new DefaultTableModel(columnNames, 0);
		setModel(_model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Inserts an empty row.
	 * 
	 * @param index position of the new row
	 * @return the key of the new row (an Integer; the n-th row added gets key n-1)
	 */
	public Object addRow(int index) {
		Integer key = Integer.valueOf(_nextRowKey++);
		int position = Math.max(0, Math.min(index, _rowKeys.size()));
		_model.insertRow(position, new Object[_model.getColumnCount()]);
		_rowKeys.add(position, key);
		return key;
	}

	/**
	 * @param value the value to show
	 * @param rowKey key of the row, as returned by {@link #addRow(int)}
	 * @param column the column
	 */
	public void setValueAt(Object value, Object rowKey, int column) {
		int row = _rowKeys.indexOf(rowKey);
		if (row >= 0) {
			_model.setValueAt(value, row, column);
		}
	}

	/**
	 * @return the key of the selected row, or null if no row is selected
	 */
	public Object getRowSelected() {
		int viewRow = getSelectedRow();
		if (viewRow < 0) {
			return null;
		}
		return _rowKeys.get(convertRowIndexToModel(viewRow));
	}

	/**
	 * Switches editing of the cells on or off; the table stays usable for selecting rows.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		_editable = enabled;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return _editable;
	}
}
