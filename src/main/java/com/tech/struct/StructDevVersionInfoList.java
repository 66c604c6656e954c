/*
 * Collects device version records into one list, either from a raw byte array that holds only
 * records or from a stream that starts with status and count ints. Both readObject forms append,
 * so reading twice into one instance accumulates entries.
 */
package com.tech.struct;

import android.util.Log;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StructDevVersionInfoList extends StructBase
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	private int status;
    private int count;   
    private List<StructDevVersionInfo> devVersionInfoList = new ArrayList<StructDevVersionInfo>();

    public int getStatus()
    {
		return status;
	}
    
    public List<StructDevVersionInfo> getDevVersionInfoList()
	{
		return devVersionInfoList;
	}
    
    public void readObject(byte[] data) throws IOException
    {
        DataInput in = getDataInput(data);
        
        // The record count is data.length / 272 with integer division: 600 bytes gives 2 records
        // and leaves the last 56 bytes unread. status and count stay 0 on this path.
        for (int i = 0; i < (data.length / StructDevVersionInfo.getSize()); i++)
        {
        	StructDevVersionInfo stDevVersionInfo = new StructDevVersionInfo();
            stDevVersionInfo.readObject(in);
            devVersionInfoList.add(stDevVersionInfo);
        }
    }
    
    public void readObject(DataInput in) throws IOException
    {
    	
    	status = in.readInt();
    	count = in.readInt();
    	Log.d(TAG, "Recv :" + this.toString());
        // A count of zero or below reads no records.
        for (int i = 0; i < count; i++)
        {
        	StructDevVersionInfo stDevVersionInfo = new StructDevVersionInfo();
            stDevVersionInfo.readObject(in);
            devVersionInfoList.add(stDevVersionInfo);
        }
    }

    @Override
    public String toString()
    {
        return "{status = " + status + ", count =" + count + "}";
    }
}
