/*
 * Final state of an operation's state machine: it waits at a shared barrier with the other
 * parties, then clears and advances the machine once for each operation and barrier pair. The
 * constructor registers the instance with siteStateMgr under the operation id. setBarrier must run
 * before stepFinished. stepFinished records the status, then waits at the barrier on a new thread.
 * After release, a static map shared by all instances, also used as the lock, decides which thread
 * runs clearAfterStateMachine and doNextStep. When the stored status is a failure, only an
 * IFailState instance may advance.
 */
package swdl.SystemComponents.StateMachine;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;

import swdl.SiteStateDB.OperationStatus;
import swdl.Util.SwdlLogger;

public abstract class LastState extends State implements ILastState{

    private final String FILE = getClass().getSimpleName() + ".java";

    private CyclicBarrier _cb;
    private String _key;
    private Integer _operationId;
    /**
     * Keys are _finishedMSKey values. An entry means that pair has already been cleared and
     * advanced, so later threads holding the same key skip the whole finishing block.
     */
    private static ConcurrentHashMap<String, Boolean> _finishedStateMachines = new ConcurrentHashMap<String, Boolean>();
    private String _finishedMSKey;

    public LastState(int operationId){
        super(operationId);
        _operationId = operationId;
        // The key is the plain operation id, so every LastState of operation 42 registers and
        // records status under "42".
        _key = _operationId.toString();
        siteStateMgr.addStateToSync(_key, this);
        SwdlLogger.info(FILE, "LastState:[" + _key + "] added for synchronizing,operationId:[" + _operationId + "]");
    }

    @Override
    public String getStateKey(){
        return _key;
    }
    @Override
    public void setBarrier(CyclicBarrier barrier){
        _cb = barrier;
        // Ties the completion marker to this barrier object: operation 42 with a barrier whose
        // identity hash is 1234 gives "42.1234", so a new barrier for the same operation gets a
        // fresh key.
        _finishedMSKey = _key + "." + System.identityHashCode(_cb);
        SwdlLogger.info(FILE, "synchronizing barrier set,hash:" + System.identityHashCode(_cb) + ", key:" + this._key +
                              ", operationId:" + _operationId);
    }

    @Override
    public void stepFinished(final OperationStatus operationStatus){
        if (null != operationStatus){
            SwdlLogger.info(FILE, "LastState::stepFinished with status:" + operationStatus.getState());
        } else {
            SwdlLogger.info(FILE, "LastState::stepFinished with NULL status");
        }
        // The wait runs on its own thread, so stepFinished returns at once instead of blocking
        // until every party reaches the barrier.
        Thread th = new Thread(new Runnable(){

                @Override
                public void run(){
                    try{
                        // The status is stored under the shared operation key before waiting; the
                        // failure check after the barrier reads it back by that key, not from the
                        // argument.
                        siteStateMgr.updateOperationStatus(_key, operationStatus);
                        if (null != operationStatus && operationStatus.getState() == OperationStatus.State.COMPLETED_FAILURE){
                            LastState.this.siteStateMgr.decrementNumberOfActiveSubsites();
                        }
                        // _cb is read here and in await, so setBarrier must already have been
                        // called.
                        SwdlLogger.info(FILE, "wait for barrier " + System.identityHashCode(_cb) + ",key " + _key +
                                              ", operationId " + _operationId + ". Number of waiting for barrier " +
                                              _cb.getNumberWaiting());
                        _cb.await();
                    } catch (InterruptedException e){
                        // An interrupt or a broken barrier is only logged; the thread still falls
                        // through to the finishing block below.
                        SwdlLogger.error(FILE,
                                         "exception caught for barrier " + System.identityHashCode(_cb) + ", operationId " +
                                         _operationId + ", exception " + e.getMessage());
                    } catch (BrokenBarrierException e){
                        SwdlLogger.error(FILE,
                                         "exception caught for barrier " + System.identityHashCode(_cb) + ", operationId " +
                                         _operationId + ", exception " + e.getMessage());
                    }

                    // Locking on the static map makes the check and mark below run for one thread
                    // at a time across all LastState instances.
                    synchronized (_finishedStateMachines){
                        if (null == _finishedStateMachines.get(_finishedMSKey)){
                            siteStateMgr.clearAfterStateMachine();
                            if (OperationStatus.State.COMPLETED_FAILURE ==
                                siteStateMgr.getOperationStatus(_key).getState()){
                                // Only an IFailState subclass advances on failure. Any other
                                // instance returns without marking the key, which leaves it open
                                // for a later thread with the same key.
                                if (true == IFailState.class.isInstance(LastState.this)){
                                    doNextStep();
                                } else {
                                    SwdlLogger.warn(FILE,
                                                    "LastState failure; current machine state is not FAILURE - wait for the next one, key " +
                                                    _key + ", operationId " + _operationId);
                                    return;
                                }
                            } else{
                                doNextStep();
                            }
                            // Marked only after doNextStep returns, so a later thread with the
                            // same key finds the entry and skips both clearAfterStateMachine and
                            // doNextStep.
                            _finishedStateMachines.put(_finishedMSKey, true);
                        }
                    }
                    SwdlLogger.debug(FILE, "LastState::stepFinished end");
                }
            });
        th.setName("LastStateStepFinished-" + th.getName());
        th.start();

    }
}
