/*
 * Drives a command-line software download to one device, taking its settings from the ConsoleSwdl
 * singleton and ending the run through the exit manager with a numeric code. When a connection
 * completes, handleConnectionCompleted fetches the device's version list, prints the running and
 * alternate versions, and trims the requested operation to the steps still needed. It then checks
 * the moduli fingerprint and the fileset's device type before starting the transfer or install.
 * handleOperationCompleted maps the outcome to an exit code. As a log service it prints only
 * start, progress and finish messages.
 */
package swdl.Gui.Multisite;

import com.google.common.base.Predicate;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import swdl.ConsoleSwdl;
import swdl.Sftp.DHGEX;
import swdl.SiteStateDB.LogsContainer;
import swdl.SiteStateDB.OperationStatus;
import swdl.SwdlApplication;
import swdl.SystemComponents.BuildSingleSystem;
import swdl.SystemComponents.DeviceException;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.NmaVerEntry;
import swdl.SystemComponents.SWApplicationInfo;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.BankSelection;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

public class ConsoleSWDLMode implements SWDLMode, ILogService {

    private final String FILE = getClass().getSimpleName();

    private DeviceType _deviceType;
    private SWApplicationInfo swApplicationInfo = new SWApplicationInfo();
    /**
     * Both flags start true and only checkIfOperationIsNeeded clears them; updateOperationType
     * reads them to drop steps already done.
     */
    private boolean _isTransferNeeded = true;
    private boolean _isInstallNeeded = true;

    @Override
    public SubSystemType getAstroSiteType() {
        return SubSystemType.CONSOLE;
    }

    @Override
    public void handleConnectionCompleted() {
        List<NmaVerEntry> softwareVersions = getSoftwareVersions();
        displaySoftwareVersions(softwareVersions);
        // A CONNECT request or the force flag bypasses the version check, so the requested
        // operation is stored unchanged.
        if (OperationType.CONNECT == getRequestedOperationType() ||
            true == ConsoleSwdl.getInstance().isForce()) {
            ConsoleSwdl.getInstance().setOperationType(getRequestedOperationType());
        }
        else {
            // The check must run first because it sets the flags that updateOperationType reads.
            checkIfOperationIsNeeded(softwareVersions);
            updateOperationType();
        }

        OperationType operationType = getOperationType();

        // A null operation arises when every requested step was skipped or the name could not be
        // parsed; like CONNECT, it ends the run with code 0.
        if (null == operationType || OperationType.CONNECT == operationType) {
            SwdlApplication.getInstance().getExitManager().exit(0);
        }
        else {
            // compare fingerprint with moduli fingerprint
            if (false == DHGEX.getInstance().checkModuliFingerprint()) {
                SwdlApplication.getInstance().getExitManager().exit(13);
            }
            else {
                // When the device type check fails, isOperationAllowed has already requested exit
                // code 14, so nothing is started here.
                if (isOperationAllowed()) {
                    // starting operation (install or transfer)
                    new StartConsoleOperation(operationType).startOperation(0);
                }
            }
        }
    }

    /**
     * Allows the operation when the fileset's device type equals the connected device's type.
     * Otherwise it asks the application info whether software exists for the fileset's type and
     * exits with code 14 if none does. A fileset type of -1 requests exit code 5.
     */
    private boolean isOperationAllowed() {
        int deviceTypeOfFileset = ConsoleSwdl.getInstance().getDeviceTypeOfFileset();
        if(-1 == deviceTypeOfFileset) {
            SwdlApplication.getInstance().getExitManager().exit(5);
        }
        if (deviceTypeOfFileset == getDeviceType().getDeviceType()){
            return true;
        }
        else {
            int opType = swApplicationInfo.getOpType();
            // The op type is set to 4 only for the isSWavailable query and restored right after,
            // so later readers of swApplicationInfo see the previous value.
            swApplicationInfo.setOpType( 4 );
            boolean swAvailable = getSwApplicationInfo().isSWavailable(deviceTypeOfFileset);
            swApplicationInfo.setOpType( opType );
            if (!swAvailable) {
                SwdlApplication.getInstance().getExitManager().exit(14);
            }
            return swAvailable;
        }

    }

    /**
     * Prints each entry that passes isCorrectFileset and has location ID 2 or 3: op status 3 is
     * reported as the running version and status 2 as the alternate version.
     */
    private void displaySoftwareVersions(List<NmaVerEntry> list) {
        for (int i = 0 ; i < list.size() ; i++) {
            NmaVerEntry item = list.get(i);
            if (isCorrectFileset(item) && (item.getNmaVerOpStatus().intValue() == 3) && 
               (item.getNmaVerLocationID().intValue() == 2 || item.getNmaVerLocationID().intValue() == 3)) {
                showInfo("Running version: " + item.getNmaVerVersionString());
            }
            if (isCorrectFileset(item) && (item.getNmaVerOpStatus().intValue() == 2) &&
               (item.getNmaVerLocationID().intValue() == 2 || item.getNmaVerLocationID().intValue() == 3)) {
                showInfo("Alternate version: " + item.getNmaVerVersionString());
            }
        }
    }

