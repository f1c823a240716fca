/*
 * Appends timestamped messages to a size-bounded log file and rotates it into numbered backups
 * when it grows too large. The static initializer checks the configured directory and file, opens
 * an appending writer, and records system properties and application parameters. Each public log
 * method builds a line from _getTimeStamp and hands it to __do_log, which writes under _synchLock
 * and calls check_log_size every CHECK_SIZE_WRITES writes. Rotation closes the writer, shifts
 * every file up one number and reopens _writer and _fileoutputstream, the shared static state, on
 * a fresh current file.
 */
package swdl.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.FieldPosition;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import swdl.SwdlApplication;

public class SWDLLog extends Log
{
	private static final String FILE =
		"SwdlLog.java";

	// after this much writes we check the size of the log file(s)
	protected static final int CHECK_SIZE_WRITES = 10;
	/**
	 * Serializes writes, the write counter and rotation, so one thread cannot write while another
	 * replaces _writer.
	 */
	protected static final Object _synchLock = new Object();
	protected static String _logPath = ApplParams.instance().getLogPath();
	protected static String _logPrefix = ApplParams.instance().getLogPrefix();
	protected static String _logSuffix = ApplParams.instance().getLogSuffix();
	//name of the current log file
	protected static String _logFileName = new String(_logPrefix + _logSuffix);
	//absolute path of the current log file
	protected static File _logAbsFilePath = new File(_logPath, _logFileName);
	/**
	 * Highest backup number kept; with 3, rotation leaves prefix1..prefix3 plus the unnumbered
	 * current file.
	 */
	protected static int _logNumber = ApplParams.instance().getLogNumber();
	protected static long _logMaxSize = ApplParams.instance().getLogMaxSize();

	/**
	 * Writes since the last size check; it is touched only while _synchLock is held and is reset
	 * to 0 after each check.
	 */
	protected static int _number_of_writes;

	protected static Writer _writer;
	protected static FileOutputStream _fileoutputstream;
	protected static final boolean _debugOn = false;
	protected static final String ThreadDeathWarning =
		LINESEP
			+ "\tERROR: / WARNING:\tA ThreadDeath was catched. "
			+ LINESEP
			+ "\t\tThis indicates the use of the stop() method on a thread calling SWDLLog methods."
			+ LINESEP
			+ "\t\tAnd may cause the SWDLLog system to fail";

	protected static final String WRAPMESSAGE = "Wrap-around of log file occoured" + LINESEP;

	/**
	 * Runs after the static fields above, whose textual order matters here, because it reads
	 * _logPath and _logAbsFilePath.
	 */
	static
	{
		File logPath = new File(_logPath);
		if (logPath.exists())
		{
			if (!logPath.isDirectory())
			{
				SwdlLogger.error(

					FILE,
					"ERROR : The LogPath parameter (possibly set in applparams.cfg) is not a directory : " + _logPath);

				SwdlApplication.getInstance().getExitManager().exit(1);
			}
		}

		if (!logPath.exists())
			logPath.mkdirs();


		if (_logAbsFilePath.exists() && !_logAbsFilePath.isFile())
		{
			SwdlLogger.error(
				FILE,
				"ERROR : The file : "
					+ _logAbsFilePath
					+ LINESEP
					+ " which should be an log file   is not a regular file");

			SwdlApplication.getInstance().getExitManager().exit(1);
		}

		// The writer must exist before logSystemDetails, which writes through _writer.
		createWriter();
		logSystemDetails();
	}

	protected SWDLLog()
	{
	}

	protected static void createWriter()
	{
		try
		{

			// Append mode keeps earlier content across restarts, and the FileWriter shares this
			// stream's descriptor so check_log_size can sync it.
			_fileoutputstream = new FileOutputStream(_logAbsFilePath.getAbsolutePath(), true);
			_writer = new BufferedWriter(new FileWriter(_fileoutputstream.getFD()));

		}
		catch (IOException io)
		{
			SwdlLogger.error(
				FILE,
				" Error when opening SWDLLog writer : " + io.getMessage());
			SwdlApplication.getInstance().getExitManager().exit(1);
		}
	}

	protected static void __do_log(String msg)
	{
		synchronized (_synchLock)
		{
			try
			{
				_writer.write(msg);
				//Flush writer's buffer, which is not flushed automatically,
				_writer.flush();

				//do a check of the size at some intervalls.
				if (++_number_of_writes >= CHECK_SIZE_WRITES)
				{
					check_log_size();
					_number_of_writes = 0;
				}
			}
			catch (IOException ioe)
			{
				SwdlLogger.error(
					FILE,
					"ERROR: Log, got an exception when writing or flushing buffer:"
						+ LINESEP
						+ msg
						+ LINESEP
						+ ioe.getMessage());
			}
		}
	}

