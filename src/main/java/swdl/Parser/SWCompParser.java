/*
 * Parses a sectioned key=value configuration file and writes what it finds into the SWComponent
 * set on the parser. The CUP lr_parser base class drives the parse from the three packed tables.
 * It pulls each token through scan() from an SWCompLexer and, on every reduce, calls do_action,
 * which hands off to the inner actions object. Most actions copy a value straight onto the
 * component; file-section entries are instead buffered in the actions object and written as one
 * file section when that section finishes reducing. setSWComponent must be called before parsing.
 * Syntax errors go through formatPE, which prints, logs, raises an error event and records the
 * message on the component, and a second fileset section throws and ends the parse.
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
import swdl.Util.SWDLLog;

/**
 * Class to parse a configuration file and fill out a SWComponent Repository object
 */
public class SWCompParser extends lr_parser {

	/** Production table. */
	protected static final short _production_table[][] = unpackFromStrings(new String[] {
    "\000\101\000\002\007\004\000\002\002\004\000\002\007" +
    "\005\000\002\007\005\000\002\007\006\000\002\006\004" +
    "\000\002\006\003\000\002\011\003\000\002\011\004\000" +
    "\002\010\005\000\002\010\003\000\002\010\004\000\002" +
    "\010\004\000\002\010\005\000\002\003\003\000\002\003" +
    "\004\000\002\002\004\000\002\002\003\000\002\005\003" +
    "\000\002\005\004\000\002\004\005\000\002\004\005\000" +
    "\002\004\005\000\002\004\005\000\002\004\005\000\002" +
    "\004\005\000\002\004\005\000\002\004\005\000\002\004" +
    "\005\000\002\004\005\000\002\004\005\000\002\004\005" +
    "\000\002\004\003\000\002\004\004\000\002\004\004\000" +
    "\002\004\005\000\002\012\003\000\002\012\004\000\002" +
    "\013\004\000\002\013\003\000\002\014\003\000\002\014" +
    "\004\000\002\015\005\000\002\015\005\000\002\015\005" +
    "\000\002\015\005\000\002\015\005\000\002\015\003\000" +
    "\002\015\004\000\002\015\004\000\002\015\005\000\002" +
    "\016\004\000\002\016\003\000\002\020\003\000\002\020" +
    "\004\000\002\017\005\000\002\017\005\000\002\017\003" +
    "\000\002\017\004\000\002\017\004\000\002\017\005\000" +
    "\002\021\003\000\002\021\003\000\002\022\004\000\002" +
    "\022\003" });

	/** Access to production table. */
	@Override
	public short[][] production_table() {
		// Returned unchanged on every call; the array is static, so every parser instance shares
		// it. lr_parser consults it on each reduce to learn how many stack entries the production
		// covers and which non-terminal replaces them.
		return _production_table;
	}

