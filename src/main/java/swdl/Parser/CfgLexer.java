package swdl.Parser;

import java.io.IOException;
import java.io.Reader;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * What the lexers of the settings, depot and fileset files share: the characters of a file with one
 * character of look-ahead, '#' comments to the end of the line, "..." strings (taken as written: no
 * escapes, so Windows paths stay), words, and whole numbers or true/false for the files that have them.
 * Symbol left/right are character offsets from the start of the file (see CharCnt2Line).
 */
public abstract class CfgLexer implements Scanner
{
    private final Reader _in;
    private int _next = -2;     // look-ahead character, -2 = none read yet
    protected int _pos = 0;     // offset of the look-ahead character
    protected String _fileName = null;

    protected CfgLexer(Reader in)
    {
        _in = in;
    }

    public void setFileName(String fileName)
    {
        _fileName = fileName;
    }

    public String getFileName()
    {
        return _fileName;
    }

    protected int peek() throws IOException
    {
        if (_next == -2) {
            _next = _in.read();
        }
        return _next;
    }

    protected char read() throws IOException
    {
        char c = (char) peek();
        _next = -2;
        _pos++;
        return c;
    }

    /** Skips blanks and comments; returns the next character, -1 at the end of the file. */
    protected int skipBlanksAndComments() throws IOException
    {
        int c;
        while ((c = peek()) != -1 && (Character.isWhitespace(c) || c == '#')) {
            if (c == '#') {
                while (peek() != -1 && peek() != '\n') {
                    read();
                }
            } else {
                read();
            }
        }
        return c;
    }

    /** Reads characters up to the closing character (not past the end of the line); returns them without it. */
    protected String readUpTo(char close) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = peek()) != -1 && c != close && c != '\n') {
            sb.append(read());
        }
        if (c == close) {
            read();
        }
        return sb.toString();
    }

    /** Reads a word: characters up to a blank, a comment or one of the given characters. */
    protected String readWord(String stops) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = peek()) != -1 && !Character.isWhitespace(c) && c != '#' && stops.indexOf(c) < 0) {
            sb.append(read());
        }
        return sb.toString();
    }

    /**
     * The symbol of a value word: true/false as a Boolean, a whole number as an Integer or, when it does not fit
     * an int, a Long; else the word itself.
     */
    protected Symbol valueSymbol(String word, int start, int booleanId, int integerId, int longId, int wordId)
    {
        if (word.equalsIgnoreCase("true") || word.equalsIgnoreCase("false")) {
            return new Symbol(booleanId, start, _pos, Boolean.valueOf(word));
        }
        if (word.matches("-?[0-9]+")) {
            try {
                long value = Long.parseLong(word);
                if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                    return new Symbol(integerId, start, _pos, Integer.valueOf((int) value));
                }
                return new Symbol(longId, start, _pos, Long.valueOf(value));
            } catch (NumberFormatException e) {
                // too long for a number: a word
            }
        }
        return new Symbol(wordId, start, _pos, word);
    }
}
