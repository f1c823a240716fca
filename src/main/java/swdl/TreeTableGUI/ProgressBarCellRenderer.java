/*
 * Shows an OperationStatus table cell as a progress bar whose text gives the state or a
 * percentage. Each render call stores the status in _progress, sets the text and value, and
 * installs a new UI delegate. At paint time that delegate lets ProgressPainter draw over the
 * standard bar, then draws the text again on top. One bar instance is reused for every cell.
 */
package swdl.TreeTableGUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.table.TableCellRenderer;

import swdl.Gui.ProgressPainter;
import swdl.SiteStateDB.OperationStatus;

public class ProgressBarCellRenderer extends JProgressBar implements
		TableCellRenderer {
	/**
	 * Status of the cell being rendered, which the UI delegate reads when it paints rather than
	 * when it is set up.
	 */
	OperationStatus _progress = null;

	private static final long serialVersionUID = -8650347221422274169L;

	public ProgressBarCellRenderer() {
		setStringPainted(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// Any other value returns the bar unchanged, still showing the text and value of the
		// previous cell.
		if (value instanceof OperationStatus) {
			OperationStatus progress = (OperationStatus) value;
			_progress = progress;

			switch (_progress.getState()) {
			case CANCELED:
				this.setString("Canceled");
				break;
			case NOT_STARTED:
				this.setString("Not started");
				break;
			// Other states show the value as a percentage, so 42 becomes "42%".
			default:
				this.setString("" + _progress.getValue() + "%");
			}

			setValue(progress.getValue());
			this.setForeground(Color.WHITE);

			setUI(new BasicProgressBarUI() {

				@Override
				protected Color getSelectionForeground() {
					return Color.DARK_GRAY;
				}

				@Override
				protected Color getSelectionBackground() {
					return Color.DARK_GRAY;
				}

				@Override
				public void paint(Graphics g, JComponent c) {
					// Paint the bar and its text with anti-aliasing and quality rendering
					Graphics2D g2 = (Graphics2D) g;
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							RenderingHints.VALUE_ANTIALIAS_ON);

					g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

					g2.setRenderingHint(RenderingHints.KEY_RENDERING,
							RenderingHints.VALUE_RENDER_QUALITY);
					
					super.paint(g, c);
				}

				@Override
				public void paintDeterminate(Graphics g, JComponent c) {
					super.paintDeterminate(g, c);
					
					// Runs after the standard bar is painted, so its drawing covers that bar.
					ProgressPainter painter = new ProgressPainter(g, c);
					painter.paintProgress(_progress);
					// necessary for string painting
					if (progressBar.isStringPainted()) {
						Insets b = progressBar.getInsets(); // area for border

						int barRectWidth = this.progressBar.getWidth();
						int barRectHeight = this.progressBar.getHeight();
						int left = b.left;
						int top = b.top;
						int right = b.right;
						int bottom = b.bottom;

						// Inner area inside the border: a width of 100 with 2-pixel left and right
						// insets gives 96.
						int width = barRectWidth - (right + left);
						int height = barRectHeight - (top + bottom);

						int amountFull = getAmountFull(b, width, height);

						paintString(g, b.left, b.top, width, height, amountFull,
								b);
					}

				}
			});

		}
		return this;
	}

}