	/** Parse-action table. */
	protected static final short[][] _action_table = unpackFromStrings(new String[] {
    "\000\165\000\004\027\005\001\002\000\004\002\167\001" +
    "\002\000\012\003\007\005\012\022\010\031\011\001\002" +
    "\000\004\002\001\001\002\000\014\002\ufff0\003\ufffb\005" +
    "\ufffb\024\ufff0\031\ufffb\001\002\000\012\003\154\023\160" +
    "\032\040\033\042\001\002\000\012\003\140\030\141\032" +
    "\040\033\042\001\002\000\040\003\074\006\067\007\070" +
    "\010\101\011\075\012\073\013\102\014\100\015\076\016" +
    "\071\017\066\020\063\021\065\032\040\033\042\001\002" +
    "\000\010\002\ufff3\003\025\024\026\001\002\000\010\003" +
    "\021\005\012\031\011\001\002\000\006\003\017\005\012" +
    "\001\002\000\004\002\uffff\001\002\000\010\002\ufff0\003" +
    "\ufff0\024\ufff0\001\002\000\004\002\ufffe\001\002\000\012" +
    "\002\ufff0\003\ufff0\005\uffcd\024\ufff0\001\002\000\006\003" +
    "\017\005\012\001\002\000\004\002\ufffd\001\002\000\010" +
    "\002\uffdd\003\025\024\026\001\002\000\010\002\uffda\003" +
    "\uffda\024\uffda\001\002\000\020\003\036\016\037\020\041" +
    "\025\032\026\031\032\040\033\042\001\002\000\004\002" +
    "\ufff2\001\002\000\024\002\uffd9\003\uffd9\016\uffd9\020\uffd9" +
    "\024\uffd9\025\uffd9\026\uffd9\032\uffd9\033\uffd9\001\002\000" +
    "\004\004\060\001\002\000\004\004\056\001\002\000\024" +
    "\002\uffdb\003\036\016\037\020\041\024\uffdb\025\032\026" +
    "\031\032\040\033\042\001\002\000\006\003\052\004\053" +
    "\001\002\000\062\002\uffc3\003\uffc3\004\uffc3\005\uffc3\006" +
    "\uffc3\007\uffc3\010\uffc3\011\uffc3\012\uffc3\013\uffc3\014\uffc3" +
    "\015\uffc3\016\uffc3\017\uffc3\020\uffc3\021\uffc3\023\uffc3\024" +
    "\uffc3\025\uffc3\026\uffc3\030\uffc3\031\uffc3\032\uffc3\033\051" +
    "\001\002\000\026\002\uffd2\003\uffd2\004\047\016\uffd2\020" +
    "\uffd2\024\uffd2\025\uffd2\026\uffd2\032\uffd2\033\uffd2\001\002" +
    "\000\004\004\045\001\002\000\062\002\uffc4\003\uffc4\004" +
    "\uffc4\005\uffc4\006\uffc4\007\uffc4\010\uffc4\011\uffc4\012\uffc4" +
    "\013\uffc4\014\uffc4\015\uffc4\016\uffc4\017\uffc4\020\uffc4\021" +
    "\uffc4\023\uffc4\024\uffc4\025\uffc4\026\uffc4\030\uffc4\031\uffc4" +
    "\032\uffc4\033\uffc4\001\002\000\004\004\043\001\002\000" +
    "\062\002\uffc1\003\uffc1\004\uffc1\005\uffc1\006\uffc1\007\uffc1" +
    "\010\uffc1\011\uffc1\012\uffc1\013\uffc1\014\uffc1\015\uffc1\016" +
    "\uffc1\017\uffc1\020\uffc1\021\uffc1\023\uffc1\024\uffc1\025\uffc1" +
    "\026\uffc1\030\uffc1\031\uffc1\032\uffc1\033\uffc1\001\002\000" +
    "\006\032\040\033\042\001\002\000\024\002\uffd5\003\uffd5" +
    "\016\uffd5\020\uffd5\024\uffd5\025\uffd5\026\uffd5\032\uffd5\033" +
    "\uffd5\001\002\000\006\032\040\033\042\001\002\000\024" +
    "\002\uffd4\003\uffd4\016\uffd4\020\uffd4\024\uffd4\025\uffd4\026" +
    "\uffd4\032\uffd4\033\uffd4\001\002\000\024\002\uffd0\003\uffd0" +
    "\016\uffd0\020\uffd0\024\uffd0\025\uffd0\026\uffd0\032\040\033" +
    "\042\001\002\000\024\002\uffcf\003\uffcf\016\uffcf\020\uffcf" +
    "\024\uffcf\025\uffcf\026\uffcf\032\uffcf\033\uffcf\001\002\000" +
    "\062\002\uffc2\003\uffc2\004\uffc2\005\uffc2\006\uffc2\007\uffc2" +
    "\010\uffc2\011\uffc2\012\uffc2\013\uffc2\014\uffc2\015\uffc2\016" +
    "\uffc2\017\uffc2\020\uffc2\021\uffc2\023\uffc2\024\uffc2\025\uffc2" +
    "\026\uffc2\030\uffc2\031\uffc2\032\uffc2\033\uffc2\001\002\000" +
    "\024\002\uffd1\003\uffd1\016\uffd1\020\uffd1\024\uffd1\025\uffd1" +
    "\026\uffd1\032\uffd1\033\uffd1\001\002\000\006\032\040\033" +
    "\042\001\002\000\024\002\uffd3\003\uffd3\016\uffd3\020\uffd3" +
    "\024\uffd3\025\uffd3\026\uffd3\032\uffd3\033\uffd3\001\002\000" +
    "\024\002\uffd8\003\uffd8\016\uffd8\020\uffd8\024\uffd8\025\uffd8" +
    "\026\uffd8\032\uffd8\033\uffd8\001\002\000\006\032\040\033" +
    "\042\001\002\000\024\002\uffd7\003\uffd7\016\uffd7\020\uffd7" +
    "\024\uffd7\025\uffd7\026\uffd7\032\uffd7\033\uffd7\001\002\000" +
    "\006\032\040\033\042\001\002\000\024\002\uffd6\003\uffd6" +
    "\016\uffd6\020\uffd6\024\uffd6\025\uffd6\026\uffd6\032\uffd6\033" +
    "\uffd6\001\002\000\004\002\uffdc\001\002\000\004\004\135" +
    "\001\002\000\004\003\134\001\002\000\004\004\132\001" +
    "\002\000\004\004\130\001\002\000\004\004\126\001\002" +
    "\000\004\004\124\001\002\000\004\004\122\001\002\000" +
    "\044\002\ufff1\003\074\006\067\007\070\010\101\011\075" +
    "\012\073\013\102\014\100\015\076\016\071\017\066\020" +
    "\063\021\065\024\ufff1\032\040\033\042\001\002\000\004" +
    "\004\117\001\002\000\046\002\uffe1\003\uffe1\004\115\006" +
    "\uffe1\007\uffe1\010\uffe1\011\uffe1\012\uffe1\013\uffe1\014\uffe1" +
    "\015\uffe1\016\uffe1\017\uffe1\020\uffe1\021\uffe1\024\uffe1\032" +
    "\uffe1\033\uffe1\001\002\000\004\004\113\001\002\000\004" +
    "\004\111\001\002\000\044\002\uffef\003\uffef\006\uffef\007" +
    "\uffef\010\uffef\011\uffef\012\uffef\013\uffef\014\uffef\015\uffef" +
    "\016\uffef\017\uffef\020\uffef\021\uffef\024\uffef\032\uffef\033" +
    "\uffef\001\002\000\004\004\107\001\002\000\004\004\105" +
    "\001\002\000\004\004\103\001\002\000\006\032\040\033" +
    "\042\001\002\000\044\002\uffe8\003\uffe8\006\uffe8\007\uffe8" +
    "\010\uffe8\011\uffe8\012\uffe8\013\uffe8\014\uffe8\015\uffe8\016" +
    "\uffe8\017\uffe8\020\uffe8\021\uffe8\024\uffe8\032\uffe8\033\uffe8" +
    "\001\002\000\006\032\040\033\042\001\002\000\044\002" +
    "\uffeb\003\uffeb\006\uffeb\007\uffeb\010\uffeb\011\uffeb\012\uffeb" +
    "\013\uffeb\014\uffeb\015\uffeb\016\uffeb\017\uffeb\020\uffeb\021" +
    "\uffeb\024\uffeb\032\uffeb\033\uffeb\001\002\000\006\032\040" +
    "\033\042\001\002\000\044\002\uffe7\003\uffe7\006\uffe7\007" +
    "\uffe7\010\uffe7\011\uffe7\012\uffe7\013\uffe7\014\uffe7\015\uffe7" +
    "\016\uffe7\017\uffe7\020\uffe7\021\uffe7\024\uffe7\032\uffe7\033" +
    "\uffe7\001\002\000\006\032\040\033\042\001\002\000\044" +
    "\002\uffe6\003\uffe6\006\uffe6\007\uffe6\010\uffe6\011\uffe6\012" +
    "\uffe6\013\uffe6\014\uffe6\015\uffe6\016\uffe6\017\uffe6\020\uffe6" +
    "\021\uffe6\024\uffe6\032\uffe6\033\uffe6\001\002\000\006\032" +
    "\040\033\042\001\002\000\044\002\uffea\003\uffea\006\uffea" +
    "\007\uffea\010\uffea\011\uffea\012\uffea\013\uffea\014\uffea\015" +
    "\uffea\016\uffea\017\uffea\020\uffea\021\uffea\024\uffea\032\uffea" +
    "\033\uffea\001\002\000\044\002\uffdf\003\uffdf\006\uffdf\007" +
    "\uffdf\010\uffdf\011\uffdf\012\uffdf\013\uffdf\014\uffdf\015\uffdf" +
    "\016\uffdf\017\uffdf\020\uffdf\021\uffdf\024\uffdf\032\040\033" +
    "\042\001\002\000\044\002\uffde\003\uffde\006\uffde\007\uffde" +
    "\010\uffde\011\uffde\012\uffde\013\uffde\014\uffde\015\uffde\016" +
    "\uffde\017\uffde\020\uffde\021\uffde\024\uffde\032\uffde\033\uffde" +
    "\001\002\000\006\032\040\033\042\001\002\000\044\002" +
    "\uffe9\003\uffe9\006\uffe9\007\uffe9\010\uffe9\011\uffe9\012\uffe9" +
    "\013\uffe9\014\uffe9\015\uffe9\016\uffe9\017\uffe9\020\uffe9\021" +
    "\uffe9\024\uffe9\032\uffe9\033\uffe9\001\002\000\044\002\uffee" +
    "\003\uffee\006\uffee\007\uffee\010\uffee\011\uffee\012\uffee\013" +
    "\uffee\014\uffee\015\uffee\016\uffee\017\uffee\020\uffee\021\uffee" +
    "\024\uffee\032\uffee\033\uffee\001\002\000\006\032\040\033" +
    "\042\001\002\000\044\002\uffe5\003\uffe5\006\uffe5\007\uffe5" +
    "\010\uffe5\011\uffe5\012\uffe5\013\uffe5\014\uffe5\015\uffe5\016" +
    "\uffe5\017\uffe5\020\uffe5\021\uffe5\024\uffe5\032\uffe5\033\uffe5" +
    "\001\002\000\006\032\040\033\042\001\002\000\044\002" +
    "\uffec\003\uffec\006\uffec\007\uffec\010\uffec\011\uffec\012\uffec" +
    "\013\uffec\014\uffec\015\uffec\016\uffec\017\uffec\020\uffec\021" +
    "\uffec\024\uffec\032\uffec\033\uffec\001\002\000\006\032\040" +
    "\033\042\001\002\000\044\002\uffed\003\uffed\006\uffed\007" +
    "\uffed\010\uffed\011\uffed\012\uffed\013\uffed\014\uffed\015\uffed" +
    "\016\uffed\017\uffed\020\uffed\021\uffed\024\uffed\032\uffed\033" +
    "\uffed\001\002\000\006\032\040\033\042\001\002\000\044" +
    "\002\uffe4\003\uffe4\006\uffe4\007\uffe4\010\uffe4\011\uffe4\012" +
    "\uffe4\013\uffe4\014\uffe4\015\uffe4\016\uffe4\017\uffe4\020\uffe4" +
    "\021\uffe4\024\uffe4\032\uffe4\033\uffe4\001\002\000\006\032" +
    "\040\033\042\001\002\000\044\002\uffe2\003\uffe2\006\uffe2" +
    "\007\uffe2\010\uffe2\011\uffe2\012\uffe2\013\uffe2\014\uffe2\015" +
    "\uffe2\016\uffe2\017\uffe2\020\uffe2\021\uffe2\024\uffe2\032\uffe2" +
    "\033\uffe2\001\002\000\044\002\uffe0\003\uffe0\006\uffe0\007" +
    "\uffe0\010\uffe0\011\uffe0\012\uffe0\013\uffe0\014\uffe0\015\uffe0" +
    "\016\uffe0\017\uffe0\020\uffe0\021\uffe0\024\uffe0\032\uffe0\033" +
    "\uffe0\001\002\000\006\032\040\033\042\001\002\000\044" +
    "\002\uffe3\003\uffe3\006\uffe3\007\uffe3\010\uffe3\011\uffe3\012" +
    "\uffe3\013\uffe3\014\uffe3\015\uffe3\016\uffe3\017\uffe3\020\uffe3" +
    "\021\uffe3\024\uffe3\032\uffe3\033\uffe3\001\002\000\006\003" +
    "\151\004\152\001\002\000\016\003\uffc8\004\147\005\uffc8" +
    "\030\uffc8\032\uffc8\033\uffc8\001\002\000\004\004\145\001" +
    "\002\000\014\003\140\005\uffce\030\141\032\040\033\042" +
    "\001\002\000\014\003\uffcc\005\uffcc\030\uffcc\032\uffcc\033" +
    "\uffcc\001\002\000\014\003\uffcb\005\uffcb\030\uffcb\032\uffcb" +
    "\033\uffcb\001\002\000\006\032\040\033\042\001\002\000" +
    "\014\003\uffca\005\uffca\030\uffca\032\uffca\033\uffca\001\002" +
    "\000\014\003\uffc6\005\uffc6\030\uffc6\032\040\033\042\001" +
    "\002\000\014\003\uffc5\005\uffc5\030\uffc5\032\uffc5\033\uffc5" +
    "\001\002\000\014\003\uffc7\005\uffc7\030\uffc7\032\uffc7\033" +
    "\uffc7\001\002\000\006\032\040\033\042\001\002\000\014" +
    "\003\uffc9\005\uffc9\030\uffc9\032\uffc9\033\uffc9\001\002\000" +
    "\020\003\ufff7\004\165\005\ufff7\023\ufff7\031\ufff7\032\ufff7" +
    "\033\ufff7\001\002\000\004\003\164\001\002\000\016\003" +
    "\ufffa\005\ufffa\023\ufffa\031\ufffa\032\ufffa\033\ufffa\001\002" +
    "\000\016\003\154\005\ufffc\023\160\031\ufffc\032\040\033" +
    "\042\001\002\000\004\004\161\001\002\000\006\032\040" +
    "\033\042\001\002\000\016\003\ufff8\005\ufff8\023\ufff8\031" +
    "\ufff8\032\ufff8\033\ufff8\001\002\000\016\003\ufff9\005\ufff9" +
    "\023\ufff9\031\ufff9\032\ufff9\033\ufff9\001\002\000\016\003" +
    "\ufff6\005\ufff6\023\ufff6\031\ufff6\032\ufff6\033\ufff6\001\002" +
    "\000\016\003\ufff5\005\ufff5\023\ufff5\031\ufff5\032\040\033" +
    "\042\001\002\000\016\003\ufff4\005\ufff4\023\ufff4\031\ufff4" +
    "\032\ufff4\033\ufff4\001\002\000\004\002\000\001\002" });

