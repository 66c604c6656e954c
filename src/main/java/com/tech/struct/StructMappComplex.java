/*
 * Carries one sub-device command and its reply in a single fixed block. The caller sets cmd, and
 * motionEnable where it applies, then writes the whole block; the reply is read back into the same
 * kind of object. readObject and writeObject handle the three header ints, then delegate to the
 * learn part and the alive part, each of which handles its own bytes. The alive part allocates all
 * 112 slot objects in its constructor and refills them on every read, so references taken from
 * getStMappComplexSingleDevice see later reads.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;

/**
 * Sub-device request and reply of an alarm panel: sent with NMGetAlarmCode / NMGetAlarmAlive,
 * answered by 0x8082 with the same block. cmd selects the operation:
 *   3 (MAPP_COMPLEX_CMD_LEARN_CODE)  learn one wireless sensor: the reply's learn part holds its
 *                                    type (high nibble = device type) and code (the zone ID)
 *   4 (MAPP_COMPLEX_CMD_GET_ALIVE)   state of every sub-device: the reply's alive part
 *   5 (MAPP_COMPLEX_CMD_SET_MOTION)  switch motion detection with motionEnable
 * ret is 0 on success.
 *
 * 5860 bytes on the wire:
 *   cmd i32, ret i32, motionEnable i32                                              12
 *   learn  StructMappComplexLearnWirelessCode  (type i32, code L[16])               20
 *   alive  StructMappComplexAlive  (count i32, 112 x StructMappComplexSingleDevice) 4 + 5824
 *          single device 52: zoneID L[16], zoneName G[32], isAlive u8, zoneType u8,
 *          zoneState u8, reserved u8
 *
 * The alive list always has 112 elements, none null, index-aligned with
 * StructMainPanelPara's zone slots; a free slot has the zone ID "000000000". A read object can be
 * sent again as a request (setCmd, then getByteArrayOutputStream).
 */
