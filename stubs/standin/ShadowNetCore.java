/*
 * Stand-in (test scope only) for com.seldeto.api.NetCore, the JNI library (p2p, PPPP_API,
 * NetCore) that talks to the central alarm server and to the alarm panels and cameras. None of
 * that can be had here, so this Robolectric shadow replaces the class's static initializer (no
 * library is loaded) and implements each native method the app calls, answering from the
 * in-memory server in Sim and its parts (Accounts, Devices, Setup, Alarms, Defence, Cameras).
 */
package standin;

import com.seldeto.api.NetCore;
import com.tech.struct.StructNetInfo;
import com.tech.util.StreamUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(NetCore.class)
public class ShadowNetCore {

	/**
	 * Robolectric runs this empty method in place of NetCore's own static initializer, so none of
	 * that class's static setup runs under the shadow.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	// ---- handles and session ----

	@Implementation
	protected static long NMOpenHandle(int nType) {
		return Sim.open(nType, false);
	}

	@Implementation
	protected static int NMCloseHandle(long lHandle) {
		return Sim.close(lHandle);
	}

	@Implementation
	protected static int NMSetCallBack(long lHandle, Object instanceObject) {
		Sim.Handle h = Sim.handle(lHandle);
		if (h == null) return -1;
		h.callback = instanceObject;
		return 0;
	}

	@Implementation
	protected static boolean NMIsRunning(long lHandle) {
		Sim.Handle h = Sim.handle(lHandle);
		return h != null && h.running;
	}

	@Implementation
	protected static int NMStartRun(long lHandle) {
		Sim.Handle h = Sim.handle(lHandle);
		if (h == null) return -1;
		h.running = true;
		return 0;
	}

	@Implementation
	protected static int NMStopRun(long lHandle) {
		Sim.Handle h = Sim.handle(lHandle);
		if (h == null) return -1;
		h.running = false;
		h.login = null;
		return 0;
	}

	@Implementation
	protected static int NMSetNetInfo(long lHandle, byte[] szBuff, int szBuffLength) {
		return setNetInfo(lHandle, szBuff);
	}

	static int setNetInfo(long lHandle, byte[] szBuff) {
		Sim.Handle h = Sim.handle(lHandle);
		if (h == null) return -1;
		StructNetInfo info = new StructNetInfo();
		try {
			info.readObject(szBuff);
		} catch (IOException e) {
			return -1;
		}
		h.netInfo = info;
		return 0;
	}

	@Implementation
	protected static int NMSetDeviceInfo(long lHandle, String strServerGuid) {
		Sim.Handle h = Sim.handle(lHandle);
		if (h == null) return -1;
		h.deviceId = strServerGuid;
		return Sim.device(strServerGuid) == null ? -1 : 0;
	}

	@Implementation
	protected static int NMUnInit(long lHandle) {
		Sim.Handle h = Sim.handle(lHandle);
		if (h != null) {
			h.running = false;
			h.login = null;
		}
		return 0;
	}

	@Implementation
	protected static int NMKeepAlive(long lHandle, boolean bFlag) {
		return Sim.handle(lHandle) == null ? -1 : 0;
	}

	/**
	 * 0x1000 with the ack: 0 for the service's admin login or a known operator with the right
	 * password, 117 for an unknown operator, 112 for a wrong password; -10 when not started.
	 */
	@Implementation
	protected static int NMLogin(long lHandle) {
		Sim.Handle h = Sim.handle(lHandle);
		if (h == null || h.netInfo == null) return -1;
		String id = h.netInfo.getId().trim();
		String psw = h.netInfo.getPsw();
		int ack;
		synchronized (Sim.class) {
			Sim.Operator o = Sim.operators.get(id);
			if (!h.running) {
				ack = -10;
			} else if (id.equals(Sim.settings.getProperty("admin.id"))) {
				ack = psw.equals(Sim.settings.getProperty("admin.password")) ? 0 : 112;
			} else if (o == null) {
				ack = 117;
			} else if (!o.psw.equals(psw)) {
				ack = 112;
			} else {
				ack = 0;
			}
			h.login = ack == 0 ? id : null;
		}
		Sim.ack(lHandle, 0x1000, ack);
		return 0;
	}

	/** The logged-in operator's devices. */
	static List<Sim.Device> devicesOf(long lHandle) {
		List<Sim.Device> list = new ArrayList<Sim.Device>();
		Sim.Handle h = Sim.handle(lHandle);
		synchronized (Sim.class) {
			Sim.Operator o = h == null || h.login == null ? null : Sim.operators.get(h.login);
			if (o != null) {
				for (String id : o.devices) {
					if (Sim.device(id) != null) list.add(Sim.device(id));
				}
			}
		}
		return list;
	}