	/** Access to parse-action table. */
	@Override
	public short[][] action_table() {
		// lr_parser looks up the current state and lookahead terminal here to decide between
		// shift, reduce and error. The array is static and shared by all instances, so nothing may
		// write into it.
		return _action_table;
	}

	/** <code>reduce_goto</code> table. */
	protected static final short[][] _reduce_table = unpackFromStrings(new String[] {
    "\000\165\000\004\007\003\001\001\000\002\001\001\000" +
    "\012\002\012\003\005\006\013\016\014\001\001\000\002" +
    "\001\001\000\002\001\001\000\012\010\155\011\156\021" +
    "\154\022\034\001\001\000\012\017\142\020\141\021\136" +
    "\022\034\001\001\000\012\004\076\005\071\021\063\022" +
    "\034\001\001\000\006\012\026\013\023\001\001\000\010" +
    "\002\012\003\017\016\021\001\001\000\006\002\012\003" +
    "\015\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\006\002\012\003\022\001" +
    "\001\000\002\001\001\000\006\012\061\013\023\001\001" +
    "\000\002\001\001\000\012\014\032\015\027\021\033\022" +
    "\034\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\010\015\054\021\033\022" +
    "\034\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\006\021\043\022\034\001\001" +
    "\000\002\001\001\000\006\021\045\022\034\001\001\000" +
    "\002\001\001\000\006\021\047\022\034\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\006\021" +
    "\053\022\034\001\001\000\002\001\001\000\002\001\001" +
    "\000\006\021\056\022\034\001\001\000\002\001\001\000" +
    "\006\021\060\022\034\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\010\004\120\021\063\022\034\001" +
    "\001\000\002\001\001\000\002\001\001\000\002\001\001" +
    "\000\002\001\001\000\002\001\001\000\002\001\001\000" +
    "\002\001\001\000\002\001\001\000\006\021\103\022\034" +
    "\001\001\000\002\001\001\000\006\021\105\022\034\001" +
    "\001\000\002\001\001\000\006\021\107\022\034\001\001" +
    "\000\002\001\001\000\006\021\111\022\034\001\001\000" +
    "\002\001\001\000\006\021\113\022\034\001\001\000\002" +
    "\001\001\000\006\021\115\022\034\001\001\000\002\001" +
    "\001\000\006\021\117\022\034\001\001\000\002\001\001" +
    "\000\002\001\001\000\006\021\122\022\034\001\001\000" +
    "\002\001\001\000\006\021\124\022\034\001\001\000\002" +
    "\001\001\000\006\021\126\022\034\001\001\000\002\001" +
    "\001\000\006\021\130\022\034\001\001\000\002\001\001" +
    "\000\006\021\132\022\034\001\001\000\002\001\001\000" +
    "\002\001\001\000\006\021\135\022\034\001\001\000\002" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\010\017\143\021\136\022\034\001\001\000\002" +
    "\001\001\000\002\001\001\000\006\021\145\022\034\001" +
    "\001\000\002\001\001\000\006\021\147\022\034\001\001" +
    "\000\002\001\001\000\002\001\001\000\006\021\152\022" +
    "\034\001\001\000\002\001\001\000\002\001\001\000\002" +
    "\001\001\000\002\001\001\000\010\010\162\021\154\022" +
    "\034\001\001\000\002\001\001\000\006\021\161\022\034" +
    "\001\001\000\002\001\001\000\002\001\001\000\002\001" +
    "\001\000\006\021\165\022\034\001\001\000\002\001\001" +
    "\000\002\001\001" });

	/** Access to <code>reduce_goto</code> table. */
	@Override
	public short[][] reduce_table() {
		// After a reduce, lr_parser uses this table with the newly exposed state and the reduced
		// non-terminal's index to find the state to push next. That index is the second argument
		// passed to newSymbol in each action below.
		return _reduce_table;
	}

	/** Instance of action encapsulation class. */
	protected CUP$SWCompParser$actions action_obj;

