package swdl.SystemComponents;

/**
 * Why an API step of a device failed: a value telling how the API goes on
 * (-1: straight to deregistration, see DefaultAPI.getNextAPIMethod) and the text
 * shown to the user after "Transaction failed.".
 *
 * @see GeneralApiFailure
 * @see PreviousSwdlSession
 */
public abstract class ReasonCode
{
    /** the reason code value */
    protected int m_reasonCodeValue;

    /** the text of the failure, shown to the user */
    protected String m_reasonErrorText;

    /**
     * @param reasonCodeValue the reason code value
     * @param reasonErrorText the text of the failure
     */
    public ReasonCode(int reasonCodeValue, String reasonErrorText)
    {
        m_reasonCodeValue = reasonCodeValue;
        m_reasonErrorText = reasonErrorText;
    }

    /** Does what the failure needs once the API has ended. */
    public abstract void processReasonCode();

    /** @return the reason code value */
    public int getReasonCodeValue()
    {
        return m_reasonCodeValue;
    }

    /** @return the text of the failure */
    public String getReasonErrorText()
    {
        return m_reasonErrorText;
    }

    /** @param reasonErrorText the text of the failure, e.g. the cause the agent reported */
    public void setReasonErrorText(String reasonErrorText)
    {
        m_reasonErrorText = reasonErrorText;
    }
}
