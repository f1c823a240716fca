/*
 * Wraps one shared SNMP API instance behind static entry points for GET, GETNEXT, SET,
 * asynchronous requests and trap delivery, choosing SNMPv1 or SNMPv3 for each device address. A
 * per-address version map is filled by trying to discover the device's SNMPv3 engine. When
 * discovery succeeds, a USM user is built from credentials stored per operation ID and, the first
 * time for an operation, checked with a test GET. Synchronous calls borrow sessions from a pool
 * guarded by the class monitor. Asynchronous calls open their own session, record the caller by
 * request ID, and are answered in callback, which also hands traps to listeners registered per
 * agent address. Many static methods route through instance(), so a replacement set with
 * setInstance changes their behaviour.
 */
package pnm.util;

import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.SnmpEngineTable;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;
import com.adventnet.snmp.snmp2.usm.USMUserTable;
import com.adventnet.snmp.snmp2.usm.USMUtils;

import java.net.InetAddress;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import swdl.ConsoleSwdl;
import swdl.Gui.AuthenticationWindow;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SwdlApplication;
import swdl.Util.ApplParams;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.sysConstants;

/**
* PnmSnmp is a wrapper around the SNMP API provided by AdventNet
* This file along with PnmSnmpIF form the interface for all the SNMP
*/

public class PnmSnmp implements SnmpClient, sysConstants, SwdlConstants
{
    //Error Codes
    public final static int SUCCESS = 0;
    /**
     * Return codes shared by the synchronous and asynchronous paths. Synchronous calls may instead
     * return a raw SNMP error status, or one of the SNMPv3 codes derived below.
     */
    public final static int FAIL = 1;
    public final static int TIMEOUT = 100;
    public final static int TIME_SYNC_FAIL = 99;
    /**
     * Asynchronous calls return either this value or the request ID of the sent PDU, so callers
     * detect failure by comparing with -1.
     */
    public final static int ASYNC_REQUEST_FAIL = -1;

    //Default values
    public final static int DEFAULT_SNMP_RETRIES = 3;
    /**
     * Starting values that the static initializer copies into the class fields. The setters below
     * change those fields, never these constants.
     */
    public final static int DEFAULT_SNMP_REMOTE_PORT = 161;
    public final static int DEFAULT_SNMP_TIMEOUT = 6000;
    /**
     * The read community is used for v1 gets, asynchronous v1 requests and the trap session.
     * WRITE_SNMP_COMMUNITY is used only by the SNMPv1 branch of dSnmpSet.
     */
    public final static String DEFAULT_SNMP_COMMUNITY = "D";
    public final static String WRITE_SNMP_COMMUNITY = "M";
    public final static int DEFAULT_SNMP_TRAP_PORT = 162;
    /**
     * Discovery and credential checks use these values. When a ping delay is known, the timeout
     * becomes that delay plus DEFAULT_SNMPV3_ADDITIONAL_DISCOVERY_TIMEOUT; for example, 40 + 6000
     * gives 6040.
     */
    public final static int DEFAULT_SNMPV3_DISCOVERY_RETRIES = 0;
    public final static int DEFAULT_SNMPV3_ADDITIONAL_DISCOVERY_TIMEOUT = 6000;
    public final static int DEFAULT_SNMPV3_DISCOVERY_TIMEOUT = 6000;
    public final static int DEFAULT_SNMP_LOCAL_TRAP_PORT = 162;
    /**
     * Pool size used when the PoolSize system property is absent or cannot be parsed as an
     * integer.
     */
    public final static int DEFAULT_SNMP_SESSIONS = 4;

    /**
     * Standard SNMP error-status values as they appear in a response PDU's errstat. The
     * synchronous calls return them to the caller unchanged.
     */
    public final static int SNMP_ERR_GENERR       = (byte)5;    //0x05
    public final static int SNMP_ERR_BADVALUE     = (byte)3;    //0x03
    public final static int SNMP_ERR_NOSUCHNAME   = (byte)2;    //0x02
    public final static int SNMP_ERR_READONLY     = (byte)4;    //0x04
    public final static int SNMP_ERR_TOOBIG       = (byte)1;    //0x01
    /**
     * Codes 19 to 24 are never read from errstat. checkAdditionalV3Errors derives them from a
     * single-varbind response whose OID matches one of the constants that follow.
     */
    public final static int SNMP_ERR_UNSUPPORTED_SECURITY_LEVEL   = (byte)19;    //0x13
    public final static int SNMP_ERR_NOT_IN_TIME_WINDOWS   = (byte)20;    //0x14
    public final static int SNMP_ERR_UNKNOWN_USER_NAMES   = (byte)21;    //0x15
    public final static int SNMP_ERR_UNKNOWN_ENGINEIDS   = (byte)22;    //0x16
    public final static int SNMP_ERR_WRONG_DIGESTS   = (byte)23;    //0x17
    public final static int SNMP_ERR_DECRYPTION_ERRORS   = (byte)24;    //0x18
    public final static String UNSUPPORTED_SECURITY_LEVEL_OID = ".1.3.6.1.6.3.15.1.1.1.0";
    public final static String NOT_IN_TIME_WINDOWS_OID = ".1.3.6.1.6.3.15.1.1.2.0";
    public final static String UNKNOWN_USER_NAMES_OID = ".1.3.6.1.6.3.15.1.1.3.0";
    public final static String UNKNOWN_ENGINEIDS_OID = ".1.3.6.1.6.3.15.1.1.4.0";
    public final static String WRONG_DIGESTS_OID = ".1.3.6.1.6.3.15.1.1.5.0";
    public final static String DECRYPTION_ERRORS_OID = ".1.3.6.1.6.3.15.1.1.6.0";
    /**
     * sendGetV3 compares its result with this value only to choose which warning text to log.
     */
    public final static int SNMP_ERROR_AUTHORIZATIONERROR = 16; //This is returned as reqstate sometimes when authentication fails.

    protected final static int NOT_FOUND = -1;

//----- Static instance variable ---------------------------------------------
    protected static PnmSnmp c_instance = null;

    /**
     * Tag passed as the first argument of the log calls in this class.
     */
    private final static String FILE = "PnmSnmp.java";

    // number of retries when getUserEntry() returns no entry
    private final static int GET_USER_ENTRY_RETRY_NUMBER = 10;
    // time interval between retries for getUserEntry
    private final static int GET_USER_ENTRY_RETRY_INTERVAL = 500; 

//----- API Object -----------------------------------------------------------
    private static SnmpAPI classSnmpApi;

//----- SNMP sessions --------------------------------------------------------
    private static Hashtable<Integer, PnmSnmpIF> classReqTable;
    /**
     * Trap listeners keyed by the agent's host address string. Several listeners may share one
     * address, and the key is dropped once its last listener deregisters.
     */
    private static Hashtable<String, Vector<PnmSnmpIF>> classTrapTable;
    /**
     * Single listening session shared by all trap listeners. It is created lazily by
     * createTrapSession and is not closed anywhere in this class.
     */
    private static SnmpSession classTrapSession = null;

    /**
     * Pool of pre-opened synchronous sessions. It stays null until initialize runs, which
     * getSnmpSession triggers on first use. Sessions are taken from and returned to the end of the
     * vector.
     */
    private static Vector<SnmpSession> m_classSnmpSessions;
    /**
     * Context name and ID are copied as bytes into every SNMPv3 PDU built here, for every device.
     */
    private static String contextName = "";
    private static String contextID = "";
    /**
     * Fixed USM user name used for every device. USM table entries are keyed by this name together
     * with the device's engine ID.
     */
    private static String userName = "MotoSWDL";

    /**
     * Protocol codes handed to USMUserEntry for the authenticated and private levels.
     * createUserEntry also derives the localized keys with these same protocols.
     */
    private static int snmpV3AuthProtocol = 22;
    private static int snmpV3PrivProtocol = 49;

//----- Attributes -----------------------------------------------------------
    private static final ConcurrentHashMap<Integer, SnmpAttributes> _snmpAttributes = new ConcurrentHashMap<Integer, SnmpAttributes>();

    /**
     * Maps a device address to the SNMP version (1 or 3) chosen for it. Filled by getSnmpVerToUse
     * and checkSnmpVersion, and rewritten when authenticate or checkUpgradedVersion sees a
     * different version.
     */
    private static ConcurrentHashMap<String, Integer> deviceSnmpVerMap;

    /**
     * When set, createEngineEntry returns null, so every newly checked device is recorded as
     * version 1, and checkUpgradedVersion returns false at once.
     */
    private static boolean useSNMPv1Only = false; //if true SWDL only uses SNMPv1 regardless of the device's SNMP capability.
                                                  // NO snmpv3 packet is exchanged in such cases.


//----- Security Sensitive Variables --------------------------------------
    private final static String PRINTED_SECURE_VARBIND_VALUE = "*";

//----- Class Data Members ---------------------------------------------------
    private static int classRetries;
    /**
     * Runtime settings read whenever sessions and PDUs are built. Pooled sessions keep the retries
     * and timeout in effect when initialize ran; later changes reach only sessions created
     * afterwards.
     */
    private static int classRemotePort;
    private static int classTimeOut;
    private static String classCommunity;
    private static int classTrapPort;
    private static int classLocalTrapPort;
    private static int classDiscoveryRetries;
    private static int classDiscoveryTimeOut;


//----- Init Static variables
    static
    {
        // The API is started and the local engine ID is set before any session exists, because
        // every session in this class is created on this one API instance.
        classSnmpApi = new SnmpAPI();
        classSnmpApi.setDebug(false);
        classSnmpApi.setName( "classSnmpApi-" + classSnmpApi.getName() );
        classSnmpApi.start();
        classTrapTable = new Hashtable<String, Vector<PnmSnmpIF>>();
        classReqTable = new Hashtable<Integer, PnmSnmpIF>();
        m_classSnmpSessions = null;
        deviceSnmpVerMap = new ConcurrentHashMap<String, Integer>();
        // Needs the manager address from ApplParams at class-load time; if that lookup throws, the
        // engine ID uses the fixed text bytes instead.
        setEngineID();

        classRetries = DEFAULT_SNMP_RETRIES;
        classRemotePort = DEFAULT_SNMP_REMOTE_PORT;
        classTimeOut = DEFAULT_SNMP_TIMEOUT;
        classCommunity = DEFAULT_SNMP_COMMUNITY;
        classTrapPort = DEFAULT_SNMP_TRAP_PORT;
        classLocalTrapPort = DEFAULT_SNMP_LOCAL_TRAP_PORT;
        classDiscoveryRetries = DEFAULT_SNMPV3_DISCOVERY_RETRIES;
        classDiscoveryTimeOut = DEFAULT_SNMPV3_DISCOVERY_TIMEOUT;
    }

//----- Member Functions -----------------------------------------------------

//----- Initialization and other Context Functions -----// 
    protected PnmSnmp()
    {
    }

//------------------------------------------------------------------------
    public static int initialize()
    {
        // Builds the synchronous session pool. The size comes from the PoolSize system property,
        // so PoolSize=8 gives eight sessions. A value such as abc makes parseInt throw
        // NumberFormatException, which is caught as IllegalArgumentException, and the default of
        // four is kept.
        SwdlLogger.debug( FILE, "Inside Intialize" );
        int size = DEFAULT_SNMP_SESSIONS;
        String sizeStr;

        try
        {
            sizeStr = System.getProperty( "PoolSize" );
            if ( null != sizeStr )
            {
                size = Integer.parseInt( sizeStr );
            }
         } 
         catch ( SecurityException se )
         {
            SwdlLogger.error( FILE, "Security exception" + se );
         }
         catch ( NullPointerException ne )
         {
            SwdlLogger.error( FILE, "NullPointerException exception" + ne );
         }
         catch ( IllegalArgumentException ie )
         {
            SwdlLogger.error( FILE, "IllegalArgumentException exception" + ie );
         }
         catch ( Exception e )
         {
            SwdlLogger.error( FILE, "Unknown exception" + e );
         }

        SwdlLogger.info( FILE, "Size of snmp pool = " + size );
	// Replaces any earlier pool. getSnmpSession calls this only while the pool field is still
	// null.
	m_classSnmpSessions = new Vector<SnmpSession>( size );
        int snmpState = SUCCESS;

	for ( int i = 0; i < size; i++ )
        {
            // Each session takes the retries and timeout in effect at this moment. A session is
            // added to the pool even when its open throws; in that case the method's result is
            // FAIL.
            SnmpSession temp_session = new SnmpSession( classSnmpApi );
            temp_session.setRetries(classRetries);
            temp_session.setTimeout(classTimeOut);

            try
            {
                temp_session.open();
            }
            catch( Exception e ) 
            {
                SwdlLogger.error( FILE, "CRITICAL ERROR : FAIL TO OPEN SESSION " + e.getMessage() );
                SwdlLogger.warn( FILE, "CRITICAL ERROR : FAIL TO OPEN SESSION " + e.getMessage() );
                e.printStackTrace( System.err );
                snmpState = FAIL;
                i = DEFAULT_SNMP_SESSIONS;
            }
            m_classSnmpSessions.addElement( temp_session );
        }
        SwdlLogger.debug( FILE, "Done initializing" );
        return snmpState;
    }

    /**
     * Moves one operation's attributes to a new operation ID, and does nothing if the old ID has
     * no entry. The put runs before the remove, so the attributes are never absent under both keys
     * at once.
     */
    public static void updateSnmpAttributes( Integer oldOperationId, Integer newOperationId )
    {
        if ( !_snmpAttributes.containsKey( oldOperationId ) )
        {
            return;
        }

        SnmpAttributes snmpAttrs = _snmpAttributes.get( oldOperationId );
        if ( null != snmpAttrs )
        {
            synchronized ( _snmpAttributes )
            {
                SwdlLogger.info( FILE, "update snmpAttributes: " + oldOperationId + "-> " + newOperationId );
                _snmpAttributes.put( newOperationId, snmpAttrs );
                SwdlLogger.info( FILE, "remove unused snmpAttributes for operation id " + oldOperationId );
                _snmpAttributes.remove( oldOperationId );
            }
        }
    }

// Always call to print varbinds send/received from snmp message so that
// sensitive informaiton is not displayed. The security attributes are
// indexed in a one-to-one correspondence with the value attributes. Values
// beyond the length of the secure (parallel) array are printed.
    public static String securePrintVarBinds( SnmpPDU pdu, boolean[] secureSnmpV )
    {
        // Builds one line per varbind: OID, type name, then value. Example: with secureSnmpV
        // {false, true} and three varbinds, the second value prints as * and the first and third
        // print in full. A null pdu gives an empty string.
        StringBuffer returnVal = new StringBuffer();

        if( null != pdu )
        {
            Vector vb = pdu.getVariableBindings();
            for( int i = 0; i < vb.size(); i++ )
            {
                SnmpVarBind bind = ( SnmpVarBind )vb.get( i );

                returnVal.append( "Object ID: " );
                returnVal.append( bind.getObjectID().toString() );
                returnVal.append( ": " );
                returnVal.append( bind.getVariable().getTypeString() );
                returnVal.append( ": " );

                if( null != secureSnmpV && secureSnmpV.length > i && secureSnmpV[ i ])
                     returnVal.append( PRINTED_SECURE_VARBIND_VALUE );
                   else returnVal.append( bind.getVariable().toString() );
                returnVal.append( '\n' );
            }
        }
        return returnVal.toString();
    }

