package swdl.SystemComponents;

import pnm.util.PnmTimer;

/**
 * Message that a step timer (PnmTimer) hands back to DefaultAPI.timeElapsed: the API
 * code of the step, and the OIDs to poll with the values that mean "step done". An
 * expected value of null means "store the fetched value into the API field named in
 * vars" (e.g. m_verIndex). The interval message is sent at each interval of the timer,
 * the other one when the timer runs out.
 */
public class SwdlTimerMsg
{
    private int m_api;
    private String[] m_oid;
    private Integer[] m_value;
    private String[] m_vars;
    private byte[] m_types;
    private boolean m_intervalTimer = false;
    private PnmTimer m_timer;

    /**
     * A message without polling (the deregistration timer).
     * @param api API code of the step
     */
    public SwdlTimerMsg(int api)
    {
        m_api = api;
    }

    /**
     * @param api API code of the step
     * @param oid OIDs to poll
     * @param value expected values (null entries: store the fetched value)
     * @param vars names of the fields that take the values of null entries
     * @param types SNMP types of the polled values
     */
    public SwdlTimerMsg(int api, String[] oid, Integer[] value, String[] vars, byte[] types)
    {
        this(api, oid, value, vars, types, false);
    }

    /**
     * @param api API code of the step
     * @param oid OIDs to poll
     * @param value expected values (null entries: store the fetched value)
     * @param vars names of the fields that take the values of null entries
     * @param types SNMP types of the polled values
     * @param intervalTimer true for the message of the intervals, false for the final one
     */
    public SwdlTimerMsg(int api, String[] oid, Integer[] value, String[] vars, byte[] types, boolean intervalTimer)
    {
        m_api = api;
        m_oid = oid;
        m_value = value;
        m_vars = vars;
        m_types = types;
        m_intervalTimer = intervalTimer;
    }

    /** @param timer the timer that carries this message */
    public void updateTimerInfo(PnmTimer timer)
    {
        m_timer = timer;
    }

    public int getApi() { return m_api; }

    public String[] getOid() { return m_oid; }

    public Object[] getValue() { return m_value; }

    public String[] getVars() { return m_vars; }

    public boolean getIntervalTimer() { return m_intervalTimer; }

    public PnmTimer getTimer() { return m_timer; }
}
