/*
 * Stand-in for com.adventnet.snmp.snmp2.SnmpPDU of the AdventNet SNMP API (commercial, served by no registry).
 * Written from its callers (pnm.util.PnmSnmp, swdl.SystemComponents.Swdlv1API / DefaultAPI, swdl.Util.ErrorsReader);
 * converts to and from SNMP4J PDUs.
 */
package com.adventnet.snmp.snmp2;

import java.net.InetAddress;
import java.util.Vector;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * A request, response or trap. Commands are the BER PDU tags as signed bytes, as the callers write them:
 * -96 (0xA0) GET, -95 (0xA1) GETNEXT, -94 (0xA2) RESPONSE, -93 (0xA3) SET, -92 (0xA4) v1 TRAP,
 * -89 (0xA7) v2 TRAP, -88 (0xA8) REPORT. Versions are 0 (v1), 1 (v2c) and 3; a PDU whose version was not set goes
 * out with its session's version. Community (v1/v2c) likewise defaults to the session's. For v3 the user name
 * selects the USM user (see usm.USMUserTable) of the engine found for the destination in the SnmpEngineTable.
 * A received PDU carries in getProtocolOptions() the address it came from; a v1 trap its agent address,
 * enterprise and specific type; getTrapOID() is the value of snmpTrapOID.0 in a v2 trap.
 */
public class SnmpPDU
{
    static final int VERSION_UNSET = -1;
    private static final String SNMP_TRAP_OID = ".1.3.6.1.6.3.1.1.4.1.0";

    private byte command = (byte) PDU.GET;
    private int version = VERSION_UNSET;
    private String community;
    private byte[] userName;
    private byte[] contextName;
    private byte[] contextID;
    private int securityModel;
    private UDPProtocolOptions protocolOptions;
    private final Vector<SnmpVarBind> varBinds = new Vector<SnmpVarBind>();
    private int reqid;
    private int errstat;
    private int errindex;
    private InetAddress agentAddress;
    private int specificType;
    private Snmp3Message msg;

    public SnmpPDU()
    {
    }

    public void addNull( SnmpOID oid )
    {
        varBinds.addElement( new SnmpVarBind( oid, SnmpVar.wrap( new org.snmp4j.smi.Null() ) ) );
    }

    public void addVariableBinding( SnmpVarBind varBind )
    {
        varBinds.addElement( varBind );
    }

    public Vector<SnmpVarBind> getVariableBindings()
    {
        return varBinds;
    }

    public SnmpVarBind getVariableBinding( int index )
    {
        return index < varBinds.size() ? varBinds.elementAt( index ) : null;
    }

    public SnmpVar getVariable( int index )
    {
        SnmpVarBind vb = getVariableBinding( index );
        return null == vb ? null : vb.getVariable();
    }

    public SnmpOID getObjectID( int index )
    {
        SnmpVarBind vb = getVariableBinding( index );
        return null == vb ? null : vb.getObjectID();
    }

    /** @return one line per binding: "OID: value" */
    public String printVarBinds()
    {
        StringBuilder sb = new StringBuilder();
        for ( SnmpVarBind vb : varBinds )
        {
            sb.append( "Object ID: " ).append( vb.getObjectID() ).append( "\n" );
            sb.append( vb.getVariable().getTypeString() ).append( ": " ).append( vb.getVariable() ).append( "\n" );
        }
        return sb.toString();
    }

    public void setCommand( byte command )
    {
        this.command = command;
    }

    public byte getCommand()
    {
        return command;
    }

    public void setVersion( int version )
    {
        this.version = version;
    }

    /** @return 0 (v1), 1 (v2c) or 3 */
    public int getVersion()
    {
        return version == VERSION_UNSET ? SnmpConstants.version1 : version;
    }

    int getVersionSet()
    {
        return version;
    }

    void setCommunity( String community )
    {
        this.community = community;
    }

    public String getCommunity()
    {
        return community;
    }

    public void setUserName( byte[] userName )
    {
        this.userName = userName;
    }

    byte[] getUserName()
    {
        return userName;
    }

