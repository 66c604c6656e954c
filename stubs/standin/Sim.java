/*
 * Stand-in (test scope only): the in-memory central alarm server (CMS) and the devices behind it,
 * answering the NetCore natives that ShadowNetCore routes here. It opens no connection: the server
 * address the app resolves is only kept on the handle. Replies are real packets (StructHeader and
 * payload, little-endian), delivered to the object given to NMSetCallBack / VPSetCallBack on one
 * worker thread per handle, after the request has returned.
 */
package standin;

import android.util.Log;

import com.tech.io.ReverseDataOutput;
import com.tech.struct.StructHeader;
import com.tech.struct.StructMainPanelPara;
import com.tech.struct.StructNetInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class Sim {
	private static final String TAG = "standin_Sim";
	/** How long a reply takes: the caller's native call has returned by then. */
	static final int DELAY_MS = 20;
	public static final int ZONES = 112;
	public static final String EMPTY_ZONE = "000000000";

	/** Writes a payload. */
	public interface Payload {
		void write(DataOutput out) throws IOException;
	}

	/** A handle opened by NMOpenHandle or VPOpenHandle. */
	public static final class Handle {
		public final long id;
		public final int type;
		public final boolean video;
		public volatile Object callback;
		public volatile StructNetInfo netInfo;
		public volatile boolean running;
		/** The operator logged in on this handle, or the admin ID for the service's own login. */
		public volatile String login;
		/** The device that NMSetDeviceInfo selected. */
		public volatile String deviceId;
		/** The device list (0x1012) was sent on this handle: alarms may be pushed from then on. */
		public volatile boolean listed;
		final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

		Handle(long id, int type, boolean video) {
			this.id = id;
			this.type = type;
			this.video = video;
		}
	}

	/** An operator (account) of the server: its record is the StructClubUserInfoEx1 fields. */
	public static final class Operator {
		public String id;
		public String psw;
		public String userName = "";
		public String linkName1 = "", linkMobile1 = "", linkPhone1 = "", address1 = "", email = "";
		public String linkName2 = "", linkMobile2 = "", address2 = "";
		public final List<String> devices = new ArrayList<String>();
	}

	/** An alarm kept by the server for a device. */
	public static final class Alarm {
		public String id, userId, time, code, zoneName, text, picture = "", record = "";
		public int defenceArea, channel;
		public boolean read;
	}

	/** A device (alarm host with its camera) known to the server. */
	public static final class Device {
		public String userId, psw, name;
		public String areaName = "";
		public int devType = 1;
		public boolean online = true;
		/** 0 disarmed, 2 armed. */
		public int devStatus;
		/** 1 motion detection on. */
		public int motion;
		public String armVersion = "V1.0.0", mcuVersion = "V1.0.0";
		/** The zone table: 112 slots, an empty one holds "000000000". */
		public StructMainPanelPara panel;
		/** Other parameter blocks as the device holds them (null until first asked). */
		public byte[] zoneGroups, ptzLinks, vda;
		public final List<Alarm> alarms = new ArrayList<Alarm>();
		/** Per zone slot: 1 while a door magnet reports open. */
		public final int[] zoneState = new int[ZONES];
		/** The camera's PTZ position (VPSetPtz moves it; the generated picture shows it). */
		public volatile int pan, tilt;
		/** Stored PTZ presets: number to {pan, tilt}. */
		public final Map<Integer, int[]> presets = new LinkedHashMap<Integer, int[]>();

		public int unread() {
			int n = 0;
			for (Alarm a : alarms) {
				if (!a.read) n++;
			}
			return n;
		}
	}

	public static final Map<Long, Handle> handles = new LinkedHashMap<Long, Handle>();
	public static final Map<String, Operator> operators = new LinkedHashMap<String, Operator>();
	public static final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	/** The SMS texts the server "sent", by phone number. */
	public static final Map<String, String> sms = new LinkedHashMap<String, String>();
	public static final Properties settings = new Properties();
	/** The network loses the server's answers: each reply arrives as a timeout (set by a test). */
	public static volatile boolean answersLost;
	private static final AtomicLong nextHandle = new AtomicLong(0x1000);

	private Sim() {
	}

	/** Back to the settings file's state: fixed accounts only, no handles. */
	public static synchronized void reset() {
		for (Handle h : handles.values()) {
			h.worker.shutdownNow();
		}
		handles.clear();
		operators.clear();
		devices.clear();
		sms.clear();
		answersLost = false;
		settings.clear();
		try (FileInputStream in = new FileInputStream("stubs/standin/server.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		addOperator(settings.getProperty("demo.id"), settings.getProperty("demo.password"));
		Accounts.reset();
		Devices.reset();
		Setup.reset();
		Alarms.reset();
		Cameras.reset();
		Defence.reset();
	}

	static {
		reset();
	}

	// ---- what a run or a test does outside the app ----

	public static synchronized Operator addOperator(String id, String psw) {
		Operator o = new Operator();
		o.id = id;
		o.psw = psw;
		operators.put(id, o);
		return o;
	}

	/** Adds a device to an operator, as the camera set-up binds one. */
	public static synchronized Device addDevice(String operatorId, String userId, String psw, String name) {
		Device d = devices.get(userId);
		if (d == null) {
			d = new Device();
			d.userId = userId;
			d.psw = psw;
			d.name = name;
			d.panel = new StructMainPanelPara();
			devices.put(userId, d);
		}
		Operator o = operators.get(operatorId);
		if (o != null && !o.devices.contains(userId)) {
			o.devices.add(userId);
		}
		return d;
	}

	/** Puts a sensor into a zone slot of a device's zone table, as learning it on the panel does. */
	public static synchronized void putSensor(String userId, int slot, String zoneId, String name, int type) {
		StructMainPanelPara.PanelZonePara z = devices.get(userId).panel.getZone()[slot];
		z.setZoneID(zoneId);
		z.setZoneName(name);
		z.setZoneType((byte) type);
		z.setZoneEnable((byte) 1);
	}

	public static synchronized Device device(String userId) {
		return userId == null ? null : devices.get(userId);
	}

	/** The device that NMSetDeviceInfo selected on a handle. */
	public static Device selected(long h) {
		Handle handle = handles.get(h);
		return handle == null ? null : device(handle.deviceId);
	}

	/** The device (camera) that a video handle's net info names, or null. */
	public static Device camera(long h) {
		Handle handle = handles.get(h);
		return handle == null || handle.netInfo == null ? null : device(handle.netInfo.getId());
	}

	/** The handles where an operator owning the device is logged in. */
	public static synchronized List<Handle> sessionsOf(String userId) {
		List<Handle> list = new ArrayList<Handle>();
		for (Handle h : handles.values()) {
			Operator o = h.login == null ? null : operators.get(h.login);
			if (!h.video && o != null && o.devices.contains(userId)) list.add(h);
		}
		return list;
	}

	// ---- handles ----

	static synchronized long open(int type, boolean video) {
		long id = nextHandle.incrementAndGet();
		handles.put(id, new Handle(id, type, video));
		return id;
	}

	static synchronized int close(long h) {
		Handle handle = handles.remove(h);
		if (handle == null) return -1;
		handle.worker.shutdown();
		return 0;
	}

	public static Handle handle(long h) {
		return handles.get(h);
	}

	// ---- replies ----

	/** Builds the payload bytes, little-endian, with the project's own ReverseDataOutput. */
	public static byte[] bytes(Payload p) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			p.write(new ReverseDataOutput(new DataOutputStream(baos)));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return baos.toByteArray();
	}

	/** A packet: StructHeader (head 0xAA55, payload length, type, channel, command) and the payload. */
	public static byte[] packet(int command, byte[] payload, boolean timeout) {
		final StructHeader header = new StructHeader();
		header.setLength((char) (timeout ? 0xFFFF : payload.length));
		header.setCommand((char) command);
		byte[] head = bytes(new Payload() {
			public void write(DataOutput out) throws IOException {
				header.writeObject(out);
			}
		});
		byte[] all = new byte[head.length + (timeout ? 0 : payload.length)];
		System.arraycopy(head, 0, all, 0, head.length);
		if (!timeout) System.arraycopy(payload, 0, all, head.length, payload.length);
		return all;
	}

	/** Sends command with payload to the NMCallBack of handle h. */
	public static void reply(long h, int command, Payload p) {
		deliver(h, packet(command, bytes(p), answersLost));
	}

	/** Sends command with an i32 ack only. */
	public static void ack(long h, int command, final int ack) {
		reply(h, command, new Payload() {
			public void write(DataOutput out) throws IOException {
				out.writeInt(ack);
			}
		});
	}

	/** Sends a timeout (length 0xFFFF, no payload) for command. */
	public static void timeout(long h, int command) {
		deliver(h, packet(command, new byte[0], true));
	}

	private static void deliver(long h, final byte[] packet) {
		final Handle handle = handles.get(h);
		if (handle == null || handle.callback == null) return;
		later(handle, new Runnable() {
			public void run() {
				call(handle.callback, "NMCallBack", new Class<?>[] {byte[].class}, packet);
			}
		});
	}

	/** Calls VPCallBack(type, arg) of a video handle. */
	public static void video(long h, final int type, final int arg) {
		final Handle handle = handles.get(h);
		if (handle == null || handle.callback == null) return;
		later(handle, new Runnable() {
			public void run() {
				call(handle.callback, "VPCallBack", new Class<?>[] {int.class, int.class}, type, arg);
			}
		});
	}

	/** Runs r on the handle's worker thread, after the current request has returned. */
	public static void later(Handle handle, Runnable r) {
		later(handle, r, DELAY_MS);
	}

	public static void later(Handle handle, final Runnable r, int delayMs) {
		try {
			handle.worker.schedule(new Runnable() {
				public void run() {
					try {
						r.run();
					} catch (Throwable t) {
						Log.e(TAG, "callback failed", t);
					}
				}
			}, delayMs, TimeUnit.MILLISECONDS);
		} catch (RuntimeException e) {
			Log.d(TAG, "handle closed: " + e);
		}
	}

	private static void call(Object target, String name, Class<?>[] types, Object... args) {
		try {
			Method m = target.getClass().getMethod(name, types);
			m.invoke(target, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
	}
}
