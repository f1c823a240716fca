package swdl.Bridge;

import java.util.Hashtable;
import java.util.Map;

import pnm.ui.UIDialog;
import pnm.util.PnmActiveObject;

import swdl.SwdlApplication;
import swdl.Bridge.events.EventManager;
import swdl.Gui.MainDownloadWindow;
import swdl.Gui.ShowGuiPacket;
import swdl.Gui.ShowHTMLBrowser;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.RSBuilder.RSBuilderManager;
import swdl.SiteStateDB.SiteStateDB;
import swdl.Util.SwdlLogger;

/**
 * The active object of the application: it receives the events of the menus (exit, help,
 * about box, IP resolution, SNMP version), of the configuration file windows and of the download
 * windows, and holds what these events share: the download windows per operation, the open
 * configuration file windows and the download window fields they fill, the pending subsystem
 * build requests and the help browser.
 * <p>
 * The bridge has no thread of its own: an event is handled in the thread of its sender, so that
 * a menu sees the result of its event as soon as generateEvent() returns (e.g. the IP resolution
 * mode after "Load DNS File").
 */
public class SwdlBridge extends PnmActiveObject {

    // The name of the class file that is doing the logging
    private static final String FILE = "SwdlBridge";

    // The only state of the bridge: all its events are handled in it
    private static final String STATE_IDLE = "Idle";

    // State transition table: current state, event name, next state
    private static final String[][] c_fsm = {
        { STATE_IDLE, "ExitButton", STATE_IDLE },
        { STATE_IDLE, "OnlineHelp", STATE_IDLE },
        { STATE_IDLE, "AboutBox", STATE_IDLE },
        { STATE_IDLE, "LoadDNS", STATE_IDLE },
        { STATE_IDLE, "ComputeStandardIP", STATE_IDLE },
        { STATE_IDLE, "ResetDNSServer", STATE_IDLE },
        { STATE_IDLE, "UseSNMPV1", STATE_IDLE },
        { STATE_IDLE, "DiscoverSNMP", STATE_IDLE },
        { STATE_IDLE, "ConfigFileWindowOkRqstEvent", STATE_IDLE },
        { STATE_IDLE, "ConfigFileWindowApplyRqstEvent", STATE_IDLE },
        { STATE_IDLE, "ConfigFileWindowCancelRqstEvent", STATE_IDLE },
        { STATE_IDLE, "ConfigFileWindowCloseEvent", STATE_IDLE },
        { STATE_IDLE, "NewOperationButton", STATE_IDLE },
        { STATE_IDLE, "ConnectButton", STATE_IDLE },
        { STATE_IDLE, "LSSBrowseButton", STATE_IDLE },
        { STATE_IDLE, "SCBrowseButton", STATE_IDLE },
        { STATE_IDLE, "CMBrowseButton", STATE_IDLE },
        { STATE_IDLE, "IRISCBrowseButton", STATE_IDLE },
        { STATE_IDLE, "IRISRBrowseButton", STATE_IDLE },
        { STATE_IDLE, "ConvBRBrowse", STATE_IDLE },
        { STATE_IDLE, "ConvCMBrowse", STATE_IDLE },
        { STATE_IDLE, "RDMBrowseButton", STATE_IDLE },
        { STATE_IDLE, "MSBR3600BrowseButton", STATE_IDLE },
        { STATE_IDLE, "SXCBrowseButton", STATE_IDLE },
        { STATE_IDLE, "SrvcShpCMBrowseButton", STATE_IDLE },
        { STATE_IDLE, "SrvcShpCRBrowseButton", STATE_IDLE },
        { STATE_IDLE, "SrvcShpConvBRBrowseButton", STATE_IDLE },
    };

    private static SwdlBridge c_instance = null;

    // download window of each operation
    private final Map<Integer, MainDownloadWindow> m_swdlMainDownloadWindowPacketList = new Hashtable<Integer, MainDownloadWindow>();

    // open configuration file (browse) windows by window id
    private final Map<Integer, ShowGuiPacket> m_showGuiPacket = new Hashtable<Integer, ShowGuiPacket>();

    // download window field filled by each open browse window, by window id
    private final Map<Integer, EventManager.BrowseField> m_browseFieldAssoc = new Hashtable<Integer, EventManager.BrowseField>();

    // subsystem build requests in progress by operation id
    private final Map<Integer, RSBuilderManager> m_pendingSSBuildRequests = new Hashtable<Integer, RSBuilderManager>();

    // the last help browser started
    private ShowHTMLBrowser m_showHTMLBrowser = null;

    protected SwdlBridge() {
        super();
        setFSM(c_fsm);
    }

    public static synchronized SwdlBridge instance() {
        if (c_instance == null) {
            c_instance = new SwdlBridge();
        }
        return c_instance;
    }

    @Override
    protected void setState(String newState, Object[] args) {
        setCurrentState(newState);
    }

    public Map<Integer, MainDownloadWindow> getSwdlMainDownloadWindowPacketList() {
        return m_swdlMainDownloadWindowPacketList;
    }

    public Map<Integer, ShowGuiPacket> getShowGuiPacket() {
        return m_showGuiPacket;
    }

    public Map<Integer, EventManager.BrowseField> getBrowseFieldAssoc() {
        return m_browseFieldAssoc;
    }

    public Map<Integer, RSBuilderManager> getPendingSSBuildRequests() {
        return m_pendingSSBuildRequests;
    }

    public ShowHTMLBrowser getShowHTMLBrowser() {
        return m_showHTMLBrowser;
    }

    public void setShowHTMLBrowser(ShowHTMLBrowser browser) {
        m_showHTMLBrowser = browser;
    }

    /**
     * Exits the application: while an operation is in progress the user must confirm it;
     * the history of the Summary tab is saved first.
     */
    public void exitApplication() {
        if (SiteStateDB.getInstance().isAnyOperationInProgress()
                && !UIDialog.showConfirmDialog(MultisiteManager.getMultisiteManager(),
                        "An operation is in progress. Are you sure you want to exit?")) {
            SwdlLogger.info(FILE, "Exit cancelled by the user, an operation is in progress");
            return;
        }
        SwdlLogger.info(FILE, "Exiting the application");
        SummaryAdapter.getInstance().getMainSummaryPanel().saveHistory();
        SwdlApplication.getInstance().getExitManager().exit(0);
    }
}
