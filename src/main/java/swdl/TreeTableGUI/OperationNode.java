package swdl.TreeTableGUI;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import swdl.SiteStateDB.OperationStatus;

/**
 * A row of the "Operation Status" tree table: a label and the progress of its part of the
 * operation (column "Progress"). A row that a progress report can reach has a progress bar name,
 * "&lt;task type&gt;:&lt;instance id&gt;[:&lt;device type&gt;]".
 */
public class OperationNode extends DefaultMutableTreeNode
{
    private static final long serialVersionUID = 1L;

    private final String m_progressBarName;
    private OperationStatus m_progress = new OperationStatus();

    /**
     * @param label the text of the row
     * @param progressBarName the key of the progress reports for the row, null if none reaches it
     */
    public OperationNode(String label, String progressBarName)
    {
        super(label);
        m_progressBarName = progressBarName;
    }

    public String getProgressBarName()
    {
        return m_progressBarName;
    }

    public OperationStatus getProgress()
    {
        return m_progress;
    }

    public void setProgress(OperationStatus progress)
    {
        m_progress = progress;
    }

    /**
     * @param column name of a column
     * @return the progress for the column "Progress", else null
     */
    public Object getValue(String column)
    {
        return "Progress".equals(column) ? m_progress : null;
    }

    /**
     * Sets the state of this row and of all rows below it, keeping their percentages.
     * @param state the new state
     */
    public void setOperationStateRecursive(OperationStatus.State state)
    {
        m_progress = new OperationStatus(state, m_progress.getValue());
        Enumeration children = children();
        while (children.hasMoreElements()) {
            ((OperationNode) children.nextElement()).setOperationStateRecursive(state);
        }
    }
}
