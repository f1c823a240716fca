/*
 * Swing panel that runs one software download operation against a single site. The user picks site
 * type, zone, site and subsite, connects, chooses an operation type and up to four software
 * components with versions, then starts, cancels or disconnects. Button and menu handlers hand the
 * work to the MultisiteAdapter found by the panel's operation ID, and that adapter calls back into
 * the IOperationPanel and package-private methods to fill version lists, switch enable states and
 * show operation trees. Site facts and override-restriction counters live in SiteStateDB under a
 * key built from zone, site and subsite. Enable states follow a cycle: handleConnect locks the
 * connection fields, handleValidationCompleted opens operation setup, fillOperationsGUIComponents
 * locks it while an operation runs, handleOperationCompleted settles the buttons, and
 * handleDisconnect reopens the connection fields.
 */
package swdl.Gui.Multisite;

import com.google.common.base.Strings;
import com.motorolasolutions.swdl.common.gui.JTreeTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;

import pnm.srvmgr.TransferService;
import pnm.ui.UIDialog;
import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.EventManager;
import swdl.Gui.ContinueDialog;
import swdl.Gui.Summary.ChangeOperationTypeEvent;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.Gui.Summary.UpdateStartOperationButtonState;
import swdl.SWRepository.SWComponent;
import swdl.Sftp.DHGEX;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateDB.SoftwareComponentsInDepot;
import swdl.SiteStateMgr.SiteStateMgr;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.SubSystemType;
import swdl.TreeTableGUI.ProgressBarCellRenderer;
import swdl.TreeTableGUI.TransferOperationModel;
import swdl.Util.ActionMenuMode;
import swdl.Util.ApplParams;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

public class MultisitePanel extends javax.swing.JPanel implements IOperationPanel {
  
    private static final long serialVersionUID = -2508432095273974898L;
    /**
     * Tag passed as the first argument of every SwdlLogger call in this class, so log lines from
     * this panel can be told apart.
     */
    private static final String FILE = "MultisitePanel.java";
    /**
     * Suffix that handleRefreshTransferMode appends to the transfer mode label only for the
     * MISMATCH mode, giving for example "Mismatch - Transfer not allowed".
     */
    private static final String TRANSFER_NOT_ALLOWED_INFO = " - Transfer not allowed";
    /**
     * Placeholder shown in the fourth version combo while the RDM is off. updateRDMState both
     * writes it and compares against it to spot when the RDM comes back, so the two uses must keep
     * the same text.
     */
    private static final String RDM_UNAVAILABLE = "RDM unavailable";
    /**
     * When true, handleNewSoftwareComponent adds versions but does not re-enable the component
     * check boxes. It is set while an operation runs or after one completes, and handleConnect
     * clears it, so new versions cannot reopen selection mid-operation.
     */
    private boolean blockEnableCheckSoftwareComponent = false;
    /**
     * Zone IDs 1 to 7, filled once by the constructor and never changed afterwards.
     */
    private DefaultComboBoxModel<Integer> zoneModel = new DefaultComboBoxModel<>();                
    /**
     * Site IDs, rebuilt by refreshSiteModel whenever the site type or subsite changes, because the
     * allowed range depends on both.
     */
    private DefaultComboBoxModel<Integer> siteModel = new DefaultComboBoxModel<>();
    /**
     * Subsite IDs 0 to 32, used only while the site type is HPD.
     */
    private DefaultComboBoxModel<Integer> subsiteModel = new DefaultComboBoxModel<>();
    /**
     * Holds the single entry -1, swapped into the subsite combo for simulcast and IR sites so
     * getSubsiteId returns -1 and the site key carries no real subsite.
     */
    private DefaultComboBoxModel<Integer> subsiteDisabledModel = new DefaultComboBoxModel<>();
    
    /**
     * Version lists for the four component rows; index 1 to 4 in the IOperationPanel methods maps
     * to modelApplication1 to modelApplication4.
     */
    private FilesetComboModel modelApplication1 = new FilesetComboModel();
    private FilesetComboModel modelApplication2 = new FilesetComboModel();
    private FilesetComboModel modelApplication3 = new FilesetComboModel();
    private FilesetComboModel modelApplication4 = new FilesetComboModel();
    
    /**
     * One-element array holding the operation ID, returned by getAttributes. setOperationId writes
     * into this same array, so anyone holding it sees the new ID.
     */
    private Object[] _attrs;
    /**
     * Key used on every lookup of MultisiteAdapter and SiteStateMgr in this class; if it is wrong,
     * all handlers talk to another operation.
     */
    private Integer _opId;
    
    /**
     * Whether the fourth row (Reference Distribution Module) may be used. It gates
     * enableCheckSoftwareComponents and decides in deleteAllSoftwareComponents whether the RDM
     * placeholder is kept.
     */
    private boolean _isRDMAvailable = true;
    /**
     * Set by setIsConnected and cleared in handleDisconnect. It gates re-enabling the check boxes
     * and the summary start-button events; isConnected() does not read it and looks at the
     * Disconnect button instead.
     */
    private boolean _isConnected = false;
    /**
     * Each of these four flags turns true when the first version arrives for its row and false in
     * deleteAllSoftwareComponents. A false flag tells addCmbApplicationTypeItem to clear the
     * placeholder first, and it excludes the row from getNumberOfSelectedSoftwareComponents.
     */
    private boolean _isSoftwareComponent1Available = false;
    private boolean _isSoftwareComponent2Available = false;
    private boolean _isSoftwareComponent3Available = false;
    private boolean _isSoftwareComponent4Available = false;

    /**
     * Maps the check box captions to device codes for the SiteStateDB device lookups. Keys must
     * match exactly the texts set in initComponents and handleChangeOperationSetupPanel; a caption
     * missing here gives a null code, which isDeviceTypeConnectionFail treats as no failure.
     */
    private static final HashMap<String, Integer> DeviceTypeMap = new HashMap<String, Integer>() {{
        put("Repeater Site Controller", DeviceType.ISC);
        put("Multisite Controller", DeviceType.SITECONTROLLER);
        put("HPD Site Controller", DeviceType.HPDSC);
        put("Comparator", DeviceType.COMPARATOR);
        put("Site Repeater", DeviceType.ISR);
        put("HPD Base Radio", DeviceType.HPDBR);
        put("Multisite Base Radio", DeviceType.LSS);
        put("Reference Distribution Module", DeviceType.RDM);
    }};

    /**
     * The operation ID is stored in both _attrs and _opId before the components are built.
     * refreshSiteModel must run after initComponents because it reads the site type and site
     * combos created there.
     */
    public MultisitePanel(Integer operationId) {
        _attrs = new Object[1];
        _attrs[0] = operationId;
        _opId = operationId;
        
        initComponents();
        // The Ruthless label is only shown by cmbMultipleChannelsActionPerformed once the last
        // channel count is chosen.
        lblRuthless.setVisible(false);
        
        // add zone IDs to combo model
        for (int i = 1; i < 8; i++) {
            // i < 8 yields zones 1 through 7.
            zoneModel.addElement(i);
        }
        
        // The site type combo starts on SIMULCAST and the site combo is still empty, so this fills
        // sites 1 to 64 and selects 1.
        refreshSiteModel();
        
        // add subsite IDs
        for (int i = 0; i < 33; i++) {
            // i < 33 yields subsites 0 through 32, 33 entries in all.
            subsiteModel.addElement(i);
        }
        // -1 marks "no subsite" for site types other than HPD.
        subsiteDisabledModel.addElement(-1);
    }
    
    /**
     * @see IOperationPanel#getOperationId()
     */
    public Integer getOperationId() {
        return _opId;
    }

    /**
     * @see IOperationPanel#getAttributes()
     */
    public Object[] getAttributes() {
        // Returns the live array rather than a copy, so setOperationId changes are visible through
        // it.
        return _attrs;
    }

    private ComboBoxModel<Integer> getZoneModel() {
        return zoneModel;
    }

    private ComboBoxModel<Integer> getSiteModel() {
        return siteModel;
    }

    private ComboBoxModel<Integer> getSubsiteModel() {
        return subsiteModel;
    }
    
    private ComboBoxModel<Integer> getSubsiteDisableModel() {
        return subsiteDisabledModel;
    }                        

