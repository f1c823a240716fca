package swdl.Parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import java_cup.runtime.Symbol;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLEvent;
import swdl.SWRepository.SWDepot;
import swdl.Util.ApplParams;
import swdl.Util.SWDLLog;

/**
* The SWDepotParser calls the SWDepparser.java to calls the methods to build the SWDepot data structure.
*
* @see SWDepParser.java
*/
public class SWDepotParser  
{ 

    /**
     * Held as a field, so after parse() it refers to the parser of the last run. It stays null
     * until parse() gets past the file checks.
     */
    protected SWDepParser  _swDepParser ;
    private SWDepot  _depot ; 
    protected String  _filename ; 
    /**
     * Read once at class load and shared by all instances.
     */
    protected static boolean _debugOn= ApplParams.instance().checkDebugFlag(1032) ;

    protected SWDepotParser() { } 

    /**
    * Constructor: SWDepotParser
    *
    * @param depot  depot object representation of Software Depot.
    * @param filename  swdepot.cfg filename and path.
    * @see SWDepot.java
    */
    public SWDepotParser( SWDepot depot , String filename ) 
    {
	    _depot = depot ; 
	    _filename = filename ; 
    }

     /**
     * Parse :
     * Parse the swdepot config file and build the SWDepot data structure
     * with data from this file. The SWDepot data structure is passed to
     * the constructor.
     * This method verifies that the swdepot configFile exists, is a regular
     * file and is not empty, and invokes the parse of the SWDepParser.java.
     * 
     * @see SWDepParser.java
     * @see SWDepot.java 
     * @exception Exception  
     */
    public void parse() throws Exception 
    {

        if (_filename == null) {
            String errMsg = "Error: Cannot parse file.\nPlease specify a filename.";
            SWDLLog.logError("Error: SWDepotParser: filename is null.");
            throw new Exception(errMsg);
        }

        File cfgFile = new File(_filename);
        if (cfgFile.exists() == false) {
            String errMsg = "Error: Cannot parse " + _filename + ".\nFile does not exist.";
            SWDLLog.logError(errMsg);
            throw new Exception(errMsg);
        }

        if (cfgFile.isFile() == false) {
            String errMsg = "Error. Not a file.\nCannot parse " + _filename;
            SWDLLog.logError(errMsg);
            throw new Exception(errMsg);
        }

        // An empty file is only logged and the method returns normally. The depot is not marked
        // invalid, no event is raised, and nothing is thrown.
        if(cfgFile.length() == 0) {
            SWDLLog.logError(_filename + " is an empty file");
            return;
        }

        FileReader fr = new FileReader(_filename);

        Reader bis = new BufferedReader(fr);

        SWDepLexer lexer = new SWDepLexer(bis);
        _swDepParser = new SWDepParser(lexer);
        lexer.setFileName(_filename);

        _swDepParser.setSWDepot(_depot);

        lexer.setDebugOn(_debugOn);
        _swDepParser.setDebugOn(_debugOn);

        Symbol parse_result = null;

        try {
            parse_result = _swDepParser.parse () ;

        } catch (ParserException parse_ex) {
            // Parser exceptions are passed on to the caller.
            throw parse_ex;
        } catch  ( Throwable unxpct_ex ) {

            String errMsg;

            /* 
                The parser's error message does not give the line number for the error,
                hence CharCnt2Line is used to count lines. 
            */

            errMsg = unxpct_ex.getMessage() ;

            Symbol curr = _swDepParser.getErrorToken();

            // Without an error token, errMsg stays the exception's own message, which is still
            // logged, stored as the depot's invalid reason and sent as an event.
            if( curr != null ) {
                CharCnt2Line conv = new CharCnt2Line (_filename);

                // curr.left and curr.right are character offsets. getLine is read right after each
                // convertBuff to pair that line's text with its number.
                int startLine = conv.convertBuff ( curr.left ) ;
                String lineStart = conv.getLine () ;

                int endLine = conv.convertBuff( curr.right );
                String lineEnd = conv.getLine () ;

                conv.finalizer();

                StringBuilder bd = new StringBuilder();


                String logMsg = bd.append("The error shown below indicates a problem found when\n" 
                           + "parsing the Software Depot.\n"
                           + "This will cause the Software Depot to be invalid.\n\n" 
                           + errMsg + "\nThe error in the 'swdepot.cfg' file describing the Software Depot "  + "\n").toString();

                if ( startLine == endLine ) {
                    errMsg = logMsg + "seems to be in line " + startLine + "\n line " + startLine + ":  " + lineStart + "\n"
                                    + "Please contact the System Administrator to solve this problem." ;
                } else {
                    errMsg = logMsg + "seems to be between line " + startLine + " and line " + endLine 
                                    + "\n line " + startLine + ":  " + lineStart + "\n line "  + endLine + ":  " + lineEnd + "\n"
                                    + "Please contact the System Administrator to solve this problem." ;
                }
            }
            
            SWDLLog.logError(errMsg);
            
            // The depot is marked invalid with the full message before the event is raised. The
            // method then throws below, since parse_result stays null.
            _depot.setInvalid(errMsg);
            DiscriminatorCtrl.instance().addEventErr( new SWDLEvent (errMsg, 64));
             
        } finally {

            // Both readers are closed whether the parse succeeds or fails.
            bis.close();
            fr.close();
        }

        if (_debugOn) {
            SWDLLog.log(" parse_result : " + parse_result ) ;
        }

        // Reached after any caught failure, so the caller always gets an exception once the depot
        // has been marked invalid.
        if (parse_result== null) {
            throw new Exception("ERROR : swdepot.cfg Parse failed !!!");
        }

    } 

} // End of SWDepotParser class
