/*
 * Holds one network-settings record (IP address, port, a reserved field, gateway, subnet mask, MAC
 * and new MAC) and converts it to and from a fixed 100-byte layout. writeObject and readObject
 * handle the fields in the same order with the same fixed widths. getByteArrayOutputStream builds
 * that layout in an in-memory buffer instead of a caller's stream. Both directions log the record
 * through toString.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructIPAddrTmp extends StructBase
{
  /**
   * The tag comes from the runtime class's simple name, so a subclass logs under its own name.
   */
  private final String TAG       = "Struct_" + getClass().getSimpleName();

  private String       IPaddr;
  private short        port;
  private String       reserv;
  private String       gateway;
  private String       submask;
  private String       mac;
  private String       newMac;

  /**
   * Field widths in bytes: with the 2-byte port, 16 + 2 + 2 + 4 × 20 = 100, the value getSize
   * returns, so changing a width also means changing getSize.
   */
  private int          STR_SIZE_IP       = 16;
  private int          STR_SIZE_OTHER    = 20;
  private int          STR_SIZE_RESERVED = 2;

  /**
   * A fixed constant, not computed from the width fields.
   */
  public static int getSize()
  {
    return 100;
  }

  public String getIPaddr()
  {
    return IPaddr;
  }

  public void setIPaddr(String iPaddr)
  {
    IPaddr = iPaddr;
  }

  public short getPort()
  {
    return port;
  }

  public void setPort(short port)
  {
    this.port = port;
  }

  public String getReserv()
  {
    return reserv;
  }

  public void setReserv(String reserv)
  {
    this.reserv = reserv;
  }

  public String getGateway()
  {
    return gateway;
  }

  public void setGateway(String gateway)
  {
    this.gateway = gateway;
  }

  public String getSubmask()
  {
    return submask;
  }

  public void setSubmask(String submask)
  {
    this.submask = submask;
  }

  public String getMac()
  {
    return mac;
  }

  public void setMac(String mac)
  {
    this.mac = mac;
  }

  public String getNewMac()
  {
    return newMac;
  }

  public void setNewMac(String newMac)
  {
    this.newMac = newMac;
  }

  @Override
  public void writeObject(DataOutput out) throws IOException
  {
    // This order and these widths define the layout: IPaddr at bytes 0–15, port 16–17, reserv
    // 18–19, gateway 20–39, submask 40–59, mac 60–79, newMac 80–99. They must match readObject and
    // getByteArrayOutputStream, or every later field shifts.
    StreamUtil.writeString(out, IPaddr, STR_SIZE_IP);// IPaddr
    out.writeShort(port);                            // port
    StreamUtil.writeString8859(out, reserv, STR_SIZE_RESERVED);     // reserv
    StreamUtil.writeString8859(out, gateway, STR_SIZE_OTHER);       // gateway
    StreamUtil.writeString8859(out, submask, STR_SIZE_OTHER);       // submask
    StreamUtil.writeString8859(out, mac, STR_SIZE_OTHER);           // mac
    StreamUtil.writeString8859(out, newMac, STR_SIZE_OTHER);        // newMac

    Log.d(TAG, "Send : " + toString());
  }

  /**
   * Writes the same 100-byte field sequence as writeObject, but through a ReverseDataOutput
   * wrapped around a fresh buffer, and returns that buffer rather than its bytes.
   */
  public ByteArrayOutputStream getByteArrayOutputStream() throws IOException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutput            out  = new ReverseDataOutput(new DataOutputStream(baos));

    StreamUtil.writeString(out, IPaddr, STR_SIZE_IP);// IPaddr
    out.writeShort(port);                            // port
    StreamUtil.writeString8859(out, reserv, STR_SIZE_RESERVED);     // reserv
    StreamUtil.writeString8859(out, gateway, STR_SIZE_OTHER);       // gateway
    StreamUtil.writeString8859(out, submask, STR_SIZE_OTHER);       // submask
    StreamUtil.writeString8859(out, mac, STR_SIZE_OTHER);           // mac
    StreamUtil.writeString8859(out, newMac, STR_SIZE_OTHER);        // newMac

    return baos;
  }

  @Override
  public void readObject(DataInput in) throws IOException
  {
    // Reads in writeObject's exact order, each call consuming its fixed width; readShort throws
    // EOFException if the stream ends early.
    IPaddr  = StreamUtil.readString8859(in, STR_SIZE_IP);           // IPaddr
    port    = in.readShort();                                       // port
    reserv  = StreamUtil.readString8859(in, STR_SIZE_RESERVED);     // reserv
    gateway = StreamUtil.readString8859(in, STR_SIZE_OTHER);        // gateway
    submask = StreamUtil.readString8859(in, STR_SIZE_OTHER);        // submask
    mac     = StreamUtil.readString8859(in, STR_SIZE_OTHER);        // mac
    newMac  = StreamUtil.readString8859(in, STR_SIZE_OTHER);        // newMac

    Log.d(TAG, "Recv : " + toString());
  }

  /**
   * Used by both log lines; a null field prints as "null".
   */
  public String toString()
  {
    String result = "";

    result += "{"      + "IPaddr  = '"  + IPaddr
           + "', "     + "port = "      + port
           + ", "      + "reserv = '"   + reserv
           + "', "     + "gateway = '"  + gateway
           + "', "     + "submask = '"  + submask
           + "', "     + "mac = '"      + mac
           + "', "     + "newMac = '"   + newMac
           + "'"       + "}";

    return result;
  }
}
