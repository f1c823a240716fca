/*
 * Reads an application-parameter configuration made of name = value entries, using an LR parser
 * run by the java_cup runtime, and applies each entry by calling the matching public setter on an
 * ApplParams object. The packed tables and the start, symbol and scan methods feed the lr_parser
 * driver, and do_action hands each reduction to the inner actions object, whose switch builds the
 * result symbols. For a complete entry, the action puts "set" before the name, finds that method
 * by reflection, converts the value to the setter's single parameter type and invokes the setter.
 * setApplParam must be called before parsing, because the actions read the ApplParams instance and
 * its cached method list. Problems are reported through formatPE, which prints them and queues an
 * SWDLEvent, and the entry's reduction still completes.
 */
package swdl.Parser;

import java.lang.reflect.Method;
import java.net.InetAddress;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLEvent;
import swdl.Util.ApplParams;

/**
 * Extends lr_parser, which runs the shift/reduce loop over the three tables below and calls
 * do_action each time it reduces a production.
 */
public class APParser extends java_cup.runtime.lr_parser 
{

  /**
   * Names APSym as the class that holds this grammar's terminal numbers, including the EOF and
   * error values returned further down.
   */
  public final Class getSymbolContainer() {
    return APSym.class;
  }


  /** Simplified constructor **/
  public APParser() { super();}

  /** Constructor which sets the default scanner. */
  public APParser(java_cup.runtime.Scanner s) {super(s);}

  /** Constructor which sets the default scanner. */
  public APParser(java_cup.runtime.Scanner s,
		  java_cup.runtime.SymbolFactory sf) {super(s,sf);}


  /**
   * Packed production table, unpacked once when the class loads; the driver indexes it by
   * production number on each reduce, and those same numbers are the action numbers in the switch
   * below.
   */
  protected static final short _production_table[][] = 
    unpackFromStrings(new String[] {
    "\000\017\000\002\003\002\000\002\002\004\000\002\003" +
    "\004\000\002\004\005\000\002\004\004\000\002\004\005" +
    "\000\002\004\005\000\002\004\003\000\002\002\003\000" +
    "\002\005\003\000\002\005\003\000\002\005\003\000\002" +
    "\005\003\000\002\006\003\000\002\006\003" });
  public short[][] production_table()
    {return _production_table;}
  /** Access to parse-action table. */
  protected static final short[][] _action_table =
    unpackFromStrings(new String[] {
    "\000\022\000\010\002\001\003\001\005\001\001\002\000" +
    "\010\002\010\003\006\005\007\001\002\000\010\002\uffff" +
    "\003\uffff\005\uffff\001\002\000\012\002\ufffa\003\ufffa\004" +
    "\023\005\ufffa\001\002\000\004\004\ufff9\001\002\000\004" +
    "\002\000\001\002\000\004\004\012\001\002\000\016\003" +
    "\017\005\020\006\014\007\015\010\021\011\013\001\002" +
    "\000\010\002\ufff5\003\ufff5\005\ufff5\001\002\000\010\002" +
    "\ufff3\003\ufff3\005\ufff3\001\002\000\010\002\ufff7\003\ufff7" +
    "\005\ufff7\001\002\000\010\002\ufff8\003\ufff8\005\ufff8\001" +
    "\002\000\010\002\ufffb\003\ufffb\005\ufffb\001\002\000\010" +
    "\002\ufff4\003\ufff4\005\ufff4\001\002\000\010\002\ufff6\003" +
    "\ufff6\005\ufff6\001\002\000\010\002\ufffe\003\ufffe\005\ufffe" +
    "\001\002\000\020\002\ufffd\003\ufffd\005\020\006\014\007" +
    "\015\010\021\011\013\001\002\000\010\002\ufffc\003\ufffc" +
    "\005\ufffc\001\002" });
  /**
   * Consulted by the driver for every lookahead token to choose shift, reduce or error in the
   * current state.
   */
  public short[][] action_table()
    {return _action_table;}

  /** Access to <code>reduce_goto</code> table. */
  protected static final short[][] _reduce_table =
    unpackFromStrings(new String[] {
    "\000\022\000\004\003\003\001\001\000\006\002\010\004" +
    "\004\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\006\005" +
    "\021\006\015\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\006" +
    "\005\023\006\015\001\001\000\002\001\001" });
  /**
   * Gives the state to enter after a reduction, looked up from the state uncovered by popping and
   * the nonterminal just produced.
   */
  public short[][] reduce_table()
    {return _reduce_table;}

