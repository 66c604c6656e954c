/*
 * Shows one list row per host record, in list order, with the host's name, its ID and an online or
 * offline label and icon; the list is read afresh on every getCount and getView call.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrero.R;
import com.tech.struct.StructDevRegInfoUnReadInfo;

import java.util.List;

/**
 * The hosts a sensor can be added to: name, ID and online state of each.
 */
public class MaAddDeviceAdapter extends BaseAdapter {
	private LayoutInflater m_inflater;
	private Context m_Context;
	/**
	 * Only the reference is kept, so later changes to the caller's list show up here once the list
	 * view is told to refresh.
	 */
	List<StructDevRegInfoUnReadInfo> m_listDevRegInfoUnReadInfo = null;

	public MaAddDeviceAdapter(Context context, List<StructDevRegInfoUnReadInfo> listDevRegInfoUnReadInfo) {
		this.m_Context = context;
		this.m_inflater = LayoutInflater.from(m_Context);
		this.m_listDevRegInfoUnReadInfo = listDevRegInfoUnReadInfo;
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list gives no rows.
		return this.m_listDevRegInfoUnReadInfo.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		// A fresh row is inflated on every call and the recycled view is never used, so no text or
		// icon from an earlier record can carry over.
		view = m_inflater.inflate(R.layout.item_ma_add_device, null);
		StructDevRegInfoUnReadInfo info = this.m_listDevRegInfoUnReadInfo.get(position);

		TextView tvName = (TextView)view.findViewById(R.id.tv_name);
		tvName.setText(info.getUserName());

		TextView tvID = (TextView)view.findViewById(R.id.tv_id);
		// For example, a user ID of 1234 shows as "ID: 1234".
		tvID.setText("ID: " + info.getUserId());

		TextView tvOnline = (TextView)view.findViewById(R.id.tv_online);
		ImageView ivOnline = (ImageView)view.findViewById(R.id.iv_online);
		// As on the device list, only isOnline == 1 counts as online.
		if (info.getIsOnline() == 1) {
			tvOnline.setText(this.m_Context.getString(R.string.index_online));
			ivOnline.setImageResource(R.drawable.index_online);
		} else {
			tvOnline.setText(this.m_Context.getString(R.string.index_offline));
			ivOnline.setImageResource(R.drawable.index_offline);
		}

		return view;
	}
}
