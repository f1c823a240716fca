/*
 * Stand-in for one of the ASTRO 25 devices SWDL manages (a site controller, base radio, comparator, ...; no such
 * device can be had here): its SNMP agent with the Motorola NMA software-download MIB as the program uses it
 * (OIDs, tables, values and traps from swdl.SystemComponents.DefaultAPI, IPDevice, ComputeVersionIndexState and
 * swdl.SubsystemValidation.SubValWorkerObserver), and the TCP port the program's reachability check
 * (pnm.util.Ping) connects to. Answers GET / GETNEXT / SET on SNMPv1 / v2c with a read and a write community, and
 * on SNMPv3 with one USM user when one is set; acts on the commands as a device does: fetches the fileset from
 * the manager's FTP / SFTP server and adds the version row, prepares, installs, restarts into the installed
 * version, changes its VLAN, and sends the traps to the managers that registered.
 */
package devicesim;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.CounterSupport;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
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
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/** One device: its SNMP agent, its state (MIB values) and what it does on the commands. */
public class DeviceAgent implements CommandResponder
{
    private static final Logger LOG = Logger.getLogger( "devicesim" );

    /** the Motorola NMA branch */
    static final String NMA = "1.3.6.1.4.1.161.3.5";
    static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0";
    static final String SYS_OBJECT_ID = "1.3.6.1.2.1.1.2.0";
    /**
     * sysUpTime.0 is never put into the MIB, so a GET of it gets noSuchInstance here (noSuchName
     * on SNMPv1). A standard SNMP agent always answers it, because the MIB-II system group is
     * mandatory.
     */
    static final String SYS_UPTIME = "1.3.6.1.2.1.1.3.0";
    static final String VER_NUM = NMA + ".1.3.0";
    /** nmaVerEntry columns: 1 index ... 23 fileSetType */
    static final String VER = NMA + ".1.5.1.";
    /** manager registration: 1 IP, 2 port, 3 command, 4 duration, 5 trap filter, 6 name, 8 SNMP version */
    static final String REG = NMA + ".2.4.1.";
    static final String XFER_PROTOCOL = NMA + ".6.1.0";
    static final String VLAN_REQUEST = NMA + ".6.3.0";
    static final String VLAN_ACTUAL = NMA + ".6.4.0";
    static final String FEATURES = NMA + ".6.5.0";
    static final String AGENT_NUM = NMA + ".6.6.0";
    /** nmaSwdlAgentEntry: 1 index, 2 type, 3 command, 4 state, 5 cause, 6 std rev, 7 agent type */
    static final String AGENT = NMA + ".6.7.1.";
    static final String SWDL_NUM = NMA + ".6.8.0";
    /** fileset command rows: 2 ver index, 3 command, 5-7 depot IP, port, path, 10/11 units, 12 state, 13 cause ... */
    static final String SWDL = NMA + ".6.9.1.";
    static final String MAX_TIMEOUT = NMA + ".6.11.0";
    static final String IN_SESSION_DATE = NMA + ".6.12.0";
    static final String IN_SESSION_TEXT = NMA + ".6.13.0";
    static final String FTP_MODE = NMA + ".6.16.0";
    /** nmaSwdlXferCredEntry: 3 server fingerprint, 4 user, 5 password */
    static final String CRED = NMA + ".6.18.1.";
    static final String DEV_INFO_COUNT = NMA + ".9.2.0";
    static final String DEV_INFO_BITMAP = NMA + ".9.3.0";
    static final String VLAN_ONLY_REQUEST = NMA + ".10.2.0";

    static final int AGENT_INDEX = 1;
    /** feature bitmap bits: in-session, API versioning, secure transfer, cancel */
    public static final int IN_SESSION = 8, API_VERSIONING = 16, SECURE_TRANSFER = 512, CANCEL = 1024;
    /** nmaVer location: RAM (running), bank 1, bank 2 */
    static final int RAM = 1, BANK1 = 2, BANK2 = 3;
    /** nmaVer op status */
    static final int INVALID = 1, PRESENT = 2, IN_USE = 3, TRANSFERRED = 4;
    static final String CANCEL_CAUSE = "User-initiated cancel";

    /** what the command line sets for a device */
    public static class Settings
    {
        public DeviceKind kind = DeviceKind.LSS;
        public String ip;
        public int port = 161;
        /** the port the program's reachability check connects to (pnm.util.Ping) */
        public int tcpPort = 22;
        public String readCommunity = "D";
        public String writeCommunity = "M";
        /** SNMPv3 user; the agent has SNMPv3 only when v3AuthPass is set */
        public String v3User = "MotoSWDL";
        public String v3AuthPass;
        public String v3PrivPass;
        public OID v3AuthProtocol = AuthSHA.ID;
        public OID v3PrivProtocol = PrivDES.ID;
        public String running;
        public String bank1;
        public String bank2;
        public int vlan = 1;
        /** SFTP (transfer protocol 3) instead of FTP (1) */
        public boolean secure;
        /** nmaSwdlFeatureBitmap; -1 = in-session, API versioning, cancel (+ secure transfer when secure) */
        public int features = -1;
        /** nmaVerFileSetType of the versions given on the command line */
        public int filesetType = 6;
        /** FTP login when the manager sets none (default: the device type's login) */
        public String ftpUser;
        public String ftpPassword = "";
        /** where the device keeps what it fetches (a folder per device below it) */
        public File dir = new File( "devicesim" );
        /** time a prepare, install or restart takes (ms) */
        public long stepDelay = 1000;
        /** the redundant partner (a site controller of the pair) that gets the filesets this device fetches */
        public String peer;
    }

