package swdl.SubsystemValidation;

import java.util.Hashtable;

/**
 * The validation status of one device: the value of each column of the validation view
 * ("IP Address", "Communication Status", "VLAN", "Running Version", "Bank 1 Software",
 * "Bank 2 Software", "Transfer Mode") by column name, for the device with the given id.
 */
public class SubsystemValidationStatus extends Hashtable<String, Object>
{
    private static final long serialVersionUID = 1L;

    private final String m_deviceId;

    /**
     * @param deviceId unique id of the device (DeviceToContact.retrieveID())
     */
    public SubsystemValidationStatus(String deviceId)
    {
        m_deviceId = deviceId;
    }

    public String getDeviceId()
    {
        return m_deviceId;
    }
}
