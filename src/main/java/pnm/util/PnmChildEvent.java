package pnm.util;

/**
 * An event received by a child active object and passed up to its parent, so that it is queued in
 * the parent's thread. The parent delivers it back to the child ({@link #getChildDestination()}) as
 * a new event of the same name and values (PnmActiveObject.receiveEvent); the wrapper itself does
 * no work of its own.
 */
public class PnmChildEvent extends PnmEvent {

	private final PnmActiveObject m_childDestination;

	/**
	 * @param event the event the child received
	 * @param childDestination the child the event is meant for
	 */
	public PnmChildEvent(PnmEvent event, PnmActiveObject childDestination) {
		super(event.getEventName(), event.getAttributeValues());
		m_childDestination = childDestination;
	}

	public PnmActiveObject getChildDestination() {
		return m_childDestination;
	}
}
