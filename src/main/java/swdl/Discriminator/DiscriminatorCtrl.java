package swdl.Discriminator;

import java.util.concurrent.CopyOnWriteArrayList;

import swdl.Util.SwdlLogger;

/**
 * The Discriminator: hands the events added by the program (progress logs, validation,
 * button display, selections, errors) to the status callbacks registered for them.
 * <p>
 * A callback is registered with a filter: a DiscrLog selects the progress log events only,
 * null selects all events. The events are handed over in the thread of the caller of
 * addEvent(), in the order they are added, to the callbacks in the order of registration.
 */
public class DiscriminatorCtrl {

    // The name of the class file that is doing the logging
    private static final String FILE = "DiscriminatorCtrl";

    private static DiscriminatorCtrl c_instance = null;

    // the registered callbacks
    private final CopyOnWriteArrayList<Registration> m_registrations = new CopyOnWriteArrayList<Registration>();

    /**
     * A callback with its filter and its context.
     */
    private static class Registration {
        final Object m_filter;
        final DiscrStatusCbIF m_callback;
        final Object m_context;

        Registration(Object filter, DiscrStatusCbIF callback, Object context) {
            m_filter = filter;
            m_callback = callback;
            m_context = context;
        }

        boolean selects(SWDLEvent event) {
            if (m_filter instanceof DiscrLog) {
                return ((DiscrLog) m_filter).selects(event);
            }
            return true;
        }
    }

    protected DiscriminatorCtrl() {
    }

    public static synchronized DiscriminatorCtrl instance() {
        if (c_instance == null) {
            c_instance = new DiscriminatorCtrl();
        }
        return c_instance;
    }

    /**
     * Registers a status callback.
     * @param filter selects the events for the callback: a DiscrLog (progress log events), null (all events)
     * @param callback the callback
     * @param context object handed back to the callback with each event
     */
    public void registerStatusCb(Object filter, DiscrStatusCbIF callback, Object context) {
        SwdlLogger.debug(FILE, "Registering status callback " + callback.name());
        m_registrations.add(new Registration(filter, callback, context));
    }

    /**
     * Removes every registration of a status callback.
     * @param callback the callback
     */
    public void deregisterStatusCb(DiscrStatusCbIF callback) {
        for (Registration registration : m_registrations) {
            if (registration.m_callback == callback) {
                SwdlLogger.debug(FILE, "Deregistering status callback " + callback.name());
                m_registrations.remove(registration);
            }
        }
    }

    /**
     * Hands an event to the callbacks registered for it.
     * @param event the event
     */
    public void addEvent(SWDLEvent event) {
        SwdlLogger.debug(FILE, "Event " + event);
        for (Registration registration : m_registrations) {
            if (registration.selects(event)) {
                try {
                    registration.m_callback.statusCb(event, registration.m_context);
                } catch (Exception e) {
                    SwdlLogger.error(FILE, "Status callback " + registration.m_callback.name()
                            + " failed on event " + event, e);
                }
            }
        }
    }

    /**
     * Reports an error event (an error found in a configuration file) and hands it to the
     * callbacks registered for it.
     * @param event the error event
     */
    public void addEventErr(SWDLEvent event) {
        SwdlLogger.error(FILE, "Error event (class " + event.m_errorCode + "): " + event.getStatus());
        addEvent(event);
    }
}
