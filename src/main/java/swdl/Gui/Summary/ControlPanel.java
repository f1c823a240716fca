/*
 * Lays out the Summary tab's control row and handles its two buttons. Start All Operations starts
 * disabled until setStartOperationsButtonState enables it. When clicked, it refuses while SSH
 * moduli are being generated or when the moduli fingerprint check fails; otherwise it opens a
 * modal StartOperationsDialog filled from SummaryAdapter's list of operations. Clear History asks
 * for confirmation before SummaryAdapter clears the history logs.
 */
package swdl.Gui.Summary;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import pnm.ui.UIDialog;

import swdl.Gui.Multisite.MultisiteManager;
import swdl.Sftp.DHGEX;
import swdl.Util.SwdlLogger;

/**
 * This class displays the control panel for Summary Tab.
 *
 */
public class ControlPanel extends javax.swing.JPanel
{

	private static final long serialVersionUID = -6297963038104697646L;
    /**
     * Simple class name, used as the SwdlLogger source tag.
     */
    private final String FILE = this.getClass().getSimpleName();
	/**
	 * Empty named panel that sits between the two buttons in grid column 1.
	 */
	private JPanel controlPanel;

	/**
	 * This is the default constructor for Control Panel
	*/
	public ControlPanel()
	{
		initComponents();
		// The real labels replace the jButton1 and jButton2 placeholders set in initComponents, so
		// they must be set after it runs.
		this.startAllOperationsButton.setText("Start All Operations");
                this.startAllOperationsButton.setEnabled(false);
                this.clearHistoryButton.setText("Clear History");
	}

	private void initComponents()
	{
                startAllOperationsButton = new JButton();
                clearHistoryButton = new JButton();
                controlPanel = new JPanel();

                // All three components share grid row 0: the start button in column 0,
                // controlPanel in column 1 and the clear-history button in column 2.
                setLayout(new GridBagLayout());

                startAllOperationsButton.setText("jButton1");
                // Minimum, preferred and maximum sizes are all 150x23, so the layout keeps the
                // button at exactly that size.
                startAllOperationsButton.setMaximumSize(new Dimension(150, 23));
                startAllOperationsButton.setMinimumSize(new Dimension(150, 23));
                startAllOperationsButton.setName("StartAllOperations"); // NOI18N
                startAllOperationsButton.setPreferredSize(new Dimension(150, 23));
                startAllOperationsButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                                startAllOperationsButtonActionPerformed(evt);
                        }
                });
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 0;
                add(startAllOperationsButton, gridBagConstraints);

                clearHistoryButton.setText("jButton2");
                clearHistoryButton.setToolTipText("");
                clearHistoryButton.setMaximumSize(new Dimension(150, 23));
                clearHistoryButton.setMinimumSize(new Dimension(150, 23));
                // Unlike the start button, this button keeps the placeholder component name
                // jButton2.
                clearHistoryButton.setName("jButton2"); // NOI18N
                clearHistoryButton.setPreferredSize(new Dimension(150, 23));
                clearHistoryButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                                clearHistoryButtonActionPerformed(evt);
                        }
                });
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 2;
                gridBagConstraints.gridy = 0;
                add(clearHistoryButton, gridBagConstraints);

                controlPanel.setName("controlPanel"); // NOI18N
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        add(controlPanel, gridBagConstraints1);
	}

	private void clearHistoryButtonActionPerformed(ActionEvent evt) {
            Object[] options = {"Yes, please", "No, thanks"};
            // With custom options, showOptionDialog returns the index of the chosen button. "Yes,
            // please" returns 0, which equals YES_OPTION. "No, thanks" returns 1 and closing the
            // window returns CLOSED_OPTION (-1); both leave the history untouched. options[1] is
            // the initially selected button.
            int n = JOptionPane.showOptionDialog(SummaryAdapter.getInstance().getMainSummaryPanel(),
            "Would you like to clear history logs?",
            "Remove history logs",
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,
            options,
            options[1]);
            if (n == JOptionPane.YES_OPTION) {
                SummaryAdapter.getInstance().clearHistoryLogs();
            }
        }

	private void startAllOperationsButtonActionPerformed(ActionEvent evt)
	{
		SwdlLogger.info(FILE, "[GUI] Start All Operations button clicked");

		// Each check ends the handler when it applies. A running moduli generation shows a
		// warning, and a failed fingerprint check shows an error. The dialog is built only when
		// neither applies.
		if (DHGEX.getInstance().isModuliGenerationInProgress() == true)
		{
			// exit if the moduli generation is in progress
			UIDialog.showWarningDialog(MultisiteManager.getMultisiteManager(),
			"Operations cannot be started if generating SSH Moduli is in progress.", true);
			return;
		}
		else if (false == DHGEX.getInstance().checkModuliFingerprint())
		{
			UIDialog.showErrorDialog(MultisiteManager.getMultisiteManager(),
			"Operations cannot be started.\nSSH Moduli has been tampered and needs to be regenerated" +
			"\n(menu Advanced Options / Generate SSH Moduli).", true);
			return;
		}

		StartOperationsDialog dialog = new StartOperationsDialog();
		// Each map entry becomes one dialog row: the key, its value and the failsoft flag that
		// SummaryAdapter reports for that key. An empty map still opens the dialog, with no rows.
		Map<String,String> listWithOperations=SummaryAdapter.getInstance().getListWithOperations();
		if(listWithOperations.size()>0){
   			for(String operationStatus:listWithOperations.keySet()){
   				dialog.addRow(operationStatus,listWithOperations.get(operationStatus),SummaryAdapter.getInstance().checkFailsoftMode(operationStatus));
   			}
		}
		dialog.pack();
		// The dialog is modal, so setVisible blocks this event handler until the dialog is closed.
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	/**
	 * Function sets state of startOperations button
	 * @param enabled true-> enabled, false-> disabled
	 */
	void setStartOperationsButtonState(boolean enabled)
	{
		// Package-private, so only classes in the Summary package can enable or disable the
		// button.
		startAllOperationsButton.setEnabled(enabled);
	}

        // Variables declaration - do not modify//GEN-BEGIN:variables
        private JButton startAllOperationsButton;
        private javax.swing.JButton clearHistoryButton;
        // End of variables declaration//GEN-END:variables

}
