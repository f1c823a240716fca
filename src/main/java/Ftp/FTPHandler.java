/*
 * Configures and runs an FTP server. setParameter copies name/value settings into fields and into
 * a shared Properties table. setupDone or startService then builds a security source (a user-list
 * file or anonymous-only), an optional FTPLogger, a GenericServer listening on the port, and an
 * RMI registry if an admin password is set. Each accepted socket reaches doConnection, which
 * either refuses it at the connection limit or runs it as an FTPConnection on its own thread,
 * tracked in connections until notifyDone. Parameters must be set before startService, because
 * that method reads them to build its components.
 */
package Ftp;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.rmi.RMISecurityManager;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Properties;
import java.util.Vector;

import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

public class FTPHandler extends Observable implements ConnectionHandler {
    static final String FILE = "FTPHandler.java";

    /** user's root directory */
    String basePath;
    /**
     * Live connections, shared with the IdleKiller thread through getConnections; Vector methods
     * lock on the vector itself.
     */
    Vector<Connection> connections;
    char pathSeparator;
    GenericServer server = null;
    boolean permDownload, permUpload, permDelete;
    IdleKiller idleKiller = null;
    RandomAccessFile logFile;
    boolean logActions;
    String logFilename, errorFilename;
    boolean logError;
    int port;
    /**
     * Besides reporting state, serverOn doubles as a start request: when set before setupDone, the
     * service is started then.
     */
    boolean serverOn, useGUI;
    /**
     * A value of zero or less means unlimited, both for the refusal check in doConnection and in
     * the startup message.
     */
    int maxConnections;
    /**
     * Idle timeout in seconds; doConnection converts it to milliseconds for IdleKiller, and zero
     * or less disables the killer.
     */
    int connTimeout;
    String userFilename;
    /**
     * Every parameter ever set, keyed by lower-cased name; the same table is handed to each
     * connection and returned by getAllParameters and getUserParams.
     */
    Properties userParamHash = new Properties();
    static final int kDefaultPort = 6021;
    /** handles verification and creation of users */
    FTPSecuritySource securitySource;
    /** writes log messages */
    FTPLogger logger;
    /** set to true to echo log entries */
    boolean echoLog, echoError;
    /** passive connection listener port range */
    int passiveLowPort, passiveHighPort;
    /**
     * RMI control is started only when this is non-empty.
     */
    String adminPassword;
    boolean anonOnly, anonUpload, anonDownload, anonDelete;
    String anonDirectory;
    
    /**
     * Set only after a successful registry bind, so a failed attempt can be retried by a later
     * startService.
     */
    boolean rmiStarted;
    
    private static final String LOG_DIR = ApplParams.instance().getLogPath();
    
    public FTPHandler() {
        
        connections = new Vector<Connection>(10);
        
        pathSeparator = File.separatorChar;
        SwdlLogger.debug(FILE, "FTPHandler: pathSeparator=" + pathSeparator);
        // The default root is the bare separator; on Windows the following check turns "\" into
        // "c:\".
        basePath = String.valueOf(pathSeparator); // gets overwritten by setParam
        // TODO this may be a problem for base other than C:
        
        if (basePath.equals("\\")) basePath = "c:\\";
        permDownload = true; permUpload = false; permDelete = false;
        logFile = null; logActions = true;
// TODO Sort out log dirs
        logFilename = LOG_DIR + "ftpd.log";
        errorFilename = LOG_DIR + "ftpd.err";
        logError = false; echoLog = false; echoError = true;
        port = kDefaultPort; useGUI = false; serverOn = false;
        // -1 means no connection limit.
        maxConnections = -1;
        userFilename = ApplParams.instance().getParamsDir() + "users.dat";
        // 300 seconds, that is five minutes idle before a connection is closed.
        connTimeout = 300;
        idleKiller = null;
        // -1 leaves PassiveConnection on its built-in range until both bounds are set through
        // setParameter.
        passiveLowPort = passiveHighPort = -1;
        anonOnly = false; anonUpload = true; anonDownload = false;
        anonDelete = false; anonDirectory = null;
        rmiStarted = false;
    }
    
