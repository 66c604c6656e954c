/*
 * Main screen that lists host devices and their alarm sub-devices (zones), and runs the user's row
 * actions against them. Row actions reach the adapter callback. Requests go out through CmsManage,
 * and their replies come back as messages on m_handler. The single m_actionState field tells the
 * handler what the current reply belongs to, so most actions refuse to start unless it is NORMAL.
 * Sub-device status is gathered by querying each host in turn: each reply in the handler triggers
 * the request for the next host. Deleting or renaming a zone is a read-modify-write: panel
 * parameters are fetched, one zone is edited in the reply, and the whole block is written back.
 */
package com.welrero;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elrolix.adapter.MaIndexMuxAdapter;
import com.elrolix.database.MaDataBase;
import com.elrolix.manage.AppManage;
import com.elrolix.manage.CmsManage;
import com.tech.custom.CallBackListener;
import com.tech.custom.CustomDialog;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.struct.StructCameraVdaPara;
import com.tech.struct.StructDevRegInfoUnReadInfo;
import com.tech.struct.StructMainPanelPara;
import com.tech.struct.StructMappComplex;
import com.tech.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself with MaApplication as a kept activity. A back press moves the task to the
 * background, so this screen stays alive as the list everything else returns to.
 */
public class MaIndexActivity extends MaBaseActivity
{
	/**
	 * Built from the runtime class, so a subclass would log under its own simple name.
	 */
	private final String TAG = "Activity_" + getClass().getSimpleName();
	/**设备列表*/
	ListView m_lvIndex;
	/**删除快捷键*/
	Button m_ivDeleteBtn;
	/**设备列表的adapter*/
	MaIndexMuxAdapter m_indexMuxAdapter;
	/**当前操作状态*/
	private int m_actionState;
	/**正常模式*/
	private final int ACTION_STATE_NORMAL = 0;
	/**编辑模式*/
	private final int ACTION_STATE_EDIT = 1;
	/**操作子设备：删除子设备操作 */
	private final int ACTION_STATE_DELETE_SUB = 2;
	/**操作子设备：修改子设备名字操作*/
	private final int ACTION_STATE_MODIFY_SUB = 3;
	/**操作子设备：移动侦测状态查询操作 */
	private final int ACTION_STATE_MOTION = 4;
	/**操作子设备：布防查询操作 */
	private final int ACTION_STATE_DEFENSE = 5;
	/**操作子设备：查询子设备状态 */
	private final int ACTION_STATE_QUERY_SUB = 6;

