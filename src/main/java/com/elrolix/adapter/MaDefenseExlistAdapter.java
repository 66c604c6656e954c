/*
 * Feeds an ExpandableListView from two parallel lists: group i shows the name of the host whose
 * device ID is m_groupList.get(i), and its children are the entries of m_childList.get(i). Both
 * lists are held by reference and read on every call. A change to them shows only after the list
 * view is told to refresh.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elrolix.manage.AppManage;
import com.welrero.R;
import com.tech.struct.StructChildDefense;

import java.util.List;

/**
 * Expandable defence-area list: one group per host (its device ID in m_groupList), its sensors as
 * children, each with the preset its alarm turns the camera to. m_childList.get(i) holds the
 * children of group i.
 */
public class MaDefenseExlistAdapter extends BaseExpandableListAdapter {

	private final String TAG = "welrero_" + getClass().getSimpleName();

	private Context m_Context;// 运行上下文
	private LayoutInflater m_Inflater;// 视图容器

	private List<String> m_groupList;
	/**
	 * Must hold one inner list per entry of m_groupList, in the same order. getChildrenCount and
	 * getChildView index it by group position, so a shorter outer list makes them throw.
	 */
	private List<List<StructChildDefense>> m_childList;

	public MaDefenseExlistAdapter(Context pContext, List<String> pList,
			List<List<StructChildDefense>> pItemList) {
		m_Context = pContext;
		m_groupList = pList;
		m_childList = pItemList;
		m_Inflater = LayoutInflater.from(m_Context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return m_childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, which shift when the lists change; hasStableIds therefore reports
		// false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Each call inflates a new row, so nothing from an earlier sensor can remain in it.
		View view = m_Inflater.inflate(R.layout.item_ma_defense_area, null);
		StructChildDefense stChildDefense = m_childList.get(groupPosition).get(childPosition);

		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		tvName.setText(stChildDefense.getName());
		TextView tvDefenseArea = (TextView) view.findViewById(R.id.tv_defenseArea);
		// areaNum is already display text, so it is set as it is with no formatting.
		tvDefenseArea.setText(stChildDefense.getAreaNum());

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return m_childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return m_groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return m_groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = m_Inflater.inflate(R.layout.item_ma_defense_group, null);

		TextView tvGroup = (TextView) view.findViewById(R.id.tv_groud);
		// The header shows whatever AppManage.getSingleton().getName returns for the group's
		// device ID, not the raw ID.
		tvGroup.setText(AppManage.getSingleton().getName(m_groupList.get(groupPosition)));

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/** True, so a tap on a sensor reaches the screen's OnChildClickListener. */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
