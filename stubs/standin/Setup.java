/*
 * Stand-in (test scope only): part of the in-memory alarm server behind ShadowNetCore (see Sim).
 * TODO(area): answer each request from Sim's state, with real packets.
 */
package standin;

final class Setup {
	private Setup() {
	}

	/** Back to an empty state (Sim.reset). */
	static void reset() {
	}

	static int NMGetWifiNetworkPara(long lHandle) {
		return 0;
	}

	static int NMSetWifiNetworkPara(long lHandle, byte[] pszBuff, int nBuffLen) {
		return 0;
	}

	static int NMGetNetworkPara(long lHandle) {
		return 0;
	}

	static int NMSetNetworkPara(long lHandle, byte[] pszNetWorkParaBuff, int nBuffLen) {
		return 0;
	}

	static int NMReboot(long lHandle) {
		return 0;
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

	static int NMGetAlarmCode(long lHandle, byte[] strBuff, int strBuffLenth) {
		return 0;
	}

	static int NMModifyMultiOperator(long lHandle, String zName, String zPassword) {
		return 0;
	}

}
