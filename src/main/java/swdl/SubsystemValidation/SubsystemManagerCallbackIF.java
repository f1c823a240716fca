package swdl.SubsystemValidation;

/**
 * What a SubsystemValidationWorker reports to the manager that started it
 * (SubsystemValidationManager).
 */
public interface SubsystemManagerCallbackIF
{
    /**
     * The worker has found out the status of one device of its collection.
     * @param workerId id of the worker (the id of its device collection)
     * @param thisInfo the status of the device
     */
    void updateWorkerInfo(String workerId, SubsystemValidationStatus thisInfo);

    /**
     * The worker has reported every device of its collection.
     * @param workerId id of the worker
     */
    void WorkerComplete(String workerId);
}
