/*
 * Requests a password reset for a phone number from the server reached through NetCore. onCreate
 * opens a net handle, passes this activity to it as the callback object and hands it the
 * serialized server info. A send click with a long enough number shows a wait dialog, starts the
 * handle and asks for the password. The reply is read in NMCallBack, which takes a header and an
 * ack code and posts the code in a Message to m_handler. handleMessage closes the dialog and
 * either returns to the login screen or shows a failure toast, and onDestroy stops and closes the
 * handle.
 */
package com.welrero;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seldeto.api.NetCore;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructHeader;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MaGetPasswordActivity extends MaBaseActivity {
	private final String TAG = "welrero_" + this.getClass().getSimpleName();
	
	/**
	 * Native handle from NMOpenHandle; every NetCore call here takes it, and it is released only
	 * in onDestroy.
	 */
	private long m_hNetManage;
	
	private LoadingDialog m_dialogWait;

	private Button m_btnSend;
	private EditText m_etPhoneNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_get_password);
		
		Log.d(TAG, "onCreate()");
		
		m_dialogWait = new LoadingDialog(this);
		m_hNetManage = NetCore.NMOpenHandle(1);
		NetCore.NMSetCallBack(m_hNetManage, this);
		
		// The server info is serialized to a byte stream and passed to the handle with its byte
		// count; if serialization throws, the trace is printed and NMSetNetInfo is never called.
		StructNetInfo stNetInfo = new StructNetInfo();
		
		stNetInfo.setDomain(MaApplication.getIP());
		stNetInfo.setPort(8000);
		stNetInfo.setId("admin");
		stNetInfo.setPsw("YOUR_SERVER_PASSWORD");
		stNetInfo.setType(StructNetInfo.TYPE_CMS);
		
		try {
			ByteArrayOutputStream baos = stNetInfo.getByteArrayOutputStream();
			NetCore.NMSetNetInfo(m_hNetManage, baos.toByteArray(), baos.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	
		m_etPhoneNum = (EditText)findViewById(R.id.et_phoneNum);
		
		ButtonUtil.setButtonListenerEx(this, R.id.btn_send, m_clickListener);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MaGetPasswordActivity.this, MaLoginActivity.class);
				MaGetPasswordActivity.this.startActivity(intent);
				MaGetPasswordActivity.this.finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
	}
	
	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// More than 10 characters are required: an 11-character number passes, while a
			// 10-character one gets the wrong-number toast and nothing is sent. The text is not
			// trimmed, so spaces count toward the length.
			if(m_etPhoneNum.getText().length() > 10){
				m_dialogWait.setText(getString(R.string.all_please_wait));
				m_dialogWait.show();
				// The dialog is shown before the request so it is already up when a reply reaches
				// handleMessage, which dismisses it first whatever the result.
				NetCore.NMStartRun(m_hNetManage);
				NetCore.NMGetPassword(m_hNetManage, m_etPhoneNum.getText().toString());
			}else {
				Toast.makeText(MaGetPasswordActivity.this, getString(R.string.randcode_tel_wrong), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Receives the ack code in arg1 from NMCallBack. Codes 0 and -3 both return to login with the
	 * phone number as LOGIN_ID and an empty LOGIN_PSW, differing only in the toast. Any other code
	 * keeps the user here with a failure toast, including the -1 that NMCallBack sets for a
	 * timeout or an unreadable reply.
	 */
	Handler m_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Log.d(TAG, "message.arg1 = " + msg.arg1);
			m_dialogWait.dismiss();
			
			if(msg.arg1 == 0){
				Toast.makeText(MaGetPasswordActivity.this, getString(R.string.password_send_success), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(MaGetPasswordActivity.this, MaLoginActivity.class);
				intent.putExtra("LOGIN_ID", m_etPhoneNum.getText().toString());
				intent.putExtra("LOGIN_PSW", "");
				MaGetPasswordActivity.this.startActivity(intent);
				MaGetPasswordActivity.this.finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}else if(msg.arg1 == -3){
				Toast.makeText(MaGetPasswordActivity.this, getString(R.string.register_sended), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(MaGetPasswordActivity.this, MaLoginActivity.class);
				intent.putExtra("LOGIN_ID", m_etPhoneNum.getText().toString());
				intent.putExtra("LOGIN_PSW", "");
				MaGetPasswordActivity.this.startActivity(intent);
				MaGetPasswordActivity.this.finish();
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}else{
				Toast.makeText(MaGetPasswordActivity.this, getString(R.string.password_send_fail), Toast.LENGTH_SHORT).show();
			}
		}
	};
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back event navigates, so holding the key does not start the
		// login screen more than once; false is returned either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(MaGetPasswordActivity.this, MaLoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}
		return false;
	}
	
	/**
	 * Parses one reply packet: the header comes first, then the command's own fields are read from
	 * the same stream. A new Message is built on each call and is sent only on a timeout, a
	 * get-password reply or a read error. Other commands are just logged and post nothing, so they
	 * do not dismiss the wait dialog.
	 */
	public void NMCallBack(byte[] packBuf){
		Log.d(TAG, "data = " + packBuf.length);
		Message msg = new Message();
		InputStream inStream = new ByteArrayInputStream(packBuf);
		DataInput in = new ReverseDataInput(new DataInputStream(inStream));
		StructHeader stHeader = new StructHeader();
		try {
			stHeader.readObject(in);
			
			// A length of 0xFFFF marks a timeout. It reaches the handler as a failure, so the
			// wait dialog closes.
			if(stHeader.getLength() == 0xFFFF){
				Log.i(TAG, "CMD 0x" + Integer.toHexString(stHeader.getCommand()) + "timeout");
				msg.arg1 = -1;
				m_handler.sendMessage(msg);
				return;
			}
			switch (stHeader.getCommand()) {
			case MsgDefined.MSG_CLIENT_GET_CLUB_PASSWORD:
				Log.d(TAG, "MSG_CLIENT_GET_CLUB_PASSWORD");
				// The ack is the only field read after the header for this command, and it goes
				// straight into arg1, so the codes the handler checks are the server's own.
				int s32Ack = in.readInt();
				msg.arg1 = s32Ack;
				m_handler.sendMessage(msg);
				break;
				
			default:
				Log.e(TAG, "-----------RecvCmd 0x" + Integer.toHexString(stHeader.getCommand()));
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable reply is a failure too.
			msg.arg1 = -1;
			m_handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the handle before closing it; the handle value is not used after the close.
		NetCore.NMStopRun(m_hNetManage);
		NetCore.NMCloseHandle(m_hNetManage);
		Log.d(TAG, "onDestory()");
	}
}
