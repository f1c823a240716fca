package swdl.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Store of the OIDs of the site controller (sc*) and comparator (cm*) MIB objects the program reads
 * by name, and OID comparison.
 * <p>
 * An OID is built as {@code retrieveOIDPrefix() [+ MIB id] + retrieveOIDSuffix(name)}:
 * <ul>
 * <li>sc* objects live in one of two site controller MIB layouts, the common MIB
 * ({@link #retrievescCommonMIBID()}) or the older PL MIB ({@link #retrievescPLMIBID()}); AgentOIDs
 * finds out which one a site controller has;</li>
 * <li>a table's suffix is its entry, a column of it that is addressed as
 * {@code table + "." + column + "." + index} (OIDMultichannel) has the column number as suffix;
 * a scalar that is read with GET ends in ".0"; a column that is walked with GETNEXT has no
 * index;</li>
 * <li>cm* objects are addressed from the prefix directly.</li>
 * </ul>
 * The code only fixes this structure and the enterprise prefix; the arcs below it are the values
 * of this store and must match the device MIB (the device simulators answer the same values).
 */
public class OIDStorage
{
	/** Motorola enterprise, network management subtree */
	private static final String OID_PREFIX = ".1.3.6.1.4.1.161.3.";

	/** site controller common MIB, relative to the prefix */
	private static final String SC_COMMON_MIB_ID = "6.22.1";

	/** site controller PL MIB, relative to the prefix */
	private static final String SC_PL_MIB_ID = "6.10.1";

	/**
	 * Not volatile: instance() is synchronized, so every read of this field happens under the
	 * class lock.
	 */
	private static OIDStorage c_instance;

	private final Map<String, String> _suffixes = new HashMap<String, String>();

	private OIDStorage()
	{
		// site controller (relative to prefix + MIB id)
		_suffixes.put("scSiteConfigNumOfEntries", ".1.1.0");
		// A table suffix is its entry. With the common MIB, the scChlVoice column at index 5 is
		// ".1.3.6.1.4.1.161.3." + "6.22.1" + ".2.2.1" + "." + "4" + ".5".
		_suffixes.put("scSiteConfigTable", ".1.2.1");
		// Full column OID below the MIB id, with no index, for a GETNEXT walk.
		_suffixes.put("scSiteCurrCtrlChl", ".1.2.1.2");
		// A bare column number: it is appended to its table's entry after a ".", and the caller
		// adds the index.
		_suffixes.put("scSiteMinimumToTrunk", "3");
		_suffixes.put("scChlConfigNumOfEntries", ".2.1.0");
		_suffixes.put("scChlConfigTable", ".2.2.1");
		_suffixes.put("scChlControl", "3");
		_suffixes.put("scChlVoice", "4");
		_suffixes.put("scChlServiceMode", "5");
		_suffixes.put("scCommonChlTable", ".2.3.1");
		_suffixes.put("scCommonChlState", "2");
		_suffixes.put("scCommonChlRequestedState", "3");
		// Column walked with GETNEXT (OIDScConfig), so it has no ".0" and no index.
		_suffixes.put("scHardwarePlatAct", ".1.4.1.13");
		// comparator (relative to the prefix)
		_suffixes.put("cmConfigNumOfEntries", "6.22.3.2.1.0");
		_suffixes.put("cmChannelNumber", "6.22.3.2.2.1.1");
		_suffixes.put("cmRedundancy", "6.22.3.2.2.1.5");
		_suffixes.put("cmHardwarePlatAct", "6.22.3.2.2.1.13");
	}

	public static synchronized OIDStorage instance()
	{
		if (c_instance == null)
		{
			c_instance = new OIDStorage();
		}
		return c_instance;
	}

	/**
	 * @return the prefix every stored OID starts with (ends with ".")
	 */
	public String retrieveOIDPrefix()
	{
		return OID_PREFIX;
	}

	/**
	 * @return id of the site controller common MIB, to put between prefix and sc* suffix
	 */
	public String retrievescCommonMIBID()
	{
		return SC_COMMON_MIB_ID;
	}

	/**
	 * @return id of the site controller PL MIB, to put between prefix and sc* suffix
	 */
	public String retrievescPLMIBID()
	{
		return SC_PL_MIB_ID;
	}

	/**
	 * @param objectName name of a MIB object, e.g. "cmChannelNumber"
	 * @return the stored suffix of the object, or null if the store does not know the name (the
	 *         callers log that)
	 */
	public String retrieveOIDSuffix(String objectName)
	{
		return _suffixes.get(objectName);
	}

	/**
	 * Compares the first arcs of two OIDs. An OID with fewer arcs than asked for matches only an
	 * OID that is equal to it. A leading "." does not matter.
	 * 
	 * @param oid1 dotted OID
	 * @param oid2 dotted OID
	 * @param numberOfArcs number of leading arcs to compare
	 * @return true if the first numberOfArcs arcs are equal
	 */
	public static boolean compareOIDs(String oid1, String oid2, int numberOfArcs)
	{
		if (oid1 == null || oid2 == null)
		{
			return false;
		}
		String[] arcs1 = arcs(oid1);
		String[] arcs2 = arcs(oid2);
		int n1 = Math.min(numberOfArcs, arcs1.length);
		int n2 = Math.min(numberOfArcs, arcs2.length);
		if (n1 != n2)
		{
			return false;
		}
		for (int i = 0; i < n1; i++)
		{
			// Arcs are compared as text, so "01" and "1" differ.
			if (!arcs1[i].equals(arcs2[i]))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * @param prefixOid dotted OID
	 * @param oid dotted OID
	 * @return true if oid starts with all arcs of prefixOid (e.g. a column OID and one of its
	 *         instances)
	 */
	public static boolean compareOIDs(String prefixOid, String oid)
	{
		// The null check must come first because arcs() dereferences its argument; a null oid is
		// handled by the three-argument form. ".1.2" against "1.2.3" gives true, "1.2.3" against
		// "1.2" gives false.
		return prefixOid != null && compareOIDs(prefixOid, oid, arcs(prefixOid).length);
	}

	private static String[] arcs(String oid)
	{
		String trimmed = oid.trim();
		if (trimmed.startsWith("."))
		{
			trimmed = trimmed.substring(1);
		}
		// "".split returns one empty arc, not none; this check keeps "" and "." at zero arcs.
		return trimmed.isEmpty() ? new String[0] : trimmed.split("\\.");
	}
}
