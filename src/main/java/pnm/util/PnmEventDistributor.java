package pnm.util;

import swdl.Util.SwdlLogger;

/**
 * Sends events to active objects.
 */
public class PnmEventDistributor {

	private static final String FILE = "PnmEventDistributor.java";

	/**
	 * Generates an event to an active object: the event is put on the object's queue and handled in
	 * the object's thread (or in the caller's thread if the object has none, see
	 * PnmActiveObject.getEvent).
	 * 
	 * @param event the event
	 * @param target the active object that receives it
	 */
	public static void generateEvent(PnmEvent event, PnmActiveObject target) {
		if (target == null) {
			SwdlLogger.error(FILE, "No receiver for event " + event);
			return;
		}
		target.getEvent(event);
	}
}
