package swdl.Gui.Multisite;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import swdl.Util.SwdlLogger;

/**
 * Message box of an operation tab: shows the log lines of the operation, one per line, coloured
 * by level (errors red, warnings orange, successes green). Errors, warnings and information sent to
 * it are shown as lines of the levels ERROR, WARN and NORMAL.
 */
public class LogTextArea extends JTextPane implements ILogService {
    private static final long serialVersionUID = -3150938823418709632L;
    private static final String FILE = "LogTextArea";

    private static final Color WARN_COLOR = new Color(0xCC, 0x66, 0x00);
    private static final Color SUCCESS_COLOR = new Color(0x00, 0x80, 0x00);

    public LogTextArea() {
        setEditable(false);
    }

    /**
     * @return the colour of the lines of a level
     */
    static Color getColor(LogLevel logLevel) {
        switch (logLevel) {
            case ERROR:
                return Color.RED;
            case WARN:
                return WARN_COLOR;
            case SUCCESS:
                return SUCCESS_COLOR;
            default:
                return Color.BLACK;
        }
    }

    /**
     * Adds a line at the end of the message box (in the event dispatch thread).
     */
    @Override
    public void logMessage(final LogLevel logLevel, final String message) {
        if (SwingUtilities.isEventDispatchThread()) {
            appendLine(logLevel, message);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    appendLine(logLevel, message);
                }
            });
        }
    }

    private void appendLine(LogLevel logLevel, String message) {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setForeground(attributes, getColor(logLevel));
        Document document = getDocument();
        try {
            document.insertString(document.getLength(), message + "\n", attributes);
            setCaretPosition(document.getLength());
        } catch (BadLocationException e) {
            SwdlLogger.error(FILE, "Cannot add message: " + message, e);
        }
    }

    @Override
    public void showError(String errMessage) {
        logMessage(LogLevel.ERROR, errMessage);
    }

    @Override
    public void showWarning(String warnMessage) {
        logMessage(LogLevel.WARN, warnMessage);
    }

    @Override
    public void showInfo(String infoMessage) {
        logMessage(LogLevel.NORMAL, infoMessage);
    }

    /**
     * The message box has no cancel action.
     */
    @Override
    public void setCancelOperationAvailable(boolean enabled) {
    }

    /**
     * @return null: the message box does not know the system of its operation
     */
    @Override
    public String getSystemIdentificator() {
        return null;
    }
}
