/*
 * Tests that FilesetComparator orders version strings by their numeric parts, whatever the case of
 * the leading letter, and that FilesetComparatorDesc gives the reverse order.
 */
package swdl.Util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The software depot table sorts its version columns with these comparators. */
public class FilesetComparatorTest {

	@Test
	public void versionsSortByNumberNotByText() {
		List<String> versions = Arrays.asList("R12.00.10", "r12.00.02", "R9.5", "R12.00", "R12.00.9");

		versions.sort(new FilesetComparator());
		// Numerically, 9 comes before 12 and .9 before .10. When the shared parts are equal, the
		// shorter R12.00 comes first.
		assertEquals(Arrays.asList("R9.5", "R12.00", "r12.00.02", "R12.00.9", "R12.00.10"), versions);

		versions.sort(new FilesetComparatorDesc());
		assertEquals(Arrays.asList("R12.00.10", "R12.00.9", "r12.00.02", "R12.00", "R9.5"), versions);
	}
}
