package swdl.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import swdl.SystemComponents.ApiParameters;
import swdl.SystemComponents.WatchdogTmrIF;

/**
 * Creates the heartbeat timers of the devices in SWDL session and keeps them per
 * operation, so that the end of an operation stops all of them.
 */
public class SwdlHeartBeatFactory
{
    protected static String FILE = "SwdlHeartBeatFactory.java";

    /** running heartbeat timers per operation id */
    private static final Map<Integer, List<SwdlHeartBeatTimer>> c_heartBeats = new HashMap<Integer, List<SwdlHeartBeatTimer>>();

    private SwdlHeartBeatFactory()
    {
    }

    /**
     * Starts the heartbeat of a device (periodic set of the SWDL timeout, with a watchdog).
     * @param apiParams parameters of the device
     * @param listener told when the watchdog expires
     * @param operationId operation the device works for
     * @return the running heartbeat timer
     */
    public static SwdlHeartBeatTimer createHeartBeat(ApiParameters apiParams, WatchdogTmrIF listener, int operationId)
    {
        SwdlHeartBeatTimer timer = new SwdlHeartBeatTimer(apiParams, listener);
        synchronized (c_heartBeats) {
            List<SwdlHeartBeatTimer> timers = c_heartBeats.get(operationId);
            if (timers == null) {
                timers = new ArrayList<SwdlHeartBeatTimer>();
                c_heartBeats.put(operationId, timers);
            }
            timers.add(timer);
        }
        SwdlLogger.info(FILE, "createHeartBeat, heartbeat started for " + apiParams.getDeviceIp() + ", operation " + operationId);
        return timer;
    }

    /**
     * Stops one heartbeat.
     * @param timer the heartbeat timer, may be null (nothing to stop)
     * @param operationId operation the device works for
     */
    public static void stopHeartBeat(SwdlHeartBeatTimer timer, int operationId)
    {
        if (timer == null) {
            SwdlLogger.debug(FILE, "stopHeartBeat, no heartbeat to stop for operation " + operationId);
            return;
        }
        timer.stopHeartBeat();
        synchronized (c_heartBeats) {
            List<SwdlHeartBeatTimer> timers = c_heartBeats.get(operationId);
            if (timers == null || !timers.contains(timer)) {
                // a parked heartbeat may have been started under another operation id
                for (List<SwdlHeartBeatTimer> other : c_heartBeats.values()) {
                    if (other.contains(timer)) {
                        timers = other;
                    }
                }
            }
            if (timers != null) {
                timers.remove(timer);
            }
            c_heartBeats.values().removeIf(List::isEmpty);
        }
    }

    /**
     * Stops every heartbeat of an operation (the operation has ended).
     * @param operationId the operation
     */
    public static void stopAllHeartBeats(int operationId)
    {
        List<SwdlHeartBeatTimer> timers;
        synchronized (c_heartBeats) {
            timers = c_heartBeats.remove(operationId);
        }
        if (timers != null) {
            SwdlLogger.info(FILE, "stopAllHeartBeats, stopping " + timers.size() + " heartbeat(s) of operation " + operationId);
            for (SwdlHeartBeatTimer timer : timers) {
                timer.stopHeartBeat();
            }
        }
    }
}
