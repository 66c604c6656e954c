/*
 * Parses a run of alarm zone records into a list that keeps growing across calls, since nothing
 * clears it. The byte[] form infers the record count from the buffer length, while the DataInput
 * form reads a status and count header first.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 报警防区信息列表
 */

public class StructEavsAlarmZoneInfoList extends StructBase {
    private final String TAG = "welrero_" + this.getClass().getSimpleName();
    int status;
    int count;
    private List<StructEavsAlarmZoneInfo> listEavsAlarmZoneInfo = new ArrayList<StructEavsAlarmZoneInfo>();

    public List<StructEavsAlarmZoneInfo> getListEavsAlarmZoneInfo() {
        return listEavsAlarmZoneInfo;
    }

    @Override
    public void readObject(byte[] buffer) throws IOException {
        DataInput in = getDataInput(buffer);
        // The count comes from size alone: a 1536-byte buffer gives 1536 / 768 = 2 records, and
        // trailing bytes short of a full record are skipped. No status or count header is read
        // here, and this local hides the count field.
        int count = buffer.length / StructEavsAlarmZoneInfo.getSize();
        for (int i = 0; i < count; i++) {
            StructEavsAlarmZoneInfo stEavsAlarmZoneInfo = new StructEavsAlarmZoneInfo();
            stEavsAlarmZoneInfo.readObject(in);
            listEavsAlarmZoneInfo.add(stEavsAlarmZoneInfo);
        }

    }

    @Override
    public void readObject(DataInput in) throws IOException {
        // A header of two ints precedes the records; a zero or negative count adds nothing.
        status = in.readInt();
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            StructEavsAlarmZoneInfo stEavsAlarmZoneInfo = new StructEavsAlarmZoneInfo();
            stEavsAlarmZoneInfo.readObject(in);
            listEavsAlarmZoneInfo.add(stEavsAlarmZoneInfo);
        }
    }


}
