package pnm.util;

/**
 * Receiver of the messages of a {@link PnmTimer}.
 */
public interface PnmTimerIF {
	/**
	 * Called (in a thread of its own) when an interval or the delay of the timer has elapsed.
	 * 
	 * @param msg the message given to the timer for that interval or for the time-out
	 */
	void timeElapsed(Object msg);
}
