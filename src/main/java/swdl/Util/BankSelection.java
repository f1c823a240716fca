package swdl.Util;

/**
 * Flash bank a transfer writes the new fileset to: chosen by the device (automatic) or bank 1 / 2.
 */
public enum BankSelection
{
	AUTOMATIC("Automatic"),
	BANK_1("Bank 1"),
	BANK_2("Bank 2");

	private final String _name;

	private BankSelection(String name)
	{
		_name = name;
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
