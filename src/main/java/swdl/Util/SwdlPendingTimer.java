package swdl.Util;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;

import swdl.Gui.MainDownloadWindow;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SiteStateDB.SiteStateDB;

/**
 * Handle the Pending Timer.  Each device swdl is registered with its start time.
 * A periodic task checks the entries; the first device that has not responded within
 * the timeout is reported to the user and its operation is disconnected.
 */
public class SwdlPendingTimer {

	/**
	 * The thread name is read once, when the class is first loaded, not per message.
	 */
	private static final String FILE = Thread.currentThread().getName() + " SwdlPendingTimer.java";
	/**
	 * DELAY, PERIOD and TIME_OUT are read from ApplParams once, at class load, so later changes
	 * there are not seen.
	 */
	private static final long DELAY = ApplParams.instance().getSwdlPendingDelay();   // millisecs delay before scheduling task
	private static final long PERIOD = ApplParams.instance().getSwdlPendingPeriod();   // millisecs time to run task again
	private static final long TIME_OUT = ApplParams.instance().getSwdlPendingTimeout();   // millisecs
	private MainDownloadWindow _parentWindow = null;
	private boolean _is_running = false;
	private Hashtable<String, Date> _map = null;
	private static SwdlPendingTimer _instance = null;
	private Timer _pendingTimer = null;
	
	/**
	 * Singleton
	 */
	public static SwdlPendingTimer instance() {
		if ( null == _instance ) {
			_instance = new SwdlPendingTimer();
	    }
		return  _instance;
	}
	
	/**
	 * A null date removes the device's entry. Hashtable rejects a null ip with a
	 * NullPointerException, which is reported here as false.
	 */
	public boolean updateTimers(String ip, Date date) {
		try {
			if (null != date) {
				_map.put(ip, date);		
				SwdlLogger.info(FILE, "[ + ][" + ip + "]: " + date.toString());
			} else {
				_map.remove(ip);
				SwdlLogger.info(FILE, "[ - ][" + ip + "]");
			}
		} catch (NullPointerException npe) {
			SwdlLogger.error(FILE, "NullPointerException:" + npe.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Set the Gui window used as parent of the error dialog.
	 * 
	 * @param parentWindow
	 */
	public void setParentWindow(MainDownloadWindow parentWindow) {
		_parentWindow = parentWindow;
	}

	/**
	 * Does nothing while running. A new Timer is created on each start, because one cancelled by
	 * stopTimers cannot schedule again.
	 */
	public void startTimers() {
		if (!_is_running) {
			SwdlLogger.info(FILE, "All Swdl's Pending... Timers started");

			try {
				_pendingTimer = new Timer();
				_pendingTimer.schedule(new SwdlPendingTask(), DELAY, PERIOD); 
				_is_running = true;
			} catch (IllegalStateException ise) {
				SwdlLogger.error(FILE, "IllegalStateException:" + ise.getMessage());
				stopTimers();
			} catch (Exception e) {
				SwdlLogger.error(FILE, "Exception:" + e.getMessage());
				stopTimers();
			}
		}
	}
	
	/**
	 * Stopping also drops every registered start time.
	 */
	public void stopTimers() {
		// Status is down
		_is_running = false;

		SwdlLogger.info(FILE, "All Swdl's Pending... Timers stopped");

		// Reset all times
		if (null != _map) {
			_map.clear();
		}
		
		// Stops any Timers
		if (null != _pendingTimer) {
			_pendingTimer.cancel();		
		}
	}
	
	/**
	 * Only the entries are removed; the task keeps running, and its next run finds the map empty
	 * and stops the timer.
	 */
	public void clearTimers() {
		// Reset all entries
		if (null != _map) {
			_map.clear();
		}
	}
	
	public boolean isRunning() {
		return _is_running;
	}

	private SwdlPendingTimer() {
		_map = new Hashtable<String, Date>();
	}
	
	private class SwdlPendingTask extends TimerTask 
	{
		public SwdlPendingTask() {
		}

		public void run() {
			SwdlLogger.debug(FILE, "_map.size():" + _map.size());
			// An empty map stops the timer, so startTimers must be called again after new entries
			// are added.
			if (!_map.isEmpty()) {
				Enumeration<String> ip_enum = _map.keys();

				while (ip_enum.hasMoreElements()) {
					String ip = ip_enum.nextElement().toString();

					// The entry may have been removed after its key was enumerated.
					Date start = _map.get(ip);
					if (null == start) {
						continue;
					}
					long time = (new Date()).getTime() - start.getTime();			

					// At most one timed-out device is handled per run, because timeElapsed stops
					// the timers and clears all entries.
					if (time > SwdlPendingTimer.TIME_OUT) {
						SwdlLogger.debug(FILE, "IP:" + ip + " TIMEOUT:" + time);
						String body = "Pending... Time Elapsed for agent:" + ip + "\nPlease try to Reconnect.";
						timeElapsed(body, ip);
						break;
					}
				}
			} else {
				// Stops Timer
				stopTimers();
			}
		}

		/**
		 * Show the timeout error, disconnect the device's operation and stop the timers
		 */
		protected void timeElapsed(String body, String ip) 
		{
			SwdlLogger.warn(FILE, body);
			// The task is cancelled before the dialog opens. The modal dialog blocks this timer
			// thread until it is dismissed.
			cancel();
			JOptionPane.showMessageDialog(_parentWindow, body, "Error", JOptionPane.ERROR_MESSAGE);
			MultisiteAdapterFactory.getMultiSiteAdapter(SiteStateDB.getInstance().getOperationId(ip)).handleDisconnect();
			stopTimers();
		}
	}
}
