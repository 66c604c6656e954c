/*
 * Keeps process-wide state for the registered host devices and for the index list the UI shows.
 * setDevRegInfoUnReadInfo stores the host list and builds a user-id-to-index map over it. It also
 * keeps one SingleManage per user id, destroying those whose id has left and creating ones for new
 * ids. Most per-device getters and setters resolve an id through that map. A second list of
 * StructDevIndexMuxRegInfo rows holds host rows (type 1), sub-device rows (type 2) and a trailing
 * add-host row (type 3). Alarmed sub-device rows are tracked by position, and a background thread
 * restores them and posts refresh messages to the alarm handler.
 */
package com.elrolix.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tech.define.MsgDefined;
import com.tech.struct.StructDevIndexMuxRegInfo;
import com.tech.struct.StructDevOnlineInfo;
import com.tech.struct.StructDevRegInfoUnReadInfo;
import com.tech.struct.StructDevVersionInfo;
import com.tech.struct.StructMappComplex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppManage {
	private final String TAG = "Safe_" + getClass().getSimpleName();
	/**
	 * Set by the timer thread when any alarm row is restored during a tick, so that tick sends one
	 * MA_INDEX_ALARM_STATUS_REFRESH message however many rows expired.
	 */
	private boolean m_bRefreshAlarmStatus;
	/**
	 * Loops forever in 10-second ticks; the private constructor starts one instance, so the
	 * singleton runs one such thread.
	 */
	public class ThreadTime extends Thread {
		@Override
		public void run() {
			m_bRefreshAlarmStatus = false;
			m_RefreshDevIsOnlineCnt = 0;
			while(true) {
				try {
					Thread.sleep(10*1000);
				} catch (InterruptedException e) {
					// Interruption is only logged and the loop carries on, so interrupting this
					// thread does not end it.
					e.printStackTrace();
				}
				m_RefreshDevIsOnlineCnt++;
				// every 360 ticks (one hour) notify the alarm handler
				if (360 <= m_RefreshDevIsOnlineCnt) {
					Message msg = new Message();
					msg.what = MsgDefined.MA_INDEX_SUB_DEV_STATUS_REFRESH;
					// m_handlerAlarm starts null, so setAlarmStatusHandler must be called before
					// the first message falls due.
					m_handlerAlarm.sendMessage(msg);
					m_RefreshDevIsOnlineCnt = 0;
				}
				// Each entry counts 10-second ticks since its alarm was raised. At 6 ticks (about
				// 60 seconds) the alarm row is restored.
				// The lists are also changed on the UI thread, under the same lock.
				synchronized (AppManage.this) {
					for (int i = 0; i < m_listTimeCnt.size(); i++) {
						int n = m_listTimeCnt.get(i) + 1;
						m_listTimeCnt.set(i, n);
						// Example: an alarm added with count 0 reaches 6 on the sixth tick, about
						// 60 seconds later. refreshAlarmStatus takes this same monitor again (Java
						// locks are reentrant) and removes slot i from both lists, so i-- makes
						// the next pass read the entry that shifted into slot i.
						if (m_listTimeCnt.get(i) >= 6) {
							// The stored value is a row index into m_listStructDevIndexMuxRegInfo
							// taken when the alarm was raised; refreshAlarmStatus checks it
							// against the list size before writing the row.
							int s32Position = m_listAlarmPos.get(i);
							refreshAlarmStatus(s32Position, true);
							m_bRefreshAlarmStatus = true;
							i--;
						}
					}
				}
				if (m_bRefreshAlarmStatus) {
					Message msg = new Message();
					msg.what = MsgDefined.MA_INDEX_ALARM_STATUS_REFRESH;
					m_handlerAlarm.sendMessage(msg);
					m_bRefreshAlarmStatus = false;
				}
			}
		}
	}
	private static AppManage m_singleton = null;
	private Context m_context;
	/**
	 * Holds the reference passed to setDevRegInfoUnReadInfo; the per-device setters write into its
	 * elements.
	 */
	private List<StructDevRegInfoUnReadInfo> m_listDevRegInfoUnReadInfo;
	
	private Handler m_handlerAlarm = null;		//报警处理接口
	/**
	 * Tick counter for the hourly status refresh, reset to 0 when the thread starts and each time
	 * it reaches 360.
	 */
	private int m_RefreshDevIsOnlineCnt = 0;
	public static AppManage getSingleton() {
		if (m_singleton == null) {
			synchronized (AppManage.class) {
				if (m_singleton == null) {
					m_singleton = new AppManage();
				}
			}
		}
		return m_singleton;
	}
	
	private AppManage() {
		ThreadTime threadTime = new ThreadTime();
		threadTime.start();
	}
	
	public void setContext(Context context){
		m_context = context;
	}
	/**
	 * Maps user id to that host's index in m_listDevRegInfoUnReadInfo; it must stay in step with
	 * the list, which is why deleteDevRegInfoUnReadInfo shifts the stored indexes.
	 */
	private HashMap<String, Integer> m_mapDevRegInfoUnReadInfo = new HashMap<String, Integer>();
	public void setDevRegInfoUnReadInfo(List<StructDevRegInfoUnReadInfo> listDevRegInfoUnReadInfo) {
		Log.d(TAG, "setDevRegInfoUnReadInfo");
		// Cleared first so ids from the previous list do not linger; if the new list repeats a
		// user id, the put below keeps its last index.
		m_mapDevRegInfoUnReadInfo.clear();
		m_listDevRegInfoUnReadInfo = listDevRegInfoUnReadInfo;
		m_bIsUpdate = true;
		for (int i = 0; i < listDevRegInfoUnReadInfo.size(); i++) {
			String strUserId = listDevRegInfoUnReadInfo.get(i).getUserId();
			m_mapDevRegInfoUnReadInfo.put(strUserId, i);
		}
		
		// Entries are removed through the iterator because removing through the map while walking
		// it throws ConcurrentModificationException.
		Iterator<Map.Entry<String, SingleManage>> iter = m_hmSingleManage.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, SingleManage> entry = iter.next();
			SingleManage singleManage = entry.getValue();
			String strUserId = entry.getKey();
			if (false == m_mapDevRegInfoUnReadInfo.containsKey(strUserId)) {
				Log.d(TAG, "setDevRegInfoUnReadInfo strUserId = " + strUserId);
				singleManage.destroy();
				iter.remove();
			}
		}
		// New ids get a SingleManage built from m_context, which reads resources from it, so
		// setContext must have been called before this runs.
		for (int i = 0; i < listDevRegInfoUnReadInfo.size(); i++) {
			String strUserId = listDevRegInfoUnReadInfo.get(i).getUserId();
			Log.d(TAG, "setDevRegInfoUnReadInfo strUserId2 = " + strUserId);
			if (false == m_hmSingleManage.containsKey(strUserId)) {
				Log.d(TAG, "setDevRegInfoUnReadInfo strUserId3 = " + strUserId);
				SingleManage singleManage = new SingleManage(m_context);
				m_hmSingleManage.put(strUserId, singleManage);
			}
		}
	}
	private HashMap<String, SingleManage> m_hmSingleManage = new HashMap<String, SingleManage>();
	/**
	 * Returns null for an id that has no player.
	 */
	public SingleManage getSingleManage(String strDeviceID) {
		return m_hmSingleManage.get(strDeviceID);
	}
	
	public List<StructDevRegInfoUnReadInfo> getDevRegInfoUnReadInfo() {
		return m_listDevRegInfoUnReadInfo;
	}
	
	public List<StructDevIndexMuxRegInfo> getDevIndexMuxRegInfo() {
		return m_listStructDevIndexMuxRegInfo;
	}
	
	/**
	 * The id must be registered: an unknown id makes the map return null, and unboxing that into
	 * int throws NullPointerException. A device counts as online when getIsOnline() is 1.
	 */
	public boolean isDevOnline(String strUserId) {
		int nListNum = m_mapDevRegInfoUnReadInfo.get(strUserId);
		return (1 == m_listDevRegInfoUnReadInfo.get(nListNum).getIsOnline()) ? true : false;
	}
	
	/**
	 * An unknown id or a missing SingleManage throws inside the try and is only logged. refresh()
	 * rearms the player so its next play() starts again.
	 */
	public void updateDevRegInfoUnReadInfo(StructDevOnlineInfo stDevOnlineInfo) {
		try {
			int nListNum = m_mapDevRegInfoUnReadInfo.get(stDevOnlineInfo.getUserId());
			m_listDevRegInfoUnReadInfo.get(nListNum).setIsOnline(stDevOnlineInfo.getIsOnline());
			m_listDevRegInfoUnReadInfo.get(nListNum).setDevStatus(stDevOnlineInfo.getDevStatus());
			SingleManage singleManage = m_hmSingleManage.get(stDevOnlineInfo.getUserId());
			singleManage.refresh();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "No this userId = " + stDevOnlineInfo.getUserId());
		}
	}
	
	public void updateDevRegInfoUnReadInfo(String strUserId, int unReadCount) {
		try {
			int nListNum = m_mapDevRegInfoUnReadInfo.get(strUserId);
			m_listDevRegInfoUnReadInfo.get(nListNum).setUnReadCount(unReadCount);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "No this userId = " + strUserId);
		}
	}
	
	/**
	 * nPosition must be the list index of strUserId. Each stored index above it drops by one:
	 * removing position 1 from hosts [A, B, C] turns C's index 2 into 1. setValue on entries is
	 * not a structural change, so it is allowed during the loop. The id must also have a
	 * SingleManage.
	 */
	public void deleteDevRegInfoUnReadInfo(String strUserId, int nPosition) {
		Log.d(TAG, "deleteDevRegInfoUnReadInfo userId = " + strUserId);
		m_mapDevRegInfoUnReadInfo.remove(strUserId);
		m_listDevRegInfoUnReadInfo.remove(nPosition);
		for (Map.Entry<String, Integer> entry : m_mapDevRegInfoUnReadInfo.entrySet()) {
			if (entry.getValue() > nPosition) entry.setValue(entry.getValue() - 1);
		}
		SingleManage singleManage = m_hmSingleManage.get(strUserId);
		singleManage.destroy();
		m_hmSingleManage.remove(strUserId);
		Log.d(TAG, "deleteDevRegInfoUnReadInfo finish = " + m_hmSingleManage.size());
	}
	
	public void updateDevRegInfoUnReadInfo(List<StructDevVersionInfo> devVersionInfoList) {
		// Each entry has its own try, so one unknown id does not stop the remaining updates.
		for (StructDevVersionInfo stDevVersionInfo : devVersionInfoList) {
			try {
				int nListNum = m_mapDevRegInfoUnReadInfo.get(stDevVersionInfo.getUserId());
				m_listDevRegInfoUnReadInfo.get(nListNum).setDevVersionInfo(stDevVersionInfo);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "No this userId = " + stDevVersionInfo.getUserId());
			}
		}
	}
	/**
	 * Returns an empty string when the id is unknown.
	 */
	public String getName(String strUserId) {
		String userName = "";
		try {
			int nListNum = m_mapDevRegInfoUnReadInfo.get(strUserId);
			userName = m_listDevRegInfoUnReadInfo.get(nListNum).getUserName(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userName;
	}
	
	/**
	 * Unlike the update methods, this and the next two setters catch nothing, so an unknown id
	 * throws to the caller.
	 */
	public void setName(String strUserId, String strUserName){
		int s32ListNum = m_mapDevRegInfoUnReadInfo.get(strUserId);
		m_listDevRegInfoUnReadInfo.get(s32ListNum).setUserName(strUserName);
	}
	
	public void setAlarmStatus(String strUserId, int s32Status) {
		int s32ListNum = m_mapDevRegInfoUnReadInfo.get(strUserId);
		m_listDevRegInfoUnReadInfo.get(s32ListNum).setDevStatus(s32Status);
	}
	
	public void setMotionEnable(String strUserId, byte s8Status) {
		int s32ListNum = m_mapDevRegInfoUnReadInfo.get(strUserId);
		// Also requires the host's version info to have been set through the list-based
		// updateDevRegInfoUnReadInfo.
		m_listDevRegInfoUnReadInfo.get(s32ListNum).getDevVersionInfo().setMotionEnable(s8Status);
	}
	
	/**
	 * Destroys every player and empties the map but keeps the host list and id map; a later
	 * setDevRegInfoUnReadInfo creates fresh players for the ids it lists.
	 */
	public void removeAll() {
		Log.d(TAG, "removeAll() = " + m_hmSingleManage.size());
		Iterator<Map.Entry<String, SingleManage>> iter = m_hmSingleManage.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, SingleManage> entry = iter.next();
			SingleManage singleManage = entry.getValue();
			singleManage.destroy();
		}
		m_hmSingleManage.clear();
	}
	
	/**
	 * Display rows: type 1 is a host, type 2 a sub-device under the host above it, and type 3 the
	 * closing add-host row.
	 */
	private List<StructDevIndexMuxRegInfo> m_listStructDevIndexMuxRegInfo = new ArrayList<StructDevIndexMuxRegInfo>();
	private boolean m_bIsUpdate = false;
	/**
	 * True from setDevRegInfoUnReadInfo until a caller resets it with setIsHostUpdate(false).
	 */
	public boolean getIsHostUpdate() {
		return m_bIsUpdate;
	}
	
	public void setIsHostUpdate(boolean isUpdate) {
		m_bIsUpdate = isUpdate;
	}
	//do: 更新设备在线和主机显示信息
	public void upDateDevOnlineInfo(List<StructDevRegInfoUnReadInfo> listDevRegInfoUnReadInfo) {
		if (null == m_listStructDevIndexMuxRegInfo) return;
		
		// The rows are rebuilt from scratch: hosts A and B give [A type 1 posHost 0, B type 1
		// posHost 1, add row type 3]. A null or empty list leaves no rows at all, not even the add
		// row.
		m_listStructDevIndexMuxRegInfo.clear();
		if (listDevRegInfoUnReadInfo != null) {
			int s32HostCount = listDevRegInfoUnReadInfo.size();
			if (s32HostCount > 0) {
				for (int i=0; i<s32HostCount; i++) {
					StructDevIndexMuxRegInfo stIndexMuxInfo = new StructDevIndexMuxRegInfo();
					stIndexMuxInfo.structRegInfoUnReadInfo = listDevRegInfoUnReadInfo.get(i);
					stIndexMuxInfo.type = 1;
					stIndexMuxInfo.posHost = i;
					m_listStructDevIndexMuxRegInfo.add(stIndexMuxInfo);
				}
				//保存增加主机按钮类型为3
				StructDevIndexMuxRegInfo stIndexMuxInfo = new StructDevIndexMuxRegInfo();
				// The add row reuses the last host's record, so it carries that host's user id;
				// deleteHostDev and upDateAlarmDevInfo depend on that.
				stIndexMuxInfo.structRegInfoUnReadInfo = listDevRegInfoUnReadInfo.get(s32HostCount-1);
				stIndexMuxInfo.type = 3;
				m_listStructDevIndexMuxRegInfo.add(stIndexMuxInfo);
			}
		}
	}
	//do:暂时将此主机和相关子设备从队列中删除
	public void deleteHostDev(String devId) {
		if (devId == null) return;
		boolean isFindAdd = false;
		
		// Removes every row with this id: the host row, its sub-device rows and the add row if it
		// carried the id. i-- rereads the row that shifted into slot i.
		for (int i = 0; i < m_listStructDevIndexMuxRegInfo.size(); i++) {
			StructDevIndexMuxRegInfo stIndexMuxInfo = m_listStructDevIndexMuxRegInfo.get(i);
			if (devId.equals(stIndexMuxInfo.structRegInfoUnReadInfo.getUserId())) {
				if (stIndexMuxInfo.type == 3) {
					//如果是添加主机按钮，就保持住
					isFindAdd = true;
				}
				m_listStructDevIndexMuxRegInfo.remove(i);
				i--;
			}
		}
		// A removed add row is replaced by one carrying the record of the new last row; if no rows
		// remain, none is added.
		if (m_listStructDevIndexMuxRegInfo.size() > 0 && isFindAdd) {
			StructDevIndexMuxRegInfo stIndexMuxInfo = new StructDevIndexMuxRegInfo();
			stIndexMuxInfo.structRegInfoUnReadInfo = m_listStructDevIndexMuxRegInfo.get(m_listStructDevIndexMuxRegInfo.size()-1).structRegInfoUnReadInfo;
			stIndexMuxInfo.type = 3;
			m_listStructDevIndexMuxRegInfo.add(stIndexMuxInfo);
		}
	}
	//do: 更新报警主设备显示信息显示
	public void upDateAlarmDevInfo(List<StructMappComplex.StructMappComplexSingleDevice> listSubAlarmDev, String devId, boolean bInsertSub, HashMap<String, Integer> mapDevice) {
		StructDevIndexMuxRegInfo tmpstructDevIndexMuxRegInfo = new StructDevIndexMuxRegInfo();
		int position = 0, firstPos = 0;
		boolean isFind = false;
		if (null == m_listStructDevIndexMuxRegInfo) return;
		int indexItemCnt = m_listStructDevIndexMuxRegInfo.size();
		
		// Finds the host's block: firstPos is the slot after its first row, and position is the
		// first row of another host. If the block ends in the trailing add row, position is that
		// row instead. Example: [A, A-sub, A-sub, B, add(B)] with devId A gives firstPos 1 and
		// position 3. With devId B it gives firstPos 4 and position 4.
		for (int i = 0; i < indexItemCnt; i++) {
			StructDevIndexMuxRegInfo stIndexMuxInfo = m_listStructDevIndexMuxRegInfo.get(i);
			String Id = stIndexMuxInfo.structRegInfoUnReadInfo.getUserId();
			if (devId.equals(Id)) {
				//查找插入的第一个位置
				isFind = true;
				if (firstPos == 0) {
					firstPos = i + 1;
					tmpstructDevIndexMuxRegInfo = stIndexMuxInfo;
				}
				//如果查找到最后一个，要保留后面的排列在最后，增加设备按钮！
				if (i == indexItemCnt -1 && stIndexMuxInfo.type == 3) {
					position = i;
					break;
				}
			} else {
				//找到不是此主机的位置，结束查询
				if (isFind) {
					isFind = false;
					position = i;
					break;
				}
			}
		}
		//删除老的
		for (int j = 0; j < position - firstPos; j++) {
			m_listStructDevIndexMuxRegInfo.remove(firstPos);
		}
		//插入新的子设备 
		if (bInsertSub && position !=0 && tmpstructDevIndexMuxRegInfo != null && listSubAlarmDev != null) {
			for (int i = 0; i < listSubAlarmDev.size(); i++) {
				StructDevIndexMuxRegInfo stIndexMuxInfo = new StructDevIndexMuxRegInfo();
				stIndexMuxInfo.structRegInfoUnReadInfo = tmpstructDevIndexMuxRegInfo.structRegInfoUnReadInfo;
				stIndexMuxInfo.zoneID = listSubAlarmDev.get(i).getZoneID();
				stIndexMuxInfo.isAlive = listSubAlarmDev.get(i).getIsAlive();
				stIndexMuxInfo.zoneName = listSubAlarmDev.get(i).getZoneName();
				stIndexMuxInfo.zoneType = listSubAlarmDev.get(i).getZoneType();
				stIndexMuxInfo.zoneState = listSubAlarmDev.get(i).getZoneState();
				// mapDevice must hold an entry for each zone id, since a missing one unboxes null;
				// a zone stored as 0 gets defenceArea 1.
				stIndexMuxInfo.defenceArea = mapDevice.get(stIndexMuxInfo.zoneID) + 1;
				stIndexMuxInfo.type = 2;
				// Inserting at firstPos and then incrementing it keeps the new rows in
				// listSubAlarmDev order, directly below the host row.
				m_listStructDevIndexMuxRegInfo.add(firstPos, stIndexMuxInfo);
				firstPos++;
			}
		}
	}
	// do: 删除对应的子设备
	public void deleteItem(int pos) {
		// pos must be in range; later rows shift down by one.
		m_listStructDevIndexMuxRegInfo.remove(pos);
		 
	}
	//do: 清除所有的设备显示信息
	public void upDateDevOnlineInfoDeleteAll() {
		m_listStructDevIndexMuxRegInfo.clear();
	}	
	//do: 设置子设备名称 
	public void setSubDevName(int position, String zoneName) {
		m_listStructDevIndexMuxRegInfo.get(position).setZoneName(zoneName);
	}
	//do: 报警状态改变
	public void upDateAlarmStatus(String userID, int defenceArea, String alarmCode) {
		for (int i = 0; i < m_listStructDevIndexMuxRegInfo.size(); i++) {
			StructDevIndexMuxRegInfo stIndexMuxInfo = m_listStructDevIndexMuxRegInfo.get(i);
			// 比对
			if (2 == stIndexMuxInfo.type 
				&& stIndexMuxInfo.structRegInfoUnReadInfo.getUserId().equals(userID) // userID比对
				&& stIndexMuxInfo.defenceArea == defenceArea) {
				m_listStructDevIndexMuxRegInfo.get(i).alarmCode = alarmCode;
				m_listStructDevIndexMuxRegInfo.get(i).alarmState = 3; // 更改显示
				// Same monitor as the timer thread, which changes these lists every tick.
				synchronized (this) {
					int listCnt = m_listAlarmPos.size();
					if (listCnt > 0) {
						int j;
						for (j = 0; j < listCnt; j++) {
							if (m_listAlarmPos.get(j) == i) {
								m_listTimeCnt.set(j, 0);
								break;
							}
						}
						// j reaching listCnt means the row was not yet tracked; the else branch
						// gives the same result for an empty list.
						if (j >= listCnt) {
							m_listAlarmPos.add(i);
							m_listTimeCnt.add(0);
						}
					} else {
						m_listAlarmPos.add(i);
						m_listTimeCnt.add(0);
					}
				}
			}
		}
	}
	/**
	 * Parallel lists: slot k pairs a row index with its tick count, so they are always added to
	 * and removed from together.
	 */
	private List<Integer> m_listAlarmPos = new ArrayList<Integer>();
	private List<Integer> m_listTimeCnt = new ArrayList<Integer>();
	//刷新报警状态
	public void refreshAlarmStatus(int devPosition, boolean bClearAlarm) {
		//报警，需要恢复
		if (bClearAlarm && devPosition < m_listStructDevIndexMuxRegInfo.size()) {
			m_listStructDevIndexMuxRegInfo.get(devPosition).alarmState =
					((1 == m_listStructDevIndexMuxRegInfo.get(devPosition).isAlive) ? 1 : 2); // 显示
		}
		synchronized(this) {
			for (int i = 0; i < m_listAlarmPos.size(); i++) {
				if (m_listAlarmPos.get(i) == devPosition) {
					m_listAlarmPos.remove(i);
					m_listTimeCnt.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * The handler receives MA_INDEX_SUB_DEV_STATUS_REFRESH and MA_INDEX_ALARM_STATUS_REFRESH from
	 * the timer thread; a Handler delivers them on its own looper's thread.
	 */
	public void setAlarmStatusHandler(Handler handlerAlarm) {
		m_handlerAlarm = handlerAlarm;
	}
}
