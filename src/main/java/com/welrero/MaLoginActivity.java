/*
 * Drives the sign-in screen. It fills the ID and password fields from saved preferences, or from
 * extras passed in the launching intent, then sends a login through the CmsManage singleton using
 * either the typed credentials or the experience credentials. Replies arrive on m_handler. A reply
 * with arg1 of 0 triggers a second request for online device unread info, and only when that
 * second reply arrives are the preferences saved and the index screen opened. Three flags link the
 * click listener, the handler, the dismiss listener and onDestroy: m_bIsLogining marks a request
 * in flight, m_bIsExperience picks what to persist, and m_bIsLoginSuccess makes the hand-off run
 * once.
 */
package com.welrero;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.database.MaDataBase;
import com.elrolix.manage.CmsManage;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.struct.StructNetInfo;
import com.tech.util.ViewUtil;

public class MaLoginActivity extends Activity {

	private SharedPreferences m_spSave;
	/**
	 * Created once in onCreate and reused both for the immediate ID write and for the write after
	 * login; nothing reaches the preferences until commit is called.
	 */
	private SharedPreferences.Editor m_editor;
	private LoadingDialog m_dialogWait;
	private EditText m_etID;
	private EditText m_etPsw;
	CheckBox m_cbRmbPwd;
	private TextView m_tvExperience;
	
	// 变量
	private boolean m_bIsLoginSuccess;
	/**
	 * Set true by both login paths and cleared only by the dismiss listener when login has not
	 * succeeded; onDestroy reads it to decide how much to tear down.
	 */
	private boolean m_bIsLogining;
	private boolean m_bIsRmbPwd;
	/**
	 * Records which button started the current attempt, so the unread-info reply knows whether to
	 * save only the experience flag or the typed credentials.
	 */
	private boolean m_bIsExperience;
	private String m_strId;
	private String m_strPsw;

