package com.tech.util;

import android.app.Activity;
import android.view.View;

/**
 * Finds a view by id in an Activity or inside a View, sets its listener and returns it.
 */
public class ViewUtil
{
	public static View setViewListener(Activity activity, int id, View.OnClickListener listener)
	{
		return setViewListener(activity.findViewById(id), listener);
	}
	
	public static View setViewListener(View parent, int id, View.OnClickListener listener)
	{
		return setViewListener(parent.findViewById(id), listener);
	}
	
	public static View setViewListenerEx(Activity activity, int id, View.OnClickListener listener)
	{
		return setViewListener(activity.findViewById(id), listener);
	}
	
	public static View setViewListenerEx(View parent, int id, View.OnClickListener listener)
	{
		return setViewListener(parent.findViewById(id), listener);
	}
	
	/**
	 * For a layout (or any view) used as a button.
	 */
	public static View setLayoutListenerEx(Activity activity, int id, View.OnClickListener listener)
	{
		return setViewListener(activity.findViewById(id), listener);
	}
	
	public static View setViewLongListener(Activity activity, int id, View.OnLongClickListener listener)
	{
		View view = activity.findViewById(id);
		view.setOnLongClickListener(listener);
		return view;
	}
	
	private static View setViewListener(View view, View.OnClickListener listener)
	{
		view.setOnClickListener(listener);
		return view;
	}
}