    /* accept a new client: refuse it if the connection limit is reached,
     * otherwise create a connection for it and start its thread.
     */
    public void doConnection(Socket fromClient) {
        // Refusal applies only with a positive limit; for example, with maxconn 5 and 5
        // connections listed, the sixth client gets the message and is closed without being
        // counted.
        if (maxConnections > 0 && connections.size() >= maxConnections) {
            try {
                PrintWriter out = new PrintWriter(new OutputStreamWriter(
                        fromClient.getOutputStream()));
                out.print("Too many users (max " + maxConnections + ")\r\n");
                out.flush();
                fromClient.close();
            } catch (Exception e) {
                /* ignore */
            }
        } else {
            // we can accept this connection
            // set up idle killer only if we will use it
            if (connTimeout > 0 && idleKiller == null) {
                // Seconds become milliseconds, so 300 gives 300000. Only one killer is ever
                // created per handler, on the first accepted connection.
                idleKiller = new IdleKiller(this, connTimeout*1000);
                new Thread(idleKiller).start();
            }
            // create and start a new connection
            FTPConnection conn = new FTPConnection();
            // The connection is fully configured before it is listed and its thread starts, so the
            // thread never runs without its security source or log observer.
            conn.setSocket(fromClient);
            conn.setSecuritySource(securitySource);
            if (logger != null) conn.addObserver(logger);
            conn.setUserParams(userParamHash);
            
            conn.setParent(this);
            // Listed before the thread starts, so it already counts toward the limit and is
            // visible to idle scans.
            addConnection(conn);
            
            SwdlLogger.debug(FILE, "Connections active:" + connections.size());

            new Thread(conn).start();
        }
    }
    
    /** Determines whether the given string represents a logically true value.
     * null strings are false, as are "0", "false", or "no" (ignoring case).
     * Everything else is true.
     */
    protected boolean isTrue(String val) {
        // Examples: "No" and "0" give false, while "yes", "2" and even the empty string give true.
        if (val == null) return(false);
        String val_uc = val.toUpperCase();
        if (val_uc.equals("0") ||
                val_uc.equals("FALSE") ||
                val_uc.equals("NO")) return(false);
        return(true);
    }
    
    public void setParameter(String parameterName, String parameterValue) {
        // Lower-casing makes parameter names case-insensitive, for example "PermUpload" matches
        // "permupload".
        String paramName = parameterName.toLowerCase();
        boolean paramBool = isTrue(parameterValue);
        SwdlLogger.debug(FILE, paramName + " " + parameterValue);
        
        if (paramName.equals("root") && parameterValue != null) {
            SwdlLogger.debug(FILE, "root is " + parameterValue);
            // Adds a trailing separator: "/srv/ftp" becomes "/srv/ftp/", and "" becomes the
            // separator alone.
            if (parameterValue.equals("") ||
                    parameterValue.charAt(parameterValue.length()-1) != pathSeparator) {
                parameterValue = parameterValue + pathSeparator;
                
                SwdlLogger.debug(FILE, "Changing root to " + parameterValue);
            }
            // check for "D:\" which is top of drive, add "."
            if (pathSeparator == '\\' && parameterValue.length() == 3 && parameterValue.endsWith(":\\")) {
                parameterValue += ".\\";
                SwdlLogger.debug(FILE, "Changing root to " + parameterValue);
            }
            basePath = parameterValue;

        } else if (paramName.equals("permdownload")) {
            permDownload = paramBool;
        } else if (paramName.equals("permupload")) {
            permUpload = paramBool;
        } else if (paramName.equals("permdelete")) {
            permDelete = paramBool;
        } else if (paramName.equals("log")) {
            logActions = paramBool;
        } else if (paramName.equals("logfile")) {
            logFilename = parameterValue;
        } else if (paramName.equals("gui")) {
            useGUI = paramBool;
        } else if (paramName.equals("port")) {
            // An unparseable port leaves the previous value in place; the same holds for maxconn,
            // timeout and the passive ports.
            try { port = Integer.parseInt(parameterValue); } catch(Exception e) {}
        } else if (paramName.equals("serveron")) {
            serverOn = paramBool;
        } else if (paramName.equals("maxconn")) {
            try { maxConnections = Integer.parseInt(parameterValue); }
            catch (Exception e) {}
        } else if (paramName.equals("timeout")) {
            try { connTimeout = Integer.parseInt(parameterValue); }
            catch (Exception e) {/* ignore */};
        } else if (paramName.equals("userfilename")) {
            userFilename = parameterValue;
        } else if (paramName.equals("echolog")) {
            echoLog = paramBool;
        } else if (paramName.equals("errorlog")) {
            this.errorFilename = parameterValue;
        } else if (paramName.equals("echoerror")) {
            echoError = paramBool;
        } else if (paramName.equals("passivelowport")) {
            try { passiveLowPort = Integer.parseInt(parameterValue); }
            catch (Exception e) {/* ignore */};
            // The range is pushed to PassiveConnection only once both bounds are set and high
            // exceeds low, so either order works: low 20000 then high 20100 takes effect on the
            // second call.
            if (passiveLowPort > 0 && passiveHighPort > passiveLowPort)
                PassiveConnection.setPortRange(passiveLowPort, passiveHighPort);
        } else if (paramName.equals("passivehighport")) {
            try { passiveHighPort = Integer.parseInt(parameterValue); }
            catch (Exception e) {/* ignore */};
            if (passiveLowPort > 0 && passiveHighPort > passiveLowPort)
                PassiveConnection.setPortRange(passiveLowPort, passiveHighPort);
        } else if (paramName.equals("adminpassword")) {
            adminPassword = parameterValue;
        }
        
        // store value for future reference
        // if name not null, otherwise what's the point?
        if (parameterName != null && parameterValue != null)
            userParamHash.put(parameterName.toLowerCase(), parameterValue);
    }
    
