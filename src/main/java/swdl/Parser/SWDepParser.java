/*
 * Parses a software depot configuration into an SWDepot, using a CUP LR parser driven by packed
 * tables. The lr_parser runtime pulls tokens through scan() from the installed SWDepLexer. On each
 * reduction it calls do_action, which hands off to the inner actions object. Parameter entries
 * fill one pending SWComponent, which is created on first use. A complete start/params/end entry
 * adds that component to the depot and drops it so the next entry starts fresh. Error productions
 * report through formatPE, which marks the depot invalid and posts an error event; setSWDepot must
 * run before parsing because the actions read the depot through getSWDepot.
 */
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

/**
 * The three static tables are unpacked once, when the class loads. They must stay consistent with
 * each other, with the symbol numbers in SWDepSym and with the action numbers handled in the inner
 * switch, or reductions will run the wrong case.
 */
public class SWDepParser extends java_cup.runtime.lr_parser {

/** In the emitted parser,
 *  _production_table is a variable that contains a table (encoded in the
 *   compressed format;  type short[][]
 *  of the CFG productions in this parser
 **/

  protected final static short _production_table[][] = 
    unpackFromStrings(new String[] {
    "\000\042\000\002\002\003\000\002\002\004\000\002\002" +
    "\004\000\002\003\005\000\002\003\005\000\002\003\004" +
    "\000\002\003\004\000\002\003\005\000\002\003\004\000" +
    "\002\003\004\000\002\003\003\000\002\004\003\000\002" +
    "\004\004\000\002\005\005\000\002\005\005\000\002\005" +
    "\005\000\002\005\005\000\002\005\005\000\002\005\005" +
    "\000\002\005\005\000\002\005\005\000\002\005\005\000" +
    "\002\005\005\000\002\005\005\000\002\005\005\000\002" +
    "\005\004\000\002\005\005\000\002\005\005\000\002\006" +
    "\003\000\002\006\003\000\002\007\004\000\002\007\003" +
    "\000\002\010\003\000\002\010\003" });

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
    "\000\102\000\042\003\024\005\026\007\023\010\022\011" +
    "\020\012\013\013\012\014\021\015\016\016\031\017\006" +
    "\020\010\021\017\022\014\023\005\024\011\001\002\000" +
    "\004\004\103\001\002\000\044\003\uffe5\004\uffe5\006\uffe5" +
    "\007\uffe5\010\uffe5\011\uffe5\012\uffe5\013\uffe5\014\uffe5\015" +
    "\uffe5\016\uffe5\017\uffe5\020\uffe5\021\uffe5\022\uffe5\023\uffe5" +
    "\024\uffe5\001\002\000\004\004\101\001\002\000\042\003" +
    "\ufff6\006\ufff6\007\ufff6\010\ufff6\011\ufff6\012\ufff6\013\ufff6" +
    "\014\ufff6\015\ufff6\016\ufff6\017\ufff6\020\ufff6\021\ufff6\022" +
    "\ufff6\023\ufff6\024\ufff6\001\002\000\004\004\077\001\002" +
    "\000\044\003\uffe2\004\uffe2\006\uffe2\007\uffe2\010\uffe2\011" +
    "\uffe2\012\uffe2\013\uffe2\014\uffe2\015\uffe2\016\uffe2\017\uffe2" +
    "\020\uffe2\021\uffe2\022\uffe2\023\uffe2\024\uffe2\001\002\000" +
    "\004\004\075\001\002\000\004\004\073\001\002\000\004" +
    "\004\067\001\002\000\042\003\065\006\066\007\023\010" +
    "\022\011\020\012\013\013\012\014\021\015\016\016\031" +
    "\017\006\020\010\021\017\022\014\023\005\024\011\001" +
    "\002\000\004\004\063\001\002\000\004\004\061\001\002" +
    "\000\004\004\057\001\002\000\004\004\055\001\002\000" +
    "\004\004\053\001\002\000\004\004\051\001\002\000\050" +
    "\002\ufff7\003\ufff7\004\041\005\ufff7\006\050\007\ufff7\010" +
    "\ufff7\011\ufff7\012\ufff7\013\ufff7\014\ufff7\015\ufff7\016\ufff7" +
    "\017\ufff7\020\ufff7\021\ufff7\022\ufff7\023\ufff7\024\ufff7\001" +
    "\002\000\044\002\046\003\024\005\026\007\023\010\022" +
    "\011\020\012\013\013\012\014\021\015\016\016\031\017" +
    "\006\020\010\021\017\022\014\023\005\024\011\001\002" +
    "\000\042\003\036\006\037\007\023\010\022\011\020\012" +
    "\013\013\012\014\021\015\016\016\031\017\006\020\010" +
    "\021\017\022\014\023\005\024\011\001\002\000\044\002" +
    "\001\003\001\005\001\007\001\010\001\011\001\012\001" +
    "\013\001\014\001\015\001\016\001\017\001\020\001\021" +
    "\001\022\001\023\001\024\001\001\002\000\044\003\uffe4" +
    "\004\uffe4\006\uffe4\007\uffe4\010\uffe4\011\uffe4\012\uffe4\013" +
    "\uffe4\014\uffe4\015\uffe4\016\uffe4\017\uffe4\020\uffe4\021\uffe4" +
    "\022\uffe4\023\uffe4\024\034\001\002\000\004\004\032\001" +
    "\002\000\006\023\005\024\011\001\002\000\042\003\uffed" +
    "\006\uffed\007\uffed\010\uffed\011\uffed\012\uffed\013\uffed\014" +
    "\uffed\015\uffed\016\uffed\017\uffed\020\uffed\021\uffed\022\uffed" +
    "\023\uffed\024\uffed\001\002\000\044\003\uffe3\004\uffe3\006" +
    "\uffe3\007\uffe3\010\uffe3\011\uffe3\012\uffe3\013\uffe3\014\uffe3" +
    "\015\uffe3\016\uffe3\017\uffe3\020\uffe3\021\uffe3\022\uffe3\023" +
    "\uffe3\024\uffe3\001\002\000\042\003\044\006\045\007\023" +
    "\010\022\011\020\012\013\013\012\014\021\015\016\016" +
    "\031\017\006\020\010\021\017\022\014\023\005\024\011" +
    "\001\002\000\050\002\ufff9\003\ufff9\004\041\005\ufff9\006" +
    "\040\007\ufff9\010\ufff9\011\ufff9\012\ufff9\013\ufff9\014\ufff9" +
    "\015\ufff9\016\ufff9\017\ufff9\020\ufff9\021\ufff9\022\ufff9\023" +
    "\ufff9\024\ufff9\001\002\000\044\002\ufffb\003\ufffb\005\ufffb" +
    "\007\ufffb\010\ufffb\011\ufffb\012\ufffb\013\ufffb\014\ufffb\015" +
    "\ufffb\016\ufffb\017\ufffb\020\ufffb\021\ufffb\022\ufffb\023\ufffb" +
    "\024\ufffb\001\002\000\044\002\ufffa\003\ufffa\005\ufffa\007" +
    "\ufffa\010\ufffa\011\ufffa\012\ufffa\013\ufffa\014\ufffa\015\ufffa" +
    "\016\ufffa\017\ufffa\020\ufffa\021\ufffa\022\ufffa\023\ufffa\024" +
    "\ufffa\001\002\000\042\003\uffe8\006\uffe8\007\uffe8\010\uffe8" +
    "\011\uffe8\012\uffe8\013\uffe8\014\uffe8\015\uffe8\016\uffe8\017" +
    "\uffe8\020\uffe8\021\uffe8\022\uffe8\023\005\024\011\001\002" +
    "\000\042\003\uffe7\006\uffe7\007\uffe7\010\uffe7\011\uffe7\012" +
    "\uffe7\013\uffe7\014\uffe7\015\uffe7\016\uffe7\017\uffe7\020\uffe7" +
    "\021\uffe7\022\uffe7\023\uffe7\024\uffe7\001\002\000\042\003" +
    "\ufff5\006\ufff5\007\ufff5\010\ufff5\011\ufff5\012\ufff5\013\ufff5" +
    "\014\ufff5\015\ufff5\016\ufff5\017\ufff5\020\ufff5\021\ufff5\022" +
    "\ufff5\023\ufff5\024\ufff5\001\002\000\046\002\ufffd\003\ufffd" +
    "\004\041\005\ufffd\007\ufffd\010\ufffd\011\ufffd\012\ufffd\013" +
    "\ufffd\014\ufffd\015\ufffd\016\ufffd\017\ufffd\020\ufffd\021\ufffd" +
    "\022\ufffd\023\ufffd\024\ufffd\001\002\000\044\002\ufffe\003" +
    "\ufffe\005\ufffe\007\ufffe\010\ufffe\011\ufffe\012\ufffe\013\ufffe" +
    "\014\ufffe\015\ufffe\016\ufffe\017\ufffe\020\ufffe\021\ufffe\022" +
    "\ufffe\023\ufffe\024\ufffe\001\002\000\004\002\000\001\002" +
    "\000\044\002\uffff\003\uffff\005\uffff\007\uffff\010\uffff\011" +
    "\uffff\012\uffff\013\uffff\014\uffff\015\uffff\016\uffff\017\uffff" +
    "\020\uffff\021\uffff\022\uffff\023\uffff\024\uffff\001\002\000" +
    "\044\002\ufff8\003\ufff8\005\ufff8\007\ufff8\010\ufff8\011\ufff8" +
    "\012\ufff8\013\ufff8\014\ufff8\015\ufff8\016\ufff8\017\ufff8\020" +
    "\ufff8\021\ufff8\022\ufff8\023\ufff8\024\ufff8\001\002\000\006" +
    "\023\005\024\011\001\002\000\042\003\ufff4\006\ufff4\007" +
    "\ufff4\010\ufff4\011\ufff4\012\ufff4\013\ufff4\014\ufff4\015\ufff4" +
    "\016\ufff4\017\ufff4\020\ufff4\021\ufff4\022\ufff4\023\ufff4\024" +
    "\ufff4\001\002\000\006\023\005\024\011\001\002\000\042" +
    "\003\ufff3\006\ufff3\007\ufff3\010\ufff3\011\ufff3\012\ufff3\013" +
    "\ufff3\014\ufff3\015\ufff3\016\ufff3\017\ufff3\020\ufff3\021\ufff3" +
    "\022\ufff3\023\ufff3\024\ufff3\001\002\000\006\023\005\024" +
    "\011\001\002\000\042\003\uffef\006\uffef\007\uffef\010\uffef" +
    "\011\uffef\012\uffef\013\uffef\014\uffef\015\uffef\016\uffef\017" +
    "\uffef\020\uffef\021\uffef\022\uffef\023\uffef\024\uffef\001\002" +
    "\000\006\023\005\024\011\001\002\000\042\003\ufff2\006" +
    "\ufff2\007\ufff2\010\ufff2\011\ufff2\012\ufff2\013\ufff2\014\ufff2" +
    "\015\ufff2\016\ufff2\017\ufff2\020\ufff2\021\ufff2\022\ufff2\023" +
    "\ufff2\024\ufff2\001\002\000\006\023\005\024\011\001\002" +
    "\000\042\003\uffea\006\uffea\007\uffea\010\uffea\011\uffea\012" +
    "\uffea\013\uffea\014\uffea\015\uffea\016\uffea\017\uffea\020\uffea" +
    "\021\uffea\022\uffea\023\uffea\024\uffea\001\002\000\006\023" +
    "\005\024\011\001\002\000\042\003\uffee\006\uffee\007\uffee" +
    "\010\uffee\011\uffee\012\uffee\013\uffee\014\uffee\015\uffee\016" +
    "\uffee\017\uffee\020\uffee\021\uffee\022\uffee\023\uffee\024\uffee" +
    "\001\002\000\004\004\041\001\002\000\044\002\ufffc\003" +
    "\ufffc\005\ufffc\007\ufffc\010\ufffc\011\ufffc\012\ufffc\013\ufffc" +
    "\014\ufffc\015\ufffc\016\ufffc\017\ufffc\020\ufffc\021\ufffc\022" +
    "\ufffc\023\ufffc\024\ufffc\001\002\000\006\026\071\027\070" +
    "\001\002\000\042\003\uffe1\006\uffe1\007\uffe1\010\uffe1\011" +
    "\uffe1\012\uffe1\013\uffe1\014\uffe1\015\uffe1\016\uffe1\017\uffe1" +
    "\020\uffe1\021\uffe1\022\uffe1\023\uffe1\024\uffe1\001\002\000" +
    "\042\003\uffe0\006\uffe0\007\uffe0\010\uffe0\011\uffe0\012\uffe0" +
    "\013\uffe0\014\uffe0\015\uffe0\016\uffe0\017\uffe0\020\uffe0\021" +
    "\uffe0\022\uffe0\023\uffe0\024\uffe0\001\002\000\042\003\uffe9" +
    "\006\uffe9\007\uffe9\010\uffe9\011\uffe9\012\uffe9\013\uffe9\014" +
    "\uffe9\015\uffe9\016\uffe9\017\uffe9\020\uffe9\021\uffe9\022\uffe9" +
    "\023\uffe9\024\uffe9\001\002\000\006\023\005\024\011\001" +
    "\002\000\042\003\ufff1\006\ufff1\007\ufff1\010\ufff1\011\ufff1" +
    "\012\ufff1\013\ufff1\014\ufff1\015\ufff1\016\ufff1\017\ufff1\020" +
    "\ufff1\021\ufff1\022\ufff1\023\ufff1\024\ufff1\001\002\000\006" +
    "\023\005\024\011\001\002\000\042\003\ufff0\006\ufff0\007" +
    "\ufff0\010\ufff0\011\ufff0\012\ufff0\013\ufff0\014\ufff0\015\ufff0" +
    "\016\ufff0\017\ufff0\020\ufff0\021\ufff0\022\ufff0\023\ufff0\024" +
    "\ufff0\001\002\000\006\023\005\024\011\001\002\000\042" +
    "\003\uffeb\006\uffeb\007\uffeb\010\uffeb\011\uffeb\012\uffeb\013" +
    "\uffeb\014\uffeb\015\uffeb\016\uffeb\017\uffeb\020\uffeb\021\uffeb" +
    "\022\uffeb\023\uffeb\024\uffeb\001\002\000\004\025\102\001" +
    "\002\000\042\003\uffec\006\uffec\007\uffec\010\uffec\011\uffec" +
    "\012\uffec\013\uffec\014\uffec\015\uffec\016\uffec\017\uffec\020" +
    "\uffec\021\uffec\022\uffec\023\uffec\024\uffec\001\002\000\006" +
    "\023\005\024\011\001\002\000\042\003\uffe6\006\uffe6\007" +
    "\uffe6\010\uffe6\011\uffe6\012\uffe6\013\uffe6\014\uffe6\015\uffe6" +
    "\016\uffe6\017\uffe6\020\uffe6\021\uffe6\022\uffe6\023\uffe6\024" +
    "\uffe6\001\002" });

  /** 
   * In the emitted parser,
   *  _reduce_table is a variable that contains a table (encoded in the
   *   compressed format,  type short[][]
   *  of the goto states after performing reductions
   */
  protected final static short _reduce_table[][] = 
    unpackFromStrings(new String[] {
    "\000\102\000\016\002\024\003\026\004\014\005\006\006" +
    "\003\007\027\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\010\005\042\006\003\007\027\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\014\003\046\004\014\005\006\006\003\007\027" +
    "\001\001\000\012\004\034\005\006\006\003\007\027\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\006\006\032\007\027\001\001\000\002\001\001\000" +
    "\002\001\001\000\010\005\042\006\003\007\027\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\006\006\041\007\027\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\006\006\051" +
    "\007\027\001\001\000\002\001\001\000\006\006\053\007" +
    "\027\001\001\000\002\001\001\000\006\006\055\007\027" +
    "\001\001\000\002\001\001\000\006\006\057\007\027\001" +
    "\001\000\002\001\001\000\006\006\061\007\027\001\001" +
    "\000\002\001\001\000\006\006\063\007\027\001\001\000" +
    "\002\001\001\000\002\001\001\000\002\001\001\000\004" +
    "\010\071\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\006\006\073\007\027\001\001\000\002" +
    "\001\001\000\006\006\075\007\027\001\001\000\002\001" +
    "\001\000\006\006\077\007\027\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\006\006\103\007" +
    "\027\001\001\000\002\001\001" });

 /**
  * Tells the CUP runtime which class holds the terminal and nonterminal constants that the tables
  * were built against.
  */
 public final Class getSymbolContainer() { 
   return 	SWDepSym.class; 
 }

  /**
   * Leaves the scanner unset, so one must be installed before scan(), setSWDepot or setDebugOn is
   * used; each of these reads getScanner().
   */
  public SWDepParser() { }

  /** Constructor which sets the default scanner. */
  public SWDepParser(Scanner s) { super(s); }

  /** Constructor which sets the default scanner. */
  public SWDepParser(Scanner s, SymbolFactory sf) { super(s,sf); }

  /**
   * The lr_parser runtime reads this table to learn each production's left-hand symbol and its
   * length, so it knows how many stack entries a reduction pops.
   */
  public short[][] production_table() {
      return _production_table; }

  /**
   * Per state, this maps each lookahead terminal to a shift, a reduce or an error, and the runtime
   * looks it up at every step.
   */
  public short[][] action_table() { 
     return _action_table; }

  /**
   * After a reduction pops its symbols, the runtime looks up the goto state here, keyed by the
   * state now on top and the nonterminal just built.
   */
  public short[][] reduce_table() { 
     return _reduce_table; }

  /**
   * The CUP runtime calls this at the start of parse(), so a fresh actions object, with no pending
   * component, exists for each parse.
   */
  protected void init_actions() { 
    // The actions object is an inner-class instance bound to this parser, and through that binding
    // it reaches the scanner, the symbol factory and the depot.
    action_obj = new CUP$SWDepParser$actions(this); 
    }

  /**
   * Holds all semantic state kept during one parse, including the pending component.
   */
  protected CUP$SWDepParser$actions action_obj;

 /**
  * Called by the runtime for every reduction, with the production number taken from the action
  * table; the Symbol it returns is pushed as the new nonterminal.
  */
 public Symbol do_action(
   int                        act_num,
   lr_parser                  parser, 
   Stack                      stack,
   int                        top)
   throws Exception
   {
   // Every reduction passes through here to the actions object, so an exception thrown by an
   // action ends the parse.
   return action_obj.CUP$SWDepParser$do_action( act_num, parser, stack, top); }

  /**
   * Parsing starts in state 0 of the action table.
   */
  public int start_state() { return 0; }

  /**
   * Production 1 is the augmented start rule, $START ::= compSpecs EOF, and its action ends the
   * parse.
   */
  public int start_production() { return 1; }

  /**
   * Terminal 0 is end of input, and the lexer must return that number to end the compSpecs list.
   */
  public int EOF_sym() { return 0; }

  /**
   * Terminal 1 is the error symbol that the error productions such as compSpec ::= error match
   * during recovery.
   */
  public int error_sym() { return 1; }

