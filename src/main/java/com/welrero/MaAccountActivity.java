/*
 * Edits one field of an operator record chosen by the ACCOUNT_ITEM extra and sends the whole
 * record to CmsManage. onCreate reads the item number and the serialized record from the Intent,
 * then fills the title, hint and tip for that item. btn_sure writes the typed value into the
 * record and calls modifyOperatorInfo with m_handler. The reply arrives on m_handler, which
 * returns to MaManagerAccountActivity with the edited record on success. Each exit passes through
 * safeFinish, which unregisters the CmsManage handler before finish().
 */
package com.welrero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.manage.CmsManage;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.struct.StructClubUserInfoEx1;
import com.tech.util.ViewUtil;

public class MaAccountActivity extends MaBaseActivity{
	EditText m_etInput;
	EditText m_etPsw, m_etPsw2;
	TextView m_tvTitle, m_tvTip;
	
	/**
	 * This is the record received as OPERATOR_INFO. It is changed in place on btn_sure and handed
	 * back to MaManagerAccountActivity on every back path, so the caller gets the field values as
	 * they stand at that moment.
	 */
	StructClubUserInfoEx1 m_stClubUserInfoEx1 = null;
	/**
	 * The field selector runs from 1 to 6, matching the branches in onCreate and btn_sure. The
	 * default 0 matches no branch, so the layout keeps its defaults and btn_sure sends the record
	 * unchanged.
	 */
	int m_nItem;
	private LoadingDialog m_dialogWait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_account);
		m_dialogWait = new LoadingDialog(MaAccountActivity.this);
        m_dialogWait.setText(getString(R.string.all_please_wait));
        
        Intent intent = getIntent();
        m_nItem = intent.getIntExtra("ACCOUNT_ITEM", 0);
		m_stClubUserInfoEx1 = (StructClubUserInfoEx1)intent.getSerializableExtra("OPERATOR_INFO");
		
		
		m_etInput = (EditText)findViewById(R.id.et_input);
		m_tvTitle = (TextView)findViewById(R.id.tv_title);
		m_tvTip = (TextView)findViewById(R.id.tv_tip);
		m_etPsw = (EditText)findViewById(R.id.et_psw);
		m_etPsw2 = (EditText)findViewById(R.id.et_psw2);
		
        ViewUtil.setViewListenerEx(MaAccountActivity.this, R.id.btn_sure, m_clickListener);
        ViewUtil.setViewListenerEx(MaAccountActivity.this, R.id.btn_back, m_clickListener);
        ViewUtil.setViewListener(MaAccountActivity.this, R.id.layout_index, m_clickListener);
        ViewUtil.setViewListener(MaAccountActivity.this, R.id.layout_index2, m_clickListener);
        ViewUtil.setViewListener(MaAccountActivity.this, R.id.layout_help, m_clickListener);
        ViewUtil.setViewListener(MaAccountActivity.this, R.id.layout_help2, m_clickListener);
        
        // Items 1 to 4 and 6 show the stored value only as hint text, not as editable content.
        // Items 1 to 3 share one tip string, while 4 and 6 each have their own.
        if (m_nItem == 1) { // 呼叫名称
        	m_tvTitle.setText(getString(R.string.manager_account_call_name));
        	m_etInput.setHint(m_stClubUserInfoEx1.getUserName());
        	m_tvTip.setText(getString(R.string.account_tip16));
        } else if (m_nItem == 2) { // 真实名字
        	m_tvTitle.setText(getString(R.string.manager_account_real_name));
        	m_etInput.setHint(m_stClubUserInfoEx1.getLinkName1());
        	m_tvTip.setText(getString(R.string.account_tip16));
        } else if (m_nItem == 3) { // 电话号码
        	m_tvTitle.setText(getString(R.string.manager_account_tel_number));
        	m_etInput.setHint(m_stClubUserInfoEx1.getLinkMobile1());
        	m_tvTip.setText(getString(R.string.account_tip16));
        } else if (m_nItem == 4) { // 用户地址
        	m_tvTitle.setText(getString(R.string.manager_account_user_address));
        	m_etInput.setHint(m_stClubUserInfoEx1.getAddress1());
        	m_tvTip.setText(getString(R.string.account_tip128));
        } else if (m_nItem == 5) { // 修改密码
        	findViewById(R.id.layout_tip).setVisibility(View.GONE);
        	findViewById(R.id.layout_psw).setVisibility(View.VISIBLE);
        	findViewById(R.id.layout_psw2).setVisibility(View.VISIBLE);
        	m_etInput.setHint(getString(R.string.account_old_psw));
        	m_etPsw.setHint(getString(R.string.account_new_psw));
        	m_etPsw2.setHint(getString(R.string.account_new_psw2));
        } else if (m_nItem == 6) { // 电子邮箱
        	m_tvTitle.setText(getString(R.string.manager_account_email));
        	m_etInput.setHint(m_stClubUserInfoEx1.getEmail());
        	m_tvTip.setText(getString(R.string.account_tip64));
        }
	}

	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
			case R.id.layout_headImage:
				break;
			case R.id.btn_back:
				intent.setClass(MaAccountActivity.this, MaManagerAccountActivity.class);
				intent.putExtra("OPERATOR_INFO", m_stClubUserInfoEx1);
        		startActivity(intent);
				CmsManage.getSingleton().unRegisterHandler();
				safeFinish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.layout_help:
			case R.id.layout_help2:
				intent.setClass(MaAccountActivity.this, MaHelpActivity.class);
	            startActivity(intent);
	            safeFinish();
				break;
			case R.id.layout_index:
			case R.id.layout_index2:
				safeFinish();
				break;
			// Checks run in order: experience mode blocks all edits, then for item 5 the typed old
			// password must equal getPsw() and the two new entries must match. Example: with 'abc'
			// stored, typing 'abc' and then 'x1' twice passes all three checks and 'x1' becomes
			// the password; typing 'x1' and 'x2' stops at the third check.
			case R.id.btn_sure:
				SharedPreferences spSave = getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
				boolean bIsExperience = spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE, false);
				
				if (bIsExperience) {
					Toast.makeText(MaAccountActivity.this,getString(R.string.all_experience_permission_wrong), Toast.LENGTH_SHORT).show();	
				} else if (m_nItem == 5 && !m_etInput.getText().toString().equals(m_stClubUserInfoEx1.getPsw())) {
					Toast.makeText(MaAccountActivity.this,getString(R.string.login_fail_password), Toast.LENGTH_SHORT).show();
				} else if (m_nItem == 5 && !m_etPsw.getText().toString().equals(m_etPsw2.getText().toString())) {
					Toast.makeText(MaAccountActivity.this,getString(R.string.register_psw_wrong), Toast.LENGTH_SHORT).show();
				} else {
					m_dialogWait.show();
					
					// The record is changed before the request is sent. If the reply refuses the
					// change, the in-memory record still holds the new value when a later back
					// press passes it on.
					if (m_nItem == 1) {
		        		m_stClubUserInfoEx1.setUserName(m_etInput.getText().toString());
		        	} else if (m_nItem == 2) {
		        		m_stClubUserInfoEx1.setLinkName1(m_etInput.getText().toString());
		        	} else if (m_nItem == 3) {
		        		m_stClubUserInfoEx1.setLinkMobile1(m_etInput.getText().toString());
		        	} else if (m_nItem == 4) {
		        		m_stClubUserInfoEx1.setAddress1(m_etInput.getText().toString());
		        	} else if (m_nItem == 5) {
		        		m_stClubUserInfoEx1.setPsw(m_etPsw.getText().toString());
		        	} else if (m_nItem == 6) {
		        		m_stClubUserInfoEx1.setEmail(m_etInput.getText().toString());
		        	}
					
					CmsManage.getSingleton().modifyOperatorInfo(m_handler,  m_stClubUserInfoEx1);
				}
				break;
			}
		}
	};
	
	/**
	 * This handler is created in a field initializer with no Looper argument, so it is bound to
	 * the thread that builds the activity and handles replies there. Only
	 * MSG_CLIENT_MODIFY_CLUB_INFO_EX is acted on.
	 */
	Handler m_handler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
            case MsgDefined.MSG_CLIENT_MODIFY_CLUB_INFO_EX:	// 修改用户信息
            	// Only arg1 == 0 navigates back with the edited record; a refusal is shown and the
            	// screen stays.
            	m_dialogWait.dismiss();
            	if (msg.arg1 == 0) {
            		Intent intent = new Intent();
            		intent.putExtra("OPERATOR_INFO", m_stClubUserInfoEx1);
            		intent.setClass(MaAccountActivity.this, MaManagerAccountActivity.class);
            		startActivity(intent);
            		safeFinish();
            		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            	} else {
            		Toast.makeText(MaAccountActivity.this,getString(R.string.password_send_fail), Toast.LENGTH_SHORT).show();
            	}
            	break;
            }
		}
	};
	
	/**
	 * The back key does what btn_back does: it carries the record to MaManagerAccountActivity and
	 * finishes through safeFinish. False is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			 Intent intent = new Intent();
			 
			 intent.setClass(MaAccountActivity.this, MaManagerAccountActivity.class);
			 intent.putExtra("OPERATOR_INFO", m_stClubUserInfoEx1);
       		 startActivity(intent);
			 safeFinish();
			 overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		 }
		 return false;
    }
	
	/**
	 * This is the shared exit step: it calls unRegisterHandler on CmsManage's singleton, then
	 * finishes the activity.
	 */
	void safeFinish(){
	    CmsManage.getSingleton().unRegisterHandler();
	    finish();
	}
}
