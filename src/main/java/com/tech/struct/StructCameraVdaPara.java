/*
 * Holds video detection settings for 32 channels: one motion-detection setup and one OD setup per
 * channel, each carrying 8 day schedules. Both readObject overloads read all 32 MD records, then
 * all 32 OD records, then two change-info ints. getByteArrayOutputStream writes them in the same
 * order through a ReverseDataOutput. One MD record takes 272 bytes and one OD record 208, giving
 * 32 × 272 + 32 × 208 + 8 = 15368 bytes, the value getSize returns.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 视频侦测参数
 */
public class StructCameraVdaPara extends StructBase {
	/**
	 * This size sets the length of both per-channel arrays and the count of both loops in each
	 * read and write method.
	 */
	private int STR_SIZE = 32;
	MDSetup[] MdChn = new MDSetup[STR_SIZE];
	ODSetup[] OdChn = new ODSetup[STR_SIZE];
	int changeinfo1;
	int changeinfo2;

	/**
	 * One day schedule is 20 bytes: 4 start times and 4 end times as shorts (16), a valid flag and
	 * 3 reserved bytes.
	 */
	public class VdaDaySchedule {
		private int STR_SIZE_TIME = 4;
		short[] startTime = new short[STR_SIZE_TIME];
		short[] endTime = new short[STR_SIZE_TIME];
		byte valid;
		byte[] reserved = new byte[3];

		public void readObject(DataInput in) throws IOException {
			for (int i = 0; i < STR_SIZE_TIME; i++) {
				startTime[i] = in.readShort();
			}
			for (int i = 0; i < STR_SIZE_TIME; i++) {
				endTime[i] = in.readShort();
			}
			valid = in.readByte();
			in.readFully(reserved);
		}

		public void writeObject(DataOutput out) throws IOException {
			for (int i = 0; i < STR_SIZE_TIME; i++) {
				out.writeShort(startTime[i]);
			}
			for (int i = 0; i < STR_SIZE_TIME; i++) {
				out.writeShort(endTime[i]);
			}
			// writeByte keeps only the low 8 bits, so the flag stays one byte, matching readByte.
			out.writeByte(valid);
			out.write(reserved);
		}
	}

	public class VdaScheduleTask {
		/**
		 * This shadows the outer STR_SIZE, so the loops in this class run 8 times, giving 8 × 20 =
		 * 160 bytes.
		 */
		private int STR_SIZE = 8;
		VdaDaySchedule[] stDaySchedule = new VdaDaySchedule[STR_SIZE];

		public VdaScheduleTask() {
			for (int i = 0; i < STR_SIZE; i++) {
				stDaySchedule[i] = new VdaDaySchedule();
			}
		}

		public void readObject(DataInput in) throws IOException {
			for (int i = 0; i < STR_SIZE; i++) {
				stDaySchedule[i].readObject(in);
			}
		}

		public void writeObject(DataOutput out) throws IOException {
			for (int i = 0; i < STR_SIZE; i++) {
				stDaySchedule[i].writeObject(out);
			}
		}
	}

	/**
	 * The layout is 24 bytes of area shorts, 72 bytes of flag ints and 16 bytes of switches,
	 * channels, timings and reserved, making 112, followed by the 160-byte schedule for 272 in
	 * total.
	 */
	public class MDSetup {
		private int STR_SIZE_AREA = 12;
		private int STR_SIZE_FLAG = 18;