/**
 * Each lookahead token comes straight from the installed scanner, with no filtering or buffering
 * added here.
 */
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
        // The depot must be non-null, because printFmt is called while building this message even
        // when debugging is off.
        log(" parser.setDepot called, depot : " + depot.printFmt("",7));
        // The same depot is handed to the lexer, so the scanner must be an SWDepLexer or the cast
        // on the next line fails.
        this._depot = depot;
	((SWDepLexer)getScanner()).setSWDepot(depot);
    }

   /** Returns the parse's depot
	* @return SWDepot The updated value of the parsed depot
	*/
	public SWDepot getSWDepot() {
	// The actions reach the depot through this getter, so setSWDepot must have been called first.
	// _depot.printFmt below runs even with debugging off and fails on a null depot.
	log(" in parser .getSWDepot() ");
	log(" contents of the depot : ");
	log(_depot.printFmt("***",7));
	// Returns the same instance that was passed to setSWDepot, now holding any components added
	// during the parse and any invalid mark set by formatPE.
	return _depot;
	}
    
 
   // private methods
    
    private void log(String	msg){
	// Only the message is made conditional here; the string argument has already been built by the
	// caller.
	if (_debugOn){
	    SWDLLog.log(msg);
	}
    }
    /** set debug mode on.  This must be sent for parser to return debug info
      *
      * @param TF true or false for debug on.
      */
    public void setDebugOn(boolean TF){
	// _debugOn is static, so switching it on one parser switches it for every SWDepParser instance
	// and for their actions objects.
	_debugOn = TF;
	((SWDepLexer)getScanner()).setDebugOn(TF);
    }

        /**
         * Replaces the runtime's default reporting, which prints, by only recording the token.
         * Each call overwrites the last one, so only the most recent offending token is kept.
         */
        public void syntax_error(Symbol err_token)  {  
	// Error recovery then continues through the error productions, whose actions report through
	// formatPE.
	_err_token = err_token;
    }

    /**
     * Stays null until a syntax error occurs during parsing.
     */
    private Symbol _err_token = null;
  
    /**
     * Returns the last token passed to syntax_error, or null if none was passed.
     */
    public Symbol getErrorToken(){
      return _err_token;
  } 
    
    /**
     * Shared by all instances and read directly by the inner actions class.
     */
    static boolean _debugOn = false;

