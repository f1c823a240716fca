package swdl.Gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

import swdl.SiteStateDB.OperationStatus;

/**
 * Paints the progress of an operation as a coloured bar over the inner area of a component
 * (operation tab header, progress cells of the tables): the bar is as long as the percentage
 * and its colour tells the state. While a tab is connecting a moving block is painted instead.
 */
public class ProgressPainter {

    static final Color SUCCESS_COLOR = new Color(88, 180, 88);
    static final Color PARTIAL_COLOR = new Color(230, 170, 40);
    static final Color FAILURE_COLOR = new Color(210, 60, 60);
    static final Color CANCELED_COLOR = new Color(150, 150, 150);
    static final Color CONNECTING_COLOR = new Color(90, 140, 210);

    /** width of the moving block, in percent of the width */
    private static final int CONNECTING_BLOCK_PERCENT = 20;

    private final Graphics g;
    private final JComponent c;

    public ProgressPainter(Graphics g, JComponent c) {
        this.g = g;
        this.c = c;
    }

    /**
     * Paints the bar of the status; nothing for no status, UNDEFINED and NOT_STARTED.
     */
    public void paintProgress(OperationStatus status) {
        Color color = (null == status) ? null : getColor(status.getState());
        if (null == color) {
            return;
        }
        int value = Math.max(0, Math.min(100, status.getValue()));
        Insets in = c.getInsets();
        int width = c.getWidth() - in.left - in.right;
        int height = c.getHeight() - in.top - in.bottom;
        g.setColor(color);
        g.fillRect(in.left, in.top, width * value / 100, height);
    }

    /**
     * Paints the "connecting" animation: a block whose left edge is at the given position.
     *
     * @param status status of the tab (not shown while connecting)
     * @param position 0..100, position of the block across the free width
     */
    public void paintProgress(OperationStatus status, int position) {
        Insets in = c.getInsets();
        int width = c.getWidth() - in.left - in.right;
        int height = c.getHeight() - in.top - in.bottom;
        int blockWidth = width * CONNECTING_BLOCK_PERCENT / 100;
        int x = in.left + (width - blockWidth) * Math.max(0, Math.min(100, position)) / 100;
        g.setColor(CONNECTING_COLOR);
        g.fillRect(x, in.top, blockWidth, height);
    }

    /**
     * @return colour of the state, null for a state without a bar
     */
    static Color getColor(OperationStatus.State state) {
        switch (state) {
            case INPROGRESS_SUCCESS:
            case COMPLETED_SUCCESS:
                return SUCCESS_COLOR;
            case PARTIAL_SUCCESS:
                return PARTIAL_COLOR;
            case INPROGRESS_FAILURE:
            case COMPLETED_FAILURE:
                return FAILURE_COLOR;
            case CANCELED:
                return CANCELED_COLOR;
            default:
                return null;
        }
    }
}
