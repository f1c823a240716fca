/*
 * Gathers per-operation log content from progress log events and writes it out as log files on
 * request. A single shared instance registers for discriminator callbacks when it is built, and
 * statusCb then branches on each event's additional message, filling concurrent maps keyed by
 * operation id with setup rows, device rows, validation trees, step timestamps, warnings, single
 * lines and table rows. An "Initialize" event is expected first for each operation: it sets the
 * file name, clears earlier data for that id and creates the HTML and/or CSV writers that a later
 * "Write Log File" event walks in order. "Write Progress to Log File" posts the report as further
 * events, queued ahead of its own "Write Log File" request. A static helper separately writes a
 * time-stamped text file into the configured log directory.
 */
package swdl.ProgressLogs;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import swdl.ConsoleSwdl;
import swdl.Discriminator.DiscrLog;
import swdl.Discriminator.DiscrStatusCbIF;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLEvent;
import swdl.Discriminator.SWDLProgressLogEvent;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Sftp.DHGEX;
import swdl.SystemComponents.SubSystemType;
import swdl.TreeTableGUI.ValidationModel;
import swdl.Util.ApplParams;
import swdl.Util.OperationType;
import swdl.Util.OptionType;
import swdl.Util.SWDLLog;
import swdl.Util.SwdlLogger;

/**
 * This class is responsible to create all the output Log Files
 */
public class SWDLLogManager implements DiscrStatusCbIF {

	/**
	 * Source tag passed to SwdlLogger.warn; it holds the runtime simple class name, e.g.
	 * "SWDLLogManager".
	 */
	private final String FILE = getClass().getSimpleName();

	/**
	 * Used as the output name whenever an "Initialize" event carries no file name.
	 */
	private static String DEFAULTFILENAME = "SWDL_Logfile";
	private static String DOCTITLE = "SWDL Operation Log";
	private static String PREOPTITLE = "Subsystem Pre-Operation Status";
	private static String POSTOPTITLE = "Subsystem Post-Operation Status";
	private static String OPSETUPTITLE = "Operation Setup:";
	private static String DEVINFOTITLE = "Selected Devices:";
	private static String WARNINGSTITLE = "Warnings:";

	/**
	 * Section headings that writeLogFile prints only when rows or messages exist for the
	 * operation.
	 */
	private static final String CHANNEL_INSTALLATION_INFORMATION = "Channel installation information:";
	private static final String IA_BASELINE_MANAGEMENT_INFORMATION = "IA Baseline Management information:";


	/**
	 * Keys under which setOperationTotalTime stores durations, so they print as ordinary rows of
	 * the operation setup table.
	 */
	private static final String OPERATION_TOTAL_TIME = "Operation Total Time:";
	private static final String TRANSFER_OPERATION_TIME = "Transfer Operation Time:";
	private static final String INSTALL_OPERATION_TIME = "Install Operation Time:";

	/**
	 * Keys matched case-insensitively in the hashtable of an "Update TreeTable" event to pick the
	 * pre- or post-operation tree.
	 */
	public static String PREOPTABLEDATA = "Pre op table data";
	public static String POSTOPTABLEDATA = "Post op table data";

	/**
	 * Read once from ApplParams when the class initializes; writeSWDepotInfoToFile puts its files
	 * in this directory.
	 */
	protected static String logPath = ApplParams.instance().getLogPath();

	/**
	 * Created lazily by getInstance.
	 */
	private static SWDLLogManager instance = null;

	/**
	 * One value shared by every operation, replaced on each "Initialize"; writers receive the
	 * value current when ReadApplParmOptions constructs them.
	 */
	private String fileName = DEFAULTFILENAME;

	/**
	 * Reset to the defaults by ResetLocalVariables on every "Initialize".
	 */
	private String docTitle = DOCTITLE;
	private String preOpTitle = PREOPTITLE;
	private String postOpTitle = POSTOPTITLE;
	private String opSetupTitle = OPSETUPTITLE;
	private String devInfoTitle = DEVINFOTITLE;
	private String warningsTitle = WARNINGSTITLE;

