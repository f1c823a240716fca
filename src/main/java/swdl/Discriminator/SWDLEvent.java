package swdl.Discriminator;

/**
 * An event of the Discriminator: it is handed by DiscriminatorCtrl to the status callbacks
 * (DiscrStatusCbIF) registered for it.
 * <p>
 * An event carries an identifier (the kind of event: "ProgressLogEvent", "ValidateEvent",
 * "buttonDisplayUpdate", "SelectionUpdate", "FileManager", ...), an additional message (the
 * sub-type of the event, e.g. "Initialize", "Update", "Browse"), the operation it belongs to
 * (null when it belongs to none) and its payload, the status.
 */
public class SWDLEvent {

    // Identifier of the error events reported through DiscriminatorCtrl.addEventErr()
    public static final String c_errorEventId = "ErrorEvent";

    // Kind of the event
    protected String m_id;

    // Sub-type of the event
    protected String m_additionalMsg;

    // Operation the event belongs to
    protected Integer m_operationId;

    // Payload of the event
    protected Object m_status;

    // Error class of an error event (64 software depot and filesets, 128 application parameters)
    protected int m_errorCode;

    /**
     * Constructor of an event.
     * @param id kind of the event
     * @param status payload of the event
     * @param additionalMsg sub-type of the event
     * @param operationId operation the event belongs to, null if none
     */
    public SWDLEvent(String id, Object status, String additionalMsg, Integer operationId) {
        m_id = id;
        m_status = status;
        m_additionalMsg = additionalMsg;
        m_operationId = operationId;
    }

    /**
     * Constructor of an error event (parser errors of the configuration files).
     * @param error the error found (message or ParserException)
     * @param errorCode error class: 64 software depot and filesets, 128 application parameters
     */
    public SWDLEvent(Object error, int errorCode) {
        this(c_errorEventId, error, null, null);
        m_errorCode = errorCode;
    }

    public String getId() {
        return m_id;
    }

    public String getAdditionalMsg() {
        return m_additionalMsg;
    }

    public Integer getOperationId() {
        return m_operationId;
    }

    public Object getStatus() {
        return m_status;
    }

    public String toString() {
        return m_id + "(" + m_additionalMsg + ", operation " + m_operationId + ")";
    }
}
