/*
 * Stand-in (test scope only): part of the in-memory alarm server behind ShadowNetCore (see Sim).
 * TODO(area): answer each request from Sim's state, with real packets.
 */
package standin;

final class Cameras {
	private Cameras() {
	}

	/** Back to an empty state (Sim.reset). */
	static void reset() {
	}

	/** The video handle is closing: stop what it plays or records. */
	static void close(long lHandle) {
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
		return 0;
	}

	static int VPSetNetManage(long lHandle, long nNetManageHandle) {
		return 0;
	}

	static int VPStopPlayReal(long lHandle) {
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
		return false;
	}

	static boolean VPIsRecord(long lHandle) {
		return false;
	}

	static int VPGetWidth(long lHandle) {
		return 0;
	}

	static int VPGetHeight(long lHandle) {
		return 0;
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