	// Only one instance/operation id type since several operations can run in parallel
	private ConcurrentHashMap<Integer, ValidationModel> _preValidationTree = new ConcurrentHashMap<Integer, ValidationModel>();
	/**
	 * Latest post-operation tree per operation; a newer "Update TreeTable" event replaces it.
	 */
	private ConcurrentHashMap<Integer, ValidationModel> _postValidationTree = new ConcurrentHashMap<Integer, ValidationModel>();
	/**
	 * Setup rows per operation, fed by "Update Operation Setup table" events, by start times of
	 * displayed steps and by durations; printed first in each log file.
	 */
	private ConcurrentHashMap<Integer, Hashtable<String, String>> _opSetupParamTable = new ConcurrentHashMap<Integer, Hashtable<String, String>>();
	private ConcurrentHashMap<Integer, Hashtable<String, String>> _devInfoParamTable = new ConcurrentHashMap<Integer, Hashtable<String, String>>();
	private ConcurrentHashMap<Integer, String> _warningMessages = new ConcurrentHashMap<Integer, String>();
	/**
	 * Free-text lines per operation in arrival order; handleSingleLines prints them at the end of
	 * the file.
	 */
	private ConcurrentHashMap<Integer, Vector<String>> _singleLines = new ConcurrentHashMap<Integer, Vector<String>>();
	/**
	 * Start time in epoch milliseconds for each operation step; a repeated step overwrites its
	 * earlier time.
	 */
	private ConcurrentHashMap<Integer, Map<OperationStep, Long>> _operationTotalTime = new ConcurrentHashMap<Integer, Map<OperationStep, Long>>();


	/**
	 * Writers per operation, one for each enabled output format; the list is empty when both
	 * formats are switched off.
	 */
	private ConcurrentHashMap<Integer, Vector<OperationLogIF>> _logFileInstances = new ConcurrentHashMap<Integer, Vector<OperationLogIF>>();

	/**
	 * The table containing the software installation information for each site in a Devices Group
	 * 
	 * The key of the concurrent map is the operation Id and the value is the table
	 */
	private ConcurrentHashMap<Integer, List<ILogTableRow>> _channelInstallationMessages = new ConcurrentHashMap<Integer, List<ILogTableRow>>();

