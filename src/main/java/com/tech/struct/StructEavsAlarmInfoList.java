/*
 * Builds a list of alarm records, either from a raw array holding only 988-byte records or from a
 * stream led by status and count ints; both forms append to the same list.
 */
package com.tech.struct;

import android.util.Log;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StructEavsAlarmInfoList extends StructBase
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	int status;
	int count;
	private List<StructEavsAlarmInfo> listEavsAlarmInfo = new ArrayList<StructEavsAlarmInfo>();
	
	public List<StructEavsAlarmInfo> getListEavsAlarmInfo()
	{
		return listEavsAlarmInfo;
	}

	public void readObject(byte[] data) throws IOException
	{
		DataInput in = getDataInput(data);

		// The count is data.length / 988: 2000 bytes yields 2 alarms and leaves 24 trailing bytes
		// unread. status and count are not set on this path.
		for (int i = 0; i < (data.length / StructEavsAlarmInfo.getSize()); i++)
		{
			StructEavsAlarmInfo stEavsAlarmInfo = new StructEavsAlarmInfo();
			stEavsAlarmInfo.readObject(in);
			listEavsAlarmInfo.add(stEavsAlarmInfo);
		}
	}
	
	public void readObject(DataInput in) throws IOException
    {
		status = in.readInt();
		count = in.readInt();
		 Log.d(TAG, "Recv :" + this.toString());
		// A count of zero or below adds nothing; each pass consumes exactly one alarm record from
		// the shared stream.
		for (int i = 0; i < count; i++)
        {
			StructEavsAlarmInfo stEavsAlarmInfo = new StructEavsAlarmInfo();
        	stEavsAlarmInfo.readObject(in);
        	listEavsAlarmInfo.add(stEavsAlarmInfo);
        }
    }

	@Override
	public String toString()
	{
		return "{, status = " + status + ", count =" + count + "}";
	}

}
