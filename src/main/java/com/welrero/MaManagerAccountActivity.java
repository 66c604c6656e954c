/*
 * Shows the signed-in operator's account details and routes taps to edit or navigation screens.
 * The details come from a StructClubUserInfoEx1 in the OPERATOR_INFO extra, or, when that is
 * absent, from a getOperatorInfo request whose reply fills the same six text views in m_handler.
 * The ID requested is the saved admin ID, or the experience ID when the saved experience flag is
 * set. Every exit goes through safeFinish.
 */
package com.welrero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elrolix.manage.CmsManage;
import com.tech.define.MsgDefined;
import com.tech.struct.StructClubUserInfoEx1;
import com.tech.util.ViewUtil;

public class MaManagerAccountActivity extends MaBaseActivity {

	/**
	 * Stays null until the extra or the server reply supplies it; while it is null, taps on detail
	 * rows do nothing.
	 */
	StructClubUserInfoEx1 m_stClubUserInfoEx1 = null;
	
	TextView m_tvCallName;
	TextView m_tvRealName;
	TextView m_tvTelNumber;
	TextView m_tvUserAddress;
	TextView m_tvModifyPassword;
	TextView m_tvEmail;
	
	/**
	 * 注册功能监听
	 */
	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			// Navigation cases return, so they skip the shared tail below; only the six detail
			// rows break out to reach it.
			switch (view.getId()) {
			case R.id.layout_headImage:// 头像
				return;
			case R.id.layout_index:// 回到首页
			case R.id.layout_index2:
				safeFinish();
				return;
			case R.id.layout_manager:
			case R.id.layout_manager2:
				return;
			case R.id.layout_help:// 帮助界面
			case R.id.layout_help2:
				intent.setClass(MaManagerAccountActivity.this, MaHelpActivity.class);
				startActivity(intent);
				safeFinish();
				return;
			case R.id.btn_back:// 回到根页面
				intent.setClass(MaManagerAccountActivity.this, MaUserCenterActivity.class);
				startActivity(intent);
				safeFinish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				return;
				
			case R.id.layout_callName:// 呼叫名
				// Each detail row is sent as a number from 1 to 6, so the next screen knows which
				// field was tapped; for example, the email row sends 6.
				intent.putExtra("ACCOUNT_ITEM", 1);
				break;
			case R.id.layout_realName:// 真实姓名
				intent.putExtra("ACCOUNT_ITEM", 2);
				break;
			case R.id.layout_telNumber:// 手机号
				intent.putExtra("ACCOUNT_ITEM", 3);
				break;				
			case R.id.layout_userAddress:// 常用地址
				intent.putExtra("ACCOUNT_ITEM", 4);
				break;
			case R.id.layout_modifyPassword:// 修改密码
				intent.putExtra("ACCOUNT_ITEM", 5);
				break;
			case R.id.layout_email:// 邮箱
				intent.putExtra("ACCOUNT_ITEM", 6);
				break;			
			}

			// The current record travels with the intent, so the edit screen receives the fetched
			// data. If the fetch reply has not arrived yet, the tap is ignored.
			if (null != m_stClubUserInfoEx1) {
				intent.putExtra("OPERATOR_INFO", m_stClubUserInfoEx1);
				intent.setClass(MaManagerAccountActivity.this, MaAccountActivity.class);
				startActivity(intent);
				safeFinish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_manager_account);
		// 获取控件对象
		m_tvCallName = (TextView) this.findViewById(R.id.tv_callName);
		m_tvRealName = (TextView) this.findViewById(R.id.tv_realName);
		m_tvTelNumber = (TextView) this.findViewById(R.id.tv_telNumber);
		m_tvUserAddress = (TextView) this.findViewById(R.id.tv_userAddress);
		m_tvModifyPassword = (TextView) this.findViewById(R.id.tv_modifyPassword);
		m_tvEmail = (TextView) this.findViewById(R.id.tv_email);
		
		// 设置按钮监听
		ViewUtil.setViewListener(this, R.id.btn_back, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_index2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_index, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help2, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_headImage, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_callName, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_realName, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_telNumber, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_userAddress, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_modifyPassword, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.layout_email, m_clickListener);
			
		SharedPreferences spSave = this.getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
		// 跟据是否体验获取不同的ID
		boolean bIsExperience = spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE, false);
		String strOperatorID = spSave.getString(MaApplication.TAG_ADMIN_ID, "");
		if (bIsExperience) 
		{
			strOperatorID = MaApplication.getExperienceID();
		}
		
		// When this extra is present no request is made, and the views are filled directly from
		// it.
		m_stClubUserInfoEx1 = (StructClubUserInfoEx1)getIntent().getSerializableExtra("OPERATOR_INFO");
		
		//获取服务商信息
		if (m_stClubUserInfoEx1 == null) {
			// The reply comes back on m_handler as MSG_CLIENT_GET_CLUB_USER_INFO_BY_ID_EX.
			CmsManage.getSingleton().getOperatorInfo(m_handler,strOperatorID); 
		} else {
			m_tvCallName.setText(m_stClubUserInfoEx1.getUserName());
			m_tvRealName.setText(m_stClubUserInfoEx1.getLinkName1());
			m_tvTelNumber.setText(m_stClubUserInfoEx1.getLinkMobile1());
			m_tvUserAddress.setText(m_stClubUserInfoEx1.getAddress1());
			m_tvModifyPassword.setText(m_stClubUserInfoEx1.getPsw());
			m_tvEmail.setText(m_stClubUserInfoEx1.getEmail());
		}
		
	}

	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MsgDefined.MSG_CLIENT_GET_CLUB_USER_INFO_BY_ID_EX:
				// 记录服务商信息
				m_stClubUserInfoEx1 = (StructClubUserInfoEx1)msg.obj;
				m_tvCallName.setText(m_stClubUserInfoEx1.getUserName());
				m_tvRealName.setText(m_stClubUserInfoEx1.getLinkName1());
				m_tvTelNumber.setText(m_stClubUserInfoEx1.getLinkMobile1());
				m_tvUserAddress.setText(m_stClubUserInfoEx1.getAddress1());
				m_tvModifyPassword.setText(m_stClubUserInfoEx1.getPsw());
				m_tvEmail.setText(m_stClubUserInfoEx1.getEmail());
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key navigates, since held-key repeats have a nonzero
		// repeat count. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, MaUserCenterActivity.class);
			startActivity(intent);
			safeFinish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}

		return false;
	}
	//安全销毁
	void safeFinish()    
	{
		// Detaches the handler from CmsManage before finishing; every exit path in this class uses
		// this method instead of calling finish directly.
		CmsManage.getSingleton().unRegisterHandler();
		finish();
	}
}