  /** Instance of action encapsulation class. */
  protected CUP$APParser$actions action_obj;

  /** Action encapsulation object initializer. */
  protected void init_actions()
    {
      // lr_parser's parse calls init_actions before reading input, so action_obj exists before the
      // first do_action.
      action_obj = new CUP$APParser$actions(this);
    }
  
 
  /** Invoke a user supplied parse action. */
   public java_cup.runtime.Symbol do_action(
        int                        act_num,
        java_cup.runtime.lr_parser parser,
        java.util.Stack            stack,
        int                        top)
    throws java.lang.Exception
    {
      // Every reduction passes through here, so the semantic work, including the setter calls,
      // happens in the actions object.
      return action_obj.CUP$APParser$do_action(act_num, parser, stack, top);
    }

  /** Indicates start state. */
  public int start_state() {return 0;}
  /** Indicates start production. */
  public int start_production() {return 1;}

  /** Indicates end of file terminal. */
  public int EOF_sym() {return APSym.EOF;}

  /** Indicates error terminal. */
  public int error_sym() {return APSym.error;}



  /** Scan to get the next Symbol.
   */
  public java_cup.runtime.Symbol scan()
    throws java.lang.Exception
    {
      // The scanner must be set through a constructor or setScanner before parsing, and formatPE
      // casts this same scanner to APLexer, so it has to be one.
      return (java_cup.runtime.Symbol) getScanner().next_token();
    }



  //==================================================================
  // user code:
  //==================================================================


  private  ApplParams _ap; 
  /**
   * Stays null until setApplParam runs; findMethod reads its length, so a complete entry reduced
   * before that call fails with a NullPointerException.
   */
  private Method[] _applparamMethods = null;
  
  /** method to set the ApplParams
   * @param ap
   */
  public void setApplParam(ApplParams ap)
  {
    dbg.println("setApplParams --- ");
    this._ap = ap;
    // getMethods returns every public method, inherited ones included, and the array is cached
    // here so that each entry's lookup scans it instead of reflecting again.
    _applparamMethods = ap.getClass().getMethods();
    dbg.println("setApplParams, after  _applmethods = ap.getClass.getMethod(); ");
  }


  public ApplParams getApplParams()
  {
    return _ap;
  }

  public Method[] getMethods()
  {
    return _applparamMethods;
  }

    




/** Cup generated class to encapsulate user supplied action code.*/
  class CUP$APParser$actions 
  {

    /** Constructor */
    CUP$APParser$actions(APParser parser) 
      { 
	this.parser = parser; 
      };
    
    /**
     * Back-reference used to reach the ApplParams instance, its cached methods and the scanner.
     */
    private final APParser parser;


    public ApplParams getApplParams()
    {
      dbg.println(" in action . getApplParams()");
      return parser.getApplParams();
    }
    public Method[]getMethods()
    {
      return parser.getMethods();
    }

    /**
     * Puts "set" before the entry name and scans the cached public methods for an exact,
     * case-sensitive name match, returning the first hit or null. For example, the name abc is
     * looked up as setabc. When several public methods share a name, the winner is the first in
     * the array getMethods returned, and that array has no guaranteed order.
     */
    public Method findMethod(String methodname)
    {
      String newMethodName = new String("set"+methodname);
      dbg.println(" findMethod, looking for : "+newMethodName);
      int i; for (i=0; i<getMethods().length; i++)
      {
	if (newMethodName.equals(getMethods()[i].getName()))
	{
	  dbg.println(" got a method :"+getMethods()[i].getName());
	  return getMethods()[i];
	}
      }
      return null;
    }


