package swdl.TreeTableGUI;

import java.util.Vector;

/**
 * The state of the operation panel after a validation (ValidateRules.sendState): whether an
 * operation may start, the option offered (an "Action" menu button or an override check box),
 * the messages to show (one a line, warnings contain "WARNING") and the subsites found invalid.
 */
public class ButtonsState
{
    private Boolean m_startOperation;
    private String m_optionButton;
    private String m_optionCheckbox;
    private String m_displayMessage;
    private Vector<Integer> m_invalidSubsites;

    public Boolean getStartOperation()
    {
        return m_startOperation;
    }

    public void setStartOperation(Boolean startOperation)
    {
        m_startOperation = startOperation;
    }

    public String getOptionButton()
    {
        return m_optionButton;
    }

    public void setOptionButton(String optionButton)
    {
        m_optionButton = optionButton;
    }

    public String getOptionCheckbox()
    {
        return m_optionCheckbox;
    }

    public void setOptionCheckbox(String optionCheckbox)
    {
        m_optionCheckbox = optionCheckbox;
    }

    public String getDisplayMessage()
    {
        return m_displayMessage;
    }

    public void setDisplayMessage(String displayMessage)
    {
        m_displayMessage = displayMessage;
    }

    public Vector<Integer> getInvalidSubsites()
    {
        return m_invalidSubsites;
    }

    public void setInvalidSubsites(Vector<Integer> invalidSubsites)
    {
        m_invalidSubsites = invalidSubsites;
    }
}
