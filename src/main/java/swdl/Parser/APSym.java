/*
 * Terminal numbers for the application-parameter grammar that APParser uses; terminalNames is
 * indexed by these values, so entry 2 is "TK_ASSIGN".
 */
package swdl.Parser;

public class APSym {
  public final static int TYPE_boolean = 7;
  public final static int quotedString = 4;
  public final static int TYPE_integer = 5;
  public final static int error = 1;
  public final static int stringWO_WS = 3;
  public final static int TYPE_long = 6;
  public final static int TK_ASSIGN = 2;
  public final static int EOF = 0;

  public final static String terminalNames[] = {
    "EOF",
    "error",
    "TK_ASSIGN",
    "stringWO_WS",
    "quotedString",
    "TYPE_integer",
    "TYPE_long",
    "TYPE_boolean"
  };
}
