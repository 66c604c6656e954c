/*
 * Stand-in (test scope only): part of the in-memory alarm server behind ShadowNetCore (see Sim):
 * the cameras. Live play, PTZ, recording to a local folder, playing a recording file back, the
 * memory card in a device (state 0x9800, format 0xA43A, search 0x9900) and playing a card
 * recording through a download.
 *
 * A recording file is plain text, shared with the alarm part (the recordings an alarm links to):
 * its first line is "SIMREC <frames> <pan> <tilt>" (frames >= 1); nothing else is needed. Played
 * back, each frame takes FRAME_MS and shows the generated picture at that pan and tilt.
 */
package standin;

import com.tech.struct.StructEavsSoftwareVersion;
import com.tech.struct.StructSearchRecordFile;
import com.tech.util.StreamUtil;

import java.io.BufferedReader;
import java.io.DataOutput;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Cameras {
	/** Size of the generated picture. */
	static final int WIDTH = 176, HEIGHT = 144;
	/** How long one frame of a recording lasts, and one PTZ step. */
	static final int FRAME_MS = 100;
	/** Frames of each recording on a memory card. */
	static final int CARD_FRAMES = 10;
	/** StructEavsBlockDevInfo.exist values. */
	static final int EXIST_NO = 0, EXIST_UNINIT = 1, EXIST_OK = 2;

	/** What one video handle is doing. */
	static final class Player {
		/** Live, or a file (local or downloaded) that has not ended; true while paused too. */
		volatile boolean playing;
		/** Bumped by every start, stop, seek and continue, so older frame ticks end. */
		int session;
		boolean paused;
		/** The file played: its frames, the one shown, its pan and tilt; false for live. */
		boolean file;
		int frames, frame, filePan, fileTilt;
		/** The recording being written, and when it started. */
		File record;
		long recordStart;
		/** The PTZ direction held (0 none). */
		int ptz;
		/** The NM handle that VPSetNetManage joined (its device holds the card). */
		volatile long manage;
	}

	/** A memory card in a device. */
	static final class Card {
		boolean init;
		/** Start times ("yyyy-MM-dd HH:mm:ss") of its recordings. */
		final List<String> times = new ArrayList<String>();
		/** The last search's result: a download's index points into it. */
		List<String> found = new ArrayList<String>();
	}

	static final Map<Long, Player> players = new ConcurrentHashMap<Long, Player>();
	static final Map<String, Card> cards = new ConcurrentHashMap<String, Card>();

	private Cameras() {
	}

	/** Back to an empty state (Sim.reset). */
	static void reset() {
		players.clear();
		cards.clear();
	}

	// ---- what a run or a test does outside the app ----

	/**
	 * Puts a memory card into a device, initialised or not, holding recordings that started at
	 * the given times ("yyyy-MM-dd HH:mm:ss").
	 */
	public static void putCard(String userId, boolean initialised, String... times) {
		Card c = new Card();
		c.init = initialised;
		c.times.addAll(Arrays.asList(times));
		cards.put(userId, c);
	}

	/** The recordings on a device's card (empty when it has none). */
	public static List<String> cardRecordings(String userId) {
		Card c = cards.get(userId);
		return c == null ? new ArrayList<String>() : new ArrayList<String>(c.times);
	}

	/** Writes a recording file in the shared format. */
	public static void writeRecording(File file, int frames, int pan, int tilt) throws IOException {
		try (Writer w = new FileWriter(file)) {
			w.write("SIMREC " + frames + " " + pan + " " + tilt + "\n");
		}
	}

	/** A recording file's {frames, pan, tilt}, or null when it is not one. */
	static int[] readRecording(String path) {
		try (BufferedReader r = new BufferedReader(new FileReader(path))) {
			String line = r.readLine();
			String[] f = line == null ? new String[0] : line.trim().split(" ");
			if (f.length != 4 || !f[0].equals("SIMREC")) return null;
			int[] rec = {Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3])};
			return rec[0] >= 1 ? rec : null;
		} catch (IOException | NumberFormatException e) {
			return null;
		}
	}

	static Player player(long lHandle) {
		Player p = players.get(lHandle);
		if (p == null) {
			p = new Player();
			players.put(lHandle, p);
		}
		return p;
	}

	/**
	 * The camera's picture as RGBA bytes: a background in the device's own colour with a light
	 * square where the camera points (pan, tilt), so two positions look different.
	 */
	static void picture(Sim.Device d, byte[] buff, int pan, int tilt) {
		int h = d == null ? 0 : d.userId.hashCode();
		int r = 64 + (h & 0x7f), g = 64 + ((h >> 7) & 0x7f), b = 64 + ((h >> 14) & 0x7f);
		int cx = Math.floorMod(WIDTH / 2 + pan * 8, WIDTH), cy = Math.floorMod(HEIGHT / 2 + tilt * 8, HEIGHT);
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				int i = (y * WIDTH + x) * 4;
				if (i + 3 >= buff.length) return;
				boolean mark = Math.abs(x - cx) < 12 && Math.abs(y - cy) < 12;
				buff[i] = (byte) (mark ? 250 : r);
				buff[i + 1] = (byte) (mark ? 250 : g);
				buff[i + 2] = (byte) (mark ? 210 : b);
				buff[i + 3] = (byte) 255;
			}
		}
	}

	/** The video handle is closing: stop what it plays or records. */
	static void close(long lHandle) {
		stop(lHandle);
		players.remove(lHandle);
	}

	/** Stops play of any kind, a held PTZ move and a recording (it ends with the stream). */
	private static void stop(long lHandle) {
		Player p = player(lHandle);
		synchronized (p) {
			p.playing = false;
			p.paused = false;
			p.session++;
			p.ptz = 0;
		}
		VPStopRecordVideo(lHandle);
	}

	/** Plays frames of the player's file, one each FRAME_MS, then the end (7). */
	private static void tick(final long lHandle, final Player p, final int session) {
		Sim.Handle handle = Sim.handle(lHandle);
		if (handle == null) return;
		Sim.later(handle, new Runnable() {
			public void run() {
				synchronized (p) {
					if (p.session != session || !p.playing || p.paused) return;
					if (p.frame >= p.frames) {
						p.playing = false;
						Sim.video(lHandle, 7, 0);
						return;
					}
					p.frame++;
					Sim.video(lHandle, 1, 0);
					Sim.video(lHandle, 6, p.frame * 100 / p.frames);
				}
				tick(lHandle, p, session);
			}
		}, FRAME_MS);
	}

	/** Starts playing a recording file at a percent: connecting (0), then its frames. */
	private static int playFile(long lHandle, String path, int percent) {
		int[] rec = readRecording(path);
		if (rec == null || Sim.handle(lHandle) == null) return -1;
		Player p = player(lHandle);
		synchronized (p) {
			p.session++;
			p.file = true;
			p.frames = rec[0];
			p.filePan = rec[1];
			p.fileTilt = rec[2];
			p.frame = p.frames * percent / 100;
			p.paused = false;
			p.playing = true;
			Sim.video(lHandle, 0, 0);
			tick(lHandle, p, p.session);
		}
		return 0;
	}

	/** The card of the device that NMSetDeviceInfo selected on an NM handle, or null. */
	private static Card card(long lHandle) {
		Sim.Device d = Sim.selected(lHandle);
		return d == null ? null : cards.get(d.userId);
	}

	/**
	 * 0x9800: the software version (128), one block device (28: exist, capacity, free, name) for
	 * the card slot, and the read status. A device that is not selected times out.
	 */
	static int NMGetDevInfo(long lHandle) {
		if (Sim.selected(lHandle) == null) {
			Sim.timeout(lHandle, 0x9800);
			return 0;
		}
		final Card c = card(lHandle);
		Sim.reply(lHandle, 0x9800, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				new StructEavsSoftwareVersion().writeObject(out);
				out.writeInt(c == null ? EXIST_NO : c.init ? EXIST_OK : EXIST_UNINIT);
				out.writeInt(c == null ? 0 : 7600);
				out.writeInt(c == null ? 0 : 7600 - 64 * c.times.size());
				StreamUtil.writeStringGbk(out, c == null ? "" : "sd", 16);
				out.writeInt(0);
			}
		});
		return 0;
	}

	/** 0x9900: the start times of the card's recordings within the asked range. */
	static int NMGetPlayBackList(long lHandle, byte[] szTime, int nDVRID) {
		StructSearchRecordFile s = new StructSearchRecordFile();
		try {
			s.readObject(szTime);
		} catch (IOException e) {
			return -1;
		}
		if (Sim.selected(lHandle) == null) {
			Sim.timeout(lHandle, 0x9900);
			return 0;
		}
		final List<String> found = new ArrayList<String>();
		Card c = card(lHandle);
		if (c != null && c.init) {
			for (String t : c.times) {
				if (t.compareTo(s.getStartTime()) >= 0 && t.compareTo(s.getEndTime()) <= 0) found.add(t);
			}
			c.found = found;
		}
		Sim.reply(lHandle, 0x9900, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				for (String t : found) {
					StreamUtil.writeString8859(out, t, 32);
				}
			}
		});
		return 0;
	}

	static int NMGetPlayBackFileName(long lHandle, byte[] szTime, int nDVRID) {
		return 0;
	}

	/** 0xA43A: formatting initialises the card and empties it; -1 without a card. */
	static int NMFromatHdd(long lHandle) {
		Card c = card(lHandle);
		if (c != null) {
			c.init = true;
			c.times.clear();
			c.found = new ArrayList<String>();
		}
		Sim.ack(lHandle, 0xA43A, c == null ? -1 : 0);
		return 0;
	}

	static int VPStartPlayReal(long lHandle) {
		if (Sim.camera(lHandle) == null || !Sim.camera(lHandle).online) {
			Sim.video(lHandle, 0, 0);
			return -1;
		}
		Player p = player(lHandle);
		synchronized (p) {
			p.session++;
			p.file = false;
			p.paused = false;
			p.playing = true;
		}
		Sim.video(lHandle, 0, 0);
		Sim.video(lHandle, 1, 0);
		return 0;
	}

	static int VPSetNetManage(long lHandle, long nNetManageHandle) {
		player(lHandle).manage = nNetManageHandle;
		return 0;
	}

	/** Stops whatever plays (live or a file) and the recording. */
	static int VPStopPlayReal(long lHandle) {
		stop(lHandle);
		return 0;
	}

	static int VPOnNdkSurfaceChanged(long lHandle, int width, int height) {
		return 0;
	}

	static int VPOnNdkDrawFrame(long lHandle) {
		return 0;
	}

	static int VPOnNdkSurfaceCreated(long lHandle) {
		return 0;
	}

	/** The live camera's picture, or the played file's (grey unless its camera is known). */
	static int VPGetShotScreenBGR(long lHandle, byte[] buff, int length) {
		Sim.Device d = Sim.camera(lHandle);
		Player p = player(lHandle);
		synchronized (p) {
			if (p.file) {
				picture(d, buff, p.filePan, p.fileTilt);
				return 0;
			}
		}
		if (d == null) return -1;
		picture(d, buff, d.pan, d.tilt);
		return 0;
	}

	/** 3 up, 1 left, 2 right, 4 down: one step now, then one per FRAME_MS until 0 stops it. */
	static int VPSetPtz(final long lHandle, final int byCommand) {
		final Sim.Device d = Sim.camera(lHandle);
		final Player p = player(lHandle);
		synchronized (p) {
			if (d == null || p.ptz == byCommand) return d == null ? -1 : 0;
			p.ptz = byCommand;
		}
		final Sim.Handle handle = Sim.handle(lHandle);
		new Runnable() {
			public void run() {
				synchronized (p) {
					if (p.ptz != byCommand || byCommand == 0) return;
					d.pan += byCommand == 1 ? -1 : byCommand == 2 ? 1 : 0;
					d.tilt += byCommand == 3 ? -1 : byCommand == 4 ? 1 : 0;
				}
				Sim.later(handle, this, FRAME_MS);
			}
		}.run();
		return 0;
	}

	static int VPStartPlayLocalFile(long lHandle, String szFileName) {
		return playFile(lHandle, szFileName, 0);
	}

	static int VPStopPlayLocalFile(long lHandle) {
		stop(lHandle);
		return 0;
	}

	static int VPExitPlayLocalFile(long lHandle) {
		stop(lHandle);
		return 0;
	}

	/**
	 * Records the live stream into a new file "yyyyMMddHHmmss.avi" in the folder; its frame
	 * count is written when the recording stops. Nothing is recorded without live play.
	 */
	static int VPStartRecordVideo(long lHandle, String szString) {
		Sim.Device d = Sim.camera(lHandle);
		Player p = player(lHandle);
		synchronized (p) {
			if (d == null || !p.playing || p.file || p.record != null) return -1;
			String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			File f = new File(szString, name + ".avi");
			for (int i = 1; f.exists(); i++) {
				f = new File(szString, name + "_" + i + ".avi");
			}
			try {
				writeRecording(f, 1, d.pan, d.tilt);
			} catch (IOException e) {
				return -1;
			}
			p.record = f;
			p.recordStart = System.currentTimeMillis();
		}
		return 0;
	}

	static int VPStopRecordVideo(long lHandle) {
		Player p = player(lHandle);
		synchronized (p) {
			if (p.record == null) return -1;
			int[] rec = readRecording(p.record.getPath());
			int frames = (int) Math.max(1, (System.currentTimeMillis() - p.recordStart) / FRAME_MS);
			try {
				if (rec != null) writeRecording(p.record, frames, rec[1], rec[2]);
			} catch (IOException e) {
				return -1;
			} finally {
				p.record = null;
			}
		}
		return 0;
	}

	/** Moves to a percent of the file and plays on from there. */
	static int VPFileSeek(long lHandle, int nPos) {
		Player p = player(lHandle);
		synchronized (p) {
			if (!p.playing || !p.file) return -1;
			p.frame = p.frames * nPos / 100;
			p.paused = false;
			p.session++;
			Sim.video(lHandle, 6, nPos);
			tick(lHandle, p, p.session);
		}
		return 0;
	}

	static int VPContinuePlay(long lHandle) {
		Player p = player(lHandle);
		synchronized (p) {
			if (!p.playing || !p.paused) return -1;
			p.paused = false;
			p.session++;
			tick(lHandle, p, p.session);
		}
		return 0;
	}

	static int VPPausePlay(long lHandle) {
		Player p = player(lHandle);
		synchronized (p) {
			if (!p.playing || !p.file) return -1;
			p.paused = true;
		}
		return 0;
	}

	static boolean VPIsPlay(long lHandle) {
		return player(lHandle).playing;
	}

	static boolean VPIsRecord(long lHandle) {
		Player p = player(lHandle);
		synchronized (p) {
			return p.record != null;
		}
	}

	static int VPGetWidth(long lHandle) {
		return WIDTH;
	}

	static int VPGetHeight(long lHandle) {
		return HEIGHT;
	}

	static int VPStartDownLoadVideoFile(long lHandle, int nDvrID, String szDestFileName) {
		return VPStartDownLoadVideoFileEx(lHandle, nDvrID, szDestFileName, 0);
	}

	/**
	 * Downloads recording nDvrID of the last search on the card of the device selected on the
	 * joined NM handle into szDestFileName, then plays it from nFilelength percent.
	 */
	static int VPStartDownLoadVideoFileEx(long lHandle, int nDvrID, String szDestFileName, int nFilelength) {
		Card c = card(player(lHandle).manage);
		if (c == null || nDvrID < 0 || nDvrID >= c.found.size()) return -1;
		try {
			writeRecording(new File(szDestFileName), CARD_FRAMES, 0, 0);
		} catch (IOException e) {
			return -1;
		}
		return playFile(lHandle, szDestFileName, nFilelength);
	}

	static int VPStopDownLoadVideoFile(long lHandle) {
		stop(lHandle);
		return 0;
	}

}
