/*
 * Builds the "Actions" menu on top of its parent's menus and routes each item's click to the right
 * place. Clicks become bridge events sent to the stored listener, calls on the multisite adapter
 * for the current operation tab, or flags in SiteStateDB. Each time the menu opens, menuSelected
 * reads the selected tab's operation id and its ActionMenuMode and enables the items that mode
 * lists. The other handlers use that cached id, so the menu must open before those items act.
 * Items are looked up by their exact label text, so enableMenuItem and the mode's name lists must
 * match the labels set in createMenus.
 */
package swdl.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import pnm.util.PnmActiveObject;
import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.ComputeStandardIP;
import swdl.Bridge.events.DiscoverSNMP;
import swdl.Bridge.events.EventManager;
import swdl.Bridge.events.LoadDNS;
import swdl.Bridge.events.ResetDNSServer;
import swdl.Bridge.events.UseSNMPV1;
import swdl.Gui.Multisite.GuiSWDLMode;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.Gui.Multisite.StartChangeVlan;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.Util.ActionMenuMode;
import swdl.Util.ApplParams;
import swdl.Util.IPPlan;
import swdl.Util.SwdlConstants;

/**
 * Handles both clicks (ActionListener, through the parent) and SNMPv1 check-box state changes
 * (ItemListener), and hears the Actions menu opening (MenuListener).
 */
public class SwdlCentMenu extends SwdlDownloadMenu implements SwdlConstants, ItemListener, MenuListener {

    private static final long serialVersionUID = -6605919151577922675L;
    public JRadioButtonMenuItem m_actionResetDNS;
    public JRadioButtonMenuItem m_actionLoad;
    public JRadioButtonMenuItem m_actionStandard;
    public JCheckBoxMenuItem m_useSNMPv1;
    protected JCheckBoxMenuItem overrideRestriction;
    protected JCheckBoxMenuItem dnsOverride;
    
    /**
     * Remembers which of the two IP-source radios, Standard or DNS Server, was last chosen; "Load
     * DNS File" never becomes this value, so a failed load can fall back to it.
     */
    private JRadioButtonMenuItem m_action_currentlySelected;
    private JMenuItem m_changeVlan;
    private JMenuItem m_getVersion;    
    private JMenuItem m_viewErrors;
    private JMenuItem m_expandAll;
    private JMenuItem m_collapseAll;
    private JMenuItem m_clearMessageBox;
    private JMenuItem m_removeAstroTacSubsites;
    private JMenuItem m_setSecureTransfer;
    private JMenuItem m_setClearTransfer;
    
    // Tab and Operation related objects.
    private ActionMenuMode actionMenuMode;
    /**
     * Operation id of the tab that was selected when the Actions menu last opened; it stays null
     * until the menu has opened once.
     */
    private Integer operationId;
    
    public SwdlCentMenu(JFrame parFrame) {
        super(parFrame);
    }    