	/** Action encapsulation object initializer. */
	@Override
	protected void init_actions() {
		// lr_parser calls init_actions at the start of each parse run, so each run gets a new
		// actions object. Its pending file-section values, fileset count and tmp counter therefore
		// start from null and zero each time.
		action_obj = new CUP$SWCompParser$actions(this);
	}

	/** Invoke a user supplied parse action. */
	@Override
	public Symbol do_action(int act_num, lr_parser parser, Stack stack, int top) throws Exception {
		// act_num is the production number that selects a case in the actions switch, stack holds
		// the parse symbols, and top indexes the topmost one. Any exception an action throws, such
		// as the ParserException from case 16 or a NumberFormatException from a numeric field,
		// leaves through here and ends the parse.
		return action_obj.CUP$SWCompParser$do_action(act_num, parser, stack, top);
	}

	/** Indicates start state. */
	@Override
	public int start_state() {
		// Parsing begins with a single entry in state 0 on the stack; every table lookup starts
		// from there.
		return 0;
	}

	/** Indicates start production. */
	@Override
	public int start_production() {
		// Production 1 is the $START rule handled by case 1, whose reduce calls done_parsing and
		// so ends the parse loop.
		return 1;
	}

	/** <code>EOF</code> Symbol index. */
	@Override
	public int EOF_sym() {
		// The scanner must return symbol index 0 at end of input, because the tables treat that
		// index as end of file.
		return 0;
	}

	/** <code>error</code> Symbol index. */
	@Override
	public int error_sym() {
		// Index 1 is the terminal that the "::= error" alternatives in the actions match during
		// error recovery.
		return 1;
	}

	/**
	 * Returns the SWCompSym class object so callers can reach the symbol constants reflectively
	 * rather than by name.
	 */
	public final Class getSymbolContainer() {
		return SWCompSym.class;
	}

	/**
	 * get the current token from the lexer.
	 */
	@Override
	public Symbol scan() throws Exception {
		// lr_parser calls this once per lookahead token. The scanner comes from a constructor or
		// setScanner and must be present before parsing, because it is used without a null check.
		return getScanner().next_token();
	}

	/**
	 * If set this is the component we will modify.
	 */
	private SWComponent _comp = null;

	/**
	 * Must be called before parsing, because each action that calls getComp uses the result at
	 * once, including formatPE. The same object is also handed to the lexer, so lexer and parser
	 * fill one component. The cast requires the scanner to be an SWCompLexer; any other scanner
	 * raises ClassCastException.
	 */
	public void setSWComponent(SWComponent comp) {
		// The actions object does not keep its own copy. It reads this field through
		// getSWComponent on every use, so calling this again mid-parse sends later actions to the
		// new component.
		_comp = comp;
		((SWCompLexer) getScanner()).setSWComponent(comp);
	}

	/**
	 * Null until setSWComponent has been called on this instance.
	 */
	public SWComponent getSWComponent() {
		return _comp;
	}

	/*
	 * The name of the file being parsed, used for error reporting
	 */
	public String _fileName;

	/**
	 * The caller builds the message string before this check runs, so the string is built even
	 * when debugging is off; only the output is skipped.
	 */
	private void log(String msg) {
		if (_debugOn) {
			SWDLLog.log(msg);
		}
	}

	/**
	 * Turns on debugging mode if the debug flag is set.
	 */
	static boolean _debugOn = false;

	/**
	 * Turns debugging on/off.
	 */
	public void setDebugOn(boolean f) {
		// _debugOn is static, so this switches logging for every SWCompParser instance and every
		// actions object, not only this one. The lexer gets the same flag through its own setter,
		// which again requires the scanner to be an SWCompLexer.
		_debugOn = f;
		((SWCompLexer) getScanner()).setDebugOn(f);
	}

	/** Lexer return token that caused syntax error. */
	private Symbol _err_token = null;

	/** Lexer return token that caused syntax error. */
	@Override
	public void syntax_error(Symbol sym) {
		// Replaces lr_parser's default reporting, so nothing is printed at this point and only the
		// offending token is kept. A later syntax error overwrites it, so only the most recent
		// remains. Recovery then continues through the error alternatives, whose actions report
		// the problem through formatPE.
		_err_token = sym;
	}

	/** Lexer return token that caused syntax error. */
	public Symbol getErrorToken() {
		// Returns null if no syntax error has occurred. Only syntax_error writes the field, so on
		// an instance that parses more than once, a token from an earlier run stays until a new
		// error replaces it.
		return _err_token;
	}

	/**
	 * Each constructor reads the file name from the lexer once and stores it in _fileName for the
	 * error actions, which pass it to formatPE; the cast means the scanner must be an SWCompLexer.
	 */
	public SWCompParser() {
		_fileName = ((SWCompLexer) getScanner()).getFileName();
	}

	/**
	 * super(s) installs the scanner first, so the getScanner call on the next line sees it.
	 */
	public SWCompParser(java_cup.runtime.Scanner s) {
		super(s);
		_fileName = ((SWCompLexer) getScanner()).getFileName();
	}

	/**
	 * The SymbolFactory passed here is the one each action uses through getSymbolFactory to build
	 * reduced symbols.
	 */
	public SWCompParser(java_cup.runtime.Scanner s, SymbolFactory sf) {
		super(s, sf);
		_fileName = ((SWCompLexer) getScanner()).getFileName();
	}

	/**
	 * Holds the per-run parse state: the pending values of the current file section, the count of
	 * fileset sections and a debug counter. It is an inner class, so it reads the outer static
	 * _debugOn, and it keeps an explicit parser reference for the symbol factory, the scanner and
	 * the component.
	 */
	class CUP$SWCompParser$actions {

		/**
		 * Pending value for the file section being read. Case 42 fills it and addNewFileSection
		 * clears it; null means the section has not given it so far.
		 */
		String      _targetPath      = null;
		/**
		 * Pending checksum from setFileSectionChecksum. It is set only for "0" or a value starting
		 * with "0x", so any other text leaves it as it was.
		 */
		Long        _checksum        = null;
		/**
		 * Pending per-file hardware id from case 44, separate from the component-wide hardware id
		 * that case 30 sets.
		 */
		String      _hardwareId      = null;
		/**
		 * Pending per-file type from case 45, already converted with Integer.valueOf, separate
		 * from the component-wide type that case 28 sets.
		 */
		Integer     _fileSetType     = null;
		/**
		 * we want this parser to make sure it only finds one fileset section declaration.
		 */
		private int num_filesets = 0;
		/**
		 * Incremented once per reduction of case 15 and used only in that case's debug log line.
		 */
		private int tmp = 0;

		/**
		 * The parser that created this object. Actions use it instead of their
		 * CUP$SWCompParser$parser argument to reach the symbol factory, scanner and component.
		 */
		private final SWCompParser parser;

		/**
		 * Repeated keys in one section overwrite each other, so the last value wins; the same
		 * holds for the other three setters.
		 */
		private void setFileSectionTargetPath(String val) {
			_targetPath = val;
		}

		/**
		 * Worked cases: "0" gives 0. "0x1A" drops the two-character prefix and parses "1A" in base
		 * 16, giving 26. "0xZZ" throws NumberFormatException, which ends the parse. "26", "0X1A"
		 * and null only produce a debug log line and leave _checksum unchanged, which is null
		 * right after a flush.
		 */
		private void setFileSectionChecksum(String val) {
			// Anything other than "0" is read as hex after a two-character prefix
			if (val != null && val.equals("0")) {
				_checksum = new Long(0);
			} else if (val != null && val.startsWith("0x")) {
				// parseLong in base 16 also accepts a sign after the prefix, so "0x-1A" gives -26.
				// A value above Long.MAX_VALUE, such as sixteen F digits, throws
				// NumberFormatException instead of wrapping around.
				_checksum = Long.parseLong(val.substring(2), 16);
			} else {
				// The bad value is dropped quietly: the message appears only when debugging is on,
				// and no ParserException or parser error is recorded.
				log("Error parsing checksum - does not look like valid hex number: " + val);
			}
		}

