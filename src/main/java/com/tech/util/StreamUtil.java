package com.tech.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Fixed-width slots of the wire structs. A string slot is exactly n bytes: the encoded text, cut
 * to n bytes, then NUL padding. On reading, the text ends at the first NUL, or at the end of the
 * slot when there is none, and an empty slot gives "" (never null). Human text (names, areas,
 * alarm fields) is GBK; IDs, passwords, versions, IPs and MACs are ISO-8859-1.
 */
public class StreamUtil
{
	private static final Charset CHARSET_GBK 	= Charset.forName("GBK");
	private static final Charset CHARSET_8859 	= Charset.forName("ISO-8859-1");
	
	
	/**
	 * Reads an n-byte GBK slot.
	 */
	public static String readStringGbk(DataInput in, int n) throws IOException
	{
		return readString(in, n, CHARSET_GBK);
	}
	
	/**
	 * Reads an n-byte ISO-8859-1 slot.
	 */
	public static String readString8859(DataInput in, int n) throws IOException
	{
		return readString(in, n, CHARSET_8859);
	}
	
	/**
	 * Writes s into an n-byte GBK slot. null is written as n zero bytes.
	 */
	public static void writeStringGbk(DataOutput out, String s, int n) throws IOException
	{
		writeString(out, s, n, CHARSET_GBK);
	}
	
	/**
	 * Writes s into an n-byte ISO-8859-1 slot. null is written as n zero bytes.
	 */
	public static void writeString8859(DataOutput out, String s, int n) throws IOException
	{
		writeString(out, s, n, CHARSET_8859);
	}
	
	/**
	 * Plain single-byte slot (IP addresses): the same bytes as writeString8859.
	 */
	public static void writeString(DataOutput out, String s, int n) throws IOException
	{
		writeString(out, s, n, CHARSET_8859);
	}
	
	/**
	 * Reads n bytes, each as an unsigned value 0..255.
	 */
	public static int[] readByteToInt(DataInput in, int n) throws IOException
	{
		int[] array = new int[n];
		for (int i = 0; i < n; i++)
		{
			array[i] = in.readUnsignedByte();
		}
		return array;
	}
	
	/**
	 * Writes one byte per element, its low 8 bits.
	 */
	public static void writeIntToByte(DataOutput out, int[] array) throws IOException
	{
		for (int i = 0; i < array.length; i++)
		{
			out.writeByte(array[i]);
		}
	}
	
	
	private static String readString(DataInput in, int n, Charset charset) throws IOException
	{
		byte[] buffer = new byte[n];
		in.readFully(buffer);
		int len = 0;
		while (len < n && buffer[len] != 0)
		{
			len++;
		}
		return new String(buffer, 0, len, charset);
	}
	
	/**
	 * Text longer than the slot is cut at a character boundary, so no half of a two-byte GBK
	 * character is left at the end.
	 */
	private static void writeString(DataOutput out, String s, int n, Charset charset) throws IOException
	{
		byte[] buffer = new byte[n];
		if (s != null)
		{
			byte[] text = s.getBytes(charset);
			int end = s.length();
			while (text.length > n && end > 0)
			{
				end--;
				text = s.substring(0, end).getBytes(charset);
			}
			System.arraycopy(text, 0, buffer, 0, Math.min(text.length, n));
		}
		out.write(buffer);
	}
}
