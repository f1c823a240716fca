package swdl.SystemComponents;

/**
 * Listener of a Task: the state or channel that started the task on a device.
 *
 * @see Task#addListner(TaskListnerIF)
 */
public interface TaskListnerIF
{
    /**
     * Called once, when the task has ended (completed, failed or canceled).
     * @param task the task that ended
     */
    public void progressUpdate(Task task);

    /**
     * Called on each progress of a running task.
     * @param task the task that progressed
     */
    public void percentUpdate(Task task);
}
