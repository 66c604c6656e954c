/*
 * Shows and edits a second contact (name, mobile and address) on the operator's record. onCreate
 * takes the operator ID from shared preferences: the experience ID in experience mode, otherwise
 * the stored admin ID. It then gets the record, and m_handler fills the edit fields and, when a
 * contact name is set, the summary row. The ctrl button opens the edit area, and save writes the
 * fields back into the same record object and sends it to CmsManage. Every exit from the screen
 * goes through safeFinish.
 */
package com.welrero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.manage.CmsManage;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.struct.StructClubUserInfoEx1;
import com.tech.util.ButtonUtil;
import com.tech.util.ViewUtil;

public class MaIncrementServiceActivity extends MaBaseActivity
{
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	LinearLayout m_layoutContactPeople;
	TextView m_tvName;
	TextView m_tvTel;
	LinearLayout m_layoutEdit;
	Button m_btnCtrl;
	EditText m_etName;
	EditText m_etTel;
	EditText m_etAddr;
	
	private LoadingDialog m_dialogWait;
	/**
	 * Holds the record the handler last received; each reply replaces it. The save branch writes
	 * into this object, so it is null until the first MSG_CLIENT_GET_CLUB_USER_INFO_BY_ID_EX has
	 * been handled.
	 */
	StructClubUserInfoEx1 m_stClubUserInfoEx1 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_increment_service);
		
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));
		
		m_layoutContactPeople = (LinearLayout)findViewById(R.id.layout_contactPeople);
		m_layoutEdit = (LinearLayout)findViewById(R.id.layout_edit);
		m_tvName = (TextView)findViewById(R.id.tv_name);
		m_tvTel = (TextView)findViewById(R.id.tv_tel);
		m_etName = (EditText)findViewById(R.id.et_name);
		m_etTel = (EditText)findViewById(R.id.et_tel);
		m_etAddr = (EditText)findViewById(R.id.et_addr);
		
		ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.btn_cancel, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.btn_save, m_clickListener);
		
		ViewUtil.setViewListener(this, R.id.layout_index2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_index, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_manager2, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_help2, m_clickListener);
			
		m_btnCtrl = ButtonUtil.setButtonListenerEx(this, R.id.btn_ctrl, m_clickListener);
		
		SharedPreferences spSave = getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
		// Experience mode is read here to choose the operator ID, and read again at save time to
		// block edits.
		boolean bIsExperience = spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE, false);
		
		String strOperatorID = "";
		if(bIsExperience)
		{
			strOperatorID = MaApplication.getExperienceID();
		}
		else
		{
			// Falls back to an empty ID when no admin ID has been stored.
			strOperatorID = spSave.getString(MaApplication.TAG_ADMIN_ID, "");
		}
		
		Log.d(TAG, "strOperatorID = " + strOperatorID);

		m_stClubUserInfoEx1 = (StructClubUserInfoEx1)getIntent().getSerializableExtra("OPERATOR_INFO");
		// The server is only asked when the caller passed no OPERATOR_INFO extra. The reply
		// arrives on m_handler as MSG_CLIENT_GET_CLUB_USER_INFO_BY_ID_EX, which fills the form; a
		// passed record goes the same way.
		if(null == m_stClubUserInfoEx1)
		{
			CmsManage.getSingleton().getOperatorInfo(m_handler, strOperatorID);
		}
		else
		{
			// The message is handled only after onCreate returns, so the wait dialog shown below
			// is already up when the handler dismisses it.
			m_handler.obtainMessage(MsgDefined.MSG_CLIENT_GET_CLUB_USER_INFO_BY_ID_EX, m_stClubUserInfoEx1).sendToTarget();
		}
		
		// The wait dialog is shown whichever way the record arrives. Only the
		// MSG_CLIENT_GET_CLUB_USER_INFO_BY_ID_EX case in m_handler dismisses it.
		m_dialogWait.show();
	}
	
	/**
	 * One listener serves every view wired in onCreate and branches on the view id. An id with no
	 * branch, such as layout_manager or layout_manager2, falls through with no effect.
	 */
	public final View.OnClickListener m_clickListener = new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			Intent intent = new Intent();
			
			if (view.getId() == R.id.layout_headImage)
			{

			}
			else if(view.getId() == R.id.btn_back)
			{
				// Back reopens the user center and closes this screen with a slide-out animation.
				intent.setClass(MaIncrementServiceActivity.this, MaUserCenterActivity.class);
				startActivity(intent);
				safeFinish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
			else if(view.getId() ==  R.id.layout_index || view.getId() ==  R.id.layout_index2)
			{
				// Index only finishes this screen and starts nothing new.
				safeFinish();
				
			}
			else if(view.getId() ==  R.id.layout_help || view.getId() ==  R.id.layout_help2)
			{
				intent.setClass(MaIncrementServiceActivity.this, MaHelpActivity.class);
				startActivity(intent);
				safeFinish();
			}
			else if(view.getId() ==  R.id.btn_ctrl)
			{
				m_layoutEdit.setVisibility(View.VISIBLE);
				return;
			}
			else if(view.getId() == R.id.btn_cancel)
			{
				m_layoutEdit.setVisibility(View.GONE);
			}
			else if(view.getId() == R.id.btn_save)
			{
				SharedPreferences spSave = getSharedPreferences(MaApplication.getPreferencesName(), MODE_PRIVATE);
				boolean bIsExperience = spSave.getBoolean(MaApplication.TAG_IS_EXPERIENCE, false);
				
				// Experience accounts get a permission toast, and neither the record nor the views
				// change.
				if(bIsExperience)
				{
					Toast.makeText(MaIncrementServiceActivity.this, getString(R.string.all_experience_permission_wrong),Toast.LENGTH_SHORT).show();
				}
				else if(m_etName.getText().toString().length() > 0
					&& m_etTel.getText().toString().length() > 0)
				{
					// The summary is updated from the form before the server answers. m_handler
					// only handles MSG_CLIENT_GET_CLUB_USER_INFO_BY_ID_EX, so the modify result is
					// not acted on here.
					m_layoutEdit.setVisibility(View.GONE);
					m_layoutContactPeople.setVisibility(View.VISIBLE);
					m_btnCtrl.setText(getString(R.string.increment_service_edit));
					m_tvName.setText(m_etName.getText().toString());
					m_tvTel.setText(m_etTel.getText().toString());
					
					// Only the three second-contact fields are overwritten; the rest of the record
					// goes back to the server as it was loaded.
					m_stClubUserInfoEx1.setLinkName2(m_etName.getText().toString());
					m_stClubUserInfoEx1.setLinkMobile2(m_etTel.getText().toString());
					m_stClubUserInfoEx1.setAddress2(m_etAddr.getText().toString());
					
					CmsManage.getSingleton().modifyOperatorInfo(m_handler, m_stClubUserInfoEx1);
				}
				else
				{
					// Reached when either the name or the phone is empty; the address may stay
					// blank.
					Toast.makeText(MaIncrementServiceActivity.this, getString(R.string.all_please_input_finish),Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Checking for a repeat count of 0 means a held back key opens the user center once, not
		// once per repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent intent = new Intent();
			intent.setClass(MaIncrementServiceActivity.this, MaUserCenterActivity.class);
			startActivity(intent);
			safeFinish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		
		return false;
	}
	
	/**
	 * The handler is created on the thread that builds the activity, so CmsManage replies and the
	 * self-posted record are handled there, where the views may be changed.
	 */
	Handler m_handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				// operator info received
				case MsgDefined.MSG_CLIENT_GET_CLUB_USER_INFO_BY_ID_EX:
				{
					m_dialogWait.dismiss();
					m_stClubUserInfoEx1 = (StructClubUserInfoEx1)msg.obj;
					m_etName.setText(m_stClubUserInfoEx1.getLinkName2());
					m_etTel.setText(m_stClubUserInfoEx1.getLinkMobile2());
					m_etAddr.setText(m_stClubUserInfoEx1.getAddress2());
					
					// A non-empty contact name shows the summary and labels the button "edit". An
					// empty name leaves the summary as the layout set it and labels the button
					// "add".
					if(m_stClubUserInfoEx1.getLinkName2().length() > 0)
					{
						m_layoutContactPeople.setVisibility(View.VISIBLE);
						m_btnCtrl.setText(getString(R.string.increment_service_edit));
						m_tvName.setText(m_stClubUserInfoEx1.getLinkName2());
						m_tvTel.setText(m_stClubUserInfoEx1.getLinkMobile2());
					}
					else
					{
						m_btnCtrl.setText(getString(R.string.increment_service_add));
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Detaches the handler from CmsManage before finishing; the back button, the back key, the
	 * index tabs and the help tabs all leave through here.
	 */
	void safeFinish()
	{
		CmsManage.getSingleton().unRegisterHandler();
		finish();
	}
}
