package swdl.Gui;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import pnm.ui.GUIWindow;
import pnm.ui.UIConfigGroup;
import pnm.ui.UIConfigTable;
import pnm.util.PnmActiveObject;

import swdl.Bridge.SwdlBridge;
import swdl.Util.SwdlLogger;

/**
 * ShowGuiPacket is the base class for all types of windows that the user is able to see.  It
 * takes care of all the basic functionality.
 */

public abstract class ShowGuiPacket extends GUIWindow implements ActionListener
{
   protected Vector<TableStruct> m_tableStructVector;
   protected boolean m_useTabs;
   protected Hashtable<Integer, TableStruct> m_tablesInTabs;
   protected int m_windowId;
   protected VersionWindowProperties m_windowProperties;
   protected static String FILE = "ShowGuiPacket.java";
   /**
    * Static, so setPnmEventListener changes the event target for every window of every subclass.
    */
   protected static PnmActiveObject c_pnmActiveObject = SwdlBridge.instance();

   protected static String c_OkButtonActionCmd = "OK_BUTTON_PRESSED";
   protected static String c_ApplyButtonActionCmd = "APPLY_BUTTON_PRESSED";
   protected static String c_CloseButtonActionCmd = "CLOSE_BUTTON_PRESSED";
   protected static int DEFAULT_WIDTH = 500;
   protected static int DEFAULT_HEIGHT = 600;
   
   //This is a hook to perform something when the table is right-clicked
   //set in the constructor by the subclass as needed
   protected MouseListener popupMenuDisplayer = null;

   /**
    * Constructor used to instantiate the ShowGuiPacket window
    * @param windowID The internal id associated with this window
    * @param windowTitle The caption, or title, of the window that is presented to the user
    * @param windowProperties A representation of the properties of this window
    * @param useTabs Whether each table is shown in its own tab
    */
   public ShowGuiPacket(int windowID, String windowTitle, VersionWindowProperties windowProperties, boolean useTabs)
   {
      super(windowTitle);
      this.setWindowIcon("sw_download_256.png");

      SwdlLogger.info(FILE, "Constructing ShowGuiPacket");

      m_tableStructVector = new Vector<TableStruct>();
      m_windowProperties = windowProperties;
      m_windowId = windowID;
      m_useTabs = useTabs;
      if (m_useTabs)
         m_tablesInTabs = new Hashtable<Integer, TableStruct>();
      centerWindow();
      setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
   }

   /**
    * Removes all configuration groups and displays this window on the screen.
    */
   public void showWindow()
   {
      SwdlLogger.info(FILE, "In method showWindow.");
      // Tab indices are reassigned when the tables are re-added, so the old index map is emptied
      // first.
      if (m_useTabs)
         m_tablesInTabs.clear();
      //Save the size & reset it after re-adding the tables
      Dimension dims = this.getSize();
      // Every call rebuilds all tables from m_tableStructVector. Data passed to updateTable or
      // addNewTable appears only after the next showWindow.
      removeCenterComponent();
      Enumeration elem = m_tableStructVector.elements();

      while (elem.hasMoreElements())
         addTableToDisplay((TableStruct) elem.nextElement());
      // Re-adding the tables can change the window size, so the size the window had before is
      // restored.
      setSize(dims);
      super.showWindow();
   }

   /**
    * Updates the data contained in the table found with the matching title.
    * @param tableHeader The table caption as seen by the user
    * @param data The data contained in the table
    */
   public void updateTable(String tableHeader, Object[][] data)
   {
      Enumeration elem = m_tableStructVector.elements();

      TableStruct tableStruct;

      while (elem.hasMoreElements())
      {
         tableStruct = (TableStruct) elem.nextElement();
         // Only the first table with an equal header is updated. An unknown header is ignored.
         if (tableStruct.m_tableHeader.compareTo(tableHeader) == 0)
         {
            tableStruct.m_tableData = data;
            break;
         }
      }
   }

   /**
    * Adds a new table to the vector.
    * @param tableHeader The table caption as seen by the user
    * @param columnHeaders The table column headers
    * @param data The data contained in the table
    * @param returnSelectionFlag Whether the table returns a selection
    */
   public void addNewTable(String tableHeader, Vector columnHeaders, Object data[][], boolean returnSelectionFlag)
   {
      SwdlLogger.info(FILE, "In method addNewTable with table header of " + tableHeader);
      m_tableStructVector.addElement(new TableStruct(tableHeader, columnHeaders, data, returnSelectionFlag));
   }

