/*
 * Routes software download actions to one of three mode objects, chosen at construction from the
 * subsystem type: a single device, a console, or a site. It ties that mode to the shared
 * SiteStateDB, MultisiteManager, SummaryAdapter and operation manager. A connect runs in a
 * background thread that creates the log container, the tree controller and the
 * connection-in-progress entry; discriminator callbacks then deliver validation data, button state
 * and transfer mode into the fields here. Starting an operation moves every registry from the old
 * operation id to a new one before the mode starts it. Completion waits for the progress bar,
 * releases the application lock once no operation remains and publishes a summary. Disconnect
 * removes SNMP entries, site state and agents, then assigns a fresh operation id and resets the
 * per-operation fields.
 */
package swdl.Gui.Multisite;

import java.awt.Container;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import pnm.srvmgr.TransferService;
import pnm.util.PnmActiveObject;
import pnm.util.PnmSnmp;

import swdl.Bridge.DownloadInfo;
import swdl.Bridge.events.ProgressUpdate;
import swdl.ConsoleSwdl;
import swdl.Discriminator.DiscrStatusCbIF;
import swdl.Discriminator.SWDLEvent;
import swdl.Gui.FileManager.FileManagerWindow;
import swdl.Gui.FileManager.ImportComponentDialog;
import swdl.Gui.Summary.ConnectionCompletedEvent;
import swdl.Gui.Summary.DisconnectEvent;
import swdl.Gui.Summary.OperationCompletedEvent;
import swdl.Gui.Summary.OperationStartedEvent;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.Gui.Summary.UpdateProgressInfoEvent;
import swdl.Gui.Summary.UpdateProgressValueEvent;
import swdl.Gui.Summary.UpdateStartOperationButtonState;
import swdl.Operations.OperationsManager;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.Channel;
import swdl.SiteStateDB.LogsContainer;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.OperationsStructure;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateDB.SoftwareComponent;
import swdl.SiteStateDB.SoftwareComponentsInDepot;
import swdl.SiteStateMgr.SiteStateMgr;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SubsystemValidation.SubValWorkerObserver;
import swdl.SwdlApplication;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.DeviceException;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.NmaVerEntry;
import swdl.SystemComponents.SWApplicationInfo;
import swdl.SystemComponents.SubSystemType;
import swdl.TreeTableGUI.ButtonsState;
import swdl.TreeTableGUI.ObjectNode;
import swdl.TreeTableGUI.OperationNode;
import swdl.TreeTableGUI.TransferOperationModel;
import swdl.TreeTableGUI.ValidateDataController;
import swdl.TreeTableGUI.ValidateDataControllerFactory;
import swdl.TreeTableGUI.ValidateDataIF;
import swdl.TreeTableGUI.Version;
import swdl.Util.AppLock;
import swdl.Util.ApplParams;
import swdl.Util.BankSelection;
import swdl.Util.OperationType;
import swdl.Util.OptionType;
import swdl.Util.PortManager;
import swdl.Util.SWDLLog;
import swdl.Util.SwdlLogger;
import swdl.Util.SwdlPendingTimer;

/*This class includes the methods to be used both in the single device mode as well as the site modes.
 * This will point to a certain mode of SWDL and route the method calls appropriately.  It is an Adapter
 * class.
 * NOTE: The DownloadInfo is created lazily, the first time it is requested.
 * It is only filled for the four device versions.
 * */