		/**
		 * Stored as given, with no format check.
		 */
		private void setFileSectionHardwareId(String val) {
			_hardwareId = val;
		}

		/**
		 * Receives a value already parsed by Integer.valueOf in case 45.
		 */
		private void setFileSectionFileSetType(Integer val) {
			_fileSetType = val;
		}

		/**
		 * helper method to create a new file section in the component with the current file section data This method also
		 * resets the values in preparation for the next file section
		 */
		private void addNewFileSection() {
			// Called only from case 38. LR parsing reduces each parameter of a file section before
			// the section itself, so by now the setters have filled every value the section gave;
			// any value it did not give reaches addFileSection as null. The resets below stop a
			// value from one section carrying into the next.
			getComp().addFileSection(_targetPath, _checksum, _hardwareId, _fileSetType);
			// reset the file setting now we've made the file session
			_targetPath = null;
			_checksum = null;
			_hardwareId = null;
			_fileSetType = null;

		}

		/**
		 * Get the current SWComponent object being built.
		 */
		public SWComponent getComp() {
			// Fetches the component from the parser on every call instead of caching it, so it
			// follows later setSWComponent calls. It returns null if none was set, and callers use
			// the result immediately. Both log lines appear on every call when debugging is on.
			log(" in action . getSWComponent()");
			SWComponent sc = parser.getSWComponent();
			log("getSWComponent() from action code.");
			return sc;
		}

		/**
		 * Checks the same static flag as the outer log method, so the outer setDebugOn controls
		 * messages from both.
		 */
		private void log(String msg) {
			if (_debugOn) {
				SWDLLog.log(msg);
			}
		}

		/**
		 * Format a parser error in syntax-error format.
		 * <p>
		 * Also creates the exception, logs it, raises an error event for it and records it on the component, in
		 * addition to returning it.
		 */
		public ParserException formatPE(int beginOfToken, int endOfToken, String fileName, String msgHeader,
		        String parserDetails) {

			// Declared before the try so that the finally block can reach it.
			CharCnt2Line cc2l = null;

			try {
				// Every call in the actions below passes null, so the default header is the one
				// that always appears in messages.
				if (null == msgHeader) {
					msgHeader = "Parser error: ";
				}

				// The converter and the file name in the exception both come from the lexer's
				// current getFileName.
				cc2l = new CharCnt2Line(((SWCompLexer) parser.getScanner()).getFileName());
				String fn = ((SWCompLexer) parser.getScanner()).getFileName();
				// The token's character offset is converted here. The returned int is passed as
				// the start position and the getLine text just after it as the start text; the end
				// offset below is handled the same way. Each getLine call sits directly after its
				// own convertBuff call, which keeps each text paired with its offset.
				int ls = cc2l.convertBuff(beginOfToken);
				String ltl = cc2l.getLine();
				int le = cc2l.convertBuff(endOfToken);
				String ltr = cc2l.getLine();

				// The fixed two-line preface and the header form the exception message, while
				// parserDetails, which names the failing alternative, is kept separately and shown
				// as the details.
				ParserException pe = new ParserException(fn, ls, le, ltl, ltr, "The error shown below indicates a problem found when\n"
				        + "parsing the fileset configuration file.\n" + msgHeader, parserDetails);

				// Printed to standard error on every call, whatever the debug flag, unlike the log
				// helper.
				System.err.println("SWCompParser: " + pe.getMessage() + "\n"
				        + " details: " + pe.getParserDetails() + "\n");
				// Also written to the error log with the same text, so it appears whether or not
				// debugging is on.
				SWDLLog.logError("SWCompParser: " + pe.getMessage() + "\n"
				+ " details: " + pe.getParserDetails() + "\n");
				// The exception is wrapped in an SWDLEvent and passed to the shared
				// DiscriminatorCtrl instance's error list, so code outside the parser is told of
				// the error while parsing goes on.
				SWDLEvent dlse = new SWDLEvent(pe, 64);
				DiscriminatorCtrl.instance().addEventErr(dlse);

				// Records the message on the component being filled; this needs a component set
				// through setSWComponent.
				getComp().setParserError(pe.getMessage());

				// Case 16 throws the returned exception to stop the parse; the other callers keep
				// it in a local and let error recovery continue.
				return pe;
			} finally {
				// Release the line converter even when parsing failed
				cc2l.finalizer();
			}
		}

		/**
		 * Called from init_actions with the outer parser, so this.parser and the lr_parser
		 * argument of each action refer to the same object.
		 */
		CUP$SWCompParser$actions(SWCompParser parser) {
			this.parser = parser;
		}