/** inner class to hold all the action cases
 */
class CUP$SWDepParser$actions {
	/**
	 * Both the component builder and error reporting go through this reference.
	 */
	private final SWDepParser parser;     // an instance variable points to outer object
     
	 /** The component that is built while its param entries are reduced.
	 */
  
		private SWComponent _comp=null;
	
		/**
		 * Every action that touches the depot gets it through the outer parser, so depot
		 * replacement done by setSWDepot is seen here.
		 */
		public SWDepot getSWDepot(){
			log(" in action . getSWDepot()");
			return parser.getSWDepot();
		}
	
		/**
		 * Checks the outer parser's static flag, so it follows setDebugOn on any instance.
		 */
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
			// The first parameter entry of a component creates it, bound to the current depot;
			// later entries of the same component update that same object.
			if (_comp == null){
				// getSWDepot must return a non-null depot here, since the component is built
				// against it.
				_comp = new SWComponent(this.getSWDepot());
			}
			// Returns the pending component, which stays in place until clearComp runs after a
			// complete entry is added.
			return _comp;
		}
	
	
		/**
		 * Dropping the reference makes the next getComp call start a new component, so values from
		 * one entry do not leak into the next.
		 */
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
        // Declared outside the try so the finally block can reach it.
        CharCnt2Line cc2Ln = null;
        try {
        // A null token falls back to a default prefix. The token is added after the fixed
        // explanation paragraph in the text passed to ParserException.
        if ( token == null){
        	token = "Parser error: ";
        }
        // The file name comes from the lexer, so the message names the file that the scanner is
        // actually reading.
        String fn = ( (SWDepLexer) parser.getScanner()).getFileName();
        cc2Ln = new CharCnt2Line(((SWDepLexer)parser.getScanner()).getFileName()  );
        // Each position is passed to convertBuff, and getLine is called right after it, so
        // beginLineStr pairs with beginLine and endLineStr pairs with endLine.
        int beginColumn =  cc2Ln.convertBuff(beginLine);
        String beginLineStr = cc2Ln.getLine();
        
        int endColumn =  cc2Ln.convertBuff(endLine);
        String endLineStr = cc2Ln.getLine();        
        StringBuilder  sb = new StringBuilder();
        SWDepLexer st =  (SWDepLexer) parser.getScanner();
        sb.append("The error shown below indicates a problem found when\nparsing the Software Depot.\nThis will cause the Software Depot to be invalid.\n\n");
        sb.append(token);
        // The exception carries the file, both converted positions, both line texts, the built
        // heading and the caller's detail message.
        ParserException pe = new ParserException 
           (fn, beginColumn , endColumn,  beginLineStr, endLineStr, sb.toString() , msg);  
        // The report goes to standard error and to the SWDLLog error log whether or not debugging
        // is on.
        System.err.println(pe.getMessage() + "\n details: " + pe.getParserDetails() + "\n");
        SWDLLog.logError(pe.getMessage() + "\n details: " + pe.getParserDetails() + "\n");
        // The error is wrapped in an event so it can be posted to the discriminator below.
        SWDLEvent e = new SWDLEvent (pe,
				     64);
        SWDepot depot = parser.getSWDepot();
        // One error anywhere marks the whole depot invalid, even though parsing continues past it.
        depot.setInvalid( pe.getMessage());
        // The event is posted to the shared DiscriminatorCtrl instance, so listeners outside the
        // parser learn of the failure.
        DiscriminatorCtrl.instance().addEventErr(e);
        // Every call in this class ignores the returned exception, so nothing is thrown and the
        // parse goes on after the error is reported.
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
      // The parser reference is fixed for this object's lifetime, and all depot and scanner access
      // goes through it.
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
        // act_num is the production number from the tables. top is the index of the top stack
        // entry, so a rule with n symbols reads its first one at top-(n-1); for example, top-2 for
        // a three-symbol rule. Each case builds a Symbol spanning its leftmost to rightmost child.
        switch (act_num) {
            // An integer literal is widened to a Long so that every TYPE_number carries the same
            // type; for example, Integer 42 becomes Long 42.
            case 32 : // TYPE_number ::= TYPE_integer
                {
                    Long RESULT = null;
                    int b1left = ((Symbol)stack.peek()).left;
                    int b1right = ((Symbol)stack.peek()).right;
                    Integer b1 = (Integer)((Symbol) stack.peek()).value;

                    log(" TYPE_number ::= TYPE_integer" + b1.toString());
                    RESULT = new Long( b1.longValue());
                    // Nonterminal id 6 must match TYPE_number in the generated symbol numbering.
                    return parser.getSymbolFactory().newSymbol("TYPE_number",6,
                    ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT );
                }
            // A long literal is already a Long and passes through unchanged.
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
            // A single quoted string starts the list, and its text becomes the list value.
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
            // The earlier list sits at top-1 and the new string at top, so strings join in source
            // order.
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
                    // Joins with the platform line separator; for example, "a" then "b" gives "a",
                    // a separator, then "b", and a third string is appended after another
                    // separator.
                    String tmp = new String(b1);
                    tmp += System.getProperty("line.separator");
                    tmp += b2;
                    RESULT = tmp;
                    return parser.getSymbolFactory().newSymbol("quotedStringList",5,
                    ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT );
                }
            // Adjacent quoted strings reach here already joined into one multi-line value.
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
            // An unquoted word is used as it is.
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
            // Recovery for an entry whose key failed to parse. The reported span runs from the
            // error symbol to the assignment token, and nothing is stored on the component.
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
            // Recovery for a failed key with nothing after the assignment token; the span covers
            // the error symbol and the assignment.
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
            // The number has already been made a Long by TYPE_number, and here it is stored as a
            // primitive long on the pending component.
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
            // Each string-valued entry below follows the same pattern: read the value at top, then
            // set one field on the pending component. Repeating a key overwrites the earlier
            // value.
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
            // The boolean arrives as a Boolean value from the TYPE_bool token.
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
            // The value must be "0x" (in either case) followed by hex digits that fit in 32 bits.
            // Any other value stores null as the checksum.
            case 19 : // param_entry ::= TK_CHECKSUM TK_ASSIGN string
                {
                  Object RESULT = null;
                int b3left = ((Symbol)stack.peek()).left;
                int b3right = ((Symbol)stack.peek()).right;
                String b3 = (String)((Symbol) stack.peek()).value;

                log(" TK_CHECKSUM TK_ASSIGN string " + b3.toString());
                try
                {
                	// For example, "0x1A2B" splits into "0x" and "1A2B", which parses to 6699, and
                	// 6699 is stored.
                	String abc = b3.toString().substring(0,2);
                	String check =  b3.toString().substring(2);

                	// A value without the prefix, such as "12AB", gives "12" here and is rejected
                	// through the same catch path as bad digits.
                	if (!abc.equalsIgnoreCase("0x"))
                		throw new NumberFormatException();
                	long checkVal = Long.parseLong( check, 16 );
                	// Values above 32 bits are rejected; for example, "0x100000000" parses to
                	// 4294967296, which is over the limit. "0xFFFFFFFF" is accepted and the int
                	// cast stores it as -1, keeping the bit pattern.
                	if (checkVal > 0xffffffffL)
                		throw new NumberFormatException();
                	getComp().setChecksum(new Integer((int)checkVal));
                }
                catch (NumberFormatException  nfe)
                {
                    log(" Checksum is not a 32 bit integer in hex representation: " + b3.toString());
                	// A rejected value also replaces any checksum set earlier on the same
                	// component with null.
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
                // The value is still the same text after these conversions; c3 is the copy that
                // gets trimmed and stored.
                Object b3a = b3.toString();
                String c3 = b3a.toString();

                // cut off the first matching suffix (compared case-insensitively)
                String c31 = c3.toLowerCase();
                // The lowercase copy is used only to find a match. The cut is applied to the
                // original c3 so its letter case is kept, and the break stops after the first
                // entry in list order that matches.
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

                // The version string is stored after any trimming done above.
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
            // List rules carry no value; each param_entry has already acted on the component when
            // it was reduced.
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
            // Catch-all recovery when an error cannot be tied to start or end markers; the span is
            // that of the error symbol alone.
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
            // Recovery for an entry whose start marker was lost; the report runs from the error
            // symbol to the closing marker.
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
            // Recovery for an entry cut off before its end marker; the span runs from the start
            // marker to the error symbol.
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
            // Recovery for an entry whose body failed to parse; the report covers the whole entry.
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
            // An entry with no parameters is reported. getComp is never called, so no component is
            // created or added.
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
            // Parameters without a start marker are reported using the closing marker's position
            // only.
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
            // Parameters followed by an error instead of the end marker are reported from the
            // start marker to the error symbol; nothing is added to the depot here.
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
            // The only path that adds a component. The parameters were already applied to the
            // pending component while param_entries was reduced.
            case 3 : // compSpec ::= TK_COMPSTART param_entries TK_COMPEND
            {
                  Object RESULT = null;

                log(" compSpec ::= TK_COMPSTART param_entries TK_COMPEND");
                // add the finished component to the depot and start a new one
                log("---- adding component : " + this.getComp().printFmt("###",4095));
                // Adds the same object that getComp built, bound to this depot; clearComp must
                // follow so the next entry does not keep editing it.
                this.getSWDepot().addElement(this.getComp());
                log("---- depot contents after adding:");
                SWDepot depot = this.getSWDepot();
                this.clearComp();

                return parser.getSymbolFactory().newSymbol("compSpec",1,
                ((Symbol)stack.elementAt(top-2)), ((Symbol)stack.peek()), RESULT );
            }
            // Left-recursive list rule: each finished compSpec has already updated the depot, so
            // no value is carried.
            case 2 : // compSpecs ::= compSpecs compSpec
                {
                  Object RESULT = null;

                return parser.getSymbolFactory().newSymbol("compSpecs",0,
                ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT );
                }
            // compSpecs always has a null value, because both of its rules return null, so RESULT
            // here is null too.
            case 1 : // $START ::= compSpecs EOF
                {
                  Object RESULT = null;
                int cleft = ((Symbol)stack.elementAt(top-1)).left;
                int cright = ((Symbol)stack.elementAt(top-1)).right;
                String c = (String)((Symbol) stack.elementAt(top-1)).value;
                RESULT = ((Symbol)stack.elementAt(top-1)).value;
                Symbol dollaStart = parser.getSymbolFactory().newSymbol("$START",0,
                ((Symbol)stack.elementAt(top-1)), ((Symbol)stack.peek()), RESULT );
                // Sets the runtime's done flag so the parse loop stops and returns this Symbol.
                lrParser.done_parsing();
                return dollaStart;
                }
            // The first entry of the file starts the list; like rule 2, it carries no value.
            case 0 : // compSpecs ::= compSpec
                {
                  Object RESULT = null;
                return parser.getSymbolFactory().newSymbol("compSpecs",0,
                ((Symbol)stack.peek()), ((Symbol)stack.peek()), RESULT );
                }
          // Reached only for a production number the switch does not handle, which happens when
          // the tables and these cases disagree.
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
        // All actions live in one part method, so this wrapper returns its Symbol unchanged.
        return symVal;
    }    
}

}