    private final Settings settings;
    private final ConcurrentSkipListMap<OID, Variable> mib = new ConcurrentSkipListMap<OID, Variable>();
    /** registered managers by registration row index ("4.a.b.c.d.port") */
    private final Map<String, UdpAddress> managers = new ConcurrentHashMap<String, UdpAddress>();
    private final Map<String, Boolean> managersV3 = new ConcurrentHashMap<String, Boolean>();
    private final Map<Integer, Transfer> transfers = new ConcurrentHashMap<Integer, Transfer>();
    private final ScheduledExecutorService events = Executors.newSingleThreadScheduledExecutor( r -> {
        Thread t = new Thread( r, "devicesim-events" );
        t.setDaemon( true );
        return t;
    } );
    private final long started = System.currentTimeMillis();
    private final File folder;
    private Snmp snmp;
    private ServerSocket tcpCheck;
    private int nextVerIndex = 1;
    private DeviceAgent peer;
    /** the manager (IP) in a SWDL session with the agent (start download .. finish), and of the in-session flag */
    private volatile String swdlSessionOwner;
    private volatile String inSessionOwner;

    public DeviceAgent( Settings settings )
    {
        this.settings = settings;
        this.folder = new File( settings.dir, settings.ip );
        initMib();
    }

    /** the MIB of a device that runs settings.running, with the versions of its banks */
    private void initMib()
    {
        Settings s = settings;
        put( SYS_DESCR, new OctetString( s.kind.name() + " (SWDL device stand-in)" ) );
        put( SYS_OBJECT_ID, new OID( s.kind.oid ) );
        put( XFER_PROTOCOL, new Integer32( s.secure ? 3 : 1 ) );
        put( VLAN_REQUEST, new Integer32( s.vlan ) );
        put( VLAN_ACTUAL, new Integer32( s.vlan ) );
        int features = ( s.features >= 0 ) ? s.features : IN_SESSION | API_VERSIONING | CANCEL
            | ( s.secure ? SECURE_TRANSFER : 0 );
        put( FEATURES, new Integer32( features ) );
        put( AGENT_NUM, new Integer32( 1 ) );
        Variable[] agentRow = { new Integer32( AGENT_INDEX ), new OctetString( s.kind.name() ), new Integer32( 0 ),
            new Integer32( 1 ), new OctetString( "" ), new Integer32( 1 ), new Integer32( 1 ) };
        for ( int c = 0; c < agentRow.length; c++ )
        {
            put( AGENT + ( c + 1 ) + "." + AGENT_INDEX, agentRow[c] );
        }
        put( SWDL_NUM, new Integer32( 0 ) );
        put( MAX_TIMEOUT, new Integer32( 0 ) );
        put( IN_SESSION_DATE, new Integer32( 0 ) );
        put( IN_SESSION_TEXT, new OctetString( " " ) );
        put( FTP_MODE, new Integer32( s.secure ? 3 : 1 ) );
        put( DEV_INFO_COUNT, new Integer32( 1 ) );
        put( DEV_INFO_BITMAP, new OctetString( new byte[] { 0x00, 0x20 } ) );

        int date = (int) ( started / 1000 );
        int runningLocation = s.running.equals( s.bank1 ) ? BANK1 : BANK2;
        int runningIndex = -1;
        if ( null != s.bank1 )
        {
            runningIndex = addVersion( s.kind.name(), s.bank1, s.kind.oid, BANK1, BANK1 == runningLocation ? IN_USE
                : PRESENT, "", 1, 0, s.filesetType, date );
        }
        if ( null != s.bank2 )
        {
            int index = addVersion( s.kind.name(), s.bank2, s.kind.oid, BANK2, BANK2 == runningLocation ? IN_USE
                : PRESENT, "", 1, 0, s.filesetType, date );
            runningIndex = ( BANK2 == runningLocation ) ? index : runningIndex;
        }
        addVersion( s.kind.name(), s.running, s.kind.oid, RAM, IN_USE, "", 1, 0, s.filesetType, date );
        setCurrentIndex( runningIndex );
    }

