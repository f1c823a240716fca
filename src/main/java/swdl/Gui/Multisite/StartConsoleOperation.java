package swdl.Gui.Multisite;

import swdl.ProgressLogs.GenerateOperationLog;
import swdl.ProgressLogs.SWDLLogManager;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.SWApplicationInfo;
import swdl.Util.OperationType;

/**
 * Starts the operation of the console program on its device (operation id 0). The operation keeps
 * its id and has no tab, so it does not go through MultisiteAdapter.handleStartOperation: the
 * device is set up for an upgrade with automatic bank selection, the operation log is started and
 * "DownloadButton" is sent to the operation's SiteStateMgr.
 */
public class StartConsoleOperation extends StartOperation {
    /** option of a console operation: upgrade (OptionType code 1) */
    private static final int UPGRADE_OPTION = 1;

    private final OperationType _operationType;

    public StartConsoleOperation(OperationType operationType) {
        _operationType = operationType;
    }

    @Override
    public void startOperation(Integer operationId) {
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
        ConsoleSWDLMode consoleMode = multiSiteAdapter.getConsoleMode();
        multiSiteAdapter.setOperationType(_operationType);

        // There should always be option 1 selected if operation is run from Console
        SWApplicationInfo info = consoleMode.getSwApplicationInfo();
        info.setOpType(UPGRADE_OPTION);
        info.setBankSelectionMode(consoleMode.getBankSelectionMode());
        SiteStateDB.getInstance().updateOperationId(consoleMode.getIpAddress(), operationId);

        // generate Logs
        SWDLLogManager.getInstance().generateLogs(new GenerateOperationLog(), operationId);
        multiSiteAdapter.logMessage(ILogService.LogLevel.NORMAL, "Start " + _operationType + " operation.");

        startOperationThread(operationId);
    }
}
