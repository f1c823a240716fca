/*
 * Stand-in for com.adventnet.snmp.snmp2.SnmpSession of the AdventNet SNMP API (commercial, served by no
 * registry). Written from its caller pnm.util.PnmSnmp; requests, answers and traps go through org.snmp4j.
 */
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.event.AuthenticationFailureEvent;
import org.snmp4j.event.AuthenticationFailureListener;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.UsmTimeEntry;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;

import com.adventnet.snmp.snmp2.usm.USMUserEntry;

/**
 * A conversation with agents: defaults for the PDUs it sends (version - 0 = v1 unless set -, community, retries,
 * timeout in ms) and the SnmpClients that get its asynchronous answers and received traps.
 * <ul>
 * <li>syncSend: sends and waits; returns the answer (a REPORT too), or null if none came after all retries;</li>
 * <li>send: sends and returns at once with the request id; the answer goes to each client as
 * authenticate(pdu, community) then, if accepted, callback(session, pdu, reqId); no answer after all retries gives
 * callback(session, null, reqId). Callbacks run on the SnmpAPI thread, not before send has returned (plus a short
 * grace so the caller can file the id, as it does right after send);</li>
 * <li>a session whose protocol options name a local port listens there (the trap session): v1 traps (agent
 * address, specific type) and v2c/v3 traps are handed to the clients the same way. A v3 message that fails the USM
 * checks there (unknown user or engine, wrong digest) is offered to authenticate() with
 * getMsg().isAuthenticationFailed() true and its UDP source; when the message is not encrypted the PDU has its
 * command and bindings too and, if authenticate() accepts it (PnmSnmp does after creating the device's default
 * user), goes on to callback(). An encrypted one has command 0 and is not handed on.</li>
 * </ul>
 * For v3 the destination's engine ID comes from the SnmpAPI's engine table (SnmpEngineEntry) and the security
 * level from the USM user (usm.USMUserEntry) of the PDU's user name and that engine.
 */
public class SnmpSession
{
    /** Time the caller of send() gets to file the request id before its answer is handed over. */
    private static final long CALLBACK_GRACE_MS = 50;

    private final SnmpAPI api;
    private final List<SnmpClient> clients = new CopyOnWriteArrayList<SnmpClient>();
    private int retries = 0;
    private int timeout = 5000;
    private String community = "public";
    private int version = SnmpConstants.version1;
    private UDPProtocolOptions protocolOptions;
    private volatile Snmp snmp;
    private Snmp ownSnmp;

    public SnmpSession( SnmpAPI api )
    {
        this.api = api;
    }

    public void setRetries( int retries )
    {
        this.retries = retries;
    }

    public void setTimeout( int timeout )
    {
        this.timeout = timeout;
    }

    public void setCommunity( String community )
    {
        this.community = community;
    }

    public void setVersion( int version )
    {
        this.version = version;
    }

    public void setProtocolOptions( UDPProtocolOptions protocolOptions )
    {
        this.protocolOptions = protocolOptions;
    }

    public void addSnmpClient( SnmpClient client )
    {
        if ( !clients.contains( client ) )
        {
            clients.add( client );
        }
    }

    /** Opens the session; one with a local port in its protocol options binds that port. */
    public void open() throws SnmpException
    {
        try
        {
            if ( null != protocolOptions && protocolOptions.getLocalPort() > 0 )
            {
                ownSnmp = api.createSnmp( protocolOptions.getLocalPort() );
                ownSnmp.addCommandResponder( new TrapResponder() );
                ( (MessageDispatcherImpl) ownSnmp.getMessageDispatcher() )
                    .addAuthenticationFailureListener( new TrapAuthenticationFailure() );
                snmp = ownSnmp;
            }
            else
            {
                snmp = api.getSharedSnmp();
            }
        }
        catch ( IOException e )
        {
            throw new SnmpException( "Cannot open SNMP session: " + e.getMessage() );
        }
    }

