package pnm.ui;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Constants of the user interface.
 */
public interface UIConstants {
	/** folder of the program's images (window icon, About box), relative to the working folder */
	String IMAGES_DIR = "images/";

	/** width of the screen in pixels (0 when there is no display) */
	int SCREEN_WIDTH = GraphicsEnvironment.isHeadless() ? 0 : Toolkit.getDefaultToolkit().getScreenSize().width;

	/** height of the screen in pixels (0 when there is no display) */
	int SCREEN_HEIGHT = GraphicsEnvironment.isHeadless() ? 0 : Toolkit.getDefaultToolkit().getScreenSize().height;
}
