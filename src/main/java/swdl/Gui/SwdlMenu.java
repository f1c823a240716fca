/*
 * Builds a menu bar with File, Advanced Options and Help menus and handles their clicks. Exit,
 * Help and About become bridge events sent to the listener given to addListener, with its
 * attributes. The other items act directly: they open windows, open or empty the log directory,
 * set the transfer mode in SiteStateDB, or start SSH moduli generation. Subclasses can override
 * the creation and listener steps and must call these versions to keep the base items.
 */
package swdl.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import pnm.ui.UIDialog;
import pnm.util.PnmActiveObject;
import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.AboutBox;
import swdl.Bridge.events.ExitButton;
import swdl.Bridge.events.OnlineHelp;
import swdl.Gui.FileManager.FileManagerWindow;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.SWDLResourceBundle;
import swdl.Sftp.DHGEX;
import swdl.SiteStateDB.SiteStateDB;
import swdl.Util.ApplParams;
import swdl.Util.SWDLLog;
import swdl.Util.SwdlConstants;

public class SwdlMenu extends JMenuBar implements SwdlConstants,ActionListener {

    private static final long serialVersionUID = -5085117039896854949L;

    /**
     * Loaded once when the class is first used; the File Manager title below depends on the
     * "FILE.panel_title" key being present.
     */
    private static ResourceBundle c_resourceBundle = SWDLResourceBundle.getResourceBundle();
    protected static boolean	s_bDebug=ApplParams.instance().checkDebugFlag(512);
    public static final String FILE = "SwdlMenu";
    public static String c_strFileManagerTitle = c_resourceBundle.getString("FILE.panel_title");
    public static String c_strEllipsis = "...";    

    /**
     * Owner frame for the Network Manager window opened from the File menu.
     */
    private JFrame parFrame;

    protected JMenu m_fileMenu;
    protected JMenu m_advancedMenu;
    protected JMenu m_helpMenu;
    public JMenuItem m_mnitmFileManager;
    public JMenuItem m_mnitmNetManager;
    public JMenuItem m_fileExit;
    private JMenuItem m_openLogsDirectory;
    private JMenuItem m_clearLogs;
    
    // Advanced Menu
    public JRadioButtonMenuItem m_sequentialTransfer;
    public JRadioButtonMenuItem m_simultaneousTransfer;
    public JMenuItem m_generateModuli;

    public JMenuItem m_helpHelp;
    public JMenuItem m_helpAbout;

    
    /**
     * Event target and arguments are null until addListener or resetListener sets them.
     */
    protected PnmActiveObject m_listener = null;
    protected Object []m_attr = null;

    public SwdlMenu(JFrame parFrame) {
        
    	this.parFrame = parFrame;
        // Menus have to exist before addMenus puts them on the bar and setFileMenuComponents
        // configures the log items.
        createMenus();
        addMenus();
        setFileMenuComponents();
    }

    protected void createMenus() {

        // Create menus
        m_fileMenu = new JMenu("File");
        
        m_mnitmFileManager = new JMenuItem(c_strFileManagerTitle + c_strEllipsis);
        m_mnitmNetManager = new JMenuItem("Network Manager...");
        m_openLogsDirectory = new JMenuItem("Open Logs Directory");
        m_clearLogs = new JMenuItem("Clear Logs");
        m_fileExit = new JMenuItem("Exit");
        m_fileMenu.add(m_mnitmFileManager);
        m_fileMenu.add(m_mnitmNetManager);
        m_fileMenu.addSeparator();
        m_fileMenu.add(m_openLogsDirectory);
        m_fileMenu.add(m_clearLogs);        
        m_fileMenu.addSeparator();
        m_fileMenu.add(m_fileExit);
                

        // Advanced options
        m_sequentialTransfer = new JRadioButtonMenuItem("Sequential Transfer");
        m_simultaneousTransfer = new JRadioButtonMenuItem("Simultaneous Transfer");
        ButtonGroup grp_transfer = new ButtonGroup();
        grp_transfer.add(m_sequentialTransfer);
        grp_transfer.add(m_simultaneousTransfer);
        // The radio default and the SiteStateDB flag set below both start as sequential, so the
        // GUI and the stored state agree before any click.
        m_sequentialTransfer.setSelected(true);
        m_generateModuli = new JMenuItem("Generate SSH Moduli");
        m_advancedMenu = new JMenu("Advanced Options");
        m_advancedMenu.add(m_sequentialTransfer);
        m_advancedMenu.add(m_simultaneousTransfer);
        m_advancedMenu.addSeparator();
        m_advancedMenu.add(m_generateModuli);
        SiteStateDB.getInstance().setSequentialTransfer(true);
        
        // Help menu
        m_helpMenu = new JMenu("Help");
        m_helpHelp = new JMenuItem("Help");
        m_helpAbout = new JMenuItem("About");
        m_helpMenu.add(m_helpHelp);
        m_helpMenu.add(m_helpAbout);

    }
    
    protected void setFileMenuComponents() {
        m_openLogsDirectory.setEnabled(true);    
        m_clearLogs.setEnabled(true); 
    }

    protected void addMenus() {
        // Add menu
        this.add(m_fileMenu);
        this.add(m_advancedMenu);
        this.add(m_helpMenu);
   }

