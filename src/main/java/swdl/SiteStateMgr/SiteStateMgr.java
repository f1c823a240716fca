package swdl.SiteStateMgr;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import pnm.srvmgr.TransferService;
import pnm.usrmgr.GeneralHashException;
import pnm.usrmgr.UserManagerImpl;
import pnm.util.PnmActiveObject;
import pnm.util.PnmEvent;
import pnm.util.PnmEventDistributor;

import swdl.Bridge.DownloadInfo;
import swdl.Bridge.events.OperationStatusEvent;
import swdl.Bridge.events.ProgressUpdate;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLProgressLogEvent;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Operations.OperationsManager;
import swdl.ProgressLogs.ILogTableRow;
import swdl.SWRepository.SWComponent;
import swdl.SWRepository.SWRepos;
import swdl.SiteStateDB.Channel;
import swdl.SiteStateDB.Operation;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.StateMachine.ILastState;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.ISyncState;
import swdl.SystemComponents.StateMachine.Install.ComputeVersionIndexState;
import swdl.SystemComponents.StateMachine.Install.InstallStateContext;
import swdl.SystemComponents.StateMachine.State;
import swdl.SystemComponents.StateMachine.Transfer.FindTransferProxyState;
import swdl.SystemComponents.StateMachine.Transfer.TransferStateContext;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.Task;
import swdl.SystemComponents.TaskListnerIF;
import swdl.Util.ApplParams;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

/**
 * The manager of one operation (one per operation id, see SiteStateMgrFactory).
 * <p>
 * As an active object it receives the operation's events ("DownloadButton",
 * "ChangeVLANButton", "GetVersionButton", "ViewErrorsButton", "CreateOperationStatus",
 * "OperationStatusEvent"); the events do their own work in its thread.
 * <p>
 * It runs the operation: one transfer or install state machine per LAN of the site
 * (or the device's LAN), the subsite synchronisation of their states, the status of
 * each step, the transfer counts and progress shown in the "Operation Status" tree,
 * the order in which the channels are installed, and the queue of the LANs (and of
 * other operations) waiting for the WAN link when transfers are sequential.
 */
public class SiteStateMgr extends PnmActiveObject
{
    private static final String FILE = "SiteStateMgr.java";

    /** states of the manager */
    private static final String IDLE = "Idle";
    private static final String OPERATION = "Operation";

    /** state, event, next state ("I" = ignore) */
    private static final String[][] FSM = {
        {IDLE, "DownloadButton", OPERATION},
        {IDLE, "ChangeVLANButton", OPERATION},
        {IDLE, "GetVersionButton", IDLE},
        {IDLE, "ViewErrorsButton", IDLE},
        {IDLE, "CreateOperationStatus", IDLE},
        {IDLE, "OperationStatusEvent", IDLE},
        {OPERATION, "DownloadButton", "I"},
        {OPERATION, "ChangeVLANButton", "I"},
        {OPERATION, "GetVersionButton", OPERATION},
        {OPERATION, "ViewErrorsButton", OPERATION},
        {OPERATION, "CreateOperationStatus", IDLE},
        {OPERATION, "OperationStatusEvent", OPERATION}};

    /** task type of a VLAN change (progress bar prefix "18:") */
    private static final int CHANGE_VLAN_TASK = 18;
    /** the two VLANs a device can be moved between */
    private static final int FIRST_VLAN = 1;
    private static final int SECOND_VLAN = 2;
    /** length of the generated SFTP password */
    private static final int SFTP_PASSWORD_LENGTH = 16;
    private static final String SFTP_PASSWORD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
    /** how long the end of an operation waits for its last log lines (as long as the console waits for its report) */
    private static final int LAST_LOG_LINES_WAIT_SECONDS = 30;

    private final int _operationId;
    private final StateObserver _stateObserver;

    /** status of each step, by state key */
    private final ConcurrentHashMap<String, OperationStatus> _operationStatuses = new ConcurrentHashMap<String, OperationStatus>();
    /** number of LANs (subsites) whose state machine runs in the current phase */
    private final AtomicInteger _numberOfSubsites = new AtomicInteger(0);
    /** number of those that have not failed */
    private final AtomicInteger _numberOfActiveSubsites = new AtomicInteger(0);

