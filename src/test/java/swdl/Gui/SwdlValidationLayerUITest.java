package swdl.Gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JLayer;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The single device tab's Connect button is enabled only while the typed IP address is valid.
 */
public class SwdlValidationLayerUITest {

    @Test
    public void connectButtonFollowsTheValidityOfTheAddress() {
        JTextField field = new JTextField();
        JButton connect = new JButton("Connect");
        SwdlValidationLayerUI ui = new SwdlValidationLayerUI(
            "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
        ui.addValidationObserver(new ValidationObserver(connect));
        // Wrapping the field installs the UI. The field starts empty and therefore invalid, which
        // leaves Connect disabled.
        new JLayer<JTextField>(field, ui);
        assertFalse(connect.isEnabled());

        field.setText("127.0.0.1");
        assertTrue(connect.isEnabled());
        field.setText("127.0.0.256");
        assertFalse(connect.isEnabled());

        // Without observers the button keeps its last state, even for a valid address.
        ui.removeValidationObservers();
        field.setText("127.0.0.2");
        assertFalse(connect.isEnabled());
    }
}
