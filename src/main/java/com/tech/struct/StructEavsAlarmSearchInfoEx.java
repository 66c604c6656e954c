/*
 * Serializes alarm search criteria into a request buffer. getByteArrayOutputStream writes, in a
 * fixed order, camId, userName, alarmCode and the start and end times as 32-byte strings, then the
 * defence area int, then the alarm type as a 28-byte string. Callers set the fields through the
 * setters first, then take the bytes from the returned stream.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructEavsAlarmSearchInfoEx
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	/**
	 * The string fields start as empty strings, so an unset criterion is written as an empty
	 * string rather than passed on as null.
	 */
	String camId   	        = ""; //用户id
	String userName            = ""; //用户名称
	String alarmCode           = ""; //报警代码
	String alarmDateTimeS      = ""; //报警起始时间
	String alarmDateTimeE      = ""; //报警结束时间
	int defenseArea;			   //防区信息
	String alarmType           = ""; //报警类型
    
	/**
	 * Widths in bytes; with the int, the request totals 5 × 32 + 4 + 28 = 192 bytes, if each
	 * string is written at its full width.
	 */
	private static int STR_SIZE      = 32;
	private static int STR_SIZE_TYPE = 28;
	
	public String getCamId()
	{
		return camId;
	}
	
	public void setCamId(String camId) 
	{
		this.camId = camId;
	}
	
	public String getUserName() 
	{
		return userName;
	}
	
	public void setUserName(String userName) 
	{
		this.userName = userName;
	}
	
	public String getAlarmCode() 
	{
		return alarmCode;
	}
	
	public void setAlarmCode(String alarmCode)
	{
		this.alarmCode = alarmCode;
	}
	
	public String getAlarmDateTimeS()
	{
		return alarmDateTimeS;
	}
	
	public void setAlarmDateTimeS(String alarmDateTimeS) 
	{
		this.alarmDateTimeS = alarmDateTimeS;
	}
	
	public String getAlarmDateTimeE() 
	{
		return alarmDateTimeE;
	}
	
	public void setAlarmDateTimeE(String alarmDateTimeE)
	{
		this.alarmDateTimeE = alarmDateTimeE;
	}
	
	public String getAlarmType() 
	{
		return alarmType;
	}
	
	public void setAlarmType(String alarmType)
	{
		this.alarmType = alarmType;
	}
	
	public int getDefenseArea()
	{
		return defenseArea;
	}
	
	public void setDefenseArea(int defenseArea) 
	{
		this.defenseArea = defenseArea;
	}
	
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // All writes, including the int, go through ReverseDataOutput around the DataOutputStream,
        // so the int's bytes are whatever that wrapper produces, not plain DataOutputStream
        // output.
        DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
        
        StreamUtil.writeStringGbk(out, camId, STR_SIZE);
        StreamUtil.writeStringGbk(out, userName, STR_SIZE);
        StreamUtil.writeStringGbk(out, alarmCode, STR_SIZE);
        StreamUtil.writeStringGbk(out, alarmDateTimeS, STR_SIZE);
        StreamUtil.writeStringGbk(out, alarmDateTimeE, STR_SIZE);
        out.writeInt(defenseArea);
        StreamUtil.writeStringGbk(out, alarmType, STR_SIZE_TYPE);
        
        Log.d(TAG, "Set : " + this.toString());
        
        // Each call builds a new buffer from the current field values, so setter changes made
        // after the call do not reach bytes already returned.
        return baos;
	}

	@Override
	public String toString()
	{
		return "{camId  = '" + camId + "', userName  = '" + userName
				+ "', alarmCode  = '" + alarmCode + "', alarmDateTimeS  = '"
				+ alarmDateTimeS + "', alarmDateTimeE  = '" + alarmDateTimeE
				+ "', defenseArea = " + defenseArea + ", alarmType  = '"
				+ alarmType + "'}";
	}
	

}
