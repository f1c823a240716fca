package swdl.Bridge.events;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.AttributedString;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.persistence.oxm.annotations.XmlPath;

import pnm.ui.UIConstants;
import pnm.util.PnmEvent;

import swdl.Gui.Multisite.MultisiteManager;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

public class AboutBox extends PnmEvent {

    /**
     * Tag passed to every SwdlLogger call in this class and its nested classes.
     */
    private static final String FILE = "AboutBox";

    private static final String ERROR_MESSAGE_LEGAL_NOTICES = "Sorry, a problem occurred while trying to open this link in your system's standard browser.";

    /**
     * Background image; its width and height set the panel size and anchor the close icon and the
     * link, both painted and hit-tested from its right edge.
     */
    BufferedImage _aboutBoxImage = null;

    BufferedImage _closeImage = null;

    JPanel _aboutBoxPanel = null;

    JFrame _frame = null;

    /**
     * Offsets of the close icon from the background's top-right corner, used by both drawAboutBox
     * and isCursorInsideCloseField.
     */
    int _xCloseIconMove = 11;

    int _yCloseIconMove = 5;

    /**
     * Left margin for the warning text, and right margin for the link's painted position and its
     * hit box.
     */
    private int _xMargin = 30;

    /**
     * Link hit-box size is fixed here rather than measured from the rendered text, so changing the
     * link text or font means updating these two values.
     */
    private int _hyperLinkWidth = 76;

    private int _hyperLinkHeight = 14;

    /**
     * Baseline y of the link text; the hit box runs from 16 pixels above it (height 14 plus 2) to
     * 2 pixels below it.
     */
    private int _yHyperLinkPosition = 370;

    /**
     * A single adapter instance is registered below as both mouse listener and motion listener.
     */
    private MouseAdapter _adapter = new ActionMouseAdapter();

    public AboutBox(String className, Object[] attributes) {
        super(className, attributes);
        initAboutBox();
    }

    /**
     * Order matters: initPanel reads the background image's size, and initFrame packs and centers
     * using the panel's laid-out size.
     */
    private void initAboutBox() {
        readImages();
        initPanel();
        initFrame();
    }

    /**
     * Both reads share one try block, so an IOException on the background skips reading the close
     * icon as well.
     */
    private void readImages() {
        try {
            _aboutBoxImage = ImageIO.read(new File(UIConstants.IMAGES_DIR
                    + "splash_screen.png"));
            _closeImage = ImageIO.read(new File(UIConstants.IMAGES_DIR
                    + "close.png"));
        } catch (IOException e) {
            SwdlLogger.warn(FILE, "Cannot read about box images");
        }
    }

