/*
 * Stand-in for com.adventnet.snmp.snmp2.usm.USMUserTable of the AdventNet SNMP API (commercial, served by no
 * registry). Written from its caller pnm.util.PnmSnmp; the users live in SNMP4J's USM.
 */
package com.adventnet.snmp.snmp2.usm;

import java.util.concurrent.ConcurrentHashMap;

import org.snmp4j.security.USM;
import org.snmp4j.smi.OctetString;

/** The USM users of the SnmpAPI, by user name and engine ID, registered in the SNMP4J USM all sessions use. */
public class USMUserTable
{
    private final USM usm;
    private final ConcurrentHashMap<String, USMUserEntry> entries = new ConcurrentHashMap<String, USMUserEntry>();

    /** Created by the stand-in's SnmpAPI around its USM. */
    public USMUserTable( USM usm )
    {
        this.usm = usm;
    }

    private static String key( byte[] user, byte[] engineID )
    {
        return new OctetString( user ).toHexString() + "/" + new OctetString( engineID ).toHexString();
    }

    /** Adds or replaces the user. @return false if SNMP4J refuses it (e.g. a password shorter than 8) */
    public boolean addEntry( USMUserEntry entry )
    {
        if ( null == entry.getEngineID() )
        {
            return false;
        }
        try
        {
            usm.addUser( new OctetString( entry.getUserName() ), new OctetString( entry.getEngineID() ),
                entry.toUsmUser() );
        }
        catch ( IllegalArgumentException e )
        {
            return false;
        }
        entries.put( key( entry.getUserName(), entry.getEngineID() ), entry );
        return true;
    }

    /** @return the user, null if there is none */
    public USMUserEntry getEntry( byte[] user, byte[] engineID )
    {
        return entries.get( key( user, engineID ) );
    }

    public void removeEntry( USMUserEntry entry )
    {
        removeEntry( entry.getUserName(), entry.getEngineID() );
    }

    public void removeEntry( byte[] user, byte[] engineID )
    {
        entries.remove( key( user, engineID ) );
        usm.removeAllUsers( new OctetString( user ), new OctetString( engineID ) );
    }
}
