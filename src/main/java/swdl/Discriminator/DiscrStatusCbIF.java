package swdl.Discriminator;

/**
 * Status callback of the Discriminator: an object registered with
 * DiscriminatorCtrl.registerStatusCb() receives the events selected for it.
 */
public interface DiscrStatusCbIF {

    /**
     * Receives an event.
     * @param event the event
     * @param context the object given when the callback was registered
     */
    void statusCb(SWDLEvent event, Object context);

    /**
     * @return the name of the callback (used in the log)
     */
    String name();
}
