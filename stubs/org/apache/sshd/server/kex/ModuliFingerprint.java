/*
 * Stand-in for org.apache.sshd.server.kex.ModuliFingerprint of the sshd fork the product was built
 * with (no published sshd-core has it). Written from its caller swdl.Sftp.DHGEX: it writes a salted
 * fingerprint (HMAC-SHA256) of the Diffie-Hellman group exchange moduli file beside it, and checks
 * the file against it, throwing when they do not match.
 */
package org.apache.sshd.server.kex;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Creates and checks the fingerprint of a moduli file */
public class ModuliFingerprint {
    private static final String ALGORITHM = "HmacSHA256";

    private byte[] salt = new byte[0];

    public void setSalt(byte[] salt) {
        this.salt = (salt == null) ? new byte[0] : salt.clone();
    }

    /** computes the fingerprint of the moduli file and writes it (hex) to fingerprintPath */
    public void createModuliFingerprint(URL moduliFile, String fingerprintPath)
        throws IOException, GeneralSecurityException {
        String fingerprint = fingerprint(read(moduliFile));
        OutputStream out = new FileOutputStream(fingerprintPath);
        try {
            out.write(fingerprint.getBytes(StandardCharsets.US_ASCII));
        } finally {
            out.close();
        }
    }

    /**
     * checks the moduli file against the fingerprint file
     * @throws IOException if a file cannot be read
     * @throws GeneralSecurityException if the fingerprint does not match
     */
    public void checkModuliFingerprint(URL moduliFile, URL fingerprintFile)
        throws IOException, GeneralSecurityException {
        String expected = new String(read(fingerprintFile), StandardCharsets.US_ASCII).trim();
        if (!fingerprint(read(moduliFile)).equalsIgnoreCase(expected)) {
            throw new GeneralSecurityException("Moduli file " + moduliFile + " does not match its fingerprint");
        }
    }

    private String fingerprint(byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(ALGORITHM);
        // an empty key is not allowed: the salt is never empty in use
        mac.init(new SecretKeySpec(salt.length == 0 ? new byte[1] : salt, ALGORITHM));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(data)) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] read(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
