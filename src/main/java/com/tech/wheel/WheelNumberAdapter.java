/*
 * Supplies wheel rows that show one string each from an array, in centred WheelTextViews of a
 * fixed height.
 */
package com.tech.wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class WheelNumberAdapter extends BaseAdapter {
	int m_nHeight = 50;
    String []m_arrayData = null;
    Context m_context;

    public WheelNumberAdapter(Context context, String[] arrayData) {
        m_context = context;
        // The 50-unit row height is converted from dip to pixels once, here, and used for every
        // new row.
        m_nHeight = Utils.dipToPx(m_context, m_nHeight);
        m_arrayData = arrayData;
    }

    public void update(String[] arrayData)
    {
        m_arrayData = arrayData;
    }
	
	public int getCount() {
		return m_arrayData != null ? m_arrayData.length : 0;
	}

	public View getItem(int position) {
		return getView(position, null, null);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		WheelTextView view = null;
		// Only newly created rows get layout params, text size and gravity; a recycled convertView
		// is taken to be a WheelTextView already set up and just gets its text.
		if (convertView == null) {
			convertView = new WheelTextView(m_context);
			convertView.setLayoutParams(new TosGallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, m_nHeight));
			view = (WheelTextView) convertView;
			view.setTextSize(25);
			view.setGravity(Gravity.CENTER);
		}

		String text = m_arrayData[position];
		if (view == null)
			view = (WheelTextView) convertView;

		view.setText(text);
		return convertView;
	}
}
