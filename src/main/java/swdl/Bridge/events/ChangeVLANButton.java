/*
 * Starts a change-VLAN operation for the operation id in the first event attribute. changeVlan
 * asks DevicesToChangeVlan for the affected devices; if there are any, the site's multisite
 * adapter builds a transfer model and CreateOpController creates the operation with the adapter's
 * zone, site and subsite ids. A status other than 1 triggers the adapter's creation-failure
 * handling, while an empty or null device list shows a warning dialog and reports a creation error
 * through the adapter's GUI mode.
 */
package swdl.Bridge.events;

import pnm.ui.UIDialog;
import pnm.util.PnmEvent;

import swdl.Bridge.CreateOpController;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWDLResourceBundle;
import swdl.SiteStateDB.DevicesToChangeVlan;
import swdl.SystemComponents.Device;
import swdl.Util.SwdlLogger;

public class ChangeVLANButton extends PnmEvent {

    private static final String FILE = "ChangeVLANButton";

    public ChangeVLANButton() {
    }

    public ChangeVLANButton(String className, Object[] attributes) {
        super(className, attributes);
    }

    @Override
    public void handleEvent() {
        Object[] arr = getAttributeValues();
        Integer opId = (Integer) arr[0];
        SwdlLogger.info(FILE, "In Change Vlan event");
        changeVlan(opId);
    }

    /**
     * Null and zero-length device arrays are both treated as nothing to change and take the
     * warning branch.
     */
    private void changeVlan(Integer opId) {
        DevicesToChangeVlan devicesToChangeVlan = new DevicesToChangeVlan(opId);
        Device[] changeVlanDevices = devicesToChangeVlan
                .getDevicesToChangeVlan();
        if ((null != changeVlanDevices) && (0 != changeVlanDevices.length)) {
            MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory
                    .getMultiSiteAdapter(opId);
            // The transfer model is built from the same device array before the operation is
            // created.
            multiSiteAdapter.createTransferOperationModelForChangeVlan(changeVlanDevices);
            int status = CreateOpController
                    .instance()
                    .createChangeVlanOperation(
                            opId,
                            "MultisiteSiteWindow",
                            multiSiteAdapter.getSiteMode().getZoneId(),
                            multiSiteAdapter.getSiteMode().getSiteId(),
                            multiSiteAdapter.getSiteMode().getSubsiteId(),
                            changeVlanDevices);
            // Only a status of 1 counts as success; any other value is handled as a failure.
            if (1 != status) {
                SwdlLogger
                        .warn(FILE,
                                "CreateOpController returned a FAILURE status for change Vlan. Operation is terminated.");
                multiSiteAdapter.handleOperationCreationFailure();
            }
        } else {
            // A null parent leaves the dialog unattached to any window; its text comes from the
            // "CHANGE_VLAN.Error" resource key.
            UIDialog.showWarningDialog(
                    null,
                    SWDLResourceBundle.getResourceBundle().getString(
                            "CHANGE_VLAN.Error"), true);
            MultisiteAdapterFactory.getMultiSiteAdapter(opId).getGuiMode()
                    .handleOperationCreationError();
        }
    }
}
