package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.ShowHTMLBrowser;
import swdl.Util.SwdlLogger;

/**
 * Opens the help page in a browser thread, and each request starts a new one.
 */
public class OnlineHelp extends PnmEvent {
    /**
     * Default constructor.
     */
    public OnlineHelp() {
        super();
    }

    /**
     * Constructor.
     * @param name event name
     * @param values event attributes values
     */
    public OnlineHelp(final String name, final Object[] values) {
        super(name, values);
    }

    // The name of the class file that is doing the logging
    private static final String FILE = "OnlineHelp";

    // Refers to the current instance of SwdlBridge
    private SwdlBridge swdlBridge = SwdlBridge.instance();

    public void handleEvent() {
        // displays a web browser with the HTML page in the screen
        SwdlLogger.info(FILE, "Opening up the help file");

        // Both branches start a new browser thread and store it on the bridge, replacing any
        // earlier reference. Only the log text differs.
        if (swdlBridge.getShowHTMLBrowser() == null
                || (swdlBridge.getShowHTMLBrowser() != null && !swdlBridge.getShowHTMLBrowser().isAlive())) {
            ShowHTMLBrowser aBrowser = new ShowHTMLBrowser();
            // A non-daemon thread keeps the JVM running while the help browser is open. setDaemon
            // must come before start, or it throws IllegalThreadStateException.
            aBrowser.setDaemon(false);
            aBrowser.start();
            swdlBridge.setShowHTMLBrowser(aBrowser);

            SwdlLogger.debug(FILE, "Help file is now open");
        } else {
            SwdlLogger.debug(FILE, "Help file already opened, opening another window!");
            ShowHTMLBrowser aBrowser = new ShowHTMLBrowser();
            aBrowser.setDaemon(false);
            aBrowser.start();
            swdlBridge.setShowHTMLBrowser(aBrowser);

            SwdlLogger.debug(FILE, "Help file is now open");
        }
    }
}
