package swdl.Parser;

import java.io.IOException;
import java.io.Reader;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * Lexer of applparams.cfg (see AP.cup): Name = value lines, '#' comments.
 * Tokens: '=' (TK_ASSIGN), "..." (quotedString, taken as written: no escapes, so Windows paths stay),
 * true/false (TYPE_boolean), whole numbers (TYPE_integer, TYPE_long when they do not fit an int) and any
 * other word without blanks (stringWO_WS).
 * Symbol left/right are character offsets from the start of the file (see CharCnt2Line).
 */
public class APLexer implements Scanner
{
    private final Reader _in;
    private int _next = -2;     // look-ahead character, -2 = none read yet
    private int _pos = 0;       // offset of the look-ahead character
    private String _fileName = null;

    public APLexer(Reader in)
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

    private int peek() throws IOException
    {
        if (_next == -2) {
            _next = _in.read();
        }
        return _next;
    }

    private char read() throws IOException
    {
        char c = (char) peek();
        _next = -2;
        _pos++;
        return c;
    }

    private boolean isWordChar(int c)
    {
        return c != -1 && !Character.isWhitespace(c) && c != '=' && c != '"' && c != '#';
    }

    public Symbol next_token() throws IOException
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
        int start = _pos;
        if (c == -1) {
            return new Symbol(APSym.EOF, start, start);
        }
        if (c == '=') {
            read();
            return new Symbol(APSym.TK_ASSIGN, start, _pos, "=");
        }
        StringBuilder sb = new StringBuilder();
        if (c == '"') {
            read();
            while ((c = peek()) != -1 && c != '"' && c != '\n') {
                sb.append(read());
            }
            if (c == '"') {
                read();
            }
            return new Symbol(APSym.quotedString, start, _pos, sb.toString());
        }
        while (isWordChar(peek())) {
            sb.append(read());
        }
        String word = sb.toString();
        if (word.equalsIgnoreCase("true") || word.equalsIgnoreCase("false")) {
            return new Symbol(APSym.TYPE_boolean, start, _pos, Boolean.valueOf(word));
        }
        if (word.matches("-?[0-9]+")) {
            try {
                long value = Long.parseLong(word);
                if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                    return new Symbol(APSym.TYPE_integer, start, _pos, Integer.valueOf((int) value));
                }
                return new Symbol(APSym.TYPE_long, start, _pos, Long.valueOf(value));
            } catch (NumberFormatException e) {
                // too long for a number: a word
            }
        }
        return new Symbol(APSym.stringWO_WS, start, _pos, word);
    }
}
