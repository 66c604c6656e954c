/*
 * Holds a process-wide user id and six Drawable slots in a lazily created singleton, so images
 * stored by one caller can be read by another; reset empties the id and all six slots.
 */
package com.elrolix.manage;

import android.graphics.drawable.Drawable;

public class PicManage {
	private final String TAG = "Safe_" + getClass().getSimpleName();
	private static PicManage m_singleton = null;
	private String m_strUserId = "";
	/**
	 * Slots are indexed 0 to 5; any other index makes setDrawable and getDrawable throw
	 * ArrayIndexOutOfBoundsException.
	 */
	Drawable[] m_drawable = new Drawable[6];
	public static PicManage getSingleton() {
		if (m_singleton == null) {
			synchronized (PicManage.class) {
				if (m_singleton == null) {
					m_singleton = new PicManage();
				}
			}
		}
		return m_singleton;
	}
	private PicManage() {
		
	}
	public void setUserId(String strUserId) {
		m_strUserId = strUserId;
	}
	public String getUserId() {
		return m_strUserId;
	}
	public void setDrawable(int s32Num, Drawable drawable) {
		m_drawable[s32Num] = drawable;
	}
	public Drawable getDrawable(int s32Num) {
		return m_drawable[s32Num];
	}
	public void reset() {
		m_strUserId = "";
		m_drawable[0] = null;
		m_drawable[1] = null;
		m_drawable[2] = null;
		m_drawable[3] = null;
		m_drawable[4] = null;
		m_drawable[5] = null;
	}
}
