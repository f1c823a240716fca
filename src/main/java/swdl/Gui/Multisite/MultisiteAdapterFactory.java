package swdl.Gui.Multisite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import swdl.Discriminator.DiscriminatorCtrl;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.SwdlLogger;

/**
 * Registry of the MultisiteAdapters: one adapter per operation (a tab of the main window, or
 * operation 0 of the console program), found by its operation id. The id of an adapter changes
 * when an operation starts or the system is disconnected.
 */
public class MultisiteAdapterFactory {
    private static final String FILE = "MultisiteAdapterFactory.java";

    /**
     * Operation id of each connected system, by its system key (site key or IP address).
     */
    public static Map<String, Integer> SystemKeyToOperationId = new ConcurrentHashMap<String, Integer>();

    private static final Map<Integer, MultisiteAdapter> _adapters = new ConcurrentHashMap<Integer, MultisiteAdapter>();

    /**
     * Creates the adapter of an operation in the given mode and registers it for the events of
     * the Discriminator.
     * 
     * @param operationId id of the operation
     * @param type SS_SWDLSITE (single device), CONSOLE, or a site type
     * @return the adapter
     */
    public static MultisiteAdapter createMultiSiteAdapter(Integer operationId, SubSystemType type) {
        MultisiteAdapter adapter = new MultisiteAdapter(operationId, type);
        _adapters.put(operationId, adapter);
        DiscriminatorCtrl.instance().registerStatusCb(null, adapter, null);
        adapter.initTrapPort();
        SwdlLogger.debug(FILE, "Created adapter for operation " + operationId + ", type " + type);
        return adapter;
    }

    /**
     * @return the adapter of the operation, null if there is none
     */
    public static MultisiteAdapter getMultiSiteAdapter(Integer operationId) {
        return (null == operationId) ? null : _adapters.get(operationId);
    }

    /**
     * Files the adapter of an operation under the operation's new id.
     */
    public static void changeMultiSiteAdapterOperationId(Integer oldOperationId, Integer newOperationId) {
        MultisiteAdapter adapter = _adapters.remove(oldOperationId);
        if (null != adapter) {
            _adapters.put(newOperationId, adapter);
        } else {
            SwdlLogger.warn(FILE, "No adapter for operation " + oldOperationId);
        }
    }

    /**
     * Removes the adapter of an operation (its tab was closed).
     */
    static void removeMultiSiteAdapter(Integer operationId) {
        MultisiteAdapter adapter = _adapters.remove(operationId);
        if (null != adapter) {
            SystemKeyToOperationId.values().removeIf(operationId::equals);
        }
    }

    /**
     * @return all the adapters
     */
    public static Collection<MultisiteAdapter> getMultisiteAdapters() {
        return new ArrayList<MultisiteAdapter>(_adapters.values());
    }
}
