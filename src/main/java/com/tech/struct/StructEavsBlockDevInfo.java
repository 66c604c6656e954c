/*
 * Decodes a 28-byte storage device status record: three ints for existence state, capacity and
 * free space, then a 16-byte device name. The EXIST_ constants list the values the existence state
 * takes.
 */
package com.tech.struct;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

/**
 *  SD卡信息
 */

public class StructEavsBlockDevInfo {
    private final String TAG = "welrero_" + this.getClass().getSimpleName();
    private int STR_SIZE_NAME = 16;

    static int getSize()
    {
        // Three 4-byte ints plus the 16-byte name, in the order readObject consumes them.
        return 4 + 4 + 4 + 16;
    }
    public static int EXIST_NO = 0; //未检测到设备
    public static int EXIST_UNINIT = 1; //未初始化
    public static int EXIST_OK = 2;//正常可用
    public static int EXIST_ERROR = 3; //设备错误
    public static int EXIST_INITING = 4; //正在初始化

    private long exist;
    private long capacity;
    private long freeSpace;
    private String devName;

    public long getExist() {
        return exist;
    }

    public void setExist(long exist) {
        this.exist = exist;
    }

    public void readObject(DataInput in) throws IOException {
        // Each readInt result widens to long and keeps its sign.
        exist = in.readInt();
        capacity = in.readInt();
        freeSpace = in.readInt();
        devName = StreamUtil.readStringGbk(in, STR_SIZE_NAME);
    }

    @Override
    public String toString() {
        return "{ exist = " + exist +
                ", capacity = " + capacity +
                ", freeSpace = " + freeSpace +
                ", devName = '" + devName +
                "' }";
    }
}
