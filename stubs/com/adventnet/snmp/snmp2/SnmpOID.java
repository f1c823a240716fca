/*
 * Stand-in for com.adventnet.snmp.snmp2.SnmpOID of the AdventNet SNMP API (commercial, served by no registry).
 * Written from its callers (pnm.util.PnmSnmp, swdl.SystemComponents.Swdlv1API / DefaultAPI).
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;

/**
 * An OBJECT IDENTIFIER, as a variable-binding name or a value. Built from dotted text with or without a leading
 * dot; toString() always gives the dotted form WITH the leading dot (".1.3.6.1.2.1.1.2.0"), which the callers
 * compare with startsWith / equals. toValue() is null when the text is no valid OID.
 */
public class SnmpOID extends SnmpVar
{
    private final boolean valid;

    public SnmpOID( String oid )
    {
        this( parse( oid ) );
    }

    SnmpOID( OID oid )
    {
        super( null == oid ? new OID() : oid );
        valid = null != oid;
    }

    private static OID parse( String text )
    {
        if ( null == text )
        {
            return null;
        }
        String s = text.trim();
        if ( s.startsWith( "." ) )
        {
            s = s.substring( 1 );
        }
        if ( s.isEmpty() )
        {
            return null;
        }
        String[] arcs = s.split( "\\.", -1 );
        int[] value = new int[arcs.length];
        for ( int i = 0; i < arcs.length; i++ )
        {
            if ( !arcs[i].matches( "\\d{1,10}" ) )
            {
                return null;
            }
            long arc = Long.parseLong( arcs[i] );
            if ( arc > 0xFFFFFFFFL )
            {
                return null;
            }
            value[i] = (int) arc;
        }
        return new OID( value );
    }

    OID toOID()
    {
        return (OID) variable;
    }

    /** @return the arcs (unsigned 32-bit values stored in ints), or null if the OID is invalid */
    @Override
    public Object toValue()
    {
        return valid ? toOID().getValue() : null;
    }

    @Override
    public String toString()
    {
        return valid ? "." + toOID().toDottedString() : "";
    }
}
