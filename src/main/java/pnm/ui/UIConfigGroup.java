package pnm.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A group of fields shown in a {@link GUIWindow}: a table, with the group's buttons in a row below
 * it, framed by the group's title if it has one.
 */
public class UIConfigGroup extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JPanel _buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	/**
	 * @param title title of the group, empty for none
	 */
	public UIConfigGroup(String title) {
		super(new BorderLayout());
		if (title != null && !title.isEmpty()) {
			setBorder(BorderFactory.createTitledBorder(title));
		}
		add(_buttons, BorderLayout.SOUTH);
	}

	/**
	 * @param table the table of the group
	 */
	public void addTable(UIConfigTable table) {
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * @param button a button, added after the group's other buttons
	 */
	public void addButton(UIButton button) {
		_buttons.add(button);
	}
}