public class StructMappComplex extends StructBase
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	public static final int MAPP_COMPLEX_CMD_LEARN_CODE 	= 3;
	public static final int MAPP_COMPLEX_CMD_GET_ALIVE 		= 4;
	public static final int MAPP_COMPLEX_CMD_SET_MOTION 	= 5;
	
	/** Zone ID of a free slot, as in StructMainPanelPara. */
	public static final String EMPTY_ZONE_ID 	= StructMainPanelPara.EMPTY_ZONE_ID;
	/** Number of sub-device slots, as in StructMainPanelPara. */
	public static final int DEVICE_NUM 			= StructMainPanelPara.ZONE_NUM;
	
	int cmd;				// 命令
	int ret;				// 返回值 (0 成功)
	int motionEnable;		// 移动侦测开关
	/**
	 * Both parts are written even when cmd does not use them, so every request has the full 5860
	 * bytes.
	 */
	StructMappComplexLearnWirelessCode mappComplexLearnWirelessCode = new StructMappComplexLearnWirelessCode();
	StructMappComplexAlive mappComplexAlive = new StructMappComplexAlive();
	
	
	/**
	 * Learned wireless code, 20 bytes: type i32 (high nibble = device type, 4 = remote
	 * control), code L[16] (the sensor's ID, stored as the zone ID).
	 */
	public static class StructMappComplexLearnWirelessCode implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private int STR_SIZE_CODE = 16;
		
		/**
		 * Kept as a whole int. toString prints it in hex, so the nibble holding the device type
		 * can be read off directly.
		 */
		int type;				// 设备类型
		String code 	= "";	// 设备码
		
		public int getType()
		{
			return type;
		}
		
		public void setType(int type)
		{
			this.type = type;
		}
		
		public String getCode()
		{
			return code;
		}
		
		public void setCode(String code)
		{
			this.code = code;
		}
		
		public void readObject(DataInput in) throws IOException
		{
			type = in.readInt();
			code = StreamUtil.readString8859(in, STR_SIZE_CODE);
		}
		
		public void writeObject(DataOutput out) throws IOException
		{
			out.writeInt(type);
			StreamUtil.writeString8859(out, code, STR_SIZE_CODE);
		}
		
		@Override
		public String toString()
		{
			return "{type = 0x" + Integer.toHexString(type) + ", code = '" + code + "'}";
		}
	}
	
	/**
	 * One sub-device slot, 52 bytes: zoneID L[16], zoneName G[32], isAlive, zoneType,
	 * zoneState, one reserved byte. A new slot is free (zoneID "000000000").
	 *
	 * isAlive: 1 online (2 is also shown online on the home list). zoneType: 2 water, 4 gas,
	 * 5 emergency button, 6 smoke, 7 door magnet, 9 window. zoneState: 1 = door open.
	 */
	public static class StructMappComplexSingleDevice implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private int STR_SIZE_ID 	= 16;
		private int STR_SIZE_NAME 	= 32;
		
		/**
		 * Defaults to EMPTY_ZONE_ID, so a slot never read from a stream counts as free and is left
		 * out of toString.
		 */
		String zoneID 		= EMPTY_ZONE_ID;	// 子设备ID
		String zoneName 	= "";				// 子设备名称
		/**
		 * Stored as int, but writeObject keeps only the low 8 bits of each. For example, 258 set
		 * here is sent as 2.
		 */
		int isAlive;							// 是否在线
		int zoneType;							// 子设备类型
		int zoneState;							// 子设备状态
		int reserved;
		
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
		
		public int getIsAlive()
		{
			return isAlive;
		}
		
		public void setIsAlive(int isAlive)
		{
			this.isAlive = isAlive;
		}
		
		public int getZoneType()
		{
			return zoneType;
		}
		
		public void setZoneType(int zoneType)
		{
			this.zoneType = zoneType;
		}
		
		public int getZoneState()
		{
			return zoneState;
		}
		
		public void setZoneState(int zoneState)
		{
			this.zoneState = zoneState;
		}
		
		/**
		 * True when the slot is free.
		 */
		public boolean isEmpty()
		{
			// equals is called on the constant, so a null zoneID gives false rather than throwing.
			return EMPTY_ZONE_ID.equals(zoneID);
		}
		
		/**
		 * The three state bytes are read unsigned, 0..255.
		 */
		public void readObject(DataInput in) throws IOException
		{
			zoneID 		= StreamUtil.readString8859(in, STR_SIZE_ID);
			zoneName 	= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
			// The state bytes follow the two strings: isAlive at offset 48, zoneType at 49,
			// zoneState at 50 and reserved at 51.
			isAlive 	= in.readUnsignedByte();
			zoneType 	= in.readUnsignedByte();
			zoneState 	= in.readUnsignedByte();
			reserved 	= in.readUnsignedByte();
		}
		
		public void writeObject(DataOutput out) throws IOException
		{
			StreamUtil.writeString8859(out, zoneID, STR_SIZE_ID);
			StreamUtil.writeStringGbk(out, zoneName, STR_SIZE_NAME);
			out.writeByte(isAlive);
			out.writeByte(zoneType);
			out.writeByte(zoneState);
			out.writeByte(reserved);
		}
		
		@Override
		public String toString()
		{
			return "{zoneID = '" + zoneID + "', zoneName = '" + zoneName
					+ "', isAlive = " + isAlive + ", zoneType = " + zoneType
					+ ", zoneState = " + zoneState + "}";
		}
	}
	
	/**
	 * State of all sub-devices: count i32 (the number of slots that follow, always 112 when
	 * written), then 112 slots. Reading always takes 112 slots.
	 */
	public static class StructMappComplexAlive implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private int STR_SIZE_DEVICE = DEVICE_NUM;
		
		/**
		 * Starts at 112, so an object that has never been read reports a full list in getCount and
		 * toString.
		 */
		int count 	= DEVICE_NUM;	// 子设备个数
		StructMappComplexSingleDevice[] stMappComplexSingleDevice = new StructMappComplexSingleDevice[STR_SIZE_DEVICE];
		
		public StructMappComplexAlive()
		{
			for (int i = 0; i < STR_SIZE_DEVICE; i++)
			{
				stMappComplexSingleDevice[i] = new StructMappComplexSingleDevice();
			}
		}
		
		public int getCount()
		{
			return count;
		}
		
		/**
		 * The live array of 112 slots, never null and without null elements.
		 */
		public StructMappComplexSingleDevice[] getStMappComplexSingleDevice()
		{
			return stMappComplexSingleDevice;
		}
		
		public void readObject(DataInput in) throws IOException
		{
			// The value read here is kept for getCount and toString; the loop bound below is
			// STR_SIZE_DEVICE.
			count = in.readInt();
			for (int i = 0; i < STR_SIZE_DEVICE; i++)
			{
				stMappComplexSingleDevice[i].readObject(in);
			}
		}
		
		public void writeObject(DataOutput out) throws IOException
		{
			// Reset before writing, so a count read from a reply is not echoed back in the next
			// request.
			count = STR_SIZE_DEVICE;
			out.writeInt(count);
			for (int i = 0; i < STR_SIZE_DEVICE; i++)
			{
				stMappComplexSingleDevice[i].writeObject(out);
			}
		}
		
		/**
		 * Only the occupied slots are listed.
		 */
		@Override
		public String toString()
		{
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("{count = ").append(count).append(", device = [");
			for (int i = 0; i < STR_SIZE_DEVICE; i++)
			{
				// Free slots are skipped, but the printed number stays the array index, which
				// lines up with the panel's zone slot.
				if (!stMappComplexSingleDevice[i].isEmpty())
				{
					sBuilder.append(i).append(":").append(stMappComplexSingleDevice[i]).append(" ");
				}
			}
			sBuilder.append("]}");
			return sBuilder.toString();
		}
	}
	
	
	public StructMappComplex()
	{
		
	}
	
	/**
	 * 12 + 20 + 4 + 112 x 52 (5824) = 5860.
	 */
	public static int getSize()
	{
		return 5860;
	}
	
	public int getCmd()
	{
		return cmd;
	}
	
	public void setCmd(int cmd)
	{
		this.cmd = cmd;
	}
	
	public int getRet()
	{
		return ret;
	}
	
	public void setRet(int ret)
	{
		this.ret = ret;
	}
	
	public int getMotionEnable()
	{
		return motionEnable;
	}
	
	public void setMotionEnable(int motionEnable)
	{
		this.motionEnable = motionEnable;
	}
	
	public StructMappComplexLearnWirelessCode getMappComplexLearnWirelessCode()
	{
		return mappComplexLearnWirelessCode;
	}
	
	public StructMappComplexAlive getMappComplexAlive()
	{
		return mappComplexAlive;
	}
	
	@Override
	public void readObject(DataInput in) throws IOException
	{
		// Offsets: cmd 0, ret 4, motionEnable 8, learn part 12 to 32, count 32, then slots from
		// 36. Slot i starts at 36 + 52 x i, and the block ends at 5860.
		cmd 			= in.readInt();
		ret 			= in.readInt();
		motionEnable 	= in.readInt();
		mappComplexLearnWirelessCode.readObject(in);
		mappComplexAlive.readObject(in);
		Log.d(TAG, "Recv : " + toString());
	}
	
	@Override
	public void writeObject(DataOutput out) throws IOException
	{
		out.writeInt(cmd);
		// ret and motionEnable are written whatever cmd is. A read object sent again therefore
		// carries their old values unless the caller resets them.
		out.writeInt(ret);
		out.writeInt(motionEnable);
		mappComplexLearnWirelessCode.writeObject(out);
		mappComplexAlive.writeObject(out);
		Log.d(TAG, "Set : " + toString());
	}
	
	@Override
	public String toString()
	{
		return "{cmd = " + cmd + ", ret = " + ret + ", motionEnable = " + motionEnable
				+ ", learn = " + mappComplexLearnWirelessCode
				+ ", alive = " + mappComplexAlive + "}";
	}
}
