/*
 * Builds the SSH server's Diffie-Hellman group-exchange moduli file by running ssh-keygen on a
 * background thread, then fingerprints the result. generateModuli starts a thread that runs the
 * steps in order. First it prepares the run: operation id, start event, ACL grants and a fresh
 * temp directory. Then, for each key length, it repeats candidate generation and screening until
 * the screened files hold enough lines. It then merges the screened files and finishes with
 * cleanup, ACL revocation, fingerprinting and reporting. Progress and the stop condition are both
 * derived from counting lines of the files in the temp directory, so that directory's contents are
 * the shared state between steps. The singleton instance holds the in-progress flag and the
 * current ssh-keygen process, which killSshKeygenProcess can destroy from another thread.
 */
package swdl.Sftp;

import com.sun.jna.platform.win32.Advapi32Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.FileOwnerAttributeView;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.sshd.common.IABaselineEventWindowsEventLog;
import org.apache.sshd.server.kex.ModuliFingerprint;
import org.apache.sshd.server.kex.ModuliFingerprintSalt;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLProgressLogEvent;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.Gui.Summary.ModuliGenerationCompletedEvent;
import swdl.Gui.Summary.ModuliGenerationStartedEvent;
import swdl.Gui.Summary.ModuliGenerationUpdateProgressEvent;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.Gui.SwdlDownloadMenu;
import swdl.Operations.OperationsManager;
import swdl.ProgressLogs.OperationStep;
import swdl.SiteStateDB.OperationStatus;
import swdl.Util.IABaselineEvent;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

/**
 * Generates the Diffie-Hellman group exchange moduli file for the SSH server using ssh-keygen,
 * and creates and checks the fingerprint of that file.
 *
 * For each key length, candidate primes are generated into "moduli.candidates.<keyLength>.<step>" and
 * screened for safe primes into "moduli.<keyLength>.<step>", until enough safe primes exist.
 * All files with safe primes are then merged into the moduli file.
 */
public class DHGEX {
	/**
	 * Lazily created by getInstance with double-checked locking; volatile makes the constructed
	 * instance visible to threads that skip the synchronized block.
	 */
	private static volatile DHGEX _instance = null;
	/**
	 * Used only as the source tag for log messages.
	 */
	private final String FILE = this.getClass().getSimpleName();

	/**
	 * A bare executable name rather than an absolute path, so the operating system's executable
	 * search decides which ssh-keygen runs.
	 */
	private static final String SSH_KEY_GEN_PATH = "ssh-keygen.exe";
	private static final String OPERATION_NAME = "SSH Moduli generation ";

	/**
	 * Compared against line counts of the screened files, so every line in a
	 * "moduli.<keyLength>.<step>" file counts toward this threshold.
	 */
	private static final int MIN_NUM_OF_PRIMES_FOR_GIVEN_KEY_LENGTH = 30;
	/**
	 * Requires the SWDLCFGPATH system property; if it is absent, getProperty returns null and trim
	 * throws during class initialization. Ends with a separator so file names can be appended
	 * directly.
	 */
	private static final String MODULI_DIR = System.getProperty("SWDLCFGPATH").trim() + File.separator + "moduli" + File.separator;
	public  static final String MODULI_FILE = MODULI_DIR + "moduli";
	/**
	 * Stored outside the moduli directory, so it is unaffected when the temp directory is cleared.
	 */
	public  static final String MODULI_FINGERPRINT =  System.getProperty("SWDLCFGPATH").trim() + File.separator + "moduliFingerprint";
	/**
	 * Holds every candidate and screened file; deleting and recreating it resets all prime counts
	 * to zero.
	 */
	private static final String MODULI_TEMP_DIR = MODULI_DIR + "tmp" + File.separator;


	/**
	 * Processed in this order; the index into this array also indexes the two percentage arrays
	 * below.
	 */
	private static final int[] _keyLengths = new int[]{1024,2048};
	/**
	 * Shares of the overall progress bar per key length; they sum to 100, so finishing the last
	 * key length reaches 100%.
	 */
	private static final int[] _totalTimePercentage = {10,90}; // 10 here means 10% of the total moduli generation time.

