package swdl.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The option of a single device operation is kept as a code (1 upgrade, 2 proxy upgrade, 4 convert,
 * SingleDeviceModePanel.getOptionType) and turned back into the option for the operation log.
 */
public class OptionTypeTest {

	@Test
	public void optionCodesMapBackToTheirOptions() {
		assertEquals(OptionType.UPGRADE, OptionType.getValue(1));
		assertEquals(OptionType.PROXY_UPGRADE, OptionType.getValue(2));
		assertEquals(OptionType.CONVERT, OptionType.getValue(4));
		// 3 is no option code, so it gives null rather than an error.
		assertNull(OptionType.getValue(3));
	}
}
