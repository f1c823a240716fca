package swdl.TreeTableGUI;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A row of the "Site View" validation tree: the site, a LAN or a device, with the value of each
 * column (by column name). The version columns hold Version objects: a text given for them
 * becomes a Version. A device row also knows its device type, IP address and whether it is a
 * proxy (a device on the highest channel of its LAN). A disabled row (a removed subsite) is
 * left out of the summaries.
 */
public class ObjectNode extends DefaultMutableTreeNode
{
    private static final long serialVersionUID = 1L;

    /** Foreground of a disabled row's name */
    public static final Color DISABLED_COLOR = Color.GRAY;

    /** Foreground of a row's name and of a plain cell */
    public static final Color DEFAULT_COLOR = Color.BLACK;

    /** Foreground of a failed cell */
    private static final Color FAIL_COLOR = Color.RED;

    /** Foreground of a cell with a warning */
    private static final Color WARNING_COLOR = new Color(204, 102, 0);

    private final String m_id;
    private final int m_deviceType;
    private final String m_ipAddress;
    private final boolean m_proxy;
    private boolean m_enabled = true;
    private final Hashtable<String, Object> m_values = new Hashtable<String, Object>();

    /**
     * A site or LAN row.
     * @param id unique id of the row
     * @param name the name shown in the tree
     */
    public ObjectNode(String id, String name)
    {
        this(id, name, -1, null, false);
    }

    /**
     * A device row.
     * @param id unique id of the row
     * @param name the name shown in the tree
     * @param deviceType type of the device (DeviceType), -1 for a site or LAN row
     * @param ipAddress IP address of the device
     * @param proxy whether the device is a proxy (on the highest channel)
     */
    public ObjectNode(String id, String name, int deviceType, String ipAddress, boolean proxy)
    {
        super(name);
        m_id = id;
        m_deviceType = deviceType;
        m_ipAddress = ipAddress;
        m_proxy = proxy;
    }

    public String getId()
    {
        return m_id;
    }

    public int getdeviceType()
    {
        return m_deviceType;
    }

    public String getIPAddress()
    {
        return m_ipAddress;
    }

    public boolean isProxy()
    {
        return m_proxy;
    }

    public boolean isEnabled()
    {
        return m_enabled;
    }

    public void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
    }

    /**
     * @param column name of a column
     * @return the value of the cell, null if it has none
     */
    public Object getValue(String column)
    {
        return m_values.get(column);
    }

    /**
     * @param column name of a column
     * @param value the new value; a text for a version column becomes a Version
     */
    public void setValue(String column, Object value)
    {
        if (value == null) {
            m_values.remove(column);
            return;
        }
        if (value instanceof String && (ValidateRulesIF.RUNNINGVERSION_COLUMN.equals(column)
                || ValidateRulesIF.BANK1VERSION_COLUMN.equals(column) || ValidateRulesIF.BANK2VERSION_COLUMN.equals(column))) {
            value = new Version((String) value);
        }
        m_values.put(column, value);
    }

    /**
     * @param id id of a child row
     * @return the child row with that id, null if there is none
     */
    public ObjectNode getChild(String id)
    {
        Enumeration children = children();
        while (children.hasMoreElements()) {
            ObjectNode child = (ObjectNode) children.nextElement();
            if (child.getId().equals(id)) {
                return child;
            }
        }
        return null;
    }

    /**
     * @param value a summary value, e.g. "Success"
     * @return true if every cell of the row starts with the value ("Success: Clear" is a success)
     */
    public boolean allValuesEqual(String value)
    {
        for (Object cell : m_values.values()) {
            if (!cell.toString().startsWith(value)) {
                return false;
            }
        }
        return true;
    }

    /** @return true if the site row shows a split VLAN that the override may let pass */
    public boolean isCriticalVlanSplit()
    {
        return "Critical: Split".equals(String.valueOf(getValue(ValidateRulesIF.VLAN_COLUMN)));
    }

    /** @return true if the site row shows a split VLAN (ValidateRules.vLanSiteSummary) */
    public boolean isVlanSplit()
    {
        return isCriticalVlanSplit() || "Warning".equals(String.valueOf(getValue(ValidateRulesIF.VLAN_COLUMN)));
    }

    /**
     * @param column name of a column
     * @return the foreground of the cell: failures red, warnings orange
     */
    public Color getColor(String column)
    {
        String value = String.valueOf(getValue(column));
        if (value.startsWith("Fail") || value.startsWith("Critical")) {
            return FAIL_COLOR;
        }
        if (value.startsWith("Warning") || value.startsWith("Split")) {
            return WARNING_COLOR;
        }
        return DEFAULT_COLOR;
    }

    /**
     * @param colNames the columns, the tree column first
     * @param nodePosition mark put before the name of a row
     * @param columnWidth width a cell is padded to
     * @return this row and the rows below it as text, one row a line, cells separated by tabs
     */
    public String toLog(String[] colNames, String nodePosition, int columnWidth)
    {
        StringBuilder log = new StringBuilder("\t\t");
        for (int i = 0; i < colNames.length; i++) {
            StringBuilder cell = new StringBuilder();
            if (i == 0) {
                for (int level = 0; level < getLevel(); level++) {
                    cell.append("  ");
                }
                cell.append(nodePosition).append(toString());
            } else {
                cell.append(getValue(colNames[i]));
            }
            while (cell.length() < columnWidth) {
                cell.append(' ');
            }
            log.append(cell).append('\t');
        }
        log.append('\n');
        Enumeration children = children();
        while (children.hasMoreElements()) {
            log.append(((ObjectNode) children.nextElement()).toLog(colNames, nodePosition, columnWidth));
        }
        return log.toString();
    }
}