	/**
	 * Example: for 2048 bits, 15% of its 90% share (13%) is counted as soon as any safe prime
	 * exists, and the other 85% grows with the prime count.
	 */
	private static final int[] _candidatesGeneratingTimePercentage = new int[]{75,15}; // 75 here means 75% of the total assigned moduli generation time for the 1024 key length.

	//------------------------------------------------------------------------
	//									Constants
	//------------------------------------------------------------------------

	private static final int SCREENING_SUBSTEPS_NUMBER = 20;

	/**
	 * Well-known SID of the built-in Users group, resolved to its account name at runtime because
	 * that name can differ between installations.
	 */
	private static final String USERS_GROUP_SID = "S-1-5-32-545";

	//------------------------------------------------------------------------
	// 									Members
	//------------------------------------------------------------------------
	private Integer _operationId = null;
	/**
	 * Set at the start of initialization and cleared only as the last part of
	 * finishModuliGeneration.
	 */
	private boolean _isModuliGenerationInProgress = false;

	/**
	 * Replaced for each ssh-keygen invocation; killSshKeygenProcess destroys whichever process is
	 * current.
	 */
	Process _sshKeygenProcess = null;

	//------------------------------------------------------------------------
	//								Methods
	//------------------------------------------------------------------------
	/**
	 * @return _operationId
	 */
	public Integer getOperationId() {
		// Stays null until the first generation run obtains an id.
		return _operationId;
	}

	public boolean isModuliGenerationInProgress() {
		return _isModuliGenerationInProgress;
	}

	public static DHGEX getInstance() {
		if (_instance == null) {
			synchronized (DHGEX.class) {
				if (_instance == null) {
					_instance = new DHGEX();
				}
			}
		}
		return _instance;    		
	}

	//------------------------------------------------------------------------
	/**
	 * The method will start the moduli generation operation in a new thread.
	 */
	public void generateModuli() {
		Runnable moduliGenerationRun = new Runnable() {
			@Override
			public void run() {
				// Captured before initialization so the reported duration covers the whole run,
				// including cleanup.
				long startTime = (new Date()).getTime();
				try {
					// Order matters: initialization creates the temp directory and grants the ACLs
					// the later steps write under, and merging runs only after every key length
					// has enough primes.
					initGenerateModuli();
					generateModuliUsingSshKeygen();
					mergeFilesWithSafePrimes();
					finishModuliGeneration(startTime, true);
				} 
				catch (IOException e) {
					SwdlLogger.error(FILE, "Moduli generation, exception: " + e);
					// Failure still goes through the full finish path, so ACLs are revoked, the
					// menu is re-enabled and a failure event is reported.
					finishModuliGeneration(startTime, false);
				} 
				catch (InterruptedException e) {
					SwdlLogger.error(FILE, "Moduli generation, exception: " + e);
					finishModuliGeneration(startTime, false);
				}
			}
		};

		Thread moduliGenerationThread = new Thread(moduliGenerationRun);
		// The thread takes the operation's display name, which ends with a space.
		moduliGenerationThread.setName(OPERATION_NAME);
		moduliGenerationThread.start();
	}

	//------------------------------------------------------------------------
	/**
	 * Init moduli generation.
	 * 
	 * @throws IOException
	 */
	private void initGenerateModuli() throws IOException {
		_isModuliGenerationInProgress = true;
		// Disables the menu item so a second generation cannot be started while this one runs.
		enableGenerateModuliMenuItem(false);

		// Kept so the start event can name the previous operation; on the first run this yields
		// "SSH Moduli generation null".
		Integer previousOperationId = _operationId;
		try {
			_operationId = OperationsManager.instance().getNextOpId();
		} catch (Exception e) {
			SwdlLogger.panic(10,this.getClass().getCanonicalName(),"Error: Unable to get new operation id "+e);
		}

		SummaryAdapter.getInstance().handleEvent(new ModuliGenerationStartedEvent(OPERATION_NAME + _operationId, "" + _operationId, OPERATION_NAME + previousOperationId));
		// Users must be able to write in the moduli directory so that the temp directory and the
		// merged moduli file can be created and deleted there.
		setWritePermissionsForUsersGroup(MODULI_DIR, true);
		// Leftovers from an earlier or killed run are removed first; otherwise their lines would
		// count toward the new run's prime totals.
		deleteTemporaryModuliFiles();

		createTemporaryDir();
		setWritePermissionsForOwner(MODULI_TEMP_DIR, true);

		OperationType.SSH_MODULI_GENERATION.generateLogs(_operationId);
	}

