/*
 * Lists the firmware versions kept by AppManage through MaDeviceVersionAdapter and wires the
 * bottom tabs. Back, from the button or the key, reopens MaAboutActivity and finishes this screen.
 * The manager tabs open MaManagerActivity, and the home tabs only finish.
 */
package com.welrero;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.elrolix.adapter.MaDeviceVersionAdapter;
import com.elrolix.manage.AppManage;
import com.tech.util.ViewUtil;

/**
 * Firmware versions: one "name version" line per host, from the versions the server sent after
 * login.
 */
public class MaUpdateVersionActivity extends MaBaseActivity {
	private final String TAG = "Activity_" + getClass().getSimpleName();
	
	ListView m_lvList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_update_version);
		
		m_lvList = (ListView)findViewById(R.id.lv_list);
		// The list is taken from getDevRegInfoUnReadInfo once, when the screen is created.
		m_lvList.setAdapter(new MaDeviceVersionAdapter(this, AppManage.getSingleton().getDevRegInfoUnReadInfo()));
		
		ViewUtil.setViewListenerEx(MaUpdateVersionActivity.this, R.id.btn_back, m_clickListener);
		ViewUtil.setViewListener(MaUpdateVersionActivity.this, R.id.layout_manager, m_clickListener);
		ViewUtil.setViewListener(MaUpdateVersionActivity.this, R.id.layout_manager2, m_clickListener);
		ViewUtil.setViewListener(MaUpdateVersionActivity.this, R.id.layout_index, m_clickListener);
		ViewUtil.setViewListener(MaUpdateVersionActivity.this, R.id.layout_index2, m_clickListener);
	}
	
	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_back:
				intent.setClass(MaUpdateVersionActivity.this, MaAboutActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.layout_manager:
			case R.id.layout_manager2:
				intent.setClass(MaUpdateVersionActivity.this, MaManagerActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.layout_index:
			case R.id.layout_index2:
				// Finishing alone returns to whatever screen lies below this one in the task.
				finish();
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does the same as the back button, on the first press of a held key only.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Intent intent = new Intent();
			intent.setClass(MaUpdateVersionActivity.this, MaAboutActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		return false;
	}
}
