package swdl.SystemComponents;

import swdl.Util.SwdlConstants;

/** Object that represents an agent that is still in another SWDL session
 * (start download refused with genErr).
 */
public class PreviousSwdlSession extends ReasonCode implements SwdlConstants
{
    /** File name for debug logging. */
    protected static String FILE = "PreviousSwdlSession.java";

    /** Constructor for PreviousSwdlSession.
     * @param reasonCodeValue -1: the API goes straight to deregistration
     * @param reasonErrorText the text of the failure
     */
    public PreviousSwdlSession(int reasonCodeValue, String reasonErrorText)
    {
        super(reasonCodeValue, reasonErrorText);
    }

    /** Processes the reason code. The other session is the agent's business:
     * there is no additional processing required.
     */
    public void processReasonCode()
    {
        return;
    }
}
