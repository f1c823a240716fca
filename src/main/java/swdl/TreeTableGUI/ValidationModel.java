package swdl.TreeTableGUI;

import com.motorolasolutions.swdl.common.gui.TreeTableModel;

import java.awt.Color;

import javax.swing.tree.TreeNode;

/** This is the main TableModel and contains the tree structure.
 * <p>Title: ValidationModel</p> */
public class ValidationModel extends AbstractTreeTableModel {

    /**
     * Index 0 is always the tree column. Every later name is also the key passed to ObjectNode
     * getValue, getColor and setValue, so a column name must match the node's field name exactly.
     */
    protected String m_colNames []; // store column names

    protected final String treeColName = "Name"; // tree column name

    /**
     * Holds one class per column index, seven in all. getColumnClass has no range check, so a
     * model with more than six named columns throws ArrayIndexOutOfBoundsException for the extra
     * columns. Indexes 3 to 5 hold Version cells.
     */
    protected final Class c_colTypes[] =
            new Class[]{TreeTableModel.class, String.class,
                        String.class, Version.class, Version.class, Version.class, String.class};

    /** Create a ValidationModel*/
    public ValidationModel(TreeNode root) {
        super(root);
        // No column names at all, so getColumnCount returns 0.
        m_colNames = new String[0];
    }

    /** Create a ValidationModel*/
    public ValidationModel(String colNames [], TreeNode root) {
        super(root);
        // The tree column is put in front of the given names. For example, {"VLAN", "Transfer
        // Mode"} becomes {"Name", "VLAN", "Transfer Mode"}.
        m_colNames = new String[colNames.length + 1];
        m_colNames[0] = treeColName;
        for (int i = 0; i < colNames.length; i++) {
            m_colNames[i + 1] = colNames[i];
        }
    }

    /**
     * Get the number of children this node contains
     *
     * @param node the node
     * @return The number of children this node contains
     */
    @Override
    public int getChildCount(Object node) {
        return ((TreeNode) node).getChildCount();
    }

    /**
     * Get the child of the node
     *
     * @param node  the node
     * @param index the index
     * @return The child node
     */
    @Override
    public Object getChild(Object node, int index) {
        return ((TreeNode) node).getChildAt(index);
    }

    /**
     * Is this node a leaf?
     *
     * @param node the node
     * @return true if this is a leaf
     */
    @Override
    public boolean isLeaf(Object node) {
        return (((TreeNode) node).isLeaf());
    }

    /**
     * Get the foreground color of a cell. For the tree column returns the disabled color or
     * the default color depending on whether the node is enabled.
     * @param node the node
     * @param column the column
     * @return null if column out of range */
    public Color getCellForeground(Object node, int column) {

        // The tree column is coloured by enabled state only. Other columns ask the node for a
        // per-column colour. node must be an ObjectNode.
        if (column == 0) {
            if (!((ObjectNode) node).isEnabled()) {
                return ObjectNode.DISABLED_COLOR;
            } else {
                return ObjectNode.DEFAULT_COLOR;
            }
        }

        if (column > 0 && column < m_colNames.length) {

            // return object node's foreground color
            return ((ObjectNode) node).getColor(m_colNames[column]);
        }

        return null;
    }

    /**
     * Returns the column count
     *
     * @return The size of the column array
     */
    public int getColumnCount() {
        return m_colNames.length;
    }

    /**
     * Get the column name
     *
     * @return The column name
     */
    public String getColumnName(int column) {
        if (column >= 0 && column < m_colNames.length) {
            return m_colNames[column];
        } else {
            return null;
        }
    }

    /**
     * Get the column class
     *
     * @return The column class
     */
    @Override
    public Class getColumnClass(int column) {
        // Unlike getColumnName, an out-of-range column throws here rather than returning null.
        return c_colTypes[column];
    }

    /**
     * Gets the value at a column. Will ask ObjectNode if not the tree column.
     * @param node Object node.
     * @param column the column.
     * @return Object that represents the column's value. */
    public Object getValueAt(Object node, int column) {

        if (column == 0) { // if first one, ask object for name
            return ((ObjectNode) node).toString();
        }

        if (column > 0 && column < m_colNames.length) {
            return ((ObjectNode) node).
                    getValue(m_colNames[column]);
        } else {
            return null;
        }
    }

    /**
     * This function is called to set the value at the specified column in the model. This method will
     * update the cell value in the ObjectNode only if the column does not represent the Object
     * name and the class of the column is String.
     * @param obj the object to set.
     * @param node the user object
     * @param column the column index */
    @Override
    public void setValueAt(Object obj, Object node, int column) {

        // Only String columns are written. Edits to the tree column or to Version columns are
        // dropped, and obj must be a String.
        if (column > 0 && column < m_colNames.length) {
            if (c_colTypes[column] == String.class) {
                ((ObjectNode) node).setValue(m_colNames[column], (String) obj);
            }
        }
    }

    /**
     * Is the cell editable? Version cells holding a non proxy are editable.
     *
     * @param node   the node
     * @param column the column
     */
    @Override
    public boolean isCellEditable(Object node, int column) {
        // A Version cell counts as editable when it has a non-proxy. A missing non-proxy, or a
        // null cell value, throws and leaves the result false.
        boolean result = super.isCellEditable(node, column);

        if (!result) {
            if (getColumnClass(column) == Version.class) {
                try {
                    ((Version) getValueAt(node, column)).getNonProxy();
                    result = true;
                } catch (Exception e) {
                    //  No non proxy found.
                }
            }
        }

        return result;
    }

    public String toLog() {

        final String NODE_POSITION = " + ";
        final int COLUMN_WIDTH = 70;
        String msg = "\t\t";

        // create header rows with all the column names
        for (int i = 0; i < m_colNames.length; i++) {
            String temp = m_colNames[i];

            // Pads each header to 70 characters. Longer names are kept whole, so later headers
            // shift.
            for (; temp.length() < COLUMN_WIDTH;) {
                temp = temp + " ";
            }
            msg += temp + "\t";
        }
        msg += "\n";

        // create the hierarchical structure for the tree
        msg += ((ObjectNode) root).toLog(m_colNames, NODE_POSITION, COLUMN_WIDTH);
        // root must be an ObjectNode; the rows follow the same column order and width as the
        // header.
        return msg;
    }
}
