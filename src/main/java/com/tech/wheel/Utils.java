package com.tech.wheel;

import android.content.Context;

/**
 * Unit helpers for the wheel widgets.
 */
public class Utils {
	
	/**
	 * Converts a length in dip to whole pixels for the screen of the given context, rounded to
	 * the nearest pixel.
	 */
	public static int dipToPx(Context context, int nDip) {
		float fDensity = context.getResources().getDisplayMetrics().density;
		return (int) (nDip * fDensity + 0.5f);
	}
}
