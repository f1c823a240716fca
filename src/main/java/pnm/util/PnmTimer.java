/*
 * Runs a delay on its own thread, split into m_interval equal sleeps, and after each sleep starts
 * a PnmTimerCallback thread that passes a message to the listener's timeElapsed. The last slice
 * delivers m_msg_time_out and earlier slices deliver m_msg_interval. stop_thread clears a flag
 * that is read only after each sleep, so the current sleep still completes but no further callback
 * starts.
 */
package pnm.util;

import swdl.Util.SwdlLogger;
import swdl.Util.Util;

public class PnmTimer extends Thread {

	protected static String FILE = "PnmTimer.java";

	PnmTimerIF m_listener;
	int m_delay = 0;
	/**
	 * Defaults to one slice, so the two shorter constructors sleep once for the whole delay and
	 * send only the timeout message.
	 */
	int m_interval = 1;
	Object m_msg_time_out;
	Object m_msg_interval;
	boolean m_thread_active;

	public PnmTimer(int delay, PnmTimerIF listener, Object msg_time_out) {
		m_delay = delay;
		m_listener = listener;
		m_msg_time_out = msg_time_out;
		m_thread_active = true;
		setName( Util.getThreadNameWithParentThreadName(Thread.currentThread().getName(), "PnmTimer", getName()) );
	}

	public PnmTimer(int delay, PnmTimerIF listener, Object msg_time_out, String comment) {
		m_delay = delay;
		m_listener = listener;
		m_msg_time_out = msg_time_out;
		m_thread_active = true;
		setName( Util.getThreadNameWithParentThreadName(Thread.currentThread().getName(), "PnmTimer", comment + "-" +  getName()) );
	}

	public PnmTimer(int delay, int interval, PnmTimerIF listener, Object msg_interval, Object msg_time_out, String comment) {
		m_delay = delay;
		m_interval = interval;
		m_listener = listener;
		m_msg_interval = msg_interval;
		m_msg_time_out = msg_time_out;
		m_thread_active = true;
		setName( Util.getThreadNameWithParentThreadName(Thread.currentThread().getName(), "PnmTimer", comment + "-" +  getName()) );
	}

	public void stop_thread() {
		m_thread_active = false;
	}

	public boolean getThreadActive() {
		return m_thread_active;
	}

	public void run() {
		// With m_interval of zero or less the loop body never runs and no message is sent.
		for( int current_interval = 1; current_interval <= m_interval; current_interval++ ) {
			SwdlLogger.info(FILE, "PnmTimer run, in for loop, current_interval:" + current_interval + " m_interval:" + m_interval + " Delay:" + m_delay);
		
			//last interval
			if( current_interval == m_interval ) {
				try{
					// Integer division: a delay of 1000 with 3 intervals sleeps 333 ms three
					// times, 999 ms in total.
					sleep(m_delay/m_interval);
					if(!m_thread_active)break;
					PnmTimerCallback ptcb = new PnmTimerCallback( m_msg_time_out );
					ptcb.start();
	            }
	            catch( InterruptedException e ) {
	            	// An interrupt skips this slice's callback, and the loop goes on to the next
	            	// slice.
	            	SwdlLogger.error(FILE, "PnmTimer, exception caught: " + e);
	            }
			}else {
				try{
					sleep(m_delay/m_interval);
					if(!m_thread_active)break;
					PnmTimerCallback ptcb = new PnmTimerCallback( m_msg_interval );
					ptcb.start();
	            }
	            catch( InterruptedException e ) {
	            	SwdlLogger.error(FILE, "PnmTimer, exception caught: " + e);
	            }
			}
		}
		SwdlLogger.info(FILE, "run, thread " + getName() + " is ending now.");
	}

	class PnmTimerCallback extends Thread {
		Object timeout_msg;

		PnmTimerCallback( Object message ) {
			setName( Util.getThreadNameWithParentThreadName(Thread.currentThread().getName(), "PnmTimerCallback", getName()) );
			SwdlLogger.info(FILE, "new thread: " + getName() + " to call timeElapsed.");
			timeout_msg = message;
		}

		public void run() {
			// Runs on its own thread, so a slow listener does not delay later slices, and
			// callbacks can overlap.
			m_listener.timeElapsed(timeout_msg);
			SwdlLogger.info(FILE, "thread " + getName() + " is ending now.");
		}
	}
}
