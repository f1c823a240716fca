package swdl.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Heartbeat timers spawn a new timer from each timer callback for as long as an operation runs. */
public class UtilTest {

	@Test
	public void threadNamesShowTheParentButDoNotGrowAlongAChainOfThreads() {
		String name = Util.getThreadNameWithParentThreadName("main", "PnmTimer", "Thread-1");
		assertEquals("PnmTimer-Thread-1<-main", name);

		// Fifty rounds of timer and callback: each name keeps only its direct parent, so it stays
		// under 60 characters.
		for (int i = 0; i < 50; i++) {
			String callback = Util.getThreadNameWithParentThreadName(name, "PnmTimerCallback", "Thread-" + i);
			name = Util.getThreadNameWithParentThreadName(callback, "PnmTimer", "Thread-" + i);
		}
		assertTrue(name, name.startsWith("PnmTimer-Thread-49<-PnmTimerCallback-Thread-49") && name.length() < 60);
	}
}
