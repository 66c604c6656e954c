/*
 * Stand-in (test scope only): part of the in-memory alarm server behind ShadowNetCore (see Sim).
 * The alarms: each device keeps its own (Sim.Device.alarms). A sensor or the camera trips, the
 * server keeps an unread alarm and pushes it (0x1098); the app reads the unread ones (0x1185,
 * 0x1190, 0x1186) and marks them read (0x1187, 0x1188). Each alarm's picture (with its _s.jpg
 * thumbnail) and recording are served over HTTP on 127.0.0.1.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructCmsAlarmInfoMobile;
import com.tech.struct.StructMainPanelPara;
import com.tech.util.StreamUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class Alarms {
	/** The defence area of the camera's own (motion) alarms: after the 112 zone slots. */
	public static final int CAMERA_AREA = Sim.ZONES + 1;
	/** Frames in a generated recording. */
	static final int FRAMES = 25;

	private static final AtomicInteger nextId = new AtomicInteger(1000);
	/** What the HTTP server serves, by path. */
	static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private static HttpServer server;

	private Alarms() {
	}

	/** Back to an empty state (Sim.reset). */
	static void reset() {
		files.clear();
	}

	// ---- what a run or a test does outside the app ----

	/**
	 * The sensor in zone slot of a device trips with code (e.g. "1132"): the server keeps an unread
	 * alarm, with the camera's picture and recording when asked, and pushes it to the sessions of
	 * the device's operators that have their device list.
	 */
	public static Sim.Alarm tripSensor(String userId, int slot, String code, boolean picture, boolean record) {
		String zoneName;
		synchronized (Sim.class) {
			StructMainPanelPara.PanelZonePara z = Sim.device(userId).panel.getZone()[slot];
			zoneName = z.getZoneName();
		}
		return trip(userId, slot + 1, zoneName, code, picture, record);
	}

	/** The device's camera detects motion (code 9999, zone "Device"), with a picture and a recording. */
	public static Sim.Alarm tripCamera(String userId) {
		return trip(userId, CAMERA_AREA, "Device", "9999", true, true);
	}

	/** The device's unread alarms, oldest first. */
	public static List<Sim.Alarm> unread(String userId) {
		List<Sim.Alarm> list = new ArrayList<Sim.Alarm>();
		synchronized (Sim.class) {
			for (Sim.Alarm a : Sim.device(userId).alarms) {
				if (!a.read) list.add(a);
			}
		}
		return list;
	}

	private static Sim.Alarm trip(String userId, int area, String zoneName, String code, boolean picture, boolean record) {
		final Sim.Alarm a = new Sim.Alarm();
		Sim.Device d;
		synchronized (Sim.class) {
			d = Sim.device(userId);
			a.id = String.valueOf(nextId.incrementAndGet());
			a.userId = userId;
			a.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			a.code = code;
			a.zoneName = zoneName;
			a.text = "Alarm " + code + " " + zoneName;
			a.defenceArea = area;
			d.alarms.add(a);
		}
		if (picture) {
			files.put("/alarm/" + a.id + ".jpg", jpeg(d, Cameras.WIDTH, Cameras.HEIGHT));
			files.put("/alarm/" + a.id + "_s.jpg", jpeg(d, Cameras.WIDTH / 2, Cameras.HEIGHT / 2));
			a.picture = url("/alarm/" + a.id + ".jpg");
		}
		if (record) {
			files.put("/alarm/" + a.id + ".264", recording(d));
			a.record = url("/alarm/" + a.id + ".264");
		}
		final StructCmsAlarmInfoMobile info = record(a, d.name);
		for (Sim.Handle h : Sim.sessionsOf(userId)) {
			if (!h.listed) continue;
			Sim.reply(h.id, 0x1098, new Sim.Payload() {
				public void write(DataOutput out) throws IOException {
					out.writeInt(0);
					info.writeObject(out);
				}
			});
		}
		return a;
	}

	/** The alarm as the 768-byte record that both the push (0x1098) and the zone list (0x1190) carry. */
	static StructCmsAlarmInfoMobile record(Sim.Alarm a, String deviceName) {
		StructCmsAlarmInfoMobile info = new StructCmsAlarmInfoMobile();
		info.setAlarmID(a.id);
		info.setUserID(a.userId);
		info.setAlarmDateTime(a.time);
		info.setAlarmCode(a.code);
		info.setUserName(deviceName);
		info.setZoneName(a.zoneName);
		info.setAlarmText(a.text);
		info.setAlarmPicture(a.picture);
		info.setAlarmRecord(a.record);
		info.setChannel(a.channel);
		info.setDefenceArea(a.defenceArea);
		return info;
	}

	// ---- HTTP: pictures and recordings ----

	private static synchronized String url(String path) {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					byte[] body = files.get(ex.getRequestURI().getPath());
					ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
					try (OutputStream out = ex.getResponseBody()) {
						if (body != null) out.write(body);
					}
				}
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** A plain JPEG: the camera's picture where it points now. */
	static byte[] jpeg(Sim.Device d, int w, int h) {
		byte[] rgba = new byte[Cameras.WIDTH * Cameras.HEIGHT * 4];
		Cameras.picture(d, rgba, d.pan, d.tilt);
		BufferedImage img = new BufferedImage(Cameras.WIDTH, Cameras.HEIGHT, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < Cameras.WIDTH * Cameras.HEIGHT; i++) {
			img.setRGB(i % Cameras.WIDTH, i / Cameras.WIDTH, new Color(rgba[i * 4] & 0xff, rgba[i * 4 + 1] & 0xff, rgba[i * 4 + 2] & 0xff).getRGB());
		}
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.drawImage(img, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ImageIO.write(out, "jpg", baos);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return baos.toByteArray();
	}

	/** A recording as the camera part reads it: the line "SIMREC frames pan tilt", then one filler kilobyte per frame. */
	static byte[] recording(Sim.Device d) {
		byte[] head = ("SIMREC " + FRAMES + " " + d.pan + " " + d.tilt + "\n").getBytes(StandardCharsets.US_ASCII);
		byte[] all = new byte[head.length + FRAMES * 1024];
		System.arraycopy(head, 0, all, 0, head.length);
		return all;
	}

	// ---- requests ----

	/** The 192-byte StructEavsAlarmSearchInfoEx: camId, userName, alarmCode, from, to, defenseArea, alarmType. */
	static final class Search {
		String camId, from, to;
		int area;

		Search(byte[] buf) throws IOException {
			DataInput in = new ReverseDataInput(new DataInputStream(new ByteArrayInputStream(buf)));
			camId = StreamUtil.readStringGbk(in, 32);
			StreamUtil.readStringGbk(in, 32);
			StreamUtil.readStringGbk(in, 32);
			from = StreamUtil.readStringGbk(in, 32);
			to = StreamUtil.readStringGbk(in, 32);
			area = in.readInt();
		}

		/** Unread alarms of the device in the time range (and the defence area unless 0), newest first. */
		List<Sim.Alarm> unread() {
			List<Sim.Alarm> list = new ArrayList<Sim.Alarm>();
			Sim.Device d = Sim.device(camId);
			if (d == null) return list;
			for (Sim.Alarm a : d.alarms) {
				if (!a.read && (area == 0 || (a.defenceArea & 0xFF) == area)
						&& a.time.compareTo(from) > 0 && a.time.compareTo(to) <= 0) {
					list.add(0, a);
				}
			}
			return list;
		}
	}

	/** A page (offset, count) of the unread alarms a search finds, and the device's name. */
	static final class Page {
		final List<Sim.Alarm> alarms = new ArrayList<Sim.Alarm>();
		String name = "";

		Page(byte[] request, int offset, int count) throws IOException {
			synchronized (Sim.class) {
				Search s = new Search(request);
				List<Sim.Alarm> list = s.unread();
				for (int i = Math.max(0, offset); i < list.size() && i < offset + count; i++) {
					alarms.add(list.get(i));
				}
				if (Sim.device(s.camId) != null) name = Sim.device(s.camId).name;
			}
		}
	}

	/** 0x1185: ack and the number of unread alarms the search finds. */
	static int NMGetUnReadAlarmCount(long lHandle, byte[] strUserIDs, int strUserIDsLength) {
		final int count;
		try {
			synchronized (Sim.class) {
				count = new Search(strUserIDs).unread().size();
			}
		} catch (IOException e) {
			return -1;
		}
		Sim.reply(lHandle, 0x1185, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				out.writeInt(0);
				out.writeInt(count);
			}
		});
		return 0;
	}

	/** 0x1187 with 0: the alarms the search finds are read from now on. */
	static int NMSetAllReadAlarmInfo(long lHandle, byte[] strUserIDs, int strUserIDsLength) {
		try {
			synchronized (Sim.class) {
				for (Sim.Alarm a : new Search(strUserIDs).unread()) {
					a.read = true;
				}
			}
		} catch (IOException e) {
			return -1;
		}
		Sim.ack(lHandle, 0x1187, 0);
		return 0;
	}

	/** 0x1188: 0 when the alarm with that ID is read from now on, -1 when there is none. */
	static int NMSetOneReadAlarmInfo(long lHandle, String strZoneID) {
		int ack = -1;
		synchronized (Sim.class) {
			for (Sim.Device d : Sim.devices.values()) {
				for (Sim.Alarm a : d.alarms) {
					if (a.id.equals(strZoneID)) {
						a.read = true;
						ack = 0;
					}
				}
			}
		}
		Sim.ack(lHandle, 0x1188, ack);
		return 0;
	}

	/** 0x1186: status, count, and a page (offset, count) of the unread alarms as 988-byte records. */
	static int NMGetUnReadAlarmInfo(long lHandle, byte[] strUserIDs, int strUserIDsLength, int nIndex, int nCount) {
		final Page page;
		try {
			page = new Page(strUserIDs, nIndex, nCount);
		} catch (IOException e) {
			return -1;
		}
		Sim.reply(lHandle, 0x1186, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				out.writeInt(0);
				out.writeInt(page.alarms.size());
				for (Sim.Alarm a : page.alarms) {
					StreamUtil.writeStringGbk(out, a.id, 32);
					StreamUtil.writeStringGbk(out, a.userId, 32);
					StreamUtil.writeStringGbk(out, page.name, 64);
					StreamUtil.writeStringGbk(out, a.code, 32);
					StreamUtil.writeStringGbk(out, a.text, 128);
					StreamUtil.writeStringGbk(out, a.picture, 128);
					StreamUtil.writeStringGbk(out, a.record, 128);
					StreamUtil.writeStringGbk(out, a.time, 32);
					StreamUtil.writeStringGbk(out, "", 32);
					StreamUtil.writeStringGbk(out, "", 32);
					out.writeInt(a.channel);
					out.writeInt(a.defenceArea);
					out.writeInt(0);
					StreamUtil.writeStringGbk(out, "", 256);
					StreamUtil.writeStringGbk(out, "", 32);
					StreamUtil.writeStringGbk(out, "", 32);
					out.writeFloat(0);
					out.writeFloat(0);
					out.writeFloat(0);
					out.writeInt(0);
				}
			}
		});
		return 0;
	}

	/** 0x1190: status, count, and a page (offset, count) of the unread alarms as 768-byte records (StructEavsAlarmZoneInfo). */
	static int NMGetUnReadAlarmZoneInfo(long lHandle, byte[] strUserIDs, int strUserLength, int nIndex, int nCount) {
		final Page page;
		try {
			page = new Page(strUserIDs, nIndex, nCount);
		} catch (IOException e) {
			return -1;
		}
		Sim.reply(lHandle, 0x1190, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				out.writeInt(0);
				out.writeInt(page.alarms.size());
				for (Sim.Alarm a : page.alarms) {
					record(a, page.name).writeObject(out);
				}
			}
		});
		return 0;
	}
}
