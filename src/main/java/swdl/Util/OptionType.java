package swdl.Util;

/**
 * Options of a single device operation, with the code SWApplicationInfo keeps for them
 * (SingleDeviceModePanel.getOptionType: 1 upgrade, 2 proxy upgrade, 4 convert).
 */
public enum OptionType
{
	UPGRADE(1, "Upgrade"),
	PROXY_UPGRADE(2, "Proxy Upgrade"),
	CONVERT(4, "Convert");

	private final int _code;
	private final String _name;

	private OptionType(int code, String name)
	{
		_code = code;
		_name = name;
	}

	/**
	 * @param code option code (1, 2 or 4)
	 * @return the option with that code, or null if there is none
	 */
	public static OptionType getValue(Integer code)
	{
		if (code != null)
		{
			for (OptionType option : values())
			{
				if (option._code == code.intValue())
				{
					return option;
				}
			}
		}
		return null;
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
