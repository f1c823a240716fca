/*
 * Builds and drives the Swing panel for working on one device at a time. The user connects by IPv4
 * address, chooses an option, operation type, application type, software version and bank, then
 * starts, cancels or follows a download. Each user action is passed to the MultisiteAdapter that
 * MultisiteAdapterFactory returns for this panel's operation id, and the adapter calls back
 * through the IOperationPanel and handle... methods to fill the combos, labels and status tree
 * table. Three methods set the panel's enable states: setGuiBeforeConnect, setGuiAfterConnect and
 * setGuiAfterOperationCompleted. Changes to Start availability are usually mirrored to
 * SummaryAdapter as UpdateStartOperationButtonState events. The IP field sits inside a validating
 * JLayer whose observers are dropped in handleConnect and added back in handleDisconnect, so those
 * two calls have to stay paired.
 */
package swdl.Gui.Multisite;

import com.motorolasolutions.swdl.common.gui.JTreeTable;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.PatternSyntaxException;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;

import pnm.srvmgr.TransferService;
import pnm.ui.UIDialog;

import swdl.Gui.ContinueDialog;
import swdl.Gui.Summary.ChangeOperationTypeEvent;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.Gui.Summary.UpdateStartOperationButtonState;
import swdl.Gui.SwdlValidationLayerUI;
import swdl.Gui.ValidationObserver;
import swdl.Sftp.DHGEX;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.DeviceType;
import swdl.TreeTableGUI.ProgressBarCellRenderer;
import swdl.TreeTableGUI.TransferOperationModel;
import swdl.Util.ActionMenuMode;
import swdl.Util.BankSelection;
import swdl.Util.OperationType;
import swdl.Util.OptionType;
import swdl.Util.RegexFormatter;
import swdl.Util.SwdlLogger;

/**
 * @brief Panel of single device operation mode.
 * 
 */

public class SingleDeviceModePanel extends javax.swing.JPanel implements IOperationPanel {
	/**
	 * Simple class name, passed as the source tag on every SwdlLogger call in this panel.
	 */
	private final String FILE = this.getClass().getSimpleName();
	private static final long serialVersionUID = -9154667776785662780L;

	/**
	 * Key for every MultisiteAdapterFactory lookup. The adapter is fetched again on each event
	 * rather than kept in a field, so after setOperationId all later button and combo actions
	 * reach the adapter for the new id.
	 */
	private Integer _operationId;

	/**
	 * Backing model of cmbSoftwareVersion, also written by deleteAllSoftwareComponents,
	 * handleNewSoftwareComponent and setSelectedSoftwareComponent. It holds either real version
	 * strings or the single placeholder "No Software Component available", which
	 * setGuiAfterConnect detects by exact string comparison, so the placeholder text must stay
	 * identical in all places.
	 */
	private FilesetComboModel softwareVersionModel = new FilesetComboModel();

	/**
	 * Assigned once in postTxtIpAddressAdding. Its UI is the SwdlValidationLayerUI that
	 * addTxtIpAddressValidation and removeTxtIpAddressValidation cast back to, so it must be set
	 * before either of them runs.
	 */
	JLayer<JTextField> _jLayerIpAddress = null;

