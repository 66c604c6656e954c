/*
 * Binds a list of image-and-text items to list rows, each showing a background picture, a caption
 * and a delete button. getView reuses recycled rows through a ViewCache kept as the row's tag,
 * asks the adapter's AsyncPlaybackLoader for the picture, and shows a placeholder when nothing
 * comes back at once. Late image results and delete clicks both find their row again with tag
 * searches under the parent view given to the constructor, so that view must contain these rows.
 * The adapter owns the loader and releases it in destroy.
 */
package com.elrolix.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.tech.custom.AsyncPlaybackLoader;
import com.tech.custom.CallBackListener;
import com.tech.custom.RatioLayout;
import com.tech.struct.StructImageText;

import java.util.List;

public class MaLocalPlaybackAdapter extends ArrayAdapter<StructImageText> 
{
	private final String TAG = "welrero_" + getClass().getSimpleName();
	private CallBackListener m_callBackListener = null;
	
	/**
	 * One loader serves every row; getView, getDrawable and destroy all go through it.
	 */
	private AsyncPlaybackLoader m_asyncPlaybackLoader = null; 
	
	/**
	 * Root for the findViewWithTag searches in the image callback and the delete click.
	 */
	private View m_parentView = null;

	public MaLocalPlaybackAdapter(Context context, List<StructImageText> listStructImageText, View parentView){
		super(context, 0, listStructImageText);
		this.m_asyncPlaybackLoader = new AsyncPlaybackLoader();
		this.m_parentView = parentView;
	}

	public void setCallBackListener(CallBackListener listener){
		this.m_callBackListener = listener;
	}
	
	/**
	 * Reads straight from the loader without registering a callback.
	 */
	public Drawable getDrawable(String strImagePath){
		return this.m_asyncPlaybackLoader.getDrawable(strImagePath);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context given to the constructor must be an Activity, or this cast throws.
		Activity activity = (Activity) getContext();

		ViewCache viewCache = null;
		View rowView = convertView;

		// A new row is inflated only when no recycled one is offered; its ViewCache rides along as
		// the tag for later reuse.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_ma_playback, null);
			viewCache = new ViewCache(rowView);

			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}
		
		// Refreshed on every bind because a recycled row may now show another item; the delete
		// click reads this value.
		viewCache.setPosition(position);

		LinearLayout layoutView = viewCache.getLayoutView();
		RelativeLayout layoutDelView = viewCache.getLayoutDelView();

		LinearLayout.LayoutParams llParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutView.setLayoutParams(llParam1);

		// The delete area is fixed at 200 pixels wide while the content area fills its parent.
		LinearLayout.LayoutParams llParam2 = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutDelView.setLayoutParams(llParam2);
		
		StructImageText stImageText = this.getItem(position);
		String strImagePath = stImageText.getImagePath();
		RatioLayout layoutPicView = viewCache.getLayoutPicView();
		// Tagging by path lets the image callback find this row later by the same string.
		layoutPicView.setTag(strImagePath);
		
		Drawable cachedImage = this.m_asyncPlaybackLoader.loadDrawable(strImagePath, new AsyncPlaybackLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String strImagePath) {
				// If the row has since been rebound to another path, no view carries this tag or
				// another row showing the same path does, so the image never lands on a row that
				// moved on.
				RatioLayout layoutView = (RatioLayout) m_parentView.findViewWithTag(strImagePath);
				if (layoutView != null)
					layoutView.setBackgroundDrawable(imageDrawable);
			}
		});
		
		// A null result shows the placeholder; any later image arrives through the callback above.
		if (cachedImage == null)
			layoutPicView.setBackgroundResource(R.drawable.all_image);
		else
			layoutPicView.setBackgroundDrawable(cachedImage);

		TextView textView = viewCache.getTextView();
		textView.setText(stImageText.getText());

		ImageView ivDel = viewCache.getBtnDel();
		// The row carries the same ViewCache as its tag, so the click can find the row from it.
		ivDel.setTag(viewCache);
		ivDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG, "onClick");
				
				final ViewCache viewCache = (ViewCache)view.getTag();
				// findViewWithTag tests a view before its children, so this returns the row rather
				// than the button tagged with the same cache.
				View convertView = m_parentView.findViewWithTag(viewCache);
				convertView.scrollTo(0, 0);
				// Code 0 with the item position is reported only when a listener has been set.
				if(m_callBackListener != null)
					m_callBackListener.onVideoCallBack(0, viewCache.getPosition(), null);
			}
		});

		return rowView;
	}
	
	/**
	 * Call once the adapter is no longer used, so the loader it owns is released.
	 */
	public void destroy(){
		this.m_asyncPlaybackLoader.destroy();
	}
	
	/**
	 * Looks up each child view on first request and keeps it, so later binds skip findViewById.
	 */
	public class ViewCache {
		private View baseView;
		private LinearLayout layoutView;
		private RatioLayout layoutPicView;
		private ImageView imageView;
		private TextView textView;
		private RelativeLayout layoutDelView;
		private ImageView ivDel;
		
		private int position;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getTextView() {
			if (null == textView) {
				textView = (TextView) baseView.findViewById(R.id.tv_text);
			}
			return textView;
		}

		public RatioLayout getLayoutPicView() {
			if (null == layoutPicView) {
				layoutPicView = (RatioLayout) baseView.findViewById(R.id.rl_layout);
			}
			return layoutPicView;
		}

		public LinearLayout getLayoutView() {
			if (null == layoutView) {
				layoutView = (LinearLayout) baseView.findViewById(R.id.layout_pic);
			}
			return layoutView;
		}
		
		public RelativeLayout getLayoutDelView(){
			if (null == layoutDelView) {
				layoutDelView = (RelativeLayout) baseView.findViewById(R.id.layout_del);
			}
			return layoutDelView;
		}
		
		public ImageView getBtnDel(){
			if (null == ivDel) {
				ivDel = (ImageView) baseView.findViewById(R.id.iv_delete);
			}
			return ivDel;
		}
		
		public int getPosition(){ return this.position; }
		
		public void setPosition(int position){ this.position = position; }
	}
}
