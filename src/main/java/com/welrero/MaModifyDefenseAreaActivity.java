/*
 * Lets the user choose one of six camera preset positions to link to an alarm zone. On resume it
 * fills six tiles from PicManage's cache for this device. If any tile is missing, it starts live
 * play; once NetCore reports a connection, a Timer steps the camera through presets 0 to 5, and
 * VPCallBack grabs and caches a frame for each preset as the timer moves to the next. Tapping a
 * tile and confirming runs two read-modify-write rounds through CmsManage: first the alarm zone
 * group, then the zone PTZ link, which gets the tile's index as its preset, with m_s32Step telling
 * m_handler which round each write acknowledgment closes. Long-pressing a tile stops capture and
 * opens the preset setup screen for that index.
 */
package com.welrero;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeto.api.NetCore;
import com.elrolix.manage.CmsManage;
import com.elrolix.manage.PicManage;
import com.tech.custom.CustomDialog;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.struct.StructAlarmZoneGroupSet;
import com.tech.struct.StructGroupZonePtzLinkSet;
import com.tech.struct.StructNetInfo;
import com.tech.util.ViewUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class MaModifyDefenseAreaActivity extends MaBaseActivity
{
	/** 打印TAG */
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	/**
	 * Number of tiles and of presets captured; it also bounds m_nCurrentPic and every index into
	 * m_arrayView.
	 */
	private int MAX_PIC = 6;
	
	private StructNetInfo m_stNetInfo;
	/**
	 * Native player handle from NetCore; 0 means no handle, and the long-press and onPause paths
	 * then skip stopping playback.
	 */
	private long m_hPlayer = 0;
	
	Timer m_timer = null;
	TaskShotScreen m_taskShotScreen = null;
	/**
	 * Index of the preset the camera was last asked to move to; reaching MAX_PIC ends capture.
	 */
	int m_nCurrentPic = 0;
	/**
	 * Tile whose snapshot is still owed; VPCallBack fills it once m_nCurrentPic has moved past it.
	 */
	int m_nOldPic = 0;
	/**
	 * True until the first connection callback after onResume, so the first preset request and the
	 * timer scheduling happen once per capture run.
	 */
	private boolean m_bIsConnect = true;
	
	TextView m_tvSearch;
	LoadingDialog m_dialogWait;
	
	/**
	 * Index of the tapped tile, later written as the preset id of the alarm device's PTZ link.
	 */
	int m_s32ModifyDefenseArea = 0;
	String m_strDeviceID;
	String m_strAlarmDeviceID;
	/**
	 * Index into both the alarm zone array and the PTZ link array for the device being edited; it
	 * is 0 when the intent has no such extra.
	 */
	int m_s32AlarmDeviceNum;
	/**
	 * Which write is in flight: 1 after the zone group is sent, 2 after the PTZ link is sent.
	 */
	int m_s32Step = 0;

	private View[] m_arrayView;
	
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_modify_defense_area);
		
		m_tvSearch = (TextView)findViewById(R.id.tv_search); 
		
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));
		
		ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_index2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_index, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help2, m_clickListener);
		
		// Each of the six tiles gets both listeners, a tap to pick the preset and a long press to
		// edit it; array indexes match preset numbers 0 to 5.
		m_arrayView = new View[MAX_PIC];
		m_arrayView[0] = ViewUtil.setViewLongListener(this, R.id.layout_image1, m_longClickListener);
		m_arrayView[1] = ViewUtil.setViewLongListener(this, R.id.layout_image2, m_longClickListener);
		m_arrayView[2] = ViewUtil.setViewLongListener(this, R.id.layout_image3, m_longClickListener);
		m_arrayView[3] = ViewUtil.setViewLongListener(this, R.id.layout_image4, m_longClickListener);
		m_arrayView[4] = ViewUtil.setViewLongListener(this, R.id.layout_image5, m_longClickListener);
		m_arrayView[5] = ViewUtil.setViewLongListener(this, R.id.layout_image6, m_longClickListener);
		
		m_arrayView[0].setOnClickListener(m_clickListener);
		m_arrayView[1].setOnClickListener(m_clickListener);
		m_arrayView[2].setOnClickListener(m_clickListener);
		m_arrayView[3].setOnClickListener(m_clickListener);
		m_arrayView[4].setOnClickListener(m_clickListener);
		m_arrayView[5].setOnClickListener(m_clickListener);
		
		// 获取设备ID
		Intent intent = getIntent();
		m_strDeviceID = intent.getStringExtra("DeviceID");
		m_strAlarmDeviceID = intent.getStringExtra("AlarmDeviceID");
		m_s32AlarmDeviceNum = intent.getIntExtra("AlarmDeviceNum", 0);
		
		Log.d(TAG, "m_strDeviceID = " + m_strDeviceID);
		Log.d(TAG, "m_strAlarmDeviceID = " + m_strAlarmDeviceID);
		Log.d(TAG, "m_s32AlarmDeviceNum = " + m_s32AlarmDeviceNum);
		
		// 初始化播放句柄
		m_hPlayer = NetCore.VPOpenHandle(1);
		NetCore.VPSetCallBack(m_hPlayer, this);
		
		StructNetInfo stNetInfo = new StructNetInfo();
		stNetInfo.setDomain(MaApplication.getIP());
		stNetInfo.setId(m_strDeviceID);
		try {
			// Domain and device ID are serialized for the player; on IOException the info is not
			// set and only a stack trace is printed.
			ByteArrayOutputStream baos = stNetInfo.getByteArrayOutputStream();
			NetCore.VPSetNetInfo(m_hPlayer, baos.toByteArray(), baos.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Acquired in onResume and released in onPause, so those two calls must stay paired.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WaitLock");
	}
	
	public final View.OnClickListener m_clickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent();
			switch (v.getId()) 
			{
				case R.id.btn_back:
				{
					intent.setClass(MaModifyDefenseAreaActivity.this, MaDefenseAreaActivity.class);
					startActivity(intent);
					safeFinish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
				break;
				case R.id.layout_index2:
				case R.id.layout_index:
				{
					// The home and help entries clear the PicManage cache, so a later visit
					// captures fresh snapshots; the back button keeps the cache.
					PicManage.getSingleton().reset();
					safeFinish();
				}
				break;
				case R.id.layout_help2:
				case R.id.layout_help:
				{
					PicManage.getSingleton().reset();
					intent.setClass(MaModifyDefenseAreaActivity.this, MaHelpActivity.class);
					startActivity(intent);
					safeFinish();
				}
				break;
				case R.id.layout_image1:
				{
					// A tap only records the tile index; nothing is sent until the user confirms
					// in showSureDialog.
					m_s32ModifyDefenseArea = 0;
					showSureDialog();
				}
				break;
				case R.id.layout_image2:
				{
					m_s32ModifyDefenseArea = 1;
					showSureDialog();
				}
				break;
				case R.id.layout_image3:
				{
					m_s32ModifyDefenseArea = 2;
					showSureDialog();
				}
				break;
				case R.id.layout_image4:
				{
					m_s32ModifyDefenseArea = 3;
					showSureDialog();
				}
				break;
				case R.id.layout_image5:
				{
					m_s32ModifyDefenseArea = 4;
					showSureDialog();
				}
				break;
				case R.id.layout_image6:
				{
					m_s32ModifyDefenseArea = 5;
					showSureDialog();
				}
				break;
			}
		}
	};
	
	public final View.OnLongClickListener m_longClickListener = new View.OnLongClickListener() 
	{
		 public boolean onLongClick(View v) 
		 {
			int nNum = 0;
			switch (v.getId())
			{
				case R.id.layout_image1:
				{
					nNum = 0;
				}
				break;
				case R.id.layout_image2:
				{
					nNum = 1; 
				}
				break;
				case R.id.layout_image3:
				{
					nNum = 2;
				}
				break;
				case R.id.layout_image4:
				{
					nNum = 3;
				}
				break;
				case R.id.layout_image5:
				{
					nNum = 4;
				}
				break;
				case R.id.layout_image6:
				{
					nNum = 5;
				}
				break;
			}
			
			// Capture is stopped before leaving, so the timer and the live stream stop driving the
			// camera while the preset screen is open.
			if (m_timer != null)
			{
				m_timer.cancel();
				m_timer = null;
			}
			 
			if(m_hPlayer != 0)
			{
				NetCore.VPStopPlayReal(m_hPlayer);
				
				try
				{
					// The UI thread waits 100 ms after stopping playback before starting the next
					// screen; onPause does the same.
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			Intent intent = new Intent();
			intent.putExtra("DeviceID", m_strDeviceID);
			intent.putExtra("PtzNum", nNum);
			intent.setClass(MaModifyDefenseAreaActivity.this, MaSetPtzPointActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

			// Returning true consumes the long press, so the tap listener on the same view does
			// not also fire.
			return true;
		 }
	};
	 
	Handler m_handler = new Handler() 
	 {
		 public void handleMessage(Message msg) 
		 {
			 super.handleMessage(msg);
			 
			 Log.d(TAG, "msg.what = 0x" + Integer.toHexString(msg.what));
			 
			 // 获取防区配置的应答
			 if (msg.what == MsgDefined.CMD_R_DEV_PART_PARA)
			 {
				 // An arg1 of -1 marks a timeout: the wait dialog closes and the flow stops with
				 // m_s32Step unchanged.
				 if (msg.arg1 == -1)
				 {
					 m_dialogWait.dismiss();
					 
					 Toast.makeText(MaModifyDefenseAreaActivity.this,getString(R.string.all_device_timeout),Toast.LENGTH_SHORT).show();
				 }
				 else 
				 {
					// Both reads reply with the same message code, so arg2, the payload size,
					// tells which structure arrived.
					if (msg.arg2 == StructAlarmZoneGroupSet.getSize()) 
					{
						StructAlarmZoneGroupSet stAlarmZoneGroupSet = (StructAlarmZoneGroupSet)msg.obj;
						StructAlarmZoneGroupSet.StructAlarmZoneSet stAlarmZoneSet[] = stAlarmZoneGroupSet.getAlarmZone();
						
						// Only the entry at m_s32AlarmDeviceNum is changed; the whole group is
						// then written back with changeinfo1 set to -1.
						stAlarmZoneSet[m_s32AlarmDeviceNum].setUnionChannel(1);
						
						stAlarmZoneGroupSet.setChangeinfo1(-1);
						CmsManage.getSingleton().setAlarmZoneGroupSet(stAlarmZoneGroupSet);
						
						m_s32Step = 1;
					
					}
					else if(msg.arg2 == StructGroupZonePtzLinkSet.getSize())
					{
						// 设置防区联动的预置位
						StructGroupZonePtzLinkSet stGroupZonePtzLinkSet = (StructGroupZonePtzLinkSet)msg.obj;
						StructGroupZonePtzLinkSet.StructFangZonePtzLinkSet arrayFangZonePtzLinkSet[] = stGroupZonePtzLinkSet.getFangZonePtzLinkSet();
						
						// Preset linking is enabled with the tapped tile's index as id; for
						// example, tapping the third tile writes preset id 2.
						arrayFangZonePtzLinkSet[m_s32AlarmDeviceNum].getPtzLinkAction().setPresetEn((byte)1);
						arrayFangZonePtzLinkSet[m_s32AlarmDeviceNum].getPtzLinkAction().setPresetId((byte)m_s32ModifyDefenseArea);
						
						stGroupZonePtzLinkSet.setChangeinfo1(-1);
						CmsManage.getSingleton().setGroupZonePtzLinkSet(stGroupZonePtzLinkSet);
						
						m_s32Step = 2;
					}
				 }
			 }
			 // 设置配置的应答
			 else if (msg.what == MsgDefined.CMD_S_DEV_PART_PARA)
			 {
				 if (msg.arg1 == -1)
				 {
					m_dialogWait.dismiss();
					 
					Toast.makeText(MaModifyDefenseAreaActivity.this,getString(R.string.all_device_timeout),Toast.LENGTH_SHORT).show();
				 }
				 else 
				 {
					 // The step 1 acknowledgment chains into reading the PTZ link set; the step 2
					 // acknowledgment ends the flow and returns to MaDefenseAreaActivity.
					 if(m_s32Step == 1)
					 {
						CmsManage.getSingleton().getGroupZonePtzLinkSet(m_handler);
					 }
					 else if(m_s32Step == 2)
					 {
						m_dialogWait.dismiss();
						
						Intent intent = new Intent();
						intent.setClass(MaModifyDefenseAreaActivity.this, MaDefenseAreaActivity.class);
						startActivity(intent);
						
						Toast.makeText(MaModifyDefenseAreaActivity.this,getString(R.string.all_set_success),Toast.LENGTH_SHORT).show();
						
						MaModifyDefenseAreaActivity.this.finish();
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					 }
				}
			}
		}
	};
	Handler m_handlerPic = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			// Message codes: 0 puts a snapshot into tile arg1, 1 shows the finished text, and any
			// other code shows the searching text followed by arg1 dots (0 to 3).
			if(msg.what == 0)
			{
				Drawable drawable = (Drawable)msg.obj;
				m_arrayView[msg.arg1].setBackgroundDrawable(drawable);
			}
			else if (msg.what == 1)
			{
				m_tvSearch.setText(getString(R.string.modify_defense_area_search_finsih));
			}
			else
			{
				if(msg.arg1 == 0)
				{
					m_tvSearch.setText(getString(R.string.modify_defense_area_search));
				}
				else if(msg.arg1 == 1)
				{
					m_tvSearch.setText(getString(R.string.modify_defense_area_search) + " .");
				}
				else if(msg.arg1 == 2)
				{
					m_tvSearch.setText(getString(R.string.modify_defense_area_search) + " ..");
				}
				else if(msg.arg1 == 3)
				{
					m_tvSearch.setText(getString(R.string.modify_defense_area_search) + " ...");
				}
			}
		}
	};
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		Log.d(TAG, "onResume()");
		
		// 判断是否需要从新获取设备图像
		boolean bIsNeedShot = true;
		// Cached tiles are taken in order and stop at the first gap; for example, with tiles 0 to
		// 2 cached, m_nCurrentPic ends at 3 and capture restarts from preset 3.
		if (PicManage.getSingleton().getUserId().equals(m_strDeviceID)) 
		{
			m_nCurrentPic = 0;
			while (m_nCurrentPic < MAX_PIC
					&& PicManage.getSingleton().getDrawable(m_nCurrentPic) != null) 
			{
				m_arrayView[m_nCurrentPic].setBackgroundDrawable(PicManage.getSingleton().getDrawable(m_nCurrentPic));
				m_nCurrentPic++;
			}

			if (m_nCurrentPic == MAX_PIC) 
			{
				// 所有图片都被设置好
				bIsNeedShot = false;
			}
		}
		
		if (bIsNeedShot) 
		{
			Log.d(TAG, "Need shot:" + bIsNeedShot);
			m_bIsConnect = true;
			// m_nOldPic starts equal to m_nCurrentPic, so VPCallBack stores no snapshot until the
			// timer advances to the next preset.
			m_nOldPic = m_nCurrentPic;
			// Another device's pictures are dropped; this device's cached ones stay.
			if (!PicManage.getSingleton().getUserId().equals(m_strDeviceID)) 
			{
				PicManage.getSingleton().reset();
			}
			PicManage.getSingleton().setUserId(m_strDeviceID);
			
			NetCore.VPStartPlayReal(m_hPlayer);
			
			// The timer is only created here; it is scheduled in VPCallBack once the player
			// reports a connection.
			m_timer = new Timer();
			m_taskShotScreen = new TaskShotScreen();
		}
		
		wakeLock.acquire();
	}
	
	/**
	 * 回调函数
	 */
	public void VPCallBack(int nType, int nArg)
	{
		// 连接成功
		if (nType == 1)
		{
			if (m_bIsConnect)
			{
				// On the first connection the camera is sent to the current preset and the 1.5 s
				// tick starts at once.
				NetCore.VPGetPtzPreset(m_hPlayer, m_nCurrentPic);
				m_timer.schedule(m_taskShotScreen, 0, 1500);
				m_bIsConnect = false;
			}
			if (m_nCurrentPic != m_nOldPic)
			{
				// The grabbed frame is stored under m_nOldPic, the preset that was current before
				// the timer advanced, both in the cache and in its tile.
				int nWidth = NetCore.VPGetWidth(m_hPlayer);
				int nHeight = NetCore.VPGetHeight(m_hPlayer);
				
				Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);      
				// Four bytes per pixel, matching ARGB_8888; for example, 1280×720 needs 3,686,400
				// bytes, the amount copyPixelsFromBuffer reads.
				byte[] rgbBuf = new byte[nWidth * nHeight * 4];
				NetCore.VPGetShotScreenBGR(m_hPlayer, rgbBuf, rgbBuf.length);
				
				ByteBuffer buffer = ByteBuffer.wrap(rgbBuf);         
				bitmap.copyPixelsFromBuffer(buffer);
				
				Drawable drawable = new BitmapDrawable(bitmap);
				PicManage.getSingleton().setDrawable(m_nOldPic, drawable);
				
				Message message = new Message();
				message.what = 0;
				message.arg1 = m_nOldPic;
				message.obj = drawable;
				// The view update is posted to m_handlerPic, which runs it on the main thread
				// where the handler was created.
				m_handlerPic.sendMessage(message);
				
				m_nOldPic = m_nCurrentPic;
				
				Log.d(TAG, "m_nCurrentPic = " + m_nCurrentPic);
				
				// After the sixth snapshot, live play is stopped.
				if (m_nCurrentPic >= MAX_PIC)
				{
					NetCore.VPStopPlayReal(m_hPlayer);
				}
			}
		}
	}
	
	/**
	 * Runs on the Timer's background thread, so it only updates counters and posts messages to
	 * m_handlerPic for the UI.
	 */
	class TaskShotScreen extends TimerTask 
	{
		int s32Time = 0;
		@Override
		public void run() 
		{
			s32Time++;
			// Each preset is held for nine ticks: s32Time counts 1 to 9, and at 9 the camera moves
			// to the next preset and the count resets, about 13.5 s per preset at 1500 ms.
			if (s32Time > 8)
			{
				m_nCurrentPic++;
				if(m_nCurrentPic >= MAX_PIC)
				{
					m_timer.cancel();
				}
				else
				{
					NetCore.VPGetPtzPreset(m_hPlayer, m_nCurrentPic);
				}
				s32Time = 0;
			}
			
			Message message = new Message();
			message.what = 2;
			// Drives the searching dots; after a reset arg1 is 0, then 1, 2, 3, 0 and so on.
			message.arg1 = s32Time % 4;
			m_handlerPic.sendMessage(message);
			
			// Once the last preset has passed, the finished text is posted after the dots message,
			// so it is what the label shows.
			if (m_nCurrentPic >= MAX_PIC)
			{
				Message msg = new Message();
				msg.what = 1;
				m_handlerPic.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 显示确认对话框
	 */
	public void showSureDialog() 
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(this);

		builder.setTitle(R.string.all_tips);
		builder.setMessage(getString(R.string.modify_defense_area_dialog));
		builder.setPositiveButton(R.string.all_sure,
				new DialogInterface.OnClickListener() 
		{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						dialog.cancel();
						
						// The wait dialog stays up until m_handler sees a timeout or the final
						// write's acknowledgment.
						m_dialogWait.show();
						
						// The device is selected before the read; the reply then goes to
						// m_handler.
						CmsManage.getSingleton().setDeviceInfo(m_strDeviceID);
						CmsManage.getSingleton().getAlarmZoneGroupSet(m_handler);
					}
				});

		builder.setNegativeButton(R.string.all_cancel,
				new DialogInterface.OnClickListener() 
		{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						dialog.cancel();
					}
				});
		builder.create().show();
	}
	
	/**   
	 * 按键回调方法
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The hardware back key mirrors btn_back; repeat events are ignored, so holding the key
		// does not start several screens.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent intent = new Intent();
			intent.setClass(MaModifyDefenseAreaActivity.this, MaDefenseAreaActivity.class);
			startActivity(intent);
			safeFinish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		return false;
	}
	
	@Override
	protected void onPause()
	{
		Log.d(TAG, "onPause()");
		
		if (m_timer != null)
		{
			// A cancelled Timer cannot be scheduled again; onResume creates a new one whenever
			// capture is needed.
			m_timer.cancel();
		}
		
		if(m_hPlayer != 0)
		{
			NetCore.VPStopPlayReal(m_hPlayer);
			
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		// Releases the lock taken in onResume.
		wakeLock.release();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() 
	{
		NetCore.VPCloseHandle(m_hPlayer);
		// Zeroing the handle makes the later checks against 0 skip the native player.
		m_hPlayer = 0;
		
		super.onDestroy();
	}
	
	void safeFinish() 
	{
		// Used by the back button, the hardware back key, and the home and help entries.
		CmsManage.getSingleton().unRegisterHandler();
		finish();
	}
}
