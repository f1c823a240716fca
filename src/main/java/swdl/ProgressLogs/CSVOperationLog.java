package swdl.ProgressLogs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

import swdl.TreeTableGUI.ValidationModel;
import swdl.Util.ApplParams;
import swdl.Util.SwdlLogger;

/**
 * The operation log as comma separated values, written to the log folder that ApplParams names.
 * A title is a line of its own; a table is a line per row.
 */
public class CSVOperationLog implements OperationLogIF
{
    private static final String FILE = CSVOperationLog.class.getSimpleName() + ".java";

    private final File _file;
    private final String _title;
    private PrintWriter _out;

    /**
     * @param fileName name of the operation log; its extension is replaced by ".csv"
     * @param title first line of the file
     */
    public CSVOperationLog(String fileName, String title)
    {
        _file = new File(ApplParams.instance().getLogPath(), fileName.replaceFirst("\\.[^.]*$", "") + ".csv");
        _title = title;
    }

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
        _out.println(csv(_title));
        return true;
    }

    @Override
    public void closeLogFile()
    {
        _out.close();
    }

    @Override
    public void writeLevelTwoTitle(String title)
    {
        _out.println();
        _out.println(csv(title));
    }

    @Override
    public void write2ColTable(String col1, String col2, Hashtable<String, String> table)
    {
        if (col1 != null || col2 != null)
        {
            _out.println(csv(col1) + "," + csv(col2));
        }
        if (table != null)
        {
            for (java.util.Map.Entry<String, String> row : new TreeMap<String, String>(table).entrySet())
            {
                _out.println(csv(row.getKey()) + "," + csv(row.getValue()));
            }
        }
    }

    @Override
    public void writeSingleLine(String line)
    {
        _out.println(csv(line));
    }

    @Override
    public void writeTable(List<ILogTableRow> rows)
    {
        if (!rows.isEmpty())
        {
            _out.println(csvLine(rows.get(0).getColumnNames()));
        }
        for (ILogTableRow row : rows)
        {
            _out.println(csvLine(row.getColumnValues()));
        }
    }

    @Override
    public void writeTreeTable(ValidationModel model)
    {
        String[] names = new String[model.getColumnCount() + 1];
        names[0] = "Level";
        for (int col = 1; col < names.length; col++)
        {
            names[col] = model.getColumnName(col - 1);
        }
        _out.println(csvLine(names));
        writeNode(model, model.getRoot(), 0);
    }

    /** Writes a node of the tree and its children; the first column holds the node's depth. */
    private void writeNode(ValidationModel model, Object node, int depth)
    {
        String[] cells = new String[model.getColumnCount() + 1];
        cells[0] = Integer.toString(depth);
        for (int col = 1; col < cells.length; col++)
        {
            Object value = col == 1 ? node : model.getValueAt(node, col - 1);
            cells[col] = value == null ? "" : value.toString();
        }
        _out.println(csvLine(cells));
        for (int i = 0; i < model.getChildCount(node); i++)
        {
            writeNode(model, model.getChild(node, i), depth + 1);
        }
    }

    private static String csvLine(String[] cells)
    {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < cells.length; i++)
        {
            line.append(i == 0 ? "" : ",").append(csv(cells[i]));
        }
        return line.toString();
    }

    /** A cell, quoted when it holds a comma, a quote or a line break. */
    private static String csv(String cell)
    {
        if (cell == null)
        {
            return "";
        }
        if (cell.matches("(?s).*[,\"\r\n].*"))
        {
            return "\"" + cell.replace("\"", "\"\"") + "\"";
        }
        return cell;
    }

    @Override
    public String toString()
    {
        return _file.getPath();
    }
}
