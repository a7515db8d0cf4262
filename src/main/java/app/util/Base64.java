/*
 * Encodes bytes as standard Base64 text with '=' padding. The static block fills ALPHABET with
 * A–Z, a–z, 0–9, '+' and '/', then sets DECODE_TABLE so each of those ASCII codes maps back to its
 * index and every other code maps to -1. encode reads only ALPHABET.
 */
package app.util;

public final class Base64
{
	public static char[] ALPHABET = new char[64];
	public static byte[] DECODE_TABLE;

	public static char[] encode(byte[] data)
	{
		int len = data.length;
		// number of output characters before '=' padding
		int len43 = ((len << 2) + 2) / 3;
		// Four characters per started group of three bytes. For example, 4 bytes give 8
		// characters, and len43 = (16 + 2) / 3 = 6, so the last two become '='.
		int outLength = ((len + 2) / 3) << 2;
		char[] out = new char[outLength];
		int outIndex = 0;

		for (int index = 0, i = 0; i < len; i = index)
		{
			int i1 = 0;
			int i2 = 0;
			// Missing second and third bytes stay 0, so the last group's unused bits are zero
			// before padding.
			int i0 = data[index++] & 255;
			if (index < len)
			{
				i1 = data[index++] & 255;
			}
			if (index < len)
			{
				i2 = data[index++] & 255;
			}
			int o0 = i0 >>> 2;
			int o1 = (i0 & 3) << 4 | i1 >>> 4;
			int o2 = (i1 & 15) << 2 | i2 >>> 6;
			int o3 = i2 & 63;
			out[outIndex++] = ALPHABET[o0];
			out[outIndex++] = ALPHABET[o1];
			out[outIndex] = (outIndex < len43) ? ALPHABET[o2] : '=';
			outIndex++;
			out[outIndex] = (outIndex < len43) ? ALPHABET[o3] : '=';
			outIndex++;
		}

		return out;
	}

	static
	{
		int i = 0;
		for (char c = 'A'; c <= 'Z'; c = (char) (c + 1))
		{
			ALPHABET[i++] = c;
		}
		for (char c = 'a'; c <= 'z'; c = (char) (c + 1))
		{
			ALPHABET[i++] = c;
		}
		for (char c = '0'; c <= '9'; c = (char) (c + 1))
		{
			ALPHABET[i++] = c;
		}
		ALPHABET[i] = '+';
		ALPHABET[i + 1] = '/';
		DECODE_TABLE = new byte[128];
		int j = 0;
		while (true)
		{
			if (j >= DECODE_TABLE.length)
			{
				break;
			}
			DECODE_TABLE[j] = -1;
			j++;
		}
		int k = 0;
		while (true)
		{
			if (k < ALPHABET.length)
			{
				DECODE_TABLE[ALPHABET[k]] = (byte) k;
				k++;
			}
			else
				break;
		}
	}
}
