/*
 * Adds a notification title getter and a writer to the alarm record whose fields and reader come
 * from StructEavsAlarmZoneInfo. writeObject mirrors that reader field by field, so a record
 * written here and read back by it keeps its values.
 */
package com.tech.struct;

import com.tech.util.StreamUtil;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Alarm pushed by the server to the phone (0x1098). It has the 768-byte layout of
 * StructEavsAlarmZoneInfo, whose fields and reader it takes.
 *
 * userID is the device user ID. alarmCode is a key of AlarmDefined.ALARM ("9999" intrusion, "1901"
 * door open, "3901" door closed, ...). defenceArea is the 1-based zone slot (MaApplication
 * subtracts 256 from larger values). alarmText is the notification title (getAlarmCodeName).
 */
public class StructCmsAlarmInfoMobile extends StructEavsAlarmZoneInfo
{
	/**
	 * The name of the alarm, shown as the notification title: the alarm text.
	 */
	public String getAlarmCodeName()
	{
		return getAlarmText();
	}
	
	/**
	 * Writes the fields in the order StructEavsAlarmZoneInfo reads them.
	 */
	@Override
	public void writeObject(DataOutput out) throws IOException
	{
		// The order and the widths must match the reader exactly. The string widths (32 four
		// times, 64 twice, 128 three times and 116) add up with the three 4-byte ints to 768.
		StreamUtil.writeStringGbk(out, getAlarmID(), 32);
		StreamUtil.writeStringGbk(out, getUserID(), 32);
		StreamUtil.writeStringGbk(out, getAlarmDateTime(), 32);
		StreamUtil.writeStringGbk(out, getAlarmCode(), 32);
		StreamUtil.writeStringGbk(out, getUserName(), 64);
		StreamUtil.writeStringGbk(out, getZoneName(), 64);
		StreamUtil.writeStringGbk(out, getAlarmText(), 128);
		StreamUtil.writeStringGbk(out, getAlarmPicture(), 128);
		StreamUtil.writeStringGbk(out, getAlarmRecord(), 128);
		// The ints are little-endian when written through getByteArrayOutputStream, which wraps
		// out in ReverseDataOutput.
		out.writeInt(getChannel());
		out.writeInt(getDefenceArea());
		out.writeInt(getStreamingType());
		StreamUtil.writeStringGbk(out, getReserved(), 116);
	}
}