    /** the components of the operation, in the user's order */
    private final List<SWComponent> _swComponents = new ArrayList<SWComponent>();
    private OperationType _operationType;
    private TransferService.TransferMode _transferMode = TransferService.TransferMode.NONE;
    private String _sftpUserName;
    private byte[] _sftpPassword;
    /** the subsites removed from the site (Remove All ASTRO-TAC Subsites): their LANs take no part, null if none */
    private List<Integer> _removedSubsites;

    /** transfer counts per LAN id: all, and finished per device type */
    private final Map<Integer, Integer> _lanTransfers = new HashMap<Integer, Integer>();
    private final Map<String, Integer> _lanDeviceTypeTransfers = new HashMap<String, Integer>();
    private final Map<String, Integer> _lanDeviceTypeFinishedTransfers = new HashMap<String, Integer>();
    /** instance ids of the LANs whose transfer failed, and of all transferring LANs */
    private final Set<String> _failedTransferLans = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> _transferLans = Collections.synchronizedSet(new HashSet<String>());

    /** LANs waiting for the WAN link (sequential transfer), and those that released it */
    private final LinkedList<TransferStateContext> _sequentialQueue = new LinkedList<TransferStateContext>();
    private final Set<String> _wanLinkReleased = new HashSet<String>();

    /** opened when the operation's last log lines are in (generateChannelInstallationLogs): its end writes the log after them */
    private volatile CountDownLatch _lastLogLines = new CountDownLatch(1);

    /** channels by index (sorted by channel id) and their install order, fixed when the install starts */
    private List<Channel> _channels;
    private List<Integer> _installOrder;

    public SiteStateMgr(int operationId)
    {
        _operationId = operationId;
        _stateObserver = new StateObserver(operationId);
        setFSM(FSM);
    }

    /** starts the thread that receives the manager's events */
    void start()
    {
        _thread = new Thread(this, "SiteStateMgr-" + _operationId);
        _thread.setDaemon(true);
        _thread.start();
    }

