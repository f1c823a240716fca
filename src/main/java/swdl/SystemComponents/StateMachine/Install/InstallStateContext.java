package swdl.SystemComponents.StateMachine.Install;

import java.util.ArrayList;
import java.util.List;


import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.State;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

/**
 * Context of the install state machine of one LAN: the software components to
 * install, the LAN's proxy (and second proxy) and the version indexes computed
 * for them. Runs ComputeVersionIndexState, FindInstallProxyState,
 * InstallProxyState, PrepareInstallChannelsState with its batches of channels,
 * FinishInstallProxyState and a last state.
 */
public class InstallStateContext implements IStateContext
{
    private final String FILE = getClass().getSimpleName() + ".java";

    /**
     * One install run on a proxy: the software of the proxy itself, or the software of
     * the device type the proxy proxies for, with the version index to install.
     */
    static final class ProxyJob
    {
        final Device device;
        final SWComponent component;
        final int verIdx;
        final String verString;

        ProxyJob(Device device, SWComponent component, int verIdx, String verString)
        {
            this.device = device;
            this.component = component;
            this.verIdx = verIdx;
            this.verString = verString;
        }
    }

    private final int _operationId;
    private final int _zoneId;
    private final int _siteId;
    private final int _subsiteId;
    private final Lan _lan;
    private final List<SWComponent> _swComponents;
    private final String _systemKeyIdentificator;

    private State _state;
    private Device _proxy;
    private Device _secondProxy;

    private int _verIdx = -1;
    private String _verString;
    private int _proxyVerIdx = -1;
    private String _proxyVerString;
    private int _nonProxyVerIdx = -1;
    private String _nonProxyVerString;

    public InstallStateContext(int operationId, int zoneId, int siteId, int subsiteId, Lan lan, List<SWComponent> swComponents,
                    String systemKeyIdentificator)
    {
        _operationId = operationId;
        _zoneId = zoneId;
        _siteId = siteId;
        _subsiteId = subsiteId;
        _lan = lan;
        _swComponents = swComponents;
        _systemKeyIdentificator = systemKeyIdentificator;
    }

    @Override
    public void setState(State state)
    {
        _state = state;
    }

    @Override
    public void execute()
    {
        _state.execute(this);
    }

    @Override
    public int getOperationId()
    {
        return _operationId;
    }

    public int getZoneId()
    {
        return _zoneId;
    }

    public int getSiteId()
    {
        return _siteId;
    }

    public int getSubsiteId()
    {
        return _subsiteId;
    }

    public Lan getLan()
    {
        return _lan;
    }

    public List<SWComponent> getSWComponents()
    {
        return _swComponents;
    }

    public String getSystemKeyIdentificator()
    {
        return _systemKeyIdentificator;
    }

    public Device getProxy()
    {
        return _proxy;
    }

    /** sets the proxy of the LAN (the device a cancel is sent to) */
    public void setProxy(Device proxy)
    {
        _proxy = proxy;
        _lan.setProxy(proxy);
    }

    public Device getSecondProxy()
    {
        return _secondProxy;
    }

    public void setSecondProxy(Device secondProxy)
    {
        _secondProxy = secondProxy;
    }

    public int getVerIdx()
    {
        return _verIdx;
    }

    public void setVerIdx(int verIdx)
    {
        _verIdx = verIdx;
    }

    public String getVerString()
    {
        return _verString;
    }

    public void setVerString(String verString)
    {
        _verString = verString;
    }

    public int getProxyVerIdx()
    {
        return _proxyVerIdx;
    }

    public void setProxyVerIdx(int proxyVerIdx)
    {
        _proxyVerIdx = proxyVerIdx;
    }

    public String getProxyVerString()
    {
        return _proxyVerString;
    }

    public void setProxyVerString(String proxyVerString)
    {
        _proxyVerString = proxyVerString;
    }

    public int getNonProxyVerIdx()
    {
        return _nonProxyVerIdx;
    }

    public void setNonProxyVerIdx(int nonProxyVerIdx)
    {
        _nonProxyVerIdx = nonProxyVerIdx;
    }

    public String getNonProxyVerString()
    {
        return _nonProxyVerString;
    }

    public void setNonProxyVerString(String nonProxyVerString)
    {
        _nonProxyVerString = nonProxyVerString;
    }

    /** the selected software component of the device type, null if none */
    SWComponent getSWComponent(int deviceType)
    {
        for (SWComponent component : _swComponents)
        {
            if (null != component && null != component.getDeviceType() && deviceType == component.getDeviceType().getDeviceType())
            {
                return component;
            }
        }
        return null;
    }

    /**
     * The install runs on the proxies of the LAN: on each proxy its own software and
     * the software of the device type it proxies for, when they are selected. A proxy
     * that belongs to a channel (a base radio of a site) installs its own software with its channel.
     */
    List<ProxyJob> getProxyJobs()
    {
        List<ProxyJob> jobs = new ArrayList<ProxyJob>();
        for (Device proxy : new Device[] {_proxy, _secondProxy})
        {
            if (null == proxy)
            {
                continue;
            }
            SWComponent own = proxy.getAllChannels().hasMoreElements() ? null : getSWComponent(proxy.getDevType());
            if (null != own)
            {
                jobs.add(new ProxyJob(proxy, own, proxy.getVerIndex(), proxy.getVerString()));
            }
            int proxiedFor = DeviceType.instance(proxy.getDevType()).getDeviceTypeProxiedFor();
            SWComponent proxied = (DeviceType.NO_DEVICE == proxiedFor) ? null : getSWComponent(proxiedFor);
            if (null != proxied)
            {
                jobs.add(new ProxyJob(proxy, proxied, proxy.getProxyVerIndex(), proxy.getProxyVerString()));
            }
        }
        return jobs;
    }

    /**
     * Task instance id of an install on a proxy: the LAN, and in site mode the number
     * of the proxy (as in the "Operation Status" tree).
     */
    String getProxyTaskInstanceId(Device proxy)
    {
        SubSystemType ssType = MultisiteAdapterFactory.getMultiSiteAdapter(_operationId).getSubSystemType();
        if (SubSystemType.SS_SWDLSITE == ssType || SubSystemType.CONSOLE == ssType)
        {
            return _lan.getInstanceId();
        }
        return _lan.getInstanceId() + "." + proxy.getDevId();
    }

    /**
     * Sets the install status of the site or device at the end of the operation.
     *
     * @return the subsystem of the operation
     */
    SubSystem finishInstall(OperationStatus status)
    {
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_operationId);
        SubSystemType ssType = multiSiteAdapter.getSubSystemType();

        if (SubSystemType.SS_SWDLSITE == ssType || SubSystemType.CONSOLE == ssType)
        {
            String ip = (SubSystemType.CONSOLE == ssType) ? multiSiteAdapter.getConsoleMode().getIpAddress()
                            : multiSiteAdapter.getSingleMode().getIpAddress();
            swdl.SiteStateDB.Device device = SiteStateDB.getInstance().getSingleDevice(ip);
            device.setOperationStatus(OperationType.INSTALL, status);
            return device.getSubsystem();
        }
        swdl.SiteStateDB.Site site = SiteStateDB.getInstance().getSite(_zoneId, _siteId, _subsiteId);
        site.setStatusForAllLans(OperationType.INSTALL, status);
        return site.getSubSystem();
    }
}
