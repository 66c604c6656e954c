/*
 * Wraps a DataInputStream so that every multi-byte number comes out little-endian. Each value is
 * read big-endian by the stream and then has its bytes reversed. Single bytes, byte arrays, skips,
 * lines and UTF strings pass straight through.
 */
package com.tech.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * DataInput over a DataInputStream that reads every multi-byte value little-endian, the byte
 * order of the devices and the server. DataInputStream itself reads big-endian, so each value is
 * read there and its bytes are reversed. readFully and skipBytes pass the bytes through as they
 * are; string slots are decoded by StreamUtil.
 */
public class ReverseDataInput implements DataInput
{
	private DataInputStream m_in;
	
	
	public ReverseDataInput(DataInputStream in)
	{
		this.m_in = in;
	}
	
	
	@Override
	public void readFully(byte[] b) throws IOException
	{
		m_in.readFully(b);
	}

	@Override
	public void readFully(byte[] b, int off, int len) throws IOException
	{
		m_in.readFully(b, off, len);
	}

	@Override
	public int skipBytes(int n) throws IOException
	{
		return m_in.skipBytes(n);
	}

	@Override
	public boolean readBoolean() throws IOException
	{
		return m_in.readBoolean();
	}

	@Override
	public byte readByte() throws IOException
	{
		return m_in.readByte();
	}

	@Override
	public int readUnsignedByte() throws IOException
	{
		return m_in.readUnsignedByte();
	}

	@Override
	public short readShort() throws IOException
	{
		// For example, the bytes 34 12 are read as 0x3412 and reversed to 0x1234.
		return Short.reverseBytes(m_in.readShort());
	}

	@Override
	public int readUnsignedShort() throws IOException
	{
		// The mask gives 0 to 65535; for example, the bytes FF FF give 65535 rather than -1.
		return readShort() & 0xFFFF;
	}

	@Override
	public char readChar() throws IOException
	{
		return Character.reverseBytes(m_in.readChar());
	}

	@Override
	public int readInt() throws IOException
	{
		return Integer.reverseBytes(m_in.readInt());
	}

	@Override
	public long readLong() throws IOException
	{
		return Long.reverseBytes(m_in.readLong());
	}

	@Override
	public float readFloat() throws IOException
	{
		// Goes through readInt, so the float's four bytes are little-endian too; readDouble does
		// the same through readLong.
		return Float.intBitsToFloat(readInt());
	}

	@Override
	public double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
	}

	/**
	 * Line reading has no byte order, so it is passed through unchanged.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public String readLine() throws IOException
	{
		return m_in.readLine();
	}

	/**
	 * Modified UTF-8 with its big-endian length prefix, as DataInputStream reads it. The wire
	 * structs never use it: their strings sit in fixed slots read by StreamUtil.
	 */
	@Override
	public String readUTF() throws IOException
	{
		return m_in.readUTF();
	}
}
