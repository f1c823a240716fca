package swdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.sshd.server.kex.ModuliFingerprint;
import org.apache.sshd.server.kex.ModuliFingerprintSalt;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import devicesim.DeviceAgent;
import devicesim.DeviceKind;
import pnm.util.PBECrypt;
import pnm.util.PnmSnmp;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.SiteStateDB.SiteStateDB;
import swdl.TreeTableGUI.OperationNode;
import swdl.Util.ApplParams;
import swdl.Util.ExitManager;
import swdl.Util.IPPlan;

/**
 * The GUI program's jobs as a person does them in its main window: swdl.Swdl starts (as the README's command) with
 * the build's settings folder, the test presses the window's own buttons and menu items and answers its dialogs,
 * against device stand-ins on loopback addresses that a DNS file (site mode) or the typed IP (single device mode)
 * names. The jobs run in name order on one window: the file manager imports the filesets the later jobs use.
 * Needs a display (Xvfb).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SwdlGuiJobsTest {
    private static final String SC1 = "127.0.0.161", SC2 = "127.0.0.164", BR = "127.0.0.162", CONVSC = "127.0.0.163", V3 = "127.0.0.165",
        BR6 = "127.0.0.166", NONE = "127.0.0.169";

    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    private static final List<DeviceAgent> devices = new ArrayList<DeviceAgent>();
    private static final List<Integer> exits = new ArrayList<Integer>();
    private static File cfg;
    private static final long STARTED = System.currentTimeMillis();

    @BeforeClass
    public static void startProgram() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        cfg = new File(System.getProperty("SWDLCFGPATH"));
        SettingsFolder.prepare(cfg, "gui-pass", "swdl_sitecontroller", "swdl_conventionalsitecontroller", "swdl_linearstation");
        ApplParams.instance().setWriteOutCSVLogFile("true");

        Logger.getLogger("devicesim").addHandler(SettingsFolder.DEVICE_LOG);
        device(DeviceKind.SC, SC1, SC2);
        device(DeviceKind.SC, SC2, SC1);
        device(DeviceKind.LSS, BR, null);
        device(DeviceKind.LSS, BR6, null); // site 6's: it does not run the base radio fileset that b_ installs on BR
        device(DeviceKind.CONVSC, CONVSC, null);
        for (DeviceAgent d : devices) {
            d.linkPeer(devices);
        }

        PnmSnmp.setRemotePort(PnmSnmp.DEFAULT_SNMP_REMOTE_PORT); // other tests of this JVM moved it
        ApplParams.instance().setExpertMode(1); // the Action menu has Set Secure / Clear Transfer only in expert mode
        Swdl.main(new String[0]);
        ApplParams.instance().setExpertMode(0); // the rest as a plain user: SNMP version warnings, menus locked while connected
        // an exit is recorded, not done: the tests run in this JVM (whose application object another test may have made)
        SwdlApplication.getInstance().setExitManager(new ExitManager() {
            public void exit(int code) {
                exits.add(code);
            }
        });
        waitUntil("main window", () -> MultisiteManager.getMultisiteManager().isShowing());
    }

    @AfterClass
    public static void stopDevices() throws IOException {
        Logger.getLogger("devicesim").removeHandler(SettingsFolder.DEVICE_LOG);
        for (DeviceAgent d : devices) {
            d.stop();
        }
    }

    /** File > File Manager...: the depot's filesets in a table, Import... adds one */
    @Test
    public void a_fileManagerImportsFilesets() throws Exception {
        menu("File", "File Manager...");
        Window fileManager = window("File Manager");
        File sc = TMP.newFolder("sc");
        for (String f : new String[] {"boot.cfg", "convsc_app.bin"}) {
            Files.copy(new File("src/test/resources/fileset", f).toPath(), new File(sc, f).toPath());
        }
        SettingsFolder.write(new File(sc, "swdl.cfg"), read(new File("src/test/resources/fileset/swdl.cfg")).replace("CONVSC", "SC")
            .replace("convsc/", "sc/").replace("3.4.36.2", "3.4.9.2"));
        File lss = TMP.newFolder("lss");
        for (String f : new String[] {"boot.cfg", "convsc_app.bin"}) {
            Files.copy(new File(sc, f).toPath(), new File(lss, f).toPath());
        }
        SettingsFolder.write(new File(lss, "swdl.cfg"), read(new File(sc, "swdl.cfg")).replace("SC_", "LSS_").replace("\"SC\"",
            "\"LSS\"").replace("sc/", "lss/").replace("3.4.9.2", "3.4.12.2"));
        for (File fileset : new File[] {new File(sc, "swdl.cfg"), new File("src/test/resources/fileset/swdl.cfg"), new File(lss,
            "swdl.cfg")}) {
            press(button(fileManager, "Import..."));
            choose(fileset);
            press(button(window("Confirm"), "Yes"));
            press(button(window("Import Fileset"), "OK"));
        }
        JTable depot = component(fileManager, JTable.class, null);
        waitUntil("depot rows", () -> onEdt(() -> depot.getRowCount()) == 3);
        assertEquals("SC_R01.02.03", onEdt(() -> depot.getValueAt(0, 1)));
        press(button(fileManager, "Close"));
    }

    /** site mode: Load DNS File, pick the site, Connect, transfer and install (the base radio with its channel), the logs; Disconnect */
    @Test
    public void b_siteTransferAndInstall() throws Exception {
        menu("Action", "Use Only SNMPv1"); // the stand-ins speak SNMPv1: no SNMPv3 discovery
        menu("Action", "Load DNS File");
        File dns = TMP.newFile("site.dns");
        SettingsFolder.write(dns, "sc1.site5.zone2=" + SC1 + "\nsc2.site5.zone2=" + SC2 + "\nchan1.ss1.site5.zone2=" + BR + "\n"
            + "sc1.site6.zone2=" + SC1 + "\nsc2.site6.zone2=" + SC2 + "\nchan1.ss1.site6.zone2=" + BR6 + "\nchan1.ss2.site6.zone2=" + NONE
            + "\n"); // site 6: the base radio of subsite 2 does not answer (e_failedSubsite)
        choose(dns);
        press(button(main(), "Open Site Mode"));
        Container tab = selectedTab();
        select(tab, "cmbZoneId", "2");
        select(tab, "cmbSiteId", "5");
        press(named(tab, "btnConnect"));
        waitUntil("connected", () -> enabled(tab, "btnDisconnect"));
        assertEquals("Zone2 Site5", tabTitle());
        JTable siteView = component((Container) named(tab, "scrollpaneSiteView"), JTable.class, null);
        waitUntil("site view", () -> onEdt(() -> siteView.getRowCount()) == 3); // site, prime LAN, subsite 1
        assertEquals("Success", onEdt(() -> siteView.getValueAt(0, 1)));

        select(tab, "cmbOperationType", "Transfer and Install");
        press(named(tab, "checkSoftwareComponent1"));
        press(named(tab, "checkSoftwareComponent3"));
        assertEquals("SC_R01.02.03", selected(tab, "cmbApplicationType1"));
        startOperation(tab);
        waitUntil("transfer and install done", () -> status(tab).startsWith("Completed") && status(tab).endsWith(
            ":100"));
        assertEquals("Completed success:100", status(tab));
        assertDevice(SC2 + ": transfer done, version SC_R01.02.03");
        assertDevice(SC1 + ": restarted, running SC_R01.02.03");
        assertDevice(SC2 + ": restarted, running SC_R01.02.03");
        assertDevice(SC1 + ": now on VLAN 1"); // the install leaves the devices on the VLAN validation found
        assertDevice(BR + ": restarted, running LSS_R01.02.03");
        OperationNode install = (OperationNode) SiteStateDB.getInstance().getSite(2, 5, -1).getOperationsStructure()
            .getOperationRootNode().getLastChild();
        OperationNode channel = (OperationNode) ((OperationNode) install.getLastChild()).getFirstChild();
        assertEquals("Channel 1 Completed success:100", channel + " " + channel.getProgress());
        assertEquals("Completed success:100", String.valueOf(summaryCell("zone2.site5.subsite-1", 2)));
        waitUntil("logs", () -> logHas("Multisite Controller,SC_R01.02.03", "Multisite Base Radio,LSS_R01.02.03", "1,Channel 1,")
            && logs(".html") > 0);
        assertEquals("Completed success:100", String.valueOf(MultisiteManager.getMultisiteManager().getOperationStatus(
            MultisiteManager.getMultisiteManager().getSelectedTabOperationId())));

        press(named(tab, "btnDisconnect"));
        waitUntil("disconnected", () -> enabled(tab, "btnConnect"));
    }

    /** site mode: an install that the user cancels; Cancel Connect */
    @Test
    public void c_siteCancel() throws Exception {
        Container tab = selectedTab();
        press(named(tab, "btnConnect"));
        waitUntil("connected", () -> enabled(tab, "btnDisconnect"));
        select(tab, "cmbOperationType", "Install");
        press(named(tab, "checkSoftwareComponent1"));
        select(tab, "cmbApplicationType1", "SC_R01.00.00"); // the bank the new version did not replace
        startOperation(tab);
        waitUntil("cancel available", () -> enabled(tab, "btnCancelOperation"));
        press(named(tab, "btnCancelOperation"));
        press(button(window("Confirm"), "Yes"));
        waitUntil("canceled", () -> status(tab).startsWith("Canceled"));

        waitUntil("done", () -> enabled(tab, "btnDisconnect"));
        press(named(tab, "btnDisconnect"));
        waitUntil("disconnected", () -> enabled(tab, "btnConnect"));
        press(named(tab, "btnConnect"));
        assertEquals("Cancel Connect", onEdt(() -> ((AbstractButton) component(tab, Component.class, "btnConnect")).getText()));
        press(named(tab, "btnConnect"));
        waitUntil("connect cancelled", () -> "Connect".equals(onEdt(() -> ((AbstractButton) component(tab,
            Component.class, "btnConnect")).getText())) && enabled(tab, "btnConnect"));
        assertFalse(enabled(tab, "btnDisconnect"));
    }

    /** single device mode: the IP field refuses what is no address; upgrade (transfer and install), Disconnect */
    @Test
    public void d_singleDevice() throws Exception {
        press(button(main(), "Open Single Device Mode"));
        Container tab = selectedTab();
        JTextComponent ip = (JTextComponent) named(tab, "txtIpAddress");
        onEdt(() -> {
            ip.setText("12x7");
            return null;
        });
        assertEquals("", onEdt(() -> ip.getText()));
        onEdt(() -> {
            ip.setText("127.0.0");
            return null;
        });
        assertFalse(enabled(tab, "btnConnect"));
        onEdt(() -> {
            ip.setText(CONVSC);
            return null;
        });
        assertTrue(enabled(tab, "btnConnect"));
        press(named(tab, "btnConnect"));
        waitUntil("connected", () -> enabled(tab, "btnDisconnect"));
        assertEquals("CONVSC_R01.00.00", onEdt(() -> ((JLabel) component(tab, Component.class, "lblCurrentlSoftwareVersion2")).getText()));
        select(tab, "cmbOperationOption", "Convert");
        assertEquals("SC_R01.02.03", selected(tab, "cmbSoftwareVersion"));
        select(tab, "cmbOperationOption", "Upgrade");
        select(tab, "cmbBankSelection", "Bank 2");
        assertEquals("CONVSC_R01.02.03", selected(tab, "cmbSoftwareVersion"));
        startOperation(tab);
        waitUntil("done", () -> status(tab).startsWith("Completed") && status(tab).endsWith(":100"), () -> status(tab)
            + " " + SettingsFolder.deviceLog);
        assertEquals("Completed success:100", status(tab));
        assertDevice(CONVSC + ": restarted, running CONVSC_R01.02.03");
        assertDevice(CONVSC + ": now on VLAN 1");
        waitUntil("log", () -> logHas("Conventional Site Controller,CONVSC_R01.02.03", "\"Operation completed. Selected option: "
            + "Upgrade, Executed operations:Transfer - Completed success, Install - Completed success\""));
        assertTrue("a transfer or install log of this run has no summary line", everyLogHas("Operation completed. "));
        press(named(tab, "btnDisconnect"));
        waitUntil("disconnected", () -> enabled(tab, "btnConnect"));
    }

    /** Action menu on a connected site: Expand All, Change VLAN of a chosen device, Collapse All, View Errors, Set Secure Transfer */
    @Test
    public void e_actionMenu() throws Exception {
        Container tab = tab(1);
        press(named(tab, "btnConnect"));
        waitUntil("connected", () -> enabled(tab, "btnDisconnect"));
        JTable siteView = component((Container) named(tab, "scrollpaneSiteView"), JTable.class, null);
        waitUntil("site view", () -> onEdt(() -> siteView.getRowCount()) == 3);
        menu("Action", "Expand All");
        assertEquals(Integer.valueOf(6), onEdt(() -> siteView.getRowCount())); // and the SCs and the base radio
        menu("Action", "Get Version"); // the devices' versions, in the message box
        JTextComponent messages = (JTextComponent) named(tab, "txtareaMessageBox");
        waitUntil("versions", () -> onEdt(() -> messages.getText()).contains("(" + SC1 + "): Running version: SC_R01"));
        onEdt(() -> {
            siteView.setRowSelectionInterval(5, 5);
            return siteView.getValueAt(5, 1);
        });
        tab(0); // the Action menu opened on the Summary tab offers no operation's items, back on the site they are offered again
        menu("Action", null);
        tab(1);
        menu("Action", "Change VLAN");
        waitUntil("VLAN changed", () -> SettingsFolder.hasDeviceLine(BR + ": now on VLAN 2") && status(tab).equals(
            "Completed success:100"), () -> status(tab) + titles());
        onEdt(() -> {
            ((JTabbedPane) component(tab, Component.class, "tabbedpaneSiteStatus")).setSelectedIndex(0);
            return null;
        });
        menu("Action", "Collapse All");
        assertEquals(Integer.valueOf(1), onEdt(() -> siteView.getRowCount())); // the site row, closed
        menu("Action", "View Errors");
        window("View Errors");
        onEdt(() -> {
            ((JTabbedPane) component(tab, Component.class, "tabbedpaneSiteStatus")).setSelectedIndex(2);
            return null;
        });
        menu("Action", "Clear Message Box");
        waitUntil("message box cleared", () -> onEdt(() -> messages.getText()).isEmpty());
        press(named(tab, "btnDisconnect"));
        waitUntil("disconnected", () -> enabled(tab, "btnConnect"));
        press(named(tab, "btnConnect"));
        waitUntil("connected", () -> enabled(tab, "btnDisconnect"));
        menu("Action", "Set Secure Transfer");
        waitUntil("SFTP", () -> "3".equals(ftpMode(SC1)));
        select(tab, "cmbOperationType", "Transfer"); // without reconnecting: over SFTP, the devices' mode now
        press(named(tab, "checkSoftwareComponent1"));
        startOperation(tab);
        waitUntil("secure transfer done", () -> SettingsFolder.hasDeviceLine(SC2 + ": fetching /sc/SC_R01.02.03 from sftp://")
            && status(tab).startsWith("Completed") && status(tab).endsWith(":100")); // SC1 takes it from its peer
        assertEquals("Completed success:100", status(tab));
        waitUntil("done", () -> enabled(tab, "btnDisconnect"));
        menu("Action", "Set Clear Transfer");
        waitUntil("FTP", () -> "1".equals(ftpMode(SC1)));
        press(named(tab, "btnDisconnect"));
        waitUntil("disconnected", () -> enabled(tab, "btnConnect"));
        // the standard ASTRO IP plan, the DNS server, the DNS file again
        menu("Action", "Use Standard ASTRO IPs (non-Tsub)");
        waitUntil("standard IPs", () -> IPPlan.IP_CALC_MODE_AUTO == IPPlan.modeOfIPCalculation);
        menu("Action", "Use DNS Server");
        waitUntil("DNS server", () -> IPPlan.IP_CALC_MODE_UNDEFINED == IPPlan.modeOfIPCalculation);
        menu("Action", "Load DNS File");
        choose(new File(TMP.getRoot(), "site.dns"));
        waitUntil("DNS file", () -> IPPlan.IP_CALC_MODE_FILE == IPPlan.modeOfIPCalculation);
        // DNS Override, cancelled: the menu item is unticked and no DNS server is overridden
        menu("Action", "DNS Override");
        press(named(window("DNS Override"), "btnCancel"));
        waitUntil("no DNS override", () -> !SiteStateDB.getInstance().isOverrideDnsIpChecked());
    }

    /**
     * a site whose subsite 2 does not answer: choosing the base radios, whose type failed, needs Override Restriction
     * before Start Operation; Remove All ASTRO-TAC Subsites leaves the subsite out of the site's summary
     */
    @Test
    public void e_failedSubsite() throws Exception {
        Container tab = tab(1);
        select(tab, "cmbSiteId", "6");
        press(named(tab, "btnConnect"));
        waitUntil("connected", () -> enabled(tab, "btnDisconnect"));
        JTable siteView = component((Container) named(tab, "scrollpaneSiteView"), JTable.class, null);
        waitUntil("site view", () -> onEdt(() -> siteView.getRowCount()) == 4); // site, prime LAN, subsites 1 and 2
        assertEquals("Fail", onEdt(() -> siteView.getValueAt(3, 1)));
        assertEquals("Warning", onEdt(() -> siteView.getValueAt(0, 1)));
        select(tab, "cmbOperationType", "Transfer");
        press(named(tab, "checkSoftwareComponent1"));
        press(named(tab, "checkSoftwareComponent3")); // the base radios: one of them failed
        assertFalse(enabled(tab, "btnStartOperation"));
        menu("Action", "Override Restriction");
        press(button(window("Warning"), "Yes"));
        waitUntil("start allowed", () -> enabled(tab, "btnStartOperation"));

        menu("Action", "Remove All ASTRO-TAC Subsites");
        waitUntil("subsite left out", () -> "Success".equals(onEdt(() -> siteView.getValueAt(0, 1))));
        assertTrue(enabled(tab, "btnStartOperation")); // the filesets chosen are still ticked
        assertEquals("[2]", String.valueOf(SiteStateDB.getInstance().getSite(2, 6, -1).getRemovedSubsitesList()));
        startOperation(tab); // on the remaining subsite only
        JTextComponent messages = (JTextComponent) named(tab, "txtareaMessageBox");
        waitUntil("transfer done", () -> onEdt(() -> messages.getText()).contains("Executed operations:"));
        assertTrue(onEdt(() -> messages.getText()), onEdt(() -> messages.getText()).contains("Transfer - Completed success"));
        assertFalse(onEdt(() -> messages.getText()).contains(NONE));
        press(named(tab, "btnDisconnect"));
        waitUntil("disconnected", () -> enabled(tab, "btnConnect"));
        select(tab, "cmbSiteId", "5");
    }

    /** Use Only SNMPv1 unticked: a device of SNMPv3 asks for credentials (AuthenticationWindow), connects */
    @Test
    public void e_snmpV3Credentials() throws Exception {
        DeviceAgent.Settings s = new DeviceAgent.Settings();
        s.kind = DeviceKind.CONVSC;
        s.ip = V3;
        s.running = s.bank1 = "CONVSC_R01.00.00";
        s.v3AuthPass = "v3-auth-pass";
        s.v3PrivPass = "v3-priv-pass";
        s.dir = TMP.newFolder(V3);
        DeviceAgent device = new DeviceAgent(s);
        device.start();
        devices.add(device);
        menu("Action", "Use Only SNMPv1");
        waitUntil("SNMPv3 discovery", () -> !snmpV1Only());
        Container tab = tab(2);
        JTextComponent ip = (JTextComponent) named(tab, "txtIpAddress");
        onEdt(() -> {
            ip.setText(V3);
            return null;
        });
        press(named(tab, "btnConnect"));
        Window auth = window("SNMPv3 Authentication");
        select(auth, "cmbSecurityLevel", "authPriv");
        onEdt(() -> {
            ((JTextComponent) component(auth, Component.class, "txtAuthPassword")).setText(s.v3AuthPass);
            ((JTextComponent) component(auth, Component.class, "txtPrivPassword")).setText(s.v3PrivPass);
            return null;
        });
        press(named(auth, "btnOk"));
        waitUntil("connected", () -> enabled(tab, "btnDisconnect"));
        assertEquals("CONVSC_R01.00.00", onEdt(() -> ((JLabel) component(tab, Component.class, "lblCurrentlSoftwareVersion2")).getText()));
        press(named(tab, "btnDisconnect"));
        waitUntil("disconnected", () -> enabled(tab, "btnConnect"));
        menu("Action", "Use Only SNMPv1");
        waitUntil("SNMPv1 only", () -> snmpV1Only());
    }

    /** Summary tab: Start All Operations, a click on a history row, Clear History; closing a tab */
    @Test
    public void f_summary() throws Exception {
        Container site = tab(1);
        press(named(site, "btnConnect"));
        waitUntil("connected", () -> enabled(site, "btnDisconnect"));
        select(site, "cmbOperationType", "Transfer");
        press(named(site, "checkSoftwareComponent1"));
        Container summary = tab(0);
        AbstractButton startAll = (AbstractButton) named(summary, "StartAllOperations");
        waitUntil("start all", () -> onEdt(() -> startAll.isEnabled()));
        press(startAll);
        Window dialog = window("Start All Operations");
        assertEquals("zone2.site5.subsite-1", onEdt(() -> ((JTable) component(dialog, Component.class,
            "startOperationsTable")).getValueAt(0, 1)));
        press((AbstractButton) named(dialog, "btnStart"));
        press(button(window("SNMP Version change Warning"), "Yes"));
        press((AbstractButton) named(window("Zone2 Site5"), "btnContinue"));
        waitUntil("transfer done", () -> String.valueOf(summaryCell("zone2.site5.subsite-1", 2)).startsWith(
            "Completed success"));

        JTable history = (JTable) named(summary, "historyTable");
        int rows = onEdt(() -> history.getRowCount());
        assertTrue(rows >= 2);
        onEdt(() -> {
            history.setRowSelectionInterval(rows - 1, rows - 1);
            history.dispatchEvent(new MouseEvent(history, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            return null;
        });
        JTable summaryTable = (JTable) named(summary, "summaryTable");
        assertEquals(Boolean.TRUE, onEdt(() -> summaryTable.getModel().getValueAt(row(summaryTable,
            "zone2.site5.subsite-1"), 5)));
        press((AbstractButton) named(summary, "jButton2"));
        press(button(window("Remove history logs"), "Yes, please"));
        waitUntil("history cleared", () -> onEdt(() -> history.getRowCount()) == 0);

        // the "x" of the single device tab (a mouse click closes it)
        Component close = named(tabComponent(2), "btnCloseTab");
        onEdt(() -> {
            close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            return null;
        });
        waitUntil("tab closed", () -> onEdt(() -> tabs().getTabCount()) == 3); // Summary, site, "+"
    }

    /** the status bar's button turns debug logging on and off */
    @Test
    public void g_debugLoggingToggle() throws Exception {
        AbstractButton toggle = waitFor(() -> onEdt(() -> {
            for (Component c : all(main())) {
                if (c instanceof AbstractButton && String.valueOf(((AbstractButton) c).getToolTipText()).startsWith(
                    "Click to turn logging")) {
                    return (AbstractButton) c;
                }
            }
            return null;
        }));
        String before = onEdt(() -> toggle.getToolTipText());
        press(toggle);
        waitUntil("toggled", () -> !before.equals(onEdt(() -> toggle.getToolTipText())));
        press(toggle);
        waitUntil("toggled back", () -> before.equals(onEdt(() -> toggle.getToolTipText())));
    }

    /** File > Exit: the history is saved, the program exits */
    @Test
    public void z_exit() throws Exception {
        File log = new File(cfg, "log");
        // a row for the history to save: the site of f_summary is disconnected
        Container site = tab(1);
        press(named(site, "btnDisconnect"));
        waitUntil("history row", () -> onEdt(() -> ((JTable) named(tab(0), "historyTable")).getRowCount()) > 0);
        menu("File", "Exit");
        waitUntil("exit", () -> {
            // other tests of this JVM may leave an operation of theirs in progress: exit anyway
            for (Window w : onEdt(() -> Window.getWindows())) {
                if (onEdt(() -> w.isShowing() && w instanceof java.awt.Dialog && "Confirm".equals(((java.awt.Dialog) w)
                    .getTitle()))) {
                    press(button(w, "Yes"));
                }
            }
            return !exits.isEmpty();
        });
        assertEquals(Integer.valueOf(0), exits.get(0));
        String[] saved = log.list((d, n) -> n.startsWith("History_") && n.endsWith(".csv"));
        assertTrue(null != saved && saved.length > 0);
    }

    // ---- the window --------------------------------------------------------------------------------------------

    /** starts the operation of the tab and answers the SNMP version warning and the continue dialog */
    private static void startOperation(Container tab) throws Exception {
        press(named(tab, "btnStartOperation"));
        Window cont = waitFor(() -> onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof swdl.Gui.ContinueDialog) {
                    return w;
                }
                // a fileset of SNMPv1 for a site that could run SNMPv3
                if (w.isShowing() && w instanceof java.awt.Dialog && "SNMP Version change Warning".equals(
                    ((java.awt.Dialog) w).getTitle())) {
                    SwingUtilities.invokeLater(component(w, AbstractButton.class, null)::doClick); // Yes
                }
            }
            return null;
        }));
        AbstractButton failsoft = (AbstractButton) named(cont, "chkFailsoft");
        if (onEdt(() -> failsoft.isShowing())) {
            press(failsoft);
        }
        press((AbstractButton) named(cont, "btnContinue"));
    }

    /** the operation status of the tab's operation tree, "" while it has none */
    private static String status(Container tab) throws Exception {
        return onEdt(() -> {
            JTable t = (JTable) component(tab, Component.class, "operationStatusTreeTable");
            return (null == t) ? "" : String.valueOf(t.getValueAt(0, 1));
        });
    }

    private static String ftpMode(String ip) {
        Object[] value = new Object[1];
        PnmSnmp.snmpGet(ip, new Object[] {".1.3.6.1.4.1.161.3.5.6.16.0"}, value);
        return String.valueOf(value[0]);
    }

    private static boolean snmpV1Only() throws Exception {
        java.lang.reflect.Field f = PnmSnmp.class.getDeclaredField("useSNMPv1Only");
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    private static boolean enabled(Container root, String name) throws Exception {
        named(root, name);
        return onEdt(() -> component(root, Component.class, name).isEnabled());
    }

    private static Object selected(Container root, String name) throws Exception {
        JComboBox<?> box = (JComboBox<?>) named(root, name);
        return onEdt(() -> box.getSelectedItem());
    }

    private static String titles() throws Exception {
        return onEdt(() -> {
            StringBuilder t = new StringBuilder();
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof java.awt.Dialog) {
                    t.append(" [").append(((java.awt.Dialog) w).getTitle()).append(']');
                }
            }
            return t.toString();
        });
    }

    private static Container main() {
        return MultisiteManager.getMultisiteManager();
    }

    private static JTabbedPane tabs() throws Exception {
        return onEdt(() -> component(main(), JTabbedPane.class, null));
    }

    private static Container selectedTab() throws Exception {
        JTabbedPane tabs = tabs();
        return onEdt(() -> (Container) tabs.getSelectedComponent());
    }

    private static Container tab(int index) throws Exception {
        JTabbedPane tabs = tabs();
        return onEdt(() -> {
            tabs.setSelectedIndex(index);
            return (Container) tabs.getComponentAt(index);
        });
    }

    private static Container tabComponent(int index) throws Exception {
        JTabbedPane tabs = tabs();
        return onEdt(() -> (Container) tabs.getTabComponentAt(index));
    }

    private static String tabTitle() throws Exception {
        JTabbedPane tabs = tabs();
        return onEdt(() -> tabs.getTitleAt(tabs.getSelectedIndex()));
    }

    /** opens the menu (as a click does: its items are enabled for the selected tab) and presses the item */
    private static void menu(String menu, String item) throws Exception {
        JMenu m = onEdt(() -> {
            JMenuBar bar = MultisiteManager.getMultisiteManager().getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                if (menu.equals(bar.getMenu(i).getText())) {
                    return bar.getMenu(i);
                }
            }
            return null;
        });
        onEdt(() -> {
            m.setSelected(true);
            m.setSelected(false);
            return null;
        });
        if (null == item) {
            return; // only opened
        }
        for (Component c : onEdt(() -> m.getMenuComponents())) {
            if (c instanceof AbstractButton && item.equals(((AbstractButton) c).getText())) {
                assertTrue(item, onEdt(() -> c.isEnabled()));
                press((AbstractButton) c);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** presses the button as a click does; a modal dialog it opens does not hold the test */
    private static void press(AbstractButton b) throws Exception {
        assertNotNull(b);
        waitUntil("enabled: " + b.getName() + " " + b.getText(), () -> onEdt(() -> b.isEnabled()));
        SwingUtilities.invokeLater(() -> b.doClick());
        onEdt(() -> null);
    }

    private static void press(Component c) throws Exception {
        press((AbstractButton) c);
    }

    private static void select(Container root, String combo, String item) throws Exception {
        JComboBox<?> box = (JComboBox<?>) named(root, combo);
        onEdt(() -> {
            for (int i = 0; i < box.getItemCount(); i++) {
                if (item.equals(String.valueOf(box.getItemAt(i)))) {
                    box.setSelectedIndex(i);
                    return null;
                }
            }
            throw new AssertionError(combo + " has no " + item);
        });
    }

    /** approves the file in the file chooser that is open */
    private static void choose(File file) throws Exception {
        JFileChooser chooser = waitFor(() -> onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    JFileChooser c = component(w, JFileChooser.class, null);
                    if (null != c) {
                        return c;
                    }
                }
            }
            return null;
        }));
        onEdt(() -> {
            chooser.setSelectedFile(file);
            return null;
        });
        SwingUtilities.invokeLater(chooser::approveSelection);
    }

    private static Window window(String title) throws Exception {
        return waitFor(() -> onEdt(() -> {
            for (Window w : Window.getWindows()) {
                String t = (w instanceof java.awt.Dialog) ? ((java.awt.Dialog) w).getTitle()
                    : (w instanceof java.awt.Frame) ? ((java.awt.Frame) w).getTitle() : null;
                if (w.isShowing() && title.equals(t)) {
                    return w;
                }
            }
            return null;
        }));
    }

    private static AbstractButton button(Container root, String text) throws Exception {
        return waitFor(() -> onEdt(() -> {
            for (Component c : all(root)) {
                if (c instanceof AbstractButton && !(c instanceof JToggleButton) && text.equals(((AbstractButton) c)
                    .getText())) {
                    return (AbstractButton) c;
                }
            }
            return null;
        }));
    }

    private static Component named(Container root, String name) throws Exception {
        return waitFor(() -> onEdt(() -> component(root, Component.class, name)));
    }

    private static <T> T component(Container root, Class<T> type, String name) {
        for (Component c : all(root)) {
            if (type.isInstance(c) && (null == name || name.equals(c.getName()))) {
                return type.cast(c);
            }
        }
        return null;
    }

    private static List<Component> all(Container root) {
        List<Component> list = new ArrayList<Component>();
        for (Component c : root.getComponents()) {
            list.add(c);
            if (c instanceof Container) {
                list.addAll(all((Container) c));
            }
        }
        return list;
    }

    private static Object summaryCell(String systemKey, int column) throws Exception {
        JTable table = (JTable) named((Container) SummaryAdapter.getInstance().getMainSummaryPanel(), "summaryTable");
        return onEdt(() -> {
            int row = row(table, systemKey);
            return (row < 0) ? null : table.getModel().getValueAt(row, column);
        });
    }

    private static int row(JTable table, String systemKey) {
        for (int row = 0; row < table.getModel().getRowCount(); row++) {
            if (systemKey.equals(((JLabel) table.getModel().getValueAt(row, 0)).getText())) {
                return row;
            }
        }
        return -1;
    }

    private static int logs(String suffix) {
        return operationLogs(suffix).length;
    }

    /** true if the CSV log of an operation of this run has a line starting with each text */
    private static boolean logHas(String... lines) throws IOException {
        for (File f : operationLogs(".csv")) {
            if (f.lastModified() >= STARTED && holds(f, lines)) {
                return true;
            }
        }
        return false;
    }

    /** true if each CSV log of this run of a transfer or install has a line starting with the text, quoted or not */
    private static boolean everyLogHas(String line) throws IOException {
        for (File f : operationLogs(".csv")) {
            if (f.lastModified() >= STARTED && !holds(f, "Operation Type,Change VLAN") && !holds(f, line)
                && !holds(f, "\"" + line)) {
                return false;
            }
        }
        return true;
    }

    private static boolean holds(File log, String... lines) throws IOException {
        String text = "\n" + read(log);
        for (String line : lines) {
            if (!text.contains("\n" + line)) {
                return false;
            }
        }
        return true;
    }

    /** the operation logs of the kind (file name suffix) in the logs folder */
    private static File[] operationLogs(String suffix) {
        File[] files = new File(ApplParams.instance().getLogPath()).listFiles((d, n) -> n.startsWith("Operation_")
            && n.endsWith(suffix));
        return (null == files) ? new File[0] : files;
    }

    private static <T> T onEdt(Callable<T> call) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return call.call();
        }
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (null != error.get()) {
            throw error.get();
        }
        return result.get();
    }

    private static <T> T waitFor(Callable<T> call) throws Exception {
        for (int i = 0; i < 600; i++) {
            T t = call.call();
            if (null != t) {
                return t;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not found");
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    private static void waitUntil(String what, Check check) throws Exception {
        waitUntil(what, check, () -> "");
    }

    private static void waitUntil(String what, Check check, Callable<String> detail) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (check.ok()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out: " + what + " " + detail.call());
    }

    // ---- the devices -------------------------------------------------------------------------------------------

    private static void device(DeviceKind kind, String ip, String peer) throws IOException {
        DeviceAgent.Settings s = new DeviceAgent.Settings();
        s.kind = kind;
        s.ip = ip;
        s.running = s.bank1 = kind.name() + "_R01.00.00";
        s.bank2 = kind.name() + "_R00.09.00";
        s.peer = peer;
        if (DeviceKind.CONVSC != kind) { // the site's devices offer secure transfer (Set Secure Transfer)
            s.features = DeviceAgent.IN_SESSION | DeviceAgent.API_VERSIONING | DeviceAgent.CANCEL | DeviceAgent.SECURE_TRANSFER;
        }
        s.ftpPassword = "gui-pass";
        s.dir = TMP.newFolder(ip);
        s.stepDelay = 700;
        DeviceAgent device = new DeviceAgent(s);
        device.start();
        devices.add(device);
    }

    private static void assertDevice(String line) {
        assertTrue("device log has no " + line + ": " + SettingsFolder.deviceLog, SettingsFolder.hasDeviceLine(line));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

}
