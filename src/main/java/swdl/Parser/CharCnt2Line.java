package swdl.Parser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Turns the character offsets the lexers put into Symbol.left/right (counted from the start of the
 * file) into line numbers and line texts for the error messages of the parsers.
 * The file is read the same way the lexers read it (FileReader), so the offsets match.
 */
public class CharCnt2Line
{
    private Reader _reader = null;
    private StringBuilder _text = new StringBuilder();
    private String _line = "";

    /**
     * @param fileName the file the offsets refer to; a missing file gives line numbers only from what could be read
     */
    public CharCnt2Line(String fileName)
    {
        if (fileName == null) {
            return;
        }
        try {
            _reader = new BufferedReader(new FileReader(fileName));
            char[] buf = new char[4096];
            int n;
            while ((n = _reader.read(buf)) != -1) {
                _text.append(buf, 0, n);
            }
        } catch (IOException e) {
            // keep what was read; the lines are only used in messages
        } finally {
            finalizer();
        }
    }

    /**
     * Returns the 1-based number of the line holding the character at the given offset and remembers
     * that line for getLine(). An offset at or after the end of the file gives the last line.
     */
    public int convertBuff(int charOffset)
    {
        int end = Math.max(0, Math.min(charOffset, _text.length()));
        if (end == _text.length() && end > 0 && _text.charAt(end - 1) == '\n') {
            end--; // the end of the file belongs to the last line, not to an empty one after it
        }
        int line = 1;
        int lineStart = 0;
        for (int i = 0; i < end; i++) {
            if (_text.charAt(i) == '\n') {
                line++;
                lineStart = i + 1;
            }
        }
        int lineEnd = _text.indexOf("\n", lineStart);
        if (lineEnd < 0) {
            lineEnd = _text.length();
        }
        _line = _text.substring(lineStart, lineEnd);
        if (_line.endsWith("\r")) {
            _line = _line.substring(0, _line.length() - 1);
        }
        return line;
    }

    /** The text of the line found by the last convertBuff call, without its line end. */
    public String getLine()
    {
        return _line;
    }

    /** Closes the file. */
    public void finalizer()
    {
        if (_reader != null) {
            try {
                _reader.close();
            } catch (IOException e) {
                // nothing left to release
            }
            _reader = null;
        }
    }
}
