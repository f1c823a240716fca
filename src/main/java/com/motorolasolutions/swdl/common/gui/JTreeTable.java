package com.motorolasolutions.swdl.common.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A JTable that shows a tree in its first column: each row is a visible node of the tree of a
 * TreeTableModel, the other columns hold the values of that node. A click on the tree column expands
 * or collapses the node of the row.
 */
public class JTreeTable extends JTable
{
    /**
     * Serves as both the row source and the renderer of the tree column.
     */
    private final TreeCell _tree;

    public JTreeTable(TreeTableModel model)
    {
        _tree = new TreeCell(model);
        _tree.setRootVisible(true);
        _tree.setShowsRootHandles(true);
        setModel(new RowsModel(model));
        setDefaultRenderer(TreeTableModel.class, _tree);
        if (_tree.getRowHeight() > 0) // 0 (rows sized by the renderer) in some looks and feels
        {
            setRowHeight(_tree.getRowHeight());
        }
        // Table and tree share one row height, so tree row n lines up with table row n.
        _tree.setRowHeight(getRowHeight());
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                if (row >= 0 && column >= 0 && getColumnClass(column) == TreeTableModel.class)
                {
                    // x is taken from the left edge of the clicked cell.
                    int x = e.getX() - getCellRect(row, column, true).x;
                    TreePath path = _tree.getPathForRow(row);
                    // Only clicks at or left of the node's start, on the handle and indent, toggle
                    // the node. Clicks on its label do not.
                    if (path != null && x <= _tree.getRowBounds(row).x)
                    {
                        if (_tree.isExpanded(path))
                        {
                            _tree.collapsePath(path);
                        }
                        else
                        {
                            _tree.expandPath(path);
                        }
                    }
                }
            }
        });
    }

    /**
     * @return the tree shown in the first column; expanding or collapsing it changes the rows of the table
     */
    public JTree getTree()
    {
        return _tree;
    }

    /** The tree, painted as the renderer of the tree column: each cell shows the tree's part of that row. */
    private class TreeCell extends JTree implements TableCellRenderer
    {
        private int _visibleRow;

        TreeCell(TreeTableModel model)
        {
            super(model);
        }

        @Override
        public void setBounds(int x, int y, int w, int h)
        {
            // The tree is always laid out as tall as the whole table at y 0, so every row has its
            // place; paint then shifts to the wanted row.
            super.setBounds(x, 0, w, JTreeTable.this.getHeight());
        }

        @Override
        public void paint(Graphics g)
        {
            // Shifts up so that only the current row falls into the cell; e.g. row 3 at height 16
            // moves the tree up 48 pixels.
            g.translate(0, -_visibleRow * getRowHeight());
            super.paint(g);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column)
        {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            // Remembered for paint, which the table calls right after this.
            _visibleRow = row;
            return this;
        }
    }

    /** The rows of the table: the visible nodes of the tree, in the order the tree shows them. */
    private class RowsModel extends AbstractTableModel implements TreeExpansionListener, TreeModelListener
    {
        private final TreeTableModel _model;

        RowsModel(TreeTableModel model)
        {
            _model = model;
            _tree.addTreeExpansionListener(this);
            model.addTreeModelListener(this);
        }

        private Object nodeForRow(int row)
        {
            TreePath path = _tree.getPathForRow(row);
            // Null for a row the tree does not have.
            return path == null ? null : path.getLastPathComponent();
        }

        @Override
        public int getRowCount()
        {
            return _tree.getRowCount();
        }

        @Override
        public int getColumnCount()
        {
            return _model.getColumnCount();
        }

        @Override
        public String getColumnName(int column)
        {
            return _model.getColumnName(column);
        }

        @Override
        public Class<?> getColumnClass(int column)
        {
            return _model.getColumnClass(column);
        }

        @Override
        public Object getValueAt(int row, int column)
        {
            Object node = nodeForRow(row);
            return node == null ? null : _model.getValueAt(node, column);
        }

        @Override
        public boolean isCellEditable(int row, int column)
        {
            Object node = nodeForRow(row);
            // The tree column is never editable, whatever the model says.
            return node != null && _model.getColumnClass(column) != TreeTableModel.class && _model.isCellEditable(node, column);
        }

        @Override
        public void setValueAt(Object value, int row, int column)
        {
            Object node = nodeForRow(row);
            if (node != null)
            {
                _model.setValueAt(value, node, column);
            }
        }

        @Override
        public void treeExpanded(TreeExpansionEvent event)
        {
            // Expanding or collapsing changes which nodes are rows, so the whole table is reported
            // changed.
            fireTableDataChanged();
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent event)
        {
            fireTableDataChanged();
        }

        /** Tree changes may come from any thread: the rows are recounted on the event thread. */
        private void changed()
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    fireTableDataChanged();
                }
            });
        }

        @Override
        public void treeNodesChanged(TreeModelEvent e)
        {
            changed();
        }

        @Override
        public void treeNodesInserted(TreeModelEvent e)
        {
            changed();
        }

        @Override
        public void treeNodesRemoved(TreeModelEvent e)
        {
            changed();
        }

        @Override
        public void treeStructureChanged(TreeModelEvent e)
        {
            changed();
        }
    }
}