    /**
     * Builds a request PDU with a null value bound to each OID string. If SnmpOID cannot parse any
     * string, the whole result is null, so callers check for null before sending. An empty array
     * gives a PDU with no varbinds. Every element must be a String, or the cast throws.
     */
    public static SnmpPDU getPDU( Object[] oidInstance )
    {
        SnmpPDU pdu = new SnmpPDU();
        SwdlLogger.debug( FILE, "Inside getPDU" );
        for ( int i = 0; i < oidInstance.length; i++ )
        {
            SnmpOID tempOID = new SnmpOID( (String) oidInstance[i] );
            if ( tempOID.toValue() == null )
            {
                SwdlLogger.error( FILE, "Invalid OID argument: " + oidInstance[i] );
                pdu = null;
                break;
            }
            pdu.addNull( tempOID ); 
        }
        return pdu;
    }

    public static void setTimeOut( int timeout )
    {
        SwdlLogger.debug( FILE, "setSnmpTimeout: " + timeout );
        // Affects sessions created after this call, including the pool if it is not built yet.
        // Sessions already in the pool keep their earlier timeout.
        classTimeOut = timeout;
    }

    public static void setDiscoveryTimeOut( int timeout )
    {
        SwdlLogger.debug( FILE, "setDiscoverySnmpTimeout: " + timeout );
        // createEngineEntry and verifyCredentials use this only when ping returns -1;
        // discoverSnmpEngineID always uses it.
        classDiscoveryTimeOut = timeout;
    }

    public static int getTimeOut()
    {
        return classTimeOut;
    }

    public static void setRetries( int retries )
    {
        SwdlLogger.debug( FILE, "setSnmpRetries: " + retries );
        classRetries = retries;
    }

    public static void setDiscoveryRetries( int retries )
    {
        SwdlLogger.debug( FILE, "setDiscoverySnmpRetries: " + retries );
        // Retry count for discovery and credential checks. The default of zero means a single
        // attempt.
        classDiscoveryRetries = retries;
    }

    public static int getRetries()
    {
        return classRetries;
    }

    public static void setTrapPort( int port )
    {
        classTrapPort = port;
    }

    public static int getTrapPort()
    {
        return classTrapPort;
    }

    public static void setRemotePort( int port )
    {
        // Port used by every public call that takes none, including discovery, USM entries and the
        // version checks.
        classRemotePort = port;
    }

    public static int getRemotePort()
    {
        return classRemotePort;
    }

    public static void setCommunity( String community )
    {
        SwdlLogger.debug( FILE, "setCommunity called, new community is: " + community );
        // Later v1 gets, asynchronous v1 requests and a trap session not yet created pick up the
        // new community. The v1 branch of dSnmpSet uses WRITE_SNMP_COMMUNITY instead.
        classCommunity = community;
    }

    public static String getCommunity()
    {
        return classCommunity;
    }

    //----- v3 related
    public static void setContextName( String name )
    {
        // Shared by all devices. Set it before building PDUs, since each SNMPv3 PDU copies the
        // current value.
        contextName = name;
    }

    public static String getContextName()
    {
        return contextName;
    }

    //----- v3 related
    public static void setContextID( String id )
    {
        contextID = id;
    }

    public static String getContextID()
    {
        return contextID;
    }

    public static void setAuthPass( byte[] pass, String ipAddr )
    {
        // Stores the password in the attributes of the operation that SiteStateDB maps this
        // address to, creating them if absent. Addresses of the same operation therefore share one
        // password. These attributes must exist before getAuthPass or createUserEntries is used
        // for the address.
        SiteStateDB site = SiteStateDB.getInstance();
        Integer operationId = site.getOperationId( ipAddr );
        SwdlLogger.debug( FILE, "Operation id " + operationId + " for ip " + ipAddr );

        SnmpAttributes snmpAttrs = _snmpAttributes.get( operationId );
        if ( null == snmpAttrs )
        {
            synchronized ( _snmpAttributes )
            {
                _snmpAttributes.put( operationId, new SnmpAttributes() );
                // Reads the entry back after the put, so snmpAttrs refers to the object now stored
                // under this operation ID.
                snmpAttrs = _snmpAttributes.get( operationId );
            }
        }

        snmpAttrs.setAuthPass( pass );
        SwdlLogger.info( FILE, "Authentication Password has been set." );
    }

    /**
     * Throws NullPointerException if no attributes exist for the address's operation. A
     * credential, the security level or the stop flag must be set first.
     */
    public static byte[] getAuthPass( String ipAddr )
    {
        SiteStateDB site = SiteStateDB.getInstance();
        Integer operationId = site.getOperationId( ipAddr );
        SwdlLogger.debug( FILE, "Operation id " + operationId + " for ip " + ipAddr );

        return _snmpAttributes.get( operationId ).getAuthPass();
    }

    public static void setPrivPass( byte[] pass, String ipAddr )
    {
        // Same lookup-or-create sequence as setAuthPass, keyed by the address's operation ID.
        SiteStateDB site = SiteStateDB.getInstance();
        Integer operationId = site.getOperationId( ipAddr );
        SwdlLogger.debug( FILE, "Operation id " + operationId + " for ip " + ipAddr );

        SnmpAttributes snmpAttrs = _snmpAttributes.get( operationId );
        if ( null == snmpAttrs )
        {
            synchronized ( _snmpAttributes )
            {
                _snmpAttributes.put( operationId, new SnmpAttributes() );
                snmpAttrs = _snmpAttributes.get( operationId );
            }
        }

        snmpAttrs.setPrivPass( pass );
        SwdlLogger.info( FILE, "Privacy Password has been set." );
    }

    public static byte[] getPrivPass( String ipAddr )
    {
        SiteStateDB site = SiteStateDB.getInstance();
        Integer operationId = site.getOperationId( ipAddr );
        SwdlLogger.debug( FILE, "Operation id " + operationId + " for ip " + ipAddr );

        // Same precondition as getAuthPass: attributes must already exist for the operation.
        return _snmpAttributes.get( operationId ).getPrivPass();
    }

    /**
     * Unlike the other setters, this returns without storing anything when the address has no
     * operation ID. createUserEntry accepts only levels 0, 1 and 3; any other level makes it
     * return null.
     */
    public static void setSecLevel( byte level, String ipAddr )
    {
        SiteStateDB site = SiteStateDB.getInstance();
        Integer operationId = site.getOperationId( ipAddr );
        SwdlLogger.debug( FILE, "Operation id " + operationId + " for ip " + ipAddr );
        if ( null == operationId )
        {
            SwdlLogger.warn( FILE, "Operation id null for ip " + ipAddr );
            return ;
        }

        SnmpAttributes snmpAttrs = _snmpAttributes.get( operationId );
        if ( null == snmpAttrs )
        {
            synchronized ( _snmpAttributes )
            {
                _snmpAttributes.put( operationId, new SnmpAttributes() );
                snmpAttrs = _snmpAttributes.get( operationId );
            }
        }

        snmpAttrs.setSecurityLevel( level );
        SwdlLogger.info( FILE, "Security Level has been set." );
    }

    public static byte getSecLevel( String ipAddr )
    {
        SiteStateDB site = SiteStateDB.getInstance();
        Integer operationId = site.getOperationId( ipAddr );
        SwdlLogger.debug( FILE, "Operation id " + operationId + " for ip " + ipAddr );

        // Throws NullPointerException when the operation has no attributes yet.
        return _snmpAttributes.get( operationId ).getSecurityLevel();
    }

    /**
     * checkSnmpVersion reads this flag to stop before building user entries. The list form stops
     * checking further addresses once the flag is set.
     */
    public static void setStopFlag ( boolean state, String ipAddr )
    {
        SiteStateDB site = SiteStateDB.getInstance();
        Integer operationId = site.getOperationId( ipAddr );
        SwdlLogger.debug( FILE, "Operation id " + operationId + " for ip " + ipAddr );

        SnmpAttributes snmpAttrs = _snmpAttributes.get( operationId );
        if ( null == snmpAttrs )
        {
            synchronized ( _snmpAttributes )
            {
                _snmpAttributes.put( operationId, new SnmpAttributes() );
                snmpAttrs = _snmpAttributes.get( operationId );
            }
        }

        snmpAttrs.setStopFlag( state );
        SwdlLogger.debug( FILE, "Stop Flag has been set to: " + state );
    }

    public static boolean getStopFlag( String ipAddr )
    {
        SiteStateDB site = SiteStateDB.getInstance();
        Integer operationId = site.getOperationId( ipAddr );
        SwdlLogger.debug( FILE, "Operation id " + operationId + " for ip " + ipAddr );

        // Like the other getters, this needs an existing attributes entry for the operation.
        return _snmpAttributes.get( operationId ).getStopFlag();
    }

    /**
     * Takes effect only for addresses not yet in the version map. An address already recorded as 3
     * keeps that version until removeSnmpVerMapping clears it.
     */
    public static void setSNMPv1OnlyFlag( boolean snmpVer1OnlyFlag )
    {
        SwdlLogger.info( FILE, "SNMPv1Only flag has been set to: " + snmpVer1OnlyFlag );
        useSNMPv1Only = snmpVer1OnlyFlag;
    }

    /**
     * Makes the next getSnmpVerToUse for this address rediscover the device. A credentials prompt
     * follows only if the operation's credentials flag is still clear.
     */
    public static void removeSnmpVerMapping( String ipAddr )
    {
        synchronized ( deviceSnmpVerMap )
        {
            deviceSnmpVerMap.remove( ipAddr );
        }
    }

    /**
     * Returns false only for a null address, which ConcurrentHashMap would reject as a key.
     */
    private static boolean updateSnmpVerTable( String ipAddr, int ver )
    {
        if ( null == ipAddr )
        {
            SwdlLogger.error( FILE, "updateSnmpVerTable - ipAddress is null" );
            return false;
        }

        synchronized ( deviceSnmpVerMap )
        {
            Integer version = new Integer( ver );
            deviceSnmpVerMap.put( ipAddr, version );
        }
        SwdlLogger.debug( FILE, "updateSnmpVerTable updated" );

        return true;
    }

    /**
     * Reads without taking the lock. Returns null when the address was never recorded or has been
     * removed.
     */
    private static Integer getSnmpVer( String ipAddr )
    {
        Integer version = deviceSnmpVerMap.get( ipAddr );
        SwdlLogger.info( FILE, "getSnmpVer for ipAddress: " + ipAddr + " returned: " + version );

        return version;
    }

    /**
     * Returns the cached version, or on first use runs the full check through
     * getCheckedSnmpVersion and caches the answer. That first call can be slow and interactive: it
     * pings, discovers the engine, may open a credentials window in GUI mode, and once per
     * operation sends a test GET. Later calls only read the map.
     */
    public static int getSnmpVerToUse( String ipAddr )
    {
        SwdlLogger.debug( FILE, "getSnmpVerToUse for ipAddress: " + ipAddr );
        int snmpVerToUse = 1; //Default.

        Integer version;
        if ( null == ( version = getSnmpVer( ipAddr ) ) ) //Currently not in table.
        {
            snmpVerToUse = getCheckedSnmpVersion( ipAddr );
            updateSnmpVerTable( ipAddr, snmpVerToUse );
        }
        else
        {
            snmpVerToUse = version.intValue();
        }

        return snmpVerToUse;
    }

    /**
     * Builds the local 9-byte engine ID: four prefix bytes, then either the five text bytes or a
     * 0x01 marker followed by the manager address. With an address, count is 4 after the prefix;
     * byte 4 becomes 0x01, and bytes 5 to 8 take managerIp[0] to managerIp[3]. So only the first
     * four address bytes are used.
     */
    public static void setEngineID()
    {
        int len = 9;
        int count = 0;

        byte[] engineID = new byte[len];
        byte[] enterprisePrefix = {(byte)0x50, (byte)0x00, (byte)0x00, (byte)0xA1};
        byte[] swdlTextId = {(byte)0x04, (byte)0x53, (byte)0x57, (byte)0x44, (byte)0x4C}; //"SWDL"
        byte[] managerIp = null;

        for ( ; count < enterprisePrefix.length; count++ )
            engineID[count] = enterprisePrefix[count];

        try
        {
            // Any exception here leaves managerIp null, which selects the text form below.
            managerIp = ApplParams.instance().getSwdlManagerIpAddress().getAddress();
        }
        catch ( Exception e )
        {
        	SwdlLogger.warn( FILE, "Exception while getting local host IP." );
        }

        if ( null == managerIp ) //use [SWDL] instead of IP:
        {
            for ( ; count < len; count++ )
                     engineID[count] = swdlTextId[count - enterprisePrefix.length];
        }
        else
        {
            engineID[count++] = (byte)0x01; //use IPv4

            for ( ; count < len; count++ )
                 engineID[count] = managerIp[count - ( enterprisePrefix.length + 1 )];
        }

        classSnmpApi.setSnmpEngineID( engineID );
    }

