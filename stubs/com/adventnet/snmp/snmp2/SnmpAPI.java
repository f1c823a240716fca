/*
 * Stand-in for com.adventnet.snmp.snmp2.SnmpAPI of the AdventNet SNMP API (commercial, served by no registry).
 * Written from its caller pnm.util.PnmSnmp; the SNMP work is done by org.snmp4j (Snmp, MPv1/MPv2c/MPv3, USM).
 */
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.Snmp;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.adventnet.snmp.snmp2.usm.USMUserTable;

/**
 * The SNMP engine of the program: its local engine ID, the table of remote engines (getSnmpEngine), the USM user
 * table (getSecurityProvider().getTable(3)) and the thread that runs the SnmpClient callbacks of all sessions
 * (start() it; until then callbacks run on SNMP4J's receiver thread). Sessions without a local port share one
 * SNMP4J Snmp on an ephemeral UDP port; a session with a local port (the trap session) gets its own.
 * All of them use one USM, so users and engine times learnt by one session hold for all.
 */
public class SnmpAPI extends Thread
{
    /** Security model number of USM, the key of its table in the security provider. */
    private static final int USM_SECURITY_MODEL = 3;

    static
    {
        SecurityProtocols sp = SecurityProtocols.getInstance();
        sp.addAuthenticationProtocol( new AuthMD5() );
        sp.addAuthenticationProtocol( new AuthSHA() );
        sp.addPrivacyProtocol( new PrivDES() );
        sp.addPrivacyProtocol( new Priv3DES() );
        sp.addPrivacyProtocol( new PrivAES128() );
        sp.addPrivacyProtocol( new PrivAES192() );
        sp.addPrivacyProtocol( new PrivAES256() );
    }

    private final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<Runnable>();
    private final List<MPv3> mpv3s = new CopyOnWriteArrayList<MPv3>();
    private final SnmpEngineTable engineTable = new SnmpEngineTable();
    private final USM usm;
    private final USMUserTable userTable;
    private final SecurityProvider securityProvider = new SecurityProvider();
    private volatile byte[] engineID;
    private volatile boolean debug;
    private Snmp sharedSnmp;

    /** The security tables of the engine, by security model. */
    public class SecurityProvider
    {
        /** @return the USMUserTable for model 3, null for others */
        public Object getTable( int securityModel )
        {
            return USM_SECURITY_MODEL == securityModel ? userTable : null;
        }
    }

    public SnmpAPI()
    {
        // a user thread: the console program lives on after main() until its exit manager ends it
        setDaemon( false );
        engineID = MPv3.createLocalEngineID();
        usm = new USM( SecurityProtocols.getInstance(), new OctetString( engineID ), 0 );
        userTable = new USMUserTable( usm );
    }

    /** Runs the callbacks of the sessions, one after the other. */
    @Override
    public void run()
    {
        while ( true )
        {
            try
            {
                events.take().run();
            }
            catch ( InterruptedException e )
            {
                return;
            }
            catch ( RuntimeException e )
            {
                Logger.getLogger( SnmpAPI.class.getName() ).log( Level.WARNING, "SnmpAPI: callback failed", e );
            }
        }
    }

    void dispatch( Runnable event )
    {
        if ( isAlive() )
        {
            events.add( event );
        }
        else
        {
            event.run();
        }
    }

    public void setDebug( boolean debug )
    {
        this.debug = debug;
    }

    boolean isDebug()
    {
        return debug;
    }

    /** Sets the local (this manager's) SNMPv3 engine ID. */
    public void setSnmpEngineID( byte[] id )
    {
        engineID = id.clone();
        usm.setLocalEngine( new OctetString( engineID ), 0, 0 );
        for ( MPv3 mp : mpv3s )
        {
            mp.setLocalEngineID( engineID );
        }
    }

    public SnmpEngineTable getSnmpEngine()
    {
        return engineTable;
    }

    public SecurityProvider getSecurityProvider()
    {
        return securityProvider;
    }

    USM getUsm()
    {
        return usm;
    }

    USMUserTable getUserTable()
    {
        return userTable;
    }

    /** @return the shared SNMP4J engine of the sessions without a local port, started on first use */
    synchronized Snmp getSharedSnmp() throws IOException
    {
        if ( null == sharedSnmp )
        {
            sharedSnmp = createSnmp( 0 );
        }
        return sharedSnmp;
    }

    /** Creates and starts an SNMP4J engine (v1, v2c, v3 with this API's USM) on a UDP port (0 = any). */
    Snmp createSnmp( int localPort ) throws IOException
    {
        DefaultUdpTransportMapping transport = localPort > 0
            ? new DefaultUdpTransportMapping( new UdpAddress( InetAddress.getByName( "0.0.0.0" ), localPort ) )
            : new DefaultUdpTransportMapping();
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel( new MPv1() );
        dispatcher.addMessageProcessingModel( new MPv2c() );
        MPv3 mpv3 = new MPv3( engineID, null, SecurityProtocols.getInstance(),
            new SecurityModels().addSecurityModel( usm ), CounterSupport.getInstance() );
        dispatcher.addMessageProcessingModel( mpv3 );
        mpv3s.add( mpv3 );
        Snmp snmp = new Snmp( dispatcher, transport );
        snmp.listen();
        return snmp;
    }

    void forget( Snmp snmp )
    {
        mpv3s.remove( snmp.getMessageProcessingModel( MPv3.ID ) );
    }
}
