/*
 * Stand-in (test scope only): part of the in-memory alarm server behind ShadowNetCore (see Sim).
 * TODO(area): answer each request from Sim's state, with real packets.
 */
package standin;

final class Alarms {
	private Alarms() {
	}

	/** Back to an empty state (Sim.reset). */
	static void reset() {
	}

	static int NMGetUnReadAlarmCount(long lHandle, byte[] strUserIDs, int strUserIDsLenth) {
		return 0;
	}

	static int NMSetAllReadAlarmInfo(long lHandle, byte[] strUserIDs, int strUserIDsLength) {
		return 0;
	}

	static int NMSetOneReadAlarmInfo(long lHandle, String strZoneID) {
		return 0;
	}

	static int NMGetUnReadAlarmInfo(long lHandle, byte[] strUserIDs, int strUserIDsLength, int strZoneID, int strIndex) {
		return 0;
	}

	static int NMGetUnReadAlarmZoneInfo(long lHandle, byte[] strUserIDs, int strUserLength, int strIndex, int strCount) {
		return 0;
	}

}
