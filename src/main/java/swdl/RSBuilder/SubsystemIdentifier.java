package swdl.RSBuilder;

import swdl.SystemComponents.SubSystemType;

/**
 * Identifies the subsystem (site) to connect to: zone, site, subsite and site type. The subsite is
 * -1 for a site type without subsites to connect to (all but HPD sites).
 */
public class SubsystemIdentifier
{
    private int m_zoneId;
    private int m_siteId;
    private int m_subsiteId;
    private SubSystemType m_subsystemType;

    public SubsystemIdentifier(Integer zoneId, Integer siteId, Integer subsiteId)
    {
        m_zoneId = zoneId.intValue();
        m_siteId = siteId.intValue();
        m_subsiteId = subsiteId.intValue();
    }

    public int getZoneId()
    {
        return m_zoneId;
    }

    public int getSiteId()
    {
        return m_siteId;
    }

    public int getSubsiteId()
    {
        return m_subsiteId;
    }

    public void setSubsite(int subsiteId)
    {
        m_subsiteId = subsiteId;
    }

    public SubSystemType getSubsystemType()
    {
        return m_subsystemType;
    }

    public void setSubsystemType(SubSystemType subsystemType)
    {
        m_subsystemType = subsystemType;
    }

    @Override
    public String toString()
    {
        return m_subsystemType + " zone " + m_zoneId + " site " + m_siteId + " subsite " + m_subsiteId;
    }
}
