/*
 * A list row for one device. It inflates the index layout, shows the device's ID, name, online
 * state and unread alarm count, and turns taps into numbered calls on a CallBackListener. StartNet
 * binds the row to a device record. When AppManage has a SingleManage for that ID, StartNet points
 * it at the server address, gives it a callback that refreshes this row's snapshot, and starts
 * playback for online devices. The snapshot view is redrawn on each bind and on each SingleManage
 * callback.
 */
package com.tech.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.elrolix.manage.AppManage;
import com.elrolix.manage.SingleManage;
import com.welrero.MaApplication;
import com.welrero.R;
import com.tech.struct.StructDevRegInfoUnReadInfo;
import com.tech.struct.StructNetInfo;
import com.tech.util.ViewUtil;

public class IndexItemView extends LinearLayout{

	private final String TAG = "View_"+getClass().getSimpleName();
	Context m_context;
	
	private Scroller mScroller;
	
	private CallBackListener m_callBackListener;
	
	LinearLayout m_llLayoutIndex;
	
	VideoShotScreen m_videoShotScreen;
	
	TextView m_tvID;// id
	TextView m_tvName;// name
	TextView m_tvOnline;// online or offline
	ImageView m_ivOnline;// online or offline
	
	Button m_btnAlarmNum;// alarm number
	
	LinearLayout m_llDeleteDev1;
	LinearLayout m_llDeleteDev2;
	LinearLayout m_llDeleteSubDev1;
	LinearLayout m_llDeleteSubDev2;
	
	LinearLayout m_layoutShow;
	/**
	 * List position of the bound row, passed back with delete requests.
	 */
	int m_nPosition;
	TextView m_tvEdit;
	TextView m_tvDel;
	
	View m_viewAlarmList;
	View m_viewAlarmDevice;
	String m_strUserID = "";
	String m_strUserName = "";
	/**
	 * Online flag from the record; 1 means online, and only then does a snapshot tap reach the
	 * listener.
	 */
	int m_nIsOnline;
	
	boolean m_bIsShow = false;
	