    /**
     * Discovers the remote SNMPv3 engine on a temporary session and returns the entry. Returns
     * null when v1-only mode is on or discovery throws; callers read a null result as a device
     * that speaks only SNMPv1. The entry is not added to the engine table here; createUserEntry
     * does that.
     */
    public static SnmpEngineEntry createEngineEntry( String remoteAddress, int remotePort ) 
    {
        SwdlLogger.debug( FILE, "createEngineEntry method - ipAddress: " + remoteAddress + ", port: " + remotePort );

        if ( useSNMPv1Only )
        {
            return null;
        }

        SnmpSession st = null;
        int discoveryTimeout = DEFAULT_SNMPV3_DISCOVERY_TIMEOUT;

        int pingDelay;
        // Timeout example: a ping delay of 40 gives 6040. No ping answer (-1) falls back to
        // classDiscoveryTimeOut.
        if ( -1 == ( pingDelay = ping( remoteAddress ) ) )
            discoveryTimeout = classDiscoveryTimeOut;
        else discoveryTimeout = pingDelay + DEFAULT_SNMPV3_ADDITIONAL_DISCOVERY_TIMEOUT;

        st = new SnmpSession( classSnmpApi );
        try
        {
            // An open failure is only logged. Discovery still runs on this session, and its
            // exception decides the result.
            st.open();
        }
        catch ( SnmpException e )
        {
            SwdlLogger.warn( FILE, "createEngineEntry - Exception: " + e.toString() );
        }

        SnmpEngineEntry se = new SnmpEngineEntry(remoteAddress, remotePort);

        SwdlLogger.debug( FILE, "createEngineEntry - timeout set to: " + discoveryTimeout );

        try
        {
            se.discoverSnmpEngineID(st, discoveryTimeout, classDiscoveryRetries);
        }
        catch ( SnmpException e )
        {
            SwdlLogger.warn( FILE, "createEngineEntry - SnmpException: " + e.toString() );
            se = null;
        }
        catch ( SQLException e )
        {
            SwdlLogger.warn( FILE, "createEngineEntry - SQLException: " + e.toString() );
            se = null;
        }

        // The temporary session is closed on every path, including failed discovery.
        st.close();

        return se;
    }

//----- SNMPv3 Related Functions  --------------------------------------------
    public static USMUserEntry createUserEntry( String userName, byte[] authPass, byte[] privPass, byte secLevel, SnmpEngineEntry se, String remoteAddress, int remotePort )
    {
        // Registers the engine entry and a USM user for it, then time-synchronises with the device
        // for levels 1 and 3. Returns null for null arguments, a level other than 0, 1 or 3, a
        // session that cannot be opened, or a failed time sync; only the failed time sync removes
        // the user again. Level 1 needs a non-null authPass and level 3 also a non-null privPass,
        // because their lengths are read.
        if ( null == userName || null == se || null == remoteAddress )
        {
            SwdlLogger.error( FILE, "createUserEntry - argument can't be null." );
            return null;
        }

        // The user is keyed by name plus the discovered engine ID, so each discovered engine gets
        // its own entry under the same user name.
        USMUserEntry userEntry = new USMUserEntry( userName.getBytes(), se.getEngineID() );

        // security levels: 0 = noAuth/noPriv, 1 = auth/noPriv, 3 = auth/priv
        switch ( secLevel )
        {
            case 0:
                 userEntry.setAuthProtocol( 20 );
                 userEntry.setAuthPassword( null );
                 userEntry.setAuthKey( null );
                 userEntry.setPrivProtocol( 51 );
                 userEntry.setPrivPassword( null );
                 userEntry.setPrivKey( null );
                 break;
            case 1:
            case 3:
                 userEntry.setAuthProtocol( snmpV3AuthProtocol );
                 userEntry.setAuthPassword( authPass );
                 // password_to_key combines the password with this engine's ID, so the key is tied
                 // to that engine and a rediscovered engine needs a new entry.
                 userEntry.setAuthKey( USMUtils.password_to_key(
                        userEntry.getAuthProtocol(), authPass, authPass.length, se.getEngineID() ) );
                 if ( secLevel == 3 )
                 {
                     userEntry.setPrivProtocol( snmpV3PrivProtocol );
                     userEntry.setPrivPassword( privPass );
                     userEntry.setPrivKey( USMUtils.password_to_key(
                         userEntry.getPrivProtocol(), privPass, privPass.length, se.getEngineID() ) );
                 }
                 else 
                 {
                     userEntry.setPrivProtocol( 51 );
                     userEntry.setPrivPassword( null );
                     userEntry.setPrivKey( null );
                 }
                 break;
            default :
                 return null;
         }

         userEntry.setEngineEntry( se );
         userEntry.setSecurityLevel( secLevel );
         // Both tables belong to the shared API, so getUserEntryInternal later finds these entries
         // by address and port.
         SnmpEngineTable st = classSnmpApi.getSnmpEngine();
         st.addEntry( se );

         USMUserTable ut = ( ( USMUserTable )classSnmpApi.getSecurityProvider().getTable( 3 ) );
         ut.addEntry( userEntry );

         SnmpSession snmpSession = new SnmpSession( classSnmpApi );
         snmpSession.setRetries( classRetries );
         snmpSession.setTimeout( classTimeOut );

         try
         {
             snmpSession.open();
         }
         catch ( SnmpException e )
         {
             SwdlLogger.warn( FILE, "createUserEntry - SnmpException: " + e.toString() );
             return null;
         }
    
         snmpSession.setVersion( 3 );
         UDPProtocolOptions options = new UDPProtocolOptions( remoteAddress );
         options.setRemotePort( remotePort );

         // Level 0 skips time sync. For authenticated levels, engine time and boots both at or
         // below zero count as failure, even when timeSynchronize did not throw.
         if ( 0 != userEntry.getSecurityLevel() )
         {
             try
             {
                 userEntry.timeSynchronize( snmpSession, options );
             }
             catch ( SnmpException e )
             {
                 SwdlLogger.warn( FILE, "createUserEntry.TimeSynchronize - SnmpException: " + e.toString() );
             }

             if ( userEntry.getSnmpEngineTime() <= 0 && userEntry.getEngineBoots() <= 0 )
             {
                 SwdlLogger.warn( FILE, "createUserEntry - Time Sync failed." );
                 ut.removeEntry( userEntry );
                 userEntry = null;
             }
             else SwdlLogger.info( FILE, "createUserEntry - Time Sync successful." );
         }

        snmpSession.close();
        return userEntry;
    }

    public static USMUserEntry createUserEntries( SnmpEngineEntry se, String ipAddr )
    {
        // Builds the working user from the credentials stored for the address's operation, so
        // attributes must exist for that operation. On failure, the engine and user entries are
        // removed so that the next getUserEntry starts again from discovery.
        SwdlLogger.debug( FILE, "Inside createUserEntries" );
        USMUserTable ut = ( ( USMUserTable )classSnmpApi.getSecurityProvider().getTable( 3 ) );
        USMUserEntry userEntry = null;
   
        // get Operation ID and correspoongly _snmpAttributes

        SiteStateDB site = SiteStateDB.getInstance();
        Integer operationId = site.getOperationId( ipAddr );
        SwdlLogger.info( FILE, "createUserEntries: Operation id " + operationId + " for ip " + ipAddr );

        userEntry = createUserEntry( userName, _snmpAttributes.get( operationId ).getAuthPass(), 
            _snmpAttributes.get( operationId ).getPrivPass(), _snmpAttributes.get( operationId ).getSecurityLevel(), 
            se, ipAddr, classRemotePort );
        if( null == userEntry ) 
        { 
            SwdlLogger.info( FILE, "createUserEntries - userEntry for " + userName + " is null." );
            removeUSMEntries(ipAddr, classRemotePort);
            return null;
        }

        // createUserEntry has already added this entry. This second add decides the result, and a
        // false here returns null without removing anything.
        if( false == ut.addEntry(userEntry) )
        {
            SwdlLogger.error( FILE, "createUserEntries: userName not added to USMUserTable" );
            return null;
        }

        return userEntry;
    }

    public static USMUserEntry createDefaultUserEntries( SnmpEngineEntry se, String ipAddr )
    {
        // Same as createUserEntries, but always level 0 with no passwords, so no time sync is done
        // and no stored credentials are read. authenticate and checkUpgradedVersion use it.
        SwdlLogger.debug( FILE, "Inside createDefaultUserEntries" );
        USMUserTable ut = ( ( USMUserTable )classSnmpApi.getSecurityProvider().getTable( 3 ) );    
        USMUserEntry userEntry = null;

        userEntry = createUserEntry( userName, null,
             null, (byte) 0, se, ipAddr, classRemotePort );
        if( null == userEntry )
        {
            SwdlLogger.info( FILE, "createDefaultUserEntries - userEntry for " + userName + " is null." );
            removeUSMEntries(ipAddr, classRemotePort);
            return null;
        }

        if( false == ut.addEntry( userEntry ) )
        {
            SwdlLogger.error( FILE, "createDefaultUserEntries: userName not added to USMUserTable" );
            return null;
        }

        return userEntry;
    }

    /**
     * Looks the user up, creating it through discovery if needed, and retries a null result up to
     * GET_USER_ENTRY_RETRY_NUMBER times with GET_USER_ENTRY_RETRY_INTERVAL between tries. With 10
     * × 500, at least 5000 ms of sleeping pass before null is returned. An interrupt only cuts the
     * current sleep short; the loop continues.
     */
    public static USMUserEntry getUserEntry( String ipAddr, int port )
    {
        USMUserEntry userEntry = null;

        userEntry = getUserEntryInternal(ipAddr, port);
        if (null == userEntry) {
            // trying several times if userEntry is null
            for (int i = 1; i <= GET_USER_ENTRY_RETRY_NUMBER; i++) {
                SwdlLogger.warn( FILE, "getUserEntry: null user entry returned - trying to retrieve it again" +
                                 " (attempt " + i + ")" );
                try {
                    Thread.sleep(GET_USER_ENTRY_RETRY_INTERVAL);
                }
                catch (InterruptedException e) {
                    SwdlLogger.warn( FILE, "getUserEntry: sleep method interrupted" );
                }
                userEntry = getUserEntryInternal(ipAddr, port);
                if (null != userEntry) {
                    SwdlLogger.info( FILE, "getUserEntry: user entry retrieved successfully at attempt " + i );
                    return userEntry;
                }
            }
        }
        return userEntry;
    }

    /**
     * If the lookup throws, for example because no engine entry exists and getEngineID is called
     * on null, the catch discovers the engine and builds the user from stored credentials. A
     * lookup that succeeds but finds no user returns null without creating one, and getUserEntry
     * then retries.
     */
    protected static USMUserEntry getUserEntryInternal( String ipAddr, int port )
    {
        SwdlLogger.debug( FILE, "getUserEntry method - ipAddress: " + ipAddr + ", port: " + port );
        USMUserTable ut = ( ( USMUserTable )classSnmpApi.getSecurityProvider().getTable( 3 ) );
        USMUserEntry userEntry = null;

        try
        {
            SnmpEngineEntry se = classSnmpApi.getSnmpEngine().getEntry( ipAddr, port );
            userEntry = ut.getEntry( userName.getBytes(), se.getEngineID() );
        }
        catch ( Exception e )
        {
            SwdlLogger.warn( FILE, "getUserEntry - exception: " + e.toString() );
            SnmpEngineEntry se = null;
            if ( null == ( se = createEngineEntry( ipAddr, port ) ) )
            {
                SwdlLogger.warn( FILE, "getUserEntry - SNMPv3 device not found as expected." );
            }
            else
            {
                if ( null == ( userEntry = createUserEntries( se, ipAddr ) ) )
                {
                    SwdlLogger.warn( FILE, "getUserEntry - Error with user entries." );
                }
            }
        }

        return userEntry;
    }

    /**
     * The engine entry is fetched before it is removed, because its engine ID is needed afterwards
     * to find and remove the matching user.
     */
    public static void removeUSMEntries( String ipAddr, int port )
    {
        SwdlLogger.info( FILE, "clearUSMEntries for: " + ipAddr + ", " + port );
        SnmpEngineTable set = classSnmpApi.getSnmpEngine();
        SnmpEngineEntry se = set.getEntry( ipAddr, port );
        if(se != null)
        {
            set.removeEntry( ipAddr, port );
            USMUserTable ut = ( ( USMUserTable )classSnmpApi.getSecurityProvider().getTable( 3 ) );
            if(ut != null)
            {
                ut.removeEntry( userName.getBytes(), se.getEngineID() );
            }
            else
            {
                SwdlLogger.info( FILE, "clearUSMEntries: no USM user table found" );
            }
        }
        else
        {
            SwdlLogger.info( FILE, "clearUSMEntries: no engine entry found" );
        }
    }

    /**
     * Checks the stored credentials by sending one GET for a fixed OID on a dedicated session that
     * uses the discovery timeout and retries. SUCCESS needs a normal response with a non-null
     * value. Any other getV3 result removes the USM entries, so the next request rebuilds them
     * from the current credentials. A null userEntry is looked up first.
     */
    private static int verifyCredentials( String ipAddress, USMUserEntry userEntry )
    {
        int ret = SUCCESS;
        SwdlLogger.info( FILE, "verifyCredentials - sending SnmpGet to verify credentials." );
        SnmpSession st = null;
        String[] oidInstance = new String[1];

        oidInstance[0] = new String( ".1.3.6.1.2.1.1.2.0" );
        Object[] returnValue = new Object[oidInstance.length];

        int pingDelay;
        int timeout = DEFAULT_SNMPV3_DISCOVERY_TIMEOUT;
        if ( -1 == ( pingDelay = ping(ipAddress) ) )
            timeout = classDiscoveryTimeOut;
        else timeout = pingDelay + DEFAULT_SNMPV3_ADDITIONAL_DISCOVERY_TIMEOUT;

        st = new SnmpSession( classSnmpApi );
        st.setTimeout( timeout );
        st.setRetries( classDiscoveryRetries );
        SwdlLogger.debug( FILE, "verifyCredentials - timeout set to: " + timeout );

        try
        {
            st.open();
        }
        catch ( SnmpException e )
        {
            SwdlLogger.warn( FILE, "verifyCredentials - Exception: " + e.toString() );
        }

        if ( null == userEntry )
            userEntry = getUserEntry(ipAddress, classRemotePort );

        if ( null != userEntry )
        {
           // -96 is the same command code the public snmpGet sends. getV3 fills returnValue in
           // place.
           ret = getV3( ipAddress, classRemotePort, oidInstance, null, returnValue, userEntry, (byte) -96, st );
           if ( ret == SUCCESS )
           {
               for (int k = 0; k < returnValue.length; k++)
               {
                   if ( null == returnValue[k] ) //some OIDs definitely do not exist...
                   {
                       SwdlLogger.error( FILE, "verifyCredentials - Probably some OIDs not exist..." );
                       ret = FAIL;
                   }
               }
           }
           else
           {
                // Credential test failed, clear linked key/pass
                SwdlLogger.warn( FILE, "verifyCredentials - Authorization Failed! RetCode: " + ret );
                removeUSMEntries( ipAddress, classRemotePort );
           }
        }
        else
        {
            ret = FAIL;
            SwdlLogger.error( FILE, "verifyCredentials - userEntry is null" );
        }

        st.close();
        return ret;
    }

    private static int getCheckedSnmpVersion( String ipAddr ) 
    {
        // Routes through instance(), so a replacement instance can override the version check.
        return instance().GetCheckedSnmpVersion( ipAddr );
    }

