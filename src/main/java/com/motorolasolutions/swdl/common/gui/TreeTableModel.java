package com.motorolasolutions.swdl.common.gui;

import javax.swing.tree.TreeModel;

/**
 * A tree whose nodes have values in columns, shown by a JTreeTable: the tree in the column whose class
 * is TreeTableModel, the values of each node in the other columns of its row.
 */
public interface TreeTableModel extends TreeModel
{
    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int column);

    Object getValueAt(Object node, int column);

    boolean isCellEditable(Object node, int column);

    void setValueAt(Object value, Object node, int column);
}
