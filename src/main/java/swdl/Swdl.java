package swdl;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;

import com.mot.auth.AuthService;

import pnm.srvmgr.ServerManager;
import pnm.util.PnmEventDistributor;

import swdl.Bridge.SwdlBridge;
import swdl.Bridge.events.ExitButton;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Gui.SwdlCentMenu;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.Sftp.Sftpd;
import swdl.Util.AppExit;
import swdl.Util.ApplParams;
import swdl.Util.Ftpd;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

/**
 * The GUI program of the Software Download Manager: it starts the application and shows its main
 * window (MultisiteManager). It also holds the converters between the SNMP octet strings the devices
 * send and the texts and IP addresses the program shows and sets.
 */
public class Swdl extends SwdlApplication {
    private static final String FILE = "Swdl";

    /** exit code when the RBAC check refuses the start (as the console program) */
    private static final int EXIT_RBAC_REFUSED = 8;

    private static volatile Swdl _instance = null;

    public static Swdl getInstance() {
        if (_instance == null) {
            synchronized (Swdl.class) {
                if (_instance == null) {
                    _instance = new Swdl();
                }
            }
        }
        return _instance;
    }

    public static void main(String[] args) {
        Swdl swdl = getInstance();
        swdl.setExitManager(new AppExit());
        Level level = SwdlLogger.setLoggerLevel(ApplParams.instance().getAuditLevel());
        swdl.configureLoggingFileAndLevel(level, null);

        // check whether SWDL is not already running
        swdl.checkLockFile(null);

        // check whether user has sufficient rights to run the application
        rbacCheck();

        swdl.initPnmSnmp();
        swdl.initTranslators();
        SwdlLogger.info(FILE, "The copyright year is " + SwdlConstants.SWDL_COPYRIGHT_YEAR);
        SwdlLogger.info(FILE, "SWDL Version is " + SwdlConstants.SWDL_INTERNAL_VERSION);

        swdl.registerFtpService();

        // the event receivers of the menus and of the operations
        final SwdlBridge bridge = SwdlBridge.instance();
        DiscriminatorCtrl.instance();

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                MultisiteManager manager = MultisiteManager.getMultisiteManager();
                SwdlCentMenu menu = new SwdlCentMenu(manager);
                menu.addListener(bridge, null);
                manager.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        // closing the window is File > Exit
                        PnmEventDistributor.generateEvent(new ExitButton("ExitButton", null), bridge);
                    }
                });
                manager.showWindow(menu);
            }
        });
    }

    private static void rbacCheck() {
        AuthService authService = new AuthService();
        String message = null;
        if (false == authService.validateAppStart("SWDL")) {
            message = "RBAC check failed";
        } else if (null != authService.getPopupMessage()) {
            message = "RBAC check failed. " + authService.getPopupMessage();
        }
        if (null != message) {
            SwdlLogger.error(FILE, message);
            JOptionPane.showMessageDialog(null, message, "Software Download Manager", JOptionPane.ERROR_MESSAGE);
            getInstance().getExitManager().exit(EXIT_RBAC_REFUSED);
        }
    }

    /**
     * Register FTP and SFTP service
     */
    private void registerFtpService() {
        ServerManager server = ServerManager.getInstance();
        server.setServerIp(ApplParams.instance().getSwdlManagerIpAddress().getHostAddress());
        SwdlLogger.info(FILE, "Registering ftp service...");
        server.registerService(new Ftpd());
        SwdlLogger.info(FILE, "Registering sftp service...");
        server.registerService(new Sftpd());
    }

    /**
     * Converts an SNMP OCTET STRING, given as hex octets separated by blanks or colons
     * ("52 30 37" or "52:30:37"), to the text it holds ("R07"); the text ends at a NUL octet.
     * 
     * @param octets the octets
     * @return the text
     * @throws NumberFormatException when the string is not hex octets (e.g. the agent sent text)
     */
    public static String oct2Dis(String octets) {
        StringBuilder text = new StringBuilder();
        String trimmed = octets.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        for (String octet : trimmed.split("[\\s:]+")) {
            if (octet.length() > 2) {
                throw new NumberFormatException("Not an octet: " + octet);
            }
            int value = Integer.parseInt(octet, 16);
            if (0 == value) {
                break;
            }
            text.append((char) value);
        }
        return text.toString();
    }

    /**
     * Converts a dotted IP address ("10.1.2.3") to the value of an SNMP OCTET STRING IP address:
     * a string of four characters, each the value of one octet.
     * 
     * @param ip the dotted IP address
     * @return the four-octet string
     * @throws NumberFormatException when the address is not four numbers
     */
    public static String dis2IP(String ip) {
        String[] parts = ip.trim().split("\\.");
        if (4 != parts.length) {
            throw new NumberFormatException("Not an IPv4 address: " + ip);
        }
        StringBuilder octets = new StringBuilder();
        for (String part : parts) {
            octets.append((char) (Integer.parseInt(part) & 0xFF));
        }
        return octets.toString();
    }

    /**
     * Converts the value of an SNMP OCTET STRING IP address to a dotted IP address: the value may
     * be four hex octets ("0a 01 02 03") or the four characters themselves (see dis2IP); any other
     * value is taken as a dotted address already.
     * 
     * @param octets the octet string
     * @return the dotted IP address
     */
    public static String disOctIP(String octets) {
        String value = octets.trim();
        int[] address = new int[4];
        if (value.matches("\\p{XDigit}{1,2}([\\s:]+\\p{XDigit}{1,2}){3}")) {
            String[] parts = value.split("[\\s:]+");
            for (int i = 0; i < 4; i++) {
                address[i] = Integer.parseInt(parts[i], 16);
            }
        } else if (4 == octets.length()) {
            for (int i = 0; i < 4; i++) {
                address[i] = octets.charAt(i) & 0xFF;
            }
        } else {
            return octets;
        }
        return address[0] + "." + address[1] + "." + address[2] + "." + address[3];
    }
}
