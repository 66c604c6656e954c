/*
 * Handles the first step of registration: it collects a phone number, optionally prefilled from
 * the PHONE_NUM extra, and passes it on to MaRegisterActivity. The next button starts disabled and
 * is enabled only while the agree checkbox is checked. Tapping tv_need reveals the layout_userKnow
 * section, and back, by button or by key, returns to MaLoginActivity.
 */
package com.welrero;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tech.util.ButtonUtil;

public class MaGetRandCodeActivity extends MaBaseActivity {
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	private String m_strPhoneNum;
	
	private EditText m_etPhoneNum;
	private Button m_btnNext;
	
	private LinearLayout m_layoutUserKnow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_get_rand_code);
		
		m_strPhoneNum = getIntent().getStringExtra("PHONE_NUM");
		Log.d(TAG, "m_strPhoneNum = " + m_strPhoneNum);
		// A missing extra becomes an empty string, so setText gets a non-null value and the field
		// starts empty.
		if(m_strPhoneNum == null){
			m_strPhoneNum = "";
		}
		m_etPhoneNum = (EditText)findViewById(R.id.et_phoneNum);
		m_etPhoneNum.setText(m_strPhoneNum);

		m_layoutUserKnow = (LinearLayout)findViewById(R.id.layout_userKnow);
		
		m_btnNext = ButtonUtil.setButtonListenerEx(this, R.id.btn_next, m_clickListener);
		// It stays disabled until the checkbox listener sees a change to checked; setting a
		// listener does not fire it for the box's current state.
		m_btnNext.setEnabled(false);
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MaGetRandCodeActivity.this, MaLoginActivity.class);
				MaGetRandCodeActivity.this.startActivity(intent);
				MaGetRandCodeActivity.this.finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
		
		CheckBox cbAgree = (CheckBox)findViewById(R.id.cb_agree);
		cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean bIsChecked) {
				if(bIsChecked){
					m_btnNext.setEnabled(true);
				}else{
					m_btnNext.setEnabled(false);
				}
			}
		});
		
		findViewById(R.id.tv_need).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_layoutUserKnow.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The length test uses the untrimmed text, but the extra is trimmed: " 1234567890" has
			// 11 characters and passes, then reaches MaRegisterActivity as the 10-character
			// "1234567890".
			if(m_etPhoneNum.getText().length() > 10){
				Intent intent = new Intent(MaGetRandCodeActivity.this, MaRegisterActivity.class);
				intent.putExtra("PHONE_NUM",m_etPhoneNum.getText().toString().trim());
				startActivity(intent);
				finish();
			}else {
				Toast.makeText(MaGetRandCodeActivity.this, getString(R.string.randcode_tel_wrong), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same navigation as the back button, firing only on the first, non-repeated key event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(MaGetRandCodeActivity.this, MaLoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}
		return false;
	}
}
