/*
 * Collects SNMPv3 credentials for one device address and stores them in PnmSnmp under that
 * address. The constructor builds and shows a modal dialog on the Swing event thread and returns
 * only after the dialog closes. ok() checks the entries with checkCredentials before storing
 * anything and wipes the password arrays on every path. cancel() sets the stop flag for the
 * address instead; the window's close button calls it only when cancelling is allowed.
 */
package swdl.Gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import pnm.util.PnmSnmp;

import swdl.Gui.Multisite.MultisiteManager;
import swdl.Util.SwdlLogger;

/**
 * Asks the user for the SNMPv3 credentials of the operation a device belongs to, when the device
 * answers SNMPv3 (PnmSnmp). The constructor shows a modal dialog and returns when the user has
 * answered, from any thread. "OK" hands the security level (0 noAuthNoPriv, 1 authNoPriv,
 * 3 authPriv, as the console's -s option) and the passwords the level needs to PnmSnmp;
 * "Cancel" (only offered where the caller can stop connecting) sets PnmSnmp's stop flag.
 */
public class AuthenticationWindow {

    private static final String FILE = "AuthenticationWindow";

    /**
     * These strings are the combo box items and also the values compared in checkCredentials,
     * updatePasswordFields and ok(), so all of them must stay identical.
     */
    static final String NO_AUTH_NO_PRIV = "noAuthNoPriv";
    static final String AUTH_NO_PRIV = "authNoPriv";
    static final String AUTH_PRIV = "authPriv";

    /**
     * The key of every PnmSnmp setting made here and the address shown in the dialog.
     */
    private final String ipAddr;
    private final boolean cancelAllowed;

    /**
     * Created by createDialog on the event thread and used afterwards only by the listeners, which
     * also run there.
     */
    private JDialog dialog;
    private JComboBox<String> cmbSecurityLevel;
    private JPasswordField txtAuthPassword;
    private JPasswordField txtPrivPassword;
    private JLabel lblError;

    /**
     * Asks for the credentials; the user may cancel connecting.
     *
     * @param ipAddr device that answered SNMPv3
     */
    public AuthenticationWindow(String ipAddr) {
        // Delegates with cancelAllowed true, so Cancel is offered and closing the window cancels.
        this(ipAddr, true);
    }

