/*
 * Binds alarm records to list rows that show a thumbnail, a time, an optional video button and an
 * icon from R.id.iv_delete. getView recycles rows through a ViewCache stored as each row's tag. It
 * derives a small-image URL from the alarm picture path and asks AsyncImageLoader for it: a
 * drawable returned at once is shown immediately, otherwise a placeholder is shown and the
 * loader's callback later finds the view in m_parentView by its URL tag. Clicking the icon looks
 * up the row's current item and reports its alarm ID through the listener given to
 * setCallBackListener.
 */
package com.elrolix.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrero.R;
import com.tech.custom.AsyncImageLoader;
import com.tech.custom.CallBackListener;
import com.tech.custom.RatioLayout;
import com.tech.struct.StructEavsAlarmInfo;

import java.util.List;

/**
 * MaAlarmPicAdapter
 */
public class MaAlarmPicAdapter extends ArrayAdapter<StructEavsAlarmInfo> {
	private final String TAG = "welrero_" + getClass().getSimpleName();
	/**
	 * Both callbacks search this view with findViewWithTag, to find picture views by URL and rows
	 * by ViewCache, so it must contain the rows.
	 */
	private View m_parentView;
	/**
	 * Stays null until setCallBackListener is called; the click handler skips the report while it
	 * is null.
	 */
	private CallBackListener m_callBackListener = null;
	private AsyncImageLoader m_asyncImageLoader;

	public MaAlarmPicAdapter(Activity activity,
			List<StructEavsAlarmInfo> listStructEavsAlarmInfo, View parentView) {
		super(activity, 0, listStructEavsAlarmInfo);
		this.m_parentView = parentView;
		m_asyncImageLoader = new AsyncImageLoader();
	}

	/**
	 * Resets the given view's scroll offset to the origin, the same reset the click handler
	 * applies to a row.
	 */
	public void initView(View view) {
		Log.d(TAG, "initView");
		view.scrollTo(0, 0);
	}

	public void setCallBackListener(CallBackListener cbListener) {
		m_callBackListener = cbListener;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		final Activity activity = (Activity) getContext();
		View rowView = contentView;
		ViewCache viewCache;

		// A new row gets a fresh ViewCache tag; a recycled row keeps its own but must have its
		// position updated, because the click handler reads it later to choose the item.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_ma_pic, null);
			viewCache = new ViewCache(rowView);
			viewCache.setPosition(position);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
			viewCache.setPosition(position);
		}

		LinearLayout layoutView = viewCache.getLayoutView();
		RelativeLayout layoutDelView = viewCache.getLayoutDelView();

		LinearLayout.LayoutParams llParam1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutView.setLayoutParams(llParam1);

