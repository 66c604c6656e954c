package com.tech.wheel;

import android.content.Context;
import android.widget.TextView;

/**
 * One row of a number wheel. WheelNumberAdapter creates it in code and sets its text, size,
 * gravity and height.
 */
public class WheelTextView extends TextView {
	
	public WheelTextView(Context context) {
		super(context);
	}
}
