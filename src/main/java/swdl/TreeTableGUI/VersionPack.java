package swdl.TreeTableGUI;

import swdl.SiteStateDB.Device;

/**
 * The value of a cell of a device in the site view, with the device it belongs to.
 */
public class VersionPack
{
    private final Object m_version;
    private final Device m_device;

    /**
     * @param version the value of the cell (a Version, or the text of the cell)
     * @param device the device, null if it is not known
     */
    public VersionPack(Object version, Device device)
    {
        m_version = version;
        m_device = device;
    }

    public Object getVersion()
    {
        return m_version;
    }

    public Device getDevice()
    {
        return m_device;
    }
}
