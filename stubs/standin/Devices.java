/*
 * Stand-in (test scope only): part of the in-memory alarm server behind ShadowNetCore (see Sim).
 * TODO(area): answer each request from Sim's state, with real packets.
 */
package standin;

final class Devices {
	private Devices() {
	}

	/** Back to an empty state (Sim.reset). */
	static void reset() {
	}

	static int NMGetMainPanelPara(long lHandle) {
		return 0;
	}

	static int NMSetAlarmStatus(long lHandle, int nAlarmStatus) {
		return 0;
	}

	static int NMSetMainPanelPara(long lHandle, byte[] szBuff, int szBuffLenth) {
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

	static int NMGetAlarmAlive(long lHandle, byte[] strBuff, int strBuffLenth) {
		return 0;
	}

	static int NMSetCameraVdaPara(long lHandle, byte[] szBuff, int szBuffLenth) {
		return 0;
	}

	static int NMGetCameraVdaPara(long lHandle) {
		return 0;
	}

}
