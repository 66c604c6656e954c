/*
 * Plain holder for an alarm zone group: a group name, a count of defense areas and a count of list
 * entries, each with an unchecked getter and setter.
 */
package com.tech.struct;

/**
 * 报警防区组设置
 */
public class StructAlarmGroup {
	// 组名称
	public String strZoneName;
	// 防区数量
	public int nDefenseArea;
	// 防区列表数量
	public int nListNum;

	public String getStrZoneName() {
		return strZoneName;
	}

	public void setStrZoneName(String strZoneName) {
		this.strZoneName = strZoneName;
	}

	public int getnDefenseArea() {
		return nDefenseArea;
	}

	public void setnDefenseArea(int nDefenseArea) {
		this.nDefenseArea = nDefenseArea;
	}

	public int getnListNum() {
		return nListNum;
	}

	public void setnListNum(int nListNum) {
		this.nListNum = nListNum;
	}

}
