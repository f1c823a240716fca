/*
 * Runs RSBuilderManager against a real SNMP agent started on a loopback address. setUp binds a
 * snmp4j responder on the site controller's address and writes a DNS file mapping device names to
 * loopback addresses. It then switches IPPlan to file-based addressing and points PnmSnmp at the
 * agent's port with a short timeout. The connect test builds the site and waits for validation to
 * report the site node complete before checking the tree table. The other test uses a zone absent
 * from the DNS file. IPPlan's mode is reset in tearDown, and each test's registrations and site
 * entries are removed in finally.
 */
package swdl.RSBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import pnm.util.PnmSnmp;

import swdl.Bridge.SwdlBridge;
import swdl.Discriminator.DiscrStatusCbIF;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLEvent;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.SubSystemType;
import swdl.TreeTableGUI.ObjectNode;
import swdl.TreeTableGUI.ValidateDataController;
import swdl.TreeTableGUI.ValidateDataControllerFactory;
import swdl.Util.ApplParams;
import swdl.Util.IPPlan;

/**
 * Connecting to a simulcast site (zone 2, site 5) whose devices the program's DNS file maps to loopback: the
 * site controller sc1 on 127.0.0.21, where an SNMP agent answers, and the base radio of subsite 1 on
 * 127.0.0.22, where nothing answers.
 */
public class RSBuilderManagerTest
{
    /**
     * Only SC_IP gets an agent; nothing listens at BR_IP, so requests to it time out.
     */
    private static final String SC_IP = "127.0.0.21";
    private static final String BR_IP = "127.0.0.22";

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept static so tearDown can close it and release its UDP port.
     */
    private static Snmp agent;

    @BeforeClass
    public static void setUp() throws Exception
    {
        // OID-to-value table the responder answers from. A TreeMap works because snmp4j's OID is
        // Comparable.
        final Map<OID, Variable> values = new TreeMap<OID, Variable>();
        values.put( new OID( "1.3.6.1.2.1.1.2.0" ), new OID( "1.3.6.1.4.1.161.3.4.9.2" ) ); // sysObjectID: site controller
        values.put( new OID( "1.3.6.1.4.1.161.3.5.6.4.0" ), new Integer32( 1 ) ); // actual VLAN
        values.put( new OID( "1.3.6.1.4.1.161.3.5.1.3.0" ), new Integer32( 0 ) ); // no version entries
        values.put( new OID( "1.3.6.1.4.1.161.3.5.6.1.0" ), new Integer32( 1 ) ); // transfer protocol FTP
        // Port 0 lets the system choose a free UDP port, which is read back later for PnmSnmp.
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping( new UdpAddress( SC_IP + "/0" ) );
        agent = new Snmp( transport );
        agent.addCommandResponder( new CommandResponder()
        {
            @Override
            public <A extends Address> void processPdu( CommandResponderEvent<A> event )
            {
                // The response is a copy of the request with each binding's value filled in. An
                // OID missing from the table sets noSuchName with a 1-based index: a miss on the
                // third binding gives index 3, and a later miss overwrites an earlier one.
                PDU response = (PDU) event.getPDU().clone();
                response.setType( PDU.RESPONSE );
                for ( int i = 0; i < response.size(); i++ )
                {
                    Variable value = values.get( response.get( i ).getOid() );
                    if ( null == value )
                    {
                        response.setErrorStatus( PDU.noSuchName );
                        response.setErrorIndex( i + 1 );
                    }
                    else
                    {
                        response.set( i, new VariableBinding( response.get( i ).getOid(), value ) );
                    }
                }
                try
                {
                    // The response is sent back through the request's dispatcher with the
                    // request's security settings and state reference.
                    event.getMessageDispatcher().returnResponsePdu( event.getMessageProcessingModel(),
                        event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                        event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation() );
                }
                catch ( Exception e )
                {
                    // A failure to send is rethrown unchecked, since processPdu cannot throw
                    // checked exceptions.
                    throw new IllegalStateException( e );
                }
            }
        } );
        agent.listen();

        // the program's own DNS settings, as "Load DNS File" leaves them
        File dns = folder.newFile( "site.dns" );
        try ( FileWriter writer = new FileWriter( dns ) )
        {
            // The file names only two devices: the site controller sc1 and channel 1 of subsite 1.
            writer.write( "sc1.site5.zone2=" + SC_IP + "\nchan1.ss1.site5.zone2=" + BR_IP + "\n" );
        }
        ApplParams.instance().setDnsFileName( dns.getPath() );
        // The properties are loaded from the file just written, and the calculation mode is set to
        // the file mode.
        IPPlan.loadDnsProperties( ApplParams.instance().getDnsFileName() );
        IPPlan.modeOfIPCalculation = IPPlan.IP_CALC_MODE_FILE;

        // PnmSnmp is aimed at the agent's actual port. A 500 ms timeout with one retry keeps the
        // silent base radio from stalling the test long.
        PnmSnmp.setRemotePort( transport.getListenAddress().getPort() );
        PnmSnmp.setTimeOut( 500 );
        PnmSnmp.setRetries( 1 );
        PnmSnmp.setSNMPv1OnlyFlag( true );
        assertEquals( PnmSnmp.SUCCESS, PnmSnmp.initialize() );
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        agent.close();
        // Resetting the mode keeps later classes from resolving addresses through this DNS file.
        IPPlan.modeOfIPCalculation = IPPlan.IP_CALC_MODE_UNDEFINED;
    }

