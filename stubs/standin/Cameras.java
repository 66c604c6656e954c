/*
 * Stand-in (test scope only): part of the in-memory alarm server behind ShadowNetCore (see Sim).
 * TODO(area): answer each request from Sim's state, with real packets.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Cameras {
	/** Size of the generated picture. */
	static final int WIDTH = 176, HEIGHT = 144;

	/** What one video handle is doing. */
	static final class Player {
		volatile boolean playing;
	}

	static final Map<Long, Player> players = new ConcurrentHashMap<Long, Player>();

	private Cameras() {
	}

	/** Back to an empty state (Sim.reset). */
	static void reset() {
		players.clear();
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
		players.remove(lHandle);
	}

	static int NMGetDevInfo(long lHandle) {
		return 0;
	}

	static int NMGetPlayBackList(long lHandle, byte[] szTime, int nDVRID) {
		return 0;
	}

	static int NMGetPlayBackFileName(long lHandle, byte[] szTime, int nDVRID) {
		return 0;
	}

	static int NMFromatHdd(long lHandle) {
		return 0;
	}

	static int VPStartPlayReal(long lHandle) {
		if (Sim.camera(lHandle) == null || !Sim.camera(lHandle).online) {
			Sim.video(lHandle, 0, 0);
			return -1;
		}
		player(lHandle).playing = true;
		Sim.video(lHandle, 0, 0);
		Sim.video(lHandle, 1, 0);
		return 0;
	}

	static int VPSetNetManage(long lHandle, long nNetManageHandle) {
		return 0;
	}

	static int VPStopPlayReal(long lHandle) {
		player(lHandle).playing = false;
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

	static int VPGetShotScreenBGR(long lHandle, byte[] buff, int length) {
		Sim.Device d = Sim.camera(lHandle);
		if (d == null) return -1;
		picture(d, buff, d.pan, d.tilt);
		return 0;
	}

	static int VPSetPtz(long lHandle, int byCommand) {
		return 0;
	}

	static int VPStartPlayLocalFile(long lHandle, String szFileName) {
		return 0;
	}

	static int VPStopPlayLocalFile(long lHandle) {
		return 0;
	}

	static int VPExitPlayLocalFile(long lHandle) {
		return 0;
	}

	static int VPStartRecordVideo(long lHandle, String szString) {
		return 0;
	}

	static int VPStopRecordVideo(long lHandle) {
		return 0;
	}

	static int VPFileSeek(long lHandle, int nPos) {
		return 0;
	}

	static int VPContinuePlay(long lHandle) {
		return 0;
	}

	static int VPPausePlay(long lHandle) {
		return 0;
	}

	static boolean VPIsPlay(long lHandle) {
		return player(lHandle).playing;
	}

	static boolean VPIsRecord(long lHandle) {
		return false;
	}

	static int VPGetWidth(long lHandle) {
		return WIDTH;
	}

	static int VPGetHeight(long lHandle) {
		return HEIGHT;
	}

	static int VPStartDownLoadVideoFile(long lHandle, int nDvrID, String szDestFileName) {
		return 0;
	}

	static int VPStartDownLoadVideoFileEx(long lHandle, int nDvrID, String szDestFileName, int nFilelength) {
		return 0;
	}

	static int VPStopDownLoadVideoFile(long lHandle) {
		return 0;
	}

}
