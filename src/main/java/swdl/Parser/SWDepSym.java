/*
 * Defines the integer codes for the terminal symbols of the software depot grammar, with
 * terminalNames giving the printable name of each code by array index. The codes run from 0 to 21
 * without gaps, which matches the 22 entries of the array.
 */
package swdl.Parser;

/** Terminal symbol constants of the software depot grammar.

  */
public class SWDepSym 
 {

  /** Simple constructor. */
  public SWDepSym() { }
  /**
   * The constants are not listed in numeric order, so only their values, not their positions here,
   * tie them to the names array.
   */
  public final static int TK_COMPSTART=3;
  public final static int TYPE_boolean=19;
  public final static int quotedString=18;
  public final static int stringWO_WS=17;
  public final static int TK_XFERTOTAL=16;
  public final static int TK_DBVERSION=15;
  public final static int TK_INFO=8;
  public final static int TK_DBCONVPATH=14;
  public final static int TK_REQDBCONV=13;
  public final static int TYPE_integer=21;
  public final static int TK_FILESETID=12;
  public final static int TYPE_long=20;
  public final static int TK_COMPNAME=7;
  public final static int TK_VERSION=6;
  /**
   * EOF and error take the two lowest codes, 0 and 1, ahead of every token of the grammar.
   */
  public final static int EOF=0;
  public final static int TK_CHECKSUM=11;
  public final static int TK_DEPOTPATH=9;
  public final static int TK_COMPEND=4;
  public final static int error=1;
  public final static int TK_SLKDEPOTPATH=10;
  public final static int TK_OID=5;
  public final static int TK_ASSIGN=2;
  /**
   * The index equals the code: for example, terminalNames[9] is "TK_DEPOTPATH" because
   * TK_DEPOTPATH is 9, so adding a terminal means keeping both in step.
   */
  public final static String terminalNames[] = new String[] {
                                          "EOF","error","TK_ASSIGN","TK_COMPSTART","TK_COMPEND","TK_OID","TK_VERSION",
                                          "TK_COMPNAME","TK_INFO","TK_DEPOTPATH","TK_SLKDEPOTPATH","TK_CHECKSUM",
                                          "TK_FILESETID","TK_REQDBCONV","TK_DBCONVPATH","TK_DBVERSION","TK_XFERTOTAL",
                                          "stringWO_WS","quotedString","TYPE_boolean","TYPE_long","TYPE_integer"};

} /* end of class SWDepSym */
