/*
 * Tests OIDStorage.compareOIDs. With a count, two OIDs match when their first that many arcs
 * agree, whatever follows. Without a count, the second OID must lie under the first.
 */
package swdl.Util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Device types are recognised by comparing the first 10 arcs of the device's sysObjectID with the
 * type's OID (DeviceType.getInstanceByOid, IPDevice.verifySWType).
 */
public class OIDStorageTest {

	@Test
	public void deviceTypeMatchesOnTheFirstTenArcs() {
		String siteController = ".1.3.6.1.4.1.161.3.4.9.2";

		assertTrue(OIDStorage.compareOIDs(siteController, ".1.3.6.1.4.1.161.3.4.9.7.1", 10));
		// The leading dot is optional, and exactly ten arcs are enough.
		assertTrue(OIDStorage.compareOIDs(siteController, "1.3.6.1.4.1.161.3.4.9", 10));
		assertFalse(OIDStorage.compareOIDs(siteController, ".1.3.6.1.4.1.161.3.4.8.2", 10));
		// This OID stops after nine arcs, one short of the ten compared.
		assertFalse("a shorter OID is no match", OIDStorage.compareOIDs(siteController, ".1.3.6.1.4.1.161.3.4", 10));
		assertFalse(OIDStorage.compareOIDs(siteController, null, 10));
	}

	@Test
	public void twoArgumentFormMatchesInstancesOfAColumn() {
		String verIndexColumn = ".1.3.6.1.4.1.161.3.5.1.5.1.1";

		assertTrue(OIDStorage.compareOIDs(verIndexColumn, ".1.3.6.1.4.1.161.3.5.1.5.1.1.3"));
		// Arc 13 is not arc 1, so the OIDs are compared arc by arc and not as text prefixes.
		assertFalse(OIDStorage.compareOIDs(verIndexColumn, ".1.3.6.1.4.1.161.3.5.1.5.1.13.3"));
	}
}
