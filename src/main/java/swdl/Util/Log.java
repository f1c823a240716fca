package swdl.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Base of the application's file logs (SWDLLog): the line separator and the format of the time
 * stamp that starts every log entry.
 */
public class Log
{
	/** line separator of the platform, ends every log entry */
	protected static final String LINESEP = System.getProperty("line.separator");

	/** time stamp of a log entry, e.g. 10-Dec-2026 21:40:01.123 */
	protected static final DateFormat _dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS");

	protected Log()
	{
	}
}
