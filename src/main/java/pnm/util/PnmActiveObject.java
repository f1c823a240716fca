package pnm.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import swdl.Bridge.events.EventManager;
import swdl.Util.SwdlLogger;

public abstract class PnmActiveObject implements Runnable {
	protected Vector<PnmEvent> _eventList;

	protected boolean _toStop;

	protected boolean _lock;

	protected String _createState;

	protected Thread _thread;

	private String _currentState;

	private String[][] _fsm;

	protected String _className;

	// any Object derived from PnmActiveObject may also be parented
	// to another object using its thread for event passing.
	protected PnmActiveObject m_parentObject;

	public PnmActiveObject() {
		_eventList = new Vector<PnmEvent>();
		_toStop = false;
		_lock = true;
		_createState = null;
		_thread = null;
		m_parentObject = null;
	}

	/**
	 * Rows are {state, event, nextState}. The initial state is the first row's state.
	 */
	protected void setFSM(String[][] fsm) {
		_fsm = fsm;
		_currentState = fsm[0][0];
	}

	public Thread getThread() {
		return _thread;
	}

	public String getCurrentState() {
		return _currentState;
	}

	public void stopFSM() {
		SwdlLogger.debug(getClass().getName(), "Called stopFSM");
		_toStop = true;
	}

	public void run() {
		_className = getClass().getName();

		// if there is a creation transition, call it here
		// before the receive loop
		if (_createState != null) {
			setState(_createState, null);
		}

		do {
			_lock = true;

			// Exceptions from one event are logged and the loop goes on with the next, so a bad
			// event never ends the thread.
			while (_eventList.size() > 0) {
				try {
					PnmEvent event = _eventList.firstElement();
					_eventList.removeElementAt(0);
					receiveEvent(event);
				} catch (Exception e) {
					// log the full stack trace
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					SwdlLogger.error(_className, "Object Exception Thrown : " + sw.toString());
					pw.close();
				}
			} // while

			// Stop is honoured only after the queue is drained. A waiting thread sees it only on
			// its next wake-up.
			if (_toStop) {
				return;
			}

			// _lock is cleared only inside this monitor, just before wait(). getEvent checks it
			// under the same monitor, so an event queued after the empty check still gets its
			// notify once wait() releases the lock. _lock is set again at the top of the loop
			// after waking.
			synchronized (this) {
				if (_eventList.size() == 0)
					try {
						_lock = false;
						wait();
					} catch (Exception e) {
					}
			}
		} while (true);
	}

	protected void setCurrentState(String newState) {
		_currentState = newState;
	}

	/**
	 * The first matching row wins. The result is null when no row matches the current state and
	 * event.
	 */
	public String getNextState(String eventName) {
		String nextState = null;
		for (int i = 0; i < _fsm.length; i++) {
			if (_fsm[i][0].equals(_currentState) && _fsm[i][1].equals(eventName)) {
				nextState = _fsm[i][2];
				break;
			}
		}
		return nextState;
	}

	// If the object has a parent, the event is passed up to the parent.
	// If the object is running in its own thread, the event is queued
	// and the thread is signalled.
	// If the object is not running in its own thread, then the
	// event is received directly into the State Transition table
	// hence the object then runs only in the thread of the caller

	public void getEvent(PnmEvent event) {
		// A parent takes precedence over this object's own thread. The event is wrapped so the
		// parent can route it back to this child.
		if (m_parentObject != null) {
			PnmChildEvent parentEvent = new PnmChildEvent(event, this);
			m_parentObject.getEvent(parentEvent);
		}
		else if (_thread == null) {
			SwdlLogger.info(getClass().getName(), "getEvent called on non-thread");
			receiveEvent(event);
		}
		else {
			// queue the event and wake the worker thread if it is waiting
			_eventList.addElement(event);
			synchronized (this) {
				if (!_lock)
					notify();
			}
		}
	}

	protected abstract void setState(String newState, Object[] args);

	public void receiveEvent(PnmEvent event) {
		String eventName = event.getEventName();
		Object[] args = event.getAttributeValues();

		// A PnmChildEvent is an event passed up by a child object;
		// it is re-created and delivered directly to that child.
		if (event instanceof PnmChildEvent) {
			PnmActiveObject object = ((PnmChildEvent) event).getChildDestination();
			object.receiveEvent(EventManager.createEvent(eventName, args));
		} else {
			String nextState = getNextState(eventName);

			// "C" marks a forbidden transition and "I" an ignored event. Neither changes the
			// state.
			if (nextState == null || nextState.equals("C")) {
				SwdlLogger.error(getClass().getName(), "Illegal transition - State : " + _currentState
						+ " Event : " + eventName);
			} else if (nextState.equals("I")) {
				SwdlLogger.info(getClass().getName(), "Ignore Event : " + eventName + " State : " + _currentState);
			} else {
				SwdlLogger.info(getClass().getName(), "Receive Event : " + eventName + " State : " + _currentState
						+ " Next State : " + nextState);
				setState(nextState, args);
			}
		}

		// if we are receiving events directly - then invoke the callback
		// from here so that the events will be handled in the necessary thread
		event.invokeCallback();
	}
}
