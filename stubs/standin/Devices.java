/*
 * Stand-in (test scope only): part of the in-memory alarm server behind ShadowNetCore (see Sim).
 * TODO(area): answer each request from Sim's state, with real packets.
 */
package standin;

import com.tech.struct.StructMainPanelPara;
import com.tech.struct.StructMappComplex;

import java.io.DataOutput;
import java.io.IOException;

final class Devices {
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

	static int NMSetAlarmStatus(long lHandle, int nAlarmStatus) {
		return 0;
	}

	/** 0xA101 with 0: the device keeps the panel parameters it is given. */
	static int NMSetMainPanelPara(long lHandle, byte[] szBuff, int szBuffLenth) {
		Sim.Device d = Sim.selected(lHandle);
		if (d == null || !d.online || szBuffLenth != StructMainPanelPara.getSize()) {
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

	static int NMDeleteComUserBasicInfo(long lHandle, byte[] strAppUserID, int strAppUserIDLenth) {
		return 0;
	}

	static int NMModifyComUserBasicInfo(long lHandle, byte[] strData, int nDataLenth) {
		return 0;
	}

	static int NMGetComUserBasicInfo(long lHandle, String zUserName) {
		return 0;
	}

	/**
	 * 0x8082: the request's StructMappComplex with the alive list of the selected device's zone
	 * table, slot for slot; 0x8080 when the device is offline and can't answer.
	 */
	static int NMGetAlarmAlive(long lHandle, byte[] strBuff, int strBuffLenth) {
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

	static int NMSetCameraVdaPara(long lHandle, byte[] szBuff, int szBuffLenth) {
		return 0;
	}

	static int NMGetCameraVdaPara(long lHandle) {
		return 0;
	}

}
