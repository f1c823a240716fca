package swdl.Parser;

import java.io.IOException;
import java.io.Reader;

import java_cup.runtime.Symbol;

/**
 * Lexer of applparams.cfg (see AP.cup): Name = value lines, '#' comments.
 * Tokens: '=' (TK_ASSIGN), "..." (quotedString), true/false (TYPE_boolean), whole numbers (TYPE_integer,
 * TYPE_long when they do not fit an int) and any other word without blanks (stringWO_WS).
 */
public class APLexer extends CfgLexer
{
    public APLexer(Reader in)
    {
        super(in);
    }

    public Symbol next_token() throws IOException
    {
        int c = skipBlanksAndComments();
        int start = _pos;
        if (c == -1) {
            return new Symbol(APSym.EOF, start, start);
        }
        if (c == '=') {
            read();
            return new Symbol(APSym.TK_ASSIGN, start, _pos, "=");
        }
        if (c == '"') {
            read();
            return new Symbol(APSym.quotedString, start, _pos, readUpTo('"'));
        }
        return valueSymbol(readWord("=\""), start, APSym.TYPE_boolean, APSym.TYPE_integer, APSym.TYPE_long,
                           APSym.stringWO_WS);
    }
}
