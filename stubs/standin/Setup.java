/*
 * Stand-in (test scope only): part of the in-memory alarm server behind ShadowNetCore (see Sim).
 * Adding devices: a wireless sensor learned into a host (NMGetAlarmCode on the CMS handle), and
 * the camera that waits on its "MAIPC" hotspot to be set up over the LAN handle (type 0, to
 * 192.168.188.1): its panel, network and Wi-Fi parameters, its reboot, and binding it to the
 * logged-in operator afterwards (NMModifyMultiOperator on the CMS handle).
 */
package standin;

import com.tech.struct.StructMainPanelPara;
import com.tech.struct.StructMappComplex;
import com.tech.struct.StructNetworkPara;
import com.tech.struct.StructWifiNetworkPara;

import java.io.DataOutput;
import java.io.IOException;

public final class Setup {
	/** The camera's address on its own hotspot. */
	static final String CAMERA_IP = "192.168.188.1";

	/** A camera as it keeps its parameters. */
	public static final class Camera {
		public String id, psw;
		public final StructMainPanelPara panel = new StructMainPanelPara();
		public final StructNetworkPara network = new StructNetworkPara();
		public final StructWifiNetworkPara wifi = new StructWifiNetworkPara();
		/** As NMSetAlarmStatus last set it (-1 never). */
		public int alarmStatus = -1;
		/** Rebooted since it was set up: it has left its hotspot for the Wi-Fi it was given. */
		public boolean rebooted;
	}

	private static Camera s_camera;
	/** The learn type (high nibble = device type) and code of the sensor in learning, or null. */
	private static int s_nLearnType;
	private static String s_strLearnCode;

	private Setup() {
	}

	/** Back to an empty state (Sim.reset). */
	static synchronized void reset() {
		s_camera = null;
		s_strLearnCode = null;
	}

	// ---- what a run or a test does outside the app ----

	/**
	 * A sensor is triggered near its host in learning mode: the next NMGetAlarmCode learns it.
	 * learnType has the device type in its high nibble (0x70 a door magnet, 0x40 a remote).
	 */
	public static synchronized void sensorLearning(int learnType, String code) {
		s_nLearnType = learnType;
		s_strLearnCode = code;
	}

