package swdl.ProgressLogs;

/**
 * One row of a table written to the operation log, such as the channel installation table.
 */
public interface ILogTableRow
{
    /**
     * @return the column headers of the table the row belongs to
     */
    String[] getColumnNames();

    /**
     * @return the cells of the row, one per column
     */
    String[] getColumnValues();
}
