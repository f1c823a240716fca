package swdl.Parser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

import swdl.SWRepository.SWDepot;
import swdl.Util.SWDLLog;

/**
 * Lexer of swdepot.cfg (see SWDep.cup): { ... } blocks of Key = value lines, '#' comments.
 * Keys are case-insensitive keywords; values are "..." (quotedString, no escapes), true/false (TYPE_boolean),
 * whole numbers (TYPE_integer, TYPE_long when they do not fit an int) or other words without blanks
 * (stringWO_WS, e.g. a checksum 0x1A2B3C4D).
 * Symbol left/right are character offsets from the start of the file (see CharCnt2Line).
 */
public class SWDepLexer implements Scanner
{
    private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();
    static {
        KEYWORDS.put("oid", SWDepSym.TK_OID);
        KEYWORDS.put("version", SWDepSym.TK_VERSION);
        KEYWORDS.put("compname", SWDepSym.TK_COMPNAME);
        KEYWORDS.put("info", SWDepSym.TK_INFO);
        KEYWORDS.put("depotpath", SWDepSym.TK_DEPOTPATH);
        KEYWORDS.put("slkdepotpath", SWDepSym.TK_SLKDEPOTPATH);
        KEYWORDS.put("checksum", SWDepSym.TK_CHECKSUM);
        KEYWORDS.put("filesetid", SWDepSym.TK_FILESETID);
        KEYWORDS.put("reqdbconv", SWDepSym.TK_REQDBCONV);
        KEYWORDS.put("dbconvpath", SWDepSym.TK_DBCONVPATH);
        KEYWORDS.put("dbversion", SWDepSym.TK_DBVERSION);
        KEYWORDS.put("xfertotal", SWDepSym.TK_XFERTOTAL);
    }

    private final Reader _in;
    private int _next = -2;     // look-ahead character, -2 = none read yet
    private int _pos = 0;       // offset of the look-ahead character
    private String _fileName = null;
    private boolean _debugOn = false;
    private SWDepot _depot = null;

    public SWDepLexer(Reader in)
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

    public void setDebugOn(boolean on)
    {
        _debugOn = on;
    }

    /** The depot being read (handed over by SWDepParser.setSWDepot). */
    public void setSWDepot(SWDepot depot)
    {
        _depot = depot;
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
        return c != -1 && !Character.isWhitespace(c) && c != '=' && c != '"' && c != '#' && c != '{' && c != '}';
    }

    public Symbol next_token() throws IOException
    {
        Symbol s = scan();
        if (_debugOn) {
            SWDLLog.log("SWDepLexer " + _fileName + ": token "
                        + SWDepSym.terminalNames[s.sym] + " [" + s.left + "," + s.right + "] " + s.value);
        }
        return s;
    }

    private Symbol scan() throws IOException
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
            return new Symbol(SWDepSym.EOF, start, start);
        }
        if (c == '=' || c == '{' || c == '}') {
            read();
            int id = (c == '=') ? SWDepSym.TK_ASSIGN : (c == '{') ? SWDepSym.TK_COMPSTART : SWDepSym.TK_COMPEND;
            return new Symbol(id, start, _pos, String.valueOf((char) c));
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
            return new Symbol(SWDepSym.quotedString, start, _pos, sb.toString());
        }
        while (isWordChar(peek())) {
            sb.append(read());
        }
        String word = sb.toString();
        Integer keyword = KEYWORDS.get(word.toLowerCase());
        if (keyword != null) {
            return new Symbol(keyword.intValue(), start, _pos, word);
        }
        if (word.equalsIgnoreCase("true") || word.equalsIgnoreCase("false")) {
            return new Symbol(SWDepSym.TYPE_boolean, start, _pos, Boolean.valueOf(word));
        }
        if (word.matches("-?[0-9]+")) {
            try {
                long value = Long.parseLong(word);
                if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                    return new Symbol(SWDepSym.TYPE_integer, start, _pos, Integer.valueOf((int) value));
                }
                return new Symbol(SWDepSym.TYPE_long, start, _pos, Long.valueOf(value));
            } catch (NumberFormatException e) {
                // too long for a number: a word
            }
        }
        return new Symbol(SWDepSym.stringWO_WS, start, _pos, word);
    }
}