		// The constructor takes pixels, so this area is 200 px wide whatever the screen density,
		// while the content area fills the parent.
		LinearLayout.LayoutParams llParam2 = new LinearLayout.LayoutParams(200,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutDelView.setLayoutParams(llParam2);

		StructEavsAlarmInfo stEavsAlarmInfo = getItem(position);

		String strAlarmRecordPath = stEavsAlarmInfo.getAlarmRecord();
		LinearLayout llVideoBtn = viewCache.getLayoutVideoBtnView();
		// getAlarmRecord must not be null. An empty path makes the button INVISIBLE, which keeps
		// its space in the layout, unlike GONE.
		if (strAlarmRecordPath.length() > 0) {
			llVideoBtn.setVisibility(View.VISIBLE);
		} else {
			llVideoBtn.setVisibility(View.INVISIBLE);
		}

		String strImageUrl;
		// Drops everything from the first ".jpg" on and adds "_s.jpg", so "a/b/123.jpg" becomes
		// "a/b/123_s.jpg". An empty path splits to [""] and yields "_s.jpg".
		String[] rs = stEavsAlarmInfo.getAlarmPicture().split("\\.jpg");
		strImageUrl = rs[0] + "_s.jpg";

		Log.d(TAG, "strImageUrl = " + strImageUrl);

		// The URL tag lets the async load callback find this view again
		RatioLayout layoutPicView = viewCache.getLayoutPicView();
		layoutPicView.setTag(strImageUrl);

		Drawable cacheImage = null;
		// A URL of just "_s.jpg" means the picture path was empty, so no load is started and the
		// placeholder is shown.
		if (strImageUrl != null && !strImageUrl.equals("_s.jpg")) {
			cacheImage = m_asyncImageLoader.loadDrawable(strImageUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							RatioLayout layoutView = (RatioLayout) m_parentView
									.findViewWithTag(imageUrl);
							// This is null once the row has been rebound to another URL, because
							// the retag replaced the old one, so a late image never lands on the
							// wrong row.
							if (layoutView != null) {
								layoutView.setBackgroundDrawable(imageDrawable);
							}
						}
					});
		}

		// This is null both when no load was started and when the loader has nothing ready yet;
		// the placeholder stays until the callback replaces it.
		if (cacheImage == null) {
			layoutPicView.setBackgroundResource(R.drawable.all_image);
		} else {
			layoutPicView.setBackgroundDrawable(cacheImage);
		}

		TextView tvTime = viewCache.getTimeView();
		tvTime.setText(stEavsAlarmInfo.getAlarmDateTime());

		ImageView ivDel = viewCache.getBtnDel();

		// Tagging the icon with the ViewCache lets the listener read the row's current position at
		// click time, instead of the position captured when the listener was made.
		ivDel.setTag(viewCache);
		ivDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewCache viewCache = (ViewCache) v.getTag();

				// Finds the row by its ViewCache tag and scrolls it back to the origin before
				// reporting.
				View contentView = m_parentView.findViewWithTag(viewCache);
				contentView.scrollTo(0, 0);

				StructEavsAlarmInfo stEavsAlarmInfo = getItem(viewCache
						.getPosition());

				if (m_callBackListener != null) {
					// Reports codes 0, 0 with the alarm ID of the item now at the row's position.
					m_callBackListener.onVideoCallBack(0, 0,
							stEavsAlarmInfo.getAlarmID());
				}
			}
		});

		return rowView;
	}

	/**
	 * Holds one row's subviews, each looked up on first access and reused afterwards, plus the
	 * list position the row currently shows.
	 */
	public class ViewCache {
		private View baseView;
		private TextView timeView;
		private RatioLayout layoutPicView;
		private LinearLayout layoutView;
		private LinearLayout layoutVideoBtnView;
		private RelativeLayout layoutDelView;
		private ImageView ivDel;
		private int position;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getTimeView() {
			if (timeView == null) {
				timeView = (TextView) baseView.findViewById(R.id.tv_time);
			}
			return timeView;
		}

		public RatioLayout getLayoutPicView() {
			if (layoutPicView == null) {
				layoutPicView = (RatioLayout) baseView
						.findViewById(R.id.rl_layout);
			}
			return layoutPicView;
		}

		public LinearLayout getLayoutView() {
			if (layoutView == null) {
				layoutView = (LinearLayout) baseView
						.findViewById(R.id.layout_pic);
			}
			return layoutView;
		}

		public RelativeLayout getLayoutDelView() {
			if (layoutDelView == null) {
				layoutDelView = (RelativeLayout) baseView
						.findViewById(R.id.layout_del);
			}
			return layoutDelView;
		}

		public ImageView getBtnDel() {
			if (ivDel == null) {
				ivDel = (ImageView) baseView.findViewById(R.id.iv_delete);
			}
			return ivDel;
		}

		public LinearLayout getLayoutVideoBtnView() {
			if (layoutVideoBtnView == null) {
				layoutVideoBtnView = (LinearLayout) baseView
						.findViewById(R.id.ll_video_btn);
			}
			return layoutVideoBtnView;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int i) {
			position = i;
		}

	}
}
