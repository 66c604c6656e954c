/*
 * Holds the panel's whole parameter block as nested objects that each read and write their own
 * part of the stream. readObject walks the system options, the GSM module, the 112 zone slots and
 * the two change flags in wire order, and writeObject emits the same sequence. The constructor
 * allocates every zone slot up front, so readObject fills existing objects in place and callers
 * can index the array without null checks. A caller edits the live sub-objects returned by the
 * getters and then writes the whole block back.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

/**
 * 主机参数: the alarm panel's parameter block, read with NMGetMainPanelPara (reply 0x9101) and
 * sent back with NMSetMainPanelPara. 5996 bytes on the wire:
 *   sysOption   SysOptionPara   32  (armDisReport u8, reserved[31])
 *   gsmModule   GsmModulePara  132  (gsmEnable u8, gprsEnable u8, serverPort i16, serverIP L[64],
 *                                    serverID L[32], serverPwd L[32])
 *   zone        112 x PanelZonePara 52 = 5824  (zoneEnable u8, zoneType u8, buzzAndType u8,
 *                                    reserved u8, zoneID L[16], zoneName G[32])
 *   changeinfo1 i32, changeinfo2 i32
 *
 * Every 0x9101 reply is told apart by its length alone, so getSize() must stay different from
 * the other 0x9101 blocks: StructAlarmZoneGroupSet 3152, StructGroupZonePtzLinkSet 28688,
 * StructCameraVdaPara 15368, StructWifiNetworkPara 148 and StructNetworkPara 376.
 *
 * Zone slot i is defence area i+1, and lines up with StructMappComplex's alive list, the
 * AlarmZoneGroupSet and the GroupZonePtzLinkSet. A free slot has the zone ID "000000000"
 * (EMPTY_ZONE_ID); a new object has every slot free.
 */
