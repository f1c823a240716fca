package swdl.SiteStateDB;

import swdl.Util.OperationType;

/**
 * The class <code>Operation</code> represents the operation a device takes part in:
 * its id and its type (TRANSFER, INSTALL or TRANSFER_INSTALL).
 */
public class Operation {
    /** operation id */
    private final int _operationId;
    /** operation type */
    private final OperationType _operationType;

    /**
     * Creates a new instance of <code>Operation</code>.
     *
     * @param operationId id of the operation
     * @param operationType type of the operation
     */
    public Operation(int operationId, OperationType operationType) {
        _operationId = operationId;
        _operationType = operationType;
    }

    /** returns the operation id */
    public int getOperationId() {
        return _operationId;
    }

    /** returns the operation type */
    public OperationType getOperationType() {
        return _operationType;
    }
}
