package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Util.SwdlLogger;

/**
 * Reports the result of the creation of an operation (or of the subsystem it needs) to the
 * operation's site state manager. Attributes: {operation id, 0, error code}; the error codes
 * are 11 (the subsystem could not be built: device not contacted or SNMP failure) and
 * 15 (no expected device type); 0 is no error.
 */
public class CreateOperationStatus extends PnmEvent {

    // The name of the class file that is doing the logging
    private static final String FILE = "CreateOperationStatus";

    /**
     * Default constructor.
     */
    public CreateOperationStatus() {
        super();
    }

    /**
     * Constructor.
     * @param name event name
     * @param values event attributes values: operation id, 0, error code
     */
    public CreateOperationStatus(final String name, final Object[] values) {
        super(name, values);
    }

    /**
     * Handles the event: a failed creation ends the operation on the operation's panel.
     */
    public void handleEvent() {
        Object[] arr = getAttributeValues();
        Integer opId = (Integer) arr[0];
        int errorCode = ((Integer) arr[2]).intValue();

        if (0 == errorCode) {
            SwdlLogger.info(FILE, "Operation " + opId + " created");
        } else {
            SwdlLogger.error(FILE, "Operation " + opId + " could not be created, error code " + errorCode);
            MultisiteAdapterFactory.getMultiSiteAdapter(opId).handleOperationCreationFailure();
        }
    }
}