    /** starts answering SNMP on ip:port and the reachability check on ip:tcpPort */
    public void start() throws IOException
    {
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel( new MPv1() );
        dispatcher.addMessageProcessingModel( new MPv2c() );
        if ( null != settings.v3AuthPass )
        {
            SecurityProtocols protocols = SecurityProtocols.getInstance();
            protocols.addAuthenticationProtocol( new AuthSHA() );
            protocols.addAuthenticationProtocol( new AuthMD5() );
            protocols.addPrivacyProtocol( new PrivDES() );
            protocols.addPrivacyProtocol( new PrivAES128() );
            OctetString engineId = new OctetString( MPv3.createLocalEngineID( new OctetString( settings.ip ) ) );
            USM usm = new USM( protocols, engineId, 1 );
            boolean priv = null != settings.v3PrivPass;
            usm.addUser( new UsmUser( new OctetString( settings.v3User ),
                settings.v3AuthProtocol, new OctetString( settings.v3AuthPass ), priv ? settings.v3PrivProtocol : null,
                priv ? new OctetString( settings.v3PrivPass ) : null ) );
            dispatcher.addMessageProcessingModel( new MPv3( engineId.getValue(), null, protocols,
                new SecurityModels().addSecurityModel( usm ), CounterSupport.getInstance() ) );
        }
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping( new UdpAddress( settings.ip + "/"
            + settings.port ) );
        snmp = new Snmp( dispatcher, transport );
        snmp.addCommandResponder( this );
        snmp.listen();
        startTcpCheck();
        LOG.info( settings.kind + " " + settings.ip + ": SNMP on UDP " + settings.port + ( null != settings.v3AuthPass
            ? " (v1/v2c and v3 user " + settings.v3User + ")" : " (v1/v2c)" ) + ", running " + settings.running
            + ", bank 1 " + settings.bank1 + ", bank 2 " + settings.bank2 + ", VLAN " + settings.vlan + ", "
            + ( settings.secure ? "SFTP" : "FTP" ) + ", files in " + folder );
    }

    public void stop() throws IOException
    {
        events.shutdownNow();
        for ( Transfer t : transfers.values() )
        {
            t.cancelled = true;
        }
        if ( null != tcpCheck )
        {
            tcpCheck.close();
        }
        if ( null != snmp )
        {
            snmp.close();
        }
    }

    /** accepts and closes TCP connections on the check port; if the port is taken, whoever has it answers */
    private void startTcpCheck()
    {
        try
        {
            tcpCheck = new ServerSocket();
            tcpCheck.bind( new InetSocketAddress( InetAddress.getByName( settings.ip ), settings.tcpPort ) );
        }
        catch ( IOException e )
        {
            LOG.warning( settings.ip + ": TCP check port " + settings.tcpPort + " not bound (" + e.getMessage()
                + "); a refused or other connection counts as reachable as well" );
            tcpCheck = null;
            return;
        }
        Thread t = new Thread( () -> {
            while ( !tcpCheck.isClosed() )
            {
                try
                {
                    Socket s = tcpCheck.accept();
                    s.close();
                }
                catch ( IOException e )
                {
                    // closed
                }
            }
        }, "devicesim-tcp-" + settings.ip );
        t.setDaemon( true );
        t.start();
    }

    // ---- SNMP -------------------------------------------------------------------------------------------------

    @Override
    public <A extends Address> void processPdu( CommandResponderEvent<A> event )
    {
        PDU request = event.getPDU();
        if ( null == request )
        {
            return;
        }
        int type = request.getType();
        boolean v3 = SnmpConstants.version3 == event.getMessageProcessingModel();
        if ( !v3 )
        {
            // the program sends its synchronous SETs with the write community, its asynchronous ones (registration,
            // agent and fileset commands: PnmSnmp.snmpAsyncSet) with the read community: both may set
            String community = new String( event.getSecurityName() );
            if ( !settings.writeCommunity.equals( community ) && !settings.readCommunity.equals( community ) )
            {
                LOG.fine( settings.ip + ": community '" + community + "' refused" );
                event.setProcessed( true );
                return;
            }
        }
        // In this stub, GETBULK and any other request type get no answer and are left unprocessed.
        // An SNMPv2c or SNMPv3 agent answers GetBulk requests.
        if ( PDU.GET != type && PDU.GETNEXT != type && PDU.SET != type )
        {
            return;
        }
        String peer = ( event.getPeerAddress() instanceof UdpAddress ) ? ( (UdpAddress) event.getPeerAddress() )
            .getInetAddress().getHostAddress() : String.valueOf( event.getPeerAddress() );
        boolean v1 = SnmpConstants.version1 == event.getMessageProcessingModel();
        PDU response = (PDU) request.clone();
        response.setType( PDU.RESPONSE );
        response.setErrorStatus( 0 );
        response.setErrorIndex( 0 );
        if ( PDU.SET == type )
        {
            set( request, response, peer );
        }
        else
        {
            get( PDU.GETNEXT == type, v1, response );
        }
        try
        {
            event.getMessageDispatcher().returnResponsePdu( event.getMessageProcessingModel(), event.getSecurityModel(),
                event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(), event
                    .getStateReference(), new StatusInformation() );
        }
        catch ( Exception e )
        {
            LOG.log( Level.WARNING, settings.ip + ": response not sent", e );
        }
        event.setProcessed( true );
    }

    private void get( boolean next, boolean v1, PDU response )
    {
        for ( int i = 0; i < response.size(); i++ )
        {
            OID oid = response.get( i ).getOid();
            OID found = next ? mib.higherKey( oid ) : oid;
            Variable value = ( null == found ) ? null : mib.get( found );
            if ( null != value )
            {
                response.set( i, new VariableBinding( found, value ) );
            }
            else if ( v1 )
            {
                // On SNMPv1 this stub returns the bindings before the failing one already filled
                // with their values. A standard SNMPv1 agent returns the request's bindings
                // unchanged together with the noSuchName error.
                response.setErrorStatus( PDU.noSuchName );
                response.setErrorIndex( i + 1 );
                response.set( i, new VariableBinding( oid, Null.instance ) );
                return;
            }
            else
            {
                response.set( i, new VariableBinding( oid, next ? Null.endOfMibView : Null.noSuchInstance ) );
            }
        }
    }

