/*
 * Shows one row per device, with its name and two SlipButton switches, each tagged with the
 * device's user ID. A switch change calls the listener with 0 as the first argument for the
 * sbtn_defense switch and 1 for the sbtn_motion switch, then 1 for on or 0 off, then the user ID.
 * The starting states come from getDevStatus, where any non-zero value means on, and from
 * getMotionEnable, where only 1 means on. The handlers are attached before setCheck is called.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrero.R;
import com.tech.custom.CallBackListener;
import com.tech.custom.SlipButton;
import com.tech.struct.StructDevRegInfoUnReadInfo;

import java.util.List;

/**
 * MaFunctionAdapter
 */
public class MaFunctionAdapter extends BaseAdapter {
	private final String TAG = "welrero_" + getClass().getSimpleName();
	private Context m_Context;
	private CallBackListener m_callBackListener;
	private LayoutInflater m_inflater;
	/**
	 * A null list counts as empty in getCount.
	 */
	private List<StructDevRegInfoUnReadInfo> m_listDevRegInfoUnReadInfo = null;

	public MaFunctionAdapter(Context ctx,
			List<StructDevRegInfoUnReadInfo> listDevRegInfoUnReadInfo) {
		m_Context = ctx;
		m_inflater = LayoutInflater.from(m_Context);
		m_listDevRegInfoUnReadInfo = listDevRegInfoUnReadInfo;
	}

	public void setCallBackListener(CallBackListener cbListener) {
		m_callBackListener = cbListener;
	}

	@Override
	public int getCount() {
		return (m_listDevRegInfoUnReadInfo == null ? 0
				: m_listDevRegInfoUnReadInfo.size());
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView  position:" + position);
		View vConvertView = m_inflater.inflate(R.layout.item_ma_function, null);

		TextView tvName = (TextView) vConvertView.findViewById(R.id.tv_name);
		tvName.setText(m_listDevRegInfoUnReadInfo.get(position).getUserName());

		SlipButton sbtnDefense = (SlipButton) vConvertView
				.findViewById(R.id.sbtn_defense);
		// The handlers cast this tag back to String, so getUserId must return a String.
		sbtnDefense
				.setTag(m_listDevRegInfoUnReadInfo.get(position).getUserId());

		SlipButton sbtnMotion = (SlipButton) vConvertView
				.findViewById(R.id.sbtn_motion);
		sbtnMotion
				.setTag(m_listDevRegInfoUnReadInfo.get(position).getUserId());

		// The handlers call m_callBackListener without a null check, so setCallBackListener must
		// run before the user can move a switch.
		sbtnDefense.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean CheckState) {
				if (CheckState) {
					m_callBackListener.onVideoCallBack(0, 1,
							(String) (v.getTag()));
				} else {
					m_callBackListener.onVideoCallBack(0, 0,
							(String) (v.getTag()));
				}
			}
		});

		sbtnMotion.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean CheckState) {
				if (CheckState) {
					m_callBackListener.onVideoCallBack(1, 1,
							(String) (v.getTag()));
				} else {
					m_callBackListener.onVideoCallBack(1, 0,
							(String) (v.getTag()));
				}
			}
		});

		// Any non-zero status turns the switch on: a status of 0 gives off, and 2 gives on.
		if (m_listDevRegInfoUnReadInfo.get(position).getDevStatus() == 0) {
			sbtnDefense.setCheck(false);
		} else {
			sbtnDefense.setCheck(true);
		}

		// Only exactly 1 turns the switch on, so a value of 2 leaves it off.
		if (m_listDevRegInfoUnReadInfo.get(position).getDevVersionInfo()
				.getMotionEnable() == 1) {
			sbtnMotion.setCheck(true);
		} else {
			sbtnMotion.setCheck(false);
		}

		return vConvertView;
	}
}
