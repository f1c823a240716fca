package swdl.SystemComponents;

import swdl.Util.SwdlLogger;

/**
 * State of the API run of one device, passed to IPDevice.apiStateChange at every step:
 * <ul>
 * <li>task type: 1 transfer, 2 install or finish only, 7 VLAN change;</li>
 * <li>task status: 0 running, 2 successful, 4 failed, 5 canceled (4 and 5 make the API
 * jump to finish/deregister); a failure is remembered as "error found" until the next run;</li>
 * <li>API status of the current step: 0 in progress, 2 done, 4 failed, 5 canceled;</li>
 * <li>the current step's name and message, the percentage, the version index the
 * fileset landed in (SW location) and the reason of a failure.</li>
 * </ul>
 * The report also serializes the two threads that can end a step, the trap receiver and
 * the timer poller: each handles the step only while holding the report's lock.
 */
public class ApiReport
{
    private static String FILE = "ApiReport.java";

    private int m_taskType;
    private int m_taskStatus;
    private int m_apiStatus;
    private String m_apiString = "";
    private String m_msg = "";
    private Float m_percentage = Float.valueOf(0.0F);
    private int m_SWLocation = -1;
    private boolean m_errorFound = false;
    private ReasonCode m_reasonCode;

    /** thread that holds the lock, null when free */
    private Thread m_lockOwner;

    public int getTaskType() { return m_taskType; }

    public void setTaskType(int taskType) { m_taskType = taskType; }

    public int getTaskStatus() { return m_taskStatus; }

    /**
     * @param taskStatus 0 at the start of a run (which also forgets the errors of the last
     * run), 2 successful, 4 failed (remembered for the whole run, as the finish and the
     * deregistration that follow a failure report success again), 5 canceled
     */
    public void setTaskStatus(int taskStatus)
    {
        if (taskStatus == 0) {
            m_errorFound = false;
        } else if (taskStatus == 4) {
            m_errorFound = true;
        }
        m_taskStatus = taskStatus;
    }

    public int getApiStatus() { return m_apiStatus; }

    public void setApiStatus(int apiStatus) { m_apiStatus = apiStatus; }

    public String getApiString() { return m_apiString; }

    public void setApiString(String apiString) { m_apiString = apiString; }

    public String getMsg() { return m_msg; }

    public void setMsg(String msg) { m_msg = msg; }

    public Float getPercentage() { return m_percentage; }

    public void setPercentage(float percentage) { m_percentage = Float.valueOf(percentage); }

    public int getSWLocation() { return m_SWLocation; }

    public void setSWLocation(int location) { m_SWLocation = location; }

    /** @return true if a step of this run failed */
    public boolean getErrorFound() { return m_errorFound; }

    public ReasonCode getReasonCode() { return m_reasonCode; }

    public void setReasonCode(ReasonCode reasonCode) { m_reasonCode = reasonCode; }

    /**
     * Taken by the timer poller before it checks the polled values of a step.
     * @param apiCode the API code the poll is for
     * @return true once the lock is held; false if the wait was interrupted
     */
    public boolean lock(int apiCode)
    {
        return acquire("poll of api code " + apiCode);
    }

    /**
     * Taken by the trap receiver before the trap handler of the current step runs.
     * @param trapType specific type of the trap
     * @param fromTrap true for a trap
     * @return true once the lock is held; false if the wait was interrupted
     */
    public boolean lock(int trapType, boolean fromTrap)
    {
        return acquire((fromTrap ? "trap " : "poll of trap ") + trapType);
    }

    /** Frees the lock if the calling thread holds it; otherwise does nothing. */
    public synchronized void unlock()
    {
        if (m_lockOwner == Thread.currentThread()) {
            m_lockOwner = null;
            notifyAll();
        }
    }

    private synchronized boolean acquire(String who)
    {
        Thread me = Thread.currentThread();
        while (m_lockOwner != null && m_lockOwner != me) {
            SwdlLogger.debug(FILE, "lock, " + who + " waits for " + m_lockOwner.getName());
            try {
                wait();
            } catch (InterruptedException e) {
                SwdlLogger.warn(FILE, "lock, " + who + " interrupted while waiting");
                me.interrupt();
                return false;
            }
        }
        m_lockOwner = me;
        return true;
    }
}