		/**
		 * Cases only read the stack; lr_parser then pops the production's entries and pushes the
		 * returned symbol. peek() is the rightmost right-hand symbol and elementAt(top - k) is k
		 * places to its left, so for "A ::= B C D" top-2 is B and peek is D. Each new symbol
		 * copies its left position from the first right-hand symbol and its right position from
		 * the last, so its span covers the whole production.
		 */
		public final Symbol CUP$SWCompParser$do_action_part00000000(int CUP$SWCompParser$act_num,
		        java_cup.runtime.lr_parser CUP$SWCompParser$parser, java.util.Stack CUP$SWCompParser$stack, int CUP$SWCompParser$top)
		        throws java.lang.Exception {
			
			// Each case assigns this before returning; the default case throws instead.
			Symbol CUP$SWCompParser$result;
				// select the action based on the action number
				switch (CUP$SWCompParser$act_num) {
					// No value is built for cfgFile, since the sections have already written their
					// data to the component; the span runs from top-2 to peek over the three
					// right-hand symbols.
					case 0: // cfgFile ::= configFileChecksum filesetSections EOF
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("cfgFile", 5,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Reads the cfgFile value at top-1, which is always null because cases 0, 2, 3
					// and 4 all leave RESULT null. done_parsing stops lr_parser's loop, so this is
					// the last action of a successful run.
					case 1: // $START ::= cfgFile EOF
						{
							Object RESULT = null;
							int start_valleft = ((Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)).left;
							int start_valright = ((Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)).right;
							String start_val = (String) ((Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)).value;
							RESULT = start_val;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("$START", 0,
							        ((Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						/* ACCEPT */
						CUP$SWCompParser$parser.done_parsing();
						return CUP$SWCompParser$result;

					// The span starts at top-3 because this alternative has four right-hand
					// symbols.
					case 2: // cfgFile ::= configFileChecksum miscSections filesetSections EOF
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("cfgFile", 5,
							        ((Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 3)),
							        ((Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Same four-symbol span as case 2; the file-integrity values were already
					// written when case 9 reduced.
					case 3: // cfgFile ::= configFileChecksum fileintegritySection filesetSections EOF
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("cfgFile", 5,
							        ((Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 3)),
							        ((Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Five right-hand symbols, so the span starts at top-4.
					case 4: // cfgFile ::= configFileChecksum fileintegritySection miscSections filesetSections EOF
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("cfgFile", 5,
							        ((Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 4)),
							        ((Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The parameter list's value is read but not used; the checksum was already
					// stored on the component when each case 9 entry reduced, before this section
					// reduced.
					case 5: // fileintegritySection ::= fileintegritySectionHeader fileintegritytSectionParams
						{
							Object RESULT = null;
							int paramleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int paramright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String param = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" fileintegritySection ::= fileintegritySectionHeader fileintegritytSectionParams  ");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileintegritySection", 4,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The error alternative for a whole section. formatPE prints, logs, raises the
					// event and records the message, then a null-valued symbol spanning only the
					// error entry lets the outer rule continue.
					case 6: // fileintegritySection ::= error
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("fileintegritySection ::= error: e1");
							ParserException pe = formatPE(errleft, errright, parser._fileName, null, "Found error in fileintegritySection declaration");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileintegritySection", 4,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// A single parameter starts the list; its action has already run, so the list
					// carries no value.
					case 7: // fileintegritySectionParams ::= fileintegritySectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileintegritySectionParams", 7,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Left recursion lets each new parameter reduce onto the existing list at
					// once, so the stack stays shallow however many entries the section has.
					case 8: // fileintegritySectionParams ::= fileintegritySectionParams fileintegritySectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileintegritySectionParams", 7,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The checksum is stored as raw text with no number check, unlike the per-file
					// checksum in case 43, which is parsed as hex.
					case 9: // fileintegritySectionParam ::= TK_CONFIGFILE_CHECKSUM TK_ASSIGN string
						{
							Object RESULT = null;
							int stringleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int stringright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String string = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("ConfigFileChecksum token found:" + string.toString());
							RESULT = null;
							getComp().setConfigFileChecksum(string);
							log("***********" + getComp().getConfigFileChecksum());
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileintegritySectionParam", 6,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The reported span is the error entry alone. Parsing continues with the next
					// parameter and nothing is written to the component.
					case 10: // fileintegritySectionParam ::= error
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(errleft, errright, parser._fileName, null, "fi_param_entry ::= error ");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileintegritySectionParam", 6,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The reported span covers only the name string, not the error, and the
					// details text embeds both the name and the error symbol's value.
					case 11: // fileintegritySectionParam ::= string error
						{
							Object RESULT = null;
							int nameleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int nameright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							String name = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(nameleft, nameright, parser._fileName, null,
							        "fi_param_entry ::= string: " + name.toString() + " error: " + err);
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileintegritySectionParam", 6,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The span runs from the start of the error entry to the right end of the
					// token at peek, so the report covers the assignment sign.
					case 12: // fileintegritySectionParam ::= error TK_ASSIGN
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int strleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int strright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String str = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(errleft, strright, parser._fileName, null, "fi_param_entry ::= error TK_ASSIGN");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileintegritySectionParam", 6,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The reported span runs from the error start to the right end of the
					// assignment sign; the value string after it is left out of the range.
					case 13: // fileintegritySectionParam ::= error TK_ASSIGN string
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 2)).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 2)).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)).value;
							int assignleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int assignright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							String assign = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int valueleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int valueright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String value = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(errleft, assignright, parser._fileName, null,
							        "fi_param_entry ::= error TK_ASSIGN string ");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileintegritySectionParam", 6,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Right recursion means this base case reduces for the last section in the
					// text. Each section's own action, case 16 or case 17, has already run in text
					// order.
					case 14: // filesetSections ::= filesetSection
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSections", 1,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// tmp rises once per reduction, so a list of n sections leaves it at n-1. Case
					// 16 stops the parse at the second well-formed section, so longer lists reach
					// this case only when the other sections came through the error alternative.
					case 15: // filesetSections ::= filesetSection filesetSections
						{
							Object RESULT = null;
							tmp = tmp + 1;
							RESULT = null;
							log(" filesetSections ::= filesetSection filesetSections " + tmp);
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSections", 1,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The parameters reduced before this section, so their values are already on
					// the component when the count is checked. Worked example: the first section
					// raises num_filesets to 1 and passes. A second raises it to 2, and by then
					// its own settings have overwritten the first section's. formatPE runs in full
					// and the throw ends the parse.
					case 16: // filesetSection ::= filesetSectionHeader filesetSectionParams
						{
							Object RESULT = null;
							int xleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int xright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String x = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" filesetSection ::= filesetSectionHeader filesetSectionParams  ");
							RESULT = null;
							
							// Only this rule increments the count; sections recovered through case
							// 17 are not counted.
							num_filesets++;
							
							if (num_filesets > 1) {
								// The reported span is the parameter list at peek, not the section
								// header. Throwing instead of returning skips error recovery, so
								// the exception leaves parse().
								throw formatPE(xleft, xright, parser._fileName, null, "Found more than one fileset declaration\n");
							}
							
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSection", 0,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The bad section is reported but not counted in num_filesets, so a later
					// well-formed section is still accepted as the first.
					case 17: // filesetSection ::= error
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("filesetSection ::= error: e1");
							
							ParserException pe = formatPE(errleft, errright, parser._fileName, null, "Found error in fileset declaration");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSection", 0,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The first parameter of the section; its value was already applied when it
					// reduced.
					case 18: // filesetSectionParams ::= filesetSectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParams", 3,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Left recursive like the file-integrity list, so each parameter is applied as
					// soon as it is read, in text order.
					case 19: // filesetSectionParams ::= filesetSectionParams filesetSectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParams", 3,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// A repeated name key overwrites the earlier value, since the setter runs once
					// per entry.
					case 20: // filesetSectionParam ::= TK_FILESET_NAME TK_ASSIGN string
						{
							Object RESULT = null;
							int stringleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int stringright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String string = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" TK_FILESET_NAME  TK_ASSIGN string " + string.toString());
							RESULT = null;
							getComp().setNmaVerComponentName(string.toString());
							log("***********" + getComp().getNmaVerComponentName());
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The version text is stored without any format check.
					case 21: // filesetSectionParam ::= TK_FILESET_VERSION TK_ASSIGN string
						{
							Object RESULT = null;
							int agentleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int agentright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String agent = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" TK_FILESET_VERSION  TK_ASSIGN string " + agent.toString());
							RESULT = null;
							getComp().setNmaVersionString(agent);
							log("***********" + getComp().getNmaVersionString());
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The text is stored as given; unlike most setters here, its value is not
					// logged back afterwards.
					case 22: // filesetSectionParam ::= TK_PROXY_AGENT TK_ASSIGN string
						{
							Object RESULT = null;
							int agentleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int agentright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String agent = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" TK_PROXY_AGENT  TK_ASSIGN string " + agent.toString());
							RESULT = null;
							getComp().setProxyAgentOID(agent);
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Stored via toString on a value that is already a String, so the text goes in
					// unchanged.
					case 23: // filesetSectionParam ::= TK_TARGET_AGENT TK_ASSIGN string
						{
							Object RESULT = null;
							int targetleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int targetright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String target = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" TK_TARGET_AGENT  TK_ASSIGN string " + target.toString());
							RESULT = null;
							getComp().setNmaVerTableOID(target.toString());
							log("***********" + getComp().getNmaVerTableOID());
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The path is stored as written in the file, with no check that it exists.
					case 24: // filesetSectionParam ::= TK_PROXY_PATH TK_ASSIGN string
						{
							Object RESULT = null;
							int proxyleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int proxyright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String proxy = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" TK_PROXY_PATH  TK_ASSIGN string " + proxy.toString());
							RESULT = null;
							getComp().setSWDLDepotPath(proxy);
							log("***********" + getComp().getSWDLDepotPath());
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Integer.valueOf turns "2" into 2. Text such as "two" or " 2" throws
					// NumberFormatException, which ends the parse; the error alternatives handle
					// only syntax errors, so they cannot catch it.
					case 25: // filesetSectionParam ::= TK_XFER_DIRECTION TK_ASSIGN string
						{
							Object RESULT = null;
							int xferleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int xferright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String xfer = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" TK_XFER_DIRECTION  TK_ASSIGN string " + xfer.toString());
							RESULT = null;
							getComp().setXferDirection(Integer.valueOf(xfer));
							log("***********" + getComp().getXferDirection());
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Long.valueOf accepts values up to Long.MAX_VALUE, so "4096" becomes 4096.
					// Any larger number, or text that is not a number, throws and ends the parse.
					case 26: // filesetSectionParam ::= TK_TOTAL_UNITS TK_ASSIGN string
						{
							Object RESULT = null;
							int unitsleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int unitsright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String units = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" TK_TOTAL_UNITS  TK_ASSIGN string " + units.toString());
							RESULT = null;
							// Convert a long integer string to a number
							getComp().setXferTotalUnits(Long.valueOf(units));
							log("***********" + getComp().getXferTotalUnits());
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Parsed with Integer.valueOf, with the same NumberFormatException behaviour
					// as the transfer direction in case 25.
					case 27: // filesetSectionParam ::= TK_FILESET_INDEX TK_ASSIGN string
						{
							Object RESULT = null;
							int indexleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int indexright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String index = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" TK_FILESET_INDEX  TK_ASSIGN string " + index.toString());
							RESULT = null;
							// Convert an integer string to a FI Index number
							getComp().setFilesetIndex(Integer.valueOf(index));
							log("***********" + getComp().getFilesetIndex());
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Sets the component-wide file set type. The same key inside a file section
					// goes to case 45, where it is only buffered for that section.
					case 28: // filesetSectionParam ::= TK_FILESET_TYPE TK_ASSIGN string
						{
							Object RESULT = null;
							int typeleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int typeright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String type = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" TK_FILESET_TYPE  TK_ASSIGN string " + type.toString());
							RESULT = null;
							// Convert an integer string to a FileSet Type
							getComp().setFileSetType(Integer.valueOf(type));
							log("***********" + getComp().getFileSetType());
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The value is only logged and nothing is written to the component, so any
					// text is accepted here.
					case 29: // filesetSectionParam ::= TK_FILESET_VERTYPE TK_ASSIGN string
						{
							Object RESULT = null;
							int vertypeleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int vertyperight = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String vertype = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("VerType token found:" + vertype.toString());
							RESULT = null;
							// ignoreable field
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Sets the component-wide hardware id; the per-file key in case 44 only
					// buffers a value for one file section.
					case 30: // filesetSectionParam ::= TK_HARDWARE_ID TK_ASSIGN string
						{
							Object RESULT = null;
							int hwIdleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int hwIdright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String hwId = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("HardwareID token found:" + hwId.toString());
							RESULT = null;
							getComp().setHardwareID(hwId.toString());
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The application id is stored as given, without validation.
					case 31: // filesetSectionParam ::= TK_APPLICATION_ID TK_ASSIGN string
						{
							Object RESULT = null;
							int appIdleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int appIdright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String appId = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("ApplicationID token found:" + appId.toString());
							RESULT = null;
							getComp().setApplicationID(appId.toString());
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Reports a broken parameter and gives back a null-valued symbol, so the list
					// rule in case 18 or 19 can go on with the next entry.
					case 32: // filesetSectionParam ::= error
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(errleft, errright, parser._fileName, null, "param_entry ::= error ");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The span covers only the key string, and the details text includes both the
					// key and the error symbol's value.
					case 33: // filesetSectionParam ::= string error
						{
							Object RESULT = null;
							int nameleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int nameright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							String name = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(nameleft, nameright, parser._fileName, null,
							        "param_entry ::= string: " + name.toString() + " error: " + err);
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The span runs from the error start to the right end of the assignment token
					// at peek.
					case 34: // filesetSectionParam ::= error TK_ASSIGN
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int strleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int strright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String str = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(errleft, strright, parser._fileName, null, "param_entry ::= error TK_ASSIGN");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					case 35: // filesetSectionParam ::= error TK_ASSIGN string
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 2)).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 2)).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)).value;
							// The reported range stops at the assignment sign; the value after it
							// is left out.
							int assignleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int assignright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							String assign = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int valueleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int valueright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String value = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(errleft, assignright, parser._fileName, null,
							        "param_entry ::= error TK_ASSIGN string ");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParam", 2,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The base case reduces for the last file section in the text; each section
					// was already added to the component by case 38.
					case 36: // fileSections ::= fileSection
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSections", 8,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Right recursion leaves the order of adds unchanged: case 38 calls
					// addNewFileSection as each section completes, so file sections are added in
					// the order they appear.
					case 37: // fileSections ::= fileSection fileSections
						{
							Object RESULT = null;
							log(" fileSections ::= fileSection fileSections ");
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSections", 8,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// By now every parameter in this section has reduced and buffered its value,
					// so the flush writes one complete file section and clears the buffer for the
					// next.
					case 38: // fileSection ::= fileSectionHeader fileSectionParams
						{
							Object RESULT = null;
							int xleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int xright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String x = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" fileSection ::= fileSectionHeader fileSectionParams  ");
							RESULT = null;
							addNewFileSection();
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSection", 9,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Does not call addNewFileSection, so pending values already set by parameters
					// before the error stay buffered until the next successful section flushes
					// them.
					case 39: // fileSection ::= error
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("fileSection ::= error: e1");
							ParserException pe = formatPE(errleft, errright, parser._fileName, null, "Found error in fileSection declaration");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSection", 9,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The first parameter of a file section; its setter has already buffered the
					// value.
					case 40: // fileSectionParams ::= fileSectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSectionParams", 10,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Left recursion, as in the other parameter lists, so values are buffered in
					// text order and a repeated key keeps its last value.
					case 41: // fileSectionParams ::= fileSectionParams fileSectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSectionParams", 10,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Buffered only; the path reaches the component when case 38 flushes the
					// section.
					case 42: // fileSectionParam ::= FILE_TARGET_PATH TK_ASSIGN string
						{
							Object RESULT = null;
							int stringleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int stringright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String string = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("TargetPath token found:" + string.toString());
							RESULT = null;
							setFileSectionTargetPath(string);
							log("***********" + string);
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSectionParam", 11,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// setFileSectionChecksum keeps the value only when it is "0" or starts with
					// "0x", and it throws when the hex digits do not parse.
					case 43: // fileSectionParam ::= FILE_CHECKSUM TK_ASSIGN string
						{
							Object RESULT = null;
							int stringleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int stringright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String string = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("Checksum token found:" + string.toString());
							RESULT = null;
							setFileSectionChecksum(string);
							log("***********" + string);
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSectionParam", 11,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Buffered only, separate from the component-wide hardware id set in case 30.
					case 44: // fileSectionParam ::= FILE_HARDWARE_ID TK_ASSIGN string
						{
							Object RESULT = null;
							int stringleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int stringright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String string = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("FileSection HardwareID token found:" + string.toString());
							RESULT = null;
							setFileSectionHardwareId(string);
							log("***********" + string);
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSectionParam", 11,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Converted with Integer.valueOf here, so text that is not a number throws and
					// ends the parse before the section is flushed.
					case 45: // fileSectionParam ::= TK_FILESET_TYPE TK_ASSIGN string
						{
							Object RESULT = null;
							int filesetTypeleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int filesetTyperight = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String filesetType = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("FileSection FileSetType  TK_ASSIGN string " + filesetType.toString());
							RESULT = null;
							setFileSectionFileSetType(Integer.valueOf(filesetType));
							log("***********" + filesetType);
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSectionParam", 11,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Catch-all for keys the grammar does not name: the entry is logged and
					// dropped. The three values are the key, the assignment token's value and the
					// right-hand string, joined with no separators in the log line.
					case 46: // fileSectionParam ::= string TK_ASSIGN string
						{
							Object RESULT = null;
							int filesetTypeleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 2)).left;
							int filesetTyperight = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 2)).right;
							String filesetType = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 2)).value;
							int fileSectionleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int fileSectionright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							String fileSection = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int fileSectionParamleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int fileSectionParamright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String fileSectionParam = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("Unhandled entry: " + filesetType.toString() + fileSection.toString() + fileSectionParam.toString());
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSectionParam", 11,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Reports the broken entry without changing the buffered values, so the
					// section can still be flushed by case 38 after recovery.
					case 47: // fileSectionParam ::= error
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(errleft, errright, parser._fileName, null, "filesection_param_entry ::= error ");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSectionParam", 11,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The reported span is the key string only; the details text names the key and
					// the error symbol's value.
					case 48: // fileSectionParam ::= string error
						{
							Object RESULT = null;
							int nameleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int nameright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							String name = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(nameleft, nameright, parser._fileName, null,
							        "filesection_param_entry ::= string: " + name.toString() + " error: " + err);
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSectionParam", 11,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The span runs from the error start to the right end of the assignment token
					// at peek.
					case 49: // fileSectionParam ::= error TK_ASSIGN
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int strleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int strright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String str = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(errleft, strright, parser._fileName, null,
							        "filesection_param_entry ::= error TK_ASSIGN");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSectionParam", 11,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The reported range ends at the assignment sign; the value string is left
					// out.
					case 50: // fileSectionParam ::= error TK_ASSIGN string
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 2)).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 2)).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)).value;
							int assignleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int assignright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							String assign = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int valueleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int valueright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String value = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(errleft, assignright, parser._fileName, null,
							        "filesection_param_entry ::= error TK_ASSIGN string ");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSectionParam", 11,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Nothing is applied here, because each miscellaneous parameter already took
					// effect when it reduced.
					case 51: // miscSection ::= miscSectionHeader miscSectionParams
						{
							Object RESULT = null;
							int xleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int xright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String x = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" miscSection ::= miscSectionHeader miscSectionParams  ");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("miscSection", 12,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Reports the bad section and gives back a null-valued miscSection so the
					// enclosing cfgFile alternative can still complete.
					case 52: // miscSection ::= error
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("miscSection ::= error: e1");
							ParserException pe = formatPE(errleft, errright, parser._fileName, null, "Found error in miscSection declaration");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("miscSection", 12,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The first entry of the list; its action has already run.
					case 53: // miscSectionParams ::= miscSectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("miscSectionParams", 14,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Left recursive, so entries are handled one by one in text order.
					case 54: // miscSectionParams ::= miscSectionParams miscSectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("miscSectionParams", 14,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The protocol code is stored as raw text, with no check on its value.
					case 55: // miscSectionParam ::= TK_CFG_SNMP_PROTOCOL_CODE TK_ASSIGN string
						{
							Object RESULT = null;
							int stringleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int stringright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String string = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("CFGPROTOCOLCODE token found:" + string.toString());
							RESULT = null;
							getComp().setSNMPProtocolCode(string);
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("miscSectionParam", 13,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Unknown keys in this section are logged and ignored, the same way as in file
					// sections.
					case 56: // miscSectionParam ::= string TK_ASSIGN string
						{
							Object RESULT = null;
							int filesetTypeleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 2)).left;
							int filesetTyperight = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 2)).right;
							String filesetType = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 2)).value;
							int fileSectionleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int fileSectionright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							String fileSection = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int fileSectionParamleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int fileSectionParamright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String fileSectionParam = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log("Unhandled entry: " + filesetType.toString() + fileSection.toString() + fileSectionParam.toString());
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("miscSectionParam", 13,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The details text reuses the "fi_param_entry" wording, so it alone does not
					// tell a miscellaneous-section error from a file-integrity one.
					case 57: // miscSectionParam ::= error
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(errleft, errright, parser._fileName, null, "fi_param_entry ::= error ");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("miscSectionParam", 13,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The span covers the key string only; the details text includes the key and
					// the error symbol's value.
					case 58: // miscSectionParam ::= string error
						{
							Object RESULT = null;
							int nameleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int nameright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							String name = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(nameleft, nameright, parser._fileName, null,
							        "fi_param_entry ::= string: " + name.toString() + " error: " + err);
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("miscSectionParam", 13,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The span runs from the error start to the right end of the assignment token.
					case 59: // miscSectionParam ::= error TK_ASSIGN
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int strleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int strright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String str = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(errleft, strright, parser._fileName, null, "fi_param_entry ::= error TK_ASSIGN");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("miscSectionParam", 13,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The reported range stops at the assignment sign; the value string is left
					// out.
					case 60: // miscSectionParam ::= error TK_ASSIGN string
						{
							Object RESULT = null;
							int errleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 2)).left;
							int errright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 2)).right;
							Object err = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)).value;
							int assignleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int assignright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							String assign = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int valueleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int valueright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String value = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							ParserException pe = formatPE(errleft, assignright, parser._fileName, null,
							        "fi_param_entry ::= error TK_ASSIGN string ");
							RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("miscSectionParam", 13,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Passes the token's text through unchanged as the string value that the
					// parameter actions read.
					case 61: // string ::= stringWO_WS
						{
							Object RESULT = null;
							int strleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int strright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String str = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" string ::= stringWO_WS ");
							RESULT = str;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("string", 15,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Passes the joined quoted strings through as one value.
					case 62: // string ::= quotedStringList
						{
							Object RESULT = null;
							int qqleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int qqright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String qq = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" string ::= quotedStringList ");
							RESULT = qq;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("string", 15,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Joins each further quoted piece to what came before using the platform line
					// separator. For "a" "b" "c" this gives "a", then "a"+sep+"b", then
					// "a"+sep+"b"+sep+"c"; on a system whose separator is "\n" that is three
					// lines.
					case 63: // quotedStringList ::= quotedStringList quotedString
						{
							Object RESULT = null;
							int qslleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).left;
							int qslright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).right;
							String qsl = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack
							        .elementAt(CUP$SWCompParser$top - 1)).value;
							int qqstringleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int qqstringright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String qqstring = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" quotedStringList ::= quotedStringList quotedString ");
							String copy = new String(qsl);
							RESULT = copy + System.getProperty("line.separator") + qqstring;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("quotedStringList", 16,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// The first quoted piece becomes the list value as it is, with no separator in
					// front.
					case 64: // quotedStringList ::= quotedString
						{
							Object RESULT = null;
							int qqstringleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int qqstringright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String qqstring = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" quotedStringList ::= quotedString ");
							RESULT = qqstring;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("quotedStringList", 16,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					// Reached only if the tables name a production number with no case above; the
					// exception ends the parse.
					default:
						throw new Exception("Invalid action number " + CUP$SWCompParser$act_num
						        + "found in internal parse table");
				}
			}

		/**
		 * Single entry point used by do_action. The whole switch lives in one part method, so this
		 * only forwards the arguments.
		 */
		public final Symbol CUP$SWCompParser$do_action(int CUP$SWCompParser$act_num, lr_parser CUP$SWCompParser$parser,
		        Stack CUP$SWCompParser$stack, int CUP$SWCompParser$top) throws Exception {
			return CUP$SWCompParser$do_action_part00000000(CUP$SWCompParser$act_num, CUP$SWCompParser$parser,
			        CUP$SWCompParser$stack, CUP$SWCompParser$top);
		}

	}

}
