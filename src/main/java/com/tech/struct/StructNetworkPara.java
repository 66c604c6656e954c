/*
 * Holds a LAN device's network settings as three nested parts plus a change mask. Each part reads
 * and writes its own fixed-width fields in turn. readObject fills the existing part objects in
 * place, and writeObject emits them in the same order. A caller reads the block, edits the parts
 * through the getters, sets changeInfo and writes the whole block back. Every string width is used
 * on both paths, and together the widths must add up to getSize.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

/**
 * 网络参数 of a device on the LAN, read with NMGetNetworkPara (reply 0x9101) and sent back with
 * NMSetNetworkPara. 376 bytes on the wire:
 *   eth0Config   TypeNetworkDevice     104  (dhcp i32, ip L[16], netmask L[16], gateway L[16],
 *                                            dns1 L[16], dns2 L[16], mac L[20])
 *   ftp          TypeFtp               132  (server L[64], port i32, account L[32], password L[32])
 *   focusCenter  TypeFocusCenterPara   136  (focusSw i32, deviceId L[32], password L[32],
 *                                            mainRegDomain L[64], mainRegPort i32)
 *   changeInfo   i32 (bits of the parts changed; the app ORs in 0x912)
 *
 * Every 0x9101 reply is told apart by its length alone, so getSize() must stay different from
 * the other 0x9101 blocks: StructMainPanelPara 5996, StructAlarmZoneGroupSet 3152,
 * StructGroupZonePtzLinkSet 28688, StructCameraVdaPara 15368 and StructWifiNetworkPara 148.
 */
