package pnm.ui;

import javax.swing.JButton;

/**
 * A button of a {@link UIConfigGroup}.
 */
public class UIButton extends JButton {

	private static final long serialVersionUID = 1L;

	/**
	 * @param text the button's text
	 */
	public UIButton(String text) {
		super(text);
	}
}
