package swdl.SystemComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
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

import pnm.util.PnmSnmp;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.SiteStateDB;
import swdl.Util.ApplParams;
import swdl.Util.PortManager;

/**
 * The transfer and the install step sequences of DefaultAPI, run by IPDevice against an SNMP
 * responder on 127.0.0.61 that acts on the commands as a device agent does (state, traps).
 */
public class DefaultAPIStepsTest
{
    /** the device's address; the manager (this program) is 127.0.0.1 */
    private static final String IP = "127.0.0.61";
    /**
     * Operation id stored for the device in SiteStateDB and given to the multisite adapter; both
     * places must hold the same value.
     */
    private static final String MANAGER = "127.0.0.1";
    private static final int OP = 4711;
    private static final String NMA = "1.3.6.1.4.1.161.3.5";
    private static final String LSS_OID = "1.3.6.1.4.1.161.3.4.12.2";

    private Agent agent;
    private IPDevice device;

    /** the console program's set-up for one device: manager address, SNMPv1, trap port, adapter */
    @BeforeClass
    public static void setUpProgram() throws Exception
    {
        ApplParams.instance().setSwdlManagerIpAddress(InetAddress.getByName(MANAGER));
        PnmSnmp.setSNMPv1OnlyFlag(true);
        // The trap port is taken before PnmSnmp.initialize(), and the agent sends its traps to
        // PnmSnmp.getLocalTrapPort().
        new PortManager().retTrapPort();
        PnmSnmp.initialize();
        MultisiteAdapterFactory.createMultiSiteAdapter(OP, SubSystemType.CONSOLE);
    }

    /** a device agent, and the device model of a single device connection to it (as BuildSingleSystem) */
    @Before
    public void setUp() throws Exception
    {
        agent = new Agent();
        // The agent listens on a free port chosen at bind time, so the remote port is only known
        // now and must be set before the device talks to it.
        PnmSnmp.setRemotePort(agent.port);
        // Drops any SNMP version mapping kept for the address, so each test starts from the same
        // version setting.
        PnmSnmp.removeSnmpVerMapping(IP);
        SiteStateDB.getInstance().addSingleDevice(0, IP, "0.0.0", DeviceType.LSS, IP);
        SiteStateDB.getInstance().putOperationId(IP, OP);
        SubSystem subSystem = new SubSystem(0, IP, SubSystemType.SS_SWDLSITE);
        // The subsystem built from SiteStateDB holds one LAN with the one device added above.
        device = (IPDevice) subSystem.getAllLans().nextElement().getAllDevices().nextElement();
    }

    @After
    public void tearDown() throws IOException
    {
        agent.close();
    }

    @Test
    public void transferRunsAllStepsAndKeepsTheNewVersionIndex() throws Exception
    {
        SWComponent component = new SWComponent();
        Task task = run(1, component);

        assertEquals(OperationStatus.State.COMPLETED_SUCCESS, task.getState().getState());
        // The order is registration, agent table, fileset transfer (2), agent table release,
        // deregistration; release and deregistration close every run.
        assertEquals("[reg=1, agent=1, fileset=2, agent=2, reg=2]", agent.commands.toString());
        // The fileset row index is picked by DefaultAPI, so the value is found by column prefix
        // (column 7 holds the depot path).
        assertEquals(new OctetString("/depot/R1"), agent.valueOf(NMA + ".6.9.1.7."));
        // Index 7 reaches the component only through the agent's trap 10, which names version
        // entry 7.
        assertEquals(7, component.getNmaVerIndex());
    }

    @Test
    public void installRunsAllStepsOnTheVersionIndex() throws Exception
    {
        Task task = run(2, new SWComponent());

        assertEquals(OperationStatus.State.COMPLETED_SUCCESS, task.getState().getState());
        assertEquals("[reg=1, agent=1, fileset=4, vlan=2, fileset=5, fileset=6, agent=2, reg=2]", agent.commands.toString());
        // Column 16 gets the version index from the parameters; column 17 gets 3, the current
        // index the agent holds in version entry 5.
        assertEquals(new Integer32(5), agent.valueOf(NMA + ".6.9.1.16."));
        assertEquals(new Integer32(3), agent.valueOf(NMA + ".6.9.1.17."));
    }