    /** checks the SET, stores its values, then acts on the commands in it */
    private synchronized void set( PDU request, PDU response, String peer )
    {
        for ( int i = 0; i < request.size(); i++ )
        {
            int error = refusal( request.get( i ), peer );
            if ( 0 != error )
            {
                LOG.info( settings.ip + ": SET " + request.get( i ) + " refused, error " + error );
                response.setErrorStatus( error );
                response.setErrorIndex( i + 1 );
                return;
            }
        }
        // This stub stores every binding that passed refusal exactly as sent, whatever its OID or
        // value type. So a SET here can create new objects or overwrite read-only MIB-II objects
        // such as sysDescr. A standard agent refuses such SETs with an error and changes nothing.
        for ( VariableBinding vb : request.getVariableBindings() )
        {
            mib.put( vb.getOid(), vb.getVariable() );
        }
        updateSwdlCount();
        for ( VariableBinding vb : request.getVariableBindings() )
        {
            act( vb.getOid().toDottedString(), vb.getVariable(), peer );
        }
    }

    /** the SNMP error a SET of this value gets, 0 if none */
    private int refusal( VariableBinding vb, String peer )
    {
        String oid = vb.getOid().toDottedString();
        int value = intOf( vb.getVariable() );
        if ( oid.equals( IN_SESSION_DATE ) && 0 != value && null != inSessionOwner && !inSessionOwner.equals( peer ) )
        {
            return PDU.badValue; // another manager's session: it reads the text
        }
        if ( oid.equals( AGENT + "3." + AGENT_INDEX ) && 1 == value && null != swdlSessionOwner && !swdlSessionOwner
            .equals( peer ) )
        {
            return PDU.genErr; // "Agent already in SWDL session"
        }
        if ( oid.startsWith( AGENT + "3." ) && !oid.equals( AGENT + "3." + AGENT_INDEX ) )
        {
            return PDU.noSuchName;
        }
        if ( oid.startsWith( VER + "14." ) && ( 2 == value || 3 == value ) )
        {
            int index = lastArc( oid );
            if ( !mib.containsKey( new OID( VER + "1." + index ) ) )
            {
                return PDU.noSuchName;
            }
            if ( IN_USE == intAt( VER + "13.", index ) )
            {
                return PDU.badValue; // the running software is not deleted
            }
        }
        if ( oid.equals( FTP_MODE ) && 3 == value && 0 == ( intAt( FEATURES, null ) & SECURE_TRANSFER ) )
        {
            return PDU.badValue; // a device without the secure transfer feature fetches over FTP only
        }
        return 0;
    }

    private void act( String oid, Variable value, final String peer )
    {
        final int v = intOf( value );
        if ( oid.startsWith( REG + "3." ) )
        {
            register( oid.substring( ( REG + "3." ).length() ), v );
        }
        else if ( oid.equals( AGENT + "3." + AGENT_INDEX ) )
        {
            later( () -> agentCommand( v, peer ) );
        }
        else if ( oid.equals( VLAN_REQUEST ) )
        {
            later( () -> changeVlan( v, true ) );
        }
        else if ( oid.equals( VLAN_ONLY_REQUEST ) )
        {
            changeVlan( v, false );
        }
        else if ( oid.equals( FTP_MODE ) )
        {
            put( XFER_PROTOCOL, new Integer32( 3 == v ? 3 : 1 ) );
        }
        else if ( oid.equals( IN_SESSION_DATE ) )
        {
            inSessionOwner = ( 0 == v ) ? null : peer;
        }
        else if ( oid.startsWith( VER + "14." ) && ( 2 == v || 3 == v ) )
        {
            int index = lastArc( oid );
            invalidate( index );
            LOG.info( settings.ip + ": version row " + index + ( 2 == v ? " deleted" : " purged" )
                + ", its bank invalid" );
        }
        else if ( oid.startsWith( SWDL + "3." ) )
        {
            final int s = lastArc( oid );
            LOG.info( settings.ip + ": fileset command " + v + " on row " + s );
            if ( 2 == v )
            {
                startTransfer( s );
            }
            else if ( 3 == v )
            {
                cancel( s );
            }
            else if ( 4 == v || 5 == v || 6 == v )
            {
                later( () -> filesetStep( s, v ) );
            }
        }
    }

    // ---- commands ---------------------------------------------------------------------------------------------

    private void register( String index, int command )
    {
        String[] arcs = index.split( "\\." );
        if ( 6 != arcs.length )
        {
            return;
        }
        UdpAddress manager = new UdpAddress( arcs[1] + "." + arcs[2] + "." + arcs[3] + "." + arcs[4] + "/"
            + arcs[5] );
        if ( 1 == command )
        {
            managers.put( index, manager );
            managersV3.put( index, 3 == intAt( REG + "8.", index ) );
            LOG.info( settings.ip + ": manager " + manager + " registered" );
        }
        else if ( 2 == command )
        {
            managers.remove( index );
            final boolean v3 = Boolean.TRUE.equals( managersV3.remove( index ) );
            LOG.info( settings.ip + ": manager " + manager + " deregistered" );
            final VariableBinding[] vbs = { vb( REG + "1." + index, mib.get( new OID( REG + "1." + index ) ) ), vb( REG
                + "2." + index, new Integer32( manager.getPort() ) ) };
            later( () -> send( manager, v3, 7, vbs ) );
        }
    }