	protected static void check_log_size()
	{
		try
		{
			try
			{
				// Forces the flushed bytes to the device before the length is read; a failed sync
				// is only reported and the check goes on.
				_fileoutputstream.getFD().sync();
			}
			catch (IOException ioe)
			{
				// Let's continue and just log the exception...
				SwdlLogger.error(
					FILE,
					" Got exception when syncing file : " + ioe.getMessage());
			}

			// The size is only checked every CHECK_SIZE_WRITES writes, so the file can pass
			// _logMaxSize by the messages written since the last check.
			if (_logAbsFilePath.length() > _logMaxSize)
			{
				//Close writer, and catch IOException if closing fails.
				try
				{
					// Want to also write a wrap around message.
					_writer.write(WRAPMESSAGE);
					// WRAPMESSAGE ends up as the last line of the file being retired.
					_writer.close();
				}
				catch (IOException ioe)
				{
					SwdlLogger.error(
						FILE,
						" Error when closing SWDLLog _writer : " + ioe.getMessage());
				}

				// the oldest file
				File newerFile = new File(_logPath, _logPrefix + Integer.toString(_logNumber) + _logSuffix);

				// Removes the highest-numbered backup so the rename chain below has a free target.
				if (newerFile.exists())
					newerFile.delete();


				// Rename each file from number maxNumber-1 down to 0 to the next higher number;
				// the target name never exists at that point.
				for (int i = _logNumber - 1; i >= 0; i--)
				{
					// With _logNumber 2: prefix1 becomes prefix2, then the current file becomes
					// prefix1, leaving the current name free for createWriter.
					File fileToRename;
					if (i > 0)
					{
						fileToRename = new File(_logPath, _logPrefix + Integer.toString(i) + _logSuffix);
					}
					else
					{
						fileToRename = new File(_logPath, _logPrefix + _logSuffix);
					}

					//Only rename the numbered or current log file if it exists
					if (fileToRename.exists())
					{
						try
						{
							fileToRename.renameTo(newerFile);
						}
						catch (SecurityException se)
						{
							SwdlLogger.error(
								FILE,
								"ERROR: Got security exception, when renaming SWDLLog files: "
									+ LINESEP
									+ se.getMessage());
						}
					}
					// The next lower index renames into this name, even when this file did not
					// exist.
					newerFile = fileToRename;
				}

				//Create a new writer
				createWriter();

			}
		}
		catch (ThreadDeath td)
		{
			SwdlLogger.error(FILE, ThreadDeathWarning);
			// log below re-enters __do_log on a thread that already holds _synchLock; Java
			// monitors are reentrant, so it does not block.
			createWriter();
			log(ThreadDeathWarning);

			SwdlApplication.getInstance().getExitManager().exit(1);
		}
	}

	/**
	 * Writes the product version and each system property as one block, then the ApplParams dump
	 * as a second write.
	 */
	protected static void logSystemDetails()
	{
		StringBuffer systemDetails = new StringBuffer(LINESEP);
		systemDetails.append(_getTimeStamp());
		systemDetails.append("Software Download Manager  version ");
		systemDetails.append(ApplParams.instance().getProductVersion());
		systemDetails.append(LINESEP);

		// Now log the System properties
		systemDetails.append("\tSystem Properties :");
		systemDetails.append(LINESEP);

		String key = new String();
		Properties sysProps = System.getProperties();
		Enumeration propNames = sysProps.propertyNames();
		while (propNames.hasMoreElements())
		{
			key = (String) propNames.nextElement();
			systemDetails.append("\t\t" + key + "\t" + sysProps.getProperty(key) + LINESEP);
		}
		__do_log(systemDetails.toString());

		__do_log("\t\tApplParams: {" + LINESEP + ApplParams.instance().getParams() + "}" + LINESEP);

	}

	/**
	 * Synchronized to serialize use of the shared _dateFormat; it returns a fresh buffer that
	 * callers append to.
	 */
	protected static synchronized StringBuffer _getTimeStamp()
	{
		StringBuffer buff = new StringBuffer("[ ");
		_dateFormat.format(new Date(), buff, new FieldPosition(0));
		buff.append(" ]");

		return buff;
	}

	public static void log(String msg)
	{
		StringBuffer message = _getTimeStamp();
		message.append(msg);
		message.append(LINESEP);

		__do_log(message.toString());
	}

	/**
	 * The console error gets only msg, while the file gets the timestamped line with the "Error: "
	 * prefix.
	 */
	public static void logError(String msg)
	{
		StringBuffer message = _getTimeStamp();
		message.append("Error: ");
		message.append(msg);

		SwdlLogger.error(FILE, msg.toString());

		message.append(LINESEP);

		__do_log(message.toString());
	}

	/**
	 * Prefixes the runtime class name of cl, so cl must not be null.
	 */
	public static void log(Object cl, String msg)
	{
		StringBuffer message = _getTimeStamp();
		message.append(" [ ");
		message.append(cl.getClass().getName());
		message.append(" ] ");
		message.append(msg);
		message.append(LINESEP);

		__do_log(message.toString());
	}

	public static void logError(Object cl, String msg)
	{
		StringBuffer message = _getTimeStamp();
		message.append(" [ ");
		message.append(cl.getClass().getName());
		message.append(" ] Error: ");
		message.append(msg);

		SwdlLogger.error(FILE, msg.toString());

		message.append(LINESEP);

		__do_log(message.toString());
	}
}
