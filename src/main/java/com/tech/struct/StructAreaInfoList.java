/*
 * Reads a status int and a count int, then that many StructAreaInfo records one after another from
 * the same DataInput. Each record is appended to the list returned by getListAreaInfo.
 */
package com.tech.struct;

import android.util.Log;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户区域信息列表
 */
public class StructAreaInfoList {
	private final String TAG = "welrero_" + this.getClass().getSimpleName();

	int status;
	int count;
	private List<StructAreaInfo> listAreaInfo = new ArrayList<StructAreaInfo>();

	public List<StructAreaInfo> getListAreaInfo() {
		return listAreaInfo;
	}

	public void readObject(DataInput in) throws IOException {
		status = in.readInt();
		count = in.readInt();
		Log.d(TAG, "Recv :" + toString());

		// A count of zero or less reads no records. A second readObject call appends to the
		// existing list instead of replacing it.
		for (int i = 0; i < count; i++) {
			StructAreaInfo stAreaInfo = new StructAreaInfo();
			stAreaInfo.readObject(in);
			listAreaInfo.add(stAreaInfo);
		}
	}

	@Override
	public String toString() {
		return "{, status = " + status + ", count =" + count + "}";
	}
}
