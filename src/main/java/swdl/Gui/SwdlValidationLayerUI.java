package swdl.Gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.LayerUI;

/**
 * Checks the text of a text field against a regular expression as it is typed: a red cross is
 * painted at the right end of the field while the text is not empty and does not match, and the
 * {@link ValidationObserver}s are told whether the text matches.
 */
public class SwdlValidationLayerUI extends LayerUI<JTextField> {

    private static final long serialVersionUID = -1709123485170683413L;
    private static final int MARK_SIZE = 6;

    /**
     * Compiled once in the constructor. isValid uses matches(), so the whole text must match, not
     * just part of it.
     */
    private final Pattern pattern;
    private final List<ValidationObserver> observers = new ArrayList<ValidationObserver>();
    private JTextField textField = null;

    /**
     * All three document changes revalidate, so observers hear about inserts, removals and
     * attribute changes alike.
     */
    private final DocumentListener documentListener = new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
            validateText();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            validateText();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            validateText();
        }
    };

    /**
     * @param regex expression the whole text must match
     */
    public SwdlValidationLayerUI(String regex) {
        pattern = Pattern.compile(regex);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // The cast holds only when this UI is installed on a JLayer that wraps a JTextField.
        textField = ((JLayer<JTextField>) c).getView();
        textField.getDocument().addDocumentListener(documentListener);
        // Validating at install time lets the observers and the mark reflect text that was already
        // in the field.
        validateText();
    }

    @Override
    public void uninstallUI(JComponent c) {
        if (null != textField) {
            textField.getDocument().removeDocumentListener(documentListener);
            // Cleared so that validateText and paint do nothing once the UI is uninstalled.
            textField = null;
        }
        super.uninstallUI(c);
    }

    /**
     * Adds an observer and tells it at once whether the current text is valid.
     */
    public void addValidationObserver(ValidationObserver observer) {
        observers.add(observer);
        if (null != textField) {
            // Before installUI has run there is no field, so a new observer hears only at the next
            // change.
            observer.validationChanged(isValid(textField.getText()));
        }
    }

    public void removeValidationObservers() {
        observers.clear();
    }

    /**
     * @return whether the whole text matches the expression
     */
    public boolean isValid(String text) {
        return null != text && pattern.matcher(text).matches();
    }

    private void validateText() {
        if (null == textField) {
            return;
        }
        boolean valid = isValid(textField.getText());
        // The loop runs over a copy, so an observer may add or remove observers while being told.
        for (ValidationObserver observer : new ArrayList<ValidationObserver>(observers)) {
            observer.validationChanged(valid);
        }
        textField.repaint();
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        // Empty text never shows the cross, even when the expression rejects it; observers still
        // receive false for it.
        if (null == textField || textField.getText().isEmpty() || isValid(textField.getText())) {
            return;
        }
        // Drawing on a copy keeps the hint and the stroke from leaking into the caller's Graphics;
        // the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // For a field 200 wide and 24 high: x = 200 - 12 - 2 = 186 and y = (24 - 6) / 2 = 9, so
        // the cross spans 186..192 by 9..15.
        int x = c.getWidth() - MARK_SIZE * 2 - 2;
        int y = (c.getHeight() - MARK_SIZE) / 2;
        g2.setPaint(Color.RED);
        g2.setStroke(new BasicStroke(2f));
        g2.drawLine(x, y, x + MARK_SIZE, y + MARK_SIZE);
        g2.drawLine(x, y + MARK_SIZE, x + MARK_SIZE, y);
        g2.dispose();
    }
}
