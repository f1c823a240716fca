package swdl.SiteStateMgr;

import java.util.concurrent.ConcurrentHashMap;

import swdl.Util.SwdlLogger;

/**
 * Keeps one SiteStateMgr per operation id, created (and its event thread started)
 * the first time it is asked for.
 */
public final class SiteStateMgrFactory
{
    private static final String FILE = "SiteStateMgrFactory.java";

    private static final ConcurrentHashMap<Integer, SiteStateMgr> _siteStateMgrs = new ConcurrentHashMap<Integer, SiteStateMgr>();

    private SiteStateMgrFactory()
    {
    }

    /**
     * @param operationId the operation id
     * @return the SiteStateMgr of the operation
     */
    public static SiteStateMgr getSiteStateMgr(Integer operationId)
    {
        SiteStateMgr siteStateMgr = _siteStateMgrs.get(operationId);
        if (null == siteStateMgr)
        {
            synchronized (_siteStateMgrs)
            {
                siteStateMgr = _siteStateMgrs.get(operationId);
                if (null == siteStateMgr)
                {
                    siteStateMgr = new SiteStateMgr(operationId);
                    siteStateMgr.start();
                    _siteStateMgrs.put(operationId, siteStateMgr);
                    SwdlLogger.debug(FILE, "SiteStateMgr created for operation " + operationId);
                }
            }
        }
        return siteStateMgr;
    }
}
