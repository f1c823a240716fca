/*
 * Opens a small Swing window where an operator types a user name and password and presses a button
 * to get an encrypted form of the password. The button listener trims both fields and calls
 * encryptPassword, which hands the password bytes and the user name to PBECrypt.cryptToBytes. It
 * then writes the resulting bytes as signed decimal numbers joined by "|" into the third field.
 * Closing the window ends the whole application through the application's exit manager.
 */
package swdl.Util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import pnm.util.PBECrypt;

import swdl.SwdlApplication;

public class FtpPasswordEncrypter {

    private JFrame frame = new JFrame("Password encrypter");
    private JPanel panel = new JPanel();

    private JLabel lblUser = new JLabel("User name:");
    private JTextField txtUser = new JTextField("");
    private JLabel lblPasswd = new JLabel("Password:");
    private JTextField txtPasswd = new JTextField("");
    private JLabel lblEncrypted = new JLabel("Encrypted passwd:");
    private JTextField txtEncrypted = new JTextField("");

    private JButton btnGenerate = new JButton("Encrypt password");

    /**
     * Returns null if either argument is null, and an empty string if the crypt call yields null;
     * e.g. bytes {12, -3, 7} become "12|-3|7".
     */
    public String encryptPassword(String userName, String password) {

        if ((userName != null) && (password != null)) {

            // getBytes() uses the platform default charset, so the same password can give
            // different input bytes on hosts with different defaults.
            byte[] passwordBytes = PBECrypt.cryptToBytes(password.getBytes(), userName);

            StringBuffer passwordBuffer = new StringBuffer();
            if (null != passwordBytes) {
                for (byte b : passwordBytes) {
                    passwordBuffer.append(b + "|");
                }
                // Strips the trailing "|" left by the loop; the length check keeps an empty byte
                // array from setting a length of -1.
                if (passwordBuffer.length() > 0) {
                    passwordBuffer.setLength(passwordBuffer.length() - 1);
                }
            }
            return passwordBuffer.toString();
        }
        return null;
    }

    public FtpPasswordEncrypter() {
        panel.setLayout(new GridBagLayout());
        // One constraints object is reused for every add; GridBagLayout stores a copy on each add,
        // so changing gridx/gridy between adds only affects later components.
        GridBagConstraints constraints = new GridBagConstraints();
        Dimension dimension = new Dimension(320, 19);
        constraints.gridy = 0;
        constraints.gridx = 0;
        panel.add(lblUser, constraints);
        constraints.gridx = 1;
        txtUser.setPreferredSize(dimension);
        panel.add(txtUser, constraints);
        constraints.gridy = 1;
        constraints.gridx = 0;
        panel.add(lblPasswd, constraints);
        constraints.gridx = 1;
        txtPasswd.setPreferredSize(dimension);
        panel.add(txtPasswd, constraints);
        constraints.gridy = 2;
        constraints.gridx = 0;
        panel.add(lblEncrypted, constraints);
        constraints.gridx = 1;
        txtEncrypted.setPreferredSize(dimension);
        panel.add(txtEncrypted, constraints);
        constraints.gridy = 3;
        constraints.gridx = 0;
        // gridwidth is set only here, so only the button spans both columns of the fourth row.
        constraints.gridwidth = 2;
        panel.add(btnGenerate, constraints);
        frame.add(panel);
        frame.addWindowListener(new ListenCloseWdw());
        btnGenerate.addActionListener(new ListenButton());
    }

    public void launchFrame() {
        // Besides this default operation, the ListenCloseWdw listener added in the constructor
        // also runs when the window closes.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    public static void main(String[] args) {
        new FtpPasswordEncrypter().launchFrame();
    }

    public class ListenCloseWdw extends WindowAdapter {
        @Override
        public void windowClosing(WindowEvent e) {
            // Exits with status 0 through the application's exit manager.
            SwdlApplication.getInstance().getExitManager().exit(0);
        }
    }

    public class ListenButton implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            String user = txtUser.getText().trim();
            String passwd = txtPasswd.getText().trim();
            // encryptPassword never gets null here, because getText().trim() always yields a
            // string.
            String encrypted = encryptPassword(user, passwd);
           
            txtEncrypted.setText(encrypted);
        }
    }
}
