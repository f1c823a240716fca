package swdl.SystemComponents;

import java.util.Vector;

import swdl.Gui.Multisite.ILogService;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateMgr.SiteStateMgr;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.Util.SwdlLogger;

/**
 * One job of one device in an operation (task type 1 transfer, 2 install, 16 compute
 * version index, 18 change VLAN), started by a state of the operation's state machine
 * and driven by the device (IPDevice and its API).
 * <p>
 * The device reports to the task: the steps of its API (updateSubState), its progress
 * (incrementalUpdate, or updateStatePercent with a state still in progress) and its end
 * (updateStatePercent with a completed, failed or canceled state).
 * <p>
 * The task reports its progress to the operation's SiteStateMgr, which shows it
 * (updateGUI), and tells its listeners: percentUpdate at each progress, progressUpdate
 * once at the end, when the listener counts the result and goes on with the operation.
 * The key of the progress shown is the task type, the instance id the task was created
 * with and the device type (setDeviceType).
 */
public class Task
{
    private static String FILE = "Task.java";

    private final int m_taskType;
    private final String m_instanceId;
    private final String m_deviceAlias;
    private final IStateContext m_ctx;
    private int m_deviceType = -1;

    private OperationStatus m_state = new OperationStatus(OperationStatus.State.NOT_STARTED);
    private String m_message = "";
    private Float m_percent = Float.valueOf(0.0F);
    private ILogService.LogLevel m_logLevel = ILogService.LogLevel.NORMAL;

    private final Vector<TaskListnerIF> m_listeners = new Vector<TaskListnerIF>();

    /**
     * @param taskType 1 transfer, 2 install, 16 compute version index, 18 change VLAN
     * @param instanceId instance id of what the progress is shown for (the LAN, or a device of it)
     * @param deviceAlias alias of the device that runs the task
     * @param ctx the state machine context of the state that starts the task
     */
    public Task(int taskType, String instanceId, String deviceAlias, IStateContext ctx)
    {
        m_taskType = taskType;
        m_instanceId = instanceId;
        m_deviceAlias = deviceAlias;
        m_ctx = ctx;
    }

    /** @param listener told of the progress and of the end of the task */
    public void addListner(TaskListnerIF listener)
    {
        m_listeners.add(listener);
    }

    /** @param deviceType code of the device type the progress is shown for */
    public void setDeviceType(int deviceType)
    {
        m_deviceType = deviceType;
    }

    /** @return code of the device type the progress is shown for, -1 when not set */
    public int getDeviceType()
    {
        return m_deviceType;
    }

    public int getTaskType()
    {
        return m_taskType;
    }

    public String getInstanceId()
    {
        return m_instanceId;
    }

    /** @return the state of the task: in progress, or how it ended */
    public synchronized OperationStatus getState()
    {
        return m_state;
    }

    /** @return the last message of the task */
    public synchronized String getMsg()
    {
        return m_message;
    }

    /** @return the level of the last message */
    public synchronized ILogService.LogLevel getLogLevel()
    {
        return m_logLevel;
    }

    /**
     * A step of the device's API has changed state.
     * @param key the step (its name and the device address)
     * @param msg what happened
     */
    public void updateSubState(String key, String msg)
    {
        SwdlLogger.info(FILE, "[" + m_instanceId + "][" + m_deviceAlias + "] " + key + ":" + msg);
    }

    /**
     * Progress of the task. Only a message and percentage: the task stays in progress.
     * @param state state in progress, with its percentage
     * @param msg message to show
     * @param percent percentage of the task
     */
    public void incrementalUpdate(OperationStatus state, String msg, Float percent)
    {
        update(state, msg, percent, ILogService.LogLevel.NORMAL);
    }

    /**
     * New state of the task: progress, or its end when the state is completed, failed or
     * canceled.
     * @param state the new state, with its percentage
     * @param msg message to show
     * @param percent percentage of the task
     * @param level level of the message
     */
    public void updateStatePercent(OperationStatus state, String msg, Float percent, ILogService.LogLevel level)
    {
        update(state, msg, percent, level);
    }

    private void update(OperationStatus state, String msg, Float percent, ILogService.LogLevel level)
    {
        synchronized (this) {
            if (isEnded(m_state)) {
                SwdlLogger.warn(FILE, "[" + m_instanceId + "][" + m_deviceAlias + "] task already ended (" + m_state
                                + "), update ignored: " + state + " " + msg);
                return;
            }
            m_state = state;
            m_message = msg;
            m_percent = percent;
            m_logLevel = level;
        }
        SwdlLogger.info(FILE, "[" + m_instanceId + "][" + m_deviceAlias + "] task type " + m_taskType + ", state " + state
                        + ", " + percent + "%, " + msg);

        if (isEnded(state)) {
            for (TaskListnerIF listener : new Vector<TaskListnerIF>(m_listeners)) {
                listener.progressUpdate(this);
            }
        } else {
            showProgress();
            for (TaskListnerIF listener : new Vector<TaskListnerIF>(m_listeners)) {
                listener.percentUpdate(this);
            }
        }
    }

    /** Shows the progress of the running task in the operation's windows. */
    private void showProgress()
    {
        if (m_ctx == null) {
            return;
        }
        Float percent;
        synchronized (this) {
            percent = m_percent;
        }
        SiteStateMgr siteStateMgr = SiteStateMgrFactory.getSiteStateMgr(m_ctx.getOperationId());
        if (siteStateMgr != null) {
            siteStateMgr.updateGUI(this, percent);
        }
    }

    private static boolean isEnded(OperationStatus status)
    {
        switch (status.getState()) {
            case COMPLETED_SUCCESS:
            case PARTIAL_SUCCESS:
            case COMPLETED_FAILURE:
            case CANCELED:
                return true;
            default:
                return false;
        }
    }
}
