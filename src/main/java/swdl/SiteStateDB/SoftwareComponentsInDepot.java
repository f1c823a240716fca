package swdl.SiteStateDB;

import java.util.ArrayList;
import java.util.List;

import swdl.SWRepository.SWComponent;
import swdl.SWRepository.SWRepos;
import swdl.SystemComponents.DeviceType;

/**
 * The filesets of the local software depot by device type and by version (singleton). It reads the depot
 * each time, so filesets imported meanwhile are seen.
 */
public class SoftwareComponentsInDepot
{
    private static SoftwareComponentsInDepot _instance = null;

    public static synchronized SoftwareComponentsInDepot getInstance()
    {
        if (_instance == null) {
            _instance = new SoftwareComponentsInDepot();
        }
        return _instance;
    }

    private SoftwareComponentsInDepot()
    {
    }

    /** The depot's filesets for devices of that type (DeviceType code), in depot order. */
    public List<SoftwareComponent> getSoftwareComponents(int deviceType)
    {
        List<SoftwareComponent> list = new ArrayList<SoftwareComponent>();
        for (SWComponent comp : SWRepos.instance().getLocalSWDepot().getSWComponents()) {
            DeviceType type = comp.getDeviceType();
            if (type != null && type.getDeviceType() == deviceType) {
                list.add(new SoftwareComponent(comp));
            }
        }
        return list;
    }

    /** The depot's fileset of that version (callers clone it before changing it), null if there is none. */
    public static SWComponent findSoftwareComponentByVersion(String version)
    {
        return SWRepos.instance().getLocalSWDepot().findByVersion(version);
    }
}