   /**
    * Create a UIConfigGroup object that contains a table from the requested property based
    * upon the given window properties.
    * @param tableStruct The table information in the form of a TableStruct
    * @return UIConfigGroup The UIConfigGroup object that will contain the table
    */
   protected UIConfigGroup buildUIConfigGroup(TableStruct tableStruct)
   {
      // Holds Integer indices of the original columns. The loop indices are boxed because
      // Vector.contains compares with equals.
      Vector selectedColumns = m_windowProperties.getColumnsToDisplay();
      Vector headers = new Vector();

      //Iterate through all the column headers in the given table definition and look for a
      //match in the window property set.  If match is found add it to the headers vector.
      int index = 0;

      Enumeration columnNames = tableStruct.m_columnHeaders.elements();

      String columnName = null;

      // Displayed columns keep the order of the original columns, not the order in
      // selectedColumns.
      while (columnNames.hasMoreElements())
      {
         columnName = (String) columnNames.nextElement();
         if (selectedColumns.contains(new Integer(index)))
         {
            headers.addElement(columnName);
         }
         index++;
      }

      //Build the array of displayed column names
      String[] originalColumnNames = new String[headers.size()];
      headers.copyInto(originalColumnNames);

      //Clear the association hashtable in case this is the second time showWindow is called
      tableStruct.m_displayedOriginalAssoc.clear();

      //Build the table
      UIConfigGroup uiConfigGroup = new UIConfigGroup("");
      UIConfigTable uiConfigTable = new UIConfigTable(originalColumnNames, false);
      
      if(popupMenuDisplayer != null)
      {
        	uiConfigTable.addMouseListener(popupMenuDisplayer);
      }

      Object[][] originalData = tableStruct.m_tableData;

      //Iterate through all the rows of data looking for pats that are to be displayed.
      //For each row that is selected, add it to the given table.
      int newRowIndex = 0;
      for (int tableRowIndex = 0; tableRowIndex < originalData.length; tableRowIndex++)
      {
         //If the entire row is to be displayed then add it to the UI Table, otherwise
         //don't add it.
         if (m_windowProperties.selectRow(originalData[tableRowIndex]))
         {
            //Add the row to the table and then add the value to each selected column
            SwdlLogger.debug(FILE, "Adding row with index of " + tableRowIndex + " from the original table.");
            // Rows left out by selectRow leave gaps, so the key returned by addRow is mapped to
            // the original row index in m_displayedOriginalAssoc.
            Object rowKey = uiConfigTable.addRow(newRowIndex++);

            //Add the newly mapped row to the hash table for later retrieval when the user selects a row in the table
            tableStruct.m_displayedOriginalAssoc.put((Integer) rowKey, new Integer(tableRowIndex));

            // displayedColumnIndex advances only for selected columns, so the cells line up with
            // the headers built above.
            for (int columnIndex = 0, displayedColumnIndex = 0; columnIndex < originalData[tableRowIndex].length; columnIndex++)
            {
               if (selectedColumns.contains(new Integer(columnIndex)))
               {
                  uiConfigTable.setValueAt(originalData[tableRowIndex][columnIndex], rowKey, displayedColumnIndex++);
               }
            }
         }
      }
      
      // With auto-resize off, each column keeps the width fitted below, and the table may grow
      // wider than its view.
      uiConfigTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      Enumeration cols= ((uiConfigTable.getColumnModel()).getColumns());
      while(cols.hasMoreElements())
      {         
    	  TableColumn col= (TableColumn)cols.nextElement();
          col.sizeWidthToFit();
          col.setPreferredWidth(col.getWidth());
      }

      uiConfigGroup.addTable(uiConfigTable);
      
      uiConfigTable.setEnabled(false);
      uiConfigTable.setColumnSelectionAllowed(false);
      uiConfigTable.setRowSelectionAllowed(true);

      addButtonsToGroup(uiConfigGroup, tableStruct.m_returnSelectionFlag);

      // getSelectedValues reads this table, so a row can be returned only after showWindow has
      // built it.
      tableStruct.m_uiTable = uiConfigTable;

      return uiConfigGroup;
   }

   protected abstract void addButtonsToGroup(UIConfigGroup g, boolean selectionsAvailable);

   /**
    * Add table to tabbed frame. Create tab and add table to tab.
    * @param tableStruct The tabled to be added to the GUI
    */
   protected void addTableToDisplay(TableStruct tableStruct)
   {
      SwdlLogger.info(FILE, "In method addTableToDisplay with table " + tableStruct.m_tableHeader);
      //See if there are tabs for this window.
      if (m_useTabs)
      {
         //Create a tab for the table and remember which table it holds.
         addTab(tableStruct.m_tableHeader, tableStruct.m_tableHeader);
         addFieldGroup(buildUIConfigGroup(tableStruct), tableStruct.m_tableHeader);
         // The new tab is the last one, so its index is the tab count minus one. m_tablesInTabs
         // keys match JTabbedPane indices as long as tabs are only added in this order.
         m_tablesInTabs.put(new Integer(((JTabbedPane) getCenterComponent()).getTabCount() - 1), tableStruct);
      }
      else
      {
         addFieldGroup(buildUIConfigGroup(tableStruct));
      }
   }

