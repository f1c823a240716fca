/*
 * Stand-in for com.adventnet.snmp.snmp2.usm.USMUtils of the AdventNet SNMP API (commercial, served by no
 * registry). Written from its caller pnm.util.PnmSnmp; key localisation is SNMP4J's (RFC 3414 / 3826).
 */
package com.adventnet.snmp.snmp2.usm;

import java.util.Arrays;

import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * USM helpers, and the meaning of the protocol codes the API takes (USMUserEntry.setAuthProtocol/setPrivProtocol).
 * PnmSnmp uses 20 and 51 for "none" (security level 0) and 22 / 49 for auth / priv. The vendor's own table of
 * codes is not available; this stand-in maps them as follows:
 * <pre>
 *   auth: 20 = none, 21 = HMAC-MD5-96, 22 = HMAC-SHA-96
 *   priv: 49 = CBC-DES, 50 = CFB-AES-128, 51 = none
 * </pre>
 * so PnmSnmp's SNMPv3 user is SHA + DES. A device configured otherwise is served by overriding a code with the
 * system property adventnet.usm.protocol.&lt;code&gt; = NONE | MD5 | SHA (auth codes) or
 * NONE | DES | 3DES | AES128 | AES192 | AES256 (priv codes), e.g. -Dadventnet.usm.protocol.49=AES128.
 */
public class USMUtils
{
    static final int NO_AUTH = 20;
    static final int SHA_AUTH = 22;
    static final int NO_PRIV = 51;

    private static String protocolName( int code )
    {
        String name = System.getProperty( "adventnet.usm.protocol." + code );
        if ( null != name )
        {
            return name.trim().toUpperCase();
        }
        switch ( code )
        {
            case 21: return "MD5";
            case 22: return "SHA";
            case 49: return "DES";
            case 50: return "AES128";
            default: return "NONE";
        }
    }

    /** @return the SNMP4J authentication protocol of a code, null for none */
    static OID authProtocol( int code )
    {
        switch ( protocolName( code ) )
        {
            case "MD5": return AuthMD5.ID;
            case "SHA": return AuthSHA.ID;
            default: return null;
        }
    }

    /** @return the SNMP4J privacy protocol of a code, null for none */
    static OID privProtocol( int code )
    {
        switch ( protocolName( code ) )
        {
            case "DES": return PrivDES.ID;
            case "3DES": return Priv3DES.ID;
            case "AES128": return PrivAES128.ID;
            case "AES192": return PrivAES192.ID;
            case "AES256": return PrivAES256.ID;
            default: return null;
        }
    }

    /**
     * Localises a password into a key for an engine (RFC 3414 A.2: hash of 1 MB of the repeated password, then
     * of key + engineID + key). An auth code uses its own hash; a priv code (which has none) uses the hash of
     * auth code 22, the one PnmSnmp pairs with it (the stand-in's USMUserTable localises from the passwords
     * itself, with the user's actual auth protocol).
     * @return the key, null for protocol "none" or no password
     */
    public static byte[] password_to_key( int proto, byte[] pass, int len, byte[] engineID )
    {
        if ( null == pass || null == engineID )
        {
            return null;
        }
        OctetString password = new OctetString( Arrays.copyOf( pass, len ) );
        OID auth = authProtocol( proto );
        if ( null != auth )
        {
            return SecurityProtocols.getInstance().passwordToKey( auth, password, engineID );
        }
        OID priv = privProtocol( proto );
        if ( null != priv )
        {
            return SecurityProtocols.getInstance().passwordToKey( priv, authProtocol( SHA_AUTH ), password, engineID );
        }
        return null;
    }
}