	/** A camera with this CMS ID and password waits on its "MAIPC" hotspot to be set up. */
	public static synchronized Camera cameraOnHotspot(String id, String psw) {
		Camera c = new Camera();
		c.id = id;
		c.psw = psw;
		c.network.getFocusCenter().setDeviceId(id);
		c.network.getFocusCenter().setPassword(psw);
		try {
			c.wifi.readObject(new byte[StructWifiNetworkPara.getSize()]);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		s_camera = c;
		return c;
	}

	/** The camera last put on its hotspot, with what it was given, or null. */
	public static synchronized Camera camera() {
		return s_camera;
	}

	// ---- the learn request on the CMS handle ----

	/**
	 * 0x8082 with the request's StructMappComplex: ret 0 and the learned type and code when a
	 * sensor is in learning (it is learned once), ret -1 when none is; 0x8080 when the host is
	 * offline.
	 */
	static int NMGetAlarmCode(long lHandle, byte[] strBuff, int strBuffLength) {
		Sim.Device d = Sim.selected(lHandle);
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
		synchronized (Setup.class) {
			if (s_strLearnCode == null) {
				complex.setRet(-1);
			} else {
				complex.setRet(0);
				complex.getMappComplexLearnWirelessCode().setType(s_nLearnType);
				complex.getMappComplexLearnWirelessCode().setCode(s_strLearnCode);
				s_strLearnCode = null;
			}
		}
		Sim.reply(lHandle, 0x8082, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				complex.writeObject(out);
			}
		});
		return 0;
	}

	// ---- the camera on the LAN handle ----

	/** The camera a LAN handle reaches: one waiting on its hotspot, at 192.168.188.1, once started. */
	private static Camera lan(long lHandle) {
		Sim.Handle h = Sim.handle(lHandle);
		synchronized (Setup.class) {
			if (h == null || h.type != 0 || !h.running || h.netInfo == null || s_camera == null || s_camera.rebooted
					|| !CAMERA_IP.equals(h.netInfo.getDomain())) {
				return null;
			}
			return s_camera;
		}
	}

	/** 0x9101 with one parameter block (told apart by its length), or a timeout. */
	private static int para(long lHandle, final Object block) {
		final byte[] bytes;
		synchronized (Setup.class) {
			bytes = block == null ? null : Sim.bytes(new Sim.Payload() {
				public void write(DataOutput out) throws IOException {
					if (block instanceof StructWifiNetworkPara) {
						out.write(((StructWifiNetworkPara) block).getByteArrayOutputStream().toByteArray());
					} else if (block instanceof StructNetworkPara) {
						((StructNetworkPara) block).writeObject(out);
					} else {
						((StructMainPanelPara) block).writeObject(out);
					}
				}
			});
		}
		if (bytes == null) {
			Sim.timeout(lHandle, 0x9101);
		} else {
			Sim.reply(lHandle, 0x9101, new Sim.Payload() {
				public void write(DataOutput out) throws IOException {
					out.write(bytes);
				}
			});
		}
		return 0;
	}

	/** The camera keeps a block it is given (0xA101 with 0), or 0xA101 times out. */
	private static int keep(long lHandle, Object block, byte[] buff, int size) {
		if (block == null || buff.length != size) {
			Sim.timeout(lHandle, 0xA101);
			return 0;
		}
		synchronized (Setup.class) {
			try {
				if (block instanceof StructWifiNetworkPara) {
					((StructWifiNetworkPara) block).readObject(buff);
				} else if (block instanceof StructNetworkPara) {
					((StructNetworkPara) block).readObject(buff);
				} else {
					((StructMainPanelPara) block).readObject(buff);
				}
			} catch (IOException e) {
				return -1;
			}
		}
		Sim.ack(lHandle, 0xA101, 0);
		return 0;
	}

	static int NMGetWifiNetworkPara(long lHandle) {
		Camera c = lan(lHandle);
		return para(lHandle, c == null ? null : c.wifi);
	}

	static int NMSetWifiNetworkPara(long lHandle, byte[] pszBuff, int nBuffLen) {
		Camera c = lan(lHandle);
		return keep(lHandle, c == null ? null : c.wifi, pszBuff, StructWifiNetworkPara.getSize());
	}

	static int NMGetNetworkPara(long lHandle) {
		Camera c = lan(lHandle);
		return para(lHandle, c == null ? null : c.network);
	}

	static int NMSetNetworkPara(long lHandle, byte[] pszNetWorkParaBuff, int nBuffLen) {
		Camera c = lan(lHandle);
		return keep(lHandle, c == null ? null : c.network, pszNetWorkParaBuff, StructNetworkPara.getSize());
	}

	static int NMGetMainPanelPara(long lHandle) {
		Camera c = lan(lHandle);
		return para(lHandle, c == null ? null : c.panel);
	}

	static int NMSetMainPanelPara(long lHandle, byte[] szBuff, int szBuffLength) {
		Camera c = lan(lHandle);
		return keep(lHandle, c == null ? null : c.panel, szBuff, StructMainPanelPara.getSize());
	}

	/** 0xA800 with 0: the camera's alarm status is set. */
	static int NMSetAlarmStatus(long lHandle, int nAlarmStatus) {
		Camera c = lan(lHandle);
		if (c == null) {
			Sim.timeout(lHandle, 0xA800);
			return 0;
		}
		synchronized (Setup.class) {
			c.alarmStatus = nAlarmStatus;
		}
		Sim.ack(lHandle, 0xA800, 0);
		return 0;
	}

	/** 0xA400: the camera restarts and leaves its hotspot for the Wi-Fi it was given. */
	static int NMReboot(long lHandle) {
		Camera c = lan(lHandle);
		if (c == null) {
			Sim.timeout(lHandle, 0xA400);
			return 0;
		}
		Sim.ack(lHandle, 0xA400, 0);
		synchronized (Setup.class) {
			c.rebooted = true;
		}
		return 0;
	}

	// ---- binding the camera on the CMS handle ----

	/**
	 * 0x118B: a camera that has rebooted onto a Wi-Fi, registered with the server under this ID
	 * and password, is bound to the operator logged in on the handle (ack 0); anything else is
	 * refused (ack -1).
	 */
	static int NMModifyMultiOperator(long lHandle, String zName, String zPassword) {
		Sim.Handle h = Sim.handle(lHandle);
		Camera c;
		synchronized (Setup.class) {
			c = s_camera;
		}
		boolean bBound = false;
		synchronized (Sim.class) {
			if (h != null && h.login != null && c != null && c.rebooted && c.wifi.getWifiSw() == 1
					&& c.id.equals(zName) && c.psw.equals(zPassword)
					&& zName.equals(c.panel.getGsmModule().getServerID())
					&& zPassword.equals(c.panel.getGsmModule().getServerPwd())) {
				Sim.addDevice(h.login, zName, zPassword, "IPC " + zName).online = true;
				bBound = true;
			}
		}
		Sim.ack(lHandle, 0x118B, bBound ? 0 : -1);
		return 0;
	}
}
