package swdl.Parser;

import java.util.Stack;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.SymbolFactory;
import java_cup.runtime.lr_parser;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLEvent;
import swdl.SWRepository.SWComponent;
import swdl.SWRepository.SWDepot;
import swdl.Util.SWDLLog;

public class SWDepParser extends java_cup.runtime.lr_parser {

/** In the emitted parser,
 *  _production_table is a variable that contains a table (encoded in the
 *   compressed format;  type short[][]
 *  of the CFG productions in this parser
 **/

  protected final static short _production_table[][] = 
    unpackFromStrings(new String[] {
"" });

  /** 
   * In the emitted parser,
   *  _action_table is a variable that contains a table (encoded in the
   *   compressed format;  type short[][]
   *  of the parsing actiions to shift (positive), reduce (negative),
   *  accept (-32768) or error(0).
   *
   */
  protected final static short _action_table[][] = 
    unpackFromStrings(new String[] {
"" });

  /** 
   * In the emitted parser,
   *  _reduce_table is a variable that contains a table (encoded in the
   *   compressed format,  type short[][]
   *  of the goto states after performing reductions
   */
  protected final static short _reduce_table[][] = 
    unpackFromStrings(new String[] {
"" });

 public final Class getSymbolContainer() { 
   return 	SWDepSym.class; 
 }

  public SWDepParser() { }

  /** Constructor which sets the default scanner. */
  public SWDepParser(Scanner s) { super(s); }

  /** Constructor which sets the default scanner. */
  public SWDepParser(Scanner s, SymbolFactory sf) { super(s,sf); }

  public short[][] production_table() {
      return _production_table; }

  public short[][] action_table() { 
     return _action_table; }

  public short[][] reduce_table() { 
     return _reduce_table; }

  protected void init_actions() { 
    action_obj = new CUP$SWDepParser$actions(this); 
    }

  protected CUP$SWDepParser$actions action_obj;

 public Symbol do_action(
   int                        act_num,
   lr_parser                  parser, 
   Stack                      stack,
   int                        top)
   throws Exception
   {
   return action_obj.CUP$SWDepParser$do_action( act_num, parser, stack, top); }

  public int start_state() { return 0; }

  public int start_production() { return 1; }

  public int EOF_sym() { return 0; }

  public int error_sym() { return 1; }

public Symbol scan() throws Exception{
	return  getScanner().next_token();
}

  /** The depot that is filled while the component entries are reduced.
    */  
	private SWDepot _depot;

    /** Sets the depot for the the parser instance and its lexer.
      *
      * @param depot The Depot to Set
      */
    public void setSWDepot(SWDepot depot) {
        log(" parser.setDepot called, depot : " + depot.printFmt("",7));
        this._depot = depot;
	((SWDepLexer)getScanner()).setSWDepot(depot);
    }

   /** Returns the parse's depot
	* @return SWDepot The updated value of the parsed depot
	*/
	public SWDepot getSWDepot() {
	log(" in parser .getSWDepot() ");
	log(" contents of the depot : ");
	log(_depot.printFmt("***",7));
	return _depot;
	}
    
 
   // private methods
    
    private void log(String	msg){
	if (_debugOn){
	    SWDLLog.log(msg);
	}
    }
    /** set debug mode on.  This must be sent for parser to return debug info
      *
      * @param TF true or false for debug on.
      */
    public void setDebugOn(boolean TF){
	_debugOn = TF;
	((SWDepLexer)getScanner()).setDebugOn(TF);
    }

        public void syntax_error(Symbol err_token)  {  
	_err_token = err_token;
    }

    private Symbol _err_token = null;
  
    public Symbol getErrorToken(){
      return _err_token;
  } 
    
    static boolean _debugOn = false;

/** inner class to hold all the action cases
 */
class CUP$SWDepParser$actions {
	private final SWDepParser parser;     // an instance variable points to outer object
     
	 /** The component that is built while its param entries are reduced.
	 */
  
		private SWComponent _comp=null;
	
		public SWDepot getSWDepot(){
			log(" in action . getSWDepot()");
			return parser.getSWDepot();
		}
	
		private void log(String msg)	{
			if (this.parser._debugOn){
			   SWDLLog.log(msg);
			}
		}	

    /**
        * Returns the SWComponent, creating it on first use
        *
        * @return SWComponent Return the component.
        */
		