	/**
	 * Redraws the snapshot for any message, whatever its what.
	 */
	private Handler m_Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			m_videoShotScreen.Show();
			return true;
		}
	});
	
	public IndexItemView(Context context) {
		super(context);
		InitView(context);
	}
	
	public IndexItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	public void InitView(Context context){
			
		m_context = context;
		
		mScroller = new Scroller(m_context);
		
		// Inflated without a parent, so the root's own layout params are dropped and the
		// FILL_PARENT params given to addView below apply instead.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_ma_index, null);
		m_videoShotScreen = (VideoShotScreen)view.findViewById(R.id.vss_view);
		
		m_tvID = (TextView) view.findViewById(R.id.tv_id);
		m_tvName = (TextView) view.findViewById(R.id.tv_name);
		m_tvOnline = (TextView) view.findViewById(R.id.tv_online);
		m_ivOnline = (ImageView)view.findViewById(R.id.iv_online);
		m_llLayoutIndex = (LinearLayout)view.findViewById(R.id.ll_layout_index);
		
		m_btnAlarmNum = (Button) view.findViewById(R.id.btn_alarmNum);
		m_layoutShow = (LinearLayout)view.findViewById(R.id.layout_edit);
		m_layoutShow.setVisibility(View.GONE);
		
		ViewUtil.setViewListenerEx(view, R.id.btn_show, m_clickListener);
		ViewUtil.setViewListener(view, R.id.tv_edit, m_clickListener);
		ViewUtil.setViewListener(view, R.id.tv_del, m_clickListener);
		ViewUtil.setViewListener(view, R.id.ll_delete_dev2, m_clickListener);
		m_viewAlarmList = ViewUtil.setViewListenerEx(view, R.id.btn_alarmList, m_clickListener);
		ViewUtil.setViewListener(view, R.id.ll_layout_index, m_clickListener);
		
		addView(view,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		m_videoShotScreen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Offline rows ignore snapshot taps.
				if(m_nIsOnline == 1){
					m_callBackListener.onVideoCallBack(0, 0, m_strUserID);
				}
			}
		});
		
	}
	
	/**
	 * Must be called before any tap reaches the row, because every click path calls the listener
	 * without a null check.
	 */
	public void setCallBackListener(CallBackListener callBackListener){
		m_callBackListener = callBackListener;
	}
	
	/**
	 * Codes sent to the listener: 1 edit, 2 delete (num is the list position), 3 alarm list, 4
	 * sensors. The snapshot tap sends 0.
	 */
	public final OnClickListener m_clickListener = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_show:
				// Toggles the edit panel. isShown is also false while any ancestor is hidden, and
				// in that case a tap makes the panel visible.
				if(m_layoutShow.isShown()){
					m_layoutShow.setVisibility(View.GONE);
				}else{
					m_layoutShow.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.tv_edit:
				m_callBackListener.onVideoCallBack(1, 0, m_strUserID);
				break;
			case R.id.tv_del:
				m_callBackListener.onVideoCallBack(2, m_nPosition, m_strUserID);
				break;
			// The delete bar sends the same code and position as the delete text.
			case R.id.ll_delete_dev2:
				m_callBackListener.onVideoCallBack(2, m_nPosition, m_strUserID);
				break;
			case R.id.btn_alarmList:// 报警信息
				m_callBackListener.onVideoCallBack(3, 0, m_strUserID);
				break;
			case R.id.ll_layout_index:// sensors
				m_callBackListener.onVideoCallBack(4, 0, m_strUserID);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Binds the row to a record. Each text, image and flag below is set on every call, so a reused
	 * row shows only the new device's values.
	 */
	public void StartNet(StructDevRegInfoUnReadInfo stDevRegInfoUnReadInfo, int nPosition, View view){
		Log.d(TAG, "StartNet() : "+stDevRegInfoUnReadInfo.getUnReadCount());
		m_nPosition = nPosition;
		
		m_strUserID = stDevRegInfoUnReadInfo.getUserId();
		m_videoShotScreen.setDeviceID(m_strUserID);
		m_tvID.setText("ID: "+stDevRegInfoUnReadInfo.getUserId());
		m_strUserName = stDevRegInfoUnReadInfo.getUserName();
		m_tvName.setText(m_strUserName);
		m_nIsOnline = stDevRegInfoUnReadInfo.getIsOnline();

		// A zero count hides the badge and unselects the alarm-list button; any other count shows
		// them again, as a row rebound from a zero count needs.
		if(stDevRegInfoUnReadInfo.getUnReadCount() == 0){
			m_btnAlarmNum.setVisibility(View.GONE);
			m_viewAlarmList.setBackgroundResource(R.drawable.index_btn_unsel);
		}else{
			m_btnAlarmNum.setVisibility(View.VISIBLE);
			m_viewAlarmList.setBackgroundResource(R.drawable.index_btn);
		}
		// The count is set even while the badge is hidden, so the text is current when a later
		// bind shows it.
		m_btnAlarmNum.setText(""+stDevRegInfoUnReadInfo.getUnReadCount());
		
		if(m_nIsOnline == 1){
			m_tvOnline.setText(m_context.getString(R.string.index_online));
			m_ivOnline.setImageResource(R.drawable.index_online);
		}else{
			m_tvOnline.setText(m_context.getString(R.string.index_offline));
			m_ivOnline.setImageResource(R.drawable.index_offline);
		}
		
		// Type 1, the server address from MaApplication and the device ID form the connection
		// target handed to SingleManage.
		StructNetInfo stNetInfo = new StructNetInfo();

		stNetInfo.setDomain(MaApplication.getIP());
		stNetInfo.setId(stDevRegInfoUnReadInfo.getUserId());
		stNetInfo.setType(1);
		
		// If no SingleManage is registered for this ID, there is no playback and no callback, but
		// the snapshot is still shown below.
		SingleManage singleManage = AppManage.getSingleton().getSingleManage(m_strUserID);
		if(singleManage != null){
			singleManage.setCallBackListener(new CallBackListener() {
				
				@Override
				public void onVideoCallBack(int what, int num, String text) {
					m_videoShotScreen.Show();
				}
			});
			singleManage.setNetInfo(stNetInfo);
			// Playback starts only for online devices; offline rows just get the network info.
			if(stDevRegInfoUnReadInfo.getIsOnline() == 1){
				singleManage.play();
			}
		}
		
		// Draws the snapshot at once, before any SingleManage event arrives.
		m_videoShotScreen.Show();
	}
	
}