	//------------------------------------------------------------------------
	private void generateModuliUsingSshKeygen() throws IOException, InterruptedException {
		for (int keyLengthIndex = 0; keyLengthIndex < _keyLengths.length; keyLengthIndex++) {
			int keyLength = _keyLengths[keyLengthIndex];

			int step = 0;
			// The step == 0 test runs one generate-and-screen round without counting first. Each
			// round writes new step-suffixed files, so counts accumulate: for example, 18 lines
			// after step 0 and 15 after step 1 give 33, which is at least 30 and ends the loop.
			while (step == 0 || !enoughSafePrimesAreGenerated(keyLength))
			{
				long stepStartTime = (new Date()).getTime();

				// Reported before candidate generation, which can take long, so the progress
				// display is current while ssh-keygen runs.
				reportProgress(_operationId, keyLengthIndex);

				generateCandidatePrimes(MODULI_TEMP_DIR, keyLength, step);

				long candidatesEndTime = (new Date()).getTime();
				// Elapsed time is logged in whole seconds, truncated by integer division.
				SwdlLogger.debug(FILE, "Generating moduli for key length: " + 
						keyLength + ", step: " + step + ", generate candidate time: " + (candidatesEndTime - stepStartTime)/1000);

				reportProgress(_operationId, keyLengthIndex);
				screenCandidatePrimesForSuitability(_operationId, MODULI_TEMP_DIR, keyLengthIndex, step);
				long stepEndTime = (new Date()).getTime();
				SwdlLogger.debug(FILE, "Generating moduli for key length: " + 
						keyLength + ", step: " + step + ", total time: " + (stepEndTime - stepStartTime)/1000);

				step++;
			}
		}
	}

	//------------------------------------------------------------------------
	protected void createTemporaryDir() throws IOException {
		File moduliTempDir = new File(MODULI_TEMP_DIR); 
		// mkdir creates only the last path element, so MODULI_DIR itself must already exist.
		moduliTempDir.mkdir();
	}

	//------------------------------------------------------------------------
	/**
	 * The method will finalize moduli generation.
	 * 
	 * @param startTime			start time of moduli generation
	 * @param success			whether generation succeeded or not
	 */
	private void finishModuliGeneration(long startTime, boolean success) {
		// The nested finally blocks make both Users-group revocations run even if deleting the
		// temp files throws; any IOException here is logged and skips the owner revocation below.
		try {
			try {
				deleteTemporaryModuliFiles();
			} finally {
				try {
					setWritePermissionsForUsersGroup(MODULI_FILE, false);
				} finally {
					setWritePermissionsForUsersGroup(MODULI_DIR, false);
				}
			}
			setWritePermissionsForOwner(MODULI_TEMP_DIR, false);
		} catch (IOException e) {
			SwdlLogger.error(FILE, "Exception in " + "finishModuliGeneration()" + ", " + e);
		}

		// Runs on both success and failure and fingerprints whatever moduli file is present.
		createModuliFingerprint();

		// Whole seconds, truncated by integer division.
		Long duration = ((new Date()).getTime() - startTime)/1000; // in seconds
		SummaryAdapter.getInstance().handleEvent(new ModuliGenerationCompletedEvent(OPERATION_NAME + _operationId, "" + _operationId, duration, success));
		if (success) {
			new IABaselineEvent().reportIABaselineEvent(_operationId.intValue(), IABaselineEventWindowsEventLog.LogLevel.INFO, "SSH service Diffie-Hellman Moduli creation successful.");
		} else {
			new IABaselineEvent().reportIABaselineEvent(_operationId.intValue(), IABaselineEventWindowsEventLog.LogLevel.WARNING, "SSH service Diffie-Hellman Moduli creation failed.");
		}
		// Queues the completion and write-log progress events for this operation id.
		generateReport(success);

		// Cleared only after all reporting, so isModuliGenerationInProgress stays true until the
		// run is fully finished.
		_isModuliGenerationInProgress = false;
		enableGenerateModuliMenuItem(true);
	}

