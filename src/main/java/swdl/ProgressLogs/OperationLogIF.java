package swdl.ProgressLogs;

import java.util.Hashtable;
import java.util.List;

import swdl.TreeTableGUI.ValidationModel;

/**
 * An operation log file in one format (HTML, CSV), written by SWDLLogManager when an operation ends.
 */
public interface OperationLogIF
{
    /**
     * Opens the log file for writing and writes its title.
     * @return false if the file can't be written
     */
    boolean openLogFile();

    void closeLogFile();

    void writeLevelTwoTitle(String title);

    /**
     * Writes a table of two columns, one row per key of the table.
     * @param col1 header of the key column, or null for no header
     * @param col2 header of the value column, or null for no header
     */
    void write2ColTable(String col1, String col2, Hashtable<String, String> table);

    void writeSingleLine(String line);

    void writeTable(List<ILogTableRow> rows);

    /**
     * Writes a validation tree table, each node as a row with its columns.
     */
    void writeTreeTable(ValidationModel model);
}