		short[] MDArea = new short[STR_SIZE_AREA]; // 移动侦测区域
		int[] MDAreaFlag = new int[STR_SIZE_FLAG];
		byte MDSwitch; // 报警开关: 0：关；1：开
		byte MDSensitive; // 灵敏度
		byte validType; // 0：布撤防时间，1：联动延时
		byte alarmOutPutSel; // 报警输出通道
		int recChn; // 录像通道
		int alarmOutMode;
		// alarmOutPutSel为零时使用，报警输出模式:一位表示一路报警输出，按通道顺序,值:0/1=关/开
		byte MDIntervalTime; // 时间间隔: 联动延时模式中，报警间隔时间；布撤防时间模式下，报警间隔模式
		byte MDAlarmDelayTime; // 报警延时时间: 联动延时模式中，报警延时时间；布撤防时间模式下，报警延时模式
		byte[] reserved = new byte[2];
		/**
		 * The schedule is serialized last in each MD record, after the reserved bytes, in both
		 * read and write.
		 */
		VdaScheduleTask MdSchedule = new VdaScheduleTask(); // 移动侦测时间表

		public byte getMDSwitch() {
			return MDSwitch;
		}

		public void setMDSwitch(byte mDSwitch) {
			MDSwitch = mDSwitch;
		}

		public int getAlarmOutMode() {
			return alarmOutMode;
		}

		public void setAlarmOutMode(int alarmOutMode) {
			this.alarmOutMode = alarmOutMode;
		}

		public byte getValidType() {
			return validType;
		}

		public void setValidType(byte validType) {
			this.validType = validType;
		}

		public void readObject(DataInput in) throws IOException {
			for (int i = 0; i < STR_SIZE_AREA; i++) {
				MDArea[i] = in.readShort();
			}
			for (int i = 0; i < STR_SIZE_FLAG; i++) {
				MDAreaFlag[i] = in.readInt();
			}
			MDSwitch = in.readByte();
			MDSensitive = in.readByte();
			validType = in.readByte();
			alarmOutPutSel = in.readByte();
			recChn = in.readInt();
			alarmOutMode = in.readInt();
			MDIntervalTime = in.readByte();
			MDAlarmDelayTime = in.readByte();
			in.readFully(reserved);
			MdSchedule.readObject(in);
		}

		public void writeObject(DataOutput out) throws IOException {
			for (int i = 0; i < STR_SIZE_AREA; i++) {
				out.writeShort(MDArea[i]);
			}
			for (int i = 0; i < STR_SIZE_FLAG; i++) {
				out.writeInt(MDAreaFlag[i]);
			}
			out.writeByte(MDSwitch);
			out.writeByte(MDSensitive);
			out.writeByte(validType);
			out.writeByte(alarmOutPutSel);
			out.writeInt(recChn);
			out.writeInt(alarmOutMode);
			out.writeByte(MDIntervalTime);
			out.writeByte(MDAlarmDelayTime);
			out.write(reserved);
			MdSchedule.writeObject(out);
		}
	}

	/**
	 * One rectangle of four shorts, 8 bytes.
	 */
	public class ODArea {
		short x; // 最左边的X值
		short y; // 最上边的Y值
		short width; // 宽度
		short height; // 高度

		public void readObject(DataInput in) throws IOException {
			x = in.readShort();
			y = in.readShort();
			width = in.readShort();
			height = in.readShort();
		}

		public void writeObject(DataOutput out) throws IOException {
			out.writeShort(x);
			out.writeShort(y);
			out.writeShort(width);
			out.writeShort(height);
		}
	}

	public class ODSetup {
		private int STR_SIZE_AREA = 4;

		/**
		 * The field shares its name with the ODArea type. Java reads ODArea[i] as this field and
		 * new ODArea() as the type.
		 */
		ODArea[] ODArea = new ODArea[STR_SIZE_AREA];

		byte ODSwitch; // 报警开关: 0：关；1：开
		byte ODSensitive; // 灵敏度
		byte validType; // 0：布撤防时间，1：联动延时
		byte alarmOutPutSel; // 报警输出通道
		int recChn; // 录像通道
		int alarmOutMode;
		// alarmOutPutSel为零时使用，报警输出模式:一位表示一路报警输出，按通道顺序,值:0/1=关/开
		byte ODIntervalTime; // 时间间隔: 联动延时模式中，报警间隔时间；布撤防时间模式下，报警间隔模式
		byte ODAlarmDelayTime; // 报警延时时间: 联动延时模式中，报警延时时间；布撤防时间模式下，报警延时模式
		byte[] reserved = new byte[2];
		VdaScheduleTask OdSchedule = new VdaScheduleTask(); // OD侦测时间表

