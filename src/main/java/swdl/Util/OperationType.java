package swdl.Util;

import swdl.ProgressLogs.GenerateSSHModuliGenerationLog;
import swdl.ProgressLogs.SWDLLogManager;

/**
 * Kinds of operation the Software Download Manager runs. {@link #toString()} is the name shown in
 * the operation combo boxes, {@link #getShortName()} the name used in operation summaries.
 */
public enum OperationType
{
	TRANSFER("Transfer", "Transfer"),
	INSTALL("Install", "Install"),
	TRANSFER_INSTALL("Transfer and Install", "Transfer and Install"),
	CHANGE_VLAN("Change VLAN", "Change VLAN"),
	/** console only: connect to the device and report its versions */
	CONNECT("Connect", "Connect"),
	SSH_MODULI_GENERATION("SSH Moduli Generation", "SSH Moduli Generation")
	{
		@Override
		public void generateLogs(Integer operationId)
		{
			SWDLLogManager.getInstance().generateLogs(new GenerateSSHModuliGenerationLog(), operationId);
		}
	};

	private static final String FILE = "OperationType.java";

	/** the operations a user can choose in the site and single device tabs */
	private static final OperationType[] USER_OPERATIONS = { TRANSFER, INSTALL, TRANSFER_INSTALL };

	private final String _name;
	private final String _shortName;

	private OperationType(String name, String shortName)
	{
		_name = name;
		_shortName = shortName;
	}

	/**
	 * @return the operations offered in the operation type combo boxes
	 */
	public static OperationType[] operations()
	{
		return USER_OPERATIONS.clone();
	}

	/**
	 * @return the name used in operation summaries
	 */
	public String getShortName()
	{
		return _shortName;
	}

	/**
	 * Starts the operation log of an operation of this type. Only operations that are not started
	 * from a site or device tab (SSH moduli generation) start their log here; the others start it
	 * where the operation starts.
	 * 
	 * @param operationId id of the operation
	 */
	public void generateLogs(Integer operationId)
	{
		SwdlLogger.warn(FILE, "No operation log is generated here for " + name() + ", operation " + operationId);
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
