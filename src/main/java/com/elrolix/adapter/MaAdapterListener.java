/*
 * Callback from an adapter that passes an index, a device id and a device count.
 */
package com.elrolix.adapter;

public interface MaAdapterListener {

	public void onAdapterCallBack(int nIndex ,int nDeviceID,int nDeviceCount);
	
}