public class StructMainPanelPara extends StructBase
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	/** Zone ID of a free slot. */
	public static final String EMPTY_ZONE_ID 	= "000000000";
	/** Number of zone slots. */
	public static final int ZONE_NUM 			= 112;
	
	/**
	 * Loop bound for reading, writing and printing the zones. It equals ZONE_NUM, so all three
	 * always cover the same 112 slots.
	 */
	private int STR_SIZE_ZONE 	= ZONE_NUM;
	
	SysOptionPara sysOption 	= new SysOptionPara();
	GsmModulePara gsmModule 	= new GsmModulePara();
	PanelZonePara[] zone 		= new PanelZonePara[STR_SIZE_ZONE];
	/**
	 * Both flags pass through readObject and writeObject unchanged. They sit at byte offsets 5988
	 * and 5992, the last eight bytes of the block.
	 */
	int changeinfo1;	// 修改标志1 (0x1000 = GSM模块)
	int changeinfo2;	// 修改标志2
	
	
	/**
	 * System options, 32 bytes: armDisReport, then 31 reserved bytes.
	 */
	public static class SysOptionPara implements Serializable
	{
		private static final long serialVersionUID = 1L;
		/**
		 * With the single armDisReport byte, these 31 bytes keep the part at 32 bytes.
		 */
		private int STR_SIZE_RESERVED = 31;
		
		byte armDisReport;	// 布撤防是否上报
		/**
		 * Read with readFully and written back as is, so whatever the panel sends in these bytes
		 * survives a read-modify-write round trip.
		 */
		byte[] reserved 	= new byte[STR_SIZE_RESERVED];
		
		public byte getArmDisReport()
		{
			return armDisReport;
		}
		
		public void setArmDisReport(byte armDisReport)
		{
			this.armDisReport = armDisReport;
		}
		
		public void readObject(DataInput in) throws IOException
		{
			armDisReport = in.readByte();
			// readFully either fills all 31 bytes or throws EOFException, so the GSM part that
			// follows always starts at offset 32.
			in.readFully(reserved);
		}
		
		public void writeObject(DataOutput out) throws IOException
		{
			out.writeByte(armDisReport);
			out.write(reserved);
		}
		
		@Override
		public String toString()
		{
			return "{armDisReport = " + armDisReport + "}";
		}
	}
	
	/**
	 * GSM/GPRS module, 132 bytes: gsmEnable, gprsEnable, serverPort (i16), serverIP L[64],
	 * serverID L[32], serverPwd L[32].
	 */
	public static class GsmModulePara implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private int STR_SIZE_IP 	= 64;
		private int STR_SIZE_ID 	= 32;
		private int STR_SIZE_PSW 	= 32;
		
		byte gsmEnable;				// GSM使能
		byte gprsEnable;			// GPRS使能
		/**
		 * Kept as a signed 16-bit value, so ports above 32767 read back negative. For example,
		 * port 40000 is stored as -25536, which is why toString masks it with 0xFFFF.
		 */
		short serverPort;			// 中心端口
		String serverIP 	= "";	// 中心地址
		String serverID 	= "";	// 中心登录ID
		String serverPwd 	= "";	// 中心登录密码
		
		public byte getGsmEnable()
		{
			return gsmEnable;
		}
		
		public void setGsmEnable(byte gsmEnable)
		{
			this.gsmEnable = gsmEnable;
		}
		
		public byte getGprsEnable()
		{
			return gprsEnable;
		}
		
		public void setGprsEnable(byte gprsEnable)
		{
			this.gprsEnable = gprsEnable;
		}
		
		public short getServerPort()
		{
			return serverPort;
		}
		
		public void setServerPort(short serverPort)
		{
			this.serverPort = serverPort;
		}
		
		public String getServerIP()
		{
			return serverIP;
		}
		
		public void setServerIP(String serverIP)
		{
			this.serverIP = serverIP;
		}
		
		public String getServerID()
		{
			return serverID;
		}
		
		public void setServerID(String serverID)
		{
			this.serverID = serverID;
		}
		
		public String getServerPwd()
		{
			return serverPwd;
		}
		
		public void setServerPwd(String serverPwd)
		{
			this.serverPwd = serverPwd;
		}
		
		public void readObject(DataInput in) throws IOException
		{
			gsmEnable 	= in.readByte();
			gprsEnable 	= in.readByte();
			serverPort 	= in.readShort();
			serverIP 	= StreamUtil.readString8859(in, STR_SIZE_IP);
			serverID 	= StreamUtil.readString8859(in, STR_SIZE_ID);
			serverPwd 	= StreamUtil.readString8859(in, STR_SIZE_PSW);
		}
		
		public void writeObject(DataOutput out) throws IOException
		{
			out.writeByte(gsmEnable);
			out.writeByte(gprsEnable);
			// writeShort writes the low 16 bits, so the value given to setServerPort goes out
			// unchanged whatever its sign.
			out.writeShort(serverPort);
			StreamUtil.writeString8859(out, serverIP, STR_SIZE_IP);
			StreamUtil.writeString8859(out, serverID, STR_SIZE_ID);
			StreamUtil.writeString8859(out, serverPwd, STR_SIZE_PSW);
		}
		
		// 密码不输出到日志
		@Override
		public String toString()
		{
			return "{gsmEnable = " + gsmEnable + ", gprsEnable = " + gprsEnable
					+ ", serverPort = " + (serverPort & 0xFFFF) + ", serverIP = '" + serverIP
					+ "', serverID = '" + serverID + "', serverPwd = '***'}";
		}
	}
	
	/**
	 * One zone slot, 52 bytes: zoneEnable, zoneType, buzzAndType, one reserved byte,
	 * zoneID L[16], zoneName G[32]. A new slot is free (zoneID "000000000").
	 */
	public static class PanelZonePara implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private int STR_SIZE_ID 	= 16;
		private int STR_SIZE_NAME 	= 32;
		
		byte zoneEnable;					// 防区使能
		byte zoneType;						// 防区类型 (子设备类型)
		byte buzzAndType;					// 蜂鸣器及报警类型
		/**
		 * Read and written back unchanged so that zoneID stays at offset 4, after the four header
		 * bytes.
		 */
		byte reserved;
		/**
		 * Defaults to EMPTY_ZONE_ID, so a slot never read from a stream counts as free in isEmpty
		 * and is skipped by toString.
		 */
		String zoneID 		= EMPTY_ZONE_ID;	// 子设备ID
		String zoneName 	= "";				// 子设备名称
		
		public byte getZoneEnable()
		{
			return zoneEnable;
		}
		
		public void setZoneEnable(byte zoneEnable)
		{
			this.zoneEnable = zoneEnable;
		}
		
		public byte getZoneType()
		{
			return zoneType;
		}
		
		public void setZoneType(byte zoneType)
		{
			this.zoneType = zoneType;
		}
		
		public byte getBuzzAndType()
		{
			return buzzAndType;
		}
		
		public void setBuzzAndType(byte buzzAndType)
		{
			this.buzzAndType = buzzAndType;
		}
		
		public String getZoneID()
		{
			return zoneID;
		}
		
		public void setZoneID(String zoneID)
		{
			this.zoneID = zoneID;
		}
		
		public String getZoneName()
		{
			return zoneName;
		}
		
		public void setZoneName(String zoneName)
		{
			this.zoneName = zoneName;
		}
		
		/**
		 * True when the slot is free.
		 */
		public boolean isEmpty()
		{
			// equals is called on the constant, so a null zoneID returns false instead of
			// throwing.
			return EMPTY_ZONE_ID.equals(zoneID);
		}
		
		public void readObject(DataInput in) throws IOException
		{
			zoneEnable 	= in.readByte();
			zoneType 	= in.readByte();
			buzzAndType = in.readByte();
			reserved 	= in.readByte();
			// zoneID takes offsets 4 to 20 and zoneName offsets 20 to 52, ending the slot at 52
			// bytes.
			zoneID 		= StreamUtil.readString8859(in, STR_SIZE_ID);
			zoneName 	= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		}
		
		public void writeObject(DataOutput out) throws IOException
		{
			out.writeByte(zoneEnable);
			out.writeByte(zoneType);
			out.writeByte(buzzAndType);
			out.writeByte(reserved);
			StreamUtil.writeString8859(out, zoneID, STR_SIZE_ID);
			StreamUtil.writeStringGbk(out, zoneName, STR_SIZE_NAME);
		}
		
		@Override
		public String toString()
		{
			return "{zoneEnable = " + zoneEnable + ", zoneType = " + zoneType
					+ ", buzzAndType = " + buzzAndType + ", zoneID = '" + zoneID
					+ "', zoneName = '" + zoneName + "'}";
		}
	}
	
	
	public StructMainPanelPara()
	{
		// Every slot must exist before readObject runs, because it calls readObject on each
		// element rather than creating new ones.
		for (int i = 0; i < STR_SIZE_ZONE; i++)
		{
			zone[i] = new PanelZonePara();
		}
	}
	
	/**
	 * 32 + 132 + 112 x 52 (5824) + 4 + 4 = 5996.
	 */
	public static int getSize()
	{
		return 5996;
	}
	
	public SysOptionPara getSysOption()
	{
		return sysOption;
	}
	
	public GsmModulePara getGsmModule()
	{
		return gsmModule;
	}
	
	/**
	 * The live array of 112 slots, never null and without null elements.
	 */
	public PanelZonePara[] getZone()
	{
		return zone;
	}
	
	public int getChangeinfo1()
	{
		return changeinfo1;
	}
	
	public void setChangeinfo1(int changeinfo1)
	{
		this.changeinfo1 = changeinfo1;
	}
	
	public int getChangeinfo2()
	{
		return changeinfo2;
	}
	
	public void setChangeinfo2(int changeinfo2)
	{
		this.changeinfo2 = changeinfo2;
	}
	
	/**
	 * Fills the objects made by the constructor in place.
	 */
	@Override
	public void readObject(DataInput in) throws IOException
	{
		// The order must match the wire layout: sysOption at 0, gsmModule at 32, then zones from
		// 164. Slot i starts at 164 + 52 x i, so slot 111 starts at 5936 and the zones end at
		// 5988.
		sysOption.readObject(in);
		gsmModule.readObject(in);
		for (int i = 0; i < STR_SIZE_ZONE; i++)
		{
			zone[i].readObject(in);
		}
		changeinfo1 = in.readInt();
		changeinfo2 = in.readInt();
		Log.d(TAG, "Recv : " + toString());
	}
	
	@Override
	public void writeObject(DataOutput out) throws IOException
	{
		// Every slot is written, free or not, so the block always has the full 5996 bytes.
		sysOption.writeObject(out);
		gsmModule.writeObject(out);
		for (int i = 0; i < STR_SIZE_ZONE; i++)
		{
			zone[i].writeObject(out);
		}
		out.writeInt(changeinfo1);
		out.writeInt(changeinfo2);
		Log.d(TAG, "Set : " + toString());
	}
	
	/**
	 * Only the occupied zone slots are listed.
	 */
	@Override
	public String toString()
	{
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("{sysOption = ").append(sysOption);
		sBuilder.append(", gsmModule = ").append(gsmModule);
		sBuilder.append(", zone = [");
		for (int i = 0; i < STR_SIZE_ZONE; i++)
		{
			// Free slots are skipped, but the printed number is still the array index, so the
			// defence area is that number plus one.
			if (!zone[i].isEmpty())
			{
				sBuilder.append(i).append(":").append(zone[i]).append(" ");
			}
		}
		sBuilder.append("], changeinfo1 = 0x").append(Integer.toHexString(changeinfo1));
		sBuilder.append(", changeinfo2 = 0x").append(Integer.toHexString(changeinfo2));
		sBuilder.append("}");
		return sBuilder.toString();
	}
}
