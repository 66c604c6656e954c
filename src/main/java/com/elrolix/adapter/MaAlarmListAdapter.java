/*
 * Shows a flat list of alarm records, one row per StructEavsAlarmZoneInfo held by the
 * ArrayAdapter, each with an asynchronously loaded picture, the alarm text and its date-time
 * string. Rows are recycled with a ViewCache kept in the row's tag. Each picture layout is tagged
 * with its URL so the load callback can find the row within m_parentView.
 */
package com.elrolix.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrero.R;
import com.tech.custom.AsyncImageLoader;
import com.tech.custom.RatioLayout;
import com.tech.struct.StructEavsAlarmZoneInfo;

import java.util.List;

public class MaAlarmListAdapter extends ArrayAdapter<StructEavsAlarmZoneInfo> {

	private final String TAG = "welrero_" + getClass().getSimpleName();

	private View m_parentView;

	private AsyncImageLoader m_asyncImageLoader;

	public MaAlarmListAdapter(Activity activity,
			List<StructEavsAlarmZoneInfo> listStructEavsAlarmZoneInfo, View parentView) {
		// Resource id 0 is passed because getView inflates item_ma_alarm itself and never uses the
		// ArrayAdapter's default row.
		super(activity, 0, listStructEavsAlarmZoneInfo);
		m_parentView = parentView;
		m_asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The constructor only accepts an Activity as context, so this cast holds and gives access
		// to its layout inflater.
		Activity activity = (Activity) getContext();

		View rowView = convertView;

		ViewCache viewCache;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_ma_alarm, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}

		StructEavsAlarmZoneInfo stEavsAlarmZoneInfo = getItem(position);

		// The picture path is used as is, with no '_s.jpg' thumbnail rewrite; only a null path
		// skips loading and leaves the placeholder.
		String strImageUrl = stEavsAlarmZoneInfo.getAlarmPicture();
		RatioLayout layoutView = viewCache.getLayoutView();
		layoutView.setTag(strImageUrl);
		Drawable cachedImage = null;
		if (strImageUrl != null) {
			cachedImage = m_asyncImageLoader.loadDrawable(strImageUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							RatioLayout layoutViewByTag = (RatioLayout) m_parentView
									.findViewWithTag(imageUrl);
							if (layoutViewByTag != null) {
								layoutViewByTag.setBackgroundDrawable(imageDrawable);
							}
						}
					});
		}
		if (cachedImage == null) {
			layoutView.setBackgroundResource(R.drawable.all_image);
		} else {
			layoutView.setBackgroundDrawable(cachedImage);
		}

		TextView textView = viewCache.getTextView();
		// Text and date-time are shown exactly as stored, with no formatting.
		textView.setText(stEavsAlarmZoneInfo.getAlarmText());

		TextView timeView = viewCache.getTimeView();
		timeView.setText(stEavsAlarmZoneInfo.getAlarmDateTime());
		return rowView;
	}

	/**
	 * Caches one row's subviews, finding each one on first use so recycled rows skip repeated
	 * lookups.
	 */
	public class ViewCache {
		private View baseView;
		private TextView textView;
		private TextView timeView;
		private ImageView imageView;
		private RatioLayout layoutView;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getTextView() {
			if (textView == null) {
				textView = (TextView) baseView.findViewById(R.id.tv_text);
			}
			return textView;
		}

		public TextView getTimeView() {
			if (timeView == null) {
				timeView = (TextView) baseView.findViewById(R.id.tv_time);
			}
			return timeView;
		}

		public RatioLayout getLayoutView() {
			if (layoutView == null) {
				layoutView = (RatioLayout) baseView.findViewById(R.id.rl_layout);
			}
			return layoutView;
		}
	}
}
