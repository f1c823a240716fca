/*
 * Runs the software download manager from the command line. main first points System.out and
 * System.err at in-memory buffers, installs a console exit manager and logging, and obtains the
 * multisite adapter. It then parses and checks the options into the fields of a lazily created
 * singleton, takes the application lock, and handles help, the RBAC check and the log file, each
 * ending in its own exit code. Next it sets up SNMP and translators, imports a fileset given by
 * path, applies the network interface and registers FTP and SFTP services. Finally it asks the
 * adapter to connect. Other code reads the parsed values back through the getters, and user-facing
 * text goes to the saved original streams or, when a log file is set, is appended to that file.
 */
package swdl;

import com.mot.auth.AuthService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.Level;

import pnm.srvmgr.ServerManager;
import pnm.util.PnmSnmp;

import swdl.Gui.FileManager.ImportComponentDialog;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWRepository.SWComponent;
import swdl.SWRepository.SWRepos;
import swdl.Sftp.Sftpd;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateDB.SoftwareComponentsInDepot;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.AppLock;
import swdl.Util.ApplParams;
import swdl.Util.ConsoleExit;
import swdl.Util.Ftpd;
import swdl.Util.OperationType;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

/**
 * ConsoleSwdl class is used to handle console mode of swdl manager's work.
 */
public class ConsoleSwdl extends SwdlApplication {
    private static final String FILE = "ConsoleSwdl"; //$NON-NLS-1$
    
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    private static volatile ConsoleSwdl _instance = null;
    
    public static final int OPERATION_ID = 0;
    
    // help
    private boolean _help = false;
    
    // parameters
    private String _networkInterface = null;
    /**
     * validateParams rejects a missing value or one that is not a dotted quad, and
     * isConsoleSwdlMode reports true only once this is set.
     */
    private String _ip = null; // it must be not null
    private String versionOfFileset = null; // it must be null, if _filesetPath 
                                            // is specified
    private int deviceTypeOfFileset = -1;
    private String _filesetPath = null; // it must be null, if versionOfFileset
                                        // is specified
    private String _securityLevel = null;
    /**
     * Holds the raw option text as bytes in the platform default charset. setSnmpCredentials sets
     * both password fields back to null after passing them to PnmSnmp.
     */
    private byte[] _authPassword = null;
    private byte[] _privPassword = null;
    /**
     * Used when -o is absent; setParams lowercases any given value before validateParams compares
     * it with the short and long command names.
     */
    private String _requestedOperationType = TRANSFER_INSTALL_OPERATION_LONG_NAME; // default value $NON-NLS-1$
    /**
     * Nothing in this class assigns it except setOperationType.
     */
    private OperationType _operationType; // type of the operation processed by ConsoleSwdl
    private String _logFile = null;
    private boolean _force = false;
    
    // others
    private MultisiteAdapter _msAdapter;
    private Options _options = null;
    /**
     * Changed only through setReportReady; this class never reads it itself.
     */
    private boolean _reportReady = false;
    
	/**
     * Names of ConsoleSwdl command-line options.
     */
    // help option: -h or -help
    private static final String HELP_NAME = "help"; //$NON-NLS-1$
    /**
     * For each option, NAME becomes the argument name shown in help, FLAG is the short option and
     * the key passed to hasOption and getOptionValue, and LONG_OPT is the long form.
     */
    private static final String HELP_FLAG = "h";
    private static final String HELP_DESC = "print help message";
    private static final String HELP_LONG_OPT = "help";
    
    // network interface card IP option: -n or -networkInterface
    private static final String NETWORK_INTERFACE_NAME = 
		"networkInterface"; //$NON-NLS-1$
    private static final String NETWORK_INTERFACE_FLAG = "n";
    private static final String NETWORK_INTERFACE_DESC = 
		"IP address of network interface card used by SWDL";
    private static final String NETWORK_INTERFACE_LONG_OPT = 
		"networkInterface"; //$NON-NLS-1$
    
