package pnm.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based encryption (PBEWithMD5AndDES, fixed salt and iteration count) of small secrets,
 * e.g. the passwords of the FTP users file, which are encrypted with the user name as password
 * (FtpPasswordEncrypter). The same data and password always give the same bytes, so a login is
 * checked by encrypting the given password the same way and comparing.
 */
public class PBECrypt {

	private static final String ALGORITHM = "PBEWithMD5AndDES";

	private static final byte[] SALT = { (byte) 0x53, (byte) 0x57, (byte) 0x44, (byte) 0x4c, (byte) 0x2e, (byte) 0x70,
			(byte) 0x6e, (byte) 0x6d };

	private static final int ITERATIONS = 20;

	/**
	 * @param data the bytes to encrypt
	 * @param password the password to encrypt them with
	 * @return the encrypted bytes, or null if they cannot be encrypted (e.g. a password with
	 *         characters other than ASCII)
	 */
	public static byte[] cryptToBytes(byte[] data, String password) {
		if (data == null || password == null) {
			return null;
		}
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
