package pnm.ui;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Message and question dialogs. A dialog that is not modal is shown and the call returns at once.
 */
public class UIDialog {

	/**
	 * @param parent the window the dialog belongs to (may be null)
	 * @param question the question
	 * @return true if the user answered yes
	 */
	public static boolean showConfirmDialog(Component parent, String question) {
		return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(parent, question, "Confirm",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	}

	public static void showErrorDialog(Component parent, String message, boolean modal) {
		show(parent, "Error", message, JOptionPane.ERROR_MESSAGE, modal);
	}

	public static void showWarningDialog(Component parent, String message, boolean modal) {
		show(parent, "Warning", message, JOptionPane.WARNING_MESSAGE, modal);
	}

	public static void showInfoDialog(Component parent, String title, String message, boolean modal) {
		show(parent, title, message, JOptionPane.INFORMATION_MESSAGE, modal);
	}

	private static void show(Component parent, String title, String message, int messageType, boolean modal) {
		JOptionPane pane = new JOptionPane(message, messageType);
		JDialog dialog = pane.createDialog(parent, title);
		dialog.setModal(modal);
		if (!modal) {
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		}
		dialog.setVisible(true);
		if (modal) {
			dialog.dispose();
		}
	}
}
