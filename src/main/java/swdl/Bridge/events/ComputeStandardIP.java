package swdl.Bridge.events;

import pnm.util.PnmEvent;

import swdl.Util.IPPlan;
import swdl.Util.SwdlLogger;

/**
 * Sets the IP resolution to the standard ASTRO IP plan (non-Tsub).
 */
public class ComputeStandardIP extends PnmEvent {

    /**
     * Default constructor.
     */
    public ComputeStandardIP() {
        super();
    }

    /**
     * Constructor.
     * @param name event name
     * @param values event attributes values
     */
    public ComputeStandardIP(final String name, final Object[] values) {
        super(name, values);
    }

    // The name of the class file that is doing the logging
    private static final String FILE = "ComputeStandardIP";

    /**
     * Handles the event by computing the IP addresses from the standard ASTRO IP plan.
     */
    public void handleEvent() {
        SwdlLogger.info(FILE, "Using the standard ASTRO IP plan for IP resolution at the users request");
        IPPlan.modeOfIPCalculation = IPPlan.IP_CALC_MODE_AUTO;
    }
}
