package swdl.Discriminator;

/**
 * Discriminator (filter) selecting the progress log events ("ProgressLogEvent"):
 * a callback registered with it receives only those.
 */
public class DiscrLog {

    /**
     * @param event an event
     * @return true if the event is a progress log event
     */
    public boolean selects(SWDLEvent event) {
        return SWDLProgressLogEvent.c_eventId.equals(event.getId());
    }
}
