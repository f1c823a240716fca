/*
 * Tests PnmSnmp's synchronous get and set, its asynchronous get and its trap delivery, and SNMPv3
 * credentials, against two in-process SnmpTestAgent instances. The agents and PnmSnmp's static
 * settings (remote port, timeout, retries) are set up once for the class before initialize() is
 * called, and the earlier settings are put back after the last test. The v1-only flag is also
 * static state shared by all tests, so each test sets it itself instead of relying on what an
 * earlier test left. Callbacks arrive on other threads and are gathered in a queue that the test
 * thread polls.
 */
package pnm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import swdl.ConsoleSwdl;
import swdl.SwdlApplication;
import swdl.Util.PortManager;
import swdl.SiteStateDB.SiteStateDB;

/**
 * PnmSnmp against SNMP agents on loopback: an SNMPv1 one on 127.0.0.1 (communities "D" / "M") and an SNMPv3
 * one on 127.0.0.2 (user MotoSWDL, authPriv); nothing answers on 127.0.0.3.
 */
public class PnmSnmpTest
{
    private static final String V1_IP = "127.0.0.1";
    private static final String V3_IP = "127.0.0.2";
    /**
     * Nothing listens here, so requests to this address end with TIMEOUT after the short timeout
     * and single retry set in startAgents.
     */
    private static final String DEAD_IP = "127.0.0.3";
    /**
     * OIDs keep PnmSnmp's leading-dot form; the agents' table keys drop that dot through
     * substring(1).
     */
    private static final String ERROR_CODE = ".1.3.6.1.4.1.161.3.5.6.14.0";
    private static final String ERROR_DATA = ".1.3.6.1.4.1.161.3.5.6.15.0";
    private static final String SYS_OBJECT_ID = ".1.3.6.1.2.1.1.2.0";

    private static SnmpTestAgent v1Agent;
    private static SnmpTestAgent v3Agent;
    private static int trapPort;
    /**
     * The values PnmSnmp had before startAgents changed them, restored in stopAgents.
     */
    private static int remotePort;
    private static int timeout;
    private static int retries;

    /** Collects what PnmSnmp hands to its caller. */
    private static class Caller implements PnmSnmpIF
    {
        /**
         * Capacity 10 is ample because each test waits for one event before causing the next;
         * add() throws instead of blocking if the queue is ever full.
         */
        final BlockingQueue<Object[]> events = new ArrayBlockingQueue<Object[]>( 10 );

        public void requestComplete( String[] oids, String[] values, int reqId )
        {
            events.add( new Object[] { "complete", reqId, oids, values } );
        }

        public void requestFail( int status, int reqId )
        {
            events.add( new Object[] { "fail", reqId, status } );
        }

        public void receiveTrap( SnmpPDU pdu )
        {
            events.add( new Object[] { "trap", pdu } );
        }

        Object[] next() throws InterruptedException
        {
            // Ten seconds is far above the 500 ms timeout set in startAgents, so even a fail event
            // for DEAD_IP arrives in time; null means no callback came at all.
            Object[] e = events.poll( 10, TimeUnit.SECONDS );
            assertTrue( "nothing came", null != e );
            return e;
        }
    }

