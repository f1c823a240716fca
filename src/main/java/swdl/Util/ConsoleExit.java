package swdl.Util;

/**
 * Application exit of the console program (ConsoleSwdl): logs the exit code and ends the process
 * with it, so that the calling script can read the result of the operation.
 */
public class ConsoleExit implements ExitManager {
    private static final String FILE = "ConsoleExit.java";

    /**
     * {@inheritDoc}
     */
    @Override
    public void exit(int statusCode) {
        SwdlLogger.info(FILE, "Console SWDL exits with code " + statusCode);
        System.exit(statusCode);
    }
}
