/*
 * A plain holder of one sensor row's display text and identifiers, with getters, setters and a
 * toString for logging.
 */
package com.tech.struct;

/**
 * One child row of the defence-area list (MaDefenseAreaActivity, MaDefenseExlistAdapter): a
 * sub-device of a host with its linked preset. A UI model only, never sent on the wire.
 */
public class StructChildDefense
{
	/**
	 * Every string starts as "" rather than null, so the getters return null only after a setter
	 * is given null.
	 */
	private String name 	= "";	// 子设备名称
	private String areaNum 	= "";	// 联动预置点 (显示文字)
	private String userId 	= "";	// 主机ID
	private String zoneId 	= "";	// 子设备ID
	/**
	 * Starts at 0, the first slot, when no setter has been called.
	 */
	private int zoneNum;			// 防区位置 (从0开始)
	
	
	public StructChildDefense()
	{
		
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAreaNum()
	{
		return areaNum;
	}

	public void setAreaNum(String areaNum)
	{
		this.areaNum = areaNum;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getZoneId()
	{
		return zoneId;
	}

	public void setZoneId(String zoneId)
	{
		this.zoneId = zoneId;
	}

	public int getZoneNum()
	{
		return zoneNum;
	}

	public void setZoneNum(int zoneNum)
	{
		this.zoneNum = zoneNum;
	}
	
	@Override
	public String toString()
	{
		return "{name = '" + name + "', areaNum = '" + areaNum + "', userId = '" + userId
				+ "', zoneId = '" + zoneId + "', zoneNum = " + zoneNum + "}";
	}
}
