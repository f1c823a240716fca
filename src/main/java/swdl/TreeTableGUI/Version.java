package swdl.TreeTableGUI;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import swdl.SWDLResourceBundle;
import swdl.Util.SWDLLog;

/**
 * <p>Represents all version and hardware information</p>
 */
public class Version implements Cloneable {

    /**
     * The key is read when the class loads. A missing key throws MissingResourceException, and the
     * class then fails to initialise.
     */
    private static ResourceBundle c_resourceBundle = SWDLResourceBundle.getResourceBundle();
    public static String c_strNoNonProxyExc =
        c_resourceBundle.getString("VALIDATE.VER_c_NoNonProxyExc");

    /**
     * Slot indexes into m_verItems. The NONPROXY slot exists only in a two-item Version.
     */
    static final int PROXY = 0;
    static final int NONPROXY = 1;

    static final String NONE = "None";

    /**
     * Length is 1 (proxy only) or 2. Slot 1 can be null when the Version(Version, Version)
     * constructor got a null non-proxy or failed to copy it.
     */
    protected VersionItem m_verItems[];

    /**
     * Keeps a private copy of the item. The copy keeps whatever icon it had, so a non-proxy item
     * still shows the non-proxy image.
     */
    protected Version(VersionItem version) {
        m_verItems = new VersionItem[1];
        m_verItems[PROXY] = (VersionItem) version.clone();
    }

    public Version(String proxy) {
        m_verItems = new VersionItem[1];
        m_verItems[PROXY] = new VersionItem(VersionItem.PROXY, proxy);
    }

    public Version(String proxy, String nonProxy) {
        m_verItems = new VersionItem[2];
        m_verItems[PROXY] = new VersionItem(VersionItem.PROXY, proxy);
        m_verItems[NONPROXY] =
                new VersionItem(VersionItem.NONPROXY, nonProxy);
    }

    /**
     * A null proxy becomes "None". A null nonProxy still gives a two-slot array with slot 1 empty.
     * Copy failures are only logged and leave the failed slot null.
     */
    public Version(Version proxy, Version nonProxy) {
        m_verItems = new VersionItem[2];

        if (proxy == null)
            proxy = new Version(NONE);
        try {
            m_verItems[PROXY] = (VersionItem) proxy.getItem(PROXY).clone();
            if (nonProxy != null) {
                m_verItems[NONPROXY] = (VersionItem) nonProxy.getItem(PROXY).clone();
                // The copied item came from the other Version's proxy slot, so its icon is
                // switched to the non-proxy image.
                m_verItems[NONPROXY].setNonProxy();
            }
        } catch (Exception e) {
            SWDLLog.logError(this, e.getMessage());
        }

    }

    /**
     * A negative index is clamped to PROXY, so getItem(-3) returns the proxy item. An index past
     * the array, or an item whose version text is null, throws.
     */
    public VersionItem getItem(int index) throws Exception {
        index = Math.max(PROXY, index);

        if (index >= m_verItems.length)
            throw new Exception(c_strNoNonProxyExc);

        // The item's toString is its version text. That text stays null if setVersion was only
        // ever given null.
        if (m_verItems[index].toString() == null)
            throw new Exception("Version item[" + index + "] is null.");

        return m_verItems[index];
    }

    @Override
    public String toString() {
        // Shows the proxy text only. The result can be null.
        return getProxy();
    }

    public String getProxy() {
        return m_verItems[PROXY].toString();
    }

    public String getNonProxy() throws Exception {
        try {
            checkNonProxyExists();
            return m_verItems[NONPROXY].toString();
        } catch (Exception e) {
            throw e;
        }
    }

    public ImageIcon getProxyImage() {
        return m_verItems[PROXY].getImage();
    }