    /**
     * Builds a ParserException for the span from character offset e1l to e2r, shows it and queues
     * it as an error event, then returns it. The file argument only labels the message, while the
     * line lookup uses the lexer's own file name.
     */
    public  ParserException formatPE(int e1l, int e2r, String file, String mess, String det)
    {
      ParserException e;


      CharCnt2Line pt2l = new CharCnt2Line(((APLexer)parser.getScanner()).getFileName());
      // convertBuff turns a character count into the offset that is stored, and getLine then gives
      // that line's text. The converter is reused for the right end, so each getLine must come
      // straight after its own convertBuff.
      int leftOffset = pt2l.convertBuff(e1l);
      String left = pt2l.getLine();
      
      int rightOffset = pt2l.convertBuff(e2r);
      String right = pt2l.getLine();
      APLexer lexer = (APLexer)parser.getScanner();
      e = new ParserException(file,leftOffset,rightOffset,left,right,"The error shown below may lead to unexpected behaviour of the\n"+
			      "application:\n"+mess,det);
      // Only the exact report made by the bare error production with both offsets 0 is kept quiet,
      // and even that one is still built and returned. Every other report goes to standard error
      // and is queued through DiscriminatorCtrl.
      if (!((e1l == 0) && (e2r == 0) && (det.compareTo("applparam_entry ::= error") == 0) &&
	    (mess.compareTo("Parsing error") == 0)))
      {
	// if not extra errors that we want to skip !
	System.err.println(e.getMessage() + "\n details: "+e.getParserDetails()+"\n");
	SWDLEvent event = new SWDLEvent(e,128);
	DiscriminatorCtrl.instance().addEventErr(event);
      }

      return e;
   }


  /** Method with the actual generated action code. */
  public final java_cup.runtime.Symbol
     CUP$APParser$do_action_part00000000(
	int                        CUP__act_number,
	java_cup.runtime.lr_parser CUP__parser,
	java.util.Stack            CUP__stack,
	int                        CUP__top)
    throws java.lang.Exception
    {
      /* Symbol to hold the return value. */
      java_cup.runtime.Symbol CUP__result;

      /* select the action based on the action number */
      switch (CUP__act_number)
	{
	  // Empty entry list: nothing is consumed, so both positions are taken from the current top
	  // symbol, and the value is null.
	  case 0:
	    CUP__result = parser.getSymbolFactory().newSymbol("applparam_entries",1, 
	     ((java_cup.runtime.Symbol)CUP__stack.peek()), ((java_cup.runtime.Symbol)CUP__stack.peek()), null);
            break;

	  // ********************************* $START ::= applparam_entries EOF
	  case 1:
          // propagate RESULT from applparam_entries to $START
          {
	    java_cup.runtime.Symbol start_val = null;
            {
            // Position and value come from the applparam_entries symbol one below EOF; the
            // entry-list actions always give it a null value.
            int eleft = ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-1)).left;
            int eright = ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-1)).right;
	    Object /*Parser*/ e1 = (Object)((java_cup.runtime.Symbol) CUP__stack.elementAt(CUP__top-1)).value;
	    CUP__result = parser.getSymbolFactory().newSymbol("$START",0, ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-1)), ((java_cup.runtime.Symbol)CUP__stack.peek()), e1);
            }
	    // Stops the driver's loop once this start production is reduced, so parse returns the
	    // symbol built just above.
	    CUP__parser.done_parsing();

          }
