package com.tech.wheel;

import android.view.ViewGroup;

/**
 * Wheel gallery. Only its layout parameters are in use, given by WheelNumberAdapter to each row.
 */
public class TosGallery {
	
	/**
	 * Width and height of one row in the gallery.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		
		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}
}
