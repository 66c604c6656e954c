/*
 * Models a PTZ linkage table of 112 zones by 32 channels, each cell an 8-byte action record,
 * followed by four change-info ints, for 28688 bytes in all. The constructor fills every zone and
 * channel slot so that reading and writing can work on them in place. readObject consumes the
 * table from a stream, and getByteArrayOutputStream serializes the same layout in the same order
 * through ReverseDataOutput into a fresh byte buffer.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * ptz联动报警
 */

public class StructGroupZonePtzLinkSet {
    private final String TAG = "welrero_" + this.getClass().getSimpleName();
    private int STR_SIZE_ZONE = 112;
    /**
     * Any array passed to setFangZonePtzLinkSet needs at least 112 non-null zones, since reading,
     * writing and toString index it directly.
     */
    StructFangZonePtzLinkSet fangZonePtzLinkSet[] = new StructFangZonePtzLinkSet[STR_SIZE_ZONE];
    int changeinfo1;
    int changeinfo2;
    int changeinfo3;
    int changeinfo4;


    public StructFangZonePtzLinkSet[] getFangZonePtzLinkSet() {
        return fangZonePtzLinkSet;
    }

    public void setFangZonePtzLinkSet(StructFangZonePtzLinkSet[] fangZonePtzLinkSet) {
        this.fangZonePtzLinkSet = fangZonePtzLinkSet;
    }

    public void setChangeinfo1(int changeinfo1) {
        this.changeinfo1 = changeinfo1;
    }

    /**
     * Creating all 112 zones, each with 32 actions, is what lets readObject and
     * getByteArrayOutputStream call into every slot.
     */
    public StructGroupZonePtzLinkSet() {
        for (int i = 0; i < STR_SIZE_ZONE; i++) {
            fangZonePtzLinkSet[i] = new StructFangZonePtzLinkSet();
        }
    }


    // 112个防区 x 32个通道 x 8字节 + 4个int
    public static int getSize() {
        // 8 * 32 * 112 = 28672 bytes of actions plus 16 bytes of change-info ints gives 28688.
        return 8 * 32 * 112 + 4 * 4;
    }


    public void readObject(DataInput in) throws IOException {
        for (int i = 0; i < STR_SIZE_ZONE; i++) {
            fangZonePtzLinkSet[i].readObject(in);
        }
        // The four change-info ints follow all zones.
        changeinfo1 = in.readInt();
        changeinfo2 = in.readInt();
        changeinfo3 = in.readInt();
        changeinfo4 = in.readInt();
        Log.d(TAG, "Recv : " + toString());
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Writes go through ReverseDataOutput over a DataOutputStream on baos, in the same zone,
        // channel and change-info order that readObject consumes.
        DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
        for (int i = 0; i < STR_SIZE_ZONE; i++) {
            fangZonePtzLinkSet[i].writeObject(out);
        }
        out.writeInt(changeinfo1);
        out.writeInt(changeinfo2);
        out.writeInt(changeinfo3);
        out.writeInt(changeinfo4);
        Log.d(TAG, "Set : " + toString());
        return baos;
    }

    @Override
    public String toString() {
        // Only the first zone's first channel appears in the text, not all 112 * 32 = 3584
        // actions.
        String strFangZonePtzLinkSet = fangZonePtzLinkSet[0].toString();
        return "{" +
                "fangZonePtzLinkSet = " + strFangZonePtzLinkSet +
                ", changeinfo1 = " + changeinfo1 +
                ", changeinfo2 = " + changeinfo2 +
                ", changeinfo3 = " + changeinfo3 +
                ", changeinfo4 = " + changeinfo4 +
                '}';
    }


    /**
     * A non-static inner class, so creating one needs an enclosing StructGroupZonePtzLinkSet
     * instance, which the outer constructor supplies.
     */
    public class StructFangZonePtzLinkSet {
        private int STR_SIZE_CHANNEL = 32;
        StructPtzLinkAction[] stChannel = new StructPtzLinkAction[STR_SIZE_CHANNEL];

        public StructFangZonePtzLinkSet() {
            for (int i = 0; i < STR_SIZE_CHANNEL; i++) {
                stChannel[i] = new StructPtzLinkAction();
            }
        }


        /**
         * Returns channel 0's action; the other channels have no accessor here.
         */
        public StructPtzLinkAction getPtzLinkAction() {
            return stChannel[0];
        }

        public void readObject(DataInput in) throws IOException {
            for (int i = 0; i < STR_SIZE_CHANNEL; i++) {
                stChannel[i].readObject(in);
            }
        }

        public void writeObject(DataOutput out) throws IOException {
            for (int i = 0; i < STR_SIZE_CHANNEL; i++) {
                stChannel[i].writeObject(out);
            }
        }

        @Override
        public String toString() {
            return "{" + stChannel[0].toString() + '}';
        }
    }

    public class StructPtzLinkAction {
        byte presetEn;
        byte presetId;
        byte cruiseEn;
        byte cruiseId;
        byte trackEn;
        byte trackId;
        byte[] reserved = new byte[2];

        public byte getPresetEn() {
            return presetEn;
        }

        public void setPresetEn(byte presetEn) {
            this.presetEn = presetEn;
        }

        public byte getPresetId() {
            return presetId;
        }

        public void setPresetId(byte presetId) {
            this.presetId = presetId;
        }

        /**
         * Six single bytes then two reserved bytes, 8 in all, matching the per-action width in
         * getSize.
         */
        public void readObject(DataInput in) throws IOException {
            presetEn = in.readByte();
            presetId = in.readByte();
            cruiseEn = in.readByte();
            cruiseId = in.readByte();
            trackEn = in.readByte();
            trackId = in.readByte();
            in.readFully(reserved);

        }

        public void writeObject(DataOutput out) throws IOException {
            out.write(presetEn);
            out.write(presetId);
            out.write(cruiseEn);
            out.write(cruiseId);
            out.write(trackEn);
            out.write(trackId);
            // Writes both reserved bytes as read, so a read-then-write round trip keeps them.
            out.write(reserved);
        }

        @Override
        public String toString() {
            return "{" +
                    "presetEn = " + presetEn +
                    ", presetId = " + presetId +
                    ", cruiseEn = " + cruiseEn +
                    ", cruiseId = " + cruiseId +
                    ", trackEn = " + trackEn +
                    ", trackId = " + trackId +
                    ", reserved = " + reserved[0] + "," + reserved[1] +
                    '}';
        }
    }
}