    /** start download (1), finish (2), vlanIt (3: apply the VLAN and restart) */
    private void agentCommand( int command, String peer )
    {
        if ( 1 == command )
        {
            swdlSessionOwner = peer;
            agentState( 2 );
            trap( 9, vb( AGENT + "4." + AGENT_INDEX, new Integer32( 2 ) ) );
        }
        else if ( 2 == command )
        {
            swdlSessionOwner = null;
            agentState( 6 );
            trap( 16, vb( AGENT + "4." + AGENT_INDEX, new Integer32( 6 ) ) );
        }
        else if ( 3 == command )
        {
            changeVlan( intAt( VLAN_REQUEST, null ), true );
            pause();
            agentState( 5 );
            int running = runningIndex();
            trap( 12, vb( AGENT + "1." + AGENT_INDEX, new Integer32( AGENT_INDEX ) ), vb( AGENT + "4." + AGENT_INDEX,
                new Integer32( 5 ) ), vb( VER + "1." + running, new Integer32( running ) ) );
        }
    }

    private void changeVlan( int vlan, boolean withTrap )
    {
        put( VLAN_ACTUAL, new Integer32( vlan ) );
        LOG.info( settings.ip + ": now on VLAN " + vlan );
        if ( withTrap )
        {
            agentState( 3 );
            trap( 11, vb( AGENT + "4." + AGENT_INDEX, new Integer32( 3 ) ), vb( VLAN_ACTUAL, new Integer32( vlan ) ) );
        }
    }

    /** prepare (4), install (5), go (6: restart into the installed version) of fileset command row s */
    private void filesetStep( int s, int command )
    {
        int next = intAt( SWDL + "16.", s );
        int index = ( 4 != command && next > 0 && hasVersion( next ) ) ? next : intAt( SWDL + "2.", s );
        int trapType = 9 + command; // 13 prepare, 14 install, 15 restart
        int inProgress = ( 4 == command ) ? 6 : ( 5 == command ) ? 8 : 11;
        int complete = ( 4 == command ) ? 5 : ( 5 == command ) ? 9 : 12;
        int failed = ( 4 == command ) ? 7 : ( 5 == command ) ? 10 : 13;
        if ( !hasVersion( index ) || RAM == intAt( VER + "6.", index ) || INVALID == intAt( VER + "13.", index ) )
        {
            filesetState( s, failed, "No valid fileset version at index " + index );
            trap( trapType, vb( SWDL + "12." + s, new Integer32( failed ) ), vb( SWDL + "13." + s, mib.get( new OID(
                SWDL + "13." + s ) ) ) );
            return;
        }
        filesetState( s, inProgress, "" );
        trap( trapType, vb( SWDL + "12." + s, new Integer32( inProgress ) ) );
        pause();
        if ( 6 == command )
        {
            makeRunning( index );
            agentState( 5 );
            trap( 12, vb( AGENT + "1." + AGENT_INDEX, new Integer32( AGENT_INDEX ) ), vb( AGENT + "4." + AGENT_INDEX,
                new Integer32( 5 ) ), vb( VER + "1." + index, new Integer32( index ) ) );
        }
        filesetState( s, complete, "" );
        trap( trapType, vb( SWDL + "12." + s, new Integer32( complete ) ), vb( VER + "1." + index, new Integer32(
            index ) ) );
    }

    /** the restart: version row index is the running one, the RAM row holds its version */
    private synchronized void makeRunning( int index )
    {
        for ( Integer row : versionIndexes() )
        {
            if ( RAM == intAt( VER + "6.", row ) )
            {
                removeVersion( row );
            }
            else if ( IN_USE == intAt( VER + "13.", row ) )
            {
                put( VER + "13." + row, new Integer32( PRESENT ) );
            }
        }
        put( VER + "13." + index, new Integer32( IN_USE ) );
        put( VER + "22." + index, new Integer32( (int) ( System.currentTimeMillis() / 1000 ) ) );
        addVersion( stringAt( VER + "2.", index ), stringAt( VER + "3.", index ), String.valueOf( mib.get( new OID( VER
            + "4." + index ) ) ), RAM, IN_USE, stringAt( VER + "8.", index ), intAt( VER + "9.", index ), intAt( VER
                + "11.", index ), intAt( VER + "23.", index ), (int) ( System.currentTimeMillis() / 1000 ) );
        setCurrentIndex( index );
        LOG.info( settings.ip + ": restarted, running " + stringAt( VER + "3.", index ) + " (version row " + index
            + ")" );
    }

    private void startTransfer( int s )
    {
        Transfer transfer = new Transfer( s );
        Transfer old = transfers.put( s, transfer );
        if ( null != old )
        {
            old.cancelled = true;
        }
        transfer.start();
    }

