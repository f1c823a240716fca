/*
 * Stand-in for com.adventnet.snmp.snmp2.SnmpVarBind of the AdventNet SNMP API (commercial, served by no
 * registry). Written from its callers (pnm.util.PnmSnmp, swdl.SystemComponents.Swdlv1API / DefaultAPI).
 */
package com.adventnet.snmp.snmp2;

/** A variable binding: an OID and its value. */
public class SnmpVarBind
{
    private final SnmpOID objectID;
    private final SnmpVar variable;

    public SnmpVarBind( SnmpOID objectID, SnmpVar variable )
    {
        this.objectID = objectID;
        this.variable = variable;
    }

    public SnmpOID getObjectID()
    {
        return objectID;
    }

    public SnmpVar getVariable()
    {
        return variable;
    }

    @Override
    public String toString()
    {
        return objectID + ": " + variable;
    }
}
