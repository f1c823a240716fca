/*
 * Picks the device through which a LAN's software is transferred. The proxy device type comes from
 * the first software component, or is forced to RDM on a dual LAN. Devices of that type are
 * collected from the LAN, sorted with DeviceComparator and tried in order, skipping geo-redundant
 * site controllers, and the first one that can be contacted is chosen. If none answers, the last
 * one tried is kept. The choice is stored with setProxy and checked with verifyDeviceConnection.
 * The result is given through stepFinished, and doNextStep maps it to DeviceTransferState,
 * TransferFailState or TransferCancelState.
 */
package swdl.SystemComponents.StateMachine.Transfer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import swdl.Gui.Multisite.ILogService;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.DeviceComparator;
import swdl.SystemComponents.DeviceType;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.NonSyncState;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaSwdlConstants;

public class FindTransferProxyState extends NonSyncState implements nmaSwdlConstants, SwdlConstants
{
    private final String FILE = getClass().getSimpleName() + ".java";

    private TransferStateContext _ctx;
    private String auditString = new String();
    private String auditStringPreffix = new String();

    public FindTransferProxyState(final int operationId)
    {
        super(operationId);
    }

    /*
     * (non-Javadoc)
     *
     * @see swdl.SystemComponents.StateMachine.SyncState#execute(swdl.SystemComponents.StateMachine.IStateContext)
     */
    @Override
    public void execute(IStateContext ctx)
    {
        SwdlLogger.debug(FILE, "KPI:||" + "FindTransferProxyState." + "|||");
        _ctx = (TransferStateContext) ctx;

        this.auditStringPreffix = "[" + _ctx.getLan().getInstanceId() + "][" + _ctx.getLan().getLanAlias() + "] ";
        this.auditString = this.auditStringPreffix + "begin execute FindTransferProxyState";
        SwdlLogger.info(FILE, this.auditString);

        // Stays -1 only when the component is invalid, and in that case it is never used.
        int proxyDevType = -1;
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(_ctx.getOperationId());

        // Cancellation is checked before any device is contacted.
        if (multiSiteAdapter.isOperationCancelled())
        {
            super.stepFinished(new OperationStatus(OperationStatus.State.CANCELED, 100));

            return;
        }

        // Only the first component decides the proxy type; the list must not be empty.
        SWComponent selectedSWComponent = _ctx.getSWComponents().get(0);

        if (null != selectedSWComponent && null != selectedSWComponent.getDeviceType())
        {
            /* Choose proxy according to the first SW component */
            if (_ctx.getLan().isDualLan())
            {
                // On a dual LAN the proxy type is RDM whatever the component is.
                proxyDevType = DeviceType.RDM;
            }
            else
            {
                // The flag passed is true in single-device or console mode, which lets the
                // component's device type pick a different proxy type.
                proxyDevType = selectedSWComponent.getDeviceType().getProxyDeviceType(
                                siteStateMgr.isSingleDeviceMode() || siteStateMgr.isConsoleMode());
            }

            /* Find proxy among all connected devices */
            final Enumeration<Device> all_devices = _ctx.getLan().getAllDevices();
            // Only devices whose type matches exactly become candidates.
            final ArrayList<Device> proxiesList = new ArrayList<Device>();

            while (all_devices.hasMoreElements())
            {
                Device dev = all_devices.nextElement();

                if (dev.getDevType() == proxyDevType)
                {
                    proxiesList.add(dev);
                }
            }

            // The sort decides the order in which candidates are contacted, so the comparator sets
            // which proxy is preferred.
            Collections.sort(proxiesList, new DeviceComparator());

            Device proxy = null;
            boolean foundProxy = false;

            if (false == proxiesList.isEmpty())
            {
                for (Device potentialProxy : proxiesList)
                {
                    // Geo-redundant site controllers are never chosen as the proxy.
                    if (false == potentialProxy.isGeoRedundantSiteController())
                    {
                        // proxy is assigned before the contact attempt, and the attempt's result
                        // is stored in foundProxy. After the loop it therefore holds the first
                        // candidate that answered, or else the last non-geo candidate tried.
                        proxy = potentialProxy;

                        /* Check whether the device can be contacted */
                        if (foundProxy = _ctx.contactDevice(proxy))
                        {
                            this.auditString = this.auditStringPreffix + "found proxy device " + proxy.getDevAlias();
                            SwdlLogger.info(FILE, this.auditString);

                            break;
                        }
                    }
                }

                // proxy is null here only when every candidate is a geo-redundant site controller.
                if (null == proxy)
                {
                    this.auditString = this.auditStringPreffix + "no proxy devices to contact were found! Execute TransferFailState";
                    SwdlLogger.error(FILE, this.auditString);

                    super.stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));

                    return;
                }

                // For example, with sorted candidates A and B where both fail contactDevice, the
                // step goes on with B and logs only at info level.
                if (!foundProxy)
                {
                    this.auditString = this.auditStringPreffix + "proxy device not found. " + "Set proxy to last contacted device " + proxy.getDevAlias();
                    SwdlLogger.info(FILE, this.auditString);
                }

                _ctx.setProxy(proxy); // set the last contacted device - proxy

                // verifyDeviceConnection is the deciding check; a fallback proxy that does not
                // respond fails here. The user message casts the proxy to IPDevice.
                if (false == _ctx.verifyDeviceConnection(proxy))
                {
                    this.auditString = this.auditStringPreffix + "proxy device not responding! Execute TransferFailState";
                    SwdlLogger.error(FILE, this.auditString);

                    /* Inform user selected device is unreachable */
                    multiSiteAdapter.logMessage(ILogService.LogLevel.ERROR, "Selected proxy not responding. " + ((IPDevice) proxy).getIpAddressNoDNS() + ".");

                    /* Go to failure state */
                    super.stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));

