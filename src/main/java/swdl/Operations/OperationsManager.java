package swdl.Operations;

import java.util.concurrent.atomic.AtomicInteger;

import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Util.SwdlLogger;

/**
 * Hands out the operation ids (every tab, start and disconnect takes a fresh one;
 * 0 is the console program's) and starts the operations that wait for their turn
 * (mode SILENT: started without the user's confirmation).
 */
public final class OperationsManager
{
    private static final String FILE = "OperationsManager.java";

    private static final OperationsManager _instance = new OperationsManager();

    /** last operation id handed out; 0 belongs to the console program */
    private final AtomicInteger _lastOperationId = new AtomicInteger(0);

    private OperationsManager()
    {
    }

    public static OperationsManager instance()
    {
        return _instance;
    }

    /**
     * @return a new operation id
     */
    public Integer getNextOpId()
    {
        Integer operationId = _lastOperationId.incrementAndGet();
        SwdlLogger.debug(FILE, "next operation id: " + operationId);
        return operationId;
    }

    /**
     * Starts a waiting operation in mode SILENT.
     *
     * @param operationId id of the waiting operation
     */
    public void startSilentOperation(Integer operationId)
    {
        SwdlLogger.info(FILE, "starting waiting operation " + operationId);
        MultisiteAdapterFactory.getMultiSiteAdapter(operationId).silentOperationStart();
    }
}
