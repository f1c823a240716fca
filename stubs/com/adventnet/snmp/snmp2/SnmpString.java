/*
 * Stand-in for com.adventnet.snmp.snmp2.SnmpString of the AdventNet SNMP API (commercial, served by no
 * registry). Written from its callers (pnm.util.PnmSnmp, swdl.SystemComponents.Swdlv1API / DefaultAPI).
 */
package com.adventnet.snmp.snmp2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.snmp4j.smi.OctetString;

/**
 * An OCTET STRING value. Text and bytes map one to one (ISO-8859-1), so a String built from raw bytes survives.
 * <ul>
 * <li>toString(): the text when every byte is printable ASCII, otherwise the hex octets (as toByteString) -
 * the callers pass such strings to Swdl.oct2Dis / disOctIP and catch NumberFormatException for plain text;</li>
 * <li>toByteString(): always the hex octets, two lower-case digits each, separated by one space
 * ("31 2e 30"; "" for an empty string) - the callers always pass it to Swdl.oct2Dis;</li>
 * <li>toTagString(): the bytes as text, whatever they are (for log and progress messages).</li>
 * </ul>
 */
public class SnmpString extends SnmpVar
{
    static final Charset CHARSET = StandardCharsets.ISO_8859_1;

    SnmpString( OctetString v )
    {
        super( v );
    }

    public SnmpString( String value )
    {
        super( new OctetString( value.getBytes( CHARSET ) ) );
    }

    public SnmpString( byte[] value )
    {
        super( new OctetString( value ) );
    }

    private byte[] bytes()
    {
        return ( (OctetString) variable ).getValue();
    }

    public String toByteString()
    {
        StringBuilder sb = new StringBuilder();
        for ( byte b : bytes() )
        {
            if ( sb.length() > 0 )
            {
                sb.append( ' ' );
            }
            sb.append( Character.forDigit( ( b >> 4 ) & 0xF, 16 ) ).append( Character.forDigit( b & 0xF, 16 ) );
        }
        return sb.toString();
    }

    public String toTagString()
    {
        return new String( bytes(), CHARSET );
    }

    @Override
    public Object toValue()
    {
        return toTagString();
    }

    @Override
    public String toString()
    {
        for ( byte b : bytes() )
        {
            if ( b < 0x20 || b > 0x7E )
            {
                return toByteString();
            }
        }
        return toTagString();
    }
}