    public ImageIcon getNonProxyImage() throws Exception {
        try {
            checkNonProxyExists();
            return m_verItems[NONPROXY].getImage();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * With setIndex false the stored index is kept and only the name changes.
     */
    public void setProxy(String proxy, boolean setIndex) {
        m_verItems[PROXY].setVersion(proxy, setIndex);
    }

    public void setProxy(String proxy) {
        m_verItems[PROXY].setVersion(proxy);
    }

    /**
     * Ignored when there is no non-proxy slot or it is empty.
     */
    public void setNonProxy(String nonProxy) {
        if (m_verItems.length > 1 && m_verItems[NONPROXY] != null) {
            m_verItems[NONPROXY].setVersion(nonProxy);
        }
    }

    /**
     * The unqualified getters below all read the proxy item.
     */
    public String getVersion() {
        return getProxyVersion();
    }

    public int getVerIndex() {
        return getProxyVerIndex();
    }

    public int getVerFilesetType() {
        return getProxyVerFilesetType();
    }

    public int getVerType() {
        return getProxyVerType();
    }

    public int getVerOpStatus() {
        return getProxyVerOpStatus();
    }

    public int getVerLocationID() {
        return getProxyVerLocationID();
    }

    public boolean getStatus() {
        return getProxyStatus();
    }

    public String getCause() {
        return getProxyCause();
    }

    protected String getProxyVersion() {
        return m_verItems[PROXY].getVersion();
    }

    protected int getProxyVerIndex() {
        return m_verItems[PROXY].getVerIndex();
    }

    protected String getNonProxyVersion() throws Exception {
        try {
            checkNonProxyExists();
            return m_verItems[NONPROXY].getVersion();
        } catch (Exception e) {
            throw e;
        }
    }

    protected int getNonProxyVerIndex() throws Exception {
        try {
            checkNonProxyExists();
            return m_verItems[NONPROXY].getVerIndex();
        } catch (Exception e) {
            throw e;
        }
    }

    public void setProxyVerFilesetType(int filesetType) {
        m_verItems[PROXY].setVerFilesetType(filesetType);
    }

    public int getProxyVerFilesetType() {
        return m_verItems[PROXY].getVerFilesetType();
    }

    protected void setNonProxyVerFilesetType(int filesetType)
            throws Exception {
        try {
            checkNonProxyExists();
            m_verItems[NONPROXY].setVerFilesetType(filesetType);
        } catch (Exception e) {
            throw e;
        }
    }

    protected int getNonProxyVerFilesetType() throws Exception {
        try {
            checkNonProxyExists();
            return m_verItems[NONPROXY].getVerFilesetType();
        } catch (Exception e) {
            throw e;
        }
    }

    public void setProxyVerType(int type) {
        m_verItems[PROXY].setVerType(type);
    }

    protected int getProxyVerType() {
        return m_verItems[PROXY].getVerType();
    }

    protected void setNonProxyVerType(int type) throws Exception {
        try {
            checkNonProxyExists();
            m_verItems[NONPROXY].setVerType(type);
        } catch (Exception e) {
            throw e;
        }
    }

    protected int getNonProxyVerType() throws Exception {
        try {
            checkNonProxyExists();
            return m_verItems[NONPROXY].getVerType();
        } catch (Exception e) {
            throw e;
        }
    }

    public void setProxyVerOpStatus(int opStatus) {
        m_verItems[PROXY].setVerOpStatus(opStatus);
    }

    protected int getProxyVerOpStatus() {
        return m_verItems[PROXY].getVerOpStatus();
    }

    protected void setNonProxyVerOpStatus(int opStatus)
            throws Exception {
        try {
            checkNonProxyExists();
            m_verItems[NONPROXY].setVerOpStatus(opStatus);
        } catch (Exception e) {
            throw e;
        }
    }

    protected int getNonProxyVerOpStatus() throws Exception {
        try {
            checkNonProxyExists();
            return m_verItems[NONPROXY].getVerOpStatus();
        } catch (Exception e) {
            throw e;
        }
    }

    public void setProxyVerLocationID(int locationID) {
        m_verItems[PROXY].setVerLocationID(locationID);
    }

    protected int getProxyVerLocationID() {
        return m_verItems[PROXY].getVerLocationID();
    }

    protected void setNonProxyVerLocationID(int locationID)
            throws Exception {
        try {
            checkNonProxyExists();
            m_verItems[NONPROXY].setVerLocationID(locationID);
        } catch (Exception e) {
            throw e;
        }
    }

    protected int getNonProxyVerLocationID() throws Exception {
        try {
            checkNonProxyExists();
            return m_verItems[NONPROXY].getVerLocationID();
        } catch (Exception e) {
            throw e;
        }
    }

    public void setProxyStatus(boolean status) {
        m_verItems[PROXY].setStatus(status);
    }

    protected boolean getProxyStatus() {
        return m_verItems[PROXY].getStatus();
    }

    protected void setNonProxyStatus(boolean status) throws Exception {
        try {
            checkNonProxyExists();
            m_verItems[NONPROXY].setStatus(status);
        } catch (Exception e) {
            throw e;
        }
    }

    protected boolean getNonProxyStatus() throws Exception {
        try {
            checkNonProxyExists();
            return m_verItems[NONPROXY].getStatus();
        } catch (Exception e) {
            throw e;
        }
    }

    protected String getProxyCause() {
        return m_verItems[PROXY].getCause();
    }

    protected String getNonProxyCause() throws Exception {
        try {
            checkNonProxyExists();

            return m_verItems[NONPROXY].getCause();
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Returns a new one-item Version holding a copy of the non-proxy item and leaves this Version
     * unchanged. The copy keeps the non-proxy icon.
     */
    public Version setNonProxyToProxy() throws Exception {
        try {
            checkNonProxyExists();
            return new Version(m_verItems[NONPROXY]);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * A non-proxy exists only when the array has two slots and slot 1's text is not null. An empty
     * slot 1 fails here with NullPointerException, which the catch-all callers handle like a
     * missing non-proxy.
     */
    protected void checkNonProxyExists() throws Exception {
        if (m_verItems.length == 1) {
            throw new Exception(c_strNoNonProxyExc);
        }
        if (m_verItems[NONPROXY].toString() == null) {
            throw new Exception("nonProxy version is null.");
        }
    }

    /**
     * Print out the contents of this Version. This includes for Proxy, and if applicable for
     * nonProxy
     * @return String that contains the version info for this version.
     */
    public String toLog() {
        // For example, proxy "A" with non-proxy "B" gives "A : B". Without a non-proxy only "A" is
        // returned.
        String strLogMssg = getProxy();

        try {
            strLogMssg += " : " + getNonProxy();
        } catch (Exception e) {
        }

        return strLogMssg;
    }

    /**
     * Does another Version match this one? This method checks to see if all items match,
     * including Proxy and NonProxy.
     * If NonProxy does not exist in either Version, only the Proxies are compared.
     * @param ver Another Version
     * @return boolean return true if the two versions match.
     */
    @Override
    public boolean equals(Object ver) {
        // Compares version text only, not index, fileset type or status. When either side lacks a
        // non-proxy, the proxies alone decide.
        if (!(ver instanceof Version))
            return false;
        Version nVer = (Version) ver;
        // If proxies are different, then immediately return false.
        if (!getProxy().equals(nVer.getProxy()))
            return false;
        try {
            // If nonProxies exist on both Versions and they are the same, return true here.
            if (getNonProxy().equals(nVer.getNonProxy()))
                return true;
        } catch (Exception e) {
            // Not all Versions will have a nonProxy.
            //		.. if exception is thrown here, the proxies match, and one doesnt have a nonProxy
            // return true.
            return true;
        }
        return false;
    }

    /**
     * Do the Proxies of the Versions match? This method compares only the Proxies of the
     * Versions.
     * @param ver Another Version
     * @return boolean return true if the two versions match (only on Proxy info).
     */
    public boolean equalsProxy(Object ver) {
        if (!(ver instanceof Version))
            return false;
        Version nVer = (Version) ver;
        // If proxies are different, then immediately return false.
        if (!getProxy().equals(nVer.getProxy()))
            return false;
        return true;
    }

    /**
     * Do the NonProxies of the Versions match? This method compares only the NonProxies of
     * the
     * Versions.
     * If NonProxy does not exist in either Version,
     * this method returns true
     * @param ver Another Version
     * @return boolean return true if the two versions match (only on NonProxy info).
     */
    public boolean equalsNonProxy(Object ver) {
        // Also true when either side lacks a non-proxy, so an absent non-proxy matches anything.
        if (!(ver instanceof Version))
            return false;
        Version nVer = (Version) ver;
        try {
            // If nonProxies exist on both Versions and they are the same, return true here.
            if (getNonProxy().equals(nVer.getNonProxy()))
                return true;
        } catch (Exception e) {
            // Not all Versions will have a nonProxy.
            //	.. if exception is thrown here, one
            //	doesnt have a nonProxy
            // return true.
            return true;
        }
        return false;
    }

    /**
     * Does the Proxy start with, or the NonProxy equal (ignoring case), the given String?
     * This method supports the filter function.
     * If NonProxy does not exist,
     * only the proxy is compared to string.
     * @param strMatch
     * @return boolean return true if proxy starts with strMatch or nonProxy equals it
     */
    public boolean contains(String strMatch) {
        // The proxy test is a case-sensitive prefix test. The non-proxy test is a whole-string
        // test that ignores case. For example, proxy "R05.01" matches "R05", and non-proxy
        // "R05.01" matches "r05.01".
        if (getProxy().startsWith(strMatch)) {
            return true;
        }
        try {
            if (getNonProxy().equalsIgnoreCase(strMatch)) {
                return true;
            }
        } catch (Exception e) {
            // Not all Versions will have a nonProxy.
            //	.. if exception is thrown here, the proxies were compared using a starting
            // pattern match.
            return false;
        }

        return false;
    }

    @Override
    public Object clone() {
        Version newVer = null;
        try {
            // super.clone copies the array reference only; the items are copied below.
            newVer = (Version) super.clone();
            // give the clone its own item array
            newVer.m_verItems = new VersionItem[m_verItems.length];
            newVer.m_verItems[PROXY] = (VersionItem) m_verItems[PROXY].clone();
            if (m_verItems.length > NONPROXY && m_verItems[NONPROXY] != null)
                newVer.m_verItems[NONPROXY] = (VersionItem) m_verItems[NONPROXY].clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since this class implements Cloneable.
            return null;
        }
        return newVer;
    }
}