    // security level option: -s or -securityLevel
    private static final String SECURITY_LEVEL_NAME = 
		"securityLevel"; //$NON-NLS-1$
    private static final String SECURITY_LEVEL_FLAG = "s";
    private static final String SECURITY_LEVEL_DESC = 
		"SNMPv3 security level (noAuthNoPriv, authNoPriv or authPriv). If " +
		"it is omitted, the security level will be set to default value: " +
		"noAuthNoPriv.";
    private static final String SECURITY_LEVEL_LONG_OPT = 
		"securityLevel"; //$NON-NLS-1$
    
    // authentication key option: -A or -authKey
    private static final String AUTH_KEY_NAME = "authKey"; //$NON-NLS-1$
    private static final String AUTH_KEY_FLAG = "A";
    private static final String AUTH_KEY_DESC = "authentication password";
    private static final String AUTH_KEY_LONG_OPT = "authKey"; //$NON-NLS-1$
    
    // privacy key option: -X or -privKey
    private static final String PRIV_KEY_NAME = "privKey"; //$NON-NLS-1$
    private static final String PRIV_KEY_FLAG = "X";
    private static final String PRIV_KEY_DESC = "privacy password";
    private static final String PRIV_KEY_LONG_OPT = "privKey"; //$NON-NLS-1$
    
    // IP address of VPM device option: -i or -ip
    private static final String IP_NAME = "device IP"; //$NON-NLS-1$
    /**
     * The -i and -o options both use short flag values that are also command short names ("i"),
     * but these live in different places: one is an option key, the other a value of -o.
     */
    private static final String IP_FLAG = "i";
    private static final String IP_DESC = "IP address of the VPM device";
    private static final String IP_LONG_OPT = "ip"; //$NON-NLS-1$
    
    // version of fileset option: -v or -version
    private static final String VERSION_NAME = "version"; //$NON-NLS-1$
    private static final String VERSION_FLAG = "v";
    private static final String VERSION_LONG_OPT = "version"; //$NON-NLS-1$
    private static final String PATH_TO_FILESET_NAME = "path to fileset"; //$NON-NLS-1$ 
    private static final String PATH_TO_FILESET_FLAG = "f";
    private static final String PATH_TO_FILESET_DESC =
    	"path to swdl.cfg in the fileset to be imported. Only one of options -v or -f should be chosen.";
    private static final String VERSION_DESC = 
		"fileset name (this fileset has to be already imported to SWDL " +
		"depot), e.g. VPM_R7.9.00.10. Only one of options -v or -f should be chosen.";
    private static final String PATH_TO_FILESET_LONG_OPT = "fileset"; //$NON-NLS-1$
    
    // command names
    public static final String TRANSFER_OPERATION_SHORT_NAME = "t"; //$NON-NLS-1$ 
    public static final String TRANSFER_OPERATION_LONG_NAME = "transfer"; //$NON-NLS-1$ 
    public static final String INSTALL_OPERATION_SHORT_NAME = "i"; //$NON-NLS-1$ 
    public static final String INSTALL_OPERATION_LONG_NAME = "install"; //$NON-NLS-1$ 
    public static final String TRANSFER_INSTALL_OPERATION_SHORT_NAME = "ti"; //$NON-NLS-1$ 
    public static final String TRANSFER_INSTALL_OPERATION_LONG_NAME = "transferinstall"; //$NON-NLS-1$
    public static final String CONNECT_OPERATION_SHORT_NAME = "c"; //$NON-NLS-1$ 
    public static final String CONNECT_OPERATION_LONG_NAME = "connect"; //$NON-NLS-1$

    // operation type option: -o or -operation
    private static final String OPERATION_TYPE_NAME = "operationType"; //$NON-NLS-1$
    private static final String OPERATION_TYPE_FLAG = "o";
    private static final String OPERATION_TYPE_DESC = 
		"operation type: transfer(t), install(i), transferinstall(ti) or connect(c). Default: transferinstall";
 
    private static final String OPERATION_TYPE_LONG_OPT = "operation"; //$NON-NLS-1$

    // log file option: -l or -log
    private static final String LOG_FILE_NAME = "log file"; //$NON-NLS-1$
    private static final String LOG_FILE_FLAG = "l";
    private static final String LOG_FILE_DESC = 
		"log file (silent mode - logging to file, not on standard output)";
    private static final String LOG_FILE_LONG_OPT = "log"; //$NON-NLS-1$

