package swdl.Gui.Multisite;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import pnm.ui.UIConstants;

import swdl.Gui.SwdlCentMenu;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.Operations.OperationsManager;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.SwdlLogger;

/**
 * The main window of the GUI program: the Summary tab, one tab per operation (site mode or single
 * device mode, with its ProgressTabComponent header showing the progress of the operation and the
 * connecting animation), a last tab that opens new tabs, the bottom bar and the menu.
 * <p>
 * The window is also asked about the operations of the console program, which never shows it: an
 * operation without a tab is simply not shown, and the menu items are only set when there is a
 * menu.
 */
public class MultisiteManager extends JFrame {
    private static final long serialVersionUID = 7795416260745283413L;
    private static final String FILE = "MultisiteManager.java";

    private static final String TITLE = "Software Download Manager";
    private static final String SUMMARY_TAB = "Summary";
    private static final String WINDOW_ICON = "sw_download_256.png";
    /** size of the window when it opens (the panels of the operation tabs need about 1000 x 700) */
    private static final Dimension WINDOW_SIZE = new Dimension(1024, 768);

    private static MultisiteManager c_instance = null;

    private final JTabbedPane _tabbedPane = new JTabbedPane();

    /** operation id of each tab, by tab index (null for the Summary tab and the last tab) */
    private final Vector<Integer> _tabOperationIds = new Vector<Integer>();

    /** operations whose tab shows the connecting animation */
    private final Set<Integer> _connecting = ConcurrentHashMap.newKeySet();

    private volatile SwdlCentMenu _menu = null;

    private MultisiteManager() {
        super(TITLE);
    }

    /**
     * @return the main window (created, not shown, on first use)
     */
    public static synchronized MultisiteManager getMultisiteManager() {
        if (null == c_instance) {
            c_instance = new MultisiteManager();
        }
        return c_instance;
    }

