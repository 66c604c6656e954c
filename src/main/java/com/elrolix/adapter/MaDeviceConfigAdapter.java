/*
 * Shows each zone's name and ID in a row that is inflated anew for every position.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrero.R;
import com.tech.struct.StructMainPanelPara;

import java.util.ArrayList;

/**
 * MaDeviceConfigAdapter
 */
public class MaDeviceConfigAdapter extends BaseAdapter {

	private Context m_Context;
	private LayoutInflater m_inflater;
	ArrayList<StructMainPanelPara.PanelZonePara> m_listPanelZonePara;

	public MaDeviceConfigAdapter(Context ctx,
			ArrayList<StructMainPanelPara.PanelZonePara> listPanelZonePara) {
		m_Context = ctx;
		m_inflater = LayoutInflater.from(m_Context);
		m_listPanelZonePara = listPanelZonePara;
	}

	@Override
	public int getCount() {
		// The list must not be null; the count follows its current size.
		return m_listPanelZonePara.size();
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

		// A new row is inflated on each call, so convertView is never reused.
		View vConvertView = m_inflater.inflate(R.layout.item_ma_device, null);

		TextView tvName = (TextView) vConvertView.findViewById(R.id.tv_name);
		tvName.setText(m_listPanelZonePara.get(position).getZoneName());

		TextView tvCode = (TextView) vConvertView.findViewById(R.id.tv_code);
		tvCode.setText(m_listPanelZonePara.get(position).getZoneID());

		return vConvertView;
	}

}