    // force option: -force
    private static final String FORCE_NAME = "force operation"; //$NON-NLS-1$
    /**
     * A multi-letter short flag, so "-force" is matched as a whole; OPTS_ORDER still finds it
     * after the single letters when sorting help.
     */
    private static final String FORCE_FLAG = "force";
    private static final String FORCE_DESC = 
		"force operation (forces the operation regardless of if the " +
		"requested fileset is already transferred / installed)";
    private static final String FORCE_LONG_OPT = "force"; //$NON-NLS-1$
    
    // other
    private static final String IP_ADDRESS_REG_EXP = "\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}"; //$NON-NLS-1$
    /**
     * These three strings are the only values validateParams accepts for -s. setSnmpCredentials
     * maps them to SNMP security levels 0, 1 and 3.
     */
    private static final String NO_AUTH_NO_PRIV = "noAuthNoPriv"; //$NON-NLS-1$
    private static final String AUTH_NO_PRIV = "authNoPriv"; //$NON-NLS-1$
    private static final String AUTH_PRIV = "authPriv"; //$NON-NLS-1$
    /**
     * Resource bundle keys whose texts are joined by a newline in the error shown when the depot
     * at the -f path cannot be read.
     */
    private static final String IMPORT_ERROR = "IMPORT.Error";
    private static final String IMPORT_FILESETS_ERROR = "IMPORT.Filesets.Error";
    
    // standard output
    private final PrintStream _standardOut = System.out;
    private final PrintStream _standardErr = System.err;
    /**
     * When left null, disableStandardOutputAndError fills these with PrintStreams over
     * ByteArrayOutputStreams, which collect output in memory and are never read here.
     */
    private PrintStream _outStream = null;
    private PrintStream _errStream = null;
    
    // options order
    private final static String OPTS_ORDER = 
    	HELP_FLAG +
    	NETWORK_INTERFACE_FLAG +
    	SECURITY_LEVEL_FLAG +
    	AUTH_KEY_FLAG +
    	PRIV_KEY_FLAG +
    	IP_FLAG +
    	VERSION_FLAG +
    	PATH_TO_FILESET_FLAG +
    	OPERATION_TYPE_FLAG +
    	LOG_FILE_FLAG + 
    	FORCE_FLAG;
    
    // HELP will be printed using this width
    private static final int HELP_WIDTH = 80;