		private SWComponent getComp(){
			if (_comp == null){
				_comp = new SWComponent(this.getSWDepot());
			}
			return _comp;
		}
	
	
		private void clearComp(){
			_comp = null;
		}

    /**
     * Builds a parser exception for the given positions, logs it,
     * marks the depot invalid and posts an error event.
     * @param  beginLine start position of the error
     * @param  endLine end position of the error
     * @param  fileName not used; the file name is taken from the lexer
     * @param  token prefix of the error message; a default is used when null
     * @param  msg details of the error
     * @return ParserException the parser exception occured
     */
    public ParserException formatPE(int beginLine, int endLine, String fileName, 
                        			String token, String msg){
        CharCnt2Line cc2Ln = null;
        try {
        if ( token == null){
        	token = "Parser error: ";
        }
        String fn = ( (SWDepLexer) parser.getScanner()).getFileName();
        cc2Ln = new CharCnt2Line(((SWDepLexer)parser.getScanner()).getFileName()  );
        int beginColumn =  cc2Ln.convertBuff(beginLine);
        String beginLineStr = cc2Ln.getLine();
        
        int endColumn =  cc2Ln.convertBuff(endLine);
        String endLineStr = cc2Ln.getLine();        
        StringBuilder  sb = new StringBuilder();
        SWDepLexer st =  (SWDepLexer) parser.getScanner();
        sb.append("The error shown below indicates a problem found when\nparsing the Software Depot.\nThis will cause the Software Depot to be invalid.\n\n");
        sb.append(token);
        ParserException pe = new ParserException 
           (fn, beginColumn , endColumn,  beginLineStr, endLineStr, sb.toString() , msg);  
        System.err.println(pe.getMessage() + "\n details: " + pe.getParserDetails() + "\n");
        SWDLLog.logError(pe.getMessage() + "\n details: " + pe.getParserDetails() + "\n");
        SWDLEvent e = new SWDLEvent (pe,
				     64);
        SWDepot depot = parser.getSWDepot();
        depot.setInvalid( pe.getMessage());
        DiscriminatorCtrl.instance().addEventErr(e);
        return pe;
        } finally {
        	// clean up resources for cc2Ln
        	cc2Ln.finalizer();
        }
    }

    /**
     * constructor
     * 
     */
    CUP$SWDepParser$actions (SWDepParser parser) {
      this.parser = parser;
    }