    /**
     * Returns 3 when engine discovery succeeds and 1 otherwise. It still returns 3 when
     * credentials fail; that failure is handled here by showing an error and disconnecting the
     * operation. The credentials flag makes the window and test GET happen once per operation.
     * Later addresses of the same operation only get user entries built from the stored
     * credentials.
     */
    protected int GetCheckedSnmpVersion( String ipAddr ) 
    {
        SwdlLogger.debug( FILE, "Inside checkSnmpVersion" );
        int version = 1;

        SnmpEngineEntry se = null;
        USMUserEntry userEntry = null;

        if ( null == ( se = createEngineEntry( ipAddr, classRemotePort ) ) )
        {
            version = 1;
            SwdlLogger.info( FILE, "checkSnmpVersion - V3 FAIL - Engine Entry is null - use V1 for ip: " + ipAddr );
        }
        else
        {
            version = 3;
            SwdlLogger.info( FILE, "checkSnmpVersion - V3 SUCCESS - use V3 for ip: " + ipAddr );

            // get Operation ID and correspoongly _snmpAttributes
            SiteStateDB site = SiteStateDB.getInstance();
            Integer operationId = site.getOperationId( ipAddr );
            SwdlLogger.debug( FILE, "Operation id " + operationId + " for ip " + ipAddr );

            SnmpAttributes snmpAttrs = _snmpAttributes.get( operationId );
            if ( null == snmpAttrs )
            {
                synchronized ( _snmpAttributes )
                {
                    _snmpAttributes.put( operationId, new SnmpAttributes() );
                    snmpAttrs = _snmpAttributes.get( operationId );
                }
            }

            // the credentials flag is kept per operation in snmpAttributes
            if ( !snmpAttrs.getSnmpCredentialsFlag() )
            {
                if( ConsoleSwdl.getInstance().isConsoleSwdlMode() == false)
                {
                    // Constructed only in GUI mode, before the credentials flag is set and before
                    // createUserEntries reads the stored credentials.
                    AuthenticationWindow aw = new AuthenticationWindow( ipAddr, false );
                    SwdlLogger.debug( FILE, "swdl is running in GUI mode" );
                }
                else
                {
                    SwdlLogger.debug( FILE, "swdl is running in CONSOLE mode" );
                }
                // Set before the credentials are tried, so a failed attempt is not repeated for
                // this operation.
                snmpAttrs.setSnmpCredentialsFlag( true );
                SwdlLogger.info( FILE, "snmp attrs: " + snmpAttrs );
                SwdlLogger.info( FILE, "engine entry: " + se.toString() );
                userEntry = createUserEntries( se, ipAddr );
                int ret_code = -1;
                if( null == userEntry )
                {
                    ret_code = FAIL;
                }
                else
                {
                    ret_code = verifyCredentials ( ipAddr, userEntry );
                }

                if ( SUCCESS != ret_code )
                {
                    // Update the site status to "Authorization Failed!"
                    MultisiteAdapter ma = MultisiteAdapterFactory.getMultiSiteAdapter( operationId );
                    // In console mode, exit(8) is called before handleDisconnect. In GUI mode, the
                    // operation is disconnected after the error is shown.
                    ma.getSWDLMode().showError( "Authorization Failed!\nSee \"Resolution for Authentication Failures\" section" +
                        " in Online Help.");

                    //exit swdl when execution in console mode
                    if( ConsoleSwdl.getInstance().isConsoleSwdlMode() == true)
                    SwdlApplication.getInstance().getExitManager().exit(8);
                    ma.handleDisconnect();
                }
            }
            else
            {
                userEntry = createUserEntries( se,ipAddr );
                if( null == userEntry ) //Some is wrong... shouldn't happen
                {
                    SwdlLogger.warn( FILE, "checkSnmpVersion - createUserEntries Failed." );
                }
            }
        }

        return version;
    }

    public static int checkSnmpVersion( String ipAddr )
    {
        // Like GetCheckedSnmpVersion, but it always rediscovers, writes the version map itself and
        // returns a status. A v1 device gives SUCCESS. For v3, the result comes from building the
        // user and, once per operation, verifying it.
        SwdlLogger.debug( FILE, "Inside checkSnmpVersion" );
        int ret = SUCCESS;

        SnmpEngineEntry se = null;
        USMUserEntry userEntry = null;

        if ( null == ( se = createEngineEntry( ipAddr, classRemotePort ) ) )
        {
            SwdlLogger.info( FILE, "checkSnmpVersion - V3 FAIL - Engine Entry is null - use V1" );
            updateSnmpVerTable( ipAddr, 1 );
        }
        else
        {
            SwdlLogger.info( FILE, "checkSnmpVersion - V3 SUCCESS - use V3" );
            updateSnmpVerTable( ipAddr, 3 );

            SiteStateDB site = SiteStateDB.getInstance();
            Integer operationId = site.getOperationId( ipAddr );
            SwdlLogger.debug( FILE, "Operation id " + operationId + " for ip " + ipAddr );

            SnmpAttributes snmpAttrs = _snmpAttributes.get( operationId );
            if ( null == snmpAttrs )
            {
                synchronized ( _snmpAttributes )
                {
                    _snmpAttributes.put( operationId, new SnmpAttributes() );
                    snmpAttrs = _snmpAttributes.get( operationId );
                }
            }

            // the credentials flag is kept per operation in snmpAttributes
            if ( !snmpAttrs.getSnmpCredentialsFlag() )
            {
                if( ConsoleSwdl.getInstance().isConsoleSwdlMode() == false)
                {
                    AuthenticationWindow aw = new AuthenticationWindow( ipAddr );
                }
                snmpAttrs.setSnmpCredentialsFlag( true );
                // Read after the window is created and after the credentials flag is set, so this
                // operation does not prompt again even when it stops here.
                if ( snmpAttrs.getStopFlag())
                {
                    SwdlLogger.info( FILE, "checkSnmpVersion - User has canceled connecting operation." );
                    ret = FAIL;
                }
                else
                {
                    userEntry = createUserEntries( se, ipAddr );
                    if( null == userEntry )
                    {
                        ret = FAIL;
                    }
                    else
                    {
                        ret = verifyCredentials ( ipAddr, userEntry );
                    }
                }
            }
            else
            {
                userEntry = createUserEntries( se, ipAddr );
                if( null == userEntry )
                    ret = FAIL;
            }
        }

        return ret;
    }

    /**
     * Checks addresses in order and stops at the first failure, returning TIMEOUT if that check
     * timed out and FAIL otherwise. A null address returns TIMEOUT at once; a set stop flag ends
     * the loop with SUCCESS. Example: for {a, b} where b's credentials are rejected, a is recorded
     * and checked, then FAIL is returned for b.
     */
    public static int checkSnmpVersion( String[] ipAddressList )
    {
        int ret = SUCCESS;
        Integer operationId;

        for (int i = 0; i < ipAddressList.length; i++)
        {
            if (ipAddressList[i] == null)
            {
                SwdlLogger.info( FILE, "checkSnmpVersion - some ipAddresses are NULL." );
                return TIMEOUT;
            }
            // get Operation ID and correspoongly _snmpAttributes

            SiteStateDB site = SiteStateDB.getInstance();
            operationId = site.getOperationId( ipAddressList[i] );
            SwdlLogger.debug( FILE, "Operation id " + operationId + " for ip " + ipAddressList[i] );

            SnmpAttributes snmpAttrs = _snmpAttributes.get( operationId );
            if ( null == snmpAttrs )
            {
                synchronized ( _snmpAttributes )
                {
                    _snmpAttributes.put( operationId, new SnmpAttributes() );
                    snmpAttrs = _snmpAttributes.get( operationId );
                }
            }

            if ( snmpAttrs.getStopFlag() )
            {
                break; //User has chosen to stop.
            }

            // Each address goes through full rediscovery, even when it is already in the version
            // map.
            int run = checkSnmpVersion( ipAddressList[i] );
            if (run != SUCCESS)
            {
                SwdlLogger.warn( FILE, "checkSnmpVersion for: " + ipAddressList[i] + " failed." );
                if ( run == TIMEOUT )
                {
                    return TIMEOUT;
                }
                else { return FAIL; }
            }
            else
            {
                SwdlLogger.info( FILE, "checkSnmpVersion for: " + ipAddressList[i] + " succeed." );
            }
        }

        return SUCCESS;
    }

    /**
     * Turns an SNMPv3 report-style response into a code. Only a response with exactly one varbind
     * of type 0x41 is examined; anything else gives SUCCESS. Example: one 0x41 varbind at
     * NOT_IN_TIME_WINDOWS_OID gives 20. An unlisted OID also gives SUCCESS, and a null variable or
     * OID gives FAIL.
     */
    private static int checkAdditionalV3Errors( SnmpPDU rpdu )
    {
        SnmpOID snmpOid = null;
        SnmpVar vars = null;
        String name = null;
        int errstat = SUCCESS;

        if( rpdu.getVariableBindings().size() != 1 )
        {
            return errstat;
        }

        vars = rpdu.getVariable( 0 );
        if ( vars == null )
        {
            return FAIL;
        }

        if( vars.getType() != (byte)0x41 )
        {
            return errstat;
        }
        snmpOid = rpdu.getObjectID( 0 );
        if( snmpOid == null )
        {
            return FAIL;
        }

        name = snmpOid.toString();

        if( name.equals( UNSUPPORTED_SECURITY_LEVEL_OID ))
        {
            errstat = SNMP_ERR_UNSUPPORTED_SECURITY_LEVEL;
        } 
        else if ( name.equals( NOT_IN_TIME_WINDOWS_OID ))
        {
            errstat = SNMP_ERR_NOT_IN_TIME_WINDOWS;
        }
        else if ( name.equals( UNKNOWN_USER_NAMES_OID ))
        {
            errstat = SNMP_ERR_UNKNOWN_USER_NAMES;
        }
        else if ( name.equals( UNKNOWN_ENGINEIDS_OID ))
        {
            errstat = SNMP_ERR_UNKNOWN_ENGINEIDS;
        }
        else if ( name.equals( WRONG_DIGESTS_OID ))
        {
            errstat = SNMP_ERR_WRONG_DIGESTS;
        }
        else if ( name.equals( DECRYPTION_ERRORS_OID ))
        {
            errstat = SNMP_ERR_DECRYPTION_ERRORS;
        }

        return errstat;
    }

    /**
     * Static entry point that routes through instance(), so a replacement instance can change
     * asynchronous v3 gets.
     */
    public static int snmpAsyncGetV3( String ipAddr, int port, Object[] oidInstance, byte typeF, PnmSnmpIF calBack )
    {
        return instance().dSnmpAsyncGetV3( ipAddr, port, oidInstance, typeF, calBack );
    }

    /**
     * Sends a v3 request with command typeF on a new session and returns the request ID. calBack
     * is registered so callback can route the answer and close the session. Returns -1 without
     * sending when no user entry exists, the session fails to open, or send throws.
     */
    public int dSnmpAsyncGetV3( String ipAddr, int port, Object[] oidInstance, byte typeF, PnmSnmpIF calBack )  
    {
        SnmpSession session = null;
        int rv = SUCCESS;
        int reqId = 0;
        USMUserEntry userEntry = null;
        userEntry = getUserEntry(ipAddr, port);

        if ( null != userEntry )
        {
            session = new SnmpSession( classSnmpApi );
            session.setRetries( classRetries );
            session.setTimeout( classTimeOut );
            session.addSnmpClient( instance() ); 
            try
            {
                session.open();   
            }
            catch( SnmpException e )
            {
                SwdlLogger.error( FILE, "snmpAsyncGetV3 - SnmpException: " + e.toString() );
                rv = ASYNC_REQUEST_FAIL;
            }    

            session.setVersion( 3 );
            SnmpPDU spdu = new SnmpPDU();
            UDPProtocolOptions ip = new UDPProtocolOptions( ipAddr,port );
            // Local port 0 lets the system choose any free port, so each asynchronous session
            // binds its own socket.
            ip.setLocalPort( 0 ); //ANY
            spdu.setUserName( userEntry.getUserName() );
            spdu.setContextName( contextName.getBytes() );
            spdu.setContextID( contextID.getBytes() );
            spdu.setSecurityModel( 3 );
            spdu.setProtocolOptions( ip );
            spdu.setCommand( typeF );
        
            for( int i = 0; i < oidInstance.length; i++ )
            {
                spdu.addNull( new SnmpOID( oidInstance[ i ].toString() ) );
            }

            if ( rv != ASYNC_REQUEST_FAIL )
            {
                try
                {
                    reqId = session.send( spdu );
                    // classReqTable is shared with callback, which removes this entry when the
                    // response, error or timeout arrives.
                    synchronized( classReqTable )
                    {
                        classReqTable.put( new Integer(reqId), calBack );
                    }
                    rv = reqId;
                }
                catch( SnmpException e )
                {
                    rv = ASYNC_REQUEST_FAIL;
                    SwdlLogger.error( FILE, "snmpAsyncGetV3 - SnmpException: " + e.toString() );
                }
            }
        }
        else
        {
            rv = ASYNC_REQUEST_FAIL;
        }

        return rv;
    }

    /**
     * Synchronous v3 GET or GETNEXT over a pooled session. SUCCESS also requires every value slot
     * to be filled, and a null slot turns the result into FAIL. Any code getV3 returns can come
     * back from here.
     */
    private static int sendGetV3( String ipAddr, int port, Object[] oidInstance, byte typeF, Object[] oidName, Object[] value )
    {
        SwdlLogger.debug( FILE, "Inside sendGetV3" );
        int ret = FAIL;
        SnmpSession snmpSession = null;
        USMUserEntry userEntry = null;

        userEntry = getUserEntry(ipAddr, port );

        if( null != userEntry )
        {
            snmpSession = getSnmpSession();
            ret = getV3( ipAddr, port, oidInstance, oidName, value, userEntry, typeF, snmpSession );
            // The session goes back to the pool right after getV3, before the result is examined,
            // so it is never held while logging.
            putSnmpSession( snmpSession );
            if( ret == SUCCESS )
            {
                for( int i = 0; i < value.length; i++ )
                {
                    if( null == value[i] ) //some OIDs are not supported...
                    {
                        SwdlLogger.warn( FILE, "sendGetV3 - Probably some OIDs not exist. IP: " + ipAddr + ". OIDs: " + getOidInfo( oidInstance ) + " Return values: " + getOidInfo( value ) );
                        ret = FAIL;
                    }
                }
            }
            else
            {
                if ( ret == SNMP_ERROR_AUTHORIZATIONERROR )
                    SwdlLogger.warn( FILE, "sendGetV3 - Authorization Failed! RetCode: " + ret + ". IP: " + ipAddr + ". OIDs: " + getOidInfo( oidInstance ) + " Return values: " + getOidInfo( value ) );
                else
                    SwdlLogger.warn( FILE, "sendGetV3 - SNMP Get Operation failed ! SNMP_ERROR response error code: " + ret + ". IP: " + ipAddr + ". OIDs: " + getOidInfo( oidInstance ) + " Return values: " + getOidInfo( value ) );
            }
        }
        else
        {
            ret = FAIL;
            SwdlLogger.error( FILE, "sendGetV3 - userEntry is null. IP: " + ipAddr );
        }
        SwdlLogger.info( FILE, "sendGetV3 - returnCode: " + ret + ". IP: " + ipAddr + ". OIDs: " + getOidInfo( oidInstance ) + " Return values: " + getOidInfo( value ) );
        return ret;
    }

    /**
     * Joins entries with wide spacing for logs. A null array gives an empty string, and null
     * entries print as null.
     */
    private static String getOidInfo( Object[] oids )
    {
        String oidInstance = "";
        if( null != oids )
        {
            for ( Object oid : oids )
                oidInstance += (oid + "       ");
        }
        return oidInstance;
    }
    
    public static int getV3( String ipAddr, int port, Object[] oidInstance, Object[] oidName, Object[] value, USMUserEntry userEntry, byte typeF, SnmpSession snmpSession )
    {
        return instance().dGetV3( ipAddr, port, oidInstance, oidName, value, userEntry, typeF, snmpSession );
    }
   