public class StructNetworkPara extends StructBase
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	/**
	 * Created eagerly, so the getters never return null and readObject can fill the parts without
	 * allocating.
	 */
	TypeNetworkDevice eth0Config 		= new TypeNetworkDevice();
	TypeFtp ftp 						= new TypeFtp();
	TypeFocusCenterPara focusCenter 	= new TypeFocusCenterPara();
	/**
	 * Sits at offset 372, the last four bytes. toString prints it in hex so the individual bits
	 * show.
	 */
	int changeInfo;		// 修改标志
	
	
	/**
	 * Wired network device, 104 bytes: dhcp i32 (1 = on), ip, netmask, gateway, dns1, dns2 as
	 * L[16], mac L[20].
	 */
	public static class TypeNetworkDevice implements Serializable
	{
		private static final long serialVersionUID = 1L;
		/**
		 * The address strings share one 16-byte width. Five of them plus the 20-byte MAC and the
		 * 4-byte dhcp give 4 + 80 + 20 = 104.
		 */
		private int STR_SIZE_IP 	= 16;
		private int STR_SIZE_MAC 	= 20;
		
		int dhcp;					// DHCP使能
		String ip 			= "";	// IP地址
		String netmask 		= "";	// 子网掩码
		String gateway 		= "";	// 默认网关
		String dns1 		= "";	// 首选DNS
		String dns2 		= "";	// 备用DNS
		String mac 			= "";	// MAC地址
		
		public int getDhcp()
		{
			return dhcp;
		}
		
		public void setDhcp(int dhcp)
		{
			this.dhcp = dhcp;
		}
		
		public String getIp()
		{
			return ip;
		}
		
		public void setIp(String ip)
		{
			this.ip = ip;
		}
		
		public String getNetmask()
		{
			return netmask;
		}
		
		public void setNetmask(String netmask)
		{
			this.netmask = netmask;
		}
		
		public String getGateway()
		{
			return gateway;
		}
		
		public void setGateway(String gateway)
		{
			this.gateway = gateway;
		}
		
		public String getDns1()
		{
			return dns1;
		}
		
		public void setDns1(String dns1)
		{
			this.dns1 = dns1;
		}
		
		public String getDns2()
		{
			return dns2;
		}
		
		public void setDns2(String dns2)
		{
			this.dns2 = dns2;
		}
		
		public String getMac()
		{
			return mac;
		}
		
		public void setMac(String mac)
		{
			this.mac = mac;
		}
		
		public void readObject(DataInput in) throws IOException
		{
			// Offsets within the part: dhcp 0, ip 4, netmask 20, gateway 36, dns1 52, dns2 68, and
			// mac 84 to 104.
			dhcp 	= in.readInt();
			ip 		= StreamUtil.readString8859(in, STR_SIZE_IP);
			netmask = StreamUtil.readString8859(in, STR_SIZE_IP);
			gateway = StreamUtil.readString8859(in, STR_SIZE_IP);
			dns1 	= StreamUtil.readString8859(in, STR_SIZE_IP);
			dns2 	= StreamUtil.readString8859(in, STR_SIZE_IP);
			mac 	= StreamUtil.readString8859(in, STR_SIZE_MAC);
		}
		
		public void writeObject(DataOutput out) throws IOException
		{
			// Uses the same order and widths as readObject, so a value read from the device is
			// written back in the same place.
			out.writeInt(dhcp);
			StreamUtil.writeString8859(out, ip, STR_SIZE_IP);
			StreamUtil.writeString8859(out, netmask, STR_SIZE_IP);
			StreamUtil.writeString8859(out, gateway, STR_SIZE_IP);
			StreamUtil.writeString8859(out, dns1, STR_SIZE_IP);
			StreamUtil.writeString8859(out, dns2, STR_SIZE_IP);
			StreamUtil.writeString8859(out, mac, STR_SIZE_MAC);
		}
		
		@Override
		public String toString()
		{
			return "{dhcp = " + dhcp + ", ip = '" + ip + "', netmask = '" + netmask
					+ "', gateway = '" + gateway + "', dns1 = '" + dns1
					+ "', dns2 = '" + dns2 + "', mac = '" + mac + "'}";
		}
	}
	
	/**
	 * FTP upload of alarm pictures and recordings, 132 bytes: server L[64], port i32,
	 * account L[32], password L[32].
	 */
	public static class TypeFtp implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private int STR_SIZE_SERVER 	= 64;
		private int STR_SIZE_ACCOUNT 	= 32;
		private int STR_SIZE_PSW 		= 32;
		
		String server 		= "";	// FTP服务器
		/**
		 * Sent as a full 4-byte int, unlike the 16-bit server port in StructMainPanelPara's GSM
		 * part.
		 */
		int port;					// FTP端口
		String account 		= "";	// FTP账号
		String password 	= "";	// FTP密码
		
		public String getServer()
		{
			return server;
		}
		
		public void setServer(String server)
		{
			this.server = server;
		}
		
		public int getPort()
		{
			return port;
		}
		
		public void setPort(int port)
		{
			this.port = port;
		}
		
		public String getAccount()
		{
			return account;
		}
		
		public void setAccount(String account)
		{
			this.account = account;
		}
		
		public String getPassword()
		{
			return password;
		}
		
		public void setPassword(String password)
		{
			this.password = password;
		}
		
		public void readObject(DataInput in) throws IOException
		{
			// Offsets within the part: server 0 to 64, port at 64, account 68 to 100, and password
			// 100 to 132.
			server 		= StreamUtil.readString8859(in, STR_SIZE_SERVER);
			port 		= in.readInt();
			account 	= StreamUtil.readString8859(in, STR_SIZE_ACCOUNT);
			password 	= StreamUtil.readString8859(in, STR_SIZE_PSW);
		}
		
		public void writeObject(DataOutput out) throws IOException
		{
			// Mirrors readObject. Swapping two calls would shift the following fields and break
			// the 132-byte size.
			StreamUtil.writeString8859(out, server, STR_SIZE_SERVER);
			out.writeInt(port);
			StreamUtil.writeString8859(out, account, STR_SIZE_ACCOUNT);
			StreamUtil.writeString8859(out, password, STR_SIZE_PSW);
		}
		
		// 密码不输出到日志
		@Override
		public String toString()
		{
			return "{server = '" + server + "', port = " + port
					+ ", account = '" + account + "', password = '***'}";
		}
	}
	
	/**
	 * Alarm centre (the CMS) the device registers with, 136 bytes: focusSw i32 (1 = on),
	 * deviceId L[32] and password L[32] (the device's own login at the centre),
	 * mainRegDomain L[64], mainRegPort i32.
	 */
	public static class TypeFocusCenterPara implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private int STR_SIZE_ID 		= 32;
		private int STR_SIZE_PSW 		= 32;
		private int STR_SIZE_DOMAIN 	= 64;
		
		int focusSw;					// 中心开关
		String deviceId 		= "";	// 设备ID
		String password 		= "";	// 设备密码
		String mainRegDomain 	= "";	// 中心地址
		/**
		 * A full 4-byte int at the end of the part, after the 64-byte domain.
		 */
		int mainRegPort;				// 中心端口
		
		public int getFocusSw()
		{
			return focusSw;
		}
		
		public void setFocusSw(int focusSw)
		{
			this.focusSw = focusSw;
		}
		
		public String getDeviceId()
		{
			return deviceId;
		}
		
		public void setDeviceId(String deviceId)
		{
			this.deviceId = deviceId;
		}
		
		public String getPassword()
		{
			return password;
		}
		
		public void setPassword(String password)
		{
			this.password = password;
		}
		
		public String getMainRegDomain()
		{
			return mainRegDomain;
		}
		
		public void setMainRegDomain(String mainRegDomain)
		{
			this.mainRegDomain = mainRegDomain;
		}
		
		public int getMainRegPort()
		{
			return mainRegPort;
		}
		
		public void setMainRegPort(int mainRegPort)
		{
			this.mainRegPort = mainRegPort;
		}
		
		public void readObject(DataInput in) throws IOException
		{
			// Offsets within the part: focusSw 0, deviceId 4 to 36, password 36 to 68,
			// mainRegDomain 68 to 132, and mainRegPort 132 to 136.
			focusSw 		= in.readInt();
			deviceId 		= StreamUtil.readString8859(in, STR_SIZE_ID);
			password 		= StreamUtil.readString8859(in, STR_SIZE_PSW);
			mainRegDomain 	= StreamUtil.readString8859(in, STR_SIZE_DOMAIN);
			mainRegPort 	= in.readInt();
		}
		
		public void writeObject(DataOutput out) throws IOException
		{
			// Same order as readObject, keeping the part at 136 bytes.
			out.writeInt(focusSw);
			StreamUtil.writeString8859(out, deviceId, STR_SIZE_ID);
			StreamUtil.writeString8859(out, password, STR_SIZE_PSW);
			StreamUtil.writeString8859(out, mainRegDomain, STR_SIZE_DOMAIN);
			out.writeInt(mainRegPort);
		}
		
		// 密码不输出到日志
		@Override
		public String toString()
		{
			return "{focusSw = " + focusSw + ", deviceId = '" + deviceId
					+ "', password = '***', mainRegDomain = '" + mainRegDomain
					+ "', mainRegPort = " + mainRegPort + "}";
		}
	}
	
	
	public StructNetworkPara()
	{
		
	}
	
	/**
	 * 104 + 132 + 136 + 4 = 376.
	 */
	public static int getSize()
	{
		return 376;
	}
	
	public TypeNetworkDevice getEth0Config()
	{
		return eth0Config;
	}
	
	public TypeFtp getFtp()
	{
		return ftp;
	}
	
	public TypeFocusCenterPara getFocusCenter()
	{
		return focusCenter;
	}
	
	public int getChangeInfo()
	{
		return changeInfo;
	}
	
	public void setChangeInfo(int changeInfo)
	{
		this.changeInfo = changeInfo;
	}
	
	@Override
	public void readObject(DataInput in) throws IOException
	{
		// The part order is eth0Config at 0, ftp at 104, focusCenter at 236 and changeInfo at 372.
		// Swapping the calls would misread every later byte.
		eth0Config.readObject(in);
		ftp.readObject(in);
		focusCenter.readObject(in);
		changeInfo = in.readInt();
		Log.d(TAG, "Recv : " + toString());
	}
	
	@Override
	public void writeObject(DataOutput out) throws IOException
	{
		eth0Config.writeObject(out);
		ftp.writeObject(out);
		focusCenter.writeObject(out);
		// Written as stored. A value read from the device goes back unchanged unless the caller
		// updates it through setChangeInfo before writing.
		out.writeInt(changeInfo);
		Log.d(TAG, "Set : " + toString());
	}
	
	@Override
	public String toString()
	{
		return "{eth0Config = " + eth0Config + ", ftp = " + ftp
				+ ", focusCenter = " + focusCenter
				+ ", changeInfo = 0x" + Integer.toHexString(changeInfo) + "}";
	}
}
