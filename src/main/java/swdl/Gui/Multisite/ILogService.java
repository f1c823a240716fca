package swdl.Gui.Multisite;

/**
 * Receives the messages of an operation: its log lines, with their level, and the errors,
 * warnings and information shown to the user. Implemented by the modes of an operation (console,
 * site, single device) and by the message box of a tab (LogTextArea).
 */
public interface ILogService {

    /**
     * Level of a log line.
     */
    enum LogLevel {
        ERROR, WARN, NORMAL, SUCCESS
    }

    /**
     * Logs a line of the operation.
     */
    void logMessage(LogLevel logLevel, String message);

    /**
     * Shows an error to the user.
     */
    void showError(String errMessage);

    /**
     * Shows a warning to the user.
     */
    void showWarning(String warnMessage);

    /**
     * Shows an information to the user.
     */
    void showInfo(String infoMessage);

    /**
     * Makes cancelling the operation available or not.
     */
    void setCancelOperationAvailable(boolean enabled);

    /**
     * @return key of the system of the operation: site key or IP address of the device
     */
    String getSystemIdentificator();
}
