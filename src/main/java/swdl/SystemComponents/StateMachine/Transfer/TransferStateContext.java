package swdl.SystemComponents.StateMachine.Transfer;

import java.util.List;

import pnm.srvmgr.TransferService;
import pnm.usrmgr.UserDoesNotExistException;
import pnm.usrmgr.UserManagerImpl;

import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.State;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.OperationType;
import swdl.Util.SwdlLogger;

/**
 * Context of the transfer state machine of one LAN: the software components to
 * transfer to the LAN's proxy (in this order), the proxy found, and the
 * transfer credentials. Runs FindTransferProxyState, DeviceTransferState and
 * one of the last states (success, fail, cancel).
 */
public class TransferStateContext implements IStateContext
{
    private final String FILE = getClass().getSimpleName() + ".java";

    private final int _operationId;
    private final int _zoneId;
    private final int _siteId;
    private final int _subsiteId;
    private final Lan _lan;
    private final List<SWComponent> _swComponents;
    private final TransferService.TransferMode _transferMode;
    private final String _sftpUserName;
    private final byte[] _sftpPassword;
    private final String _systemKeyIdentificator;

    private State _state;
    private Device _proxy;
    private SWComponent _currentSWComponent;

    public TransferStateContext(int operationId, int zoneId, int siteId, int subsiteId, Lan lan, List<SWComponent> swComponents,
                    TransferService.TransferMode transferMode, String sftpUserName, byte[] sftpPassword, String systemKeyIdentificator)
    {
        _operationId = operationId;
        _zoneId = zoneId;
        _siteId = siteId;
        _subsiteId = subsiteId;
        _lan = lan;
        _swComponents = swComponents;
        _transferMode = transferMode;
        _sftpUserName = sftpUserName;
        _sftpPassword = sftpPassword;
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

    public int getLanId()
    {
        return _lan.getLanId();
    }

    public List<SWComponent> getSWComponents()
    {
        return _swComponents;
    }

    /**
     * Sets the component being transferred; the LAN of the site notes whether it is its
     * last one (the WAN link is then freed when the device reports its part done).
     */
    public void setCurrentSWComponent(SWComponent swComponent)
    {
        _currentSWComponent = swComponent;
        Site site = SiteStateDB.getInstance().getSite(_zoneId, _siteId, _subsiteId);
        if (null != site && null != site.getAllLans().get(_lan.getInstanceId()))
        {
            site.getAllLans().get(_lan.getInstanceId()).setLatestSwCompTransferInProgress(
                            _swComponents.indexOf(swComponent) == _swComponents.size() - 1);
        }
    }

    public SWComponent getCurrentSWComponent()
    {
        return _currentSWComponent;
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

    public TransferService.TransferMode getTransferMode()
    {
        return _transferMode;
    }

    public String getSftpUserName()
    {
        return _sftpUserName;
    }

    public byte[] getsftpPassword()
    {
        return _sftpPassword;
    }

    public String getSystemKeyIdentificator()
    {
        return _systemKeyIdentificator;
    }

    /**
     * Ends the transfer of the operation (once, from its last state): sets the
     * transfer status of the site or device (and the install status too when the
     * install will not follow), releases the active transfer and deletes the
     * operation's SFTP user.
     *
     * @return the subsystem of the operation
     */
    SubSystem finishTransfer(OperationStatus status, boolean alsoInstall)
    {
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_operationId);
        SubSystem ss = null;
        SubSystemType ssType = multiSiteAdapter.getSubSystemType();

        if (SubSystemType.SS_SWDLSITE == ssType || SubSystemType.CONSOLE == ssType)
        {
            String ip = (SubSystemType.CONSOLE == ssType) ? multiSiteAdapter.getConsoleMode().getIpAddress()
                            : multiSiteAdapter.getSingleMode().getIpAddress();
            swdl.SiteStateDB.Device device = SiteStateDB.getInstance().getSingleDevice(ip);
            ss = device.getSubsystem();
            device.setOperationStatus(OperationType.TRANSFER, status);
            if (alsoInstall)
            {
                device.setOperationStatus(OperationType.INSTALL, status);
            }
        }
        else
        {
            Site site = SiteStateDB.getInstance().getSite(_zoneId, _siteId, _subsiteId);
            ss = site.getSubSystem();
            site.setStatusForAllLans(OperationType.TRANSFER, status);
            if (alsoInstall)
            {
                site.setStatusForAllLans(OperationType.INSTALL, status);
            }
        }

        SiteStateDB.getInstance().lock.lock();
        SiteStateDB.getInstance().decrementAndGetActiveTranfers();
        SiteStateDB.getInstance().lock.unlock();

        if (TransferService.TransferMode.SECURE == _transferMode)
        {
            try
            {
                SwdlLogger.info(FILE, "Deleting sftp user");
                UserManagerImpl.getInstance().deleteUser(_sftpUserName);
            }
            catch (UserDoesNotExistException e)
            {
                SwdlLogger.warn(FILE, "User deletion failed");
            }
        }
        return ss;
    }
}
