/*
 * Holds one Wi-Fi network parameter block and converts it to and from a fixed 148-byte layout: two
 * single-byte values, GBK strings padded to fixed widths, byte arrays for MAC and IPv4 addresses,
 * a switch byte, a reserved string and a trailing int. The readers fill the fields in layout
 * order, getByteArrayOutputStream emits them in the same order, and the string getters and setters
 * translate the address arrays to and from dotted or dashed text. Each read and write logs the
 * block through toString.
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

public class StructWifiNetworkPara extends StructBase{
	private final String TAG =  "welrero_" + getClass().getSimpleName();

	int wfecmd;                       //EEWifiNetworkFunctionCommand
	int card;                         //网卡号 
	String ssid = "";                     //SSID
	String key = "";                      //密码
	/**
	 * The four address arrays stay null until a readObject call assigns them, so their getters,
	 * setters, toString and the writer depend on a prior read.
	 */
	int[] mac ;                 //MAC
	int[] ipv4 ;                //IP地址
	int[] netmask;              //子网掩码
	int[] gwv4;               //默认网关
	int wifiSw;
	String reserved = "";
	//标示 reserver1的含义 =0x00000001上次通讯包含了WIFI信息
	//				   =0x00000002WIFI信息修改了
	int changeInfo;
	
	/**
	 * Byte widths passed to the string and array helpers; they must match the literal terms in
	 * getSize, which does not refer to them.
	 */
	private int STR_SIZE_IP = 4;
	private int STR_SIZE_MASK = 4;
	private int STR_SIZE_GATEWAY = 4;
	private int STR_SIZE_MAC = 6;
	private int STR_SIZE_RESERVED = 59;
	private int STR_SIZE_SSID = 32;
	private int STR_SIZE_KEY = 32;
	//结构体长度=盒子用的
	public static int getSize()
	{
		// Terms follow field order: wfecmd, card, ssid, key, mac, ipv4, netmask, gwv4, wifiSw,
		// reserved, changeInfo, totalling 148.
		return 1 + 1 + 32 + 32
					+6 + 4+ 4 + 4 +1
				+ 59	+4;
	}
	
	public int getWfecmd() {
		return wfecmd;
	}

	public void setWfecmd(int wfecmd) {
		this.wfecmd = wfecmd;
	}

	public int getCard() {
		return card;
	}

	public void setCard(int card) {
		this.card = card;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMac() {
		return String.format("%02x-%02x-%02x-%02x-%02x-%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
	}

	public void setMac(String mac) {
		// Splits on dashes and parses each part as hex into the existing array, e.g.
		// "0a-1b-2c-3d-4e-5f" sets mac[0]=10 and mac[1]=27.
		String [] t = mac.split("-");
		for (int i=0; i<t.length; i++)this.mac[i] = Integer.valueOf(t[i], 16);
	}

	public String getIpv4() {
		return String.format("%d.%d.%d.%d", ipv4[0], ipv4[1], ipv4[2], ipv4[3]);
	}

	public void setIpv4(String ipv4) {
		String [] t = ipv4.split("\\.");
		for (int i=0; i<t.length; i++)this.ipv4[i] = Integer.valueOf(t[i]);
	}

	public String getNetmask() {
		return String.format("%d.%d.%d.%d", netmask[0], netmask[1], netmask[2], netmask[3]);
	}

	public void setNetmask(String netmask) {
		String [] t = netmask.split("\\.");
		for (int i=0; i<t.length; i++)this.netmask[i] = Integer.valueOf(t[i]);
	}

	public String getGwv4() {
		return String.format("%d.%d.%d.%d", gwv4[0], gwv4[1], gwv4[2], gwv4[3]);
	}

	public void setGwv4(String gwv4) {
		String [] t = gwv4.split("\\.");
		for (int i=0; i<t.length; i++) this.gwv4[i] = Integer.valueOf(t[i]);
	}

	public int getWifiSw() {
		return wifiSw;
	}

	public void setWifiSw(int wifiSw) {
		this.wifiSw = wifiSw;
	}

	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public int getChangeInfo() {
		return changeInfo;
	}

	public void setChangeInfo(int changeInfo) {
		this.changeInfo = changeInfo;
	}

	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Field order and widths here must mirror readObject so the 148 bytes line up on both
		// sides.
		DataOutput out = new ReverseDataOutput((new DataOutputStream(baos)));
		out.writeByte(wfecmd);
		out.writeByte(card);
		StreamUtil.writeStringGbk(out, ssid, STR_SIZE_SSID);
		StreamUtil.writeStringGbk(out, key, STR_SIZE_KEY);
		StreamUtil.writeIntToByte(out, mac);
		StreamUtil.writeIntToByte(out, ipv4);
		StreamUtil.writeIntToByte(out, netmask);
		StreamUtil.writeIntToByte(out, gwv4);
		out.writeByte(wifiSw);
		StreamUtil.writeStringGbk(out, reserved, STR_SIZE_RESERVED);
		// changeInfo is the only multi-byte integer, four bytes via writeInt.
		out.writeInt(changeInfo);
        
		Log.d(TAG, "Set : " + toString());
		return baos;
	}
	
	@Override
	public void readObject(byte [] btData) throws IOException {
		DataInput in = getDataInput(btData);
		// readByte is signed, so a stored byte of 0xFF yields -1 here rather than 255.
		wfecmd = in.readByte();
		card = in.readByte();
		ssid = StreamUtil.readStringGbk(in, STR_SIZE_SSID);
		key = StreamUtil.readStringGbk(in, STR_SIZE_KEY);
		mac = StreamUtil.readByteToInt(in, STR_SIZE_MAC);
		ipv4 = StreamUtil.readByteToInt(in, STR_SIZE_IP);
		netmask = StreamUtil.readByteToInt(in, STR_SIZE_MASK);
		gwv4 = StreamUtil.readByteToInt(in, STR_SIZE_GATEWAY);
		wifiSw = in.readByte();
		reserved = StreamUtil.readStringGbk(in, STR_SIZE_RESERVED);
		changeInfo = in.readInt();
		Log.d(TAG, "Recv : " + toString());
	}
	
	@Override
	public void readObject(DataInput in) throws IOException {
		wfecmd = in.readByte();
		card = in.readByte();
		ssid = StreamUtil.readStringGbk(in, STR_SIZE_SSID);
		key = StreamUtil.readStringGbk(in, STR_SIZE_KEY);
		mac = StreamUtil.readByteToInt(in, STR_SIZE_MAC);
		ipv4 = StreamUtil.readByteToInt(in, STR_SIZE_IP);
		netmask = StreamUtil.readByteToInt(in, STR_SIZE_MASK);
		gwv4 = StreamUtil.readByteToInt(in, STR_SIZE_GATEWAY);
		wifiSw = in.readByte();
		reserved = StreamUtil.readStringGbk(in, STR_SIZE_RESERVED);
		changeInfo = in.readInt();
		Log.d(TAG, "Recv : " + toString());
	}
	
	@Override
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(getClass().getSimpleName());
		sBuilder.append("{");
		sBuilder.append("wfecmd = ").append(wfecmd) ;
		sBuilder.append(", card = ").append(card) ;
		sBuilder.append(", ssid = '").append(ssid).append('\'') ;
		// the Wi-Fi password is masked, since this text is written to the log
		sBuilder.append(", key = '").append("***").append('\'') ;
		// Formats the arrays directly, so like the getters it needs them populated by a read.
		sBuilder.append(", mac = ").append(String.format("'%02x-%02x-%02x-%02x-%02x-%02x'", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5])) ;
		sBuilder.append(", ipv4 = ").append(String.format("'%d.%d.%d.%d'", ipv4[0], ipv4[1], ipv4[2], ipv4[3])) ;
		sBuilder.append(", netmask = ").append(String.format("'%d.%d.%d.%d'", netmask[0], netmask[1], netmask[2], netmask[3])) ;
		sBuilder.append(", gwv4 = ").append(String.format("'%d.%d.%d.%d'", gwv4[0], gwv4[1], gwv4[2], gwv4[3])) ;
		sBuilder.append(", wifiSw = ").append(wifiSw) ;
		sBuilder.append(", reserved = '").append(reserved).append('\'') ;
		sBuilder.append(", changeInfo = ").append(changeInfo) ;
		sBuilder.append("}, ");
		return sBuilder.toString();
	}
	
}