    /** method with large switch to call indiv actions
     * 
     * @param act_num int constant for action 
     * @param lrParser lr_parser the parser
     * @param stack Stack the parse stack
     *@param top int
     *@return Symbol
     *@exception Exception
     */
    public final Symbol CUP$SWDepParser$do_action_part00000000(
        int act_num,
        lr_parser lrParser,
        Stack stack,
        int top)
        throws Exception {
        switch (act_num) {
            case 32 : // TYPE_number ::= TYPE_integer
                {
                    Long RESULT = null;
                    int b1left = ((Symbol)stack.peek()).left;
                    int b1right = ((Symbol)stack.peek()).right;
                    Integer b1 = (Integer)((Symbol) stack.peek()).value;

                    log(" TYPE_number ::= TYPE_integer" + b1.toString());
                    RESULT = new Long( b1.longValue());
                    return parser.getSymbolFactory().newSymbol("TYPE_number",6,
                    ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT );
                }
            case 33 : // TYPE_number ::= TYPE_long
                { Long RESULT = null;
                int b1left = ((Symbol)stack.peek()).left;
                int b1right = ((Symbol)stack.peek()).right;
                Long b1 = (Long)((Symbol) stack.peek()).value;

                log(" TYPE_number ::= TYPE_long" + b1.toString());
                RESULT = b1;
                return parser.getSymbolFactory().newSymbol("TYPE_number",6,
                ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT );
                }
            case 31 : // quotedStringList ::= quotedString
                { Object RESULT = null;
                int bfleft = ((Symbol)stack.peek()).left;
                int bfright = ((Symbol)stack.peek()).right;
                String bf = (String)((Symbol) stack.peek()).value;
                log(" quotedStringList ::= quotedString ");
                RESULT = bf;
                return parser.getSymbolFactory().newSymbol("quotedStringList",5,
                ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT );
                }
            case 30 : // quotedStringList ::= quotedStringList quotedString
                {
                    String RESULT = null;
                    int b1left = ((Symbol)stack.elementAt(top-1)).left;
                    int b1right = ((Symbol)stack.elementAt(top-1)).right;
                    String b1 = (String)((Symbol) stack.elementAt(top-1)).value;
                    int b2left = ((Symbol)stack.peek()).left;
                    int b2right = ((Symbol)stack.peek()).right;
                    String b2 = (String)((Symbol) stack.peek()).value;

                    log(" quotedStringList ::= quotedStringList quotedString ");
                    String tmp = new String(b1);
                    tmp += System.getProperty("line.separator");
                    tmp += b2;
                    RESULT = tmp;
                    return parser.getSymbolFactory().newSymbol("quotedStringList",5,
                    ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT );
                }
            case 29 : // string ::= quotedStringList
                { Object RESULT = null;
                int b1left = ((Symbol)stack.peek()).left;
                int b1right = ((Symbol)stack.peek()).right;
                String b1 = (String)((Symbol) stack.peek()).value;
                log(" string ::= quotedStringList ");
                RESULT = b1;
                return parser.getSymbolFactory().newSymbol("string",4,
                ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT );
                }
            case 28 : // string ::= stringWO_WS
                { Object RESULT = null;
                int bfleft = ((Symbol)stack.peek()).left;
                int bfright = ((Symbol)stack.peek()).right;
                String bf = (String)((Symbol) stack.peek()).value;
                log(" string ::= stringWO_WS ");
                RESULT = bf;
                return parser.getSymbolFactory().newSymbol("string",4,
                ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT );
                }
            case 27 : // param_entry ::= string TK_ASSIGN string
                {
                  Object RESULT = null;
                int xleft = ((Symbol)stack.elementAt(top-2)).left;
                int xright = ((Symbol)stack.elementAt(top-2)).right;
                String x = (String)((Symbol) stack.elementAt(top-2)).value;
                int y2left = ((Symbol)stack.peek()).left;
                int y2right = ((Symbol)stack.peek()).right;
                String y2 = (String)((Symbol) stack.peek()).value;
				formatPE(xleft, y2right, "swdepot.cfg",
                    null, "param_entry ::= string TK_ASSIGN string ");
                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 26 : // param_entry ::= error TK_ASSIGN string
                {
                  Object RESULT = null;
                int xleft = ((Symbol)stack.elementAt(top-2)).left;
                int xright = ((Symbol)stack.elementAt(top-2)).right;
                Object x = (Object)((Symbol) stack.elementAt(top-2)).value;
                int y1left = ((Symbol)stack.elementAt(top-1)).left;
                int y1right = ((Symbol)stack.elementAt(top-1)).right;
                String y1 = (String)((Symbol) stack.elementAt(top-1)).value;
                int y2left = ((Symbol)stack.peek()).left;
                int y2right = ((Symbol)stack.peek()).right;
                String y2 = (String)((Symbol) stack.peek()).value;
                formatPE(xleft, y1right, "swdepot.cfg",
                		null,
                		 "param_entry ::= error TK_ASSIGN string ");

                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 25 : // param_entry ::= error TK_ASSIGN
                {
                  Object RESULT = null;
                int xleft = ((Symbol)stack.elementAt(top-1)).left;
                int xright = ((Symbol)stack.elementAt(top-1)).right;
                Object x = (Object)((Symbol) stack.elementAt(top-1)).value;
                int y1left = ((Symbol)stack.peek()).left;
                int y1right = ((Symbol)stack.peek()).right;
                String y1 = (String)((Symbol) stack.peek()).value;

                formatPE(xleft, y1right, "swdepot.cfg",
            		null,
               		 "param_entry ::= error TK_ASSIGN");

                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT );
                }
            case 24 : // param_entry ::= TK_XFERTOTAL TK_ASSIGN TYPE_number
                {
                  Object RESULT = null;
                int b3left = ((Symbol)stack.peek()).left;
                int b3right = ((Symbol)stack.peek()).right;
                Long b3 = (Long)((Symbol) stack.peek()).value;

                log(" TK_XFERTOTAL    TK_ASSIGN   TYPE_number " + b3.toString());
                Long b3a = new Long(b3.longValue());
                getComp().setXferTotalUnits(b3.longValue());
                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 23 : // param_entry ::= TK_DBVERSION TK_ASSIGN string
                {
                  Object RESULT = null;
                int b3left = ((Symbol)stack.peek()).left;
                int b3right = ((Symbol)stack.peek()).right;
                String b3 = (String)((Symbol) stack.peek()).value;

                log(" TK_DBVERSION  TK_ASSIGN   string  " + b3.toString());
                getComp().setNmaDBVersionString(b3);
                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 22 : // param_entry ::= TK_DBCONVPATH TK_ASSIGN string
                {
                  Object RESULT = null;
                int b3left = ((Symbol)stack.peek()).left;
                int b3right = ((Symbol)stack.peek()).right;
                String b3 = (String)((Symbol) stack.peek()).value;

                log(" TK_DBCONVPATH  TK_ASSIGN string " + b3.toString());
                getComp().setDbConvToolPath( b3);
                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 21 : // param_entry ::= TK_REQDBCONV TK_ASSIGN TYPE_bool
                {
                  Object RESULT = null;
                int b3left = ((Symbol)stack.peek()).left;
                int b3right = ((Symbol)stack.peek()).right;
                Boolean b3 = (Boolean)((Symbol) stack.peek()).value;

                log("" + b3.toString());
                getComp().setRequiresDbConversion(b3);
                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 20 : // param_entry ::= TK_FILESETID TK_ASSIGN string
                {
                  Object RESULT = null;
                int b3left = ((Symbol)stack.peek()).left;
                int b3right = ((Symbol)stack.peek()).right;
                String b3 = (String)((Symbol) stack.peek()).value;

                log(" TK_FILESETID  TK_ASSIGN string " + b3.toString());
                getComp().setFilesetId(b3);
                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 19 : // param_entry ::= TK_CHECKSUM TK_ASSIGN string
                {
                  Object RESULT = null;
                int b3left = ((Symbol)stack.peek()).left;
                int b3right = ((Symbol)stack.peek()).right;
                String b3 = (String)((Symbol) stack.peek()).value;

                log(" TK_CHECKSUM TK_ASSIGN string " + b3.toString());
                try
                {
                	String abc = b3.toString().substring(0,2);
                	String check =  b3.toString().substring(2);

                	if (!abc.equalsIgnoreCase(""))
                		throw new NumberFormatException();
                	long checkVal = Long.parseLong( check, 16 );
                	if (checkVal > 0xffffffffL)
                		throw new NumberFormatException();
                	getComp().setChecksum(new Integer((int)checkVal));
                }
                catch (NumberFormatException  nfe)
                {
                    log(" Checksum is not a 32 bit integer in hex representation: " + b3.toString());
                	getComp().setChecksum(null);
                }
                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 18 : // param_entry ::= TK_SLKDEPOTPATH TK_ASSIGN string
                {
                  Object RESULT = null;
                int b3left = ((Symbol)stack.peek()).left;
                int b3right = ((Symbol)stack.peek()).right;
                String b3 = (String)((Symbol) stack.peek()).value;

                log(" TK_SLKDEPOTPATH  TK_ASSIGN string " + b3.toString());
                getComp().setSLKDepotPath( b3);
                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 17 : // param_entry ::= TK_DEPOTPATH TK_ASSIGN string
                {
                  Object RESULT = null;
                int b3left = ((Symbol)stack.peek()).left;
                int b3right = ((Symbol)stack.peek()).right;
                String b3 = (String)((Symbol) stack.peek()).value;

                log(" TK_DEPOTPATH  TK_ASSIGN string " + b3.toString());
                getComp().setSWDLDepotPath( b3);
                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 16 : // param_entry ::= TK_INFO TK_ASSIGN string
                {
                  Object RESULT = null;
                int b3left = ((Symbol)stack.peek()).left;
                int b3right = ((Symbol)stack.peek()).right;
                String b3 = (String)((Symbol) stack.peek()).value;

                log(" TK_INFO     TK_ASSIGN   string  " + b3.toString());
                getComp().setInfo( b3);
                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 15 : // param_entry ::= TK_COMPNAME TK_ASSIGN string
                {
                  Object RESULT = null;
                int b3left = ((Symbol)stack.peek()).left;
                int b3right = ((Symbol)stack.peek()).right;
                String b3 = (String)((Symbol) stack.peek()).value;

                log(" TK_COMPNAME TK_ASSIGN   string " + b3.toString());
                getComp().setNmaVerComponentName(b3);
                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 14 : // param_entry ::= TK_VERSION TK_ASSIGN string
                {
                  Object RESULT = null;
                int b3left = ((Symbol)stack.peek()).left;
                int b3right = ((Symbol)stack.peek()).right;
                String b3 = (String)((Symbol) stack.peek()).value;

                log(" TK_VERSION  TK_ASSIGN   string  " + b3.toString());
                Object b3a = b3.toString();
                String c3 = b3a.toString();

                // cut off the first matching suffix (compared case-insensitively)
                String c31 = c3.toLowerCase();
                String[] suffixes2 = new String[] {"", "", ""};
                for (int x = 0; x < suffixes2.length; x++)
                {
                   if (c31.endsWith(suffixes2[x]))
                   {
                       int pos = c31.lastIndexOf(suffixes2[x]);
                       if (pos != -1){
                           c3 = c3.substring(0,pos);
                           break;
                       }
                   }
                }

                getComp().setNmaVersionString(c3);
                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 13 : // param_entry ::= TK_OID TK_ASSIGN string
                {
                  Object RESULT = null;
                int b3left = ((Symbol)stack.peek()).left;
                int b3right = ((Symbol)stack.peek()).right;
                String b3 = (String)((Symbol) stack.peek()).value;

                log(" TK_OID  TK_ASSIGN string " + b3.toString());
                getComp().setNmaVerTableOID(b3);
                return parser.getSymbolFactory().newSymbol("param_entry",3,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 12 : // param_entries ::= param_entries param_entry
                { Object RESULT = null;
                return parser.getSymbolFactory().newSymbol("param_entries",2,
                ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT );
                }
            case 11 : // param_entries ::= param_entry
                { Object RESULT = null;
                return parser.getSymbolFactory().newSymbol("param_entries",2,
                ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT );
                }
            case 10 : // compSpec ::= error
                {
                  Object RESULT = null;
                int bfleft = ((Symbol)stack.peek()).left;
                int bfright = ((Symbol)stack.peek()).right;
                Object bf = (Object)((Symbol) stack.peek()).value;
                log("compSpec ::= error");

                formatPE(bfleft, bfright, "swdepot.cfg",
                	null,
        			"Found error within fileset component entry");


                return parser.getSymbolFactory().newSymbol("compSpec",1,
                ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT );
                }
            case 9 : // compSpec ::= error TK_COMPEND
                { Object RESULT = null;
                int bfleft = ((Symbol)stack.elementAt(top-1)).left;
                int bfright = ((Symbol)stack.elementAt(top-1)).right;
                Object bf = (Object)((Symbol) stack.elementAt(top-1)).value;
                int bf2left = ((Symbol)stack.peek()).left;
                int bf2right = ((Symbol)stack.peek()).right;
                String bf2 = (String)((Symbol) stack.peek()).value;

                log("compSpec ::= error TK_COMPEND");

                formatPE(bfleft, bf2right, "swdepot.cfg",
                	null,
        			"Found error within fileset component entry");

                return parser.getSymbolFactory().newSymbol("compSpec",1,
                ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT );
                }
            case 8 : // compSpec ::= TK_COMPSTART error
                {
                  Object RESULT = null;
                int bfleft = ((Symbol)stack.elementAt(top-1)).left;
                int bfright = ((Symbol)stack.elementAt(top-1)).right;
                String bf = (String)((Symbol) stack.elementAt(top-1)).value;
                int bf2left = ((Symbol)stack.peek()).left;
                int bf2right = ((Symbol)stack.peek()).right;
                Object bf2 = (Object)((Symbol) stack.peek()).value;

                log("compSpec ::= TK_COMPSTART error");

                formatPE(bfleft, bf2right, "swdepot.cfg",
                	null,
        			"Found error within fileset component entry");
                return parser.getSymbolFactory().newSymbol("compSpec",1,
                ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT );
                }
            case 7 : // compSpec ::= TK_COMPSTART error TK_COMPEND
                {
                  Object RESULT = null;
                int bfleft = ((Symbol)stack.elementAt(top-2)).left;
                int bfright = ((Symbol)stack.elementAt(top-2)).right;
                String bf = (String)((Symbol) stack.elementAt(top-2)).value;
                int bf2left = ((Symbol)stack.peek()).left;
                int bf2right = ((Symbol)stack.peek()).right;
                String bf2 = (String)((Symbol) stack.peek()).value;

                log("compSpec ::= TK_COMPSTART error TK_COMPEND");

                formatPE(bfleft, bf2right, "swdepot.cfg",
                	null,
        			"Found error within fileset component entry");


                return parser.getSymbolFactory().newSymbol("compSpec",1,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
                }
            case 6 : // compSpec ::= TK_COMPSTART TK_COMPEND
                {
                  Object RESULT = null;
                int bfleft = ((Symbol)stack.elementAt(top-1)).left;
                int bfright = ((Symbol)stack.elementAt(top-1)).right;
                String bf = (String)((Symbol) stack.elementAt(top-1)).value;
                int bf2left = ((Symbol)stack.peek()).left;
                int bf2right = ((Symbol)stack.peek()).right;
                String bf2 = (String)((Symbol) stack.peek()).value;

                log(" { <no info> } component not added.");

                formatPE(bfleft, bf2right, "swdepot.cfg",
                	null,
        			"No parameters declared in component entry");

                return parser.getSymbolFactory().newSymbol("compSpec",1,
                ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT );
                }
            case 5 : // compSpec ::= param_entries TK_COMPEND
                {
                  Object RESULT = null;
                int bfleft = ((Symbol)stack.peek()).left;
                int bfright = ((Symbol)stack.peek()).right;
                String bf = (String)((Symbol) stack.peek()).value;
                log(" compSpec ::= param_entries TK_COMPEND");
                formatPE(bfleft, bfright, "swdepot.cfg", null,
					"Found error within fileset component entry");

                return parser.getSymbolFactory().newSymbol("compSpec",1,
                ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT );
                }
            case 4 : // compSpec ::= TK_COMPSTART param_entries error
            {
                  Object RESULT = null;
                int bfleft = ((Symbol)stack.elementAt(top-2)).left;
                int bfright = ((Symbol)stack.elementAt(top-2)).right;
                String bf = (String)((Symbol) stack.elementAt(top-2)).value;
                int bf2left = ((Symbol)stack.peek()).left;
                int bf2right = ((Symbol)stack.peek()).right;
                Object bf2 = (Object)((Symbol) stack.peek()).value;
                log("compSpec ::= TK_COMPSTART param_entries error");

                formatPE(bfleft, bf2right, "swdepot.cfg",
					null, 
                    "Found error within fileset component entry");

                return parser.getSymbolFactory().newSymbol("compSpec",1,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
            }
            case 3 : // compSpec ::= TK_COMPSTART param_entries TK_COMPEND
            {
                  Object RESULT = null;

                log(" compSpec ::= TK_COMPSTART param_entries TK_COMPEND");
                // add the finished component to the depot and start a new one
                log("---- adding component : " + this.getComp().printFmt("###",4095));
                this.getSWDepot().addElement(this.getComp());
                log("---- depot contents after adding:");
                SWDepot depot = this.getSWDepot();
                this.clearComp();

                return parser.getSymbolFactory().newSymbol("compSpec",1,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
            }
            case 2 : // compSpecs ::= compSpecs compSpec
                {
                  Object RESULT = null;

                return parser.getSymbolFactory().newSymbol("compSpecs",0,
                ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT );
                }
            case 1 : // $START ::= compSpecs EOF
                {
                  Object RESULT = null;
                int cleft = ((Symbol)stack.elementAt(top-1)).left;
                int cright = ((Symbol)stack.elementAt(top-1)).right;
                String c = (String)((Symbol) stack.elementAt(top-1)).value;
                RESULT = ((Symbol)stack.elementAt(top-1)).value;
                Symbol dollaStart = parser.getSymbolFactory().newSymbol("$START",0,
                ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT );
                lrParser.done_parsing();
                return dollaStart;
                }
            case 0 : // compSpecs ::= compSpec
                {
                  Object RESULT = null;
                return parser.getSymbolFactory().newSymbol("compSpecs",0,
                ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT );
                }
          default:
            throw new Exception(
               "Invalid action number "+act_num+"found in internal parse table");
	
        }
        
            }
    /*Auto-emitted Method */
	public final Symbol CUP$SWDepParser$do_action(
        int act_num,
        lr_parser lrParser,
        Stack stack,
        int top)
        throws Exception {
        /* call code in generated class */

        Symbol symVal = CUP$SWDepParser$do_action_part00000000(act_num, lrParser, stack, top);
        return symVal;
    }    
}

}