    protected void createMenus() {
        // The parent must build its menus first because m_actionMenu is cleared and refilled just
        // below.
        super.createMenus();
        
        ButtonGroup actions = new ButtonGroup();
        m_actionLoad = new JRadioButtonMenuItem("Load DNS File");
        actions.add(m_actionLoad);
        m_actionStandard = new JRadioButtonMenuItem("Use Standard ASTRO IPs (non-Tsub)");
        actions.add(m_actionStandard);
        m_actionResetDNS = new JRadioButtonMenuItem("Use DNS Server");
        // DNS Server is the starting IP source, so the fallback tracker starts on it too.
        m_actionResetDNS.setSelected(true);
        m_action_currentlySelected = m_actionResetDNS;
        actions.add(m_actionResetDNS);
        
        dnsOverride = new JCheckBoxMenuItem("DNS Override");
        m_useSNMPv1 = new JCheckBoxMenuItem("Use Only SNMPv1");
        overrideRestriction = new JCheckBoxMenuItem("Override Restriction");
        m_changeVlan = new JMenuItem("Change VLAN");
        m_getVersion = new JMenuItem("Get Version");
        m_viewErrors = new JMenuItem("View Errors");
        m_expandAll = new JMenuItem("Expand All");
        m_collapseAll = new JMenuItem("Collapse All");
        m_clearMessageBox = new JMenuItem("Clear Message Box");
        m_removeAstroTacSubsites = new JMenuItem("Remove All ASTRO-TAC Subsites");
        m_setSecureTransfer = new JMenuItem("Set Secure Transfer");
        m_setClearTransfer = new JMenuItem("Set Clear Transfer");
        
        // Re build "Actions" menu
        m_actionMenu.removeAll();
        m_actionMenu.add(m_actionLoad);
        m_actionMenu.add(m_actionStandard);
        m_actionMenu.add(m_actionResetDNS);
        m_actionMenu.addSeparator();
        m_actionMenu.add(dnsOverride);
        m_actionMenu.addSeparator();
        m_actionMenu.add(m_changeVlan);
        m_actionMenu.addSeparator();
        m_actionMenu.add(m_getVersion);
        m_actionMenu.addSeparator();
        m_actionMenu.add(m_viewErrors);
        m_actionMenu.addSeparator();
        m_actionMenu.add(m_clearMessageBox);
        m_actionMenu.addSeparator();    
        m_actionMenu.add(m_expandAll);
        m_actionMenu.add(m_collapseAll);
        m_actionMenu.addSeparator();
        m_actionMenu.add(m_useSNMPv1);
        m_actionMenu.addSeparator();    
        m_actionMenu.add(overrideRestriction);
        m_actionMenu.addSeparator();
        m_actionMenu.add(m_removeAstroTacSubsites);
        m_actionMenu.addSeparator();
        m_actionMenu.add(m_setSecureTransfer);
        m_actionMenu.add(m_setClearTransfer);

        // Placeholder menuItems are enabled according to action menu item enabling/disabling mapping... 
        overrideRestriction.setEnabled(false);
        m_changeVlan.setEnabled(false);
        m_getVersion.setEnabled(false);    
        m_viewErrors.setEnabled(false);
        m_expandAll.setEnabled(false);
        m_collapseAll.setEnabled(false);
        m_clearMessageBox.setEnabled(false);
        m_removeAstroTacSubsites.setEnabled(false);
        m_setSecureTransfer.setEnabled(false);
        m_setClearTransfer.setEnabled(false);        
        
        // leave "Set Secure|Clear Transfer" menu hidden unless expert mode is enabled.
        if (ApplParams.instance().getExpertMode() != 0) {
            m_setSecureTransfer.setVisible(true);
            m_setClearTransfer.setVisible(true);
        } else {
            m_setSecureTransfer.setVisible(false);
            m_setClearTransfer.setVisible(false);
        }
    }            

    public void addListener(PnmActiveObject listener, Object []attr) {
        // The parent stores the listener and attributes that the bridge events below are sent to.
        super.addListener(listener,attr);
        m_actionLoad.addActionListener(this);
        m_actionStandard.addActionListener(this);
        m_actionResetDNS.addActionListener(this);
        dnsOverride.addActionListener(this);
        m_changeVlan.addActionListener(this);
        m_getVersion.addActionListener(this);
        m_viewErrors.addActionListener(this);
        m_clearMessageBox.addActionListener(this);
        m_expandAll.addActionListener(this);    
        m_collapseAll.addActionListener(this);
        overrideRestriction.addActionListener(this);
        // An ItemListener also fires when the box changes through code, not only through a user
        // click.
        m_useSNMPv1.addItemListener(this);        
        m_removeAstroTacSubsites.addActionListener(this);
        m_setSecureTransfer.addActionListener(this);
        m_setClearTransfer.addActionListener(this);
        // Opening the Actions menu calls menuSelected, which refreshes operationId and the enabled
        // items.
        m_actionMenu.addMenuListener(this);
    }

    /**
     * Labels are matched exactly and case-sensitively. A name that is not one of these labels goes
     * to the parent's version, so a misspelt name in an ActionMenuMode changes nothing here.
     */
    public void enableMenuItem(String itemName, boolean enable) {
        if ( itemName.equals("Change VLAN")) {
            m_changeVlan.setEnabled(enable);
        } else if (itemName.equals("Clear Message Box")) {
            m_clearMessageBox.setEnabled(enable);
        } else if (itemName.equals("Collapse All")) {
            m_collapseAll.setEnabled(enable);
        } else if (itemName.equals("Expand All")) {
            m_expandAll.setEnabled(enable);
        } else if (itemName.equals("View Errors")) {
            m_viewErrors.setEnabled(enable);
        } else if (itemName.equals("Get Version")) {
            m_getVersion.setEnabled(enable);
        } else if (itemName.equals("Load DNS File")) {
            m_actionLoad.setEnabled(enable);
        } else if (itemName.equals("Use Standard ASTRO IPs (non-Tsub)")) {
            m_actionStandard.setEnabled(enable);
        } else if (itemName.equals("Use DNS Server")) {
            m_actionResetDNS.setEnabled(enable);
        } else if (itemName.equals("DNS Override")) {
            dnsOverride.setEnabled(enable);
        } else if (itemName.equals("Use Only SNMPv1")) {
            m_useSNMPv1.setEnabled(enable);
        } else if (itemName.equals("Override Restriction")) {
            overrideRestriction.setEnabled(enable);
        } else if (itemName.equals("Remove All ASTRO-TAC Subsites")) {
            m_removeAstroTacSubsites.setEnabled(enable);
        } else if (itemName.equals("Set Secure Transfer")) {
            m_setSecureTransfer.setEnabled(enable);
        } else if (itemName.equals("Set Clear Transfer")) {
            m_setClearTransfer.setEnabled(enable);
        } else {
            super.enableMenuItem(itemName, enable);
        }
    }
    
