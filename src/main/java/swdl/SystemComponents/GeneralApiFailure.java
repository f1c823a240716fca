package swdl.SystemComponents;

import swdl.Util.SwdlConstants;

/** Object that represents a general API failure.
 */
public class GeneralApiFailure extends ReasonCode implements SwdlConstants
{
    /** File name for debug logging. */
    protected static String FILE = "GeneralApiFailure.java";
           
    /** Constructor for GeneralApiFailure.	
     */
    public GeneralApiFailure()
    {
        // Every instance carries the fixed code -2 and this text; nothing varies per instance.
        super(-2, "General Api Failure");
    }
    
    /** Processes the reason code. For a GeneralApiFailure
     * there is no additional processing required.
     */
    public void processReasonCode()
    {
        // Nothing to process, so callers can invoke it unconditionally.
        return;
    }
    
}
