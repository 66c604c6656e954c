/*
 * Holds 112 per-zone alarm linkage records followed by four change-info ints. readObject fills
 * them from a caller's DataInput, and getByteArrayOutputStream writes them in the same order
 * through a ReverseDataOutput into a new byte buffer. Each zone record takes 28 bytes, so the
 * whole block is 112 × 28 + 4 × 4 = 3152 bytes, the figure getSize returns. Both directions assume
 * every array slot already holds a record, which the constructor sets up.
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
 * 报警防区组设置
 */
public class StructAlarmZoneGroupSet {
	private final String TAG = "welrero_" + this.getClass().getSimpleName();

	private int STR_SIZE_ZONE = 112;
	/**
	 * The constructor fills all 112 slots, and the read and write loops dereference each one
	 * without a null check.
	 */
	StructAlarmZoneSet[] alarmZone = new StructAlarmZoneSet[STR_SIZE_ZONE];
	int changeinfo1;
	int changeinfo2;
	int changeinfo3;
	int changeinfo4;

	/**
	 * One zone's settings, 28 bytes on the wire: 4 single bytes, 3 ints (12), 10 single bytes,
	 * then 2 padding bytes.
	 */
	public class StructAlarmZoneSet {
		byte zoneEnable; // 该防区是否使能
		byte osdEnable; // 外部设备触发报警后，是否要在视频上OSD提示
		byte rpCenter;
		byte lkSubStream; // 外部输入触发报警联动通道的子码流，一个bit代表一个通道
		int shotEnable; // 外部输入触发报警联动抓图；一个bit代表一个通道；最多32位，可以根据算法不同取相应的位
		int unionChannel; // 外部输入触发报警联动通道画面，一个bit代表一个通道；最多32位，可以根据算法不同取相应的位

		public int getUnionChannel() {
			return unionChannel;
		}

		public void setUnionChannel(int unionChannel) {
			this.unionChannel = unionChannel;
		}

		int recEnable; // 外部输入触发报警联动录像通道,一个bit代表一个通道
		byte presetEn; // 预置点使能
		byte presetId; // 联动预置点ID
		byte cruiseEn; // 巡航使能
		byte trackEn; // 轨迹使能
		byte trackId; // 轨迹ID
		byte emailEnable; // 是否邮件，值为:0/1=关/开
		byte switchEn; // 输出开关使能
		byte switchId; // 开关ID
		byte shotCnt; // 抓图次数
		byte shotInterval; // 抓图间隔
		/**
		 * The padding is read and written as is, which keeps each record at 28 bytes so later
		 * zones stay aligned in the stream.
		 */
		byte[] pad1 = new byte[2]; // 留作对齐用

		/**
		 * The read order must mirror writeObject exactly, because moving one field shifts every
		 * field and zone after it.
		 */
		public void readObject(DataInput in) throws IOException {
			zoneEnable = in.readByte();
			osdEnable = in.readByte();
			rpCenter = in.readByte();
			lkSubStream = in.readByte();
			shotEnable = in.readInt();
			unionChannel = in.readInt();
			recEnable = in.readInt();
			presetEn = in.readByte();
			presetId = in.readByte();
			cruiseEn = in.readByte();
			trackEn = in.readByte();
			trackId = in.readByte();
			emailEnable = in.readByte();
			switchEn = in.readByte();
			switchId = in.readByte();
			shotCnt = in.readByte();
			shotInterval = in.readByte();
			in.readFully(pad1);
		}

		public void writeObject(DataOutput out) throws IOException {
			// DataOutput.write(int) emits only the low 8 bits, so each byte field takes exactly
			// one byte.
			out.write(zoneEnable);
			out.write(osdEnable);
			out.write(rpCenter);
			out.write(lkSubStream);
			out.writeInt(shotEnable);
			out.writeInt(unionChannel);
			out.writeInt(recEnable);
			out.write(presetEn);
			out.write(presetId);
			out.write(cruiseEn);
			out.write(trackEn);
			out.write(trackId);
			out.write(emailEnable);
			out.write(switchEn);
			out.write(switchId);
			out.write(shotCnt);
			out.write(shotInterval);
			out.write(pad1);
		}

		@Override
		public String toString() {
			return "{ zoneEnable = " + zoneEnable + ", osdEnable = "
					+ osdEnable + ", rpCenter = " + rpCenter
					+ ", lkSubStream = " + lkSubStream + ", shotEnable = "
					+ shotEnable + ", unionChannel = " + unionChannel
					+ ", recEnable = " + recEnable + ", presetEn = " + presetEn
					+ ", presetId = " + presetId + ", cruiseEn = " + cruiseEn
					+ ", trackEn = " + trackEn + ", trackId = " + trackId
					+ ", emailEnable = " + emailEnable + ", switchEn = "
					+ switchEn + ", switchId = " + switchId + ", shotCnt = "
					+ shotCnt + ", shotInterval = " + shotInterval
					+ ", pad1 = " + pad1[0] + "," + pad1[1] + "}";
		}
	}

	public StructAlarmZoneGroupSet() {
		for (int i = 0; i < STR_SIZE_ZONE; i++) {
			alarmZone[i] = new StructAlarmZoneSet();
		}
	}

	/**
	 * This is a fixed constant, not computed from the fields: 112 × 28 + 16 = 3152, so it has to
	 * change with any layout change.
	 */
	public static int getSize() {
		return 3152;
	}

	public StructAlarmZoneSet[] getAlarmZone() {
		return alarmZone;
	}

	/**
	 * A replacement array must hold at least 112 non-null records, or the read and write loops
	 * fail.
	 */
	public void setAlarmZone(StructAlarmZoneSet[] alarmZone) {
		this.alarmZone = alarmZone;
	}

	public void setChangeinfo1(int changeinfo1) {
		this.changeinfo1 = changeinfo1;
	}

	public void readObject(DataInput in) throws IOException {
		for (int i = 0; i < STR_SIZE_ZONE; i++) {
			alarmZone[i].readObject(in);
		}
		// The four change-info ints come after all 112 zones, matching the write order.
		changeinfo1 = in.readInt();
		changeinfo2 = in.readInt();
		changeinfo3 = in.readInt();
		changeinfo4 = in.readInt();
		Log.d(TAG, "Recv : " + toString());
	}

	/**
	 * The returned stream holds the 3152 serialized bytes. Nothing is read back from it here.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
		for (int i = 0; i < STR_SIZE_ZONE; i++) {
			alarmZone[i].writeObject(out);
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
		// Only the first zone goes into the log string, which keeps the output short.
		String strAlarmZoneSet = alarmZone[0].toString();
		return "{strAlarmZoneSet = " + strAlarmZoneSet + ", changeinfo1 = "
				+ changeinfo1 + ", changeinfo2 = " + changeinfo2
				+ ", changeinfo3 = " + changeinfo3 + ", changeinfo4 = "
				+ changeinfo4 + "}";
	}
}
