package swdl.TreeTableGUI;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The site view (ValidateDataController) of each operation, by operation id.
 */
public class ValidateDataControllerFactory
{
    private static final Map<Integer, ValidateDataController> c_controllers = new ConcurrentHashMap<Integer, ValidateDataController>();

    /**
     * @param operationId id of the operation
     * @return the site view of the operation, created on first use
     */
    public static synchronized ValidateDataController getValidateDataController(Integer operationId)
    {
        ValidateDataController controller = c_controllers.get(operationId);
        if (controller == null) {
            controller = new ValidateDataController(operationId);
            c_controllers.put(operationId, controller);
        }
        return controller;
    }

    /**
     * Files the site view of an operation under the operation's new id.
     */
    public static synchronized void changeValidateDataControllerOperationId(Integer oldOperationId, Integer newOperationId)
    {
        ValidateDataController controller = c_controllers.remove(oldOperationId);
        if (controller != null) {
            controller.setOperationId(newOperationId);
            c_controllers.put(newOperationId, controller);
        }
    }

    /**
     * Drops the site view of an operation (its site is disconnected); it receives no more events.
     */
    public static synchronized void removeValidateDataController(Integer operationId)
    {
        ValidateDataController controller = c_controllers.remove(operationId);
        if (controller != null) {
            controller.deregister();
        }
    }
}