    /**
     * Sends one v3 request and copies the answers into value, and into oidName for GETNEXT.
     * Returns FAIL for a null session, a bad OID, a send error or a wrong varbind count. Returns
     * TIMEOUT when syncSend gives null, the agent's errstat when non-zero, or a code from
     * checkAdditionalV3Errors. The caller owns the session; this method neither opens nor closes
     * it.
     */
    public int dGetV3( String ipAddr, int port, Object[] oidInstance, Object[] oidName, Object[] value, USMUserEntry userEntry, byte typeF, SnmpSession snmpSession )
    {
        int ret = SUCCESS;
        SnmpPDU response = null;

        if( snmpSession == null )
        {
            SwdlLogger.error( FILE, "getV3: Fail to get SnmpSession" );
            return FAIL;
        }

        SnmpPDU spdu = getPDU( oidInstance );
        if ( spdu == null ) 
        {
            SwdlLogger.error( FILE, "getV3: Fail to get pdu" );
            return FAIL;
        }

        spdu.setVersion( 3 );
        UDPProtocolOptions ip = new UDPProtocolOptions( ipAddr );
        ip.setRemotePort( port );
        spdu.setUserName( userEntry.getUserName() );
        spdu.setContextName( contextName.getBytes() );
        spdu.setContextID( contextID.getBytes() );
        spdu.setSecurityModel( 3 );
        spdu.setProtocolOptions( ip );
        spdu.setCommand( typeF );

        try
        {
            response = snmpSession.syncSend( spdu );
            SwdlLogger.debug( FILE, "SnmpGetV3 Successfully sent to " + ipAddr + " " + port );
        }
        catch ( SnmpException e )
        {
            SwdlLogger.error( FILE, "getV3 - Error sending SNMP request: " + e.toString() + "IP: "+ipAddr );
            e.printStackTrace( System.err);
            return FAIL;
        }
        if( response == null )
        {
            SwdlLogger.error( FILE, "getV3 - timeout. IP: " + ipAddr );
	        String ins = "getV3 oidInstance: ";
	        for( int i = 0; i < oidInstance.length; i++ )
            	ins += ( oidInstance[ i ] + " \n");
            SwdlLogger.info( FILE, ins );
            return TIMEOUT;
        }
        else if( response.getErrstat() != 0 )
        {
	        ret = response.getErrstat();
	        SwdlLogger.error( FILE, "getV3 - Errorstat: " + response.getErrstat() + " Error: " + response.getError() + ". IP: " + ipAddr );
	        return ret;
        }

        // Runs only when errstat is 0, so a single counter-type varbind at a report OID is turned
        // into a code here rather than read as data.
        ret = checkAdditionalV3Errors( response );
        // We do not yet now if the additional error are SWDL errors 
        // The setOid and getOid should test additionalErrors 
        if ( SUCCESS != ret )
        {
            // Additional errors are not swdl errors ==> WARNING
            SwdlLogger.warn( FILE, "Additional V3 errors returned: " + ret + ". IP: " + ipAddr );
            return ret;
        }

        SwdlLogger.info( FILE,"Response received for "+ipAddr+ "VarBinds Values: \n" +
        response.printVarBinds() );
        int count = response.getVariableBindings().size();
        // A count mismatch fails the whole call without filling value, because answers are matched
        // to requested OIDs only by position.
        if( count != oidInstance.length )
        {
            ret = FAIL;
            SwdlLogger.error( FILE, "getV3 - SNMP return incorrect number of VarBinds: " + count + " Number of oids: " + oidInstance.length + " - " + response.printVarBinds() + "IP: " + ipAddr );
        }
        else
        {
            SnmpOID snmpOid = null;
            for( int i = 0; i < count; i++ ) 
            {
                SnmpVarBind vb = response.getVariableBinding( i );
                snmpOid = vb.getObjectID();
                // For GETNEXT, the returned OID is written to oidName, which must then be at least
                // as long as oidInstance. For GET, oidName may be null.
                if( typeF == (byte)0xA1 ) //GETNEXT
                {
                    oidName[i] = snmpOid.toString();
                }
                SnmpVar vars = vb.getVariable();
                // Type 0x06 uses toString, 0x04 becomes a string of the raw bytes, and other types
                // use toValue, so value can hold mixed Java types.
                if( vars.getType() == 0x06 )
                {
                    value[i] = vars.toString();
                }
                else if ( vars.getType() == 0x04 )
                {
                    value[i] = (String) (((SnmpString) vars ).toByteString());
                }
                else
                {
	                value[i] = vars.toValue();
                }
            }
        }
      return ret;
    }

//----- Public Interface Functions -------------------------------------------

//----- SNMP GET
    //These functions are for SNMP Get/Get Next calls. It automatically utilizes the 
    //available SnmpSession in a pool of sessions and waits till one of them frees up.
    //Once it gets a free one it sends the packet.
    public static int snmpGet( String ipAddr, Object[] oidInstance, Object[] value )
    {
        // Routes through instance(), so a replacement instance can change plain gets.
        return instance().dSnmpGet( ipAddr, oidInstance, value );
    }
    /**
     * Picks the path from the version map, which may trigger the first-use check. v3 goes through
     * sendGetV3; v1 goes through get with classCommunity. Any other version gives FAIL.
     */
    public int dSnmpGet( String ipAddr, Object[] oidInstance, Object[] value )
    {
        int ret = FAIL;
        int version = getSnmpVerToUse( ipAddr );
        if ( 3 == version )
        {
            ret = sendGetV3( ipAddr, classRemotePort, oidInstance, (byte) -96, null, value );
        }
        else if ( 1 == version ) 
        {
            ret = get( ipAddr, classRemotePort, oidInstance , value, (byte) -96, null, classCommunity );
        }
        else
        {
            SwdlLogger.error( FILE, "snmpGet - unknown SNMP Version. IP: " + ipAddr );
            ret = FAIL;
        }
        return ret;
    }
    /**
     * Same dispatch as dSnmpGet, but with command -95, the byte that dGetV3 and snmpGet compare
     * with (byte)0xA1 to fill oidName. oidName therefore needs a slot for each OID.
     */
    public static int snmpGetNext( String ipAddr, Object[] oidInstance, Object[] oidName, Object[] value )
    {
        int ret = FAIL;
        int version = getSnmpVerToUse( ipAddr );
        SwdlLogger.info( FILE, "snmpGetNext to: " + ipAddr );

        String ins = "oidInstance: ";
        for( int i = 0; i < oidInstance.length; i++ )
        {
            ins += (oidInstance[i] + " \n");
        }
        SwdlLogger.info( FILE, ins );

        if ( 3 == version )
        {
            SwdlLogger.debug( FILE, "snmpGetNext - using v3" );
            ret = sendGetV3( ipAddr, classRemotePort, oidInstance, (byte) -95, oidName, value );
        }
        else if ( 1 == version )
        {
            SwdlLogger.debug( FILE, "snmpGetNext - using v1" );
            ret = get( ipAddr, classRemotePort, oidInstance , value, (byte) -95, oidName, classCommunity );
        }
        else
        {
            SwdlLogger.error( FILE, "snmpGetNext - unknown SNMP Version. IP: " + ipAddr );
            ret = FAIL;
        }

        return ret;
    }

    //takes a SnmpSession from the Pool, waiting until one is free
    private synchronized static SnmpSession getSnmpSession()
    {
        // Blocks until a pooled session is free, removes it from the end of the vector and builds
        // the pool on first use. Returns null if initialize reports FAIL or taking the element
        // throws. The method is static synchronized and so holds the class monitor; wait releases
        // that monitor so putSnmpSession can enter and notify.
        SnmpSession st = null;
        SwdlLogger.debug( FILE, "Inside getSnmpSession()" );
        Date dt;
        int ret = SUCCESS;

	if ( m_classSnmpSessions == null )
        {
            SwdlLogger.debug( FILE, "Called PnmSnmp.initialize()" );
            ret = initialize();
        }

        if ( ret == SUCCESS )
        {
            // The loop re-checks the pool after every wake-up. Interrupts are logged and otherwise
            // ignored, so the thread keeps waiting.
            while( m_classSnmpSessions.isEmpty() )
            {
                try
                {
                    SwdlLogger.info( FILE, "Inside getSnmpSession(), waiting for a free session" );
                    synchronized( PnmSnmp.class )
                    {
                        PnmSnmp.class.wait();
                    }
                    SwdlLogger.debug( FILE, "Inside getSnmpSession(), out of wait for a free session" );
                }
                catch( InterruptedException e )
                {
                    SwdlLogger.error( FILE, "InterruptedException while waiting in getSnmpSession()" + e.getMessage() );
                }
            }
            SwdlLogger.debug( FILE, "Going to get an snmp session, Pool = " + m_classSnmpSessions.size() );
            try
            {
                // Taking the last element makes the pool act as a stack: the most recently
                // returned session is reused first.
                st = m_classSnmpSessions.lastElement();
                m_classSnmpSessions.removeElementAt( m_classSnmpSessions.size() - 1 );
            }
            catch( Exception e )
            {
                SwdlLogger.warn( FILE, "ERROR accessing pool " + e.getMessage() );
            }

            dt = new Date( System.currentTimeMillis() );
            SwdlLogger.debug( FILE, "Obtained snmp session, size of Pool " + m_classSnmpSessions.size() + dt );
        }
	return st;
    }

    //always return a SnmpSession to the Pool
    private static void putSnmpSession( SnmpSession st )
    {
        // Appends the session and wakes one waiter in getSnmpSession. Each session taken must be
        // returned exactly once; every synchronous path here calls this after its request,
        // whatever the outcome.
        SwdlLogger.debug( FILE, "Inside putSnmpSession(), before returning snmp session, Pool = " + m_classSnmpSessions.size() );
        m_classSnmpSessions.addElement( st );
        SwdlLogger.debug( FILE, "Inside putSnmpSession(), after returning snmp session, Pool = " + m_classSnmpSessions.size() );
        try
        {
            synchronized( PnmSnmp.class )
            {
                // Wakes a single waiter, matching one returned session to one taker.
                PnmSnmp.class.notify();
            }
        }
        catch( IllegalMonitorStateException e )
        {
            SwdlLogger.error( FILE, "IllegalMonitorStateException in putSnmpSession(), this should never happen" + e.getMessage() );
        }
        SwdlLogger.debug( FILE, "Notifying any  snmp session" );
    }

    private static int get( String ipAddr, int port, Object[] oidInstance, Object[] value, byte typeF, Object[] oidName, String community )
    {
        // Routes through instance(), so a replacement instance can replace the synchronous v1 get.
        return instance().snmpGet( ipAddr, port, oidInstance, value, typeF, oidName, community );
    }

    /**
     * Synchronous v1 GET or GETNEXT over a pooled session. Returns SUCCESS, FAIL, TIMEOUT or the
     * agent's errstat. value, and oidName for GETNEXT, are filled only on SUCCESS with a matching
     * varbind count. Once obtained, the session goes back to the pool on every path.
     */
    protected int snmpGet( String ipAddr, int port, Object[] oidInstance, Object[] value, byte typeF, Object[] oidName, String community )
    {
        SnmpPDU response = null;
        int ret = SUCCESS;
        SwdlLogger.debug( FILE, "Inside snmpGet" );

        SwdlLogger.debug(FILE,"using community: "+community);

        SnmpSession snmpSession = getSnmpSession();
        if ( snmpSession != null )
        {
            // Pooled sessions are shared between callers, so the community is set on every use
            // rather than once.
            snmpSession.setCommunity( community );

            SnmpPDU spdu = getPDU( oidInstance );
            if ( spdu == null ) 
            {
                ret = FAIL;
                SwdlLogger.error( FILE, "Fail to get pdu" );
            }



            if ( ret == SUCCESS )
            {
                spdu.setProtocolOptions( new UDPProtocolOptions(ipAddr, port) );
                spdu.setCommand( typeF );

                SwdlLogger.debug( FILE, "Sending SNMP GET/GET NEXT PDU " + ipAddr + " " + port );
                try 
                {
                    response = snmpSession.syncSend( spdu );
                    SwdlLogger.debug( FILE, "Successfully sent to " + ipAddr + " " + port );
                }
                catch ( Exception e ) 
                { 
                    ret = FAIL; 
                    SwdlLogger.warn( FILE, "Fail to send PDU: " + e.getMessage() + " to " + ipAddr );
                    e.printStackTrace( System.err );
                }

                if ( ret == SUCCESS )
                {
                    if ( response == null )	
                    {
                        ret = TIMEOUT;
                        SwdlLogger.warn( FILE,"snmp GET/GETNEXT timed out to:"+ipAddr );
                        String ins = "snmpGet oidInstance: ";
                        for( int i = 0; i < oidInstance.length; i++ ) ins += (oidInstance[i] + " \n");
                        SwdlLogger.warn( FILE, ins );
                    }
                    else if( response.getErrstat() != 0 )
                    {
                        ret = response.getErrstat();
                        SwdlLogger.warn( FILE, "Error Indication in response: " + ret + ", IP: " + ipAddr );
                    }
                }

                if ( ret == SUCCESS )
                {
                    SwdlLogger.info( FILE,"SNMPGet Response received, IP: " + ipAddr + ". VarBinds Values -\n"+response.printVarBinds() );
                    int count = response.getVariableBindings().size();
                    if( count != oidInstance.length )
                    {
                        ret = FAIL;
                        SwdlLogger.error( FILE, "SNMP return incorrect number of VarBinds: " + count + " Number of oids: " + oidInstance.length + " - " + response.printVarBinds() );
                        SwdlLogger.warn( FILE,"SNMP return incorrect number of VarBinds: "+count+
                        " Number of oids: "+oidInstance.length+" - "+response.printVarBinds() );
                    }
                    else
                    {
                        SnmpOID snmpOid = null;
                        for( int i = 0; i < count; i++ ) 
                        {
                            SnmpVarBind vb = response.getVariableBinding(i);
                            snmpOid = vb.getObjectID();
                            if( typeF == (byte)0xA1 ) //GETNEXT
                                 oidName[i] = snmpOid.toString();
                            SnmpVar vars = vb.getVariable();
                            // Same type-based conversion as dGetV3, so v1 and v3 callers see the
                            // same value types.
                            if( vars.getType() == 0x06 )
		            {	    
		                value[i] = vars.toString();
		            }
		            else if ( vars.getType() == 0x04 )
		            {
                                value[i] = (String) (((SnmpString) vars ).toByteString());
		            }
		            else
		            { 
			        value[i] = vars.toValue();
		            }
                        }
                    }
                }
            }
            Date dt = new Date( System.currentTimeMillis() );
            SwdlLogger.debug( FILE, "Release the SNMP session " + dt );
            putSnmpSession( snmpSession );
            SwdlLogger.debug( FILE,"Released SNMP session" );
        }
      	else 
        {
            SwdlLogger.error( FILE, "Fail to get an SNMP session" );
            ret = FAIL;
        }

        return ret;
    }

//----- SNMP SET
    //These functions are for SNMP Set calls. It automatically utilizes the 
    //available SnmpSession in a pool of sessions and waits till one of them frees up.
    //Once it gets a free one it sends the packet.
    public static int snmpSet( String ipAddr, Object[] oidInstance, byte[] syntax, Object[] value )
    {
        // Passes no mask, so every value appears in the debug log and the response log.
        return instance().dSnmpSet( ipAddr, oidInstance, syntax, value, null );
    }

    
    public static int snmpSet( String ipAddr, Object[] oidInstance, byte[] syntax, Object[] value, boolean[] secureSnmpV )
    {
        return instance().dSnmpSet( ipAddr, oidInstance, syntax, value, secureSnmpV );
    }
    /**
     * Logs the request with masked values, then dispatches by version: v3 through snmpSetV3, v1
     * through the port form with WRITE_SNMP_COMMUNITY. A given secureSnmpV is indexed for each OID
     * without a length check, so it must be at least as long as oidInstance. value must be too,
     * since it is read here before the send methods check lengths.
     */
    public int dSnmpSet( String ipAddr, Object[] oidInstance, byte[] syntax, Object[] value, boolean[] secureSnmpV )
    {
        int ret = FAIL;
        int version = getSnmpVerToUse( ipAddr );
        SwdlLogger.debug( FILE, "snmpSet to: " + ipAddr );

        String ins = "oidInstance: ";
        for( int i = 0; i < oidInstance.length; i++ )
        {
            if( null != secureSnmpV && secureSnmpV[i] )
                ins += ( oidInstance[ i ] + " - " + PRINTED_SECURE_VARBIND_VALUE + " \n");
            else
                ins += ( oidInstance[ i ] + " - " + value[ i ] + " \n");
        }
        SwdlLogger.debug( FILE, ins );

        if ( 3 == version )
        {
            ret = snmpSetV3( ipAddr, classRemotePort, oidInstance, syntax, value, secureSnmpV );
        }
        else if ( 1 == version )
        {
            ret = snmpSet( ipAddr, classRemotePort, oidInstance, syntax, value, WRITE_SNMP_COMMUNITY, secureSnmpV );
        }
        else
        {
            SwdlLogger.error( FILE,"snmpSet - unknown SNMP Version." );
            ret = FAIL;
        }
        return ret;
    }

