/*
 * Holds FTP account settings decoded from a 320-byte block: a 32-byte account, a 32-byte password
 * and a 256-byte reserved text. Both readObject overloads parse the same sequence and log the
 * result through toString, which masks the password.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

/**
 * ftp 配置
 */

public class StructFtpInfo extends StructBase {
    private final String TAG = "welrero_" + this.getClass().getSimpleName();
    private int STR_SIZE_ACCOUNT = 32;
    private int STR_SIZE_PSW = 32;
    private int STR_SIZE_RESERVED = 256;


    /**
     * These start as empty strings, so getters and toString give text rather than null before any
     * read.
     */
    String ftpAccount = "";
    String ftpPsw = "";
    String reserved = "";

    public String getFtpAccount() {
        return ftpAccount;
    }

    public void setFtpAccount(String ftpAccount) {
        this.ftpAccount = ftpAccount;
    }

    public String getFtpPsw() {
        return ftpPsw;
    }

    public void setFtpPsw(String ftpPsw) {
        this.ftpPsw = ftpPsw;
    }


    @Override
    public void readObject(byte[] buffer) throws IOException {
        // Same parsing as the DataInput overload after wrapping the buffer; the two must change
        // together.
        DataInput in = getDataInput(buffer);
        ftpAccount = StreamUtil.readStringGbk(in, STR_SIZE_ACCOUNT);
        ftpPsw = StreamUtil.readStringGbk(in, STR_SIZE_PSW);
        reserved = StreamUtil.readStringGbk(in, STR_SIZE_RESERVED);
        Log.d(TAG, "Recv : " + toString());
    }

    @Override
    public void readObject(DataInput in) throws IOException {
        ftpAccount = StreamUtil.readStringGbk(in, STR_SIZE_ACCOUNT);
        ftpPsw = StreamUtil.readStringGbk(in, STR_SIZE_PSW);
        reserved = StreamUtil.readStringGbk(in, STR_SIZE_RESERVED);
        Log.d(TAG, "Recv : " + toString());
    }

    // 密码不输出到日志
    @Override
    public String toString() {
        return "{" +
                "ftpAccount = '" + ftpAccount + '\'' +
                ", ftpPsw = '***'" +
                ", reserved = '" + reserved + '\'' +
                '}';
    }
}