    public static void main(String[] args) {
        // Swaps the standard streams before anything else runs, so output from code called later
        // lands in the buffers, while the user-facing messages go through the saved streams.
        getInstance().disableStandardOutputAndError();
        // Keeps an exit manager a caller may already have installed and only falls back to
        // ConsoleExit when there is none.
        if (null == SwdlApplication.getInstance().getExitManager()) { 
        	SwdlApplication.getInstance().setExitManager(new ConsoleExit());
        }
        // The level comes from the audit level in ApplParams, and a null file argument is passed
        // for the logging file.
        Level level = SwdlLogger.setLoggerLevel(ApplParams.instance().getAuditLevel());
        SwdlApplication.getInstance().configureLoggingFileAndLevel(level, null);
	    
    	// The adapter must exist before readParams, because printHelp on the failure path below
    	// shows its version line through the adapter.
    	MultisiteAdapter adapter = getInstance().getAdapter();
	    if (null == adapter) {
	    	adapter = MultisiteAdapterFactory.createMultiSiteAdapter(OPERATION_ID, SubSystemType.CONSOLE);
	    	getInstance().setAdapter(adapter);
	    }
	    
	    // read command-line parameters
        if (false == getInstance().readParams(args)) {
            // Malformed or inconsistent options print usage and exit with code 2.
            printHelp();
            SwdlApplication.getInstance().getExitManager().exit(2);
        }
        
        // check whether SWDL is not already running
        getInstance().checkLockFile(adapter);
        AppLock.getOperationInstance().tryLock();
        
        // show help, if requested
        if (getInstance().isHelp()) {
            // validateParams skips every check when help is requested, so "-h" alone reaches this
            // branch and exits with code 0.
            printHelp();
            SwdlApplication.getInstance().getExitManager().exit(0);
        }
        
        // check whether user has sufficient rights to run the application
        rbacCheck();
        
        // check log file
        if (null != getInstance().getLogFile() && 
        	!getInstance().isLogFileCorrect()) {
        		
            // An unusable log path exits with code 1 before any SNMP or network setup starts.
            SwdlApplication.getInstance().getExitManager().exit(1);
        }
        
    	// initialize pnm snmp
    	SwdlApplication.getInstance().initPnmSnmp();
	    
	    // initialize translators
	    SwdlApplication.getInstance().initTranslators();

	    // get software version
        SwdlLogger.info(FILE, "The copyright year is " + SwdlConstants.SWDL_COPYRIGHT_YEAR);
	    SwdlLogger.info(FILE, "SWDL Version is " + SwdlConstants.SWDL_INTERNAL_VERSION);
	    
	    // import fileset to software repository, if requested
	    if (null != getInstance().getFilesetPath()) {
	    	// validateParams rejects -v together with -f, so here versionOfFileset is still null.
	    	// It is filled from the first component found at the path, together with that
	    	// component's device type.
	    	SWComponent component = 
	    		getInstance().findComponent(getInstance().getFilesetPath());
	    	if (component != null) {
	    		getInstance().setVersionOfFileset(component.getNmaVersionString());
	    		getInstance().setDeviceTypeOfFileset(component.getDeviceType().getDeviceType());
	    	}
	        // Runs even when no component was found; findComponent has already exited with code 5
	        // if the depot could not be read.
	        getInstance().importFileset();
	    }
	    
        // set network interface
        getInstance().setNetworkInterface();
        
        // register FTP, SFTP service
	    getInstance().registerFtpService();
        
        // disable sequential transfer
        SiteStateDB.getInstance().setSequentialTransfer(false);
        
        // The connect request comes last, after the network interface and file services above have
        // been set up.
        getInstance().getAdapter().getSWDLMode()
    	.showInfo("Connecting to device..."); //$NON-NLS-1$
        // Hands control to the adapter, which performs the connect for this console operation.
        getInstance().getAdapter().handleConnect();
    }
    
    /**
     * Fails in two ways, both ending in exit code 8: validateAppStart returns false, or it passes
     * but the service still reports a popup message, which is then logged and shown.
     */
    private static void rbacCheck() {
        AuthService authService = new AuthService();
        if (false == authService.validateAppStart("SWDL"))
        {
        	SwdlLogger.error(FILE, "RBAC check failed");
        	getInstance().getAdapter().getSWDLMode().showError("RBAC check failed");        		
            SwdlApplication.getInstance().getExitManager().exit(8);
        } else if (null != authService.getPopupMessage()) {            
        	SwdlLogger.error(FILE, "RBAC check failed. " + authService.getPopupMessage());
            getInstance().getAdapter().getSWDLMode().showError(authService.getPopupMessage());        		
            SwdlApplication.getInstance().getExitManager().exit(8);
        }
    }
    
	/**
	 * The first write creates the file if it is missing, and the second empties any earlier
	 * content so later appends start from an empty log. TRUNCATE_EXISTING alone would fail on a
	 * missing file. Any exception, such as a bad path or no write permission, makes the result
	 * false.
	 */
	private boolean isLogFileCorrect() {
	    boolean result = true;
	    try{
	        Path path = Paths.get(_logFile);
	        Files.write(path, "".getBytes(), StandardOpenOption.CREATE);
	        Files.write(path, "".getBytes(), StandardOpenOption.TRUNCATE_EXISTING);
	    } catch(Exception e) {
	        result = false;
	    }
	    return result;
	}    
    
	/**
	 * Streams injected through setOutStream and setErrStream are kept; buffers are created only
	 * where none was set.
	 */
	public void disableStandardOutputAndError() {
        if (null == _outStream) {
            setOutStream(new PrintStream(new ByteArrayOutputStream()));
        }
        if (null == _errStream) {
            setErrStream(new PrintStream(new ByteArrayOutputStream()));
        }
        System.setOut(_outStream);
        System.setErr(_errStream);
    }
	