    /**
     * Builds the window's contents with the given menu and shows it.
     */
    public void showWindow(SwdlCentMenu menu) {
        _menu = menu;
        setJMenuBar(menu);
        setIconImage(new ImageIcon(UIConstants.IMAGES_DIR + WINDOW_ICON).getImage());
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        _tabbedPane.addTab(SUMMARY_TAB, SummaryAdapter.getInstance().getMainSummaryPanel());
        _tabOperationIds.add(null);
        addNewTabTab();

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(_tabbedPane, BorderLayout.CENTER);
        getContentPane().add(new BottomBarPanel(), BorderLayout.SOUTH);
        Dimension screen = getToolkit().getScreenSize();
        setSize(Math.min(WINDOW_SIZE.width, screen.width), Math.min(WINDOW_SIZE.height, screen.height));
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * Adds the last tab: its header is a button that opens a site mode or single device mode tab.
     */
    private void addNewTabTab() {
        final JPopupMenu popup = new JPopupMenu();
        JMenuItem siteMode = new JMenuItem(MultisiteConstants.LABEL_NOT_CONNECTED_SITE_TAB);
        siteMode.addActionListener(e -> addNewTab(SubSystemType.SIMULCAST));
        popup.add(siteMode);
        JMenuItem singleMode = new JMenuItem(MultisiteConstants.LABEL_NOT_CONNECTED_SINGLE_TAB);
        singleMode.addActionListener(e -> addNewTab(SubSystemType.SS_SWDLSITE));
        popup.add(singleMode);

        final JButton addButton = new JButton("+");
        addButton.setName("btnAddTab");
        addButton.setToolTipText("Open a new tab");
        addButton.setPreferredSize(new Dimension(17, 17));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setBorderPainted(false);
        addButton.setContentAreaFilled(false);
        addButton.setFocusable(false);
        addButton.addActionListener(e -> popup.show(addButton, 0, addButton.getHeight()));

        _tabbedPane.addTab(MultisiteConstants.LABEL_ADD_NEW_TAB, new JPanel());
        int index = _tabbedPane.getTabCount() - 1;
        _tabbedPane.setTabComponentAt(index, addButton);
        // the tab itself is never shown, only its button is used
        _tabbedPane.setEnabledAt(index, false);
        _tabOperationIds.add(null);
    }

    private void addNewTab(SubSystemType type) {
        try {
            addNewTab(OperationsManager.instance().getNextOpId(), type);
        } catch (Exception e) {
            SwdlLogger.error(FILE, "cant get next operation id!", e);
        }
    }

    /**
     * Opens a tab for a new operation, before the last tab, and selects it.
     * 
     * @param operationId id of the operation
     * @param type SS_SWDLSITE for a single device mode tab, a site type for a site mode tab
     */
    public void addNewTab(int operationId, SubSystemType type) {
        if (getNumberOfOperationTabs() >= MultisiteConstants.MAX_TAB_NUMBER) {
            JOptionPane.showMessageDialog(this, "SWDL does not support more than " + MultisiteConstants.MAX_TAB_NUMBER
                    + " tabs!", "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }
        MultisiteAdapter adapter = MultisiteAdapterFactory.createMultiSiteAdapter(operationId, type);
        String title = (SubSystemType.SS_SWDLSITE == type) ? MultisiteConstants.LABEL_NOT_CONNECTED_SINGLE_TAB
                : MultisiteConstants.LABEL_NOT_CONNECTED_SITE_TAB;
        int index = _tabbedPane.getTabCount() - 1;
        _tabbedPane.insertTab(title, null, (Component) adapter.getMainPanel(), null, index);
        _tabbedPane.setTabComponentAt(index, new ProgressTabComponent(_tabbedPane));
        _tabOperationIds.insertElementAt(operationId, index);
        _tabbedPane.setSelectedIndex(index);
        if (SubSystemType.SS_SWDLSITE != type) {
            // the fileset lists of the site's device types, from the depot
            adapter.refreshSoftwareComponentLists();
        }
        SwdlLogger.info(FILE, "[GUI] Opened " + title + " tab, operation id: " + operationId);
    }

    private int getNumberOfOperationTabs() {
        int count = 0;
        for (Integer operationId : _tabOperationIds) {
            if (null != operationId) {
                count++;
            }
        }
        return count;
    }

    /**
     * Forgets a tab that its close button removed from the tabbed pane.
     * 
     * @param tabIndex index the tab had
     */
    public void deleteTab(int tabIndex) {
        Integer operationId = _tabOperationIds.remove(tabIndex);
        if (null != operationId) {
            _connecting.remove(operationId);
        }
        // do not leave the last tab (the new tab button) selected
        if (_tabbedPane.getSelectedIndex() == _tabbedPane.getTabCount() - 1) {
            _tabbedPane.setSelectedIndex(tabIndex - 1);
        }
    }

    /**
     * @return operation id of the tab, null for the Summary tab and the last tab
     */
    public Integer getOperationId(int tabIndex) {
        return (tabIndex >= 0 && tabIndex < _tabOperationIds.size()) ? _tabOperationIds.get(tabIndex) : null;
    }

    /**
     * @return operation id of the selected tab, null when no operation tab is selected
     */
    public Integer getSelectedTabOperationId() {
        return getOperationId(_tabbedPane.getSelectedIndex());
    }

    /**
     * The operation of a tab has a new id.
     */
    public void updateOperationIdOnTabVector(Integer oldOperationId, Integer newOperationId) {
        synchronized (_tabOperationIds) {
            int index = _tabOperationIds.indexOf(oldOperationId);
            if (-1 != index) {
                _tabOperationIds.set(index, newOperationId);
            }
        }
        if (_connecting.remove(oldOperationId)) {
            _connecting.add(newOperationId);
        }
    }

    /**
     * @return the header of the operation's tab, null if the operation has no tab
     */
    private ProgressTabComponent getProgressTabComponent(Integer operationId) {
        int index = _tabOperationIds.indexOf(operationId);
        if (-1 == index || null == operationId || index >= _tabbedPane.getTabCount()) {
            return null;
        }
        Component component = _tabbedPane.getTabComponentAt(index);
        return (component instanceof ProgressTabComponent) ? (ProgressTabComponent) component : null;
    }

    /**
     * Runs a change of the window in the event dispatch thread.
     */
    private static void runInGui(Runnable change) {
        if (SwingUtilities.isEventDispatchThread()) {
            change.run();
        } else {
            SwingUtilities.invokeLater(change);
        }
    }

    /**
     * Starts the connecting animation in the operation's tab header.
     */
    public void startConnecting(final Integer operationId) {
        if (!_tabOperationIds.contains(operationId)) {
            return;
        }
        _connecting.add(operationId);
        runInGui(() -> {
            ProgressTabComponent tab = getProgressTabComponent(operationId);
            if (null != tab) {
                tab.startInvalidated();
            }
        });
    }

    /**
     * Stops the connecting animation started by startConnecting.
     */
    public void stopConnecting(final Integer operationId) {
        if (_connecting.remove(operationId)) {
            runInGui(() -> {
                ProgressTabComponent tab = getProgressTabComponent(operationId);
                if (null != tab) {
                    tab.stopInvalidated();
                }
            });
        }
    }

    public void setTabName(final Integer operationId, final String name) {
        if (!_tabOperationIds.contains(operationId)) {
            return;
        }
        runInGui(() -> {
            int index = _tabOperationIds.indexOf(operationId);
            if (-1 != index && null != operationId && index < _tabbedPane.getTabCount()) {
                _tabbedPane.setTitleAt(index, name);
                ProgressTabComponent tab = getProgressTabComponent(operationId);
                if (null != tab) {
                    tab.updateTitle();
                }
            }
        });
    }

    /**
     * Shows the progress of the operation in its tab header.
     */
    public void updateOperationProgress(final Integer operationId, final OperationStatus status) {
        if (!_tabOperationIds.contains(operationId)) {
            return;
        }
        runInGui(() -> {
            ProgressTabComponent tab = getProgressTabComponent(operationId);
            if (null != tab) {
                tab.updateProgress(status);
            }
        });
    }

    /**
     * @return the progress shown in the operation's tab header (UNDEFINED if it has no tab)
     */
    public OperationStatus getOperationStatus(Integer operationId) {
        ProgressTabComponent tab = getProgressTabComponent(operationId);
        return (null != tab) ? tab.getProgress() : new OperationStatus();
    }

    /**
     * Makes cancelling the operation available or not in its tab.
     */
    public void setCancelOperationAvailable(final Integer operationId, final boolean available) {
        final MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
        if (null != adapter) {
            runInGui(() -> adapter.setCancelOperationAvailable(available));
        }
    }

    /**
     * Enables the menu items that choose how IP addresses are resolved (not while sites are
     * connected).
     */
    public void setIPResolutionMenuItemsEnabled(final boolean enabled) {
        final SwdlCentMenu menu = _menu;
        if (null != menu) {
            runInGui(() -> {
                menu.enableMenuItem("Load DNS File", enabled);
                menu.enableMenuItem("Use Standard ASTRO IPs (non-Tsub)", enabled);
                menu.enableMenuItem("Use DNS Server", enabled);
                // a DNS server is not used with the standard ASTRO IPs
                menu.enableMenuItem("DNS Override", enabled && !menu.m_actionStandard.isSelected());
            });
        }
    }

    /**
     * Enables the Network Manager menu item (not while operations run).
     */
    public void setNetworkInterfaceMenuItemEnabled(final boolean enabled) {
        final SwdlCentMenu menu = _menu;
        if (null != menu) {
            runInGui(() -> menu.enableMenuItem("Network Manager...", enabled));
        }
    }

    /**
     * Enables the Sequential / Simultaneous Transfer menu items (not while operations run).
     */
    public void setTransferSequentialSimultaneousMenuItemsEnabled(final boolean enabled) {
        final SwdlCentMenu menu = _menu;
        if (null != menu) {
            runInGui(() -> {
                menu.m_sequentialTransfer.setEnabled(enabled);
                menu.m_simultaneousTransfer.setEnabled(enabled);
            });
        }
    }
}