public class MultisiteAdapter implements DiscrStatusCbIF
  {

    /**
     * Used as the source tag for every log call in this class and also returned by name().
     */
    private static final String FILE = "MultisiteAdapter.java";

    /**
     * These prefixes are concatenated by displayOperationSummary into the text that is logged and
     * sent with OperationCompletedEvent.
     */
    private static final String EXECUTED_OPERATIONS_STRING = "Executed operations:";
    private static final String SELECTED_OPTION_STRING = "Selected option: ";
    private static final String OPERATION_COMPLETED_STRING = "Operation completed. ";

    /**
     * Chosen in the constructor and cast by getSiteMode, getSingleMode, getConsoleMode and
     * getGuiMode; each of those casts throws ClassCastException when the mode is of another kind,
     * so callers must check the subsystem type first.
     */
    private SWDLMode _swdlMode;

    /**
     * Assigned inside the connect thread from ValidateDataControllerFactory for the current
     * operation id; it is null before a connect and after initAdapter, and statusCb dereferences
     * it when the tree table becomes ready.
     */
    private ValidateDataController _treeController = null;

    /**
     * Built lazily by getDownloadInfo and then reused as is; startOperation and initAdapter set it
     * back to null so the next request rebuilds it from the selections made at that time.
     */
    private DownloadInfo _downloadInfo = null;

    /**
     * Filled by statusCb from "VPL" events for this operation; getVersionsForInstall casts it to
     * ValidateDataController to read install versions for site modes, and returns an empty list
     * while it is null.
     */
    private ValidateDataIF _validateData = null;

    /**
     * Time the validation data arrived; checkStaleInstallVersionInfo measures its age in minutes
     * from this value and stays silent while it is null.
     */
    private Date _dateValidateComplete = null;

    /**
     * Package-private flag; it becomes true only when the user confirms a cancel, and
     * startOperation and initAdapter clear it.
     */
    boolean _cancelOperation = false;

    /**
     * Key under which this adapter is known to MultisiteManager, the adapter and controller
     * factories and SiteStateDB; it is replaced on every operation start and every disconnect, so
     * lookups must use the current value.
     */
    private Integer _operationId;

    /**
     * Set only through setOperationType; handleSSBuildFailure, finishOperations and
     * isOtherTransferJustStarted read it, and initAdapter clears it.
     */
    private OperationType _currentOperationType;

    /**
     * Derived in statusCb from the node's "Transfer Mode" text; MISMATCH removes both transfer
     * types in getAvailableOperationTypes, and getDownloadInfo copies the value into a new
     * DownloadInfo.
     */
    private TransferService.TransferMode _transferModeId;

    /**
     * Last aggregate state returned by updateProgressBar; other adapters read it through
     * getProgressState, and displayOperationSummary uses it to report a cancel that arrived at 100
     * percent.
     */
    private OperationStatus _operationProgressState;

    /**
     * Records whether the last refresh was for INSTALL, so the lists are rebuilt only when the
     * operation type crosses between install-only and the other types.
     */
    private boolean _lastOperationTypeWasInstallOnly = false;

    /**
     * Static, so one dialog is shared by every adapter; the getImportVersion methods and
     * checkImportFilesetMissing dereference it for every subsystem except the console.
     */
    private static ImportComponentDialog _importComponentDialog;

    /**
     * Millisecond timestamps: the first interval starts at connect and again at each operation
     * start, the second starts through startSecondInterval, and stop is set on connection and on
     * operation completion. Durations are reported in whole seconds, e.g. 65,400 ms becomes 65.
     */
    private long _startFirstInterval = 0;
    private long _startSecondInterval = 0;
    private long _stopTime = 0;

    /**
     * Set from the "Site Node Complete" event; while true, getAvailableOperationTypes returns an
     * empty list, and initAdapter resets it.
     */
    private boolean _isCriticalVlanSPlit = false;
    
    /**
     * Threads started for a connect, kept so handleConnectCancel can stop them; additions and
     * clearing synchronize on the list, and clearing replaces the list with a new one.
     */
    private List<Thread> _connectThreads = new ArrayList<Thread>();

    /**
     * Get importComponentDialog
     *
     * @return ImportComponentDialog
     */
    public static ImportComponentDialog getImportComponentDialog()
      {
        return _importComponentDialog;
      }

    /**
     * Set importComponentDialog.
     *
     * @param importComponentDialog the ImportComponentDialog to set
     */
    public static void setImportComponentDialog(ImportComponentDialog importComponentDialog)
      {
        // Because the field is static, setting it here changes the dialog seen by every adapter.
        MultisiteAdapter._importComponentDialog = importComponentDialog;
      }

    /**
     * Create the MultisiteAdapter object.
     */
    MultisiteAdapter(Integer operationId, SubSystemType type)
      {
        // Types are compared with ==, so a null type, like any type other than SS_SWDLSITE or
        // CONSOLE, gets the site mode.
        if (SubSystemType.SS_SWDLSITE == type)
          {
            _swdlMode = new SingleSWDL(operationId);
          }
        else if (SubSystemType.CONSOLE == type)
          {
            // Only the console mode is built without the operation id.
            _swdlMode = new ConsoleSWDLMode();
          }
        else
          {
            _swdlMode = new SiteSWDL(operationId);
          }
        // The id is stored after the mode is built; later id changes reach the GUI mode through
        // setOperationId, not through the constructor.
        _operationId = operationId;
      }

    public TransferService.TransferMode getTransferMode()
      {
        return _transferModeId;
      }

    public void setTransferMode(TransferService.TransferMode transferModeId)
      {
        _transferModeId = transferModeId;
      }

    /**
     * Returns the siteType for the multisite application.
     *
     * @return the siteType.
     */
    public SubSystemType getSubSystemType()
      {
        // The type comes from the current mode, so it follows any later setSWDLMode call rather
        // than the constructor argument.
        return getSWDLMode().getAstroSiteType();
      }

    /**
     * Returns a handler to the ValidateDataController.
     *
     * @return the treeController.
     */
    public ValidateDataController getTreeController()
      {
        return _treeController;
      }

    public SWDLMode getSWDLMode()
      {
        return _swdlMode;
      }

    public void setSWDLMode(SWDLMode swdlMode)
      {
        _swdlMode = swdlMode;
      }

    /**
     * This accessor and the three below it cast the current mode without a check and throw
     * ClassCastException when it is another kind.
     */
    public SiteSWDL getSiteMode()
      {
        return (SiteSWDL) getSWDLMode();
      }

    public SingleSWDL getSingleMode()
      {
        return (SingleSWDL) getSWDLMode();
      }

    public ConsoleSWDLMode getConsoleMode()
      {
        return (ConsoleSWDLMode) getSWDLMode();
      }

    public GuiSWDLMode getGuiMode()
      {
        return (GuiSWDLMode) getSWDLMode();
      }

    /**
     * Returns the logs of the current system.
     */
    public Map<String, ILogService.LogLevel> getLogs()
      {
        // getLogsContainer returns null for unsupported types, in which case this call throws
        // NullPointerException.
        return getLogsContainer().getlogs();
      }

    /**
     * Method called from OperationsManager when operation with mode SILENT is
     * started.
     */
    public void silentOperationStart()
      {
        // The work runs on a new thread so the caller returns at once; single-device subsystems
        // get StartSingleOperation, while every other type, the console included, gets
        // StartSiteOperation.
        Thread startOperationThread = new Thread(new Runnable()
        {
          @Override
          public void run()
            {
              OperationType type = getSWDLMode().getOperationType();
              if (SubSystemType.SS_SWDLSITE == getSubSystemType())
                {
                  handleStartOperation(new StartSingleOperation(type));
                }
              else
                {
                  handleStartOperation(new StartSiteOperation(type));
                }
            }
        });
        // The prefix keeps the thread's default name, e.g. "silentOperationStart-Thread-7", so
        // several silent starts stay distinguishable in logs.
        startOperationThread.setName("silentOperationStart-" + startOperationThread.getName());
        startOperationThread.start();
      }

    /**
     * This function queries the DB to obtain list of removed subsites
     * of the current site and returns them in a vector.
     *
     * @return vector of Integers, or null if there are none
     */
    private Vector<Integer> getRemovedSubsites()
      {
        // Stays null when the site is missing or has no removed subsites, so DownloadInfo receives
        // null rather than an empty vector.
        Vector<Integer> invalidSubsites = null;
        // get invalid subsites from SiteStateDB,
        // and store them in Vector so that they
        // can be passed into DownloadInfo object
        Site site = SiteStateDB.getInstance().getSite(getSiteMode().getZoneId(), getSiteMode().getSiteId(), getSiteMode().getSubsiteId());
        // The site is looked up by the site mode's zone, site and subsite, so this must only be
        // called for site subsystems.
        if (null != site && false == site.getRemovedSubsitesList().isEmpty())
          {
            invalidSubsites = new Vector<Integer>(site.getRemovedSubsitesList());
          }
        return invalidSubsites;
      }

    /**
     * Returns a handler to the downloadInfo object.  The downloadInfo object
     * is used to initiate the downLoad.
     *
     * @return the downLoadInfo object.
     */
    public DownloadInfo getDownloadInfo()
      {
        // The object is built once; later calls return the same instance even if selections
        // changed, until startOperation or initAdapter clear it.
        if (null == _downloadInfo)
          {
            _downloadInfo = new DownloadInfo();
            // AUTOMATIC is the default; single-device and console modes overwrite it with their
            // own selection, while site modes keep it.
            _downloadInfo.setBankSelectionMode(BankSelection.AUTOMATIC);
            _downloadInfo.setTransferMode(_transferModeId);

            // Single-device and console downloads always target one address with a count of 1.
            if (SubSystemType.SS_SWDLSITE == getSubSystemType())
              {
                _downloadInfo.setSSType("ServiceShopWindow");
                _downloadInfo.setIPAddr(getSingleMode().getIpAddress());
                _downloadInfo.setCount(1);
                _downloadInfo.setBankSelectionMode(getSingleMode().getBankSelectionMode());
              }
            else if (SubSystemType.CONSOLE == getSubSystemType())
              {
                _downloadInfo.setSSType("ServiceShopWindow");
                _downloadInfo.setIPAddr(getConsoleMode().getIpAddress());
                _downloadInfo.setCount(1);
                _downloadInfo.setBankSelectionMode(getConsoleMode().getBankSelectionMode());
              }
            else
              {
                // Site downloads take their ids from createSubsystemIdentifier, so every type but
                // HPDSITE gets subsite -1; the count is the number of selected components.
                SubsystemIdentifier subsystem = createSubsystemIdentifier();
                _downloadInfo.setZoneId(subsystem.getZoneId());
                _downloadInfo.setSiteId(subsystem.getSiteId());
                _downloadInfo.setSubSiteId(subsystem.getSubsiteId());
                _downloadInfo.setSSType(getSSType());
                _downloadInfo.setCount(getSiteMode().getNumberOfSelectedSoftwareComponents());
                _downloadInfo.setRemovedSubsites(getRemovedSubsites());
              }
            OperationType operation = getSWDLMode().getOperationType();
            _downloadInfo.setDownloadType(operation);

            // arrayIdx compacts the selected slots: if slots 1 and 3 are selected they are written
            // at positions 0 and 1, and unselected slots leave no gap.
            int arrayIdx = 0;
            // Selection slots are numbered 1 to 4, matching the indexes getDeviceType maps for a
            // site.
            for (int i = 0; i < 4; i++)
              {
                if (false != getSWDLMode().isSoftwareComponentSelected(Integer.valueOf(i + 1)))
                  {
                    int deviceTypeCode = getDeviceType(i + 1);
                    SwdlLogger.info(this.getClass().getSimpleName(), "device type " + deviceTypeCode + " for idx " + (i + 1));
                    _downloadInfo.setDeviceType(arrayIdx, deviceTypeCode);

                    //get the software component selected by the user.
                    int index = i + 1;
                    String version = getSWDLMode().getSelectedSoftwareVersion(index);
                    SWComponent softwareComponent = null;
                    // An empty version skips the fileset fields, but the device type is already
                    // set and arrayIdx still advances, keeping later slots aligned.
                    if (!"".equals(version))
                      {
                        if (OperationType.TRANSFER == operation || OperationType.TRANSFER_INSTALL == operation)
                          {
                            // The depot lookup is skipped only when the depot holds nothing for
                            // this type and the version is the placeholder text.
                            if ((0 < SoftwareComponentsInDepot.getInstance().getSoftwareComponents(deviceTypeCode).size())
                                || (false == version.equals("No Software Component available")))
                              {
                                try
                                  {
                                    softwareComponent = SoftwareComponentsInDepot.findSoftwareComponentByVersion(version).clone();
                                  }
                                catch (CloneNotSupportedException ex)
                                  {
                                    // On this exception the component stays null, so the slot
                                    // keeps only its device type.
                                    SwdlLogger.error(this.getClass().getSimpleName(), "Cannot clone SWComponent");
                                  }
                              }
                          }
                        else if (OperationType.INSTALL == operation)
                          {
                            // For install, the version list comes from the device or the
                            // validation data, and matching uses the first whitespace-separated
                            // token of the selected text.
                            List<SWComponent> componentList = getVersionsForInstall(deviceTypeCode);
                            softwareComponent = MultisiteAdapter.findSWComponentByVersion(
                                                    componentList, version);
                          }

                        // When no component was found the slot keeps only its device type and no
                        // fileset, location or version data.
                        if (null != softwareComponent)
                          {
                            _downloadInfo.setFilesetType(arrayIdx, softwareComponent.getFileSetType());
                            _downloadInfo.setLocationId(arrayIdx, softwareComponent.getLocationID());
                            _downloadInfo.setSWComponent(arrayIdx, softwareComponent);
                            _downloadInfo.setVersionOfFileset(arrayIdx, softwareComponent.getNmaVersionString());
                            _downloadInfo.setVersionIndex(arrayIdx, softwareComponent.getNmaVerIndex());
                          }
                      }
                    arrayIdx++;
                  }
              }
          }

        return _downloadInfo;
      }

    private String getSSType()
      {
        // Only SIMULCAST, IRSITE and HPDSITE have a window name; any other type, CONVSITE
        // included, yields null and a warning.
        String ssType = null;
        SubSystemType siteType = getSWDLMode().getAstroSiteType();
        if (siteType.equals(SubSystemType.SIMULCAST))
          {
            ssType = "MultisiteSiteWindow";
          }
        else if (siteType.equals(SubSystemType.IRSITE))
          {
            ssType = "ASTRO 25 Repeater Site Window";
          }
        else if (siteType.equals(SubSystemType.HPDSITE))
          {
            ssType = "HPD Site Window";
          }

        if (null == ssType)
          {
            SwdlLogger.warn(FILE, "Cannot find Subsystem Type, siteType: " + siteType);
          }
        return ssType;
      }

    /**
     * Find SWComponent by version in list of SWComponents.
     *
     * @param components list of components to search in
     * @param version version to find in list
     * @return desired component
     */
    public static SWComponent findSWComponentByVersion(
      List<SWComponent> components, String version)
      {
        // Only the text before the first whitespace is compared, e.g. "A1 extra" matches a
        // component whose version string is "A1".
        String targetVersion = version.split("\\s+")[0];
        // The first match in list order wins; when nothing matches the method returns null.
        for (SWComponent component : components)
          {
            if (targetVersion.equals(component.getNmaVersionString()))
              {
                return component;
              }
          }
        return null;
      }

    public int getMultipleChannelsInstall()
      {
        return getSiteMode().getMultipleChannelsInstall();
      }

    public boolean isOperationCancelled()
      {
        return _cancelOperation;
      }

    /*
     * Sets whether the RDM is available.
     */
    public void setRDMIsAvailable(boolean isAvailable)
      {
        getSiteMode().setIsRDMAvailable(isAvailable);
      }

    /*
     * Get the device type for the selected subsystem type.
     * Use SWDLMode interface to get the subsystem type.
     */
    public int getDeviceType(int ssSelectionIndex)
      {
        // NO_DEVICE is returned whenever the index is out of range for the site type or the type
        // is unsupported.
        int deviceType = DeviceType.NO_DEVICE;

        switch (getSWDLMode().getAstroSiteType())
          {
            case SIMULCAST:
              // SIMULCAST uses four slots (site controller, comparator, LSS, RDM), while IRSITE
              // and HPDSITE use two each.
              switch (ssSelectionIndex)
                {
                  case 1:
                    deviceType = DeviceType.SITECONTROLLER;
                    break;
                  case 2:
                    deviceType = DeviceType.COMPARATOR;
                    break;
                  case 3:
                    deviceType = DeviceType.LSS;
                    break;
                  case 4:
                    deviceType = DeviceType.RDM;
                    break;
                  default:
                    SwdlLogger.error(FILE, "Invalid component index for SIMULCAST: " + ssSelectionIndex);
                    break;
                }
              break;
            case IRSITE:
              switch (ssSelectionIndex)
                {
                  case 1:
                    deviceType = DeviceType.ISC;
                    break;
                  case 2:
                    deviceType = DeviceType.ISR;
                    break;
                  default:
                    SwdlLogger.error(FILE, "Invalid component index for IRSITE: " + ssSelectionIndex);
                    break;
                }
              break;
            case HPDSITE:
              switch (ssSelectionIndex)
                {
                  case 1:
                    deviceType = DeviceType.HPDSC;
                    break;
                  case 2:
                    deviceType = DeviceType.HPDBR;
                    break;
                  default:
                    SwdlLogger.error(FILE, "Invalid component index for HPDSITE: " + ssSelectionIndex);
                    break;
                }
              break;
            case SS_SWDLSITE:
              // For a single device the index is ignored and the type comes from the application
              // type's display name; refreshSoftwareComponentLists relies on this by passing 0.
              if (null != getSingleMode().getApplicationType())
                {
                  String tempStr = getSingleMode().getApplicationType();
                  SwdlLogger.debug(this.getClass().getSimpleName(), "before getInstanceByDisplayName for " + tempStr);
                  deviceType = DeviceType.getInstanceByDisplayName(tempStr).getDeviceType();
                  SwdlLogger.debug(this.getClass().getSimpleName(), "after getInstanceByDisplayName for " + tempStr);
                }
              else
                {
                  deviceType = DeviceType.NO_DEVICE;
                }
              break;
            case CONSOLE:
              // The console type likewise ignores the index and asks ConsoleSwdl for the fileset's
              // device type.
              deviceType = ConsoleSwdl.getInstance().getDeviceTypeOfFileset();
              break;
            default:
              SwdlLogger.warn(FILE, "Unsupported SubSystemType: " + getSWDLMode().getAstroSiteType());
          }
        return deviceType;
      }

    public Object getMainPanel()
      {
        Object mainPanelObject = null;
        SubSystemType siteType = getSWDLMode().getAstroSiteType();
        // Single-device mode gets its own panel; every other type, console included, asks the GUI
        // mode for the site panel.
        if (SubSystemType.SS_SWDLSITE == siteType)
          {
            mainPanelObject = this.getGuiMode().getObjectByName(MultisiteConstants.PANEL_MAINSINGLEDEVICE);
          }
        else
          {
            mainPanelObject = this.getGuiMode().getObjectByName(MultisiteConstants.PANEL_MAINSITE);
          }
        return mainPanelObject;
      }

    private void setTreeTable(Object treeTable)
      {
        getSiteMode().setTree(treeTable);
      }

    public void handleRemoveAstroTacSubsites()
      {
        // The invalid subsites are removed one by one from the site's LANs; the tree is updated
        // with the same vector even when the site or vector is null and only an error is logged.
        Vector removedSubsites = getTreeController().getInvalidSubsites();
        Site site =
          SiteStateDB.getInstance().getSite(
            getSiteMode().getZoneId(),
            getSiteMode().getSiteId(),
            getSiteMode().getSubsiteId());
        if ((null != site) && (null != removedSubsites))
          {
            for (Integer nextRNID : (Vector<Integer>) removedSubsites)
              {
                site.removeLan(nextRNID);
              }
          }
        else
          {
            SwdlLogger.error(FILE, "Site or List of invalid subsites is null.");
          }

        getTreeController().updateRemovedSubsitesNodes(removedSubsites);
      }

    public void handleValidationCompleted()
      {
        // The connecting indicator stops for every type; the block below runs only for site
        // subsystems, since single devices publish their connection summary in
        // handleConnectionCompleted.
        getSiteMode().handleValidationCompleted();

        MultisiteManager.getMultisiteManager().stopConnecting(_operationId);
        if ((SubSystemType.CONSOLE != getSubSystemType()) && (SubSystemType.SS_SWDLSITE != getSubSystemType()))
          {
            SiteStateDB.getInstance().removeConnectionInProgress(getSWDLMode().getSystemIdentificator());
            // In non-expert mode the IP resolution menu items are disabled while a site is
            // connected; handleDisconnect re-enables them once no site remains connected.
            if ((ApplParams.instance().getExpertMode() == 0))
              {
                MultisiteManager.getMultisiteManager().setIPResolutionMenuItemsEnabled(false);
              }
            // The duration is (_stopTime - _startFirstInterval) / 1000, using the _stopTime last
            // set by handleConnectionCompleted; e.g. 3,000 and 45,500 ms give "42".
            SummaryAdapter.getInstance().handleEvent(new ConnectionCompletedEvent(getSWDLMode().getSystemIdentificator(), "" + _operationId,
                "" + (_stopTime - _startFirstInterval) / 1000, "Success", this.getGuiMode().getObjectByName(MultisiteConstants.BUTTON_STARTOPERATION)));
            SummaryAdapter.getInstance().handleEvent(new UpdateStartOperationButtonState(getSWDLMode().getSystemIdentificator(), new Boolean(false)));
            clearConnectThreads();
          }
      }

    public void handleCancelOperation()
      {
        // A queued (suspended) operation is dropped from the queue and the system disconnected
        // without asking, because it never reached the devices.
        if (SiteStateDB.getInstance().isOperationIdInQueue(_operationId))
          {
            SiteStateDB.getInstance().removeOperationIdFromQueue("" + _operationId);

            //disconnect this site
            this.handleDisconnect();
            SwdlLogger.info(FILE, "[GUI] "
                                  + getSWDLMode().getSystemIdentificator()
                                  + " Suspended Operation Cancel started by the user! Operation id: "
                                  + _operationId);

          }
        else
          {
            boolean isCancelTrue = getGuiMode().showConfirmation("Warning!!! Operation will be cancelled.\nAre you sure you want to cancel?");

            if (isCancelTrue)
              {
                // The flag is set before the GUI and SNMP steps, so isOperationCancelled already
                // reports true while the cancel request is being sent.
                _cancelOperation = true;
                getGuiMode().handleCancelOperation();
                sendCancelRequest();
                SwdlLogger.info(FILE, "[GUI] "
                                      + getSWDLMode().getSystemIdentificator()
                                      + " Operation Cancel confirmed by the user! Operation id: "
                                      + _operationId);
              }
            else
              {
                SwdlLogger.info(FILE, "[GUI] "
                                      + getSWDLMode().getSystemIdentificator()
                                      + " Operation Cancel skipped by the user! Operation id: "
                                      + _operationId);
              }
          }
      }

    private void sendCancelRequest()
      {
        // The value "3" is sent as an SNMP INTEGER to each proxy that supports cancel, at baseOID
        // plus a per-request reference.
        final String CANCEL = "3";
        final String baseOID = ".1.3.6.1.4.1.161.3.5.6.9.1.3.";

        // Single-device and console subsystems get an empty list, so no SNMP cancel is sent for
        // them.
        List<String> siteProxies = getProxyIpAddresses();
        for (String proxyIpAddress : siteProxies)
          {
            if (IPDevice.supportCancel(proxyIpAddress))
              {
                // command reference is kept to the lower 30 bits of the current time
                final String cmdRef = String.valueOf(new Date().getTime() & 0x3fffffffL);
                // The mask keeps the reference between 0 and 1,073,741,823, so it is always a
                // non-negative value that fits a 32-bit INTEGER.
                final String[] objectOIDs = new String[]
                  {
                      baseOID + cmdRef
                  };
                final String[] oidValues = new String[]
                  {
                      CANCEL
                  };
                // SNMP INTEGER type
                final byte[] oidTypes = new byte[]
                  {
                      2
                  };

                // A non-zero result is a failure code; it is logged and the loop goes on to the
                // remaining proxies.
                int res = PnmSnmp.snmpSet(proxyIpAddress, objectOIDs, oidTypes, oidValues);
                if (0 != res)
                  {
                    SwdlLogger.error(FILE, "sendCancelRequest, fail to set nmaSwdlFilesetCmd for "
                            + proxyIpAddress
                            + " SNMP failCode = "
                            + res);
                  }
              }
          }
      }

    private List<String> getProxyIpAddresses()
      {
        List<String> proxyIpAddresses = new ArrayList<String>();
        if ((SubSystemType.SS_SWDLSITE != getSubSystemType())
            && (SubSystemType.CONSOLE != getSubSystemType()))
          {
            // Every LAN of the site's subsystem is visited; LANs without a proxy are skipped, and
            // each proxy's address is taken without DNS resolution.
            Enumeration<Lan> lans = SiteStateDB.getInstance().getSite(
                                      getSiteMode().getZoneId(),
                                      getSiteMode().getSiteId(),
                                      getSiteMode().getSubsiteId()).getSubSystem().getAllLans();
            Lan nextLan;
            while (lans.hasMoreElements())
              {
                nextLan = lans.nextElement();
                Device proxy = nextLan.getProxy();
                if (null != proxy)
                  {
                    // The proxy is cast to IPDevice, so a proxy of another Device kind would throw
                    // ClassCastException.
                    proxyIpAddresses.add(((IPDevice) proxy).getIpAddressNoDNS());
                  }
              }
          }
        return proxyIpAddresses;
      }

    /**
     * Connect to remote side in a background thread.
     */
    public void handleConnect()
      {
        SwdlLogger.info(FILE, "Sending button event for CONNECT");
        // The indicator and the mode's own connect step run on the calling thread; the rest runs
        // in the background thread below.
        MultisiteManager.getMultisiteManager().startConnecting(_operationId);
        getSWDLMode().handleConnect();
        Thread connectThread = new Thread(new Runnable()
        {
          @Override
          public void run()
            {
              // The tab count is read before canConnect; at 10 or more tabs the log container and
              // tree controller are still created before the warning and disconnect.
              int tab = SiteStateDB.getInstance().getUsedTabNumber();

              SwdlLogger.debug(FILE, "started connecting thread, operation id: " + _operationId);
              if (getSWDLMode().canConnect())
                {
                  SwdlLogger.debug(FILE, "canConnect = true, operation id: " + _operationId);
                  // This start time feeds the connection duration that is reported once the
                  // connection completes.
                  _startFirstInterval = new Date().getTime();

                  // The log container must exist before logMessage, which otherwise only warns
                  // that the container is null and drops the message.
                  createLogContainer();
                  logMessage(ILogService.LogLevel.NORMAL, "Waiting for connection to complete.");

                  // Maps the system key to the current id; startOperation overwrites the entry
                  // when it assigns a new id.
                  MultisiteAdapterFactory.SystemKeyToOperationId.put(_swdlMode.getSystemIdentificator(), _operationId);

                  _treeController = ValidateDataControllerFactory.getValidateDataController(_operationId);
                  if (10 <= tab)
                    {
                      SwdlLogger.warn(FILE, "SWDL does not support more than 10 connection!");
                      JOptionPane.showMessageDialog(MultisiteManager.getMultisiteManager(), "SWDL does not support more than 10 connections!", "Warning",
                          JOptionPane.WARNING_MESSAGE);
                      handleDisconnect();
                    }
                  else // if 10 <= tab
                    {
                      SubSystemType systemType = getSubSystemType();
                      if ((SubSystemType.SS_SWDLSITE != systemType)
                          && (SubSystemType.CONSOLE != systemType))
                        {
                          int zone = getSiteMode().getZoneId();
                          int site = getSiteMode().getSiteId();
                          int subsite = getSiteMode().getSubsiteId();

                          // Site subsystems register by zone, site and subsite, single devices by
                          // IP address, and console registers no connection-in-progress entry.
                          SiteStateDB.getInstance().addSiteConnectionInProgress(zone, site, subsite, _operationId);
                        }
                      else if (SubSystemType.SS_SWDLSITE == systemType)
                        {
                          String address = getSingleMode().getIpAddress();
                          SiteStateDB.getInstance().addSingleDeviceConnectionInProgress(address, _operationId);
                        }
                      // initSystem performs the actual connect using the current operation id.
                      getSWDLMode().initSystem(_operationId);
                    } // else if 10 <= tab
                }
              else // if getSWDLMode().canConnect()
                {
                  // A failed connect fully disconnects only when the site or device is not already
                  // connected; otherwise only the GUI is reset, leaving the existing connection's
                  // entries in SiteStateDB.
                  SwdlLogger.debug(FILE, "cannot connect, operation id: " + _operationId);
                  MultisiteManager.getMultisiteManager().stopConnecting(_operationId);
                  if ((SubSystemType.SS_SWDLSITE != getSubSystemType())
                      && (SubSystemType.CONSOLE != getSubSystemType())
                      && !SiteStateDB.getInstance().isSiteConnected(
                        getSiteMode().getZoneId(),
                        getSiteMode().getSiteId(),
                        getSiteMode().getSubsiteId()))
                    {
                      handleDisconnectAfterConnectionNotSuccessful();
                    }
                  else if ((SubSystemType.SS_SWDLSITE == getSubSystemType())
                           && !SiteStateDB.getInstance().isSingleDeviceConnected(getSingleMode().getIpAddress()))
                    {
                      handleDisconnectAfterConnectionNotSuccessful();
                    }
                  else
                    {
                      getGuiMode().handleDisconnect();
                    }
                } // else if getSWDLMode().canConnect()
            }
        });

        // Registering the thread lets handleConnectCancel stop it; handleValidationCompleted and
        // handleConnectionCompleted clear the list once the connect finishes.
        connectThread.setName("handleConnect");
        connectThread.start();
        addConnectThread(connectThread);
      }

    private void generateAndSetNewOperationID()
      {
        // If the id cannot be obtained the panic is logged and null is passed on as the new id to
        // the registries below.
        Integer newOperationId = null;
        try
          {
            newOperationId = OperationsManager.instance().getNextOpId();
          }
        catch (Exception ex)
          {
            SwdlLogger.panic(10, getClass().getCanonicalName(), "Error: Unable to get new operation id " + ex);
          }

        // The registries are switched while _operationId still holds the old id, because they look
        // the adapter up by it.
        MultisiteManager.getMultisiteManager().updateOperationIdOnTabVector(_operationId, newOperationId);
        MultisiteAdapterFactory.changeMultiSiteAdapterOperationId(_operationId, newOperationId);

        // initAdapter clears all per-operation state so the next connect starts from nulls and
        // zero timestamps.
        initAdapter();

        // The disconnect event is sent with the old id, which is why _operationId is replaced only
        // afterwards.
        SummaryAdapter.getInstance().handleEvent(new DisconnectEvent(getSWDLMode().getSystemIdentificator(), "" + _operationId));

        _operationId = newOperationId;

        getGuiMode().setOperationId(_operationId);
      }

    /**
     * _swdlMode, _operationId and _connectThreads are not reset here; the caller handles the id
     * and the mode persists.
     */
    private void initAdapter()
      {
        _treeController = null;
        _downloadInfo = null;
        _validateData = null;
        _dateValidateComplete = null;
        _cancelOperation = false;
        _currentOperationType = null;
        _transferModeId = null;
        _operationProgressState = null;
        _lastOperationTypeWasInstallOnly = false;

        _startFirstInterval = 0;
        _startSecondInterval = 0;
        _stopTime = 0;

        _isCriticalVlanSPlit = false;
      }

    /**
     * Disconnect all the components belonging to the system model.
     */
    public void handleDisconnect()
      {
        SwdlLogger.info(FILE, "Sending button event for DISCONNECT");
        // Every step below uses the current operation id, so they must all run before
        // generateAndSetNewOperationID replaces it.
        MultisiteManager.getMultisiteManager().stopConnecting(_operationId);
        removeSnmpObjects();
        removeCurrentSiteStateDbObject();
        removeAgents();
        generateAndSetNewOperationID();
        // The IP resolution items come back only in non-expert mode and only when no site remains
        // connected.
        if ((ApplParams.instance().getExpertMode() == 0) && (!SiteStateDB.getInstance().isAnySiteConnected()))
          {
            MultisiteManager.getMultisiteManager().setIPResolutionMenuItemsEnabled(true);
          }
      }

    /**
     * Disconnect all the components belonging to the system model , when connection can not be
     * successfully completed.
     * Same functionality as in handleDisconnect() method but this one is used to
     * avoid logging messages which can be misleading to user.
     */
    public void handleDisconnectAfterConnectionNotSuccessful()
      {
        // Unlike handleDisconnect this leaves the SiteStateDB site and connection-in-progress
        // entries alone, resets the GUI first, and also clears the connect threads.
        SwdlLogger.info(FILE, "Handling disconnect actions after connection not successful");
        MultisiteManager.getMultisiteManager().stopConnecting(_operationId);
        getGuiMode().handleDisconnect();
        removeSnmpObjects();
        removeAgents();
        generateAndSetNewOperationID();
        clearConnectThreads();
      }

    /**
     * Remove the SNMP objects of this operation.
     */
    public void removeSnmpObjects()
      {
        SwdlLogger.debug(FILE, "Removing SNMP objects for operation #" + _operationId);

        // Per-address SNMP version mappings and USM entries are removed only while the GUI reports
        // a connection; the operation's high-level attributes are removed in every case.
        if (this.getGuiMode().isConnected())
          {
            for (String ip : SiteStateDB.getInstance().getIpsForOperationId(_operationId))
              {
                PnmSnmp.removeSnmpVerMapping(ip);
                PnmSnmp.removeUSMEntries(ip, PnmSnmp.getRemotePort());
              }
          }
        // remove all the high level SNMP attributes from the Environment.
        PnmSnmp.removeAllSnmpAttributes(_operationId);

      }

    /**
     * Remove the agents of this operation.
     */
    public void removeAgents()
      {
        SwdlLogger.debug(FILE, "Removing Agents for operation #" + _operationId);
        //remove all the tcp based agents
        for (String machineIP : SiteStateDB.getInstance().getIpsForOperationId(_operationId))
          {
            // Each address bound to this operation has its pending timers updated with null.
            SwdlPendingTimer.instance().updateTimers(machineIP, null);
          }
      }

    /**
     * Run the FileManager
     */
    void runFileManager()
      {
        // Any exception while opening the window is logged and not rethrown.
        try
          {
            FileManagerWindow fileManager = new FileManagerWindow();
            fileManager.setVisible(true);
          }
        catch (Exception ex)
          {
            SWDLLog.logError("SwdlMenu: Got a exception when starting the FileManager window " + ex);
          }
      }

    /**
     * Starts the given operation.
     */
    public void handleStartOperation(StartOperation operation)
      {
        // Kept public as the entry point for both button starts and silentOperationStart.
        startOperation(operation);
      }

    /**
     * Assigns a new operation id and starts the given operation.
     */
    private void startOperation(StartOperation op)
      {
        // The operation timer restarts, the cancel flag clears and the download data is dropped so
        // getDownloadInfo rebuilds it from current selections.
        _startFirstInterval = new Date().getTime();
        _cancelOperation = false;
        Integer newOperationId = null;
        this._downloadInfo = null;
        try
          {
            // On failure the panic is logged and the new id stays null, which is then spread to
            // every registry below.
            newOperationId = OperationsManager.instance().getNextOpId();
          }
        catch (Exception ex)
          {
            SwdlLogger.panic(10, getClass().getCanonicalName(), "Error: Unable to get new operation id " + ex);
          }

        // Cancel is disabled under the old id, before the id changes.
        MultisiteManager.getMultisiteManager().setCancelOperationAvailable(_operationId, false);

        // Tab vector, adapter factory and controller factory are each moved from the old id to the
        // new one; this must happen before _operationId is overwritten.
        MultisiteManager.getMultisiteManager().updateOperationIdOnTabVector(_operationId, newOperationId);
        MultisiteAdapterFactory.changeMultiSiteAdapterOperationId(_operationId, newOperationId);
        ValidateDataControllerFactory.changeValidateDataControllerOperationId(_operationId, newOperationId);

        _operationId = newOperationId;
        MultisiteAdapterFactory.SystemKeyToOperationId.put(getSWDLMode().getSystemIdentificator(), _operationId);

        getGuiMode().setOperationId(_operationId);

        getGuiMode().handleStartOperation();

        // Console runs always use option 1, single-device runs take the option and bank mode from
        // the panel, and both bind the device address to the new id.
        if (SubSystemType.CONSOLE == getSubSystemType())
          {
            //There should always be option 1 selected if operation is run from Console
            int optionType = 1;
            SWApplicationInfo info = getConsoleMode().getSwApplicationInfo();
            info.setOpType(optionType);
            info.setBankSelectionMode(getConsoleMode().getBankSelectionMode());
            String ip = getConsoleMode().getIpAddress();
            SiteStateDB.getInstance().updateOperationId(ip, _operationId);
          }
        else if (SubSystemType.SS_SWDLSITE == getSubSystemType())
          {
            SingleDeviceModePanel panel = (SingleDeviceModePanel) getGuiMode().getOperationPanel();
            int optionType = panel.getOptionType();
            SWApplicationInfo info = getSingleMode().getSwApplicationInfo();
            info.setOpType(optionType);
            info.setBankSelectionMode(panel.getBankSelectionMode());
            String ip = getSingleMode().getIpAddress();
            SiteStateDB.getInstance().updateOperationId(ip, _operationId);
          }
        else
          {
            SiteStateDB.getInstance().updateOperationId(
              getSiteMode().getZoneId(),
              getSiteMode().getSiteId(),
              getSiteMode().getSubsiteId(),
              _operationId);
          }

        // The summary view first disables its start button, then marks the start and resets
        // progress with an empty OperationStatus.
        SummaryAdapter.getInstance().handleEvent(new UpdateStartOperationButtonState(getSWDLMode().getSystemIdentificator(), new Boolean(false)));
        SummaryAdapter.getInstance().handleEvent(new OperationStartedEvent(getSWDLMode().getSystemIdentificator()));
        SummaryAdapter.getInstance().handleEvent(new UpdateProgressValueEvent(getSWDLMode().getSystemIdentificator(), new OperationStatus()));

        // first operation started
        if (!SiteStateDB.getInstance().isAnyOperationInProgress())
          {
            AppLock.getOperationInstance().tryLock();
          }
        // The network interface menu is locked only in non-expert mode, while the
        // sequential/simultaneous transfer items are always locked until the last operation ends.
        if (ApplParams.instance().getExpertMode() == 0)
          {
            MultisiteManager.getMultisiteManager().setNetworkInterfaceMenuItemEnabled(false);
          }
        MultisiteManager.getMultisiteManager().setTransferSequentialSimultaneousMenuItemsEnabled(false);
        // The operation is started last, with the new id, after every registry and GUI state has
        // been updated.
        op.startOperation(_operationId);
      }

    public void setOperationType(OperationType operationType)
      {
        _currentOperationType = operationType;
      }

    public OperationType getOperationType()
      {
        return _currentOperationType;
      }

    public void setCancelOperationAvailable(boolean enabled)
      {
        // Console subsystems are skipped here, and no GUI call is made for them.
        if (SubSystemType.CONSOLE != getSubSystemType())
          {
            getGuiMode().setCancelOperationAvailable(enabled);
          }
      }

    public void resetOperation()
      {
        getGuiMode().resetOperation();
      }

    public void handleConnectionCompleted()
      {
        // This stop time ends the connection interval; for site subsystems the summary using it is
        // sent later by handleValidationCompleted.
        _stopTime = new Date().getTime();
        this.logMessage(ILogService.LogLevel.NORMAL, "Connection completed.");

        // Only single devices finish their connection bookkeeping here, because site subsystems
        // finish it after validation.
        if (SubSystemType.SS_SWDLSITE == getSubSystemType())
          {
            SiteStateDB.getInstance().removeConnectionInProgress(getSWDLMode().getSystemIdentificator());

            // update summary
            SummaryAdapter.getInstance().handleEvent(new ConnectionCompletedEvent(getSWDLMode().getSystemIdentificator(), "" + _operationId,
                "" + (_stopTime - _startFirstInterval) / 1000, "Success", this.getGuiMode().getObjectByName(MultisiteConstants.BUTTON_STARTOPERATION)));
            SummaryAdapter.getInstance().handleEvent(new UpdateStartOperationButtonState(getSWDLMode().getSystemIdentificator(), new Boolean(false)));
            clearConnectThreads();
          }
        getSWDLMode().handleConnectionCompleted();
      }

    public void handleOperationCompleted(OperationType operationType, OperationStatus.State state)
      {
        // This stop time ends the operation interval used for the reported durations below.
        _stopTime = new Date().getTime();

        // create summary
        String operationSummary = displayOperationSummary(operationType, state);
        String siteInfoSummary = getSiteInfoSummary();
        generateOperationCompletedLogs();

        //If OperationState of this operation is known, wait for it to be reflected in progress bar, before enabling Start Operation button,
        //which should leave UI in "before-connect" state.
        if (SubSystemType.CONSOLE != getSubSystemType()
            && OperationStatus.State.UNDEFINED != MultisiteManager.getMultisiteManager().getOperationStatus(_operationId).getState())
          {
            SwdlLogger.info(FILE, "Waiting for tab progress bar to be updated before operation completed");
            while (100 != MultisiteManager.getMultisiteManager().getOperationStatus(_operationId).getValue())
              {
                try
                  {
                    Thread.sleep(100);
                  }
                catch (InterruptedException e)
                  {
                    SwdlLogger
                        .error(
                          FILE,
                          "MultisiteAdapter waiting for tab progress bar to be updated before enabling Start Operation button , exception caught: "
                              + e);
                  }
              }
            SwdlLogger.info(FILE, "Tab progress bar was updated to 100%");
          }
        // Returns at once except for console subsystems.
        waitForConsoleReport();
        getSWDLMode().handleOperationCompleted(operationType, state);
        // With a second interval two durations are reported, e.g. start 0, second 120,000 and stop
        // 300,000 ms give [120, 180]; otherwise one total.
        List<Long> times = new ArrayList<Long>();
        if (_startSecondInterval > 0)
          {
            times.add((_startSecondInterval - _startFirstInterval) / 1000);
            times.add((_stopTime - _startSecondInterval) / 1000);
          }
        else
          {
            times.add((_stopTime - _startFirstInterval) / 1000);
          }

        // is it last operation
        if (!SiteStateDB.getInstance().isAnyOperationInProgress())
          {
            AppLock.getOperationInstance().releaseLock();
          }
        if ((ApplParams.instance().getExpertMode() == 0) && (!SiteStateDB.getInstance().isAnyOperationInProgress()))
          {
            MultisiteManager.getMultisiteManager().setNetworkInterfaceMenuItemEnabled(true);
          }
        if (!SiteStateDB.getInstance().isAnyOperationInProgress())
          {
            MultisiteManager.getMultisiteManager().setTransferSequentialSimultaneousMenuItemsEnabled(true);
          }

        // The completion event carries the site info text followed by the operation summary, plus
        // the durations list.
        SummaryAdapter.getInstance().handleEvent(new OperationCompletedEvent(getSWDLMode().getSystemIdentificator(),
            "Operation finished", "" + _operationId, siteInfoSummary + operationSummary, times));
      }

    private void waitForConsoleReport()
      {
        SwdlLogger.debug(FILE, "waitForConsoleReport entry");
        if (SubSystemType.CONSOLE != getSubSystemType())
          {
            return;
          }
        // Up to 30 checks one second apart, about 30 seconds in total; after that the method
        // returns even if the report is not ready.
        int i = 0;
        int waitTimeMs = 1000;
        int maxWaitingAttempts = 30;
        while (i < maxWaitingAttempts)
          {
            SwdlLogger.debug(FILE, "waitForConsoleReport, waiting for report");
            if (ConsoleSwdl.getInstance().isReportReady())
              {
                SwdlLogger.info(FILE, "waitForConsoleReport, report is ready");
                break;
              }
            try
              {
                Thread.sleep(waitTimeMs);
              }
            catch (InterruptedException e)
              {
                SwdlLogger.error(FILE, "waitForConsoleReport, InterruptedException caught: " + e);
              }
            ++i;
          }

        SwdlLogger.debug(FILE, "waitForConsoleReport exit");
      }

    public void startSecondInterval()
      {
        // Splitting the operation into two intervals makes handleOperationCompleted report two
        // durations instead of one.
        _startSecondInterval = new Date().getTime();
      }

    public void handleSSBuildFailure(String msg)
      {
        SwdlLogger.error(FILE, "handleSSBuildFailure, " + msg);
        this.logMessage(ILogService.LogLevel.ERROR, msg);

        // Outside console mode, a failed transfer build lets the site state manager continue with
        // another site or device.
        if (false == ConsoleSwdl.getInstance().isConsoleSwdlMode()
            && null != getOperationType()
            && (getOperationType().equals(OperationType.TRANSFER)
                || getOperationType().equals(OperationType.TRANSFER_INSTALL)))
          {
            // if transfer failed, start to transfer software components to another subsites
            SiteStateMgrFactory.getSiteStateMgr(_operationId).startTransferForAnotherSiteOrDevice();
          }

        // remove the unneeded agents
        removeAgents();

        // report to user
        getSWDLMode().showError(msg);
        //Exit the application in console mode
        if (true == ConsoleSwdl.getInstance().isConsoleSwdlMode())
          {
            // In console mode the exit manager is called with code 10 before the disconnect steps
            // below.
            SwdlApplication.getInstance().getExitManager().exit(10);
          }
        // then handle self
        handleDisconnect();
        // Runs after handleDisconnect, by which point the operation id has already been replaced.
        SiteStateDB.getInstance().removeConnectionInProgress(getSWDLMode().getSystemIdentificator());
      }

    /**
     * Does nothing.
     *
     * @param info object associated with the operation to be performed.
     * @param componentAndRecordAndOp operation data.
     */
    public void newOperation(PnmActiveObject info, Object[] componentAndRecordAndOp)
      {
      }

    /**
     * Get the name of the EventObserver.
     *
     * @return the complete name of the EventObserver.
     */
    @Override
    public String name()
      {
        // Returns the same tag used for logging, so observers are named after this class.
        return FILE;
      }

    /**
     * This Method takes all the information required for a downLoad operation
     * and stores it in a SubsystemIdentifier object.
     *
     * @return the newly created subSystemIdentifier object.
     */
    public SubsystemIdentifier createSubsystemIdentifier()
      {
        // The ids come from the site mode, so this must only be called for site subsystems.
        Integer zone     = getSiteMode().getZoneId();
        Integer site     = getSiteMode().getSiteId();
        Integer subsite  = getSiteMode().getSubsiteId();
        SubsystemIdentifier subsystem =
          new SubsystemIdentifier(
          zone,
          site,
          subsite);

        SubSystemType siteType = getSWDLMode().getAstroSiteType();
        subsystem.setSubsystemType(siteType);

        // The double negation means every type other than HPDSITE gets subsite -1, compared by
        // string; e.g. zone 1, site 5, subsite 2 on SIMULCAST becomes subsite -1, while on HPDSITE
        // it stays 2.
        if (false != !siteType.toString().equals(SubSystemType.HPDSITE.toString()))
          {
            subsystem.setSubsite(-1);
          }
        return subsystem;
      }

    public int getDownloadCount()
      {
        return getSiteMode().getNumberOfSelectedSoftwareComponents();
      }

    /**
     * This Method initializes the port manager which is used for SNMP traps.
     */
    public void initTrapPort()
      {
        // A SocketException while reserving the trap port is logged as a warning and not rethrown.
        PortManager pmgr = new PortManager();
        try
          {
            pmgr.retTrapPort();
          }
        catch (SocketException e)
          {
            SwdlLogger.warn(
              FILE,
              "The Software Download Manager is not able to receive SNMP Traps. SocketException: "
                  + e.getMessage()
              );
          }
      }

    /*
     * This interface needs to be implemented in order to listen to
     * events sent by Discriminator module.
     * @see swdl.Discriminator.DiscrStatusCbIF#statusCb(swdl.Discriminator.SWDLEvent, java.lang.Object)
     */
    @Override
    public void statusCb(SWDLEvent ev, Object otherObject)
      {
        // "VPL" events for this operation carry the validation report; null or non-ValidateDataIF
        // payloads are logged and ignored.
        if (ev.getAdditionalMsg() != null && ev.getAdditionalMsg().equals("VPL")
            && null != ev.getOperationId() && true == ev.getOperationId().equals(_operationId))
          {
            //We got a ValidateDataIF object, save it
            //This is validate impact report obtained async from VPL
            Object obj = ev.getStatus();
            if (obj == null)
              {
                SwdlLogger.info(FILE, "statusCb(): null object.");
                return;
              }
            else if (!(obj instanceof ValidateDataIF))
              {
                SwdlLogger.info(FILE, "statusCb(): Not ValidateDataIF object.");
                return;
              }
            _validateData = (ValidateDataIF) obj;
            // The arrival time is kept so checkStaleInstallVersionInfo can warn when this data
            // ages.
            _dateValidateComplete = new Date();
          }
        else if (ev.getId().equals("FileManager"))
          {
            // File manager events refresh the lists for any operation id, since the depot is
            // shared.
            refreshSoftwareComponentLists();
          }
        else if (ev.getId().equals("SelectionUpdate"))
          {
            // selection changes need no handling here
          }
        else if (ev.getId().equals("buttonDisplayUpdate")
                 && null != ev.getOperationId() && true == ev.getOperationId().equals(_operationId))
          {
            //Received treetable from TreeTableController, register it on MultiSite Panel
            Object obj = ev.getStatus();
            // A null ButtonsState signals that the tree table is ready: it is handed to the site
            // mode and given the site view popup menu of the main panel.
            ButtonsState buttonsState = (ButtonsState) obj;
            if (buttonsState == null)
              {
                SwdlLogger.info(FILE, "statusCb(): Received Event: The Tree table is ready for display");
                setTreeTable(_treeController.getTreeTable());
                _treeController.getTreeTable().setComponentPopupMenu(((MultisitePanel) getMainPanel()).getSiteViewPopupMenu());
              }
            else
              {
                // On a transfer mode mismatch the start button stays disabled for transfer types;
                // otherwise it follows the button state.
                if (buttonsState.getStartOperation() != null)
                  {
                    //if this is transfer mode mismatch, we should not let user to just transfer/install
                    if (ev.getAdditionalMsg() != null
                        && ev.getAdditionalMsg().equals("Mismatch"))
                      {
                        if (getSWDLMode().getOperationType() == OperationType.TRANSFER
                            || getSWDLMode().getOperationType() == OperationType.TRANSFER_INSTALL)
                          getGuiMode().getOperationPanel().setStartOperationState(false);
                        else
                          getGuiMode().getOperationPanel().setStartOperationState(buttonsState.getStartOperation().booleanValue());
                      }
                    else
                      {
                        getGuiMode().getOperationPanel().setStartOperationState(buttonsState.getStartOperation().booleanValue());
                      }
                  }

                if (buttonsState.getDisplayMessage() != null && buttonsState.getDisplayMessage().length() > 0)
                  {
                    // Each line of the message is logged separately; lines containing "WARNING" go
                    // out at WARN and all others at ERROR.
                    String[] messages = buttonsState.getDisplayMessage().split("\\n");
                    for (String message : messages)
                      {
                        if (message.contains("WARNING"))
                          {
                            this.logMessage(ILogService.LogLevel.WARN, message);
                          }
                        else
                          {
                            this.logMessage(ILogService.LogLevel.ERROR, message);
                          }
                      }
                  }

                if (buttonsState.getOptionButton() == null || !buttonsState.getOptionButton().equals(""))
                  {

                  }
                if (buttonsState.getOptionCheckbox() == null || !buttonsState.getOptionCheckbox().equals(""))
                  {

                  }
                if (buttonsState.getInvalidSubsites() != null)
                  {
                  }
              } // else (buttonsState == null)
          }
        else if (ev.getId().equals("ValidateEvent")
                 && "Site Node Complete".equals(ev.getAdditionalMsg())
                 && null != ev.getOperationId() && true == ev.getOperationId().equals(_operationId))
          {
            Object obj = ev.getStatus();
            
            String transferMode = null;
            if (obj != null)
              {
                // The node supplies the transfer mode text and both VLAN split flags; a null node
                // leaves the mode null and only a warning is logged.
                transferMode =  (String) ((ObjectNode) obj).getValue("Transfer Mode");
                _isCriticalVlanSPlit = ((ObjectNode) obj).isCriticalVlanSplit();
                SiteStateDB.getInstance().setSplitVlan(getSWDLMode().getSystemIdentificator(), ((ObjectNode) obj).isVlanSplit());
              }

            if (transferMode != null)
              {
                // Mapping is by suffix, e.g. "Mode Secure" becomes SECURE; text ending in none of
                // the three suffixes becomes NONE.
                _transferModeId = TransferService.TransferMode.NONE;
                if (transferMode.endsWith("Clear"))
                  {
                    _transferModeId = TransferService.TransferMode.CLEAR;
                  }
                else if (transferMode.endsWith("Secure"))
                  {
                    _transferModeId = TransferService.TransferMode.SECURE;
                  }
                else if (transferMode.endsWith("Mismatch"))
                  {
                    _transferModeId = TransferService.TransferMode.MISMATCH;
                  }
                getGuiMode().getOperationPanel().handleRefreshTransferMode(_transferModeId);
              }
            else
              {
                SwdlLogger.warn(FILE, "statusCb(): Received Event: Transfer mode is null");
              }

            // Site subsystems are marked connected and their component checks enabled once the
            // site node is complete.
            if ((SubSystemType.SS_SWDLSITE != getSubSystemType())
                && (SubSystemType.CONSOLE != getSubSystemType()))
              {
                getSiteMode().setIsConnected(true);
                getSiteMode().enableCheckSoftwareComponents();
              }
          }
      }

    void changeOperationSetupPanel(SubSystemType type)
      {
        getSiteMode().handleChangeOperationSetupPanel(type);
      }

    /**
     * Refresh the Drop-Down lists. Keep the selected item.
     */
    public void refreshSoftwareComponentLists()
      {
        // Locking the Class object serializes refreshes across all adapters of the same class.
        synchronized (this.getClass())
          {
            SubSystemType siteType = getSWDLMode().getAstroSiteType();
            OperationType operationType = getSWDLMode().getOperationType();

            /*
             * Warn if the version info used for install may be stale
             */
            if (OperationType.INSTALL == operationType && siteType != SubSystemType.SS_SWDLSITE)
              {
                checkStaleInstallVersionInfo();
              }

            switch (siteType)
              {
                case SIMULCAST:
                  populateSoftwareComponentList(operationType, 1, DeviceType.SITECONTROLLER);
                  populateSoftwareComponentList(operationType, 2, DeviceType.COMPARATOR);
                  populateSoftwareComponentList(operationType, 3, DeviceType.LSS);
                  // The fourth slot is filled only when the site reports an RDM.
                  if (getSiteMode().isRDMAvailable())
                    {
                      populateSoftwareComponentList(operationType, 4, DeviceType.RDM);
                    }
                  break;
                case IRSITE:
                  populateSoftwareComponentList(operationType, 1, DeviceType.ISC);
                  populateSoftwareComponentList(operationType, 2, DeviceType.ISR);
                  break;
                case HPDSITE:
                  populateSoftwareComponentList(operationType, 1, DeviceType.HPDSC);
                  populateSoftwareComponentList(operationType, 2, DeviceType.HPDBR);
                  break;
                case SS_SWDLSITE:

                  // getDeviceType ignores its index for single devices, so 0 is passed.
                  populateSoftwareComponentListSingleDevice(operationType, getDeviceType(0));
                  SwdlLogger.debug(getClass().getSimpleName(),
                    "software component list populated for device type " + getDeviceType(0));
                  break;
                default:
                  SwdlLogger.warn(FILE, "Not supported SubSystemType here.");
                  break;
              }
          }
      }

    /*
     * Populate the new software component list only when the operation
     * type switches between install only and the other operation types.
     */
    public void refreshSoftwareComponentListsIfOperationTypeChanged()
      {
        // Lists are rebuilt only on a crossing: TRANSFER to TRANSFER_INSTALL does nothing,
        // TRANSFER_INSTALL to INSTALL rebuilds; since the flag starts false, the first INSTALL
        // rebuilds and the first other type does not.
        OperationType currentOperationType = getSWDLMode().getOperationType();
        if (OperationType.INSTALL != currentOperationType)
          {
            if (true == _lastOperationTypeWasInstallOnly)
              {
                refreshSoftwareComponentLists();
              }
            _lastOperationTypeWasInstallOnly = false;
          }
        else
          {
            if (false == _lastOperationTypeWasInstallOnly)
              {
                refreshSoftwareComponentLists();
              }
            _lastOperationTypeWasInstallOnly = true;
          }
      }

    public void refreshApplicationType(DeviceType[] devArray)
      {
        getSingleMode().handleRefreshApplicationType(devArray);
      }

    private void checkStaleInstallVersionInfo()
      {
        // Elapsed minutes are (now - validation time) / 60,000; e.g. 45 minutes with a fresh time
        // of 30 shows the warning, and no validation yet means no warning.
        long dateNow = new Date().getTime();
        int freshTime = ApplParams.instance().getValidateFreshTime();

        if (null != _dateValidateComplete)
          {
            int timeElapsedInMin = (int) (dateNow - _dateValidateComplete.getTime()) / (1000 * 60);
            if (timeElapsedInMin > freshTime)
              {
                getSWDLMode().showWarning("The site connect was performed " + timeElapsedInMin + " minutes ago.\n" +
                                          "During this time, the subsystem may have changed.\n" +
                                          "To obtain fresh site version information, click Disconnect and Connect again.");
              }
          }
      }

    public void populateSoftwareComponentListSingleDevice(OperationType operationType, int deviceType)
      {

        // Without a device type the list is left untouched and the start button state is not
        // updated.
        if (DeviceType.NO_DEVICE == deviceType)
          {
            SwdlLogger.warn(FILE, "populateSoftwareComponentListSingleDevice, incorrect device type");
            return;
          }
        // The previous selection is read before clearing and restored afterwards unless it was the
        // placeholder text.
        String prevSelSWComp = getGuiMode().getSelectedSoftwareVersion(0);
        getGuiMode().deleteAllSoftwareComponents(0);
        if (OperationType.TRANSFER == operationType || OperationType.TRANSFER_INSTALL == operationType)
          {
            List<SoftwareComponent> softwareComponents = SoftwareComponentsInDepot.getInstance().getSoftwareComponents(deviceType);
            for (int i = 0; i < softwareComponents.size(); i++)
              {
                getGuiMode().handleNewSoftwareComponent(0, softwareComponents.get(i).getSoftwareVersion());
              }
            if (null != prevSelSWComp)
              {
                if (!prevSelSWComp.equals("No Software Component available"))
                  {
                    getGuiMode().setSelectedSoftwareComponent(0, prevSelSWComp);
                  }
              }
          }
        else if (OperationType.INSTALL == operationType)
          {
            Enumeration<NmaVerEntry> versions = null;
            try
              {
                // On a DeviceException versions stays null, so no entries are added but the start
                // button is still evaluated below.
                versions = IPDevice.requestVersionInfo(getSingleMode().getIpAddress(), DeviceType.instance(deviceType));
              }
            catch (DeviceException ex)
              {
                SwdlLogger.error(FILE, "Cannot populate software component list for device "
                                       + getSingleMode().getIpAddress() + ". " + ex.getMessage());
              }

            while ((null != versions) && (versions.hasMoreElements()))
              {
                NmaVerEntry entry = versions.nextElement();
                // Only entries passing isVersionEntryInstallable are offered for install.
                if (isVersionEntryInstallable(entry))
                  {
                    String version = entry.getNmaVerVersionString();
                    getGuiMode().handleNewSoftwareComponent(0, version);
                  }
              } // while (null != versions)
            if (null != prevSelSWComp)
              {
                if (!prevSelSWComp.equals("No Software Component available"))
                  {
                    getGuiMode().setSelectedSoftwareComponent(0, prevSelSWComp);
                  }
              }
          }
        else
          {
            SwdlLogger.warn(FILE, "Incorrect operation type in populateSoftwareComponentListSingleDevice: " + operationType);
          }
        swdl.SiteStateDB.Device device = SiteStateDB.getInstance().getSingleDevice(getSingleMode().getIpAddress());
        // Start is allowed only when both transfer and install states are NOT_STARTED or
        // UNDEFINED; a missing device leaves it disabled.
        int downloadPossible = 0;
        if (null != device)
          {
            if (((device.getTransferStatus().getState().equals(OperationStatus.State.NOT_STARTED))
                  || (device.getTransferStatus().getState().equals(OperationStatus.State.UNDEFINED)))
                && ((device.getInstallStatus().getState().equals(OperationStatus.State.NOT_STARTED))
                    || (device.getInstallStatus().getState().equals(OperationStatus.State.UNDEFINED))))
              {
                downloadPossible = 1;
              }
          }
        // A placeholder in the first list position means there is nothing to select, which also
        // disables start.
        boolean nothingToSelect = ((SingleDeviceModePanel) getGuiMode().getOperationPanel()).getSoftwareVersionModel().getElementAt(0).equals("No Software Component available");
        getGuiMode().getOperationPanel().setStartOperationState(!nothingToSelect && downloadPossible != 0);
      }

    /**
     * Populate a certain software component list with all the desired versions.
     *
     * @param componentIndex index of the desired list to be populated
     */
    private void populateSoftwareComponentList(OperationType operationType, Integer componentIndex, int deviceType)
      {
        // The previous choice is remembered only when a slot had a selection, so an empty slot
        // stays empty after the refresh.
        String prevSelSWComp = null;
        if (getGuiMode().isSoftwareComponentSelected(componentIndex))
          {
            prevSelSWComp = getGuiMode().getSelectedSoftwareVersion(componentIndex);
          }
        getGuiMode().deleteAllSoftwareComponents(componentIndex);
        //Get all software components for a given component index

        if (OperationType.TRANSFER == operationType || OperationType.TRANSFER_INSTALL == operationType)
          {
            List<SoftwareComponent> softwareComponents = SoftwareComponentsInDepot.getInstance().getSoftwareComponents(deviceType);
            for (int i = 0; i < softwareComponents.size(); i++)
              {
                getGuiMode().handleNewSoftwareComponent(componentIndex, softwareComponents.get(i).getSoftwareVersion());
              }
            if (null != prevSelSWComp)
              {
                if (!prevSelSWComp.equals("No Software Component available"))
                  {
                    getGuiMode().setSelectedSoftwareComponent(componentIndex, prevSelSWComp);
                  }
              }
            // unselect the placeholder entry if it ended up selected
            if (getGuiMode().isSoftwareComponentSelected(componentIndex)
                && getGuiMode().getSelectedSoftwareVersion(componentIndex).equals("No Software Component available"))
              {
                getGuiMode().unselectSoftwareComponent(componentIndex);
              }
          }
        else if (OperationType.INSTALL == operationType)
          {
            List<SWComponent> versions = getVersionsForInstall(deviceType);

            for (int i = 0; i < versions.size(); i++)
              {
                SWComponent entry = versions.get(i);
                String version = entry.getNmaVersionString();
                String cause = entry.getInfo();
                // A non-empty cause is appended after a semicolon, e.g. version "X" with cause "Y"
                // is listed as "X;Y".
                if (cause.length() > 0)
                  {
                    version += ";" + cause; // add cause to file set name
                  }
                getGuiMode().handleNewSoftwareComponent(componentIndex, version);
                // The previous selection is reapplied after each added entry, so it takes effect
                // once its entry exists.
                if (null != prevSelSWComp)
                  {
                    if (!prevSelSWComp.equals("No Software Component available"))
                      {
                        getGuiMode().setSelectedSoftwareComponent(componentIndex, prevSelSWComp);
                      }
                  }
              } // for i
          } // else if INSTALL == operationType
        else
          {
            SwdlLogger.warn(FILE, "Incorrect operation type in populateSoftwareComponentList: " + operationType);
          }
      }

    private List<SWComponent> getVersionsForInstall(int deviceType)
      {
        // Single-device and console subsystems read the device's version table; site subsystems
        // build components from the validation data.
        Vector vectVers[] = null;
        Version ver = null;
        Vector versions = new Vector();
        String ip = null;

        if (this.getSubSystemType() == SubSystemType.SS_SWDLSITE ||
        this.getSubSystemType() == SubSystemType.CONSOLE)
          {
            if (this.getSubSystemType() == SubSystemType.CONSOLE)
              {
                ip = this.getConsoleMode().getIpAddress();
              }
            else if (this.getSubSystemType() == SubSystemType.SS_SWDLSITE)
              {
                ip = this.getSingleMode().getIpAddress();
              }
            Enumeration<NmaVerEntry> deviceVersions = null;
            try
              {
                deviceVersions = IPDevice.requestVersionInfo(ip, DeviceType.instance(deviceType));
              }
            catch (DeviceException ex)
              {
                SwdlLogger.error(FILE, "Cannot populate software component list for device " + ip + ". " + ex.getMessage());
                // A DeviceException yields an empty list rather than null.
                return versions;
              }
            while (deviceVersions.hasMoreElements())
              {
                NmaVerEntry entry = deviceVersions.nextElement();

                // Only installable entries become components, each carrying the version table OID
                // of its device type.
                if (isVersionEntryInstallable(entry))
                  {
                    SWComponent component = new SWComponent();
                    component.setNmaVersionString(entry.getNmaVerVersionString());
                    component.setNmaVerIndex(entry.getNmaVerIndex());
                    component.setFileSetType(entry.getNmaVerFileSetType());
                    component.setLocationID(entry.getNmaVerLocationID());
                    component.setInfo(entry.getNmaVerCause());
                    component.setNmaVerTableOID(DeviceType.instance(deviceType).getOid());

                    versions.add(component);
                  } // if entry is installable
              }
          }
        else
          {
            // Until validation data arrives, site subsystems get an empty list.
            if (_validateData != null)
              {
                vectVers = ((ValidateDataController) _validateData).getVersions(deviceType);
              }

            if (vectVers != null)
              {
                for (int i = 0; i < vectVers.length; i++)
                  {
                    Enumeration enVers = vectVers[i].elements();
                    while (enVers.hasMoreElements())
                      {
                        ver = null;
                        Object obj = enVers.nextElement();
                        if (obj instanceof Version)
                          {
                            ver = (Version) obj;
                          }
                        else
                          {
                            SwdlLogger.info(FILE,
                              "setVersions(): vectVers element is not a Version object. Value: " + obj.toString());
                          }

                        SWComponent component = new SWComponent();
                        component.setNmaVersionString(ver.getVersion());
                        component.setNmaVerIndex(ver.getVerIndex());
                        component.setFileSetType(ver.getVerFilesetType());
                        component.setLocationID(ver.getVerLocationID());
                        component.setInfo(ver.getCause());
                        component.setNmaVerComponentName(ver.getVersion());
                        component.setNmaVerTableOID(DeviceType.instance(deviceType).getOid());

                        versions.add(component);
                      }
                  }
              }
          }
        return versions;
      }

    /**
     * An entry is installable only when its version type is 6 and neither its location id nor its
     * operational status equals 1.
     */
    private boolean isVersionEntryInstallable(NmaVerEntry entry)
      {
        //Version type of installable components
        final Integer VERSION_TYPE_ROLLBACK = 6;
        //Device status states
        final Integer ACTIVATED = 1;

        return ((entry.getNmaVerType().intValue() == VERSION_TYPE_ROLLBACK.intValue()) &&
                (entry.getNmaVerLocationID().intValue() != ACTIVATED.intValue()) &&
                (entry.getNmaVerOpStatus().intValue() != ACTIVATED.intValue()));
      }

    /**
     * This method is used to notify progress information.
     *
     * @param pu instance of ProgressUpdate class
     */
    public synchronized void progressUpdate(ProgressUpdate pu)
      {
        // Positions 1 to 6 and 10 of the update hold type, instance, state, message, progress,
        // device type and log level; the method is synchronized per adapter.
        Object[] params = pu.getAttributeValues();
        Integer operationType = (Integer) params[1];
        String instanceId = (String) params[2];
        OperationStatus state = (OperationStatus) params[3];
        String msg = (String) params[4];
        Float progress = (Float) params[5];
        Integer deviceTypeCode = (Integer) params[6];

        ILogService.LogLevel level = (ILogService.LogLevel) params[10];

        SwdlLogger.info(FILE, "Inside progressUpdate, operationType: " + operationType
                                + ", instanceId: " + instanceId
                                + ", state: " + state
                                + ", description: " + msg
                                + ", percentage: " + progress
                                + ", devTypeCode: " + deviceTypeCode);

        // Only non-blank messages are logged, at the level carried by the update.
        if (null != msg)
          {
            if (false == msg.trim().equals(""))
              {
                this.logMessage(level, msg);
              }
          }

        //This is progress update
        if (null != state)
          {
            // Console mode shows the percentage through the adapter with id 0; GUI modes use the
            // key "type:instance", e.g. type 2 and instance "A" give "2:A".
            if (ConsoleSwdl.getInstance().isConsoleSwdlMode())
              {
                MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(0);
                adapter.getSWDLMode().showInfo("Operation progress: " + progress);
              }
            else
              {
                SwdlLogger.debug(FILE, "Sending progressUpdate to GUI");
                updateProgressBar(operationType + ":" + instanceId,
                  state, progress, deviceTypeCode);
              }
          }
        else
          {
            SwdlLogger.debug(FILE, "Not sending progress update, because state is null.");
          }
      }

    private OperationsStructure getOperationsStructure()
      {
        // Site subsystems read the structure from their site, single and console from the device
        // by address; null is returned when the entry is missing.
        if ((SubSystemType.SS_SWDLSITE != getSubSystemType()) && (SubSystemType.CONSOLE != getSubSystemType()))
          {
            int zoneId = getSiteMode().getZoneId();
            int siteId = getSiteMode().getSiteId();
            int subsiteId = getSiteMode().getSubsiteId();

            Site site = SiteStateDB.getInstance().getSite(zoneId, siteId, subsiteId);
            if (null != site)
              {
                return site.getOperationsStructure();
              }
            else
              {
                SwdlLogger.error(FILE, "Site object is null for: " + zoneId + ":" + siteId + ":" + subsiteId);
              }
          }
        else
          {
            String ip = null;
            if (SubSystemType.SS_SWDLSITE == getSubSystemType())
              {
                ip = getSingleMode().getIpAddress();
              }
            else if (SubSystemType.CONSOLE == getSubSystemType())
              {
                ip = getConsoleMode().getIpAddress();
              }

            swdl.SiteStateDB.Device device = SiteStateDB.getInstance().getSingleDevice(ip);
            if (null != device)
              {
                return device.getOperationsStructure();
              }
            else
              {
                SwdlLogger.warn(FILE, "getOperationsStructure, device is null, IP: " + ip);
              }
          }
        return null;
      }

    public void finishOperations()
      {
        OperationsStructure os = getOperationsStructure();
        OperationType type = getOperationType();
        // finishOperations checks both for null and only logs an error when either is missing.
        if ((null != os) && (null != type))
          {
            OperationStatus state = os.finishAllOperations(type, _operationId);
            MultisiteManager.getMultisiteManager().updateOperationProgress(_operationId, state);

            // The repaint and summary update are skipped for console subsystems.
            if (false == getSubSystemType().equals(SubSystemType.CONSOLE))
              {
                Container container = (Container) getMainPanel();
                if (null != container)
                  {
                    container.repaint();
                  }
                SummaryAdapter.getInstance().handleEvent(new UpdateProgressValueEvent(getSWDLMode().getSystemIdentificator(), state));
              }
          }
        else
          {
            SwdlLogger.error(FILE, "null operation data, operationsStructure: " + os + ", operationType: " + type);
          }
      }

    public TransferOperationModel createTransferInstallOperationModel(OperationType opType)
      {
        OperationsStructure os = getOperationsStructure();
        // The structure is cleared first; TRANSFER_INSTALL gets both a transfer and an install
        // node, transfer created first.
        os.clear();
        String[] columnNames =
          {
            "Progress"
          };

        if (OperationType.TRANSFER == opType || OperationType.TRANSFER_INSTALL == opType)
          {
            os.createTransferOperation(_operationId);
          }

        if (OperationType.INSTALL == opType || OperationType.TRANSFER_INSTALL == opType)
          {
            os.createInstallOperation(_operationId);
          }
        // The model has a single "Progress" column over the structure's root node.
        return new TransferOperationModel(columnNames, os.getOperationRootNode());
      }

    public TransferOperationModel createTransferInstallOperationModelSingleDevice(OperationType opType)
      {
        OperationsStructure os = getOperationsStructure();
        os.clear();
        String[] columnNames =
          {
            "Progress"
          };

        if (OperationType.TRANSFER == opType || OperationType.TRANSFER_INSTALL == opType)
          {
            os.createTransferOperationSingleDevice(_operationId);
          }

        if (OperationType.INSTALL == opType || OperationType.TRANSFER_INSTALL == opType)
          {
            os.createInstallOperationSingleDevice(_operationId);
          }
        return new TransferOperationModel(columnNames, os.getOperationRootNode());
      }

    private void updateProgressBar(String instanceId, OperationStatus state, Float progress, Integer deviceTypeCode)
      {
        OperationsStructure os = getOperationsStructure();
        // A null result means nothing to publish, but the panel is still repainted.
        _operationProgressState = os.updateProgressBar(instanceId, state, progress, deviceTypeCode);

        if (null != _operationProgressState)
          {
            MultisiteManager.getMultisiteManager().updateOperationProgress(_operationId, _operationProgressState);
            SummaryAdapter.getInstance().handleEvent(new UpdateProgressValueEvent(getSWDLMode().getSystemIdentificator(), _operationProgressState));
          }

        // update panel with progress
        Container container = (Container) getMainPanel();
        if (null != container)
          {
            container.repaint();
          }
      }

    public TransferOperationModel createTransferOperationModelForChangeVlan(Device[] failedDeviceArray)
      {
        String[] columnNames =
          {
            "Progress"
          };

        OperationsStructure os = getOperationsStructure();
        os.clear();
        // Transfer nodes are built for the failed devices only.
        OperationNode rootOperationNode = os.createTransferOperationNodeForChangeVlan(failedDeviceArray, _operationId);

        for (int i = 0; i < failedDeviceArray.length; i++)
          {
            Device device = failedDeviceArray[i];
            // Any failed site controller, HPD site controller or ISC makes the site mode wait for
            // a reset.
            if ((device.getDevType() == DeviceType.SITECONTROLLER)
            || (device.getDevType() == DeviceType.HPDSC)
            || (device.getDevType() == DeviceType.ISC))
              {
                getSiteMode().setWaitForResetFlag(true);
              }
          }

        getSiteMode().handleChangeVlanOperationStarted(new TransferOperationModel(columnNames, rootOperationNode));

        // A second model over the same root node is returned, separate from the one given to the
        // site mode.
        return new TransferOperationModel(columnNames, rootOperationNode);
      }

    public OperationStatus getProgressState()
      {
        return _operationProgressState;
      }

    public void handleSelectionOptionUpgrade()
      {
        getSingleMode().handleSelectionOptionUpgrade();
      }

    public void handleSelectionOptionProxyUpgrade()
      {
        getSingleMode().handleSelectionOptionProxyUpgrade();
      }

    public void handleSelectionOptionConvert()
      {
        getSingleMode().handleSelectionOptionConvert();
      }

    public boolean isOperationInProgress()
      {
        boolean retVal = false;

        SubSystemType siteType = getSWDLMode().getAstroSiteType();
        SiteStateDB db = SiteStateDB.getInstance();

        // The SiteStateDB lock is held for the whole check and released in finally even if a
        // lookup throws.
        db.lock.lock();
        try
          {

        if (SubSystemType.SS_SWDLSITE == siteType)
          {
            String ipAddress = getSingleMode().getIpAddress();
            swdl.SiteStateDB.Device device = db.getSingleDevice(ipAddress);
            // The result is true only when the entry belongs to this operation id and its transfer
            // or install is working.
            if ((null != device) && (db.getOperationId(ipAddress) == _operationId))
              {
                retVal = device.getTransferStatus().isWorking() || device.getInstallStatus().isWorking();
              }
          }
        else
          {
            Site site = db.getSite(getSiteMode().getZoneId(), getSiteMode().getSiteId(), getSiteMode().getSubsiteId());
            if ((null != site)
                && (db.getOperationIdForSite(getSiteMode().getZoneId(), getSiteMode().getSiteId(), getSiteMode().getSubsiteId()) == _operationId.intValue()))
              {
                retVal = site.getTotalTransferStatus().isWorking() || site.getTotalInstallStatus().isWorking();
              }
          }

          }
        finally
          {
            db.lock.unlock();
          }
        return retVal;
      }

    public void removeCurrentSiteStateDbObject()
      {
        SubSystemType siteType = getSWDLMode().getAstroSiteType();

        // Single devices are removed by address, site subsystems lose their split-VLAN and site
        // entries, and console removes neither.
        if (SubSystemType.SS_SWDLSITE == siteType)
          {
            SiteStateDB.getInstance().removeSingleDevice(getSingleMode().getIpAddress());
          }
        else if (SubSystemType.CONSOLE != siteType)
          {
            SiteStateDB.getInstance().removeSplitVlan(getSWDLMode().getSystemIdentificator());
            SiteStateDB.getInstance().removeSite(
              getSiteMode().getZoneId(),
              getSiteMode().getSiteId(),
              getSiteMode().getSubsiteId(),
              _operationId);
          }

        // The connection-in-progress entry and GUI state are cleared for every type.
        SiteStateDB.getInstance().removeConnectionInProgress(getSWDLMode().getSystemIdentificator());
        getGuiMode().handleDisconnect();
      }

    public void handleOperationCreationFailure()
      {
        getGuiMode().handleOperationCreationError();
        // Cancel is re-enabled for the current id after a failed creation.
        MultisiteManager.getMultisiteManager().setCancelOperationAvailable(_operationId, true);
      }

    public String getImportVersion()
      {
        // Console returns the fileset version for both version and component name; other types ask
        // the shared import dialog.
        return (SubSystemType.CONSOLE == this.getSubSystemType())
           ? ConsoleSwdl.getInstance().getVersionOfFileset()
           : _importComponentDialog.getImportVersion();
      }

    public String getImportVersionComponentName()
      {
        return (SubSystemType.CONSOLE == this.getSubSystemType())
           ? ConsoleSwdl.getInstance().getVersionOfFileset()
           : _importComponentDialog.getImportVersionComponentName();
      }

    public boolean checkImportFilesetMissing()
      {
        boolean retVal = false;
        // Console never reports a missing fileset.
        retVal = (SubSystemType.CONSOLE == this.getSubSystemType())
           ? false
           : _importComponentDialog.checkImportFilesetMissing();
        return retVal;
      }

    public List<OperationType> getAvailableOperationTypes()
      {
        // A modifiable copy is needed because entries are removed below.
        List<OperationType> availableTypes = new ArrayList<OperationType>(Arrays.asList(OperationType.operations()));

        if (_transferModeId == TransferService.TransferMode.MISMATCH)
          {
            availableTypes.remove(OperationType.TRANSFER);
            availableTypes.remove(OperationType.TRANSFER_INSTALL);
          }
        
        // A critical VLAN split empties the list; it is checked last, so it overrides the mismatch
        // filter.
        if (_isCriticalVlanSPlit)
          {
            availableTypes.clear();
          }
        return availableTypes;
      }
    
    public void displayChannelInstallationGroupingsInfo()
      {
        logMessage(ILogService.LogLevel.NORMAL, "\n\nChannel Installation Groupings Info:");
        int index;
        int batchNum = 0;
        boolean isNewBatchStart;
        
        SiteStateMgr siteStateMgr = SiteStateMgrFactory.getSiteStateMgr(_operationId);
        int numberOfChannels = siteStateMgr.getNumberOfChannels();
        int multipleChannelsInstall = this.getMultipleChannelsInstall();
        
        for(int i=0; i<numberOfChannels; i++)
          {
            Site site = SiteStateDB.getInstance().getSite(getSiteMode().getZoneId(), getSiteMode().getSiteId(), getSiteMode().getSubsiteId());
            if (site.shouldOnlyOneChannelBeInstalledInFirstBatch())
              {
                // With a one-channel first batch and 3 channels per batch, channel 0 forms batch
                // 1, channels 1 to 3 batch 2, and 4 to 6 batch 3.
                isNewBatchStart = ((0 == i) || (0 == (i-1) % multipleChannelsInstall));
                if (i >= 1)
                  {
                    batchNum = 2 + (i-1) / multipleChannelsInstall;  
                  }
                else
                  {
                    batchNum = 1;
                  }
              }
            else
              {
                // Otherwise batches are even, e.g. with 3 per batch channels 0 to 2 form batch 1
                // and 3 to 5 batch 2; a batch size of 0 throws ArithmeticException.
                isNewBatchStart = (0 == i % multipleChannelsInstall);
                batchNum = 1 + i / multipleChannelsInstall;    
              }  
            
            if (true == isNewBatchStart)
              {
                logMessage(ILogService.LogLevel.NORMAL, "Channel batch #" + batchNum);
              }
            // Channels are listed in installation order, and a missing channel is skipped without
            // a line.
            index = siteStateMgr.getChannelIndexForInstallationOrder(i);
            Channel channel = siteStateMgr.getChannelFromSiteStateDb(index);
            if (null != channel)
              {
                logMessage(ILogService.LogLevel.NORMAL, "    Channel " + channel.getChannelId() 
                                                        + ", Active: " + channel.getIsActiveChannel()
                                                        + ", Control Capable: " + channel.getIsControlCapable()
                                                        + ", Voice Capable: " + channel.getIsVoiceChannel()
                                                        + ", Control: " + channel.getIsControlChannel());
              }
          }
      }

    private String displayOperationSummary(OperationType operationType, OperationStatus.State operationCompletedState)
      {
        StringBuilder summaryBuilder = new StringBuilder(OPERATION_COMPLETED_STRING);
        // Only TRANSFER and INSTALL add details; any other type returns just the completion
        // prefix.
        if (operationType.equals(OperationType.TRANSFER) || operationType.equals(OperationType.INSTALL))
          {
            DownloadInfo info = getDownloadInfo();
            if (SubSystemType.SS_SWDLSITE == getSubSystemType())
              {
                summaryBuilder.append(SELECTED_OPTION_STRING);
                summaryBuilder.append(OptionType.getValue(getSingleMode().getSwApplicationInfo().getOpType()));
                summaryBuilder.append(", ");
              }
            summaryBuilder.append(EXECUTED_OPERATIONS_STRING);
            OperationType downloadType = info.getDownloadType();
            // When a combined download completes its install step, the transfer step is reported
            // as COMPLETED_SUCCESS before it.
            if (downloadType.equals(OperationType.TRANSFER_INSTALL) && operationType.equals(OperationType.INSTALL))
              {
                summaryBuilder.append(OperationType.TRANSFER.getShortName() + " - " + OperationStatus.State.COMPLETED_SUCCESS + ", ");
              }

            summaryBuilder.append(operationType.getShortName());
            summaryBuilder.append(" - ");
            // A cancel that arrived with progress at 100 is reported with the progress state's own
            // state instead of CANCELED.
            summaryBuilder.append(
              (operationCompletedState == OperationStatus.State.CANCELED && null != _operationProgressState
               && _operationProgressState.getValue() == 100)
              ? _operationProgressState.getState() : operationCompletedState);

            if (downloadType.equals(OperationType.TRANSFER_INSTALL) && operationType.equals(OperationType.TRANSFER))
              {
                summaryBuilder.append(", ");
                summaryBuilder.append(OperationType.INSTALL.getShortName());
                summaryBuilder.append(" - ");
                // After the transfer step of a combined download, install is reported CANCELED on
                // success or cancel and NOT_STARTED on failure.
                if (operationCompletedState.equals(OperationStatus.State.COMPLETED_SUCCESS)
                    || operationCompletedState.equals(OperationStatus.State.CANCELED))
                  {
                    summaryBuilder.append(OperationStatus.State.CANCELED);
                  }
                else if (operationCompletedState.equals(OperationStatus.State.COMPLETED_FAILURE))
                  {
                    summaryBuilder.append(OperationStatus.State.NOT_STARTED);
                  }
              }
            logMessage(ILogService.LogLevel.NORMAL, summaryBuilder.toString());
          }
        return summaryBuilder.toString();
      }

    private String getSiteInfoSummary()
      {
        StringBuilder summaryBuilder = new StringBuilder("");

        SubSystemType siteType = getSubSystemType();
        // Only the three site types produce text; single-device and console return an empty
        // string.
        if (siteType.equals(SubSystemType.SIMULCAST)
            || siteType.equals(SubSystemType.IRSITE)
            || siteType.equals(SubSystemType.HPDSITE))
          {
            int zoneId = getSiteMode().getZoneId();
            int siteId = getSiteMode().getSiteId();
            int subsiteId = getSiteMode().getSubsiteId();
            Site site = SiteStateDB.getInstance().getSite(zoneId, siteId, subsiteId);
            int numOfChannels = site.getAllChannels().size();
            summaryBuilder.append(siteType + "\n");
            summaryBuilder.append("Zone" + zoneId + " ");
            summaryBuilder.append("Site" + siteId + " ");

            if (siteType.equals(SubSystemType.HPDSITE))
              {
                summaryBuilder.append("Subsite" + subsiteId + " ");
              }
            // The plural is added only above 1, so zero or one channel reads "Channel".
            summaryBuilder.append("- " + numOfChannels + " Channel");
            if (numOfChannels > 1)
              {
                summaryBuilder.append("s");
              }

            if (siteType.equals(SubSystemType.SIMULCAST))
              {
                // The subsite count is the LAN count minus one, e.g. 3 LANs give 2 subsites.
                int numOfSubsites = site.getAllLans().size() - 1;
                summaryBuilder.append("; " + numOfSubsites + " Subsite");
                if (numOfSubsites > 1)
                  {
                    summaryBuilder.append("s");
                  }
              }
            summaryBuilder.append("\n");
          }
        return summaryBuilder.toString();
      }

    private LogsContainer getLogsContainer()
      {
        LogsContainer container = null;

        // Unsupported types log an error and return null.
        switch (getSubSystemType())
          {
            case SIMULCAST:
            case IRSITE:
            case HPDSITE:
            case CONVSITE:
              container = SiteStateDB.getInstance().getLogsContainer(
                getSiteMode().getZoneId(),
                getSiteMode().getSiteId(),
                getSiteMode().getSubsiteId());
              break;
            case SS_SWDLSITE:
              container = SiteStateDB.getInstance().getLogsContainer(getSingleMode().getIpAddress());
              break;
            case CONSOLE:
              container = SiteStateDB.getInstance().getLogsContainer(getConsoleMode().getIpAddress());
              break;
            default:
              SwdlLogger.error(FILE, "Unsupported System Type");
              break;
          }
        return container;
      }

    private void createLogContainer()
      {
        // Console observers register on the console mode, while site and single-device observers
        // register on the GUI mode.
        switch (getSubSystemType())
          {
            case SIMULCAST:
            case IRSITE:
            case HPDSITE:
            case CONVSITE:
                LogsContainer container = SiteStateDB.getInstance().createLogsContainer(
                  getSiteMode().getZoneId(),
                  getSiteMode().getSiteId(),
                  getSiteMode().getSubsiteId());
                if (null != container)
                  {
                    getGuiMode().registerLogsObservers(container);
                  }
                break;
            case SS_SWDLSITE:
                container = SiteStateDB.getInstance().createLogsContainer(getSingleMode().getIpAddress());
                if (null != container)
                  {
                    getGuiMode().registerLogsObservers(container);
                  }
                break;
            case CONSOLE:
                container = SiteStateDB.getInstance().createLogsContainer(getConsoleMode().getIpAddress());
                if (null != container)
                  {
                    getConsoleMode().registerLogsObservers(container);
                  }
                break;
            default :
                SwdlLogger.error(FILE, "Unknown SubSystemType - will not register LogContainer in SiteStateDB");
          }
      }

    public void logMessage(ILogService.LogLevel level, String message)
      {
        // Messages go to the container for the current site or address; when it is missing a
        // warning is logged and the message is dropped.
        switch (getSubSystemType())
          {
            case SIMULCAST:
            case IRSITE:
            case HPDSITE:
            case CONVSITE:
              LogsContainer container = SiteStateDB.getInstance().getLogsContainer(
                getSiteMode().getZoneId(),
                getSiteMode().getSiteId(),
                getSiteMode().getSubsiteId());
              if (null != container)
                {
                  container.logMessage(level, message);
                }
              else
                {
                  SwdlLogger.warn(FILE, "LogsContainer is null");
                }
              break;
            case SS_SWDLSITE:
            case CONSOLE:
              String address;
              if (SubSystemType.CONSOLE == getSubSystemType())
                {
                  address = getConsoleMode().getIpAddress();
                }
              else
                {
                  address = getSingleMode().getIpAddress();
                }
              container = SiteStateDB.getInstance().getLogsContainer(address);
              if (null != container)
                {
                  container.logMessage(level, message);
                }
              else
                {
                  SwdlLogger.warn(FILE, "LogsContainer is null");
                }
              break;
            default:
              SwdlLogger.error(FILE, "Unknown SubSystemType - will not log message");
          }
      }

    private void generateOperationCompletedLogs()
      {
        // Delegates to the site state manager registered for the current operation id.
        SiteStateMgrFactory.getSiteStateMgr(_operationId).generateChannelInstallationLogs();
      }

    public void updateMultisitePanel()
      {
      }
      
    /**
     * Validate if current operation should be suspended now, before it actually started, 
     * in case SWDL is performing transfer in another operation, connected via LAN (WAN link).
     * 
     * @param isTransferAboutToStartOnAnotherSite is there a transfer about to start in another operation ID
     * @return true if operation should be suspended, false otherwise
     */
    public boolean operationShouldBeSuspended(boolean isTransferAboutToStartOnAnotherSite)
    {
      boolean operationShouldBeSuspended;
      
      SwdlLogger.debug(FILE, "operationShouldBeSuspended, operation type: " + getSWDLMode().getOperationType());
      // Suspension applies only in sequential transfer mode, to transfer types, while a WAN-link
      // transfer runs or another transfer is about to start.
      if (!SiteStateDB.getInstance().isSequentialTransfer())
      {
        operationShouldBeSuspended = false;  
      }
      else
      {
       operationShouldBeSuspended = 
          ((OperationType.TRANSFER == getSWDLMode().getOperationType()) || 
           (OperationType.TRANSFER_INSTALL == getSWDLMode().getOperationType())) &&
          (SiteStateDB.getInstance().isSequentialTransfer()) &&
          ((SiteStateDB.getInstance().isWanLinkTransferInProgress()) || isTransferAboutToStartOnAnotherSite); 
      }
      
      SwdlLogger.info(FILE, "operationShouldBeSuspended returned: " + operationShouldBeSuspended);
      return operationShouldBeSuspended;
    }

    /**
     * Validate if current operation should be suspended now, before it actually started, 
     * in case SWDL is performing transfer in another operation, connected via LAN (WAN link).
     * This variant also checks whether a transfer has just been started in another operation.
     * 
     * @return true if operation should be suspended, false otherwise
     */
    public boolean operationShouldBeSuspended()
      {
        return operationShouldBeSuspended(isOtherTransferJustStarted());
      }   
    
    public boolean isOtherTransferJustStarted()
    {
      boolean isOtherTransferJustStarted = false;
      
      // An adapter counts as just started when its progress state is null or 0 and its operation
      // type is a transfer type; the first match ends the scan.
      for (MultisiteAdapter adapter : MultisiteAdapterFactory.getMultisiteAdapters())
      {
        if (null == adapter.getProgressState() || 0 == adapter.getProgressState().getValue())
        {
          boolean isTransferOperation = (adapter.getOperationType() == OperationType.TRANSFER) || 
                                        (adapter.getOperationType() == OperationType.TRANSFER_INSTALL); 
          if (isTransferOperation)
          {
            isOtherTransferJustStarted = true;
            break;
          }  
        }
      }
      SwdlLogger.debug(FILE, "isOtherTransferJustStarted returned " + isOtherTransferJustStarted);
      return isOtherTransferJustStarted;
    }
    
    public void handleSuspendOperation()
    {
      SwdlLogger.info(FILE, "handleSuspendOperation, operation id:" + _operationId);
      // The queued id is what handleCancelOperation checks to cancel without contacting devices.
      SiteStateDB.getInstance().addOperationToQueue(_operationId);
      SummaryAdapter.getInstance().handleEvent(new UpdateProgressInfoEvent(getSWDLMode().getSystemIdentificator(), "Transfer suspended..."));
      SummaryAdapter.getInstance().handleEvent(new UpdateStartOperationButtonState(getSWDLMode().getSystemIdentificator(), new Boolean(false)));
      
      getGuiMode().handleStartOperation();
      getGuiMode().handleTransferInstallOperationStarted(getOperationType());
      logMessage(ILogService.LogLevel.NORMAL, "Transfer suspended...");
      // Cancel stays available so the user can remove the operation from the queue.
      setCancelOperationAvailable(true); // keep available
   }
    
    public long getOperationStartTime()
      {
        // This is the start of the first interval, set both by connect and by operation start.
        return _startFirstInterval;
      }
    
    public void handleConnectCancel()
      {
        // Timers are stopped first, then the GUI and system are disconnected, and finally the
        // connect threads are stopped.
        SwdlPendingTimer.instance().stopTimers();
        getGuiMode().handleDisconnect();
        handleDisconnect();
        killConnectThreads(); 
        SwdlLogger.info(FILE, "Connect Cancel has been finished, " + getSWDLMode().getSystemIdentificator());
      }
    
    private void killConnectThreads()
      {
        SwdlLogger.debug(FILE, "Killing connect threads started, " + getSWDLMode().getSystemIdentificator());
        for (Thread thread : _connectThreads)
          {
            // Observer threads are stopped through stopObserver; all other threads through
            // Thread.stop.
            if (thread instanceof SubValWorkerObserver)
              {
                SwdlLogger.debug(FILE, "Killing connect thread of type SubValWorkerObserver: " + thread.getName() + ", " + getSWDLMode().getSystemIdentificator());
                ((SubValWorkerObserver)thread).stopObserver();
              }
            else
              {
                SwdlLogger.debug(FILE, "Killing connect thread: " + thread.getName() + ", " + getSWDLMode().getSystemIdentificator());
                thread.stop();
              }
          }
        clearConnectThreads();
      }
    
    public boolean isConnectionInProgress()
      {
        // SiteStateDB answers by operation id, so the result follows the current id.
        return SiteStateDB.getInstance().isConnectionInProgress(_operationId);
      }
    
    public void addConnectThread(Thread connectThread)
      {
        SwdlLogger.debug(FILE, "Adding connect thread: " + connectThread.getName() + ", " + getSWDLMode().getSystemIdentificator());
        synchronized(_connectThreads)
          {
            _connectThreads.add(connectThread);
          }
      }
    
    private void clearConnectThreads()
      {
        SwdlLogger.debug(FILE, "Clearing connect threads, " + getSWDLMode().getSystemIdentificator());
        synchronized(_connectThreads)
          {
            // The list object is replaced rather than cleared.
            _connectThreads = new ArrayList<Thread>();
          }
      }
  }
