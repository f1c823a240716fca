/*
 * Intermediate state that holds its machine at a shared CyclicBarrier until all parties finish the
 * step, then resets the barrier and advances. It registers with siteStateMgr under its concrete
 * class name. setBarrier must supply the barrier before stepFinished runs. stepFinished stores the
 * status and does the wait on a new thread, so the caller does not block.
 */
package swdl.SystemComponents.StateMachine;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import swdl.SiteStateDB.OperationStatus;
import swdl.Util.SwdlLogger;

public abstract class SyncState extends State implements ISyncState{

    private final String FILE = getClass().getSimpleName() + ".java";

    private CyclicBarrier _cb;
    private String _key;
    private int _operationId;

    public SyncState(int operationId){
        super(operationId);
        _operationId = operationId;
        // The key is the class name, not the operation id, so every instance of the same subclass
        // uses one key for registration and status updates, whatever its operationId.
        _key = getClass().getSimpleName();
        SwdlLogger.info(FILE, "add state with key " + _key + " and operation id " + _operationId + " to synchronize");
        siteStateMgr.addStateToSync(_key, this);
    }


    @Override
    public void setBarrier(CyclicBarrier barrier){
        _cb = barrier;
        SwdlLogger.info(FILE, "synchronizing barrier set,hash:" + System.identityHashCode(_cb) + ", key:" + this._key +
                              ", operationId:" + _operationId);
    }

    @Override
    public String getStateKey(){
        return _key;
    }

    @Override
    public void stepFinished(final OperationStatus operationStatus){
        if (null != operationStatus){
            SwdlLogger.info(FILE, "SyncState::stepFinished with status:" + operationStatus.getState());
        } else {
            SwdlLogger.info(FILE, "SyncState::stepFinished with NULL status");
        }
        Thread th = new Thread(new Runnable(){

                @Override
                public void run(){
                    // Stored before waiting; _cb must already be set, since the log line below
                    // reads it.
                    siteStateMgr.updateOperationStatus(_key, operationStatus);
                    SwdlLogger.info(FILE, "wait for barrier " + System.identityHashCode(_cb) + ",key " + _key +
                                          ", operationId " + _operationId + ". Number of waiting for barrier " +
                                          _cb.getNumberWaiting());
                    try{
                        _cb.await();
                    } catch (InterruptedException e){
                        // An interrupt or a broken barrier is only logged; the thread still resets
                        // the barrier and calls doNextStep.
                        SwdlLogger.error(FILE,
                                         "exception caught for barrier " + System.identityHashCode(_cb) + ", operationId " +
                                         _operationId + ", exception " + e.getMessage());
                    } catch (BrokenBarrierException e){
                        SwdlLogger.error(FILE,
                                         "exception caught for barrier " + System.identityHashCode(_cb) + ", operationId " +
                                         _operationId + ", exception " + e.getMessage());
                    }
                    SwdlLogger.info(FILE, "reset barrier " + System.identityHashCode(_cb) + ",key " + _key +
                                          ", operationId " + _operationId + ". Number of waiting for barrier " +
                                          _cb.getNumberWaiting());
                    // Every thread that leaves await calls reset, including after an interrupt or
                    // a broken barrier, and reset puts even a broken barrier back into a usable
                    // state for the next step.
                    _cb.reset();
                    SwdlLogger.debug(FILE, "execute next step for barrier " + System.identityHashCode(_cb) + ",key " + _key +
                                           ", operationId " + _operationId + ".");
                    // No once-only guard here, unlike LastState: each thread that reaches this
                    // line calls doNextStep for its own instance.
                    doNextStep();
                    SwdlLogger.debug(FILE, "next step executed for barrier " + System.identityHashCode(_cb) + ",key " + _key +
                                           ", operationId " + _operationId + ".");
                }
            });
        th.setName("SyncStateStepFinished-" + th.getName());
        th.start();
    }
}
