/*
 * Decodes one 40-byte online-state entry from a stream and can encode it back in the same order.
 * readObject logs each decoded entry; writeObject does not log.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Online state of one device, pushed by the server (0x0005). 40 bytes on the wire:
 * userId L[32], isOnline i32 (1 = online), devStatus i32 (0 = disarmed).
 * StructGetDevOnlineList divides the payload length by getSize().
 */
public class StructDevOnlineInfo extends StructBase
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	/**
	 * The only string width. Together with the two 4-byte ints it gives the 40 in getSize. A list
	 * payload is split by that figure, so 120 payload bytes are three entries.
	 */
	private int STR_SIZE_USER_ID 	= 32;
	
	String userId 	= "";	// 用户ID
	int isOnline;			// 是否在线
	int devStatus;			// 设备状态
	
	
	public StructDevOnlineInfo()
	{
		
	}
	
	/**
	 * 32 + 4 + 4 = 40.
	 */
	public static int getSize()
	{
		return 40;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public int getIsOnline()
	{
		return isOnline;
	}

	public void setIsOnline(int isOnline)
	{
		this.isOnline = isOnline;
	}

	public int getDevStatus()
	{
		return devStatus;
	}

	public void setDevStatus(int devStatus)
	{
		this.devStatus = devStatus;
	}
	
	@Override
	public void readObject(DataInput in) throws IOException
	{
		// The order is fixed: the 32-byte ID, then isOnline at offset 32 and devStatus at offset
		// 36.
		userId 		= StreamUtil.readString8859(in, STR_SIZE_USER_ID);
		isOnline 	= in.readInt();
		devStatus 	= in.readInt();
		Log.d(TAG, "Recv : " + toString());
	}
	
	@Override
	public void writeObject(DataOutput out) throws IOException
	{
		StreamUtil.writeString8859(out, userId, STR_SIZE_USER_ID);
		out.writeInt(isOnline);
		out.writeInt(devStatus);
	}
	
	@Override
	public String toString()
	{
		return "{userId = '" + userId + "', isOnline = " + isOnline
				+ ", devStatus = " + devStatus + "}";
	}
}
