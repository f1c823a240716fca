package swdl.SystemComponents.StateMachine;

import java.util.concurrent.CyclicBarrier;

/**
 * A state that waits, when its step is finished, until the same state of every
 * active subsite (LAN) of the operation has finished its step too.
 * The states of one key share one barrier (see swdl.SiteStateMgr.StateObserver).
 */
public interface ISyncState
{
    /** the key under which the states are synchronized */
    String getStateKey();

    /** the barrier shared by all the states of the key */
    void setBarrier(CyclicBarrier barrier);
}
