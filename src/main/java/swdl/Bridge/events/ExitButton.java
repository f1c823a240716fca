package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Bridge.SwdlBridge;
import swdl.Util.SwdlLogger;

/**
 * Exits the application (File > Exit).
 */
public class ExitButton extends PnmEvent {

    /**
     * Default constructor.
     */
    public ExitButton() {
        super();
    }

    /**
     * Constructor.
     * @param name event name
     * @param values event attributes values
     */
    public ExitButton(final String name, final Object[] values) {
        super(name, values);
    }

    // The name of the class file that is doing the logging
    private static final String FILE = "ExitButton";

    /**
     * Handles the event by exiting the application.
     */
    public void handleEvent() {
        SwdlLogger.info(FILE, "Exit requested by the user");
        SwdlBridge.instance().exitApplication();
    }
}
