/*
 * Shows the remote-management screen: a device list whose rows call back to toggle a device's
 * defence state or motion detection, plus navigation buttons. A row callback is refused in
 * experience mode or when the device is offline. Otherwise it shows the wait dialog, stores the
 * target device and requested value in fields, and sends a request through CmsManage with
 * m_handler as the reply target. m_handler then reads those same fields to update AppManage's
 * local copy of the device state. Every exit path goes through safeFinish, so the CmsManage
 * handler registration is dropped before the activity finishes.
 */
package com.welrero;

import android.content.Context;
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

import com.elrolix.adapter.MaFunctionAdapter;
import com.elrolix.manage.AppManage;
import com.elrolix.manage.CmsManage;
import com.tech.custom.CallBackListener;
import com.tech.custom.LoadingDialog;
import com.tech.custom.SlipButton;
import com.tech.define.MsgDefined;
import com.tech.struct.StructCameraVdaPara;
import com.tech.struct.StructDevRegInfoUnReadInfo;
import com.tech.util.ViewUtil;

import java.util.List;

/**
 * 远程管理主界面
 */
public class MaCloudHostActivity extends MaBaseActivity {
	private final String TAG = "Activity_" + getClass().getSimpleName();
	/**
	 * m_strUserId, m_nDefenseType and m_nMotion are written by the row callback before a request
	 * and read by m_handler when the reply arrives; a second tap before that reply overwrites
	 * them.
	 */
	String m_strUserId;
	int m_nDefenseType;
	int m_nMotion;
	int m_nCurrentInfo;
	private ListView m_list;
	private LoadingDialog m_dialogWait;
	SlipButton m_sbtnDefense, m_sbtnMotion;

	List<StructDevRegInfoUnReadInfo> m_listDevRegInfoUnReadInfo;

	//点击监听
	public final View.OnClickListener m_clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			// Back returns to MaManagerActivity with a slide transition, the index layouts just
			// close this screen, and the help layouts open MaHelpActivity.
			case R.id.btn_back:
				intent.setClass(MaCloudHostActivity.this, MaManagerActivity.class);
				startActivity(intent);
				safeFinish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;

			case R.id.layout_index2:
			case R.id.layout_index:
				safeFinish();
				break;