    @BeforeClass
    public static void startAgents() throws Exception
    {
        // Port 0 lets the v1 agent take any free port; the v3 agent then binds that same port
        // number on its own address, so the one remote port given to PnmSnmp reaches both agents.
        v1Agent = new SnmpTestAgent( V1_IP, 0, null, null );
        v1Agent.values.put( new OID( ERROR_CODE.substring( 1 ) ), new Integer32( 7 ) );
        v1Agent.values.put( new OID( ERROR_DATA.substring( 1 ) ), new OctetString( "R1" ) );
        v1Agent.values.put( new OID( SYS_OBJECT_ID.substring( 1 ) ), new OID( "1.3.6.1.4.1.161.1" ) );
        v3Agent = new SnmpTestAgent( V3_IP, v1Agent.port(), "auth-pass", "priv-pass" );
        v3Agent.values.put( new OID( SYS_OBJECT_ID.substring( 1 ) ), new OID( "1.3.6.1.4.1.161.9" ) );
        trapPort = new PortManager().retTrapPort(); // once per process, as the program chooses it
        remotePort = PnmSnmp.getRemotePort();
        timeout = PnmSnmp.getTimeOut();
        retries = PnmSnmp.getRetries();
        // These settings are static and are changed before initialize(), so they hold for every
        // test; the short timeout keeps the DEAD_IP requests quick.
        PnmSnmp.setRemotePort( v1Agent.port() );
        PnmSnmp.setTimeOut( 500 );
        PnmSnmp.setRetries( 1 );
        assertEquals( PnmSnmp.SUCCESS, PnmSnmp.initialize() );
    }

    @AfterClass
    public static void stopAgents() throws Exception
    {
        PnmSnmp.setRemotePort( remotePort );
        PnmSnmp.setTimeOut( timeout );
        PnmSnmp.setRetries( retries );
        v1Agent.close();
        v3Agent.close();
    }

    @Test
    public void syncGetGivesTypedValues()
    {
        PnmSnmp.setSNMPv1OnlyFlag( true );
        Object[] values = new Object[3];
        // values is filled by position of the requested OIDs: the Integer32 comes back as an
        // Integer, the OID value as its dotted string with a leading dot.
        assertEquals( PnmSnmp.SUCCESS, PnmSnmp.snmpGet( V1_IP, new Object[] { ERROR_CODE, ERROR_DATA, SYS_OBJECT_ID },
            values ) );
        assertEquals( Integer.valueOf( 7 ), values[0] );
        assertEquals( "52 31", values[1] ); // octet strings come as hex octets (for Swdl.oct2Dis)
        assertEquals( ".1.3.6.1.4.1.161.1", values[2] );
    }

    @Test
    public void syncGetReportsErrorStatusAndTimeout()
    {
        PnmSnmp.setSNMPv1OnlyFlag( true );
        Object[] values = new Object[1];
        // The OID is not in the agent's table, so the agent answers noSuchName, which PnmSnmp
        // returns as SNMP_ERR_NOSUCHNAME rather than as a failure.
        assertEquals( PnmSnmp.SNMP_ERR_NOSUCHNAME, PnmSnmp.snmpGet( V1_IP, new Object[] { ".1.3.6.1.4.1.161.99.0" },
            values ) );
        assertEquals( PnmSnmp.TIMEOUT, PnmSnmp.snmpGet( DEAD_IP, new Object[] { ERROR_CODE }, values ) );
    }

    @Test
    public void syncSetWritesWithTheWriteCommunity()
    {
        PnmSnmp.setSNMPv1OnlyFlag( true );
        // The agent ignores a SET unless its community is "M", so SUCCESS shows that the write
        // community was used; the type bytes 2 and 4 make "3" arrive as the Integer32 and "swdl"
        // as the OctetString checked below.
        assertEquals( PnmSnmp.SUCCESS, PnmSnmp.snmpSet( V1_IP, new Object[] { ".1.3.6.1.4.1.161.3.5.2.1.0",
            ".1.3.6.1.4.1.161.3.5.2.2.0" }, new byte[] { 2, 4 }, new Object[] { "3", "swdl" } ) );
        assertEquals( new Integer32( 3 ), v1Agent.values.get( new OID( "1.3.6.1.4.1.161.3.5.2.1.0" ) ) );
        assertEquals( new OctetString( "swdl" ), v1Agent.values.get( new OID( "1.3.6.1.4.1.161.3.5.2.2.0" ) ) );
    }

