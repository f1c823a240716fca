package swdl.Util;

/**
 * General helpers.
 */
public class Util
{
	/** separates a thread's own name from the name of the thread that created it */
	private static final String PARENT_SEPARATOR = "<-";

	/**
	 * Builds the name of a new thread so that the logs show which thread created it:
	 * {@code <prefix>-<name><-<parent's own name>}. Only the parent's own name is kept (not the
	 * parent's parents), so threads that keep spawning threads (timers, heartbeats) do not get
	 * ever longer names.
	 * 
	 * @param parentThreadName name of the creating thread (usually Thread.currentThread().getName())
	 * @param prefix kind of the new thread, e.g. "PnmTimer"
	 * @param threadName the new thread's own name
	 * @return the name to give the new thread
	 */
	public static String getThreadNameWithParentThreadName(String parentThreadName, String prefix, String threadName)
	{
		String parent = parentThreadName;
		if (parent != null)
		{
			int pos = parent.indexOf(PARENT_SEPARATOR);
			if (pos >= 0)
			{
				parent = parent.substring(0, pos);
			}
		}
		return prefix + "-" + threadName + PARENT_SEPARATOR + parent;
	}
}
