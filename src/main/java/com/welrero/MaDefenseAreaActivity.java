/*
 * Shows the defense zones of the user's online alarm devices in an expandable list, with one group
 * per device. On resume it queries the first online device through the CmsManage singleton. The
 * message handler then drives a chain of three replies for that device before moving on to the
 * next online one. A timeout rolls back any partial results, so the three parameter lists and the
 * group list stay aligned by index, which updateUI relies on. Tapping a zone opens its editor,
 * unless the saved preferences mark the user as an experience account.
 */
package com.welrero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.elrolix.adapter.MaDefenseExlistAdapter;
import com.elrolix.manage.AppManage;
import com.elrolix.manage.CmsManage;
import com.elrolix.manage.PicManage;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.struct.StructAlarmZoneGroupSet;
import com.tech.struct.StructChildDefense;
import com.tech.struct.StructDevRegInfoUnReadInfo;
import com.tech.struct.StructGroupZonePtzLinkSet;
import com.tech.struct.StructMainPanelPara;
import com.tech.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 防区列表Activity
 */
public class MaDefenseAreaActivity extends MaBaseActivity 
{
	private final String TAG = "welrero_" + getClass().getSimpleName();
	
	LoadingDialog				m_dialogWait;
	/**
	 * Device list taken from AppManage on each resume; only entries whose getIsOnline() returns 1
	 * are queried.
	 */
	List<StructDevRegInfoUnReadInfo>	m_listDevRegInfoUnReadInfo;
	
	ExpandableListView 					m_elvList;
	/**
	 * Holds the ID of each device whose three replies all arrived, in reply order; index i here
	 * matches index i in the three parameter lists and in m_childList.
	 */
	List<String>    					m_groupList;		//主页数据源
	List<List<StructChildDefense>>  	m_childList;		//主页数据源
	List<StructMainPanelPara> 			m_stMainPanelParaList;
	List<StructGroupZonePtzLinkSet> 	m_stGroupZonePtzLinkSetList;
	List<StructAlarmZoneGroupSet>		m_stAlarmZoneGroupSetList;
	
	/**
	 * User ID of the device currently being queried; it is appended to m_groupList only when its
	 * last reply arrives.
	 */
	String								m_strDeviceID;
	
	/**
	 * Index into m_listDevRegInfoUnReadInfo of the device currently being queried.
	 */
	int									m_s32CurrentInfo;
	/**
	 * Number of replies stored for the current device (1 or 2 mid-chain, 3 when complete); the
	 * timeout branch uses it to decide how many list entries to remove.
	 */
	int									m_s32Step = 0;
	
