/*
 * Parses one user area record from a DataInput: an area ID, a parent area ID, a name decoded by
 * StreamUtil.readStringGbk from a fixed-length field, and a type. It then logs the result.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

/**
 * 用户区域信息
 */
public class StructAreaInfo {
	private final String TAG = "welrero_" + this.getClass().getSimpleName();

	/**
	 * This is the length handed to readStringGbk for the name field, and it has to match the
	 * stream's layout for the type int that follows.
	 */
	private int STR_SIZE_NAME = 64;
	int areaID; // 区域ID
	int parentAreaID; // 父区域ID
	String areaName; // 区域名
	int type; // 区域类型

	public int getAreaID() {
		return areaID;
	}

	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}

	public void readObject(DataInput in) throws IOException {
		areaID = in.readInt();
		parentAreaID = in.readInt();
		areaName = StreamUtil.readStringGbk(in, STR_SIZE_NAME);
		type = in.readInt();
		Log.d(TAG, "Recv : " + toString());
	}

	@Override
	public String toString() {
		return "{areaID = " + areaID + ", parentAreaID= " + parentAreaID
				+ ", areaName = '" + areaName + "', type= " + type + "}";
	}
}
