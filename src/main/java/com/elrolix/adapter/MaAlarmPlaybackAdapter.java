/*
 * Shows a list of file-name strings, one text row per name. getView inflates a new row on every
 * call and ignores convertView. getItem and getItemId both return the position, not the name.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrero.R;

import java.util.ArrayList;

/**
 * MaAlarmPlaybackAdapter
 */
public class MaAlarmPlaybackAdapter extends BaseAdapter {

	private Context m_Context;
	private LayoutInflater m_inflater;
	ArrayList<String> m_fileName;

	public MaAlarmPlaybackAdapter(Context ctx, ArrayList<String> listFileName) {
		m_Context = ctx;
		m_inflater = LayoutInflater.from(m_Context);
		m_fileName = listFileName;
	}

	@Override
	public int getCount() {
		// The list must not be null; the count follows its current size.
		return m_fileName.size();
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

		// Because the parent is null, the layout root's own layout attributes are not applied to
		// the row.
		View vConvertView = m_inflater.inflate(R.layout.item_ma_alarm_playback,
				null);

		TextView tvName = (TextView) vConvertView.findViewById(R.id.tv_time);
		tvName.setText(m_fileName.get(position));

		return vConvertView;
	}

}
