package swdl.ProgressLogs;

/**
 * The steps of an operation whose time is written to the operation log.
 * SWDLLogManager records the time of each step it receives in a "Current Time" progress log event
 * and computes the operation, transfer and install durations from them.
 */
public enum OperationStep
{
    OPERATION_STARTED("Operation Start Time:", true),
    TRANSFER_STARTED("Transfer Start Time:", true),
    INSTALL_STARTED("Install Start Time:", true),
    OPERATION_COMPLETED("Operation End Time:", true);

    private final String _presentationName;
    private final boolean _displayed;

    private OperationStep(String presentationName, boolean displayed)
    {
        _presentationName = presentationName;
        _displayed = displayed;
    }

    /**
     * @return the name of the step as written in the Operation Setup table of the log
     */
    public String getPresentationName()
    {
        return _presentationName;
    }

    /**
     * @return true if the time of the step is written in the Operation Setup table of the log
     */
    public boolean isDisplayed()
    {
        return _displayed;
    }
}
