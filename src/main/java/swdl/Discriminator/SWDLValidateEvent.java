package swdl.Discriminator;

/**
 * Event of the subsystem validation of a connected site: "Initialize" (SubsystemValidationInfo),
 * "Update" (SubsystemValidationStatus of one device), "Update Complete" (no payload).
 */
public class SWDLValidateEvent extends SWDLEvent {

    public static final String c_eventId = "ValidateEvent";

    /**
     * @param status payload of the event
     * @param additionalMsg validation step
     * @param operationId operation of the validated site
     */
    public SWDLValidateEvent(Object status, String additionalMsg, Integer operationId) {
        super(c_eventId, status, additionalMsg, operationId);
    }
}
