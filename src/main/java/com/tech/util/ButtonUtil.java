package com.tech.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

/**
 * Finds a Button by id in an Activity or inside a View, sets its listener and returns it.
 */
public class ButtonUtil
{
	public static Button setButtonListenerEx(Activity activity, int id, View.OnClickListener listener)
	{
		Button button = (Button) activity.findViewById(id);
		button.setOnClickListener(listener);
		return button;
	}
	
	public static Button setButtonListenerEx(View parent, int id, View.OnClickListener listener)
	{
		Button button = (Button) parent.findViewById(id);
		button.setOnClickListener(listener);
		return button;
	}
	
	public static View setButtonTouchListener(Activity activity, int id, View.OnTouchListener listener)
	{
		View view = activity.findViewById(id);
		view.setOnTouchListener(listener);
		return view;
	}
}
