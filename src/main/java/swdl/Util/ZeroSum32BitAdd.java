package swdl.Util;

import java.util.zip.Checksum;

/**
 * 32-bit zero-sum of a file: the file is read as big-endian 32-bit words (a last incomplete word
 * padded with zero bytes) and the words are added modulo 2^32. A file that carries its own
 * checksum word (chosen so that all words add up to zero) gives 0, which is what
 * FileIntegrityChecker expects.
 */
public class ZeroSum32BitAdd implements Checksum
{
	private static final long MASK_32_BIT = 0xFFFFFFFFL;

	private long _sum = 0;

	/** bytes of the word being read */
	private long _word = 0;

	/** number of bytes of the word being read (0..3) */
	private int _wordBytes = 0;

	@Override
	public void update(int b)
	{
		_word = (_word << 8) | (b & 0xFF);
		_wordBytes++;
		if (_wordBytes == 4)
		{
			_sum = (_sum + _word) & MASK_32_BIT;
			_word = 0;
			_wordBytes = 0;
		}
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
		if (_wordBytes == 0)
		{
			return _sum;
		}
		long padded = _word << (8 * (4 - _wordBytes));
		return (_sum + padded) & MASK_32_BIT;
	}

	@Override
	public void reset()
	{
		_sum = 0;
		_word = 0;
		_wordBytes = 0;
	}
}
