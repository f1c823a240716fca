/*
 * Dialog that asks for a DNS server's IP address, prefilled from SiteStateDB's current override
 * value. OK trims and checks the text, then logs it, stores it in SiteStateDB and closes. Cancel,
 * and closing the window from its title bar, untick the menu item the caller passed in and close
 * without storing anything. An invalid address keeps the dialog open and shows a red error line.
 */
package swdl.Gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import swdl.SiteStateDB.SiteStateDB;
import swdl.Util.SwdlLogger;

/**
 * "DNS Override" (Action menu): asks for the IP address of the DNS server that resolves the
 * device names instead of the system's DNS server, and hands it to SiteStateDB. Cancel unticks
 * the menu item.
 */
public class DNSOverride extends JDialog {

    private static final long serialVersionUID = -3127702957402376401L;
    private static final String FILE = "DNSOverride";

    static final String IP_ADDRESS_REG_EXP =
        "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";

    private final JCheckBoxMenuItem menuItem;
    private final JTextField txtDnsIp = new JTextField(15);
    /**
     * The single space gives the label a text height, so pack() reserves the error row before any
     * error is shown.
     */
    private final JLabel lblError = new JLabel(" ");

    public DNSOverride(JFrame owner, JCheckBoxMenuItem menuItem, boolean modal) {
        super(owner, "DNS Override", modal);
        this.menuItem = menuItem;
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Routes the title-bar close through cancel() so the menu item is unticked there too.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });

        txtDnsIp.setName("txtDnsIp"); // NOI18N
        txtDnsIp.setText(SiteStateDB.getInstance().getOverrideDnsIp());
        lblError.setForeground(Color.RED);
        JPanel fields = new JPanel(new GridLayout(0, 1, 0, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        fields.add(new JLabel("IP address of the DNS server:"));
        fields.add(txtDnsIp);
        fields.add(lblError);

        JButton btnOk = new JButton("OK");
        btnOk.setName("btnOk"); // NOI18N
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        JButton btnCancel = new JButton("Cancel");
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in the text field triggers OK.
        getRootPane().setDefaultButton(btnOk);
        pack();
        setLocationRelativeTo(owner);
    }

    private void ok() {
        String ip = txtDnsIp.getText().trim();
        // On failure nothing is stored and the dialog stays open, so the user can correct the
        // entry.
        if (!ip.matches(IP_ADDRESS_REG_EXP)) {
            lblError.setText("Enter a valid IP address.");
            return;
        }
        SwdlLogger.info(FILE, "[GUI] DNS Override server: " + ip);
        SiteStateDB.getInstance().setOverrideDnsIpData(ip);
        dispose();
    }

    private void cancel() {
        menuItem.setSelected(false);
        dispose();
    }
}
