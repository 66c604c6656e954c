package com.tech.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Finds a view by id in an Activity or inside a View, sets its listener and returns it. When the
 * id is not in the layout nothing is set, a warning is logged and null is returned.
 */
public class ViewUtil
{
	private static final String TAG = "welrero_ViewUtil";
	
	
	public static View setViewListener(Activity activity, int id, View.OnClickListener listener)
	{
		return setClick(activity.findViewById(id), id, listener);
	}
	
	public static View setViewListener(View parent, int id, View.OnClickListener listener)
	{
		return setClick(parent.findViewById(id), id, listener);
	}
	
	public static View setViewListenerEx(Activity activity, int id, View.OnClickListener listener)
	{
		return setClick(activity.findViewById(id), id, listener);
	}
	
	public static View setViewListenerEx(View parent, int id, View.OnClickListener listener)
	{
		return setClick(parent.findViewById(id), id, listener);
	}
	
	/**
	 * For a layout (or any view) used as a button.
	 */
	public static View setLayoutListenerEx(Activity activity, int id, View.OnClickListener listener)
	{
		return setClick(activity.findViewById(id), id, listener);
	}
	
	public static View setLayoutListenerEx(View parent, int id, View.OnClickListener listener)
	{
		return setClick(parent.findViewById(id), id, listener);
	}
	
	public static View setViewLongListener(Activity activity, int id, View.OnLongClickListener listener)
	{
		return setLongClick(activity.findViewById(id), id, listener);
	}
	
	public static View setViewLongListener(View parent, int id, View.OnLongClickListener listener)
	{
		return setLongClick(parent.findViewById(id), id, listener);
	}
	
	public static View setViewTouchListener(Activity activity, int id, View.OnTouchListener listener)
	{
		return setTouch(activity.findViewById(id), id, listener);
	}
	
	public static View setViewTouchListener(View parent, int id, View.OnTouchListener listener)
	{
		return setTouch(parent.findViewById(id), id, listener);
	}
	
	
	private static View setClick(View view, int id, View.OnClickListener listener)
	{
		if (view == null)
		{
			Log.w(TAG, "No view 0x" + Integer.toHexString(id));
			return null;
		}
		view.setOnClickListener(listener);
		return view;
	}
	
	private static View setLongClick(View view, int id, View.OnLongClickListener listener)
	{
		if (view == null)
		{
			Log.w(TAG, "No view 0x" + Integer.toHexString(id));
			return null;
		}
		view.setOnLongClickListener(listener);
		return view;
	}
	
	private static View setTouch(View view, int id, View.OnTouchListener listener)
	{
		if (view == null)
		{
			Log.w(TAG, "No view 0x" + Integer.toHexString(id));
			return null;
		}
		view.setOnTouchListener(listener);
		return view;
	}
}
