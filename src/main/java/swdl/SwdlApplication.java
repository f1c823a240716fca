package swdl;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import pnm.util.PnmSnmp;
import pnm.util.Translator;

import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Util.AppExit;
import swdl.Util.AppLock;
import swdl.Util.ApplParams;
import swdl.Util.ExitManager;
import swdl.Util.SwdlLogger;

/**
 * The application object shared by the two programs of the Software Download Manager, the GUI
 * program ({@link Swdl}) and the console program ({@link ConsoleSwdl}): it holds the way the
 * application ends (its exit manager) and does the start-up steps both programs take (logging,
 * lock files, SNMP, translators).
 * <p>
 * The first program object created becomes the application ({@link #getInstance()}); when a class
 * asks for the application before any program object exists (e.g. the password encrypter tool), a
 * plain application that ends the process with {@link AppExit} is made.
 */
public class SwdlApplication {
    private static final String FILE = "SwdlApplication";

    /** log4j log file written in the log folder when no other file is given */
    public static final String DEFAULT_LOG_FILE = "SwdlLogger.log";

    /** lock file held while a program runs: one Software Download Manager at a time */
    public static final String APPLICATION_LOCK_FILE = "swdl.lock";

    /** lock file held while operations run */
    public static final String OPERATION_LOCK_FILE = "swdlOperation.lock";

    /** resource bundle of the default translator: the application's texts */
    public static final String TRANSLATOR_BUNDLE = "swdl.SWDLResources";

    /** exit code when the program cannot start: the lock is held or SNMP cannot be set up */
    public static final int EXIT_CANNOT_START = 1;

    private static final String LOG_PATTERN = "%d{ISO8601} %-5p [%t] %c - %m%n";

    private static volatile SwdlApplication c_instance = null;

    private volatile ExitManager _exitManager = null;

    /**
     * Creates the application object; the first program object created (or a plain application
     * made before it) becomes the application.
     */
    protected SwdlApplication() {
        synchronized (SwdlApplication.class) {
            if (null == c_instance || SwdlApplication.class == c_instance.getClass()) {
                c_instance = this;
            }
        }
    }

    /**
     * @return the application
     */
    public static SwdlApplication getInstance() {
        SwdlApplication instance = c_instance;
        if (null == instance) {
            synchronized (SwdlApplication.class) {
                if (null == c_instance) {
                    new SwdlApplication().setExitManager(new AppExit());
                }
                instance = c_instance;
            }
        }
        return instance;
    }

    /**
     * @return the way the application ends, null until a program sets it
     */
    public ExitManager getExitManager() {
        return _exitManager;
    }

    public void setExitManager(ExitManager exitManager) {
        _exitManager = exitManager;
    }

    /**
     * Sends the log of SwdlLogger (log4j) to a file and sets its level.
     * 
     * @param level the log level
     * @param logFile the log file, or null for {@link #DEFAULT_LOG_FILE} in the log folder
     *            (ApplParams.getLogPath())
     */
    public void configureLoggingFileAndLevel(Level level, String logFile) {
        String fileName = logFile;
        if (null == fileName) {
            File logDir = new File(ApplParams.instance().getLogPath());
            logDir.mkdirs();
            fileName = new File(logDir, DEFAULT_LOG_FILE).getPath();
        }

        Layout layout = new PatternLayout(LOG_PATTERN);
        Logger root = Logger.getRootLogger();
        root.removeAllAppenders();
        try {
            RollingFileAppender appender = new RollingFileAppender(layout, fileName, true);
            // wraps like the SWDL log (SWDLLog)
            appender.setMaximumFileSize(ApplParams.instance().getLogMaxSize());
            appender.setMaxBackupIndex(ApplParams.instance().getLogNumber());
            root.addAppender(appender);
        } catch (IOException e) {
            root.addAppender(new ConsoleAppender(layout, ConsoleAppender.SYSTEM_ERR));
            SwdlLogger.error(FILE, "Cannot write the log file " + fileName + ": " + e.getMessage());
        }
        root.setLevel(level);
        SwdlLogger.setLoggerLevel(level);
        SwdlLogger.info(FILE, "Logging to " + fileName + " at level " + level);
    }

    /**
     * Sets the lock files of both locks (AppLock instances) in the settings folder and takes the
     * application lock. When another Software Download Manager holds it, the reason is shown (in the
     * given adapter's mode, or in a dialog when there is none) and the application ends.
     * 
     * @param adapter the adapter whose mode shows the message, or null
     */
    public void checkLockFile(MultisiteAdapter adapter) {
        String dir = ApplParams.instance().getParamsDir();
        AppLock.getInstance().init(dir + APPLICATION_LOCK_FILE, false);
        AppLock.getOperationInstance().init(dir + OPERATION_LOCK_FILE, true);

        if (false == AppLock.getInstance().tryLock()) {
            String reason = AppLock.getInstance().getFailReason();
            SwdlLogger.error(FILE, "Cannot start: " + reason);
            if (null != adapter) {
                adapter.getSWDLMode().showError(reason);
            } else {
                JOptionPane.showMessageDialog(null, reason, "Software Download Manager", JOptionPane.ERROR_MESSAGE);
            }
            getExitManager().exit(EXIT_CANNOT_START);
        }
    }

    /**
     * Opens the pool of SNMP sessions; the application ends when it cannot be opened.
     */
    public void initPnmSnmp() {
        if (PnmSnmp.SUCCESS != PnmSnmp.initialize()) {
            SwdlLogger.fatal(FILE, "Cannot open the SNMP sessions");
            getExitManager().exit(EXIT_CANNOT_START);
        }
    }

    /**
     * Creates the default translator over the application's texts.
     */
    public void initTranslators() {
        Translator.createDefaultTranslator(TRANSLATOR_BUNDLE);
    }
}