    // <editor-fold defaultstate="collapsed" desc="Generated Code">        
    private void initComponents() {

        // Components are created first, then each menu item and button is wired to a private
        // handler, then three panels are stacked in the outer GridBagLayout: connection setup in
        // row 0, operation setup in row 1, download status in row 2, with a filler panel in column
        // 1.
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        jMenu2 = new javax.swing.JMenu();
        messageBoxPopupMenu = new javax.swing.JPopupMenu();
        clearMessageBoxMenuItem = new javax.swing.JMenuItem();
        operationStatusPopupMenu = new javax.swing.JPopupMenu();
        expandAllOperationStatusMenuItem = new javax.swing.JMenuItem();
        collapseAllOperationStatusMenuItem = new javax.swing.JMenuItem();
        siteViewPopupMenu = new javax.swing.JPopupMenu();
        changeVlanMenuItem = new javax.swing.JMenuItem();
        getVersionMenuItem = new javax.swing.JMenuItem();
        viewErrorsMenuItem = new javax.swing.JMenuItem();
        expandAllSiteViewMenuItem = new javax.swing.JMenuItem();
        collapseAllSiteViewMenuItem = new javax.swing.JMenuItem();
        panelConnectionSetup = new javax.swing.JPanel();
        lblSiteIdConnection = new javax.swing.JLabel();
        cmbZoneId = new JComboBox<>();
        lblZoneId = new javax.swing.JLabel();
        lblAstroSiteType = new javax.swing.JLabel();
        lblSubsiteId = new javax.swing.JLabel();
        btnDisconnect = new javax.swing.JButton();
        btnConnect = new javax.swing.JButton();
        cmbSubsiteId = new JComboBox<>();
        lblSiteId = new javax.swing.JLabel();
        cmbAstroSiteType = new javax.swing.JComboBox();
        cmbSiteId = new JComboBox<>();
        panelOperationSetup = new javax.swing.JPanel();
        checkSoftwareComponent1 = new javax.swing.JCheckBox();
        lblApplicationType = new javax.swing.JLabel();
        lblSoftwareComponent = new javax.swing.JLabel();
        cmbApplicationType1 = new JComboBox<>();
        checkSoftwareComponent2 = new javax.swing.JCheckBox();
        cmbApplicationType2 = new JComboBox<>();
        checkSoftwareComponent3 = new javax.swing.JCheckBox();
        cmbApplicationType3 = new JComboBox<>();
        checkSoftwareComponent4 = new javax.swing.JCheckBox();
        cmbApplicationType4 = new JComboBox<>();
        lblMultipleChannelInstall = new javax.swing.JLabel();
        lblRuthless = new javax.swing.JLabel();
        cmbOperationType = new JComboBox<>();
        lblOperationType = new javax.swing.JLabel();
        lblTransferMode = new javax.swing.JLabel();
        lblTransferModeType = new javax.swing.JLabel();
        btnStartOperation = new javax.swing.JButton();
        btnCancelOperation = new javax.swing.JButton();
        btnFileManager = new javax.swing.JButton();
        cmbMultipleChannels = new JComboBox<>();
        panelSiteStatus = new javax.swing.JPanel();
        tabbedpaneSiteStatus = new javax.swing.JTabbedPane();
        scrollpaneSiteView = new javax.swing.JScrollPane();
        tableSiteView = new javax.swing.JTable();
        scrollpaneOperationStatus = new javax.swing.JScrollPane();
        scrollpaneMessageBox = new javax.swing.JScrollPane();
        txtareaMessageBox = new LogTextArea();
        panelEmpty = new javax.swing.JPanel();

        jMenu1.setText("File");
        jMenuBar1.add(jMenu1);

        jMenu2.setText("Edit");
        jMenuBar1.add(jMenu2);

        // The message box popup has one item, and it only clears the log pane text.
        clearMessageBoxMenuItem.setText("Clear Message Box");
        clearMessageBoxMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearMessageBoxMenuItemActionPerformed(evt);
            }
        });
        messageBoxPopupMenu.add(clearMessageBoxMenuItem);

        expandAllOperationStatusMenuItem.setText("Expand All");
        expandAllOperationStatusMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                expandAllOperationStatusMenuItemActionPerformed(evt);
            }
        });
        operationStatusPopupMenu.add(expandAllOperationStatusMenuItem);

        collapseAllOperationStatusMenuItem.setText("Collapse All");
        collapseAllOperationStatusMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                collapseAllOperationStatusMenuItemActionPerformed(evt);
            }
        });
        operationStatusPopupMenu.add(collapseAllOperationStatusMenuItem);

        // Site view popup items; setChangeVlanMenuEnabled and setGetVersionMenuEnabled later
        // switch the first two on and off with the connection and operation state.
        changeVlanMenuItem.setText("Change VLAN");
        changeVlanMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeVlanMenuItemActionPerformed(evt);
            }
        });
        siteViewPopupMenu.add(changeVlanMenuItem);

        getVersionMenuItem.setText("Get Version");
        getVersionMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                getVersionMenuItemActionPerformed(evt);
            }
        });
        siteViewPopupMenu.add(getVersionMenuItem);

        viewErrorsMenuItem.setText("View Errors");
        viewErrorsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewErrorsMenuItemActionPerformed(evt);
            }
        });
        siteViewPopupMenu.add(viewErrorsMenuItem);

        expandAllSiteViewMenuItem.setText("Expand All");
        expandAllSiteViewMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                expandAllSiteViewMenuItemActionPerformed(evt);
            }
        });
        siteViewPopupMenu.add(expandAllSiteViewMenuItem);

        collapseAllSiteViewMenuItem.setText("Collapse All");
        collapseAllSiteViewMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                collapseAllSiteViewMenuItemActionPerformed(evt);
            }
        });
        siteViewPopupMenu.add(collapseAllSiteViewMenuItem);

        setName("temp_name");
        setLayout(new java.awt.GridBagLayout());

        // Connection setup: site type in column 0, then zone, site and subsite pairs, with Connect
        // and Disconnect at the bottom right.
        panelConnectionSetup.setBorder(javax.swing.BorderFactory.createTitledBorder("Connection Setup"));
        panelConnectionSetup.setFont(panelConnectionSetup.getFont());
        panelConnectionSetup.setMinimumSize(new java.awt.Dimension(750, 106));
        panelConnectionSetup.setName("panelConnectionSetup"); // NOI18N
        panelConnectionSetup.setPreferredSize(new java.awt.Dimension(750, 106));
        panelConnectionSetup.setLayout(new java.awt.GridBagLayout());

        lblSiteIdConnection.setText("Standalone or Co-Located Site ID:");
        lblSiteIdConnection.setName("lblSiteIdConnection"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 25, 0, 0);
        panelConnectionSetup.add(lblSiteIdConnection, gridBagConstraints);
        lblSiteIdConnection.getAccessibleContext().setAccessibleName("");

        cmbZoneId.setModel(getZoneModel());
        // DigitKeySelectionManager lets typed digits combine into multi-digit IDs, such as 1 then
        // 2 selecting 12.
        cmbZoneId.setKeySelectionManager(new DigitKeySelectionManager());
        cmbZoneId.setMinimumSize(new java.awt.Dimension(50, 22));
        cmbZoneId.setName("cmbZoneId"); // NOI18N
        cmbZoneId.setPreferredSize(new java.awt.Dimension(50, 22));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
        panelConnectionSetup.add(cmbZoneId, gridBagConstraints1);

        lblZoneId.setText("Zone:");
        lblZoneId.setName("lblZoneId"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints2.insets = new java.awt.Insets(9, 25, 0, 0);
        panelConnectionSetup.add(lblZoneId, gridBagConstraints2);

        lblAstroSiteType.setText("<html>ASTRO&#xAE;25 Site Type:</html>");
        lblAstroSiteType.setName("lblAstroSiteType"); // NOI18N
        lblAstroSiteType.setPreferredSize(new java.awt.Dimension(169, 14));
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints3.insets = new java.awt.Insets(5, 22, 0, 0);
        panelConnectionSetup.add(lblAstroSiteType, gridBagConstraints3);

        lblSubsiteId.setText("Subsite:");
        lblSubsiteId.setEnabled(false);
        lblSubsiteId.setName("lblSubsiteId"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 5;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints4.insets = new java.awt.Insets(9, 5, 0, 0);
        panelConnectionSetup.add(lblSubsiteId, gridBagConstraints4);

        btnDisconnect.setText("Disconnect");
        btnDisconnect.setEnabled(false);
        btnDisconnect.setMaximumSize(new java.awt.Dimension(120, 23));
        btnDisconnect.setMinimumSize(new java.awt.Dimension(120, 23));
        btnDisconnect.setName("btnDisconnect"); // NOI18N
        btnDisconnect.setPreferredSize(new java.awt.Dimension(120, 23));
        btnDisconnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDisconnectActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 8;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints5.insets = new java.awt.Insets(5, 5, 5, 5);
        panelConnectionSetup.add(btnDisconnect, gridBagConstraints5);

        btnConnect.setText("Connect");
        btnConnect.setMaximumSize(new java.awt.Dimension(120, 23));
        btnConnect.setMinimumSize(new java.awt.Dimension(120, 23));
        btnConnect.setName("btnConnect"); // NOI18N
        btnConnect.setPreferredSize(new java.awt.Dimension(120, 23));
        btnConnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConnectActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 7;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints6.insets = new java.awt.Insets(5, 5, 5, 0);
        panelConnectionSetup.add(btnConnect, gridBagConstraints6);

        // The subsite combo starts on the -1 model and disabled because SIMULCAST is the default
        // site type. The model is set before the listener is added, so this setup does not fire
        // cmbSubsiteIdActionPerformed.
        cmbSubsiteId.setModel(getSubsiteDisableModel());
        cmbSubsiteId.setEnabled(false);
        cmbSubsiteId.setKeySelectionManager(new DigitKeySelectionManager());
        cmbSubsiteId.setMinimumSize(new java.awt.Dimension(50, 22));
        cmbSubsiteId.setName("cmbSubsiteId"); // NOI18N
        cmbSubsiteId.setPreferredSize(new java.awt.Dimension(50, 22));
        cmbSubsiteId.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbSubsiteIdActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 6;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.gridheight = 2;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints7.insets = new java.awt.Insets(5, 5, 0, 0);
        panelConnectionSetup.add(cmbSubsiteId, gridBagConstraints7);

        lblSiteId.setText("Site:");
        lblSiteId.setName("lblSiteId"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 3;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints8.insets = new java.awt.Insets(9, 5, 0, 0);
        panelConnectionSetup.add(lblSiteId, gridBagConstraints8);

        // The order makes SIMULCAST the default. Changing it also changes what refreshSiteModel
        // computes in the constructor and which rows handleChangeOperationSetupPanel shows.
        cmbAstroSiteType.setModel(new javax.swing.DefaultComboBoxModel(new Object[] { SubSystemType.SIMULCAST, SubSystemType.IRSITE, SubSystemType.HPDSITE }));
        cmbAstroSiteType.setName("cmbAstroSiteType"); // NOI18N
        cmbAstroSiteType.setPreferredSize(new java.awt.Dimension(169, 22));
        cmbAstroSiteType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbAstroSiteTypeActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 1;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints9.insets = new java.awt.Insets(5, 22, 0, 0);
        panelConnectionSetup.add(cmbAstroSiteType, gridBagConstraints9);

        cmbSiteId.setModel(getSiteModel());
        cmbSiteId.setKeySelectionManager(new DigitKeySelectionManager());
        cmbSiteId.setMinimumSize(new java.awt.Dimension(50, 22));
        cmbSiteId.setName("cmbSiteId"); // NOI18N
        cmbSiteId.setPreferredSize(new java.awt.Dimension(50, 22));
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 4;
        gridBagConstraints10.gridy = 1;
        gridBagConstraints10.gridheight = 2;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints10.insets = new java.awt.Insets(5, 5, 0, 0);
        panelConnectionSetup.add(cmbSiteId, gridBagConstraints10);

        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
        add(panelConnectionSetup, gridBagConstraints11);

        // Operation setup rows: transfer mode (0), operation type plus File Manager (1), headings
        // (2), four component rows (3 to 6), channel install label and combo (7 and 8), Start and
        // Cancel (9).
        panelOperationSetup.setBorder(javax.swing.BorderFactory.createTitledBorder("Operation Setup"));
        panelOperationSetup.setEnabled(false);
        panelOperationSetup.setMinimumSize(new java.awt.Dimension(740, 287));
        panelOperationSetup.setName("panelOperationSetup"); // NOI18N
        panelOperationSetup.setPreferredSize(new java.awt.Dimension(740, 287));
        panelOperationSetup.setLayout(new java.awt.GridBagLayout());

        // The captions of the first two check boxes are swapped by
        // handleChangeOperationSetupPanel, and isDeviceTypeAvailable and
        // isDeviceTypeConnectionFail look them up in DeviceTypeMap.
        checkSoftwareComponent1.setText("Multisite Controller");
        checkSoftwareComponent1.setEnabled(false);
        checkSoftwareComponent1.setMaximumSize(null);
        checkSoftwareComponent1.setName("checkSoftwareComponent1"); // NOI18N
        checkSoftwareComponent1.setPreferredSize(new java.awt.Dimension(169, 23));
        checkSoftwareComponent1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkSoftwareComponent1ActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 3;
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints12.insets = new java.awt.Insets(0, 17, 0, 0);
        panelOperationSetup.add(checkSoftwareComponent1, gridBagConstraints12);

        lblApplicationType.setText("Application Type:");
        lblApplicationType.setEnabled(false);
        lblApplicationType.setMaximumSize(null);
        lblApplicationType.setName("lblApplicationType"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 2;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints13.insets = new java.awt.Insets(10, 22, 3, 0);
        panelOperationSetup.add(lblApplicationType, gridBagConstraints13);

        lblSoftwareComponent.setText("Software Version:");
        lblSoftwareComponent.setEnabled(false);
        lblSoftwareComponent.setName("lblSoftwareComponent"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 2;
        gridBagConstraints14.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints14.insets = new java.awt.Insets(11, 30, 3, 0);
        panelOperationSetup.add(lblSoftwareComponent, gridBagConstraints14);

        // Each version combo shares its FilesetComboModel with the field, so
        // handleNewSoftwareComponent and getSelectedSoftwareVersion work on the model directly.
        cmbApplicationType1.setModel(getModelApplication1());
        cmbApplicationType1.setEnabled(false);
        cmbApplicationType1.setMinimumSize(new java.awt.Dimension(260, 22));
        cmbApplicationType1.setName("cmbApplicationType1"); // NOI18N
        cmbApplicationType1.setPreferredSize(new java.awt.Dimension(260, 22));
        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 3;
        gridBagConstraints15.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints15.insets = new java.awt.Insets(2, 30, 0, 0);
        panelOperationSetup.add(cmbApplicationType1, gridBagConstraints15);

        checkSoftwareComponent2.setText("Comparator");
        checkSoftwareComponent2.setEnabled(false);
        checkSoftwareComponent2.setMaximumSize(null);
        checkSoftwareComponent2.setName("checkSoftwareComponent2"); // NOI18N
        checkSoftwareComponent2.setPreferredSize(new java.awt.Dimension(169, 23));
        checkSoftwareComponent2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkSoftwareComponent2ActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 4;
        gridBagConstraints16.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints16.insets = new java.awt.Insets(0, 17, 0, 0);
        panelOperationSetup.add(checkSoftwareComponent2, gridBagConstraints16);

        cmbApplicationType2.setModel(getModelApplication2());
        cmbApplicationType2.setEnabled(false);
        cmbApplicationType2.setMinimumSize(new java.awt.Dimension(260, 22));
        cmbApplicationType2.setName("cmbApplicationType2"); // NOI18N
        cmbApplicationType2.setPreferredSize(new java.awt.Dimension(260, 22));
        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.gridx = 1;
        gridBagConstraints17.gridy = 4;
        gridBagConstraints17.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints17.insets = new java.awt.Insets(2, 30, 0, 0);
        panelOperationSetup.add(cmbApplicationType2, gridBagConstraints17);

        checkSoftwareComponent3.setText("Multisite Base Radio");
        checkSoftwareComponent3.setEnabled(false);
        checkSoftwareComponent3.setMaximumSize(null);
        checkSoftwareComponent3.setName("checkSoftwareComponent3"); // NOI18N
        checkSoftwareComponent3.setPreferredSize(new java.awt.Dimension(169, 23));
        checkSoftwareComponent3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkSoftwareComponent3ActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 5;
        gridBagConstraints18.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints18.insets = new java.awt.Insets(0, 17, 0, 0);
        panelOperationSetup.add(checkSoftwareComponent3, gridBagConstraints18);

        cmbApplicationType3.setModel(getModelApplication3());
        cmbApplicationType3.setEnabled(false);
        cmbApplicationType3.setMinimumSize(new java.awt.Dimension(260, 22));
        cmbApplicationType3.setName("cmbApplicationType3"); // NOI18N
        cmbApplicationType3.setPreferredSize(new java.awt.Dimension(260, 22));
        java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
        gridBagConstraints19.gridx = 1;
        gridBagConstraints19.gridy = 5;
        gridBagConstraints19.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints19.insets = new java.awt.Insets(2, 30, 0, 0);
        panelOperationSetup.add(cmbApplicationType3, gridBagConstraints19);

        // The fourth row gets no preferred size, unlike rows 1 to 3.
        checkSoftwareComponent4.setText("Reference Distribution Module");
        checkSoftwareComponent4.setEnabled(false);
        checkSoftwareComponent4.setMaximumSize(null);
        checkSoftwareComponent4.setName("checkSoftwareComponent4"); // NOI18N
        checkSoftwareComponent4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkSoftwareComponent4ActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 6;
        gridBagConstraints20.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints20.insets = new java.awt.Insets(0, 17, 0, 0);
        panelOperationSetup.add(checkSoftwareComponent4, gridBagConstraints20);

        cmbApplicationType4.setModel(getModelApplication4());
        cmbApplicationType4.setEnabled(false);
        cmbApplicationType4.setMinimumSize(new java.awt.Dimension(260, 22));
        cmbApplicationType4.setName("cmbApplicationType4"); // NOI18N
        cmbApplicationType4.setPreferredSize(new java.awt.Dimension(260, 22));
        java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
        gridBagConstraints21.gridx = 1;
        gridBagConstraints21.gridy = 6;
        gridBagConstraints21.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints21.insets = new java.awt.Insets(2, 30, 0, 0);
        panelOperationSetup.add(cmbApplicationType4, gridBagConstraints21);

        lblMultipleChannelInstall.setText("Simultaneous Channels Install:");
        lblMultipleChannelInstall.setEnabled(false);
        lblMultipleChannelInstall.setName("lblSimultaneousChannelInstall"); // NOI18N
        lblMultipleChannelInstall.setPreferredSize(new java.awt.Dimension(169, 23));
        java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();
        gridBagConstraints22.gridx = 0;
        gridBagConstraints22.gridy = 7;
        gridBagConstraints22.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints22.insets = new java.awt.Insets(10, 22, 0, 0);
        panelOperationSetup.add(lblMultipleChannelInstall, gridBagConstraints22);
        lblMultipleChannelInstall.getAccessibleContext().setAccessibleName("Simultaneous Channels Install:");

        // Placed under the channel combo area and hidden until the selected channel count equals
        // the configured count.
        lblRuthless.setText("All Channels Install (Ruthless)");
        lblRuthless.setName("lblRuthless"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints23 = new java.awt.GridBagConstraints();
        gridBagConstraints23.gridx = 1;
        gridBagConstraints23.gridy = 8;
        gridBagConstraints23.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints23.insets = new java.awt.Insets(7, 30, 0, 0);
        panelOperationSetup.add(lblRuthless, gridBagConstraints23);

        cmbOperationType.setModel(getOperationTypeModel());
        // TRANSFER_INSTALL is chosen before the action listener is added on the lines below, so
        // this initial choice sends no ChangeOperationTypeEvent.
        cmbOperationType.setSelectedItem(OperationType.TRANSFER_INSTALL);
        cmbOperationType.setEnabled(false);
        cmbOperationType.setMaximumSize(null);
        cmbOperationType.setMinimumSize(new java.awt.Dimension(169, 22));
        cmbOperationType.setName("cmbOperationType"); // NOI18N
        cmbOperationType.setPreferredSize(new java.awt.Dimension(169, 22));
        cmbOperationType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbOperationTypeActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints24 = new java.awt.GridBagConstraints();
        gridBagConstraints24.gridx = 1;
        gridBagConstraints24.gridy = 1;
        gridBagConstraints24.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints24.insets = new java.awt.Insets(4, 30, 0, 0);
        panelOperationSetup.add(cmbOperationType, gridBagConstraints24);

        lblOperationType.setText("Operation Type:");
        lblOperationType.setEnabled(false);
        lblOperationType.setMaximumSize(null);
        lblOperationType.setName("lblOperationType"); // NOI18N
        lblOperationType.setPreferredSize(new java.awt.Dimension(169, 14));
        java.awt.GridBagConstraints gridBagConstraints25 = new java.awt.GridBagConstraints();
        gridBagConstraints25.gridx = 0;
        gridBagConstraints25.gridy = 1;
        gridBagConstraints25.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints25.insets = new java.awt.Insets(7, 22, 0, 0);
        panelOperationSetup.add(lblOperationType, gridBagConstraints25);

        // Initial text only; handleRefreshTransferMode overwrites it with the current transfer
        // mode name.
        lblTransferMode.setText("Secure");
        lblTransferMode.setEnabled(false);
        lblTransferMode.setMaximumSize(new java.awt.Dimension(169, 14));
        lblTransferMode.setMinimumSize(new java.awt.Dimension(169, 14));
        lblTransferMode.setName("lblTransferMode"); // NOI18N
        lblTransferMode.setPreferredSize(new java.awt.Dimension(169, 14));
        java.awt.GridBagConstraints gridBagConstraints26 = new java.awt.GridBagConstraints();
        gridBagConstraints26.gridx = 1;
        gridBagConstraints26.gridy = 0;
        gridBagConstraints26.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints26.insets = new java.awt.Insets(7, 30, 0, 0);
        panelOperationSetup.add(lblTransferMode, gridBagConstraints26);

        lblTransferModeType.setText("Transfer Mode:");
        lblTransferModeType.setEnabled(false);
        lblTransferModeType.setName("lblTransferModeType"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints27 = new java.awt.GridBagConstraints();
        gridBagConstraints27.gridx = 0;
        gridBagConstraints27.gridy = 0;
        gridBagConstraints27.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints27.insets = new java.awt.Insets(7, 22, 0, 0);
        panelOperationSetup.add(lblTransferModeType, gridBagConstraints27);

        // Starts disabled; only enableBtnStartOperation and setStartOperationState turn it on.
        btnStartOperation.setText("Start Operation");
        btnStartOperation.setEnabled(false);
        btnStartOperation.setMaximumSize(new java.awt.Dimension(120, 23));
        btnStartOperation.setMinimumSize(new java.awt.Dimension(120, 23));
        btnStartOperation.setName("btnStartOperation"); // NOI18N
        btnStartOperation.setPreferredSize(new java.awt.Dimension(120, 23));
        btnStartOperation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnStartOperationActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints28 = new java.awt.GridBagConstraints();
        gridBagConstraints28.gridx = 2;
        gridBagConstraints28.gridy = 9;
        gridBagConstraints28.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints28.insets = new java.awt.Insets(5, 5, 5, 0);
        panelOperationSetup.add(btnStartOperation, gridBagConstraints28);

        btnCancelOperation.setText("Cancel Operation");
        btnCancelOperation.setEnabled(false);
        btnCancelOperation.setMaximumSize(new java.awt.Dimension(120, 23));
        btnCancelOperation.setMinimumSize(new java.awt.Dimension(120, 23));
        btnCancelOperation.setName("btnCancelOperation"); // NOI18N
        btnCancelOperation.setPreferredSize(new java.awt.Dimension(120, 23));
        btnCancelOperation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelOperationActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints29 = new java.awt.GridBagConstraints();
        gridBagConstraints29.gridx = 3;
        gridBagConstraints29.gridy = 9;
        gridBagConstraints29.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints29.insets = new java.awt.Insets(5, 5, 5, 5);
        panelOperationSetup.add(btnCancelOperation, gridBagConstraints29);

        // File Manager is the only operation setup control enabled from the start, and
        // fillOperationsGUIComponents and handleOperationCompleted re-enable it after disabling
        // the panel.
        btnFileManager.setText("File Manager");
        btnFileManager.setMaximumSize(new java.awt.Dimension(120, 23));
        btnFileManager.setMinimumSize(new java.awt.Dimension(120, 23));
        btnFileManager.setName("btnFileManager"); // NOI18N
        btnFileManager.setPreferredSize(new java.awt.Dimension(120, 23));
        btnFileManager.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFileManagerActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints30 = new java.awt.GridBagConstraints();
        gridBagConstraints30.gridx = 2;
        gridBagConstraints30.gridy = 1;
        gridBagConstraints30.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints30.insets = new java.awt.Insets(1, 5, 0, 0);
        panelOperationSetup.add(btnFileManager, gridBagConstraints30);

        // Left with its default empty model until fillMultipleChannelsCombo fills it, and
        // handleDisconnect empties it again.
        cmbMultipleChannels.setEnabled(false);
        cmbMultipleChannels.setName("cmbMultipleChannels"); // NOI18N
        cmbMultipleChannels.setPreferredSize(new java.awt.Dimension(50, 22));
        cmbMultipleChannels.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbMultipleChannelsActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints31 = new java.awt.GridBagConstraints();
        gridBagConstraints31.gridx = 0;
        gridBagConstraints31.gridy = 8;
        gridBagConstraints31.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints31.insets = new java.awt.Insets(5, 22, 0, 0);
        panelOperationSetup.add(cmbMultipleChannels, gridBagConstraints31);

        java.awt.GridBagConstraints gridBagConstraints32 = new java.awt.GridBagConstraints();
        gridBagConstraints32.gridx = 0;
        gridBagConstraints32.gridy = 1;
        gridBagConstraints32.fill = java.awt.GridBagConstraints.BOTH;
        add(panelOperationSetup, gridBagConstraints32);

        panelSiteStatus.setBorder(javax.swing.BorderFactory.createTitledBorder("Software Download Status"));
        panelSiteStatus.setEnabled(false);
        panelSiteStatus.setName("panelSiteStatus"); // NOI18N
        panelSiteStatus.setLayout(new java.awt.GridBagLayout());

        tabbedpaneSiteStatus.setName("tabbedpaneSiteStatus"); // NOI18N

        scrollpaneSiteView.setAutoscrolls(true);
        scrollpaneSiteView.setEnabled(false);
        scrollpaneSiteView.setMinimumSize(new java.awt.Dimension(600, 200));
        scrollpaneSiteView.setName("scrollpaneSiteView"); // NOI18N
        scrollpaneSiteView.setPreferredSize(new java.awt.Dimension(800, 200));

        // Empty seven-column site table. setTableModel rebuilds the same layout when an operation
        // is reset or the site disconnects, so the two column lists must stay in step.
        tableSiteView.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Name", "Communication Status", "VLAN", "Running Version", "Bank 1 Software", "Bank 2 Software", "Transfer Mode"
            }
        ) {
            // Every column is read-only; isCellEditable indexes this array by column, so it needs
            // one entry per column.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tableSiteView.setEnabled(false);
        tableSiteView.setName("tableSiteView"); // NOI18N
        scrollpaneSiteView.setViewportView(tableSiteView);

        // Tab order: Site View, Operation Status, Message Box. getActionMenuMode and the
        // expand/collapse methods tell the tabs apart by their scroll panes, not by position.
        tabbedpaneSiteStatus.addTab("Site View ", scrollpaneSiteView);

        scrollpaneOperationStatus.setName("scrollpaneOperationStatus"); // NOI18N
        scrollpaneOperationStatus.setPreferredSize(new java.awt.Dimension(700, 333));
        tabbedpaneSiteStatus.addTab("Operation Status", scrollpaneOperationStatus);

        scrollpaneMessageBox.setName("scrollpaneMessageBox"); // NOI18N

        // The message pane is a LogTextArea, which getLogService later exposes as an ILogService.
        txtareaMessageBox.setComponentPopupMenu(messageBoxPopupMenu);
        txtareaMessageBox.setName("txtareaMessageBox"); // NOI18N
        scrollpaneMessageBox.setViewportView(txtareaMessageBox);

        tabbedpaneSiteStatus.addTab("Message Box", scrollpaneMessageBox);

        java.awt.GridBagConstraints gridBagConstraints33 = new java.awt.GridBagConstraints();
        gridBagConstraints33.gridx = 0;
        gridBagConstraints33.gridy = 1;
        gridBagConstraints33.gridwidth = 2;
        gridBagConstraints33.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints33.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints33.weightx = 0.5;
        gridBagConstraints33.weighty = 0.5;
        // Weights of 0.5 let the status tabs take the extra space when the panel grows.
        panelSiteStatus.add(tabbedpaneSiteStatus, gridBagConstraints33);

        java.awt.GridBagConstraints gridBagConstraints34 = new java.awt.GridBagConstraints();
        gridBagConstraints34.gridx = 0;
        gridBagConstraints34.gridy = 2;
        gridBagConstraints34.gridwidth = 2;
        gridBagConstraints34.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints34.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints34.weightx = 0.5;
        gridBagConstraints34.weighty = 0.5;
        add(panelSiteStatus, gridBagConstraints34);

        // Empty filler in column 1 spanning rows 0 and 1, sized 77 by 393, which keeps the setup
        // panels pushed to the left.
        panelEmpty.setName("panelEmpty"); // NOI18N

        javax.swing.GroupLayout panelEmptyLayout = new javax.swing.GroupLayout(panelEmpty);
        panelEmpty.setLayout(panelEmptyLayout);
        panelEmptyLayout.setHorizontalGroup(
            panelEmptyLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 77, Short.MAX_VALUE)
        );
        panelEmptyLayout.setVerticalGroup(
            panelEmptyLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 393, Short.MAX_VALUE)
        );

        java.awt.GridBagConstraints gridBagConstraints35 = new java.awt.GridBagConstraints();
        gridBagConstraints35.gridx = 1;
        gridBagConstraints35.gridy = 0;
        gridBagConstraints35.gridheight = 2;
        gridBagConstraints35.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints35.anchor = java.awt.GridBagConstraints.EAST;
        add(panelEmpty, gridBagConstraints35);
    }
    // </editor-fold>                        

    private void clearMessageBoxMenuItemActionPerformed(java.awt.event.ActionEvent evt) {                                                        
        clearMessageBox();
    }                                                                                                                                      

    private void btnStartOperationActionPerformed(java.awt.event.ActionEvent evt) {
        // Each check below returns early and leaves the operation unstarted: SSH moduli still
        // being generated, a moduli file whose fingerprint fails, and an SNMP version warning that
        // the user answers No.
        final MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
        
        SwdlLogger.info(FILE, "[GUI] " + multisiteAdapter.getSWDLMode().getSystemIdentificator() + " Start Operation clicked");
        /* Check SSH Moduli generation status */
        if (DHGEX.getInstance().isModuliGenerationInProgress()) {
            UIDialog.showWarningDialog(MultisiteManager.getMultisiteManager(), "Operation cannot be started if generating SSH Moduli is in progress.", true);
            return;
        }

        /* Check fingerprint of SSH Moduli file */
        if (false == DHGEX.getInstance().checkModuliFingerprint()) {
            UIDialog.showErrorDialog(MultisiteManager.getMultisiteManager(),
                    "Operation cannot be started.\nSSH Moduli has been tampered and needs to be regenerated\n(menu Advanced Options / Generate SSH Moduli).", true);
            return;
        }
        /*Check if exist valid configuration of snmpversion */
        String message=validateSnmpVersion();
        if (!Strings.isNullOrEmpty(message)) {
            // Only an explicit No stops the start; any other return value of the dialog lets it
            // proceed.
            int results = JOptionPane.showConfirmDialog(this, message+"\nDo you want to continue anyway?","SNMP Version change Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (results == JOptionPane.NO_OPTION) {
                return;
            }
        }
        // Read here so the failsoft warning below reflects the site's current state.
        SiteStateMgr siteStateMgr = SiteStateMgrFactory.getSiteStateMgr(_opId);
        final OperationType operationType = (OperationType) cmbOperationType.getSelectedItem();
        ContinueDialog dialog = new ContinueDialog(MultisiteManager.getMultisiteManager(), true);
        // Dialog title built from the adapter's site mode, for example zone 3 site 12 gives "Zone3
        // Site12"; HPD sites add " SubSite" and the subsite number.
        String title = "Zone" + multisiteAdapter.getSiteMode().getZoneId() + " Site" + multisiteAdapter.getSiteMode().getSiteId();
        if ( multisiteAdapter.getSubSystemType().equals(SubSystemType.HPDSITE) ) {
            title += " SubSite" + multisiteAdapter.getSiteMode().getSubsiteId();
        }

        dialog.setTitle(title);
        // The failsoft warning applies to every operation type except a plain TRANSFER, and only
        // when the site state manager reports failsoft mode.
        if ( operationType != OperationType.TRANSFER && siteStateMgr.checkFailsoftMode() ) {
            dialog.setWarningMessage("Warning! Site will go into failsoft during the install.");
            dialog.setFailsoft(true);
        } else
            dialog.setFailsoft(false);

        // This warning is set as well when the user did not start Network Manager; both warnings
        // may be set in the same dialog.
        if ( false == SiteStateDB.getInstance().isNetworkManagerUserStarted() ) {
            dialog.setWarningMessage("Warning! Check if Network Manager settings are correct.");
        }

        // The adapter call runs on a new thread so the Swing event thread is not held while the
        // operation is suspended or started.
        if ( true == dialog.start() ) {
            SwdlLogger.info(FILE, "[GUI] " + multisiteAdapter.getSWDLMode().getSystemIdentificator() + " Start Operation clicked - operation confirmed");
            Thread startOperationThread = new Thread(new Runnable() {
                public void run() {
                    // An operation the adapter flags for suspension is suspended; otherwise a new
                    // StartSiteOperation with the chosen type is started.
                    if (multisiteAdapter.operationShouldBeSuspended()) {
                        multisiteAdapter.handleSuspendOperation();
                    } else {
                        multisiteAdapter.handleStartOperation(new StartSiteOperation(operationType));
                    }
                }
            });
            startOperationThread.setName("Failsoft Warning-" + startOperationThread.getName());
            startOperationThread.start();
        } else {
        	SwdlLogger.info(FILE, "[GUI] " + multisiteAdapter.getSWDLMode().getSystemIdentificator() + " Start Operation clicked - operation canceled");
        }
    }                                                    

    /**
     * Returns a warning text, or null when no warning applies. Expert mode skips the checks. Three
     * checks run in turn, and a later match overwrites the message of an earlier one, so the
     * upgrade check wins over the downgrade check, which wins over the V3-capable recommendation.
     */
    private String validateSnmpVersion() {
        /*validate snmpVersion only on not Expert mode*/
        if (ApplParams.instance().getExpertMode() != 0) {
            return null;
        }
        String message = null;
        MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
        // The site is looked up with the adapter's zone, site and subsite, which may differ from
        // the combos if they were changed after connecting.
        Site site = SiteStateDB.getInstance().getSite(multisiteAdapter.getSiteMode().getZoneId(), multisiteAdapter.getSiteMode().getSiteId(), multisiteAdapter.getSiteMode().getSubsiteId());

        boolean userSelectV1 = getIfUserSelectsSnmpVersion(1);
        boolean userSelectV3 = getIfUserSelectsSnmpVersion(3);
        boolean siteRunningV1 = site.areAllDevicesRunningSnmpVersion(1);
        boolean siteRunningV3 = site.areAllDevicesRunningSnmpVersion(3);
        boolean isV3Capable = site.isV3Capable();
        
        /*switching from V1 to V3 all devices on site which are V3 capable*/
        if (userSelectV1 && siteRunningV1 && isV3Capable) {
            message = "This site uses SNMP version 1, but is SNMP version 3 capable.\nSNMP version 3 software packages are recommended.";
        }
        
        /*changing the SNMP version requires manual credential change, warn the user*/
        // check a downgrade; it impacts all sites regardless of versions.
        if (userSelectV1 && siteRunningV3) {
            message = "This site uses a different SNMP version than the selected software package implements.\n" +
                      "Changing the SNMP version will require manual credential updates in all the SNMP managers\n" +
                      "of this RF Site, e.g., UNC, UEM, SDM3000.";
        }
        
        // check a upgrade; applies to V3-capable sites only.
        if (userSelectV3 && isV3Capable && siteRunningV1) {
            message = "This site uses a different SNMP version than the selected software package implements.\n" +
                      "Changing the SNMP version will require manual credential updates in all the SNMP managers\n" +
                      "of this RF Site, e.g., UNC, UEM, SDM3000.";
        }
        
        return message;
    }

    /**
     * Returns true if user selected Software Component for which protocol code equals {@code snmpVersion}
     */
    private boolean getIfUserSelectsSnmpVersion(int snmpVersion) {
        boolean ifUserSelectSoftwareComponent = false;
        MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
        for (int i = 0; i < 4; i++) {
            if (true == adapter.getSiteMode().isSoftwareComponentSelected(i + 1)) {
                String swCompVersion = adapter.getSiteMode().getSelectedSoftwareVersion(i + 1);
                String protocolCode = getSNMPProtocolCode(swCompVersion);
                if (!Strings.isNullOrEmpty(protocolCode)) {
                    try {
                        // substring(2) drops the first two characters and the rest is read in base
                        // 16; a NumberFormatException leaves the row unmatched.
                        int version = Integer.parseInt(protocolCode.substring(2), 16);
                        if (version == snmpVersion) {
                            return true;
                        }
                    } catch (NumberFormatException e) {
                     //do nothing
                    }
                }
            }
        }

        return ifUserSelectSoftwareComponent;
    }


    /**
     * Returns null when no package in the depot has that version, and the caller then skips the
     * row.
     */
    private String getSNMPProtocolCode(String softVersion) {
        String protocolCode = null;
        SWComponent softwareComponent = SoftwareComponentsInDepot.findSoftwareComponentByVersion(softVersion);
        if (null != softwareComponent) {
            protocolCode = softwareComponent.getSNMPProtocolCode();
        }
        return protocolCode;
    }

    /**
     * Cancellation is handed entirely to the adapter; the panel updates its buttons when the
     * adapter calls back, for example through setCancelOperationAvailable or
     * handleOperationCompleted.
     */
    private void btnCancelOperationActionPerformed(java.awt.event.ActionEvent evt) {                                                   
    	MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
    	SwdlLogger.info(FILE, "[GUI] " + adapter.getSWDLMode().getSystemIdentificator() + " Cancel Operation clicked");    	
        adapter.handleCancelOperation();
    }                                                  

    private void btnFileManagerActionPerformed(java.awt.event.ActionEvent evt) {                                               
        final MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
    	SwdlLogger.info(FILE, "[GUI] " + multisiteAdapter.getSWDLMode().getSystemIdentificator() + " File Manager clicked");
    	multisiteAdapter.runFileManager();
    }                                              

    private void btnDisconnectActionPerformed(java.awt.event.ActionEvent evt) {                                              
        final MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
    	SwdlLogger.info(FILE, "[GUI] " + multisiteAdapter.getSWDLMode().getSystemIdentificator() + " Disconnect clicked");    	
        multisiteAdapter.handleDisconnect();
    }                                             

    /**
     * The Connect button doubles as Cancel Connect: handleConnect relabels it, and while the
     * adapter reports a connection in progress a click cancels instead of connecting.
     */
    private void btnConnectActionPerformed(java.awt.event.ActionEvent evt) {                                           
    	final MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
    	if (multisiteAdapter.isConnectionInProgress()) {
    		SwdlLogger.info(FILE, "[GUI] " + multisiteAdapter.getSWDLMode().getSystemIdentificator() + " Cancel Connect clicked");    		
    		multisiteAdapter.handleConnectCancel();
    	} else {
    		// Building the site key serves only the log line; any failure, such as a null combo
    		// item, is logged and the connection still goes ahead.
    		try {
				String SiteIdentificator = SiteStateDB.getInstance().createSiteKey(Integer.parseInt(cmbZoneId.getSelectedItem().toString()),
        				Integer.parseInt(cmbSiteId.getSelectedItem().toString()),
        				Integer.parseInt(cmbSubsiteId.getSelectedItem().toString()));
	            SwdlLogger.info(FILE, "[GUI] " + SiteIdentificator + " Connect clicked");
			} catch (Exception e) {
				SwdlLogger.error(FILE, "Cannot get site identificator" + e);
			}
	        multisiteAdapter.handleConnect();
    	}
    }                                          

    /**
     * The adapter is told the new site type first, then the subsite combo is set up for it, then
     * the site range and the component lists are refreshed.
     */
    private void cmbAstroSiteTypeActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        SubSystemType newSiteType = (SubSystemType) ((JComboBox) evt.getSource()).getSelectedItem();
        final MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);    	
        multisiteAdapter.changeOperationSetupPanel(newSiteType);
        
        // Simulcast and IR sites use the -1 subsite model and the plain "Site ID:" label. HPD
        // sites get subsites 0 to 32 starting at 0, standalone or co-located.
        if ( SubSystemType.SIMULCAST == newSiteType || SubSystemType.IRSITE == newSiteType ) {
            lblSubsiteId.setEnabled(false);
            cmbSubsiteId.setEnabled(false);
            cmbSubsiteId.setModel(getSubsiteDisableModel());
            cmbSubsiteId.setSelectedItem(-1);
            lblSiteIdConnection.setText("Site ID:");
        } else {
            lblSubsiteId.setEnabled(true);
            cmbSubsiteId.setEnabled(true);
            cmbSubsiteId.setModel(getSubsiteModel());
            cmbSubsiteId.setSelectedItem(0);
            lblSiteIdConnection.setText("Standalone or Co-Located Site ID:");
        }
        
        // Runs after the subsite model swap so the HPD range, which depends on the subsite, reads
        // the new subsite.
        refreshSiteModel();
        multisiteAdapter.refreshSoftwareComponentLists();
    }     
    
    /**
     * Rebuilds site IDs 1 to maxSite: simulcast 64, IR 150, HPD 150 for subsite 0 and 64 for any
     * other subsite. The old site ID is selected again if it still fits; for example, going from
     * IR site 100 to simulcast leaves the first entry selected, because the non-editable combo
     * rejects 100.
     */
    private void refreshSiteModel() {
        // add site IDs
        SubSystemType siteType = (SubSystemType) cmbAstroSiteType.getSelectedItem();
        int maxSite = 0;
        switch (siteType) {
        case SIMULCAST:
            maxSite = 64;
            break;
        case HPDSITE:
            // Unboxing assumes the subsite combo holds the HPD model here;
            // cmbAstroSiteTypeActionPerformed swaps it in before calling this method.
            int subsiteId = (Integer) cmbSubsiteId.getSelectedItem();
            if (0 == subsiteId) {
                maxSite = 150;
            } else {
                maxSite = 64;
            }
            break;
        case IRSITE:
            maxSite = 150;
            break;
        default:
            break;
        }
        
        // On the very first call the combo is empty, so 1 is used as the previous site.
        int lastSelSiteId = 0 == cmbSiteId.getItemCount() ? 1 : (Integer) cmbSiteId.getSelectedItem();
        // removeAllElements clears the selection, and the first addElement then selects 1, which
        // stays selected if the old ID is rejected.
        siteModel.removeAllElements();
        for (int i = 1; i <= maxSite; i++) {
            siteModel.addElement(i);
        }
        cmbSiteId.setModel(siteModel);
        cmbSiteId.setSelectedItem(lastSelSiteId);    
    }
    
    private void cmbOperationTypeActionPerformed(java.awt.event.ActionEvent evt) {                                                 
        OperationType newOperationType = (OperationType) ((JComboBox) evt.getSource()).getSelectedItem();
        final MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);

        // Channel grouping matters only for operation types that install, so the channel combo and
        // its label follow the type.
        if ( OperationType.INSTALL == newOperationType || OperationType.TRANSFER_INSTALL == newOperationType ) {
            cmbMultipleChannels.setEnabled(true);
            lblMultipleChannelInstall.setEnabled(true);
        } else {
            cmbMultipleChannels.setEnabled(false);
            lblMultipleChannelInstall.setEnabled(false);
        }
        
        // The selection can be null, for example when enableCmbOperationTypes finds no operation
        // and sets index -1; no summary event is sent then.
        if (null != newOperationType) {
            SummaryAdapter.getInstance().handleEvent(new ChangeOperationTypeEvent(multisiteAdapter.getSWDLMode().getSystemIdentificator(), newOperationType.toString()));
        }
        multisiteAdapter.refreshSoftwareComponentListsIfOperationTypeChanged();
    }                                                 

    /**
     * Enables the version combo to match the check box, adjusts the site's override-restriction
     * counter when either the Base Radio or the RDM device type failed to connect, then recomputes
     * the Start button.
     */
    private void checkSoftwareComponent4ActionPerformed(java.awt.event.ActionEvent evt) {                                     
        JCheckBox selectedCheckBox = (JCheckBox) evt.getSource();
        cmbApplicationType4.setEnabled(selectedCheckBox.isSelected());
        // Rows 3 and 4 share this condition, so a failed connection on either device type makes
        // both rows count toward the override restriction.
        if (isDeviceTypeConnectionFail(checkSoftwareComponent3.getText()) || isDeviceTypeConnectionFail(checkSoftwareComponent4.getText())) {
            updateAllowOverrideRestriction(selectedCheckBox);
        }
        enableBtnStartOperation();
    }                                    

    private void checkSoftwareComponent3ActionPerformed(java.awt.event.ActionEvent evt) {                                        
        JCheckBox selectedCheckBox = (JCheckBox) evt.getSource();
        cmbApplicationType3.setEnabled(selectedCheckBox.isSelected());
        if (isDeviceTypeConnectionFail(checkSoftwareComponent3.getText()) || isDeviceTypeConnectionFail(checkSoftwareComponent4.getText())) {
            updateAllowOverrideRestriction(selectedCheckBox);
        }
        enableBtnStartOperation();
    }                                       

    private void checkSoftwareComponent2ActionPerformed(java.awt.event.ActionEvent evt) {                                        
        JCheckBox selectedCheckBox = (JCheckBox) evt.getSource();
        cmbApplicationType2.setEnabled(selectedCheckBox.isSelected());
        // The counter is raised on check and lowered on uncheck, so each check box must go through
        // this handler both ways to keep it balanced.
        if (isDeviceTypeConnectionFail(checkSoftwareComponent2.getText())) {
            updateAllowOverrideRestriction(selectedCheckBox);
        }
        enableBtnStartOperation();
    }                                       

    /**
     * Same pattern as the other rows: version combo enable, optional override counter update, then
     * Start button recomputation.
     */
    private void checkSoftwareComponent1ActionPerformed(java.awt.event.ActionEvent evt) {                                           
        JCheckBox selectedCheckBox = (JCheckBox) evt.getSource();
        cmbApplicationType1.setEnabled(selectedCheckBox.isSelected());
        if (isDeviceTypeConnectionFail(checkSoftwareComponent2.getText())) {
            updateAllowOverrideRestriction(selectedCheckBox);
        }
        enableBtnStartOperation();        
    }                                          

    /**
     * Updates the site range and the connection label for the chosen subsite: a positive subsite
     * gives "Co-Located Site ID:", 0 gives the standalone-or-co-located text, and -1 from the
     * disabled model gives "Site ID:".
     */
    private void cmbSubsiteIdActionPerformed(java.awt.event.ActionEvent evt) {
        Integer subsite = (Integer) ((JComboBox) evt.getSource()).getSelectedItem();
        
        refreshSiteModel();
        
        if (subsite.intValue() > 0) {
            lblSiteIdConnection.setText("Co-Located Site ID:");
        } else if (subsite.intValue() == 0) {
            lblSiteIdConnection.setText("Standalone or Co-Located Site ID:");
        } else {
            lblSiteIdConnection.setText("Site ID:");
        }
    }                                         

    private void cmbMultipleChannelsActionPerformed(java.awt.event.ActionEvent evt) {                                                    
        
        SiteStateMgr ssm = SiteStateMgrFactory.getSiteStateMgr(_opId);
        
        int configuredNumberOfChannels = ssm.getNumberOfChannels();
        
        // The channel items run 1 to N, so index N-1 is the last one, meaning all channels at
        // once; with 4 channels, picking "4" (index 3) shows the Ruthless label.
        if (cmbMultipleChannels.getSelectedIndex() == configuredNumberOfChannels - 1)
        {
            lblRuthless.setVisible(true);
        }
        else
        {
            lblRuthless.setVisible(false);
        }
       final MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
       // After the label is updated, the adapter shows how the chosen channel count groups the
       // channels.
       multisiteAdapter.displayChannelInstallationGroupingsInfo();       
    }                                                   

    private void expandAllOperationStatusMenuItemActionPerformed(java.awt.event.ActionEvent evt) {                                                                 
        // The operation status view is a JTreeTable only after an operation tree was installed;
        // the popup that calls this is attached to that tree table.
        expandAll((JTreeTable) scrollpaneOperationStatus.getViewport().getView());
    }                                                                

    private void collapseAllOperationStatusMenuItemActionPerformed(java.awt.event.ActionEvent evt) {                                                                   
        collapseAll((JTreeTable) scrollpaneOperationStatus.getViewport().getView());
    }                                                                  

    private void changeVlanMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Any exception, whether from the adapter lookup or from starting the VLAN change, is
            // logged as an invalid operation ID and swallowed.
            MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
            adapter.handleStartOperation(new StartChangeVlan());
        } catch (Exception ex) {
            SwdlLogger.warn(FILE, "Invalid operation id: " + _opId);
        }
    }                                                  

    private void getVersionMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // The site state manager of this operation receives a GetVersionButton event carrying the
        // operation ID.
        Object[] attrs = new Object[] {_opId};
        PnmEventDistributor.generateEvent(EventManager.createEvent("GetVersionButton", attrs),
                SiteStateMgrFactory.getSiteStateMgr(_opId));
    }
    
    private void expandAllSiteViewMenuItemActionPerformed(java.awt.event.ActionEvent evt) {    
        expandAll((JTreeTable) scrollpaneSiteView.getViewport().getView());
    }                                                                

    private void collapseAllSiteViewMenuItemActionPerformed(java.awt.event.ActionEvent evt) {                                                                   
        collapseAll((JTreeTable) scrollpaneSiteView.getViewport().getView());
    }
    
    /**
     * getRowCount is read again on every pass, so child rows revealed by expanding a row are
     * reached later in the same loop and the whole tree ends up expanded.
     */
    private void expandAll(JTreeTable table) {
        JTree tree = table.getTree();
        for (int i = 0; i < table.getRowCount(); i++) {
            tree.expandRow(i);
        }    
    }
    
    /**
     * Collapsing a row removes its children from the row count, so the loop walks only the
     * top-level rows and closes each of them.
     */
    private void collapseAll(JTreeTable table) {
        JTree tree = table.getTree();
        for (int i = 0; i < table.getRowCount(); i++) {
            tree.collapseRow(i);
        }          
    }

    private void viewErrorsMenuItemActionPerformed(java.awt.event.ActionEvent evt) {                                                   
        // Same pattern as Get Version, with a ViewErrorsButton event.
        Object[] attrs = new Object[] {_opId};
        PnmEventDistributor.generateEvent(EventManager.createEvent("ViewErrorsButton", attrs),
                SiteStateMgrFactory.getSiteStateMgr(_opId));
    }                                                  

 	// Variables declaration - do not modify                     
    private javax.swing.JButton btnCancelOperation;
    private javax.swing.JButton btnConnect;
    private javax.swing.JButton btnDisconnect;
    private javax.swing.JButton btnFileManager;
    private javax.swing.JButton btnStartOperation;
    private javax.swing.JMenuItem changeVlanMenuItem;
    private javax.swing.JCheckBox checkSoftwareComponent1;
    private javax.swing.JCheckBox checkSoftwareComponent2;
    private javax.swing.JCheckBox checkSoftwareComponent3;
    private javax.swing.JCheckBox checkSoftwareComponent4;
    private javax.swing.JMenuItem clearMessageBoxMenuItem;
    private javax.swing.JComboBox cmbApplicationType1;
    private javax.swing.JComboBox cmbApplicationType2;
    private javax.swing.JComboBox cmbApplicationType3;
    private javax.swing.JComboBox cmbApplicationType4;
    private javax.swing.JComboBox cmbAstroSiteType;
    private javax.swing.JComboBox cmbMultipleChannels;
    private javax.swing.JComboBox cmbOperationType;
    private javax.swing.JComboBox cmbSiteId;
    private javax.swing.JComboBox cmbSubsiteId;
    private javax.swing.JComboBox cmbZoneId;
    private javax.swing.JMenuItem collapseAllOperationStatusMenuItem;
    private javax.swing.JMenuItem collapseAllSiteViewMenuItem;
    private javax.swing.JMenuItem expandAllOperationStatusMenuItem;
    private javax.swing.JMenuItem expandAllSiteViewMenuItem;
    private javax.swing.JMenuItem getVersionMenuItem;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JLabel lblApplicationType;
    private javax.swing.JLabel lblAstroSiteType;
    private javax.swing.JLabel lblMultipleChannelInstall;
    private javax.swing.JLabel lblOperationType;
    private javax.swing.JLabel lblRuthless;
    private javax.swing.JLabel lblSiteId;
    private javax.swing.JLabel lblSiteIdConnection;
    private javax.swing.JLabel lblSoftwareComponent;
    private javax.swing.JLabel lblSubsiteId;
    private javax.swing.JLabel lblTransferMode;
    private javax.swing.JLabel lblTransferModeType;
    private javax.swing.JLabel lblZoneId;
    private javax.swing.JPopupMenu messageBoxPopupMenu;
    private javax.swing.JPopupMenu operationStatusPopupMenu;
    private javax.swing.JPanel panelConnectionSetup;
    private javax.swing.JPanel panelEmpty;
    private javax.swing.JPanel panelOperationSetup;
    private javax.swing.JPanel panelSiteStatus;
    private javax.swing.JScrollPane scrollpaneMessageBox;
    private javax.swing.JScrollPane scrollpaneOperationStatus;
    private javax.swing.JScrollPane scrollpaneSiteView;
    private javax.swing.JPopupMenu siteViewPopupMenu;
    private javax.swing.JTabbedPane tabbedpaneSiteStatus;
    private javax.swing.JTable tableSiteView;
    /**
     * Declared as JTextPane but created as LogTextArea, which getLogService relies on when it
     * casts it to ILogService.
     */
    private javax.swing.JTextPane txtareaMessageBox;
    private javax.swing.JMenuItem viewErrorsMenuItem;
    // End of variables declaration          

    JPopupMenu getSiteViewPopupMenu() {
        return siteViewPopupMenu;
    }
    
    /**
     * The scroll pane is exposed so other code can replace its view. getActionMenuMode and the
     * expand/collapse methods assume it holds an enabled view, and a JTreeTable when expanding.
     */
    JScrollPane getSiteView() {
        return scrollpaneSiteView;
    }
    
    /**
     * Switches the panel into running state: blocks check box re-enabling, disables all of
     * operation setup recursively, re-enables only File Manager, then shows the tree in the
     * Operation Status tab and brings that tab forward.
     */
    private void fillOperationsGUIComponents(JTreeTable treeTable) {
        // views depending on context
        blockEnableCheckSoftwareComponent = true;
        setPanelEnableState(panelOperationSetup, false);
        btnFileManager.setEnabled(true);        
        scrollpaneOperationStatus.setViewportView(treeTable);
        tabbedpaneSiteStatus.setSelectedComponent(scrollpaneOperationStatus);
        repaint();        
    }
    
    private void setChangeVlanMenuEnabled(boolean enabled) {
        changeVlanMenuItem.setEnabled(enabled);
    }
    
    private void setGetVersionMenuEnabled(boolean enabled) {
        getVersionMenuItem.setEnabled(enabled);
    }
    
    /**
     * Entry point when a transfer or install starts: builds the tree table from the adapter's
     * model for that type, then locks the setup controls.
     */
    public void handleTransferInstallOperationStarted(OperationType operationType) {
        JTreeTable treeTable = createTransferInstallOperationTreeTable(operationType);
        fillOperationsGUIComponents(treeTable);
    }
    
    // disables/enables all components and subcomponents
    private void setPanelEnableState(JPanel panel, boolean enable) {
        panel.setEnabled(enable);        
        for (Component c : panel.getComponents()) {
            if (c instanceof javax.swing.JPanel) {
                setPanelEnableState((JPanel) c, enable);
            } else {
                c.setEnabled(enable);
            }
        }
    }
    
    /**
     * The tree shows progress columns through ProgressBarCellRenderer and reuses the operation
     * status popup for Expand All and Collapse All.
     */
    private JTreeTable createTransferInstallOperationTreeTable(OperationType operationType) {
        MultisiteAdapter sa = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
        
        TransferOperationModel operationModel = sa.createTransferInstallOperationModel(operationType);
        JTreeTable treeTable = new JTreeTable(operationModel);
        treeTable.setName("operationStatusTreeTable");
        final ProgressBarCellRenderer renderer = new ProgressBarCellRenderer();
        treeTable.setDefaultRenderer(JProgressBar.class, renderer);
        treeTable.setComponentPopupMenu(operationStatusPopupMenu);
        
        return treeTable;
    }
    
    /**
     * Same flow as handleTransferInstallOperationStarted, but the model comes from the caller.
     */
    void handleChangeVlanOperationStarted(TransferOperationModel model) {
        JTreeTable treeTable = createTransferOperationTreeTableForChangeVlan(model);
        fillOperationsGUIComponents(treeTable);
    }

    protected JTreeTable createTransferOperationTreeTableForChangeVlan(TransferOperationModel operationModel) {
        JTreeTable  treeTable = new JTreeTable(operationModel);
          
        treeTable.setDefaultRenderer(JProgressBar.class, new ProgressBarCellRenderer());
        treeTable.setName("operationStatusTreeTable");
        treeTable.setComponentPopupMenu(operationStatusPopupMenu);        
        return treeTable;
    }
    
    /**
     * Passes the selected type as both arguments, so the intermediate-transfer branch of
     * handleOperationCompleted cannot match and the final branch always runs. Afterwards the
     * operation tab is blanked and the site table rebuilt.
     */
    void resetOperation() {
        handleOperationCompleted((OperationType) cmbOperationType.getSelectedItem(), 
                                                      OperationStatus.State.NOT_STARTED);
        scrollpaneOperationStatus.setViewportView(new JPanel());
        setTableModel();
    }

    @Override
    public void handleOperationCompleted(OperationType operationType, 
                                                      OperationStatus.State operationStatus) {
        // Two outcomes. The transfer part of a TRANSFER_INSTALL that finished without cancel or
        // failure only disables Cancel, enables Change VLAN and keeps Disconnect off. Every other
        // case locks operation setup, warns if devices are resetting, and re-enables Disconnect
        // and File Manager.
        final MultisiteAdapter sa = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);        
        final OperationType selectedOperationType = (OperationType)cmbOperationType.getSelectedItem();
        
        if ((OperationType.TRANSFER_INSTALL == selectedOperationType) && 
                (OperationType.TRANSFER == operationType) && 
                // operation not cancelled and not completed with failure
                (false == sa.isOperationCancelled()) &&
                (false == operationStatus.equals(OperationStatus.State.COMPLETED_FAILURE))) {
            // TRANSFER finished for TRANSFER_INSTALL
            setCancelOperationAvailable(false);
            setChangeVlanMenuEnabled(true);
            btnDisconnect.setEnabled(false);
        } else {
            setPanelEnableState(panelOperationSetup, false);
            // The adapter's SWDL mode is cast to SiteSWDL, so this panel needs an adapter whose
            // mode is a SiteSWDL.
            if (true == ((SiteSWDL)sa.getSWDLMode()).getWaitForResetFlag()) {                
                // The dialog is modal, so the state changes below wait until the user closes it.
                JOptionPane.showMessageDialog(MultisiteManager.getMultisiteManager(), 
                        "Wait a few minutes. Some devices are resetting.", "Warning", JOptionPane.WARNING_MESSAGE);
            }
            blockEnableCheckSoftwareComponent = true;
            btnDisconnect.setEnabled(true);
            btnFileManager.setEnabled(true);
            setCancelOperationAvailable(false);
            setChangeVlanMenuEnabled(false);
        }
        
    }

    void setIsConnected(boolean isConnected) {
        _isConnected = isConnected;
    }

    /**
     * Opens operation setup once the connected site is validated. Operation types are refilled
     * first, and applyOperationTypeSelection runs after the channel combo was enabled so a
     * TRANSFER selection disables it again.
     */
    void handleValidationCompleted() {
        enableCmbOperationTypes();
        panelOperationSetup.setEnabled(true);
        lblOperationType.setEnabled(true);
        lblApplicationType.setEnabled(true);
        lblSoftwareComponent.setEnabled(true);
        lblTransferModeType.setEnabled(true);
        lblTransferMode.setEnabled(true);
        lblMultipleChannelInstall.setEnabled(true);
        cmbMultipleChannels.setEnabled(true);
        panelSiteStatus.setEnabled(true);
        btnDisconnect.setEnabled(true);
        btnConnect.setEnabled(false);
        // The button was relabelled "Cancel Connect" by handleConnect and is reset here while
        // staying disabled until disconnect.
        btnConnect.setText("Connect");
        applyOperationTypeSelection();
        setChangeVlanMenuEnabled(true);
        setGetVersionMenuEnabled(true);
    }
    
    /**
     * Simulcast shows all four rows with controller and comparator captions. IR and HPD show only
     * rows 1 and 2, with their own controller and radio captions. These captions are the
     * DeviceTypeMap keys.
     */
    void handleChangeOperationSetupPanel(SubSystemType siteType) {
        if ( SubSystemType.SIMULCAST == siteType ) {
            checkSoftwareComponent3.setVisible(true);
            checkSoftwareComponent4.setVisible(true);
            cmbApplicationType3.setVisible(true);
            cmbApplicationType4.setVisible(true);
            checkSoftwareComponent1.setText("Multisite Controller");
            checkSoftwareComponent2.setText("Comparator");
        } else {
            checkSoftwareComponent3.setVisible(false);
            checkSoftwareComponent4.setVisible(false);
            cmbApplicationType3.setVisible(false);
            cmbApplicationType4.setVisible(false);
            if ( SubSystemType.IRSITE == siteType ) {
                checkSoftwareComponent1.setText("Repeater Site Controller");
                checkSoftwareComponent2.setText("Site Repeater");
            } else { // HPD
                checkSoftwareComponent1.setText("HPD Site Controller");
                checkSoftwareComponent2.setText("HPD Base Radio");
            }
        }
    }
    
    /**
     * Counts rows that are both checked and have at least one version, 0 to 4;
     * enableBtnStartOperation needs at least one.
     */
    Integer getNumberOfSelectedSoftwareComponents() {
        Integer numberOfSelectedSoftwareComponents = 0;
        if (checkSoftwareComponent1.isSelected() && _isSoftwareComponent1Available)
            numberOfSelectedSoftwareComponents++;
        if (checkSoftwareComponent2.isSelected() && _isSoftwareComponent2Available)
            numberOfSelectedSoftwareComponents++;
        if (checkSoftwareComponent3.isSelected() && _isSoftwareComponent3Available)
            numberOfSelectedSoftwareComponents++;
        if (checkSoftwareComponent4.isSelected() && _isSoftwareComponent4Available)
            numberOfSelectedSoftwareComponents++;

        return numberOfSelectedSoftwareComponents;
    }
    
    /**
     * @see IOperationPanel#handleNewSoftwareComponent(Integer, String)
     */
    @Override
    public void handleNewSoftwareComponent(Integer comboIndex, String softwareVersion) {
        // Indexes 1 to 4 pick the row; other values are ignored. The availability flag is read
        // before it is set, so only the first version for a row clears the placeholder.
        switch (comboIndex) {
            case 1:
                addCmbApplicationTypeItem(_isSoftwareComponent1Available, modelApplication1, softwareVersion);
                _isSoftwareComponent1Available = true;
                break;
            case 2:
                addCmbApplicationTypeItem(_isSoftwareComponent2Available, modelApplication2, softwareVersion);
                _isSoftwareComponent2Available = true;
                break;
            case 3:
                addCmbApplicationTypeItem(_isSoftwareComponent3Available, modelApplication3, softwareVersion);
                _isSoftwareComponent3Available = true;
                break;
            case 4:
                addCmbApplicationTypeItem(_isSoftwareComponent4Available, modelApplication4, softwareVersion);
                _isSoftwareComponent4Available = true;
                break;
            default:
                break;
        }

        // Versions arriving while disconnected or during an operation do not re-enable the check
        // boxes.
        if (_isConnected && false == blockEnableCheckSoftwareComponent) {
            enableCheckSoftwareComponents();
        }
    }
    
    /**
     * Each new item goes to the front: adding A then B leaves [B, A]. The list is cleared only
     * while the row is not yet available, which removes the placeholder text.
     */
    private void addCmbApplicationTypeItem(boolean isSoftwareComponentAvail, FilesetComboModel model, 
                                           String applicationTypeItem) {
        if (false == isSoftwareComponentAvail) {
            model.removeAllElements();
        }
        model.insertElementAt(applicationTypeItem, 0);
    }

    /**
     * @see IOperationPanel#getSelectedSoftwareVersion(Integer)
     */    
    @Override
    public String getSelectedSoftwareVersion(Integer comboIndex) {
        
        // Indexes outside 1 to 4 return "", while a model with no selection gives null.
        String selectedVersion = "";
        switch (comboIndex) {
            case 1:
                selectedVersion = (String) modelApplication1.getSelectedItem();
                break;                
            case 2:
                selectedVersion = (String) modelApplication2.getSelectedItem();
                break;
            case 3:
                selectedVersion = (String) modelApplication3.getSelectedItem();
                break;
            case 4:
                selectedVersion = (String) modelApplication4.getSelectedItem();
                break;
            default:
                break;
        }
        
        return selectedVersion;
    }
    
    @Override
    public void setSelectedSoftwareComponent(Integer comboIndex, String softwareVersion) {
        FilesetComboModel modelApplication[] = {
                modelApplication1, modelApplication2, modelApplication3, modelApplication4
        };

        // Out-of-range indexes are logged and ignored, and a version that is not in the list
        // leaves the current selection unchanged.
        if ((comboIndex < 1) || (comboIndex > modelApplication.length)) {
            SwdlLogger.warn(FILE, "setSelectedSoftwareComponent(), cannot set selected software component, " + " comboIndex: " + comboIndex
                    + ", softwareVersion: " + softwareVersion + ", opId: " + _opId);
        } else {
            FilesetComboModel model = modelApplication[comboIndex - 1];
            if (-1 != model.getIndexOf(softwareVersion)) { // is version found
                model.setSelectedItem(softwareVersion);
            }
        }
    }
    
    /**
     * @see IOperationPanel#isSoftwareComponentSelected(Integer)
     */    
    @Override
    public boolean isSoftwareComponentSelected(Integer comboIndex) {
        // Reads only the check box state; availability is not considered here, unlike
        // getNumberOfSelectedSoftwareComponents.
        boolean softwareComponentSelected = false;
        
        switch (comboIndex) {
            case 1:
                softwareComponentSelected = checkSoftwareComponent1.isSelected();
                break;
            case 2:
                softwareComponentSelected = checkSoftwareComponent2.isSelected();
                break;
            case 3:
                softwareComponentSelected = checkSoftwareComponent3.isSelected();
                break;                                                              
            case 4:
                softwareComponentSelected = checkSoftwareComponent4.isSelected();
                break;                
            default:
                break;
        }
        
        return softwareComponentSelected;
    }
    
    @Override
    public void unselectSoftwareComponent(Integer comboIndex) {
        // Only the check state changes: setSelected runs none of the click handlers, so the
        // version combo enable state and override counter are left as they were.
        switch (comboIndex) {
            case 1:
                checkSoftwareComponent1.setSelected(false);
                break;
            case 2:
                checkSoftwareComponent2.setSelected(false);
                break;
            case 3:
                checkSoftwareComponent3.setSelected(false);
                break;
            case 4:
                checkSoftwareComponent4.setSelected(false);
                break;
            default:
                SwdlLogger.warn(FILE, "unselectSoftwareComponent(), incorrect comboIndex: " + comboIndex + ", opId: " + _opId);
                break;
        }
    }
    
    @Override
    public void deleteAllSoftwareComponents(Integer comboIndex) {
        // Empties the row down to the "No Software Component available" placeholder, disables it
        // and marks it unavailable, so the next version added replaces the placeholder.
        switch (comboIndex) {
            case 1:
                removeAllCmbApplicationTypeItems(cmbApplicationType1);
                checkSoftwareComponent1.setEnabled(false);
                cmbApplicationType1.setEnabled(false);
                _isSoftwareComponent1Available = false;
                break;
            case 2:
                removeAllCmbApplicationTypeItems(cmbApplicationType2);
                checkSoftwareComponent2.setEnabled(false);
                cmbApplicationType2.setEnabled(false);
                _isSoftwareComponent2Available = false;
                break;
            case 3:
                removeAllCmbApplicationTypeItems(cmbApplicationType3);
                checkSoftwareComponent3.setEnabled(false);
                cmbApplicationType3.setEnabled(false);
                _isSoftwareComponent3Available = false;
                break;
            case 4:
                // While the RDM is off, the fourth combo keeps the RDM_UNAVAILABLE placeholder
                // instead of the generic one.
                if (_isRDMAvailable) {
                    removeAllCmbApplicationTypeItems(cmbApplicationType4);
                }
                checkSoftwareComponent4.setEnabled(false);
                cmbApplicationType4.setEnabled(false);
                _isSoftwareComponent4Available = false;
                break;                
            default:
                break;
        }
    }
    
    /**
     * The placeholder is cleared by addCmbApplicationTypeItem once the row's flag is false and a
     * real version arrives.
     */
    private void removeAllCmbApplicationTypeItems(JComboBox cmbApplicationType) {
        cmbApplicationType.removeAllItems();
        cmbApplicationType.addItem("No Software Component available");
    }
    
    void clearAllSiteStatusTabs() {
        // The view is set to null, so getActionMenuMode's null check yields no operation status
        // mode afterwards.
        scrollpaneOperationStatus.setViewportView(null);
        txtareaMessageBox.setText("");
    }
    
    /**
     * @see IOperationPanel#setCancelOperationAvailable(boolean)
     */
    @Override
    public void setCancelOperationAvailable(boolean value) {
        btnCancelOperation.setEnabled(value);
    }
    
    /**
     * @see IOperationPanel#getOperationType()
     */
    @Override
    public OperationType getOperationType() {
        return (OperationType) cmbOperationType.getSelectedItem();
    }
    
    /**
     * @see IOperationPanel#setOperationId(Integer)
     */
    @Override
    public void setOperationId(Integer operationId) {
        // Writes into the existing _attrs array so the array handed out by getAttributes reflects
        // the new ID.
        _attrs[0] = operationId;
        _opId = operationId;
    }
    
    /**
     * These getters return the current combo selections, which are also used to build SiteStateDB
     * site keys; the subsite is -1 for simulcast and IR sites.
     */
    public Integer getZoneId() {
        return (Integer) cmbZoneId.getSelectedItem();
    }
    
    public Integer getSiteId() {
        return (Integer) cmbSiteId.getSelectedItem();
    }
    
    public Integer getSubsiteId() {
        return (Integer) cmbSubsiteId.getSelectedItem();
    }
    
    public SubSystemType getSiteType() {
        return (SubSystemType) cmbAstroSiteType.getSelectedItem();
    }
    
    /**
     * Locks every connection field while connecting and turns Connect into Cancel Connect.
     * Clearing the block flag lets incoming versions enable the check boxes once connected.
     */
    public void handleConnect() {
        blockEnableCheckSoftwareComponent = false;
        
        cmbAstroSiteType.setEnabled(false);
        lblSubsiteId.setEnabled(false);
        cmbSubsiteId.setEnabled(false);
        lblSiteId.setEnabled(false);
        cmbSiteId.setEnabled(false);
        lblZoneId.setEnabled(false);
        cmbZoneId.setEnabled(false);
        btnConnect.setText("Cancel Connect");
        lblSiteIdConnection.setEnabled(false);
        lblAstroSiteType.setEnabled(false);
        setChangeVlanMenuEnabled(false);
        setGetVersionMenuEnabled(false);
    }

    @Override
    public void handleStartOperation() {
        // Disconnect and Change VLAN stay off for the run; handleOperationCompleted turns them
        // back on.
        btnDisconnect.setEnabled(false);
        setChangeVlanMenuEnabled(false);
    }
    
    /**
     * @see IOperationPanel#getLogService()
     */
    @Override
    public ILogService getLogService() {
        // Works only because txtareaMessageBox is created as LogTextArea.
        return (ILogService) txtareaMessageBox;
    }
    
    /**
     * A fresh model with every OperationType; enableCmbOperationTypes later replaces its items
     * with the adapter's available ones.
     */
    private ComboBoxModel<OperationType> getOperationTypeModel() {
        return new DefaultComboBoxModel<>(OperationType.operations());
    }
    
    @Override
    public void handleRefreshTransferMode(TransferService.TransferMode transferMode) {
        // Upper-case enum name turned into capitalised text: the first letter kept, the rest
        // lower-cased, e.g. SECURE gives "Secure".
        String transferModeName = transferMode.name().substring(0, 1) + transferMode.name().substring(1).toLowerCase();
        if (transferMode.equals(TransferService.TransferMode.MISMATCH)) {
            transferModeName += TRANSFER_NOT_ALLOWED_INFO;
        }
        lblTransferMode.setText(transferModeName);
        // Operation types are refilled after each transfer mode change, since the adapter's
        // available list is read again.
        enableCmbOperationTypes();
    }
    
    public boolean isRDMAvailable() {
        return _isRDMAvailable;
    }
    
    public void setIsRDMAvailable(boolean isRDM) {
        _isRDMAvailable = isRDM;
    }
    
    /**
     * Will update panel: if RDM is off we should not let user select RDM fileset.
     */
    public void updateRDMState() {
        // While the RDM is off, the fourth combo shows only RDM_UNAVAILABLE. Once it is back and
        // the placeholder is still shown, the adapter is asked to refill the lists.
        if (!isRDMAvailable()) {
            cmbApplicationType4.removeAllItems();
            cmbApplicationType4.addItem(RDM_UNAVAILABLE);
        } else {
            if (cmbApplicationType4.getSelectedItem() != null && cmbApplicationType4.getSelectedItem().toString().equals(RDM_UNAVAILABLE)) {
                MultisiteAdapterFactory.getMultiSiteAdapter(_opId).refreshSoftwareComponentLists();
            }
        }

    }

    
    // GUI handling (panel view)
    void handleDisconnect() {
        // The type is reset first so the adapter's refresh sees the change back to
        // TRANSFER_INSTALL before the panel is torn down.
        cmbOperationType.setSelectedItem(OperationType.TRANSFER_INSTALL);
        final MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
        multisiteAdapter.refreshSoftwareComponentListsIfOperationTypeChanged();
        // Cleared before the check box clicks below, so the Start button updates they cause send
        // no summary events.
        _isConnected = false;
        panelSiteStatus.setEnabled(false);

        // doClick runs the row handler as a user uncheck would, disabling the version combo and
        // lowering the override counter when needed; setSelected(false) then ensures the box ends
        // unchecked.
        if ( checkSoftwareComponent1.isSelected() ) {
            checkSoftwareComponent1.doClick();
            checkSoftwareComponent1.setSelected(false);
        }
        checkSoftwareComponent1.setEnabled(false);
        cmbApplicationType1.setEnabled(false);

        if ( checkSoftwareComponent2.isSelected() ) {
            checkSoftwareComponent2.doClick();
            checkSoftwareComponent2.setSelected(false);
        }
        checkSoftwareComponent2.setEnabled(false);
        cmbApplicationType2.setEnabled(false);

        if ( checkSoftwareComponent3.isSelected() ) {
            checkSoftwareComponent3.doClick();
            checkSoftwareComponent3.setSelected(false);
        }           
        checkSoftwareComponent3.setEnabled(false);
        cmbApplicationType3.setEnabled(false);

        if ( checkSoftwareComponent4.isSelected() ) {
            checkSoftwareComponent4.doClick();
            checkSoftwareComponent4.setSelected(false);
        }           
        checkSoftwareComponent4.setEnabled(false);
        cmbApplicationType4.setEnabled(false);

        cmbOperationType.setEnabled(false);
        panelOperationSetup.setEnabled(false);
        lblOperationType.setEnabled(false);
        lblApplicationType.setEnabled(false);
        lblSoftwareComponent.setEnabled(false);
        lblTransferMode.setEnabled(false);
        lblTransferModeType.setEnabled(false);
        lblMultipleChannelInstall.setEnabled(false);
        cmbMultipleChannels.setEnabled(false);
        // An empty model drops the old site's channel count.
        cmbMultipleChannels.setModel(new DefaultComboBoxModel<>(new String[0]));
        setCancelOperationAvailable(false);
        lblRuthless.setVisible(false);

        tabbedpaneSiteStatus.setSelectedComponent(scrollpaneSiteView);
        
        // Only HPD sites use the subsite combo, so only they get it back.
        if ( cmbAstroSiteType.getSelectedItem().toString().equals(SubSystemType.HPDSITE.toString()) ) {
            lblSubsiteId.setEnabled(true);
            cmbSubsiteId.setEnabled(true);
        }
        
        cmbAstroSiteType.setEnabled(true);
        lblSiteId.setEnabled(true);
        cmbSiteId.setEnabled(true);
        lblZoneId.setEnabled(true);
        cmbZoneId.setEnabled(true);
        btnConnect.setEnabled(true);
        btnConnect.setText("Connect");
        lblSiteIdConnection.setEnabled(true);
        lblAstroSiteType.setEnabled(true);
        btnDisconnect.setEnabled(false);
        // The summary is told the Start button is off for this system.
        SummaryAdapter.getInstance().handleEvent(new UpdateStartOperationButtonState(multisiteAdapter.getSWDLMode().getSystemIdentificator(), false));
        setTableModel();
        // cleaning map after disconnect
        SiteStateDB ds = SiteStateDB.getInstance();
        // The override-restriction data for the site is cleared by the key of the current combos,
        // which are unchanged since connect because they were locked.
        ds.clearOverrideRestrictionSiteMaps(ds.createSiteKey(getZoneId(), getSiteId(), getSubsiteId()));
    } 
    
    // enabling/disabling Check Software Component
    void enableCheckSoftwareComponents() {
        // Row 1 needs only a version. Rows 2 and 3 also need their device type among the site's
        // contacted types. Row 4 needs the RDM to be available and is disabled explicitly
        // otherwise.
        if ( _isSoftwareComponent1Available ) {
            checkSoftwareComponent1.setEnabled(true);
            if (checkSoftwareComponent1.isSelected()) {
                cmbApplicationType1.setEnabled(true);
            }
        }
        
        if (_isSoftwareComponent2Available && isDeviceTypeAvailable(checkSoftwareComponent2.getText())) {
            checkSoftwareComponent2.setEnabled(true);
            if (checkSoftwareComponent2.isSelected()) {
                cmbApplicationType2.setEnabled(true);
            }
        }
        
        if (_isSoftwareComponent3Available && isDeviceTypeAvailable(checkSoftwareComponent3.getText())) {
            checkSoftwareComponent3.setEnabled(true);
            if (checkSoftwareComponent3.isSelected()) {
                cmbApplicationType3.setEnabled(true);
            }
        }       
        
        if (_isRDMAvailable && _isSoftwareComponent4Available) {
            checkSoftwareComponent4.setEnabled(true);
            if (checkSoftwareComponent4.isSelected()) {
                cmbApplicationType4.setEnabled(true);
            }
        } else {
            checkSoftwareComponent4.setEnabled(false);
        }   
    }   

    @Override
    public void handleOperationCreationError() {
                                  // Restores the setup after a failed operation creation: version
                                  // combos follow their check boxes, validation state is reapplied
                                  // (which refills operation types), then the Start button is
                                  // recomputed.
                                  enableCmbApplications();
                                  handleValidationCompleted();
                                  applyOperationTypeSelection();
                                  enableBtnStartOperation();
    }

    /**
     * select multiple channel group combo box  
     */
    private void applyOperationTypeSelection() {
        // The channel combo is enabled for any selection other than TRANSFER, a null selection
        // included.
        boolean enabled = OperationType.TRANSFER != cmbOperationType.getSelectedItem();
        lblMultipleChannelInstall.setEnabled(enabled);
        cmbMultipleChannels.setEnabled(enabled);
    }
    
    // enable/disable applications combobox
    private void enableCmbApplications() {
        // Each version combo is enabled exactly when its check box is checked.
        cmbApplicationType1.setEnabled(checkSoftwareComponent1.isSelected());
        cmbApplicationType2.setEnabled(checkSoftwareComponent2.isSelected());
        cmbApplicationType3.setEnabled(checkSoftwareComponent3.isSelected());
        cmbApplicationType4.setEnabled(checkSoftwareComponent4.isSelected());
    }     
    
    private void disableCmbApplications() {
        cmbApplicationType1.setEnabled(false);
        cmbApplicationType2.setEnabled(false);
        cmbApplicationType3.setEnabled(false);
        cmbApplicationType4.setEnabled(false);
    }
    /* (non-Javadoc)
     * @see swdl.Gui.Multisite.IOperationPanel#setStartOperationState(java.lang.Boolean)
     */
    @Override
    public void setStartOperationState(Boolean newState) {
        // The summary is updated only while connected, so updates during disconnect stay local.
        btnStartOperation.setEnabled(newState);
        if (_isConnected) {
           final MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
           SummaryAdapter.getInstance().handleEvent(new UpdateStartOperationButtonState(multisiteAdapter.getSWDLMode().getSystemIdentificator(), newState));
        }
    }

    private void setTableModel() {
        // Replaces the site table with an empty, read-only seven-column model and puts the table
        // back in the site view, whose viewport other code can fill through getSiteView.
        tableSiteView.setModel(new DefaultTableModel(
                new Object [][] {},
                new String [] {
                        "Name", "Communication Status", "VLAN", "Running Version", "Bank 1 Software", "Bank 2 Software", "Transfer Mode"
                        }
                ) {
                    boolean[] canEdit = new boolean [] {
                            false, false, false, false, false, false, false
                            };
                    
                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return canEdit [columnIndex];
                    }
                });
                tableSiteView.setEnabled(false);
                scrollpaneSiteView.setViewportView(tableSiteView);
    }
    
    private void enableCmbOperationTypes() {
        // Rebuilds the list from the adapter. With no operation there is no selection, which keeps
        // Start disabled. With one, it is selected and the combo's enabled state is left as it is.
        // With several, TRANSFER_INSTALL is preferred and the combo is enabled; if it is not
        // offered, the first item stays selected.
        MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
        List<OperationType> operations = adapter.getAvailableOperationTypes();
        cmbOperationType.removeAllItems();
        for (OperationType op : operations) {
            cmbOperationType.addItem(op);
        }

        if (operations.isEmpty()) {
            cmbOperationType.setSelectedIndex(-1);
        } else if (operations.size() == 1) {
            cmbOperationType.setSelectedItem(operations.get(0));
        } else {
            cmbOperationType.setSelectedItem(OperationType.TRANSFER_INSTALL);
            cmbOperationType.setEnabled(true);
        }
    }
    
    @Override
    public void enableBtnStartOperation() {
        // Start needs all of: at least one checked and available row, an operation type, no split
        // VLAN on the site, and either no override restriction in force or the restriction
        // override selected. All four checks use the same zone, site and subsite key.
        Boolean isOperationToStart = (getNumberOfSelectedSoftwareComponents() > 0) && (cmbOperationType.getSelectedIndex() != -1) &&
                                     false == SiteStateDB.getInstance().isSplitVlan(SiteStateDB.getInstance().createSiteKey(getZoneId(), getSiteId(), getSubsiteId())) &&
                                     (false == SiteStateDB.getInstance().isOverrideRestrictionAllowed(SiteStateDB.getInstance().createSiteKey(getZoneId(), getSiteId(), getSubsiteId())) ||
                                             true == SiteStateDB.getInstance().isOverrideRestrictionSelected(SiteStateDB.getInstance().createSiteKey(getZoneId(), getSiteId(), getSubsiteId())));
        setStartOperationState(new Boolean(isOperationToStart));
        // setStartOperationState has already sent this summary event when connected, so the
        // summary is told twice with the same value.
        if (_isConnected) {
            final MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
            SummaryAdapter.getInstance().handleEvent(new UpdateStartOperationButtonState(multisiteAdapter.getSWDLMode().getSystemIdentificator(), isOperationToStart));
        }
    }
    
    public void fillMultipleChannelsCombo() {
        // Items "1" to N, where N is the site's channel count. Selecting index 0 fires the channel
        // handler, so with N = 1 the Ruthless label shows at once.
        cmbMultipleChannels.setModel(new DefaultComboBoxModel<String>(getChannelArray()));
        cmbMultipleChannels.setSelectedIndex(0);
    }
    
    private String[] getChannelArray() {
        
        SiteStateMgr ssm = SiteStateMgrFactory.getSiteStateMgr(_opId);
        
        int numberOfChannels = ssm.getNumberOfChannels();
        
        List<String> channelsStringList = new ArrayList<String>();
        
        // One string per channel number, for example 3 channels give "1", "2", "3".
        for (int i = 1; i <= numberOfChannels; i++)
        {
            channelsStringList.add(i + "");
        }
      
        return channelsStringList.toArray(new String[0]);
    }
    
    public int getMultipleChannelsInstall() {
        // Parses the selected channel string back to a number, so it needs a filled combo with a
        // selection.
        return Integer.valueOf(cmbMultipleChannels.getSelectedItem().toString());
    }

    public FilesetComboModel getModelApplication1() {
        return modelApplication1;
    }

    public FilesetComboModel getModelApplication2() {
        return modelApplication2;
    }
    
    public FilesetComboModel getModelApplication3() {
        return modelApplication3;
    }
    
    public FilesetComboModel getModelApplication4() {
        return modelApplication4;
    }
    
    public boolean isConnected() {
        // Follows the Disconnect button rather than _isConnected, so it is false while connecting
        // and while an operation runs, since handleStartOperation disables that button.
        return btnDisconnect.isEnabled();
    }
    
    /**
     * True only for a simulcast site whose tree controller reports invalid subsites; it decides
     * the failed-subsite site view menu.
     */
    private boolean isSimulcastWithFailedSubsites() {
        MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(_opId);
        boolean isSimulcast = adapter.getSubSystemType().equals(SubSystemType.SIMULCAST);
        boolean hasInvalidSubsites = adapter.getTreeController().hasInvalidSubsites();
        return isSimulcast && hasInvalidSubsites;
    }
    
    @Override
    public ActionMenuMode getActionMenuMode() {
        // Chooses the context menu from the visible tab: Message Box always gives MESSAGE_BOX.
        // Operation Status needs an enabled view. Site View needs an enabled view, and becomes the
        // after-operation mode when an operation tree is shown, the failed-subsite mode when
        // connected to a simulcast site with invalid subsites, and plain SITE_VIEW otherwise.
        // Anything else stays NONE.
        ActionMenuMode mode = ActionMenuMode.NONE;
        
        Component selTab = tabbedpaneSiteStatus.getSelectedComponent();
        if (selTab == scrollpaneMessageBox) {
            mode = ActionMenuMode.MESSAGE_BOX;
        } else if (selTab == scrollpaneOperationStatus) {
            if (scrollpaneOperationStatus.getViewport().getView() != null && scrollpaneOperationStatus.getViewport().getView().isEnabled()) {
                mode = ActionMenuMode.OPERATION_STATUS;
            }
            
        } else if (selTab == scrollpaneSiteView) {
            // The site view viewport is expected to hold a view; only the operation status view is
            // null-checked.
            if (scrollpaneSiteView != null && scrollpaneSiteView.getViewport().getView().isEnabled()) {
                if (scrollpaneOperationStatus.getViewport().getView() != null && scrollpaneOperationStatus.getViewport().getView().isEnabled()) {
                    mode = ActionMenuMode.SITE_VIEW_AFTER_OPERATION;
                } else {
                    if (isConnected() && isSimulcastWithFailedSubsites()) {
                        mode = ActionMenuMode.SITE_VIEW_WHEN_FAILED_SUBSITES;
                    } else {
                        mode = ActionMenuMode.SITE_VIEW;
                    }
                }
            }
        }
        
        return mode;
    }
    
    @Override
    public void expandTreeInSelectedTab() {
        // The selected tab must be a scroll pane showing a JTreeTable; the message box tab holds a
        // text pane and does not fit the cast.
        expandAll((JTreeTable) ((JScrollPane) tabbedpaneSiteStatus.getSelectedComponent()).getViewport().getView());
    }
    
    @Override
    public void collapseTreeInSelectedTab() {
        collapseAll((JTreeTable) ((JScrollPane) tabbedpaneSiteStatus.getSelectedComponent()).getViewport().getView());
    }
    
    @Override
    public void clearMessageBox() {
        txtareaMessageBox.setText("");
    }
    
    public boolean isDeviceTypeAvailable(String deviceType) {
        // A caption missing from DeviceTypeMap gives a null code. A site missing from SiteStateDB
        // counts as not available.
        Integer deviceCode = DeviceTypeMap.get(deviceType);
        Site site = SiteStateDB.getInstance().getSite(getZoneId(), getSiteId(), getSubsiteId());
        
        if (null==site) return false;
        return site.getContactedDeviceTypes().contains(deviceCode);
    }
    
    /* 
     * return if device type authentication failed
     */
    public boolean isDeviceTypeConnectionFail(String deviceType) {
        boolean result = false;
        
        Integer deviceCode = DeviceTypeMap.get(deviceType);
        SiteStateDB ds = SiteStateDB.getInstance();

        // Both a known caption and an existing site are required; otherwise the device type is
        // reported as not failed.
        if (null != deviceCode && null != ds.getSite(getZoneId(), getSiteId(), getSubsiteId())) {
            result = ds.getSite(getZoneId(), getSiteId(), getSubsiteId()).getConnectionFailDeviceTypes().contains(deviceCode);
        }
        
        return result;
    }
    
    /**
     * Checking a box raises the site's override-restriction counter and unchecking lowers it;
     * callers invoke this only when the row's device connection failed, and handleDisconnect
     * clears the site's maps.
     */
    private void updateAllowOverrideRestriction(JCheckBox checkBox) {
        SiteStateDB ds = SiteStateDB.getInstance();
        if (checkBox.isSelected()) {
            ds.incrementAllowOverrideRestriction(ds.createSiteKey(getZoneId(), getSiteId(), getSubsiteId()));
        } else {
            ds.decrementAllowOverrideRestriction(ds.createSiteKey(getZoneId(), getSiteId(), getSubsiteId()));
        }
    }
    
    /**
     * Lets the user type IDs into integer combos whose items are consecutive numbers. A second
     * digit within one second is appended to the selected value if the result fits in the list.
     * The return value is the item's position, which is the value minus the first item.
     */
    final private class DigitKeySelectionManager implements JComboBox.KeySelectionManager {
              
        /**
         * Updated only when a digit is accepted, so the one-second window starts at the last
         * accepted digit.
         */
        long lastKeyTime = 0;
        
        @Override
        public int selectionForKey(char key, ComboBoxModel model) {
            int index = 0; 
            // Digits greater than the list size are ignored, so typing 9 in the seven-entry zone
            // list keeps the current zone.
            if (Character.isDigit(key) && (Character.digit(key, 10) <= model.getSize())) {
                // prevIndex holds the selected item's value, not its position; the arithmetic
                // below treats items as numbers.
                int prevIndex = (Integer) model.getSelectedItem();
                int currIndex = Character.digit(key, 10);
                
                long currentKeyTime = System.currentTimeMillis();
                boolean isDigitLessThanOneSecond = 1000 > (currentKeyTime - lastKeyTime);
                // Example with sites 1 to 64 and 6 selected: typing 4 within a second gives 64,
                // which fits, so 64 is chosen and position 63 returned. Typing 4 later gives 4,
                // position 3.
                boolean isNewNumberWithinRange = (prevIndex * 10 + currIndex <= (Integer) model.getElementAt(model.getSize() - 1));
                
                index =  (isDigitLessThanOneSecond && isNewNumberWithinRange) ? 
                          prevIndex * 10 + currIndex : currIndex;
                          lastKeyTime = currentKeyTime;
                          // return index relative to first element
                          return index - (Integer) model.getElementAt(0);
                
            } else {
                // return index relative to first element
                index = (Integer) model.getSelectedItem() - (Integer) model.getElementAt(0);
            }
            
            return index;
        }                   
    }
}