    @Test
    public void vlanFailedTrapAfterGoFailsTheInstall() throws Exception
    {
        agent.vlanFailsOnGo = true;
        Task task = run(2, new SWComponent());

        assertEquals(OperationStatus.State.COMPLETED_FAILURE, task.getState().getState());
        // Even after a failed go, the agent table is released and the registration removed.
        assertTrue(agent.commands.toString(), agent.commands.toString().endsWith("fileset=6, agent=2, reg=2]"));
    }

    @Test
    public void failedFinishReportsTheAgentCause() throws Exception
    {
        agent.finishFails = true;
        Task task = run(1, new SWComponent());

        assertEquals(OperationStatus.State.COMPLETED_FAILURE, task.getState().getState());
        // "Agent busy" comes from column 5 of agent row 1, read after the agent refused the finish
        // with genErr.
        assertTrue(task.getMsg(), task.getMsg().contains("Agent busy"));
        assertTrue(agent.commands.toString().endsWith("agent=2, reg=2]"));
    }

    @Test
    public void applicationInfoRefusesGslc2AndReadsAKnownDevice()
    {
        SWApplicationInfo info = new SWApplicationInfo();
        agent.put("1.3.6.1.2.1.1.2.0", new OID("1.3.6.1.4.1.161.3.4.77.1.2"));
        // setIP answers 0 for this sysObjectID and 1 for a known LSS one.
        assertEquals(0, info.setIP(IP));

        agent.put("1.3.6.1.2.1.1.2.0", new OID(LSS_OID + ".1"));
        assertEquals(1, info.setIP(IP));
        assertEquals(DeviceType.LSS, info.getSWAppType().getDeviceType());
        assertEquals(pnm.srvmgr.TransferService.TransferMode.CLEAR, info.getTransferProtocol());
    }

    /** runs a transfer (1) or install (2) on the device and waits for the end of its task */
    private Task run(int taskType, SWComponent component) throws Exception
    {
        final CountDownLatch ended = new CountDownLatch(1);
        Task task = new Task(taskType, "", "lss", null);
        task.addListner(new TaskListnerIF()
        {
            public void progressUpdate(Task t)
            {
                ended.countDown();
            }

            public void percentUpdate(Task t)
            {
            }
        });
        ApiParameters params = new ApiParameters(device, "LSS", IP, PnmSnmp.getLocalTrapPort(), "SWDL_MGRtest", 600, null);
        // The device type OID is given with a leading dot.
        params.setDeviceTypeOid("." + LSS_OID);
        params.setFileSetType(1);
        if (1 == taskType) {
            params.setDepotIp(MANAGER);
            params.setDepotPort(2121);
            params.setDepotPath("/depot/R1");
            params.setVersion("R1");
            params.setXferTotalUnit(10);
        } else {
            params.setVersion("R2");
            params.setVerIndex(5);
            params.setVlan(1);
            params.setNewVlan(2);
        }
        DefaultAPI api = new DefaultAPI();
        api.setApiParameters(params);
        // The fields are set directly, so runFirstApiMethod uses this API instance and these
        // parameters.
        device.m_apiClass = DefaultAPI.class;
        device.m_apiDevice = api;
        device.m_apiParameters = params;
        device.m_devTask = task;
        device.m_swComponent = component;

        // 0 means the first step started; the later steps are driven by the agent's traps, hence
        // the wait below.
        assertEquals(0, device.runFirstApiMethod(taskType));
        assertTrue("the API did not end", ended.await(30, TimeUnit.SECONDS));
        return task;
    }

    /**
     * SNMPv1 agent of an LSS on 127.0.0.61: agent table entry 1, version entry 5 (R2, current
     * index 3); a transfer lands in version entry 7. Commands are recorded as "name=value".
     */
    private static class Agent implements CommandResponder
    {
        /**
         * Sorted, so GETNEXT can use higherKey; concurrent because the SNMP thread, the trap
         * thread and the test thread all use it.
         */
        final ConcurrentSkipListMap<OID, Variable> mib = new ConcurrentSkipListMap<OID, Variable>();
        final List<String> commands = new ArrayList<String>();
        volatile boolean vlanFailsOnGo;
        volatile boolean finishFails;
        final int port;
        private final Snmp snmp;
        private final ScheduledExecutorService traps = Executors.newSingleThreadScheduledExecutor();