	/** 0x1012: status, count, then per device its 212-byte record with the unread count. */
	@Implementation
	protected static int NMGetDevRegInfoUnReadInfo(long lHandle) {
		final List<Sim.Device> list = devicesOf(lHandle);
		if (Sim.handle(lHandle) != null) Sim.handle(lHandle).listed = true;
		Sim.reply(lHandle, 0x1012, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				out.writeInt(0);
				out.writeInt(list.size());
				for (Sim.Device d : list) {
					StreamUtil.writeString8859(out, d.userId, 32);
					StreamUtil.writeString8859(out, d.psw, 32);
					StreamUtil.writeStringGbk(out, d.name, 64);
					out.writeInt(d.devType);
					out.writeInt(d.online ? 1 : 0);
					out.writeInt(d.devStatus);
					StreamUtil.writeStringGbk(out, d.areaName, 64);
					out.writeInt(0);
					out.writeInt(d.unread());
				}
			}
		});
		return 0;
	}

	/** 0x118C: status, count, then per device its 272-byte version record. */
	@Implementation
	protected static int NMGetAllDvrVersion(long lHandle) {
		final List<Sim.Device> list = devicesOf(lHandle);
		Sim.reply(lHandle, 0x118C, new Sim.Payload() {
			public void write(DataOutput out) throws IOException {
				out.writeInt(0);
				out.writeInt(list.size());
				for (Sim.Device d : list) {
					out.writeByte(d.motion);
					out.writeByte(d.devStatus);
					out.write(new byte[2]);
					StreamUtil.writeStringGbk(out, d.armVersion, 32);
					StreamUtil.writeStringGbk(out, d.mcuVersion, 32);
					out.write(new byte[188]);
					StreamUtil.writeStringGbk(out, d.userId, 16);
				}
			}
		});
		return 0;
	}

	@Implementation
	protected static long VPOpenHandle(int nType) {
		return Sim.open(nType, true);
	}

	@Implementation
	protected static int VPCloseHandle(long lHandle) {
		Cameras.close(lHandle);
		return Sim.close(lHandle);
	}

	@Implementation
	protected static int VPSetCallBack(long lHandle, Object instanceObject) {
		return NMSetCallBack(lHandle, instanceObject);
	}

	@Implementation
	protected static int VPSetNetInfo(long lHandle, byte[] szBuff, int szBuffLength) {
		return setNetInfo(lHandle, szBuff);
	}

	// ---- the other requests, answered by the server's parts ----

	/** A LAN handle (type 0) talks to a camera directly, not through the server. */
	private static boolean lan(long lHandle) {
		Sim.Handle h = Sim.handle(lHandle);
		return h != null && h.type == 0;
	}

	@Implementation
	protected static int NMGetDevInfo(long lHandle) {
		return Cameras.NMGetDevInfo(lHandle);
	}

	@Implementation
	protected static int NMGetOperatorInfo(long lHandle, String zUserName) {
		return Accounts.NMGetOperatorInfo(lHandle, zUserName);
	}

	@Implementation
	protected static int NMGetPassword(long lHandle, String zUserName) {
		return Accounts.NMGetPassword(lHandle, zUserName);
	}

	@Implementation
	protected static int NMGetRandCode(long lHandle, String strMac) {
		return Accounts.NMGetRandCode(lHandle, strMac);
	}

	@Implementation
	protected static int NMGetWifiNetworkPara(long lHandle) {
		return Setup.NMGetWifiNetworkPara(lHandle);
	}

	@Implementation
	protected static int NMSetWifiNetworkPara(long lHandle, byte[] pszBuff, int nBuffLen) {
		return Setup.NMSetWifiNetworkPara(lHandle, pszBuff, nBuffLen);
	}

	@Implementation
	protected static int NMGetNetworkPara(long lHandle) {
		return Setup.NMGetNetworkPara(lHandle);
	}

	@Implementation
	protected static int NMSetNetworkPara(long lHandle, byte[] pszNetWorkParaBuff, int nBuffLen) {
		return Setup.NMSetNetworkPara(lHandle, pszNetWorkParaBuff, nBuffLen);
	}

	@Implementation
	protected static int NMReboot(long lHandle) {
		return Setup.NMReboot(lHandle);
	}

	@Implementation
	protected static int NMGetUnReadAlarmCount(long lHandle, byte[] strUserIDs, int strUserIDsLength) {
		return Alarms.NMGetUnReadAlarmCount(lHandle, strUserIDs, strUserIDsLength);
	}

	@Implementation
	protected static int NMSetAllReadAlarmInfo(long lHandle, byte[] strUserIDs, int strUserIDsLength) {
		return Alarms.NMSetAllReadAlarmInfo(lHandle, strUserIDs, strUserIDsLength);
	}

	@Implementation
	protected static int NMSetOneReadAlarmInfo(long lHandle, String strZoneID) {
		return Alarms.NMSetOneReadAlarmInfo(lHandle, strZoneID);
	}

	@Implementation
	protected static int NMGetUnReadAlarmInfo(long lHandle, byte[] strUserIDs, int strUserIDsLength, int nIndex, int nCount) {
		return Alarms.NMGetUnReadAlarmInfo(lHandle, strUserIDs, strUserIDsLength, nIndex, nCount);
	}

	@Implementation
	protected static int NMGetUnReadAlarmZoneInfo(long lHandle, byte[] strUserIDs, int strUserLength, int nIndex, int nCount) {
		return Alarms.NMGetUnReadAlarmZoneInfo(lHandle, strUserIDs, strUserLength, nIndex, nCount);
	}

	@Implementation
	protected static int NMGetAlarmZoneGroupSet(long lHandle) {
		return Defence.NMGetAlarmZoneGroupSet(lHandle);
	}

	@Implementation
	protected static int NMGetGroupZonePtzLinkSet(long lHandle) {
		return Defence.NMGetGroupZonePtzLinkSet(lHandle);
	}

	@Implementation
	protected static int NMGetMainPanelPara(long lHandle) {
		return lan(lHandle) ? Setup.NMGetMainPanelPara(lHandle) : Devices.NMGetMainPanelPara(lHandle);
	}

	@Implementation
	protected static int NMGetPlayBackList(long lHandle, byte[] szTime, int nDVRID) {
		return Cameras.NMGetPlayBackList(lHandle, szTime, nDVRID);
	}

	@Implementation
	protected static int NMGetPlayBackFileName(long lHandle, byte[] szTime, int nDVRID) {
		return Cameras.NMGetPlayBackFileName(lHandle, szTime, nDVRID);
	}

	@Implementation
	protected static int NMSetAlarmZoneGroupSet(long lHandle, byte[] szBuff, int szBuffLength) {
		return Defence.NMSetAlarmZoneGroupSet(lHandle, szBuff, szBuffLength);
	}

	@Implementation
	protected static int NMSetAlarmStatus(long lHandle, int nAlarmStatus) {
		return lan(lHandle) ? Setup.NMSetAlarmStatus(lHandle, nAlarmStatus) : Devices.NMSetAlarmStatus(lHandle, nAlarmStatus);
	}

	@Implementation
	protected static int NMSetMainPanelPara(long lHandle, byte[] szBuff, int szBuffLength) {
		return lan(lHandle) ? Setup.NMSetMainPanelPara(lHandle, szBuff, szBuffLength) : Devices.NMSetMainPanelPara(lHandle, szBuff, szBuffLength);
	}

	@Implementation
	protected static int NMDeleteComUserBasicInfo(long lHandle, byte[] strAppUserID, int strAppUserIDLength) {
		return Devices.NMDeleteComUserBasicInfo(lHandle, strAppUserID, strAppUserIDLength);
	}

	@Implementation
	protected static int NMFromatHdd(long lHandle) {
		return Cameras.NMFromatHdd(lHandle);
	}

	@Implementation
	protected static int NMSetGroupZonePtzLinkSet(long lHandle, byte[] szBuff, int szBuffLength) {
		return Defence.NMSetGroupZonePtzLinkSet(lHandle, szBuff, szBuffLength);
	}

	@Implementation
	protected static int NMModifyComUserBasicInfo(long lHandle, byte[] strData, int nDataLength) {
		return Devices.NMModifyComUserBasicInfo(lHandle, strData, nDataLength);
	}

	@Implementation
	protected static int NMGetComUserBasicInfo(long lHandle, String zUserName) {
		return Devices.NMGetComUserBasicInfo(lHandle, zUserName);
	}

	@Implementation
	protected static int NMGetAlarmCode(long lHandle, byte[] strBuff, int strBuffLength) {
		return Setup.NMGetAlarmCode(lHandle, strBuff, strBuffLength);
	}

	@Implementation
	protected static int NMGetAlarmAlive(long lHandle, byte[] strBuff, int strBuffLength) {
		return Devices.NMGetAlarmAlive(lHandle, strBuff, strBuffLength);
	}

	@Implementation
	protected static int NMModifyOperatorInfo(long lHandle, byte[] szBuff, int szBuffLength) {
		return Accounts.NMModifyOperatorInfo(lHandle, szBuff, szBuffLength);
	}

	@Implementation
	protected static int NMModifyMultiOperator(long lHandle, String zName, String zPassword) {
		return Setup.NMModifyMultiOperator(lHandle, zName, zPassword);
	}

	@Implementation
	protected static int NMRegisterMultiOperator(long lHandle, byte[] szBuff, int szBuffLength) {
		return Accounts.NMRegisterMultiOperator(lHandle, szBuff, szBuffLength);
	}

	@Implementation
	protected static int NMSetCameraVdaPara(long lHandle, byte[] szBuff, int szBuffLength) {
		return Devices.NMSetCameraVdaPara(lHandle, szBuff, szBuffLength);
	}

	@Implementation
	protected static int NMGetCameraVdaPara(long lHandle) {
		return Devices.NMGetCameraVdaPara(lHandle);
	}

	@Implementation
	protected static int VPStartPlayReal(long lHandle) {
		return Cameras.VPStartPlayReal(lHandle);
	}

	@Implementation
	protected static int VPSetNetManage(long lHandle, long nNetManageHandle) {
		return Cameras.VPSetNetManage(lHandle, nNetManageHandle);
	}

	@Implementation
	protected static int VPStopPlayReal(long lHandle) {
		return Cameras.VPStopPlayReal(lHandle);
	}

	@Implementation
	protected static int VPOnNdkSurfaceChanged(long lHandle, int width, int height) {
		return Cameras.VPOnNdkSurfaceChanged(lHandle, width, height);
	}

	@Implementation
	protected static int VPOnNdkDrawFrame(long lHandle) {
		return Cameras.VPOnNdkDrawFrame(lHandle);
	}

	@Implementation
	protected static int VPOnNdkSurfaceCreated(long lHandle) {
		return Cameras.VPOnNdkSurfaceCreated(lHandle);
	}

	@Implementation
	protected static int VPGetShotScreenBGR(long lHandle, byte[] buff, int length) {
		return Cameras.VPGetShotScreenBGR(lHandle, buff, length);
	}

	@Implementation
	protected static int VPSetPtz(long lHandle, int byCommand) {
		return Cameras.VPSetPtz(lHandle, byCommand);
	}

	@Implementation
	protected static int VPSetPtzPreset(long lHandle, int nPresetNum) {
		return Defence.VPSetPtzPreset(lHandle, nPresetNum);
	}

	@Implementation
	protected static int VPGetPtzPreset(long lHandle, int nPresetNum) {
		return Defence.VPGetPtzPreset(lHandle, nPresetNum);
	}

	@Implementation
	protected static int VPStartPlayLocalFile(long lHandle, String szFileName) {
		return Cameras.VPStartPlayLocalFile(lHandle, szFileName);
	}

	@Implementation
	protected static int VPStopPlayLocalFile(long lHandle) {
		return Cameras.VPStopPlayLocalFile(lHandle);
	}

	@Implementation
	protected static int VPExitPlayLocalFile(long lHandle) {
		return Cameras.VPExitPlayLocalFile(lHandle);
	}

	@Implementation
	protected static int VPStartRecordVideo(long lHandle, String szString) {
		return Cameras.VPStartRecordVideo(lHandle, szString);
	}

	@Implementation
	protected static int VPStopRecordVideo(long lHandle) {
		return Cameras.VPStopRecordVideo(lHandle);
	}

	@Implementation
	protected static int VPFileSeek(long lHandle, int nPos) {
		return Cameras.VPFileSeek(lHandle, nPos);
	}

	@Implementation
	protected static int VPContinuePlay(long lHandle) {
		return Cameras.VPContinuePlay(lHandle);
	}

	@Implementation
	protected static int VPPausePlay(long lHandle) {
		return Cameras.VPPausePlay(lHandle);
	}

	@Implementation
	protected static boolean VPIsPlay(long lHandle) {
		return Cameras.VPIsPlay(lHandle);
	}

	@Implementation
	protected static boolean VPIsRecord(long lHandle) {
		return Cameras.VPIsRecord(lHandle);
	}

	@Implementation
	protected static int VPGetWidth(long lHandle) {
		return Cameras.VPGetWidth(lHandle);
	}

	@Implementation
	protected static int VPGetHeight(long lHandle) {
		return Cameras.VPGetHeight(lHandle);
	}

	@Implementation
	protected static int VPStartDownLoadVideoFile(long lHandle, int nDvrID, String szDestFileName) {
		return Cameras.VPStartDownLoadVideoFile(lHandle, nDvrID, szDestFileName);
	}

	@Implementation
	protected static int VPStartDownLoadVideoFileEx(long lHandle, int nDvrID, String szDestFileName, int nFilelength) {
		return Cameras.VPStartDownLoadVideoFileEx(lHandle, nDvrID, szDestFileName, nFilelength);
	}

	@Implementation
	protected static int VPStopDownLoadVideoFile(long lHandle) {
		return Cameras.VPStopDownLoadVideoFile(lHandle);
	}
}
