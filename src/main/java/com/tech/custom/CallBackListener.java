/*
 * Declares the single callback through which rows, adapters and players report events to a
 * registered listener.
 */
package com.tech.custom;

/**
 * Receives events from a row, an adapter or a player as an action code, an integer argument and a
 * text argument (usually a device ID). The meaning of each code is up to the caller that fires it.
 */
public interface CallBackListener {
	public void onVideoCallBack(int what, int num, String str);
}