    public void actionPerformed(ActionEvent event) {
        Object actionSource = event.getSource();
        if (actionSource == m_actionLoad) {            
            PnmEventDistributor.generateEvent(
                    new LoadDNS("LoadDNS", m_attr), m_listener);
            
            // When the IP mode is still not file mode at this point, the load is treated as not
            // taken. The previous radio is selected again and its event is sent again. For
            // example, with "Use DNS Server" chosen before, that radio is reselected and
            // ResetDNSServer is resent.
            if (IPPlan.modeOfIPCalculation != IPPlan.IP_CALC_MODE_FILE) {
                m_action_currentlySelected.setSelected(true);
                
                if (m_action_currentlySelected == m_actionStandard ) {
                    PnmEventDistributor.generateEvent(
                        new ComputeStandardIP("ComputeStandardIP", m_attr), m_listener);
                } else if (m_action_currentlySelected == m_actionResetDNS){
                    PnmEventDistributor.generateEvent(
                            new ResetDNSServer("ResetDNSServer", m_attr), m_listener);
                }
            }
        } else if (actionSource == m_actionStandard) {
            PnmEventDistributor.generateEvent(
                    new ComputeStandardIP("ComputeStandardIP", m_attr), m_listener);
            m_action_currentlySelected = m_actionStandard;
            // DNS Override only applies to the DNS-server source, so it is turned off while
            // standard IPs are in use and turned back on below.
            dnsOverride.setEnabled(false);
        } else if (actionSource == m_actionResetDNS) {
            PnmEventDistributor.generateEvent(
                    new ResetDNSServer("ResetDNSServer", m_attr), m_listener);
            dnsOverride.setEnabled(true);
            m_action_currentlySelected = m_actionResetDNS;
        } else if (actionSource == m_expandAll) {        
        	// These tab actions use operationId cached by menuSelected, not a fresh lookup.
        	MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getGuiMode().expandTreeInSelectedTab();;
        } else if (actionSource == m_collapseAll) {        
        	MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getGuiMode().collapseTreeInSelectedTab();;
        } else if (actionSource == m_changeVlan) {
            // Change Vlan
            MultisiteAdapterFactory.getMultiSiteAdapter(operationId).handleStartOperation(new StartChangeVlan());
        } else if (actionSource == m_getVersion) {
            // Get version
            PnmEventDistributor.generateEvent(            
                    EventManager.createEvent("GetVersionButton", new Object[] {operationId}),
                        SiteStateMgrFactory.getSiteStateMgr(operationId));
        } else if (actionSource == m_viewErrors) {
            // View errors
            PnmEventDistributor.generateEvent(
                    EventManager.createEvent("ViewErrorsButton", new Object[] {operationId}),
                        SiteStateMgrFactory.getSiteStateMgr(operationId));
        } else if (actionSource == m_clearMessageBox) {
            // Clear Message Box
        	MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getGuiMode().clearMessageBox();
        } else if (actionSource == m_removeAstroTacSubsites) {
            MultisiteAdapterFactory.getMultiSiteAdapter(operationId).handleRemoveAstroTacSubsites();
        } else if (actionSource == overrideRestriction) {
            if (overrideRestriction.isSelected()) {
                // Turning the restriction off needs no confirmation. Turning it on needs a Yes,
                // otherwise the box is cleared again.
                String message = new String("Override restriction: Operation may FAIL!\n          Do you want to continue?");
                int answer = JOptionPane.showConfirmDialog(
                        MultisiteManager.getMultisiteManager(), message, "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (answer == JOptionPane.YES_OPTION) {
                    // The choice is stored per system identifier, so each tab's system keeps its
                    // own setting, and setOverrideRestrictionMenuProperties reads it back.
                    SiteStateDB.getInstance().setOverrideRestrictionSelected(
                            MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getSWDLMode().getSystemIdentificator(), true);
                } else {
                    overrideRestriction.setSelected(false);
                }
            } else {
                SiteStateDB.getInstance().setOverrideRestrictionSelected(
                        MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getSWDLMode().getSystemIdentificator(), false);
            }
            // Runs on every path, confirmed or not, so the start button can be re-evaluated
            // against the new setting.
            MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getSiteMode().enableBtnStartOperation();
        } else if (actionSource == m_setSecureTransfer) {
            // Unlike the other tab actions, these look up the selected tab's id when clicked
            // instead of using the cached operationId.
            MultisiteAdapterFactory.getMultiSiteAdapter(MultisiteManager.getMultisiteManager().getSelectedTabOperationId()).getGuiMode().setSecureFtp(true);
        } else if (actionSource == m_setClearTransfer) {
            MultisiteAdapterFactory.getMultiSiteAdapter(MultisiteManager.getMultisiteManager().getSelectedTabOperationId()).getGuiMode().setSecureFtp(false);
        } else if (actionSource == dnsOverride) {
                if (dnsOverride.isSelected()){
                    // The check box itself goes to the dialog. Once setVisible returns, whatever
                    // selection the box then holds is stored in SiteStateDB.
                    DNSOverride dialog = new DNSOverride(MultisiteManager.getMultisiteManager(), dnsOverride, true);
                    dialog.setVisible(true);
                    SiteStateDB.getInstance().setOverrideDnsIpChecked(dnsOverride.isSelected());
                } else {
                    SiteStateDB.getInstance().setOverrideDnsIpChecked(false);
                }
        } else {
            super.actionPerformed(event);
        }
    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getItemSelectable() == m_useSNMPv1) {
            // Clearing "Use Only SNMPv1" asks for SNMP discovery again, and checking it forces
            // SNMPv1.
            if (event.getStateChange() == event.DESELECTED) {
                PnmEventDistributor.generateEvent(
                        new DiscoverSNMP("DiscoverSNMP", m_attr), m_listener);
            } else {
                PnmEventDistributor.generateEvent(
                        new UseSNMPV1("UseSNMPV1", m_attr), m_listener);
            }
        }
    }
    
    public void menuCanceled(MenuEvent arg0) { }
    public void menuDeselected(MenuEvent arg0) { }
    public void menuSelected(MenuEvent event) {
        // Refreshed on every opening so the item handlers act on the tab that is current now.
        operationId = MultisiteManager.getMultisiteManager().getSelectedTabOperationId();
        if (operationId != null) {
            ActionMenuMode actionMenuMode = MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getGuiMode().getActionMenuMode();
            if (actionMenuMode != null) {
                // The items are swapped only when the mode differs. The old mode's items are
                // disabled, then the new mode's items are enabled, so no item from the previous
                // tab stays active. Items named by both modes end up enabled.
                if(!actionMenuMode.equals(this.actionMenuMode)) { // Change Operation Tabs scenario
                    setMenuItemsEnabled(false);
                    this.actionMenuMode = actionMenuMode;
                    setMenuItemsEnabled(true);
                }
            }
            // Runs on every opening, even with an unchanged mode, because the allowed and selected
            // flags can change per system between openings.
            setOverrideRestrictionMenuProperties();
            // Secure and Clear Transfer can only be used while the tab's connection is up.
            if (MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getGuiMode().isConnected()) {
                m_setSecureTransfer.setEnabled(true);
                m_setClearTransfer.setEnabled(true);
            }else{
                m_setSecureTransfer.setEnabled(false);
                m_setClearTransfer.setEnabled(false);
            }
        } else { // Close Operation Tab scenario (disable menu items, since none tabs exists)
            setMenuItemsEnabled(false);
            // Clearing the cached mode makes the next tab that appears count as a change, so its
            // items get enabled.
            this.actionMenuMode = null;
        }
    }
    
    // Place holder for enabling/disabling "Override Restriction" menu item
    protected void setOverrideRestrictionMenuProperties() {
        // Always resets the item to disabled and unselected first. It is enabled only if
        // SiteStateDB allows an override for this system, and checked only if that system had it
        // selected.
        GuiSWDLMode guiMode = MultisiteAdapterFactory.getMultiSiteAdapter(operationId).getGuiMode();
        overrideRestriction.setEnabled(false);
        overrideRestriction.setSelected(false);
        if (SiteStateDB.getInstance().isOverrideRestrictionAllowed(guiMode.getSystemIdentificator())) {
            overrideRestriction.setEnabled(true);
            if (SiteStateDB.getInstance().isOverrideRestrictionSelected(guiMode.getSystemIdentificator())) {
                overrideRestriction.setSelected(true);
            }
        }
    }
    
    private void setMenuItemsEnabled(boolean enabled) {
        // Does nothing before any mode is known. Each listed name goes through enableMenuItem, so
        // the enabled flag reaches matching items in this class or the parent.
        if (actionMenuMode != null) {
            // set menu items according current ActionMenuMode object ("mapping")
            String[] enabledMenuItems = actionMenuMode.getEnabledMenuItems();
            for (String menuItem : enabledMenuItems) {
                enableMenuItem(menuItem, enabled);
            }
        }         
    }
}
