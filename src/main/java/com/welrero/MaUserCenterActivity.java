/*
 * Presents the user center screen and sends taps on its entries to other screens. onCreate
 * inflates the layout and attaches one shared click listener to each entry. The listener switches
 * on the tapped view's id, starts the matching activity and finishes this one, so the center does
 * not stay on the back stack. Going back, by the on-screen button or the hardware key, opens
 * MaManagerActivity with the slide-left pair of animations, while forward moves use the
 * slide-right pair.
 */
package com.welrero;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tech.util.ViewUtil;

public class MaUserCenterActivity extends MaBaseActivity {
	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			
			// Every case uses the same empty Intent and only sets its target class; the two index
			// entries just finish, starting no new screen, so the user lands on whatever activity
			// lies below.
			switch (v.getId()) {
			case R.id.btn_back:
				intent.setClass(MaUserCenterActivity.this, MaManagerActivity.class);
				startActivity(intent);
				finish();
				// The animation override comes after startActivity and finish so it applies to
				// this switch; slide_left_in with slide_right_out marks moving back, and the
				// reversed pair below marks moving forward.
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.layout_manageAccount:
				intent.setClass(MaUserCenterActivity.this, MaManagerAccountActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case R.id.layout_flowRate:
				intent.setClass(MaUserCenterActivity.this, MaFlowRateActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;	
			case R.id.layout_incrementService:
				intent.setClass(MaUserCenterActivity.this, MaIncrementServiceActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;	
			case R.id.layout_index:
			case R.id.layout_index2:
				finish();
				break;
			case R.id.layout_help:
			case R.id.layout_help2:
				// Both help entries open help with the default transition, since no animation
				// override follows.
				intent.setClass(MaUserCenterActivity.this, MaHelpActivity.class);
				startActivity(intent);
				finish();
				break;
				
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ma_user_center);
		
		ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_index2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_index, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help2, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_manageAccount, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_flowRate, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_incrementService, m_clickListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key acts, so holding Back does not start
		// MaManagerActivity again for each repeat.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, MaManagerActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		
		return false;
	}
}
