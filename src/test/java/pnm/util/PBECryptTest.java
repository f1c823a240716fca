package pnm.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The FTP users file keeps each password hashed with the user's name (FtpPasswordEncrypter); the
 * FTP server checks a login against the stored bytes (matches).
 */
public class PBECryptTest {

	@Test
	public void storedPasswordMatchesOnlyTheSamePasswordOfTheSameUser() {
		byte[] stored = PBECrypt.cryptToBytes("s3cret".getBytes(), "ftpuser");

		assertTrue(PBECrypt.matches(stored, "s3cret".getBytes(), "ftpuser"));
		assertFalse(PBECrypt.matches(stored, "s3cret!".getBytes(), "ftpuser"));
		assertFalse(PBECrypt.matches(stored, "s3cret".getBytes(), "otheruser"));
		assertFalse("encrypted, not stored as is", Arrays.equals(stored, "s3cret".getBytes()));
		// salted: the same password of the same user is stored differently each time
		assertFalse(Arrays.equals(stored, PBECrypt.cryptToBytes("s3cret".getBytes(), "ftpuser")));
	}

	/** an entry made before (encrypted with the user name) is still read */
	@Test
	public void entryMadeBeforeIsStillRead() {
		byte[] before = { -41, 99, 126, -42, -86, -13, -84, -114 };

		assertTrue(PBECrypt.matches(before, "s3cret".getBytes(), "ftpuser"));
		assertFalse(PBECrypt.matches(before, "s3cret!".getBytes(), "ftpuser"));
	}
}
