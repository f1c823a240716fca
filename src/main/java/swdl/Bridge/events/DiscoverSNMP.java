package swdl.Bridge.events;

import pnm.util.PnmEvent;
import pnm.util.PnmSnmp;

import swdl.Util.SwdlLogger;

/**
 * Makes the program use the SNMP version each device supports (SNMPv3 where available).
 */
public class DiscoverSNMP extends PnmEvent {

    /**
     * Default constructor.
     */
    public DiscoverSNMP() {
        super();
    }

    /**
     * Constructor.
     * @param name event name
     * @param values event attributes values
     */
    public DiscoverSNMP(final String name, final Object[] values) {
        super(name, values);
    }

    // The name of the class file that is doing the logging
    private static final String FILE = "DiscoverSNMP";

    /**
     * Handles the event by switching back to the SNMP version discovery.
     */
    public void handleEvent() {
        SwdlLogger.info(FILE, "Discovering the SNMP version of the devices at the users request");
        PnmSnmp.setSNMPv1OnlyFlag(false);
    }
}