			case R.id.layout_help:
			case R.id.layout_help2:
				intent.setClass(MaCloudHostActivity.this, MaHelpActivity.class);
				startActivity(intent);
				safeFinish();
				break;
				default:
					break;
			}
		}

	};

	/**
	 * Replies from CmsManage arrive here. A full CMD_R_DEV_PART_PARA reply keeps the wait dialog
	 * open until MAPP_CMD_COMPLEX_EXIT or CMD_S_DEV_PART_PARA arrives; every other path dismisses
	 * it.
	 */
	Handler m_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MsgDefined.CMD_S_PANEL_STAT:
				m_dialogWait.dismiss();
				// The stored status is the reverse of the requested one: requesting defence type 2
				// records status 0, and requesting type 0 records status 2.
				if(m_nDefenseType==0)
				{
					AppManage.getSingleton().setAlarmStatus(m_strUserId, 2);
				}
				else {
					AppManage.getSingleton().setAlarmStatus(m_strUserId, 0);
				}
				break;
			case MsgDefined.CMD_R_DEV_PART_PARA:
				// Only channel 0 of the returned parameters is edited, with its switch taking
				// m_nMotion; the whole structure is then written back and the wait dialog stays
				// open for the next reply.
				if(msg.arg2==StructCameraVdaPara.getSize())
				{
					StructCameraVdaPara stCameraVdaPara = (StructCameraVdaPara)msg.obj;
					StructCameraVdaPara.MDSetup[] MdChn = stCameraVdaPara.getMdChn();
					MdChn[0].setMDSwitch((byte) m_nMotion);
					MdChn[0].setAlarmOutMode(12);
					MdChn[0].setValidType((byte) 2);
					stCameraVdaPara.setChangeinfo1(255);
					CmsManage.getSingleton().setCameraVdaPara(stCameraVdaPara);
				}
				else//时间更新小于 配置大小，认为超时返回
				{
					Log.i(TAG, "timeout");
					m_dialogWait.dismiss();
				}
				break;
			case MsgDefined.MAPP_CMD_COMPLEX_EXIT:
				m_dialogWait.dismiss();
				// Both completion replies record the same motion value locally and close the
				// dialog.
				AppManage.getSingleton().setMotionEnable(m_strUserId, (byte) m_nMotion);
				break;
			case MsgDefined.CMD_S_DEV_PART_PARA:
				m_dialogWait.dismiss();
				AppManage.getSingleton().setMotionEnable(m_strUserId, (byte) m_nMotion);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_cloud_host);

		m_list = (ListView) findViewById(R.id.lv_list);
		m_sbtnDefense = (SlipButton)findViewById(R.id.sbtn_defense);
		m_sbtnMotion = (SlipButton)findViewById(R.id.sbtn_motion);

		// One dialog instance is reused for every request and dismissed from m_handler.
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));

		ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_index2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_index, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager, m_clickListener);
		
		ViewUtil.setViewListener(this, R.id.layout_manager2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help2, m_clickListener);

		MaFunctionAdapter adapter = new MaFunctionAdapter(this,
				AppManage.getSingleton().getDevRegInfoUnReadInfo());
		m_list.setAdapter(adapter);
		adapter.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int type,int num,String devid) {
			    // Experience mode is read from the preferences on each tap, so a change takes
			    // effect without recreating the screen.
			    SharedPreferences spSave = getSharedPreferences(MaApplication.getPreferencesName(), Context.MODE_PRIVATE);
		        boolean bIsExperience = spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE, false);
		        if (bIsExperience) //体验帐号进来，操作权限限制
		        {
		            Toast.makeText(MaCloudHostActivity.this, getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();
		            return;
		        }
				if (AppManage.getSingleton().isDevOnline(devid)) {

					m_dialogWait.show();
					// For type 0, num 0 requests defence type 2 and any other num requests type 0.
					// For type 1, camera parameters are read first and the motion switch is
					// written in the CMD_R_DEV_PART_PARA reply.
					if (type==0) {
						if (num==0) {
							Log.d(TAG, "setAlarmStatus 2");
							m_nDefenseType = 2;
							m_strUserId = devid;
							// 获取deviceinfo
							CmsManage.getSingleton().setDeviceInfo(m_strUserId);
							// 设置告警状态
							CmsManage.getSingleton().setAlarmStatus(m_handler,
									m_nDefenseType);
						} else {
							Log.d(TAG, "setAlarmStatus 0");
							m_nDefenseType = 0;
							m_strUserId = devid;
							// 获取deviceinfo
							CmsManage.getSingleton().setDeviceInfo(m_strUserId);
							// 设置告警状态
							CmsManage.getSingleton().setAlarmStatus(m_handler,
									m_nDefenseType);
						}
					} else if (type==1) {
						Log.d(TAG, " num = " + num);

						m_nMotion = num;
						m_strUserId = devid;
						// 获取deviceinfo
						CmsManage.getSingleton().setDeviceInfo(m_strUserId);

						CmsManage.getSingleton().getCameraVdaPara(m_handler);
					}
				} else {
					Toast.makeText(MaCloudHostActivity.this,
							getString(R.string.all_device_off),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press (repeat count 0) navigates, so holding the key does not start
		// MaManagerActivity repeatedly; returning false leaves every key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, MaManagerActivity.class);
			startActivity(intent);
			safeFinish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		return false;
	}

	/**
	 * Used by the Back key and by each click path that leaves the screen, so the handler
	 * registration is dropped before finish() in each case.
	 */
	void safeFinish()
	{
		CmsManage.getSingleton().unRegisterHandler();
		finish();
	}
}
