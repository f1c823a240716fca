package swdl.SystemComponents;

/**
 * Listener of a heartbeat watchdog (swdl.Util.SwdlHeartBeatTimer): told when no
 * heartbeat reached the agent in time.
 */
public interface WatchdogTmrIF
{
    /**
     * Called when the watchdog expires.
     * @param timeoutMillis the watchdog time in milliseconds
     */
    public void WatchdogTmrExpired(int timeoutMillis);
}
