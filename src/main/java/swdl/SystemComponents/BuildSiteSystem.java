/*
 * Builds the subsystem for one site of a multisite operation by handing the adapter's subsystem
 * identifier to a new RSBuilderManager and reacting to the status it returns. The manager is
 * registered in the bridge's pending build requests under the operation id before the build runs,
 * and each handled failure status removes it again. Failure statuses 1, 3 and 100 stop the
 * connecting operation and report a message naming the zone and site to the adapter. Status 0
 * completes the connection and restarts the pending timers. The status is returned unchanged.
 */
package swdl.SystemComponents;

import swdl.Bridge.SwdlBridge;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.MultisiteManager;
import swdl.Gui.Multisite.SWDLMode;
import swdl.RSBuilder.RSBuilderManager;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.Util.SwdlLogger;
import swdl.Util.SwdlPendingTimer;

/**
 * This is the class for building a site for the multi-site swdl application. According to the
 * status code returned, we use a switch statement to log the appropriate message and report the
 * result to the multisite adapter.
 * 
 * @see RSBuilderCallbackIF
 */
public class BuildSiteSystem extends BuildSystem
{

    private final String FILE = this.getClass().getSimpleName();

    /**
     * Shared bridge instance whose pending build map links operation ids to their
     * RSBuilderManager.
     */
    private SwdlBridge   swdlBridge = SwdlBridge.instance();

    public BuildSiteSystem(Integer operationId)
    {
        super(operationId);
    }

    /**
     * Unlike the single-device builder, this method is not synchronized. Statuses other than 0, 1,
     * 3 and 100 fall through the switch with no action, which leaves the manager in the pending
     * map and the timers cleared.
     */
    @Override
    public int initSystem()
    {
        int operationId = getOperationId();
        MultisiteAdapter multisiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
        SubsystemIdentifier subId = multisiteAdapter.createSubsystemIdentifier();
        SubSystemType type = subId.getSubsystemType();
        SwdlLogger.info(FILE, "Build " + type.toString() + " for operation opId = " + operationId);
        SWDLMode swdlMode = multisiteAdapter.getSWDLMode();
        SwdlPendingTimer pendingTimer = SwdlPendingTimer.instance();
        // Timers are cleared before the build and restarted only after a successful build whose
        // connection is still in progress.
        pendingTimer.clearTimers();
        RSBuilderManager rsBuilder = new RSBuilderManager(subId, operationId, swdlMode, swdlBridge);

        SwdlLogger.info(FILE, "init site system: returnedSSType returned as " + type + " and stored RSBuilderManager id as " + rsBuilder.getReqID());
        // store the manager by operation id so it can be retrieved later
        swdlBridge.getPendingSSBuildRequests().put(operationId, rsBuilder);

        // CreateSubsystem runs after the manager is registered, so the pending entry exists while
        // the build is under way.
        int status = rsBuilder.CreateSubsystem(operationId);
        switch (status) {
            case 1: // authorization failed
                SwdlLogger.warn(FILE, "SwdlBridge: CONNECT_BUTTON: Authorization Failed in zone "
                        + multisiteAdapter.getSiteMode().getZoneId() + " site "
                        + multisiteAdapter.getSiteMode().getSiteId() + "!");
                // This operation is no longer going to happen;
                MultisiteManager.getMultisiteManager().stopConnecting(operationId);
                multisiteAdapter.handleSSBuildFailure("Authorization Failed in zone "
                        + multisiteAdapter.getSiteMode().getZoneId() + " site "
                        + multisiteAdapter.getSiteMode().getSiteId() + "!\n"
                        + "See \"Resolution for Authentication Failures\" section in Online Help.");

                swdlBridge.getPendingSSBuildRequests().remove(operationId);
                break;

            case 0: // build succeeded
                SwdlLogger.info(FILE, "SwdlBridge: CONNECT_BUTTON: CreateSubsystem Succeed ");
                // If the connection is no longer in progress, success is only logged; the manager
                // stays in the pending map and the timers stay cleared.
                if (multisiteAdapter.isConnectionInProgress()) {
                    multisiteAdapter.handleConnectionCompleted();
                    pendingTimer.startTimers();
                }
                break;

            case 3: // subsystem type could not be determined
                SwdlLogger.warn(FILE, "SwdlBridge: CONNECT_BUTTON: Error in determineSubsystemType in zone "
                        + multisiteAdapter.getSiteMode().getZoneId() + " site "
                        + multisiteAdapter.getSiteMode().getSiteId() + "!");
                // This operation is no longer going to happen;
                MultisiteManager.getMultisiteManager().stopConnecting(operationId);
                multisiteAdapter.handleSSBuildFailure("Error occured while determining Subsystem "
                        + "Type in zone " + multisiteAdapter.getSiteMode().getZoneId() + " site "
                        + multisiteAdapter.getSiteMode().getSiteId() + "!");
                swdlBridge.getPendingSSBuildRequests().remove(operationId);
                break;

            case 100: // timeout while connecting
                SwdlLogger.warn(FILE, "SwdlBridge: CONNECT_BUTTON: Timeout while connecting to zone "
                        + multisiteAdapter.getSiteMode().getZoneId() + " site "
                        + multisiteAdapter.getSiteMode().getSiteId() + "!");
                // This operation is no longer going to happen;
                MultisiteManager.getMultisiteManager().stopConnecting(operationId);
                multisiteAdapter.handleSSBuildFailure("Timeout occured while connecting to zone "
                        + multisiteAdapter.getSiteMode().getZoneId() + " site "
                        + multisiteAdapter.getSiteMode().getSiteId() + "!");
                swdlBridge.getPendingSSBuildRequests().remove(operationId);
                break;
        }
        return status;
    }
}
