/*
 * Offers two add actions: btn_addVideo opens MaMipcaCaptureActivity and btn_addDevice opens
 * MaAddDeviceActivity. Both are refused with a toast when the shared preferences mark the session
 * as experience mode. Back (button or key) just finishes, while the manager and help entries
 * replace this screen with their own activity.
 */
package com.welrero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.tech.util.ViewUtil;

public class MaAddActivity extends MaBaseActivity {
	private final String TAG = "Activity_" + getClass().getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_add);
		
        ViewUtil.setViewListenerEx(MaAddActivity.this, R.id.btn_back, m_clickListener);
        ViewUtil.setViewListener(MaAddActivity.this, R.id.layout_manager, m_clickListener);
        ViewUtil.setViewListener(MaAddActivity.this, R.id.layout_manager2, m_clickListener);
        ViewUtil.setViewListener(MaAddActivity.this, R.id.layout_help, m_clickListener);
        ViewUtil.setViewListener(MaAddActivity.this, R.id.layout_help2, m_clickListener);
        ViewUtil.setViewListenerEx(MaAddActivity.this, R.id.btn_addVideo, m_clickListener);
        ViewUtil.setViewListenerEx(MaAddActivity.this, R.id.btn_addDevice, m_clickListener);
	}
	
	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            Intent intent = new Intent();
            // The experience flag is read from the app's private preferences on every click and
            // defaults to false when unset, so a change made elsewhere takes effect on the next
            // tap. Only the two add buttons use it.
            SharedPreferences spSave = getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
			boolean bIsExperience = spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE, false);
            switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.layout_manager:
			case R.id.layout_manager2:
				intent.setClass(MaAddActivity.this, MaManagerActivity.class);
	            startActivity(intent);
	            finish();
				break;
			case R.id.layout_help:
			case R.id.layout_help2:
				intent.setClass(MaAddActivity.this, MaHelpActivity.class);
	            startActivity(intent);
	            finish();
				break;
			case R.id.btn_addVideo:
				if (bIsExperience) {
					Toast.makeText(MaAddActivity.this,getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();	
				} else {
					// Forward moves call overridePendingTransition before finish(), using the
					// slide-right-in/left-out pair; back uses the mirrored pair.
					intent.setClass(MaAddActivity.this, MaMipcaCaptureActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					finish();
				}
				break;
			case R.id.btn_addDevice:
				if (bIsExperience) {
					Toast.makeText(MaAddActivity.this,getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();	
				} else {
					intent.setClass(MaAddActivity.this, MaAddDeviceActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					finish();
				}
				break;
			}
		}
	};
	
	/**
	 * The back key ends this screen with the same animation as btn_back. It returns false for
	 * every key, so no key is reported as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			 finish();
			 overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		 }
		 return false;
    }
}
