/*
 * Converts a 128-byte software version record to and from fields: a magic int, eight fixed-width
 * text fields, one channel byte, a serial number and a reserved tail. writeObject and readObject
 * walk the same field order with the same widths through StreamUtil's 8859 string helpers, so a
 * record written by one reads back through the other. getSize gives the record length without an
 * instance.
 */
package com.tech.struct;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * 获取系统软件版本号 SoftwareVersion命令对应的数据
 */

public class StructEavsSoftwareVersion {
    private final String TAG = "Struct_" + this.getClass().getSimpleName();

    /**
     * Byte widths of the text fields: VERSION for the four version strings and the serial number,
     * OTHER for date, hardware and device name, RESERVED for the tail.
     */
    private int STR_SIZE_VERSION = 16;
    private int STR_SIZE_OTHER = 12;
    private int STR_SIZE_RESERVED = 7;

    private int magic;
    private String ubootVersion;
    private String kernelVersion;
    private String appVersion;
    private String rootfsVersion;
    private String date;
    private String hardWare;
    private String deviceName;
    private byte channel;
    private String sn;
    private String reserved;

    public static int getSize() {
        // Totals in field order: magic 4, four versions of 16, three 12-byte fields, channel 1,
        // serial 16, reserved 7, which comes to 128.
        return 4 + 16 + 16 + 16 + 16 + 12 + 12 + 12 + 1 + 16 + 7;
    }

    public int getMagic() {
        return magic;
    }

    public void setMagic(int magic) {
        this.magic = magic;
    }

    public String getUbootVersion() {
        return ubootVersion;
    }

    public void setUbootVersion(String ubootVersion) {
        this.ubootVersion = ubootVersion;
    }

    public String getKernelVersion() {
        return kernelVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getRootfsVersion() {
        return rootfsVersion;
    }

    public void setRootfsVersion(String rootfsVersion) {
        this.rootfsVersion = rootfsVersion;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHardWare() {
        return hardWare;
    }

    public void setHardWare(String hardWare) {
        this.hardWare = hardWare;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public byte getChannel() {
        return channel;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    /**
     * Field order here must mirror readObject byte for byte; inserting or reordering a field
     * shifts every later offset on both sides.
     */
    public void writeObject(DataOutput out) throws IOException {
        out.writeInt(magic);
        StreamUtil.writeString8859(out, ubootVersion, STR_SIZE_VERSION);
        StreamUtil.writeString8859(out, kernelVersion, STR_SIZE_VERSION);
        StreamUtil.writeString8859(out, appVersion, STR_SIZE_VERSION);
        StreamUtil.writeString8859(out, rootfsVersion, STR_SIZE_VERSION);
        StreamUtil.writeString8859(out, date, STR_SIZE_OTHER);
        StreamUtil.writeString8859(out, hardWare, STR_SIZE_OTHER);
        StreamUtil.writeString8859(out, deviceName, STR_SIZE_OTHER);
        // DataOutput.write(int) emits only the low eight bits, the single channel byte that
        // readObject takes back with readByte.
        out.write(channel);
        // The serial number reuses the 16-byte VERSION width.
        StreamUtil.writeString8859(out, sn, STR_SIZE_VERSION);
        StreamUtil.writeString8859(out, reserved, STR_SIZE_RESERVED);
    }

    /**
     * Reads 128 bytes in the sequence writeObject emits.
     */
    public void readObject(DataInput in) throws IOException {
        magic = in.readInt();
        ubootVersion = StreamUtil.readString8859(in, STR_SIZE_VERSION);
        kernelVersion = StreamUtil.readString8859(in, STR_SIZE_VERSION);
        appVersion = StreamUtil.readString8859(in, STR_SIZE_VERSION);
        rootfsVersion = StreamUtil.readString8859(in, STR_SIZE_VERSION);
        date = StreamUtil.readString8859(in, STR_SIZE_OTHER);
        hardWare = StreamUtil.readString8859(in, STR_SIZE_OTHER);
        deviceName = StreamUtil.readString8859(in, STR_SIZE_OTHER);
        // readByte is signed, so a channel byte above 127 comes back negative.
        channel = in.readByte();
        sn = StreamUtil.readString8859(in, STR_SIZE_VERSION);
        reserved = StreamUtil.readString8859(in, STR_SIZE_RESERVED);
    }

    @Override
    public String toString() {
        return "{" +
                "magic = " + magic +
                ", ubootVersion  = '" + ubootVersion + '\'' +
                ", kernelVersion = '" + kernelVersion + '\'' +
                ", appVersion = '" + appVersion + '\'' +
                ", rootfsVersion = '" + rootfsVersion + '\'' +
                ", date = '" + date + '\'' +
                ", hardWare = '" + hardWare + '\'' +
                ", deviceName = '" + deviceName + '\'' +
                ", channel = " + channel +
                ", sn = '" + sn + '\'' +
                ", reserved = '" + reserved + '\'' +
                '}';
    }
}