    public void close()
    {
        snmp = null;
        if ( null != ownSnmp )
        {
            try
            {
                ownSnmp.close();
            }
            catch ( IOException e )
            {
                debugPrint( "SnmpSession.close: " + e );
            }
            api.forget( ownSnmp );
            ownSnmp = null;
        }
    }

    private Snmp snmp() throws SnmpException
    {
        Snmp s = snmp;
        if ( null == s )
        {
            throw new SnmpException( "SNMP session is not open" );
        }
        return s;
    }

    /** @return the answer, or null on timeout */
    public SnmpPDU syncSend( SnmpPDU pdu ) throws SnmpException
    {
        Snmp s = snmp();
        int ver = effectiveVersion( pdu );
        Target<UdpAddress> target = target( pdu, ver );
        PDU request = pdu.toSnmp4j( ver );
        ResponseEvent<UdpAddress> event;
        try
        {
            event = s.send( request, target );
        }
        catch ( IOException e )
        {
            throw new SnmpException( "Cannot send PDU: " + e.getMessage() );
        }
        if ( null != event.getRequest() && null != event.getRequest().getRequestID() )
        {
            pdu.setReqid( event.getRequest().getRequestID().getValue() );
        }
        if ( null == event.getResponse() )
        {
            debugPrint( "SnmpSession.syncSend: no answer from " + target.getAddress() );
            return null;
        }
        return answer( event, ver, pdu.getCommunity() );
    }

