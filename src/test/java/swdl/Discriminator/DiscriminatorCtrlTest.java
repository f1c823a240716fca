/*
 * Registers two recorders with the DiscriminatorCtrl singleton, one with a DiscrLog filter and
 * context "log", one with no filter and no context, and checks which events each receives and with
 * which context. The asserts follow addEvent directly, so the test relies on delivery happening
 * before addEvent returns. After both are deregistered, a new event leaves both lists unchanged.
 */
package swdl.Discriminator;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * DiscriminatorCtrl hands each event to the callbacks registered for it: a DiscrLog filter
 * (SWDLLogManager) selects the progress log events, no filter (the adapters) selects all.
 */
public class DiscriminatorCtrlTest {

    private static class Recorder implements DiscrStatusCbIF {
        final List<String> received = new ArrayList<String>();

        public void statusCb(SWDLEvent event, Object context) {
            // Each event is recorded as id/message/operation id/context, so the context given at
            // registration shows up at the end.
            received.add(event.getId() + "/" + event.getAdditionalMsg() + "/" + event.getOperationId() + "/" + context);
        }

        public String name() {
            return "Recorder";
        }
    }

    @Test
    public void eventsReachTheCallbacksRegisteredForThemUntilDeregistered() {
        DiscriminatorCtrl discriminator = DiscriminatorCtrl.instance();
        Recorder logCallback = new Recorder();
        Recorder allCallback = new Recorder();
        discriminator.registerStatusCb(new DiscrLog(), logCallback, "log");
        // With no filter and a null context, every event arrives and its context is recorded as
        // "null".
        discriminator.registerStatusCb(null, allCallback, null);

        discriminator.addEvent(new SWDLProgressLogEvent("file.log", "Initialize", 5));
        discriminator.addEvent(new SWDLValidateEvent(null, "Update Complete", 5));

        assertEquals(List.of("ProgressLogEvent/Initialize/5/log"), logCallback.received);
        assertEquals(List.of("ProgressLogEvent/Initialize/5/null", "ValidateEvent/Update Complete/5/null"),
                allCallback.received);

        discriminator.deregisterStatusCb(logCallback);
        discriminator.deregisterStatusCb(allCallback);
        discriminator.addEvent(new SWDLProgressLogEvent(null, "Write Log File", 5));
        // The sizes stay at 1 and 2: the third event reached neither callback, which also keeps
        // the shared singleton free of them for later tests.
        assertEquals(1, logCallback.received.size());
        assertEquals(2, allCallback.received.size());
    }
}
