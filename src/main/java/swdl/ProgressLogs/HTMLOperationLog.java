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
 * The operation log as an HTML page, written to the log folder that ApplParams names.
 */
public class HTMLOperationLog implements OperationLogIF
{
    private static final String FILE = HTMLOperationLog.class.getSimpleName() + ".java";

    private final File _file;
    private final String _title;
    private PrintWriter _out;

    /**
     * @param fileName name of the operation log; its extension is replaced by ".html"
     * @param title title of the page
     */
    public HTMLOperationLog(String fileName, String title)
    {
        _file = new File(ApplParams.instance().getLogPath(), fileName.replaceFirst("\\.[^.]*$", "") + ".html");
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
        _out.println("<html><head><title>" + escape(_title) + "</title></head><body>");
        _out.println("<h1>" + escape(_title) + "</h1>");
        return true;
    }

    @Override
    public void closeLogFile()
    {
        _out.println("</body></html>");
        _out.close();
    }

    @Override
    public void writeLevelTwoTitle(String title)
    {
        _out.println("<h2>" + escape(title) + "</h2>");
    }

    @Override
    public void write2ColTable(String col1, String col2, Hashtable<String, String> table)
    {
        _out.println("<table border=\"1\">");
        if (col1 != null || col2 != null)
        {
            _out.println("<tr><th>" + escape(col1) + "</th><th>" + escape(col2) + "</th></tr>");
        }
        if (table != null)
        {
            for (java.util.Map.Entry<String, String> row : new TreeMap<String, String>(table).entrySet())
            {
                _out.println("<tr><td>" + escape(row.getKey()) + "</td><td>" + escape(row.getValue()) + "</td></tr>");
            }
        }
        _out.println("</table>");
    }

    @Override
    public void writeSingleLine(String line)
    {
        _out.println("<p>" + escape(line).replace("\n", "<br>") + "</p>");
    }

    @Override
    public void writeTable(List<ILogTableRow> rows)
    {
        _out.println("<table border=\"1\">");
        if (!rows.isEmpty())
        {
            _out.println(tableRow("th", rows.get(0).getColumnNames(), 0));
        }
        for (ILogTableRow row : rows)
        {
            _out.println(tableRow("td", row.getColumnValues(), 0));
        }
        _out.println("</table>");
    }

    @Override
    public void writeTreeTable(ValidationModel model)
    {
        String[] names = new String[model.getColumnCount()];
        for (int col = 0; col < names.length; col++)
        {
            names[col] = model.getColumnName(col);
        }
        _out.println("<table border=\"1\">");
        _out.println(tableRow("th", names, 0));
        writeNode(model, model.getRoot(), 0);
        _out.println("</table>");
    }

    /** Writes a node of the tree and its children, indented by their depth. */
    private void writeNode(ValidationModel model, Object node, int depth)
    {
        String[] cells = new String[model.getColumnCount()];
        for (int col = 0; col < cells.length; col++)
        {
            Object value = col == 0 ? node : model.getValueAt(node, col);
            cells[col] = value == null ? "" : value.toString();
        }
        _out.println(tableRow("td", cells, depth));
        for (int i = 0; i < model.getChildCount(node); i++)
        {
            writeNode(model, model.getChild(node, i), depth + 1);
        }
    }

    private static String tableRow(String tag, String[] cells, int indent)
    {
        StringBuilder row = new StringBuilder("<tr>");
        for (int i = 0; i < cells.length; i++)
        {
            row.append('<').append(tag).append('>');
            for (int j = 0; i == 0 && j < indent; j++)
            {
                row.append("&nbsp;&nbsp;");
            }
            row.append(escape(cells[i])).append("</").append(tag).append('>');
        }
        return row.append("</tr>").toString();
    }

    private static String escape(String text)
    {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String toString()
    {
        return _file.getPath();
    }
}
