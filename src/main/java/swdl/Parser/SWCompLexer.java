/*
 * Turns a fileset's swdl.cfg into CUP symbols. next_token delegates to scan and, when debugging is
 * on, logs each token. scan picks the token from the first character left after
 * CfgLexer.skipBlanksAndComments. Section headers and keys are looked up lowercased in two static
 * tables, and anything not found becomes stringWO_WS. Symbol offsets come from CfgLexer._pos.
 */
package swdl.Parser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import java_cup.runtime.Symbol;

import swdl.SWRepository.SWComponent;
import swdl.Util.SWDLLog;

/**
 * Lexer of a fileset's swdl.cfg (see SWComp.cup): [Section] headers and Key = value lines, '#' comments.
 * Section names and keys are case-insensitive; values are "..." (quotedString, no escapes) or words without
 * blanks (stringWO_WS); numbers stay strings here, the parser converts them.
 */
public class SWCompLexer extends CfgLexer
{
    /**
     * Keys are lowercase because scan trims and lowercases the text between the brackets before
     * the lookup.
     */
    private static final Map<String, Integer> SECTIONS = new HashMap<String, Integer>();
    /**
     * Keys are lowercase because scan lowercases the word for the lookup, while the symbol's value
     * keeps the word as written.
     */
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

    /**
     * When true, next_token logs every token with its terminal name from SWCompSym.terminalNames,
     * its offsets and its value.
     */
    private boolean _debugOn = false;
    private SWComponent _comp = null;

    public SWCompLexer(Reader in)
    {
        super(in);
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
        // The returned character is only peeked, so each branch must read() it before taking more
        // characters.
        int c = skipBlanksAndComments();
        int start = _pos;
        if (c == -1) {
            // Nothing is consumed at the end of the file, so left and right are the same offset.
            return new Symbol(SWCompSym.EOF, start, start);
        }
        if (c == '=') {
            read();
            return new Symbol(SWCompSym.TK_ASSIGN, start, _pos, "=");
        }
        if (c == '"') {
            read();
            // readUpTo also stops at the end of the line, so an unclosed quote gives the rest of
            // that line as the value without an error.
            return new Symbol(SWCompSym.quotedString, start, _pos, readUpTo('"'));
        }
        if (c == '[') {
            read();
            // For "[ File ]" the name is " File ", which is trimmed and lowercased to "file" and
            // gives TK_FILESECTION_HEADER with the value "[ File ]".
            String name = readUpTo(']');
            Integer section = SECTIONS.get(name.trim().toLowerCase());
            String header = "[" + name + "]";
            // An unknown section name is not rejected here: it arrives as stringWO_WS carrying the
            // header text, and the grammar decides what to do with it.
            return new Symbol(section != null ? section.intValue() : SWCompSym.stringWO_WS, start, _pos, header);
        }
        // '=', '"' and '[' end a word, so "TargetPath=x" gives three tokens and "Key[" splits
        // before the bracket.
        String word = readWord("=\"[");
        Integer keyword = KEYWORDS.get(word.toLowerCase());
        // "TargetPath" becomes TK_FILE_TARGETPATH with the value "TargetPath", while an unknown
        // word such as "1.2" stays stringWO_WS for the parser to convert.
        return new Symbol(keyword != null ? keyword.intValue() : SWCompSym.stringWO_WS, start, _pos, word);
    }
}
