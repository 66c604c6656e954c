/*
 * Decodes a device-search reply made of back-to-back records, each a software-version struct
 * followed by an IP-address struct, and keeps only the address parts in a list exposed by the
 * getter.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StructSearchDevice extends StructBase{	
	private final String TAG = "Struct_" + getClass().getSimpleName();
	List<StructIPAddrTmp> listStructIPAddrTmp = new ArrayList<StructIPAddrTmp>();
	
	public List<StructIPAddrTmp> getListStructIPAddrTmp() {
		return listStructIPAddrTmp;
	}
	
	@Override
	public void writeObject(DataOutput out) throws IOException 
	{
	}
	
	@Override
	public void readObject(byte [] btData) throws IOException 
	{
		DataInput in = getDataInput(btData);
		StructEavsSoftwareVersion stSoftwareVersion = new StructEavsSoftwareVersion();
		// Integer division drops any partial trailing record; the version is read into one reused
		// object just to advance the stream.
		for (int i = 0; i < btData.length/(StructEavsSoftwareVersion.getSize() + StructIPAddrTmp.getSize()); i++) {
			stSoftwareVersion.readObject(in);
			StructIPAddrTmp stIPAddrTmp = new StructIPAddrTmp();
			stIPAddrTmp.readObject(in);
			listStructIPAddrTmp.add(stIPAddrTmp);
		}
	}
}
