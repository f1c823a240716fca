package swdl.SystemComponents;

/**
 * Message of a heartbeat timer (swdl.Util.SwdlHeartBeatTimer): the SNMP set it
 * repeats, the agent's SWDL timeout (.1.3.6.1.4.1.161.3.5.6.11.0).
 */
public class SwdlHeartBeatMsg
{
    private String[] m_oid;
    private String[] m_value;
    private byte[] m_syntax;
    /** 1 for the primary heartbeat */
    private int m_heartBeatNumber;

    /**
     * @param oid OIDs to set
     * @param value values to set
     * @param syntax SNMP types of the values
     * @param heartBeatNumber 1 for the primary heartbeat
     */
    public SwdlHeartBeatMsg(String[] oid, String[] value, byte[] syntax, int heartBeatNumber)
    {
        m_oid = oid;
        m_value = value;
        m_syntax = syntax;
        m_heartBeatNumber = heartBeatNumber;
    }

}
