/*
 * Holds one row of the agent's version table as plain values, one field per column, each filled by
 * its own setter while a reader walks the row. The fields are Integer and String references, so a
 * column that was never set stays null. Readers such as SWApplicationInfo.setIP therefore test a
 * value for null before they unbox it. Values are kept exactly as the setters received them:
 * nothing is checked, converted or shared between rows.
 */
package swdl.SystemComponents;

/**
 * One row of the agent's version table (nmaVerTable, .1.3.6.1.4.1.161.3.5.1.5.1.1 to .23),
 * as IPDevice.requestVersionInfo reads it.
 */
public class NmaVerEntry
{
    /** column .1 */
    private Integer m_nmaVerIndex;
    /** column .2 */
    private String m_nmaVerComponentName;
    /** column .3 */
    private String m_nmaVerVersionString;
    /** column .4 */
    private String m_nmaVerObjectID;
    /** column .5 */
    private String m_nmaVerInstanceID;
    /** column .6 (1 running, 2 bank 1, 3 bank 2) */
    private Integer m_nmaVerLocationID;
    /** column .7 (6 fileset, 8/12 API override entry) */
    private Integer m_nmaVerType;
    /** column .8 */
    private String m_nmaVerFilepath;
    /** column .9 */
    private Integer m_nmaVerFilesetID;
    /** column .10 */
    private Integer m_nmaVerArchiveFlag;
    /** column .11 */
    private Integer m_nmaVerSize;
    /** column .12 */
    private Integer m_nmaVerMaxSize;
    /** column .13 (1 invalid, 2 present, 3 in use, 4 transferred) */
    private Integer m_nmaVerOpStatus;
    /** column .14 (2 delete, 3 purge) */
    private Integer m_nmaVerAdminStatus;
    /** column .15 */
    private Integer m_nmaVerState;
    /** column .16 */
    private String m_nmaVerCause;
    /** column .17 */
    private Integer m_nmaVerCurrentIndex;
    /** column .18 */
    private Integer m_nmaVerNextIndex;
    /** column .19 */
    private Integer m_nmaVerFallbackIndex;
    /** column .20 */
    private Integer m_nmaVerSysUpgradeDate;
    /** column .21 */
    private Integer m_nmaVerBoxUpgradeDate;
    /** column .22 */
    private Integer m_nmaVerActivationDate;
    /** column .23 */
    private Integer m_nmaVerFileSetType;

    /**
     * Returns the row index as stored, or null if it was never set; unboxing a null here throws
     * NullPointerException.
     */
    public Integer getNmaVerIndex()
    {
        return m_nmaVerIndex;
    }

    public void setNmaVerIndex(Integer value)
    {
        m_nmaVerIndex = value;
    }

    public void setNmaVerComponentName(String value)
    {
        m_nmaVerComponentName = value;
    }

    /**
     * SWApplicationInfo.setIP takes this string from each row whose location is 1 and type is 6.
     * If several rows match, the last one read wins; if none match, the running version stays the
     * empty string.
     */
    public String getNmaVerVersionString()
    {
        return m_nmaVerVersionString;
    }

    public void setNmaVerVersionString(String value)
    {
        m_nmaVerVersionString = value;
    }

    public String getNmaVerObjectID()
    {
        return m_nmaVerObjectID;
    }

    public void setNmaVerObjectID(String value)
    {
        m_nmaVerObjectID = value;
    }

    public void setNmaVerInstanceID(String value)
    {
        m_nmaVerInstanceID = value;
    }

    /**
     * SWApplicationInfo.setIP compares this with 1, the running location, and checks it for null
     * before calling intValue.
     */
    public Integer getNmaVerLocationID()
    {
        return m_nmaVerLocationID;
    }

    public void setNmaVerLocationID(Integer value)
    {
        m_nmaVerLocationID = value;
    }

    /**
     * Together with the location, this picks the fileset row: setIP accepts only type 6, and a
     * null type never matches.
     */
    public Integer getNmaVerType()
    {
        return m_nmaVerType;
    }

    public void setNmaVerType(Integer value)
    {
        m_nmaVerType = value;
    }

    public void setNmaVerFilepath(String value)
    {
        m_nmaVerFilepath = value;
    }

    public void setNmaVerFilesetID(Integer value)
    {
        m_nmaVerFilesetID = value;
    }

    public void setNmaVerArchiveFlag(Integer value)
    {
        m_nmaVerArchiveFlag = value;
    }

    public void setNmaVerSize(Integer value)
    {
        m_nmaVerSize = value;
    }

    public void setNmaVerMaxSize(Integer value)
    {
        m_nmaVerMaxSize = value;
    }

    /**
     * Returned without a range check, so a code outside those listed for the column reaches the
     * caller unchanged.
     */
    public Integer getNmaVerOpStatus()
    {
        return m_nmaVerOpStatus;
    }

    public void setNmaVerOpStatus(Integer value)
    {
        m_nmaVerOpStatus = value;
    }

    public void setNmaVerAdminStatus(Integer value)
    {
        m_nmaVerAdminStatus = value;
    }

    public void setNmaVerState(Integer value)
    {
        m_nmaVerState = value;
    }

    /**
     * The agent's cause text as stored, or null if the column was not read.
     */
    public String getNmaVerCause()
    {
        return m_nmaVerCause;
    }

    public void setNmaVerCause(String value)
    {
        m_nmaVerCause = value;
    }

    public void setNmaVerCurrentIndex(Integer value)
    {
        m_nmaVerCurrentIndex = value;
    }

    public void setNmaVerNextIndex(Integer value)
    {
        m_nmaVerNextIndex = value;
    }

    public void setNmaVerFallbackIndex(Integer value)
    {
        m_nmaVerFallbackIndex = value;
    }

    public void setNmaVerSysUpgradeDate(Integer value)
    {
        m_nmaVerSysUpgradeDate = value;
    }

    public void setNmaVerBoxUpgradeDate(Integer value)
    {
        m_nmaVerBoxUpgradeDate = value;
    }

    public void setNmaVerActivationDate(Integer value)
    {
        m_nmaVerActivationDate = value;
    }

    /**
     * Returned as stored, so a caller must handle null before comparing it with an int.
     */
    public Integer getNmaVerFileSetType()
    {
        return m_nmaVerFileSetType;
    }

    public void setNmaVerFileSetType(Integer value)
    {
        m_nmaVerFileSetType = value;
    }
}
