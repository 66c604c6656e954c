/*
 * Parses a list of unread device registration entries from a stream: a status int, a count int,
 * then that many StructDevRegInfoUnReadInfo records. Entries are appended to a list that is never
 * cleared, so reading twice accumulates both results.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 未读设备注册信息列表
 */

public class StructGetDevRegInfoUnReadInfoList extends StructBase {
    private final String TAG = "welrero_" + this.getClass().getSimpleName();

    private int status;
    private int count;
    private List<StructDevRegInfoUnReadInfo> devRegInfoUnReadInfoList = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public List<StructDevRegInfoUnReadInfo> getDevRegInfoUnReadInfoList() {
        return devRegInfoUnReadInfoList;
    }

    @Override
    public void readObject(DataInput in) throws IOException {
        status = in.readInt();
        count = in.readInt();
        // A zero or negative count leaves the list unchanged.
        for (int i = 0; i < count; i++) {
            StructDevRegInfoUnReadInfo stDevRegInfoUnReadInfo = new StructDevRegInfoUnReadInfo();
            stDevRegInfoUnReadInfo.readObject(in);
            devRegInfoUnReadInfoList.add(stDevRegInfoUnReadInfo);
        }

    }
}
