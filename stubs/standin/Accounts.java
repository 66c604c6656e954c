/*
 * Stand-in (test scope only): part of the in-memory alarm server behind ShadowNetCore (see Sim).
 * TODO(area): answer each request from Sim's state, with real packets.
 */
package standin;

final class Accounts {
	private Accounts() {
	}

	/** Back to an empty state (Sim.reset). */
	static void reset() {
	}

	static int NMGetOperatorInfo(long lHandle, String zUserName) {
		return 0;
	}

	static int NMGetPassword(long lHandle, String zUserName) {
		return 0;
	}

	static int NMGetRandCode(long lHandle, String strMac) {
		return 0;
	}

	static int NMModifyOperatorInfo(long lHandle, byte[] szBuff, int szBuffLenth) {
		return 0;
	}

	static int NMRegisterMultiOperator(long lHandle, byte[] szBuff, int szBuffLenth) {
		return 0;
	}

}