    /**
     * The end of an operation (OPERATION_COMPLETED, raised just before MultisiteAdapter.handleOperationCompleted) writes
     * the operation log once its summary line and channel rows are in.
     */
    @Override
    public void receiveEvent(PnmEvent event)
    {
        if (event instanceof OperationStatusEvent
            && OperationStatusEvent.OPERATION_COMPLETED == ((OperationStatusEvent) event).getOperationStatus())
        {
            try
            {
                if (!_lastLogLines.await(LAST_LOG_LINES_WAIT_SECONDS, TimeUnit.SECONDS))
                {
                    SwdlLogger.warn(FILE, "operation " + _operationId + " ended without its summary in the log");
                }
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            _lastLogLines = new CountDownLatch(1);
        }
        super.receiveEvent(event);
    }

    @Override
    protected void setState(String newState, Object[] args)
    {
        SwdlLogger.debug(FILE, "operation " + _operationId + ": " + getCurrentState() + " -> " + newState);
        setCurrentState(newState);
    }

    // - Starting operations ---------------------------------------------------

    /**
     * Starts a transfer, install or transfer+install of the components of the download
     * info on the site or device of the operation.
     *
     * @return 1 if the state machines were started, 0 if there was nothing to start
     */
    public synchronized int startOperation(DownloadInfo downloadInfo)
    {
        _operationType = downloadInfo.getDownloadType();
        _transferMode = downloadInfo.getTransferMode();
        _removedSubsites = downloadInfo.getRemovedSubsites();
        _swComponents.clear();
        for (int i = 0; i < downloadInfo.getCount(); i++)
        {
            SWComponent component = downloadInfo.getSWComponent(i);
            if (null != component && null != component.getDeviceType())
            {
                _swComponents.add(component);
            }
        }
        SwdlLogger.info(FILE, "start " + _operationType + " of operation " + _operationId + " with " + _swComponents.size()
                        + " software component(s)");

        if (_swComponents.isEmpty() || null == getSubSystem())
        {
            SwdlLogger.error(FILE, "nothing to start for operation " + _operationId);
            return 0;
        }

        swdl.SiteStateDB.Device singleDevice = getSingleDevice();
        if (null != singleDevice)
        {
            singleDevice.setOperation(new Operation(_operationId, _operationType));
        }

        if (OperationType.INSTALL == _operationType)
        {
            setStatus(OperationType.INSTALL, new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS));
            PnmEventDistributor.generateEvent(new OperationStatusEvent(_operationId, OperationStatusEvent.OPERATION_INSTALL_STARTED), this);
            return startInstall() ? 1 : 0;
        }

        setStatus(_operationType, new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS));
        PnmEventDistributor.generateEvent(new OperationStatusEvent(_operationId, OperationStatusEvent.OPERATION_STARTED), this);
        return startTransfer() ? 1 : 0;
    }

    /** starts one transfer state machine per LAN that has devices of the selected components */
    private boolean startTransfer()
    {
        if (TransferService.TransferMode.SECURE == _transferMode && !createSftpUser())
        {
            return false;
        }

        List<TransferStateContext> contexts = new ArrayList<TransferStateContext>();
        for (Lan lan : getLans())
        {
            List<SWComponent> components = getLanComponents(lan);
            if (components.isEmpty())
            {
                continue;
            }
            _lanTransfers.put(lan.getLanId(), components.size());
            for (SWComponent component : components)
            {
                String key = lan.getLanId() + ":" + component.getDeviceType().getDeviceType();
                Integer count = _lanDeviceTypeTransfers.get(key);
                _lanDeviceTypeTransfers.put(key, (null == count) ? 1 : count + 1);
            }
            _transferLans.add(lan.getInstanceId());
            TransferStateContext ctx = new TransferStateContext(_operationId, getZoneId(), getSiteId(), getSubsiteId(), lan, components,
                            _transferMode, _sftpUserName, _sftpPassword, getSystemKeyIdentificator());
            ctx.setState(new FindTransferProxyState(_operationId));
            contexts.add(ctx);
        }
        if (contexts.isEmpty())
        {
            SwdlLogger.error(FILE, "no LAN to transfer to for operation " + _operationId);
            return false;
        }

        _numberOfSubsites.set(contexts.size());
        _numberOfActiveSubsites.set(contexts.size());

        SiteStateDB.getInstance().lock.lock();
        SiteStateDB.getInstance().incrementActiveTransfers();
        SiteStateDB.getInstance().lock.unlock();

        if (SiteStateDB.getInstance().isSequentialTransfer())
        {
            /* one LAN at a time on the WAN link: the others wait for startAnotherSequentialTransfer */
            synchronized (_sequentialQueue)
            {
                _sequentialQueue.addAll(contexts.subList(1, contexts.size()));
            }
            setWanLinkTransfer(contexts.get(0).getLan().getInstanceId(), SiteStateDB.WanLinkTransfer.IN_PROGRESS);
            runStateMachine(contexts.get(0), "Transfer");
        }
        else
        {
            for (TransferStateContext ctx : contexts)
            {
                runStateMachine(ctx, "Transfer");
            }
        }
        return true;
    }

    /**
     * Starts one install state machine per LAN that has devices of the selected components
     * (after a transfer, only on the LANs whose transfer succeeded).
     *
     * @return true if a state machine was started
     */
    public synchronized boolean startInstall()
    {
        _operationStatuses.clear();
        _stateObserver.clearObserver();
        _channels = null;
        _installOrder = null;
        _channels = getChannels();
        _installOrder = getInstallOrder();

        List<InstallStateContext> contexts = new ArrayList<InstallStateContext>();
        for (Lan lan : getLans())
        {
            List<SWComponent> components = getLanComponents(lan);
            if (components.isEmpty() || _failedTransferLans.contains(lan.getInstanceId()))
            {
                continue;
            }
            InstallStateContext ctx = new InstallStateContext(_operationId, getZoneId(), getSiteId(), getSubsiteId(), lan, components,
                            getSystemKeyIdentificator());
            contexts.add(ctx);
        }
        if (contexts.isEmpty())
        {
            SwdlLogger.error(FILE, "no LAN to install on for operation " + _operationId);
            return false;
        }

        _numberOfSubsites.set(contexts.size());
        _numberOfActiveSubsites.set(contexts.size());
        setStatus(OperationType.INSTALL, new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS));

        /* the states are created when all contexts are counted: they join barriers of this size */
        for (InstallStateContext ctx : contexts)
        {
            ctx.setState(new ComputeVersionIndexState(_operationId));
            runStateMachine(ctx, "Install");
        }
        return true;
    }

    /**
     * Moves the devices to the other VLAN.
     *
     * @return 1 if the VLAN changes were started, 0 if there was no device
     */
    public int startChangeVlan(Device[] devices)
    {
        if (null == devices || 0 == devices.length)
        {
            return 0;
        }
        _operationType = OperationType.CHANGE_VLAN;
        final IStateContext ctx = new IStateContext()
        {
            @Override
            public void setState(State state)
            {
            }

            @Override
            public void execute()
            {
            }

            @Override
            public int getOperationId()
            {
                return _operationId;
            }
        };
        final AtomicInteger remaining = new AtomicInteger(devices.length);
        final AtomicInteger failed = new AtomicInteger(0);
        TaskListnerIF listener = new TaskListnerIF()
        {
            @Override
            public void progressUpdate(Task task)
            {
                if (OperationStatus.State.COMPLETED_SUCCESS != task.getState().getState())
                {
                    failed.incrementAndGet();
                }
                updateGUI(task, new Float(100));
                if (0 == remaining.decrementAndGet())
                {
                    changeVlanFinished(0 == failed.get());
                }
            }

            @Override
            public void percentUpdate(Task task)
            {
            }
        };

        for (Device device : devices)
        {
            device.setNewVlan((FIRST_VLAN == device.getVlan()) ? SECOND_VLAN : FIRST_VLAN);
            SwdlLogger.info(FILE, "change VLAN of " + device.getDevAlias() + " from " + device.getVlan() + " to " + device.getNewVlan());
            Task task = new Task(CHANGE_VLAN_TASK, device.getInstanceId(), device.getDevAlias(), ctx);
            task.setDeviceType(device.getDevType());
            task.addListner(listener);
            device.moveDeviceToVlan(task, _operationId, device.getVerIndex(), device.getVerString(), true);
        }
        return 1;
    }

    private void changeVlanFinished(boolean success)
    {
        OperationStatus.State state = success ? OperationStatus.State.COMPLETED_SUCCESS : OperationStatus.State.COMPLETED_FAILURE;
        SwdlLogger.info(FILE, "change VLAN of operation " + _operationId + " finished: " + state);
        setStatus(OperationType.CHANGE_VLAN, new OperationStatus(state, 100));
        PnmEventDistributor.generateEvent(new OperationStatusEvent(_operationId, OperationStatusEvent.OPERATION_COMPLETED), this);
        getMultisiteAdapter().handleOperationCompleted(OperationType.CHANGE_VLAN, state);
    }

    /** runs the first state of the context in a thread of its own */
    private void runStateMachine(final IStateContext ctx, String name)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ctx.execute();
            }
        });
        thread.setName(name + "StateMachine-" + _operationId + "-" + thread.getName());
        thread.start();
    }

    /** adds the operation's SFTP user, confined to the depot */
    private boolean createSftpUser()
    {
        SecureRandom random = new SecureRandom();
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < SFTP_PASSWORD_LENGTH; i++)
        {
            password.append(SFTP_PASSWORD_CHARS.charAt(random.nextInt(SFTP_PASSWORD_CHARS.length())));
        }
        _sftpUserName = "swdl" + _operationId;
        _sftpPassword = password.toString().getBytes();
        try
        {
            UserManagerImpl.getInstance().addUser(_sftpUserName, _sftpPassword, SWRepos.instance().getDepotDir());
            return true;
        }
        catch (GeneralHashException e)
        {
            SwdlLogger.error(FILE, "cannot add the sftp user of operation " + _operationId + ": " + e.getMessage());
            return false;
        }
    }

    // - Subsite synchronisation and step statuses -------------------------------

    public void addStateToSync(String key, ISyncState state)
    {
        _stateObserver.addStateToSync(key, state, _numberOfActiveSubsites.get());
    }

    public void addStateToSync(String key, ILastState state)
    {
        _stateObserver.addStateToSync(key, state, _numberOfSubsites.get());
    }

    /** a subsite failed: the barriers created from now on do not wait for it */
    public void decrementNumberOfActiveSubsites()
    {
        SwdlLogger.info(FILE, "number of active subsites of operation " + _operationId + ": " + _numberOfActiveSubsites.decrementAndGet());
    }

    /** the state machines of the phase are finished: their barriers are dropped */
    public void clearAfterStateMachine()
    {
        _stateObserver.clearObserver();
    }

    /**
     * Keeps the status of a step. The states of all subsites share the key of a
     * synchronized step: the most important status (a failure) is kept.
     */
    public void updateOperationStatus(String key, OperationStatus status)
    {
        if (null == status)
        {
            return;
        }
        synchronized (_operationStatuses)
        {
            OperationStatus current = _operationStatuses.get(key);
            if (null == current || current.compareTo(status) <= 0)
            {
                _operationStatuses.put(key, status);
            }
        }
    }

    /** returns the status of a step (undefined if the step has not finished) */
    public OperationStatus getOperationStatus(String key)
    {
        OperationStatus status = _operationStatuses.get(key);
        return (null == status) ? new OperationStatus() : status;
    }

    // - Transfer counts and progress ---------------------------------------------

    /** returns the number of software components transferred to the LAN */
    public synchronized int getNumberOfAllLanTransfers(int lanId)
    {
        Integer count = _lanTransfers.get(lanId);
        return (null == count) ? 0 : count;
    }

    /**
     * Counts a finished transfer of the component to the LAN.
     *
     * @return the percentage of the LAN's transfers of the component's device type done
     */
    public synchronized Float updateNumberOfOperations(int lanId, Task task, SWComponent component)
    {
        String key = lanId + ":" + component.getDeviceType().getDeviceType();
        Integer finished = _lanDeviceTypeFinishedTransfers.get(key);
        finished = (null == finished) ? 1 : finished + 1;
        _lanDeviceTypeFinishedTransfers.put(key, finished);
        Integer all = _lanDeviceTypeTransfers.get(key);
        float percent = (null == all || finished >= all) ? 100 : (100f * finished) / all;
        SwdlLogger.info(FILE, "LAN " + lanId + ": " + finished + " of " + all + " transfer(s) of device type "
                        + component.getDeviceType().getDeviceType() + " finished, last one " + task.getState());
        return new Float(percent);
    }

    /** shows the progress of the task in the "Operation Status" tree and its message in the log */
    public void updateGUI(Task task, Float percent)
    {
        OperationStatus status = task.getState();
        if (null != status && percent.floatValue() < 100)
        {
            boolean failing = OperationStatus.State.COMPLETED_FAILURE == status.getState()
                            || OperationStatus.State.INPROGRESS_FAILURE == status.getState();
            status = new OperationStatus(failing ? OperationStatus.State.INPROGRESS_FAILURE : OperationStatus.State.INPROGRESS_SUCCESS,
                            percent.intValue());
        }
        /* a channel row of the tree has no device type */
        Integer deviceType = isChannelInstanceId(task.getInstanceId()) ? null : Integer.valueOf(task.getDeviceType());

        Object[] attributes = new Object[11];
        attributes[0] = _operationId;
        attributes[1] = task.getTaskType();
        attributes[2] = task.getInstanceId();
        attributes[3] = status;
        attributes[4] = task.getMsg();
        attributes[5] = percent;
        attributes[6] = deviceType;
        attributes[10] = task.getLogLevel();
        getMultisiteAdapter().progressUpdate(new ProgressUpdate("ProgressUpdate", attributes));
    }

    /** a LAN's transfer failed: it takes no part in the install that may follow */
    public void transferFailed(String lanInstanceId)
    {
        _failedTransferLans.add(lanInstanceId);
    }

    /** returns whether the transfer succeeded on a LAN */
    public boolean isAnyLanTransferSuccessful()
    {
        return _transferLans.size() > _failedTransferLans.size();
    }

    /** returns whether the transfer failed on a LAN (an install that follows leaves it out) */
    public boolean isAnyLanTransferFailed()
    {
        return !_failedTransferLans.isEmpty();
    }

    // - Sequential transfers ------------------------------------------------------

    /**
     * The WAN link of the LAN (of the single device when null) is free: the next LAN of
     * the operation waiting for it starts its transfer, or, when none is left, the next
     * waiting operation starts.
     */
    public void startAnotherSequentialTransfer(String lanInstanceId)
    {
        TransferStateContext next;
        synchronized (_sequentialQueue)
        {
            /* a single device has one WAN link, whatever the caller names it */
            String key = (null == lanInstanceId || null != getSingleDevice()) ? "" : lanInstanceId;
            if (!_wanLinkReleased.add(key))
            {
                return;
            }
            SwdlLogger.info(FILE, "WAN link transfer finished for " + ((null == lanInstanceId) ? "device" : "LAN " + lanInstanceId)
                            + " of operation " + _operationId);
            setWanLinkTransfer(lanInstanceId, SiteStateDB.WanLinkTransfer.FINISHED);
            next = _sequentialQueue.poll();
            if (null != next)
            {
                setWanLinkTransfer(next.getLan().getInstanceId(), SiteStateDB.WanLinkTransfer.IN_PROGRESS);
            }
        }
        if (null != next)
        {
            runStateMachine(next, "Transfer");
        }
        else
        {
            startTransferForAnotherSiteOrDevice();
        }
    }

    /** starts the next operation waiting for the WAN link, if the link is free */
    public void startTransferForAnotherSiteOrDevice()
    {
        if (!SiteStateDB.getInstance().canStartNewWanLinkTransfer())
        {
            SwdlLogger.info(FILE, "WAN link still in use, no waiting operation started");
            return;
        }
        Integer nextOperationId = SiteStateDB.getInstance().getOperationIdFromQueue();
        if (null != nextOperationId)
        {
            OperationsManager.instance().startSilentOperation(nextOperationId);
        }
    }

    private void setWanLinkTransfer(String lanInstanceId, SiteStateDB.WanLinkTransfer state)
    {
        swdl.SiteStateDB.Device device = getSingleDevice();
        if (null != device)
        {
            device.setWanLinkTransfer(state);
            return;
        }
        Site site = getSite();
        if (null != site && null != lanInstanceId && null != site.getAllLans().get(lanInstanceId))
        {
            site.getAllLans().get(lanInstanceId).setWanLinkTransfer(state);
        }
    }

    // - Channels ---------------------------------------------------------------------

    /** returns the number of channels of the site (0 for a single device) */
    public int getNumberOfChannels()
    {
        return getChannels().size();
    }

    /** returns the index of the channel installed at the position of the install order */
    public int getChannelIndexForInstallationOrder(int order)
    {
        List<Integer> installOrder = (null != _installOrder) ? _installOrder : getInstallOrder();
        return (order >= 0 && order < installOrder.size()) ? installOrder.get(order) : -1;
    }

    /** returns the channel of the index (channels sorted by channel id), null if none */
    public Channel getChannelFromSiteStateDb(int index)
    {
        List<Channel> channels = getChannels();
        return (index >= 0 && index < channels.size()) ? channels.get(index) : null;
    }

    /** returns how many channels are installed in one batch */
    public int getMultipleChannelsInstall()
    {
        if (null == getSite())
        {
            return 1;
        }
        return Math.max(1, getMultisiteAdapter().getMultipleChannelsInstall());
    }

    /** the install goes on after a batch only when no channel of the batch failed */
    public boolean continueChannelInstall(ArrayList<Integer> listOfChannelIdx)
    {
        for (Integer index : listOfChannelIdx)
        {
            Channel channel = getChannelFromSiteStateDb(index);
            if (null != channel && OperationStatus.State.COMPLETED_FAILURE == channel.getOperationStatus().getState())
            {
                SwdlLogger.warn(FILE, "install of channel " + channel.getChannelId() + " failed, the channel install stops");
                return false;
            }
        }
        return true;
    }

    /** returns whether the site goes into failsoft: all its channels are installed in one batch */
    public boolean checkFailsoftMode()
    {
        int numberOfChannels = getNumberOfChannels();
        return numberOfChannels > 0 && getMultipleChannelsInstall() >= numberOfChannels;
    }

    /** the operation's last log lines, after its summary line: the channel installation table */
    public void generateChannelInstallationLogs()
    {
        addChannelInstallationRows();
        _lastLogLines.countDown();
    }

    /** writes the channel installation table (batch, channel, its roles and result) to the operation log */
    private void addChannelInstallationRows()
    {
        if (OperationType.INSTALL != _operationType && OperationType.TRANSFER_INSTALL != _operationType)
        {
            return;
        }
        Site site = getSite();
        int multipleChannelsInstall = getMultipleChannelsInstall();
        boolean oneChannelFirst = null != site && site.shouldOnlyOneChannelBeInstalledInFirstBatch();
        for (int order = 0; order < getNumberOfChannels(); order++)
        {
            final Channel channel = getChannelFromSiteStateDb(getChannelIndexForInstallationOrder(order));
            if (null == channel)
            {
                continue;
            }
            final int batch = oneChannelFirst ? ((0 == order) ? 1 : 2 + (order - 1) / multipleChannelsInstall)
                            : 1 + order / multipleChannelsInstall;
            ILogTableRow row = new ILogTableRow()
            {
                @Override
                public String[] getColumnNames()
                {
                    return new String[] {"Batch", "Channel", "Active", "Control Capable", "Voice Capable", "Control", "Status"};
                }

                @Override
                public String[] getColumnValues()
                {
                    return new String[] {String.valueOf(batch), channel.getAlias(), String.valueOf(channel.getIsActiveChannel()),
                        String.valueOf(channel.getIsControlCapable()), String.valueOf(channel.getIsVoiceChannel()),
                        String.valueOf(channel.getIsControlChannel()), channel.getOperationStatus().getState().toString()};
                }
            };
            DiscriminatorCtrl.instance().addEvent(new SWDLProgressLogEvent(row, "Update Devices Group Installation Info", _operationId));
        }
    }

    /** channels of the site sorted by channel id (fixed when the install starts) */
    private List<Channel> getChannels()
    {
        if (null != _channels)
        {
            return _channels;
        }
        List<Channel> channels = new ArrayList<Channel>();
        Site site = getSite();
        if (null != site)
        {
            synchronized (site.getAllChannels())
            {
                channels.addAll(site.getAllChannels().values());
            }
        }
        Collections.sort(channels, new Comparator<Channel>()
        {
            @Override
            public int compare(Channel channelOne, Channel channelTwo)
            {
                return channelOne.getChannelId() - channelTwo.getChannelId();
            }
        });
        return channels;
    }

    /**
     * The channels that can take over control (and the active ones) are installed first
     * and the control channel last, so that the site keeps its control channel as long
     * as it can and can move it to a channel already installed.
     */
    private List<Integer> getInstallOrder()
    {
        final List<Channel> channels = getChannels();
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < channels.size(); i++)
        {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>()
        {
            @Override
            public int compare(Integer one, Integer two)
            {
                return getPriority(channels.get(two)) - getPriority(channels.get(one));
            }
        });
        return order;
    }

    private static int getPriority(Channel channel)
    {
        return channel.getIsControlCapablePriority() + channel.getIsActiveChannelPriority() + channel.getIsVoiceChannelPriority()
                        + channel.getIsControlChannelPriority();
    }

    private boolean isChannelInstanceId(String instanceId)
    {
        for (Channel channel : getChannels())
        {
            if (null != instanceId && instanceId.equals(channel.getInstanceId()))
            {
                return true;
            }
        }
        return false;
    }

    // - The operation's site or device ------------------------------------------------

    public MultisiteAdapter getMultisiteAdapter()
    {
        return MultisiteAdapterFactory.getMultiSiteAdapter(_operationId);
    }

    public SubSystemType getSubSystemType()
    {
        return getMultisiteAdapter().getSubSystemType();
    }

    public boolean isSingleDeviceMode()
    {
        return SubSystemType.SS_SWDLSITE == getSubSystemType();
    }

    public boolean isConsoleMode()
    {
        return SubSystemType.CONSOLE == getSubSystemType();
    }

    /** the site of the operation, null in single device and console mode */
    private Site getSite()
    {
        if (isSingleDeviceMode() || isConsoleMode())
        {
            return null;
        }
        MultisiteAdapter adapter = getMultisiteAdapter();
        return SiteStateDB.getInstance().getSite(adapter.getSiteMode().getZoneId(), adapter.getSiteMode().getSiteId(),
                        adapter.getSiteMode().getSubsiteId());
    }

    /** the device of the operation in single device and console mode, else null */
    private swdl.SiteStateDB.Device getSingleDevice()
    {
        if (isSingleDeviceMode())
        {
            return SiteStateDB.getInstance().getSingleDevice(getMultisiteAdapter().getSingleMode().getIpAddress());
        }
        if (isConsoleMode())
        {
            return SiteStateDB.getInstance().getSingleDevice(getMultisiteAdapter().getConsoleMode().getIpAddress());
        }
        return null;
    }

    private SubSystem getSubSystem()
    {
        swdl.SiteStateDB.Device device = getSingleDevice();
        if (null != device)
        {
            return device.getSubsystem();
        }
        Site site = getSite();
        return (null == site) ? null : site.getSubSystem();
    }

    private List<Lan> getLans()
    {
        List<Lan> lans = new ArrayList<Lan>();
        Enumeration<Lan> allLans = getSubSystem().getAllLans();
        while (allLans.hasMoreElements())
        {
            Lan lan = allLans.nextElement();
            if (null == _removedSubsites || !_removedSubsites.contains(lan.getLanId()))
            {
                lans.add(lan);
            }
        }
        return lans;
    }

    /** the components whose device type is in the LAN, in the user's order */
    private List<SWComponent> getLanComponents(Lan lan)
    {
        List<SWComponent> components = new ArrayList<SWComponent>();
        for (SWComponent component : _swComponents)
        {
            Enumeration<Device> devices = lan.getAllDevices();
            while (devices.hasMoreElements())
            {
                if (devices.nextElement().getDevType() == component.getDeviceType().getDeviceType())
                {
                    components.add(component);
                    break;
                }
            }
        }
        return components;
    }

    private void setStatus(OperationType operationType, OperationStatus status)
    {
        swdl.SiteStateDB.Device device = getSingleDevice();
        if (null != device)
        {
            if (OperationType.CHANGE_VLAN != operationType)
            {
                device.setOperationStatus(operationType, status);
            }
            return;
        }
        Site site = getSite();
        if (null != site)
        {
            site.setStatusForAllLans(operationType, status);
        }
    }

    private int getZoneId()
    {
        return (null == getSite()) ? 0 : getMultisiteAdapter().getSiteMode().getZoneId();
    }

    private int getSiteId()
    {
        return (null == getSite()) ? 0 : getMultisiteAdapter().getSiteMode().getSiteId();
    }

    private int getSubsiteId()
    {
        return (null == getSite()) ? 0 : getMultisiteAdapter().getSiteMode().getSubsiteId();
    }

    private String getSystemKeyIdentificator()
    {
        return getMultisiteAdapter().getSWDLMode().getSystemIdentificator();
    }
}
