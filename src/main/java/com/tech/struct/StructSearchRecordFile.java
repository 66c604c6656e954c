package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Search request for the recordings on a device's card (NMGetPlayBackList, answered by 0x9900).
 * 72 bytes on the wire: channel i32, startTime L[32], endTime L[32], type i32. The times are
 * "yyyy-MM-dd HH:mm:ss".
 */
public class StructSearchRecordFile extends StructBase
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	/** Every kind of recording. */
	public static final int RECORD_TYPE_ALL 	= 0;
	
	private int STR_SIZE_TIME 	= 32;
	
	int channel;				// 通道
	String startTime 	= "";	// 开始时间 yyyy-MM-dd HH:mm:ss
	String endTime 		= "";	// 结束时间 yyyy-MM-dd HH:mm:ss
	int type 			= RECORD_TYPE_ALL;	// 录像类型
	
	
	public StructSearchRecordFile()
	{
		
	}
	
	public StructSearchRecordFile(int channel, String startTime, String endTime, int type)
	{
		this.channel 	= channel;
		this.startTime 	= startTime;
		this.endTime 	= endTime;
		this.type 		= type;
	}
	
	/**
	 * 4 + 32 + 32 + 4 = 72.
	 */
	public static int getSize()
	{
		return 72;
	}

	public int getChannel()
	{
		return channel;
	}

	public void setChannel(int channel)
	{
		this.channel = channel;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
	
	@Override
	public void writeObject(DataOutput out) throws IOException
	{
		out.writeInt(channel);
		StreamUtil.writeString8859(out, startTime, STR_SIZE_TIME);
		StreamUtil.writeString8859(out, endTime, STR_SIZE_TIME);
		out.writeInt(type);
		Log.d(TAG, "Set : " + toString());
	}
	
	@Override
	public void readObject(DataInput in) throws IOException
	{
		channel 	= in.readInt();
		startTime 	= StreamUtil.readString8859(in, STR_SIZE_TIME);
		endTime 	= StreamUtil.readString8859(in, STR_SIZE_TIME);
		type 		= in.readInt();
		Log.d(TAG, "Recv : " + toString());
	}
	
	@Override
	public String toString()
	{
		return "{channel = " + channel + ", startTime = '" + startTime
				+ "', endTime = '" + endTime + "', type = " + type + "}";
	}
}
