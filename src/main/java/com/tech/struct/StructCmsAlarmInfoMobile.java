package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Alarm pushed by the server to the phone (0x1098). Same 768-byte layout as
 * StructEavsAlarmZoneInfo: alarmID G[32], userID G[32], alarmDateTime G[32]
 * ("yyyy-MM-dd HH:mm:ss"), alarmCode G[32], userName G[64], zoneName G[64], alarmText G[128],
 * alarmPicture G[128], alarmRecord G[128], channel i32, defenceArea i32, streamingType i32,
 * reserved G[116].
 *
 * userID is the device user ID. alarmCode is a key of AlarmDefined.ALARM ("9999" intrusion, "1901"
 * door open, "3901" door closed, ...). defenceArea is the 1-based zone slot (MaApplication
 * subtracts 256 from larger values). alarmText is the notification title (getAlarmCodeName).
 */
public class StructCmsAlarmInfoMobile extends StructBase
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	private int STR_SIZE_ID 		= 32;
	private int STR_SIZE_TIME 		= 32;
	private int STR_SIZE_OTHER 		= 32;
	private int STR_SIZE_NAME 		= 64;
	private int STR_SIZE_TEXT 		= 128;
	private int STR_SIZE_URL 		= 128;
	private int STR_SIZE_RESERVED 	= 116;
	
	String alarmID 			= "";	// 报警ID
	String userID 			= "";	// 设备用户ID
	String alarmDateTime 	= "";	// 报警时间
	String alarmCode 		= "";	// 报警码
	String userName 		= "";	// 用户名称
	String zoneName 		= "";	// 防区名称
	String alarmText 		= "";	// 报警内容
	String alarmPicture 	= "";	// 报警图片URL
	String alarmRecord 		= "";	// 报警录像URL
	int channel;					// 通道
	int defenceArea;				// 防区
	int streamingType;				// 码流类型
	String reserved 		= "";
	
	
	public StructCmsAlarmInfoMobile()
	{
		
	}
	
	/**
	 * 32 + 32 + 32 + 32 + 64 + 64 + 128 + 128 + 128 + 4 + 4 + 4 + 116 = 768.
	 */
	public static int getSize()
	{
		return 768;
	}

	public String getAlarmID()
	{
		return alarmID;
	}

	public void setAlarmID(String alarmID)
	{
		this.alarmID = alarmID;
	}

	public String getUserID()
	{
		return userID;
	}

	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	public String getAlarmDateTime()
	{
		return alarmDateTime;
	}

	public void setAlarmDateTime(String alarmDateTime)
	{
		this.alarmDateTime = alarmDateTime;
	}

	public String getAlarmCode()
	{
		return alarmCode;
	}

	public void setAlarmCode(String alarmCode)
	{
		this.alarmCode = alarmCode;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getZoneName()
	{
		return zoneName;
	}

	public void setZoneName(String zoneName)
	{
		this.zoneName = zoneName;
	}

	public String getAlarmText()
	{
		return alarmText;
	}

	public void setAlarmText(String alarmText)
	{
		this.alarmText = alarmText;
	}
	
	/**
	 * The name of the alarm, shown as the notification title: the alarm text.
	 */
	public String getAlarmCodeName()
	{
		return alarmText;
	}

	public String getAlarmPicture()
	{
		return alarmPicture;
	}

	public void setAlarmPicture(String alarmPicture)
	{
		this.alarmPicture = alarmPicture;
	}

	public String getAlarmRecord()
	{
		return alarmRecord;
	}

	public void setAlarmRecord(String alarmRecord)
	{
		this.alarmRecord = alarmRecord;
	}

	public int getChannel()
	{
		return channel;
	}

	public void setChannel(int channel)
	{
		this.channel = channel;
	}

	public int getDefenceArea()
	{
		return defenceArea;
	}

	public void setDefenceArea(int defenceArea)
	{
		this.defenceArea = defenceArea;
	}

	public int getStreamingType()
	{
		return streamingType;
	}

	public void setStreamingType(int streamingType)
	{
		this.streamingType = streamingType;
	}

	public String getReserved()
	{
		return reserved;
	}

	public void setReserved(String reserved)
	{
		this.reserved = reserved;
	}
	
	@Override
	public void readObject(DataInput in) throws IOException
	{
		alarmID 		= StreamUtil.readStringGbk(in, STR_SIZE_ID);
		userID 			= StreamUtil.readStringGbk(in, STR_SIZE_ID);
		alarmDateTime 	= StreamUtil.readStringGbk(in, STR_SIZE_TIME);
		alarmCode 		= StreamUtil.readStringGbk(in, STR_SIZE_OTHER);
		userName 		= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		zoneName 		= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		alarmText 		= StreamUtil.readStringGbk(in, STR_SIZE_TEXT);
		alarmPicture 	= StreamUtil.readStringGbk(in, STR_SIZE_URL);
		alarmRecord 	= StreamUtil.readStringGbk(in, STR_SIZE_URL);
		channel 		= in.readInt();
		defenceArea 	= in.readInt();
		streamingType 	= in.readInt();
		reserved 		= StreamUtil.readStringGbk(in, STR_SIZE_RESERVED);
		Log.d(TAG, "Recv : " + toString());
	}
	
	@Override
	public void writeObject(DataOutput out) throws IOException
	{
		StreamUtil.writeStringGbk(out, alarmID, STR_SIZE_ID);
		StreamUtil.writeStringGbk(out, userID, STR_SIZE_ID);
		StreamUtil.writeStringGbk(out, alarmDateTime, STR_SIZE_TIME);
		StreamUtil.writeStringGbk(out, alarmCode, STR_SIZE_OTHER);
		StreamUtil.writeStringGbk(out, userName, STR_SIZE_NAME);
		StreamUtil.writeStringGbk(out, zoneName, STR_SIZE_NAME);
		StreamUtil.writeStringGbk(out, alarmText, STR_SIZE_TEXT);
		StreamUtil.writeStringGbk(out, alarmPicture, STR_SIZE_URL);
		StreamUtil.writeStringGbk(out, alarmRecord, STR_SIZE_URL);
		out.writeInt(channel);
		out.writeInt(defenceArea);
		out.writeInt(streamingType);
		StreamUtil.writeStringGbk(out, reserved, STR_SIZE_RESERVED);
	}
	
	@Override
	public String toString()
	{
		return "{alarmID = '" + alarmID + "', userID = '" + userID
				+ "', alarmDateTime = '" + alarmDateTime
				+ "', alarmCode = '" + alarmCode + "', userName = '" + userName
				+ "', zoneName = '" + zoneName + "', alarmText = '" + alarmText
				+ "', alarmPicture = '" + alarmPicture
				+ "', alarmRecord = '" + alarmRecord + "', channel = " + channel
				+ ", defenceArea = " + defenceArea
				+ ", streamingType = " + streamingType + "}";
	}
}
