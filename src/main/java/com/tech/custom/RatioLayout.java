/*
 * Measures itself so that its height follows its width at 176:144 once the parent gives a usable
 * width, and then measures its children against that exact size.
 */
package com.tech.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Thumbnail box whose height follows its width at 176:144, the same ratio as VideoSurface. The
 * picture itself is set as the background by the adapters, which find the box by its tag.
 */
public class RatioLayout extends RelativeLayout {
	
	private static final int RATIO_WIDTH = 176;
	private static final int RATIO_HEIGHT = 144;
	
	public RatioLayout(Context context) {
		super(context);
	}
	
	public RatioLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RatioLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int nWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		// Without a width to go by (inside a horizontal scroller, say) the box measures as a
		// plain RelativeLayout.
		if (nWidthMode == MeasureSpec.UNSPECIFIED || nWidth <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		// The ratio applies to the content area only; padding is taken off the width and added
		// back to the height.
		int nWidthContent = nWidth - getPaddingLeft() - getPaddingRight();
		// For example, a width of 352 with no padding gives 352 * 144 / 176 = 288.
		int nHeight = nWidthContent * RATIO_HEIGHT / RATIO_WIDTH + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			// Under an AT_MOST limit the height is clamped, so the ratio then holds only while it
			// fits.
			nHeight = Math.min(nHeight, MeasureSpec.getSize(heightMeasureSpec));
		}
		
		// Both specs become EXACTLY, so RelativeLayout sizes itself and lays out its children
		// inside exactly this box.
		super.onMeasure(MeasureSpec.makeMeasureSpec(nWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(nHeight, MeasureSpec.EXACTLY));
	}
}
