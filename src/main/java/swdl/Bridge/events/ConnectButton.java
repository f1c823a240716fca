/*
 * Connects a download window's selected site for the operation id in the first event attribute. It
 * clears the pending timers, builds an RSBuilderManager from the adapter's subsystem identifier
 * and mode, and registers it in the bridge's pending build requests before creating the subsystem.
 * Result 0 finishes a connection that is in progress and restarts the timers; results 100, 1 and 3
 * stop connecting, report a timeout, authorization or subsystem-type failure to the adapter, and
 * remove the pending request.
 */
package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.Gui.Multisite.SWDLMode;
import swdl.RSBuilder.RSBuilderManager;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.SwdlLogger;
import swdl.Util.SwdlPendingTimer;

public class ConnectButton extends PnmEvent {

    private static final String FILE = "ConnectButton";

    private SwdlBridge swdlBridge = SwdlBridge.instance();

    public ConnectButton() {
    }

    public ConnectButton(String className, Object[] attributes) {
        super(className, attributes);
    }

    public void handleEvent() {
        Object[] arr = getAttributeValues();
        Integer opId = (Integer) arr[0];
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory
                .getMultiSiteAdapter(opId);

        RSBuilderManager rsBuilder = null;
        SwdlLogger.info(FILE,
                "Received a connect event from download window with opId = "
                        + opId);

        SWDLMode swdlMode = multiSiteAdapter.getSWDLMode();

        // Timers are cleared before connecting and only restarted on the success path below.
        SwdlPendingTimer.instance().clearTimers();

        // Create the subsystem identifier for the selected site
        SubsystemIdentifier subSystemIdentifier = multiSiteAdapter.createSubsystemIdentifier();
        // The builder gets the bridge itself along with the identifier, operation id and mode.
        rsBuilder = new RSBuilderManager(subSystemIdentifier, opId, swdlMode,
                swdlBridge);
        SubSystemType returnedSSType = subSystemIdentifier
                .getSubsystemType();
        SwdlLogger.info(FILE,
                "CONNECT_BUTTON: returnedSSType returned as "
                        + returnedSSType
                        + " and stored RSBuilderManager id as "
                        + rsBuilder.getReqID());

        // Registered before CreateSubsystem runs, so the request is already pending during
        // creation; the failure cases remove it again.
        swdlBridge.getPendingSSBuildRequests().put(opId, rsBuilder);
        // 0 means success, 100 timeout, 1 authorization failure and 3 a subsystem-type error.
        switch (rsBuilder.CreateSubsystem(opId)) {
        case 0:
            SwdlLogger.info(FILE,
                    "SwdlBridge: CONNECT_BUTTON: CreateSubsystem Succeed ");
            // On success, completion handling and timer restart happen only if the adapter still
            // reports a connection in progress.
            if (multiSiteAdapter.isConnectionInProgress()) {
                multiSiteAdapter.handleConnectionCompleted();
                SwdlPendingTimer.instance().startTimers();
            }
            break;
        case 100:
            SwdlLogger
                    .warn(FILE,
                            "SwdlBridge: CONNECT_BUTTON: Timeout while connecting to zone "
                                    + multiSiteAdapter.getSiteMode().getZoneId()
                                    + " site "
                                    + multiSiteAdapter.getSiteMode().getSiteId()
                                    + "!");
            MultisiteManager.getMultisiteManager().stopConnecting(opId);
            multiSiteAdapter.handleSSBuildFailure("Timeout occured while connecting to zone "
                    + multiSiteAdapter.getSiteMode().getZoneId() + " site "
                    + multiSiteAdapter.getSiteMode().getSiteId() + "!");
            swdlBridge.getPendingSSBuildRequests().remove(opId);
            break;
        case 1:
            SwdlLogger
                    .warn(FILE,
                            "SwdlBridge: CONNECT_BUTTON: Authorization Failed in zone "
                                    + multiSiteAdapter.getSiteMode().getZoneId()
                                    + " site "
                                    + multiSiteAdapter.getSiteMode().getSiteId()
                                    + "!");
            MultisiteManager.getMultisiteManager().stopConnecting(opId);
            multiSiteAdapter.handleSSBuildFailure("Authorization Failed in zone "
                    + multiSiteAdapter.getSiteMode().getZoneId() + " site "
                    + multiSiteAdapter.getSiteMode().getSiteId()
                    + "!\nSee \"Resolution for Authentication Failures\" section in Online Help.");
            swdlBridge.getPendingSSBuildRequests().remove(opId);
            break;
        case 3:
            SwdlLogger
                    .warn(FILE,
                            "SwdlBridge: CONNECT_BUTTON: Error in determineSubsystemType in zone "
                                    + multiSiteAdapter.getSiteMode().getZoneId()
                                    + " site "
                                    + multiSiteAdapter.getSiteMode().getSiteId()
                                    + "!");
            MultisiteManager.getMultisiteManager().stopConnecting(opId);
            multiSiteAdapter.handleSSBuildFailure("Error occured while determining Subsystem Type in zone "
                    + multiSiteAdapter.getSiteMode().getZoneId() + " site "
                    + multiSiteAdapter.getSiteMode().getSiteId() + "!");
            swdlBridge.getPendingSSBuildRequests().remove(opId);
            break;
        // Any other result is ignored, leaving the pending request registered and the timers
        // stopped.
        default:
            break;
        }
    }
}
