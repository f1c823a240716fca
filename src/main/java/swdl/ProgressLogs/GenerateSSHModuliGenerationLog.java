/*
 * Sets up the progress log of an SSH moduli generation operation by adding a fixed series of
 * SWDLProgressLogEvent objects to the DiscriminatorCtrl singleton. The events are, in order: an
 * initialize event with a timestamped log file name, an empty device setup table, an operation
 * setup table with version and type entries, and an OPERATION_STARTED step. Any exception is
 * logged as a warning and not passed on.
 */
package swdl.ProgressLogs;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLProgressLogEvent;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

/**
 * This is an implementation of the GenerateOperationLog interface.
 * The purpose of this class is to generate a log file for operation of type SSH moduli generation
 */

public class GenerateSSHModuliGenerationLog implements GenerateOperationLogIF
{
    

    @Override
    public void generateLog(Integer operationID)
	{
        try
        {
            SWDLProgressLogEvent progEvent;
            // The device setup table is sent with no entries.
            Hashtable deviceSetupTable = new Hashtable();
            Hashtable operationSetupTable = new Hashtable();
            
            String logFileName = "";
            // A null operationID gives "Operation_null-" here, but operationID.toString() below
            // then throws, so the catch only warns after the first two events were already added.
            String operationID_str = "Operation_" + operationID + "-"; 

	        // The date part of the file name follows the medium date style of the Canadian locale.
	        DateFormat format = DateFormat.getDateInstance( DateFormat.MEDIUM, Locale.CANADA );

			Calendar cal = Calendar.getInstance();
			String dateStr = null;
			dateStr = format.format(cal.getTime());


            String min = Integer.toString(cal.get(Calendar.MINUTE));
            String hour = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
            String minZero = "";
            String hourZero = "";
            // Single-digit values get a leading zero: at 9:05 the name ends "_09_05.log", as in
            // "Operation_42-<date>_09_05.log".
            if (hour.length() < 2)
            {
                hourZero = "0";
            }

            if (min.length() < 2)
            {
                minZero = "0";
            }

            min = minZero + Integer.toString(cal.get(Calendar.MINUTE));
            hour = hourZero + Integer.toString(cal.get(Calendar.HOUR_OF_DAY));

            //add operation id and date to name of operation log file
            logFileName = operationID_str + dateStr + "_" + hour + "_" + min + ".log";
            progEvent = new SWDLProgressLogEvent(logFileName, "Initialize", operationID);

            DiscriminatorCtrl dc = DiscriminatorCtrl.instance();
            dc.addEvent(progEvent);
                
            //create Device Setup Table event
            progEvent = new SWDLProgressLogEvent(deviceSetupTable, "Update Device Setup table", operationID);
            dc.addEvent(progEvent);
                
            //create Operation Setup Table event
            String smvi;

            // The NM version comes from the PNMVERS system property, or "N/A" when it is unset.
            if (System.getProperty("PNMVERS") != null)
            {
                smvi = new String(System.getProperty("PNMVERS"));
            }
            else
            {
                smvi = new String("N/A");
            }

            // Hashtable keeps no insertion order, so these entries may be read back in any order.
            operationSetupTable.put("SWDL NM Version ID: ", smvi);
            operationSetupTable.put("SWDL Internal Version ID: ", SwdlConstants.SWDL_INTERNAL_VERSION);
            operationSetupTable.put("Operation ID: ", operationID.toString());
            operationSetupTable.put("Operation Type", "SSH Moduli Generation");

            progEvent = new SWDLProgressLogEvent(operationSetupTable, "Update Operation Setup table", operationID);
            dc.addEvent(progEvent);


            //create operation Start of operation state "Current Time"
            progEvent = new SWDLProgressLogEvent(OperationStep.OPERATION_STARTED, "Current Time", operationID);
            dc.addEvent(progEvent);
                
        }
        catch (Exception ex)
        {
            // The exception is not rethrown, so any events added before the failure remain queued.
            SwdlLogger.warn(
                "GenerateSSHModuliGenerationLog.java",
                "generateLog(): Error generating Operation Subsystem State log file: " + ex.toString()
                );
        }
	}
}
