/*
 * Single-method callback that receives a BitmapDrawable, as AsyncPlaybackLoader uses it.
 */
package com.tech.custom;

import android.graphics.drawable.BitmapDrawable;

public interface ImageCallbackListener {
	public void onImageCallBack(BitmapDrawable bitmapDrawable);
}
