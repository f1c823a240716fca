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
    private final String FILE = this.getClass().getSimpleName();
	private JPanel controlPanel;

	/**
	 * This is the default constructor for Control Panel
	*/
	public ControlPanel()
	{
		initComponents();
		this.jButton1.setText("Start All Operations");
                this.jButton1.setEnabled(false);
                this.jButton2.setText("Clear History");
	}

	private void initComponents()
	{
                jButton1 = new JButton();
                jButton2 = new JButton();
                controlPanel = new JPanel();

                setLayout(new GridBagLayout());

                jButton1.setText("jButton1");
                jButton1.setMaximumSize(new Dimension(150, 23));
                jButton1.setMinimumSize(new Dimension(150, 23));
                jButton1.setName("StartAllOperations"); // NOI18N
                jButton1.setPreferredSize(new Dimension(150, 23));
                jButton1.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                                jButton1ActionPerformed(evt);
                        }
                });
                GridBagConstraints gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 0;
                add(jButton1, gridBagConstraints);

                jButton2.setText("jButton2");
                jButton2.setToolTipText("");
                jButton2.setMaximumSize(new Dimension(150, 23));
                jButton2.setMinimumSize(new Dimension(150, 23));
                jButton2.setName("jButton2"); // NOI18N
                jButton2.setPreferredSize(new Dimension(150, 23));
                jButton2.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                                jButton2ActionPerformed(evt);
                        }
                });
                gridBagConstraints = new GridBagConstraints();
                gridBagConstraints.gridx = 2;
                gridBagConstraints.gridy = 0;
                add(jButton2, gridBagConstraints);

                controlPanel.setName("controlPanel"); // NOI18N
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        add(controlPanel, gridBagConstraints1);
	}

	private void jButton2ActionPerformed(ActionEvent evt) {
            Object[] options = {"Yes, please", "No, thanks"};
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

	private void jButton1ActionPerformed(ActionEvent evt)
	{
		SwdlLogger.info(FILE, "[GUI] Start All Operations button clicked");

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
		Map<String,String> listWithOperations=SummaryAdapter.getInstance().getListWithOperations();
		if(listWithOperations.size()>0){
   			for(String operationStatus:listWithOperations.keySet()){
   				dialog.addRow(operationStatus,listWithOperations.get(operationStatus),SummaryAdapter.getInstance().checkFailsoftMode(operationStatus));
   			}
		}
		dialog.pack();
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	/**
	 * Function sets state of startOperations button
	 * @param enabled true-> enabled, false-> disabled
	 */
	void setStartOperationsButtonState(boolean enabled)
	{
		jButton1.setEnabled(enabled);
	}

        // Variables declaration - do not modify//GEN-BEGIN:variables
        private JButton jButton1;
        private javax.swing.JButton jButton2;
        // End of variables declaration//GEN-END:variables

}
