package swdl.Bridge.events;

import pnm.util.PnmEvent;
import pnm.util.PnmSnmp;

import swdl.Util.SwdlLogger;

/**
 * Makes the program use only SNMPv1, whatever SNMP version a device supports.
 */
public class UseSNMPV1 extends PnmEvent {

    /**
     * Default constructor.
     */
    public UseSNMPV1() {
        super();
    }

    /**
     * Constructor.
     * @param name event name
     * @param values event attributes values
     */
    public UseSNMPV1(final String name, final Object[] values) {
        super(name, values);
    }

    // The name of the class file that is doing the logging
    private static final String FILE = "UseSNMPV1";

    /**
     * Handles the event by switching to SNMPv1 only.
     */
    public void handleEvent() {
        SwdlLogger.info(FILE, "Using only SNMPv1 at the users request");
        PnmSnmp.setSNMPv1OnlyFlag(true);
    }
}
