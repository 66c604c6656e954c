/*
 * Decodes a device information block laid out as one software version record, a run of block
 * device records, and a trailing 4-byte enReadStatus int. The number of block records is not sent.
 * Both readObject forms derive it from a total length, either the byte array's length or the
 * s32Len the caller supplies, and put the same record objects into both the array and the list.
 */
package com.tech.struct;

import android.util.Log;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StructDeviceInfo extends StructBase
{
	private final String TAG = "Struct_" + this.getClass().getSimpleName();
	
	StructEavsSoftwareVersion eavsSoftwareVersion   = new StructEavsSoftwareVersion();
	List<StructEavsBlockDevInfo> listEavsBlockDevInfo  = new ArrayList<StructEavsBlockDevInfo>();
	/**
	 * Each readObject replaces this array, while listEavsBlockDevInfo keeps growing, so after two
	 * reads the list holds more entries than the array.
	 */
	StructEavsBlockDevInfo[] eavsBlockDevInfo;
	
	int enReadStatus;
	
	
	public StructEavsSoftwareVersion getEavsSoftwareVersion()
	{
		return eavsSoftwareVersion;
	}

	public void setEavsSoftwareVersion(StructEavsSoftwareVersion eavsSoftwareVersion)
	{
		this.eavsSoftwareVersion = eavsSoftwareVersion;
	}
	
	public List<StructEavsBlockDevInfo> getListEavsBlockDevInfo()
    {
        return listEavsBlockDevInfo;
    }
	
	public void setListEavsBlockDevInfo(List<StructEavsBlockDevInfo> listEavsBlockDevInfo)
    {
        this.listEavsBlockDevInfo = listEavsBlockDevInfo;
    }

	
	public StructEavsBlockDevInfo[] getEavsBlockDevInfo() {
		return eavsBlockDevInfo;
	}

	public void setEavsBlockDevInfo(StructEavsBlockDevInfo[] eavsBlockDevInfo) {
		this.eavsBlockDevInfo = eavsBlockDevInfo;
	}

	public int getEnReadStatus() {
		return enReadStatus;
	}

	public void setEnReadStatus(int enReadStatus) {
		this.enReadStatus = enReadStatus;
	}

	public void readObject(byte[] data) throws IOException
	{
		DataInput in = getDataInput(data);
		
		eavsSoftwareVersion.readObject(in);
		
		// The count is the length minus the version record minus the 4 status bytes, divided by
		// the record size. A length below the version size plus 4 yields a negative count, and the
		// array allocation then throws NegativeArraySizeException.
		int nCount = (data.length - StructEavsSoftwareVersion.getSize() - 4 ) / (StructEavsBlockDevInfo.getSize());
		
        eavsBlockDevInfo = new StructEavsBlockDevInfo[nCount];
		
		for (int i = 0; i < nCount; i++)
		{
			// Inside the loop this local hides the array field, so each record is put into the
			// array through this and added to listEavsBlockDevInfo.
			StructEavsBlockDevInfo eavsBlockDevInfo = new StructEavsBlockDevInfo();
			 eavsBlockDevInfo.readObject(in);
			 this.eavsBlockDevInfo[i] = eavsBlockDevInfo;
			 listEavsBlockDevInfo.add(eavsBlockDevInfo);
		}
		// Read last because the status int follows the final block record.
		enReadStatus = in.readInt();
		 Log.d(TAG, "Recv : " + this.toString());
	}
	
	/**
	 * Same layout as the byte-array form, but the caller supplies the stream, and s32Len must be
	 * the byte length of this whole block.
	 */
	public void readObject(DataInput in, int s32Len) throws IOException
	{
		eavsSoftwareVersion.readObject(in);
		
		int nCount = (s32Len - StructEavsSoftwareVersion.getSize() - 4 ) / (StructEavsBlockDevInfo.getSize());
		
		 eavsBlockDevInfo = new StructEavsBlockDevInfo[nCount];
		
		for (int i = 0; i < nCount; i++)
		{
			StructEavsBlockDevInfo eavsBlockDevInfo = new StructEavsBlockDevInfo();
			eavsBlockDevInfo.readObject(in);
			this.eavsBlockDevInfo[i] = eavsBlockDevInfo;
			listEavsBlockDevInfo.add(eavsBlockDevInfo);
		}
		enReadStatus = in.readInt();
		 Log.d(TAG, "Recv : " + this.toString());
	}
	
	@Override
	public String toString()
	{
		return "{" + eavsSoftwareVersion + listEavsBlockDevInfo +
				", enReadStatus = " + enReadStatus + "}";
	}

	
	
}
