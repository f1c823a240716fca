/*
 * Stand-in for com.adventnet.snmp.snmp2.SnmpEngineEntry of the AdventNet SNMP API (commercial, served by no
 * registry). Written from its caller pnm.util.PnmSnmp; discovery is SNMP4J's (Snmp.discoverAuthoritativeEngineID).
 */
package com.adventnet.snmp.snmp2;

import java.sql.SQLException;

import org.snmp4j.smi.OctetString;

/** A remote SNMPv3 engine (an agent at host:port) and its engine ID, once discovered. */
public class SnmpEngineEntry
{
    private final String host;
    private final int port;
    private byte[] engineID;

    public SnmpEngineEntry( String host, int port )
    {
        this.host = host;
        this.port = port;
    }

    /**
     * Asks the agent for its engine ID (RFC 3414 discovery: an empty unauthenticated v3 request answered by a
     * report), up to 1 + retries times, each waiting timeout ms.
     * @throws SnmpException if no v3 answer came (the agent does not speak v3 or is unreachable)
     * @throws SQLException never here (the interface allows an engine table kept in a database)
     */
    public void discoverSnmpEngineID( SnmpSession session, int timeout, int retries )
        throws SnmpException, SQLException
    {
        byte[] id = null;
        for ( int i = 0; i <= retries && null == id; i++ )
        {
            id = session.discoverEngineID( host, port, timeout );
        }
        if ( null == id || 0 == id.length )
        {
            throw new SnmpException( "SNMPv3 engine ID discovery failed for " + host + ":" + port );
        }
        engineID = id;
    }

    public byte[] getEngineID()
    {
        return engineID;
    }

    String getHost()
    {
        return host;
    }

    int getPort()
    {
        return port;
    }

    @Override
    public String toString()
    {
        return host + ":" + port + " engineID "
            + ( null == engineID ? "unknown" : new OctetString( engineID ).toHexString() );
    }
}