    /**
     * Set network interface card IP address which will be used by SWDL
     */
    private void setNetworkInterface() {
        if (null == getInstance().getNetworkInterface()) {
            return;
        }
        try {
            ApplParams.instance().setSwdlManagerIpAddress(InetAddress.getByName(getInstance().getNetworkInterface()));
        } catch (UnknownHostException e) {
            SwdlLogger.error(FILE, "Cannot set network interface. " + e.getMessage());
        }
    }
	
    /**
     * Prints help message
     */
    private static void printHelp(){
    	// The usage text is written to the saved standard output because System.out has been
    	// redirected to a buffer by this point.
    	getInstance().getAdapter().getSWDLMode().showInfo("ConsoleSwdl version: " + SwdlConstants.SWDL_INTERNAL_VERSION);
        
        HelpFormatter formatter = new HelpFormatter();
        
        // set options order
        formatter.setOptionComparator(new Comparator<Option>() {
            public int compare(Option o1, Option o2) {
                // Options are sorted by where their flag first occurs in OPTS_ORDER,
                // "hnsAXivfolforce". For example, "f" is at 7, "o" at 8 and "force" at 10, so -f
                // is listed before -o and -force comes last.
                return OPTS_ORDER.indexOf(o1.getOpt()) - OPTS_ORDER.indexOf(o2.getOpt());
            }
        });
        
        PrintWriter writer = new PrintWriter(getInstance().getStandardOutStream(), true);
        formatter.printUsage(writer, HELP_WIDTH, "ConsoleSwdl", getInstance().getOptions());
        // Options are printed with no left padding and three spaces before each description,
        // wrapped at HELP_WIDTH.
        formatter.printOptions(writer, HELP_WIDTH, getInstance().getOptions(), 0, 3);
    }
    
    /**
     * Reads the remote depot at the given path. Any exception shows the import error and exits
     * with code 5. A null or empty component list is only warned about and yields null, and
     * otherwise the first component is returned.
     */
    private SWComponent findComponent(final String filesetPath) {
    	
    	Vector components = null;
    	try {
    		components = SWRepos.instance().getRemoteSWDepot(filesetPath).getSWComponents();
    	} catch (Exception ex) {
    		ResourceBundle messages =  SWDLResourceBundle.getResourceBundle(); 
        	getInstance().getAdapter().getSWDLMode()
        		.showError(messages.getString(IMPORT_ERROR) 
        				+ "\n" + messages.getString(IMPORT_FILESETS_ERROR));
    		SwdlApplication.getInstance().getExitManager().exit(5);
    	}
    	
        if (null == components || 0 == components.size()) { 
        	SwdlLogger.warn(FILE, "No software components in depot.");
        	return null;
        }
        return (SWComponent)components.get(0); // we expect only one component
    }

    /**
     * Sets SNMP security for the device IP: authPriv sets level 3 with both passwords, authNoPriv
     * sets level 1 with the auth password, and anything else sets level 0. Both password fields
     * are then cleared, so the password getters return null afterwards.
     */
    public void setSnmpCredentials() {
        String ip = getIp();
        if (AUTH_PRIV.equals(_securityLevel)) {
            PnmSnmp.setSecLevel((byte) 3, ip);
            PnmSnmp.setAuthPass(_authPassword, ip);
            PnmSnmp.setPrivPass(_privPassword, ip);
        } else if (AUTH_NO_PRIV.equals(_securityLevel)) {
            PnmSnmp.setSecLevel((byte) 1, ip);
            PnmSnmp.setAuthPass(_authPassword, ip);
        } else { // NoAuthNoPriv
            PnmSnmp.setSecLevel((byte) 0, ip);
        }
        _authPassword = null;
        _privPassword = null;
    }
    
    private MultisiteAdapter getAdapter() {
		return _msAdapter;
	}

	public void setAdapter(MultisiteAdapter msAdapter) {
		_msAdapter = msAdapter;
	}
    
    /**
     * The first check avoids locking once the instance exists. The second, inside the lock, stops
     * two threads that both saw null from building two instances.
     */
    public static ConsoleSwdl getInstance() {
        if (_instance == null) {
            synchronized (ConsoleSwdl.class) {
                if (_instance == null) {
                    _instance = new ConsoleSwdl();
                }
            }
        }
        return _instance;
    }
    
