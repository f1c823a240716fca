/*
 * Stand-in for com.adventnet.snmp.snmp2.SnmpClient of the AdventNet SNMP API (commercial, served by no
 * registry). Written from its implementer pnm.util.PnmSnmp; the stand-in's SnmpSession calls it.
 */
package com.adventnet.snmp.snmp2;

/**
 * Receiver of what a SnmpSession gets: answers to its asynchronous requests (send) and, on a session bound to a
 * local port, traps. Each received PDU is first offered to authenticate(); only if that returns true is it handed
 * to callback(). A request that got no answer after all retries is reported as callback(session, null, reqId).
 */
public interface SnmpClient
{
    /** @return true to accept pdu; community is the one of the receiving session */
    boolean authenticate( SnmpPDU pdu, String community );

    /** @return true if the PDU was consumed (the caller may close the session) */
    boolean callback( SnmpSession session, SnmpPDU pdu, int requestId );

    /** Debug output of the session machinery while SnmpAPI.setDebug(true). */
    void debugPrint( String msg );
}
