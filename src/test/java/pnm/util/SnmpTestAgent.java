/*
 * Runs one snmp4j Snmp session on a UDP address and answers each request from the values map,
 * which tests read and change directly. GETNEXT walks the map's key order, and SET writes the
 * received value before it is read back into the response. In v1 mode a request whose community
 * does not fit its type gets no answer, so the manager sees a timeout; in v3 mode the USM user and
 * its passwords decide. Construct the agent, then read port(), then close() when done.
 */
package pnm.util;

import java.io.IOException;
import java.util.concurrent.ConcurrentSkipListMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * A small SNMP agent for the tests, on a loopback address: answers GET, GETNEXT and SET from a table of values,
 * either as SNMPv1 (read community "D", write community "M") or as SNMPv3 (user MotoSWDL, SHA + DES, authPriv),
 * and sends v1 traps.
 */
class SnmpTestAgent implements CommandResponder
{
    static final String USER = "MotoSWDL";

    /**
     * Sorted by OID so that higherKey gives the GETNEXT successor; concurrent because test threads
     * put values while the listen thread reads and writes them.
     */
    final ConcurrentSkipListMap<OID, Variable> values = new ConcurrentSkipListMap<OID, Variable>();
    private final Snmp snmp;
    private final DefaultUdpTransportMapping transport;
    private final boolean v3;

    /** A v1 agent, or with authPass/privPass an SNMPv3-only one, on ip:port (0 = any port). */
    SnmpTestAgent( String ip, int port, String authPass, String privPass ) throws IOException
    {
        // A non-null authPass alone selects v3, and the v3 user is then created with privPass as
        // well.
        v3 = null != authPass;
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        if ( v3 )
        {
            // These protocols go into the process-wide SecurityProtocols instance, shared by every
            // session in the same JVM.
            SecurityProtocols.getInstance().addAuthenticationProtocol( new AuthSHA() );
            SecurityProtocols.getInstance().addPrivacyProtocol( new PrivDES() );
            // The engine ID is derived from the IP, so agents on different addresses get different
            // engine IDs.
            OctetString engineID = new OctetString( MPv3.createLocalEngineID( new OctetString( ip ) ) );
            USM usm = new USM( SecurityProtocols.getInstance(), engineID, 1 );
            usm.addUser( new UsmUser( new OctetString( USER ), AuthSHA.ID, new OctetString( authPass ), PrivDES.ID,
                new OctetString( privPass ) ) );
            dispatcher.addMessageProcessingModel( new MPv3( engineID.getValue(), null, SecurityProtocols.getInstance(),
                new SecurityModels().addSecurityModel( usm ), CounterSupport.getInstance() ) );
            values.put( new OID( "1.3.6.1.6.3.10.2.1.2.0" ), new Integer32( 1 ) ); // snmpEngineBoots
            values.put( new OID( "1.3.6.1.6.3.10.2.1.3.0" ), new Integer32( 10 ) ); // snmpEngineTime
        }
        else
        {
            dispatcher.addMessageProcessingModel( new MPv1() );
        }
        // With port 0 the system picks the port; port() reads the bound one back.
        transport = new DefaultUdpTransportMapping( new UdpAddress( ip + "/" + port ) );
        snmp = new Snmp( dispatcher, transport );
        snmp.addCommandResponder( this );
        // listen() starts the transport's receiving thread, which calls processPdu for each
        // request.
        snmp.listen();
    }

    /** @return the UDP port the agent listens on */
    int port()
    {
        return transport.getListenAddress().getPort();
    }

    void close() throws IOException
    {
        snmp.close();
    }

    /** Sends a v1 trap from this agent (agent address 127.0.0.1) to 127.0.0.1:trapPort. */
    void sendV1Trap( int trapPort, int specificType, String oid, int value ) throws IOException
    {
        PDUv1 trap = new PDUv1();
        trap.setType( PDU.V1TRAP );
        trap.setEnterprise( new OID( "1.3.6.1.4.1.161.3.5" ) );
        trap.setAgentAddress( new IpAddress( "127.0.0.1" ) );
        trap.setGenericTrap( PDUv1.ENTERPRISE_SPECIFIC );
        trap.setSpecificTrap( specificType );
        trap.add( new VariableBinding( new OID( oid ), new Integer32( value ) ) );
        // Traps go out with community "D", the same as the read community.
        CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>( new UdpAddress( "127.0.0.1/" + trapPort ),
            new OctetString( "D" ) );
        target.setVersion( SnmpConstants.version1 );
        snmp.trap( trap, target );
    }

    @Override
    public <A extends Address> void processPdu( CommandResponderEvent<A> event )
    {
        PDU request = event.getPDU();
        if ( null == request )
        {
            return;
        }
        boolean set = PDU.SET == request.getType();
        // Only v1 checks here: the security name carries the community, and a wrong one is dropped
        // without any response.
        if ( !v3 && !new String( event.getSecurityName() ).equals( set ? "M" : "D" ) )
        {
            return;
        }
        // The response starts as a copy of the request, so a binding with an unknown OID keeps its
        // OID and only gets Null as its value.
        PDU response = (PDU) request.clone();
        response.setType( PDU.RESPONSE );
        for ( int i = 0; i < response.size(); i++ )
        {
            VariableBinding vb = response.get( i );
            OID oid = vb.getOid();
            if ( PDU.GETNEXT == request.getType() )
            {
                // higherKey gives null past the last key, which the lookup below turns into
                // noSuchName.
                oid = values.higherKey( oid );
            }
            else if ( set )
            {
                // The value is stored first, so the lookup below returns what was just written.
                values.put( oid, vb.getVariable() );
            }
            Variable value = null == oid ? null : values.get( oid );
            if ( null == value )
            {
                // Each missing value sets the status and index again, so the index of the last
                // missing binding is kept, counted from 1: with bindings 1 and 3 missing the index
                // is 3.
                response.setErrorStatus( PDU.noSuchName );
                response.setErrorIndex( i + 1 );
                vb.setVariable( Null.instance );
            }
            else
            {
                response.set( i, new VariableBinding( oid, value ) );
            }
        }
        try
        {
            // The response goes back through the request's own message processing model, security
            // model, name and level, so a v3 answer uses the same user and security level.
            event.getMessageDispatcher().returnResponsePdu( event.getMessageProcessingModel(),
                event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation() );
            event.setProcessed( true );
        }
        catch ( Exception e )
        {
            // processPdu cannot throw checked exceptions, so a send failure is rethrown as an
            // unchecked one.
            throw new IllegalStateException( e );
        }
    }
}
