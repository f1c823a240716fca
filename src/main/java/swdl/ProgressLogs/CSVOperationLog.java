package swdl.ProgressLogs;

/**
 * The operation log as comma separated values: a title is a line of its own, a table a line per row.
 */
public class CSVOperationLog extends OperationLogFile
{
    /**
     * @param fileName name of the operation log; its extension is replaced by ".csv"
     * @param title first line of the file
     */
    public CSVOperationLog(String fileName, String title)
    {
        super(fileName, title, ".csv");
    }

    @Override
    protected void writeTitle()
    {
        _out.println(csv(_title));
    }

    @Override
    public void writeLevelTwoTitle(String title)
    {
        _out.println();
        _out.println(csv(title));
    }

    @Override
    public void writeSingleLine(String line)
    {
        _out.println(csv(line));
    }

    @Override
    protected void beginTable()
    {
    }

    @Override
    protected void endTable()
    {
    }

    /** A row of a tree table starts with the node's depth ("Level" in the header). */
    @Override
    protected void writeRow(boolean header, int depth, String... cells)
    {
        StringBuilder line = new StringBuilder();
        if (depth >= 0)
        {
            line.append(header ? "Level" : Integer.toString(depth)).append(',');
        }
        for (int i = 0; i < cells.length; i++)
        {
            line.append(i == 0 ? "" : ",").append(csv(cells[i]));
        }
        _out.println(line);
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
}
