package swdl.Parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import java_cup.runtime.Symbol;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLEvent;
import swdl.SWRepository.SWComponent;
import swdl.Util.ApplParams;
import swdl.Util.SWDLLog;

/**
 * The SWComponentParser calls the SWCompParser.java to calls the methods to build the SWComponent data structure.
 *
 * @see SWCompParser.java
 */
public class SWComponentParser 
{
    
    private SWComponent _component;
    protected String _filename;
    /**
     * Read once when the class loads and shared by all instances, so later changes to the debug
     * flag are not seen.
     */
    protected static boolean _debugOn= ApplParams.instance().checkDebugFlag(1032) ;

    /**
     * Leaves _component and _filename null, so parse() throws at the null check unless a subclass
     * sets _filename.
     */
    protected SWComponentParser(){}
    
    /**
    * Constructor: SWComponentParser
    *
    * @param swcomp  The SWComponent object representation.
    * @param swcompfile  The software component's configFile filename and path.
    */
    public SWComponentParser( SWComponent swcomp , String swcompfile)
    {
        _component=swcomp;
        _filename = swcompfile;
    }
    /**
    * Parse
    * Parse the configFile.
    * Before invoking the parser, this method verifies that the file exists,
    * is a regular file and is not empty.
    * 
    * @exception   Exception  if the file is missing or parsing fails
    */
    public void parse() throws Exception {

        if (_filename == null){
            String errMsg = "Error: Cannot parse file.\nPlease specify a filename.";
            SWDLLog.logError("Error: SWComponentParser: filename is null.");
            throw new Exception(errMsg);
        }

        File cfgFile = new File(_filename);
        if (cfgFile.exists() == false){
            String errMsg = "Error: Cannot parse " + _filename + ".\nFile does not exist.";
            SWDLLog.logError(errMsg);
            throw new Exception(errMsg);
        }

        if (cfgFile.isFile() == false){
            String errMsg = "Error: Not a file.\nCannot parse " + _filename;
            SWDLLog.logError(errMsg);
            throw new Exception(errMsg);
        }

        // An empty file is only logged, and the method returns normally. The component stays
        // unparsed, no event is raised, and the caller cannot tell this apart from a successful
        // parse.
        if(cfgFile.length() == 0) {
            SWDLLog.logError("The configFile " + _filename + " is empty");
            return;
        }

	    FileReader fr = new FileReader(_filename);

        Reader bis = new BufferedReader(fr);
        
        SWCompLexer lexer = new SWCompLexer(bis);

        SWCompParser parser = new SWCompParser(lexer);

        lexer.setFileName(_filename);

        parser.setSWComponent(_component);
        lexer.setDebugOn(_debugOn);
        parser.setDebugOn(_debugOn);

        Symbol parse_result = null;

        // A ParserException is rethrown untouched. Any other Throwable, Errors included, becomes
        // an error event, and the method then throws at the null check below because parse_result
        // is still null.
        try {
            parse_result = parser.parse();
        } catch (ParserException parse_ex) {
            throw parse_ex;
        } catch (Throwable unxpct_ex) {

            String errMsg = unxpct_ex.getMessage();

            Symbol curr = parser.getErrorToken();
            /** 
                The parser's error message does not give the line number for the error,
                hence CharCnt2Line is used to count lines.
            */

            if( curr != null ) {
		        /** Map the error token's character offsets to line numbers. */

            	CharCnt2Line conv = null;

		        try {

                    conv = new CharCnt2Line (_filename);
        			    
                    // curr.left and curr.right are character offsets. Each convertBuff turns one
                    // into a line number, and getLine is read straight after it to pair that
                    // line's text with the number, so keep each call pair together.
                    int startLine = conv.convertBuff ( curr.left );
                    String lineStart = conv.getLine () ;

                    int endLine = conv.convertBuff( curr.right );
                    String lineEnd = conv.getLine () ;
                    StringBuilder bd = new StringBuilder();
				


                    String msg = bd.append("The error shown below indicates a problem found when\n"
                               + "parsing the fileset configuration file.\n" 
                               + errMsg + "\nThe error in the fileset configuration file " + "\n").toString();

                    if ( startLine == endLine ) {
                        errMsg = msg + "seems to be in line " + startLine + "\n line " + startLine + ":  " + lineStart + "\n";
                    } else {
                        errMsg = msg + "seems to be between line " + startLine + " and line " + endLine + "\n line "
                               + startLine + ":  " + lineStart + "\n line "  + endLine + ":  " + lineEnd + "\n" ;

                    }

		        } finally {
			            conv.finalizer();
		        }

		        // The parser error is stored on the component and printed only when an error token
		        // was found. Without one, the raw exception message reaches only the event.
		        _component.setParserError(errMsg);
                System.err.println(errMsg);

	        }
            
            // Raised for every unexpected failure, whether or not a line could be located.
            DiscriminatorCtrl.instance().addEventErr( new SWDLEvent (errMsg, 64));
        } finally {
	        // Both readers are closed however the parse ends.
	        fr.close();
	        bis.close();
        }

	    if (_debugOn) {
	       SWDLLog.log(" parse_result : " + parse_result);
        }

        // A null result ends in this exception even after the failure was already reported as an
        // event.
        if (parse_result == null) {
            throw new Exception("ERROR : SW Depot Parse failed !!! ");
        }
     }

} //End of SWComponentParser class
