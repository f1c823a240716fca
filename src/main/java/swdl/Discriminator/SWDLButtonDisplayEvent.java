package swdl.Discriminator;

/**
 * Event telling the operation panel which buttons to enable and which messages to show
 * after a validation (payload: ButtonsState, or null when the tree table is ready for display).
 */
public class SWDLButtonDisplayEvent extends SWDLEvent {

    public static final String c_eventId = "buttonDisplayUpdate";

    /**
     * @param status the state of the buttons
     * @param additionalMsg sub-type, e.g. "Mismatch" on a transfer mode mismatch
     * @param operationId operation of the panel
     */
    public SWDLButtonDisplayEvent(Object status, String additionalMsg, Integer operationId) {
        super(c_eventId, status, additionalMsg, operationId);
    }
}
