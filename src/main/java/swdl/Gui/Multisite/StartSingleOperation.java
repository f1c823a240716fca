package swdl.Gui.Multisite;

import swdl.Util.OperationType;

/**
 * Starts a transfer, install or transfer and install on the device of a single device mode tab, as
 * StartSiteOperation does on a site: the tab shows its operation status tree, the operation log is
 * started and "DownloadButton" is sent to the operation's SiteStateMgr.
 */
public class StartSingleOperation extends StartSiteOperation {
    public StartSingleOperation(OperationType operationType) {
        super(operationType);
    }
}
