/*
 * Lists zones by pairing two parallel lists: the zone name comes from m_listPanelZonePara and a
 * string from m_listDefense at the same index is shown after a localized label. The count comes
 * from the zone list alone, so m_listDefense must have at least as many entries, or getView throws
 * IndexOutOfBoundsException.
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
 * MaDefenseAreaAdapter
 */
public class MaDefenseAreaAdapter extends BaseAdapter {

	private Context m_Context;
	private LayoutInflater m_inflater;
	ArrayList<StructMainPanelPara.PanelZonePara> m_listPanelZonePara;
	ArrayList<String> m_listDefense;

	public MaDefenseAreaAdapter(Context ctx,
			ArrayList<StructMainPanelPara.PanelZonePara> listPanelZonePara,
			ArrayList<String> listDefense) {
		m_Context = ctx;
		m_inflater = LayoutInflater.from(m_Context);
		m_listPanelZonePara = listPanelZonePara;
		m_listDefense = listDefense;
	}

	@Override
	public int getCount() {
		return m_listPanelZonePara.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the zone object, so callers must index the lists
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vConvertView = m_inflater.inflate(R.layout.item_ma_defense_area,
				null);

		TextView tvName = (TextView) vConvertView.findViewById(R.id.tv_name);
		tvName.setText(m_listPanelZonePara.get(position).getZoneName());

		TextView tvDefenseArea = (TextView) vConvertView
				.findViewById(R.id.tv_defenseArea);
		// The text is the label, a space, then the entry, so an entry "2" gives the label followed
		// by " 2".
		tvDefenseArea.setText(m_Context
				.getString(R.string.defense_area_defense_area)
				+ " "
				+ m_listDefense.get(position));

		return vConvertView;
	}

}
