/*
 * Wraps a DataOutputStream so that every multi-byte number is written little-endian by reversing
 * its bytes before the stream writes it big-endian. This mirrors ReverseDataInput, so a value
 * written here reads back unchanged there.
 */
package com.tech.io;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * DataOutput over a DataOutputStream that writes every multi-byte value little-endian, the
 * counterpart of ReverseDataInput. Byte arrays and single bytes are written as they are.
 */
public class ReverseDataOutput implements DataOutput
{
	private DataOutputStream m_out;
	
	
	public ReverseDataOutput(DataOutputStream out)
	{
		this.m_out = out;
	}
	
	
	@Override
	public void write(int b) throws IOException
	{
		m_out.write(b);
	}

	@Override
	public void write(byte[] b) throws IOException
	{
		m_out.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		m_out.write(b, off, len);
	}

	@Override
	public void writeBoolean(boolean v) throws IOException
	{
		m_out.writeBoolean(v);
	}

	@Override
	public void writeByte(int v) throws IOException
	{
		m_out.writeByte(v);
	}

	/**
	 * Low 16 bits, low byte first.
	 */
	@Override
	public void writeShort(int v) throws IOException
	{
		// For example, 0x1234 goes out as the bytes 34 12; bits above the low 16 are dropped by
		// the cast.
		m_out.writeShort(Short.reverseBytes((short) v));
	}

	@Override
	public void writeChar(int v) throws IOException
	{
		m_out.writeChar(Character.reverseBytes((char) v));
	}

	@Override
	public void writeInt(int v) throws IOException
	{
		// For example, 1 goes out as 01 00 00 00.
		m_out.writeInt(Integer.reverseBytes(v));
	}

	@Override
	public void writeLong(long v) throws IOException
	{
		m_out.writeLong(Long.reverseBytes(v));
	}

	@Override
	public void writeFloat(float v) throws IOException
	{
		// Through writeInt, so the float's bits are also written low byte first; writeDouble does
		// the same through writeLong.
		writeInt(Float.floatToIntBits(v));
	}

	@Override
	public void writeDouble(double v) throws IOException
	{
		writeLong(Double.doubleToLongBits(v));
	}

	/**
	 * One byte per char (the low 8 bits), as DataOutputStream does.
	 */
	@Override
	public void writeBytes(String s) throws IOException
	{
		m_out.writeBytes(s);
	}

	/**
	 * Two bytes per char, each little-endian.
	 */
	@Override
	public void writeChars(String s) throws IOException
	{
		for (int i = 0; i < s.length(); i++)
		{
			// Each char goes through writeChar, so every char is reversed on its own.
			writeChar(s.charAt(i));
		}
	}

	/**
	 * Modified UTF-8 with a big-endian length prefix, so that ReverseDataInput.readUTF reads it
	 * back. The wire structs never use it.
	 */
	@Override
	public void writeUTF(String s) throws IOException
	{
		m_out.writeUTF(s);
	}
}