;
            break;

	  // ********************************* applparam_entries ::= applparam_entries applparam_entry
	  case 2:
	    // Each entry has already done its work in its own reduction, so the list carries no value,
	    // only the span from its first symbol to its last.
	    CUP__result = parser.getSymbolFactory().newSymbol("applparam_entries",1, ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-1)), ((java_cup.runtime.Symbol)CUP__stack.peek()), null);
            break;

	  // ********************************* applparam_entry ::= parameter TK_ASSIGN value
	  case 3:
          {
	    java_cup.runtime.Symbol applparam_entry_val = null;
            {
            // Stack layout for this production: the parameter name is at top-2, the '=' token at
            // top-1 and the value at top.
            int e1left = ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-2)).left;
            int e1right = ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-2)).right;
	    String/*java.lang.Object*/ e1 = (String/*java.lang.Object*/)((java_cup.runtime.Symbol) CUP__stack.elementAt(CUP__top-2)).value;
            int e2left = ((java_cup.runtime.Symbol)CUP__stack.peek()).left;
            int e2right = ((java_cup.runtime.Symbol)CUP__stack.peek()).right;
	    Object /*java.lang.Object*/ e2 = (Object/*java.lang.Object*/)((java_cup.runtime.Symbol) CUP__stack.peek()).value;
	    // Once this flag is set, each later conversion and the final invoke are skipped, so an
	    // entry produces at most one report.
	    boolean error=false;
	    dbg.println("applparam_entry ::= Parameter TK_ASSIGN value");

	    dbg.println(""+e1.toString());
	    dbg.println(""+e2.toString()+" type : "+e2.getClass().getName());

	    Method thisMethod = null;
	    // Stays a one-slot placeholder when no setter is found; every later read of its slot is
	    // behind a !error test.
	    Class[] argumentTypes = {null};
	    Object[] arguments = new Object[1];
	    thisMethod = findMethod(e1.toString());
	    
	    if (thisMethod == null)
	    {
	      formatPE(e1left,e2right,"applparams.cfg", "No parameter of this name, ","thisMethod == null");
	      error = true;
	    }
	    else
	    {
	      argumentTypes = thisMethod.getParameterTypes();
	    }
	    
	    // Only a one-argument setter can take a single value; a match such as setabc(int, int) is
	    // reported and not called.
	    if  ((!error) && (argumentTypes.length != 1))
	    {
	      formatPE(e1left,e2right,"applparams.cfg", "This parameter can not be set, ","argumentTypes.length != 1");
	      error = true;
	    }

	    if (!error)
	    {
	      dbg.println(" argument : "+argumentTypes[0].getName());
	      dbg.println (" argumentTypes[0].isPrimitive() " + argumentTypes[0].isPrimitive() );


	      // ** InetAddress
	      if (argumentTypes[0].isInstance(InetAddress.getByName("")))
	      {
		dbg.println("argument of type InetAddress");
		if (e2 instanceof String)
		{
		  try 
		  {
		    // getByName parses a literal address directly and resolves a host name through the
		    // system resolver, so this step may wait on name resolution.
		    arguments[0]  = InetAddress.getByName((String)e2);
		  }
		  catch(java.net.UnknownHostException e1check)
		  {
		    formatPE(e1left,e2right,"applparams.cfg", "Could not find host '"+e2+"', ","UnknownHostException");
		    error = true;
		  }
		}
		else
		{
		  formatPE(e1left,e2right,"applparams.cfg", "Unable to convert to inetaddress","" +
		      " ! e2 instanceof String  ");
		  error = true;
		}
	      }
	    }

	    // ** String
	    if (!error && argumentTypes[0].isInstance(new String()))
	    {
	      dbg.println("argument of type String ");


	      if (e2 instanceof String)
		arguments[0]  = e2;
	      else if (e2 instanceof Number)
		arguments[0]  =  e2.toString();
	      else
	      {
		formatPE(e1left,e2right,"applparams.cfg", "The parameter " +
		    e1.toString()+ " should have been a string, could not convert it \n",
		    "value not string or number ");
		error = true;
	      }
	    }
	    
	    // ** Long
	    if (!error && argumentTypes[0] == Long.TYPE)
	    {
	      dbg.println("argument of type long");
	      if(e2 instanceof Number)
	      {
		arguments[0]  =  new Long(((Number)e2).longValue());
	      }
	      else
	      {
		formatPE(e1left,e2right,"applparams.cfg", "The parameter " +
		    e1.toString()+ " should have been a number (long), could not convert it \n","value not number ");
		error = true;
	      }
	    }	    

	    // ** Int
	    if (!error && argumentTypes[0] == Integer.TYPE)
	    {
	      dbg.println("argument of type int ");
	      if (e2 instanceof Number)
	      {
		arguments[0]  = new Integer(((Number)e2).intValue());
	      }
	      else
	      {
		formatPE(e1left,e2right,"applparams.cfg", "The parameter " +
		    e1.toString()+ " should have been a number (integer), could not convert it \n","value not number ");
		error = true;
	      }
	    }

	    // ** Boolean
	    if (!error &&  argumentTypes[0] == Boolean.TYPE)
	    {
	      dbg.println("argument of type boolean ");
	      // if number is given to a boolean param
	      if (e2 instanceof Number)
	      {
		// true in case of non-zero number
		if (((Number)e2).longValue() == 0) arguments[0]  = new Boolean(false);
		else arguments[0] = new Boolean(true);
	      }
	      // normal boolean case
	      else if (e2 instanceof Boolean)
	      {
		arguments[0]  = (Boolean) e2;
	      }
	      else
	      {
		formatPE(e1left,e2right,"applparams.cfg", "The parameter " +
		    e1.toString()+ " should have been a boolean, could not convert it \n","value not number or boolean ");
		error = true;
	      }
	    }


	    if (!error)
	    {
	      // arguments[0] is still null when the parameter type matched none of the branches above,
	      // for example a double setter, and that case is reported instead of invoking the setter.
	      if (arguments [0] != null)
	      {
		dbg.println(" just before calling appl params method "); 
		// Calls the setter on the ApplParams instance. An exception thrown by the setter is not
		// reported through formatPE; it leaves do_action and ends the parse.
		thisMethod.invoke(getApplParams(),arguments); 
		dbg.println(" after calling appl params method");
	      }
	      else
	      {
		// don't know which data type !!!
		dbg.println(" no arguments match found !!! *** !!!");
		formatPE(e1left,e2right,"applparams.cfg", "Internal Programming Error\n"+
			 "The argument used for setting the parameter " +
			 e1.toString()+"\n is not handled in the AP.cup file","argument not matched in AP.cup file ");
		error = true;
	      }
	    }
	    // The entry symbol's value is always null, because the setter call is its only effect.
	    CUP__result = parser.getSymbolFactory().newSymbol("applparam_entry",2, ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-2)), ((java_cup.runtime.Symbol)CUP__stack.peek()), applparam_entry_val);
	  }
	  }
            break;

	  // ********************************* applparam_entry ::= error TK_ASSIGN
	  case 4:
          {
	    Object applparam_entry_val = null;
            // The error symbol is at top-1 and '=' is at top, with no value after it; the report
            // spans from the start of the error to the end of '='.
            int errleft  = ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-1)).left;
            int errright  = ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-1)).right;
	    Object err = (Object)((java_cup.runtime.Symbol) CUP__stack.elementAt(CUP__top-1)).value;
            int e1left = ((java_cup.runtime.Symbol)CUP__stack.peek()).left;
            int e1right = ((java_cup.runtime.Symbol)CUP__stack.peek()).right;
	    String e1 = (String)((java_cup.runtime.Symbol) CUP__stack.peek()).value;
	     
	    formatPE(errleft,e1right,"applparams.cfg", "Parsing error","applparam_entry ::= error TK_ASSIGN"); 
	    CUP__result = parser.getSymbolFactory().newSymbol("applparam_entry",2, ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-1)), ((java_cup.runtime.Symbol)CUP__stack.peek()), applparam_entry_val);
	  }
            break;

	  // ********************************* applparam_entry ::= error TK_ASSIGN value
	  case 5:
          {
	    Object applparam_entry_val = null;
            // The error symbol is at top-2, '=' at top-1 and the value at top; the report covers
            // the error and the '=' but not the value.
            int e1left = ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-2)).left;
            int e1right = ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-2)).right;
	    Object e1 = (Object)((java_cup.runtime.Symbol) CUP__stack.elementAt(CUP__top-2)).value;
            int errleft  = ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-1)).left;
            int errright  = ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-1)).right;
	    String err = (String)((java_cup.runtime.Symbol) CUP__stack.elementAt(CUP__top-1)).value;
            int e2left = ((java_cup.runtime.Symbol)CUP__stack.peek()).left;
            int e2right = ((java_cup.runtime.Symbol)CUP__stack.peek()).right;
	    Object/*java.lang.Object*/ e2 = (Object/*java.lang.Object*/)((java_cup.runtime.Symbol) CUP__stack.peek()).value;
	    
	    formatPE(e1left,errright,"applparams.cfg", "Parsing error","applparam_entry ::= error TK_ASSIGN value"); 
	    CUP__result = parser.getSymbolFactory().newSymbol("applparam_entry",2, ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-2)), ((java_cup.runtime.Symbol)CUP__stack.peek()), applparam_entry_val);

	  }
            break;

	  // ********************************* applparam_entry ::= parameter TK_ASSIGN error
	  case 6:
          {
	    Object applparam_entry_val = null;
            // Here the bad input follows the '=', so the report covers everything from the start
            // of the name to the end of the error symbol at top.
            int e1left = ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-2)).left;
            int e1right = ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-2)).right;
	    String e1 = (String)((java_cup.runtime.Symbol) CUP__stack.elementAt(CUP__top-2)).value;
            int errleft  = ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-1)).left;
            int errright  = ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-1)).right;
	    String err = (String)((java_cup.runtime.Symbol) CUP__stack.elementAt(CUP__top-1)).value;
            int e2left = ((java_cup.runtime.Symbol)CUP__stack.peek()).left;
            int e2right = ((java_cup.runtime.Symbol)CUP__stack.peek()).right;
	    Object/*java.lang.Object*/ e2 = (Object/*java.lang.Object*/)((java_cup.runtime.Symbol) CUP__stack.peek()).value;
	    
	    formatPE(e1left,e2right,"applparams.cfg", "Parsing error","applparam_entry ::= parameter TK_ASSIGN eror"); 
	    CUP__result = parser.getSymbolFactory().newSymbol("applparam_entry",2, ((java_cup.runtime.Symbol)CUP__stack.elementAt(CUP__top-2)), ((java_cup.runtime.Symbol)CUP__stack.peek()), applparam_entry_val);
	  }
            break;

	  // ********************************* applparam_entry ::= error
	  case 7:
          {
	    Object applparam_entry_val = null;
            int errleft  = ((java_cup.runtime.Symbol)CUP__stack.peek()).left;
            int errright  = ((java_cup.runtime.Symbol)CUP__stack.peek()).right;
	    Object err = (Object)((java_cup.runtime.Symbol) CUP__stack.peek()).value;


	    // Catch-all recovery case. When its span is 0 to 0, formatPE matches this exact message
	    // and detail text and stays quiet, so changing either string would bring that report back.
	    formatPE(errleft,errright,"applparams.cfg", "Parsing error","applparam_entry ::= error"); 
	    CUP__result = parser.getSymbolFactory().newSymbol("applparam_entry",2, ((java_cup.runtime.Symbol)CUP__stack.peek()), ((java_cup.runtime.Symbol)CUP__stack.peek()), applparam_entry_val);
          }
            break;

	  // ********************************* parameter ::= stringWO_WS
	  case 8:
          {
	    // Passes the bare word through unchanged as the name that the complete-entry action looks
	    // up with "set" in front.
	    java.lang.Object parameter_val = null;
            int e1left = ((java_cup.runtime.Symbol)CUP__stack.peek()).left;
            int e1right = ((java_cup.runtime.Symbol)CUP__stack.peek()).right;
	    String e1 = (String)((java_cup.runtime.Symbol) CUP__stack.peek()).value;
	    dbg.println(" parameter ::= stringWO_WS, e1:"+e1+""+e1left+""+e1right);
	    CUP__result = parser.getSymbolFactory().newSymbol("parameter",0, ((java_cup.runtime.Symbol)CUP__stack.peek()), ((java_cup.runtime.Symbol)CUP__stack.peek()), e1);
          }
            break;

	  // ********************************* value ::= string
	  case 9:
          {
	    // Each value alternative passes on the lexer's object unchanged, and the complete-entry
	    // action picks a conversion by that object's runtime class.
	    Object value_val = null;
            int e1left = ((java_cup.runtime.Symbol)CUP__stack.peek()).left;
            int e1right = ((java_cup.runtime.Symbol)CUP__stack.peek()).right;
	    String e1 = (String)((java_cup.runtime.Symbol) CUP__stack.peek()).value;
	    dbg.println(" value ::= string");
	    CUP__result = parser.getSymbolFactory().newSymbol("value",3, 
	       ((java_cup.runtime.Symbol)CUP__stack.peek()), ((java_cup.runtime.Symbol)CUP__stack.peek()), e1);
          }
            break;

	  // ********************************* value ::= TYPE_integer
	  case 10:
          {
	    // An Integer value goes to an int or long setter directly, or to a String setter as its
	    // text, or to a boolean setter as zero or non-zero.
	    Object value_val = null;
            int e1left = ((java_cup.runtime.Symbol)CUP__stack.peek()).left;
            int e1right = ((java_cup.runtime.Symbol)CUP__stack.peek()).right;
	    Integer e1 = (Integer)((java_cup.runtime.Symbol) CUP__stack.peek()).value;
	    dbg.println(" value ::= TYPE_integer");
	    CUP__result = parser.getSymbolFactory().newSymbol("value",3, 
	       ((java_cup.runtime.Symbol)CUP__stack.peek()), ((java_cup.runtime.Symbol)CUP__stack.peek()), e1);
          }
            break;

	  // ********************************* value ::= TYPE_long
	  case 11:
          {
	    // A Long value is also a Number, so it is accepted by int, long, String and boolean
	    // setters alike.
	    Object value_val = null;
            int e1left = ((java_cup.runtime.Symbol)CUP__stack.peek()).left;
            int e1right = ((java_cup.runtime.Symbol)CUP__stack.peek()).right;
	    Long e1 = (Long)((java_cup.runtime.Symbol) CUP__stack.peek()).value;
	    dbg.println(" value ::= TYPE_long");
	    CUP__result = parser.getSymbolFactory().newSymbol("value",3, 
	       ((java_cup.runtime.Symbol)CUP__stack.peek()), ((java_cup.runtime.Symbol)CUP__stack.peek()), e1);
          }
            break;

	  // ********************************* value ::= TYPE_boolean
	  case 12:
          {
	    // A Boolean value is accepted only by boolean setters; every other parameter type reports
	    // it as unconvertible.
	    Object value_val = null;
            int e1left = ((java_cup.runtime.Symbol)CUP__stack.peek()).left;
            int e1right = ((java_cup.runtime.Symbol)CUP__stack.peek()).right;
	    Boolean e1 = (Boolean)((java_cup.runtime.Symbol) CUP__stack.peek()).value;
	    dbg.println(" value ::= TYPE_boolean");
	    CUP__result = parser.getSymbolFactory().newSymbol("value",3, 
	       ((java_cup.runtime.Symbol)CUP__stack.peek()), ((java_cup.runtime.Symbol)CUP__stack.peek()), e1);
          }
            break;

	  // ********************************* string ::= stringWO_WS
	  case 13:
          {
	    // A bare word becomes a string value exactly as the lexer delivered it.
	    java.lang.Object string_val = null;
            int e1left = ((java_cup.runtime.Symbol)CUP__stack.peek()).left;
            int e1right = ((java_cup.runtime.Symbol)CUP__stack.peek()).right;
	    String e1 = (String)((java_cup.runtime.Symbol) CUP__stack.peek()).value;
	    dbg.println(" string ::= stringWO_WS ");
	    CUP__result = parser.getSymbolFactory().newSymbol("string",4, 
	       ((java_cup.runtime.Symbol)CUP__stack.peek()), ((java_cup.runtime.Symbol)CUP__stack.peek()), e1);
          }
            break;

	  // ********************************* string ::= quotedString
	  case 14:
          {
	    // A quoted string is passed on in whatever form the lexer gives, so any quote handling
	    // happens in the lexer.
	    java.lang.Object string_val = null;
            int e1left = ((java_cup.runtime.Symbol)CUP__stack.peek()).left;
            int e1right = ((java_cup.runtime.Symbol)CUP__stack.peek()).right;
	    String e1 = (String)((java_cup.runtime.Symbol) CUP__stack.peek()).value;
	    dbg.println(" string ::=  quotedString  ");
	    CUP__result = parser.getSymbolFactory().newSymbol("string",4, 
	       ((java_cup.runtime.Symbol)CUP__stack.peek()), ((java_cup.runtime.Symbol)CUP__stack.peek()), e1);
          }
            break;

          // Reached only if the tables name an action number outside 0 to 14, which this switch
          // handles.
          default:
	    throw new Exception(
	    "Invalid action number "+CUP__act_number+"found in internal parse table");

	}

      return CUP__result;
    }

  /** Method to encapsulate the action method invocation. */
  public final java_cup.runtime.Symbol CUP$APParser$do_action(
    int                        act_num,
    java_cup.runtime.lr_parser parser,
    java.util.Stack            stack,
    int                        top)
    throws java.lang.Exception
    {
      // All fifteen actions are in a single part method, so this method only forwards to it.
      return CUP$APParser$do_action_part00000000(act_num, parser, stack, top);
     }
  }
}
