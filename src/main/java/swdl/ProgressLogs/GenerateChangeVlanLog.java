package swdl.ProgressLogs;

import swdl.Gui.Multisite.MultisiteAdapter;

/**
 * Generates the log of a change VLAN operation on a site.
 */
public class GenerateChangeVlanLog extends GenerateOperationLog
{
    @Override
    protected String getOperationTypeName(MultisiteAdapter adapter)
    {
        return "Change VLAN";
    }
}
