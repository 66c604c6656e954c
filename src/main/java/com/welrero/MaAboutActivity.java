/*
 * Shows the app's version and routes taps to other screens. Back (button or key) replaces this
 * screen with MaHelpActivity, the manager entries open MaManagerActivity, the index entries just
 * close it, btn_more opens MaUpdateVersionActivity, and btn_update hands the check to
 * UpdateManager. Each branch that leaves calls finish() after startActivity, so this screen is not
 * kept on the back stack.
 */
package com.welrero;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elrolix.manage.UpdateManager;
import com.tech.util.ViewUtil;

public class MaAboutActivity extends MaBaseActivity {
	private final String TAG = "Activity_" + getClass().getSimpleName();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_about);
		
		// The version is looked up under the fixed id "com.welrero". If no package has that id,
		// the exception is only logged and the version text keeps its layout default.
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo("com.welrero", 0);
			TextView tvVersion = (TextView)findViewById(R.id.tv_version);
			tvVersion.setText(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
        ViewUtil.setViewListenerEx(MaAboutActivity.this, R.id.btn_back, m_clickListener);
        ViewUtil.setViewListenerEx(MaAboutActivity.this, R.id.btn_more, m_clickListener);
        ViewUtil.setViewListenerEx(MaAboutActivity.this, R.id.btn_update, m_clickListener);
        
        ViewUtil.setViewListener(MaAboutActivity.this, R.id.layout_manager, m_clickListener);
        ViewUtil.setViewListener(MaAboutActivity.this, R.id.layout_manager2, m_clickListener);
        ViewUtil.setViewListener(MaAboutActivity.this, R.id.layout_index, m_clickListener);
        ViewUtil.setViewListener(MaAboutActivity.this, R.id.layout_index2, m_clickListener);
	}
	
	/**
	 * One listener serves all seven registered views, and the switch on the view id picks the
	 * branch; an id not listed in it does nothing.
	 */
	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
			case R.id.btn_back:
				intent.setClass(MaAboutActivity.this, MaHelpActivity.class);
				startActivity(intent);
				finish();
				// The slide-left-in/right-out pair marks a backwards move, and forward moves such
				// as btn_more use the mirrored pair.
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.layout_manager:
			case R.id.layout_manager2:
				intent.setClass(MaAboutActivity.this, MaManagerActivity.class);
	            startActivity(intent);
	            finish();
				break;
			case R.id.layout_index:
			case R.id.layout_index2:
				finish();
				break;
			case R.id.btn_more:
				intent.setClass(MaAboutActivity.this, MaUpdateVersionActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case R.id.btn_update:
				// The update case stays on this screen: a new UpdateManager is built for each tap
				// with this activity as its context, and no finish() follows.
				UpdateManager um = new UpdateManager(MaAboutActivity.this);
				um.checkUpdate();
				break;
			}
		}
	};
	
	/**
	 * Only an unrepeated back press (repeat count 0) acts, so holding the key starts the help
	 * screen only once. False is returned for every key, so no key is reported as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		 if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			 Intent intent = new Intent();
			 
			 intent.setClass(MaAboutActivity.this, MaHelpActivity.class);
			 startActivity(intent);
			 finish();
			 overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		 }
		 return false;
    }
}