    /**
     * Builds a SET PDU (command -93) varbind by varbind. A null oidInstance or syntax, unequal
     * lengths or an unparsable OID give FAIL before anything is sent; for example, two OIDs with
     * one syntax byte fail. Otherwise returns SUCCESS, TIMEOUT or the agent's errstat, and the
     * response is logged through securePrintVarBinds so masked values stay hidden.
     */
    public static int snmpSet( String ipAddr, int port, Object[] oidInstance, byte[] syntax, Object[] value, String community, boolean[] secureSnmpV )
    {
        SnmpPDU requestPdu = null;
        SnmpPDU response = null;
        SnmpOID snmpOid = null;
        int ret = SUCCESS;
        SwdlLogger.debug( FILE, "Inside snmpSet" );
        SwdlLogger.debug( FILE, "using community: " + community );

        SnmpSession snmpSession = getSnmpSession();
        if ( snmpSession != null )
        {
            snmpSession.setCommunity( community );

            requestPdu = new SnmpPDU();
            requestPdu.setProtocolOptions( new UDPProtocolOptions(ipAddr, port) );
            requestPdu.setCommand( (byte) -93 );

            if( oidInstance == null || syntax == null )
            {
            	ret = FAIL;
            	SwdlLogger.error( FILE, "Non-existed oidInstance or syntax" );
            }
            else if( ( oidInstance.length != value.length ) || ( oidInstance.length != syntax.length ) )
            {
            	ret = FAIL;
            	SwdlLogger.error( FILE, "The size of input Object array are different" );
            	SwdlLogger.warn( FILE, "The size of input Object array are different" );
            }
            else
            {
                for( int i = 0; i < oidInstance.length; i++ )
                {
                    snmpOid = new SnmpOID( (String) oidInstance[i] );
                    if ( snmpOid.toValue() == null )
                    {
                        ret = FAIL;
                        SwdlLogger.error( FILE, "Invalid OID argument: " + oidInstance[i] );
                        SwdlLogger.warn( FILE, "Invalid OID argument: " + oidInstance[i] );
                        break;
                    }
                    else
                    {
                        // Stops at the first value that cannot be converted, and the PDU is
                        // discarded unsent.
                        if ( SUCCESS != ( ret = addVarBind( requestPdu, snmpOid, syntax[i], value[i] ) ) ) break;
                    }
                }
            }

            if( ret == SUCCESS )
            {
                try 
                {
                    SwdlLogger.debug( FILE, "Send SNMP Set PDU" );
                    response = snmpSession.syncSend( requestPdu );
                }
                catch ( SnmpException e )
                {
                    ret = FAIL;
                    SwdlLogger.error( FILE, "Error sending PDU: " + e.getMessage() );
                    SwdlLogger.warn( FILE, "Error sending PDU: " + e.getMessage() );
                }

                if( response == null )
                {
                    ret = TIMEOUT;
                    SwdlLogger.warn( FILE, "snmp SET timed out to:" + ipAddr );
                    String ins = "snmpSet oidInstance: ";
                    for( int i = 0; i < oidInstance.length; i++ ) ins += (oidInstance[i] + " \n");
                    SwdlLogger.warn( FILE, ins );
                }
                else if( response.getErrstat() != 0 )
                {
                    ret = response.getErrstat();
                    // exceptionString is used only to put readable text in the log; ret keeps the
                    // numeric status for the caller.
                    SwdlLogger.warn( FILE, "Error Indication in response: " + SnmpException.exceptionString((byte)ret) +
                            "\nErrindex: " + response.getErrindex() );
                }

                if( ret == SUCCESS )
                {
                    SwdlLogger.info( FILE,"Response received, IP: " +ipAddr );
                    SwdlLogger.info( FILE,"VarBinds Values -\n" + securePrintVarBinds( response,secureSnmpV) );
                }
            }
            SwdlLogger.debug( FILE, "About to release the SNMP session" );
            putSnmpSession( snmpSession );
            SwdlLogger.debug( FILE, "Released SNMP session" );
        }
        else
        {
            SwdlLogger.error( FILE, "Fail to get an SNMP session, COULD NOT perform snmpSet" );
            SwdlLogger.warn( FILE, "Fail to get an SNMP session, COULD NOT perform snmpSet" );
            ret = FAIL;
        }
        return ret;
    }

    /**
     * v3 counterpart of the v1 set. Without a user entry it returns FAIL before taking a pooled
     * session. It adds the v3 header fields and, after a clean errstat, checks for a report with
     * checkAdditionalV3Errors.
     */
    public static int snmpSetV3( String ipAddr, int port, Object[] oidInstance, byte[] syntax, Object[] value, boolean[] secureSnmpV )
    {
        SnmpPDU requestPdu = null;
        SnmpPDU response = null;
        SnmpOID snmpOid = null;
        int ret = SUCCESS;
        SwdlLogger.debug( FILE, "Inside snmpSetV3" );
        SnmpSession snmpSession = null;
        USMUserEntry userEntry = null;
        userEntry = getUserEntry(ipAddr, port);
        if (null == userEntry)
            return FAIL;

        snmpSession = getSnmpSession();
        if ( snmpSession != null )
        {

            requestPdu = new SnmpPDU();
            requestPdu.setVersion( 3 );
            UDPProtocolOptions ip = new UDPProtocolOptions( ipAddr, port );
            ip.setRemotePort( port );
            requestPdu.setUserName( userEntry.getUserName() );
            requestPdu.setContextName( contextName.getBytes() );
            requestPdu.setContextID( contextID.getBytes() );
            requestPdu.setSecurityModel( 3 );
            requestPdu.setProtocolOptions( ip );
            requestPdu.setCommand( (byte) -93 );

            if( oidInstance == null || syntax == null )
            {
                ret = FAIL;
                SwdlLogger.error( FILE, "snmpSetV3: Non-existed oidInstance or syntax" );
            }
            else if( ( oidInstance.length != value.length ) || ( oidInstance.length != syntax.length ) )
            {
                ret = FAIL;
                SwdlLogger.error( FILE, "snmpSetV3: The size of input Object array are different" );
                SwdlLogger.warn( FILE, "snmpSetV3: The size of input Object array are different" );
            }
            else
            {
                for( int i = 0; i < oidInstance.length; i++ )
                {
                    snmpOid = new SnmpOID( oidInstance[i].toString() );
                    if ( snmpOid.toValue() == null )
                    {
                        ret = FAIL;
                        SwdlLogger.error( FILE, "snmpSetV3: Invalid OID argument: " + (String) oidInstance[i] );
                        SwdlLogger.warn( FILE, "snmpSetV3: Invalid OID argument: " + (String) oidInstance[i] );
                        break;
                    }
                    else
                    {
                        if ( SUCCESS != ( ret = addVarBind( requestPdu, snmpOid, syntax[i], value[i] ) ) ) break;
                    }
                }
            }

            if( ret == SUCCESS )
            {
                try 
                {
                    SwdlLogger.debug( FILE, "snmpSetV3: Send SNMP Set PDU" );
                    response = snmpSession.syncSend( requestPdu );
                }
                catch ( SnmpException e )
                {
                    ret = FAIL;
                    SwdlLogger.error( FILE, "snmpSetV3: Error sending PDU: " + e.getMessage() + ", IP:" + ipAddr );
                }

                if( response == null )
                {
                    ret = TIMEOUT;
                    SwdlLogger.warn( FILE, "snmpSetV3: snmp SET timed out to:" + ipAddr );
                    String ins = "snmpSetV3 oidInstance: ";
                    for( int i = 0; i < oidInstance.length; i++ ) ins += (oidInstance[i] + " \n");
                    SwdlLogger.warn( FILE, ins );
                }
                else if( response.getErrstat() != 0 )
                {
                    ret = response.getErrstat();
                    SwdlLogger.warn( FILE, "snmpSetV3: Error Indication in response: " + SnmpException.exceptionString((byte)ret) +
                            "\nErrindex: " + response.getErrindex() );
                }
                if ( SUCCESS == ret )
                    ret = checkAdditionalV3Errors( response );

                if ( SUCCESS == ret )
                {
                    SwdlLogger.info( FILE,"snmpSetV3: Response received, IP:" + ipAddr );
                    SwdlLogger.info( FILE,"snmpSetV3: VarBinds Values -\n" + securePrintVarBinds( response, secureSnmpV ) );
                }
                else
                    SwdlLogger.warn( FILE, "snmpSetV3: V3Error: " + ret + ", IP: " + ipAddr );
            }

            SwdlLogger.debug( FILE, "snmpSetV3: About to release the SNMP session" );
            putSnmpSession( snmpSession );

            SwdlLogger.debug( FILE, "snmpSetV3: Released SNMP session" );
        }
        else
        {
            SwdlLogger.error( FILE, "snmpSetV3: Fail to get an SNMP session, COULD NOT perform snmpSet" );
            ret = FAIL;
        }

        return ret;
    }

    /**
     * Converts one value for the PDU. Syntax 4 accepts byte[] or String; any other syntax needs a
     * String parsed by SnmpVar.createVariable. Returns FAIL only when creation throws
     * SnmpException. A value of another Java type makes the cast throw ClassCastException, which
     * is not caught here.
     */
    private static int addVarBind( SnmpPDU spdu, SnmpOID oid, byte syntax, Object value )
    {
    	int ret = SUCCESS;
    	SwdlLogger.debug( FILE, "Inside addVarBind for snmpSet" );

        SnmpVarBind varb = null;
	    SnmpVar snmpv = null;

        try 
        {
            if( 4 == syntax ) //STRING
            {
                if( value instanceof byte[] )
                {
                    snmpv = new SnmpString( (byte[]) value );
                }
                else
                {
                    snmpv = new SnmpString( (String)value );
                }
            }
            else
            {
                snmpv = SnmpVar.createVariable( (String)value, syntax );
            }
            varb = new SnmpVarBind( oid, snmpv );
        }
        catch( SnmpException e ) 
        {
            ret = FAIL;
            SwdlLogger.error( FILE, "Cannot create variable: "+oid+" with value: " + value );
        }
        if( ret == SUCCESS )
        {
            spdu.addVariableBinding( varb );
        }
        return ret;
    }

//----- SNMP REGISTER FOR TRAPS
    public static void registerForTraps( PnmSnmpIF caller, InetAddress srcAddr )
    {
        // Routes through instance(), so a replacement instance can change trap registration.
        instance().dRegisterForTraps( caller, srcAddr );
    }

    /**
     * Opens the shared trap listener once, on classLocalTrapPort, with the current instance as
     * client so incoming traps reach callback.
     */
    public static void createTrapSession()
    {
        if ( null == classTrapSession )
        {
            classTrapSession = new SnmpSession( classSnmpApi );
            classTrapSession.addSnmpClient( instance() );
            UDPProtocolOptions ip = new UDPProtocolOptions();
            ip.setLocalPort( classLocalTrapPort );
            classTrapSession.setProtocolOptions( ip );
            classTrapSession.setCommunity( classCommunity );
            try 
            {           
                classTrapSession.open();
            }
            catch ( SnmpException e )
            {
                SwdlLogger.error( FILE, "Unable to open the trap session. " + e );
            }
        }
    }

    /**
     * Adds caller to the listener list for the agent's host address, creating the list on first
     * registration. A caller already in the list is not added again, so each trap reaches it once.
     */
    public void dRegisterForTraps( PnmSnmpIF caller, InetAddress srcAddr )
    {
        SwdlLogger.info( FILE, "Registering For Traps" );
        
        createTrapSession();

        Vector temp;
        if ( null == ( temp = classTrapTable.get( srcAddr.getHostAddress() ) ) )
        {   
            SwdlLogger.info( FILE, "Registered Agent: " + srcAddr.getHostAddress() + " for Traps." );
            Vector<PnmSnmpIF> v = new Vector<PnmSnmpIF>();
            v.addElement( caller );
            classTrapTable.put( srcAddr.getHostAddress(), v );
        }   
        else
        {   
            if ( !temp.contains( caller ) )
            {   
                temp.addElement( caller );
            }
            else
            {
                SwdlLogger.info( FILE, "Already registered. Ignoring this request, caller = " + caller + " Agent = " + srcAddr.getHostAddress() );
            }
        }
    }

    public static void deregisterForTraps( PnmSnmpIF caller, InetAddress agentAddress )
    {
        instance().dDeregisterForTraps( caller, agentAddress );
    }

    /**
     * Removes caller, and removes an emptied list together with its key, so callback then logs
     * that no listener exists. Removing a caller that is not in an existing list changes nothing.
     */
    public void dDeregisterForTraps( PnmSnmpIF caller, InetAddress agentAddress )
    {
        Vector temp;
        if ( (temp = classTrapTable.get( agentAddress.getHostAddress() ) ) != null )
        {   
            temp.removeElement( caller );
            if ( temp.size() == 0 )
            {
               classTrapTable.remove( agentAddress.getHostAddress() );
            }
        }
        else
        {
            SwdlLogger.error( FILE,"Attempted to remove non-exisistent trap destination. Destination = "+caller+
                " Agent = "+agentAddress.getHostAddress() );
        }
    }

//----- Getters / Setters ----------------------------------------------------
    public static PnmSnmp instance()
    {
        // Creates the default instance lazily unless setInstance has already supplied one.
        if( c_instance == null )
        {
            c_instance = new PnmSnmp();
        }
        return c_instance;
    }