    //request server for software version
    private List<NmaVerEntry> getSoftwareVersions() {
        Enumeration<NmaVerEntry> enumenration = null;
        try {
            // Passes the device type last given to setDeviceType along with the IP address from
            // ConsoleSwdl.
            enumenration = IPDevice.requestVersionInfo(getIpAddress(), _deviceType);
        } catch (DeviceException e) {
            // A failed query is logged and exit code 10 is requested.
            SwdlLogger.error(FILE,
                        "Cannot get software component list for device " +
                        getIpAddress() + ". "  + e.getMessage());
            SwdlApplication.getInstance().getExitManager().exit(10);
        }
        return Collections.list(enumenration);
    }


    /**
     * Example: with TRANSFER_INSTALL requested and both flags false, the first block turns it into
     * INSTALL and the second turns INSTALL into null. The result is stored in ConsoleSwdl, and
     * getOperationType reads it back from there.
     */
    private void updateOperationType() {
        OperationType requestedOperationType = getRequestedOperationType();
        if (false == _isTransferNeeded) {
            if (OperationType.TRANSFER == requestedOperationType) {
                showInfo("Skipping transfer. Requested software is already transferred.");
                requestedOperationType = null;
            }else if (OperationType.TRANSFER_INSTALL == requestedOperationType) {
                showInfo("Skipping transfer. Requested software is already transferred.");
                requestedOperationType = OperationType.INSTALL;
            }

        }
        if (false == _isInstallNeeded) {
            if (OperationType.INSTALL == requestedOperationType) {
                showInfo("Skipping install. Requested software is already running.");
                requestedOperationType = null;
            }else if (OperationType.TRANSFER_INSTALL == requestedOperationType) {
                showInfo("Skipping install. Requested software is already running.");
                requestedOperationType = OperationType.TRANSFER;
            }
        }
        ConsoleSwdl.getInstance().setOperationType(requestedOperationType);
    }

    /**
     * Compares each entry's version string with the fileset version. A matching valid entry at
     * location 2 or 3 marks the software as already transferred, and one at location 1 marks it as
     * already running. Because the flags are never set back to true, one match anywhere in the
     * list is enough.
     */
    private void checkIfOperationIsNeeded(List<NmaVerEntry> list) {
        for (int i = 0; i < list.size(); i++) {
            NmaVerEntry item = list.get(i);
            if (ConsoleSwdl.getInstance().getVersionOfFileset().equals(item.
                                getNmaVerVersionString())) {
                if (isCorrectFileset(item) && 
                    (item.getNmaVerLocationID().intValue() == 2 || 
                    item.getNmaVerLocationID().intValue() == 3)) 
                {
                   _isTransferNeeded = false;    
                }
                if (isCorrectFileset(item) && (item.getNmaVerLocationID().intValue() == 
                                               1)) {
                    _isInstallNeeded = false;
                }
            }
        }
    }

    /**
     * Every version check in this class goes through this test: type 6 with an op status other
     * than 1.
     */
    private boolean isCorrectFileset(NmaVerEntry item) {
        return (item.getNmaVerType().intValue() == 6 &&
                item.getNmaVerOpStatus().intValue() != 1);
    }

    // parse type of operation from command line
    private OperationType getRequestedOperationType(String type) {
        // Accepts either the short or the long name of each operation as ConsoleSwdl defines them.
        // Any other string is logged as an error and yields null, which handleConnectionCompleted
        // ends with exit code 0.
        OperationType operationType = null;
        if (type.equals(ConsoleSwdl.TRANSFER_OPERATION_SHORT_NAME) || type.equals(ConsoleSwdl.TRANSFER_OPERATION_LONG_NAME)) {
            operationType = OperationType.TRANSFER;
        } else if (type.equals(ConsoleSwdl.INSTALL_OPERATION_SHORT_NAME) || type.equals(ConsoleSwdl.INSTALL_OPERATION_LONG_NAME)) {
            operationType = OperationType.INSTALL;
        } else if (type.equals(ConsoleSwdl.TRANSFER_INSTALL_OPERATION_SHORT_NAME) || type.equals(ConsoleSwdl.TRANSFER_INSTALL_OPERATION_LONG_NAME)) {
            operationType = OperationType.TRANSFER_INSTALL;
        } else if (type.equals(ConsoleSwdl.CONNECT_OPERATION_SHORT_NAME) || type.equals(ConsoleSwdl.CONNECT_OPERATION_LONG_NAME)) {
            operationType = OperationType.CONNECT;
        } else {
            SwdlLogger.error(FILE, "Invalid operation type!");
        }
        return operationType;
    }

    public String getIpAddress() {
        return ConsoleSwdl.getInstance().getIp();
    }

    @Override
    public void handleConnect() {
    }

    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.SWDLMode#canConnect()
     */
    @Override
    public boolean canConnect() {
        return true;
    }


    public DeviceType getDeviceType() {
        return _deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        _deviceType= deviceType; 
    }


    /**
     * Console runs never ask for a bank; the selection is always automatic.
     */
    public BankSelection getBankSelectionMode() {
        return BankSelection.AUTOMATIC;
    }

