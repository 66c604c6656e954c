/*
 * Shows a list of questions that each open to exactly one answer, taken from two parallel string
 * arrays indexed by group position. Group and child rows reuse a recycled view when one is given
 * and reset every field, so the rows show no stale text or arrow.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrero.R;

/**
 * Tutorial list: each question (m_groups) has one child, its answer (m_contents at the same
 * index). The arrow of a question points up while its answer is open.
 */
public class MaTeachAdapter extends BaseExpandableListAdapter {

	private final String TAG = "welrero_" + getClass().getSimpleName();

	private LayoutInflater m_Inflater;
	private String[] m_groups;
	/**
	 * Must be at least as long as m_groups, because getChild and getChildView index it with the
	 * group position.
	 */
	private String[] m_contents;

	public MaTeachAdapter(Context pContext, String[] pGroups, String[] pContents) {
		m_Inflater = LayoutInflater.from(pContext);
		m_groups = pGroups;
		m_contents = pContents;
	}

	@Override
	public int getGroupCount() {
		return m_groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each question always has exactly one answer row, whatever the arrays hold.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return m_groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because each question has only one child.
		return m_contents[groupPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View rowView = convertView;
		// Only when there is no recycled row is a new one inflated. The text and the arrow below
		// are set on every call, so a reused row never keeps another question's state.
		if (rowView == null) {
			rowView = m_Inflater.inflate(R.layout.item_ma_teach_group, null);
		}
		((TextView) rowView.findViewById(R.id.tv_option)).setText(m_groups[groupPosition]);
		((ImageView) rowView.findViewById(R.id.iv_arrow))
				.setImageResource(isExpanded ? R.drawable.teach_up : R.drawable.teach_down);
		return rowView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = m_Inflater.inflate(R.layout.item_ma_teach_child, null);
		}
		((TextView) rowView.findViewById(R.id.tv_child)).setText(m_contents[groupPosition]);
		return rowView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Answers are not selectable, so tapping an answer row does nothing.
		return false;
	}
}
