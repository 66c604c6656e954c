/*
 * Shows live video from one device, named by the DeviceID extra, and lets the user record it,
 * steer the camera and open related lists. onCreate builds a VideoView inside the video layout,
 * gives it the application's server address, the device id and the CMS type, and starts real-time
 * play. Arrow buttons drive pan-tilt through a touch listener, while the click listener toggles
 * recording or stops play before opening the picture, local playback or alarm playback screen.
 * Play stops in onStop, starts again in onRestart and is released in onDestroy, and rotation to
 * landscape hides the title bar.
 */
package com.welrero;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolix.manage.AppManage;
import com.tech.custom.VideoView;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ViewUtil;

public class MaVideoActivity extends MaBaseActivity {
	/**
	 * Built from the runtime class name, so a subclass logs under its own name.
	 */
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	RelativeLayout m_layoutTitle;
	LinearLayout m_layoutSpace;
	LinearLayout m_layoutCtrl;
	LinearLayout m_layoutVideo;
	VideoView    m_videoView;
	ImageView 	 m_ivRecord;
	TextView 	 m_tvRecord;
	
	/**
	 * Read from the launching intent in onCreate and passed on to the picture list and alarm
	 * playback screens.
	 */
	String m_strDeviceID;

	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			
			switch (v.getId()) {
			case R.id.layout_record:
				// The icon and label always show the action the next tap will take: starting a
				// recording switches them to stop, and stopping switches them back to start.
				if(m_videoView.isRecord()) {
					m_ivRecord.setImageResource(R.drawable.video_record_start);
					m_tvRecord.setText(getString(R.string.video_record_start));
					m_videoView.stopRecordVideo();
				}else {
					m_ivRecord.setImageResource(R.drawable.video_record_stop);
					m_tvRecord.setText(getString(R.string.video_record_stop));
					m_videoView.startRecordVideo();
				}
				break;
			case R.id.layout_alarmPic:
				// Leaving for another screen stops live play first and resets the record controls
				// to their start state, so the button does not still offer stop when the user
				// returns.
				m_videoView.stopPlayReal();
				m_ivRecord.setImageResource(R.drawable.video_record_start);
				m_tvRecord.setText(getString(R.string.video_record_start));
				intent.setClass(MaVideoActivity.this, MaPicListActivity.class);
				intent.putExtra("DeviceID", m_strDeviceID);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case R.id.layout_localRecord:
				m_videoView.stopPlayReal();
				m_ivRecord.setImageResource(R.drawable.video_record_start);
				m_tvRecord.setText(getString(R.string.video_record_start));
				// Unlike the picture and alarm lists, local playback gets no DeviceID extra.
				intent.setClass(MaVideoActivity.this, MaLocalPlaybackListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case R.id.layout_alarmRecord:
				m_videoView.stopPlayReal();
				m_ivRecord.setImageResource(R.drawable.video_record_start);
				m_tvRecord.setText(getString(R.string.video_record_start));
				intent.setClass(MaVideoActivity.this, MaAlarmPlaybackActivity.class);
				intent.putExtra("DeviceID", m_strDeviceID);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;

			default:
				break;
			}
		}
	};
	public final View.OnTouchListener m_touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On press the control pad background shows the pressed direction and setPtz gets that
			// button's code, 3 for top, 1 left, 2 right, 4 bottom; on release of any button the
			// pad returns to normal and setPtz gets 0.
			if(event.getAction() == MotionEvent.ACTION_DOWN){  
				//user pressed button
				if(v.getId() == R.id.btn_arrowTop) {
					m_layoutCtrl.setBackgroundResource(R.drawable.video_ctrl_top);
					m_videoView.setPtz(3);
					m_videoView.setPtz(3);
				}else if(v.getId() == R.id.btn_arrowLeft)  {
					m_layoutCtrl.setBackgroundResource(R.drawable.video_ctrl_left);
					m_videoView.setPtz(1);
					m_videoView.setPtz(1);
				}else if(v.getId() == R.id.btn_arrowRight) {
					m_layoutCtrl.setBackgroundResource(R.drawable.video_ctrl_right);
					m_videoView.setPtz(2);
					m_videoView.setPtz(2);
				}else if(v.getId() == R.id.btn_arrowBottom) {
					m_layoutCtrl.setBackgroundResource(R.drawable.video_ctrl_bottom);
					m_videoView.setPtz(4);
					m_videoView.setPtz(4);
				}
			}else if(event.getAction() == MotionEvent.ACTION_UP){  
				//user released button
				m_layoutCtrl.setBackgroundResource(R.drawable.video_ctrl_normal);
				m_videoView.setPtz(0);
				m_videoView.setPtz(0);
			}
			
			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs after this listener.
			return false;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ma_video);
		
		m_layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
		m_layoutSpace = (LinearLayout)   findViewById(R.id.layout_space);
		m_layoutCtrl  = (LinearLayout)   findViewById(R.id.layout_ctrl);
		m_layoutVideo = (LinearLayout)   findViewById(R.id.layout_video);
		m_tvRecord	  = (TextView)       findViewById(R.id.tv_record);
		m_ivRecord    = (ImageView)      findViewById(R.id.iv_record);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		
		// The VideoView is created in code rather than inflated, and added to fill layout_video in
		// both directions.
		m_videoView = new VideoView(this);
		m_layoutVideo.addView(m_videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		m_strDeviceID = getIntent().getStringExtra("DeviceID");

		tv_title.setText(AppManage.getSingleton().getName(m_strDeviceID));
		
		// Connection details are set on the view before startRealPlay is called: the server domain
		// from MaApplication, the device id and the CMS type.
		StructNetInfo stNetInfo = new StructNetInfo();
		stNetInfo.setDomain(MaApplication.getIP());
		stNetInfo.setId(m_strDeviceID);
		stNetInfo.setType(StructNetInfo.TYPE_CMS);
		m_videoView.setNetInfo(stNetInfo);
		m_videoView.startRealPlay();
		
		ButtonUtil.setButtonTouchListener(this, R.id.btn_arrowTop,    m_touchListener);
		ButtonUtil.setButtonTouchListener(this, R.id.btn_arrowLeft,   m_touchListener);
		ButtonUtil.setButtonTouchListener(this, R.id.btn_arrowRight,  m_touchListener);
		ButtonUtil.setButtonTouchListener(this, R.id.btn_arrowBottom, m_touchListener);
		// Back here only finishes, returning to the screen that started this one, unlike the user
		// center, which starts its parent again.
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		
		ViewUtil.setViewListenerEx(this, R.id.layout_record, m_clickListener);		
		ViewUtil.setViewListenerEx(this, R.id.layout_localRecord, m_clickListener);		
		ViewUtil.setViewListenerEx(this, R.id.layout_alarmPic, m_clickListener);		
		ViewUtil.setViewListenerEx(this, R.id.layout_alarmRecord, m_clickListener);	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held Back key finishes the activity; repeats are ignored.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		
		return false;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// In landscape the title bar and spacer are hidden and the navigation bar is hidden too,
		// so the video gets the screen; any other orientation shows them again and clears the
		// system UI flags.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_layoutTitle.setVisibility(View.GONE);
			m_layoutSpace.setVisibility(View.GONE);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}else {
			m_layoutTitle.setVisibility(View.VISIBLE);
			m_layoutSpace.setVisibility(View.VISIBLE);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestory()");
		// Real-time play is stopped before the view is destroyed, so streaming has ended when its
		// resources are released.
		m_videoView.stopPlayReal();
		m_videoView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		Log.d(TAG, "onStop()");
		// onStop stops play whenever a view exists, so no stream runs while the screen is hidden.
		if(m_videoView != null) {
			m_videoView.stopPlayReal();	
		}
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Live play stopped in onStop starts again when the user comes back.
		m_videoView.startRealPlay();
	}
}
