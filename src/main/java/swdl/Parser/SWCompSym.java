/*
 * Gives each terminal of another grammar a distinct number from 0 to 25, with one constant for
 * every value in that range. EOF is 0, error is 1 and TK_ASSIGN is 2, the same numbers APSym uses.
 */
package swdl.Parser;

public class SWCompSym {
  public final static int TK_FILESECTION_HEADER = 18;
  public final static int TK_HARDWAREID = 14;
  public final static int TK_CFG_PROTOCOLCODE = 22;
  public final static int stringWO_WS = 24;
  public final static int TK_FILESET_HEADER = 3;
  public final static int TK_APPLICATIONID = 15;
  public final static int TK_VER_TYPE = 13;
  public final static int TK_FILE_TARGETPATH = 19;
  public final static int TK_FILESET_NAME = 4;
  public final static int TK_FILE_CHECKSUM = 20;
  public final static int quotedString = 25;
  public final static int TK_FILESET_VERSION = 5;
  public final static int TK_FILESET_TYPE = 12;
  public final static int EOF = 0;
  public final static int TK_MISC_SECTION = 23;
  public final static int TK_PROXY_PATH = 8;
  public final static int error = 1;
  public final static int TK_FILEINTEGRITY_HEADER = 16;
  public final static int TK_TARGET_AGENT = 7;
  public final static int TK_FILESET_INDEX = 11;
  public final static int TK_TOTAL_UNITS = 10;
  public final static int TK_CONFIGFILE_CHECKSUM = 17;
  public final static int TK_PROXY_AGENT = 6;
  public final static int TK_SWDL_HEADER = 21;
  public final static int TK_ASSIGN = 2;
  public final static int TK_XFER_DIRECTION = 9;

  /**
   * Indexed by terminal number with 26 slots, one for each value from 0 to 25, so
   * terminalNames[TK_FILE_CHECKSUM], which is index 20, reads "TK_FILE_CHECKSUM".
   */
  public final static String terminalNames[] = {
    "EOF",
    "error",
    "TK_ASSIGN",
    "TK_FILESET_HEADER",
    "TK_FILESET_NAME",
    "TK_FILESET_VERSION",
    "TK_PROXY_AGENT",
    "TK_TARGET_AGENT",
    "TK_PROXY_PATH",
    "TK_XFER_DIRECTION",
    "TK_TOTAL_UNITS",
    "TK_FILESET_INDEX",
    "TK_FILESET_TYPE",
    "",
    "TK_HARDWAREID",
    "TK_APPLICATIONID",
    "TK_FILEINTEGRITY_HEADER",
    "TK_CONFIGFILE_CHECKSUM",
    "TK_FILESECTION_HEADER",
    "TK_FILE_TARGETPATH",
    "TK_FILE_CHECKSUM",
    "",
    "TK_CFG_PROTOCOLCODE",
    "TK_MISC_SECTION",
    "stringWO_WS",
    "quotedString"
  };
}