    /**
     * Replaces the shared instance that main and every static helper in this class reach through
     * getInstance.
     */
    public static void setInstance(ConsoleSwdl instance) {
        _instance = instance;
    }
    
    /**
     * Uses the import dialog without displaying it: it validates and loads the configuration file
     * at the -f path, then imports that fileset into the repository.
     */
    private void importFileset() {
    	String filesetPath = getInstance().getFilesetPath();
        getInstance().getAdapter().getSWDLMode().showInfo("Importing fileset: " + filesetPath); //$NON-NLS-1$
        ImportComponentDialog impCompDialog = new ImportComponentDialog(); 
        impCompDialog.validateAndLoadConfigFIle(filesetPath);
        impCompDialog.importFileset();
    }
    
    /**
     * Reads command-line parameters.
     * 
     * @param args command-line parameters
     * @return false only when user specified wrong commands in command-line.
     */
    public boolean readParams(String[] args) {
        boolean result = true;
        CommandLineParser parser = new GnuParser();
        CommandLine command = null;
        Options opts = getOptions();
        try {
            command = parser.parse(opts, args, true);
        } catch (ParseException parseException) {
            result = false;
            SwdlLogger.error(FILE, "Parsing Console command line failed. "
                    + " Reason: " + parseException.getMessage());
        }
        
        if (true == result) {
        	setParams(command);
        	result = validateParams(); 
        }
        
        return result;
    }
    
    private boolean validateParams() {
        boolean result = true;
        if (false == _help) {

            // IP address of network interface card used by SWDL - not required
            if ((null != _networkInterface) && (!_networkInterface.matches(IP_ADDRESS_REG_EXP)) ) {
                result = false;
            }

            // device IP address
            if (null == _ip) {
                result = false;
            } else if (!_ip.matches(IP_ADDRESS_REG_EXP)) {
                result = false;
            }
            
            // check version of fileset
            if (!_requestedOperationType.equals(CONNECT_OPERATION_SHORT_NAME) &&
            	!_requestedOperationType.equals(CONNECT_OPERATION_LONG_NAME) &&	
                (null == versionOfFileset) && (null == _filesetPath)) {
                result = false;
            }
            
            // check whether both versionOfFileset and _filesetPath are set
            if ((null != versionOfFileset) && (null != _filesetPath)) {
                result = false;
            }
                        
            // check security level
            if (!NO_AUTH_NO_PRIV.equals(_securityLevel) && 
                !AUTH_NO_PRIV.equals(_securityLevel) && 
                !AUTH_PRIV.equals(_securityLevel)) {
                result = false;
            }
            
            // check whether auth and priv passwords are set according to
            // specified security level
            if (NO_AUTH_NO_PRIV.equals(_securityLevel) &&
                (null != _authPassword || null != _privPassword)) {
                result = false;
            }
            if (AUTH_NO_PRIV.equals(_securityLevel) &&
                (null == _authPassword || null != _privPassword)) {
                result = false;
            }
            if (AUTH_PRIV.equals(_securityLevel) &&
                (null == _authPassword || null == _privPassword)) {
                result = false;
            }
            
            // check command value
            List<String> operationTypeValues = Arrays.asList(
            		TRANSFER_OPERATION_SHORT_NAME, 
            		TRANSFER_OPERATION_LONG_NAME,
            		INSTALL_OPERATION_SHORT_NAME,
            		INSTALL_OPERATION_LONG_NAME,
            		TRANSFER_INSTALL_OPERATION_SHORT_NAME,
            		TRANSFER_INSTALL_OPERATION_LONG_NAME,
            		CONNECT_OPERATION_SHORT_NAME,
            		CONNECT_OPERATION_LONG_NAME);
            if (null != _requestedOperationType && 
               !operationTypeValues.contains(_requestedOperationType)) {
                result = false;
            }
        }
        return result;
    }