    /** stops the running transfers; a cancel before any transfer ends row s as cancelled */
    private void cancel( final int s )
    {
        if ( transfers.isEmpty() )
        {
            later( () -> {
                filesetState( s, 4, CANCEL_CAUSE );
                trap( 10, vb( SWDL + "12." + s, new Integer32( 4 ) ), vb( SWDL + "13." + s, new OctetString(
                    CANCEL_CAUSE ) ) );
            } );
        }
        for ( Transfer t : transfers.values() )
        {
            t.cancelled = true;
        }
    }

    /** fetches the fileset of fileset command row s, adds its version row */
    private class Transfer extends Thread implements FilesetFetcher.Progress
    {
        final int s;
        volatile boolean cancelled;
        private final int totalUnits;

        Transfer( int s )
        {
            super( "devicesim-transfer-" + settings.ip + "-" + s );
            setDaemon( true );
            this.s = s;
            int total = intAt( SWDL + "10.", s );
            this.totalUnits = ( total > 0 ) ? total : 100;
        }

        public boolean isCancelled()
        {
            return cancelled;
        }

        public void fileDone( String name, int done, int total, long bytes )
        {
            int units = (int) ( (long) totalUnits * done / Math.max( 1, total ) );
            put( SWDL + "11." + s, new Integer32( units ) );
            put( SWDL + "13." + s, new OctetString( "Fetched " + name ) );
            trap( 10, vb( SWDL + "12." + s, new Integer32( 2 ) ), vb( SWDL + "10." + s, new Integer32( totalUnits ) ),
                vb( SWDL + "11." + s, new Integer32( units ) ), vb( SWDL + "13." + s, new OctetString( "Fetched "
                    + name ) ) );
        }

        @Override
        public void run()
        {
            boolean secure = 3 == intAt( XFER_PROTOCOL, null );
            String host = ipOf( mib.get( new OID( SWDL + "5." + s ) ) );
            int port = intAt( SWDL + "6.", s );
            String path = stringAt( SWDL + "7.", s );
            String user = stringAt( CRED + "4.", s );
            String password = stringAt( CRED + "5.", s );
            if ( user.isEmpty() )
            {
                user = ( null != settings.ftpUser ) ? settings.ftpUser : settings.kind.ftpLogin;
                password = settings.ftpPassword;
            }
            String fingerprint = stringAt( CRED + "3.", s );
            File into = new File( folder, "transfer-" + s );
            put( SWDL + "11." + s, new Integer32( 0 ) );
            filesetState( s, 2, "" );
            LOG.info( settings.ip + ": fetching " + path + " from " + ( secure ? "sftp://" : "ftp://" ) + user + "@"
                + host + ":" + port );
            try
            {
                FilesetFetcher.Fileset fileset = FilesetFetcher.fetch( secure, host, port, path, user, password,
                    fingerprint, into, this );
                if ( cancelled )
                {
                    throw new FilesetFetcher.CancelledException();
                }
                int index = addTransferred( s, fileset, into );
                if ( null != peer )
                {
                    peer.takeVersion( DeviceAgent.this, index );
                }
                put( SWDL + "2." + s, new Integer32( index ) );
                put( SWDL + "11." + s, new Integer32( totalUnits ) );
                filesetState( s, 3, "" );
                LOG.info( settings.ip + ": transfer done, version " + fileset.version + " in version row " + index );
                trap( 10, vb( SWDL + "12." + s, new Integer32( 3 ) ), vb( VER + "1." + index, new Integer32(
                    index ) ) );
            }
            catch ( Exception e )
            {
                String cause = ( cancelled || e instanceof FilesetFetcher.CancelledException ) ? CANCEL_CAUSE : e
                    .getMessage();
                LOG.warning( settings.ip + ": transfer failed: " + cause );
                delete( into );
                invalidate( intAt( SWDL + "2.", s ) );
                filesetState( s, 4, cause );
                trap( 10, vb( SWDL + "12." + s, new Integer32( 4 ) ), vb( SWDL + "13." + s, new OctetString(
                    cause ) ) );
            }
            finally
            {
                transfers.remove( s, this );
            }
        }
    }

    /** the version row of a fetched fileset, in the bank the manager chose (or a free / not running one) */
    private synchronized int addTransferred( int s, FilesetFetcher.Fileset fileset, File into ) throws IOException
    {
        int wanted = intAt( SWDL + "2.", s );
        int bank;
        if ( isSpareBank( wanted ) )
        {
            bank = intAt( VER + "6.", wanted );
            removeVersion( wanted );
        }
        else
        {
            bank = freeBank();
        }
        int index = nextVerIndex;
        File target = new File( folder, String.valueOf( index ) );
        delete( target );
        if ( !into.renameTo( target ) )
        {
            throw new IOException( "Cannot store the fileset in " + target );
        }
        int date = intAt( SWDL + "15.", s );
        addVersion( null != fileset.name ? fileset.name : settings.kind.name(), null != fileset.version
            ? fileset.version : stringAt( SWDL + "7.", s ), null != fileset.targetAgent ? fileset.targetAgent
                : settings.kind.oid, bank, TRANSFERRED, target.getPath(), fileset.filesetIndex >= 0 ? fileset.filesetIndex
                    : intAt( SWDL + "8.", s ), (int) fileset.size, fileset.filesetType >= 0 ? fileset.filesetType
                        : settings.filesetType, date > 0 ? date : (int) ( System.currentTimeMillis() / 1000 ) );
        put( VER + "17." + index, new Integer32( runningIndex() ) );
        return index;
    }

