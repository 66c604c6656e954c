/*
 * Describes one row of a mixed list as plain public fields that callers set directly, with no
 * validation. type is meant to hold one of the TYPE_ constants and alarmState one of the
 * ALARM_STATE_ constants, but nothing here enforces either. The zone fields only carry meaning on
 * sub-device rows.
 */
package com.tech.struct;

/**
 * One row of the home list (MaIndexMuxAdapter): a host, one of its sub-devices, or the
 * "add sub-device" row after them. A UI model only, never sent on the wire; the adapter and
 * AppManage use the fields directly.
 */
public class StructDevIndexMuxRegInfo
{
	/** Row types. */
	public static final int TYPE_HOST 		= 1;
	public static final int TYPE_SUB_DEVICE = 2;
	public static final int TYPE_ADD 		= 3;
	
	/** alarmState values. */
	public static final int ALARM_STATE_ALIVE 		= 1;
	public static final int ALARM_STATE_NOT_ALIVE 	= 2;
	public static final int ALARM_STATE_ALARM 		= 3;
	
	/**
	 * May stay null. toString prints an empty user ID in that case instead of throwing.
	 */
	public StructDevRegInfoUnReadInfo structRegInfoUnReadInfo 	= null;	// 所属主机
	public int type;						// 1 主机, 2 子设备, 3 添加子设备
	public int posHost;						// 主机在主机列表中的位置
	public String zoneID 		= "";		// 子设备ID
	public String zoneName 		= "";		// 子设备名称
	public int isAlive;						// 是否在线
	public int zoneType;					// 子设备类型
	public int zoneState;					// 子设备状态
	public int defenceArea;					// 防区 (从1开始)
	/**
	 * Null by default, unlike the zone strings, so readers must check it before use. toString
	 * prints the word null for it.
	 */
	public String alarmCode 	= null;		// 最近的报警码
	public int alarmState;					// 1 在线, 2 不在线, 3 报警中
	
	
	public StructDevIndexMuxRegInfo()
	{
		
	}
	
	public void setZoneName(String zoneName)
	{
		this.zoneName = zoneName;
	}
	
	@Override
	public String toString()
	{
		return "{type = " + type + ", posHost = " + posHost
				+ ", userId = '" + (structRegInfoUnReadInfo == null ? "" : structRegInfoUnReadInfo.getUserId())
				+ "', zoneID = '" + zoneID + "', zoneName = '" + zoneName
				+ "', isAlive = " + isAlive + ", zoneType = " + zoneType
				+ ", zoneState = " + zoneState + ", defenceArea = " + defenceArea
				+ ", alarmCode = " + alarmCode + ", alarmState = " + alarmState + "}";
	}
}
