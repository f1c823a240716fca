package swdl.Gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The question asked before an operation starts on a site or device ("Start Operation"). It shows
 * the warnings given with {@link #setWarningMessage(String)} (each call adds one). For an install
 * that puts the site into failsoft ({@link #setFailsoft(boolean)}) the user must tick that he
 * accepts it before the operation can be continued.
 */
public class ContinueDialog extends JDialog {

    private static final long serialVersionUID = -4720143930436722610L;

    private final JPanel warningPanel = new JPanel(new GridLayout(0, 1, 0, 4));
    private final JCheckBox failsoftCheckBox = new JCheckBox("I accept that the site goes into failsoft.");
    private final JButton continueButton = new JButton("Continue");
    private final JButton cancelButton = new JButton("Cancel");
    private boolean failsoft = false;
    private boolean confirmed = false;

    public ContinueDialog(Frame owner, boolean modal) {
        super(owner, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);

        JLabel question = new JLabel("Do you want to start the operation?", UIManager.getIcon("OptionPane.questionIcon"),
            JLabel.LEFT);
        question.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(question, BorderLayout.NORTH);

        warningPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        getContentPane().add(warningPanel, BorderLayout.CENTER);

        failsoftCheckBox.setName("chkFailsoft"); // NOI18N
        failsoftCheckBox.setVisible(false);
        failsoftCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                updateContinueButton();
            }
        });

        continueButton.setName("btnContinue"); // NOI18N
        continueButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                confirmed = true;
                dispose();
            }
        });
        cancelButton.setName("btnCancel"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                confirmed = false;
                dispose();
            }
        });
        JPanel south = new JPanel(new BorderLayout());
        south.add(failsoftCheckBox, BorderLayout.NORTH);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(continueButton);
        buttons.add(cancelButton);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(south, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(cancelButton);
    }

    /**
     * Adds a warning to the ones shown.
     */
    public void setWarningMessage(String message) {
        JLabel label = new JLabel(message, UIManager.getIcon("OptionPane.warningIcon"), JLabel.LEFT);
        label.setForeground(Color.RED.darker());
        warningPanel.add(label);
    }

    /**
     * @param failsoft whether the site goes into failsoft: then the operation may only be
     *            continued once the user has ticked that he accepts it
     */
    public void setFailsoft(boolean failsoft) {
        this.failsoft = failsoft;
        failsoftCheckBox.setSelected(false);
        failsoftCheckBox.setVisible(failsoft);
        updateContinueButton();
    }

    private void updateContinueButton() {
        continueButton.setEnabled(!failsoft || failsoftCheckBox.isSelected());
    }

    /**
     * Shows the dialog and waits for the answer (modal dialog).
     *
     * @return true if the user chose to continue
     */
    public boolean start() {
        confirmed = false;
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return confirmed;
    }
}
