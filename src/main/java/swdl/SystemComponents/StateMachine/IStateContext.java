package swdl.SystemComponents.StateMachine;

/**
 * Context of one state machine (one per LAN of an operation): holds the current
 * state and the data the states share, and runs the current state.
 */
public interface IStateContext
{
    /** sets the state that the next execute() runs */
    void setState(State state);

    /** runs the current state on this context */
    void execute();

    /** operation the state machine belongs to */
    int getOperationId();
}
