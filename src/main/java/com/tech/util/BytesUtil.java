package com.tech.util;

/**
 * Byte helpers for logging.
 */
public class BytesUtil
{
	private static final char[] HEX = "0123456789abcdef".toCharArray();
	
	
	/**
	 * Two lower-case hex digits per byte, no separators. null gives "".
	 */
	public static String toHexString(byte[] data)
	{
		if (data == null)
		{
			return "";
		}
		char[] chars = new char[data.length * 2];
		for (int i = 0; i < data.length; i++)
		{
			chars[i * 2] 		= HEX[(data[i] >> 4) & 0x0F];
			chars[i * 2 + 1] 	= HEX[data[i] & 0x0F];
		}
		return new String(chars);
	}
}
