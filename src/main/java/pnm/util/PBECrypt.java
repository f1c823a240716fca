package pnm.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * One-way hashing (PBKDF2 with a random salt) of small secrets, e.g. the passwords of the FTP users file,
 * which are hashed with the user name as password (FtpPasswordEncrypter). A login is checked with matches().
 * Entries made before, encrypted with PBEWithMD5AndDES (fixed salt and iteration count), are still read.
 */
public class PBECrypt {

	private static final String HASH_ALGORITHM = "PBKDF2WithHmacSHA256";

	private static final int HASH_SALT_LENGTH = 16;

	private static final int HASH_ITERATIONS = 600000;

	private static final int HASH_BITS = 256;

	/** of the entries made before */
	private static final String ALGORITHM = "PBEWithMD5AndDES";

	private static final byte[] SALT = { (byte) 0x53, (byte) 0x57, (byte) 0x44, (byte) 0x4c, (byte) 0x2e, (byte) 0x70,
			(byte) 0x6e, (byte) 0x6d };

	private static final int ITERATIONS = 20;

	/**
	 * @param data the bytes to hash
	 * @param password the password to hash them with
	 * @return a new random salt followed by the hash, or null if they cannot be hashed
	 */
	public static byte[] cryptToBytes(byte[] data, String password) {
		if (data == null || password == null) {
			return null;
		}
		byte[] salt = new byte[HASH_SALT_LENGTH];
		new SecureRandom().nextBytes(salt);
		return hash(data, password, salt);
	}

	/**
	 * @param stored the bytes cryptToBytes gave, or an entry made before (encrypted)
	 * @return true if they are of these data and password
	 */
	public static boolean matches(byte[] stored, byte[] data, String password) {
		if (stored == null || data == null || password == null) {
			return false;
		}
		// only an entry of a hash's length can be a hash; one of another length was made before
		byte[] hashed = (HASH_SALT_LENGTH + HASH_BITS / 8 == stored.length)
				? hash(data, password, Arrays.copyOf(stored, HASH_SALT_LENGTH)) : null;
		return MessageDigest.isEqual(stored, hashed) || MessageDigest.isEqual(stored, encrypt(data, password));
	}

	/** the salt followed by the PBKDF2 hash of the data, salted with it and the password */
	private static byte[] hash(byte[] data, String password, byte[] salt) {
		byte[] name = password.getBytes(StandardCharsets.UTF_8);
		byte[] fullSalt = Arrays.copyOf(salt, salt.length + name.length);
		System.arraycopy(name, 0, fullSalt, salt.length, name.length);
		try {
			PBEKeySpec spec = new PBEKeySpec(new String(data, StandardCharsets.ISO_8859_1).toCharArray(), fullSalt,
					HASH_ITERATIONS, HASH_BITS);
			byte[] hash = SecretKeyFactory.getInstance(HASH_ALGORITHM).generateSecret(spec).getEncoded();
			byte[] result = Arrays.copyOf(salt, salt.length + hash.length);
			System.arraycopy(hash, 0, result, salt.length, hash.length);
			return result;
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	/** an entry as it was made before: the data encrypted with the password, or null */
	private static byte[] encrypt(byte[] data, String password) {
		try {
			SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(password.toCharArray()));
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(SALT, ITERATIONS));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// a password PBE cannot use: the caller treats null as failure
			return null;
		}
	}
}
