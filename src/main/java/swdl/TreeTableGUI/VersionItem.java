/*
 * Holds one software version: a name parsed from text of the form "name (index)", its numeric
 * index, an icon chosen by name, several integer attributes and a validity flag with a cause. The
 * constructors load the icon before parsing the text, and Version keeps one or two of these items
 * and passes its getters and setters to them. equals compares only name and index, and clone gives
 * the copy its own strings and icon object.
 */
package swdl.TreeTableGUI;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * <p> Represents a version and icon</p>
 */
class VersionItem implements Cloneable {

    /**
     * Both names also serve as icon file base names, e.g. PROXY loads images/Proxy.gif, and as the
     * icon description.
     */
    static final String PROXY = "Proxy";
    static final String NONPROXY = "nonProxy";

    static final String MISMATCH = "Mismatch";

    protected ImageIcon m_image;
    protected String m_strVersion;
    protected int m_iVerIndex;
    protected int m_iVerFilesetType;
    protected int m_iVerType;
    protected int m_iVerOpStatus;
    protected int m_iVerLocationID;
    /**
     * Items start valid with an empty cause; a later setStatus(true) does not reset a cause
     * already set to MISMATCH.
     */
    protected boolean m_bIsValid = true;
    protected String m_strInvalidCause = "";

    /**
     * Creates software version object. Consists of an icon and version
     * @param version version string
     */
    public VersionItem(String version) {
        this(PROXY, version);
    }

    /**
     * A null version leaves m_strVersion null, so toString returns null, which Version.getItem and
     * checkNonProxyExists turn into an exception.
     */
    public VersionItem(String imageName, String version) {
        setImage(imageName);
        setVersion(version);
    }

    @Override
    public String toString() {
        return getVersion();
    }

    /**
     * Compare two VersionItems; They are equal if both versions and VerIndex are equal
     * otherwise, return false.
     * @param other Another Version Item
     * @return boolean return true if the two Version Items match.
     */
    @Override
    public boolean equals(Object other) {


        if (!(other instanceof VersionItem)) {
            return false;
        }

        VersionItem oItem = (VersionItem) other;

        // Fileset type, type, op status, location, status and icon are not compared, so items
        // differing only there count as equal.
        if (!getVersion().equals(oItem.getVersion())) {
            return false;
        }

        if (getVerIndex() != oItem.getVerIndex()) {
            return false;
        }

        return true;
    }

    public void setProxy() {
        setImage(PROXY);
    }

    public void setNonProxy() {
        setImage(NONPROXY);
    }

    protected void setImage(String name) {
        // Looks first on the classpath relative to this class's package, then falls back to the
        // same relative path as a file name.
        URL url = VersionItem.class.getResource("images/" + name + ".gif");

        if (url == null) {
            m_image = new ImageIcon("images/" + name + ".gif");
        } else {
            m_image = new ImageIcon(url);
        }

        m_image.setDescription(name);
    }

    public ImageIcon getImage() {
        return m_image;
    }

    public void setVersion(String version) {
        setVersion(version, true);
    }

    public void setVersion(String version, boolean setIndex) {
        // Null leaves both name and index unchanged.
        if (version == null) {
            return;
        }

        final String SPLIT_CHAR_BEG = "(";
        final String SPLIT_CHAR_END = ")";
        String strTmpVersion;

        //get version name & index
        int iStart = 0;
        int iEnd = 0;
        int iVerIndex = 0;

        // Only the first '(' and first ')' count: "R2.1 (3)" gives name "R2.1" and index 3, while
        // text without '(' is kept whole with index 0.
        iStart = version.indexOf(SPLIT_CHAR_BEG.charAt(0));
        iEnd = version.indexOf(SPLIT_CHAR_END.charAt(0));

        if (iStart == -1) { //if can't find starting index
            strTmpVersion = version;
        } else { //else found both
            strTmpVersion = version.
                    substring(0, (iStart)).trim(); //remove trailing spaces
            // A '(' with no later ')', or non-digits between them, makes substring or valueOf
            // throw before any field is assigned.
            iVerIndex = Integer.
                    valueOf(version.substring(iStart + 1, iEnd)).intValue();
        }

        m_strVersion = strTmpVersion;

        // With setIndex false only the name changes and the earlier index is kept, as
        // Version.setProxy(proxy, false) requests.
        if (setIndex) {
            m_iVerIndex = iVerIndex;
        }

    }

    public String getVersion() {
        return m_strVersion;
    }

    public int getVerIndex() {
        return m_iVerIndex;
    }

    public void setVerFilesetType(int filesetType) {
        m_iVerFilesetType = filesetType;
    }

    public int getVerFilesetType() {
        return m_iVerFilesetType;
    }

    public void setVerType(int type) {
        m_iVerType = type;
    }

    public int getVerType() {
        return m_iVerType;
    }

    public void setVerOpStatus(int opStatus) {
        m_iVerOpStatus = opStatus;
    }

    public int getVerOpStatus() {
        return m_iVerOpStatus;
    }

    public void setVerLocationID(int locationID) {
        m_iVerLocationID = locationID;
    }

    public int getVerLocationID() {
        return m_iVerLocationID;
    }

    public void setStatus(boolean status) {
        m_bIsValid = status;
        if (!m_bIsValid) {
            m_strInvalidCause = MISMATCH;
        }
    }

    public boolean getStatus() {
        return m_bIsValid;
    }

    public String getCause() {
        return m_strInvalidCause;
    }

    @Override
    public Object clone() {
        VersionItem selfClone = null;

        try {
            selfClone = (VersionItem) super.clone();

            if (m_strInvalidCause != null) {
                selfClone.m_strInvalidCause = new String(m_strInvalidCause);
            }

            if (m_strVersion != null) {
                selfClone.m_strVersion = new String(m_strVersion);
            }

            if (m_image != null) {
                // The new icon wraps the same underlying Image, so the pixel data is shared while
                // the icon object is not.
                selfClone.m_image = new ImageIcon(m_image.getImage());
            }
        } catch (CloneNotSupportedException e) {
            return null;
        }

        return selfClone;
    }
}
