/*
 * Collects online-device entries into a list that is appended to on every call and never cleared.
 * The byte[] form parses as many StructDevOnlineInfo records as fit in the buffer, while the
 * DataInput form parses exactly one.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备在线列表
 */

public class StructGetDevOnlineList extends StructBase {
    private final String TAG = "welrero_" + this.getClass().getSimpleName();

    private int status;
    private int count;
    private List<StructDevOnlineInfo> devOnlineInfoList = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public List<StructDevOnlineInfo> getDevOnlineInfoList() {
        return devOnlineInfoList;
    }

    @Override
    public void readObject(byte[] buffer) throws IOException {
        DataInput in = getDataInput(buffer);
            // The count is the buffer length divided by the record size, rounded down, so a
            // partial trailing record is ignored; no status or count header is read.
            int count = buffer.length / StructDevOnlineInfo.getSize();
            for (int i = 0; i < count; i++) {
                StructDevOnlineInfo stDevOnlineInfo = new StructDevOnlineInfo();
                stDevOnlineInfo.readObject(in);
                devOnlineInfoList.add(stDevOnlineInfo);
            }

    }

    @Override
    public void readObject(DataInput in) throws IOException {
        // Reads one record and no header per call; a caller wanting several entries calls this
        // repeatedly on the same stream.
        StructDevOnlineInfo stDevOnlineInfo = new StructDevOnlineInfo();
        stDevOnlineInfo.readObject(in);
        devOnlineInfoList.add(stDevOnlineInfo);
    }
}
