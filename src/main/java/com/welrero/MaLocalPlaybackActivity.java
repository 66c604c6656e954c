/*
 * Plays a single local recording chosen on the list screen. It reads the file path, display name
 * and a preview bitmap from the intent extras and shows the name as the title. It adds a VideoView
 * that fills the video layout, with the preview image, a play button and time shown, and no
 * progress bar. The back button and the back key both finish with a slide animation, and onDestroy
 * stops playback and releases the view.
 */
package com.welrero;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tech.custom.VideoView;

public class MaLocalPlaybackActivity extends MaBaseActivity
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	LinearLayout m_layoutVideo;
	VideoView	m_videoView;
	
	ListView m_lvPlayback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_local);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Needs the PATH, NAME and BITMAP extras that the list screen puts in the bundle.
		String strPath = bundle.getString("PATH"); 
		String strName = bundle.getString("NAME"); 
		Bitmap bitmap = (Bitmap)bundle.getParcelable("BITMAP");
			
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(strName);
		
		Drawable drawable = new BitmapDrawable(bitmap);
		
		m_layoutVideo = (LinearLayout)findViewById(R.id.layout_video);
		m_videoView = new VideoView(this);
		m_layoutVideo.addView(m_videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		m_videoView.setImageDrawable(drawable);
		m_videoView.setShowPlayButton(true);
		m_videoView.setShowProgressBar(false);
		// The path is handed to the view for playback; nothing plays until the user presses its
		// play button.
		m_videoView.setLocalPlaybackPath(strPath);
		m_videoView.setShowTime(true);
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		
		return false;
	}
	
	@Override
	protected void onDestroy() 
	{
		Log.d(TAG, "onDestory()");
		// Playback is stopped before the view is destroyed, and both happen before
		// super.onDestroy.
		m_videoView.stopPlayReal();
		m_videoView.destroy();
		
		super.onDestroy();
	}
}
