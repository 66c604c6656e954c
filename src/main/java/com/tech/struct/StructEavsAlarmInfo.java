/*
 * Decodes one 988-byte alarm record: IDs, name, alarm code and text, picture and recording URLs,
 * three time strings, channel, defence area and handling-flag ints, a handling remark, two more
 * IDs, three GPS floats and a streaming type int. Both readObject forms read the same sequence and
 * log the decoded record. One reads from a caller's DataInput positioned at a record; the other
 * reads from a byte array wrapped by getDataInput.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

public class StructEavsAlarmInfo extends StructBase
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	/**
	 * Byte widths handed to readStringGbk; they are instance fields, not static, so every record
	 * object carries its own copy.
	 */
	private int STR_SIZE_NAME                   = 64;
	private int STR_SIZE_ID                     = 32;
	private int STR_SIZE_PSW                    = 32;
	private int STR_SIZE_PHONE                  = 64;
	private int STR_SIZE_TIME                   = 32;
	private int STR_SIZE_MOBILE                 = 64;
	private int STR_SIZE_ADDR                   = 256;
	private int STR_SIZE_EMAIL                  = 64;
	private int STR_SIZE_REMARK                 = 256;
	private int STR_SIZE_OTHER                  = 32;
	private int STR_SIZE_URL                    = 128;
	private int STR_SIZE_TEXT                   = 128;
	
	/**
	 * Every field stays null or zero until a readObject call fills it, and the class has no
	 * setters.
	 */
	String alarmID;       // 报警ID
	String userID;        // 设备ID
	String userName;      // 设备名称
	String alarmCode;     // 报警代码
	String alarmText;     // 报警文字描述
	String alarmPicture;  // 报警图片URL
	String alarmRecord;   // 报警录像URL
	String alarmDateTime; // 报警时间
	String dealWithingTime;  // 正在处理时间
	String dealWithTime;  // 报警处理时间
	int channel;          // 通道号
	int defenceArea;      // 防区号
	int isDealWith;       // 是否分配处理
	String dealWithRemark; // 处理意见
	String dealWithingID; // 处理中报警ID
	String dealWithID;    // 已处理报警ID
	float longitude;      // GPS经度信息
	float latitude;       // GPS纬度信息
	float height;         // GPS高度信息 
	int streamingType;    // 推流类型
	                                      
	
	/**
	 * 988 adds up the readObject sequence: 2 × 32 IDs, 64 name, 32 code, 128 text, 2 × 128 URLs, 3
	 * × 32 times, 3 × 4 ints, 256 remark, 2 × 32 IDs, 3 × 4 floats and a 4-byte int, if each
	 * string read consumes its full width.
	 */
	public static int getSize()
	{
		return 988;
	}

	public String getAlarmID()
	{
		return alarmID;
	}

	public String getUserID()
	{
		return userID;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getAlarmCode()
	{
		return alarmCode;
	}

	public String getAlarmText()
	{
		return alarmText;
	}

	public String getAlarmPicture()
	{
		return alarmPicture;
	}

	public String getAlarmRecord()
	{
		return alarmRecord;
	}

	public String getAlarmDateTime()
	{
		return alarmDateTime;
	}

	public String getDealWithingTime()
	{
		return dealWithingTime;
	}

	public String getDealWithTime()
	{
		return dealWithTime;
	}

	public int getChannel()
	{
		return channel;
	}

	public int getDefenceArea()
	{
		return defenceArea;
	}

	public int getIsDealWith()
	{
		return isDealWith;
	}

	public String getDealWithRemark()
	{
		return dealWithRemark;
	}

	public String getDealWithingID()
	{
		return dealWithingID;
	}
	
	public String getDealWithID()
	{
		return dealWithID;
	}

	public float getLongitude()
	{
		return longitude;
	}

	public float getLatitude()
	{
		return latitude;
	}

	public float getHeight()
	{
		return height;
	}
	
	public int getStreamingType()
	{
		return streamingType;
	}

	/**
	 * Reads one record from the start of data; any bytes beyond the record are left unread.
	 */
	public void readObject(byte[] data) throws IOException
    {
		DataInput in = getDataInput(data);

		alarmID  = StreamUtil.readStringGbk(in, STR_SIZE_ID);
		userID  = StreamUtil.readStringGbk(in, STR_SIZE_ID);
		userName  = StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		alarmCode  = StreamUtil.readStringGbk(in, STR_SIZE_OTHER);
		alarmText  = StreamUtil.readStringGbk(in, STR_SIZE_TEXT);
		alarmPicture  = StreamUtil.readStringGbk(in, STR_SIZE_URL);
		alarmRecord  = StreamUtil.readStringGbk(in, STR_SIZE_URL);
		alarmDateTime  = StreamUtil.readStringGbk(in, STR_SIZE_TIME);
		dealWithingTime  = StreamUtil.readStringGbk(in, STR_SIZE_TIME);
		dealWithTime  = StreamUtil.readStringGbk(in, STR_SIZE_TIME);
		// These three ints sit between the last time string and the remark, so moving them changes
		// where dealWithRemark starts.
		channel  = in.readInt();
		defenceArea  = in.readInt();
		isDealWith  = in.readInt();
		dealWithRemark  = StreamUtil.readStringGbk(in, STR_SIZE_REMARK);
		dealWithingID = StreamUtil.readStringGbk(in, STR_SIZE_ID);
		dealWithID = StreamUtil.readStringGbk(in, STR_SIZE_ID);
		// The coordinates are read as 4-byte floats, not as strings or scaled ints.
		longitude = in.readFloat();
		latitude  = in.readFloat();
		height  = in.readFloat();
		
		streamingType = in.readInt();

		Log.d(TAG, "Recv : " + this.toString());
    }
	
	/**
	 * The field order must stay identical to readObject(byte[]). StructEavsAlarmInfoList calls
	 * this form once per record on a shared stream, so one byte more or less here misaligns every
	 * following alarm.
	 */
	public void readObject(DataInput in) throws IOException
    {
		alarmID  = StreamUtil.readStringGbk(in, STR_SIZE_ID);
		userID  = StreamUtil.readStringGbk(in, STR_SIZE_ID);
		userName  = StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		alarmCode  = StreamUtil.readStringGbk(in, STR_SIZE_OTHER);
		alarmText  = StreamUtil.readStringGbk(in, STR_SIZE_TEXT);
		alarmPicture  = StreamUtil.readStringGbk(in, STR_SIZE_URL);
		alarmRecord  = StreamUtil.readStringGbk(in, STR_SIZE_URL);
		alarmDateTime  = StreamUtil.readStringGbk(in, STR_SIZE_TIME);
		dealWithingTime  = StreamUtil.readStringGbk(in, STR_SIZE_TIME);
		dealWithTime  = StreamUtil.readStringGbk(in, STR_SIZE_TIME);
		channel  = in.readInt();
		defenceArea  = in.readInt();
		isDealWith  = in.readInt();
		dealWithRemark  = StreamUtil.readStringGbk(in, STR_SIZE_REMARK);
		dealWithingID = StreamUtil.readStringGbk(in, STR_SIZE_ID);
		dealWithID = StreamUtil.readStringGbk(in, STR_SIZE_ID);
		longitude = in.readFloat();
		latitude  = in.readFloat();
		height  = in.readFloat();
		
		streamingType = in.readInt();
		
		Log.d(TAG, "Recv : " + this.toString());
    }

	/**
	 * Prints every field, including the URLs and the remark, into the log line that readObject
	 * writes.
	 */
	@Override
	public String toString()
	{
		return "{alarmID  = '" + alarmID + "', userID  = '" + userID
				+ "', userName  = '" + userName + "', alarmCode  = '"
				+ alarmCode + "', alarmText  = '" + alarmText
				+ "', alarmPicture  = '" + alarmPicture + "', alarmRecord  = '"
				+ alarmRecord + "', alarmDateTime  = '" + alarmDateTime
				+ "', dealWithingTime = '" + dealWithingTime
				+ "', dealWithTime = '" + dealWithTime + "', channel = "
				+ channel + ", defenceArea = " + defenceArea
				+ ", isDealWith = " + isDealWith + ", dealWithRemark = '"
				+ dealWithRemark + "', dealWithingID = '" + dealWithingID
				+ "', dealWithID = '" + dealWithID + "', longitude = " + longitude
				+ ", latitude = " + latitude + ", height = " + height
				+ ", streamingType = " + streamingType + "}";
	}

	
	
	
}