    /** finds the partner settings.peer names among the devices of the run */
    public void linkPeer( List<DeviceAgent> devices )
    {
        for ( DeviceAgent device : devices )
        {
            if ( device.settings.ip.equals( settings.peer ) )
            {
                peer = device;
            }
        }
    }

    /** the version row of a fileset the partner fetched, in a bank of this device */
    private synchronized void takeVersion( DeviceAgent from, int row )
    {
        int index = addVersion( from.stringAt( VER + "2.", row ), from.stringAt( VER + "3.", row ), from.mib.get(
            new OID( VER + "4." + row ) ).toString(), freeBank(), TRANSFERRED, from.stringAt( VER + "8.", row ), from
                .intAt( VER + "9.", row ), from.intAt( VER + "11.", row ), from.intAt( VER + "23.", row ), from.intAt(
                    VER + "20.", row ) );
        put( VER + "17." + index, new Integer32( runningIndex() ) );
        LOG.info( settings.ip + ": version " + from.stringAt( VER + "3.", row ) + " from its peer in version row "
            + index );
    }

    /** a bank without a version row, else the bank not running (its version row goes) */
    private int freeBank()
    {
        Integer inBank1 = null, inBank2 = null;
        for ( Integer row : versionIndexes() )
        {
            int location = intAt( VER + "6.", row );
            if ( BANK1 == location )
                inBank1 = row;
            else if ( BANK2 == location )
                inBank2 = row;
        }
        if ( null == inBank2 || null == inBank1 )
        {
            return ( null == inBank1 ) ? BANK1 : BANK2;
        }
        int replaced = ( IN_USE == intAt( VER + "13.", inBank1 ) ) ? inBank2 : inBank1;
        int bank = intAt( VER + "6.", replaced );
        removeVersion( replaced );
        return bank;
    }

    // ---- version table ----------------------------------------------------------------------------------------

    private synchronized int addVersion( String name, String version, String oid, int location, int opStatus,
        String filepath, int filesetId, int size, int filesetType, int date )
    {
        int index = nextVerIndex++;
        Variable[] row = { new Integer32( index ), new OctetString( name ), new OctetString( version ), new OID( oid ),
            new Integer32( 1 ), new Integer32( location ), new Integer32( 6 ), new OctetString( filepath ),
            new Integer32( filesetId ), new Integer32( 2 ), new Integer32( size ), new Integer32( size ),
            new Integer32( opStatus ), new Integer32( 1 ), new Integer32( 1 ), new OctetString( "" ), new Integer32(
                runningIndex() ), new Integer32( 0 ), new Integer32( 0 ), new Integer32( date ), new Integer32( date ),
            new Integer32( IN_USE == opStatus ? date : 0 ), new Integer32( filesetType ) };
        for ( int c = 0; c < row.length; c++ )
        {
            put( VER + ( c + 1 ) + "." + index, row[c] );
        }
        put( VER_NUM, new Integer32( versionIndexes().length ) );
        return index;
    }

    private synchronized void removeVersion( int index )
    {
        for ( int c = 1; c <= 23; c++ )
        {
            mib.remove( new OID( VER + c + "." + index ) );
        }
        put( VER_NUM, new Integer32( versionIndexes().length ) );
    }

    /** a bank row that is not running: its bank holds no valid version until a transfer fills it */
    private synchronized void invalidate( int index )
    {
        if ( isSpareBank( index ) )
        {
            put( VER + "13." + index, new Integer32( INVALID ) );
        }
    }

    /** true if version row index is a bank's row that does not run (a transfer may replace it) */
    private boolean isSpareBank( int index )
    {
        return hasVersion( index ) && RAM != intAt( VER + "6.", index ) && IN_USE != intAt( VER + "13.", index );
    }

    private Integer[] versionIndexes()
    {
        OID column = new OID( VER + "1" );
        return mib.subMap( column, true, column.nextPeer(), false ).values().stream().map( Variable::toInt ).toArray(
            Integer[]::new );
    }

    private boolean hasVersion( int index )
    {
        return mib.containsKey( new OID( VER + "1." + index ) );
    }

    /** the bank row in use, else the RAM row, else -1 */
    private int runningIndex()
    {
        int ram = -1;
        for ( Integer row : versionIndexes() )
        {
            if ( RAM == intAt( VER + "6.", row ) )
                ram = row;
            else if ( IN_USE == intAt( VER + "13.", row ) )
                return row;
        }
        return ram;
    }

    private void setCurrentIndex( int index )
    {
        for ( Integer row : versionIndexes() )
        {
            put( VER + "17." + row, new Integer32( index ) );
        }
    }

    // ---- helpers ----------------------------------------------------------------------------------------------

    private void agentState( int state )
    {
        put( AGENT + "4." + AGENT_INDEX, new Integer32( state ) );
    }

    private void filesetState( int s, int state, String cause )
    {
        put( SWDL + "12." + s, new Integer32( state ) );
        put( SWDL + "13." + s, new OctetString( null == cause ? "" : cause ) );
        updateSwdlCount();
    }

    private void updateSwdlCount()
    {
        OID column = new OID( SWDL + "3" );
        put( SWDL_NUM, new Integer32( mib.subMap( column, true, column.nextPeer(), false ).size() ) );
    }

