/*
 * Registers a new account for the phone number passed in the PHONE_NUM extra. onCreate opens a
 * native network handle with this activity as its callback target, configures it and logs in, and
 * a login ack of 0 in NMCallBack requests a random code for that number. The register button
 * checks the password fields and the code, then sends a user-info packet. NMCallBack reads each
 * reply header and forwards results as messages to m_handler, which shows toasts and, after a
 * successful registration, opens the login screen. onDestroy stops and closes the handle.
 */
package com.welrero;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeto.api.NetCore;
import com.elrolix.database.MaDataBase;
import com.tech.custom.LoadingDialog;
import com.tech.define.MsgDefined;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructClubUserInfoSand;
import com.tech.struct.StructHeader;
import com.tech.struct.StructNetInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class MaRegisterActivity extends MaBaseActivity {

	private final String TAG = "welrero_" + this.getClass().getSimpleName();

	/**
	 * Native handle from NMOpenHandle; every NetCore call here passes it, from onCreate until
	 * onDestroy closes it.
	 */
	private long m_hNetManage;
	private TextView m_tvPhoneNum;
	private EditText m_etPsw;
	private EditText m_etPsw2;
	private EditText m_etRandCode;
	/**
	 * Phone number from the PHONE_NUM extra; used as user ID, contact mobile, random-code target
	 * and login ID, and passed back when returning to the code screen.
	 */
	private String m_strPhoneNum;
	private LoadingDialog m_dialogWait; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_register);
		
		m_dialogWait = new LoadingDialog(this);
		
		Intent intent = getIntent();
		m_strPhoneNum = intent.getStringExtra("PHONE_NUM");
		Log.d(TAG, "m_strPhoneNum = " + m_strPhoneNum);
		m_tvPhoneNum = (TextView)findViewById(R.id.tv_phoneNum);
		m_tvPhoneNum.setText(m_strPhoneNum);
		
		m_hNetManage = NetCore.NMOpenHandle(1);
		// Replies for this handle are delivered to NMCallBack.
		NetCore.NMSetCallBack(m_hNetManage, this);
		
		m_etPsw = (EditText) findViewById(R.id.et_psw);
		m_etPsw2 = (EditText) findViewById(R.id.et_psw2);
		m_etRandCode = (EditText) findViewById(R.id.et_randCode);
		
		// Connection settings are serialized and handed to the native layer before NMStartRun and
		// NMLogin, so the login uses them.
		StructNetInfo stNetInfo = new StructNetInfo();
		stNetInfo.setDomain(MaApplication.getIP());
		stNetInfo.setPort(8000);
		stNetInfo.setId("admin");
		stNetInfo.setPsw("YOUR_SERVER_PASSWORD");
		stNetInfo.setType(StructNetInfo.TYPE_CMS);
		try {
			ByteArrayOutputStream baos = stNetInfo.getByteArrayOutputStream();
			NetCore.NMSetNetInfo(m_hNetManage, baos.toByteArray(), baos.size());
			NetCore.NMStartRun(m_hNetManage);
			NetCore.NMLogin(m_hNetManage);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: password, repeated password, code, then equality; the first
				// failure shows its own toast and nothing is sent. Lengths and equality use the
				// untrimmed text, while the trimmed values are what gets sent.
				if(m_etPsw.getText().toString().length() > 0)
				{
					if(m_etPsw2.getText().toString().length() > 0)
					{
						if(m_etRandCode.getText().toString().length() > 0)
						{
							if(m_etPsw.getText().toString().equals(m_etPsw2.getText().toString()))
							{
								m_dialogWait.setText(getString(R.string.all_please_wait));
								// The dialog stays up until NMCallBack receives an add-user reply
								// or a timeout header.
								m_dialogWait.show();
								// Name, contact name and address get fixed values; only the ID,
								// mobile, password and code come from this screen.
								StructClubUserInfoSand stClubUserInfoSand = new StructClubUserInfoSand();
								stClubUserInfoSand.setUserID(m_strPhoneNum);
								stClubUserInfoSand.setUserName("IPC");
								stClubUserInfoSand.setPsw(m_etPsw.getText().toString().trim());
								stClubUserInfoSand.setLinkName1("IPC");
								stClubUserInfoSand.setLinkMobile1(m_strPhoneNum);
								stClubUserInfoSand.setAddress1("China");
								stClubUserInfoSand.setRandomCode(m_etRandCode.getText().toString().trim());
								try {
									ByteArrayOutputStream baos = stClubUserInfoSand.getByteArrayOutputStream();
									NetCore.NMRegisterMultiOperator(m_hNetManage, baos.toByteArray(), baos.size());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}else{
								Toast.makeText(MaRegisterActivity.this, 
										getString(R.string.register_psw_wrong), Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(MaRegisterActivity.this, 
									getString(R.string.register_check_empty), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(MaRegisterActivity.this, 
								getString(R.string.register_psw2_empty), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(MaRegisterActivity.this, 
							getString(R.string.register_psw_empty), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Returns to the random-code screen carrying the same number, the same path the
				// hardware back key takes.
				Intent intent = new Intent(MaRegisterActivity.this, MaGetRandCodeActivity.class);
				intent.putExtra("PHONE_NUM", m_strPhoneNum);
				startActivity(intent);
				MaRegisterActivity.this.finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key navigates; repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(MaRegisterActivity.this, MaGetRandCodeActivity.class);
			intent.putExtra("PHONE_NUM", m_strPhoneNum);
			startActivity(intent);
			MaRegisterActivity.this.finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		return false;
	}

	// Called by the native network layer with a raw reply packet
	public void NMCallBack(byte[] data) {
		Log.d(TAG, "data = " + data.length);
		// Fields are read through ReverseDataInput, header first, then the command's payload from
		// the same stream.
		ByteArrayInputStream inStream = new ByteArrayInputStream(data);
		DataInput in = new ReverseDataInput(new DataInputStream(inStream));
		StructHeader stHeader = new StructHeader();
		Message message = new Message();
		try {
			stHeader.readObject(in);
			// a length of 0xFFFF marks a timed-out command; the handler takes it as a failure
			if(stHeader.getLength() == 0xFFFF)
			{
				Log.i(TAG, "CMD 0x" + Integer.toHexString(stHeader.getCommand()) + "timeout");
				m_dialogWait.dismiss();
				// arg1 -1 reaches m_handler: an add-user command then shows the failure toast, a
				// code request shows the send-failure toast, and other commands show nothing.
				message.what = stHeader.getCommand();
				message.arg1 = -1;
				m_handler.sendMessage(message);
			}else{
				switch(stHeader.getCommand())
				{
				case MsgDefined.MSG_CLIENT_LOGIN:
					Log.d(TAG, "MSG_CLIENT_LOGIN");
					
					// A nonzero login ack is only logged, so no code is requested and no toast
					// appears.
					int s32Ack = in.readInt();
					if(s32Ack == 0)
					{
						NetCore.NMGetRandCode(m_hNetManage, m_strPhoneNum);
					}else{
						Log.d(TAG, "Register wrong");
					}
					break;
				case MsgDefined.MSG_CLIENT_GET_RAND_CODE:
					s32Ack = in.readInt();
					Log.d(TAG, "s32Ack = " + s32Ack);
					
					// The ack goes unchanged into arg1; m_handler reads 0 as sent and -3 as
					// already sent.
					message = new Message();
					message.what = stHeader.getCommand();
					message.arg1 = s32Ack;
					m_handler.sendMessage(message);
					break;
				case MsgDefined.MSG_CLIENT_ADD_CLUB_USER_SAND:
				case MsgDefined.MSG_CLIENT_ADD_MANAGE_USER_SAND:
					m_dialogWait.dismiss();
					s32Ack = in.readInt();
					// Both commands carry an ack and then the user info. The info is stored only
					// when the ack is 0, for an account the server created.
					StructClubUserInfoSand stClubUserInfoSand = new StructClubUserInfoSand();
					// The user info is read even for a nonzero ack, since it follows the ack in
					// the payload.
					stClubUserInfoSand.readObject(in);
					
					MaDataBase dataBase = new MaDataBase(this);
					if (s32Ack == 0) dataBase.insertIPCData(stClubUserInfoSand.getUserID(), 
							stClubUserInfoSand.getPsw(), 
							stClubUserInfoSand.getUserName(),
							stClubUserInfoSand.getAreaID(),
							stClubUserInfoSand.getFTPAccount(),
							stClubUserInfoSand.getFTPPassword());
					
					message = new Message();
					message.what = stHeader.getCommand();
					message.arg1 = s32Ack;
					m_handler.sendMessage(message);
					break;
				default:
					Log.e(TAG, "-----------RecvCmd 0x" + Integer.toHexString(stHeader.getCommand()));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created during field initialization on the main thread, so handleMessage runs there;
	 * NMCallBack posts here for toasts and navigation.
	 */
	Handler m_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MsgDefined.MSG_CLIENT_ADD_CLUB_USER_SAND:
			case MsgDefined.MSG_CLIENT_ADD_MANAGE_USER_SAND:
				if (msg.arg1 == 0) {
					Toast.makeText(MaRegisterActivity.this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MaRegisterActivity.this, MaLoginActivity.class);
					intent.putExtra("LOGIN_ID", m_strPhoneNum);
					// The login screen gets the password as typed, untrimmed, while registration
					// sent the trimmed one.
					intent.putExtra("LOGIN_PSW", m_etPsw.getText().toString());
					startActivity(intent);
					MaRegisterActivity.this.finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}else{
					Toast.makeText(MaRegisterActivity.this, getString(R.string.register_fail), Toast.LENGTH_SHORT).show();
				}
				break;
			case MsgDefined.MSG_CLIENT_GET_RAND_CODE:
				if(msg.arg1 == 0)
				{
					Toast.makeText(MaRegisterActivity.this, getString(R.string.register_send_ok), Toast.LENGTH_SHORT).show();
				}else if(msg.arg1 == -3){
					Toast.makeText(MaRegisterActivity.this, getString(R.string.register_sended), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MaRegisterActivity.this, getString(R.string.password_send_fail), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop comes before close, the reverse of the open-then-start order in onCreate.
		NetCore.NMStopRun(m_hNetManage);
		NetCore.NMCloseHandle(m_hNetManage);
		Log.d(TAG, "onDestory()");
	}
}