    @Test
    public void asyncGetAnswersThroughTheCallback() throws Exception
    {
        PnmSnmp.setSNMPv1OnlyFlag( true );
        Caller caller = new Caller();
        // The call returns a request id at once; the answer comes later through the caller with
        // that id, and with values as strings (7 as "7").
        int reqId = PnmSnmp.snmpAsyncGet( V1_IP, new Object[] { ERROR_CODE }, (byte) -96, caller );
        assertNotEquals( PnmSnmp.ASYNC_REQUEST_FAIL, reqId );
        Object[] e = caller.next();
        assertEquals( "complete", e[0] );
        assertEquals( reqId, e[1] );
        assertEquals( ERROR_CODE, ( (String[]) e[2] )[0] );
        assertEquals( "7", ( (String[]) e[3] )[0] );

        // A request to DEAD_IP still gets an id; its timeout is reported through requestFail with
        // that id and the TIMEOUT status.
        reqId = PnmSnmp.snmpAsyncGet( DEAD_IP, new Object[] { ERROR_CODE }, (byte) -96, caller );
        e = caller.next();
        assertEquals( "fail", e[0] );
        assertEquals( reqId, e[1] );
        assertEquals( PnmSnmp.TIMEOUT, e[2] );
    }

    @Test
    public void trapGoesToTheRegisteredCaller() throws Exception
    {
        PnmSnmp.setSNMPv1OnlyFlag( true );
        Caller caller = new Caller();
        PnmSnmp.registerForTraps( caller, InetAddress.getByName( V1_IP ) );
        try
        {
            v1Agent.sendV1Trap( trapPort, 11, "1.3.6.1.4.1.161.3.5.6.4.0", 5 );
            Object[] e = caller.next();
            assertEquals( "trap", e[0] );
            SnmpPDU trap = (SnmpPDU) e[1];
            assertEquals( 11, trap.getSpecificType() );
            SnmpVarBind vb = (SnmpVarBind) trap.getVariableBindings().elements().nextElement();
            assertTrue( vb.getObjectID().toString().startsWith( ".1.3.6.1.4.1.161.3.5.6.4.0" ) );
            assertEquals( 5, ( (SnmpInt) vb.getVariable() ).intValue() );
        }
        finally
        {
            // Deregistering in finally keeps this caller from getting traps of later tests, even
            // when an assert above fails.
            PnmSnmp.deregisterForTraps( caller, InetAddress.getByName( V1_IP ) );
        }
    }

    @Test
    public void v3AuthPrivGetNeedsTheRightPassword() throws Exception
    {
        // SNMPv3 must be allowed here, since the other tests switch PnmSnmp to v1 only.
        PnmSnmp.setSNMPv1OnlyFlag( false );
        SiteStateDB.getInstance().putOperationId( V3_IP, 3003 );
        SwdlApplication application = SwdlApplication.getInstance();
        ConsoleSwdl console = ConsoleSwdl.getInstance(); // becomes the application: keep its way to exit
        console.setExitManager( application.getExitManager() );
        try
        {
            // readParams and setSnmpCredentials pass the v3 user's passwords on to PnmSnmp; with
            // the wrong auth password the v3 agent does not authenticate the request, so the
            // version check fails.
            console.readParams( new String[] { "-i", V3_IP, "-o", "c", "-s", "authPriv", "-A", "wrong-pass", "-X",
                "priv-pass" } );
            console.setSnmpCredentials();
            assertEquals( PnmSnmp.FAIL, PnmSnmp.checkSnmpVersion( V3_IP ) );

            // With the right pair the get succeeds and returns the v3 agent's own sysObjectID,
            // which tells it apart from the v1 agent's.
            console.readParams( new String[] { "-i", V3_IP, "-o", "c", "-s", "authPriv", "-A", "auth-pass", "-X",
                "priv-pass" } );
            console.setSnmpCredentials();
            Object[] values = new Object[1];
            assertEquals( PnmSnmp.SUCCESS, PnmSnmp.snmpGet( V3_IP, new Object[] { SYS_OBJECT_ID }, values ) );
            assertEquals( ".1.3.6.1.4.1.161.9", values[0] );
        }
        finally
        {
            ConsoleSwdl.setInstance( null ); // leave console mode
        }
    }
}
