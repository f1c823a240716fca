package swdl.Util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import swdl.SwdlApplication;

public class SwdlLogger {

	/**
	 * One level shared by every logger. Until a setter runs, everything is logged.
	 */
	private static Level level = Level.ALL;
	
	/**
	 * This method returns the current logger level
	 * 
	 * @return		Current logger level
	 */
	public static Level getLoggerLevel() {
		return level;
	}
	
	/**
	 * This method sets a default logger level
	 * 
	 * @param defaultLevel		The default log level
	 */
	public static void setLoggerLevel(Level defaultLevel) {
		SwdlLogger.level = defaultLevel;
	}
	
	/**
	 * This method sets the logger level accordingly to what verbosity level is passed
	 * 
	 * @param verbosityLevel	An integer representing the log verbosity level value
	 * @return					The new logger level will be returned
	 */
	public static Level setLoggerLevel(int verbosityLevel) {
		// Each band of three verbosity values maps to one level, e.g. 8 gives WARN. Values outside
		// 1 to 15 leave the level unchanged and return it.
		switch (verbosityLevel)	{
			case 1:
			case 2:
			case 3:
				SwdlLogger.level = Level.FATAL;
				break;
			case 4:
			case 5:
			case 6:
				SwdlLogger.level = Level.ERROR;
				break;
			case 7:
			case 8:
			case 9:
				SwdlLogger.level = Level.WARN;
				break;
			case 10:
			case 11:
			case 12:
				SwdlLogger.level = Level.INFO;
				break;
			case 13:
			case 14:
			case 15:
				SwdlLogger.level = Level.DEBUG;
				break;
			default:
				break;
		}
		
		return SwdlLogger.level;
	}
	
	
	//##################################################################################################
	//##                                                                                              ##
	//##                                         DEBUG                                                ##
	//##                                                                                              ##
	//##################################################################################################
	
	public static void debug(String file, String body) {
		//Get an instance of the Logger
		Logger logger = Logger.getLogger(file);

		//Set the Log Level
		logger.setLevel(SwdlLogger.level);
		
		//Log the message passed with the DEBUG priority level
		logger.debug(body);
	}
	
	/**
	 * Loggers are looked up by the file string, so callers that pass the same name share one log4j
	 * Logger. Each call first applies the shared level, so a level change takes effect on that
	 * logger's next message.
	 */
	public static void debug(String file, String body, Throwable ex) {
		//Get an instance of the Logger
		Logger logger = Logger.getLogger(file);

		//Set the Log Level
		logger.setLevel(SwdlLogger.level);
		
		//Log the message passed with the DEBUG priority level
		logger.debug(body, ex);
	}
	
	//##################################################################################################
	//##                                                                                              ##
	//##                                          INFO                                                ##
	//##                                                                                              ##
	//##################################################################################################
	
	public static void info(String file, String body) {
		//Get an instance of the Logger
		Logger logger = Logger.getLogger(file);
		
		//Set the Log Level
		logger.setLevel(SwdlLogger.level);
		
		//Log the message passed with the INFO priority level
		logger.info(body);
	}
	
	/**
	 * Same as info(file, body), with the throwable's stack trace attached.
	 */
	public static void info(String file, String body, Throwable ex) {
		//Get an instance of the Logger
		Logger logger = Logger.getLogger(file);
		
		//Set the Log Level
		logger.setLevel(SwdlLogger.level);

		//Log the message passed with the INFO priority level
		logger.info(body, ex);
	}

	//##################################################################################################
	//##                                                                                              ##
	//##                                          WARN                                                ##
	//##                                                                                              ##
	//##################################################################################################
	
	public static void warn(String file, String body) {
		//Get an instance of the Logger
		Logger logger = Logger.getLogger(file);

		//Set the Log Level
		logger.setLevel(SwdlLogger.level);
		
		//Log the message passed with the WARN priority level
		logger.warn(body);
	}
	
	/**
	 * Same as warn(file, body), with the throwable's stack trace attached.
	 */
	public static void warn(String file, String body, Throwable ex) {
		//Get an instance of the Logger
		Logger logger = Logger.getLogger(file);

		//Set the Log Level
		logger.setLevel(SwdlLogger.level);
		
		//Log the message passed with the WARN priority level
		logger.warn(body, ex);
		
	}

	//##################################################################################################
	//##                                                                                              ##
	//##                                          ERROR                                               ##
	//##                                                                                              ##
	//##################################################################################################
	
	public static void error(String file, String body) {
		//Get an instance of the Logger
		Logger logger = Logger.getLogger(file);

		//Set the Log Level
		logger.setLevel(SwdlLogger.level);
		
		//Log the message passed with the ERROR priority level
		logger.error(body);
	}
	
	/**
	 * Same as error(file, body), with the throwable's stack trace attached.
	 */
	public static void error(String file, String body, Throwable ex) {
		//Get an instance of the Logger
		Logger logger = Logger.getLogger(file);

		//Set the Log Level
		logger.setLevel(SwdlLogger.level);
		
		//Log the message passed with the ERROR priority level
		logger.error(body, ex);
	}

	//##################################################################################################
	//##                                                                                              ##
	//##                                          FATAL                                               ##
	//##                                                                                              ##
	//##################################################################################################
	
	public static void fatal(String file, String body) {
		//Get an instance of the Logger
		Logger logger = Logger.getLogger(file);

		//Set the Log Level
		logger.setLevel(SwdlLogger.level);
		
		//Log the message passed with the FATAL priority level
		logger.fatal(body);
	}

	/**
	 * Same as fatal(file, body), with the throwable's stack trace attached.
	 */
	public static void fatal(String file, String body, Throwable ex) {
		//Get an instance of the Logger
		Logger logger = Logger.getLogger(file);

		//Set the Log Level
		logger.setLevel(SwdlLogger.level);
		
		//Log the message passed with the FATAL priority level
		logger.fatal(body, ex);
	}

	//##################################################################################################
	//##                                                                                              ##
	//##                                          PANIC                                               ##
	//##                                                                                              ##
	//##################################################################################################
	
	public static void panic(int errorCode, String file, String body) {
		// The message is logged before exiting, so it is written even though the exit manager is
		// handed errorCode right after.
		SwdlLogger.fatal(file, "PANIC: " + body);
		SwdlApplication.getInstance().getExitManager().exit(errorCode);
	}
}
