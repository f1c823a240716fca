package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Gui.Multisite.MultisiteAdapterFactory;

/**
 * Progress of a task of an operation, shown by the operation's MultisiteAdapter
 * (message box, progress bar "taskType:instanceId" of the operation status tree).
 * <p>
 * Attributes: [0] Integer operation id, [1] Integer task type (1 transfer, 2 install,
 * 16 compute version index, 18 change VLAN), [2] String instance id of the LAN, [3] OperationStatus
 * (null: message only), [4] String message, [5] Float percent, [6] Integer device type,
 * [10] ILogService.LogLevel of the message; [7]-[9] are not used.
 */
public class ProgressUpdate extends PnmEvent {

    /**
     * Default constructor.
     */
    public ProgressUpdate() {
        super();
    }

    /**
     * Constructor.
     * @param name event name
     * @param values event attributes values (see the class comment)
     */
    public ProgressUpdate(final String name, final Object[] values) {
        super(name, values);
    }

    /**
     * Handles the event by passing the progress to the adapter of the operation.
     */
    public void handleEvent() {
        Integer opId = (Integer) getAttributeValues()[0];
        MultisiteAdapterFactory.getMultiSiteAdapter(opId).progressUpdate(this);
    }
}
