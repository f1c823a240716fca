package swdl.Gui;

import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import swdl.SWDLResourceBundle;
import swdl.SWRepository.SWComponent;
import swdl.SWRepository.SWDepot;
import swdl.SystemComponents.DeviceType;
import swdl.Util.FilesetComparator;
import swdl.Util.FilesetComparatorDesc;
import swdl.Util.OIDStorage;

/**
 * A TableModel that displays the images in a depot as well as
 * relevant information for them
 */

public class SWDepotTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = -1568905325810599094L;
	private static ResourceBundle c_res = SWDLResourceBundle.getResourceBundle();
	/**
	 * Six entries, one for each flag in _columnsVisible and each element of a row in _data. The
	 * first holds the component index.
	 */
	private final String [] fileColumnNames = {
		new String(" "), new String(" "),
		c_res.getString("FILE.Table_header_A1"),
		c_res.getString("FILE.Table_header_A2"), 
		c_res.getString("FILE.Table_header_A3"),
		c_res.getString("FILE.Table_header_A4")
	};
	private final int numConfig1Col = 1;
	//Initialize the object IDs column to not be visible, but keep track of it
	private boolean[] _columnsVisible = {false, true, true, true, true, false};
	protected SWDepot _depot = null;
	private Vector<SWComponent> _swcomponents = new Vector<SWComponent>();
	protected Vector<Vector<String>> _data = new Vector<Vector<String>>();
   
	/**
	 * Constructor to create an empty swComponentTableModel.
	 */
	protected SWDepotTableModel()
	{
		super();
	}
   
	/**
	 * Constructor that takes in the depot (used by subclasses too)
	 * @param dir the depot to initialize the model with
	 */
	public SWDepotTableModel(SWDepot dir)
	{
		this();
		_depot = dir;
		updatedata();
	}
   
	public int getColumnCount()
	{
		int ret = 0;
		// With the default flags this returns 4.
		for (int i = 0; i < _columnsVisible.length; ++i)
		{
			if (_columnsVisible[i])
				++ret;
		}
		return ret;
	}
		
	public String getColumnName(int index)
	{
		int visibleIndex = getVisibleColumnIndex(index);
		return fileColumnNames[visibleIndex];
	}

	private int getVisibleColumnIndex(int index)
	{
		//Get the real column, based on visibility
		int counter = 0;
		for (int i = 0; i < _columnsVisible.length; ++i)
		{
			if (_columnsVisible[i])
				++counter;
			// counter - 1 is the visible position of column i. With the default flags, visible
			// index 0 maps to column 1 and visible index 3 maps to column 4.
			if (counter - 1 == index)
			{
				return i;
			}
		}
		// Any index at or past the visible column count falls back to column 0.
		return 0;
	}

	public Object getValueAt(int row, int col) 
	{
		col = getVisibleColumnIndex(col);
		return _data.elementAt(row).elementAt(col);
	}
   
	/**
	 * Returns the depot for this model.
	 * @return SWDepot the depot represented by this model
	 */
	public SWDepot getDepot()
	{
		return _depot;
	}
	
	public int getRowCount()
	{
		return _data.size();
	}

	/**
	 * Rebuilds the rows displayed in the table model from the
	 * components of the depot.
	 */
	public void updatedata()
	{
		// Requires _depot to be set, since the no-argument constructor leaves it null.
		_swcomponents = _depot.getSWComponents();
		_data.removeAllElements();
		// Rows are added only when inclDraft is true. It stays true if isAstroSWDepot throws, and
		// when that call returns false the table ends up empty.
		boolean inclDraft = true;
		try {
			inclDraft = _depot.isAstroSWDepot();
		} catch (Exception e) {
		}
		for (int i = 0; i < _swcomponents.size(); ++i)
		{
			SWComponent component = _swcomponents.elementAt(i);
			if (inclDraft && (
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.SITECONTROLLER).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.ISC).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),".1.3.6.1.4.1.161.3.4.20",10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.HPDSC).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.COMPARATOR).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.ISR).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.LSS).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.HPDBR).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.CR).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.CVBR).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.CONVCM).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.RDM).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.VPM).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.SXC).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.TMG).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.MSBR3600).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.IRBR3600).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.CONVSC).getOid(),10) ||
				OIDStorage.compareOIDs(component.getNmaVerTableOID(),DeviceType.instance(DeviceType.GSLC).getOid(),10) ) )
			{
				Vector<String> temp = new Vector<String>();
				// The component's position in _swcomponents is stored as text in column 0, which
				// _columnsVisible hides, so that getComponent can find it later.
				temp.addElement(String.valueOf(i));
				temp.addAll(component.getDetailSWComponentInfo());
				_data.add(temp);
			}
		}
	}

	/**
	 * Returns the SWComponent object, based on the row clicked in the table
	 * @param row int representing the row number in the table
	 * @return SWComponent the object associated with the row number in the table
	 */
	public Object getComponent (int row)
	{
		// Column 0 keeps the index into _swcomponents, so the right component is returned even
		// after sortAllRowsBy has reordered _data.
		return _swcomponents.get(Integer.parseInt(_data.elementAt(row).elementAt(0)));
	}

	public void sortAllRowsBy(int colIndex, boolean ascending) 
	{
		Collections.sort(_data, new ColumnSorter(colIndex, ascending));
	}


/*****************************************************/
/* Private Classes   Classes    Classes    Classes   */
/*****************************************************/

//	Private class to support sorting for a given column
private class ColumnSorter implements Comparator<Vector>
{
	private int colIndex;
	private boolean ascending;
	//Comparators used for the columns that need fileset ordering
	FilesetComparator comparator = new FilesetComparator();
	FilesetComparatorDesc descComparator = new FilesetComparatorDesc();
	
	private ColumnSorter(int absColIndex, boolean ascending) 
	{
		//We do not count the first column (image ID) for sorting
		this.colIndex = absColIndex;
		this.ascending = ascending;
	}

	public int compare(Vector v1, Vector v2)
	{
		// colIndex does not count column 0, so 1 is added to reach the position in a row of _data.
		int col = colIndex + 1;
		Object o1 = v1.get(col);
		Object o2 = v2.get(col);
		
		if (ascending)
		{
			// Row positions 2 and 4 use the fileset comparators. Every other cell is compared as a
			// Comparable, which for String cells is plain text order.
			if(2 == col || 4 == col){			
				return comparator.compare((String)o1, (String)o2);
			}
			
			return ((Comparable)o1).compareTo(o2);
		}
		else{
			if(2 == col || 4 == col){			
				return descComparator.compare((String)o1, (String)o2);
			}
			// Swapping the operands gives descending order.
			return ((Comparable)o2).compareTo(o1);
		}
	}

}

}
