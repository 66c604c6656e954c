/*
 * Carries one device registration between the app and the server as a fixed-width record.
 * readObject fills every field from the stream in wire order, and writeObject emits the fields in
 * that same order. Between the two, callers use the getters and setters. Both directions log the
 * record through toString, which masks the password. The read and write sequences must stay mirror
 * images, because nothing on the wire marks where one field ends and the next begins.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Registration record of one device (a "com user") on the server: read by 0x104F, sent by
 * NMRegister/Modify/DeleteComUserBasicInfo. 516 bytes on the wire:
 * userID L[32], psw L[32], userName G[64], areaID i32, areaName G[64], createTime L[32],
 * endTime L[32], remark G[256].
 * userID comes first, because a delete request carries only the user ID.
 */
public class StructComUserBasicInfoEX1 extends StructBase
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	/**
	 * Byte widths of the string fields. Each width is passed to StreamUtil on both the read and
	 * the write path, so changing one affects both directions and must be matched in getSize.
	 */
	private int STR_SIZE_ID 		= 32;
	private int STR_SIZE_PSW 		= 32;
	private int STR_SIZE_NAME 		= 64;
	private int STR_SIZE_TIME 		= 32;
	private int STR_SIZE_REMARK 	= 256;
	
	String userID 		= "";	// 用户ID
	String psw 			= "";	// 密码
	String userName 	= "";	// 用户名称
	/**
	 * Travels as a 4-byte int between userName and areaName, so it sits at byte offset 128 (32 +
	 * 32 + 64).
	 */
	int areaID;					// 所在区域ID
	String areaName 	= "";	// 所在区域
	String createTime 	= "";	// 添加时间 yyyy-MM-dd HH:mm:ss
	String endTime 		= "";	// 到期时间 yyyy-MM-dd HH:mm:ss
	String remark 		= "";	// 备注
	
	
	public StructComUserBasicInfoEX1()
	{
		
	}
	
	/**
	 * 32 + 32 + 64 + 4 + 64 + 32 + 32 + 256 = 516.
	 */
	public static int getSize()
	{
		return 516;
	}

	public String getUserID()
	{
		return userID;
	}

	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	public String getPsw()
	{
		return psw;
	}

	public void setPsw(String psw)
	{
		this.psw = psw;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public int getAreaID()
	{
		return areaID;
	}

	public void setAreaID(int areaID)
	{
		this.areaID = areaID;
	}

	public String getAreaName()
	{
		return areaName;
	}

	public void setAreaName(String areaName)
	{
		this.areaName = areaName;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}
	
	@Override
	public void readObject(DataInput in) throws IOException
	{
		// Each field starts where the previous one ended: userID at 0, psw at 32, userName at 64,
		// areaID at 128, areaName at 132, createTime at 196, endTime at 228, and remark from 260
		// to 516.
		userID 		= StreamUtil.readString8859(in, STR_SIZE_ID);
		psw 		= StreamUtil.readString8859(in, STR_SIZE_PSW);
		userName 	= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		areaID 		= in.readInt();
		areaName 	= StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		createTime 	= StreamUtil.readString8859(in, STR_SIZE_TIME);
		endTime 	= StreamUtil.readString8859(in, STR_SIZE_TIME);
		remark 		= StreamUtil.readStringGbk(in, STR_SIZE_REMARK);
		// Logging happens only after every field is set. If a read throws partway, the fields read
		// so far are already overwritten, the rest keep their old values, and nothing is logged.
		Log.d(TAG, "Recv : " + toString());
	}
	
	@Override
	public void writeObject(DataOutput out) throws IOException
	{
		// Uses the same widths and order as readObject, so a written record reads back field for
		// field.
		StreamUtil.writeString8859(out, userID, STR_SIZE_ID);
		StreamUtil.writeString8859(out, psw, STR_SIZE_PSW);
		StreamUtil.writeStringGbk(out, userName, STR_SIZE_NAME);
		out.writeInt(areaID);
		StreamUtil.writeStringGbk(out, areaName, STR_SIZE_NAME);
		StreamUtil.writeString8859(out, createTime, STR_SIZE_TIME);
		StreamUtil.writeString8859(out, endTime, STR_SIZE_TIME);
		StreamUtil.writeStringGbk(out, remark, STR_SIZE_REMARK);
		Log.d(TAG, "Set : " + toString());
	}
	
	// 密码不输出到日志
	@Override
	public String toString()
	{
		return "{userID = '" + userID + "', psw = '***', userName = '" + userName
				+ "', areaID = " + areaID + ", areaName = '" + areaName
				+ "', createTime = '" + createTime + "', endTime = '" + endTime
				+ "', remark = '" + remark + "'}";
	}
}
