/*
 * State with no barrier: on the caller's thread it records the step's status under a key unique to
 * the instance, then advances the machine immediately.
 */
package swdl.SystemComponents.StateMachine;

import java.util.concurrent.atomic.AtomicInteger;

import swdl.SiteStateDB.OperationStatus;
import swdl.Util.SwdlLogger;

public abstract class NonSyncState extends State{


    private final String FILE = getClass().getSimpleName() + ".java";

    private static AtomicInteger _counter = new AtomicInteger(0);
    private String _key = "";

    public NonSyncState(int operationId){
        super(operationId);
        // The static counter keeps keys distinct even within one operation: operation 7 created
        // when the counter is 3 gets "7.3", and the next instance gets "7.4".
        _key = operationId + "." + _counter.getAndIncrement();
    }

    @Override
    public String getStateKey(){
        return _key;
    }

    @Override
    public void stepFinished(OperationStatus status){
        if (null != status){
            SwdlLogger.info(FILE, "NonSyncState::stepFinished with status:" + status.getState());
        } else{
            SwdlLogger.info(FILE, "NonSyncState::stepFinished with NULL status");
        }
        siteStateMgr.updateOperationStatus(_key, status);
        // Runs synchronously, after the status is stored, on whatever thread reported the step.
        doNextStep();
    }

}