	/**视频*/
	private final int ACTION_WHAT_VIDEO = 0;
	/**修改设备名称*/
	private final int ACTION_WHAT_MODIFY_NAME = 1;
	/**删除设备*/
	private final int ACTION_WHAT_DELETE_HOST = 2;
	/**报警列表*/
	private final int ACTION_WHAT_ALARM_LIST = 3;
	/**关联设备*/
	private final int ACTION_WHAT_RELATION_DEV = 4;
	/**添加子设备*/
	private final int ACTION_WHAT_ADD_SUB = 5;
	/**删除子设备*/
	private final int ACTION_WHAT_DELETE_SUB = 6;
	/**布撤防*/
	private final int ACTION_WHAT_DEFENSE = 7;
	/**移动侦测*/
	private final int ACTION_WHAT_MOTION = 8;
	/**子设备报警列表*/
	private final int ACTION_WHAT_SUB_ALARMLIST = 9;
	/**子设备修改名称*/
	private final int ACTION_WHAT_SUB_MODIFY_NAME = 10;
	/**要删除的子设备位置*/
	private int m_delete_pos;
	/**
	 * Created near the end of onCreate, so it exists before any adapter callback can run. Action
	 * starts show it, and handler replies dismiss it.
	 */
	private LoadingDialog m_dialogWait;
	/**
	 * Switch value taken from the callback's nNum. It is written into motion channel 0 and
	 * recorded through setMotionEnable once the device confirms.
	 */
	private int m_nMotion;
	/**
	 * Device targeted by the last defense, motion or host delete action. CMD_S_PANEL_STAT and the
	 * motion replies apply their result to this id, not to any id carried in the message.
	 */
	private String m_strDeviceId;
	/**
	 * Value sent to setAlarmStatus. On CMD_S_PANEL_STAT the stored status is the other one: a
	 * request with 2 stores 0, and a request with 0 stores 2.
	 */
	private int m_nDefenseType;
	/**已发起的子设备查询次数*/
	private int m_reqSubDevCount;
	/**总的主设备数量*/
	private int m_hostDevCount;
	/**修改name*/
	private String m_strModifyName;
	/**修改的name位置*/
	private int m_modifyNamePos;
	/**是否体验账户*/
	private boolean m_bIsExperience;
	boolean m_bRefreshAlarmStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A non-null bundle means the system is recreating this activity. No state is restored
		// (onSaveInstanceState adds nothing); MaApplication.exitClient is called instead.
		if(savedInstanceState!=null)
		{
			MaApplication.exitClient(this);
		}
		setContentView(R.layout.activity_ma_index);
		Log.d(TAG, "onCreate");
		m_lvIndex = (ListView) findViewById(R.id.lv_index);
		m_ivDeleteBtn = (Button) findViewById(R.id.btn_delete_dev);
		SharedPreferences spSave = getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
		// Read once here and used by the zone rename and the delete button. Host rename and host
		// delete read the preference again when they run.
		m_bIsExperience = spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE ,false);
		/*获取数据并且初始化*/
		
		ViewUtil.setViewListener(this, R.id.layout_manager2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help, m_clickListener);
		
		ViewUtil.setViewListenerEx(this, R.id.btn_add, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.btn_delete_dev, m_clickListener);
		
		// Starts with no data. Rows are filled from AppManage in onResume and after each handler
		// reply.
		m_indexMuxAdapter = new MaIndexMuxAdapter(this, null, m_lvIndex);
		m_indexMuxAdapter.setCallBackListener(new CallBackListener()
		{
			
			// nWhat selects the action. nNum depends on it: a list row for rename, delete and
			// alarm-list actions, 0 or 1 for defense, and the switch value for motion.
			@Override
			public void onVideoCallBack(int nWhat, int nNum, String strDeviceID) 
			{
				/**处理列表项的操作回调*/
				switch (nWhat) 
				{
					case ACTION_WHAT_VIDEO:
						Intent intent = new Intent(MaIndexActivity.this,MaVideoActivity.class);
						intent.putExtra("DeviceID", strDeviceID);
						startActivity(intent);
						break;
					// Host rename uses request code 1. onActivityResult handles a result only in
					// ACTION_STATE_MODIFY_SUB, so this result just resets the state to NORMAL.
					case ACTION_WHAT_MODIFY_NAME:
						SharedPreferences spSave = getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
						boolean bIsExperience = spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE ,false);
						
						if(bIsExperience)/**体验权限不能修改名称*/
						{
							Toast.makeText(MaIndexActivity.this,getString(R.string.all_experience_permission_wrong),Toast.LENGTH_SHORT).show();
						}else
						{
							intent = new Intent(MaIndexActivity.this,MaModifyNameActivity.class);
							intent.putExtra("DeviceID", strDeviceID);
							startActivityForResult(intent, 1);
						}
						break;
					// nNum is used as an index into AppManage's registered-device list, both to
					// build the prompt and for the local delete.
					case ACTION_WHAT_DELETE_HOST:
						showDelDialog(strDeviceID, nNum);
						break;
					case ACTION_WHAT_ALARM_LIST:
						intent = new Intent(MaIndexActivity.this,MaAlarmListActivity.class);
						intent.putExtra("DeviceID", strDeviceID);
						startActivity(intent);
						break;
					case ACTION_WHAT_RELATION_DEV:
						intent = new Intent(MaIndexActivity.this,MaRelationDeviceActivity.class);
						intent.putExtra("DeviceID", strDeviceID);
						startActivity(intent);
						break;
					case ACTION_WHAT_ADD_SUB:
						intent = new Intent();
						intent.setClass(MaIndexActivity.this,MaAddActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
						break;
					case ACTION_WHAT_DELETE_SUB:
						// A zone may be deleted from the normal list or from edit mode. Every
						// other state means a reply is still awaited.
						if(m_actionState != ACTION_STATE_NORMAL && m_actionState != ACTION_STATE_EDIT){
							Toast.makeText(MaIndexActivity.this, getString(R.string.state_wrong), Toast.LENGTH_SHORT).show();
							return;
						}
						m_delete_pos = nNum;
						// The panel parameters are read first so the delete can rewrite only that
						// zone. Setting ACTION_STATE_DELETE_SUB makes the CMD_R_DEV_PART_PARA reply
						// clear the zone instead of ignoring it.
						String	strUserID = m_indexMuxAdapter.getItem(m_delete_pos).structRegInfoUnReadInfo.getUserId();
						CmsManage.getSingleton().setDeviceInfo(strUserID);
						CmsManage.getSingleton().registerHandler(m_handler);
						CmsManage.getSingleton().getMainPanelPara();
						m_actionState = ACTION_STATE_DELETE_SUB;
						m_dialogWait.show();
						break;
					// Only online devices are handled, and only while no other action is pending.
					// The state stays NORMAL; the result arrives as CMD_S_PANEL_STAT.
					case ACTION_WHAT_DEFENSE:
						if(AppManage.getSingleton().isDevOnline(strDeviceID))
						{
							if(m_actionState == ACTION_STATE_NORMAL)
							{
								m_dialogWait.show();
								// nNum 0 sends alarm status 2 and nNum 1 sends 0; any other nNum
								// sends no request.
								if(nNum == 0)
								{
									m_nDefenseType = 2;
									m_strDeviceId = strDeviceID;
									CmsManage.getSingleton().setDeviceInfo(m_strDeviceId);
									CmsManage.getSingleton().setAlarmStatus(m_handler, m_nDefenseType);
								}else if(nNum == 1)
								{
									m_nDefenseType = 0;
									m_strDeviceId = strDeviceID;
									CmsManage.getSingleton().setDeviceInfo(m_strDeviceId);
									CmsManage.getSingleton().setAlarmStatus(m_handler, m_nDefenseType);
								}
							}else
							{
								Toast.makeText(MaIndexActivity.this,getString(R.string.state_wrong),Toast.LENGTH_SHORT).show();
							}
							
						}else
						{
							Toast.makeText(MaIndexActivity.this,getString(R.string.all_device_off),Toast.LENGTH_SHORT).show();
						}
						break;
					// Camera VDA parameters are read first. The MOTION state makes the
					// CMD_R_DEV_PART_PARA reply edit channel 0 and write the block back.
					case ACTION_WHAT_MOTION:
						if(AppManage.getSingleton().isDevOnline(strDeviceID))
						{
							if(m_actionState == ACTION_STATE_NORMAL)
							{
								m_dialogWait.show();
								m_nMotion = nNum;
								m_strDeviceId = strDeviceID;
								CmsManage.getSingleton().setDeviceInfo(m_strDeviceId);
								CmsManage.getSingleton().getCameraVdaPara(m_handler);
								m_actionState = ACTION_STATE_MOTION;
							}else
							{
								Toast.makeText(MaIndexActivity.this,getString(R.string.state_wrong),Toast.LENGTH_SHORT).show();
							}
						}else
						{
							Toast.makeText(MaIndexActivity.this,getString(R.string.all_device_off),Toast.LENGTH_SHORT).show();
						}
						break;
					case ACTION_WHAT_SUB_ALARMLIST:
						// defenceArea is 1-based while the alarm list takes a 0-based zone index,
						// e.g. defenceArea 3 gives 2.
						int nDefenseArea = (m_indexMuxAdapter.getItem(nNum).defenceArea)-1;
						intent = new Intent(MaIndexActivity.this,MaDeviceAlarmListActivity.class);
						intent.putExtra("DeviceID", m_indexMuxAdapter.getItem(nNum).structRegInfoUnReadInfo.getUserId());
						intent.putExtra("DefenseArea", nDefenseArea);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
						break;
					case ACTION_WHAT_SUB_MODIFY_NAME:
						if(m_bIsExperience)/**体验权限不能修改名称*/
						{
							Toast.makeText(MaIndexActivity.this,getString(R.string.all_experience_permission_wrong),Toast.LENGTH_SHORT).show();
						}else
						{
							if(m_actionState == ACTION_STATE_NORMAL)
							{
								// The zone index doubles as the request code. It is kept in
								// m_modifyNamePos because the CMD_R_DEV_PART_PARA reply writes the
								// new name into that zone.
								m_modifyNamePos = (m_indexMuxAdapter.getItem(nNum).defenceArea)-1;
								intent = new Intent(MaIndexActivity.this,MaModifyDeviceNameActivity.class);
								intent.putExtra("AlarmDeviceID", strDeviceID);
								intent.putExtra("Position", nNum);
								intent.putExtra("DefenseName", m_indexMuxAdapter.getItem(nNum).zoneName);
								startActivityForResult(intent, m_modifyNamePos);
								m_actionState = ACTION_STATE_MODIFY_SUB;
							}else
							{
								Toast.makeText(MaIndexActivity.this,getString(R.string.state_wrong),Toast.LENGTH_SHORT).show();
							}
						}
				}
			}
		});
		
		m_lvIndex.setAdapter(m_indexMuxAdapter);
		
		// A m_delete_pos of -1 means no zone delete is pending. Setting the host-update flag makes
		// the first onResume refresh online info and start the sub-device query.
		m_actionState = ACTION_STATE_NORMAL;
		m_delete_pos = -1;
		AppManage.getSingleton().setIsHostUpdate(true);
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));
		// Gives AppManage the same handler that receives CMS replies, so its alarm-status messages
		// reach this screen.
		AppManage.getSingleton().setAlarmStatusHandler(m_handler);
		MaApplication.addKeepActivity(this);
	}
	
	@Override
	protected void onResume()
	{
		// Re-registered on every resume, as the delete and rename paths also do right before their
		// requests, so CMS replies are routed to m_handler.
		CmsManage.getSingleton().registerHandler(m_handler);
		// The flag is consumed here. The online refresh and the chained sub-device query therefore
		// run only when the flag was set, not on every resume.
		if(AppManage.getSingleton().getIsHostUpdate())
		{
			List<StructDevRegInfoUnReadInfo> listDevRegInfoUnReadInfo = AppManage.getSingleton().getDevRegInfoUnReadInfo();
			AppManage.getSingleton().upDateDevOnlineInfo(listDevRegInfoUnReadInfo);
			AppManage.getSingleton().setIsHostUpdate(false);
			requestSubDevOnce();
		}
		m_indexMuxAdapter.upDateDevOnlineInfo(AppManage.getSingleton().getDevIndexMuxRegInfo());
		m_indexMuxAdapter.notifyDataSetChanged();
		MaDataBase dataBase = new MaDataBase(this);
		dataBase.upDateFlow();
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode,Intent intent) 
	{
		super.onActivityResult(nRequestCode, nResultCode, intent);
		Log.d(TAG, "nRequestCode = " + nRequestCode + " , nResultCode = " + nResultCode);
		// Only a sub-device rename (ACTION_STATE_MODIFY_SUB; its request code is the zone slot and
		// may equal the host rename's 1) is handled here. On OK the list position comes from the
		// "Position" extra. The name is updated locally first. The panel parameters are then
		// fetched, and the CMD_R_DEV_PART_PARA reply sends the name to the device. Any other result
		// leaves modify mode.
		if(nResultCode == RESULT_OK && m_actionState == ACTION_STATE_MODIFY_SUB)
		{
			Log.d(TAG, "nRequestCode = " + nRequestCode + " , nResultCode = " + nResultCode);
			m_strModifyName = intent.getStringExtra("DefenseName");
			// Falls back to row 0 if the editor returned no position.
			int pos = intent.getIntExtra("Position", 0);
			String strDeviceId = m_indexMuxAdapter.getItem(pos).structRegInfoUnReadInfo.getUserId();
			CmsManage.getSingleton().setDeviceInfo(strDeviceId);
			AppManage.getSingleton().setSubDevName(pos, m_strModifyName);
			m_indexMuxAdapter.upDateDevOnlineInfo(AppManage.getSingleton().getDevIndexMuxRegInfo());
			m_indexMuxAdapter.notifyDataSetChanged();
			CmsManage.getSingleton().registerHandler(m_handler);
			CmsManage.getSingleton().getMainPanelPara();
		}else
		{
			m_actionState = ACTION_STATE_NORMAL;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the first back event counts, not its auto-repeats. The method returns false for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			moveTaskToBack(true);
		}
		return false;
	}
		
	Dialog m_dialog = null;
	
	/**
	 * The two help layouts share one destination, and so do the two manager layouts.
	 */
	public final View.OnClickListener m_clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent();
			Log.d(TAG, "Click " + v.getId());
			switch (v.getId()) 
			{
				case R.id.layout_help2:
				case R.id.layout_help:
					intent.setClass(MaIndexActivity.this,MaHelpActivity.class);
					startActivity(intent);
					break;
				case R.id.layout_manager2:
				case R.id.layout_manager:
					intent.setClass(MaIndexActivity.this,MaManagerActivity.class);
					startActivity(intent);
					break;
				case R.id.btn_add:
					intent.setClass(MaIndexActivity.this,MaAddActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				// The delete button toggles edit mode. NORMAL enters EDIT and swaps the icon to
				// save_ok. EDIT or DELETE_SUB returns to NORMAL.
				case R.id.btn_delete_dev:
					Log.d(TAG, "btn_delete_dev current state:" + m_actionState);
					
					if(m_bIsExperience)
					{
						Toast.makeText(MaIndexActivity.this,getString(R.string.all_experience_permission_wrong),Toast.LENGTH_SHORT).show();
					}else
					{
						if(m_actionState == ACTION_STATE_EDIT ||m_actionState == ACTION_STATE_DELETE_SUB)
						{
							m_ivDeleteBtn.setBackgroundResource(R.drawable.all_delete2);
							m_indexMuxAdapter.setEditState(false);
							// A zone delete still waiting for the device is applied to the local
							// lists here, without its CMD_S_DEV_PART_PARA confirmation, and
							// m_delete_pos is cleared so the handler will not delete it again.
							if(m_actionState == ACTION_STATE_DELETE_SUB){
								if(m_delete_pos != -1)
								{
									AppManage.getSingleton().deleteItem(m_delete_pos);
									AppManage.getSingleton().refreshAlarmStatus(m_delete_pos, false);
									m_delete_pos = -1;
								}
							}
	
							m_indexMuxAdapter.upDateDevOnlineInfo(AppManage.getSingleton().getDevIndexMuxRegInfo());
							m_indexMuxAdapter.notifyDataSetChanged();
							m_actionState = ACTION_STATE_NORMAL;
						}else if(m_actionState == ACTION_STATE_NORMAL)
						{
							m_ivDeleteBtn.setBackgroundResource(R.drawable.save_ok);
							m_indexMuxAdapter.setEditState(true);
							m_indexMuxAdapter.notifyDataSetChanged();
							m_actionState = ACTION_STATE_EDIT;
						}else
						{
							Toast.makeText(MaIndexActivity.this,getString(R.string.state_wrong),Toast.LENGTH_SHORT).show();
						}
					}
					
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * nNum must be a valid index into AppManage's registered-device list, which supplies the name
	 * shown in the prompt.
	 */
	public void showDelDialog(final String strDeviceId,final int nNum)
	{
		CustomDialog.Builder builder= new CustomDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(getString(R.string.index_del_dialog_message));
		String devName = AppManage.getSingleton().getDevRegInfoUnReadInfo().get(nNum).getUserName();
		builder.setMessage(getString(R.string.state_delete_for1)+devName+getString(R.string.state_delete_for2));
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() 
		{
            @Override
            public void onClick(DialogInterface dialog, int whichButton) 
            {
            	Log.d(TAG, "OnClick cancel");
            	SharedPreferences spSave = getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
            	boolean bIsExperience = spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE ,false);
            	if(bIsExperience)
    			{
            		dialog.cancel();
    				Toast.makeText(MaIndexActivity.this,getString(R.string.all_experience_permission_wrong),Toast.LENGTH_SHORT).show();
    			}else
    			{
    				
    				// The CMS delete request is sent, and the local device and host lists are
    				// updated at once rather than on the reply. MSG_CLIENT_DEL_COM_USER_EX1 later
    				// only resets the state.
    				m_strDeviceId = strDeviceId;
                	CmsManage.getSingleton().deleteUser(m_strDeviceId);
                	AppManage.getSingleton().deleteDevRegInfoUnReadInfo(m_strDeviceId, nNum);
                	AppManage.getSingleton().deleteHostDev(m_strDeviceId);
    				m_indexMuxAdapter.upDateDevOnlineInfo(AppManage.getSingleton().getDevIndexMuxRegInfo());
    				m_indexMuxAdapter.notifyDataSetChanged();
                    dialog.cancel();
    			}
				
            
            }
        });
        builder.setNegativeButton(R.string.all_cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        // Cancelling also returns the screen to the normal state.
                        m_actionState = ACTION_STATE_NORMAL;
                    }
                });
        builder.create().show();
	}
	
	/**
	 * Created during field initialisation on the main thread, so every reply and list update below
	 * runs on the UI thread.
	 */
	Handler m_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// A successful complex-command reply. In QUERY_SUB it carries the alive list for the
			// host queried last; in MOTION it records the switch; in other states it is ignored.
			case MsgDefined.MAPP_CMD_COMPLEX_EXIT:/*复合命令应答：子设备状态*/
			{
				Log.d(TAG, "MAPP_CMD_COMPLEX_EXIT  state： " + m_actionState);
				StructMappComplex stMappComplex = (StructMappComplex)msg.obj;
				if(m_actionState == ACTION_STATE_MOTION)
				{
					AppManage.getSingleton().setMotionEnable(m_strDeviceId, (byte) m_nMotion);
				}else if(m_actionState == ACTION_STATE_QUERY_SUB)
				{
					HashMap<String, Integer> mapDevice = new HashMap<String, Integer>();
					ArrayList<StructMappComplex.StructMappComplexSingleDevice> listMappComplexSingleDevice = new ArrayList<StructMappComplex.StructMappComplexSingleDevice>();
					StructMappComplex.StructMappComplexAlive stMappComplexAlive = stMappComplex.getMappComplexAlive();
					StructMappComplex.StructMappComplexSingleDevice[] arrayMappComplexSingleDevice = stMappComplexAlive.getStMappComplexSingleDevice();
					String zoneId = null;
					// Null slots and EMPTY_ZONE_ID slots are skipped. mapDevice keeps each zone's
					// original slot, e.g. slots [A, empty, B] give list [A, B] and map {A:0, B:2}.
					for(int i = 0; i < arrayMappComplexSingleDevice.length; i++)
					{
						StructMappComplex.StructMappComplexSingleDevice stMappComplexSingleDevice = arrayMappComplexSingleDevice[i];
						zoneId = null;
						if(stMappComplexSingleDevice != null){
							zoneId = stMappComplexSingleDevice.getZoneID();
						}
						if(zoneId != null && !zoneId.equals(StructMappComplex.EMPTY_ZONE_ID)){
							listMappComplexSingleDevice.add(arrayMappComplexSingleDevice[i]);
							mapDevice.put(arrayMappComplexSingleDevice[i].getZoneID(), i);
						}
					}
					List<StructDevRegInfoUnReadInfo> listDevRegInfoUnReadInfo = AppManage.getSingleton().getDevRegInfoUnReadInfo();
					// The counter is increased right after each request, so this reply belongs to
					// host index m_reqSubDevCount-1. After the first request the count is 1, and
					// the reply is for host 0.
					if((listDevRegInfoUnReadInfo.size() > 0) && ( m_reqSubDevCount > 0))
					{
						StructDevRegInfoUnReadInfo dev = listDevRegInfoUnReadInfo.get(m_reqSubDevCount-1);
						String devId = dev.getUserId();
						AppManage.getSingleton().upDateAlarmDevInfo(listMappComplexSingleDevice,devId,true,mapDevice);
					}
					// Hosts are queried one at a time. While hosts remain, the received struct is
					// reused to ask the next one; after the last, the list is redrawn and the
					// chain state cleared.
					if(m_reqSubDevCount < m_hostDevCount)
					{
						StructDevRegInfoUnReadInfo regDevInfo = listDevRegInfoUnReadInfo.get(m_reqSubDevCount);
						String	strUserID = regDevInfo.getUserId();
						CmsManage.getSingleton().setDeviceInfo(strUserID);
						stMappComplex.setCmd(StructMappComplex.MAPP_COMPLEX_CMD_GET_ALIVE);
						CmsManage.getSingleton().getAlarmAlive(m_handler, stMappComplex);
						m_reqSubDevCount++;
					}else
					{
						m_indexMuxAdapter.upDateDevOnlineInfo(AppManage.getSingleton().getDevIndexMuxRegInfo());
						m_indexMuxAdapter.notifyDataSetChanged();
						m_reqSubDevCount = 0;
						m_actionState = ACTION_STATE_NORMAL;
						Log.d(TAG, "clear req count");
					}
				}
				
				break;
			}
			case MsgDefined.MSG_DVR_ONLINE_INFO:/*设备在线信息*/
				Log.d(TAG, "MsgDefined.MSG_DVR_ONLINE_INFO");
				// requestSubDevOnce resets the counter, so a chain already running starts again
				// from the first host.
				requestSubDevOnce();
				break;
			// A failed complex command still advances the query chain. The failed host is marked
			// with a null list and false, so one unreachable host does not stop the rest.
			case MsgDefined.MAPP_CMD_COMPLEX:/*复合命令失败*/
				Log.d(TAG, "MAPP_CMD_COMPLEX");
				if(m_dialogWait !=null)
				{
					m_dialogWait.dismiss();
				}
				if(m_actionState == ACTION_STATE_QUERY_SUB)
				{
					List<StructDevRegInfoUnReadInfo> listDevRegInfoUnReadInfo = AppManage.getSingleton().getDevRegInfoUnReadInfo();
					if((listDevRegInfoUnReadInfo.size() > 0) && ( m_reqSubDevCount > 0))
					{
						StructDevRegInfoUnReadInfo dev = listDevRegInfoUnReadInfo.get(m_reqSubDevCount-1);
						String devId = dev.getUserId();
						AppManage.getSingleton().upDateAlarmDevInfo(null,devId,false,null);
					}
					if(m_reqSubDevCount < m_hostDevCount)
					{
						StructDevRegInfoUnReadInfo regDevInfo = listDevRegInfoUnReadInfo.get(m_reqSubDevCount);
						String	strUserID = regDevInfo.getUserId();
						CmsManage.getSingleton().setDeviceInfo(strUserID);
						StructMappComplex stMappComplex = new StructMappComplex();
						stMappComplex.setCmd(StructMappComplex.MAPP_COMPLEX_CMD_GET_ALIVE);
						CmsManage.getSingleton().getAlarmAlive(m_handler, stMappComplex);
						m_reqSubDevCount++;
					}else
					{
						m_indexMuxAdapter.upDateDevOnlineInfo(AppManage.getSingleton().getDevIndexMuxRegInfo());
						m_indexMuxAdapter.notifyDataSetChanged();
						m_reqSubDevCount = 0;
						m_actionState = ACTION_STATE_NORMAL;
					}
				}else
				{
					// Outside the query chain a failure only clears the pending action.
					m_actionState = ACTION_STATE_NORMAL;
				}
				break;
			case MsgDefined.MA_INDEX_ALARM_STATUS_REFRESH:/*刷新设备列表*/
				m_indexMuxAdapter.upDateDevOnlineInfo(AppManage.getSingleton().getDevIndexMuxRegInfo());
				m_indexMuxAdapter.notifyDataSetChanged();
				break;
			case MsgDefined.MA_INDEX_SUB_DEV_STATUS_REFRESH:/*重新查询子设备*/
				requestSubDevOnce();
				break;
			case MsgDefined.MSG_CLIENT_GET_NEW_TEXT_ALARM:/*延时刷新列表*/
				// Redraws the list 1200 ms after the message, through a new Handler on this
				// thread's looper.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						m_indexMuxAdapter.notifyDataSetChanged();
					}
				}, 1200);
				
				break;
			case MsgDefined.CMD_S_PANEL_STAT:/*布撤防结果*/
				// Stores the opposite of the sent value, see m_nDefenseType.
				if(m_nDefenseType == 0)
				{
					AppManage.getSingleton().setAlarmStatus(m_strDeviceId, 2);
				}else
				{
					AppManage.getSingleton().setAlarmStatus(m_strDeviceId, 0);
				}
				m_indexMuxAdapter.notifyDataSetChanged();
				m_dialogWait.dismiss();
				break;
			case MsgDefined.MSG_CLIENT_DEL_COM_USER_EX1:
				m_actionState = ACTION_STATE_NORMAL;
				break;
			case MsgDefined.MSG_CLIENT_GET_ONLINE_DEV_UNREAD_INFO:/*在线设备未读信息*/
				Log.d(TAG, "MsgDefined.MSG_CLIENT_GET_ONLINE_DEV_UNREAD_INFO");
				List<StructDevRegInfoUnReadInfo> listDevRegInfoUnReadInfo = AppManage.getSingleton().getDevRegInfoUnReadInfo();
				AppManage.getSingleton().upDateDevOnlineInfo(listDevRegInfoUnReadInfo);
				m_indexMuxAdapter.upDateDevOnlineInfo(AppManage.getSingleton().getDevIndexMuxRegInfo());
				m_indexMuxAdapter.notifyDataSetChanged();
				requestSubDevOnce();
				break;
			// arg1 of -1 is a device timeout. In DELETE_SUB or MODIFY_SUB obj is the main panel
			// block; in MOTION it is the camera VDA block. The state is left unchanged after a
			// write so CMD_S_DEV_PART_PARA can finish the action.
			case MsgDefined.CMD_R_DEV_PART_PARA:/*主机参数或移动侦测参数应答*/
				if(msg.arg1 != -1)
				{
					if(m_actionState == ACTION_STATE_DELETE_SUB || m_actionState == ACTION_STATE_MODIFY_SUB)
					{
						StructMainPanelPara stMainPanelPara = (StructMainPanelPara)msg .obj;
						StructMainPanelPara.PanelZonePara []arrayPanelZonePara = stMainPanelPara.getZone();
						if(m_actionState == ACTION_STATE_DELETE_SUB)
						{
							// Zone index comes from the pending row's 1-based defenceArea, e.g.
							// area 5 clears zone slot 4.
							int nLocation = m_indexMuxAdapter.getItem(m_delete_pos).defenceArea - 1;
							arrayPanelZonePara[nLocation].setZoneID(StructMainPanelPara.EMPTY_ZONE_ID);
						}else
						{
							arrayPanelZonePara[m_modifyNamePos].setZoneName(m_strModifyName);
						}
						// 0xff|0xff00 is 0xffff, and -1 sets every bit of the second mask, so both
						// change masks are fully set when the whole panel block is written back.
						stMainPanelPara.setChangeinfo1(0xff|0xff00);						
						stMainPanelPara.setChangeinfo2(-1);
						CmsManage.getSingleton().setMainPanelPara(stMainPanelPara);
					}else if(m_actionState == ACTION_STATE_MOTION)
					{
						// The reply length in arg2 must equal the struct size. Anything else is
						// logged as a timeout and the motion action is abandoned.
						if(msg.arg2 == StructCameraVdaPara.getSize())
						{
							StructCameraVdaPara stCameraVdaPara = (StructCameraVdaPara)msg.obj;
							StructCameraVdaPara.MDSetup []MdChn = stCameraVdaPara.getMdChn();
							// Only channel 0 is edited; the other channels are written back as
							// received.
							MdChn[0].setMDSwitch((byte) m_nMotion);
							MdChn[0].setAlarmOutMode(12);
							MdChn[0].setValidType((byte) 2);
							stCameraVdaPara.setChangeinfo1(0xff);
							CmsManage.getSingleton().setCameraVdaPara(stCameraVdaPara);
						}else
						{
							Log.i(TAG, "timeout");
							m_actionState = ACTION_STATE_NORMAL;
							m_dialogWait.dismiss();
						}
					}else
					{
						m_actionState = ACTION_STATE_NORMAL;
					}
				}else
				{
					m_actionState = ACTION_STATE_NORMAL;
					Toast.makeText(MaIndexActivity.this,getString(R.string.all_device_timeout),Toast.LENGTH_SHORT).show();
				}
				// Reached on every path of this case, including those that have just sent a set
				// request.
				m_dialogWait.dismiss();
				break;
			case MsgDefined.CMD_S_DEV_PART_PARA:/*参数设置完成*/
				if(m_dialogWait != null)
				{
					m_dialogWait.dismiss();
				}
				// Confirms the camera write, so the switch value is now stored for m_strDeviceId.
				if(m_actionState == ACTION_STATE_MOTION)
				{
					m_actionState = ACTION_STATE_NORMAL;
					AppManage.getSingleton().setMotionEnable(m_strDeviceId, (byte) m_nMotion);
					m_indexMuxAdapter.notifyDataSetChanged();
				}else if(m_actionState == ACTION_STATE_DELETE_SUB)
				{
					// Skipped if the delete button already removed the zone locally and cleared
					// m_delete_pos.
					if(m_delete_pos != -1)
					{
						AppManage.getSingleton().deleteItem(m_delete_pos);
						AppManage.getSingleton().refreshAlarmStatus(m_delete_pos, false);
						m_delete_pos = -1;
					}
					m_indexMuxAdapter.upDateDevOnlineInfo(AppManage.getSingleton().getDevIndexMuxRegInfo());
					m_indexMuxAdapter.notifyDataSetChanged();
					// Ends in EDIT, so the next delete-button press leaves edit mode and restores
					// its icon.
					m_actionState = ACTION_STATE_EDIT;
				}else
				{
					// A rename or any other write needs no more local work once confirmed.
					m_actionState = ACTION_STATE_NORMAL;
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Starts the sub-device query chain. It resets the counter, asks host 0 and sets QUERY_SUB
	 * whatever action was pending. Later hosts are requested from the handler's reply cases. With
	 * no hosts, AppManage drops all online info and the state is unchanged. A null list does
	 * nothing.
	 */
	protected void requestSubDevOnce()
	{
		List<StructDevRegInfoUnReadInfo> listDevRegInfoUnReadInfo = AppManage.getSingleton().getDevRegInfoUnReadInfo();
		if(listDevRegInfoUnReadInfo!=null)
		{
			m_hostDevCount = listDevRegInfoUnReadInfo.size();
			m_reqSubDevCount = 0;
			if((m_hostDevCount) > 0)
			{
				StructDevRegInfoUnReadInfo regDevInfo = listDevRegInfoUnReadInfo.get(m_reqSubDevCount);
				String	strUserID = regDevInfo.getUserId();
				CmsManage.getSingleton().setDeviceInfo(strUserID);
				StructMappComplex stMappComplex = new StructMappComplex();
				stMappComplex.setCmd(StructMappComplex.MAPP_COMPLEX_CMD_GET_ALIVE);
				CmsManage.getSingleton().getAlarmAlive(m_handler, stMappComplex);
				m_reqSubDevCount++;
				m_actionState = ACTION_STATE_QUERY_SUB;
			}else
			{
				AppManage.getSingleton().upDateDevOnlineInfoDeleteAll();
			}
		}
	}
	
	/**
	 * Adds nothing to the bundle. Any recreation with a saved bundle makes onCreate call
	 * exitClient.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}
	
}
