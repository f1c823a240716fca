package swdl.Bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pnm.util.PnmEvent;
import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.ComputeStandardIP;
import swdl.Bridge.events.EventManager;
import swdl.Bridge.events.GetVersionButton;
import swdl.Bridge.events.ResetDNSServer;
import swdl.Util.IPPlan;

/**
 * The menus send their events to SwdlBridge, which handles them in the sender's thread
 * (SwdlCentMenu reads the IP resolution mode right after sending); events named by a string
 * are created by EventManager.
 */
public class SwdlBridgeTest {

    @Test
    public void menuEventSentToTheBridgeIsHandledBeforeGenerateEventReturns() {
        // The assertion follows with no wait, so it holds only if the bridge handles the event in
        // the sender's thread before generateEvent returns.
        PnmEventDistributor.generateEvent(new ResetDNSServer("ResetDNSServer", null), SwdlBridge.instance());
        // This also clears any mode left by earlier tests, so the AUTO check below shows the
        // effect of ComputeStandardIP alone.
        assertEquals(IPPlan.IP_CALC_MODE_UNDEFINED, IPPlan.modeOfIPCalculation);

        PnmEventDistributor.generateEvent(new ComputeStandardIP("ComputeStandardIP", null), SwdlBridge.instance());
        assertEquals(IPPlan.IP_CALC_MODE_AUTO, IPPlan.modeOfIPCalculation);
    }

    @Test
    public void eventManagerCreatesEventsByNameAndRefusesUnknownNames() {
        Object[] attributes = new Object[] { Integer.valueOf(7) };
        PnmEvent event = EventManager.createEvent("GetVersionButton", attributes);
        assertTrue(event instanceof GetVersionButton);
        assertEquals("GetVersionButton", event.getEventName());
        assertArrayEquals(attributes, event.getAttributeValues());

        // A name EventManager does not create gives null, not an exception.
        assertNull(EventManager.createEvent("HPDSCBrowseButton", attributes));
    }
}
