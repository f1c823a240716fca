package swdl.ProgressLogs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import swdl.TreeTableGUI.ValidationModel;
import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

/**
 * An operation log file in the log folder that ApplParams names. Tables are written row by row;
 * the format of a title and of a row is the subclass's.
 */
public abstract class OperationLogFile implements OperationLogIF
{
    private final String FILE = getClass().getSimpleName() + ".java";

    private final File _file;
    protected final String _title;
    protected PrintWriter _out;

    /**
     * @param fileName name of the operation log; its extension is replaced by the given one
     */
    protected OperationLogFile(String fileName, String title, String extension)
    {
        _file = new File(ApplParams.instance().getLogPath(), fileName.replaceFirst("\\.[^.]*$", "") + extension);
        _title = title;
    }

    /** Writes the title of the log at the top of the file. */
    protected abstract void writeTitle();

    protected abstract void beginTable();

    protected abstract void endTable();

    /**
     * Writes a row of a table.
     * @param header true for the row of column headers
     * @param depth depth of the node in a tree table, -1 for other tables
     */
    protected abstract void writeRow(boolean header, int depth, String... cells);

    @Override
    public boolean openLogFile()
    {
        try
        {
            _out = new PrintWriter(new FileWriter(_file));
        }
        catch (IOException e)
        {
            SwdlLogger.error(FILE, "openLogFile(): cannot write " + _file + ": " + e);
            return false;
        }
        writeTitle();
        return true;
    }

    @Override
    public void closeLogFile()
    {
        _out.close();
    }

    @Override
    public void write2ColTable(String col1, String col2, Hashtable<String, String> table)
    {
        beginTable();
        if (col1 != null || col2 != null)
        {
            writeRow(true, -1, col1, col2);
        }
        if (table != null)
        {
            for (Map.Entry<String, String> row : new TreeMap<String, String>(table).entrySet())
            {
                writeRow(false, -1, row.getKey(), row.getValue());
            }
        }
        endTable();
    }

    @Override
    public void writeTable(List<ILogTableRow> rows)
    {
        beginTable();
        if (!rows.isEmpty())
        {
            writeRow(true, -1, rows.get(0).getColumnNames());
        }
        for (ILogTableRow row : rows)
        {
            writeRow(false, -1, row.getColumnValues());
        }
        endTable();
    }

    @Override
    public void writeTreeTable(ValidationModel model)
    {
        String[] names = new String[model.getColumnCount()];
        for (int col = 0; col < names.length; col++)
        {
            names[col] = model.getColumnName(col);
        }
        beginTable();
        writeRow(true, 0, names);
        writeNode(model, model.getRoot(), 0);
        endTable();
    }

    /** Writes a node of the tree and its children. */
    private void writeNode(ValidationModel model, Object node, int depth)
    {
        String[] cells = new String[model.getColumnCount()];
        for (int col = 0; col < cells.length; col++)
        {
            Object value = col == 0 ? node : model.getValueAt(node, col);
            cells[col] = value == null ? "" : value.toString();
        }
        writeRow(false, depth, cells);
        for (int i = 0; i < model.getChildCount(node); i++)
        {
            writeNode(model, model.getChild(node, i), depth + 1);
        }
    }

    @Override
    public String toString()
    {
        return _file.getPath();
    }
}
