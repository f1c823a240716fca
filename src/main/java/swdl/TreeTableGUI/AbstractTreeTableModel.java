package swdl.TreeTableGUI;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import com.motorolasolutions.swdl.common.gui.TreeTableModel;

/**
 * The base of the tree table models: holds the root and the listeners of the tree.
 * Subclasses give the children of a node and the columns.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel
{
    protected Object root;

    private final EventListenerList _listeners = new EventListenerList();

    public AbstractTreeTableModel(Object root)
    {
        this.root = root;
    }

    @Override
    public Object getRoot()
    {
        return root;
    }

    @Override
    public boolean isLeaf(Object node)
    {
        return getChildCount(node) == 0;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        for (int i = 0; i < getChildCount(parent); i++)
        {
            if (getChild(parent, i).equals(child))
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l)
    {
        _listeners.add(TreeModelListener.class, l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l)
    {
        _listeners.remove(TreeModelListener.class, l);
    }

    @Override
    public Class getColumnClass(int column)
    {
        return Object.class;
    }

    /**
     * Only the tree column is editable: it lets the tree expand and collapse.
     */
    @Override
    public boolean isCellEditable(Object node, int column)
    {
        return getColumnClass(column) == TreeTableModel.class;
    }

    @Override
    public void setValueAt(Object value, Object node, int column)
    {
    }
}
