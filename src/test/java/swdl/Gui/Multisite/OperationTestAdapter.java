/*
 * Builds a MultisiteAdapter whose mode reports a fixed zone and site and the simulcast type. It
 * registers itself in MultisiteAdapterFactory's private adapter map under its operation id, so
 * code that looks adapters up through the factory receives this one. It returns the given download
 * info, reports cancellation from a public flag and ignores progress and completion.
 */
package swdl.Gui.Multisite;

import java.lang.reflect.Field;
import java.util.Map;

import swdl.Bridge.DownloadInfo;
import swdl.Bridge.events.ProgressUpdate;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.OperationType;

/**
 * Site mode adapter of an operation, for tests of the operations run by the SiteStateMgr:
 * the site of a fixed zone and site, the operation's download info, a cancel flag the test
 * sets; the progress and the end of the operation are not shown.
 */
public class OperationTestAdapter extends MultisiteAdapter
{
    /**
     * Volatile so a value written by one thread is seen by another thread calling
     * isOperationCancelled.
     */
    public volatile boolean cancelled = false;

    private final SiteSWDL _mode;
    private final DownloadInfo _downloadInfo;

    @SuppressWarnings("unchecked")
    public OperationTestAdapter(int operationId, final int zoneId, final int siteId, DownloadInfo downloadInfo) throws Exception
    {
        super(operationId, SubSystemType.SIMULCAST);
        _downloadInfo = downloadInfo;
        // An anonymous SiteSWDL overrides the location getters with fixed answers: subsite -1 and
        // a channel install count of 1.
        _mode = new SiteSWDL(operationId)
        {
            @Override
            public Integer getZoneId()
            {
                return zoneId;
            }

            @Override
            public Integer getSiteId()
            {
                return siteId;
            }

            @Override
            public Integer getSubsiteId()
            {
                return -1;
            }

            @Override
            public SubSystemType getAstroSiteType()
            {
                return SubSystemType.SIMULCAST;
            }

            @Override
            public int getMultipleChannelsInstall()
            {
                return 1;
            }
        };
        // The operation type is taken from the download info, so it matches what getDownloadInfo
        // returns.
        setOperationType(downloadInfo.getDownloadType());

        // Reflection reaches the factory's static _adapters field, so get(null) needs no instance.
        // Map.put replaces any adapter already registered under this id.
        Field adapters = MultisiteAdapterFactory.class.getDeclaredField("_adapters");
        adapters.setAccessible(true);
        ((Map<Integer, MultisiteAdapter>) adapters.get(null)).put(operationId, this);
    }

    @Override
    public SWDLMode getSWDLMode()
    {
        return _mode;
    }

    @Override
    public DownloadInfo getDownloadInfo()
    {
        return _downloadInfo;
    }

    @Override
    public boolean isOperationCancelled()
    {
        return cancelled;
    }

    @Override
    public synchronized void progressUpdate(ProgressUpdate pu)
    {
    }

    @Override
    public void handleOperationCompleted(OperationType operationType, OperationStatus.State state)
    {
    }
}
