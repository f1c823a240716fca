package swdl.SiteStateDB;

/**
 * The class <code>OperationStatus</code> represents the operation status of an
 * entity, like device, subsystem etc.
 */
public class OperationStatus implements Comparable<OperationStatus> {

    // - Constants --------------------------------------------------------

    /** operation state */
    public enum State {

        /**
         * compareTo ranks these states with explicit cases, not by declaration order, so
         * reordering the constants does not change the ranking.
         */
        UNDEFINED("Undefined"),
        INPROGRESS_SUCCESS("In progress success"), PARTIAL_SUCCESS("Partial success"), COMPLETED_SUCCESS("Completed success"),
        INPROGRESS_FAILURE("In progress failure"), COMPLETED_FAILURE("Completed failure"), CANCELED("Canceled"), NOT_STARTED("Not started");

        private String stateReprestation;

        private State(String stateReprestation) {
            this.stateReprestation = stateReprestation;
        }

        @Override
        public String toString() {
            return stateReprestation;
        }
    }

    // - Fields -------------------------------------------------------------

    /** operation completion percentage */
    private int _percentage;

    /** state of the operation */
    private OperationStatus.State _state;

    // - Public methods ------------------------------------------------------

    /**
     * Creates a new instance of <code>OperationStatus</code>.
     */
    public OperationStatus() {
        // The default status is UNDEFINED at 0 percent.
        setValue(0);
        setState(OperationStatus.State.UNDEFINED);
    }

    /**
     * Creates a new instance of <code>OperationStatus</code>.
     * 
     * @param state
     *            operarion state
     */
    public OperationStatus(OperationStatus.State state) {
        setState(state);
        setValue(0);
    }

    /**
     * Creates a new instance of <code>OperationStatus</code>.
     * 
     * @param state
     *            operarion state
     * @param value
     *            operation completion percentage
     */
    public OperationStatus(OperationStatus.State state, int value) {
        // The percentage is stored as given; it is not checked to be within 0 to 100.
        setValue(value);
        setState(state);
    }

    /** returns operation completion percentage */
    public int getValue() {
        return _percentage;
    }

    /** sets operation completion percentage */
    private void setValue(int percentage) {
        _percentage = percentage;
    }

    /** returns state of the operation */
    public OperationStatus.State getState() {
        return _state;
    }

    /** sets state of the operation */
    private void setState(State state) {
        _state = state;
    }

    /** returns true if this operation status is "In progress" */
    public boolean isWorking() {
        return (getState() == OperationStatus.State.INPROGRESS_SUCCESS || getState() == OperationStatus.State.INPROGRESS_FAILURE);
    }

    /** returns string representation */
    public String toString() {
        return getState().toString() + ":" + getValue();
    }

    /**
     * A result of -1 means the argument's state outranks this one, and 1 means this one outranks
     * it. When the states are equal, the sign comes from the percentages instead: for example,
     * this at 40 and the argument at 60 gives 1.
     */
    public int compareTo(OperationStatus operationStatus) {

        if (null != operationStatus) {
            if (operationStatus.getState().equals(this._state)) {
                //if Operation status is the same compare percentage of progress
                if (operationStatus.getValue() == this.getValue()) {
                    return 0;
                } else if (operationStatus.getValue() > this.getValue()) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                switch (this.getState()) {
                    // UNDEFINED and NOT_STARTED rank below every other state.
                    case UNDEFINED:
                    case NOT_STARTED:
                        return -1;
                    // CANCELED outranks every state except COMPLETED_FAILURE.
                    case CANCELED: {
                        if (operationStatus.getState().equals(OperationStatus.State.COMPLETED_FAILURE)) {
                            return -1;
                        }
                        return 1;
                    }
                    case COMPLETED_FAILURE: {
                        // COMPLETED_FAILURE outranks every other state.
                        return 1;
                    }
                    case INPROGRESS_SUCCESS: { //Check if new status is more important than in progress success
                        if (operationStatus.getState().equals(OperationStatus.State.COMPLETED_FAILURE) || operationStatus.getState().equals(OperationStatus.State.INPROGRESS_FAILURE) || operationStatus.getState().equals(OperationStatus.State.COMPLETED_SUCCESS)) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                    // INPROGRESS_FAILURE gives way only to COMPLETED_FAILURE. COMPLETED_SUCCESS
                    // also gives way to INPROGRESS_FAILURE.
                    case INPROGRESS_FAILURE:
                    case COMPLETED_SUCCESS: //completed failure is more important, in progress failure is more important than completed success
                        if (operationStatus.getState().equals(OperationStatus.State.COMPLETED_FAILURE) || (this.getState() == OperationStatus.State.COMPLETED_SUCCESS && operationStatus.getState() == OperationStatus.State.INPROGRESS_FAILURE)) {
                            return -1;
                        } else {
                            return 1;
                        }
                    default:
                        // PARTIAL_SUCCESS reaches this branch, so it ranks below every other
                        // state.
                        return -1;
                }
            }
        } else {
            // A null argument returns -1 instead of throwing.
            return -1;
        }
    }
}
