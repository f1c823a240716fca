/*
 * Stand-in for com.adventnet.snmp.snmp2.SnmpInt of the AdventNet SNMP API (commercial, served by no registry).
 * Written from its callers (swdl.SystemComponents.Swdlv1API / DefaultAPI read trap values with intValue()).
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Integer32;

/** An INTEGER (Integer32) value. */
public class SnmpInt extends SnmpVar
{
    SnmpInt( Integer32 v )
    {
        super( v );
    }

    SnmpInt( int v )
    {
        super( new Integer32( v ) );
    }

    public int intValue()
    {
        return ( (Integer32) variable ).getValue();
    }

    @Override
    public Object toValue()
    {
        return Integer.valueOf( intValue() );
    }
}
