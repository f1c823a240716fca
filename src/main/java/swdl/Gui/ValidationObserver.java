package swdl.Gui;

import javax.swing.JButton;

/**
 * Enables a button while the text checked by a {@link SwdlValidationLayerUI} is valid
 * (the Connect button of the single device tab while the IP address is a valid one).
 */
public class ValidationObserver {

    private final JButton button;

    public ValidationObserver(JButton button) {
        this.button = button;
    }

    /**
     * @param valid whether the text is valid now
     */
    public void validationChanged(boolean valid) {
        button.setEnabled(valid);
    }
}