    /**
     * Lookups are lower-cased to match the keys written by setParameter.
     */
    public String getParameter(String paramName)
    {return(userParamHash.getProperty(paramName.toLowerCase()));}
    
    public String getParameter(String paramName, String defaultValue)
    {return(userParamHash.getProperty(paramName.toLowerCase(), defaultValue));}
    
    /**
     * Returns the live table itself, so changes made by the caller affect later lookups.
     */
    public Hashtable getAllParameters() {
        return(userParamHash);
    }
    
    /**
     * Called when a connection finishes; it drops the connection from the list and notifies
     * observers.
     */
    public void notifyDone(Connection c) {
        removeConnection(c);

        SwdlLogger.debug(FILE, "Connections active:" + connections.size());
    }
    
    /**
     * The copy is taken while holding the vector's lock, so a concurrent add or remove cannot
     * change the size mid-copy; callers then iterate the array freely.
     */
    public Connection[] getConnections() {
        Connection[] conns = null;
        synchronized (connections) {
            int n = connections.size();
            conns = new Connection[n];
            for (int i = 0; i < n; i++) conns[i] = connections.elementAt(i);
        }
        return(conns);
    }
    
    public String getBasePath() {
        return(basePath);
    }
    
    public Hashtable getUserParams() {
        return(userParamHash);
    }
    
