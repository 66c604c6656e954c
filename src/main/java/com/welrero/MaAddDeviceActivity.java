/*
 * Lists device entries taken from AppManage's singleton and opens MaDeviceConfigActivity for a
 * tapped entry that is online, passing its user id as the DeviceID extra. The click handler looks
 * up the tapped row by position in the list reference kept here, the same one given to the
 * adapter. Back (button or key) returns to MaAddActivity rather than just closing, and the manager
 * and help entries replace this screen.
 */
package com.welrero;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elrolix.adapter.MaAddDeviceAdapter;
import com.elrolix.manage.AppManage;
import com.tech.struct.StructDevRegInfoUnReadInfo;
import com.tech.util.ViewUtil;

import java.util.List;

public class MaAddDeviceActivity extends MaBaseActivity {
	private final String TAG = "Activity_" + getClass().getSimpleName();
	
	ListView m_lvList;
	List<StructDevRegInfoUnReadInfo> m_listDevRegInfoUnReadInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_add_device);
		
		m_lvList = (ListView)findViewById(R.id.lv_list);
		m_listDevRegInfoUnReadInfo = AppManage.getSingleton().getDevRegInfoUnReadInfo();
		MaAddDeviceAdapter mAdapter = new MaAddDeviceAdapter(this, m_listDevRegInfoUnReadInfo);
		m_lvList.setAdapter(mAdapter);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only getIsOnline() == 1 counts as online. Any other value, for example 0, shows
				// the offline toast and leaves the list open.
				if (m_listDevRegInfoUnReadInfo.get(position).getIsOnline() == 1) {
					Intent intent = new Intent(MaAddDeviceActivity.this, MaDeviceConfigActivity.class);
					intent.putExtra("DeviceID", m_listDevRegInfoUnReadInfo.get(position).getUserId());
					startActivity(intent);
					// finish() follows without overridePendingTransition, so no custom slide is
					// applied here, and this list is not kept behind the configuration screen.
					finish();
				} else {
					Toast.makeText(MaAddDeviceActivity.this, getString(R.string.all_device_off), Toast.LENGTH_SHORT).show();
				}				
			}
			
		});
		
        ViewUtil.setViewListenerEx(MaAddDeviceActivity.this, R.id.btn_back, m_clickListener);
        ViewUtil.setViewListener(MaAddDeviceActivity.this, R.id.layout_manager, m_clickListener);
        ViewUtil.setViewListener(MaAddDeviceActivity.this, R.id.layout_manager2, m_clickListener);
        ViewUtil.setViewListener(MaAddDeviceActivity.this, R.id.layout_help, m_clickListener);
        ViewUtil.setViewListener(MaAddDeviceActivity.this, R.id.layout_help2, m_clickListener);
	}
	
	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
			case R.id.btn_back:
				intent.setClass(MaAddDeviceActivity.this, MaAddActivity.class);
	            startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.layout_manager:
			case R.id.layout_manager2:
				intent.setClass(MaAddDeviceActivity.this, MaManagerActivity.class);
	            startActivity(intent);
	            finish();
				break;
			case R.id.layout_help:
			case R.id.layout_help2:
				intent.setClass(MaAddDeviceActivity.this, MaHelpActivity.class);
	            startActivity(intent);
	            finish();
				break;
			}
		}
	};
	
	/**
	 * The back key repeats btn_back and restarts MaAddActivity with the backwards slide, because
	 * that screen finished itself when it opened this one. False is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			 Intent intent = new Intent();
			 
			 intent.setClass(MaAddDeviceActivity.this, MaAddActivity.class);
	         startActivity(intent);
			 finish();
			 overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		 }
		 return false;
    }
}
