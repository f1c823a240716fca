package swdl;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * The texts of the Software Download Manager (messages, titles, table headers), read from the
 * resource bundle swdl/SWDLResources.properties on the class path. A key the bundle does not hold
 * gives the key itself, as pnm.util.Translator does, instead of an exception (Sftpd relies on this
 * to leave out the SSH banner when it has no text).
 */
public class SWDLResourceBundle extends ResourceBundle
{
	/** base name of the properties bundle holding the texts */
	private static final String BUNDLE_NAME = "swdl.SWDLResources";

	private static SWDLResourceBundle c_instance;

	private final ResourceBundle _texts;

	private SWDLResourceBundle(ResourceBundle texts)
	{
		_texts = texts;
	}

	/**
	 * @return the bundle with the application's texts
	 */
	public static synchronized ResourceBundle getResourceBundle()
	{
		if (c_instance == null)
		{
			c_instance = new SWDLResourceBundle(ResourceBundle.getBundle(BUNDLE_NAME));
		}
		return c_instance;
	}

	@Override
	protected Object handleGetObject(String key)
	{
		return _texts.containsKey(key) ? _texts.getObject(key) : key;
	}

	@Override
	public Enumeration<String> getKeys()
	{
		return _texts.getKeys();
	}
}
