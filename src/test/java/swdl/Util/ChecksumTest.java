package swdl.Util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

import org.junit.Test;

/**
 * The checksums FileIntegrityChecker computes over a fileset file: it skips a header, resets the
 * checksum and reads the rest through a CheckedInputStream.
 */
public class ChecksumTest {

	private static long checksum(byte[] file, int skip, Checksum check) throws IOException {
		try (CheckedInputStream in = new CheckedInputStream(new ByteArrayInputStream(file), check)) {
			// CheckedInputStream feeds skipped bytes into the checksum too, so it is reset after
			// the header is skipped.
			in.skip(skip);
			check.reset();
			while (in.read(new byte[128]) >= 0) {
			}
			return in.getChecksum().getValue();
		}
	}

	@Test
	public void additiveChecksumIsTheSumOfTheBytesAfterTheSkippedHeader() throws IOException {
		byte[] file = { 9, 9, 9, (byte) 0xFF, 0x01, 0x02 };

		assertEquals(0xFF + 1 + 2, checksum(file, 3, new Crc32BitAdd()));
	}

	@Test
	public void fileCarryingItsZeroSumWordAddsUpToZero() throws IOException {
		// header (skipped, not word aligned) + words 0x80000001, 0x00000102 + checksum word
		long checkWord = (0x100000000L - ((0x80000001L + 0x00000102L) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
		byte[] file = { 7, 7, 7, (byte) 0x80, 0, 0, 1, 0, 0, 1, 2, (byte) (checkWord >>> 24), (byte) (checkWord >>> 16),
				(byte) (checkWord >>> 8), (byte) checkWord };

		assertEquals(0, checksum(file, 3, new ZeroSum32BitAdd()));
		// Words are big-endian after the header, so changing 0x80 to 0x81 adds 0x01000000 to the
		// sum.
		assertEquals("a damaged file does not", 0x01000000L, checksum(withByte(file, 3, (byte) 0x81), 3, new ZeroSum32BitAdd()));
	}

	private static byte[] withByte(byte[] file, int index, byte value) {
		byte[] copy = file.clone();
		copy[index] = value;
		return copy;
	}
}
