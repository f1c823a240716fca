package swdl.Parser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

import swdl.SWRepository.SWComponent;
import swdl.Util.SWDLLog;

/**
 * Lexer of a fileset's swdl.cfg (see SWComp.cup): [Section] headers and Key = value lines, '#' comments.
 * Section names and keys are case-insensitive; values are "..." (quotedString, no escapes) or words without
 * blanks (stringWO_WS); numbers stay strings here, the parser converts them.
 * Symbol left/right are character offsets from the start of the file (see CharCnt2Line).
 */
public class SWCompLexer implements Scanner
{
    private static final Map<String, Integer> SECTIONS = new HashMap<String, Integer>();
    private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();
    static {
        SECTIONS.put("swdl", SWCompSym.TK_SWDL_HEADER);
        SECTIONS.put("fileintegrity", SWCompSym.TK_FILEINTEGRITY_HEADER);
        SECTIONS.put("misc", SWCompSym.TK_MISC_SECTION);
        SECTIONS.put("fileset", SWCompSym.TK_FILESET_HEADER);
        SECTIONS.put("file", SWCompSym.TK_FILESECTION_HEADER);

        KEYWORDS.put("configfilechecksum", SWCompSym.TK_CONFIGFILE_CHECKSUM);
        KEYWORDS.put("protocolcode", SWCompSym.TK_CFG_PROTOCOLCODE);
        KEYWORDS.put("filesetname", SWCompSym.TK_FILESET_NAME);
        KEYWORDS.put("filesetversion", SWCompSym.TK_FILESET_VERSION);
        KEYWORDS.put("proxyagent", SWCompSym.TK_PROXY_AGENT);
        KEYWORDS.put("targetagent", SWCompSym.TK_TARGET_AGENT);
        KEYWORDS.put("proxypath", SWCompSym.TK_PROXY_PATH);
        KEYWORDS.put("xferdirection", SWCompSym.TK_XFER_DIRECTION);
        KEYWORDS.put("totalunits", SWCompSym.TK_TOTAL_UNITS);
        KEYWORDS.put("filesetindex", SWCompSym.TK_FILESET_INDEX);
        KEYWORDS.put("filesettype", SWCompSym.TK_FILESET_TYPE);
        KEYWORDS.put("vertype", SWCompSym.TK_VER_TYPE);
        KEYWORDS.put("hardwareid", SWCompSym.TK_HARDWAREID);
        KEYWORDS.put("applicationid", SWCompSym.TK_APPLICATIONID);
        KEYWORDS.put("targetpath", SWCompSym.TK_FILE_TARGETPATH);
        KEYWORDS.put("checksum", SWCompSym.TK_FILE_CHECKSUM);
    }

    private final Reader _in;
    private int _next = -2;     // look-ahead character, -2 = none read yet
    private int _pos = 0;       // offset of the look-ahead character
    private String _fileName = null;
    private boolean _debugOn = false;
    private SWComponent _comp = null;

    public SWCompLexer(Reader in)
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

    /** The component being read (handed over by SWCompParser.setSWComponent). */
    public void setSWComponent(SWComponent comp)
    {
        _comp = comp;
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
        return c != -1 && !Character.isWhitespace(c) && c != '=' && c != '"' && c != '#' && c != '[';
    }

    public Symbol next_token() throws IOException
    {
        Symbol s = scan();
        if (_debugOn) {
            SWDLLog.log("SWCompLexer " + _fileName + ": token " + SWCompSym.terminalNames[s.sym]
                        + " [" + s.left + "," + s.right + "] " + s.value);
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
            return new Symbol(SWCompSym.EOF, start, start);
        }
        if (c == '=') {
            read();
            return new Symbol(SWCompSym.TK_ASSIGN, start, _pos, "=");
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
            return new Symbol(SWCompSym.quotedString, start, _pos, sb.toString());
        }
        if (c == '[') {
            sb.append(read());
            while ((c = peek()) != -1 && c != ']' && c != '\n') {
                sb.append(read());
            }
            if (c == ']') {
                sb.append(read());
            }
            String header = sb.toString();
            Integer section = SECTIONS.get(header.substring(1).replace("]", "").trim().toLowerCase());
            if (section != null) {
                return new Symbol(section.intValue(), start, _pos, header);
            }
            return new Symbol(SWCompSym.stringWO_WS, start, _pos, header);
        }
        while (isWordChar(peek())) {
            sb.append(read());
        }
        String word = sb.toString();
        Integer keyword = KEYWORDS.get(word.toLowerCase());
        if (keyword != null) {
            return new Symbol(keyword.intValue(), start, _pos, word);
        }
        return new Symbol(SWCompSym.stringWO_WS, start, _pos, word);
    }
}
