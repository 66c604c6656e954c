/*
 * Decodes a 272-byte device version record: readObject takes two single-byte flags, a 2-byte
 * reserved string, the arm and mcu version strings, a 188-byte reserved string and a module ID,
 * then logs them.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

public class StructDevVersionInfo
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	/**
	 * Widths in bytes for the readStringGbk calls; the two version strings share STR_SIZE_VERSION.
	 */
	private int STR_SIZE_BRES                  = 2;
	private int STR_SIZE_VERSION               = 32;
	private int STR_SIZE_RES                   = 188;
	private int STR_SIZE_ID                    = 16;
	
	byte motionEnable;								   // 移动侦测使能状态
	byte alarmStatus;                                  // 报警状态 
	String bRes                                = "";   // 预留
	String armVersion                          = "";   // arm版本号
	String mcuVersion                          = "";   // mcu版本号
	String res                                 = "";   // 预留
	String userId                              = "";   // 模块ID
	
	/**
	 * 272 = 1 + 1 flag bytes + 2 reserved + 2 × 32 version strings + 188 reserved + 16 ID,
	 * matching readObject when each string read consumes its full width.
	 */
	public static int getSize()
	{
		return 272;
	}
	public void setAlarmStatus(byte alarmStatus)
	{
		this.alarmStatus = alarmStatus;
	}
	
	
	public void setMotionEnable(byte motionEnable) 
	{
		this.motionEnable = motionEnable;
	}
	public byte getMotionEnable() 
	{
		return motionEnable;
	}
	public byte getAlarmStatus()
	{
		return alarmStatus;
	}
	public String getArmVersion()
	{
		return armVersion;
	}
	public String getMcuVersion()
	{
		return mcuVersion;
	}
	public String getUserId()
	{
		return userId;
	}
	
	/**
	 * The order here is the wire layout; StructDevVersionInfoList reads these records back to
	 * back, so any change in the bytes consumed misaligns every later record.
	 */
	public void readObject(DataInput in) throws IOException
    {
		motionEnable = in.readByte();
		alarmStatus = in.readByte();
    	bRes = StreamUtil.readStringGbk(in,STR_SIZE_BRES);
        armVersion = StreamUtil.readStringGbk(in, STR_SIZE_VERSION);
        mcuVersion = StreamUtil.readStringGbk(in, STR_SIZE_VERSION);
        res = StreamUtil.readStringGbk(in,STR_SIZE_RES);
        userId = StreamUtil.readStringGbk(in, STR_SIZE_ID); 
        Log.d(TAG, "Recv : " + this.toString());
    }

	@Override
	public String toString()
	{
		return "{motionEnable = " + motionEnable + ", alarmStatus = "
				+ alarmStatus + ", bRes = '" + bRes + "', armVersion = '"
				+ armVersion + "', mcuVersion = '" + mcuVersion + "', res = "
				+ res + ", userId = '" + userId + "'}";
	}

}