                    return;
                }
                else
                {
                    this.auditString = this.auditStringPreffix + "end execute FindTransferProxyState. Execute DeviceTransferState";
                    SwdlLogger.info(FILE, this.auditString);

                    super.stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS));

                    return;
                }
            }
            else
            {
                // An empty candidate list falls through to the shared failure exit below.
                this.auditString = this.auditStringPreffix + "no proxy devices to contact were found! Execute TransferFailState";
                SwdlLogger.error(FILE, this.auditString);
            }
        }
        else
        {
            // An invalid first component also falls through to the shared failure exit.
            this.auditString = this.auditStringPreffix + "FindTransferProxyState, Incorrect selected software component";
            SwdlLogger.error(FILE, this.auditString);
        }

        // Shared failure exit for the two branches above that do not return.
        super.stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
    }

    /*
     * (non-Javadoc)
     *
     * @see swdl.SystemComponents.StateMachine.SyncState#doNextStep()
     */
    @Override
    public void doNextStep()
    {
        // Maps the status stored under this state's key to the next state; success leads on to
        // DeviceTransferState.
        if (OperationStatus.State.COMPLETED_FAILURE == siteStateMgr.getOperationStatus(getStateKey()).getState())
        {
            _ctx.setState(new TransferFailState(_ctx.getOperationId()));
        }
        else if (OperationStatus.State.CANCELED == siteStateMgr.getOperationStatus(getStateKey()).getState())
        {
            this.auditString = this.auditStringPreffix + "end execute FindTransferProxyState. CANCELED";
            SwdlLogger.info(FILE, this.auditString);

            _ctx.setState(new TransferCancelState(_ctx.getOperationId()));
        }
        else
        {
            _ctx.setState(new DeviceTransferState(_ctx.getOperationId()));
        }

        // Runs whichever state was just set.
        _ctx.execute();
    }

    public TransferStateContext getContext()
    {
        return _ctx;
    }

    public void setContext(TransferStateContext ctx)
    {
        _ctx = ctx;
    }
}