    public void addListener(PnmActiveObject listener, Object []attr) {
        // Stores the event target and registers this object on each item. Calling it again would
        // register each item a second time, so later target changes go through resetListener.
        m_listener = listener;
        m_attr = attr;
        m_fileExit.addActionListener(this);
        m_mnitmFileManager.addActionListener(this);
        m_mnitmNetManager.addActionListener(this);
        m_sequentialTransfer.addActionListener(this);
        m_simultaneousTransfer.addActionListener(this);
        m_generateModuli.addActionListener(this);
        m_helpHelp.addActionListener(this);
        m_helpAbout.addActionListener(this);
        m_openLogsDirectory.addActionListener(this);
        m_clearLogs.addActionListener(this);        
        
    }
    
    /**
     * Changes only where events go; the item listeners are not registered again.
     */
    public void resetListener(PnmActiveObject listener, Object []attr) {
        this.m_listener = listener;
        this.m_attr = attr;
    }    

    /**
     * Only Exit, Network Manager, Help and About can be toggled here; any other name is ignored
     * without error.
     */
    public void enableMenuItem(String itemName, boolean enable) {
        if ( itemName.equals("Exit")) {
            m_fileExit.setEnabled(enable);
            
        }  else if (itemName.equals("Network Manager...")) {
            m_mnitmNetManager.setEnabled(enable); 

        } else if (itemName.equals("Help")) {
            m_helpHelp.setEnabled(enable);
        } else if (itemName.equals("About")) {
            m_helpAbout.setEnabled(enable);
        }
    }
    
    public void openDirectoryUsingExplorer(String path) {
        try {
            // Runs the Windows explorer with the path appended; any launch failure is only logged.
            Runtime.getRuntime().exec("explorer.exe " + path);
        } catch (Exception e) {
            SWDLLog.logError("Exception while opening SWDL logs directory.\n" + e);
        }
    }

    public void actionPerformed(ActionEvent event) {
        Object actionSource = event.getSource();
        if (actionSource == m_fileExit){
        // Generate an exit event
            PnmEventDistributor.generateEvent(new ExitButton("ExitButton", m_attr), m_listener);
        }else  if (actionSource == m_mnitmFileManager) {
            try {
                new FileManagerWindow().setVisible(true);
            } catch (Exception e) {
                SWDLLog.log("SwdlMenu: Got a exception when starting the FileManager window "+e);
                System.out.println("SwdlMenu: Got a exception when starting the FileManager window "+e);
            }
        } else if (actionSource == m_mnitmNetManager) {
            // The window is created later on the event thread, after this handler returns, and the
            // user-started flag is set right after it is built.
            javax.swing.SwingUtilities.invokeLater(new Runnable () {
                public void run() {
                    new NetworkManager(parFrame, "Network Manager");
                    SiteStateDB.getInstance().setNetworkManagerUserStarted(true);
                 }
            });
        }else if (actionSource == m_helpHelp) {
            PnmEventDistributor.generateEvent(new OnlineHelp("OnlineHelp", m_attr), m_listener);
        }else if (actionSource == m_helpAbout) {
            PnmEventDistributor.generateEvent(new AboutBox("AboutBox", m_attr), m_listener);
        }else if (actionSource == m_openLogsDirectory) {
            // Each pair of backslashes in the configured log path becomes one before it is passed
            // to the explorer.
            openDirectoryUsingExplorer(ApplParams.instance().getLogPath().replace("\\\\", "\\"));
        }else if (actionSource == m_clearLogs) {            
            if (UIDialog.showConfirmDialog(MultisiteManager.getMultisiteManager(), "Are you sure you want to remove log files?") == true) {
                String logPath = ApplParams.instance().getLogPath();
                File path = new File(logPath);
                // Deletes each entry directly inside the log directory without checking results;
                // File.delete removes only empty directories, so a subdirectory with content
                // stays.
                if (path.isDirectory()) {
                    String[] files = path.list();
                    for (int i = 0; i < files.length; i++) {
                        File f = new File(path, files[i]);
                        f.delete();
                    }
                }
            }
        } else if (actionSource == m_sequentialTransfer) {
            // Only the SiteStateDB flag changes here; the ButtonGroup has already updated the
            // radio selection.
            SiteStateDB.getInstance().setSequentialTransfer(true);
        } else if (actionSource == m_simultaneousTransfer) {
            SiteStateDB.getInstance().setSequentialTransfer(false);
            // The flag is changed before the warning appears, so the warning only informs and
            // cannot cancel the choice.
            JOptionPane.showMessageDialog(
                    MultisiteManager.getMultisiteManager(),                    
                    "Warning: System link bandwidths are typically sized to accommodate maximum voice traffic\n" +
                    "with unused capacity available to support low priority device transfer operation\n" +
                    "on a best effort basis.  Performing multiple transfer options on a live system\n" + 
                    "may result in some device transfer failures due to transfer timeouts or packet loss\n" +
                    "caused by higher priority voice traffic or excessive low priority transfer traffic on any shared links.",
                    "Warning", JOptionPane.WARNING_MESSAGE);
        } else if (actionSource == m_generateModuli) {
            // Generation is refused while any operation runs. Otherwise it starts only after the
            // user confirms the long wait.
            if (SiteStateDB.getInstance().isAnyOperationInProgress()) {
                UIDialog.showWarningDialog(
                    MultisiteManager.getMultisiteManager(),
                    "Generating SSH Moduli cannot be started when any operation is in progress.",
                    true);
            } else if (UIDialog.showConfirmDialog(
                    MultisiteManager.getMultisiteManager(),
                    "Generating SSH Moduli takes about 20-30 min. Do you want to continue?")) {
                DHGEX.getInstance().generateModuli();
            }
        }
    }
}