    /** Sends asynchronously. @return the request id, which the callback gets */
    public int send( SnmpPDU pdu ) throws SnmpException
    {
        Snmp s = snmp();
        int ver = effectiveVersion( pdu );
        Target<UdpAddress> target = target( pdu, ver );
        PDU request = pdu.toSnmp4j( ver );
        final int reqId = s.getNextRequestID();
        request.setRequestID( new Integer32( reqId ) );
        pdu.setReqid( reqId );
        final String pduCommunity = pdu.getCommunity();
        final CountDownLatch sent = new CountDownLatch( 1 );
        final long[] sentAt = new long[1];
        ResponseListener listener = new ResponseListener()
        {
            @Override
            public <A extends Address> void onResponse( ResponseEvent<A> event )
            {
                ( (Snmp) event.getSource() ).cancel( event.getRequest(), this );
                final SnmpPDU answer = null == event.getResponse() ? null : answer( event, ver, pduCommunity );
                api.dispatch( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            sent.await();
                            long wait = sentAt[0] + CALLBACK_GRACE_MS - System.currentTimeMillis();
                            if ( wait > 0 )
                            {
                                Thread.sleep( wait );
                            }
                        }
                        catch ( InterruptedException e )
                        {
                            Thread.currentThread().interrupt();
                        }
                        deliver( answer, reqId );
                    }
                } );
            }
        };
        try
        {
            s.send( request, target, null, listener );
        }
        catch ( IOException e )
        {
            throw new SnmpException( "Cannot send PDU: " + e.getMessage() );
        }
        finally
        {
            sentAt[0] = System.currentTimeMillis();
            sent.countDown();
        }
        return reqId;
    }

    /** Discovers the SNMPv3 engine ID of an agent; null if it does not answer v3. */
    byte[] discoverEngineID( String host, int port, int timeoutMs ) throws SnmpException
    {
        Snmp s = snmp();
        UdpAddress address = new UdpAddress( resolve( host ), port );
        MPv3 mpv3 = (MPv3) s.getMessageProcessingModel( MPv3.ID );
        mpv3.removeEngineID( address ); // ask the agent, not the cache
        return s.discoverAuthoritativeEngineID( address, timeoutMs );
    }

    /**
     * Stand-in plumbing for usm.USMUserEntry.timeSynchronize (not an API of the callers).
     * @return { engineBoots, engineTime } of a remote engine as the USM learnt them from authenticated messages,
     * null if it has not yet
     */
    public int[] getEngineBootsAndTime( byte[] engineID )
    {
        UsmTimeEntry entry = api.getUsm().getTimeTable().getEntry( new OctetString( engineID ) );
        if ( null == entry || !entry.isAuthenticated() )
        {
            return null;
        }
        return new int[] { entry.getEngineBoots(), entry.getTimeDiff() + (int) ( System.nanoTime() / 1000000000L ) };
    }

    private void deliver( SnmpPDU pdu, int reqId )
    {
        for ( SnmpClient client : clients )
        {
            if ( null == pdu || client.authenticate( pdu, community ) )
            {
                client.callback( this, pdu, reqId );
            }
            else
            {
                debugPrint( "SnmpSession: PDU " + reqId + " not authenticated, dropped" );
            }
        }
    }

    private int effectiveVersion( SnmpPDU pdu )
    {
        return SnmpPDU.VERSION_UNSET == pdu.getVersionSet() ? version : pdu.getVersionSet();
    }

    private static InetAddress resolve( String host ) throws SnmpException
    {
        try
        {
            return InetAddress.getByName( host );
        }
        catch ( IOException e )
        {
            throw new SnmpException( "Unknown host " + host );
        }
    }

    private Target<UdpAddress> target( SnmpPDU pdu, int ver ) throws SnmpException
    {
        UDPProtocolOptions o = null != pdu.getProtocolOptions() ? pdu.getProtocolOptions() : protocolOptions;
        if ( null == o || null == o.getRemoteHost() )
        {
            throw new SnmpException( "No remote host for the PDU" );
        }
        UdpAddress address = new UdpAddress( resolve( o.getRemoteHost() ), o.getRemotePort() );
        Target<UdpAddress> target;
        if ( SnmpConstants.version3 == ver )
        {
            UserTarget<UdpAddress> ut = new UserTarget<UdpAddress>();
            byte[] user = null == pdu.getUserName() ? new byte[0] : pdu.getUserName();
            ut.setSecurityName( new OctetString( user ) );
            ut.setSecurityModel( SecurityModel.SECURITY_MODEL_USM );
            ut.setSecurityLevel( SecurityLevel.NOAUTH_NOPRIV );
            SnmpEngineEntry engine = api.getSnmpEngine().getEntry( o.getRemoteHost(), o.getRemotePort() );
            if ( null != engine && null != engine.getEngineID() )
            {
                ut.setAuthoritativeEngineID( engine.getEngineID() );
                USMUserEntry entry = api.getUserTable().getEntry( user, engine.getEngineID() );
                if ( null != entry )
                {
                    ut.setSecurityLevel( USMUserEntry.toSnmp4jSecurityLevel( entry.getSecurityLevel() ) );
                }
            }
            target = ut;
        }
        else
        {
            if ( null == pdu.getCommunity() )
            {
                pdu.setCommunity( community );
            }
            target = new CommunityTarget<UdpAddress>( address, new OctetString( pdu.getCommunity() ) );
        }
        target.setAddress( address );
        target.setVersion( ver );
        target.setRetries( retries );
        target.setTimeout( timeout );
        return target;
    }

    private static <A extends Address> SnmpPDU answer( ResponseEvent<A> event, int ver, String pduCommunity )
    {
        InetAddress from = null;
        int port = 0;
        if ( event.getPeerAddress() instanceof UdpAddress )
        {
            from = ( (UdpAddress) event.getPeerAddress() ).getInetAddress();
            port = ( (UdpAddress) event.getPeerAddress() ).getPort();
        }
        SnmpPDU answer = SnmpPDU.fromSnmp4j( event.getResponse(), ver, from, port );
        answer.setCommunity( pduCommunity );
        return answer;
    }

    private void debugPrint( String msg )
    {
        if ( api.isDebug() )
        {
            for ( SnmpClient client : clients )
            {
                client.debugPrint( msg );
            }
        }
    }

    /** Hands traps received on the session's local port to its clients. */
    private class TrapResponder implements CommandResponder
    {
        @Override
        public <A extends Address> void processPdu( CommandResponderEvent<A> event )
        {
            PDU pdu = event.getPDU();
            if ( null == pdu || !( event.getPeerAddress() instanceof UdpAddress )
                || ( PDU.V1TRAP != pdu.getType() && PDU.TRAP != pdu.getType() ) )
            {
                return;
            }
            event.setProcessed( true );
            UdpAddress peer = (UdpAddress) event.getPeerAddress();
            final SnmpPDU trap = SnmpPDU.fromSnmp4j( pdu, event.getMessageProcessingModel(), peer.getInetAddress(),
                peer.getPort() );
            if ( SnmpConstants.version3 != event.getMessageProcessingModel() && null != event.getSecurityName() )
            {
                trap.setCommunity( new String( event.getSecurityName(), SnmpString.CHARSET ) );
            }
            api.dispatch( new Runnable()
            {
                @Override
                public void run()
                {
                    deliver( trap, trap.getReqid() );
                }
            } );
        }
    }

    /**
     * Offers v3 messages that failed the USM checks on the trap port to the clients' authenticate(); if one accepts
     * it (e.g. after creating the missing user) and the message was not encrypted, its PDU goes to callback().
     */
    private class TrapAuthenticationFailure implements AuthenticationFailureListener
    {
        @Override
        public <A extends Address> void authenticationFailure( AuthenticationFailureEvent<A> event )
        {
            if ( !( event.getAddress() instanceof UdpAddress ) )
            {
                return;
            }
            UdpAddress peer = (UdpAddress) event.getAddress();
            PDU plain = plainPDU( event.getMessage() );
            final SnmpPDU pdu = null == plain ? new SnmpPDU()
                : SnmpPDU.fromSnmp4j( plain, SnmpConstants.version3, peer.getInetAddress(), peer.getPort() );
            pdu.setVersion( SnmpConstants.version3 );
            pdu.setCommand( null == plain ? 0 : (byte) plain.getType() );
            pdu.setProtocolOptions( new UDPProtocolOptions( peer.getInetAddress(), peer.getPort() ) );
            pdu.setMsg( new Snmp3Message( true ) );
            final boolean readable = null != plain;
            api.dispatch( new Runnable()
            {
                @Override
                public void run()
                {
                    for ( SnmpClient client : clients )
                    {
                        if ( client.authenticate( pdu, community ) && readable )
                        {
                            client.callback( SnmpSession.this, pdu, pdu.getReqid() );
                        }
                    }
                }
            } );
        }
    }

    /**
     * Reads the PDU of an SNMPv3 message whose scoped PDU is not encrypted:
     * SEQUENCE { msgVersion, msgGlobalData, msgSecurityParameters, SEQUENCE { contextEngineID, contextName, PDU } }.
     * @return the PDU, null if it cannot be read (e.g. an encrypted scoped PDU)
     */
    static PDU plainPDU( BERInputStream message )
    {
        if ( null == message || null == message.getBuffer() )
        {
            return null;
        }
        try
        {
            ByteBuffer buf = message.getBuffer().duplicate();
            buf.rewind();
            BERInputStream in = new BERInputStream( buf );
            BER.MutableByte type = new BER.MutableByte();
            BER.decodeHeader( in, type );
            BER.decodeInteger( in, type );
            int globalLength = BER.decodeHeader( in, type );
            in.skip( globalLength );
            BER.decodeString( in, type );
            in.mark( 1 );
            if ( BER.SEQUENCE != ( in.read() & 0xFF ) )
            {
                return null;
            }
            in.reset();
            BER.decodeHeader( in, type );
            BER.decodeString( in, type );
            BER.decodeString( in, type );
            PDU pdu = new PDU();
            pdu.decodeBER( in );
            return pdu;
        }
        catch ( IOException | RuntimeException e )
        {
            return null;
        }
    }
}