	/**
	 * Uses the same salt source as checkModuliFingerprint, so a file fingerprinted here can be
	 * verified there; errors are logged and not rethrown.
	 */
	private void createModuliFingerprint() {
		try {
			ModuliFingerprint moduliFingerprint = new ModuliFingerprint();
			ModuliFingerprintSalt salt = new ModuliFingerprintSalt();
			moduliFingerprint.setSalt(salt.getSalt());
			moduliFingerprint.createModuliFingerprint(new File(MODULI_FILE).toURI().toURL(), MODULI_FINGERPRINT);
		} catch (Exception e) {
			SwdlLogger.error(FILE, "Exception in " + "createModuliFingerprint()" + ", " + e);
		}
	}

	//------------------------------------------------------------------------
	/**
	 * The method will check moduli fingerprint.
	 * 
	 * @return true if the moduli file matches its fingerprint, false otherwise
	 */
	public boolean checkModuliFingerprint() {
		// The check's outcome is read only from whether it throws, so any exception, including a
		// missing moduli or fingerprint file, makes the result false.
		boolean bRet = true;
		ModuliFingerprint moduliFingerprint = new ModuliFingerprint();
		ModuliFingerprintSalt salt = new ModuliFingerprintSalt();
		moduliFingerprint.setSalt(salt.getSalt());
		try
		{
			moduliFingerprint.checkModuliFingerprint(new File(MODULI_FILE).toURI().toURL(),
					new File(MODULI_FINGERPRINT).toURI().toURL());
			SwdlLogger.info(this.getClass().getSimpleName(), "Checking moduli fingerprint finished successfully.");
		}
		catch (Exception e)
		{
			bRet = false;
			// Reported without an operation id, since a check can run outside any generation
			// operation.
			new IABaselineEvent().reportIABaselineEvent(IABaselineEventWindowsEventLog.LogLevel.WARNING, "Diffie-Hellman Group Exchange Moduli file validation failed.");
			SwdlLogger.warn(this.getClass().getSimpleName(), "Diffie-Hellman Group Exchange Moduli file validation failed. Exception: " + e);
		}
		return bRet;		
	}

	private void generateReport(boolean success) {
		// The completion event is queued before the write-log event for the same operation id.
		SWDLProgressLogEvent swdlProgressLogEventOperationCompleted = new SWDLProgressLogEvent(OperationStep.OPERATION_COMPLETED, "Current Time",_operationId);
		DiscriminatorCtrl.instance().addEvent(swdlProgressLogEventOperationCompleted);

		SWDLProgressLogEvent swdlProgressLogEventWriteLog = new SWDLProgressLogEvent(null, "Write Log File", _operationId);
		DiscriminatorCtrl.instance().addEvent(swdlProgressLogEventWriteLog);
	}

	//------------------------------------------------------------------------
	/**
	 * Set write permissions of file
	 * 
	 * @param file				full path of the file
	 * @param permission		boolean
	 * @throws IOException
	 */
	private void setWritePermissionsForOwner(String file, boolean permission) 
			throws IOException {
		Path filePath = Paths.get(file);
		// Resolves the file's current owner, so the grant or revoke applies to whoever owns that
		// path.
		UserPrincipal owner = Files.getFileAttributeView(filePath, FileOwnerAttributeView.class).getOwner();
		setWritePermissions(filePath, permission, owner); 
	}

	private void setWritePermissionsForUsersGroup(String file, boolean permission) 
			throws IOException {

		Path filePath = Paths.get(file);
		// Resolves the Users group's name from its SID, then turns that name into a principal for
		// the ACL entry.
		String usersGroupName = Advapi32Util.getAccountBySid(USERS_GROUP_SID).name;
		UserPrincipal group = FileSystems.getDefault().getUserPrincipalLookupService()
				.lookupPrincipalByGroupName(usersGroupName);

		setWritePermissions(filePath, permission, group);
	}

