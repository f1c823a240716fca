package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Util.IPPlan;
import swdl.Util.SwdlLogger;

/**
 * Resets the IP resolution to the default DNS.
 */
public class ResetDNSServer extends PnmEvent {
    
    /**
     * Default constructor.
     */
    public ResetDNSServer() {
        super();
    }

    /**
     * Constructor.
     * @param name event name
     * @param values event attributes values
     */
    public ResetDNSServer(final String name, final Object[] values) {
        super(name, values);
    }

    // The name of the class file that is doing the logging
    private static final String FILE = "ResetDNSServer";
    
    /**
     * Handles the event by resetting the IP resolution mode.
     */
    public void handleEvent() {
        SwdlLogger.info(FILE, "Resetting IP resolution to the default DNS at the users request");
        // UNDEFINED is the same mode LoadDNS sets after a failed load. The DNS file name stored in
        // ApplParams is left as it was.
        IPPlan.modeOfIPCalculation = IPPlan.IP_CALC_MODE_UNDEFINED;
    }
}
