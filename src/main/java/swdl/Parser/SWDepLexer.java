/*
 * Turns swdepot.cfg into CUP symbols. next_token calls scan and, when debugging is on, logs each
 * token. scan chooses by first character: '=', '{' and '}' become one-character tokens and '"'
 * starts a quoted string. Anything else is read as a word, which is a keyword if its lowercase
 * form is in KEYWORDS and is otherwise typed by CfgLexer.valueSymbol.
 */
package swdl.Parser;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import java_cup.runtime.Symbol;

import swdl.SWRepository.SWDepot;
import swdl.Util.SWDLLog;

/**
 * Lexer of swdepot.cfg (see SWDep.cup): { ... } blocks of Key = value lines, '#' comments.
 * Keys are case-insensitive keywords; values are "..." (quotedString, no escapes), true/false (TYPE_boolean),
 * whole numbers (TYPE_integer, TYPE_long when they do not fit an int) or other words without blanks
 * (stringWO_WS, e.g. a checksum 0x1A2B3C4D).
 */
public class SWDepLexer extends CfgLexer
{
    /**
     * Keys are lowercase because scan lowercases the word before looking it up.
     */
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

    private boolean _debugOn = false;
    private SWDepot _depot = null;

    public SWDepLexer(Reader in)
    {
        super(in);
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
        int c = skipBlanksAndComments();
        int start = _pos;
        if (c == -1) {
            return new Symbol(SWDepSym.EOF, start, start);
        }
        // The token's value is the character itself as a string, e.g. "{" for TK_COMPSTART.
        if (c == '=' || c == '{' || c == '}') {
            read();
            int id = (c == '=') ? SWDepSym.TK_ASSIGN : (c == '{') ? SWDepSym.TK_COMPSTART : SWDepSym.TK_COMPEND;
            return new Symbol(id, start, _pos, String.valueOf((char) c));
        }
        if (c == '"') {
            read();
            return new Symbol(SWDepSym.quotedString, start, _pos, readUpTo('"'));
        }
        // '{' and '}' end a word, so "Name}" gives a word and then TK_COMPEND.
        String word = readWord("=\"{}");
        Integer keyword = KEYWORDS.get(word.toLowerCase());
        // Keywords are checked before value typing, so a bare value spelled like a key, e.g.
        // Version, comes out as that key's token.
        if (keyword != null) {
            return new Symbol(keyword.intValue(), start, _pos, word);
        }
        // "0x1A2B3C4D" fails the digit pattern and stays stringWO_WS. "4294967296" is too big for
        // an int and becomes TYPE_long. "TRUE" becomes TYPE_boolean with Boolean.TRUE.
        return valueSymbol(word, start, SWDepSym.TYPE_boolean, SWDepSym.TYPE_integer, SWDepSym.TYPE_long,
                           SWDepSym.stringWO_WS);
    }
}
