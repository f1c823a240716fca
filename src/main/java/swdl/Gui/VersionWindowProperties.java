package swdl.Gui;

import java.util.Vector;

/**
 * The properties of a version window (the browse window of a download window, a
 * ShowConfigFileGuiPacket): which columns of its table are shown, which rows, and which
 * column is returned as the selection. Its table has one column, the fileset version
 * (EventManager.handleBrowseButton); a row without a version is not shown.
 */
public class VersionWindowProperties
{
   // the version column of the table
   private static final int VERSION_COLUMN = 0;

   /**
    * @return the indexes (Integer) of the table columns that are shown
    */
   public Vector<Integer> getColumnsToDisplay()
   {
      Vector<Integer> columns = new Vector<Integer>();
      columns.addElement(Integer.valueOf(VERSION_COLUMN));
      return columns;
   }

   /**
    * @param row a row of the table
    * @return true if the row is shown: it holds a version
    */
   public boolean selectRow(Object[] row)
   {
      return row != null && row.length > VERSION_COLUMN && row[VERSION_COLUMN] != null
            && row[VERSION_COLUMN].toString().trim().length() > 0;
   }

   /**
    * @return the indexes of the columns whose values are returned for the selected row:
    *         the version
    */
   public int[] getColumnsToSelect()
   {
      return new int[] { VERSION_COLUMN };
   }
}
