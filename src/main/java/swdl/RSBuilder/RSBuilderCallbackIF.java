package swdl.RSBuilder;

/**
 * Receiver of the result of a subsystem build request (BuildSystem): the request id given by the
 * RSBuilder when the request was made and its status (0 built, -1 SNMP failure, -3 no contact,
 * -4 no device of the expected type).
 */
public interface RSBuilderCallbackIF
{
    /**
     * @param requestId id of the build request
     * @param status result of the build
     */
    void buildRequestComplete(int requestId, int status);

    /**
     * @param requestId id of the build request
     * @param status result of the build
     * @param context object given with the request
     */
    void buildRequestComplete(int requestId, int status, Object context);
}
