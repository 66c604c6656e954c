/*
 * Stand-in (test scope only): part of the in-memory alarm server behind ShadowNetCore (see Sim).
 * Defence areas: each device's zone groups (StructAlarmZoneGroupSet) and PTZ links
 * (StructGroupZonePtzLinkSet), slot for slot with its zone table, and its camera's presets.
 */
package standin;

import com.tech.io.ReverseDataInput;
import com.tech.struct.StructAlarmZoneGroupSet;
import com.tech.struct.StructGroupZonePtzLinkSet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Defence {
	/** How long the camera takes to turn to a preset, and between two frames of its stream. */
	static final int TURN_MS = 100, FRAME_MS = 500;
	/** The video handles whose stream goes on after a preset was asked for. */
	static final Set<Long> streams = ConcurrentHashMap.newKeySet();

	private Defence() {
	}

	/** Back to an empty state (Sim.reset). */
	static void reset() {
		streams.clear();
	}

	// ---- what a run or a test does outside the app ----

	/** Links a zone slot to a camera preset, as setting it up on the device itself does. */
	public static void link(String userId, int slot, int preset) {
		Sim.Device d = Sim.device(userId);
		StructAlarmZoneGroupSet groups = zoneGroups(d);
		groups.getAlarmZone()[slot].setUnionChannel(1);
		StructGroupZonePtzLinkSet links = ptzLinks(d);
		links.getFangZonePtzLinkSet()[slot].getPtzLinkAction().setPresetEn((byte) 1);
		links.getFangZonePtzLinkSet()[slot].getPtzLinkAction().setPresetId((byte) preset);
		try {
			synchronized (Sim.class) {
				d.zoneGroups = groups.getByteArrayOutputStream().toByteArray();
				d.ptzLinks = links.getByteArrayOutputStream().toByteArray();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The preset a zone slot's alarm turns the camera to, or -1 when the slot has no PTZ link. */
	public static int linkedPreset(String userId, int slot) {
		Sim.Device d = Sim.device(userId);
		StructGroupZonePtzLinkSet.StructPtzLinkAction action = ptzLinks(d).getFangZonePtzLinkSet()[slot].getPtzLinkAction();
		if (zoneGroups(d).getAlarmZone()[slot].getUnionChannel() <= 0 || action.getPresetEn() != 1) return -1;
		return action.getPresetId();
	}

	/** The device's zone groups as it keeps them (zeros until first written). */
	static StructAlarmZoneGroupSet zoneGroups(Sim.Device d) {
		StructAlarmZoneGroupSet groups = new StructAlarmZoneGroupSet();
		try {
			groups.readObject(input(block(d, true)));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return groups;
	}

	/** The device's PTZ links as it keeps them (zeros until first written). */
	static StructGroupZonePtzLinkSet ptzLinks(Sim.Device d) {
		StructGroupZonePtzLinkSet links = new StructGroupZonePtzLinkSet();
		try {
			links.readObject(input(block(d, false)));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return links;
	}

	private static ReverseDataInput input(byte[] b) {
		return new ReverseDataInput(new DataInputStream(new ByteArrayInputStream(b)));
	}

	/** The zone-group or PTZ-link block of a device: zeros of the right size when first asked. */
	private static byte[] block(Sim.Device d, boolean groups) {
		synchronized (Sim.class) {
			if (groups) {
				if (d.zoneGroups == null) d.zoneGroups = new byte[StructAlarmZoneGroupSet.getSize()];
				return d.zoneGroups.clone();
			}
			if (d.ptzLinks == null) d.ptzLinks = new byte[StructGroupZonePtzLinkSet.getSize()];
			return d.ptzLinks.clone();
		}
	}

	// ---- requests ----

	/** 0x9101 with the selected device's block; a timeout when it is offline. */
	private static int get(long lHandle, boolean groups) {
		Sim.Device d = Sim.selected(lHandle);
		if (d == null || !d.online) {
			Sim.timeout(lHandle, 0x9101);
			return 0;
		}
		final byte[] block = block(d, groups);
		Sim.reply(lHandle, 0x9101, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				out.write(block);
			}
		});
		return 0;
	}

	/** 0xA101 with 0: the selected device keeps the block it is given. */
	private static int set(long lHandle, byte[] szBuff, int szBuffLength, boolean groups) {
		Sim.Device d = Sim.selected(lHandle);
		int size = groups ? StructAlarmZoneGroupSet.getSize() : StructGroupZonePtzLinkSet.getSize();
		if (d == null || !d.online || szBuffLength != size) {
			Sim.timeout(lHandle, 0xA101);
			return 0;
		}
		synchronized (Sim.class) {
			if (groups) {
				d.zoneGroups = Arrays.copyOf(szBuff, size);
			} else {
				d.ptzLinks = Arrays.copyOf(szBuff, size);
			}
		}
		Sim.ack(lHandle, 0xA101, 0);
		return 0;
	}

	static int NMGetAlarmZoneGroupSet(long lHandle) {
		return get(lHandle, true);
	}

	static int NMGetGroupZonePtzLinkSet(long lHandle) {
		return get(lHandle, false);
	}

	static int NMSetAlarmZoneGroupSet(long lHandle, byte[] szBuff, int szBuffLength) {
		return set(lHandle, szBuff, szBuffLength, true);
	}

	static int NMSetGroupZonePtzLinkSet(long lHandle, byte[] szBuff, int szBuffLength) {
		return set(lHandle, szBuff, szBuffLength, false);
	}

	/** The camera stores where it points now under the preset number. */
	static int VPSetPtzPreset(long lHandle, int nPresetNum) {
		Sim.Device d = Sim.camera(lHandle);
		if (d == null || !d.online) return -1;
		synchronized (Sim.class) {
			d.presets.put(nPresetNum, new int[] {d.pan, d.tilt});
		}
		return 0;
	}

	/**
	 * The camera turns to the stored preset (a preset never stored leaves it where it is). While it
	 * plays, its stream goes on: the frame already on its way shows where it pointed, and a frame
	 * follows every FRAME_MS until play stops.
	 */
	static int VPGetPtzPreset(long lHandle, int nPresetNum) {
		final Sim.Device d = Sim.camera(lHandle);
		final Sim.Handle handle = Sim.handle(lHandle);
		if (d == null || !d.online || handle == null) return -1;
		final int[] position;
		synchronized (Sim.class) {
			position = d.presets.get(nPresetNum);
		}
		boolean playing = Cameras.VPIsPlay(lHandle);
		if (playing) Sim.video(lHandle, 1, 0);
		if (position != null) {
			Sim.later(handle, new Runnable() {
				public void run() {
					d.pan = position[0];
					d.tilt = position[1];
				}
			}, TURN_MS);
		}
		if (playing && streams.add(lHandle)) stream(handle);
		return 0;
	}

	/** The next frame of a playing camera's stream, and so on until play stops. */
	private static void stream(final Sim.Handle handle) {
		Sim.later(handle, new Runnable() {
			public void run() {
				if (!Cameras.VPIsPlay(handle.id)) {
					streams.remove(handle.id);
					return;
				}
				Sim.video(handle.id, 1, 0);
				stream(handle);
			}
		}, FRAME_MS);
	}

}
