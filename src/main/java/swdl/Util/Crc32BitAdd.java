package swdl.Util;

import java.util.zip.Checksum;

/**
 * Additive 32-bit checksum of a fileset file: the sum of all its bytes (each taken unsigned),
 * modulo 2^32. FileIntegrityChecker compares it with the checksum given for the file in the
 * fileset's configuration.
 */
public class Crc32BitAdd implements Checksum
{
	private static final long MASK_32_BIT = 0xFFFFFFFFL;

	private long _sum = 0;

	@Override
	public void update(int b)
	{
		_sum = (_sum + (b & 0xFF)) & MASK_32_BIT;
	}

	@Override
	public void update(byte[] b, int off, int len)
	{
		for (int i = off; i < off + len; i++)
		{
			update(b[i]);
		}
	}

	@Override
	public long getValue()
	{
		return _sum;
	}

	@Override
	public void reset()
	{
		_sum = 0;
	}
}
