/*
 * Draws the last frame of one device. setDeviceID binds the view and Show asks for a redraw; both
 * only post an invalidate, and onDraw reads the device's current frame through AppManage at draw
 * time. The frame, or the placeholder when there is none, is stretched to fill the padded area,
 * and the height follows the width at 176:144 unless the layout fixes it.
 */
package com.tech.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.elrolix.manage.AppManage;
import com.elrolix.manage.SingleManage;
import com.welrero.R;

/**
 * Snapshot of one device on the index list. It draws the last frame that the device's SingleManage
 * keeps, scaled to the view, or all_image while there is none. Show may be called from the player's
 * callback thread, so it only asks for a redraw.
 */
public class VideoShotScreen extends View {
	
	private final String TAG = "View_" + getClass().getSimpleName();
	
	private static final int RATIO_WIDTH = 176;
	private static final int RATIO_HEIGHT = 144;
	
	/**
	 * volatile because it may be set from another thread and is read in onDraw on the UI thread.
	 */
	private volatile String m_strDeviceID = null;
	private Bitmap m_bmpDefault = null;
	private Paint m_paint;
	/**
	 * Reused on every draw so that onDraw does not allocate.
	 */
	private Rect m_rectDst;
	
	public VideoShotScreen(Context context) {
		super(context);
		init();
	}
	
	public VideoShotScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public VideoShotScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		m_paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		m_rectDst = new Rect();
	}
	
	/**
	 * Binds the view to a device. A reused row is rebound here, so the old frame is dropped at
	 * once.
	 */
	public void setDeviceID(String strDeviceID) {
		Log.d(TAG, "setDeviceID() " + strDeviceID);
		m_strDeviceID = strDeviceID;
		postInvalidate();
	}
	
	/**
	 * Redraws with the device's current frame. Safe on any thread.
	 */
	public void Show() {
		postInvalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int nHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		// A height that the layout leaves open follows the width at 176:144.
		if (nHeightMode == MeasureSpec.EXACTLY || nWidthMode == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		int nWidth = MeasureSpec.getSize(widthMeasureSpec);
		// For example, a width of 176 with no padding gives 144, and a width of 352 gives 288.
		int nHeight = (nWidth - getPaddingLeft() - getPaddingRight()) * RATIO_HEIGHT / RATIO_WIDTH
				+ getPaddingTop() + getPaddingBottom();
		if (nHeightMode == MeasureSpec.AT_MOST) {
			nHeight = Math.min(nHeight, MeasureSpec.getSize(heightMeasureSpec));
		}
		// setMeasuredDimension is called directly because the view has no children and only its
		// own size matters.
		setMeasuredDimension(nWidth, nHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Bitmap bitmap = getShotBitmap();
		if (bitmap == null) {
			return;
		}
		
		m_rectDst.set(getPaddingLeft(), getPaddingTop(),
				getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		// Padding larger than the view leaves no room, so nothing is drawn.
		if (m_rectDst.width() <= 0 || m_rectDst.height() <= 0) {
			return;
		}
		// The null source rectangle takes the whole bitmap and stretches it into m_rectDst, so the
		// frame's own aspect ratio is not kept.
		canvas.drawBitmap(bitmap, null, m_rectDst, m_paint);
	}
	
	/**
	 * The frame kept by the device's SingleManage, else the placeholder.
	 */
	private Bitmap getShotBitmap() {
		String strDeviceID = m_strDeviceID;
		if (strDeviceID != null && !isInEditMode()) {
			SingleManage singleManage = AppManage.getSingleton().getSingleManage(strDeviceID);
			if (singleManage != null) {
				Bitmap bitmap = singleManage.getBitmap();
				// A recycled bitmap cannot be drawn, so it falls through to the placeholder.
				if (bitmap != null && !bitmap.isRecycled()) {
					return bitmap;
				}
			}
		}
		
		// Decoded once, on the first draw that needs it, and kept for the life of the view.
		if (m_bmpDefault == null) {
			m_bmpDefault = BitmapFactory.decodeResource(getResources(), R.drawable.all_image);
		}
		return m_bmpDefault;
	}
}