    /**
     * Asks for the credentials.
     *
     * @param ipAddr device that answered SNMPv3
     * @param cancelAllowed whether the user may cancel connecting
     */
    public AuthenticationWindow(String ipAddr, boolean cancelAllowed) {
        this.ipAddr = ipAddr;
        this.cancelAllowed = cancelAllowed;
        // Building and showing run together. setVisible on the modal dialog blocks until ok() or
        // cancel() calls dispose().
        Runnable ask = new Runnable() {
            @Override
            public void run() {
                createDialog();
                dialog.setVisible(true);
            }
        };
        // On the event thread the task runs directly, because invokeAndWait throws an Error there.
        // From any other thread, invokeAndWait blocks the caller until the dialog has closed.
        if (SwingUtilities.isEventDispatchThread()) {
            ask.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(ask);
            } catch (Exception e) {
                SwdlLogger.error(FILE, "Cannot ask for SNMPv3 credentials of " + ipAddr, e);
            }
        }
    }

    /**
     * The rules of the credentials: authNoPriv needs the authentication password, authPriv both
     * passwords, noAuthNoPriv none.
     *
     * @return what is missing, null if the credentials are complete
     */
    static String checkCredentials(String securityLevel, char[] authPassword, char[] privPassword) {
        // A null or unknown level counts as no authentication. For example, authNoPriv with an
        // empty authentication password returns the first message, authPriv with both passwords
        // filled returns null, and noAuthNoPriv returns null whatever the fields hold.
        boolean auth = AUTH_NO_PRIV.equals(securityLevel) || AUTH_PRIV.equals(securityLevel);
        if (auth && (null == authPassword || 0 == authPassword.length)) {
            return "Enter the authentication password.";
        }
        if (AUTH_PRIV.equals(securityLevel) && (null == privPassword || 0 == privPassword.length)) {
            return "Enter the privacy password.";
        }
        return null;
    }

    private void createDialog() {
        // The multisite manager window owns the dialog, which is modal and so blocks input to that
        // window while open.
        dialog = new JDialog(MultisiteManager.getMultisiteManager(), "SNMPv3 Authentication", true);
        dialog.setName("AuthenticationWindow"); // NOI18N
        dialog.setResizable(false);
        // The listener handles closing. When cancelling is not allowed, the close button does
        // nothing, so only a valid OK ends the dialog.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (cancelAllowed) {
                    cancel();
                }
            }
        });

        cmbSecurityLevel = new JComboBox<String>(new String[]{NO_AUTH_NO_PRIV, AUTH_NO_PRIV, AUTH_PRIV});
        cmbSecurityLevel.setName("cmbSecurityLevel"); // NOI18N
        txtAuthPassword = new JPasswordField(20);
        txtAuthPassword.setName("txtAuthPassword"); // NOI18N
        txtPrivPassword = new JPasswordField(20);
        txtPrivPassword.setName("txtPrivPassword"); // NOI18N
        // A single space keeps the error row's height before any message is set.
        lblError = new JLabel(" ");
        lblError.setForeground(Color.RED);
        cmbSecurityLevel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updatePasswordFields();
            }
        });
        // Sets the enabled state for the first item, noAuthNoPriv, which disables both password
        // fields.
        updatePasswordFields();

        JPanel fields = new JPanel(new GridBagLayout());
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        addRow(fields, 0, new JLabel("Device " + ipAddr + " uses SNMPv3."), null);
        addRow(fields, 1, new JLabel("Security level:"), cmbSecurityLevel);
        addRow(fields, 2, new JLabel("Authentication password:"), txtAuthPassword);
        addRow(fields, 3, new JLabel("Privacy password:"), txtPrivPassword);
        addRow(fields, 4, lblError, null);

        JButton btnOk = new JButton("OK");
        btnOk.setName("btnOk"); // NOI18N
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        if (cancelAllowed) {
            JButton btnCancel = new JButton("Cancel");
            btnCancel.setName("btnCancel"); // NOI18N
            btnCancel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    cancel();
                }
            });
            buttons.add(btnCancel);
        }

        dialog.getContentPane().add(fields, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the dialog triggers OK.
        dialog.getRootPane().setDefaultButton(btnOk);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
    }

    /**
     * Lays out one grid row. A label alone spans both columns; a label with a field puts the field
     * in column 1, stretched horizontally.
     */
    private static void addRow(JPanel panel, int row, JLabel label, java.awt.Component field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridwidth = (null == field) ? 2 : 1;
        panel.add(label, c);
        if (null != field) {
            c.gridx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            panel.add(field, c);
        }
    }

    private String getSecurityLevel() {
        return (String) cmbSecurityLevel.getSelectedItem();
    }

    private void updatePasswordFields() {
        String level = getSecurityLevel();
        // Disabling a field keeps its text; ok() reads both fields but stores only what the level
        // needs.
        txtAuthPassword.setEnabled(!NO_AUTH_NO_PRIV.equals(level));
        txtPrivPassword.setEnabled(AUTH_PRIV.equals(level));
    }

    private void ok() {
        String level = getSecurityLevel();
        // getPassword returns new arrays, which the finally block wipes on every path, including
        // the early return on incomplete input.
        char[] auth = txtAuthPassword.getPassword();
        char[] priv = txtPrivPassword.getPassword();
        try {
            String error = checkCredentials(level, auth, priv);
            // Incomplete input keeps the dialog open with the message shown, so the user can
            // correct it.
            if (null != error) {
                lblError.setText(error);
                return;
            }
            if (AUTH_PRIV.equals(level)) {
                PnmSnmp.setSecLevel((byte) 3, ipAddr);
                // getBytes() encodes with the platform default charset.
                PnmSnmp.setAuthPass(new String(auth).getBytes(), ipAddr);
                PnmSnmp.setPrivPass(new String(priv).getBytes(), ipAddr);
            } else if (AUTH_NO_PRIV.equals(level)) {
                PnmSnmp.setSecLevel((byte) 1, ipAddr);
                PnmSnmp.setAuthPass(new String(auth).getBytes(), ipAddr);
            } else {
                PnmSnmp.setSecLevel((byte) 0, ipAddr);
            }
            SwdlLogger.info(FILE, "SNMPv3 credentials entered for " + ipAddr + ", security level " + level);
            // Closing the dialog releases the blocked setVisible call and so lets the constructor
            // return.
            dialog.dispose();
        } finally {
            Arrays.fill(auth, '\0');
            Arrays.fill(priv, '\0');
        }
    }

    private void cancel() {
        SwdlLogger.info(FILE, "User canceled SNMPv3 authentication for " + ipAddr);
        // The flag is set for this address only; the dialog then closes and the constructor
        // returns.
        PnmSnmp.setStopFlag(true, ipAddr);
        dialog.dispose();
    }
}
