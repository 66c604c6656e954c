package com.tech.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

/**
 * Finds a Button by id in an Activity or inside a View, sets its listener and returns it. When the
 * id is not in the layout nothing is set, a warning is logged and null is returned. The click
 * setters return a Button, so their id must name a Button (or a subclass): any other view type
 * throws ClassCastException.
 */
public class ButtonUtil
{
	private static final String TAG = "welrero_ButtonUtil";
	
	
	public static Button setButtonListener(Activity activity, int id, View.OnClickListener listener)
	{
		return setClick((Button) activity.findViewById(id), id, listener);
	}
	
	public static Button setButtonListener(View parent, int id, View.OnClickListener listener)
	{
		return setClick((Button) parent.findViewById(id), id, listener);
	}
	
	public static Button setButtonListenerEx(Activity activity, int id, View.OnClickListener listener)
	{
		return setClick((Button) activity.findViewById(id), id, listener);
	}
	
	public static Button setButtonListenerEx(View parent, int id, View.OnClickListener listener)
	{
		return setClick((Button) parent.findViewById(id), id, listener);
	}
	
	/**
	 * Any view type is accepted here (an ImageButton too), since nothing casts the result.
	 */
	public static View setButtonTouchListener(Activity activity, int id, View.OnTouchListener listener)
	{
		return setTouch(activity.findViewById(id), id, listener);
	}
	
	public static View setButtonTouchListener(View parent, int id, View.OnTouchListener listener)
	{
		return setTouch(parent.findViewById(id), id, listener);
	}
	
	
	private static Button setClick(Button button, int id, View.OnClickListener listener)
	{
		if (button == null)
		{
			Log.w(TAG, "No button 0x" + Integer.toHexString(id));
			return null;
		}
		button.setOnClickListener(listener);
		return button;
	}
	
	private static View setTouch(View view, int id, View.OnTouchListener listener)
	{
		if (view == null)
		{
			Log.w(TAG, "No button 0x" + Integer.toHexString(id));
			return null;
		}
		view.setOnTouchListener(listener);
		return view;
	}
}