	/**
	 * 注册功能监听
	 */
	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			switch (view.getId()) {
			case R.id.tv_register:// 注册
				intent.setClass(MaLoginActivity.this, MaGetRandCodeActivity.class);
				startActivity(intent);
				// Registration finishes this screen, while the find-password case below leaves it
				// on the back stack to return to.
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case R.id.tv_find:// 找回密码
				intent.setClass(MaLoginActivity.this, MaGetPasswordActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case R.id.btn_login:// 登陆	
				// The trimmed ID must be longer than 10 characters: an 11-character ID goes on to
				// login, while a 10-character one only shows the toast and sends nothing.
				if (m_etID.getText().toString().trim().length() > 10) {
					m_dialogWait.setText(getString(R.string.all_please_wait));
					m_dialogWait.show();
					m_bIsExperience = false;
					m_bIsLogining = true;
					// A fresh StructNetInfo is built for every attempt and handed to the singleton
					// before login, so login always uses the credentials chosen by this click.
					StructNetInfo stNetInfo =new StructNetInfo();
					stNetInfo.setId(m_etID.getText().toString().trim());
					stNetInfo.setPsw(m_etPsw.getText().toString().trim());
					stNetInfo.setDomain(MaApplication.getIP());
					stNetInfo.setType(StructNetInfo.TYPE_CMS);
					CmsManage.getSingleton().setNetInfo(stNetInfo);
					CmsManage.getSingleton().login(m_handler);
				} else {
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_name_wrong), Toast.LENGTH_SHORT).show();
				}	
				break;
			case R.id.tv_experience:// 体验
				m_dialogWait.setText(getString(R.string.all_please_wait));
				m_dialogWait.show();
				m_bIsExperience = true;
				m_bIsLogining = true;
				// The experience path ignores the field contents and does not check the ID length.
				StructNetInfo stNetInfo =new StructNetInfo();
				stNetInfo.setId(MaApplication.getExperienceID());
				stNetInfo.setPsw(MaApplication.getExperiencePsw());
				stNetInfo.setDomain(MaApplication.getIP());
				stNetInfo.setType(StructNetInfo.TYPE_CMS);
				CmsManage.getSingleton().setNetInfo(stNetInfo);
				CmsManage.getSingleton().login(m_handler);
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_login);
		
		// 保存账号密码信息的文件对象
		m_spSave = this.getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
		// 使文件的编辑器处于可编辑状态
		m_editor = m_spSave.edit();
		// 保存是否记住密码
		m_bIsRmbPwd = m_spSave.getBoolean(MaApplication.TAG_IS_RMB_PWD, false);
		// 默认账号
		m_strId =m_spSave.getString(MaApplication.TAG_ADMIN_ID, "");
		
		// The saved password is only put in the field when the remember flag is set; otherwise the
		// field is cleared.
		m_strPsw = m_spSave.getString(MaApplication.TAG_ADMIN_PSW, "");
		
		// 获得控件				
		m_etID = (EditText) this.findViewById(R.id.et_ID);
		m_etPsw = (EditText) this.findViewById(R.id.et_psw);
		m_cbRmbPwd = (CheckBox) this.findViewById(R.id.cb_remember);
		
		m_tvExperience = (TextView) this.findViewById(R.id.tv_experience);
		m_tvExperience.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		// 初始值赋值
		m_bIsLogining = false;
		
		// 从注册界面跳转过来的
		Intent intent = getIntent();
		String strLoginID = intent.getStringExtra("LOGIN_ID");
		String strLoginPsw = intent.getStringExtra("LOGIN_PSW");
		// Extras from the launching screen take priority over saved values. Only the ID is
		// committed at once, so it becomes the default next time, and the remember checkbox keeps
		// its layout state.
		if (strLoginID != null) {
			m_etID.setText(strLoginID);
			m_etPsw.setText(strLoginPsw);
			
			m_editor.putString(MaApplication.TAG_ADMIN_ID, m_etID.getText().toString());
			m_editor.commit();			
		} else {	
			// 设置ID和Password的默认值
			m_etID.setText(m_strId);
			if (m_bIsRmbPwd) {
				m_etPsw.setText(m_strPsw);
				m_cbRmbPwd.setChecked(true);
			} else {
				m_etPsw.setText("");
				m_cbRmbPwd.setChecked(false);
			}	
		}
		
		// 设置按钮监听
		m_dialogWait = new LoadingDialog(this);
		// Every dismissal of the wait dialog comes through here, including each error branch in
		// m_handler. If m_bIsLoginSuccess is still false, the CmsManage run is stopped and closed
		// and m_bIsLogining is cleared, so onDestroy will not stop it again.
		m_dialogWait.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!m_bIsLoginSuccess) {
					CmsManage.getSingleton().stopRun();
					CmsManage.getSingleton().finalClose();
					m_bIsLogining = false;
				}
			}
		});
		
		ViewUtil.setViewListener(this, R.id.tv_register, m_clickListener);
		ViewUtil.setViewListener(this, R.id.tv_find, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.btn_login, m_clickListener);
		ViewUtil.setViewListener(this, R.id.tv_experience, m_clickListener);
		
		// 升级初始化此数据库
		MaDataBase dataBase = new MaDataBase(this);
		// Runs on every creation of this screen, before any login is attempted.
		dataBase.upDateNowFlow();
	}

	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MsgDefined.MSG_CLIENT_LOGIN://登录
				// A 0 does not finish sign-in. It chains the unread-info request with the same
				// handler, so success is decided by the reply to that second request.
				if (msg.arg1 == 0) {
					CmsManage.getSingleton().getOnlineDevUnReadInfo(m_handler);
				}else if (msg.arg1 == 117)
				{
					// Every nonzero code dismisses the dialog, which stops the connection through
					// the dismiss listener. The listed codes each get their own string, and any
					// other value falls to the generic failure message.
					m_dialogWait.dismiss();
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_user), Toast.LENGTH_SHORT).show();
				}
				else if (msg.arg1 == 112)
				{
					m_dialogWait.dismiss();
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_password), Toast.LENGTH_SHORT).show();
				}
				else if (msg.arg1 ==-10)
				{
					m_dialogWait.dismiss();
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_net), Toast.LENGTH_SHORT).show();
				}
				else if (msg.arg1 == -3)
				{
					m_dialogWait.dismiss();
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail_date), Toast.LENGTH_SHORT).show();

				}
				else  {
					m_dialogWait.dismiss();
					Toast.makeText(MaLoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
				}
				break;
			case MsgDefined.MSG_CLIENT_GET_ONLINE_DEV_UNREAD_INFO:
				// 登录成功保存账号密码
				if (m_bIsExperience) {
					// 保存体验信息
					m_editor.putBoolean(MaApplication.TAG_IS_EXPERIENCE, true);
				} else {
					// 保存正常登录信息
					m_editor.putBoolean(MaApplication.TAG_IS_EXPERIENCE, false);
					// The values saved are whatever the fields hold when the reply arrives. An
					// experience login leaves the previously saved ID, password and remember flag
					// untouched.
					m_editor.putString(MaApplication.TAG_ADMIN_ID, m_etID.getText().toString());
					m_editor.putString(MaApplication.TAG_ADMIN_PSW, m_etPsw.getText().toString());
					m_editor.putBoolean(MaApplication.TAG_IS_RMB_PWD, m_cbRmbPwd.isChecked());
				}
				m_editor.commit();

				// 登陆成功
				m_dialogWait.dismiss();
				// Guards against a repeated reply starting the network service and the index
				// screen twice.
				if (!m_bIsLoginSuccess) // 防止多次重复登陆
				{
					m_bIsLoginSuccess = true;
					
					// 启动网络服务
					startService(new Intent("com.tech.service.NetworkService.START").setPackage(getPackageName()));
					Intent intent = new Intent(MaLoginActivity.this, MaIndexActivity.class);
					startActivity(intent);			
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Only when the screen is destroyed with a login still in flight and no success does it
		// stop the CmsManage run and end the whole process. All other cases just call through to
		// the superclass.
		if (!m_bIsLoginSuccess) {
			if (m_bIsLogining) {
				CmsManage.getSingleton().stopRun();
				super.onDestroy();
				System.exit(0);
			} else {
				super.onDestroy();
			}
		} else {
			super.onDestroy();
		}	
	}
}
