/*
 * Tree-table model of TreeNode instances. Column 0 shows the node's name, and each later column is
 * looked up on an OperationNode by its column name. Structure queries pass straight to TreeNode.
 */
package swdl.TreeTableGUI;

import com.motorolasolutions.swdl.common.gui.TreeTableModel;

import javax.swing.JProgressBar;
import javax.swing.tree.TreeNode;

public class TransferOperationModel extends AbstractTreeTableModel {

	protected String[] m_colNames;
	protected final String treeColName = "Name";
	/**
	 * Column types by index: the tree column, then a progress bar.
	 */
	protected final Class[] c_colTypes = new Class[] {
		    TreeTableModel.class, JProgressBar.class
	};
	
	public TransferOperationModel(TreeNode root) {
	    super(root);
	    m_colNames = new String[0];
	}

	public TransferOperationModel(String[] colNames,
								  TreeNode root) {
		super(root);
		// One more slot than the given names, for the tree column: {"Progress"} becomes {"Name",
		// "Progress"}.
		m_colNames = new String[colNames.length + 1];
		m_colNames[0] = treeColName;
		for (int i=0; i<colNames.length; ++i)
			m_colNames[i+1] = colNames[i];
	}
	
	public int getChildCount(Object node) {
		return ((TreeNode)node).getChildCount();
	}

	public Object getChild(Object parent, int index) {
		return ((TreeNode) parent).getChildAt(index);
	}	

	public boolean isLeaf(Object node) {
		return (((TreeNode) node).isLeaf());
	}
	
	public int getColumnCount() {
		return (m_colNames.length);
	}

	public String getColumnName(int column) {
		if (column >= 0 && column < m_colNames.length)
			return (m_colNames[column]);
		return (null);
	}

	public Class getColumnClass(int column) {
		return (c_colTypes[column]);
	}
	
	public Object getValueAt(Object object, int column) {
		if (column == 0)
			return (((OperationNode)object).toString());
		else if (column > 0 && column < m_colNames.length)
			return (((OperationNode)object).getValue(m_colNames[column]));
		else
			return (null);
	}
	
	public void setValueAt(Object aValue, 
			 			   Object node, 
			 			   int column) {
		// Not supported yet.
	}

	public boolean isCellEditable(Object node, int column) {
		boolean editable = super.isCellEditable(node, column);
		// Becomes editable when the value casts to Version and getNonProxy returns without
		// throwing. Any exception leaves the cell not editable.
		if (editable == false && getColumnClass(column) == Version.class) {
			try {
				Version version = (Version) (getValueAt(node, column));
				version.getNonProxy();
				editable = true;
			}
			catch (Exception ex) {
			}
		}
		return (editable);
	}
}
