/*
 * Stand-in for com.adventnet.snmp.snmp2.SnmpVar of the AdventNet SNMP API (commercial, served by no registry).
 * Written from its callers (pnm.util.PnmSnmp, swdl.SystemComponents.*); the value itself is an SNMP4J Variable.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

/**
 * Value of a variable binding. getType() gives the BER tag the callers test (0x02 INTEGER, 0x04 OCTET STRING,
 * 0x06 OBJECT IDENTIFIER, 0x40 IpAddress, 0x41 Counter32, 0x42 Gauge32, 0x43 TimeTicks, 0x44 Opaque,
 * 0x46 Counter64, 0x05 NULL, 0x80-0x82 noSuchObject/noSuchInstance/endOfMibView).
 * toValue() gives what the callers cast: Integer for INTEGER and for the other 32-bit numbers (Counter32, Gauge32,
 * TimeTicks: the callers read every numeric column as Integer), Long for Counter64, String for OCTET STRING (its
 * bytes as ISO-8859-1 text), OBJECT IDENTIFIER (dotted with a leading dot) and IpAddress (dotted), and null for
 * NULL and the v2 exceptions (noSuchObject etc.), which the callers treat as "OID does not exist".
 */
public class SnmpVar
{
    final Variable variable;

    SnmpVar( Variable variable )
    {
        this.variable = variable;
    }

    /** Wraps a received SNMP4J value into the subclass the callers cast to (SnmpInt, SnmpString, SnmpOID). */
    static SnmpVar wrap( Variable v )
    {
        if ( v instanceof Integer32 )
        {
            return new SnmpInt( (Integer32) v );
        }
        if ( v instanceof OctetString && !( v instanceof Opaque ) )
        {
            return new SnmpString( (OctetString) v );
        }
        if ( v instanceof org.snmp4j.smi.OID )
        {
            return new SnmpOID( (org.snmp4j.smi.OID) v );
        }
        return new SnmpVar( v );
    }

    /**
     * Builds a value of the given BER syntax from its text form (decimal numbers, dotted OID / IP address).
     * @throws SnmpException if the syntax is unknown or the text does not fit it
     */
    public static SnmpVar createVariable( String value, byte syntax ) throws SnmpException
    {
        if ( null == value )
        {
            throw new SnmpException( "No value for syntax " + syntax );
        }
        String v = value.trim();
        try
        {
            switch ( syntax )
            {
                case SMIConstants.SYNTAX_INTEGER:
                    return new SnmpInt( Integer.parseInt( v ) );
                case SMIConstants.SYNTAX_OCTET_STRING:
                    return new SnmpString( value );
                case SMIConstants.SYNTAX_OBJECT_IDENTIFIER:
                    SnmpOID oid = new SnmpOID( v );
                    if ( null == oid.toValue() )
                    {
                        throw new SnmpException( "Invalid OID: " + value );
                    }
                    return oid;
                case SMIConstants.SYNTAX_IPADDRESS:
                    if ( !v.matches( "\\d{1,3}(\\.\\d{1,3}){3}" ) )
                    {
                        throw new SnmpException( "Invalid IpAddress: " + value );
                    }
                    return new SnmpVar( new IpAddress( v ) );
                case SMIConstants.SYNTAX_COUNTER32:
                    return new SnmpVar( new Counter32( unsigned32( v ) ) );
                case SMIConstants.SYNTAX_GAUGE32:
                    return new SnmpVar( new Gauge32( unsigned32( v ) ) );
                case SMIConstants.SYNTAX_TIMETICKS:
                    return new SnmpVar( new TimeTicks( unsigned32( v ) ) );
                case SMIConstants.SYNTAX_OPAQUE:
                    return new SnmpVar( new Opaque( value.getBytes( SnmpString.CHARSET ) ) );
                case SMIConstants.SYNTAX_COUNTER64:
                    return new SnmpVar( new Counter64( Long.parseUnsignedLong( v ) ) );
                case SMIConstants.SYNTAX_NULL:
                    return new SnmpVar( new Null() );
                default:
                    throw new SnmpException( "Unsupported syntax " + syntax + " for value " + value );
            }
        }
        catch ( NumberFormatException e )
        {
            throw new SnmpException( "Invalid value " + value + " for syntax " + syntax );
        }
    }

    private static long unsigned32( String v )
    {
        long l = Long.parseLong( v );
        if ( l < 0 || l > 0xFFFFFFFFL )
        {
            throw new NumberFormatException( v );
        }
        return l;
    }

    /** @return the BER tag of the value */
    public byte getType()
    {
        return (byte) variable.getSyntax();
    }

    /** @return the name of the type, e.g. "Integer32", "OCTET STRING" */
    public String getTypeString()
    {
        return variable.getSyntaxString();
    }

    public Object toValue()
    {
        switch ( variable.getSyntax() )
        {
            case SMIConstants.SYNTAX_COUNTER32:
            case SMIConstants.SYNTAX_GAUGE32:
            case SMIConstants.SYNTAX_TIMETICKS:
                return Integer.valueOf( (int) variable.toLong() );
            case SMIConstants.SYNTAX_COUNTER64:
                return Long.valueOf( variable.toLong() );
            case SMIConstants.SYNTAX_IPADDRESS:
                return variable.toString();
            case SMIConstants.SYNTAX_OPAQUE:
                return new String( ( (OctetString) variable ).getValue(), SnmpString.CHARSET );
            default:
                return null; // NULL, noSuchObject, noSuchInstance, endOfMibView
        }
    }

    /** Text of the value: numbers in decimal, addresses dotted. */
    @Override
    public String toString()
    {
        switch ( variable.getSyntax() )
        {
            case SMIConstants.SYNTAX_COUNTER32:
            case SMIConstants.SYNTAX_GAUGE32:
            case SMIConstants.SYNTAX_TIMETICKS:
            case SMIConstants.SYNTAX_COUNTER64:
                return Long.toUnsignedString( variable.toLong() );
            default:
                return variable.toString();
        }
    }
}
