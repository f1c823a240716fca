package swdl.ProgressLogs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import swdl.Bridge.DownloadInfo;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLProgressLogEvent;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SystemComponents.DeviceType;
import swdl.Util.OperationType;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

/**
 * Generates the log of an operation on a site, a single device or the console's device
 * (transfer, install, transfer and install): the log file's name, the software selected and its version,
 * the operation setup and its start time.
 */
public class GenerateOperationLog implements GenerateOperationLogIF
{
    private static final String FILE = GenerateOperationLog.class.getSimpleName() + ".java";

    @Override
    public void generateLog(Integer operationID)
    {
        try
        {
            MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationID);
            DiscriminatorCtrl dc = DiscriminatorCtrl.instance();

            String logFileName = "Operation_" + operationID + "-"
                + new SimpleDateFormat("MMM d, yyyy_HH_mm").format(new Date()) + ".log";
            dc.addEvent(new SWDLProgressLogEvent(logFileName, "Initialize", operationID));

            // the selected software (device or application type) and the version chosen for it
            DownloadInfo downloadInfo = adapter.getDownloadInfo();
            Hashtable<String, String> deviceSetupTable = new Hashtable<String, String>();
            for (int i = 0; i < downloadInfo.getCount(); i++)
            {
                String version = downloadInfo.getVersionOfFileset(i);
                deviceSetupTable.put(DeviceType.instance(downloadInfo.getDeviceType(i)).getDisplayName(), null == version ? "" : version);
            }
            dc.addEvent(new SWDLProgressLogEvent(deviceSetupTable, "Update Device Setup table", operationID));

            Hashtable<String, String> operationSetupTable = new Hashtable<String, String>();
            operationSetupTable.put("SWDL NM Version ID: ", System.getProperty("PNMVERS", "N/A"));
            operationSetupTable.put("SWDL Internal Version ID: ", SwdlConstants.SWDL_INTERNAL_VERSION);
            operationSetupTable.put("Operation ID: ", operationID.toString());
            operationSetupTable.put("Operation Type", getOperationTypeName(adapter));
            dc.addEvent(new SWDLProgressLogEvent(operationSetupTable, "Update Operation Setup table", operationID));

            dc.addEvent(new SWDLProgressLogEvent(OperationStep.OPERATION_STARTED, "Current Time", operationID));
        }
        catch (Exception ex)
        {
            SwdlLogger.warn(FILE, "generateLog(): Error generating operation log for operation " + operationID + ": " + ex);
        }
    }

    /**
     * @return the name of the operation type written in the Operation Setup table
     */
    protected String getOperationTypeName(MultisiteAdapter adapter)
    {
        OperationType type = adapter.getOperationType();
        return type == null ? "N/A" : type.toString();
    }
}
