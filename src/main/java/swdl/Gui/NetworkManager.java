/*
 * Lets the user choose which local IPv4 address the program uses, as a modal dialog that builds,
 * centres and shows itself in the constructor, so the constructor returns only once the dialog is
 * closed. The combo box is filled from getInterfaceAddresses, with the address currently stored in
 * ApplParams preselected. OK runs apply, which stores the chosen address in ApplParams and then
 * hands it to ServerManager before disposing. Cancel and the window close button dispose without
 * changing anything.
 */
package swdl.Gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pnm.srvmgr.ServerManager;

import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

/**
 * "Network Manager..." (File menu): the user picks the network interface (its IPv4 address)
 * SWDL uses towards the devices. The address is the SWDL manager address that the devices are
 * given and on which the FTP and SFTP servers serve. The dialog shows itself (modal).
 */
public class NetworkManager extends JDialog {

    private static final long serialVersionUID = 6202357271372207658L;
    private static final String FILE = "NetworkManager";

    private final JComboBox<String> cmbInterface = new JComboBox<String>();

    public NetworkManager(JFrame parent, String title) {
        super(parent, title, true);
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // If listing the interfaces fails, the combo box stays empty, and apply then does nothing.
        for (String address : getInterfaceAddresses()) {
            cmbInterface.addItem(address);
        }
        InetAddress current = ApplParams.instance().getSwdlManagerIpAddress();
        // If the stored address is not among the listed ones, for example because its interface is
        // down, the non-editable combo keeps its first item selected.
        if (null != current) {
            cmbInterface.setSelectedItem(current.getHostAddress());
        }
        cmbInterface.setName("cmbInterface"); // NOI18N

        JPanel fields = new JPanel(new GridLayout(0, 1, 0, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        fields.add(new JLabel("Network interface used by Software Download:"));
        fields.add(cmbInterface);

        JButton btnOk = new JButton("OK");
        btnOk.setName("btnOk"); // NOI18N
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                apply();
                dispose();
            }
        });
        JButton btnCancel = new JButton("Cancel");
        btnCancel.setName("btnCancel"); // NOI18N
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter acts as OK and applies the selection.
        getRootPane().setDefaultButton(btnOk);
        pack();
        setLocationRelativeTo(parent);
        // Because the dialog is modal, this call blocks until OK or Cancel disposes it.
        setVisible(true);
    }

    /**
     * @return IPv4 addresses of the network interfaces that are up
     */
    static List<String> getInterfaceAddresses() {
        List<String> addresses = new ArrayList<String>();
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down are skipped, but there is no loopback filter, so an
                // active loopback interface contributes 127.0.0.1.
                if (!nic.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                    // IPv6 addresses are left out, so an interface with only IPv6 addresses adds
                    // nothing.
                    if (address instanceof Inet4Address) {
                        addresses.add(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            SwdlLogger.error(FILE, "Cannot list the network interfaces", e);
        }
        return addresses;
    }

    private void apply() {
        String address = (String) cmbInterface.getSelectedItem();
        // The selection is null only when the list is empty.
        if (null == address) {
            return;
        }
        try {
            // The text is a numeric literal from getHostAddress, so getByName parses it. If it
            // throws, neither ApplParams nor ServerManager is changed.
            ApplParams.instance().setSwdlManagerIpAddress(InetAddress.getByName(address));
            ServerManager.getInstance().setServerIp(address);
            SwdlLogger.info(FILE, "[GUI] Network interface set to " + address);
        } catch (java.net.UnknownHostException e) {
            SwdlLogger.error(FILE, "Cannot set network interface " + address, e);
        }
    }
}