    /**
     * Replaces the instance that the routing methods use, including the SnmpClient added to
     * sessions created afterwards. Sessions already holding the old client keep it.
     */
    public static void setInstance( PnmSnmp inst )
    {
        c_instance = inst;
    }

    public static void setLocalTrapPort( int port )
    {
        // Read only when createTrapSession first builds the listener, so a later change does not
        // move an open session.
        classLocalTrapPort = port;
    }

    public static int getLocalTrapPort()
    {
        return classLocalTrapPort;
    }

//----- ASYNC GETS/SETS
    public static int snmpAsyncGet( String ipAddr, Object[] oidInstance, byte typeF, PnmSnmpIF callBack )
    {
        // Dispatches by version to the v3 or v1 asynchronous get and returns a request ID or -1.
        // typeF is passed through unchanged and selects GET or GETNEXT.
        int ret = FAIL;
        int version = getSnmpVerToUse( ipAddr );
        SwdlLogger.info( FILE, "snmpAsyncGet to: " + ipAddr );

        String ins = "oidInstance: ";
        for( int i = 0; i < oidInstance.length; i++ )
        {
            ins += (oidInstance[i] + " \n");
        }
        SwdlLogger.info( FILE, ins );

        if ( 3 == version )
        {
            SwdlLogger.info( FILE, "snmpAsyncGet - using v3" );
            ret = snmpAsyncGetV3( ipAddr, classRemotePort, oidInstance, typeF, callBack );
        }
        else if ( 1 == version )
        {
            SwdlLogger.info( FILE, "snmpAsyncGet - using v1" );
            ret = snmpAsyncGet( ipAddr, classRemotePort, oidInstance,  typeF, callBack );
        }
        else
        {
            SwdlLogger.error( FILE, "snmpAsyncGet - unknown SNMP Version." );
            ret = ASYNC_REQUEST_FAIL;
        }
        SwdlLogger.info( FILE, "snmpAsyncGet returned: " + ret + ", IP: " + ipAddr );

        return ret;
    }

    public static int snmpAsyncGet( String ipAddr, int port, Object[] oidInstance, byte typeF, PnmSnmpIF callBack )
    {
        return instance().dSnmpAsyncGet( ipAddr, port, oidInstance, typeF, callBack );
    }

    /**
     * Each request gets a fresh session, which callback closes after the response, error or
     * timeout. Returns -1 when open fails, an OID is invalid or send throws; otherwise returns the
     * request ID that classReqTable maps to callBack.
     */
    public int dSnmpAsyncGet( String ipAddr, int port, Object[] oidInstance, byte typeF, PnmSnmpIF callBack )
    {
        SnmpSession session = null;
        SnmpPDU spdu = null;
        int ret = SUCCESS;
        int reqId = 0;
        SwdlLogger.debug( FILE, "Inside snmpAsyncGet" );
        session = new SnmpSession( classSnmpApi );
        session.setCommunity( classCommunity );
        session.setRetries( classRetries );
        session.setTimeout( classTimeOut );
        session.addSnmpClient( instance() ); 

        SwdlLogger.debug( FILE, "Open SNMP session" );
        try
        {
            session.open();   
        }
        catch( SnmpException e )
        {
            ret = ASYNC_REQUEST_FAIL;
            SwdlLogger.error( FILE, "snmpAsyncGet: Open session failed." );
        }    
        if ( ret != ASYNC_REQUEST_FAIL )
        {
            spdu = getPDU( oidInstance );
            if ( spdu == null ) 
            {    
                ret = ASYNC_REQUEST_FAIL;
                SwdlLogger.error( FILE, "snmpAsyncGet: get pdu failed" );
            }
            else
            {
                UDPProtocolOptions ip = new UDPProtocolOptions( ipAddr, port );
                ip.setLocalPort( 0 ); //ANY
                spdu.setProtocolOptions( ip );
                spdu.setCommand( typeF );
            }
        }
        if ( ret == SUCCESS )
        {
            SwdlLogger.debug( FILE, "Sending ASync SNMP GET/GET NEXT PDU " );
            try
            {
                reqId = session.send( spdu );
                synchronized( classReqTable )
                {
                    classReqTable.put( new Integer( reqId ) , callBack );
                }
            }
            catch ( SnmpException e )
            {
                ret = ASYNC_REQUEST_FAIL;
                SwdlLogger.warn( FILE, "Fail to send PDU: " + e.getMessage() + " to " + ipAddr );
            }
        }
        if ( ret == ASYNC_REQUEST_FAIL ) { return ASYNC_REQUEST_FAIL; }
        else return reqId;
    }

    public static int snmpAsyncSet( String ipAddr, Object[] oidInstance, byte[] syntax, Object[] value, PnmSnmpIF callBack )
    {
        return instance().dSnmpAsyncSet( ipAddr, oidInstance, syntax, value, callBack );
    }

    /**
     * Dispatches like the asynchronous get. Values are logged at debug level without masking, and
     * value is read for every OID before any length check.
     */
    public int dSnmpAsyncSet( String ipAddr, Object[] oidInstance, byte[] syntax, Object[] value, PnmSnmpIF callBack )
    {
        int ret = FAIL;
        int version = getSnmpVerToUse( ipAddr );
        SwdlLogger.debug( FILE, "snmpAsyncSet to: " + ipAddr );

        String ins = "oidInstance: ";
        for( int i = 0; i < oidInstance.length; i++ )
        {
            ins += ( oidInstance[ i ] + " - " + value[ i ] + " \n");
        }
        SwdlLogger.debug( FILE, ins );

        if ( 3 == version )
        {
            SwdlLogger.debug( FILE, "snmpAsyncSet - using v3" );
            ret = snmpAsyncSetV3( ipAddr, classRemotePort, oidInstance, syntax, value, callBack );
        }
        else if ( 1 == version )
        {
            SwdlLogger.debug( FILE, "snmpAsyncSet - using v1" );
            ret = snmpAsyncSet( ipAddr, classRemotePort, oidInstance, syntax, value, callBack );
        }
        else
        {
            SwdlLogger.error( FILE, "snmpAsyncSet - unknown SNMP Version. IP: " + ipAddr );
            ret = ASYNC_REQUEST_FAIL;
        }

        return ret;
    }
    
    /**
     * Validates and builds the whole PDU before opening the session, so bad input opens no socket.
     * On a send failure the session is closed here, since nothing was registered for callback to
     * close it.
     */
    public static int snmpAsyncSet( String ipAddr, int port, Object[] oidInstance, byte[] syntax, Object[] value, PnmSnmpIF callBack )
    {
        SnmpSession session = null;
        SnmpPDU spdu = null;
        SnmpOID snmpOid = null;
        int ret = SUCCESS;
        int reqId = 0;

        session = new SnmpSession( classSnmpApi );

        session.setCommunity( classCommunity );
        session.setRetries( classRetries );
        session.setTimeout( classTimeOut );
        session.addSnmpClient( instance() ); 

        spdu = new SnmpPDU();
        if ( spdu != null )
        {
            UDPProtocolOptions ip = new UDPProtocolOptions( ipAddr, port );
            ip.setLocalPort( 0 ); //ANY
            spdu.setProtocolOptions( ip );
            spdu.setCommand( (byte) -93 );
        }
        
        if ( oidInstance == null || syntax == null )
        {
            ret = ASYNC_REQUEST_FAIL;
            SwdlLogger.error( FILE, "Non-existed oidInstance or syntax" );
            SwdlLogger.warn( FILE, "Non-existed oidInstance or syntax" );
        }
        else if( ( oidInstance.length != value.length ) || ( oidInstance.length != syntax.length ) )
        {
            ret = ASYNC_REQUEST_FAIL;
            SwdlLogger.error( FILE, "The size of input Object array are different " + oidInstance.length );
            SwdlLogger.warn( FILE, "The size of input Object array are different " + oidInstance.length );
        }
        else
        {
            for (int i = 0; i < oidInstance.length; i++)
            {
                snmpOid = new SnmpOID( (String) oidInstance[i] );
                if ( snmpOid.toValue() == null )
                {
                    ret = ASYNC_REQUEST_FAIL;
                    SwdlLogger.error( FILE, "Invalid OID argument: " + oidInstance[i] );
                    break;
                }
                else
                {
                	if ( SUCCESS != ( ret = addVarBind( spdu, snmpOid, syntax[i], value[i] ) ) ) break;
                }
            }
        }
           
        if ( ret == SUCCESS )
        {
            try
            {
		        SwdlLogger.debug(FILE,"Open the SNMP session");
		        session.open();   
                SwdlLogger.debug( FILE, "Sending an SNMP asynchronus set PDU" );
                reqId = session.send( spdu );
                synchronized( classReqTable )
                {
                    classReqTable.put( new Integer( reqId ), callBack );
                }
                SwdlLogger.info( FILE, "Asynchronus Set request sent successfully , community: " + spdu.getCommunity() );
                SwdlLogger.info( FILE, "VarBinds Values -\n" + spdu.printVarBinds() );
            }
            catch ( SnmpException e )
            {
                ret = ASYNC_REQUEST_FAIL;
                SwdlLogger.error( FILE, "Error sending PDU: " + e.getMessage() + ". IP: " + ipAddr );
                if( session != null ) session.close();
            }
        }

        if ( ret != SUCCESS ) { return ASYNC_REQUEST_FAIL; }
        else return reqId;
    }

    /**
     * Same flow as the v1 asynchronous set, plus the v3 header fields. Returns -1 without creating
     * a session when no user entry exists.
     */
    public static int snmpAsyncSetV3( String ipAddr, int port, Object[] oidInstance, byte[] syntax, Object[] value, PnmSnmpIF callBack )
    {
        SnmpSession session = null;
        SnmpPDU spdu = null;
        SnmpOID snmpOid = null;
        int ret = SUCCESS;
        int reqId = 0;
        USMUserEntry userEntry = null;
        userEntry = getUserEntry(ipAddr, port);
        if (null == userEntry)
            return ASYNC_REQUEST_FAIL;

        session = new SnmpSession( classSnmpApi );
        session.setRetries( classRetries );
        session.setTimeout( classTimeOut );
        session.addSnmpClient( instance() );
        session.setVersion( 3 );

        spdu = new SnmpPDU();
        if ( spdu != null )
        {
            UDPProtocolOptions ip = new UDPProtocolOptions( ipAddr, port );
            ip.setLocalPort( 0 ); //ANY
            spdu.setUserName( userEntry.getUserName() );
            spdu.setContextName( contextName.getBytes() );
            spdu.setContextID( contextID.getBytes() );
            spdu.setSecurityModel( 3 );
            spdu.setProtocolOptions( ip );
            spdu.setCommand( (byte) -93 );
	}
        
        if ( oidInstance == null || syntax == null )
        {
            ret = ASYNC_REQUEST_FAIL;
            SwdlLogger.error( FILE, "snmpAsyncSetV3: Non-existed oidInstance or syntax" );
        }
        else if( ( oidInstance.length != value.length ) || ( oidInstance.length != syntax.length ) )
        {
            ret = ASYNC_REQUEST_FAIL;
            SwdlLogger.error( FILE, "snmpAsyncSetV3: The size of input Object array are different " + oidInstance.length );
        }
        else
        {
            for (int i = 0; i < oidInstance.length; i++)
            {
                snmpOid = new SnmpOID( (String) oidInstance[i] );
                if ( snmpOid.toValue() == null )
                {
                    ret = ASYNC_REQUEST_FAIL;
                    SwdlLogger.error( FILE, "snmpAsyncSetV3: Invalid OID argument: " + oidInstance[i] );
                    break;
                }
                else
                {
                	if ( SUCCESS != ( ret = addVarBind( spdu, snmpOid, syntax[i], value[i] ) ) ) break;
                }
            }
        }
           
        if ( ret == SUCCESS )
        {
            try
            {
		        SwdlLogger.debug( FILE, "snmpAsyncSetV3: Open the SNMP session" );
		        session.open();   
                SwdlLogger.debug( FILE, "snmpAsyncSetV3: Sending an SNMP asynchronus set PDU" );
                reqId = session.send( spdu );
                synchronized( classReqTable )
                {
                    classReqTable.put( new Integer( reqId ), callBack );
                }
                SwdlLogger.info( FILE, "snmpAsyncSetV3: Asynchronus Set request sent successfully. ReqID: " + reqId + ", community: " + spdu.getCommunity() );
                SwdlLogger.info( FILE, "snmpAsyncSetV3: VarBinds Values -\n" + spdu.printVarBinds() );
            }
            catch ( SnmpException e )
            {
                ret = ASYNC_REQUEST_FAIL;
                SwdlLogger.error( FILE, "snmpAsyncSetV3: Error sending PDU: " + e.getMessage() + ". IP: " + ipAddr );
                if( session != null ) session.close();
            }
        }

        if ( ret != SUCCESS ) { return ASYNC_REQUEST_FAIL; }
        else return reqId;
    }

//----- SNMP Discovery Functions
    public static boolean checkUpgradedVersion( String ipAddr )
    {
        // Re-probes a device and returns true when its recorded version changed or default v3 user
        // entries were built. No ping answer gives version -1, which changes nothing and returns
        // false. Failed discovery means v1, confirmed by a v1 GET that falls back to -1 if it
        // fails. Successful discovery means v3, and a device not yet recorded as 3 gets noAuth
        // user entries.
        SnmpSession st = null;
        SnmpEngineEntry se = null;
        int version = 3;
        boolean updated = false;

        SwdlLogger.info( FILE, "checkUpgradedVersion - check Snmp version after upgrade for address: "+ipAddr );

        if ( useSNMPv1Only )
        {
            return updated;
        }

        int pingDelay;
        if ( -1 == ( pingDelay = ping( ipAddr ) ) )
        {
            version = -1;
        }
        else
        {
            int discoveryTimeout = pingDelay + DEFAULT_SNMPV3_ADDITIONAL_DISCOVERY_TIMEOUT;

            st = new SnmpSession( classSnmpApi );
            try
            {
                st.open();
            }
            catch ( SnmpException e )
            {
                SwdlLogger.warn( FILE, "checkUpgradedVersion - Exception: " + e.toString() + ". IP:" + ipAddr );
            }

            se = new SnmpEngineEntry( ipAddr, classRemotePort );

            SwdlLogger.debug( FILE, "checkUpgradedVersion - timeout set to: " + discoveryTimeout );

            try
            {
                se.discoverSnmpEngineID( st, discoveryTimeout, classDiscoveryRetries );
            }
            catch ( SnmpException e )
            {
                SwdlLogger.warn( FILE, "checkUpgradedVersion - SnmpException: " + e.toString() + ". IP:" + ipAddr );
                version = 1;
            }
            catch ( SQLException e )
            {
                SwdlLogger.warn( FILE, "checkUpgradedVersion - SQLException: " + e.toString() + ". IP:" + ipAddr );
                version = 1;
            }
            st.close();
        }

        switch( version )
        {
            case 1:
            {
                SwdlLogger.info( FILE, "checkUpgradedVersion - SNMPv1 device found. Using v1. IP: "+ipAddr );
                String[] oidInstance = new String[1];
                oidInstance[0] = new String( ".1.3.6.1.2.1.1.2.0" );
                Object[] returnValue = new Object[oidInstance.length];
                if( get( ipAddr, classRemotePort, oidInstance, returnValue, (byte) -96, null, classCommunity) != SUCCESS )
                {
                    version = -1;
                }
                break;
            }

            case 3:
            {
                SwdlLogger.info( FILE, "checkUpgradedVersion - SNMPv3 device found. IP: "+ipAddr );

                // getSnmpVerToUse may itself run the full first-use check if the address is not
                // cached yet.
                if ( 3 != getSnmpVerToUse( ipAddr ) )
                {
                    if( null == createDefaultUserEntries( se, ipAddr ) )
                    {
                        SwdlLogger.error( FILE, "checkUpgradedVersion - Error with user entries." );
                    }
                    updated = true;
                }
                break;
            }

            default:
            {
                SwdlLogger.info( FILE, "checkUpgradedVersion - timeout." );
            }
        }

        // Example: a device cached as 3 whose discovery now fails and whose v1 GET succeeds is
        // rewritten to 1, and true is returned.
        if ( ( -1 != version ) && ( getSnmpVerToUse( ipAddr ) != version ) )
        {
            updateSnmpVerTable( ipAddr, version );
            updated = true;
        }

        return updated;
    }

