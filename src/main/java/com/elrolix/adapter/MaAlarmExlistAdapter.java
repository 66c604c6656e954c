/*
 * Feeds an expandable list of alarm records. Each group row comes from a StructAlarmGroup, and
 * each child row comes from the matching StructEavsAlarmZoneInfo in a parallel list of lists, so
 * m_childList.get(i) must hold the children of m_groupList.get(i). A child row shows a thumbnail
 * fetched through AsyncImageLoader, a formatted date-time with the alarm text, and a video button
 * when a record path exists. Each group row's clear button carries its group as its tag and
 * reports that group through MaAdapterListener, which must be set with setAdapterListener before
 * any click.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolix.database.AlarmDefined;
import com.elrolix.manage.AppManage;
import com.welrero.R;
import com.tech.custom.AsyncImageLoader;
import com.tech.custom.RatioLayout;
import com.tech.struct.StructAlarmGroup;
import com.tech.struct.StructEavsAlarmZoneInfo;
import com.tech.util.ButtonUtil;

import java.util.List;

public class MaAlarmExlistAdapter extends BaseExpandableListAdapter {

	private final String TAG = "welrero_" + getClass().getSimpleName();

	private Context m_Context;// 运行上下文
	private LayoutInflater m_Inflater;// 视图容器

	private List<StructAlarmGroup> m_groupList;
	private List<List<StructEavsAlarmZoneInfo>> m_childList;
	/**
	 * Set through setAdapterListener; onClick calls it directly, so it must be set before a clear
	 * button can be clicked.
	 */
	MaAdapterListener m_listener;

	/**
	 * Searched by tag when an image finishes loading, so it must be the view that contains the
	 * child rows.
	 */
	private View m_parentView;
	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// getGroupView sets each clear button's tag to its row's StructAlarmGroup, so this
			// cast holds for buttons bound there; the group's defense area and list count are
			// passed on with index 0.
			StructAlarmGroup stAlarmGroup = (StructAlarmGroup) v.getTag();
			Log.d(TAG, "click " + stAlarmGroup.strZoneName);
			m_listener.onAdapterCallBack(0, stAlarmGroup.nDefenseArea, stAlarmGroup.nListNum);

		}
	};

	private AsyncImageLoader m_asyncImageLoader;

	public MaAlarmExlistAdapter(Context pContext, List<StructAlarmGroup> pList,
			List<List<StructEavsAlarmZoneInfo>> pItemList, View pParentView) {
		m_Context = pContext;
		// The lists are stored by reference, not copied, so changes the caller makes to them show
		// up the next time the list asks for rows.
		m_groupList = pList;
		m_childList = pItemList;
		m_Inflater = LayoutInflater.from(m_Context);
		m_parentView = pParentView;

		m_asyncImageLoader = new AsyncImageLoader();
	}

	public void setAdapterListener(MaAdapterListener pListener) {
		m_listener = pListener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return m_childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition; // 当前子项的ID
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		View rowView = convertView;

		ViewCache viewCache;
		// A recycled row brings its ViewCache in its tag; only a freshly inflated row builds a new
		// cache and stores it as the tag.
		if (rowView == null) {
			rowView = m_Inflater.inflate(R.layout.item_ma_alarm, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}

		StructEavsAlarmZoneInfo stEavsAlarmZoneInfo = m_childList
				.get(groupPosition).get(childPosition);
		String strImageUrl;
 
		String strAlarmRecordPath = stEavsAlarmZoneInfo.getAlarmRecord();
		LinearLayout llVideoBtn = viewCache.getLayoutVideoBtnView();
		// INVISIBLE rather than GONE keeps the button's space, so rows keep the same layout
		// whether or not a recording exists.
		if (strAlarmRecordPath.length() > 0) {
			llVideoBtn.setVisibility(View.VISIBLE);
		} else {
			llVideoBtn.setVisibility(View.INVISIBLE);
		}
		
		// The thumbnail URL is the picture path with '.jpg' replaced by '_s.jpg': for 'p/a.jpg'
		// the split gives ['p/a'] and the URL becomes 'p/a_s.jpg'. An empty picture path splits to
		// [''] and yields just '_s.jpg', which the check below skips.
		String[] rs = stEavsAlarmZoneInfo.getAlarmPicture().split("\\.jpg");
		strImageUrl = rs[0] + "_s.jpg";

		Log.d(TAG, "strImageUrl = " + strImageUrl);
		RatioLayout layoutView = viewCache.getLayoutView();
		// Tagging the layout with its URL lets the load callback find the row by URL; once a
		// recycled row is re-tagged with another URL, a late image for the old URL no longer
		// reaches it.
		layoutView.setTag(strImageUrl);
		Drawable cachedImage = null;
		if ((strImageUrl != null) && (!strImageUrl.equals("_s.jpg"))) {

			// A non-null return is drawn at once; otherwise the placeholder stays until
			// imageLoaded sets the background of whichever view still carries that URL.
			cachedImage = m_asyncImageLoader.loadDrawable(strImageUrl,
					new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable,
						String imageUrl) {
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

		TextView timeView = viewCache.getTimeView();
		// Expects a date and a time separated by a space, with three '-' fields in the date and
		// three ':' fields in the time; a shorter value makes the indexing below throw.
		String[] arrayDateTime = stEavsAlarmZoneInfo.getAlarmDateTime().split(
				" ");
		String[] arrayDate = arrayDateTime[0].split("-");
		String[] arrayTime = arrayDateTime[1].split(":");

		// Looked up for every row but used only in the '9999' branch.
		String strName = AppManage.getSingleton().getName(
				stEavsAlarmZoneInfo.getUserID());
		// Joins the year, month and day with localized unit strings, then appends the three time
		// fields joined by ':'.
		String strDateTime = arrayDate[0]
				+ m_Context.getString(R.string.alarm_year) + arrayDate[1]
				+ m_Context.getString(R.string.alarm_month) + arrayDate[2]
				+ m_Context.getString(R.string.alarm_day) + arrayTime[0] + ":"
				+ arrayTime[1] + ":" + arrayTime[2];

		// alarm_wrong is the fallback: if the lookup for the alarm code throws, the exception is
		// logged and this default text is kept.
		int text = R.string.alarm_wrong;
		try {
			text = AlarmDefined.ALARM.get(stEavsAlarmZoneInfo.getAlarmCode());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG,
					"No this type strAlarmNum = "
							+ stEavsAlarmZoneInfo.getAlarmCode());
		}
		// A few codes get fixed text instead of the table entry. '9999' puts a check message with
		// the user's name before the date-time, and the other listed codes append their own string
		// after the zone name and date-time. Every other code uses the looked-up text.
		if (stEavsAlarmZoneInfo.getAlarmCode().equals("9999")) {

			timeView.setText(m_Context.getString(R.string.alarm_check) + strName
					+ m_Context.getString(R.string.alarm_invade) + " "
					+ strDateTime);
		} else if (stEavsAlarmZoneInfo.getAlarmCode().equals("1901")) {

			timeView.setText(stEavsAlarmZoneInfo.getZoneName() + " "
					+ strDateTime + m_Context.getString(R.string.alarm_open));
		} else if (stEavsAlarmZoneInfo.getAlarmCode().equals("3901")) {

			timeView.setText(stEavsAlarmZoneInfo.getZoneName() + " "
					+ strDateTime + m_Context.getString(R.string.alarm_close));
		} else if (stEavsAlarmZoneInfo.getAlarmCode().equals("1132")) {

			timeView.setText(stEavsAlarmZoneInfo.getZoneName() + " "
					+ strDateTime + m_Context.getString(R.string.alarm_wrong));
		} else {
			timeView.setText(stEavsAlarmZoneInfo.getZoneName() + " "
					+ strDateTime + m_Context.getString(text));
		}

		return rowView;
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
		return groupPosition; // 当前父项的ID
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new group row is inflated on each call, so the button tag and text colour are always
		// set on a fresh view.
		View view = m_Inflater.inflate(R.layout.item_ma_alarm_group, null);

		TextView tvGroup = (TextView) view.findViewById(R.id.tv_groud);

		Button btn = ButtonUtil.setButtonListenerEx(view, R.id.btn_clear,
				m_clickListener);
		btn.setTag(m_groupList.get(groupPosition));
		
		// The group title's colour reflects whether the group is expanded.
		if (!isExpanded) {
			tvGroup.setTextColor(m_Context.getResources().getColor(
					R.color.bottom_text));
		} else {
			tvGroup.setTextColor(m_Context.getResources().getColor(
					R.color.bottom_text_sel));
		}

		tvGroup.setText(m_groupList.get(groupPosition).strZoneName);

		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions (see getGroupId and getChildId), so they do not identify items
		// once the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets clicks on child rows be delivered as child clicks.
		return true;
	}

	/**
	 * Holds one row's subviews, looking each one up with findViewById on first request and reusing
	 * it afterwards, so a recycled row pays for each lookup only once.
	 */
	public class ViewCache {
		private View baseView;
		private TextView textView;
		private TextView timeView;
		private ImageView imageView;
		private RatioLayout layoutView;
		private LinearLayout layoutVideoBtnView;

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

		public LinearLayout getLayoutVideoBtnView() {
			if (layoutVideoBtnView == null) {
				layoutVideoBtnView = (LinearLayout) baseView
						.findViewById(R.id.ll_video_btn);
			}
			return layoutVideoBtnView;
		}
	}
}
