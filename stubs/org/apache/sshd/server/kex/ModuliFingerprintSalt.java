/*
 * Stand-in for org.apache.sshd.server.kex.ModuliFingerprintSalt of the sshd fork the product was
 * built with (no published sshd-core has it). Written from its caller swdl.Sftp.DHGEX: it supplies
 * the salt that ModuliFingerprint mixes into the fingerprint of the SSH moduli file.
 */
package org.apache.sshd.server.kex;

import java.nio.charset.StandardCharsets;

/** The salt of the moduli file fingerprint: the same for creating and checking it */
public class ModuliFingerprintSalt {
    private static final String SALT = "SWDL SSH moduli fingerprint";

    public byte[] getSalt() {
        return SALT.getBytes(StandardCharsets.US_ASCII);
    }
}
