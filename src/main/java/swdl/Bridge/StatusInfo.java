package swdl.Bridge;

/**
 * Result of a check or a command sent to a device (software type check, SWDL support,
 * in session flag): a status code and, for some codes, a text from the device or about the failure.
 * <p>
 * Codes: -4 no expected device type given, -3 device not contacted, -2 in session information
 * not cleared, -1 SNMP failure, 0 ready, 1 in session information cleared, 2 SWDL not supported
 * (the operation may continue), 3 in session flag not supported, 4 device in another SWDL session
 * (text: that session), 5 SWDL supported, 11 wrong device type.
 */
public class StatusInfo {

    protected int m_status;

    protected String m_text;

    public StatusInfo() {
        m_status = 0;
        m_text = null;
    }

    public int getStatus() {
        return m_status;
    }

    public void setStatus(int status) {
        m_status = status;
        m_text = null;
    }

    /**
     * Sets a status with its text.
     * @param status the status code
     * @param text the text from the device or about the failure
     */
    public void setStatus(int status, String text) {
        m_status = status;
        m_text = text;
    }

    /**
     * @return the description of the current status, followed by its text if it has one
     */
    public String getStatusString() {
        String description = getStatusString(m_status);
        if (m_text != null && m_text.trim().length() > 0) {
            description = description + ": " + m_text.trim();
        }
        return description;
    }

    /**
     * @param status a status code
     * @return the description of the status code
     */
    public String getStatusString(int status) {
        switch (status) {
        case -4:
            return "No expected device type given";
        case -3:
            return "Failed to contact the device";
        case -2:
            return "Failed to clear the in session information";
        case -1:
            return "SNMP failure";
        case 0:
            return "Ready";
        case 1:
            return "In session information cleared";
        case 2:
            return "Software download not supported by the agent";
        case 3:
            return "Agent does not support the in session flag";
        case 4:
            return "Agent is in another software download session";
        case 5:
            return "Agent supports software download";
        case 11:
            return "Device is not the correct type";
        default:
            return "Unknown status " + status;
        }
    }
}
