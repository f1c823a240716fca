/*
 * Stand-in for com.adventnet.snmp.snmp2.usm.USMUserEntry of the AdventNet SNMP API (commercial, served by no
 * registry). Written from its caller pnm.util.PnmSnmp; becomes an SNMP4J UsmUser (see USMUserTable).
 */
package com.adventnet.snmp.snmp2.usm;

import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

/**
 * An SNMPv3 USM user of one remote engine: name, engine ID, auth and priv protocol codes (see USMUtils),
 * passwords and localised keys, security level (0 = noAuthNoPriv, 1 = authNoPriv, 3 = authPriv) and the engine's
 * boots and time learnt by timeSynchronize.
 */
public class USMUserEntry
{
    private static final String SNMP_ENGINE_BOOTS = ".1.3.6.1.6.3.10.2.1.2.0";
    private static final String SNMP_ENGINE_TIME = ".1.3.6.1.6.3.10.2.1.3.0";

    private final byte[] userName;
    private final byte[] engineID;
    private int authProtocol = USMUtils.NO_AUTH;
    private int privProtocol = USMUtils.NO_PRIV;
    private byte[] authPassword;
    private byte[] authKey;
    private byte[] privPassword;
    private byte[] privKey;
    private SnmpEngineEntry engineEntry;
    private int securityLevel;
    private int engineBoots;
    private int engineTime;

    public USMUserEntry( byte[] userName, byte[] engineID )
    {
        this.userName = userName;
        this.engineID = engineID;
    }

    public byte[] getUserName()
    {
        return userName;
    }

    byte[] getEngineID()
    {
        return engineID;
    }

    public void setAuthProtocol( int authProtocol )
    {
        this.authProtocol = authProtocol;
    }

    public int getAuthProtocol()
    {
        return authProtocol;
    }

    public void setAuthPassword( byte[] authPassword )
    {
        this.authPassword = authPassword;
    }

    public void setAuthKey( byte[] authKey )
    {
        this.authKey = authKey;
    }

    public void setPrivProtocol( int privProtocol )
    {
        this.privProtocol = privProtocol;
    }

    public int getPrivProtocol()
    {
        return privProtocol;
    }

    public void setPrivPassword( byte[] privPassword )
    {
        this.privPassword = privPassword;
    }

    public void setPrivKey( byte[] privKey )
    {
        this.privKey = privKey;
    }

    public void setEngineEntry( SnmpEngineEntry engineEntry )
    {
        this.engineEntry = engineEntry;
    }

    public void setSecurityLevel( byte securityLevel )
    {
        this.securityLevel = securityLevel;
    }

    public int getSecurityLevel()
    {
        return securityLevel;
    }

    public int getSnmpEngineTime()
    {
        return engineTime;
    }

    public int getEngineBoots()
    {
        return engineBoots;
    }

    /** Maps the API's level (0, 1, 3) to SNMP4J's SecurityLevel; used by the stand-in's SnmpSession. */
    public static int toSnmp4jSecurityLevel( int level )
    {
        switch ( level )
        {
            case 1: return SecurityLevel.AUTH_NOPRIV;
            case 3: return SecurityLevel.AUTH_PRIV;
            default: return SecurityLevel.NOAUTH_NOPRIV;
        }
    }

    /**
     * Learns the engine's boots and time with an authenticated GET of snmpEngineBoots.0 and snmpEngineTime.0
     * as this user (the user must be in the USMUserTable). SNMP4J answers the agent's notInTimeWindow report
     * itself; an answer that comes proves the keys, and the USM then holds the engine's boots and time (taken
     * from the answer's values if not).
     * @throws SnmpException if no (authenticated) answer came
     */
    public void timeSynchronize( SnmpSession session, UDPProtocolOptions options ) throws SnmpException
    {
        SnmpPDU pdu = new SnmpPDU();
        pdu.setVersion( SnmpConstants.version3 );
        pdu.setUserName( userName );
        pdu.setSecurityModel( SecurityModel.SECURITY_MODEL_USM );
        pdu.setProtocolOptions( options );
        pdu.setCommand( (byte) PDU.GET );
        pdu.addNull( new SnmpOID( SNMP_ENGINE_BOOTS ) );
        pdu.addNull( new SnmpOID( SNMP_ENGINE_TIME ) );
        SnmpPDU answer = session.syncSend( pdu );
        if ( null == answer )
        {
            throw new SnmpException( "Time synchronization failed: no answer" );
        }
        if ( PDU.RESPONSE != answer.getCommand() )
        {
            throw new SnmpException( "Time synchronization failed: " + answer.printVarBinds() );
        }
        int[] bootsAndTime = session.getEngineBootsAndTime( engineID );
        SnmpVar boots = answer.getVariable( 0 );
        SnmpVar time = answer.getVariable( 1 );
        if ( null != bootsAndTime )
        {
            engineBoots = bootsAndTime[0];
            engineTime = bootsAndTime[1];
        }
        else if ( boots instanceof SnmpInt && time instanceof SnmpInt )
        {
            engineBoots = ( (SnmpInt) boots ).intValue();
            engineTime = ( (SnmpInt) time ).intValue();
        }
    }

    /** @return the SNMP4J user: from the passwords if set (SNMP4J localises them), else from the keys */
    UsmUser toUsmUser()
    {
        OctetString name = new OctetString( userName );
        OID auth = 0 == securityLevel ? null : USMUtils.authProtocol( authProtocol );
        OID priv = 3 == securityLevel ? USMUtils.privProtocol( privProtocol ) : null;
        if ( null == auth )
        {
            return new UsmUser( name, null, null, null, null );
        }
        if ( null != authPassword )
        {
            return new UsmUser( name, auth, new OctetString( authPassword ), priv,
                null == priv || null == privPassword ? null : new OctetString( privPassword ) );
        }
        return new UsmUser( name, auth, null == authKey ? null : new OctetString( authKey ), priv,
            null == priv || null == privKey ? null : new OctetString( privKey ), new OctetString( engineID ) );
    }

    @Override
    public String toString()
    {
        return new String( userName ) + "@" + engineEntry + " level " + securityLevel;
    }
}
