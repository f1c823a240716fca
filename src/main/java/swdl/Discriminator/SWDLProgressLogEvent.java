package swdl.Discriminator;

/**
 * Event carrying the data of the progress/operation log of an operation (see SWDLLogManager).
 * The additional message tells what to do with the payload: "Initialize" (log file name),
 * "Update Operation Setup table", "Update Device Setup table", "Current Time", "Update Single Line",
 * "Update Warning", "Update TreeTable", "Write Progress to Log File", "Write Log File", ...
 */
public class SWDLProgressLogEvent extends SWDLEvent {

    public static final String c_eventId = "ProgressLogEvent";

    /**
     * @param status payload of the event
     * @param additionalMsg what the log manager does with the payload
     * @param operationId operation of the log
     */
    public SWDLProgressLogEvent(Object status, String additionalMsg, Integer operationId) {
        super(c_eventId, status, additionalMsg, operationId);
    }
}