    /**
     * Only a stopped server is started, but startRMI runs regardless and guards itself.
     */
    public void startService() {
        SwdlLogger.debug(FILE, "startService()");
        if (!serverOn) {
            // set up security source
            String anonOnlyStr = getParameter("anonymousonly");
            // The stored anonymousonly parameter decides the mode, not the anonOnly field.
            if (!isTrue(anonOnlyStr)) {
                // user list
                try {
                    // If the user list cannot be read, the method returns before any listener or
                    // RMI is started.
                    securitySource = new FTPUserListSecuritySource(userFilename);
                } catch (Exception e) {
                    SwdlLogger.error(FILE, "Error reading user list:" + e);
                    e.printStackTrace(System.err);
                    return;
                }
            } else {
                // anonymous only
                String directory = getParameter("anonymousdirectory");
                // Download and e-mail validation default to on ("1"); upload and delete default to
                // off, because a missing value counts as false.
                boolean getOK = isTrue(getParameter("anonymousdownload", "1"));
                boolean putOK = isTrue(getParameter("anonymousupload"));
                boolean deleteOK = isTrue(getParameter("anonymousdelete"));
                boolean onlyValidEmailOK = isTrue(getParameter("anonymousvalidateemail", "1"));
                if (directory == null || directory.equals("")) {
                    SwdlLogger.warn(FILE, "Error: anonymousdirectory property not specified");
                    return;
                }
                securitySource = new FTPAnonSecuritySource(directory, getOK, putOK,
                        deleteOK, onlyValidEmailOK);
            }
            // start logging
            if (logActions) {
                try {
                    // If the log files cannot be opened, logger stays null and the server still
                    // starts, with connections simply not observed.
                    logger = new FTPLogger(logFilename, errorFilename);
                    logger.setEchoEnabled(echoLog);
                    logger.setErrorEchoEnabled(echoError);
                } catch (Exception e) {
                    SwdlLogger.error(FILE, "Error opening log file " + logFilename + ":");
                    e.printStackTrace(System.err);
                    logger = null;
                }
            }
            // start listening on the configured port
            server = new GenericServer(this, port);
            // The thread is created before the listening check but started only if the port was
            // bound.
            Thread t = new Thread(server);
            if (server.isListening()) {
                serverOn = true;
                t.start();

                SwdlLogger.info(FILE, "Server started on port " + port);
                if (maxConnections <= 0) {
                    SwdlLogger.info(FILE, ", accepting unlimited connections");
                } else {
                    SwdlLogger.info(FILE, ", " + maxConnections + " maximum connections");
                }
            } else {
                // not listening
                if (!useGUI) {
                    SwdlLogger.error(FILE, "Server unable to start, exiting");
                    return;
                }
            }
        }
        // start a RMI 
        startRMI();
    }
    
    public void stopService() {
        SwdlLogger.info(FILE, "stopService()");
        // The flag is cleared first, so serverRunning reports stopped even if stopServer throws.
        if (serverOn) {
            serverOn = false;
            try {
                server.stopServer();
            } catch (Exception e) { /* ignore */ }
        }
    }
    
    public boolean serverRunning() {
        return(serverOn);
    }
    
    /**
     * Without a GUI the server is always started here. serverOn is reset to false before
     * startService because that method acts only when the flag is false.
     */
    public void setupDone() {
        SwdlLogger.debug(FILE, "FTPHandler: setupDone()");
        // start the server if not using gui
        if (!useGUI) {
            serverOn = true;
        }
        if (serverOn) {
            serverOn = false;
            startService();
        }
    }
    
    public int getPort() {
        return port;
    }
    
    public int getMaxConnections() {
        return(maxConnections);
    }
    
    /** add a connection to the list (thread-safe) */
    protected void addConnection(Connection c) {
        // Observable sends notifications only after setChanged, so both calls are needed for
        // observers to see the new count.
        connections.addElement(c);
        setChanged();
        notifyObservers();
    }
    
    /** remove a connection from the list (thread-safe) */
    protected void removeConnection(Connection c) {
        connections.removeElement(c);
        setChanged();
        notifyObservers();
    }
    
    /**
     * Runs at most once, and only with a non-empty admin password; the port defaults to 1101 and
     * the binding name to "FTPController".
     */
    public void startRMI() {
        if (rmiStarted) return;
        if (adminPassword == null || adminPassword.equals("")) return;
        try {
            Registry reg = LocateRegistry.createRegistry(Integer.parseInt(
                    getParameter("rmiport", "1101")));
            // The security manager is installed only after the registry has been created.
            System.setSecurityManager(new RMISecurityManager());
            RmtCtrlGeneratorImpl gen = new RmtCtrlGeneratorImpl(this);
            reg.rebind(getParameter("rminame", "FTPController"), gen);
            rmiStarted = true;
        } catch (Exception e) {
            SwdlLogger.error(FILE, "Unable to start RMI:");
            e.printStackTrace();
        }
    }
    
    public String password() {
        return(adminPassword);
    }
}