        Agent() throws IOException
        {
            // Port 0 lets the system pick a free UDP port on the device address.
            DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress(IP + "/0"));
            snmp = new Snmp(transport);
            snmp.addCommandResponder(this);
            snmp.listen();
            port = transport.getListenAddress().getPort();
            put(NMA + ".6.5.0", new Integer32(0));
            put(NMA + ".6.1.0", new Integer32(1));
            put(NMA + ".6.6.0", new Integer32(1));
            put(NMA + ".6.8.0", new Integer32(0));
            put(NMA + ".1.3.0", new Integer32(0));
            // Agent table row 1, columns 1 to 6; column 5 is the cause text read when a command
            // fails.
            Variable[] agentRow = { new Integer32(1), new OctetString("LSS"), new Integer32(0), new Integer32(1),
                new OctetString("Agent busy"), new Integer32(1) };
            for (int c = 0; c < agentRow.length; c++) {
                put(NMA + ".6.7.1." + (c + 1) + ".1", agentRow[c]);
            }
            // Version entry 5 is the one the install runs on; its column 17 holds the current
            // index 3.
            put(NMA + ".1.5.1.3.5", new OctetString("R2"));
            put(NMA + ".1.5.1.4.5", new OID(LSS_OID));
            put(NMA + ".1.5.1.23.5", new Integer32(1));
            put(NMA + ".1.5.1.17.5", new Integer32(3));
            put(NMA + ".1.5.1.7.5", new Integer32(6));
            put(NMA + ".1.5.1.13.5", new Integer32(4));
        }

        void put(String oid, Variable value)
        {
            mib.put(new OID(oid), value);
        }

        /** value of the first OID of the MIB that starts with the prefix */
        Variable valueOf(String prefix)
        {
            for (Map.Entry<OID, Variable> entry : mib.entrySet()) {
                if (entry.getKey().toDottedString().startsWith(prefix)) {
                    return entry.getValue();
                }
            }
            return null;
        }

        void close() throws IOException
        {
            traps.shutdownNow();
            snmp.close();
        }

