package swdl.Discriminator;

/**
 * Event telling that a selection window was closed: its payload is the selected value,
 * or null when nothing was selected (e.g. a "Browse" window closed without a choice).
 */
public class SWDLSelectionEvent extends SWDLEvent {

    public static final String c_eventId = "SelectionUpdate";

    /**
     * @param selection the selected value, null if none
     * @param additionalMsg the kind of selection, e.g. "Browse"
     */
    public SWDLSelectionEvent(Object selection, String additionalMsg) {
        super(c_eventId, selection, additionalMsg, null);
    }
}