	private void setWritePermissions(Path filePath, boolean permission, UserPrincipal principal) throws IOException {
		// Reads the whole ACL, edits it in memory and writes it back in one setAcl call.
		AclFileAttributeView aclAttr = Files.getFileAttributeView(filePath, AclFileAttributeView.class);
		List<AclEntry> acl = aclAttr.getAcl();

		if (permission) {
			AclEntry aclEntryWritePermission = 
					AclEntry.newBuilder()
					.setType(AclEntryType.ALLOW)
					.setPrincipal(principal)
					.setPermissions(AclEntryPermission.WRITE_DATA, AclEntryPermission.WRITE_ATTRIBUTES,
							AclEntryPermission.APPEND_DATA, AclEntryPermission.WRITE_NAMED_ATTRS, 
							AclEntryPermission.DELETE, AclEntryPermission.DELETE_CHILD)
					.build();
			// Inserted at the front of the list; Windows evaluates ACL entries in order, so this
			// allow entry is evaluated before any later entry for the same rights.
			acl.add(0, aclEntryWritePermission );
		}
		else {
			// Walks backwards so that removing an entry does not shift indexes not yet visited.
			// Every entry for the principal that contains WRITE_DATA is removed, so duplicate
			// grants from repeated calls all go.
			for (int i = acl.size() - 1; i >= 0; i--) {
				if (acl.get(i).principal().equals(principal) &&
						acl.get(i).permissions().contains(AclEntryPermission.WRITE_DATA)) {
					acl.remove(i);
				}	            	 
			}
		}
		aclAttr.setAcl(acl);
	}