        @Override
        public <A extends Address> void processPdu(CommandResponderEvent<A> event)
        {
            PDU request = event.getPDU();
            // The clone keeps the request id and the bindings, which the response must echo.
            PDU response = (PDU) request.clone();
            response.setType(PDU.RESPONSE);
            if (PDU.SET == request.getType()) {
                set(request, response);
            } else {
                for (int i = 0; i < response.size(); i++) {
                    OID oid = response.get(i).getOid();
                    if (PDU.GETNEXT == request.getType()) {
                        // GETNEXT answers with the next OID in MIB order; past the last one this
                        // is null and becomes noSuchName.
                        oid = mib.higherKey(oid);
                    }
                    Variable value = (null == oid) ? null : mib.get(oid);
                    if (null == value) {
                        // SNMPv1 reports a missing value as noSuchName with a 1-based error index
                        // and the requested OID bound to Null.
                        response.setErrorStatus(PDU.noSuchName);
                        response.setErrorIndex(i + 1);
                        response.set(i, new VariableBinding(response.get(i).getOid(), Null.instance));
                    } else {
                        response.set(i, new VariableBinding(oid, value));
                    }
                }
            }
            try {
                event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
                // Marks the request as answered so no other responder replies to it.
                event.setProcessed(true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** stores the values and acts on the commands as the device does */
        private void set(PDU request, PDU response)
        {
            for (VariableBinding vb : request.getVariableBindings()) {
                String oid = vb.getOid().toDottedString();
                // Non-integer values are recorded as -1.
                int value = (vb.getVariable() instanceof Integer32) ? vb.getVariable().toInt() : -1;
                String index = oid.substring(oid.lastIndexOf('.') + 1);
                // A refused finish stores nothing and stops at once, so no later binding of the
                // same request is applied.
                if (oid.startsWith(NMA + ".6.7.1.3.") && 2 == value && finishFails) {
                    commands.add("agent=2");
                    response.setErrorStatus(PDU.genErr);
                    response.setErrorIndex(1);
                    return;
                }
                mib.put(vb.getOid(), vb.getVariable());
                if (oid.startsWith(NMA + ".2.4.1.3.")) {
                    commands.add("reg=" + value);
                    // Deregistration (2) is confirmed by trap 7, which carries columns 1 and 2 of
                    // the same request; a column the request lacks stays null.
                    if (2 == value) {
                        VariableBinding[] registration = new VariableBinding[2];
                        for (VariableBinding other : request.getVariableBindings()) {
                            String o = other.getOid().toDottedString();
                            if (o.startsWith(NMA + ".2.4.1.1.")) {
                                registration[0] = other;
                            } else if (o.startsWith(NMA + ".2.4.1.2.")) {
                                registration[1] = other;
                            }
                        }
                        trap(7, registration);
                    }
                } else if (oid.startsWith(NMA + ".6.7.1.3.")) {
                    commands.add("agent=" + value);
                    // Command 1 sets state 2 and sends trap 9; any other value sets state 6 and
                    // sends trap 16.
                    int state = (1 == value) ? 2 : 6;
                    put(NMA + ".6.7.1.4." + index, new Integer32(state));
                    trap((1 == value) ? 9 : 16, vb(NMA + ".6.7.1.4." + index, new Integer32(state)));
                } else if (oid.equals(NMA + ".6.3.0")) {
                    commands.add("vlan=" + value);
                    put(NMA + ".6.4.0", new Integer32(value));
                    // A VLAN change sets agent state 3 and reports the old and new values in trap
                    // 11.
                    put(NMA + ".6.7.1.4.1", new Integer32(3));
                    trap(11, vb(NMA + ".6.7.1.4.1", new Integer32(3)), vb(NMA + ".6.4.0", new Integer32(value)));
                } else if (oid.startsWith(NMA + ".6.9.1.3.")) {
                    commands.add("fileset=" + value);
                    fileset(index, value);
                }
            }
        }

        /** transfer (2), prepare (4), install (5) and go (6) of a fileset command row */
        private void fileset(String index, int command)
        {
            String status = NMA + ".6.9.1.12." + index;
            if (2 == command) {
                put(status, new Integer32(3));
                // A transfer always lands in version entry 7.
                put(NMA + ".1.5.1.1.7", new Integer32(7));
                trap(10, vb(status, new Integer32(3)), vb(NMA + ".1.5.1.1.7", new Integer32(7)));
            } else if (4 == command) {
                put(status, new Integer32(5));
                trap(13, vb(status, new Integer32(5)));
            } else if (5 == command) {
                put(status, new Integer32(9));
                trap(14, vb(status, new Integer32(9)));
            } else if (6 == command && vlanFailsOnGo) {
                put(NMA + ".6.7.1.4.1", new Integer32(4));
                trap(11, vb(NMA + ".6.7.1.4.1", new Integer32(4)), vb(NMA + ".6.7.1.5.1", new OctetString("VLAN port down")));
            } else if (6 == command) {
                put(status, new Integer32(12));
                trap(15, vb(status, new Integer32(12)));
            }
        }

        private static VariableBinding vb(String oid, Variable value)
        {
            return new VariableBinding(new OID(oid), value);
        }

        /** sends a v1 trap to the manager a moment later, as a device does once it acted */
        private void trap(final int specificType, final VariableBinding... vbs)
        {
            // The 100 ms delay lets the response to the set reach the manager before the trap; the
            // single thread keeps traps in the order they were made.
            traps.schedule(new Runnable()
            {
                public void run()
                {
                    PDUv1 trap = new PDUv1();
                    trap.setType(PDU.V1TRAP);
                    trap.setEnterprise(new OID(NMA));
                    trap.setAgentAddress(new IpAddress(IP));
                    trap.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
                    trap.setSpecificTrap(specificType);
                    for (VariableBinding vb : vbs) {
                        trap.add(vb);
                    }
                    CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(
                        new UdpAddress(MANAGER + "/" + PnmSnmp.getLocalTrapPort()), new OctetString(PnmSnmp.getCommunity()));
                    target.setVersion(SnmpConstants.version1);
                    try {
                        snmp.trap(trap, target);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }, 100, TimeUnit.MILLISECONDS);
        }
    }
}
