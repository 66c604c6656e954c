/*
 * Decodes one fixed-layout device record of 212 bytes from a DataInput. readObject reads, in this
 * order, the user ID, password and user name strings, three ints for type, online flag and status,
 * the area name, and two ints for area index and unread count, then logs the result. The version
 * info object and the device position list travel with the record, but readObject never reads them
 * from the stream; callers fill them through the setters, and getDevVersionInfo creates an empty
 * one on first use.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;

public class StructDevRegInfoUnReadInfo
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	/**
	 * Byte widths handed to the StreamUtil string readers; they are static but not final, so
	 * changing one at run time changes the layout for every instance.
	 */
	private static int STR_SIZE_USER_ID                 = 32;
	private static int STR_SIZE_USER_PASSWORD           = 32;	
	private static int STR_SIZE_USER_NAME               = 64;
	private static int STR_SIZE_AREA_NAME               = 64;
	
	
	private String userId                               = "";  // 用户ID
	private String password                             = "";  // 密码
	private String userName                             = "";  // 用户名 
	private int devType;                                       // 设备类型
	private int isOnline;                                      // 是否在线
	private int devStatus;                                      // 设备状态
	private String areaName                             = "";  // 区域名称
	private int areaIndex;                                     // 区域索引
	private int unReadCount;                                   // 未读新消息个数
  
    private StructDevVersionInfo devVersionInfo			= null;
    /**
     * readObject does not touch this list; the getter returns this same list, so a caller that
     * adds to it changes this record.
     */
    private ArrayList<StructMappComplex.StructMappComplexSingleDevice> m_listMappComplexSingleDevice = new ArrayList<StructMappComplex.StructMappComplexSingleDevice>();  // 设备位置
	
 
	public ArrayList<StructMappComplex.StructMappComplexSingleDevice> getM_listMappComplexSingleDevice()
	{
		return m_listMappComplexSingleDevice;
	}
	
	public void setM_listMappComplexSingleDevice(
			ArrayList<StructMappComplex.StructMappComplexSingleDevice> m_listMappComplexSingleDevice)
	{
		this.m_listMappComplexSingleDevice = m_listMappComplexSingleDevice;
	}
	
	/**
	 * 212 is the sum of the widths readObject consumes: 32 + 32 + 64 for the first strings, 3 × 4
	 * for the ints, 64 for the area name and 2 × 4 for the last ints, if each string read takes
	 * its full width.
	 */
	public static int getSize()
	{
		return 212;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public int getDevType()
	{
		return devType;
	}

	public void setDevType(int devType)
	{
		this.devType = devType;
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

	public String getAreaName()
	{
		return areaName;
	}

	public void setAreaName(String areaName)
	{
		this.areaName = areaName;
	}

	public int getAreaIndex()
	{
		return areaIndex;
	}

	public void setAreaIndex(int areaIndex)
	{
		this.areaIndex = areaIndex;
	}

	public int getUnReadCount()
	{
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount)
	{
		this.unReadCount = unReadCount;
	}
	
	
	public StructDevVersionInfo getDevVersionInfo()
    {
		// Creating the object on demand means this getter does not return null, even after
		// setDevVersionInfo(null).
		if( devVersionInfo == null )
		{
			devVersionInfo = new StructDevVersionInfo();
		}
		return devVersionInfo;
    }
	
	public void setDevVersionInfo(StructDevVersionInfo devVersionInfo)
    {
        this.devVersionInfo = devVersionInfo;
    }
	
	/**
	 * The caller must have the stream positioned at the start of a record. Fields are read
	 * strictly in wire order, the ID and password through readString8859 and the names through
	 * readStringGbk, so reordering or resizing any line shifts every later field.
	 */
	public void readObject(DataInput in) throws IOException
    {
        userId = StreamUtil.readString8859(in, STR_SIZE_USER_ID);
        password = StreamUtil.readString8859(in, STR_SIZE_USER_PASSWORD);
        userName = StreamUtil.readStringGbk(in, STR_SIZE_USER_NAME);
        devType = in.readInt();
        isOnline = in.readInt();
        devStatus = in.readInt();
        areaName = StreamUtil.readStringGbk(in, STR_SIZE_AREA_NAME);
        areaIndex = in.readInt();
        unReadCount = in.readInt();
 
        Log.d(TAG, "Recv : " + this.toString());
    }
	

	@Override
	public String toString()
	{
		// 密码不输出到日志
		return "{userId = '" + userId + "', password = '***"
				+ "', userName = '" + userName + "', devType = " + devType
				+ ", isOnline = " + isOnline + ", devStatus = " + devStatus
				+ ", areaName = " + areaName + "', areaIndex = " +
				areaIndex + ", unReadCount = " + unReadCount + "}";
	}

	
	
}
