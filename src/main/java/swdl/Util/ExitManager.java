package swdl.Util;

/**
 * Strategy used to end the application: the GUI program ({@link AppExit}) and the console
 * program ({@link ConsoleExit}) end it differently. Reached through
 * SwdlApplication.getInstance().getExitManager().
 */
public interface ExitManager {
    /**
     * Ends the application.
     * 
     * @param statusCode exit code of the process
     */
    void exit(int statusCode);
}
