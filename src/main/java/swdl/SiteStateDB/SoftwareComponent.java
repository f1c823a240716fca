package swdl.SiteStateDB;

import swdl.SWRepository.SWComponent;

/**
 * A fileset of the software depot as the operation panels list it (its version).
 */
public class SoftwareComponent
{
    private final SWComponent _component;

    public SoftwareComponent(SWComponent component)
    {
        _component = component;
    }

    /** The fileset version shown in the version choosers. */
    public String getSoftwareVersion()
    {
        return _component.getNmaVersionString();
    }
}
