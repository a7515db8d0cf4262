/*
 * String helpers for request signing: join puts '|' between parts, and md5 turns a string into a
 * lowercase hex MD5 digest.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Digests
{
	public static String md5(String str)
	{
		MessageDigest digest = null;
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}

		String resultStr = null;
		// If MD5 is unavailable, the stack trace is printed and null is returned.
		if (digest != null)
		{
			digest.update(str.getBytes());
			byte[] messageDigest = digest.digest();

			StringBuilder sb = new StringBuilder(2 * messageDigest.length);
			for (byte b : messageDigest)
			{
				// Each byte becomes two hex digits, with a leading zero below 16 (10 gives "0a"),
				// so MD5's 16 bytes always give 32 characters.
				int value = b & 255;
				if (value < 16)
				{
					sb.append('0');
				}
				sb.append(Integer.toHexString(value));
			}
			resultStr = sb.toString();
		}

		return resultStr;
	}

	public static String join(String... parts)
	{
		StringBuilder sb = new StringBuilder();
		for (String part : parts)
		{
			// The separator depends on buffer length, so leading empty or null parts add no '|'.
			if (sb.length() > 0)
			{
				sb.append("|");
			}
			if (part == null)
			{
				part = "";
			}
			sb.append(part);
		}
		return sb.toString();
	}
}
