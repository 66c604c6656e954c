/*
 * Lists the alarm sensors linked to one device, given by the DeviceID extra, and lets the user
 * rename them, delete them or open their alarms. onCreate selects the device in CmsManage and
 * requests the alive list. m_handler builds the list from the MAPP_CMD_COMPLEX_EXIT reply, keeping
 * only occupied slots and mapping each zone ID to its slot index. Rename and delete both fetch the
 * panel parameters, and the CMD_R_DEV_PART_PARA reply edits the slot of m_strAlarmDeviceID before
 * sending the parameters back with setMainPanelPara. The handler is registered with CmsManage in
 * onResume and before each fetch, and unregistered in onPause.
 */
package com.welrero;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.elrolix.adapter.MaRelationDeviceAdapter;
import com.elrolix.manage.AppManage;
import com.elrolix.manage.CmsManage;
import com.tech.custom.CallBackListener;
import com.tech.custom.CustomDialog;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.struct.StructMainPanelPara;
import com.tech.struct.StructMappComplex;
import com.tech.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MaRelationDeviceActivity extends MaBaseActivity {

	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	ListView m_lvList;
	MaRelationDeviceAdapter m_relationDeviceAdapter;
	ArrayList<StructMainPanelPara.PanelZonePara> m_listPanelZonePara;
	/**
	 * Rows shown by the adapter: occupied slots only, in slot order. Example: slots [empty, A]
	 * give row 0 = slot 1, so a row position is not a slot index.
	 */
	ArrayList<StructMappComplex.StructMappComplexSingleDevice> m_listMappComplexSingleDevice;
	/**
	 * Every slot from the alive reply, empty ones included; indexed by the values in m_mapDevice
	 * and by the rename request code.
	 */
	StructMappComplex.StructMappComplexSingleDevice[] m_stMappComplexSingleDevice;
	/**
	 * New name from the rename screen; the CMD_R_DEV_PART_PARA reply writes it into the panel
	 * parameters.
	 */
	String m_strModifyName;
	/**
	 * Zone ID of the sensor being renamed or deleted; the key looked up in m_mapDevice when the
	 * panel parameters arrive.
	 */
	String m_strAlarmDeviceID;
	/**
	 * Device whose sensors are listed; passed on to the alarm list screen.
	 */
	String m_strDeviceID;
	
	// zone ID -> index in m_stMappComplexSingleDevice
	private HashMap<String, Integer> m_mapDevice;
	
	/**
	 * Set by the adapter callback before the panel parameters are requested. The
	 * CMD_R_DEV_PART_PARA reply uses it to choose between delete and rename.
	 */
	boolean m_isDel;
	
	LoadingDialog m_dialogWait;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_relation_device);
		
		m_lvList = (ListView) findViewById(R.id.lv_list);
		m_mapDevice = new HashMap<String, Integer>();
		
		// Back uses setViewListenerEx and the others setViewListener; m_clickListener handles only
		// back, manager and help, so taps on layout_index and layout_index2 do nothing there.
		ViewUtil.setViewListenerEx(MaRelationDeviceActivity.this,
				R.id.btn_back, m_clickListener);
		ViewUtil.setViewListener(MaRelationDeviceActivity.this,
				R.id.layout_index2, m_clickListener);
		ViewUtil.setViewListener(MaRelationDeviceActivity.this,
				R.id.layout_index, m_clickListener);
		ViewUtil.setViewListener(MaRelationDeviceActivity.this,
				R.id.layout_manager, m_clickListener);
		ViewUtil.setViewListener(MaRelationDeviceActivity.this,
				R.id.layout_manager2, m_clickListener);
		ViewUtil.setViewListener(MaRelationDeviceActivity.this,
				R.id.layout_help, m_clickListener);
		ViewUtil.setViewListener(MaRelationDeviceActivity.this,
				R.id.layout_help2, m_clickListener);
		
		m_strDeviceID = getIntent().getStringExtra("DeviceID");
		Log.d(TAG, "m_strDeviceID = " + m_strDeviceID);
		
		m_listPanelZonePara = new ArrayList<StructMainPanelPara.PanelZonePara>();
		m_listMappComplexSingleDevice = new ArrayList<StructMappComplex.StructMappComplexSingleDevice>();
		
		m_dialogWait = new LoadingDialog(MaRelationDeviceActivity.this);
		m_dialogWait.setText(getString(R.string.all_please_wait));
		
		// The device is selected before the request. The reply arrives on m_handler as
		// MAPP_CMD_COMPLEX_EXIT, or as MAPP_CMD_COMPLEX when the network is slow, and both close
		// the wait dialog.
		CmsManage.getSingleton().setDeviceInfo(m_strDeviceID);
		StructMappComplex stMappComplex = new StructMappComplex();
		stMappComplex.setCmd(StructMappComplex.MAPP_COMPLEX_CMD_GET_ALIVE);
		CmsManage.getSingleton().getAlarmAlive(m_handler, stMappComplex);
		
		m_dialogWait.show();
	}
	
	public final View.OnClickListener m_clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View view)
		{
			Intent intent = new Intent();

			switch (view.getId())
			{
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
				break;
			// Manager and help screens replace this one, since finish follows startActivity.
			case R.id.layout_manager:
			case R.id.layout_manager2:
				intent.setClass(MaRelationDeviceActivity.this,
						MaManagerActivity.class);
				startActivity(intent);
				finish();
				break;

			case R.id.layout_help2:
			case R.id.layout_help:
				intent.setClass(MaRelationDeviceActivity.this,
						MaHelpActivity.class);
				startActivity(intent);
				finish();
				break;
			
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode,
			Intent intent)
	{
		super.onActivityResult(nRequestCode, nResultCode, intent);
		// Any other result leaves the local name and the panel unchanged.
		if (nResultCode == RESULT_OK)
		{
			Log.d(TAG, "nRequestCode = " + nRequestCode + " , nResultCode = " + nResultCode);
			m_strModifyName = intent.getStringExtra("DefenseName");
			m_strAlarmDeviceID = intent.getStringExtra("AlarmDeviceID");	
			
			// the request code is the device's index in m_stMappComplexSingleDevice
			m_stMappComplexSingleDevice[nRequestCode].setZoneName(m_strModifyName);
			m_relationDeviceAdapter.notifyDataSetChanged();

			// onActivityResult runs before onResume, so the handler is registered here before the
			// request. The rename is shown locally at once, and the CMD_R_DEV_PART_PARA reply
			// writes it into the panel parameters and sends them back.
			CmsManage.getSingleton().registerHandler(m_handler);
			CmsManage.getSingleton().getMainPanelPara();
		}
	}
	
	final Handler m_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MsgDefined.CMD_R_DEV_PART_PARA:
				// -1 is taken as the panel not answering; any other value means msg.obj holds the
				// parameters.
				if(msg.arg1 != -1)
				{
					StructMainPanelPara stMainPanelPara = (StructMainPanelPara) msg.obj;
					StructMainPanelPara.PanelZonePara arrayPanelZonePara[] = stMainPanelPara.getZone();
					// The slot index from the alive reply indexes getZone() directly, so the code
					// relies on both using the same slot order: a zone ID mapped to 3 edits
					// getZone()[3].
					int nLocation = m_mapDevice.get(m_strAlarmDeviceID);
					if(m_isDel)
					{
						// Delete drops the map entry and writes the empty zone ID into the slot.
						m_mapDevice.remove(m_strAlarmDeviceID);
						arrayPanelZonePara[nLocation].setZoneID(StructMainPanelPara.EMPTY_ZONE_ID);
					}else{
						arrayPanelZonePara[nLocation].setZoneName(m_strModifyName);
					}
					// Both change fields get these fixed values before every send, for rename and
					// delete alike.
					stMainPanelPara.setChangeinfo1(0XFFFF);
					stMainPanelPara.setChangeinfo2(-1);
					CmsManage.getSingleton().setMainPanelPara(stMainPanelPara);
				}else{
					Toast.makeText(MaRelationDeviceActivity.this, 
							getString(R.string.all_device_timeout), Toast.LENGTH_SHORT).show();
				}
				
				break;
			case MsgDefined.CMD_S_DEV_PART_PARA:
				// The panel kept the change, so the device list queries the sensors again.
				if(msg.arg1 == 0)
				{
					AppManage.getSingleton().setIsHostUpdate(true);
				}
				break;
			case MsgDefined.MAPP_CMD_COMPLEX_EXIT:
				// Example: slots [A, empty, B] give rows A and B and the map entries A to 0 and B
				// to 2.
				StructMappComplex stMappComplex = (StructMappComplex)msg.obj;
				int i;
				StructMappComplex.StructMappComplexAlive stMappComplexAlive = stMappComplex.getMappComplexAlive();
				m_stMappComplexSingleDevice = stMappComplexAlive.getStMappComplexSingleDevice();
				for (i = 0; i < m_stMappComplexSingleDevice.length; i++) 
				{
					// an all-zero zone ID marks an empty slot
					if(!m_stMappComplexSingleDevice[i].getZoneID().equals(StructMappComplex.EMPTY_ZONE_ID))
					{
						m_listMappComplexSingleDevice.add(m_stMappComplexSingleDevice[i]);
						m_mapDevice.put(m_stMappComplexSingleDevice[i].getZoneID(), i);
					}
				}
				
				Log.d(TAG, "stMappComplexSingleDevice.length = " + m_listMappComplexSingleDevice.size());
				// The adapter is created only here, so it and the list exist only after this
				// reply.
				m_relationDeviceAdapter = new MaRelationDeviceAdapter(
						MaRelationDeviceActivity.this, m_listMappComplexSingleDevice, m_lvList);
			
				m_relationDeviceAdapter.setCallBackListener(new CallBackListener()
				{

					@Override
					public void onVideoCallBack(int nWhat, int nNum, String strDeviceID)
					{
						Log.d(TAG, "strDeviceID = " + strDeviceID);
						// 1: rename, 2: delete, 3: show alarms
						if(nWhat == 1)
						{
							m_isDel = false;
							// The slot index doubles as the request code, which onActivityResult
							// uses to rename the local entry.
							int nDefenseArea = m_mapDevice.get(strDeviceID);
							Intent intent = new Intent(MaRelationDeviceActivity.this,
									MaModifyDeviceNameActivity.class);
							intent.putExtra("AlarmDeviceID", strDeviceID);
							intent.putExtra("DefenseName", m_stMappComplexSingleDevice[nDefenseArea].getZoneName());
							startActivityForResult(intent, nDefenseArea);
						}else if(nWhat == 2){
							m_isDel = true;
							// nNum is the row position used to remove the row; the zone ID picks
							// the panel slot later.
							showDelDialog(nNum,strDeviceID);
						}else if(nWhat == 3){
							// The alarm list receives the device and the slot index as
							// DefenseArea, and this screen finishes.
							int nDefenseArea = m_mapDevice.get(strDeviceID);
							Intent intent = new Intent(MaRelationDeviceActivity.this,
									MaDeviceAlarmListActivity.class);
							intent.putExtra("DeviceID", m_strDeviceID);
							intent.putExtra("DefenseArea", nDefenseArea);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
						}
					}
				});
				m_lvList.setAdapter(m_relationDeviceAdapter);
				m_dialogWait.dismiss();
				break;
			case MsgDefined.MAPP_CMD_COMPLEX:
				// No list is built in this case; only a toast is shown and the dialog closes.
				Toast.makeText(MaRelationDeviceActivity.this, 
						getString(R.string.all_net_slow), Toast.LENGTH_SHORT).show();
				m_dialogWait.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with unRegisterHandler in onPause, so registration follows the visible lifetime.
		CmsManage.getSingleton().registerHandler(m_handler);
	}

	
	@Override
	protected void onPause()
	{
		Log.d(TAG, "onPause()");
		CmsManage.getSingleton().unRegisterHandler();
		super.onPause();
	}
	
	public void showDelDialog(final int nNum, final String strAlarmDeviceID)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.index_del_dialog_title);
		builder.setMessage(getString(R.string.index_del_dialog_message));
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Experience mode is read from the app's shared preferences at tap time,
						// defaulting to false.
						SharedPreferences spSave = getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
						boolean bIsExperience = spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE, false);
						// experience accounts may not delete devices
						if(bIsExperience)
						{
							dialog.cancel();
							Toast.makeText(MaRelationDeviceActivity.this, 
									getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();
						}else{
							m_strAlarmDeviceID = strAlarmDeviceID;
							// The row leaves the list right away, while its map entry is removed
							// only when the CMD_R_DEV_PART_PARA reply arrives.
							m_listMappComplexSingleDevice.remove(nNum);
							m_relationDeviceAdapter.notifyDataSetChanged();
							
							// Registered again right before the fetch, as the rename path does, so
							// the reply reaches m_handler.
							CmsManage.getSingleton().registerHandler(m_handler);
							CmsManage.getSingleton().getMainPanelPara();
							
							dialog.cancel();
						}
					}
				});	
		builder.setNegativeButton(R.string.all_cancel, new android.content.DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.cancel();
					}
				});
		builder.create().show();
	}
}
