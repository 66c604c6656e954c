/*
 * Base for the wire records: a subclass overrides readObject(DataInput) and writeObject, and this
 * class supplies the byte-array entry points that wrap those methods in little-endian readers and
 * writers. readObject(byte[]) always starts at the first byte of the array.
 * getByteArrayOutputStream holds one complete record as written by writeObject.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;
import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Common base of the wire structs. Every wire value is little-endian, so reading goes through
 * ReverseDataInput and writing through ReverseDataOutput.
 *
 * None of the methods is abstract: a subclass overrides only the ones it supports, and the
 * defaults read and write nothing. There is deliberately no instance getSize(): subclasses
 * declare a static getSize(), which an instance method here would clash with.
 *
 * Serializable because some structs (StructClubUserInfoEx1) travel in Intent extras.
 */
public class StructBase implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Reads the record from the start of data. By default this is readObject(DataInput) on
	 * getDataInput(data), so both overloads read the same bytes.
	 */
	public void readObject(byte[] data) throws IOException
	{
		// A subclass that overrides only the DataInput overload gets the byte-array overload for
		// free.
		readObject(getDataInput(data));
	}
	
	/**
	 * Reads the record from the stream's current position. The default reads nothing.
	 */
	public void readObject(DataInput in) throws IOException
	{
	}
	
	/**
	 * Writes the record at the stream's current position. The default writes nothing.
	 */
	public void writeObject(DataOutput out) throws IOException
	{
	}
	
	/**
	 * The record as bytes: writeObject through a little-endian ReverseDataOutput.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
		writeObject(out);
		// The stream is returned rather than its bytes, so the caller calls toByteArray or size as
		// needed.
		return baos;
	}
	
	/**
	 * Little-endian reader over data, from its first byte.
	 */
	public DataInput getDataInput(byte[] data)
	{
		// Each call makes a new reader starting at byte 0; two calls on the same array do not
		// share a position.
		return new ReverseDataInput(new DataInputStream(new ByteArrayInputStream(data)));
	}
}