		/**
		 * All 4 rectangles are created here because readObject and writeObject call into each slot
		 * directly.
		 */
		public ODSetup() {
			for (int i = 0; i < STR_SIZE_AREA; i++) {
				ODArea[i] = new ODArea();
			}
		}

		public void readObject(DataInput in) throws IOException {
			for (int i = 0; i < STR_SIZE_AREA; i++) {
				ODArea[i].readObject(in);
			}
			ODSwitch = in.readByte();
			ODSensitive = in.readByte();
			validType = in.readByte();
			alarmOutPutSel = in.readByte();
			recChn = in.readInt();
			alarmOutMode = in.readInt();
			ODIntervalTime = in.readByte();
			ODAlarmDelayTime = in.readByte();
			in.readFully(reserved);
			OdSchedule.readObject(in);
		}

		public void writeObject(DataOutput out) throws IOException {
			for (int i = 0; i < STR_SIZE_AREA; i++) {
				ODArea[i].writeObject(out);
			}
			out.writeByte(ODSwitch);
			out.writeByte(ODSensitive);
			out.writeByte(validType);
			out.writeByte(alarmOutPutSel);
			out.writeInt(recChn);
			out.writeInt(alarmOutMode);
			out.writeByte(ODIntervalTime);
			out.writeByte(ODAlarmDelayTime);
			out.write(reserved);
			OdSchedule.writeObject(out);
		}
	}

	/**
	 * Both arrays are filled before any read or write, because those loops call into every
	 * element.
	 */
	public StructCameraVdaPara() {
		for (int i = 0; i < STR_SIZE; i++) {
			MdChn[i] = new MDSetup();
		}
		for (int i = 0; i < STR_SIZE; i++) {
			OdChn[i] = new ODSetup();
		}
	}

	/**
	 * The fixed total is 32 × 272 for MD plus 32 × 208 for OD plus 2 × 4 for the change-info ints,
	 * which gives 15368.
	 */
	public static int getSize() {
		return 15368;
	}

	public MDSetup[] getMdChn() {
		return MdChn;
	}

	public void setMdChn(MDSetup[] mdChn) {
		MdChn = mdChn;
	}

	public int getChangeinfo1() {
		return changeinfo1;
	}

	public void setChangeinfo1(int changeinfo1) {
		this.changeinfo1 = changeinfo1;
	}

	/**
	 * This reads the same order as the DataInput overload, taking its input from
	 * StructBase.getDataInput over the given array. The two overloads must stay in step.
	 */
	public void readObject(byte[] data) throws IOException {
		DataInput in = this.getDataInput(data);
		for (int i = 0; i < STR_SIZE; i++) {
			MdChn[i].readObject(in);
		}
		for (int i = 0; i < STR_SIZE; i++) {
			OdChn[i].readObject(in);
		}
		changeinfo1 = in.readInt();
		changeinfo2 = in.readInt();
	}

	public void readObject(DataInput in) throws IOException {
		for (int i = 0; i < STR_SIZE; i++) {
			MdChn[i].readObject(in);
		}
		for (int i = 0; i < STR_SIZE; i++) {
			OdChn[i].readObject(in);
		}
		changeinfo1 = in.readInt();
		changeinfo2 = in.readInt();
	}

	/**
	 * The write order mirrors both readers, so the stream ends up holding 15368 bytes.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));
		for (int i = 0; i < STR_SIZE; i++) {
			MdChn[i].writeObject(out);
		}
		for (int i = 0; i < STR_SIZE; i++) {
			OdChn[i].writeObject(out);
		}
		out.writeInt(changeinfo1);
		out.writeInt(changeinfo2);
		return baos;
	}

}