    /** runs the action on the event thread shortly after the answer went out, in order with the others */
    private void later( Runnable action )
    {
        events.schedule( () -> {
            try
            {
                action.run();
            }
            catch ( RuntimeException e )
            {
                LOG.log( Level.WARNING, settings.ip + ": action failed", e );
            }
        }, 100, TimeUnit.MILLISECONDS );
    }

    private void pause()
    {
        try
        {
            Thread.sleep( settings.stepDelay );
        }
        catch ( InterruptedException e )
        {
            Thread.currentThread().interrupt();
        }
    }

    /** sends the trap to every registered manager */
    private void trap( int specificType, VariableBinding... vbs )
    {
        for ( Map.Entry<String, UdpAddress> m : managers.entrySet() )
        {
            send( m.getValue(), Boolean.TRUE.equals( managersV3.get( m.getKey() ) ), specificType, vbs );
        }
        if ( managers.isEmpty() )
        {
            LOG.info( settings.ip + ": trap " + specificType + " not sent: no manager registered" );
        }
    }

    /** a v1 trap, or an SNMPv3 notification (snmpTrapOID = enterprise.0.type) to a manager that registered as v3 */
    private void send( UdpAddress manager, boolean v3, int specificType, VariableBinding... vbs )
    {
        TimeTicks upTime = new TimeTicks( ( System.currentTimeMillis() - started ) / 10 );
        try
        {
            if ( v3 && null != settings.v3AuthPass )
            {
                ScopedPDU pdu = new ScopedPDU();
                pdu.setType( PDU.TRAP );
                pdu.add( new VariableBinding( SnmpConstants.sysUpTime, upTime ) );
                pdu.add( new VariableBinding( SnmpConstants.snmpTrapOID, new OID( NMA + ".0." + specificType ) ) );
                for ( VariableBinding vb : vbs )
                {
                    pdu.add( vb );
                }
                UserTarget<UdpAddress> target = new UserTarget<UdpAddress>();
                target.setAddress( manager );
                target.setVersion( SnmpConstants.version3 );
                target.setSecurityName( new OctetString( settings.v3User ) );
                target.setSecurityLevel( null != settings.v3PrivPass ? SecurityLevel.AUTH_PRIV
                    : SecurityLevel.AUTH_NOPRIV );
                snmp.notify( pdu, target );
            }
            else
            {
                PDUv1 trap = new PDUv1();
                trap.setType( PDU.V1TRAP );
                trap.setEnterprise( new OID( NMA ) );
                trap.setAgentAddress( new IpAddress( settings.ip ) );
                trap.setGenericTrap( PDUv1.ENTERPRISE_SPECIFIC );
                trap.setSpecificTrap( specificType );
                trap.setTimestamp( upTime.getValue() );
                for ( VariableBinding vb : vbs )
                {
                    trap.add( vb );
                }
                CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>( manager, new OctetString(
                    settings.readCommunity ) );
                target.setVersion( SnmpConstants.version1 );
                snmp.trap( trap, target );
            }
            LOG.info( settings.ip + ": trap " + specificType + " to " + manager + " " + java.util.Arrays.toString(
                vbs ) );
        }
        catch ( IOException e )
        {
            LOG.warning( settings.ip + ": trap " + specificType + " to " + manager + " not sent: " + e.getMessage() );
        }
    }

    private void put( String oid, Variable value )
    {
        mib.put( new OID( oid ), value );
    }

    private static VariableBinding vb( String oid, Variable value )
    {
        return new VariableBinding( new OID( oid ), null == value ? new OctetString( "" ) : value );
    }

    /** integer value of column.index (index null: oid is a scalar); 0 if none */
    private int intAt( String column, Object index )
    {
        return intOf( mib.get( new OID( null == index ? column : column + index ) ) );
    }

    private String stringAt( String column, int index )
    {
        Variable v = mib.get( new OID( column + index ) );
        return ( v instanceof OctetString ) ? new String( ( (OctetString) v ).getValue(),
            java.nio.charset.StandardCharsets.ISO_8859_1 ) : ( null == v ? "" : v.toString() );
    }

    private static int intOf( Variable v )
    {
        try
        {
            return ( null == v ) ? 0 : v.toInt();
        }
        catch ( UnsupportedOperationException e )
        {
            return 0;
        }
    }

    private static int lastArc( String oid )
    {
        return (int) Long.parseLong( oid.substring( oid.lastIndexOf( '.' ) + 1 ) );
    }

    /** dotted address of an IP address value: four octets, or the dotted text */
    private static String ipOf( Variable v )
    {
        if ( v instanceof IpAddress )
        {
            return ( (IpAddress) v ).getInetAddress().getHostAddress();
        }
        if ( v instanceof OctetString && 4 == ( (OctetString) v ).length() )
        {
            byte[] b = ( (OctetString) v ).getValue();
            return ( b[0] & 0xFF ) + "." + ( b[1] & 0xFF ) + "." + ( b[2] & 0xFF ) + "." + ( b[3] & 0xFF );
        }
        return ( null == v ) ? "" : v.toString();
    }

    private static void delete( File f )
    {
        File[] children = f.listFiles();
        if ( null != children )
        {
            for ( File c : children )
            {
                delete( c );
            }
        }
        f.delete();
    }
}
