package swdl.SystemComponents.StateMachine;

import java.util.concurrent.CyclicBarrier;

/**
 * The last state of a state machine: the last states of all subsites (LANs) of an
 * operation meet at one barrier before the operation is finished.
 */
public interface ILastState
{
    /** the key under which the last states are synchronized (the operation id) */
    String getStateKey();

    /** the barrier shared by all the last states of the key */
    void setBarrier(CyclicBarrier barrier);
}
