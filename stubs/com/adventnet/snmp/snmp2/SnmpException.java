/*
 * Stand-in for com.adventnet.snmp.snmp2.SnmpException of the AdventNet SNMP API (commercial, served by no
 * registry). Written from its callers (pnm.util.PnmSnmp); only the members the project calls.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.PDU;

/** Failure of an SNMP operation (session not open, bad value, send error, engine discovery failed). */
public class SnmpException extends Exception
{
    public SnmpException( String message )
    {
        super( message );
    }

    /** Text of an SNMP error status (RFC 1157/3416 names: "noSuchName", "badValue", ...). */
    public static String exceptionString( byte errstat )
    {
        return PDU.toErrorStatusText( errstat & 0xFF );
    }
}
