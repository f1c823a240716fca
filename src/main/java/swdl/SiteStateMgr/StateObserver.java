package swdl.SiteStateMgr;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;

import swdl.SystemComponents.StateMachine.ILastState;
import swdl.SystemComponents.StateMachine.ISyncState;
import swdl.Util.SwdlLogger;

/**
 * @class StateObserver
 * @brief this class is used to keep the list of the barriers
 * which are shared by the states synchronized under the same key.
 */
public final class StateObserver {
    /**
     * Kept for log messages only; the barriers themselves do not use it.
     */
    private final String FILE = getClass().getSimpleName();
    private final StringBuilder _toString = new StringBuilder();
    private final ConcurrentHashMap<String, CyclicBarrier> _barriers = new ConcurrentHashMap<String, CyclicBarrier>();
    private final int _operationId;

    public StateObserver(int operationId) {
        _operationId = operationId;
        _toString.append(
                String.format("stateObserver,operationId:%d,hash:%d", _operationId, System.identityHashCode(this)));
    }

    // removes all barriers
    void clearObserver() {
        // Barriers already handed to states are not reset here. The next addStateToSync for a key
        // creates a fresh barrier.
        _barriers.clear();
    }

    // create a barrier for the key if needed and hand it to the state
    public synchronized void addStateToSync(final String key, final ISyncState state, final int subsiteCount) {
        // whether barrier has already existed
        CyclicBarrier barrier = _barriers.get(key);

        // Both overloads are synchronized on this observer, so the lookup and put cannot race.
        // Every state added under one key shares the first barrier and its party count, and the
        // subsiteCount of later calls for that key is ignored.
        if (null == barrier) {
            // CyclicBarrier rejects a subsiteCount below 1 with IllegalArgumentException. The
            // action runs once per trip, in the last thread to arrive.
            barrier = new CyclicBarrier(subsiteCount, new Runnable() {
                @Override
                public void run() {
                    SwdlLogger.debug(FILE, "run barrier for state[" + state + "],key[" + key + "]");
                }
            });
            _barriers.put(key, barrier);
            SwdlLogger
                    .info(FILE, "barrier (" + System.identityHashCode(barrier) + ") created for state[" + state + "],key["
                            + key + "], number of active subsites[" + subsiteCount + "]");
        }
        SwdlLogger.info(FILE, "set barrier:" + (this) + " for state:" + state);
        state.setBarrier(barrier);
    }

    // create a barrier for the key if needed and hand it to the last state
    public synchronized void addStateToSync(final String key, final ILastState state, final int subsiteCount) {
        // whether barrier has already existed
        CyclicBarrier barrier = _barriers.get(key);

        // Same rule as the ISyncState overload: one barrier per key, created by the first caller.
        if (null == barrier) {
            barrier = new CyclicBarrier(subsiteCount, new Runnable() {
                @Override
                public void run() {
                    SwdlLogger.debug(FILE, "run barrier for state[" + state + "],key[" + key + "]");
                }
            });
            _barriers.put(key, barrier);
            SwdlLogger.info(FILE,
                    "barrier (" + System.identityHashCode(barrier) + ") created for last state[" + state + "],key[" + key
                            + "], number of all subsites[" + subsiteCount + "]");
        }
        SwdlLogger.info(FILE, "set barrier:" + (this) + " for last state:" + state);
        state.setBarrier(barrier);
    }

    @Override
    public String toString() {
        return _toString.toString();
    }
}
