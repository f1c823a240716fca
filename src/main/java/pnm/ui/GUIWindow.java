package pnm.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import pnm.util.PnmActiveObject;
import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.EventManager;

/**
 * A window made of field groups ({@link UIConfigGroup}), shown either one below the other or in
 * tabs ({@link #addTab(String, String)}). Closing the window with its close box either disposes it
 * or, if {@link #setCloseEvent(String, Object[], PnmActiveObject)} was called, sends the given
 * event to an active object, which then decides (e.g. calls {@link #kill()}).
 */
public class GUIWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	/** the field groups: a panel, or a JTabbedPane of panels once a tab was added */
	private Component _centerComponent = null;

	private boolean _centered = false;

	private String _closeEventName = null;

	private Object[] _closeEventArgs = null;

	private PnmActiveObject _closeEventTarget = null;

	/**
	 * @param title title of the window
	 */
	public GUIWindow(String title) {
		super(title);
		// Stays in effect until setCloseEvent switches it to DO_NOTHING_ON_CLOSE.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// The listener runs under either close operation; without a close event the frame
				// just disposes itself.
				if (_closeEventName != null) {
					PnmEventDistributor.generateEvent(EventManager.createEvent(_closeEventName, _closeEventArgs),
							_closeEventTarget);
				}
			}
		});
	}

	/**
	 * @param imageName file name of the icon in {@link UIConstants#IMAGES_DIR}
	 */
	public void setWindowIcon(String imageName) {
		setIconImage(new ImageIcon(UIConstants.IMAGES_DIR + imageName).getImage());
	}

	/**
	 * Places the window in the middle of the screen (again when it is shown, with its final size).
	 */
	public void centerWindow() {
		// Remembered so showWindow centers again once the window has its final size.
		_centered = true;
		setLocationRelativeTo(null);
	}

	/**
	 * Closing the window with its close box sends an event instead of disposing the window.
	 * 
	 * @param eventName name of the event (created by EventManager)
	 * @param args values of the event
	 * @param target the active object that receives it
	 */
	public void setCloseEvent(String eventName, Object[] args, PnmActiveObject target) {
		_closeEventName = eventName;
		_closeEventArgs = args;
		_closeEventTarget = target;
		// The window then stays open until the target acts, e.g. with kill().
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Adds a tab for field groups. From then on the field groups are shown in tabs.
	 * 
	 * @param tabName name shown on the tab, also used to add field groups to it
	 * @param toolTip tool tip of the tab
	 */
	public void addTab(String tabName, String toolTip) {
		// The first tab replaces a plain panel, dropping the field groups added to it.
		if (!(_centerComponent instanceof JTabbedPane)) {
			setCenterComponent(new JTabbedPane());
		}
		((JTabbedPane) _centerComponent).addTab(tabName, null, newGroupPanel(), toolTip);
	}

	/**
	 * @param group field group to show in the tab of the given name
	 * @param tabName name of a tab added with {@link #addTab(String, String)}
	 */
	public void addFieldGroup(UIConfigGroup group, String tabName) {
		if (_centerComponent instanceof JTabbedPane) {
			JTabbedPane tabs = (JTabbedPane) _centerComponent;
			// An unknown tab name (indexOfTab gives -1) puts the group in the first tab.
			int index = Math.max(tabs.indexOfTab(tabName), 0);
			((JPanel) tabs.getComponentAt(index)).add(group);
			return;
		}
		addFieldGroup(group);
	}

	/**
	 * @param group field group to show below the window's other field groups
	 */
	public void addFieldGroup(UIConfigGroup group) {
		// Called while tabs are shown, this replaces the tabs and all their groups with a new
		// panel.
		if (!(_centerComponent instanceof JPanel)) {
			setCenterComponent(newGroupPanel());
		}
		((JPanel) _centerComponent).add(group);
	}

	/**
	 * @return the panel or tabbed pane holding the field groups, or null if there is none
	 */
	public Component getCenterComponent() {
		return _centerComponent;
	}

	/**
	 * Removes all field groups (and tabs).
	 */
	public void removeCenterComponent() {
		if (_centerComponent != null) {
			getContentPane().remove(_centerComponent);
			_centerComponent = null;
		}
	}

	/**
	 * Shows the window.
	 */
	public void showWindow() {
		// Lays out first, so the centering below uses the final size.
		validate();
		if (_centered) {
			setLocationRelativeTo(null);
		}
		setVisible(true);
		toFront();
	}

	/**
	 * Closes the window for good.
	 */
	public void kill() {
		setVisible(false);
		dispose();
	}

	private void setCenterComponent(Component component) {
		// The old component is taken out of the content pane before the new one goes in.
		removeCenterComponent();
		_centerComponent = component;
		getContentPane().add(component, BorderLayout.CENTER);
	}

	private static JPanel newGroupPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		return panel;
	}
}
