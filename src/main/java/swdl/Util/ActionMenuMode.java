package swdl.Util;

/**
 * State of the selected operation tab that decides which items of the "Actions" menu are enabled
 * (SwdlCentMenu). The item names are the menu item texts SwdlCentMenu.enableMenuItem knows; the
 * items for the one shown tab match the tab's own popup menu.
 */
public enum ActionMenuMode
{
	/** nothing usable is shown */
	NONE(),
	/** message box of a site or of a device that is not connected */
	MESSAGE_BOX("Clear Message Box"),
	/** message box of a connected single device */
	MESSAGE_BOX_SINGLE_CONNECTED("Clear Message Box", "View Errors"),
	/** operation status tree of a site */
	OPERATION_STATUS("Expand All", "Collapse All"),
	/** operation status tree of a connected single device */
	OPERATION_STATUS_SINGLE_CONNECTED("Expand All", "Collapse All", "View Errors"),
	/** a connected single device, no operation status shown */
	SINGLE_DEVICE_CONNECTED("View Errors"),
	/** site view of a connected site */
	SITE_VIEW("Change VLAN", "Get Version", "View Errors", "Expand All", "Collapse All"),
	/** site view while the operation status of an operation is shown */
	SITE_VIEW_AFTER_OPERATION("Get Version", "View Errors", "Expand All", "Collapse All"),
	/** site view of a simulcast site with subsites that failed validation */
	SITE_VIEW_WHEN_FAILED_SUBSITES("Get Version", "View Errors", "Expand All", "Collapse All",
			"Remove All ASTRO-TAC Subsites");

	private final String[] _enabledMenuItems;

	private ActionMenuMode(String... enabledMenuItems)
	{
		_enabledMenuItems = enabledMenuItems;
	}

	/**
	 * @return names of the "Actions" menu items enabled in this mode
	 */
	public String[] getEnabledMenuItems()
	{
		return _enabledMenuItems.clone();
	}
}
