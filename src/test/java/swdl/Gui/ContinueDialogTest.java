/*
 * Opens a real ContinueDialog and finds its buttons by component name. It checks that turning on
 * failsoft disables Continue until the failsoft checkbox is clicked. The lookup walks the
 * component tree, so it depends on the names set on the buttons and not on their layout.
 */
package swdl.Gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * An install that puts the site into failsoft can only be continued once the user accepts it.
 * Needs a display: skipped when headless.
 */
public class ContinueDialogTest {

    @Test
    public void failsoftMustBeAcceptedBeforeContinuing() {
        // A Swing dialog cannot be built without a display, so the test is skipped there rather
        // than failing.
        assumeFalse(GraphicsEnvironment.isHeadless());
        ContinueDialog dialog = new ContinueDialog(null, true);
        try {
            AbstractButton continueButton = find(dialog, "btnContinue");
            dialog.setFailsoft(true);
            assertFalse(continueButton.isEnabled());
            find(dialog, "chkFailsoft").doClick();
            assertTrue(continueButton.isEnabled());
        } finally {
            // Disposing in finally releases the dialog's native window even when an assertion
            // fails.
            dialog.dispose();
        }
    }

    /**
     * Returns the first AbstractButton with the given name in depth-first order, or null. A null
     * result makes the caller fail with a NullPointerException.
     */
    private static AbstractButton find(Container container, String name) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && name.equals(c.getName())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = find((Container) c, name);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }
}
