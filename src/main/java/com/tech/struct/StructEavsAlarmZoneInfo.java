/*
 * Holds one alarm record parsed from a fixed 768-byte binary layout: nine text fields, three ints
 * and a reserved text tail. Both readObject overloads run the same sequence of
 * StreamUtil.readStringGbk and readInt calls, and the byte[] one first wraps the buffer through
 * StructBase.getDataInput. Each logs the finished record through toString. getSize is static so
 * StructEavsAlarmZoneInfoList can work out how many records fit in a buffer without an instance,
 * which only holds while it equals the sum of the widths the readers consume.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

/**
 * 报警防区信息
 */

public class StructEavsAlarmZoneInfo extends StructBase {
    private final String TAG = "welrero_" + this.getClass().getSimpleName();
    /**
     * Byte widths passed to StreamUtil.readStringGbk; changing one shifts every later field in the
     * record and must be matched in getSize.
     */
    private int STR_SIZE_NAME = 64;
    private int STR_SIZE_ID = 32;
    private int STR_SIZE_PSW = 32;
    private int STR_SIZE_PHONE = 64;
    private int STR_SIZE_TIME = 32;
    private int STR_SIZE_MOBILE = 64;
    private int STR_SIZE_ADDR = 256;
    private int STR_SIZE_EMAIL = 64;
    private int STR_SIZE_REMARK = 256;
    private int STR_SIZE_OTHER = 32;
    private int STR_SIZE_URL = 128;
    private int STR_SIZE_TEXT = 128;
    private int STR_SIZE_RESERVED = 116;

    String alarmID;
    String userID;
    String alarmCode;
    String alarmDateTime;
    String userName;
    String zoneName;
    String alarmText;
    String alarmPicture;
    String alarmRecord;
    int channel;
    int defenceArea;
    int streamingType;
    String reserved;

    /**
     * Sum of the widths read in readObject, in read order: ID 32, ID 32, TIME 32, OTHER 32, NAME
     * 64, NAME 64, TEXT 128, URL 128, URL 128, three 4-byte ints, RESERVED 116, giving 768 bytes.
     * StructEavsAlarmZoneInfoList divides buffer lengths by this, so it must change together with
     * any field width.
     */
    public static int getSize() {
        return 32 + 32 + 32 + 32 + 64 + 64 + 128 + 128 + 128 + 4 + 4 + 4 + 116;

    }

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public String getAlarmDateTime() {
        return alarmDateTime;
    }

    public void setAlarmDateTime(String alarmDateTime) {
        this.alarmDateTime = alarmDateTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getAlarmText() {
        return alarmText;
    }

    public void setAlarmText(String alarmText) {
        this.alarmText = alarmText;
    }

    public String getAlarmPicture() {
        return alarmPicture;
    }

    public void setAlarmPicture(String alarmPicture) {
        this.alarmPicture = alarmPicture;
    }

    public String getAlarmRecord() {
        return alarmRecord;
    }

    public void setAlarmRecord(String alarmRecord) {
        this.alarmRecord = alarmRecord;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getDefenceArea() {
        return defenceArea;
    }

    public void setDefenceArea(int defenceArea) {
        this.defenceArea = defenceArea;
    }

    public int getStreamingType() {
        return streamingType;
    }

    public void setStreamingType(int streamingType) {
        this.streamingType = streamingType;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }


    @Override
    public void readObject(byte[] buffer) throws IOException {
        // Wraps the raw buffer, then parses in exactly the same order as the DataInput overload,
        // so both must be edited together.
        DataInput in = getDataInput(buffer);
        alarmID = StreamUtil.readStringGbk(in, STR_SIZE_ID);
        userID = StreamUtil.readStringGbk(in, STR_SIZE_ID);
        // The wire order puts the date-time before the alarm code, unlike the field declarations;
        // swapping these two reads would put each 32-byte value in the other's field.
        alarmDateTime = StreamUtil.readStringGbk(in, STR_SIZE_TIME);
        alarmCode = StreamUtil.readStringGbk(in, STR_SIZE_OTHER);
        userName = StreamUtil.readStringGbk(in, STR_SIZE_NAME);

        zoneName = StreamUtil.readStringGbk(in, STR_SIZE_NAME);
        alarmText = StreamUtil.readStringGbk(in, STR_SIZE_TEXT);
        alarmPicture = StreamUtil.readStringGbk(in, STR_SIZE_URL);
        alarmRecord = StreamUtil.readStringGbk(in, STR_SIZE_URL);
        // Three 4-byte ints sit between the last URL field and the reserved tail.
        channel = in.readInt();

        defenceArea = in.readInt();
        streamingType = in.readInt();
        reserved = StreamUtil.readStringGbk(in, STR_SIZE_RESERVED);
        // Logs every parsed field on each read.
        Log.d(TAG, "Recv : " + toString());
    }

    @Override
    public void readObject(DataInput in) throws IOException {
        // Consumes one 768-byte record from a shared stream and leaves it positioned at the next
        // record, which lets the list parsers read records back to back.
        alarmID = StreamUtil.readStringGbk(in, STR_SIZE_ID);
        userID = StreamUtil.readStringGbk(in, STR_SIZE_ID);
        alarmDateTime = StreamUtil.readStringGbk(in, STR_SIZE_TIME);
        alarmCode = StreamUtil.readStringGbk(in, STR_SIZE_OTHER);
        userName = StreamUtil.readStringGbk(in, STR_SIZE_NAME);

        zoneName = StreamUtil.readStringGbk(in, STR_SIZE_NAME);
        alarmText = StreamUtil.readStringGbk(in, STR_SIZE_TEXT);
        alarmPicture = StreamUtil.readStringGbk(in, STR_SIZE_URL);
        alarmRecord = StreamUtil.readStringGbk(in, STR_SIZE_URL);
        channel = in.readInt();

        defenceArea = in.readInt();
        streamingType = in.readInt();
        reserved = StreamUtil.readStringGbk(in, STR_SIZE_RESERVED);
        Log.d(TAG, "Recv : " + toString());
    }


    @Override
    public String toString() {
        return "{" +
                "alarmID  = '" + alarmID + '\'' +
                ", userID  = '" + userID + '\'' +
                ", alarmDateTime  = '" + alarmDateTime + '\'' +
                ", alarmCode  = '" + alarmCode + '\'' +
                ", userName  = '" + userName + '\'' +
                ", zoneName  = '" + zoneName + '\'' +
                ", alarmText  = '" + alarmText + '\'' +
                ", alarmPicture  = '" + alarmPicture + '\'' +
                ", alarmRecord  = '" + alarmRecord + '\'' +
                ", defenceArea " + "" + defenceArea +
                ", channel = " + channel +
                ", streamingType = " + streamingType +
                ", reserved  = '" + reserved + '\'' +
                '}';
    }

}
