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
	protected static final short _production_table[][] = unpackFromStrings(new String[] { "" });

	/** Access to production table. */
	@Override
	public short[][] production_table() {
		return _production_table;
	}

	/** Parse-action table. */
	protected static final short[][] _action_table = unpackFromStrings(new String[] { "" });

	/** Access to parse-action table. */
	@Override
	public short[][] action_table() {
		return _action_table;
	}

	/** <code>reduce_goto</code> table. */
	protected static final short[][] _reduce_table = unpackFromStrings(new String[] { "" });

	/** Access to <code>reduce_goto</code> table. */
	@Override
	public short[][] reduce_table() {
		return _reduce_table;
	}

	/** Instance of action encapsulation class. */
	protected CUP$SWCompParser$actions action_obj;

	/** Action encapsulation object initializer. */
	@Override
	protected void init_actions() {
		action_obj = new CUP$SWCompParser$actions(this);
	}

	/** Invoke a user supplied parse action. */
	@Override
	public Symbol do_action(int act_num, lr_parser parser, Stack stack, int top) throws Exception {
		return action_obj.CUP$SWCompParser$do_action(act_num, parser, stack, top);
	}

	/** Indicates start state. */
	@Override
	public int start_state() {
		return 0;
	}

	/** Indicates start production. */
	@Override
	public int start_production() {
		return 1;
	}

	/** <code>EOF</code> Symbol index. */
	@Override
	public int EOF_sym() {
		return 0;
	}

	/** <code>error</code> Symbol index. */
	@Override
	public int error_sym() {
		return 1;
	}

	public final Class getSymbolContainer() {
		return SWCompSym.class;
	}

	/**
	 * get the current token from the lexer.
	 */
	@Override
	public Symbol scan() throws Exception {
		return getScanner().next_token();
	}

	/**
	 * If set this is the component we will modify.
	 */
	private SWComponent _comp = null;

	public void setSWComponent(SWComponent comp) {
		_comp = comp;
		((SWCompLexer) getScanner()).setSWComponent(comp);
	}

	public SWComponent getSWComponent() {
		return _comp;
	}

	/*
	 * The name of the file being parsed, used for error reporting
	 */
	public String _fileName;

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
		_debugOn = f;
		((SWCompLexer) getScanner()).setDebugOn(f);
	}

	/** Lexer return token that caused syntax error. */
	private Symbol _err_token = null;

	/** Lexer return token that caused syntax error. */
	@Override
	public void syntax_error(Symbol sym) {
		_err_token = sym;
	}

	/** Lexer return token that caused syntax error. */
	public Symbol getErrorToken() {
		return _err_token;
	}

	public SWCompParser() {
		_fileName = ((SWCompLexer) getScanner()).getFileName();
	}

	public SWCompParser(java_cup.runtime.Scanner s) {
		super(s);
		_fileName = ((SWCompLexer) getScanner()).getFileName();
	}

	public SWCompParser(java_cup.runtime.Scanner s, SymbolFactory sf) {
		super(s, sf);
		_fileName = ((SWCompLexer) getScanner()).getFileName();
	}

	class CUP$SWCompParser$actions {

		String      _targetPath      = null;
		Long        _checksum        = null;
		String      _hardwareId      = null;
		Integer     _fileSetType     = null;
		/**
		 * we want this parser to make sure it only finds one fileset section declaration.
		 */
		private int num_filesets = 0;
		private int tmp = 0;

		private final SWCompParser parser;

		private void setFileSectionTargetPath(String val) {
			_targetPath = val;
		}

		private void setFileSectionChecksum(String val) {
			// Anything other than "0" is read as hex after a two-character prefix
			if (val != null && val.equals("0")) {
				_checksum = new Long(0);
			} else if (val != null && val.startsWith("")) {
				_checksum = Long.parseLong(val.substring(2), 16);
			} else {
				log("Error parsing checksum - does not look like valid hex number: " + val);
			}
		}

		private void setFileSectionHardwareId(String val) {
			_hardwareId = val;
		}

		private void setFileSectionFileSetType(Integer val) {
			_fileSetType = val;
		}

		/**
		 * helper method to create a new file section in the component with the current file section data This method also
		 * resets the values in preparation for the next file section
		 */
		private void addNewFileSection() {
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
			log(" in action . getSWComponent()");
			SWComponent sc = parser.getSWComponent();
			log("getSWComponent() from action code.");
			return sc;
		}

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

			CharCnt2Line cc2l = null;

			try {
				if (null == msgHeader) {
					msgHeader = "Parser error: ";
				}

				cc2l = new CharCnt2Line(((SWCompLexer) parser.getScanner()).getFileName());
				String fn = ((SWCompLexer) parser.getScanner()).getFileName();
				int ls = cc2l.convertBuff(beginOfToken);
				String ltl = cc2l.getLine();
				int le = cc2l.convertBuff(endOfToken);
				String ltr = cc2l.getLine();

				ParserException pe = new ParserException(fn, ls, le, ltl, ltr, "The error shown below indicates a problem found when\n"
				        + "parsing the fileset configuration file.\n" + msgHeader, parserDetails);

				System.err.println("SWCompParser: " + pe.getMessage() + "\n"
				        + " details: " + pe.getParserDetails() + "\n");
				SWDLLog.logError("SWCompParser: " + pe.getMessage() + "\n"
				+ " details: " + pe.getParserDetails() + "\n");
				SWDLEvent dlse = new SWDLEvent(pe, 64);
				DiscriminatorCtrl.instance().addEventErr(dlse);

				getComp().setParserError(pe.getMessage());

				return pe;
			} finally {
				// Release the line converter even when parsing failed
				cc2l.finalizer();
			}
		}

		CUP$SWCompParser$actions(SWCompParser parser) {
			this.parser = parser;
		}

		public final Symbol CUP$SWCompParser$do_action_part00000000(int CUP$SWCompParser$act_num,
		        java_cup.runtime.lr_parser CUP$SWCompParser$parser, java.util.Stack CUP$SWCompParser$stack, int CUP$SWCompParser$top)
		        throws java.lang.Exception {
			
			Symbol CUP$SWCompParser$result;
				// select the action based on the action number
				switch (CUP$SWCompParser$act_num) {
					case 0: // cfgFile ::= configFileChecksum filesetSections EOF
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("cfgFile", 5,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 2)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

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

					case 2: // cfgFile ::= configFileChecksum miscSections filesetSections EOF
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("cfgFile", 5,
							        ((Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 3)),
							        ((Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					case 3: // cfgFile ::= configFileChecksum fileintegritySection filesetSections EOF
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("cfgFile", 5,
							        ((Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 3)),
							        ((Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					case 4: // cfgFile ::= configFileChecksum fileintegritySection miscSections filesetSections EOF
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("cfgFile", 5,
							        ((Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 4)),
							        ((Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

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

					case 7: // fileintegritySectionParams ::= fileintegritySectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileintegritySectionParams", 7,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					case 8: // fileintegritySectionParams ::= fileintegritySectionParams fileintegritySectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileintegritySectionParams", 7,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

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

					case 14: // filesetSections ::= filesetSection
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSections", 1,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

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

					case 16: // filesetSection ::= filesetSectionHeader filesetSectionParams
						{
							Object RESULT = null;
							int xleft = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).left;
							int xright = ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).right;
							String x = (String) ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()).value;
							log(" filesetSection ::= filesetSectionHeader filesetSectionParams  ");
							RESULT = null;
							
							num_filesets++;
							
							if (num_filesets > 1) {
								throw formatPE(xleft, xright, parser._fileName, null, "Found more than one fileset declaration\n");
							}
							
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSection", 0,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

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

					case 18: // filesetSectionParams ::= filesetSectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParams", 3,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					case 19: // filesetSectionParams ::= filesetSectionParams filesetSectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("filesetSectionParams", 3,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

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

					case 36: // fileSections ::= fileSection
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSections", 8,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					case 37: // fileSections ::= fileSection fileSections
						{
							Object RESULT = null;
							log(" fileSections ::= fileSection fileSections ");
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSections", 8,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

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

					case 40: // fileSectionParams ::= fileSectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSectionParams", 10,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					case 41: // fileSectionParams ::= fileSectionParams fileSectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("fileSectionParams", 10,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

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

					case 53: // miscSectionParams ::= miscSectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("miscSectionParams", 14,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

					case 54: // miscSectionParams ::= miscSectionParams miscSectionParam
						{
							Object RESULT = null;
							CUP$SWCompParser$result = parser.getSymbolFactory().newSymbol("miscSectionParams", 14,
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.elementAt(CUP$SWCompParser$top - 1)),
							        ((java_cup.runtime.Symbol) CUP$SWCompParser$stack.peek()), RESULT);
						}
						return CUP$SWCompParser$result;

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

					default:
						throw new Exception("Invalid action number " + CUP$SWCompParser$act_num
						        + "found in internal parse table");
				}
			}

		public final Symbol CUP$SWCompParser$do_action(int CUP$SWCompParser$act_num, lr_parser CUP$SWCompParser$parser,
		        Stack CUP$SWCompParser$stack, int CUP$SWCompParser$top) throws Exception {
			return CUP$SWCompParser$do_action_part00000000(CUP$SWCompParser$act_num, CUP$SWCompParser$parser,
			        CUP$SWCompParser$stack, CUP$SWCompParser$top);
		}

	}

}
