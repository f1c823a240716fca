package pnm.util;

/**
 * An event sent to a PnmActiveObject (see {@link PnmEventDistributor}). The receiving object's state
 * machine takes the transition named by {@link #getEventName()}; then, in the receiving thread, the
 * event's own work is done by {@link #handleEvent()}, which the concrete events override.
 */
public class PnmEvent {

	/** name of the event, the key of the state machine transition */
	protected String m_eventName;

	/** values the event carries (e.g. the operation id), as given to the creator of the event */
	protected Object[] m_attributeValues;

	public PnmEvent() {
		this(null, new Object[0]);
	}

	/**
	 * @param eventName name of the event (usually the event's class name)
	 * @param attributeValues values the event carries
	 */
	public PnmEvent(String eventName, Object[] attributeValues) {
		m_eventName = eventName;
		m_attributeValues = attributeValues;
	}

	public String getEventName() {
		return m_eventName;
	}

	public Object[] getAttributeValues() {
		return m_attributeValues;
	}

	/**
	 * Called by the receiving active object after the state transition, in its thread: does the
	 * event's work.
	 */
	public void invokeCallback() {
		handleEvent();
	}

	/**
	 * The event's work. Events that only drive a state transition do nothing here.
	 */
	public void handleEvent() {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + m_eventName + "]";
	}
}
