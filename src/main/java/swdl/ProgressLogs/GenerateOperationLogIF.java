package swdl.ProgressLogs;

/**
 * Generates the log of one operation: sends the SWDLProgressLogEvents that initialise the operation log
 * (log file name, device setup, operation setup, start time) to the Discriminator, where SWDLLogManager
 * collects them until the operation ends.
 */
public interface GenerateOperationLogIF
{
    void generateLog(Integer operationID);
}
