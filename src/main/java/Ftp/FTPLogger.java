package Ftp;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import swdl.Util.SwdlLogger;

/** Listens for FTP events and writes them to a log file */
public class FTPLogger implements Observer {
    static final String FILE = "FTPLogger.java";
    /** set to true to echo all log entries to the application log */
    protected boolean echoEnabled = false;
    /** set to true to echo all error log entries to the application log */
    protected boolean errorEchoEnabled;
    /** the writer used to create log entries */
    protected PrintWriter logout;
    /**
     * Same object as logout when no separate error file is given or it names the log file.
     */
    protected PrintWriter errout;
    protected DateFormat dateFormat;
    protected String lineEnding;
    
    /** Construct a PrintWriter which appends to the given file, throwing an
     * exception if it cannot be opened.
     */
    public FTPLogger(String fileName, String errorFileName) throws IOException {
        // Opened in append mode. Autoflush writes each println entry out immediately.
        FileOutputStream f = new FileOutputStream(fileName, true);
        logout = new PrintWriter(f, true);
        
        // One shared writer when the names match, so two streams never append to the same file.
        if (errorFileName != null && !errorFileName.equals(fileName)) {
            f = new FileOutputStream(errorFileName, true);
            errout = new PrintWriter(f, true);
        } else {
            errout = logout;
        }
        
        // The trailing space separates the timestamp from the message text.
        dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss ");
        lineEnding = System.getProperty("line.separator");
        if (lineEnding == null) lineEnding = new String("\r\n");
    }
    
    /** if argument is true, all log entries will also be echoed to the application log */
    public void setEchoEnabled(boolean enable)
    {echoEnabled = enable;}
    
    /** if argument is true, all error log entries will also be echoed to the application log */
    public void setErrorEchoEnabled(boolean enable)
    {errorEchoEnabled = enable;}
    
    /** write a log entry */
    public synchronized void log(Date d, String info, PrintWriter out) {
        try {
            String s = dateFormat.format(d) + info;
            if ((out == logout && echoEnabled) || (out == errout && errorEchoEnabled))
                SwdlLogger.warn(FILE, s);
            // A null writer still allows the echo but skips the file write.
            if (out != null) out.println(s);
        } catch (Exception e) {
            SwdlLogger.error(FILE, "Exception writing to log:");
            e.printStackTrace(System.err);
        }
    }
    
    /** return the stack trace of the given exception as a string, for logging */
    protected static String exceptionStackTrace(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.close();
        return(sw.toString());
    }
    
    /** process an FTPEvent and add an appropriate entry to the log */
    public void logFTPEvent(FTPEvent e) {
        try {
            FTPUser user = e.getUser();
            String userName = (user == null) ? null : user.getUsername();
            // create a string describing this event
            String message = null; // if still null, nothing will be logged
            // Each action expects its own argument positions. A missing one throws, and the outer
            // catch reports it to stderr without writing an entry.
            Object args[] = e.getArguments();
            // event action codes: 1001-1012 are user actions, 10000 and above are errors
            switch (e.getAction()) {
            case FTPEvent.LOGIN:
                message = userName + " LOGIN";
                break;
            case FTPEvent.CHDIR:
                message = userName + " CHDIR " + args[0];
                break;
            case FTPEvent.GET:
                message = userName + " GET " + args[0];
                break;
            case FTPEvent.GET_DONE:
                message = userName + " GET_DONE " + args[0] + " " + args[1];
                break;
            case FTPEvent.PUT:
                message = userName + " PUT " + args[0];
                break;
            case FTPEvent.PUT_DONE:
                message = userName + " PUT_DONE " + args[0] + " " + args[1];
                break;
            case FTPEvent.MKDIR:
                message = userName + " MKDIR " + args[0];
                break;
            case FTPEvent.DELETE:
                message = userName + " DELETE " + args[0];
                break;
            case FTPEvent.RMDIR:
                message = userName + " RMDIR " + args[0];
                break;
            case FTPEvent.RENAME:
                message = userName + " RENAME " + args[0] + " " + args[1];
                break;
            case FTPEvent.QUIT:
                // A QUIT before any login has no user and is not logged.
                if (userName != null) message = userName + " QUIT";
                break;
            case FTPEvent.ERROR_NO_HOME:
                message = "ERROR: home directory not found for " +
                args[0] + ": " + args[1];
                break;
            case FTPEvent.ERROR: {
                // args[0] must be a Throwable. An optional text in args[1] replaces its toString.
                // The stack trace follows on the next lines.
                Throwable exception = (Throwable)args[0];
                message = "ERROR: " + userName + ": " +
                (args.length > 1 ? args[1] : exception.toString());
                message += lineEnding + exceptionStackTrace(exception);
                break;
            }
            case FTPEvent.ERROR_GET: {
                Throwable exception = (Throwable)args[0];
                message = "ERROR: " + userName + ": downloading " + args[1] + ": " +
                (args.length > 2 ? args[2] : exception.toString());
                message += lineEnding + exceptionStackTrace(exception);
                break;
            }
            case FTPEvent.ERROR_PUT: {
                Throwable exception = (Throwable)args[0];
                message = "ERROR: " + userName + ": uploading " + args[1] + ": " +
                (args.length > 2 ? args[2] : exception.toString());
                message += lineEnding + exceptionStackTrace(exception);
                break;
            }
            }
            // write the entry
            if (message != null)
                log(e.getDate(), message, (e.isErrorEvent() ? errout : logout));
        } catch (Exception exc) {
            SwdlLogger.error(FILE, dateFormat.format(new Date()) +
                    "Exception logging event");
            exc.printStackTrace(System.err);
        }
    }
    
    /** implement the Observer interface */
    public void update(Observable o, Object arg) {
        if (arg instanceof FTPEvent) {
            logFTPEvent((FTPEvent)arg);
        }
    }
}