    /**
     * Set ConsoleSwdl parameters
     * 
     * @param command which represents command line parameters
     */
    private void setParams(final CommandLine command) {
        if (command.hasOption(HELP_FLAG)) { 
            _help = true;
        }
        if (command.hasOption(NETWORK_INTERFACE_FLAG)) { 
            _networkInterface = command.getOptionValue(NETWORK_INTERFACE_FLAG);
        }
        if (command.hasOption(SECURITY_LEVEL_FLAG)) {
            _securityLevel = command.getOptionValue(SECURITY_LEVEL_FLAG);
        } else {
            _securityLevel = NO_AUTH_NO_PRIV; 
        }
        if (command.hasOption(AUTH_KEY_FLAG)) {
            _authPassword = command.getOptionValue(AUTH_KEY_FLAG).getBytes();
        }
        if (command.hasOption(PRIV_KEY_FLAG)) {
            _privPassword = command.getOptionValue(PRIV_KEY_FLAG).getBytes();
        }
        if (command.hasOption(IP_FLAG)) {
            _ip = command.getOptionValue(IP_FLAG);
        }
        if (command.hasOption(VERSION_FLAG)) {
            versionOfFileset = command.getOptionValue(VERSION_FLAG);
            // Looks up the -v version among the components already in the depot to learn its
            // device type. If the version is not found, the error is only logged and
            // deviceTypeOfFileset keeps its current value.
            SWComponent component = SoftwareComponentsInDepot.findSoftwareComponentByVersion(versionOfFileset);
            if (component != null) {
            	setDeviceTypeOfFileset(component.getDeviceType().getDeviceType());
            } else {
            	SwdlLogger.error(FILE, "Could not find SWComponent for version: " + versionOfFileset);
            }
        }
        if (command.hasOption(PATH_TO_FILESET_FLAG)) {
        	_filesetPath = command.getOptionValue(PATH_TO_FILESET_FLAG);
        }
        if (command.hasOption(OPERATION_TYPE_FLAG)) {
        	// Lowercasing lets "TI" or "Connect" match the lowercase command names checked in
        	// validateParams.
        	_requestedOperationType = command.getOptionValue(OPERATION_TYPE_FLAG).toLowerCase();
        }
        if (command.hasOption(LOG_FILE_FLAG)) {
            _logFile = command.getOptionValue(LOG_FILE_FLAG);
        }
        if (command.hasOption(FORCE_FLAG)) {
            _force = true;
        }
    }
  
	 /**
     * 
     * @return ConsoleSwdl options
     */
    private Options getOptions() {
        if (null == _options) {
            _options = new Options();
            _options.addOption(createOption(HELP_NAME, HELP_FLAG, HELP_DESC, HELP_LONG_OPT, false, false));
            _options.addOption(createOption(NETWORK_INTERFACE_NAME, NETWORK_INTERFACE_FLAG, NETWORK_INTERFACE_DESC, NETWORK_INTERFACE_LONG_OPT, false, true));
            _options.addOption(createOption(SECURITY_LEVEL_NAME, SECURITY_LEVEL_FLAG, SECURITY_LEVEL_DESC, SECURITY_LEVEL_LONG_OPT, false, true));
            _options.addOption(createOption(AUTH_KEY_NAME, AUTH_KEY_FLAG, AUTH_KEY_DESC, AUTH_KEY_LONG_OPT, false, true));
            _options.addOption(createOption(PRIV_KEY_NAME, PRIV_KEY_FLAG, PRIV_KEY_DESC, PRIV_KEY_LONG_OPT, false, true));
            _options.addOption(createOption(IP_NAME, IP_FLAG, IP_DESC, IP_LONG_OPT, false, true));
            _options.addOption(createOption(VERSION_NAME, VERSION_FLAG, VERSION_DESC, VERSION_LONG_OPT, false, true));
            _options.addOption(createOption(PATH_TO_FILESET_NAME, PATH_TO_FILESET_FLAG, PATH_TO_FILESET_DESC, PATH_TO_FILESET_LONG_OPT, false, true));
            _options.addOption(createOption(OPERATION_TYPE_NAME, OPERATION_TYPE_FLAG, OPERATION_TYPE_DESC, OPERATION_TYPE_LONG_OPT, false, true)); 
            _options.addOption(createOption(LOG_FILE_NAME, LOG_FILE_FLAG, LOG_FILE_DESC, LOG_FILE_LONG_OPT, false, true)); 
            _options.addOption(createOption(FORCE_NAME, FORCE_FLAG, FORCE_DESC, FORCE_LONG_OPT, false, false)); 
        }
        return _options;
    }
    
