/*
 * Stand-in for com.adventnet.snmp.snmp2.Snmp3Message of the AdventNet SNMP API (commercial, served by no
 * registry). Written from its caller pnm.util.PnmSnmp.authenticate: only isAuthenticationFailed().
 */
package com.adventnet.snmp.snmp2;

/**
 * The SNMPv3 message a received PDU came in. SNMP4J drops v3 messages that fail USM checks before they become
 * PDUs, so a PDU built from a decoded message is authenticated; a failed one reaches SnmpClient.authenticate only
 * through the trap session's authentication-failure hook (see SnmpSession), with this flag set.
 */
public class Snmp3Message
{
    private final boolean authenticationFailed;

    Snmp3Message( boolean authenticationFailed )
    {
        this.authenticationFailed = authenticationFailed;
    }

    public boolean isAuthenticationFailed()
    {
        return authenticationFailed;
    }
}