	//------------------------------------------------------------------------
	/**
	 * The method will report current progress of moduli generation operation.
	 * 
	 * @param operationId			id of currently running operation
	 * @param keyLengthIndex		current key length index
	 */
	protected void reportProgress(int operationId, int keyLengthIndex) {
		// Progress is recomputed from the files on disk each time, not accumulated, so repeated
		// calls at the same point report the same value.
		int percentage = calculatePercentage(keyLengthIndex);
		OperationStatus opStatus = new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS, percentage);
		SummaryAdapter.getInstance().handleEvent(new ModuliGenerationUpdateProgressEvent(OPERATION_NAME + operationId, "" + operationId, opStatus));
	}

	/**
	 * Example for 2048 bits with 12 primes: 10 + 90 × (15 + 85 × 12 / 30) / 100 = 10 + 90 × 49 /
	 * 100 = 10 + 44 = 54. Multiplication precedes division throughout, so integer truncation
	 * happens only at the end of each division.
	 */
	private int calculatePercentage(int keyLengthIndex) {

		int percentage = 0;
		// Adds the full shares of all earlier key lengths, which are complete by the time a later
		// index is reported.
		for (int i = 0; i < keyLengthIndex; i++) {
			percentage += _totalTimePercentage[i];
		}

		final int primesCount = getNumberOfGeneratedPrimesForGivenKeyLength(_keyLengths[keyLengthIndex]);
		// With no safe primes yet for this key length, only the earlier shares count, so the first
		// step of 1024 bits reports 0 and is raised to 1 below.
		if (primesCount > 0) {
			// Each keyLength is allotted _totalTimePercentage[keyLengthIndex] of the total progress, and
			// _candidatesGeneratingTimePercentage[keyLengthIndex] of that share is counted for generating candidates.
			// Once safe primes exist, the rest of the share grows with the number of primes found.
	
			int primesCountToCheck = primesCount;
			if (primesCountToCheck > MIN_NUM_OF_PRIMES_FOR_GIVEN_KEY_LENGTH) {
				// we might have more than necessary and we don't want to go above 100% 
				primesCountToCheck = MIN_NUM_OF_PRIMES_FOR_GIVEN_KEY_LENGTH; 
			}

			int internalPercentage = 
					_candidatesGeneratingTimePercentage[keyLengthIndex] + 
					(100 - _candidatesGeneratingTimePercentage[keyLengthIndex]) * primesCountToCheck / MIN_NUM_OF_PRIMES_FOR_GIVEN_KEY_LENGTH;

			percentage += ( _totalTimePercentage[keyLengthIndex] * internalPercentage / 100);
		}

		// Never report zero progress
		if (0 == percentage) {
			percentage = 1;
		}

		SwdlLogger.debug(FILE, "Returning SSH Moduli calculation percentage: " + percentage);
		return percentage;
	}


	//------------------------------------------------------------------------
	/**
	 * We use special format for files containing safe primes: moduli.<keyLength>.<number>
	 * The method will merge all files with safe primes into the moduli file.
	 * @throws IOException 
	 */
	private void mergeFilesWithSafePrimes() throws IOException {
		// We will take all the moduli.* files
		File moduliTmpDir = new File(MODULI_TEMP_DIR);
		List<File> filesWithSafePrimes = new ArrayList<File>();
		// listFiles does not guarantee any ordering, so screened files from both key lengths are
		// merged in whatever order it returns.
		for (File fileWithSafePrimes : moduliTmpDir.listFiles()) {
			// Don't take files with prefix moduli.candidates
			if (fileWithSafePrimes.getName().startsWith("moduli.") &&
					!fileWithSafePrimes.getName().startsWith("moduli.candidates."))
			{
				filesWithSafePrimes.add(fileWithSafePrimes);
			}
		}

		// And merge them to the one we eventually want to use. 
		File resultFile = new File(MODULI_FILE);
		// Grants Users write on the moduli file before overwriting it; finishModuliGeneration
		// revokes this grant.
		setWritePermissionsForUsersGroup(MODULI_FILE, true);

		// The header is the column line of the moduli format and is written once, before all
		// merged lines.
		mergeFiles(filesWithSafePrimes, resultFile, "# Time Type Tests Tries Size Generator Modulus");
	}

	private static void mergeFiles(List<File> filesToMerge, File resultFile, String headerString) throws IOException {

		// Opened with append set to false, so any existing moduli file is replaced rather than
		// extended.
		FileWriter fstream = new FileWriter(resultFile, false);
		BufferedWriter writer = new BufferedWriter(fstream);
		writer.write(headerString);
		writer.newLine();

		for (File file : filesToMerge) {
			FileInputStream fis = new FileInputStream(file);
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
				String line = null;

				// readLine strips line terminators and newLine writes the platform separator, so
				// all merged lines get uniform endings.
				while ((line = reader.readLine()) != null) {
					writer.write(line);
					writer.newLine();
				}
			}
		}

		// Closing flushes the buffered output; until then the moduli file may be incomplete on
		// disk.
		writer.close();
	}

	//------------------------------------------------------------------------
	private boolean enoughSafePrimesAreGenerated(int keyLength) {
		boolean bRet = false;
		int numOfPrimes = getNumberOfGeneratedPrimesForGivenKeyLength(keyLength);
		// The threshold is inclusive: exactly 30 lines counts as enough.
		if (numOfPrimes >=  MIN_NUM_OF_PRIMES_FOR_GIVEN_KEY_LENGTH) {
			bRet = true;
		}
		return bRet;
	}

	private int getNumberOfGeneratedPrimesForGivenKeyLength(int keyLength) {
		// We will take all the moduli.<keyLength>.*, but don't take moduli.candidates.*

		int primesCount = 0;

		try {
			File moduliTmpDir = new File(MODULI_TEMP_DIR);
			for (File fileWithSafePrimes : moduliTmpDir.listFiles()) {
				// The trailing dot in the prefix makes "moduli.1024.3" match key length 1024 while
				// candidate files, which start with "moduli.candidates.", do not.
				if (fileWithSafePrimes.getName().startsWith("moduli." + keyLength + ".") &&
						!fileWithSafePrimes.getName().startsWith("moduli.candidates." + keyLength + "."))
				{
					primesCount += countLines(fileWithSafePrimes);
				}
			}
		}
		catch (Exception e) {
			// Any failure, such as a missing temp directory, is logged and the count gathered so
			// far is returned.
			SwdlLogger.error(FILE, "exception in getNumberOfGeneratedPrimesForGivenKeyLength(), " + e);
		}

		return primesCount;
	}

	private int countLines(File file) {
		// Counts every line, blank ones included; an unreadable file counts as zero.
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			int numOflines = 0;
			while (reader.readLine() != null) {
				numOflines++;
			}
			return numOflines;
		}
		catch (FileNotFoundException e) {
			SwdlLogger.error(FILE, "exception in countLines(), " + e);
			return 0;
		}
		catch (IOException e) {
			SwdlLogger.error(FILE, "exception in countLines(), " + e);
			return 0;
		}
	}

	//------------------------------------------------------------------------
	private void deleteTemporaryModuliFiles() throws IOException {
		try {
			File moduliTempDir = new File(MODULI_TEMP_DIR); 
			if (moduliTempDir.exists()) {
				// Write access is granted on the directory and on each file before deletion so
				// that deletion is permitted by the ACLs.
				setWritePermissionsForOwner(MODULI_TEMP_DIR, true);     
				for (File fileToDelete : moduliTempDir.listFiles()) { 
					setWritePermissionsForOwner(MODULI_TEMP_DIR + fileToDelete.getName(), true);
					fileToDelete.delete(); 
				}
				SwdlLogger.debug(FILE, "deleteTemporaryModuliFiles(), deleting tmp directory");
				moduliTempDir.delete();
			}
		} 
		catch (Exception e) {
			SwdlLogger.error(FILE, "exception in deleteTemporaryModuliFiles(), " + e);
			// Rethrown after logging; Java's precise rethrow lets this compile under the declared
			// IOException, since only IOException can arise inside.
			throw e;
		}
	}

	//------------------------------------------------------------------------
	/**
	 * Enable or disable the Generate moduli menu item
	 * 
	 * @param enable		disable or enable Generate moduli menu item
	 */
	private void enableGenerateModuliMenuItem(boolean enable) {
		SwdlDownloadMenu mb = (SwdlDownloadMenu) MultisiteManager.getMultisiteManager().getJMenuBar();
		// The menu bar can be null, in which case there is no menu item to toggle.
		if (null != mb) {
			mb.m_generateModuli.setEnabled(enable);
		}
	}
	
	private void generateCandidatePrimes(String tmpDir, int keyLength, int step) throws IOException, InterruptedException {
		// Example: key length 2048 at step 1 gives "moduli.candidates.2048.1" inside the temp
		// directory.
		String outputFile = tmpDir + "moduli.candidates." + keyLength + "." + step;
	    //	ssh-keygen -G moduli.candidates.<keyLength>.<step> -b <keyLength>
		startProcess(SSH_KEY_GEN_PATH, "-G", outputFile, "-b", "" + keyLength);
		// Grants the owner write access on the new file so it can later be deleted during cleanup.
		setWritePermissionsForOwner(outputFile, true);
	}

	private void screenCandidatePrimesForSuitability(Integer operationId, String moduliTmpDir, int keyLengthIndex, int step) throws IOException, InterruptedException {
		int keyLength = _keyLengths[keyLengthIndex];
		String inputFile = moduliTmpDir + "moduli.candidates." + keyLength + "." + step;
		String outputFile = moduliTmpDir + "moduli." + keyLength + "." + step;

		int numberOfCandidates = countLines((new File(inputFile)));
		int divider = numberOfCandidates/SCREENING_SUBSTEPS_NUMBER;

		for (int i = 0; i < SCREENING_SUBSTEPS_NUMBER; i++) {
			//	ssh-keygen -a 100 -J <numberOfCandidates/SCREENING_SUBSTEPS_NUMBER> -j <numberOfCandidates/SCREENING_SUBSTEPS_NUMBER * i> -T moduli.<keyLength>.<step> -f moduli.candidates.<keyLength>.<step>
			startProcess(SSH_KEY_GEN_PATH, "-a", "100", 
					"-J", "" + (divider), "-j", "" + (divider) * i, 
					"-T", outputFile, "-f", inputFile);
			setWritePermissionsForOwner(outputFile, true);
			reportProgress(operationId, keyLengthIndex);

			// Counts across all steps of this key length, so screening stops early as soon as the
			// total reaches the threshold.
			if (enoughSafePrimesAreGenerated(keyLength)) {
				SwdlLogger.debug(FILE, "enoughSafePrimesAreGenerated() returned true for keyLength = " + keyLength);
				break;
			}
		}
	}

	private void startProcess(String... options) throws IOException, InterruptedException {
		// Only the assignment is locked; waitFor runs outside the lock, and its exit value is
		// discarded, so success is judged later solely by counting output lines.
		synchronized (DHGEX.getInstance()) {
			_sshKeygenProcess = new ProcessBuilder(options).start();
		}

		_sshKeygenProcess.waitFor();
	}

	/**
	 * Can be called from another thread while generation runs. It destroys the current ssh-keygen
	 * process and removes the temp files, logging deletion errors instead of propagating them.
	 */
	public void killSshKeygenProcess() {
		if (null != _sshKeygenProcess)
		{
			_sshKeygenProcess.destroy();
		}

		try {
			deleteTemporaryModuliFiles();
		}
		catch (IOException e) {
			SwdlLogger.error(FILE, "killSshKeygenProcess, exception: " + e);
		}
	}
}