	/** 监听器 */
	public final View.OnClickListener 	m_clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view) 
		{
			Intent	intent = new Intent();
			// The reset runs before the switch, so it also runs for the manager layouts, which
			// have no case here.
			PicManage.getSingleton().reset();
			switch (view.getId())
			{
				case R.id.layout_help2:
				case R.id.layout_help:
					intent.setClass(MaDefenseAreaActivity.this, MaHelpActivity.class);
					startActivity(intent);
					safeFinish();
					break;		
				case R.id.layout_index2:
				case R.id.layout_index:
					
					// The index layouts only close this screen, with no new activity started.
					safeFinish();
					break;
				case R.id.btn_back:
					// The back button and the hardware back key in onKeyDown both return to the
					// function settings screen with the reverse slide animation.
					intent.setClass(MaDefenseAreaActivity.this, MaFunctionSettingActivity.class);
					startActivity(intent);
					safeFinish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_defense_area);
		m_elvList = (ExpandableListView) findViewById(R.id.elv_list);
		// Removes the default expand arrow; groups are expanded in code after each adapter is set.
		m_elvList.setGroupIndicator(null);
		
		// 给监听器对象设置到对应常控件上
		ViewUtil.setViewListener(this, R.id.btn_back, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_index2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_index, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help2, m_clickListener);
		
		m_stMainPanelParaList = new ArrayList<StructMainPanelPara>();
		m_stAlarmZoneGroupSetList = new ArrayList<StructAlarmZoneGroupSet>();
		m_stGroupZonePtzLinkSetList = new ArrayList<StructGroupZonePtzLinkSet>();
		m_groupList = new ArrayList<String>();	//主页数据源
		m_childList = new ArrayList<List<StructChildDefense>>();  	//主页数据源
		
		m_dialogWait = new LoadingDialog(MaDefenseAreaActivity.this);
		m_dialogWait.setText(getString(R.string.all_please_wait));
		
		/**
		 * 给每一项添加监听事件
		 */
		m_elvList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
			{
				//判断是否是体验的用户
				SharedPreferences spSave = getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
				boolean bIsExperience = spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE, false);
				// Experience accounts may browse the zones but get a toast instead of the editor.
				if (bIsExperience) 
				{
					Toast.makeText(MaDefenseAreaActivity.this, getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();
				} 
				else 
				{
					Intent intent = new Intent(MaDefenseAreaActivity.this, MaModifyDefenseAreaActivity.class);
					intent.putExtra("DeviceID", m_groupList.get(groupPosition));
					// The zone number is the slot index set in updateUI, and that index counts
					// empty slots too: for slots A, empty, B, a tap on B sends 2.
					intent.putExtra("AlarmDeviceID", m_childList.get(groupPosition).get(childPosition).getZoneId());
					intent.putExtra("AlarmDeviceNum", m_childList.get(groupPosition).get(childPosition).getZoneNum());
					startActivity(intent);
					// A plain finish is enough here because onStop unregisters the handler as the
					// activity stops.
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
				// Returning false leaves the click event unconsumed.
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Registered before the query is sent so the replies reach m_handler; onStop and
		// safeFinish unregister it.
		CmsManage.getSingleton().registerHandler(m_handler);
		
		m_listDevRegInfoUnReadInfo = AppManage.getSingleton().getDevRegInfoUnReadInfo();
		int i;
		for (i = 0; i < m_listDevRegInfoUnReadInfo.size(); i++) 
		{
			// Stops at the first online device; if none is online, i ends equal to the size and no
			// query starts.
			if (m_listDevRegInfoUnReadInfo.get(i).getIsOnline() == 1) 
			{
				m_s32CurrentInfo = i;
				break;
			}
		}
		
		// 没有在线设备时不发起查询
		if (i != m_listDevRegInfoUnReadInfo.size() && m_listDevRegInfoUnReadInfo.size() > 0) 
		{
			// A new query rebuilds every list, so what an earlier resume gathered is dropped.
			m_groupList.clear();
			m_childList.clear();
			m_stMainPanelParaList.clear();
			m_stAlarmZoneGroupSetList.clear();
			m_stGroupZonePtzLinkSetList.clear();
			m_strDeviceID = m_listDevRegInfoUnReadInfo.get(m_s32CurrentInfo).getUserId();
			CmsManage.getSingleton().setDeviceInfo(m_strDeviceID);
			// Starts the chain; the reply comes back to m_handler as CMD_R_DEV_PART_PARA.
			CmsManage.getSingleton().getMainPanelPara();
			// The dialog stays up until the last online device answers or times out.
			m_dialogWait.show();
		}
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		// Stops replies from arriving while the screen is hidden; onResume re-registers the
		// handler and restarts the whole query.
		CmsManage.getSingleton().unRegisterHandler();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the first BACK press navigates, and repeats from holding the key are ignored; every
		// path returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
			Intent	intent = new Intent();
			intent.setClass(MaDefenseAreaActivity.this, MaFunctionSettingActivity.class);
			startActivity(intent);
			safeFinish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			return false;
		}
		return false;
	}
	
	// 依次查询每台在线设备的主机参数、防区组设置和云台联动设置
	Handler		m_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			Log.d(TAG, "msg.what = 0x" + Integer.toHexString(msg.what));
			switch (msg.what) 
			{
				case MsgDefined.CMD_R_DEV_PART_PARA:
				{
					// An arg1 of -1 marks a timeout; otherwise arg2 is compared with each struct's
					// getSize() to tell the three reply types apart.
					if (msg.arg1 != -1) 
					{
						// Each online device is queried in a fixed chain: main panel parameters,
						// then the zone group set, then the PTZ link set. Each request is sent
						// only after the previous reply arrives, and m_s32Step records how far the
						// current device got.
						if (msg.arg2 == StructMainPanelPara.getSize()) 
						{
							StructMainPanelPara stMainPanelPara = (StructMainPanelPara) msg.obj;
							m_stMainPanelParaList.add(stMainPanelPara);
							CmsManage.getSingleton().getAlarmZoneGroupSet(m_handler);
							m_s32Step = 1;
						}
						else if (msg.arg2 == StructAlarmZoneGroupSet.getSize()) 
						{
							StructAlarmZoneGroupSet stAlarmZoneGroupSet = (StructAlarmZoneGroupSet) msg.obj;
							m_stAlarmZoneGroupSetList.add(stAlarmZoneGroupSet);
							CmsManage.getSingleton().getGroupZonePtzLinkSet(m_handler);
							m_s32Step = 2;
						}
						else if (msg.arg2 == StructGroupZonePtzLinkSet.getSize()) 
						{
							StructGroupZonePtzLinkSet stGroupZonePtzLinkSet = (StructGroupZonePtzLinkSet) msg.obj;
							m_stGroupZonePtzLinkSetList.add(stGroupZonePtzLinkSet);
							m_s32Step = 3;
							// The device ID is added only at this point, after all three replies,
							// so a device that timed out never gets a group.
							m_groupList.add(m_strDeviceID);
							
							// If the current device is the last entry in the list, there is
							// nothing left to scan.
							if (m_s32CurrentInfo + 1 == m_listDevRegInfoUnReadInfo.size()) 
							{
								updateUI();
								m_dialogWait.dismiss();
							}
							else 
							{
								int i = 0;
								// Looks for the next online device after the current one and skips
								// offline entries; with devices [online, offline, online] and
								// current 0, the loop passes 1 and sets the current index to 2.
								for (i = m_s32CurrentInfo + 1; i < m_listDevRegInfoUnReadInfo.size(); i++) 
								{
									if (m_listDevRegInfoUnReadInfo.get(i).getIsOnline() == 1) 
									{
										m_s32CurrentInfo = i;
										break;		
									}
								}
							
								// No further online device was found, so the list is built from
								// what was collected.
								if (i == m_listDevRegInfoUnReadInfo.size()) 
								{
									updateUI();
									MaDefenseExlistAdapter	adapter = new MaDefenseExlistAdapter(MaDefenseAreaActivity.this, m_groupList, m_childList);
									m_elvList.setAdapter(adapter);
									for (int k = 0; k < adapter.getGroupCount(); k++) 
									{
										m_elvList.expandGroup(k);
									}
									m_dialogWait.dismiss();
								}
								else
								{
									// The same three-step chain restarts for the next device;
									// m_s32Step stays at 3 until that device's first reply sets it
									// to 1.
									m_strDeviceID = m_listDevRegInfoUnReadInfo.get(m_s32CurrentInfo).getUserId();
									CmsManage.getSingleton().setDeviceInfo(m_strDeviceID);
									CmsManage.getSingleton().getMainPanelPara();
								}
							}
						}
					}
					else 
					{
						Toast.makeText(MaDefenseAreaActivity.this, getString(R.string.all_device_timeout), Toast.LENGTH_SHORT).show();
						// 丢弃超时设备已收到的部分数据
						if (m_s32Step == 1) 
						{
							// Step 1 means only the main panel entry was stored, so only it is
							// removed, while step 2 removes both stored entries. Step 0 or 3 means
							// none of this device's data is in the lists, because a value of 3 is
							// left over from a device that finished.
							m_stMainPanelParaList.remove(m_stMainPanelParaList.size() - 1);
						}
						else if (m_s32Step == 2) 
						{
							m_stMainPanelParaList.remove(m_stMainPanelParaList.size() - 1);
							m_stAlarmZoneGroupSetList.remove(m_stAlarmZoneGroupSetList.size() - 1);
						}
						// Reset so that a later timeout before any reply removes nothing.
						m_s32Step = 0;
						
						// After a timeout the scan moves on exactly as after success, so one
						// silent device does not stop the others.
						if (m_s32CurrentInfo + 1 == m_listDevRegInfoUnReadInfo.size()) 
						{
							updateUI();
							m_dialogWait.dismiss();
						}
						else 
						{
							int i = 0;
							for (i = m_s32CurrentInfo + 1; i < m_listDevRegInfoUnReadInfo.size(); i++) 
							{
								if (m_listDevRegInfoUnReadInfo.get(i).getIsOnline() == 1) 
								{
									m_s32CurrentInfo = i;
									break;		
								}
							}
						
							if (i == m_listDevRegInfoUnReadInfo.size()) 
							{
								updateUI();
								MaDefenseExlistAdapter	adapter = new MaDefenseExlistAdapter(MaDefenseAreaActivity.this, m_groupList, m_childList);
								m_elvList.setAdapter(adapter);
								for (int k = 0; k < adapter.getGroupCount(); k++) 
								{
									m_elvList.expandGroup(k);
								}
								m_dialogWait.dismiss();
							}
							else
							{
								m_strDeviceID = m_listDevRegInfoUnReadInfo.get(m_s32CurrentInfo).getUserId();
								CmsManage.getSingleton().setDeviceInfo(m_strDeviceID);
								CmsManage.getSingleton().getMainPanelPara();
							}
						}
					}
					break;
				}
			}
		}
	};
	
	public void updateUI() 
	{
		// Walks the collected devices by index, relying on the three lists and m_groupList having
		// the same length and order.
		for (int i = 0; i < m_stMainPanelParaList.size(); i++) 
		{
			StructMainPanelPara.PanelZonePara[] arrayPanelZonePara = m_stMainPanelParaList.get(i).getZone();
			StructAlarmZoneGroupSet.StructAlarmZoneSet[] alarmZone = m_stAlarmZoneGroupSetList.get(i).getAlarmZone();
			StructGroupZonePtzLinkSet.StructFangZonePtzLinkSet[] fangZonePtzLinkSet = m_stGroupZonePtzLinkSetList.get(i).getFangZonePtzLinkSet();
			List<StructChildDefense> listDefense = new ArrayList<StructChildDefense>();
			// Slot j is read from all three arrays, so zone settings are matched by slot position.
			for (int j = 0; j < arrayPanelZonePara.length; j++) 
			{
				// Slots whose ID equals EMPTY_ZONE_ID are unused and produce no row.
				if (!arrayPanelZonePara[j].getZoneID().equals(StructMainPanelPara.EMPTY_ZONE_ID)) 
				{
					StructChildDefense stChildDefense = new StructChildDefense();
					stChildDefense.setName(arrayPanelZonePara[j].getZoneName());
					int  s32UnionChannel = alarmZone[j].getUnionChannel();
					// A preset label appears only when the union channel is above 0 and the PTZ
					// preset is enabled; otherwise the area number is an empty string.
					if (s32UnionChannel > 0) 
					{
						StructGroupZonePtzLinkSet.StructPtzLinkAction stPtzLinkAction = fangZonePtzLinkSet[j].getPtzLinkAction();
						if (stPtzLinkAction.getPresetEn() == 1) 
						{
							// Preset IDs are zero-based, so a preset ID of 0 is shown as the label
							// followed by 1.
							stChildDefense.setAreaNum(getString(R.string.defense_area_defense_area) + (stPtzLinkAction.getPresetId() + 1));
						}
						else
						{
							stChildDefense.setAreaNum("");
						}
					}
					else 
					{
						stChildDefense.setAreaNum("");
					}
					stChildDefense.setUserId(m_groupList.get(i));
					stChildDefense.setZoneId(arrayPanelZonePara[j].getZoneID());
					stChildDefense.setZoneNum(j);
					listDefense.add(stChildDefense);
				}
			}
			// Appends without clearing; onResume clears m_childList before each query round so
			// rows are not repeated.
			m_childList.add(listDefense);
		}
		// A fresh adapter is set and every group expanded, so all zones show without a tap.
		MaDefenseExlistAdapter	adapter = new MaDefenseExlistAdapter(MaDefenseAreaActivity.this, m_groupList, m_childList);
		m_elvList.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) 
		{
			m_elvList.expandGroup(i);
		}
	}
	
	void safeFinish()
	{
		// Unregisters first, so that no reply is delivered to the closing activity.
		CmsManage.getSingleton().unRegisterHandler();
		finish();
	}
}