    public void setContextName( byte[] contextName )
    {
        this.contextName = contextName;
    }

    public void setContextID( byte[] contextID )
    {
        this.contextID = contextID;
    }

    public void setSecurityModel( int securityModel )
    {
        this.securityModel = securityModel;
    }

    public void setProtocolOptions( UDPProtocolOptions protocolOptions )
    {
        this.protocolOptions = protocolOptions;
    }

    public UDPProtocolOptions getProtocolOptions()
    {
        return protocolOptions;
    }

    public int getReqid()
    {
        return reqid;
    }

    void setReqid( int reqid )
    {
        this.reqid = reqid;
    }

    public int getErrstat()
    {
        return errstat;
    }

    public int getErrindex()
    {
        return errindex;
    }

    /** @return the text of the error status */
    public String getError()
    {
        return SnmpException.exceptionString( (byte) errstat );
    }

    public int getSpecificType()
    {
        return specificType;
    }

    public void setSpecificType( int specificType )
    {
        this.specificType = specificType;
    }

    /** @return the agent address of a v1 trap, dotted ("10.0.0.1"), null otherwise */
    public String getAgentAddr()
    {
        return null == agentAddress ? null : agentAddress.getHostAddress();
    }

    public InetAddress getAgentAddress()
    {
        return agentAddress;
    }

    /** @return snmpTrapOID.0 of a v2 trap, null if there is none */
    public SnmpOID getTrapOID()
    {
        for ( SnmpVarBind vb : varBinds )
        {
            if ( SNMP_TRAP_OID.equals( vb.getObjectID().toString() ) && vb.getVariable() instanceof SnmpOID )
            {
                return (SnmpOID) vb.getVariable();
            }
        }
        return null;
    }

    public Snmp3Message getMsg()
    {
        return msg;
    }

    void setMsg( Snmp3Message msg )
    {
        this.msg = msg;
    }

    // ----- conversion to and from SNMP4J ---------------------------------------------------------------------

    /** Builds the SNMP4J PDU to send with the given effective version. */
    PDU toSnmp4j( int effectiveVersion )
    {
        PDU pdu;
        if ( SnmpConstants.version3 == effectiveVersion )
        {
            ScopedPDU scoped = new ScopedPDU();
            if ( null != contextName )
            {
                scoped.setContextName( new OctetString( contextName ) );
            }
            if ( null != contextID && contextID.length > 0 )
            {
                scoped.setContextEngineID( new OctetString( contextID ) );
            }
            pdu = scoped;
        }
        else if ( SnmpConstants.version1 == effectiveVersion )
        {
            pdu = new PDUv1();
        }
        else
        {
            pdu = new PDU();
        }
        pdu.setType( command & 0xFF );
        for ( SnmpVarBind vb : varBinds )
        {
            pdu.add( new VariableBinding( vb.getObjectID().toOID(), vb.getVariable().variable ) );
        }
        return pdu;
    }

    /** Builds the PDU of a received SNMP4J PDU. */
    static SnmpPDU fromSnmp4j( PDU pdu, int version, InetAddress from, int fromPort )
    {
        SnmpPDU p = new SnmpPDU();
        p.command = (byte) pdu.getType();
        p.version = version;
        p.reqid = null == pdu.getRequestID() ? 0 : pdu.getRequestID().getValue();
        p.errstat = pdu.getErrorStatus();
        p.errindex = pdu.getErrorIndex();
        if ( null != from )
        {
            p.protocolOptions = new UDPProtocolOptions( from, fromPort );
        }
        if ( pdu instanceof PDUv1 && PDU.V1TRAP == pdu.getType() )
        {
            PDUv1 v1 = (PDUv1) pdu;
            p.agentAddress = v1.getAgentAddress().getInetAddress();
            p.specificType = v1.getSpecificTrap();
        }
        for ( VariableBinding vb : pdu.getVariableBindings() )
        {
            p.varBinds.addElement( new SnmpVarBind( new SnmpOID( vb.getOid() ), SnmpVar.wrap( vb.getVariable() ) ) );
        }
        p.msg = new Snmp3Message( false );
        return p;
    }
}
