/*
 * Starts the installs of one batch of channels on a LAN in parallel and reports the batch as a
 * step of its parent. For each channel index, execute collects the LAN devices listed in that
 * channel whose type has selected software. It keeps device, component, channel and task lists
 * aligned by index. Each callback in progressUpdate updates the channel's counters and status, and
 * the callback that completes the last task reports the batch result. getStateKey, stepFinished
 * and doNextStep delegate to the parent, so the batch's outcome is stored and acted on as the
 * parent's.
 */
package swdl.SystemComponents.StateMachine.Install;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.Channel;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.State;
import swdl.SystemComponents.Task;
import swdl.SystemComponents.TaskListnerIF;
import swdl.Util.SwdlLogger;

/**
 * Installs one batch of channels on the LAN: every device of the LAN that belongs
 * to one of the batch's channels and has software selected for its type installs
 * it (all at once, with the finish step). When the batch is done, the parent
 * PrepareInstallChannelsState finishes its step (synchronized with the other LANs)
 * and prepares the next batch.
 */
public class InstallListOfChannelsState extends State implements TaskListnerIF
{
    private final String FILE = getClass().getSimpleName() + ".java";

    /** install task type (progress bar prefix "2:") */
    private static final int INSTALL_TASK = 2;

    private final PrepareInstallChannelsState _parent;
    /**
     * Channel indexes of the site state DB; an index with no channel there is skipped.
     */
    private final ArrayList<Integer> _listOfChannelIdx;
    private final InstallStateContext _ctx;

    /**
     * _tasks, _taskComponents, _taskChannels and the local device list share indexes: entry i of
     * each belongs to the same install.
     */
    private final List<Task> _tasks = new ArrayList<Task>();
    private final List<SWComponent> _taskComponents = new ArrayList<SWComponent>();
    private final List<Channel> _taskChannels = new ArrayList<Channel>();
    /**
     * Counts reported tasks; the batch ends when the count reaches _tasks.size().
     */
    private int _numberOfFinishedInstalls = 0;
    private int _numberOfFailedInstalls = 0;
    private String auditStringPreffix = "";

    public InstallListOfChannelsState(PrepareInstallChannelsState parent, ArrayList<Integer> listOfChannelIdx, InstallStateContext ctx)
    {
        super(ctx.getOperationId());
        _parent = parent;
        _listOfChannelIdx = listOfChannelIdx;
        _ctx = ctx;
    }

    @Override
    public void execute(IStateContext context)
    {
        auditStringPreffix = "[" + _ctx.getLan().getInstanceId() + "][" + _ctx.getLan().getLanAlias() + "] ";
        SwdlLogger.info(FILE, auditStringPreffix + "begin execute InstallListOfChannelsState for " + _listOfChannelIdx);

        // A cancel before any install starts ends the batch as CANCELED, which becomes the
        // parent's step status.
        if (MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId()).isOperationCancelled())
        {
            stepFinished(new OperationStatus(OperationStatus.State.CANCELED, 100));
            return;
        }

        List<Device> devices = new ArrayList<Device>();
        for (Integer channelIdx : _listOfChannelIdx)
        {
            Channel channel = siteStateMgr.getChannelFromSiteStateDb(channelIdx);
            if (null == channel)
            {
                continue;
            }
            Enumeration<Device> lanDevices = _ctx.getLan().getAllDevices();
            while (lanDevices.hasMoreElements())
            {
                Device device = lanDevices.nextElement();
                SWComponent component = _ctx.getSWComponent(device.getDevType());
                // Channels key their devices by IP address without DNS, so the LAN device is
                // matched by that address. Devices without selected software for their type are
                // left out.
                if (null != component && channel.getAllDevices().containsKey(((IPDevice) device).getIpAddressNoDNS()))
                {
                    devices.add(device);
                    _taskComponents.add(component);
                    _taskChannels.add(channel);
                    // The task carries the channel's instance id, so its progress shows under the
                    // channel.
                    _tasks.add(new Task(INSTALL_TASK, channel.getInstanceId(), device.getDevAlias(), _ctx));
                }
            }
        }

        // No device of this LAN matched, so the batch succeeds without any install.
        if (_tasks.isEmpty())
        {
            SwdlLogger.info(FILE, auditStringPreffix + "no devices of channels " + _listOfChannelIdx + " to install on this LAN");
            stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS));
            return;
        }

        for (int i = 0; i < _tasks.size(); i++)
        {
            Device device = devices.get(i);
            SwdlLogger.info(FILE, auditStringPreffix + "installing " + _taskComponents.get(i).getNmaVersionString() + " on "
                            + device.getDevAlias() + " of " + _taskChannels.get(i).getAlias());
            _tasks.get(i).addListner(this);
            // The installs are started one after another in this loop without waiting for each
            // other. Their results come back through progressUpdate.
            device.doInstall(_taskComponents.get(i), _tasks.get(i), _ctx.getOperationId(), true);
        }
    }

    @Override
    public void progressUpdate(Task task)
    {
        boolean batchDone;
        // Callbacks of the parallel installs may overlap, so the channel update and the counting
        // run under this object's lock. Only the callback that brings the count to the task total
        // sees batchDone true, so stepFinished runs once.
        synchronized (this)
        {
            int i = _tasks.indexOf(task);
            Channel channel = _taskChannels.get(i);
            if (OperationStatus.State.COMPLETED_SUCCESS == task.getState().getState())
            {
                channel.updateNumberOfSuccessInstall();
                // A channel may have several devices in the batch, so a success never overwrites a
                // failure already set by another device of that channel.
                if (OperationStatus.State.COMPLETED_FAILURE != channel.getOperationStatus().getState())
                {
                    channel.setOperationStatus(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS, 100));
                }
            }
            else
            {
                SwdlLogger.error(FILE, auditStringPreffix + "install failed on " + channel.getAlias());
                channel.updateNumberOfFailureInstall();
                channel.setOperationStatus(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100));
                // Counted per install, not per channel: two failed devices of one channel count 2.
                ++_numberOfFailedInstalls;
            }
            task.setDeviceType(_taskComponents.get(i).getDeviceType().getDeviceType());
            siteStateMgr.updateGUI(task, new Float(100));
            batchDone = ++_numberOfFinishedInstalls == _tasks.size();
        }

        if (batchDone)
        {
            SwdlLogger.info(FILE, auditStringPreffix + "end execute InstallListOfChannelsState for " + _listOfChannelIdx + ", "
                            + _numberOfFailedInstalls + " install(s) failed");
            // Example: three installs with one failure give COMPLETED_FAILURE; with no failure,
            // COMPLETED_SUCCESS.
            stepFinished(new OperationStatus(0 == _numberOfFailedInstalls ? OperationStatus.State.COMPLETED_SUCCESS
                            : OperationStatus.State.COMPLETED_FAILURE));
        }
    }

    @Override
    public void percentUpdate(Task task)
    {
        /* the progress of the install is shown by the task */
    }

    /** the batch is a step of the parent state: its status is the parent's */
    @Override
    public String getStateKey()
    {
        return _parent.getStateKey();
    }

    /** the end of the batch finishes the parent's step, synchronized with the other LANs */
    @Override
    public void stepFinished(OperationStatus status)
    {
        _parent.stepFinished(status);
    }

    @Override
    public void doNextStep()
    {
        _parent.doNextStep();
    }
}
