package swdl.SystemComponents.StateMachine;

/**
 * Marks a last state that ends a state machine after a failure or a cancel.
 * When the operation failed, only such a state finishes the operation (LastState).
 */
public interface IFailState
{
}
