/*
 * Turns a numeric SWDL error code plus an optional semicolon-separated detail string into a
 * readable failure message, and converts device addresses given as hex digits into dotted decimal
 * form. buildCause picks a case by code and prepends a phase prefix (transfer, validate, start or
 * purge). It splits the detail text on ';' and passes the address fields through convertIpHex2Dec.
 * When the text is null or has too few fields, it falls back to a fixed short message. Both
 * methods are static and keep no state.
 */
package swdl.Util;

public class SwdlErrorCodes
{
	/**
	 * Logger name passed to SwdlLogger on each log call from this class.
	 */
	protected static String FILE = "SwdlErrorCodes.java";

	/**
	 * Used with String.matches, so the whole input must be 7 or 8 hex digits; with 7 digits the
	 * leading octet comes from a single digit.
	 */
	private final static String HEX_IP_PATTERN = "[0-9a-fA-F]{7,8}";

	//error codes
	private final static int NO_ERROR_ID =                  0;
	private final static int DEVICE_UNEXP_RESET_ID =        65537;
	private final static int TF_CONN_PROBLEM_ID =           -587071487;
	private final static int TF_OUT_OF_SPACE_ID =           -587071486;
	private final static int TF_INVALID_INDEX_ID =          -587071485;
	private final static int TF_CONFIG_FILE_ERR_ID =        -587071484;
	private final static int TF_MISMATCH_ID =               -587071483;
	private final static int TF_INVALID_OP_TYPE_ID =        -587071482;
	private final static int TF_BOOT1_WRITE_FAIL_ID =       -587071481;
	private final static int TF_FILE_NOT_FOUND_ID =         -587071480;
	private final static int TF_FILE_INTEGR_FAIL_ID =       -587071479;
	private final static int TF_SECURE_CONF_ERR_ID =        -587071478;
	private final static int VF_CONN_PROBLEM_ID =           -586678271;
	private final static int VF_SLK_CONFIG_ERR_ID =         -586678270;
	private final static int VF_NO_SLK_ENTRY_ID =           -586678269;
	private final static int ST_MNGR_TIME_OUT_ID =          -1442775039;
	private final static int PF_DELETE_FILE_FAIL_ID =      -301924351;

	//error messages
	private final static String NO_ERROR_MSG =              "No error.";
	/**
	 * Phase prefixes: every case except the no-error, device-reset and default ones starts its
	 * message with one of these.
	 */
	private final static String TF_MSG =                    "Transfer failure: ";
	private final static String VF_MSG =                    "Validate failure: ";
	private final static String ST_MSG =                    "Start failure: ";
	private final static String PF_MSG =                    "Purge failure: ";
	private final static String DEVICE_UNEXP_RESET_MSG =    "Device unexpected reset.";
	/**
	 * The transfer and validate connection fallbacks share this text; only the prefix tells them
	 * apart.
	 */
	private final static String TF_CONN_PROBLEM_MSG =       "Connection problem.";
	private final static String TF_OUT_OF_SPACE_MSG =       "Out of space.";
	private final static String TF_INVALID_INDEX_MSG =      "Invalid version entry index.";
	private final static String TF_CONFIG_FILE_ERR_MSG =    "SWDL config file error.";
	private final static String TF_MISMATCH_MSG =           "Hardware/Software mismatch.";
	private final static String TF_INVALID_OP_TYPE_MSG =    "Invalid operation type.";
	private final static String TF_BOOT1_WRITE_FAIL_MSG =   "Boot1 writing failure.";
	private final static String TF_FILE_NOT_FOUND_MSG =     "File not found.";
	private final static String TF_FILE_INTEGR_FAIL_MSG =   "File integrity check failure.";
	private final static String TF_SECURE_CONF_ERR_MSG =    "Secure config mismatch.";
	private final static String VF_CONN_PROBLEM_MSG =       "Connection problem.";
	private final static String VF_SLK_CONFIG_ERR_MSG =     "SLK config file error.";
	private final static String VF_NO_SLK_ENTRY_MSG =       "SLK entry does not exist for device.";
	private final static String ST_MNGR_TIME_OUT_MSG =      "Manager timed out.";
	private final static String PF_DELETE_FILE_FAIL_MSG =  "Failed to delete files.";

	/**
	 * Returned for any code that has no case; the detail text is then ignored.
	 */
	private final static String ERROR_CODE_NOT_SUPP =       "Unknown error code.";

