package swdl.SystemComponents.StateMachine;

import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateMgr.SiteStateMgr;
import swdl.SiteStateMgr.SiteStateMgrFactory;

/**
 * Base of the states of the transfer and install state machines.
 * A state runs its step in execute(), reports the step's result with
 * stepFinished() and chooses the next state of the context in doNextStep().
 */
public abstract class State
{
    /** the manager of the operation this state belongs to */
    protected SiteStateMgr siteStateMgr;

    public State(int operationId)
    {
        siteStateMgr = SiteStateMgrFactory.getSiteStateMgr(operationId);
    }

    /** runs the step of this state on the given context */
    public abstract void execute(IStateContext ctx);

    /** sets and runs the next state of the context */
    public abstract void doNextStep();

    /** key under which the step's status is kept by the SiteStateMgr */
    public abstract String getStateKey();

    /** called when the step of this state is finished */
    public abstract void stepFinished(OperationStatus status);
}
