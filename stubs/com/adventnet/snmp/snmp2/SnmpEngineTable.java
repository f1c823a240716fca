/*
 * Stand-in for com.adventnet.snmp.snmp2.SnmpEngineTable of the AdventNet SNMP API (commercial, served by no
 * registry). Written from its caller pnm.util.PnmSnmp.
 */
package com.adventnet.snmp.snmp2;

import java.util.concurrent.ConcurrentHashMap;

/** The remote engines known to the SnmpAPI, by host and port. SnmpSession takes v3 engine IDs from here. */
public class SnmpEngineTable
{
    private final ConcurrentHashMap<String, SnmpEngineEntry> entries = new ConcurrentHashMap<String, SnmpEngineEntry>();

    private static String key( String host, int port )
    {
        return host + ":" + port;
    }

    public void addEntry( SnmpEngineEntry entry )
    {
        entries.put( key( entry.getHost(), entry.getPort() ), entry );
    }

    /** @return the entry, null if there is none */
    public SnmpEngineEntry getEntry( String host, int port )
    {
        return entries.get( key( host, port ) );
    }

    public void removeEntry( String host, int port )
    {
        entries.remove( key( host, port ) );
    }
}