	public static String buildCause(int errorCode, String errorText)
	{
		StringBuilder errMessage = new StringBuilder();
		String[] fields;

		// Logs the raw inputs before any parsing, so the log keeps the text even when the built
		// message falls back to a fixed phrase.
		SwdlLogger.info(FILE, "Building error cause for error code: " + errorCode + " and error text: " + errorText);

		switch(errorCode) {
		case NO_ERROR_ID: 
			errMessage.append(NO_ERROR_MSG); 
			break;
		case TF_CONN_PROBLEM_ID: 
			errMessage.append(TF_MSG);
			// The detailed form needs three fields, and text without ';' is ignored entirely in
			// favour of the fixed message. String.split drops trailing empty fields, so
			// "0A000001;0A000002;" has only two fields and also falls back.
			if(errorText != null && errorText.contains(";")) {
				fields = errorText.split(";");
				if(fields.length > 2)
				{
					// Both the device and the peer address go through convertIpHex2Dec; a field
					// that is not 7 or 8 hex digits is shown in brackets as given.
					errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has encountered some connection problems while trying to connect to: " + convertIpHex2Dec(fields[1]) + ". Failure message: " + fields[2] + ".");
				}
				else
				{
					errMessage.append(TF_CONN_PROBLEM_MSG);
				}
			} else {
				errMessage.append(TF_CONN_PROBLEM_MSG);
			} 
			break;
		case TF_OUT_OF_SPACE_ID: 
			errMessage.append(TF_MSG);
			if(errorText != null && errorText.contains(";")) {
				fields = errorText.split(";");
				// Two fields suffice here: the device address and the failure message.
				if(fields.length > 1)
				{
					errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " does not have enough space to download fileset. Failure message: " + fields[1] + ".");
				}
				else
				{
					errMessage.append(TF_OUT_OF_SPACE_MSG);
				}
			} else {
				errMessage.append(TF_OUT_OF_SPACE_MSG);
			} 
			break;
		case TF_INVALID_INDEX_ID: 
			errMessage.append(TF_MSG);
			if(errorText != null && errorText.contains(";")) {
				fields = errorText.split(";");
				if(fields.length > 1)
				{
					errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has encountered an invalid version entry index: " + fields[1] + ".");
				}
				else
				{
					errMessage.append(TF_INVALID_INDEX_MSG);
				}
			} else {
				errMessage.append(TF_INVALID_INDEX_MSG);
			} 
			break;
		case TF_CONFIG_FILE_ERR_ID: 
			errMessage.append(TF_MSG);
			// Unlike the cases above, no ';' is required here because only field 0 is used, so a
			// bare "0A000001" yields the detailed message. An empty string splits to one empty
			// field and is shown as "[]".
			if(errorText != null) {
				fields = errorText.split(";");
				errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has encountered an error while trying to transfer and process the config file.");
			} else {
				errMessage.append(TF_CONFIG_FILE_ERR_MSG);
			} 
			break;
		case TF_MISMATCH_ID: 
			errMessage.append(TF_MSG);
			// Same single-field form as the config-file case; any text after the first ';' is
			// dropped.
			if(errorText != null) {
				fields = errorText.split(";");
				errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has encountered a hardware/software mismatch while trying to transfer software files for this hardware.");
			} else {
				errMessage.append(TF_MISMATCH_MSG);
			} 
			break;
		case TF_INVALID_OP_TYPE_ID: 
			errMessage.append(TF_MSG);
			if(errorText != null && errorText.contains(";")) {
				fields = errorText.split(";");
				if(fields.length > 1)
				{
					errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has encountered an invalid operation type value: " + fields[1] + ".");
				}
				else
				{
					errMessage.append(TF_INVALID_OP_TYPE_MSG);
				}
			} else {
				errMessage.append(TF_INVALID_OP_TYPE_MSG);
			} 
			break;
		case TF_BOOT1_WRITE_FAIL_ID: 
			errMessage.append(TF_MSG);
			if(errorText != null && errorText.contains(";")) {
				fields = errorText.split(";");
				if(fields.length > 1)
				{
					errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has encountered a boot1 writing failure while trying to flash index: " + fields[1] + ".");
				}
				else
				{
					errMessage.append(TF_BOOT1_WRITE_FAIL_MSG);
				}
			} else {
				errMessage.append(TF_BOOT1_WRITE_FAIL_MSG);
			} 
			break;
		case TF_FILE_NOT_FOUND_ID: 
			errMessage.append(TF_MSG);
			if(errorText != null && errorText.contains(";")) {
				fields = errorText.split(";");
				// Field 1 is the depot address and is converted like field 0; field 2 is copied as
				// is.
				if(fields.length > 2)
				{
					errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has encountered some problems while trying to access fileset from depot on: " + convertIpHex2Dec(fields[1]) + ". Failure message: " + fields[2] + ".");
				}
				else
				{
					errMessage.append(TF_FILE_NOT_FOUND_MSG);
				}
			} else {
				errMessage.append(TF_FILE_NOT_FOUND_MSG);
			} 
			break;
		case TF_FILE_INTEGR_FAIL_ID: 
			errMessage.append(TF_MSG);
			if(errorText != null && errorText.contains(";")) {
				fields = errorText.split(";");
				if(fields.length > 1)
				{
					errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has encountered File Integrity Check failure while validating fileset. Failure message: " + fields[1] + ".");
				}
				else
				{
					errMessage.append(TF_FILE_INTEGR_FAIL_MSG);
				}
			} else {
				errMessage.append(TF_FILE_INTEGR_FAIL_MSG);
			} 
			break;
		case TF_SECURE_CONF_ERR_ID: 
			errMessage.append(TF_MSG);
			if(errorText != null && errorText.contains(";")) {
				fields = errorText.split(";");
				if(fields.length > 1)
				{
					errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has encountered a security settings mismatch. Failure message: " + fields[1] + ".");
				}
				else
				{
					errMessage.append(TF_SECURE_CONF_ERR_MSG);
				}
			} else {
				errMessage.append(TF_SECURE_CONF_ERR_MSG);
			} 
			break;
		case VF_CONN_PROBLEM_ID: 
			errMessage.append(VF_MSG);
			if(errorText != null && errorText.contains(";")) {
				fields = errorText.split(";");
				if(fields.length > 2)
				{
					errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has encountered some connection problems while trying to connect to SLK depot on: " + convertIpHex2Dec(fields[1]) + ". Failure message: " + fields[2] + ".");
				}
				else
				{
					errMessage.append(VF_CONN_PROBLEM_MSG);
				}
			} else {
				errMessage.append(VF_CONN_PROBLEM_MSG);
			} 
			break;
		case VF_SLK_CONFIG_ERR_ID: 
			errMessage.append(VF_MSG);
			if(errorText != null) {
				fields = errorText.split(";");
				errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has encountered some problems while trying to process the SLK config file.");
			} else {
				errMessage.append(VF_SLK_CONFIG_ERR_MSG);
			} 
			break;
		case VF_NO_SLK_ENTRY_ID: 
			errMessage.append(VF_MSG);
			if(errorText != null) {
				fields = errorText.split(";");
				errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has encountered some problems while trying to access the SLK entry.");
			} else {
				errMessage.append(VF_NO_SLK_ENTRY_MSG);
			} 
			break;
		case ST_MNGR_TIME_OUT_ID: 
			errMessage.append(ST_MSG);
			if(errorText != null && errorText.contains(";")) {
				fields = errorText.split(";");
				if(fields.length > 1)
				{
					// Field 1 is the manager address; a third field, if present, is not included.
					errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has encountered some problems while trying to connect to the SWDL Manager on: " + convertIpHex2Dec(fields[1]) + " - The Manager has timed out.");
				}
				else
				{
					errMessage.append(ST_MNGR_TIME_OUT_MSG);
				}
			} else {
				errMessage.append(ST_MNGR_TIME_OUT_MSG);
			} 
			break;
		case PF_DELETE_FILE_FAIL_ID: 
			errMessage.append(PF_MSG);
			if(errorText != null && errorText.contains(";")) {
				fields = errorText.split(";");
				if(fields.length > 1)
				{
					errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has encountered some problems while trying to delete file with index: " + fields[1]);
				}
				else
				{
					errMessage.append(PF_DELETE_FILE_FAIL_MSG);
				}
			} else {
				errMessage.append(PF_DELETE_FILE_FAIL_MSG);
			} 
			break;
		// The only listed code with no phase prefix: the message starts directly with the device
		// text or the fixed reset text.
		case DEVICE_UNEXP_RESET_ID: 
			if(errorText != null) {
				fields = errorText.split(";");
				errMessage.append("Device: " + convertIpHex2Dec(fields[0]) + " has performed an unexpected reset.");
			} else {
				errMessage.append(DEVICE_UNEXP_RESET_MSG);
			} 
			break;
		default: 
			errMessage.append(ERROR_CODE_NOT_SUPP); break;
		}
		return errMessage.toString();
	}

	public static String convertIpHex2Dec(String ipAddress)
	{
		String ip = "";

		//convert only if the address matches the hex pattern, otherwise return it in brackets
		if(ipAddress.matches(HEX_IP_PATTERN)) {

			while(ipAddress.length() > 0)
			{
				String octetHex = "";

				// When two or fewer digits remain they form the first octet whole; this is where a
				// 7-digit input gives its one-digit leading octet.
				if(ipAddress.length() > 2)
				{
					octetHex = ipAddress.substring(ipAddress.length()-2, ipAddress.length());
					ipAddress = ipAddress.substring(0, ipAddress.length()-2);
				} else {
					octetHex = ipAddress;
					ipAddress = "";
				}

				// Cannot fail here: the pattern check allows only hex digits, and two digits stay
				// within 0..255.
				Long octet = Long.parseLong(octetHex, 16);

				// The first octet parsed is the last one in the address, so it starts the string
				// and each later one is prefixed with a dot.
				if(ip.length() > 0)
				{
					ip = octet.toString() + "." + ip;
				} else {
					ip = octet.toString();
				}
			}
		} else {
			// Input that does not match, such as an address already in dotted form, is returned
			// unchanged inside brackets.
			ip = "[" + ipAddress + "]";
		}

		return ip;
	}
}
