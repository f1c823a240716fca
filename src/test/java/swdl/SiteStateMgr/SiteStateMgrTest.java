package swdl.SiteStateMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import pnm.srvmgr.TransferService;

import swdl.Bridge.DownloadInfo;
import swdl.Bridge.StatusInfo;
import swdl.Gui.Multisite.ILogService;
import swdl.Gui.Multisite.OperationTestAdapter;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.Task;
import swdl.Util.OperationType;

/**
 * Operations run by the SiteStateMgr through the transfer and install state machines on a
 * site whose prime LAN has one site controller.
 */
public class SiteStateMgrTest
{
    private static final int ZONE = 7;
    private static final AtomicInteger NEXT_OPERATION = new AtomicInteger(9000);

    /** A site controller whose SWDL API runs (transfer, install, finish) end as the test says. */
    static class SiteController extends IPDevice
    {
        private final OperationStatus.State _result;
        private volatile boolean _installed = false;

        SiteController(String ip, SubSystem subSystem, OperationStatus.State result)
        {
            super(1, "SC1", DeviceType.SITECONTROLLER, ip, subSystem);
            _result = result;
        }

        @Override
        public StatusInfo inSessionCheck()
        {
            return status(0);
        }

        @Override
        public StatusInfo supportSwdlCheck(String ip)
        {
            return status(5);
        }

        @Override
        public void doTransfer(SWComponent component, Task task, int operationId, String user, byte[] password)
        {
            end(task);
        }

        @Override
        public int doInstall(SWComponent component, Task task, int operationId, boolean performFinish)
        {
            _installed = true;
            end(task);
            return 1;
        }

        @Override
        public int doFinishOnly(Task task, int operationId, SWComponent component)
        {
            end(task);
            return 1;
        }

        private void end(Task task)
        {
            task.updateStatePercent(new OperationStatus(_result, 100), "done", new Float(100), ILogService.LogLevel.NORMAL);
        }

        private static StatusInfo status(int value)
        {
            StatusInfo status = new StatusInfo();
            status.setStatus(value);
            return status;
        }
    }

    private int _operationId;
    private Site _site;
    private DownloadInfo _downloadInfo;
    private OperationTestAdapter _adapter;

    private SiteController _primeController;

    /**
     * connects a site whose site controller ends its API runs with the result, for an operation of the type; a
     * subsite LAN with a site controller of its own for each further result
     */
    private void connect(OperationType type, OperationStatus.State result, OperationStatus.State... subsites) throws Exception
    {
        _operationId = NEXT_OPERATION.incrementAndGet();
        int siteId = _operationId;
        SubSystem subSystem = new SubSystem(_operationId, "Site" + siteId, SubSystemType.SIMULCAST);
        Lan prime = new Lan(0, "Prime Site", ZONE + "." + siteId + ".0", false);
        prime.addDevice(_primeController = new SiteController("127.0.0.1", subSystem, result));
        subSystem.addLan(prime);
        for (int i = 1; i <= subsites.length; i++)
        {
            Lan subsite = new Lan(i, "Subsite " + i, ZONE + "." + siteId + "." + i, false);
            subsite.addDevice(new SiteController("127.0.0." + (1 + i), subSystem, subsites[i - 1]));
            subSystem.addLan(subsite);
        }
        SiteStateDB.getInstance().addSite(ZONE, siteId, -1, "Site" + siteId, SubSystemType.SIMULCAST, subSystem);
        _site = SiteStateDB.getInstance().getSite(ZONE, siteId, -1);

        SWComponent component = new SWComponent();
        component.setNmaVerTableOID(DeviceType.instance(DeviceType.SITECONTROLLER).getOid());
        component.setNmaVersionString("R01.02.03");
        _downloadInfo = new DownloadInfo();
        _downloadInfo.setDownloadType(type);
        _downloadInfo.setTransferMode(TransferService.TransferMode.CLEAR);
        _downloadInfo.setCount(1);
        _downloadInfo.setDeviceType(0, DeviceType.SITECONTROLLER);
        _downloadInfo.setSWComponent(0, component);
        _adapter = new OperationTestAdapter(_operationId, ZONE, siteId, _downloadInfo);
    }

    /** starts the operation and returns the status of the step once it has ended */
    private OperationStatus.State run(OperationType step) throws InterruptedException
    {
        assertEquals(1, SiteStateMgrFactory.getSiteStateMgr(_operationId).startOperation(_downloadInfo));
        OperationStatus status = status(step);
        for (int i = 0; i < 300 && (status.isWorking() || OperationStatus.State.UNDEFINED == status.getState()); i++)
        {
            Thread.sleep(100);
            status = status(step);
        }
        return status.getState();
    }

    private OperationStatus status(OperationType step)
    {
        return (OperationType.TRANSFER == step) ? _site.getTotalTransferStatus() : _site.getTotalInstallStatus();
    }

    @Test
    public void transferEndsCompleted() throws Exception
    {
        connect(OperationType.TRANSFER, OperationStatus.State.COMPLETED_SUCCESS);
        assertEquals(OperationStatus.State.COMPLETED_SUCCESS, run(OperationType.TRANSFER));
    }

    @Test
    public void installEndsCompleted() throws Exception
    {
        connect(OperationType.INSTALL, OperationStatus.State.COMPLETED_SUCCESS);
        assertEquals(OperationStatus.State.COMPLETED_SUCCESS, run(OperationType.INSTALL));
    }

    @Test
    public void cancelledTransferEndsCanceled() throws Exception
    {
        connect(OperationType.TRANSFER, OperationStatus.State.COMPLETED_SUCCESS);
        _adapter.cancelled = true;
        assertEquals(OperationStatus.State.CANCELED, run(OperationType.TRANSFER));
    }

    @Test
    public void failedTransferOfTransferInstallInstallsNothing() throws Exception
    {
        connect(OperationType.TRANSFER_INSTALL, OperationStatus.State.COMPLETED_FAILURE);
        assertEquals(OperationStatus.State.COMPLETED_FAILURE, run(OperationType.INSTALL));
        assertEquals(OperationStatus.State.COMPLETED_FAILURE, _site.getTotalTransferStatus().getState());
    }

    /** the install after a transfer that failed on a subsite runs on the prime LAN, and ends failed: it left out the subsite */
    @Test
    public void partlyFailedTransferOfTransferInstallEndsFailed() throws Exception
    {
        connect(OperationType.TRANSFER_INSTALL, OperationStatus.State.COMPLETED_SUCCESS, OperationStatus.State.COMPLETED_FAILURE);
        assertEquals(OperationStatus.State.COMPLETED_FAILURE, run(OperationType.INSTALL));
        assertTrue("installed on the prime LAN", _primeController._installed);
    }
}
