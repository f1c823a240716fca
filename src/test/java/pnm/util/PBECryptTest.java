package pnm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

/**
 * The FTP users file keeps each password encrypted with the user's name (FtpPasswordEncrypter); the
 * FTP server checks a login by encrypting the given password the same way and comparing.
 */
public class PBECryptTest {

	@Test
	public void storedPasswordMatchesOnlyTheSamePasswordOfTheSameUser() {
		byte[] stored = PBECrypt.cryptToBytes("s3cret".getBytes(), "ftpuser");

		// Encryption must be deterministic for the same password and user, or a login check that
		// encrypts and compares could never succeed.
		assertArrayEquals(stored, PBECrypt.cryptToBytes("s3cret".getBytes(), "ftpuser"));
		assertFalse(Arrays.equals(stored, PBECrypt.cryptToBytes("s3cret!".getBytes(), "ftpuser")));
		// The user name takes part in the encryption, so one password stored for two users gives
		// two different byte strings.
		assertFalse(Arrays.equals(stored, PBECrypt.cryptToBytes("s3cret".getBytes(), "otheruser")));
		assertFalse("encrypted, not stored as is", Arrays.equals(stored, "s3cret".getBytes()));
	}
}
