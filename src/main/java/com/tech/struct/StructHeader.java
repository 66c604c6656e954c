/*
 * Represents the 8-byte header that frames each message: a 16-bit marker defaulting to 0xaa55, a
 * 16-bit length, a type byte, a channel byte and a 16-bit command. writeObject and readObject
 * handle the fields in the same order and widths, so a header written by one reads back through
 * the other.
 */
package com.tech.struct;

import android.util.Log;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * 结构体头
 */

public class StructHeader {
    private final String TAG = "welrero_" + this.getClass().getSimpleName();
    /**
     * char fields hold unsigned 16-bit values from 0 to 65535, matching the two bytes writeShort
     * emits and readChar consumes.
     */
    private char head = 0xaa55;
    private char length = 0;
    private byte type = 0;
    private byte channel = 0;
    private char command = 0;

    public char getHead() {
        return head;
    }

    public void setHead(char head) {
        this.head = head;
    }

    public char getLength() {
        return length;
    }

    public void setLength(char length) {
        this.length = length;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getChannel() {
        return channel;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public char getCommand() {
        return command;
    }

    public void setCommand(char command) {
        this.command = command;
    }

    public void writeObject(DataOutput out) throws IOException {
        // writeShort emits the low 16 bits of each char, and 2 + 2 + 1 + 1 + 2 makes 8 bytes in
        // all.
        out.writeShort(head);
        out.writeShort(length);
        out.writeByte(type);
        out.writeByte(channel);
        out.writeShort(command);
    }

    public void readObject(DataInput in) throws IOException {
        // The marker is stored as read, with no comparison against the 0xaa55 default.
        head = in.readChar();
        length = in.readChar();
        type = in.readByte();
        channel = in.readByte();
        command = in.readChar();
        // Logs the decoded header on every read.
        Log.d(TAG, "Recv : " + toString());
    }

    @Override
    public String toString() {
        // The cast prints the length as a number instead of a character, and a type or channel
        // byte above 127 shows as negative.
        return "Header{ " +
                "head = 0x" + Integer.toHexString(head) +
                ", length = " + (int) length +
                ", type = " + type +
                ", channel = " + channel +
                ", command = 0x" + Integer.toHexString(command) +
                " }";
    }
}
