package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.MainDownloadWindow;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Operations.OperationsManager;
import swdl.Util.SwdlLogger;

/**
 * Starts a new operation that reuses the window of the operation whose id arrives as attribute 0.
 */
public class NewOperationButton extends PnmEvent {
    /**
     * Default constructor.
     */
    public NewOperationButton() {
        super();
    }

    /**
     * Constructor.
     * @param name event name
     * @param values event attributes values
     */
    public NewOperationButton(final String name, final Object[] values) {
        super(name, values);
    }

    // The name of the class file that is doing the logging
    private static final String FILE = "NewOperationButton";

    // Refers to the current instance of SwdlBridge
    private SwdlBridge swdlBridge = SwdlBridge.instance();

    public void handleEvent() {
        // operation Id
        Integer opId = null;
        MainDownloadWindow mainDownloadWindow = null;
        MultisiteAdapter multiSiteAdapter = null;
        int nextOpId = 0;
        opId = (Integer)getAttributeValues()[0];
        mainDownloadWindow = (MainDownloadWindow)swdlBridge.getSwdlMainDownloadWindowPacketList().get(opId);

        try {
            // Getting the adapter
            nextOpId = OperationsManager.instance().getNextOpId();
            SwdlLogger.info(FILE, "Setting new operation with opId " + nextOpId);
            multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(nextOpId);

            Object[] argsNew = new Object[1];
            argsNew[0] = new Integer(nextOpId);

            // The current window is registered under the new opId before newOperation runs, so
            // both ids map to the same window.
            swdlBridge.getSwdlMainDownloadWindowPacketList().put((new Integer(nextOpId)), mainDownloadWindow);
            multiSiteAdapter.newOperation(swdlBridge, argsNew);
        } catch (Exception e) {
            SwdlLogger.panic(10, FILE, "Error: Unable to obtain operation-id from Operation Manager" + e);
        }

        // Clear the event hash tables
        EventManager.removeAllEntriesFromHashTables();
    }
}
