/*
 * Stand-in (test scope only): part of the in-memory alarm server behind ShadowNetCore (see Sim).
 * Devices: arming, motion detection, the panel parameters and alive list of the zone table, the
 * device records (rename, delete) and the online push.
 */
package standin;

import com.tech.struct.StructCameraVdaPara;
import com.tech.struct.StructComUserBasicInfoEX1;
import com.tech.struct.StructDevOnlineInfo;
import com.tech.struct.StructMainPanelPara;
import com.tech.struct.StructMappComplex;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public final class Devices {
	private Devices() {
	}

	/** Back to an empty state (Sim.reset). */
	static void reset() {
	}

	/** 0x9101: the selected device's panel parameters with its zone table; a timeout when offline. */
	static int NMGetMainPanelPara(long lHandle) {
		final Sim.Device d = Sim.selected(lHandle);
		if (d == null || !d.online) {
			Sim.timeout(lHandle, 0x9101);
			return 0;
		}
		final byte[] panel;
		synchronized (Sim.class) {
			panel = Sim.bytes(new Sim.Payload() {
				public void write(DataOutput out) throws IOException {
					d.panel.writeObject(out);
				}
			});
		}
		Sim.reply(lHandle, 0x9101, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				out.write(panel);
			}
		});
		return 0;
	}

	/** 0xA800 with 0: request 0 arms the selected device (devStatus 2), 2 disarms it (0). */
	static int NMSetAlarmStatus(long lHandle, int nAlarmStatus) {
		Sim.Device d = Sim.selected(lHandle);
		if (d == null || !d.online) {
			Sim.timeout(lHandle, 0xA800);
			return 0;
		}
		synchronized (Sim.class) {
			if (nAlarmStatus == 0) d.devStatus = 2;
			else if (nAlarmStatus == 2) d.devStatus = 0;
		}
		Sim.ack(lHandle, 0xA800, 0);
		return 0;
	}

	/** 0xA101 with 0: the device keeps the panel parameters it is given. */
	static int NMSetMainPanelPara(long lHandle, byte[] szBuff, int szBuffLength) {
		Sim.Device d = Sim.selected(lHandle);
		if (d == null || !d.online || szBuffLength != StructMainPanelPara.getSize()) {
			Sim.timeout(lHandle, 0xA101);
			return 0;
		}
		synchronized (Sim.class) {
			try {
				d.panel.readObject(szBuff);
			} catch (IOException e) {
				return -1;
			}
		}
		Sim.ack(lHandle, 0xA101, 0);
		return 0;
	}

	/** 0x1108 with 0: the device (EX1's userID) leaves the logged-in operator's list. */
	static int NMDeleteComUserBasicInfo(long lHandle, byte[] strAppUserID, int strAppUserIDLength) {
		StructComUserBasicInfoEX1 info = new StructComUserBasicInfoEX1();
		try {
			info.readObject(strAppUserID);
		} catch (IOException e) {
			return -1;
		}
		int ack = -1;
		synchronized (Sim.class) {
			Sim.Handle h = Sim.handle(lHandle);
			Sim.Operator o = h == null || h.login == null ? null : Sim.operators.get(h.login);
			if (o != null && o.devices.remove(info.getUserID())) ack = 0;
		}
		Sim.ack(lHandle, 0x1108, ack);
		return 0;
	}

	/** 0x1107 with 0: the device keeps the name in the record (-1 for an unknown device). */
	static int NMModifyComUserBasicInfo(long lHandle, byte[] strData, int nDataLength) {
		StructComUserBasicInfoEX1 info = new StructComUserBasicInfoEX1();
		try {
			info.readObject(strData);
		} catch (IOException e) {
			return -1;
		}
		int ack = -1;
		synchronized (Sim.class) {
			Sim.Device d = Sim.device(info.getUserID());
			if (d != null) {
				d.name = info.getUserName();
				ack = 0;
			}
		}
		Sim.ack(lHandle, 0x1107, ack);
		return 0;
	}

	/** 0x104F: ack and the device's StructComUserBasicInfoEX1 (ack -1 and an empty one if unknown). */
	static int NMGetComUserBasicInfo(long lHandle, String zUserName) {
		final StructComUserBasicInfoEX1 info = new StructComUserBasicInfoEX1();
		final int ack;
		synchronized (Sim.class) {
			Sim.Device d = Sim.device(zUserName);
			ack = d == null ? -1 : 0;
			if (d != null) {
				info.setUserID(d.userId);
				info.setPsw(d.psw);
				info.setUserName(d.name);
				info.setAreaName(d.areaName);
			}
		}
		Sim.reply(lHandle, 0x104F, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				out.writeInt(ack);
				info.writeObject(out);
			}
		});
		return 0;
	}

	/**
	 * 0x8082: the request's StructMappComplex with the alive list of the selected device's zone
	 * table, slot for slot; 0x8080 when the device is offline and can't answer.
	 */
	static int NMGetAlarmAlive(long lHandle, byte[] strBuff, int strBuffLength) {
		final Sim.Device d = Sim.selected(lHandle);
		if (d == null || !d.online) {
			Sim.ack(lHandle, 0x8080, -1);
			return 0;
		}
		final StructMappComplex complex = new StructMappComplex();
		try {
			complex.readObject(strBuff);
		} catch (IOException e) {
			return -1;
		}
		synchronized (Sim.class) {
			StructMainPanelPara.PanelZonePara[] zones = d.panel.getZone();
			StructMappComplex.StructMappComplexSingleDevice[] alive = complex.getMappComplexAlive().getStMappComplexSingleDevice();
			for (int i = 0; i < zones.length; i++) {
				alive[i].setZoneID(zones[i].getZoneID());
				alive[i].setZoneName(zones[i].getZoneName());
				alive[i].setZoneType(zones[i].getZoneType());
				alive[i].setIsAlive(zones[i].isEmpty() ? 0 : 1);
				alive[i].setZoneState(d.zoneState[i]);
			}
		}
		complex.setRet(0);
		Sim.reply(lHandle, 0x8082, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				complex.writeObject(out);
			}
		});
		return 0;
	}

	/** 0xA101 with 0: the device keeps the camera parameters; MdChn[0].MDSwitch is its motion. */
	static int NMSetCameraVdaPara(long lHandle, byte[] szBuff, int szBuffLength) {
		Sim.Device d = Sim.selected(lHandle);
		if (d == null || !d.online || szBuffLength != StructCameraVdaPara.getSize()) {
			Sim.timeout(lHandle, 0xA101);
			return 0;
		}
		StructCameraVdaPara vda = new StructCameraVdaPara();
		try {
			vda.readObject(szBuff);
		} catch (IOException e) {
			return -1;
		}
		synchronized (Sim.class) {
			d.vda = szBuff.clone();
			d.motion = vda.getMdChn()[0].getMDSwitch();
		}
		Sim.ack(lHandle, 0xA101, 0);
		return 0;
	}

	/** 0x9101: the 15368 bytes of StructCameraVdaPara, MdChn[0].MDSwitch = motion; a timeout when offline. */
	static int NMGetCameraVdaPara(long lHandle) {
		Sim.Device d = Sim.selected(lHandle);
		if (d == null || !d.online) {
			Sim.timeout(lHandle, 0x9101);
			return 0;
		}
		final byte[] bytes;
		try {
			StructCameraVdaPara vda = new StructCameraVdaPara();
			synchronized (Sim.class) {
				if (d.vda != null) vda.readObject(d.vda);
				vda.getMdChn()[0].setMDSwitch((byte) d.motion);
			}
			bytes = vda.getByteArrayOutputStream().toByteArray();
		} catch (IOException e) {
			return -1;
		}
		Sim.reply(lHandle, 0x9101, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				out.write(bytes);
			}
		});
		return 0;
	}

	// ---- what a run or a test does outside the app ----

	/**
	 * A device comes online or goes offline: the server keeps it and pushes 0x0005 (ack 0, one
	 * StructDevOnlineInfo) to every session of an operator that owns it.
	 */
	public static void setOnline(String userId, boolean online) {
		final StructDevOnlineInfo info = new StructDevOnlineInfo();
		List<Sim.Handle> sessions;
		synchronized (Sim.class) {
			Sim.Device d = Sim.device(userId);
			d.online = online;
			info.setUserId(d.userId);
			info.setIsOnline(online ? 1 : 0);
			info.setDevStatus(d.devStatus);
			sessions = Sim.sessionsOf(userId);
		}
		for (Sim.Handle h : sessions) {
			Sim.reply(h.id, 0x0005, new Sim.Payload() {
				public void write(DataOutput out) throws IOException {
					out.writeInt(0);
					info.writeObject(out);
				}
			});
		}
	}

}