	/** Creates new form SingleDeviceModePanel */
	public SingleDeviceModePanel(Integer operationId) {
		super();
		// The id is stored before initComponents so it is already in place by the time any
		// listener registered there fires and asks the factory for the adapter.
		setOperationId(operationId);
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		// Every component is created before any is configured, because later steps refer to
		// others: the validation observer needs btnConnect, and the message box needs its popup
		// menu.
		operationStatusPopupMenu = new javax.swing.JPopupMenu();
		expandAllOperationStatusMenuItem = new javax.swing.JMenuItem();
		collapseAllOperationStatusMenuItem = new javax.swing.JMenuItem();
		messageBoxPopupMenu = new javax.swing.JPopupMenu();
		clearMessageBoxMenuItem = new javax.swing.JMenuItem();
		panelDeviceInformation = new javax.swing.JPanel();
		lblCurrentlSoftwareVersion = new javax.swing.JLabel();
		lblCurrentlSoftwareVersion2 = new javax.swing.JLabel();
		lblSoftwareType = new javax.swing.JLabel();
		lblSoftwareType2 = new javax.swing.JLabel();
		lblSelectOption = new javax.swing.JLabel();
		cmbOperationOption = new javax.swing.JComboBox<String>();
		panelConnectionSetup = new javax.swing.JPanel();
		lblSetDeviceIP = new javax.swing.JLabel();
		btnConnect = new javax.swing.JButton();
		btnDisconnect = new javax.swing.JButton();
		// The formatter from createIpMaskFormatter limits typing to digits and dots only. Whether
		// the text forms a valid dotted quad is judged separately by the JLayer that
		// postTxtIpAddressAdding wraps around this field.
		txtIpAddress = new javax.swing.JFormattedTextField(createIpMaskFormatter());
		panelOperationSetup = new javax.swing.JPanel();
		lblApplicationType = new javax.swing.JLabel();
		cmbApplicationType = new javax.swing.JComboBox<String>();
		cmbSoftwareVersion = new javax.swing.JComboBox<String>();
		cmbOperationType = new javax.swing.JComboBox<String>();
		lblOperationType = new javax.swing.JLabel();
		lblTransferMode2 = new javax.swing.JLabel();
		lblTransferMode = new javax.swing.JLabel();
		btnStartOperation = new javax.swing.JButton();
		btnCancelOperation = new javax.swing.JButton();
		btnFileManager = new javax.swing.JButton();
		lblOperSetupSoftwareVersion = new javax.swing.JLabel();
		lblOperSetupBankSelection = new javax.swing.JLabel();
		cmbBankSelection = new javax.swing.JComboBox<String>();
		panelSiteStatus = new javax.swing.JPanel();
		tabbedpaneSiteStatus = new javax.swing.JTabbedPane();
		scrollpaneOperationStatus = new JScrollPane();
		scrollpaneMessageBox = new JScrollPane();
		txtareaMessageBox = new LogTextArea();
		panelEmpty = new javax.swing.JPanel();

		expandAllOperationStatusMenuItem.setText("Expand All");
		expandAllOperationStatusMenuItem.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				expandAllOperationStatusMenuItemActionPerformed(evt);
			}
		});
		operationStatusPopupMenu.add(expandAllOperationStatusMenuItem);

		collapseAllOperationStatusMenuItem.setText("Collapse All");
		collapseAllOperationStatusMenuItem.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				collapseAllOperationStatusMenuItemActionPerformed(evt);
			}
		});
		operationStatusPopupMenu.add(collapseAllOperationStatusMenuItem);

		clearMessageBoxMenuItem.setText("Clear Message Box");
		clearMessageBoxMenuItem.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				clearMessageBoxMenuItemActionPerformed(evt);
			}
		});
		messageBoxPopupMenu.add(clearMessageBoxMenuItem);

		// When the panel becomes visible, formComponentShown moves focus to the IP field, but only
		// while that field is enabled, which is before a connection or after a disconnect.
		addComponentListener(new java.awt.event.ComponentAdapter() {
			@Override
			public void componentShown(java.awt.event.ComponentEvent evt) {
				formComponentShown(evt);
			}
		});
		// Main grid: connection setup in row 0, device information in row 1, operation setup in
		// row 2 and the status panel in row 3, all in column 0. An empty spacer panel sits in
		// column 1.
		setLayout(new java.awt.GridBagLayout());

		panelDeviceInformation.setBorder(javax.swing.BorderFactory.createTitledBorder("Device Information"));
		// The device information panel and its children start disabled. At first only the
		// connection setup can be used; setGuiAfterConnect enables the rest.
		panelDeviceInformation.setEnabled(false);
		panelDeviceInformation.setMinimumSize(new java.awt.Dimension(750, 110));
		panelDeviceInformation.setName("panelDeviceInformation"); // NOI18N
		panelDeviceInformation.setPreferredSize(new java.awt.Dimension(750, 110));
		panelDeviceInformation.setLayout(new java.awt.GridBagLayout());

		lblCurrentlSoftwareVersion.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		lblCurrentlSoftwareVersion.setText("Software Version:");
		lblCurrentlSoftwareVersion.setEnabled(false);
		lblCurrentlSoftwareVersion.setName("lblCurrentlSoftwareVersion"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 22, 2, 0);
		panelDeviceInformation.add(lblCurrentlSoftwareVersion, gridBagConstraints);

		lblCurrentlSoftwareVersion2.setText("N/A");
		lblCurrentlSoftwareVersion2.setEnabled(false);
		lblCurrentlSoftwareVersion2.setName("lblCurrentlSoftwareVersion2"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints_1 = new java.awt.GridBagConstraints();
		gridBagConstraints_1.gridx = 1;
		gridBagConstraints_1.gridy = 1;
		gridBagConstraints_1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_1.insets = new java.awt.Insets(5, 0, 2, 0);
		panelDeviceInformation.add(lblCurrentlSoftwareVersion2, gridBagConstraints_1);

		lblSoftwareType.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		lblSoftwareType.setText("Software Type:");
		lblSoftwareType.setEnabled(false);
		lblSoftwareType.setName("lblSoftwareType"); // NOI18N
		lblSoftwareType.setPreferredSize(new java.awt.Dimension(130, 14));
		java.awt.GridBagConstraints gridBagConstraints_2 = new java.awt.GridBagConstraints();
		gridBagConstraints_2.gridx = 0;
		gridBagConstraints_2.gridy = 0;
		gridBagConstraints_2.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_2.insets = new java.awt.Insets(5, 22, 2, 0);
		panelDeviceInformation.add(lblSoftwareType, gridBagConstraints_2);

		lblSoftwareType2.setText("N/A");
		lblSoftwareType2.setEnabled(false);
		lblSoftwareType2.setName("lblSoftwareType2"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints_3 = new java.awt.GridBagConstraints();
		gridBagConstraints_3.gridx = 1;
		gridBagConstraints_3.gridy = 0;
		gridBagConstraints_3.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_3.weightx = 0.1;
		gridBagConstraints_3.insets = new java.awt.Insets(5, 0, 2, 0);
		panelDeviceInformation.add(lblSoftwareType2, gridBagConstraints_3);

		lblSelectOption.setText("Select an Option:");
		lblSelectOption.setEnabled(false);
		lblSelectOption.setName("lblSelectOption"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints_4 = new java.awt.GridBagConstraints();
		gridBagConstraints_4.gridx = 0;
		gridBagConstraints_4.gridy = 2;
		gridBagConstraints_4.gridwidth = 2;
		gridBagConstraints_4.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_4.insets = new java.awt.Insets(5, 22, 15, 0);
		panelDeviceInformation.add(lblSelectOption, gridBagConstraints_4);

		// The default option is selected before the listener is added a few lines below, so
		// building the panel does not run cmbOperationOptionActionPerformed or contact the
		// adapter.
		cmbOperationOption.setModel(new DefaultComboBoxModel<OptionType>(OptionType.values()));
		cmbOperationOption.setSelectedItem(OptionType.UPGRADE);
		cmbOperationOption.setEnabled(false);
		cmbOperationOption.setMaximumSize(null);
		cmbOperationOption.setMinimumSize(new java.awt.Dimension(169, 22));
		cmbOperationOption.setName("cmbOperationOption"); // NOI18N
		cmbOperationOption.setPreferredSize(new java.awt.Dimension(169, 22));
		cmbOperationOption.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmbOperationOptionActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints_5 = new java.awt.GridBagConstraints();
		gridBagConstraints_5.gridx = 1;
		gridBagConstraints_5.gridy = 2;
		gridBagConstraints_5.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_5.insets = new java.awt.Insets(0, 0, 10, 0);
		panelDeviceInformation.add(cmbOperationOption, gridBagConstraints_5);

		java.awt.GridBagConstraints gridBagConstraints_6 = new java.awt.GridBagConstraints();
		gridBagConstraints_6.gridx = 0;
		gridBagConstraints_6.gridy = 1;
		gridBagConstraints_6.fill = java.awt.GridBagConstraints.BOTH;
		// Device information goes into row 1 of the main grid, below the connection setup that is
		// placed later in row 0.
		add(panelDeviceInformation, gridBagConstraints_6);

		panelConnectionSetup.setBorder(javax.swing.BorderFactory.createTitledBorder("Connection Setup"));
		panelConnectionSetup.setMinimumSize(new java.awt.Dimension(750, 86));
		panelConnectionSetup.setName("panelConnectionSetup"); // NOI18N
		panelConnectionSetup.setPreferredSize(new java.awt.Dimension(750, 86));
		panelConnectionSetup.setLayout(new java.awt.GridBagLayout());

		lblSetDeviceIP.setText("Set Device IP Address:");
		lblSetDeviceIP.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
		lblSetDeviceIP.setName("lblSetDeviceIP"); // NOI18N
		lblSetDeviceIP.setPreferredSize(new java.awt.Dimension(130, 20));
		java.awt.GridBagConstraints gridBagConstraints_7 = new java.awt.GridBagConstraints();
		gridBagConstraints_7.gridx = 0;
		gridBagConstraints_7.gridy = 0;
		gridBagConstraints_7.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints_7.insets = new java.awt.Insets(5, 22, 0, 0);
		panelConnectionSetup.add(lblSetDeviceIP, gridBagConstraints_7);

		btnConnect.setText("Connect");
		btnConnect.setMaximumSize(new java.awt.Dimension(120, 23));
		btnConnect.setMinimumSize(new java.awt.Dimension(120, 23));
		btnConnect.setName("btnConnect"); // NOI18N
		btnConnect.setPreferredSize(new java.awt.Dimension(120, 23));
		btnConnect.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnConnectActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints_8 = new java.awt.GridBagConstraints();
		gridBagConstraints_8.gridx = 2;
		gridBagConstraints_8.gridy = 1;
		gridBagConstraints_8.anchor = java.awt.GridBagConstraints.SOUTHEAST;
		gridBagConstraints_8.weightx = 0.5;
		gridBagConstraints_8.insets = new java.awt.Insets(5, 5, 6, 0);
		panelConnectionSetup.add(btnConnect, gridBagConstraints_8);

		btnDisconnect.setText("Disconnect");
		btnDisconnect.setEnabled(false);
		btnDisconnect.setMaximumSize(new java.awt.Dimension(120, 23));
		btnDisconnect.setMinimumSize(new java.awt.Dimension(120, 23));
		btnDisconnect.setName("btnDisconnect"); // NOI18N
		btnDisconnect.setPreferredSize(new java.awt.Dimension(120, 23));
		btnDisconnect.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnDisconnectActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints_9 = new java.awt.GridBagConstraints();
		gridBagConstraints_9.gridx = 3;
		gridBagConstraints_9.gridy = 1;
		gridBagConstraints_9.anchor = java.awt.GridBagConstraints.SOUTHEAST;
		gridBagConstraints_9.insets = new java.awt.Insets(5, 5, 6, 6);
		panelConnectionSetup.add(btnDisconnect, gridBagConstraints_9);

		txtIpAddress.setHorizontalAlignment(javax.swing.JTextField.LEFT);
		txtIpAddress.setAlignmentX(0.0F);
		txtIpAddress.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
		txtIpAddress.setMinimumSize(new java.awt.Dimension(135, 23));
		txtIpAddress.setName("txtIpAddress"); // NOI18N
		txtIpAddress.setPreferredSize(new java.awt.Dimension(135, 23));
		txtIpAddress.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				txtIpAddressActionPerformed(evt);
			}
		});
		// Pressing Enter is turned into a Connect click, and releasing any key caps the text
		// length.
		txtIpAddress.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent evt) {
				txtIpAddressKeyPressed(evt);
			}

			@Override
			public void keyReleased(final KeyEvent evt) {
				txtIpAddressKeyReleased(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints_10 = new java.awt.GridBagConstraints();
		gridBagConstraints_10.gridx = 1;
		gridBagConstraints_10.gridy = 0;
		gridBagConstraints_10.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints_10.insets = new java.awt.Insets(5, 0, 0, 0);
		panelConnectionSetup.add(txtIpAddress, gridBagConstraints_10);

		// Must run after the field has been added and btnConnect exists, because it swaps the
		// field for a validating JLayer inside panelConnectionSetup and ties that validation to
		// btnConnect.
		postTxtIpAddressAdding();

		java.awt.GridBagConstraints gridBagConstraints_11 = new java.awt.GridBagConstraints();
		gridBagConstraints_11.gridx = 0;
		gridBagConstraints_11.gridy = 0;
		gridBagConstraints_11.fill = java.awt.GridBagConstraints.BOTH;
		add(panelConnectionSetup, gridBagConstraints_11);

		panelOperationSetup.setBorder(javax.swing.BorderFactory.createTitledBorder("Operation Setup"));
		panelOperationSetup.setEnabled(false);
		panelOperationSetup.setMinimumSize(new java.awt.Dimension(740, 180));
		panelOperationSetup.setName("panelOperationSetup"); // NOI18N
		panelOperationSetup.setPreferredSize(new java.awt.Dimension(740, 180));
		panelOperationSetup.setLayout(new java.awt.GridBagLayout());

		lblApplicationType.setText("Application Type:");
		lblApplicationType.setEnabled(false);
		lblApplicationType.setMaximumSize(null);
		lblApplicationType.setName("lblApplicationType"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints_12 = new java.awt.GridBagConstraints();
		gridBagConstraints_12.gridx = 0;
		gridBagConstraints_12.gridy = 2;
		gridBagConstraints_12.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_12.insets = new java.awt.Insets(5, 22, 0, 0);
		panelOperationSetup.add(lblApplicationType, gridBagConstraints_12);

		cmbApplicationType.setEnabled(false);
		cmbApplicationType.setMinimumSize(new java.awt.Dimension(260, 22));
		cmbApplicationType.setName("cmbApplicationType"); // NOI18N
		cmbApplicationType.setPreferredSize(new java.awt.Dimension(260, 22));
		cmbApplicationType.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmbApplicationTypeActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints_13 = new java.awt.GridBagConstraints();
		gridBagConstraints_13.gridx = 1;
		gridBagConstraints_13.gridy = 2;
		gridBagConstraints_13.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_13.insets = new java.awt.Insets(2, 0, 0, 0);
		panelOperationSetup.add(cmbApplicationType, gridBagConstraints_13);

		// The combo shares softwareVersionModel, so inserts and removals made by the handle...
		// callbacks show up here without further calls.
		cmbSoftwareVersion.setModel(getSoftwareVersionModel());
		cmbSoftwareVersion.setEnabled(false);
		cmbSoftwareVersion.setMinimumSize(new java.awt.Dimension(260, 22));
		cmbSoftwareVersion.setName("cmbSoftwareVersion"); // NOI18N
		cmbSoftwareVersion.setPreferredSize(new java.awt.Dimension(260, 22));
		java.awt.GridBagConstraints gridBagConstraints_14 = new java.awt.GridBagConstraints();
		gridBagConstraints_14.gridx = 1;
		gridBagConstraints_14.gridy = 3;
		gridBagConstraints_14.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_14.insets = new java.awt.Insets(2, 0, 0, 0);
		panelOperationSetup.add(cmbSoftwareVersion, gridBagConstraints_14);

		cmbOperationType.setModel(getOperationTypeModel());
		// TRANSFER_INSTALL is chosen before the listener is registered, so no
		// ChangeOperationTypeEvent reaches SummaryAdapter while the panel is being built.
		cmbOperationType.setSelectedItem(OperationType.TRANSFER_INSTALL);
		cmbOperationType.setEnabled(false);
		cmbOperationType.setMaximumSize(null);
		cmbOperationType.setMinimumSize(new java.awt.Dimension(169, 22));
		cmbOperationType.setName("cmbOperationType"); // NOI18N
		cmbOperationType.setPreferredSize(new java.awt.Dimension(169, 22));
		cmbOperationType.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmbOperationTypeActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints_15 = new java.awt.GridBagConstraints();
		gridBagConstraints_15.gridx = 1;
		gridBagConstraints_15.gridy = 1;
		gridBagConstraints_15.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_15.insets = new java.awt.Insets(2, 0, 0, 0);
		panelOperationSetup.add(cmbOperationType, gridBagConstraints_15);

		lblOperationType.setText("Operation Type:");
		lblOperationType.setEnabled(false);
		lblOperationType.setName("lblOperationType"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints_16 = new java.awt.GridBagConstraints();
		gridBagConstraints_16.gridx = 0;
		gridBagConstraints_16.gridy = 1;
		gridBagConstraints_16.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_16.insets = new java.awt.Insets(5, 22, 0, 0);
		panelOperationSetup.add(lblOperationType, gridBagConstraints_16);

		// Initial transfer-mode text. setGuiBeforeConnect writes the same "Secure" back, and
		// handleRefreshTransferMode replaces it with the adapter's mode.
		lblTransferMode2.setText("Secure");
		lblTransferMode2.setEnabled(false);
		lblTransferMode2.setMaximumSize(new java.awt.Dimension(40, 14));
		lblTransferMode2.setMinimumSize(new java.awt.Dimension(40, 14));
		lblTransferMode2.setName("lblTransferMode2"); // NOI18N
		lblTransferMode2.setPreferredSize(new java.awt.Dimension(40, 14));
		java.awt.GridBagConstraints gridBagConstraints_17 = new java.awt.GridBagConstraints();
		gridBagConstraints_17.gridx = 1;
		gridBagConstraints_17.gridy = 0;
		gridBagConstraints_17.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_17.insets = new java.awt.Insets(5, 0, 2, 0);
		panelOperationSetup.add(lblTransferMode2, gridBagConstraints_17);

		lblTransferMode.setText("Transfer Mode:");
		lblTransferMode.setEnabled(false);
		lblTransferMode.setName("lblTransferMode"); // NOI18N
		lblTransferMode.setPreferredSize(new java.awt.Dimension(130, 14));
		java.awt.GridBagConstraints gridBagConstraints_18 = new java.awt.GridBagConstraints();
		gridBagConstraints_18.gridx = 0;
		gridBagConstraints_18.gridy = 0;
		gridBagConstraints_18.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_18.insets = new java.awt.Insets(5, 22, 2, 0);
		panelOperationSetup.add(lblTransferMode, gridBagConstraints_18);

		btnStartOperation.setText("Start Operation");
		// Start stays disabled until setGuiAfterConnect finds a real software version or
		// setStartOperationState enables it.
		btnStartOperation.setEnabled(false);
		btnStartOperation.setMaximumSize(new java.awt.Dimension(120, 23));
		btnStartOperation.setMinimumSize(new java.awt.Dimension(120, 23));
		btnStartOperation.setName("btnStartOperation"); // NOI18N
		btnStartOperation.setPreferredSize(new java.awt.Dimension(120, 23));
		btnStartOperation.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnStartOperationActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints_19 = new java.awt.GridBagConstraints();
		gridBagConstraints_19.gridx = 2;
		gridBagConstraints_19.gridy = 5;
		gridBagConstraints_19.anchor = java.awt.GridBagConstraints.SOUTHEAST;
		gridBagConstraints_19.weightx = 0.5;
		gridBagConstraints_19.insets = new java.awt.Insets(5, 5, 0, 0);
		panelOperationSetup.add(btnStartOperation, gridBagConstraints_19);

		btnCancelOperation.setText("Cancel Operation");
		btnCancelOperation.setEnabled(false);
		btnCancelOperation.setMaximumSize(new java.awt.Dimension(120, 23));
		btnCancelOperation.setMinimumSize(new java.awt.Dimension(120, 23));
		btnCancelOperation.setName("btnCancelOperation"); // NOI18N
		btnCancelOperation.setPreferredSize(new java.awt.Dimension(120, 23));
		btnCancelOperation.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelOperationActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints_20 = new java.awt.GridBagConstraints();
		gridBagConstraints_20.gridx = 3;
		gridBagConstraints_20.gridy = 5;
		gridBagConstraints_20.anchor = java.awt.GridBagConstraints.SOUTHEAST;
		gridBagConstraints_20.insets = new java.awt.Insets(5, 5, 0, 6);
		panelOperationSetup.add(btnCancelOperation, gridBagConstraints_20);

		// None of the state methods here disable File Manager, and fillOperationsGUIComponents
		// turns it back on after its recursive disable.
		btnFileManager.setText("File Manager");
		btnFileManager.setMaximumSize(new java.awt.Dimension(120, 23));
		btnFileManager.setMinimumSize(new java.awt.Dimension(120, 23));
		btnFileManager.setName("btnFileManager"); // NOI18N
		btnFileManager.setPreferredSize(new java.awt.Dimension(120, 23));
		btnFileManager.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnFileManagerActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints_21 = new java.awt.GridBagConstraints();
		gridBagConstraints_21.gridx = 2;
		gridBagConstraints_21.gridy = 1;
		gridBagConstraints_21.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints_21.insets = new java.awt.Insets(1, 5, 0, 0);
		panelOperationSetup.add(btnFileManager, gridBagConstraints_21);

		lblOperSetupSoftwareVersion.setText("Software Version:");
		lblOperSetupSoftwareVersion.setEnabled(false);
		lblOperSetupSoftwareVersion.setName("lblOperSetupSoftwareVersion"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints_22 = new java.awt.GridBagConstraints();
		gridBagConstraints_22.gridx = 0;
		gridBagConstraints_22.gridy = 3;
		gridBagConstraints_22.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_22.insets = new java.awt.Insets(5, 22, 0, 0);
		panelOperationSetup.add(lblOperSetupSoftwareVersion, gridBagConstraints_22);
		lblOperSetupSoftwareVersion.getAccessibleContext().setAccessibleName("");

		lblOperSetupBankSelection.setText("Bank Selection:");
		lblOperSetupBankSelection.setEnabled(false);
		lblOperSetupBankSelection.setName("lblOperSetupBankSelection"); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints_23 = new java.awt.GridBagConstraints();
		gridBagConstraints_23.gridx = 0;
		gridBagConstraints_23.gridy = 4;
		gridBagConstraints_23.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_23.insets = new java.awt.Insets(5, 22, 0, 0);
		panelOperationSetup.add(lblOperSetupBankSelection, gridBagConstraints_23);

		// Bank choices are every BankSelection value. setGuiBeforeConnect swaps in a fresh model
		// of the same values.
		cmbBankSelection.setModel(this.getBankSelectionModel());
		cmbBankSelection.setEnabled(false);
		cmbBankSelection.setMaximumSize(null);
		cmbBankSelection.setMinimumSize(new java.awt.Dimension(169, 22));
		cmbBankSelection.setName("cmbBankSelection"); // NOI18N
		cmbBankSelection.setPreferredSize(new java.awt.Dimension(169, 22));
		java.awt.GridBagConstraints gridBagConstraints_24 = new java.awt.GridBagConstraints();
		gridBagConstraints_24.gridx = 1;
		gridBagConstraints_24.gridy = 4;
		gridBagConstraints_24.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints_24.insets = new java.awt.Insets(2, 0, 0, 0);
		panelOperationSetup.add(cmbBankSelection, gridBagConstraints_24);

		java.awt.GridBagConstraints gridBagConstraints_25 = new java.awt.GridBagConstraints();
		gridBagConstraints_25.gridx = 0;
		gridBagConstraints_25.gridy = 2;
		gridBagConstraints_25.fill = java.awt.GridBagConstraints.BOTH;
		add(panelOperationSetup, gridBagConstraints_25);

		panelSiteStatus.setBorder(javax.swing.BorderFactory.createTitledBorder("Software Download Status"));
		panelSiteStatus.setEnabled(false);
		panelSiteStatus.setName("panelSiteStatus"); // NOI18N
		panelSiteStatus.setLayout(new java.awt.GridBagLayout());

		tabbedpaneSiteStatus.setName("tabbedpaneSiteStatus"); // NOI18N

		this.scrollpaneOperationStatus.setName("scrollpaneOperationStatus");
		this.scrollpaneOperationStatus.setPreferredSize(new java.awt.Dimension(700, 333));
		// Operation Status tab. Its viewport receives a new JTreeTable from
		// fillOperationsGUIComponents and is emptied by clearAllSingleDeviceStatusTabs.
		tabbedpaneSiteStatus.addTab("Operation Status", this.scrollpaneOperationStatus);

		this.scrollpaneMessageBox.setName("scrollpaneMessageBox");
		this.scrollpaneMessageBox.setWheelScrollingEnabled(false);

		// Right-clicking the message box offers only Clear Message Box.
		this.txtareaMessageBox.setComponentPopupMenu(this.messageBoxPopupMenu);
		this.txtareaMessageBox.setName("txtareaMessageBox");
		this.scrollpaneMessageBox.setViewportView(this.txtareaMessageBox);

		tabbedpaneSiteStatus.addTab("Message Box", this.scrollpaneMessageBox);

		java.awt.GridBagConstraints gridBagConstraints_26 = new java.awt.GridBagConstraints();
		gridBagConstraints_26.gridx = 0;
		gridBagConstraints_26.gridy = 1;
		gridBagConstraints_26.gridwidth = 2;
		gridBagConstraints_26.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints_26.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints_26.weightx = 0.5;
		gridBagConstraints_26.weighty = 0.5;
		panelSiteStatus.add(tabbedpaneSiteStatus, gridBagConstraints_26);

		java.awt.GridBagConstraints gridBagConstraints_27 = new java.awt.GridBagConstraints();
		gridBagConstraints_27.gridx = 0;
		gridBagConstraints_27.gridy = 3;
		gridBagConstraints_27.gridwidth = 2;
		gridBagConstraints_27.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints_27.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		gridBagConstraints_27.weightx = 0.5;
		gridBagConstraints_27.weighty = 0.5;
		// Of the main panel's children, only the status panel has weights (0.5 on both axes), so
		// it takes all extra space when the panel grows.
		add(panelSiteStatus, gridBagConstraints_27);

		panelEmpty.setName("panelEmpty"); // NOI18N

		// panelEmpty holds no children. Its GroupLayout gaps give it a preferred size of 52 by 376
		// that can grow, so it acts as a spacer beside the setup panels.
		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(panelEmpty);
		panelEmpty.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 52, Short.MAX_VALUE));
		jPanel1Layout
			.setVerticalGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 376, Short.MAX_VALUE));

		java.awt.GridBagConstraints gridBagConstraints_28 = new java.awt.GridBagConstraints();
		gridBagConstraints_28.gridx = 1;
		gridBagConstraints_28.gridy = 0;
		// The spacer spans rows 0 to 2 of column 1, to the right of the three setup panels.
		gridBagConstraints_28.gridheight = 3;
		gridBagConstraints_28.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints_28.anchor = java.awt.GridBagConstraints.EAST;
		add(panelEmpty, gridBagConstraints_28);

		getAccessibleContext().setAccessibleName("");
	}

	private void txtIpAddressKeyReleased(final KeyEvent evt) {
		String s = txtIpAddress.getText();
		if (s.length() > 15) {
			s = s.substring(0, 15);
			txtIpAddress.setText(s);
		}
	}

	private void formComponentShown(final java.awt.event.ComponentEvent evt) {
		if (txtIpAddress.isEnabled()) {
			txtIpAddress.requestFocusInWindow();
		}
	}

	private void clearMessageBoxMenuItemActionPerformed(final java.awt.event.ActionEvent evt) {
		// Empties the message box through the same method the IOperationPanel callers use.
		clearMessageBox();
	}

	private void postTxtIpAddressAdding() {
		SwdlValidationLayerUI validationLayer =
			new SwdlValidationLayerUI("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
		// This observer links the layer's validity result to btnConnect. handleConnect removes it
		// and handleDisconnect adds a new one.
		validationLayer.addValidationObserver(new swdl.Gui.ValidationObserver(btnConnect));
		_jLayerIpAddress = new JLayer<JTextField>(txtIpAddress, validationLayer);
		// The field first added to panelConnectionSetup is replaced by the layer that wraps it, so
		// the layer, not the bare field, is what appears in the panel.
		panelConnectionSetup.remove(txtIpAddress);
		panelConnectionSetup.add(_jLayerIpAddress);
	}

	/**
	 * Adds one new observer each time it is called. It must only follow
	 * removeTxtIpAddressValidation, as in handleDisconnect, so btnConnect is not driven by several
	 * observers at once.
	 */
	private void addTxtIpAddressValidation() {
		((SwdlValidationLayerUI) _jLayerIpAddress.getUI()).addValidationObserver(new ValidationObserver(btnConnect));
	}

	/**
	 * Drops every validation observer on the layer, the one from postTxtIpAddressAdding included,
	 * so the layer stops acting on btnConnect.
	 */
	private void removeTxtIpAddressValidation() {
		((SwdlValidationLayerUI) _jLayerIpAddress.getUI()).removeValidationObservers();
	}

	/**
	 * Removes leading zeros from each octet of the IPv4 address.
	 */
	private void removeLeadingZerosFromOctets() {
		String[] octets = txtIpAddress.getValue().toString().split("\\.");
		for (int i = 0; i < octets.length; i++) {
			octets[i] = Integer.valueOf(octets[i]).toString();
		}
		StringBuilder b = new StringBuilder();
		for (String s : octets) {
			b.append(s);
			b.append(".");
		}
		String out = b.toString().substring(0, b.length() - 1);

		txtIpAddress.setText(out);
	}

	protected void cmbApplicationTypeActionPerformed(final java.awt.event.ActionEvent evt) {
		MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(getOperationId());
		// The selection is null when the combo is empty, for example after
		// deleteAllApplicationTypes or setGuiBeforeConnect. In that case no software list is
		// requested.
		String applicationName = cmbApplicationType.getSelectedItem() != null ? cmbApplicationType.getSelectedItem().toString() : null;
		if (applicationName != null) {
			SwdlLogger.debug(FILE, "before getInstanceByDisplayName for " + applicationName);
			// The combo holds display names added by handleNewApplicationType, so the display name
			// is mapped back to its DeviceType here.
			DeviceType deviceType = DeviceType.getInstanceByDisplayName(applicationName);

			SwdlLogger.debug(FILE, "after getInstanceByDisplayName for " + applicationName);
			// The software list is rebuilt for the currently selected operation type together with
			// the chosen device type. Results come back through deleteAllSoftwareComponents and
			// handleNewSoftwareComponent.
			multisiteAdapter.populateSoftwareComponentListSingleDevice((OperationType) cmbOperationType.getSelectedItem(), deviceType.getDeviceType());
		}
	}

	protected void btnFileManagerActionPerformed(final java.awt.event.ActionEvent evt) {
		MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_operationId);

		SwdlLogger.info(FILE, "[GUI] " + multisiteAdapter.getSWDLMode().getSystemIdentificator() + " File Manager clicked");
		// Opening the file manager is left to the adapter. This panel only logs the click with the
		// system identifier.
		multisiteAdapter.runFileManager();
	}

	protected void btnCancelOperationActionPerformed(final java.awt.event.ActionEvent evt) {
		MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_operationId);
		SwdlLogger.info(FILE, "[GUI] " + multisiteAdapter.getSWDLMode().getSystemIdentificator() + " Cancel Operation clicked");
		// Cancellation is handled by the adapter, which can later switch the button off through
		// setCancelOperationAvailable or setCancelButtonState.
		multisiteAdapter.handleCancelOperation();
	}

	protected void btnStartOperationActionPerformed(final java.awt.event.ActionEvent evt) {
		MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(getOperationId());

		SwdlLogger.info(FILE, "[GUI] " + multisiteAdapter.getSWDLMode().getSystemIdentificator() + " Start Operation clicked");
		// Checks run in a fixed order, and each failing check shows a dialog and returns: moduli
		// generation must not be running, the moduli fingerprint must match, and GSLC or GRV
		// devices require secure transfer mode.
		if (DHGEX.getInstance().isModuliGenerationInProgress()) {
			UIDialog.showWarningDialog(MultisiteManager.getMultisiteManager(),
				"Operation cannot be started if generating SSH Moduli is in progress.", true);
			return;
		}

		if (false == DHGEX.getInstance().checkModuliFingerprint()) {
			UIDialog.showErrorDialog(MultisiteManager.getMultisiteManager(),
				"Operation cannot be started.\nSSH Moduli has been tampered and needs to be regenerated\n" + "(menu Advanced Options / Generate SSH Moduli).",
				true);
			return;
		}

		// device type 17 and GRV devices may only be operated in secure transfer mode
		if (((multisiteAdapter.getSingleMode().getDeviceType().getDeviceType() == DeviceType.GSLC) || multisiteAdapter
			.getSingleMode().isGrv()) && multisiteAdapter.getTransferMode() != TransferService.TransferMode.SECURE) {
			UIDialog.showErrorDialog(MultisiteManager.getMultisiteManager(),
				"Operation cannot be started.\n" + "GSAC and GSLC must use Secure Transfer Mode.", true);
			return;
		}

		// The confirmation dialog is titled with the adapter's device address. Warnings are added
		// when the Network Manager user was not started or when the CONVERT option is selected.
		ContinueDialog swdlDialog = new ContinueDialog(MultisiteManager.getMultisiteManager(), true);
		swdlDialog.setTitle(multisiteAdapter.getSingleMode().getIpAddress());
		swdlDialog.setFailsoft(false);
		if (false == SiteStateDB.getInstance().isNetworkManagerUserStarted()) {
			swdlDialog.setWarningMessage("Warning! Check if Network Manager settings are correct.");
		}
		if (((OptionType) cmbOperationOption.getSelectedItem()).equals(OptionType.CONVERT)) {
			swdlDialog.setWarningMessage("Some conversions fail due to closed ports after conversion.");
		}

		// start() returns true only when the user confirms. Otherwise only the cancellation is
		// logged.
		if (swdlDialog.start()) {
			SwdlLogger.info(FILE, "[GUI] " + multisiteAdapter.getSWDLMode().getSystemIdentificator() + " Start Operation clicked - operation confirmed");
			OperationType operationType = (OperationType) cmbOperationType.getSelectedItem();

			// Once confirmed, the adapter either suspends or starts. A start gets the operation
			// type read from the combo at confirmation time, wrapped in a StartSingleOperation.
			if (multisiteAdapter.operationShouldBeSuspended()) {
				multisiteAdapter.handleSuspendOperation();
			} else {
				StartSingleOperation operation = new StartSingleOperation(operationType);
				multisiteAdapter.handleStartOperation(operation);
			}
		} else {
			SwdlLogger.info(FILE, "[GUI] " + multisiteAdapter.getSWDLMode().getSystemIdentificator() + " Start Operation clicked - operation canceled");
		}
	}

	private void cmbOperationTypeActionPerformed(final java.awt.event.ActionEvent evt) {
		MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(getOperationId());
		// The selection is read from the event source, which is always cmbOperationType because
		// this listener is attached only there.
		JComboBox<?> comboBox = (JComboBox<?>) evt.getSource();
		OperationType operation = (OperationType) comboBox.getSelectedItem();

		// INSTALL forces bank AUTOMATIC and locks the bank combo. Any other type, null included,
		// re-enables it. Because JComboBox.setSelectedItem fires an action event,
		// handleOperationType also lands here.
		if (OperationType.INSTALL == operation) {
			cmbBankSelection.setSelectedItem(BankSelection.AUTOMATIC);
			cmbBankSelection.setEnabled(false);
		} else {
			cmbBankSelection.setEnabled(true);
		}

		// The adapter decides whether the software lists need rebuilding for the new type.
		multisiteAdapter.refreshSoftwareComponentListsIfOperationTypeChanged();

		// SummaryAdapter is told about the new type only for a non-null selection, keyed by the
		// adapter's system identifier.
		if (null != operation) {
			SummaryAdapter.getInstance().handleEvent(new ChangeOperationTypeEvent(multisiteAdapter.getSWDLMode().getSystemIdentificator(),
				operation.toString()));
		}

	}

	private void btnConnectActionPerformed(final java.awt.event.ActionEvent evt) {
		MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_operationId);

		// The same button serves Connect and Cancel Connect. If a connection is in progress this
		// click cancels it and unlocks the IP field; otherwise it starts one and locks the field.
		boolean cancelConnect = multisiteAdapter.isConnectionInProgress();
		txtIpAddress.setEnabled(cancelConnect);
		txtIpAddress.setEditable(cancelConnect);

		if (cancelConnect) {
			SwdlLogger.info(FILE, "[GUI] " + multisiteAdapter.getSWDLMode().getSystemIdentificator() + " Cancel Connect clicked");
			multisiteAdapter.handleConnectCancel();
		} else {
			String address = txtIpAddress.getText();
			// The address logged is the raw field text. The adapter's handleConnect presumably
			// calls back into this panel's handleConnect, which normalises the text.
			SwdlLogger.info(FILE, "[GUI] " + address + " Connect clicked");
			multisiteAdapter.handleConnect();
		}
	}

	private void btnDisconnectActionPerformed(final java.awt.event.ActionEvent evt) {
		MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_operationId);

		SwdlLogger.info(FILE, "[GUI] " + multisiteAdapter.getSWDLMode().getSystemIdentificator() + " Disconnect clicked");
		multisiteAdapter.handleDisconnect();
	}

	private void txtIpAddressActionPerformed(final java.awt.event.ActionEvent evt) {
	}

	private void cmbOperationOptionActionPerformed(final java.awt.event.ActionEvent evt) {
		// Each of the three known options goes to its own adapter handler, and any other value
		// does nothing. handleRefreshOptionTypes also fires this when it selects UPGRADE.
		MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(getOperationId());
		OptionType operation = (OptionType) cmbOperationOption.getSelectedItem();
		if (operation.equals(OptionType.UPGRADE)) {
			multisiteAdapter.handleSelectionOptionUpgrade();
		} else if (operation.equals(OptionType.PROXY_UPGRADE)) {
			multisiteAdapter.handleSelectionOptionProxyUpgrade();
		} else if (operation.equals(OptionType.CONVERT)) {
			multisiteAdapter.handleSelectionOptionConvert();
		}
	}

	private void expandAllOperationStatusMenuItemActionPerformed(final java.awt.event.ActionEvent evt) {
		// The popup carrying this menu item is attached only to the tree table in
		// createTransferInstallOperationTreeTable, so the viewport's view is that table whenever
		// this runs.
		expandAll((JTreeTable) this.scrollpaneOperationStatus.getViewport().getView());
	}

	private void collapseAllOperationStatusMenuItemActionPerformed(final java.awt.event.ActionEvent evt) {
		collapseAll((JTreeTable) this.scrollpaneOperationStatus.getViewport().getView());
	}

	private void txtIpAddressKeyPressed(final KeyEvent evt) {
		// Enter clicks Connect only while the button is enabled, which covers both the
		// validation-driven Connect and the Cancel Connect states.
		if (btnConnect.isEnabled() && (evt.getKeyChar() == KeyEvent.VK_ENTER)) {
			btnConnect.doClick();
		}
	}

	private javax.swing.JMenuItem clearMessageBoxMenuItem;
	private javax.swing.JMenuItem collapseAllOperationStatusMenuItem;
	private javax.swing.JMenuItem expandAllOperationStatusMenuItem;
	private javax.swing.JButton btnCancelOperation;
	private javax.swing.JButton btnConnect;
	private javax.swing.JButton btnDisconnect;
	private javax.swing.JButton btnFileManager;
	private javax.swing.JButton btnStartOperation;
	/**
	 * These combos are declared raw, which lets OptionType, OperationType and BankSelection models
	 * be placed in combos created as JComboBox<String>. Readers cast the selected items back to
	 * those types.
	 */
	private javax.swing.JComboBox cmbApplicationType;
	private javax.swing.JComboBox cmbBankSelection;
	private javax.swing.JComboBox cmbOperationOption;
	private javax.swing.JComboBox cmbOperationType;
	private javax.swing.JComboBox cmbSoftwareVersion;
	private javax.swing.JLabel lblApplicationType;
	private javax.swing.JLabel lblCurrentlSoftwareVersion;
	private javax.swing.JLabel lblCurrentlSoftwareVersion2;
	private javax.swing.JLabel lblOperSetupBankSelection;
	private javax.swing.JLabel lblOperSetupSoftwareVersion;
	private javax.swing.JLabel lblOperationType;
	private javax.swing.JLabel lblSelectOption;
	private javax.swing.JLabel lblSetDeviceIP;
	private javax.swing.JLabel lblSoftwareType;
	private javax.swing.JLabel lblSoftwareType2;
	private javax.swing.JLabel lblTransferMode;
	private javax.swing.JLabel lblTransferMode2;
	private javax.swing.JPopupMenu messageBoxPopupMenu;
	private javax.swing.JPopupMenu operationStatusPopupMenu;
	private javax.swing.JPanel panelConnectionSetup;
	private javax.swing.JPanel panelDeviceInformation;
	private javax.swing.JPanel panelEmpty;
	private javax.swing.JPanel panelOperationSetup;
	private javax.swing.JPanel panelSiteStatus;
	private JScrollPane scrollpaneMessageBox;
	private JScrollPane scrollpaneOperationStatus;
	private javax.swing.JTabbedPane tabbedpaneSiteStatus;
	/**
	 * Declared as JTextPane but built as a LogTextArea in initComponents; getLogService casts it
	 * to ILogService.
	 */
	private JTextPane txtareaMessageBox;
	private javax.swing.JFormattedTextField txtIpAddress;

	/**
	 * @return the operationId
	 */
	public Integer getOperationId() {
		// Read by every handler that looks up the adapter.
		return this._operationId;
	}

	/**
	 * @param operationId
	 *            the operationId to set
	 */
	@Override
	public void setOperationId(Integer operationId) {
		this._operationId = operationId;
	}

	JComboBox<String> getOperationTypeCombo() {
		// Gives package callers direct access to the operation-type combo.
		return cmbOperationType;
	}

	/**
	 * @return IP address of the device from the GUI.
	 */
	String getIpAddress() {
		// Raw field text. After handleConnect it has no leading zeros, and isConnected queries
		// SiteStateDB with it.
		return txtIpAddress.getText();
	}

	@Override
	public void deleteAllSoftwareComponents(final Integer index) {
		// The index argument is not used. The model is emptied and only the placeholder is left,
		// and SummaryAdapter is told Start is unavailable; this panel's own Start button is not
		// changed here.
		this.getSoftwareVersionModel().removeAllElements();
		this.getSoftwareVersionModel().insertElementAt("No Software Component available", 0);
		MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_operationId);
		SummaryAdapter.getInstance().handleEvent(
			new UpdateStartOperationButtonState(multisiteAdapter.getSWDLMode().getSystemIdentificator(), false));
	}

	@Override
	public void handleNewSoftwareComponent(final Integer ordinalNumber, final String version) {
		// Removes the placeholder if present, then inserts the version at position 0, so the
		// version added last is listed first. The ordinal is not used.
		getSoftwareVersionModel().removeElement("No Software Component available");
		getSoftwareVersionModel().insertElementAt(version, 0);
		cmbSoftwareVersion.setEnabled(true);
	}

	public void handleNewApplicationType(final DeviceType deviceType) {
		// In a default combo model the first name added to an empty list becomes the selection,
		// which fires cmbApplicationTypeActionPerformed and requests that device's software list.
		cmbApplicationType.addItem(deviceType.getDisplayName());
	}

	@Override
	public void handleStartOperation() {
		// Clears both status tabs and disables Disconnect while an operation runs.
		clearAllSingleDeviceStatusTabs();
		btnDisconnect.setEnabled(false);
	}

	/**
	 * @return the txtareaMessageBox
	 */
	public JTextPane getMessageBox_TextArea() {
		return this.txtareaMessageBox;
	}

	public String getApplicationType() {
		// Returns the display name shown in the combo, not a DeviceType.
		return (String) cmbApplicationType.getSelectedItem();
	}

	@Override
	public String getSelectedSoftwareVersion(final Integer ordinalNumber) {
		// The ordinal is not used. The result can be the placeholder text when no real component
		// exists.
		return (String) cmbSoftwareVersion.getSelectedItem();
	}

	public void deleteAllApplicationTypes() {
		// Disables Start both locally and in SummaryAdapter.
		cmbApplicationType.removeAllItems();
		btnStartOperation.setEnabled(false);
		MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_operationId);
		SummaryAdapter.getInstance().handleEvent(
			new UpdateStartOperationButtonState(multisiteAdapter.getSWDLMode().getSystemIdentificator(), false));
	}

	public void handleRefreshSoftwareType(final DeviceType deviceType) {
		// Shows the device type's display name; setGuiBeforeConnect resets it to "N/A".
		lblSoftwareType2.setText(deviceType.getDisplayName());
	}

	public void handleRefreshRunningSoftwareVersion(final String runningSoftware) {
		// setGuiBeforeConnect resets this label to "N/A".
		lblCurrentlSoftwareVersion2.setText(runningSoftware);
	}

	public void handleTransferInstallOperationStarted(final OperationType selectedOperation) {
		// Builds a status tree for the operation, then puts it in the Operation Status tab.
		JTreeTable operationStatusTreeTable = createTransferInstallOperationTreeTable(selectedOperation);
		fillOperationsGUIComponents(operationStatusTreeTable);
	}

	private JTreeTable createTransferInstallOperationTreeTable(OperationType selectedOperation) {
		// The adapter supplies the tree model for the chosen operation.
		TransferOperationModel operationModel =
			MultisiteAdapterFactory.getMultiSiteAdapter(getOperationId()).createTransferInstallOperationModelSingleDevice(selectedOperation);
		JTreeTable jTreeTable = new JTreeTable(operationModel);
		jTreeTable.setName("operationStatusTreeTable");
		ProgressBarCellRenderer progressBarRenderer = new ProgressBarCellRenderer();
		// Table columns whose class is JProgressBar are drawn by ProgressBarCellRenderer.
		jTreeTable.setDefaultRenderer(JProgressBar.class, progressBarRenderer);
		// Attaching the popup here makes Expand All and Collapse All available only on the tree
		// table.
		jTreeTable.setComponentPopupMenu(operationStatusPopupMenu);
		return jTreeTable;
	}

	private void fillOperationsGUIComponents(JTreeTable operationStatusTreeTable) {
		// Each panel is disabled along with all its children, then only the panel itself is
		// re-enabled. That leaves its children disabled while the operation runs. File Manager is
		// switched back on after the recursive disable.
		setPanelEnableState(panelDeviceInformation, false);
		panelDeviceInformation.setEnabled(true);
		setPanelEnableState(panelOperationSetup, false);
		panelOperationSetup.setEnabled(true);
		btnFileManager.setEnabled(true);
		// Shows the new tree and brings its tab to the front so progress is visible straight away.
		this.scrollpaneOperationStatus.setViewportView(operationStatusTreeTable);
		tabbedpaneSiteStatus.setSelectedComponent(this.scrollpaneOperationStatus);
		this.repaint();
	}

	/**
	 * This function enables/disables panels (JPanel) and all its subcomponents. Any possible children JPanels are also processed via a recursive call. WARNING: In
	 * case of some components were only disabled intentionally this function won't permit that. Such a component will have to be enabled (after supervisor panel's
	 * enablement).
	 * 
	 * @param panel
	 *            panel to be enabled/disabled
	 * @param enabled
	 *            new enablement state
	 */
	private void setPanelEnableState(final JPanel panel, final boolean enabled) {
		// Nested JPanels are handled by recursion and every other child gets the flag directly, so
		// any control left off on purpose must be re-enabled afterwards.
		panel.setEnabled(enabled);
		for (Component c : panel.getComponents()) {
			if (c instanceof JPanel) {
				setPanelEnableState((JPanel) c, enabled);
			} else {
				c.setEnabled(enabled);
			}
		}
	}

	private RegexFormatter createIpMaskFormatter() {
		RegexFormatter formatter = null;
		try {
			// The pattern allows any mix of digits and dots, including an empty string. The other
			// three calls refuse edits that do not match and commit the value on each valid edit,
			// which keeps getValue in step with the text for removeLeadingZerosFromOctets.
			formatter = new RegexFormatter("[\\.\\d]*");
			formatter.setAllowsInvalid(false);
			formatter.setOverwriteMode(false);
			formatter.setCommitsOnValidEdit(true);
		} catch (PatternSyntaxException e) {
			// If the pattern fails to compile, the error is logged and null is returned to the IP
			// field's constructor.
			Logger.getLogger(SingleDeviceModePanel.class.getName()).log(Level.SEVERE, null, e);
		}
		return formatter;
	}

	/**
	 * @return the operationType
	 */
	@Override
	public OperationType getOperationType() {
		// Current selection of the operation-type combo.
		return (OperationType) cmbOperationType.getSelectedItem();
	}

	/**
	 * @return the operationOption
	 */
	public int getOptionType() {
		// UPGRADE maps to 1, PROXY_UPGRADE to 2, CONVERT to 4, and any other option returns the
		// initial 0.
		int option = 0;
		OptionType selectedOption = (OptionType) cmbOperationOption.getSelectedItem();
		if (selectedOption.equals(OptionType.UPGRADE)) {
			option = 1;
		} else if (selectedOption.equals(OptionType.PROXY_UPGRADE)) {
			option = 2;
		} else if (selectedOption.equals(OptionType.CONVERT)) {
			option = 4;
		}
		return option;
	}

	/**
	 * @return selected bank selection mode
	 */
	public BankSelection getBankSelectionMode() {
		// Cast from the raw combo; the model holds BankSelection values.
		return (BankSelection) this.cmbBankSelection.getSelectedItem();
	}

	@Override
	public boolean isSoftwareComponentSelected(final Integer ordinalNumber) {
		// Only ordinal 1 counts as selected; any other number gives false.
		return (1 == ordinalNumber);
	}

	/**
	 * 
	 * @param ordinalNumber
	 *            not used here
	 */
	@Override
	public void unselectSoftwareComponent(final Integer ordinalNumber) {
	}

	@Override
	public void setCancelOperationAvailable(final boolean cancelOperationAvailable) {
		// Same effect as setCancelButtonState.
		btnCancelOperation.setEnabled(cancelOperationAvailable);
	}

	@Override
	public void handleOperationCompleted(final OperationType operationType, final OperationStatus.State state) {
		// Both arguments are ignored; every completion leads to the same GUI state.
		setGuiAfterOperationCompleted();
	}

	void handleRefreshOptionTypes(final OptionType[] options) {
		// The new model holds only the given options. Selecting UPGRADE afterwards fires
		// cmbOperationOptionActionPerformed through JComboBox.setSelectedItem, so the adapter is
		// told about the option.
		cmbOperationOption.setModel(new DefaultComboBoxModel<OptionType>(options));
		cmbOperationOption.setSelectedItem(OptionType.UPGRADE);
	}

	public void handleConnectionCompleted() {
		// Tabs are cleared on a successful connection. The button text goes from Cancel Connect
		// back to Connect while the button stays disabled, and SummaryAdapter is then told Start
		// is available.
		setGuiAfterConnect(true);
		btnConnect.setEnabled(false);
		btnConnect.setText("Connect");
		MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_operationId);
		SummaryAdapter.getInstance().handleEvent(
			new UpdateStartOperationButtonState(multisiteAdapter.getSWDLMode().getSystemIdentificator(), true));
	}

	@Override
	public void handleOperationCreationError() {
		// Passes false, so status tabs from the failed attempt stay visible.
		setGuiAfterConnect(false);
	}

	void resetOperation() {
		// Returns to the connected state and keeps the status tabs, which unlocks the setup
		// controls that setGuiAfterOperationCompleted had disabled.
		setGuiAfterConnect(false);
	}

	public void handleConnect() {
		// Order matters: the button becomes Cancel Connect, the IP text is normalised, and
		// validation observers are removed so the layer no longer acts on the button while it
		// cancels.
		btnConnect.setText("Cancel Connect");
		removeLeadingZerosFromOctets();
		lblSetDeviceIP.setEnabled(false);
		removeTxtIpAddressValidation();
	}

	public boolean isConnected() {
		// Looks up SiteStateDB by the IP text currently in the field.
		return SiteStateDB.getInstance().isSingleDeviceConnected(getIpAddress());
	}

	public void handleDisconnect() {
		// setGuiBeforeConnect runs first and disables Connect, and only then is a new validation
		// observer attached to drive the button from the field's contents.
		setGuiBeforeConnect();
		addTxtIpAddressValidation();
	}

	@Override
	public ILogService getLogService() {
		// Relies on txtareaMessageBox being a LogTextArea that implements ILogService.
		return (ILogService) txtareaMessageBox;
	}

	private ComboBoxModel<BankSelection> getBankSelectionModel() {
		// A new model is built on each call. A DefaultComboBoxModel made from a non-empty array
		// selects its first element.
		return new DefaultComboBoxModel<BankSelection>(BankSelection.values());
	}

	private ComboBoxModel<OperationType> getOperationTypeModel() {
		return new DefaultComboBoxModel<OperationType>(OperationType.operations());
	}

	public void clearAllSingleDeviceStatusTabs() {
		// Removes any tree table and empties the message box. The Expand and Collapse menus then
		// have no table until a new operation starts.
		scrollpaneOperationStatus.setViewportView(null);
		txtareaMessageBox.setText("");
	}

	public void handleOperationType(final boolean isInstallAvaialable) {
		// true disables the combo and false enables it. Either way TRANSFER_INSTALL is selected,
		// which fires cmbOperationTypeActionPerformed.
		cmbOperationType.setEnabled(!isInstallAvaialable);
		cmbOperationType.setSelectedItem(OperationType.TRANSFER_INSTALL);
	}

	@Override
	public void handleRefreshTransferMode(final TransferService.TransferMode transferMode) {
		// Only the first letter of the enum name stays upper case, so SECURE becomes "Secure".
		String text = transferMode.name();
		text = text.substring(0, 1) + text.substring(1).toLowerCase();
		lblTransferMode2.setText(text);
	}

	public void handleConnectionError() {
		// A failed connection goes back to the full pre-connect state, which also clears the
		// status tabs.
		setGuiBeforeConnect();
	}

	void setCancelButtonState(final boolean cancelButtonState) {
		btnCancelOperation.setEnabled(cancelButtonState);

	}

	@Override
	public void setStartOperationState(final Boolean isStartAvailable) {
		// Updates the local button and mirrors the same value to SummaryAdapter for this adapter's
		// system identifier.
		btnStartOperation.setEnabled(isStartAvailable);
		MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_operationId);
		SummaryAdapter.getInstance().handleEvent(
			new UpdateStartOperationButtonState(multisiteAdapter.getSWDLMode().getSystemIdentificator(), isStartAvailable));
	}

	private void setGuiAfterOperationCompleted() {
		// After an operation, only Disconnect and File Manager stay usable. Connect and the IP
		// field are locked, and every device-information and operation-setup control is disabled
		// until resetOperation or a disconnect.
		panelConnectionSetup.setEnabled(true);
		btnDisconnect.setEnabled(true);
		btnConnect.setEnabled(false);
		lblSetDeviceIP.setEnabled(false);
		txtIpAddress.setEnabled(false);
		txtIpAddress.setEditable(false);

		panelDeviceInformation.setEnabled(false);
		lblSoftwareType.setEnabled(false);
		lblSoftwareType2.setEnabled(false);
		lblCurrentlSoftwareVersion.setEnabled(false);
		lblCurrentlSoftwareVersion2.setEnabled(false);
		lblSelectOption.setEnabled(false);
		cmbOperationOption.setEnabled(false);

		panelOperationSetup.setEnabled(false);
		lblTransferMode.setEnabled(false);
		lblTransferMode2.setEnabled(false);
		lblOperationType.setEnabled(false);
		cmbOperationType.setEnabled(false);
		lblApplicationType.setEnabled(false);
		cmbApplicationType.setEnabled(false);
		lblOperSetupSoftwareVersion.setEnabled(false);
		lblOperSetupBankSelection.setEnabled(false);
		cmbBankSelection.setEnabled(false);
		btnStartOperation.setEnabled(false);
		btnCancelOperation.setEnabled(false);
		btnFileManager.setEnabled(true);

		panelSiteStatus.setEnabled(true);
	}

	private void setGuiAfterConnect(final boolean clearTabs) {
		// The IP field and Connect are locked, Disconnect is enabled, and every device-information
		// and operation-setup control is switched on. The bank combo is enabled even when INSTALL
		// is selected.
		panelConnectionSetup.setEnabled(true);
		btnDisconnect.setEnabled(true);
		btnConnect.setEnabled(false);
		lblSetDeviceIP.setEnabled(false);
		txtIpAddress.setEnabled(false);
		txtIpAddress.setEditable(false);

		panelDeviceInformation.setEnabled(true);
		lblSoftwareType.setEnabled(true);
		lblSoftwareType2.setEnabled(true);
		lblCurrentlSoftwareVersion.setEnabled(true);
		lblCurrentlSoftwareVersion2.setEnabled(true);
		lblSelectOption.setEnabled(true);
		cmbOperationOption.setEnabled(true);

		panelOperationSetup.setEnabled(true);
		lblTransferMode.setEnabled(true);
		lblTransferMode2.setEnabled(true);
		lblOperationType.setEnabled(true);
		cmbOperationType.setEnabled(true);
		lblApplicationType.setEnabled(true);
		cmbApplicationType.setEnabled(true);
		lblOperSetupSoftwareVersion.setEnabled(true);
		lblOperSetupBankSelection.setEnabled(true);
		cmbBankSelection.setEnabled(true);

		// deal with Software Version combo box if no software component is
		// available
		if ((cmbSoftwareVersion.getItemCount() == 1)
			&& (cmbSoftwareVersion.getItemAt(0).equals("No Software Component available"))) {
			// Example: after deleteAllSoftwareComponents with no later handleNewSoftwareComponent,
			// the model holds only the placeholder, so the count is 1 and version and Start are
			// disabled. An empty model has count 0 and goes to the else branch.
			cmbSoftwareVersion.setEnabled(false);
			btnStartOperation.setEnabled(false);
			MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_operationId);
			SummaryAdapter.getInstance().handleEvent(
				new UpdateStartOperationButtonState(multisiteAdapter.getSWDLMode().getSystemIdentificator(), false));
		} else {
			cmbSoftwareVersion.setEnabled(true);
			btnStartOperation.setEnabled(true);
			MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_operationId);
			SummaryAdapter.getInstance().handleEvent(new UpdateStartOperationButtonState(multisiteAdapter.getSWDLMode().getSystemIdentificator(), true));
		}

		btnCancelOperation.setEnabled(false);
		btnFileManager.setEnabled(true);

		panelSiteStatus.setEnabled(true);

		// true from handleConnectionCompleted clears both tabs; false from
		// handleOperationCreationError and resetOperation keeps them.
		if (clearTabs) {
			clearAllSingleDeviceStatusTabs();
		}

	}

	private void setGuiBeforeConnect() {
		// Full reset for a new connection. The IP field is editable and takes focus, Connect stays
		// disabled until validation enables it, labels return to "N/A" and "Secure", and
		// SummaryAdapter is told Start is unavailable.
		panelConnectionSetup.setEnabled(true);
		btnDisconnect.setEnabled(false);
		btnConnect.setEnabled(false);
		lblSetDeviceIP.setEnabled(true);
		txtIpAddress.setEnabled(true);
		txtIpAddress.setEditable(true);
		txtIpAddress.requestFocus();

		panelDeviceInformation.setEnabled(false);
		lblSoftwareType.setEnabled(false);
		lblSoftwareType2.setEnabled(false);
		lblSoftwareType2.setText("N/A");
		lblCurrentlSoftwareVersion.setEnabled(false);
		lblCurrentlSoftwareVersion2.setEnabled(false);
		lblCurrentlSoftwareVersion2.setText("N/A");
		lblSelectOption.setEnabled(false);
		cmbOperationOption.setEnabled(false);

		panelOperationSetup.setEnabled(false);
		lblTransferMode.setEnabled(false);
		lblTransferMode2.setEnabled(false);
		lblTransferMode2.setText("Secure");
		lblOperationType.setEnabled(false);
		cmbOperationType.setEnabled(false);
		lblApplicationType.setEnabled(false);
		cmbApplicationType.setEnabled(false);
		// Emptying the application and software lists ensures nothing from the previous device
		// remains when a new one connects.
		cmbApplicationType.removeAllItems();
		lblOperSetupSoftwareVersion.setEnabled(false);
		cmbSoftwareVersion.setEnabled(false);
		cmbSoftwareVersion.removeAllItems();
		lblOperSetupBankSelection.setEnabled(false);
		cmbBankSelection.setEnabled(false);
		// A fresh bank model replaces the old one, so the bank choice goes back to the first
		// BankSelection value.
		cmbBankSelection.setModel(getBankSelectionModel());
		btnCancelOperation.setEnabled(false);
		btnStartOperation.setEnabled(false);
		MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_operationId);
		SummaryAdapter.getInstance().handleEvent(
			new UpdateStartOperationButtonState(multisiteAdapter.getSWDLMode().getSystemIdentificator(), false));
		btnFileManager.setEnabled(true);

		panelSiteStatus.setEnabled(false);

		clearAllSingleDeviceStatusTabs();
		// Undoes the "Cancel Connect" text set by handleConnect.
		btnConnect.setText("Connect");
	}

	/**
	 * @return the softwareVersionModel
	 */
	public FilesetComboModel getSoftwareVersionModel() {
		return softwareVersionModel;
	}

	@Override
	public ActionMenuMode getActionMenuMode() {
		// Message Box tab: connected gives MESSAGE_BOX_SINGLE_CONNECTED, otherwise MESSAGE_BOX.
		// Operation Status tab: an enabled tree table gives OPERATION_STATUS_SINGLE_CONNECTED;
		// failing that, connected gives SINGLE_DEVICE_CONNECTED. Every other case stays NONE.
		ActionMenuMode mode = ActionMenuMode.NONE;
		Component selectedComponent = this.tabbedpaneSiteStatus.getSelectedComponent();

		if (selectedComponent == this.scrollpaneMessageBox) {
			if (isConnected()) {
				mode = ActionMenuMode.MESSAGE_BOX_SINGLE_CONNECTED;
			} else {
				mode = ActionMenuMode.MESSAGE_BOX;
			}
		} else if (selectedComponent == this.scrollpaneOperationStatus) {
			if ((this.scrollpaneOperationStatus.getViewport().getView() != null) && this.scrollpaneOperationStatus.getViewport().getView().isEnabled()) {
				mode = ActionMenuMode.OPERATION_STATUS_SINGLE_CONNECTED;
			} else {
				if (isConnected()) {
					mode = ActionMenuMode.SINGLE_DEVICE_CONNECTED;
				}
			}
		}

		return mode;
	}

	@Override
	public void expandTreeInSelectedTab() {
		// Needs the selected tab to be the Operation Status pane holding a tree table; with the
		// Message Box tab selected the cast of its view fails.
		expandAll((JTreeTable) ((JScrollPane) tabbedpaneSiteStatus.getSelectedComponent()).getViewport().getView());
	}

	private void expandAll(final JTreeTable operationTreeTable) {
		JTree tree = operationTreeTable.getTree();
		// The loop re-reads the row count on every pass, so rows shown by expanding a row are
		// reached in the same loop. For example, expanding row 0 with two children moves the next
		// top-level row from 1 to 3, and rows 1 and 2 are visited next.
		for (int rowIndex = 0; rowIndex < operationTreeTable.getRowCount(); rowIndex++) {
			tree.expandRow(rowIndex);
		}
	}

	@Override
	public void collapseTreeInSelectedTab() {
		// Has the same precondition as expandTreeInSelectedTab: the selected tab must hold the
		// tree table.
		collapseAll((JTreeTable) ((JScrollPane) tabbedpaneSiteStatus.getSelectedComponent()).getViewport().getView());
	}

	private void collapseAll(final JTreeTable operationTreeTable) {
		JTree tree = operationTreeTable.getTree();
		// Collapsing a row hides its descendants and lowers the row count, so the next index lands
		// on the following visible row. A single expanded root at row 0 is collapsed in one pass,
		// and the loop ends.
		for (int rowIndex = 0; rowIndex < operationTreeTable.getRowCount(); rowIndex++) {
			tree.collapseRow(rowIndex);
		}
	}

	@Override
	public void clearMessageBox() {
		// Clears only the message box; the Operation Status tab is left as it is.
		this.txtareaMessageBox.setText("");
	}

	@Override
	public void setSelectedSoftwareComponent(final Integer ordinalNumber, final String softwareVersion) {
		// Selects the version only if the model already contains it (index not -1); otherwise the
		// current selection stays. The ordinal is not used.
		if (-1 != getSoftwareVersionModel().getIndexOf(softwareVersion)) {
			getSoftwareVersionModel().setSelectedItem(softwareVersion);
		}
	}

	@Override
	public void enableBtnStartOperation() {
		// nothing to do in single device mode
	}
}
