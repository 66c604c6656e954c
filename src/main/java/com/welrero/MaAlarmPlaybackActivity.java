package com.welrero;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elrolix.adapter.MaAlarmPlaybackAdapter;
import com.elrolix.manage.CmsManage;
import com.tech.custom.CustomDialog;
import com.tech.custom.VideoView;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDeviceInfo;
import com.tech.struct.StructEavsBlockDevInfo;
import com.tech.struct.StructSearchRecordFile;
import com.tech.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The recordings on the memory card of one device, identified by the "DeviceID" intent extra.
 * The card's state is asked first; an initialised card is searched for the last three months,
 * and a tap on a time plays that recording through the video view's download mode.
 */
public class MaAlarmPlaybackActivity extends MaBaseActivity {
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	LinearLayout m_layoutVideo;
	VideoView    m_videoView;
	ListView     m_lvList;
	MaAlarmPlaybackAdapter m_alarmPlaybackAdapter;
	ArrayList<String> m_listTime;
	
	String m_strDeviceID;

	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.btn_search:
				getDevInfo();
				break;
			default:
				break;
			}
		}
	};
	
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MsgDefined.CMD_R_DEV_INFO:
				// 0x9800: the card's state; obj is null on a timeout.
				if (msg.obj == null) {
					break;
				}
				List<StructEavsBlockDevInfo> listBlockDevInfo = ((StructDeviceInfo) msg.obj).getListEavsBlockDevInfo();
				long s64Exist = listBlockDevInfo.isEmpty() ? StructEavsBlockDevInfo.EXIST_NO : listBlockDevInfo.get(0).getExist();
				Log.d(TAG, "exist = " + s64Exist);
				if (s64Exist == StructEavsBlockDevInfo.EXIST_OK) {
					search();
				} else if (s64Exist == StructEavsBlockDevInfo.EXIST_UNINIT) {
					showFormatDialog();
				} else if (s64Exist == StructEavsBlockDevInfo.EXIST_INITING) {
					Toast.makeText(MaAlarmPlaybackActivity.this, getString(R.string.alarm_video_init_card), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MaAlarmPlaybackActivity.this, getString(R.string.alarm_video_no_card), Toast.LENGTH_SHORT).show();
				}
				break;
			case MsgDefined.CMD_S_FORMAT_HDD:
				// 0xA43A: the card is formatted.
				if (msg.arg1 == 0) {
					search();
				}
				break;
			case MsgDefined.CMD_R_SEARCH_PLAYLIST:
				// 0x9900: the start times of the recordings found; obj is null on a timeout.
				if (msg.obj == null) {
					break;
				}
				m_listTime.clear();
				m_listTime.addAll((ArrayList<String>) msg.obj);
				m_alarmPlaybackAdapter.notifyDataSetChanged();
				if (m_listTime.isEmpty()) {
					Toast.makeText(MaAlarmPlaybackActivity.this, getString(R.string.alarm_video_no_video), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ma_alarm_playback);
		
		m_strDeviceID = getIntent().getStringExtra("DeviceID");
		
		// The video view plays the card's recordings through the server's handle.
		m_layoutVideo = (LinearLayout) findViewById(R.id.layout_video);
		m_videoView = new VideoView(this);
		m_layoutVideo.addView(m_videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		m_videoView.setShowProgressBar(false);
		m_videoView.setShowTime(true);
		m_videoView.setManage(CmsManage.getSingleton().getHandle());
		
		m_listTime = new ArrayList<String>();
		m_alarmPlaybackAdapter = new MaAlarmPlaybackAdapter(this, m_listTime);
		m_lvList = (ListView) findViewById(R.id.lv_list);
		m_lvList.setAdapter(m_alarmPlaybackAdapter);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				m_videoView.startDownLoadVideoFile(position);
			}
		});
		
		ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.btn_search, m_clickListener);
		
		getDevInfo();
	}
	
	/**
	 * getDevInfo does not set the handler, so it is registered first.
	 */
	private void getDevInfo() {
		CmsManage.getSingleton().registerHandler(m_handler);
		CmsManage.getSingleton().setDeviceInfo(m_strDeviceID);
		CmsManage.getSingleton().getDevInfo();
	}
	
	private void search() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strTimeE = simpleDateFormat.format(calendar.getTime());
		calendar.add(Calendar.MONTH, -3);
		String strTimeS = simpleDateFormat.format(calendar.getTime());
		
		StructSearchRecordFile stSearchRecordFile = new StructSearchRecordFile(0, strTimeS, strTimeE, StructSearchRecordFile.RECORD_TYPE_ALL);
		CmsManage.getSingleton().getPlayBackList(m_handler, stSearchRecordFile);
	}
	
	private void showFormatDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(getString(R.string.alarm_video_no_init));
		builder.setPositiveButton(R.string.alarm_video_fromat, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				Toast.makeText(MaAlarmPlaybackActivity.this, getString(R.string.alarm_video_init_card), Toast.LENGTH_SHORT).show();
				CmsManage.getSingleton().formatHdd();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		
		builder.create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		
		return false;
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestory()");
		CmsManage.getSingleton().unRegisterHandler();
		m_videoView.stopDownLoadVideoFile();
		m_videoView.destroy();
		super.onDestroy();
	}
}