    public SWApplicationInfo getSwApplicationInfo() {
        return swApplicationInfo;
    }
    
    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.SWDLMode#initSystem(java.lang.Integer)
     */
    @Override
    public int initSystem(Integer subSystemId) {
        // Builds a single-device system for the subsystem and returns the result of its initSystem
        // call.
        return new BuildSingleSystem(subSystemId).initSystem();
    }

    public OperationType getRequestedOperationType() {
        String requestedOperationType = ConsoleSwdl.getInstance().getRequestedOperationType();
        return getRequestedOperationType(requestedOperationType);
    }

    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.SWDLMode#getOperationType()
     */
    @Override
    public OperationType getOperationType() {
        return ConsoleSwdl.getInstance().getOperationType();
    }

    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.SWDLMode#isSoftwareComponentSelected(java.lang.Integer)
     */
    @Override
    public boolean isSoftwareComponentSelected(Integer index) {
        // Only the component at index 1 counts as selected, and getSelectedSoftwareVersion returns
        // the fileset version for any index.
        return 1 == index.intValue();
    }

    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.SWDLMode#getSelectedSoftwareVersion(java.lang.Integer)
     */
    @Override
    public String getSelectedSoftwareVersion(Integer index) {
      return ConsoleSwdl.getInstance().getVersionOfFileset();
    }

    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.SWDLMode#setSelectedSoftwareComponent(java.lang.Integer, java.lang.String)
     */
    @Override
    public void setSelectedSoftwareComponent(Integer index, String selectedSW) {
        // Nothing to do
    }

    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.ILogService#logMessage(swdl.Gui.Multisite.ILogService.LogLevel, java.lang.String)
     */
    @Override
    synchronized public void logMessage(LogLevel logLevel, String message) {
        // Messages that fail filterMessage are dropped whatever their level. NORMAL and SUCCESS
        // both print as plain info. The method is synchronized, so concurrent calls pass through
        // the filter and print one at a time.
        if (filterMessage(message)){
            switch (logLevel) {
                case ERROR: showError(message);
                    break;
                case WARN: showWarning(message);
                    break;
                case NORMAL: showInfo(message);
                    break;
                case SUCCESS: showInfo(message);
                    break;
                default:
                    SwdlLogger.warn(FILE, "Unsupported logLevel: " + logLevel);
            }
        }
    }

    /*
     * Filtering messages for console
     */
    private boolean filterMessage(String message) {
        // String.matches must match the whole message, hence the leading and trailing .* in each
        // pattern. For example, "Operation progress: 50%" passes and "Connecting" does not.
        // Because . does not match line breaks, a message spanning several lines fails every
        // pattern.
        String[] pattern = { ".*Start.*operation.*",
                             ".*Operation progress:.*",
                             ".*Operation has been finished.*" };
        boolean isMessageAllowed = false;

        for(int i=0;i<pattern.length;i++){
            if (message.matches(pattern[i])){
                isMessageAllowed = true;
                break;
            }
        }
        return isMessageAllowed;
    }

    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.SWDLMode#handleOperationCompleted(swdl.Util.OperationType, swdl.SiteStateDB.OperationStatus.State)
     */
    @Override
    public void handleOperationCompleted(OperationType operationType,
                                         OperationStatus.State operationState) {
        // Success exits with 0. Any other state exits with 11 after a TRANSFER and with 12
        // otherwise, including INSTALL and TRANSFER_INSTALL.
        if (OperationStatus.State.COMPLETED_SUCCESS == operationState) {
            SwdlApplication.getInstance().getExitManager().exit(0);
        }
        else {
            SwdlApplication.getInstance().getExitManager().exit(OperationType.TRANSFER == operationType ? 11 : 12);
        }
    }

    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.ILogService#showError(java.lang.String)
     */
    @Override
    public void showError(String errMessage) {
        ConsoleSwdl.getInstance().printlnError("Error: " + errMessage);
    }

    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.ILogService#showWarning(java.lang.String)
     */
    @Override
    public void showWarning(String warnMessage) {
        // Warnings go through printlnInfo with a prefix; only showError uses printlnError.
        ConsoleSwdl.getInstance().printlnInfo("Warning: " + warnMessage);
    }

    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.ILogService#showInfo(java.lang.String)
     */
    @Override
    public void showInfo(String infoMessage) {
        ConsoleSwdl.getInstance().printlnInfo(infoMessage);
    }

    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.ILogService#setCancelOperationAvailable(boolean)
     */
    @Override
    public void setCancelOperationAvailable(boolean enabled) {
    }

    
    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.ILogService#getSystemIdentificator()
     */
    @Override
    public String getSystemIdentificator() {
        // Log sources are identified by the device IP address.
        return getIpAddress();
    }


    public void registerLogsObservers(LogsContainer multisiteLogs) {
        // The predicate accepts every level, so all messages reach logMessage, which filters them
        // by text instead of by level.
        multisiteLogs.register(new Predicate<LogLevel>(){
            @Override
            public boolean apply(LogLevel level) {
                return true;
            }
        }, this);
    }
    
    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.SWDLMode#isConnected()
     */
    @Override
    public boolean isConnected() {
        return true;
    }
}
