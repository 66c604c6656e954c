/*
 * Lists devices, one row each, showing the user name followed by a space and the ARM version from
 * the device's version info. The count is zero when the list is null, and getView is then never
 * asked for a row.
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
import com.tech.struct.StructDevRegInfoUnReadInfo;

import java.util.List;

/**
 * MaDeviceVersionAdapter
 */
public class MaDeviceVersionAdapter extends BaseAdapter {
	private final String TAG = "welrero_" + getClass().getSimpleName();
	private Context m_Context;
	private CallBackListener m_callBackListener;
	private LayoutInflater m_inflater;
	private List<StructDevRegInfoUnReadInfo> m_listDevRegInfoUnReadInfo = null;

	public MaDeviceVersionAdapter(Context ctx,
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
		// A null list counts as empty instead of throwing.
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
		View vConvertView = m_inflater.inflate(R.layout.item_ma_device_version,
				null);

		TextView tvName = (TextView) vConvertView.findViewById(R.id.tv_name);
		// Each item and its version info must not be null; for example, a user "home" with version
		// "V1.2" shows "home V1.2".
		tvName.setText(m_listDevRegInfoUnReadInfo.get(position).getUserName()
				+ " "
				+ m_listDevRegInfoUnReadInfo.get(position).getDevVersionInfo()
						.getArmVersion());

		return vConvertView;
	}

}
