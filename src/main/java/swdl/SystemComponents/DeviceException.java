package swdl.SystemComponents;

/**
 * Thrown when a device cannot be read as expected (no answer to a request, a value
 * of the wrong type). The message names the device address.
 */
public class DeviceException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * @param msg what went wrong, with the device address
     * @param taskGroupId id of the task group (operation) the request was made for
     */
    public DeviceException(String msg, Integer taskGroupId)
    {
        super(msg + " (task group " + taskGroupId + ")");
    }
}