    private static SubsystemIdentifier simulcastSite( int zone, int site )
    {
        SubsystemIdentifier id = new SubsystemIdentifier( zone, site, 0 );
        id.setSubsystemType( SubSystemType.SIMULCAST );
        id.setSubsite( -1 );
        return id;
    }

    @Test
    public void connectBuildsTheSiteAndValidatesItsDevices() throws Exception
    {
        final int operation = 9101;
        // The site is marked as connecting under the operation id before the build, and is removed
        // again in finally.
        SiteStateDB.getInstance().addSiteConnectionInProgress( 2, 5, 0, operation );
        // The validation controller for this operation is fetched before the build; its tree table
        // is inspected after validation.
        ValidateDataController controller = ValidateDataControllerFactory.getValidateDataController( operation );
        // Released when a status event for this operation carries "Site Node Complete". The wait
        // below is bounded to 30 seconds.
        final CountDownLatch siteComplete = new CountDownLatch( 1 );
        DiscrStatusCbIF listener = new DiscrStatusCbIF()
        {
            public void statusCb( SWDLEvent event, Object context )
            {
                if ( "Site Node Complete".equals( event.getAdditionalMsg() ) && event.getOperationId() == operation )
                {
                    siteComplete.countDown();
                }
            }

            public String name()
            {
                return "RSBuilderManagerTest";
            }
        };
        // Registered before CreateSubsystem so the completion event cannot be missed.
        DiscriminatorCtrl.instance().registerStatusCb( null, listener, null );
        try
        {
            // CreateSubsystem returns 0 when the site is built; the other test expects 3 when no
            // site controller is found.
            assertEquals( 0, new RSBuilderManager( simulcastSite( 2, 5 ), operation, null, SwdlBridge.instance() )
                .CreateSubsystem( operation ) );

            Site site = SiteStateDB.getInstance().getSite( 2, 5, 0 );
            assertEquals( 2, site.getAllLans().size() ); // prime LAN and subsite 1
            assertEquals( SC_IP, ( (IPDevice) site.getSubSystem().getMainController() ).getIpAddressNoDNS() );

            assertTrue( "validation not complete", siteComplete.await( 30, TimeUnit.SECONDS ) );
            ObjectNode root = (ObjectNode) controller.getTreeTable().getTree().getModel().getRoot();
            // The root's first child is the prime LAN, with the site controller first, and its
            // second child is subsite 1, with the base radio.
            ObjectNode siteController = (ObjectNode) root.getChildAt( 0 ).getChildAt( 0 );
            ObjectNode baseRadio = (ObjectNode) root.getChildAt( 1 ).getChildAt( 0 );
            assertEquals( "Contacted: " + SC_IP, siteController.getValue( "Communication Status" ) );
            assertEquals( "1", siteController.getValue( "VLAN" ) );
            assertTrue( baseRadio.getValue( "Communication Status" ).toString().startsWith( "Fail" ) );
            assertTrue( baseRadio.getValue( "Communication Status" ).toString().endsWith( BR_IP ) );
            assertEquals( "Warning", root.getValue( "Communication Status" ) ); // one LAN answers, one does not
            // the subsite none of whose devices answered may be removed
            assertEquals( 1, controller.getInvalidSubsites().size() );
            assertEquals( Integer.valueOf( 1 ), controller.getInvalidSubsites().get( 0 ) );
        }
        finally
        {
            // Cleanup undoes the setup in reverse order, so a failed assertion leaves no listener,
            // controller or site behind.
            DiscriminatorCtrl.instance().deregisterStatusCb( listener );
            ValidateDataControllerFactory.removeValidateDataController( operation );
            SiteStateDB.getInstance().removeSiteConnectionInProgress( 2, 5, 0 );
            SiteStateDB.getInstance().removeSite( 2, 5, 0, operation );
        }
    }

    @Test
    public void siteWithoutSiteControllerIsNotBuilt()
    {
        // nothing of zone 3 is in the DNS file
        assertEquals( 3, new RSBuilderManager( simulcastSite( 3, 5 ), 9102, null, SwdlBridge.instance() )
            .CreateSubsystem( 9102 ) );
        // A failed build stores no site.
        assertEquals( null, SiteStateDB.getInstance().getSite( 3, 5, -1 ) );
    }
}
