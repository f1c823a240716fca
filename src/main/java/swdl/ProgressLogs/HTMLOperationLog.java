/*
 * Writes the operation log as a single HTML page. writeTitle, called from openLogFile, opens html
 * and body. Titles, lines and tables go in between, and closeLogFile ends body and html.
 */
package swdl.ProgressLogs;

/**
 * The operation log as an HTML page.
 */
public class HTMLOperationLog extends OperationLogFile
{
    /**
     * @param fileName name of the operation log; its extension is replaced by ".html"
     * @param title title of the page
     */
    public HTMLOperationLog(String fileName, String title)
    {
        super(fileName, title, ".html");
    }

    @Override
    protected void writeTitle()
    {
        _out.println("<html><head><title>" + escape(_title) + "</title></head><body>");
        _out.println("<h1>" + escape(_title) + "</h1>");
    }

    @Override
    public void closeLogFile()
    {
        // This must come before super.closeLogFile, which closes _out.
        _out.println("</body></html>");
        super.closeLogFile();
    }

    @Override
    public void writeLevelTwoTitle(String title)
    {
        _out.println("<h2>" + escape(title) + "</h2>");
    }

    @Override
    public void writeSingleLine(String line)
    {
        // Escaping comes before the line breaks are replaced, so the added <br> tags stay markup.
        _out.println("<p>" + escape(line).replace("\n", "<br>") + "</p>");
    }

    @Override
    protected void beginTable()
    {
        _out.println("<table border=\"1\">");
    }

    @Override
    protected void endTable()
    {
        _out.println("</table>");
    }

    /** A tree node's depth indents its first cell. */
    @Override
    protected void writeRow(boolean header, int depth, String... cells)
    {
        String tag = header ? "th" : "td";
        StringBuilder row = new StringBuilder("<tr>");
        for (int i = 0; i < cells.length; i++)
        {
            row.append('<').append(tag).append('>');
            // Only the first cell is indented, by two non-breaking spaces per level: depth 2 gives
            // four, and depth 0 or -1 gives none.
            for (int j = 0; i == 0 && j < depth; j++)
            {
                row.append("&nbsp;&nbsp;");
            }
            row.append(escape(cells[i])).append("</").append(tag).append('>');
        }
        _out.println(row.append("</tr>"));
    }

    private static String escape(String text)
    {
        // '&' is replaced first so the entities produced by the later replacements are not escaped
        // again.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
