package Ftp;

import java.util.Date;

/** Something a session did, sent to the observers of an FTPConnection (the FTPLogger) */
public class FTPEvent {
    /** user actions (arguments in brackets) */
    public static final int LOGIN = 1001;       // ()
    public static final int CHDIR = 1003;       // (dir)
    public static final int GET = 1004;         // (file)
    public static final int GET_DONE = 1005;    // (file, bytes)
    public static final int PUT = 1006;         // (file)
    public static final int PUT_DONE = 1007;    // (file, bytes)
    public static final int MKDIR = 1008;       // (dir)
    public static final int DELETE = 1009;      // (file)
    public static final int RMDIR = 1010;       // (dir)
    public static final int RENAME = 1011;      // (from, to)
    public static final int QUIT = 1012;        // ()
    /** errors: 10000 and above */
    public static final int ERROR_NO_HOME = 10000;   // (user, dir)
    public static final int ERROR = 10001;           // (exception[, message])
    public static final int ERROR_GET = 10002;       // (exception, file[, message])
    public static final int ERROR_PUT = 10003;       // (exception, file[, message])

    protected FTPUser user;
    protected int action;
    protected Object[] arguments;
    protected Date date;

    public FTPEvent(FTPUser user, int action, Object[] arguments) {
        this.user = user;
        this.action = action;
        this.arguments = (arguments == null) ? new Object[0] : arguments;
        this.date = new Date();
    }

    public FTPUser getUser() {
        return(user);
    }

    public int getAction() {
        return(action);
    }

    public Object[] getArguments() {
        return(arguments);
    }

    public Date getDate() {
        return(date);
    }

    public boolean isErrorEvent() {
        return(action >= ERROR_NO_HOME);
    }
}
