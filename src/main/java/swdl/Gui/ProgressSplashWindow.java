package swdl.Gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import swdl.Gui.Multisite.MultisiteManager;

/**
 * A small "please wait" window shown over the main window while a longer task runs (loading
 * the DNS file): the text and a running progress bar. {@link #killWindow()} closes it.
 */
public class ProgressSplashWindow {

    private final JWindow window;

    /**
     * Shows the window.
     *
     * @param text what is being done
     */
    public ProgressSplashWindow(String text) {
        window = new JWindow(MultisiteManager.getMultisiteManager());
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
            BorderFactory.createEmptyBorder(12, 16, 12, 16)));
        panel.add(new JLabel(text + "..."), BorderLayout.NORTH);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        panel.add(bar, BorderLayout.CENTER);
        window.getContentPane().add(panel);
        window.pack();
        window.setLocationRelativeTo(window.getOwner());
        onEventThread(new Runnable() {
            @Override
            public void run() {
                window.setVisible(true);
            }
        });
    }

    /**
     * Closes the window.
     */
    public void killWindow() {
        onEventThread(new Runnable() {
            @Override
            public void run() {
                window.setVisible(false);
                window.dispose();
            }
        });
    }

    private static void onEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
