/*
 * Builds a gray-bordered bar whose one control, a button at its east edge, toggles the application
 * logger between a debug level and a warning level. On each click the handler reads the current
 * logger level, switches it, sets or clears the debug mask value 32 in the shared ApplParams to
 * match, and then redraws the button so its icon and tooltip show the new state.
 */
package swdl.Gui.Multisite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Level;

import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

public class BottomBarPanel extends JPanel {
	private static final long serialVersionUID = -6193609832260580891L;
	private static final int WARN_LEVEL = 0x08;
	private static final int DEBUG_LEVEL = 0x0F;
	private JButton toggleDebugLogging = new JButton();;

	public BottomBarPanel() {
		setLayout(new BorderLayout());
		updateToggleDebugLoggingButton();
		toggleDebugLogging.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ApplParams params = ApplParams.instance();
				// Any level other than DEBUG counts as off, so a click from any other level
				// switches to debug.
				if (SwdlLogger.getLoggerLevel() == Level.DEBUG) {
					SwdlLogger.setLoggerLevel(WARN_LEVEL);
					params.unsetDebugMask(32);
				} else {
					SwdlLogger.setLoggerLevel(DEBUG_LEVEL);
					params.setDebugMask(32);
				}
				updateToggleDebugLoggingButton();
			}
		});
		this.add(toggleDebugLogging, BorderLayout.EAST);
		this.setOpaque(true);
		this.setVisible(true);
		this.setBorder(BorderFactory.createLineBorder(Color.GRAY));
	}

	/**
	 * Reads the logger level at each call instead of keeping its own flag; it runs once at
	 * construction and again after every click.
	 */
	private void updateToggleDebugLoggingButton() {
		if (SwdlLogger.getLoggerLevel() != Level.DEBUG) {
			toggleDebugLogging.setIcon(new ImageIcon(getClass().getResource(
					"/swdl/Gui/images/action_go.gif")));
			toggleDebugLogging.setToolTipText("Click to turn logging on.");
		} else {
			toggleDebugLogging.setIcon(new ImageIcon(getClass().getResource(
					"/swdl/Gui/images/action_stop.gif")));
			toggleDebugLogging.setToolTipText("Click to turn logging off.");
		}
	}
}