    /**
     * Creates command-line option.
     */
    private Option createOption(String argumentName, String optionName, String description, 
        String longOptionName, boolean required, boolean hasArg) {
        OptionBuilder.withArgName(argumentName);
        OptionBuilder.hasArg(hasArg);
        OptionBuilder.withDescription(description);
        OptionBuilder.withLongOpt(longOptionName);
        OptionBuilder.isRequired(required);
        return OptionBuilder.create(optionName);
    }
    
	/**
     * Register FTP and SFTP service
     */
    private void registerFtpService(){
	    ServerManager server = ServerManager.getInstance();
	
		// set server _ip address
	    String myIp = ApplParams.instance().getSwdlManagerIpAddress().getHostAddress();
	    server.setServerIp(myIp);
	
	    // register ftp service
	    SwdlLogger.info(FILE, "Registering ftp service...");
	    server.registerService(new Ftpd());
        SwdlLogger.info(FILE, "Registering sftp service...");
        server.registerService(new Sftpd());
	}
    
    public String getNetworkInterface() {
        return _networkInterface;
    }

    public String getIp() {
        return _ip;
    }

    public String getVersionOfFileset() {
        return versionOfFileset;
    }
    public int getDeviceTypeOfFileset() {
		return deviceTypeOfFileset;
	}

    public String getFilesetPath() {
        return _filesetPath;
    }

    public byte[] getAuthPassword() {
        return _authPassword;
    }

    public byte[] getPrivPassword() {
        return _privPassword;
    }

    public String getRequestedOperationType() {
		return _requestedOperationType;
	}

    private String getLogFile() {
        return _logFile;
    }
    
	/**
	 * True as soon as setParams has stored an -i value, even before validation.
	 */
	public boolean isConsoleSwdlMode() {
		return (null != _ip);
	}
	
	/**
     * @return true if user requested help
     */
    private boolean isHelp() {
    	return _help;
    }

    public boolean isForce() {
    	return _force;
    }
    
    /**
     * Appends without the CREATE option, so the file must already exist; isLogFileCorrect creates
     * it first. On failure the text and the error go to the saved standard error instead.
     */
    private void printToFile(String info) {
        try {
        	Files.write(Paths.get(getLogFile()), info.getBytes(), StandardOpenOption.APPEND);
        } catch (Exception e) {
            _standardErr.println(info + "\nCannot write to file " + getLogFile() + ". Error: " + e.getMessage());
        }
    }
    
    /**
     * Goes to the saved standard error when no log file is set; otherwise it is appended to the
     * file with a CRLF line ending.
     */
    public void printlnError(String error) {
        if (null == getLogFile()) {
        	_standardErr.println(error);
        } else {
            printToFile(error + "\r\n");
        }
    }

    /**
     * Goes to the saved standard output when no log file is set; otherwise it is appended to the
     * file with a CRLF line ending.
     */
    public void printlnInfo(String info) {
        if (null == getLogFile()) {
        	getStandardOutStream().println(info);
        } else {
            printToFile(info + "\r\n");
        }
    }

    /**
     * Returns the original standard output captured at construction, not the in-memory buffer that
     * System.out points to after disableStandardOutputAndError.
     */
    public PrintStream getStandardOutStream() {
        return _standardOut;
    }

    public void setOutStream(PrintStream outStream) {
        _outStream = outStream;
    }
    
    public void setErrStream(PrintStream errStream) {
        _errStream = errStream;
    }

	public OperationType getOperationType() {
		return _operationType;
	}

	public void setOperationType(OperationType operationType) {
		this._operationType = operationType;
	}

	public boolean isReportReady() {
		return _reportReady;
	}

	public void setReportReady(boolean reportReady) {
		this._reportReady = reportReady;
	}

	private void setDeviceTypeOfFileset(int deviceTypeOfFileset) {
		this.deviceTypeOfFileset = deviceTypeOfFileset;
	}

	private void setVersionOfFileset(String nmaVersionString) {
		this.versionOfFileset = nmaVersionString;
	}
}