    /**
     * Discovers the engine with the discovery timeout and retries, and returns whether that
     * worked. createUserEntries runs on both outcomes with the stored credentials for the
     * address's operation, which must already exist.
     */
    public static boolean discoverSnmpEngineID( String ipAddr )
    {
        SnmpEngineEntry se = null;
        SnmpSession st = null;

        SwdlLogger.info( FILE, "discoverSnmpEngineID, IP address: " + ipAddr );

        st = new SnmpSession( classSnmpApi );
        try
        {
            st.open();
        }
        catch ( SnmpException e )
        {
            SwdlLogger.warn( FILE, "discoverSnmpEngineID - Exception: " + e.toString() );
        }

        se = new SnmpEngineEntry( ipAddr, classRemotePort );
        boolean success = true;

        try
        {
            se.discoverSnmpEngineID( st, classDiscoveryTimeOut, classDiscoveryRetries );
        }
        catch ( SnmpException e )
        {
            SwdlLogger.warn( FILE, "discoverSnmpEngineID - SnmpException: " + e.toString() );
            success = false;
        }
        catch ( SQLException e )
        {
            SwdlLogger.warn( FILE, "discoverSnmpEngineID - SQLException: " + e.toString() );
            success = false;
        }
        createUserEntries( se, ipAddr );
        st.close();

        return success;
    }

//----- SnmpClient Functions -------------------------------------------------

//------------------------------------------------------------------------
    public boolean authenticate( SnmpPDU pdu, String community )
    {
        // SnmpClient hook that accepts or rejects each incoming PDU. A v3 PDU passes unless its
        // message reports an authentication failure. A v1 PDU passes when its community equals the
        // one supplied.
        boolean authenticated = true;		
        String snmpPduIp = ((UDPProtocolOptions)pdu.getProtocolOptions()).getRemoteAddress().getHostAddress();
        
        SwdlLogger.info( FILE, "Authenticate. ReqID: " + pdu.getReqid() + ", AgentAddr: " + snmpPduIp + ", pduCommand: " + pdu.getCommand() );
        if ( pdu.getVersion() == 3 )
	{
            SwdlLogger.debug( FILE, "authenticate - SNMPv3 Message." );

            authenticated = !( (Snmp3Message) (pdu.getMsg()) ).isAuthenticationFailed();
            // A device recorded as v1 that sends a v3 TRAP2 (command -89) while registered for
            // traps is treated as switched to v3. Its engine is discovered, noAuth user entries
            // are built, the map is set to 3 and the trap is accepted. Any failure along the way
            // leaves it rejected.
            if ( 1 == getSnmpVerToUse( snmpPduIp ) && !authenticated)
            {
                SwdlLogger.info( FILE, "authenticate - Authentication Failed and SWDL is using snmpV1." );
                if (  pdu.getCommand() == (byte) -89 && classTrapTable.containsKey( snmpPduIp ) ) //TRAP2
                {
                    SwdlLogger.debug( FILE, "authenticate - Found registered for trap." );
                    SnmpEngineEntry se = null;
                    if ( null == ( se = createEngineEntry( snmpPduIp, classRemotePort ) ) )
                    {
                        SwdlLogger.warn( FILE, "authenticate - getUserEntry - SNMPv3 device not found as expected." );
                    }
                    else
                    {
                        USMUserEntry userEntry = null;
                        if ( null == ( userEntry = createDefaultUserEntries( se, snmpPduIp ) ) )
                        {
                            SwdlLogger.warn( FILE, "authenticate - getUserEntry - Error with user entries." );
                        }
                        else
                        {
                            updateSnmpVerTable( snmpPduIp, 3 );
                            SwdlLogger.info( FILE, "authenticate - Trap v3 received from: " + snmpPduIp + ", Trap type: " + pdu.getSpecificType() );
                            authenticated = true;
                        }
                    }
                }
            }
            SwdlLogger.info( FILE, "Authentication " + ( authenticated ? "Succeed." : "Failed!" ) );
            return authenticated;
        }

        SwdlLogger.debug( FILE, "authenticate - SNMPv1 Message." );

        authenticated =  pdu.getCommunity().equals( community );
        if (authenticated)
        {
            SwdlLogger.debug( FILE, "authenticate - SNMPv1 Message authenticated." );
            // The reverse case: a v1 TRAP (command -92) with the right community from a device
            // recorded as 3 sets it back to 1.
            if ( 3 == getSnmpVerToUse( snmpPduIp ) && pdu.getCommand() == (byte) -92 ) //TRAP
            {
                updateSnmpVerTable( snmpPduIp, 1 );
            }
        }

        return authenticated;
    }

//------------------------------------------------------------------------
    public void debugPrint( String msg )
    {
        SwdlLogger.debug( FILE + " ", msg );
    }

//------------------------------------------------------------------------
//Handles incoming snmp messages like Get Response, trap, set response etc.
//It returns true if this callback need to free the session false otherwise.
    public boolean callback( SnmpSession session, SnmpPDU pdu, int requestId )
    {
        // Tests run in order: a null PDU means timeout, then any non-zero errstat, then the trap
        // commands, then responses. Request entries are removed from classReqTable before the
        // caller is told, so each request is reported at most once. Each listener call is
        // synchronized on that listener.
        boolean boolRet = true;
    	PnmSnmpIF caller = null;
        SwdlLogger.info( FILE, "Callback. Request ID:" + requestId );
        if( pdu == null )
        {
      	    SwdlLogger.info( FILE, "Inside of callback. PDU is null!" );
            synchronized( classReqTable )
            {
                // The caller receives TIMEOUT, and the request's own session is closed, since each
                // asynchronous request owns its session.
                caller = classReqTable.remove( new Integer( requestId ) );
            }
            if( caller != null )
            {
                synchronized ( caller )
                {
                    caller.requestFail( TIMEOUT, requestId );
                }
            }
            else
            {
                SwdlLogger.error( FILE, "Cannot forward the request time-out message, requestId = " + requestId );
            }

            if ( session != null )
            {
                SwdlLogger.debug( FILE, "Close SNMP session. ReqID:" + requestId );
                session.close();
            }
            boolRet = true;
        }
        else if( pdu.getErrstat() != 0 )
        {
            SwdlLogger.warn( FILE, "Request failed: (" + pdu.getErrstat() + ") " + SnmpException.exceptionString((byte)pdu.getErrstat()) + " ErrorIndex: " + pdu.getErrindex() + " Error: " + pdu.getError() );
            synchronized( classReqTable )
            {
                caller = classReqTable.remove( new Integer( requestId ) );
            }
                if( caller != null )
                {
                    synchronized ( caller )
                    {
                            caller.requestFail( pdu.getErrstat(), requestId );
                    }
                }
                else
                {
                    SwdlLogger.error( FILE, "Cannot forward the request fail message, requestId = " + requestId );
                    // With no registered caller, the failure goes to the operation of the sending
                    // address through requestFail.
                    requestFail( getIpAddress(pdu ));
                }

                if ( session != null )
                {
                    SwdlLogger.debug( FILE, "Close SNMP session. ReqID:" + requestId );
                    session.close();
                }
                boolRet = true;
            }
            else if ( pdu.getCommand() == (byte) -92 ) //TRAP
            {
                SwdlLogger.info( FILE, "Trap received from: " + pdu.getAgentAddress() + ", Trap type: " + pdu.getSpecificType() );
                // v1 traps are matched by the agent address inside the PDU; TRAP2 below is matched
                // by the UDP source address.
                Vector vecTrap = classTrapTable.get( pdu.getAgentAddr() );
                if( vecTrap != null )
                {
                    for( int i = 0; i < vecTrap.size(); i++ )
                    {
                        PnmSnmpIF p = (PnmSnmpIF) vecTrap.elementAt( i );
                        if( p != null ) 
                        {
                            synchronized ( p )
                            {
                                p.receiveTrap( pdu );
                            }
                        }
                    }
                }
                else
                {
                    SwdlLogger.error( FILE, "No registered listener for " + pdu.getAgentAddr() );
                }
                // Traps arrive on the shared trap session, which must stay open for later traps.
                boolRet = false;
            }
            else if ( pdu.getCommand() == (byte) -89 ) //TRAP2
            {
                InetAddress remoteAddress = ((UDPProtocolOptions)pdu.getProtocolOptions()).getRemoteAddress();
                String temp = pdu.getTrapOID().toString();
                int subStringVal = temp.lastIndexOf( "." );
                // The last OID component is stored as the specific type, so listeners find the
                // trap number in the same field as for v1 traps. For a trap OID ending in .7, the
                // type is 7; a non-numeric last component makes parseInt throw.
                pdu.setSpecificType( Integer.parseInt( temp.substring( subStringVal + 1 ) ) );
                SwdlLogger.info( FILE, "Trap v3 received from: " + remoteAddress.getHostAddress() + ", Trap Oid: " + pdu.getTrapOID().toString() + ", Trap type: " + pdu.getSpecificType() );

                Vector vecTrap = classTrapTable.get( remoteAddress.getHostAddress() );
                if ( vecTrap != null )
                {
                    for( int i = 0; i < vecTrap.size(); i++ )
                    {
                        PnmSnmpIF p = (PnmSnmpIF) vecTrap.elementAt(i);
                        if( p != null ) 
                        {
                            synchronized ( p )
                            {
                                p.receiveTrap(pdu);
                            }
                        }
                    }
                }
                else
                {
                    SwdlLogger.error( FILE, "No registered listener for " + pdu.getAgentAddr() );
                }
                boolRet = false;
            }
            else if( pdu.getCommand() == (byte) -94 ) //GET RESPONSE
            {
                SwdlLogger.info( FILE, "Response message received. Request ID: " + requestId );

                synchronized( classReqTable )
                {
                    caller = classReqTable.remove( new Integer(requestId) );
                }

                if( caller != null )
                {
                    // Here values are passed as toString text rather than converted by type as in
                    // the synchronous paths, and names are filled for GET as well as GETNEXT.
                    int count = pdu.getVariableBindings().size();
                    String[] valueIndexed = new String[count];
                    String[] nameIndexed = new String[count];
                    for( int i = 0; i < count; i++ )
                    {
                        SnmpVarBind vb = pdu.getVariableBinding( i );
                        SnmpOID snmpOid = vb.getObjectID();
                        nameIndexed[i] = snmpOid.toString();
                        SnmpVar vars = vb.getVariable();
                        valueIndexed[i] = vars.toString();
                    }
                    synchronized ( caller )
                    {
                        caller.requestComplete(nameIndexed, valueIndexed, requestId);
                    }
                }
                else
                {
                    SwdlLogger.error( FILE, "Cannot forward the request complete message, requestId = " + requestId );
                    requestFail( getIpAddress( pdu ) );
                }

                if ( session != null )
                {
                    SwdlLogger.debug( FILE, "Close SNMP session. ReqID:" + requestId );
                    session.close();
                }
                boolRet = true;
            }
            else
            {
                // Other commands leave boolRet at its initial true, so the session is freed.
                SwdlLogger.error( FILE, "Got a PDU that is not a TRAP nor a GET RESPONSE, requestId = " + requestId );
            }

            return boolRet;
    }

    /**
     * Prefers the UDP source address and falls back to the agent address inside the PDU when there
     * are no options or no remote address. Returns null for a null PDU.
     */
    private String getIpAddress( SnmpPDU pdu )
    {
        if ( null == pdu )
            return null;

        UDPProtocolOptions upo = (UDPProtocolOptions)pdu.getProtocolOptions();
        if( null == upo )
            return pdu.getAgentAddr();

        InetAddress ia = upo.getRemoteAddress();
        if ( null == ia )
            return pdu.getAgentAddr();

        return ia.getHostAddress();
    }

//------ private functions -----------------------------------------------------------------------------
    private void requestFail( String ipAddr )
    {
        // Marks the address's operation as failed only when it has no progress state or its
        // progress value is 0; an operation with a non-zero value is left alone. The address must
        // have an operation ID, because the Integer is unboxed into an int.
        if ( null == ipAddr )
        {
            SwdlLogger.error( FILE, "requestFail, null IP address" );
            return;
        }

        // get operationId
        SiteStateDB site = SiteStateDB.getInstance();
        int operationId = site.getOperationId( ipAddr );
        MultisiteAdapter ma = MultisiteAdapterFactory.getMultiSiteAdapter( operationId );
        OperationStatus pg_stat = ma.getProgressState();
        if (null == pg_stat || pg_stat.getValue() == 0)
        { 
            ma.handleSSBuildFailure( "Operation Creation Failed. Operation "+operationId );
        }
    }

//------ ping ------------------------------------------------------------------------------------------
    private static int ping( String ip )
    {
        // Delegates to Ping with the constant 1L. Callers treat -1 as no reply and otherwise add
        // the result to DEFAULT_SNMPV3_ADDITIONAL_DISCOVERY_TIMEOUT.
        return instance().Ping( ip );
    }

    /**
     * Protected, so an instance installed with setInstance can replace the probe that discovery
     * and credential checks rely on.
     */
    protected int Ping( String ip )
    {
        Ping p = new Ping();
        return p.ping( ip, 1L );    
    }

    public static int ping( String ip, int timeout )
    {
        return instance().dPing( ip, timeout );
    }

    /**
     * Same probe with a timeout given by the caller; the result is returned unchanged.
     */
    public int dPing( String ip, int timeout )
    {
        Ping p = new Ping();
        return p.ping( ip, 1L, timeout );    
    }

//------ removeAllSnmpAttributes
    public static void removeAllSnmpAttributes( int operationId )
    {
        // Drops all stored credentials, the security level and the flags for an operation. Getters
        // for its addresses then throw until a setter creates the entry again.
        synchronized ( _snmpAttributes )
        {
            _snmpAttributes.remove( Integer.valueOf( operationId ) );
        }
    }
}
