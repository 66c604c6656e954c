/*
 * Presents the management menu and turns taps into navigation. The index entries just finish this
 * screen. Help, user center, function setting and cloud host each start their own activity and
 * then finish this one, so it does not stay on the back stack beneath them. The two manager
 * layouts get the listener but have no case, so tapping them does nothing.
 */
package com.welrero;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tech.util.ViewUtil;

public class MaManagerActivity extends MaBaseActivity {

	/**
	 * 点击功能监听
	 */
	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			switch (view.getId()) {
			case R.id.layout_index:// 回到首页
			case R.id.layout_index2:
				// Finishing alone returns to whatever screen lies beneath this one.
				finish();
				break;
			case R.id.layout_help:// 帮助界面
			case R.id.layout_help2:
				// Help opens without the slide transition that the three entries below apply.
				intent.setClass(MaManagerActivity.this, MaHelpActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.layout_userCenter:// 用户中心
				intent.setClass(MaManagerActivity.this, MaUserCenterActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case R.id.layout_functionSetting:// 功能设置
				intent.setClass(MaManagerActivity.this, MaFunctionSettingActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case R.id.layout_cloudHost:// 云主机
				intent.setClass(MaManagerActivity.this, MaCloudHostActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_manager);
		// 设置按钮监听
		ViewUtil.setViewListener(this, R.id.layout_index2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_index, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help2, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_cloudHost, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_userCenter, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_functionSetting, m_clickListener);
	}
}