	/**
	 * IA baseline messages per operation, appended per event and printed one per line.
	 */
	private ConcurrentHashMap<Integer, Vector<String>> _IABaselineManagementMessages = new ConcurrentHashMap<Integer, Vector<String>>();
	/**
	 * Registering here means statusCb receives events as soon as the singleton exists.
	 */
	protected SWDLLogManager() {
		DiscriminatorCtrl.instance().registerStatusCb(new DiscrLog(), this, null);
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from building two
	 * instances and registering two callbacks.
	 */
	public static SWDLLogManager getInstance() {
		if(instance == null) {
			synchronized (SWDLLogManager.class) {
				if(instance == null) {
					instance = new SWDLLogManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Hands the work to the given generator; none of this manager's per-operation maps are read or
	 * changed.
	 */
	public void generateLogs(GenerateOperationLogIF generateOperationLog, Integer operationId) {

		generateOperationLog.generateLog(operationId);
	}

	/**
	 * Handles the progress log events received from the Discriminator
	 */
	@Override
	public void statusCb(final SWDLEvent swdlEvent, final Object source) {
		// if it is a discriminator log event
		if (swdlEvent.getId().equals("ProgressLogEvent")) {
			// The order matters: the file name is set before ReadApplParmOptions so the new
			// writers get it, and the reset drops data left over from an earlier run with the same
			// id.
			if (swdlEvent.getAdditionalMsg().equals("Initialize")) {
				SetLogFilename(swdlEvent);
				ResetLocalVariables(swdlEvent.getOperationId());
				ReadApplParmOptions(swdlEvent.getOperationId());
			}
			else if (swdlEvent.getAdditionalMsg().equals("Update TreeTable")) {
				// Getting the object containing table data passed with the event
				Hashtable table = (Hashtable) swdlEvent.getStatus();

				// Each key sends its value to the pre- or post-operation tree for this id; unknown
				// keys only produce a warning and are otherwise ignored.
				Enumeration tableKeys = table.keys();
				while (tableKeys.hasMoreElements()) {
					String key = (String) tableKeys.nextElement();
					if (key.equalsIgnoreCase(PREOPTABLEDATA)) {
						_preValidationTree.put(swdlEvent.getOperationId(), (ValidationModel) table.get(key));
					}
					else if (key.equalsIgnoreCase(POSTOPTABLEDATA)) {
						_postValidationTree.put(swdlEvent.getOperationId(), (ValidationModel) table.get(key));
					}
					else { // Invalid data in Event
						SwdlLogger.warn(FILE,"*** SWDLLogManager: Found a invalid key for UPDATETREETABLE -> " + key + "\n");
					}
				}
			}
			else if (swdlEvent.getAdditionalMsg().equals(
					"Update Operation Setup table")) {
				// Getting the object containing table data passed with the event
				Hashtable table = (Hashtable) swdlEvent.getStatus();
				Enumeration tableKeys = table.keys();
				// The table is created on first use and then merged into, so rows from several
				// events accumulate and a repeated key keeps its latest value.
				if (null == _opSetupParamTable.get(swdlEvent.getOperationId())) {
					_opSetupParamTable.put(swdlEvent.getOperationId(), new Hashtable<String, String>());
				}
				Hashtable<String, String> opSetupParamTable = _opSetupParamTable.get(swdlEvent.getOperationId());

				while (tableKeys.hasMoreElements()) {
					String key = (String) tableKeys.nextElement();
					opSetupParamTable.put(key, (String) table.get(key));
				}
				_opSetupParamTable.put(swdlEvent.getOperationId(), opSetupParamTable);
			}
			else if (swdlEvent.getAdditionalMsg().equals("Update Device Setup table")) {
				// Getting the object containing table data passed with the event
				Hashtable table = (Hashtable) swdlEvent.getStatus();
				Enumeration tableKeys = table.keys();
				// Same merge rule as the setup table: created on first use, a repeated device name
				// keeps the latest version string.
				if (null == _devInfoParamTable.get(swdlEvent.getOperationId())) {
					_devInfoParamTable.put(swdlEvent.getOperationId(), new Hashtable<String, String>());
				}
				Hashtable<String, String> devInfoParamTable = _devInfoParamTable.get(swdlEvent.getOperationId());

				while (tableKeys.hasMoreElements()) {
					String key = (String) tableKeys.nextElement();
					devInfoParamTable.put(key, (String) table.get(key));
				}
				_devInfoParamTable.put(swdlEvent.getOperationId(), devInfoParamTable);
			}
			else if (swdlEvent.getAdditionalMsg().equals("Current Time")) {

				// The event status must be an OperationStep; both per-operation maps are created
				// even when it is null, so later lookups find them.
				Integer operationId = swdlEvent.getOperationId();
				OperationStep operationStep = (OperationStep) swdlEvent.getStatus();
				if (null == _opSetupParamTable.get((operationId))) {

					_opSetupParamTable.put(operationId, new Hashtable<String, String>());
				}
				Hashtable<String, String> opSetupParamTable = _opSetupParamTable.get(operationId);

				if (null== _operationTotalTime.get(operationId)) {
					_operationTotalTime.put(operationId, new HashMap<OperationStep, Long>());
				}

				Map<OperationStep, Long> operationTotalTime = _operationTotalTime.get(operationId);

				// Example: a displayed step arriving now stores its millisecond time for duration
				// sums and adds a row named after the step whose value is the Date.toString text
				// of that time.
				if (operationStep != null ) {
					Long startTime = System.currentTimeMillis();
					String currentTime = new Date(startTime).toString();
					operationTotalTime.put(operationStep, startTime);
					
					if(operationStep.isDisplayed()){
						opSetupParamTable.put(operationStep.getPresentationName(),currentTime);
					}
				}

				_opSetupParamTable.put(operationId, opSetupParamTable);

			}
			else if (swdlEvent.getAdditionalMsg().equals("Update Single Line")) {
				// The vector is created even when the message is null; a null message adds no
				// line.
				String singleMessage = (String) swdlEvent.getStatus();
				if (null == _singleLines.get(swdlEvent.getOperationId())) {
					_singleLines.put(swdlEvent.getOperationId(), new Vector<String>());
				}
				Vector<String> singleLines = _singleLines.get(swdlEvent.getOperationId());
				if (singleMessage != null) {
					singleLines.addElement(singleMessage);
				}

				_singleLines.put(swdlEvent.getOperationId(), singleLines);
			}
			else if (swdlEvent.getAdditionalMsg().equals("Update Warning")) {
				// Only one warning is kept per operation; a later non-null warning replaces the
				// earlier one.
				String warningMessage = (String) swdlEvent.getStatus();
				if (warningMessage != null) {
					_warningMessages.put(swdlEvent.getOperationId(), warningMessage);
				}
			}
			else if (swdlEvent.getAdditionalMsg().equals("Write Log File")) {
				// Durations go into the setup table first so they appear in the file being
				// written.
				setOperationTotalTime(swdlEvent.getOperationId());
				writeLogFile(swdlEvent.getOperationId());

			}
			else if (swdlEvent.getAdditionalMsg().equals("Write Progress to Log File")) {
				printStatusReport(swdlEvent.getOperationId());
			}
			else if (swdlEvent.getAdditionalMsg().equals("Update Devices Group Installation Info") ) {

				// Rows are kept in arrival order in a linked list and later printed as one table.
				ILogTableRow row = (ILogTableRow) swdlEvent.getStatus();
				
				if (null== _channelInstallationMessages.get(swdlEvent.getOperationId())) {
					_channelInstallationMessages.put(swdlEvent.getOperationId(), new LinkedList<ILogTableRow>());
				}
				_channelInstallationMessages.get(swdlEvent.getOperationId()).add(row);
			}else if (swdlEvent.getAdditionalMsg().equals("Update IA Baseline Management Info") ) {
				String infoMessage = (String) swdlEvent.getStatus();
				if (null== _IABaselineManagementMessages.get(swdlEvent.getOperationId())) {
					_IABaselineManagementMessages.put(swdlEvent.getOperationId(), new Vector<String>());
				}
				_IABaselineManagementMessages.get(swdlEvent.getOperationId()).add(infoMessage);
			}
		}
	}

	/**
	 * Reads the start and completion times without checks, so it expects "Current Time" events for
	 * OPERATION_STARTED and OPERATION_COMPLETED and an existing setup table for this id. With both
	 * transfer and install marks, transfer runs from operation start to install start and install
	 * from install start to completion; with only one mark, that phase gets the total. Example:
	 * start 0, install 90000, end 150000 gives total "2min:30sec", transfer "1min:30sec", install
	 * "1min:0sec".
	 */
	private void setOperationTotalTime(Integer operationId) {

		Hashtable<String, String> opSetupParamTable = _opSetupParamTable.get(operationId);

		Long startTime = _operationTotalTime.get(operationId).get(OperationStep.OPERATION_STARTED);
		
		Long endTime = _operationTotalTime.get(operationId).get(OperationStep.OPERATION_COMPLETED);
		Long transferStartTime = _operationTotalTime.get(operationId).get(OperationStep.TRANSFER_STARTED);
		Long installStartTime = _operationTotalTime.get(operationId).get(OperationStep.INSTALL_STARTED);
		
		opSetupParamTable.put(OPERATION_TOTAL_TIME, getDurationInformation(startTime, endTime));
		if ( transferStartTime !=null) {

			if(installStartTime != null) {

				opSetupParamTable.put(TRANSFER_OPERATION_TIME, getDurationInformation(startTime, installStartTime));
				opSetupParamTable.put(INSTALL_OPERATION_TIME, getDurationInformation(installStartTime, endTime));

			} else {

				opSetupParamTable.put(TRANSFER_OPERATION_TIME, opSetupParamTable.get(OPERATION_TOTAL_TIME));
			}
		} else if (installStartTime!= null)  {

			opSetupParamTable.put(INSTALL_OPERATION_TIME, opSetupParamTable.get(OPERATION_TOTAL_TIME));

		}
	}

	/**
	 * Splits milliseconds into whole hours, minutes within the hour and seconds within the minute,
	 * dropping leftover milliseconds; zero hours or minutes are omitted but seconds always appear.
	 * Example: 3725400 ms gives 1, 2 and 5, so "1h:2min:5sec"; 3600000 gives "1h:0sec"; 5000 gives
	 * "5sec".
	 */
	private String getDurationInformation(Long startTime, Long endTime) {

		Long duration = endTime- startTime;

		Long hours = (duration/(60*60*1000));
		Long minutes = (duration%(60*60*1000)/(60*1000));
		Long seconds = (duration%(60*60*1000)%(60*1000)/ (1000));
		
		String result = ""+ (hours == 0 ? "": (hours+"h:")) + (minutes==0? "" : (minutes+"min:") )+ (seconds+"sec");
		
		return result;
	}

	/**
	 * Needs a prior "Initialize" for this id, since the writer list is read without a null check.
	 * Each writer gets the same sections in a fixed order: setup, then device sections, trees,
	 * channel table, IA messages and single lines where present, then close. A writer that cannot
	 * open is skipped with a warning and the rest still run.
	 */
	private void writeLogFile(Integer operationId) {
		Vector<OperationLogIF> logFileInstances = _logFileInstances.get(operationId);

		for (int i = 0; i < logFileInstances.size(); i++) {
			OperationLogIF logFile = logFileInstances.get(i);

			if (logFile.openLogFile()) {
				logFile.writeLevelTwoTitle(opSetupTitle);
				logFile.write2ColTable(null, null, _opSetupParamTable.get(operationId));
				// Additional info, device and warning sections are left out when this id equals
				// the one held by DHGEX.
				if (!isSSHModuliGeneration(operationId) ) {
					writeSingleDeviceOrConsoleAdditionalInfo(operationId, logFile);
					logFile.writeLevelTwoTitle(devInfoTitle);
					logFile.write2ColTable("Device", "Version", _devInfoParamTable.get(operationId));
					logFile.writeLevelTwoTitle(warningsTitle);
					logFile.writeSingleLine(_warningMessages.get(operationId));
				}

				if ( null != _preValidationTree.get(operationId)) {
					logFile.writeLevelTwoTitle(PREOPTITLE);
					logFile.writeTreeTable(_preValidationTree.get(operationId));
				}
				if (  null != _postValidationTree.get(operationId) ) {
					logFile.writeLevelTwoTitle(POSTOPTITLE);
					logFile.writeTreeTable(_postValidationTree.get(operationId));
				}
				if( _channelInstallationMessages.containsKey(operationId)) {
					logFile.writeLevelTwoTitle(CHANNEL_INSTALLATION_INFORMATION);
					logFile.writeTable(_channelInstallationMessages.get(operationId));
				}
				if( _IABaselineManagementMessages.containsKey(operationId)) {
					logFile.writeLevelTwoTitle(IA_BASELINE_MANAGEMENT_INFORMATION);
					for(String message : _IABaselineManagementMessages.get(operationId)) {
						logFile.writeSingleLine(message);
					}
				}
				

				handleSingleLines(logFile, operationId);
				logFile.closeLogFile();

				// For console operations the report-ready flag is set after each file that was
				// written and closed.
				if(! isSSHModuliGeneration(operationId) && 
						MultisiteAdapterFactory.getMultiSiteAdapter(operationId).
						getSubSystemType() == SubSystemType.CONSOLE ) {
					ConsoleSwdl.getInstance().setReportReady(true);
				}

			} else {

				SwdlLogger.warn(FILE, "*** SWDLLogManager: writeLogFile: Could not open logfile " + logFile.toString() + " for writing!");
			}
		}
	}

	/**
	 * True when the given id equals the operation id held by the DHGEX instance.
	 */
	private boolean isSSHModuliGeneration(Integer operationId) {
		return DHGEX.getInstance().getOperationId() == operationId;
	}

	/**
	 * Adds a section only for SS_SWDLSITE or CONSOLE subsystems, titled with the subsystem type.
	 * The three rows go into a fresh table that is written directly and never stored in the
	 * per-operation maps.
	 */
	private void writeSingleDeviceOrConsoleAdditionalInfo(Integer operationId,
			OperationLogIF logFile) {

		MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);

		if(multiSiteAdapter.getSubSystemType() == SubSystemType.SS_SWDLSITE
				|| multiSiteAdapter.getSubSystemType() == SubSystemType.CONSOLE) {

			logFile.writeLevelTwoTitle(multiSiteAdapter.getSubSystemType().toString() + " Operation - Additional Info" );
			String ipAddress = null;
			Integer opType = null;
			String runningVersion = null;

			if(multiSiteAdapter.getSubSystemType() == SubSystemType.CONSOLE) {

				ipAddress = multiSiteAdapter.getConsoleMode().getIpAddress();
				// Console operations always report option type 1; single-site ones take it from
				// the application info, and both are turned into a name through
				// OptionType.getValue.
				opType = 1;
				runningVersion = multiSiteAdapter.getConsoleMode().getSwApplicationInfo().get_SW_version_string();
			} else if ( multiSiteAdapter.getSubSystemType() == SubSystemType.SS_SWDLSITE  ) {

				ipAddress = multiSiteAdapter.getSingleMode().getIpAddress();
				opType = multiSiteAdapter.getSingleMode().getSwApplicationInfo().getOpType();
				runningVersion = multiSiteAdapter.getSingleMode().getSwApplicationInfo().get_SW_version_string();

			} 
			Hashtable<String,String> opSetupParamTable = new Hashtable<String,String>();
			opSetupParamTable.put("IP" , ipAddress);
			opSetupParamTable.put("Option Type" , OptionType.getValue(opType).name());
			opSetupParamTable.put("Running Version" , runningVersion);

			logFile.write2ColTable(null, null, opSetupParamTable);
		}

	}

	/**
	 * Does nothing when no single line was recorded for this operation.
	 */
	private void handleSingleLines(OperationLogIF logFile, Integer operationId) {
		if (null == _singleLines.get(operationId)) {
			return;
		}
		Enumeration<String> singleLines = _singleLines.get(operationId).elements();
		while (singleLines.hasMoreElements()) {
			logFile.writeSingleLine(singleLines.nextElement());
		}
	}

	/**
	 * A null status falls back to the default name; the chosen name applies to all operations
	 * until the next "Initialize".
	 */
	private void SetLogFilename(SWDLEvent swdlEvent) {

		String fileName = (String) swdlEvent.getStatus();

		if (fileName == null) {

			this.fileName = DEFAULTFILENAME;
		} else {
			this.fileName = fileName;
		}
	}

	public String getLogFilename() {
		return fileName;
	}

	/**
	 * Each flag enables its format only when it equals "true" ignoring case, so "TRUE" enables and
	 * any other text disables. HTML is added before CSV, and the new list replaces any earlier
	 * writers for this id.
	 */
	private void ReadApplParmOptions(Integer operationId) {

		Vector<OperationLogIF> logFileInstances = new Vector<OperationLogIF>();
		if (ApplParams.instance().getWriteOutHTMLLogFile()
				.equalsIgnoreCase("true")) {
			logFileInstances.addElement(new HTMLOperationLog(fileName, docTitle));
		}
		if (ApplParams.instance().getWriteOutCSVLogFile()
				.equalsIgnoreCase("true")) {
			logFileInstances.addElement(new CSVOperationLog(fileName, docTitle));
		}
		_logFileInstances.put(operationId, logFileInstances);
	}

	// clear local data structures and reset document title
	private void ResetLocalVariables(Integer operationId) {

		// Trees and the warning are removed, while setup, device and single-line containers are
		// emptied in place and reused. Channel rows, IA messages and step times keep their entries
		// here.
		if(null != _preValidationTree.get(operationId)) {

			_preValidationTree.remove(operationId);
		}
		
		if(null != _postValidationTree.get(operationId) ) {

			_postValidationTree.remove(operationId);
		}

		
		if(null != _opSetupParamTable.get(operationId)) {

			_opSetupParamTable.get(operationId).clear();
		}
		if(null != _devInfoParamTable.get(operationId)) {

			_devInfoParamTable.get(operationId).clear();
		}
		if( null != _warningMessages.get(operationId)) {

			_warningMessages.remove(operationId);
		}
		if(null != _singleLines.get(operationId) ) {
			
			_singleLines.get(operationId).clear();
		}

		// Titles return to their defaults so the next files use the standard headings.
		docTitle = DOCTITLE;
		preOpTitle = PREOPTITLE;
		postOpTitle = POSTOPTITLE;
		opSetupTitle = OPSETUPTITLE;
		devInfoTitle = DEVINFOTITLE;
	}

	private String getCurrentTime() {
		return new Date(System.currentTimeMillis()).toString();
	}

	/**
	 * Builds "<title>-<US medium date> HH_MM.log", e.g. hour 9 and minute 5 give "09_05", writes a
	 * header, the data and an end marker, and returns the file name. Any exception is logged and
	 * "Error writing file!" is returned instead.
	 */
	public static String writeSWDepotInfoToFile(String title, String logFileData) {

		String logFileName = title + "-";
		String dateString = "";
		String minutes = "";
		String hours = "";
		DateFormat dfLong = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
		Calendar clDate = Calendar.getInstance();
		dateString = dfLong.format((clDate.getTime())); /* Format the date. */

		// Pads single-digit hours and minutes with a leading zero so both always have two digits.
		if (Integer.toString(clDate.get(Calendar.HOUR_OF_DAY)).length() < 2)
			hours += "0";
		if (Integer.toString(clDate.get(Calendar.MINUTE)).length() < 2)
			minutes += "0";

		minutes += Integer.toString(clDate.get(Calendar.MINUTE));
		hours += Integer.toString(clDate.get(Calendar.HOUR_OF_DAY));

		logFileName += dateString + " " + hours + "_" + minutes + ".log";

		FileWriter filewriter;
		try {
			// FileWriter replaces the contents of any file already at this path.
			File file = new File(logPath, logFileName);
			filewriter = new FileWriter(file);
			filewriter.write("SWDL File manager log file for " + dateString
					+ " at " + hours + ":" + minutes + "\n\n");
			filewriter.write(logFileData + "\n");
			filewriter.write("\n\nEnd of log file\n");

			filewriter.close();

		} catch (Exception e) {
			SWDLLog.logError("Error generating File Manager error log file: "
					+ e.toString());
			logFileName = "Error writing file!";
		}
		return logFileName;
	}

	/**
	 * Name under which this callback identifies itself to the discriminator.
	 */
	@Override
	public String name() {
		return "SWDLLogManager";
	}

	/**
	 * Posts events instead of writing directly: a header naming the operation type, one line per
	 * key of the adapter's log map, a footer, then "Write Log File". They return through statusCb
	 * as single lines, which writeLogFile prints at the end. An exception stops posting at that
	 * point and is not reported.
	 */
	private void printStatusReport(Integer operationId) {

		try {
			MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
			OperationType operationType = multiSiteAdapter.getSWDLMode().getOperationType();
			SWDLProgressLogEvent statusReport = new SWDLProgressLogEvent("******************************************* "
					+ operationType + " report *************************************************\n\n", "Update Single Line",
					operationId);
			DiscriminatorCtrl.instance().addEvent(statusReport);

			Iterator logs = multiSiteAdapter.getLogs()
					.keySet().iterator();

			while (logs.hasNext()) {
				statusReport = new SWDLProgressLogEvent(
						( logs.next()), "Update Single Line",
						operationId);
				DiscriminatorCtrl.instance().addEvent(statusReport);
			}
			statusReport = new SWDLProgressLogEvent(
					"******************************************* End of report *************************************************\n\n",
						"Update Single Line", operationId);
			DiscriminatorCtrl.instance().addEvent(statusReport);

			SWDLProgressLogEvent swdlEvent = new SWDLProgressLogEvent(null, "Write Log File",
					operationId);
			DiscriminatorCtrl.instance().addEvent(swdlEvent);

		} catch (Exception e) {


		}

	}
}
