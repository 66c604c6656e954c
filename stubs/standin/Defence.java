/*
 * Stand-in (test scope only): part of the in-memory alarm server behind ShadowNetCore (see Sim).
 * TODO(area): answer each request from Sim's state, with real packets.
 */
package standin;

final class Defence {
	private Defence() {
	}

	/** Back to an empty state (Sim.reset). */
	static void reset() {
	}

	static int NMGetAlarmZoneGroupSet(long lHandle) {
		return 0;
	}

	static int NMGetGroupZonePtzLinkSet(long lHandle) {
		return 0;
	}

	static int NMSetAlarmZoneGroupSet(long lHandle, byte[] szBuff, int szBuffLenth) {
		return 0;
	}

	static int NMSetGroupZonePtzLinkSet(long lHandle, byte[] szBuff, int szBuffLenth) {
		return 0;
	}

	static int VPSetPtzPreset(long lHandle, int nPresetNum) {
		return 0;
	}

	static int VPGetPtzPreset(long lHandle, int nPresetNum) {
		return 0;
	}

}
