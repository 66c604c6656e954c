/*
 * Callback interface that receives a video event type and one integer argument.
 */
package com.tech.custom;

public interface VideoListener 
{
	public void onVideoCallBack(int nType, int nArg);
}
