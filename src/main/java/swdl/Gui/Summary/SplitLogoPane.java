package swdl.Gui.Summary;

import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import pnm.ui.UIConstants;

/**
 * The split pane of the Summary tab (summary table above, history below) whose divider shows
 * the program's logo in its middle. Without the image file the divider is a plain one.
 */
public class SplitLogoPane extends JSplitPane {

    private static final long serialVersionUID = -2961530640245118207L;

    private static final String LOGO_FILE = UIConstants.IMAGES_DIR + "sw_download_256.png";
    private static final int LOGO_SIZE = 16;
    private static final int DIVIDER_SIZE = LOGO_SIZE + 4;

    private final Image logo;

    public SplitLogoPane() {
        File file = new File(LOGO_FILE);
        // ImageIcon waits until the scaled image is ready
        logo = file.isFile()
            ? new ImageIcon(new ImageIcon(file.getPath()).getImage()
                .getScaledInstance(LOGO_SIZE, LOGO_SIZE, Image.SCALE_SMOOTH)).getImage()
            : null;
        setResizeWeight(0.5);
        setContinuousLayout(true);
        updateUI();
        setDividerSize(DIVIDER_SIZE);
    }

    @Override
    public void updateUI() {
        if (null == logo) {
            super.updateUI();
            return;
        }
        setUI(new BasicSplitPaneUI() {
            @Override
            public BasicSplitPaneDivider createDefaultDivider() {
                return new BasicSplitPaneDivider(this) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void paint(Graphics g) {
                        super.paint(g);
                        g.drawImage(logo, (getWidth() - LOGO_SIZE) / 2, (getHeight() - LOGO_SIZE) / 2, this);
                    }
                };
            }
        });
        revalidate();
    }
}
