package swdl.Util;

import pnm.util.PnmSnmp;

/**
 * Reads configuration objects of a site controller over SNMP.
 */
public class OIDScConfig
{
	private static final String FILE = "OIDScConfig.java";

	private static volatile OIDScConfig _instance;

	/**
	 * @return the single instance of this class
	 */
	public static OIDScConfig getInstance()
	{
		// Double-checked locking: the field is volatile so that the unlocked first read sees
		// either null or a fully built instance.
		if (_instance == null)
		{
			synchronized (OIDScConfig.class)
			{
				if (_instance == null)
				{
					_instance = new OIDScConfig();
				}
			}
		}
		return _instance;
	}

	/**
	 * Reads the hardware platform of a site controller (1 MTC9600, 2 PSC9600, 3 GCP8000): the first
	 * instance of the scHardwarePlatAct column of the common site controller MIB.
	 * 
	 * @param ip address of the site controller
	 * @return the platform, or null if it cannot be read
	 */
	public Integer getScHardwarePlatAct(String ip)
	{
		OIDStorage ids = OIDStorage.instance();
		String column = ids.retrieveOIDPrefix() + ids.retrievescCommonMIBID() + ids.retrieveOIDSuffix("scHardwarePlatAct");
		Object[] oids = { column };
		Object[] nextOids = new Object[oids.length];
		Object[] values = new Object[oids.length];
		Integer platform = null;

		int rc = PnmSnmp.snmpGetNext(ip, oids, nextOids, values);
		// GETNEXT on an empty column returns the first OID after it, which belongs to another
		// object, so only an OID under "column." counts as an answer. The instanceof check guards
		// the cast against a value of another type.
		if (PnmSnmp.SUCCESS == rc && null != nextOids[0] && nextOids[0].toString().startsWith(column + ".")
				&& values[0] instanceof Integer)
		{
			platform = (Integer) values[0];
			SwdlLogger.info(FILE, "getScHardwarePlatAct: " + platform + " for IP: " + ip);
		}
		else
		{
			SwdlLogger.warn(FILE, "Cannot get scHardwarePlatAct {" + column + "} for IP: " + ip + ", return code: " + rc);
		}
		return platform;
	}
}