    /**
     * The anonymous panel paints its default background first through super.paintComponent, then
     * draws everything else on top.
     */
    private void initPanel() {
        _aboutBoxPanel = new JPanel() {
            private static final long serialVersionUID = -5315708206715529595L;

            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                drawAboutBox(g);
            }
        };
        // Sizing the panel exactly to the background makes pack give the window the image's
        // dimensions.
        _aboutBoxPanel.setPreferredSize(new Dimension(_aboutBoxImage
                .getWidth(), _aboutBoxImage.getHeight()));
    }

    private void initFrame() {
        _frame = new JFrame();
        // With no title bar, closing is left to the painted close icon and the Escape binding set
        // up below.
        _frame.setUndecorated(true);
        _frame.getContentPane().add(_aboutBoxPanel);
        _frame.pack();
        _frame.setResizable(false);
        // Centers on screen using the packed panel size, e.g. a 1920-wide screen and 600-wide
        // panel give x = 960 - 300 = 660.
        _frame.setLocation(UIConstants.SCREEN_WIDTH / 2
                - _aboutBoxPanel.getSize().width / 2, UIConstants.SCREEN_HEIGHT
                / 2 - _aboutBoxPanel.getSize().height / 2);
        // Listeners sit on the frame, and the hit tests use the event's x and y directly as image
        // coordinates.
        _frame.addMouseListener(_adapter);
        _frame.addMouseMotionListener(_adapter);
        // Bound with WHEN_IN_FOCUSED_WINDOW so Escape fires whichever component in the window has
        // focus; the "ESCAPE" key links the input-map entry to the action-map entry.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,
                false);
        AbstractAction closeAction = new AbstractAction() {
            private static final long serialVersionUID = 1134853279429787036L;

            public void actionPerformed(ActionEvent e) {
                _frame.dispose();
            }
        };
        _frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(keyStroke, "ESCAPE");
        _frame.getRootPane().getActionMap().put("ESCAPE", closeAction);
    }

    /**
     * Paint order sets layering: background first, then the close icon and all text over it.
     */
    protected void drawAboutBox(Graphics g) {
        Graphics2D g2D = (Graphics2D) g;
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Draw background
        g2D.drawImage(_aboutBoxImage, 0, 0, null);
        // Draw close button
        g2D.drawImage(_closeImage, _aboutBoxImage.getWidth()
                - _closeImage.getWidth() - _xCloseIconMove, _yCloseIconMove,
                null);
        // Draw release text
        g2D.setFont(new Font("Arial", Font.PLAIN, 18)); //$NON-NLS-1$
        // Release and version lines share x = 30 with baselines 20 pixels apart at 155 and 175.
        int x = 30;
        g2D.drawString("RELEASE: " + SwdlConstants.SWDL_RELEASE, x, 155); //$NON-NLS-1$
        // Draw version text
        g2D.drawString("VERSION: " + SwdlConstants.SWDL_INTERNAL_VERSION, x, //$NON-NLS-1$
                175);
        // Kept in a variable because the link below reuses it, so the link matches the 12-point
        // warning text.
        Font warningFont = new Font("Arial", Font.PLAIN, 12); //$NON-NLS-1$
        g2D.setFont(warningFont);
        g2D.setColor(Color.WHITE);
        // Warning lines step by h = 12, giving baselines 270, 282 and 294.
        int y = 270;
        int h = 12;
        // Draw warning text
        g2D.drawString(
                "Warning: This computer program is protected by copyright law and international treaties.",
                _xMargin, y);
        g2D.drawString(
                "Unauthorized reproduction or distribution of this program, or any portion of it, may result in",
                _xMargin, y + h);
        g2D.drawString(
                "severe civil and criminal penalties, and will be prosecuted to the maximum extent of the law.",
                _xMargin, y + 2 * h);
        // Draw copyright notice
        g2D.drawString("Copyright " + SwdlConstants.SWDL_COPYRIGHT_YEAR
                + " Example Corporation. All Rights Reserved.", x, 370);
        // Draw hyper link text
        AttributedString hyperLink = new AttributedString("Legal Notices");
        // Font and underline are attached as attributes because drawString with an iterator takes
        // its styling from the attributes, not from the current font.
        hyperLink.addAttribute(TextAttribute.FONT, warningFont);
        hyperLink.addAttribute(TextAttribute.UNDERLINE,
                TextAttribute.UNDERLINE_ON);
        // Link x is image width minus 30 minus 76, e.g. 494 for a 600-wide image, the same left
        // edge isCursorInsideHyperLinkField tests.
        g2D.drawString(hyperLink.getIterator(), _aboutBoxImage.getWidth()
                - _xMargin - _hyperLinkWidth, _yHyperLinkPosition);
    }

    @Override
    public void handleEvent() {
        // Only shows the frame the constructor already built and laid out.
        _frame.setVisible(true);
    }

    /**
     * Unmarshals map.xml from the working directory into Configuration and returns its url; a
     * missing file and every caught exception are logged and end in a null return.
     */
    private static String getConfiguration() {
        try {
            Unmarshaller unmarshaller = JAXBContext.newInstance(
                    Configuration.class).createUnmarshaller();
            // Relative path with backslash separators, resolved against the process's current
            // working directory.
            String path = ".\\help\\ext\\map.xml";
            if (new File(path).exists()) {
                Configuration config = (Configuration) unmarshaller
                        .unmarshal(new File(path));
                return config.getUrl();
            } else {
                SwdlLogger.error(FILE, "File does not exist");
            }
        } catch (JAXBException e) {
            SwdlLogger.warn(FILE, "Problem with JAXB occured" + e.getMessage());
        } catch (IllegalArgumentException e) {
            SwdlLogger.warn(FILE, "Configuration.class return null value");
        } catch (Exception e) {
            SwdlLogger.warn(FILE, "Error occured" + e.getMessage());
        }
        return null;
    }

    /**
     * Root element must be named "map"; FIELD access binds the url field directly without
     * accessors.
     */
    @XmlRootElement(name = "map")
    @XmlAccessorType(XmlAccessType.FIELD)
    private static class Configuration {

        /**
         * EclipseLink MOXy path selecting the url attribute of the topic whose title matches
         * exactly; url stays null if no such topic exists.
         */
        @XmlPath("topic[@title='Software Download Manager Legal Notices']/@url")
        String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Opens the link off the event dispatch thread; doInBackground runs on a worker thread and
     * done runs back on the dispatch thread.
     */
    private static class LinkRunner extends SwingWorker<Void, Void> {
        private final String link;

        public LinkRunner(String link) {
            super();
            this.link = link;
        }

        @Override
        protected Void doInBackground() throws Exception {
            // Unsupported Desktop or BROWSE cases only log and return normally, so no error dialog
            // appears for them.
            if (Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();
                if (desktop.isSupported(Desktop.Action.BROWSE)) {
                    // The link is treated as a file path and turned into a file URI; an
                    // IOException from browse propagates and surfaces in done.
                    desktop.browse(new File(link).toURI());
                } else {
                    SwdlLogger.warn(FILE, "Cannot find system default browser");
                }
            } else {
                SwdlLogger.warn(FILE, "System Desktop is not supperted");
            }
            return null;
        }

        @Override
        protected void done() {
            // get rethrows a failure from doInBackground wrapped in ExecutionException, and also
            // throws on interruption or cancellation; both catch blocks route to handleException.
            try {
                get();
            } catch (ExecutionException e) {
                handleException(e);
            } catch (Exception e) {
                handleException(e);
            }
        }

        /**
         * Runs on the dispatch thread because done calls it, so showing the modal dialog here is
         * allowed; the multisite manager window is the dialog's parent.
         */
        private void handleException(Exception e) {
            SwdlLogger.error(FILE, e.getMessage());
            JOptionPane.showMessageDialog(MultisiteManager
                    .getMultisiteManager(),
                    ERROR_MESSAGE_LEGAL_NOTICES, "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Inner, not static, so it reads the outer instance's images, frame and geometry fields.
     */
    private class ActionMouseAdapter extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            // The two checks are separate ifs rather than else-if, so both run on each click.
            if (isCursorInsideCloseField(e.getX(), e.getY())) {
                _frame.dispose();
            }
            if (isCursorInsideHyperLinkField(e.getX(), e.getY())) {
                String userDir = System.getProperty("user.dir");
                // The configured url is appended after "\help\", e.g. "notices.htm" gives
                // "\help\notices.htm" under user.dir.
                String legalNoticesLink = "\\help\\"
                        + AboutBox.getConfiguration();
                String link = "";
                // getCanonicalPath resolves "." and ".." segments; if it throws, link keeps its
                // empty value and LinkRunner still runs with it.
                try {
                    link = new File(userDir, legalNoticesLink)
                            .getCanonicalPath();
                } catch (IOException e1) {
                    SwdlLogger.error(FILE,
                            "Cannot not create link for Legacy Notices");
                }
                new LinkRunner(link).execute();
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            // Cursor is set on the event's component, which is the frame the adapter is registered
            // on.
            if (isCursorInsideHyperLinkField(e.getX(), e.getY())) {
                e.getComponent().setCursor(
                        Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            } else {
                e.getComponent().setCursor(Cursor.getDefaultCursor());
            }
        }

        /**
         * Inclusive bounds; e.g. a 600-wide background and 20-wide icon give x from 569 to 589 and
         * y from 5 to 5 plus the icon height.
         */
        private boolean isCursorInsideCloseField(final int mouseX,
                final int mouseY) {
            return ((mouseX >= _aboutBoxImage.getWidth() - _closeImage.getWidth() - _xCloseIconMove)
                    && (mouseX <= _aboutBoxImage.getWidth() - _xCloseIconMove)
                    && (mouseY >= _yCloseIconMove) && (mouseY <= _closeImage
                    .getHeight() + _yCloseIconMove));
        }

        /**
         * Inclusive bounds; e.g. a 600-wide background gives x from 494 to 570 and y from 354 to
         * 372 around the baseline 370.
         */
        private boolean isCursorInsideHyperLinkField(final int mouseX,
                final int mouseY) {
            return ((mouseX >= (_aboutBoxImage.getWidth() - _xMargin - _hyperLinkWidth))
                    && (mouseX <= (_aboutBoxImage.getWidth() - _xMargin))
                    && (mouseY >= (_yHyperLinkPosition - _hyperLinkHeight - 2)) && (mouseY <= (_yHyperLinkPosition + 2)));
        }
    }
}
