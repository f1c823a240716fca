package pnm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The config file window (ShowGuiPacket) fills its table by row key and maps the key of the selected
 * row back to the row of its data.
 */
public class UIConfigTableTest {

	@Test
	public void rowsAreFilledAndSelectedByTheirKey() {
		UIConfigTable table = new UIConfigTable(new String[] { "Version", "Path" }, false);
		Object first = table.addRow(0);
		Object second = table.addRow(1);
		table.setValueAt("R1.0", first, 0);
		table.setValueAt("R2.0", second, 0);
		// The table is disabled as the window shows it, yet a selection set from code must still
		// map back to the row's key.
		table.setEnabled(false);

		assertNull(table.getRowSelected());
		table.setRowSelectionInterval(1, 1);
		assertEquals(second, table.getRowSelected());
		assertEquals("R2.0", table.getValueAt(1, 0));
		// The key handed back by addRow is the Integer given to it.
		assertEquals(Integer.valueOf(1), second);
	}
}
