package swdl.Parser;

/**
 * An error found while parsing one of the configuration files (applparams.cfg, swdepot.cfg, swdl.cfg),
 * with the lines where it was found.
 */
public class ParserException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final String _parserDetails;

    /**
     * @param file the parsed file
     * @param lineStart line of the start of the error
     * @param lineEnd line of the end of the error
     * @param lineStartText text of line lineStart
     * @param lineEndText text of line lineEnd
     * @param message what is wrong
     * @param parserDetails the grammar rule that found the error
     */
    public ParserException(String file, int lineStart, int lineEnd, String lineStartText, String lineEndText,
                           String message, String parserDetails)
    {
        super(format(file, lineStart, lineEnd, lineStartText, lineEndText, message));
        _parserDetails = parserDetails;
    }

    private static String format(String file, int lineStart, int lineEnd, String lineStartText, String lineEndText,
                                 String message)
    {
        StringBuilder sb = new StringBuilder(message);
        sb.append("\nThe error in the file ").append(file).append("\n");
        if (lineStart == lineEnd) {
            sb.append("seems to be in line ").append(lineStart).append("\n line ").append(lineStart)
              .append(":  ").append(lineStartText).append("\n");
        } else {
            sb.append("seems to be between line ").append(lineStart).append(" and line ").append(lineEnd)
              .append("\n line ").append(lineStart).append(":  ").append(lineStartText)
              .append("\n line ").append(lineEnd).append(":  ").append(lineEndText).append("\n");
        }
        return sb.toString();
    }

    /** The grammar rule (or check) that reported the error. */
    public String getParserDetails()
    {
        return _parserDetails;
    }
}