   /**
    * Store a reference to the PnmActiveObject that will receive PNM events.
    * @param activeObject The active object of the user application
    */
   public void setPnmEventListener(PnmActiveObject activeObject)
   {
      SwdlLogger.debug(FILE, "In method setPnmEventListener");
      c_pnmActiveObject = activeObject;
   }

   /**
    * Returns the currently selected table or null if none is selected
    * @return TableStruct The contained struct for the currently selected table
    */
   protected TableStruct getSelectedTableStruct()
   {
      // With tabs, returns null when the selected tab index has no table, for example -1. Without
      // tabs, at least one table must have been added, because firstElement throws
      // NoSuchElementException on an empty vector.
      TableStruct tableStruct = null;
      SwdlLogger.info(FILE, "In getSelectedTableStruct, m_usesTabs is " + m_useTabs);
      //See if there are tabs for this window.
      if (m_useTabs)
      {
         //Get the table that is displayed in the tab that the user is viewing
         JTabbedPane clickedPane = (JTabbedPane) getCenterComponent();
         Integer nextKey = new Integer(clickedPane.getSelectedIndex());
         tableStruct = m_tablesInTabs.get(nextKey);
      }
      else
      {
         //Get the first and only table  and then get the selected row
         tableStruct = m_tableStructVector.firstElement();
      }
      return tableStruct;
   }

   protected String getTableHeader()
   {
      String tableStr = null;
      TableStruct tableStruct = getSelectedTableStruct();
      if (tableStruct != null)
         tableStr = tableStruct.m_tableHeader;

      SwdlLogger.info(FILE, "In getTableHeader, the table string is: " + tableStr);
      return tableStr;
   }

   /**
    * Returns the values of the selected columns in the currently selected table row,
    * or null if none is selected
    * @return String[] The selected values of the currently selected row
    */
   protected String[] getSelectedValues()
   {
      String [] values = null;
      SwdlLogger.info(FILE, "In getSelectedValues, m_usesTabs is " + m_useTabs);

      TableStruct tableStruct = getSelectedTableStruct();
      //If no table is selected then just leave;
      if (tableStruct != null)
      {
         //Find the row that is selected and then loop through the row and build the structure we need
         Integer selectedRowIndexObj = (Integer) ((tableStruct.m_uiTable).getRowSelected());
         SwdlLogger.info(FILE, "selectedRowIndexObj is " + selectedRowIndexObj);
         if (selectedRowIndexObj != null)
         {
            // The row key must come from the latest build, since the map is cleared each time the
            // table is rebuilt.
            int originalRowIndex = tableStruct.m_displayedOriginalAssoc.get(selectedRowIndexObj).intValue();
            
            //Get the columns that the user wants returned.  Also, set up the array
            int[] selectedAttributes = m_windowProperties.getColumnsToSelect();
            SwdlLogger.info(FILE, "columnsToSelect is "  + selectedAttributes);
            // Example: columns to select {0, 3} give cells 0 and 3 of the original row as a
            // two-element array.
            values = new String[selectedAttributes.length];

            //Iterate through the columns that the user wants to have returned.  Go to the original table
            //with the new index number and retrieve it.
            for (int selectedAttributeArrayIndex = 0; selectedAttributeArrayIndex < selectedAttributes.length; selectedAttributeArrayIndex++)
            {
               int selectedAttributeColumnIndex = selectedAttributes[selectedAttributeArrayIndex];
               // Values come from the original data, so the selected columns need not be
               // displayed. Each such cell must be a String or the cast fails.
               values[selectedAttributeArrayIndex] = (String) (tableStruct.m_tableData[originalRowIndex][selectedAttributeColumnIndex]);
            }
         }
      }
      return values;
   }

   public int getWindowId() 
   {
      return this.m_windowId;
   }

   /**
    * One table's definition, together with its built UI table and the map from displayed row keys
    * to original row indices.
    */
   protected class TableStruct
   {
      String m_tableHeader;
      Vector m_columnHeaders;
      Object[][] m_tableData;
      UIConfigTable m_uiTable;
      Hashtable<Integer, Integer> m_displayedOriginalAssoc;
      boolean m_returnSelectionFlag;

      public TableStruct(String tableHeader, Vector columnHeaders, Object[][] tableData, boolean returnSelectionFlag)
      {
         m_tableHeader = tableHeader;
         m_columnHeaders = columnHeaders;
         m_tableData = tableData;
         m_displayedOriginalAssoc = new Hashtable<Integer, Integer>();
         m_returnSelectionFlag = returnSelectionFlag;
      }
   }
}
