package swdl.Gui.Multisite;

import swdl.ProgressLogs.GenerateOperationLog;
import swdl.ProgressLogs.SWDLLogManager;
import swdl.Util.OperationType;

/**
 * Starts a transfer, install or transfer and install on the site of a site mode tab: shows the
 * operation status tree, starts the operation log and sends "DownloadButton" to the operation's
 * SiteStateMgr.
 */
public class StartSiteOperation extends StartOperation {
    private final OperationType _operationType;

    public StartSiteOperation(OperationType operationType) {
        _operationType = operationType;
    }

    @Override
    public void startOperation(Integer operationId) {
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
        multiSiteAdapter.setOperationType(_operationType);
        multiSiteAdapter.getGuiMode().handleTransferInstallOperationStarted(_operationType);
        MultisiteManager.getMultisiteManager().setCancelOperationAvailable(operationId, true);

        // generate Logs
        SWDLLogManager.getInstance().generateLogs(new GenerateOperationLog(), operationId);
        multiSiteAdapter.logMessage(ILogService.LogLevel.NORMAL, "Start " + _operationType + " operation.");

        startOperationThread(operationId);
    }
}
