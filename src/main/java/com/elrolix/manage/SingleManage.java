/*
 * Wraps one native NetCore player handle for a single device. Both constructors open the handle
 * and register this object as its callback, and setNetInfo passes it serialized network details.
 * play() starts a live stream and play(String) a local file, each only while m_isFirst is set and
 * the player is idle. When native code reports a frame, VPCallBack copies it into bitmaps for the
 * registered listeners and stops playback. refresh rearms playing, and destroy stops and closes
 * the handle.
 */
package com.elrolix.manage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.seldeto.api.NetCore;
import com.welrero.R;
import com.tech.custom.CallBackListener;
import com.tech.custom.ImageCallbackListener;
import com.tech.struct.StructNetInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class SingleManage {
	private final String TAG = "Manage_" + getClass().getSimpleName();
	private Bitmap m_bmpImage;
	private long m_hPlayer;
	private StructNetInfo m_stNetInfo;
	
	/**
	 * Gates play: cleared when a play starts, set again by refresh and by the thread that exits
	 * local-file playback after a frame.
	 */
	private boolean m_isFirst;
	/**
	 * Chooses which stop call VPCallBack makes after a frame.
	 */
	private boolean m_bIsPlayReal;
	
	// called from native code; type 1 means a frame is ready
	public void VPCallBack(int nType, int nArg) {
		if (nType == 1) {
            int nWidth = NetCore.VPGetWidth(m_hPlayer);
            int nHeight = NetCore.VPGetHeight(m_hPlayer);
            Log.d(TAG, "callBack() nWidth = " + nWidth);
            Log.d(TAG, "callBack() nHeight = " + nHeight);
            if (null != m_callBackListener) {
            	m_bmpImage = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
                // Four bytes per pixel to match ARGB_8888: a 640 by 480 frame needs 1,228,800
                // bytes, the size copyPixelsFromBuffer reads.
                byte[] rgbBuf = new byte[nWidth * nHeight * 4];
                NetCore.VPGetShotScreenBGR(m_hPlayer, rgbBuf, rgbBuf.length);
                ByteBuffer buffer = ByteBuffer.wrap(rgbBuf);
                m_bmpImage.copyPixelsFromBuffer(buffer);
            	// No frame is passed; the listener reads it through getBitmap.
            	m_callBackListener.onVideoCallBack(0, 0, null);
            }
            if (null != m_ImageCallbackListener) {
            	Bitmap bitmap = Bitmap.createBitmap(nWidth , nHeight , Bitmap.Config.ARGB_8888);
				byte[] rgbBuf = new byte[nWidth * nHeight * 4];
				NetCore.VPGetShotScreenBGR(m_hPlayer, rgbBuf, rgbBuf.length);
				ByteBuffer buffer = ByteBuffer.wrap(rgbBuf);
				bitmap.copyPixelsFromBuffer(buffer);
				BitmapDrawable d = new BitmapDrawable(bitmap);
				m_ImageCallbackListener.onImageCallBack(d);
				// The exit runs on a new thread, and m_isFirst is set only after it, so the next
				// play(String) can start once the file player has exited.
				new Thread() {
					public void run() {
						NetCore.VPExitPlayLocalFile(m_hPlayer);
						m_isFirst = true;
					};
				}.start();
			}
            // Playback stops after the first frame, so each play yields one snapshot.
            if (m_bIsPlayReal) {
            	NetCore.VPStopPlayReal(m_hPlayer);
            } else {
            	NetCore.VPStopPlayLocalFile(m_hPlayer);
            }
		}
	}
	
	/**
	 * This constructor leaves m_bmpImage null until a frame arrives; the Context constructor
	 * preloads a placeholder instead.
	 */
	public SingleManage() {
		m_callBackListener = null;
		m_ImageCallbackListener = null;
		m_bmpImage = null;
		m_hPlayer = NetCore.VPOpenHandle(1);
		NetCore.VPSetCallBack(m_hPlayer, this);
		m_isFirst = true;
		m_bIsPlayReal = true;
	}
	
	private CallBackListener m_callBackListener;
	private ImageCallbackListener m_ImageCallbackListener;
	
	public void setCallBackListener(CallBackListener callBackListener) {
		m_callBackListener = callBackListener;
	}
	
	public void setImageCallBackListener(ImageCallbackListener imageCallbackListener) {
		m_ImageCallbackListener = imageCallbackListener;
	}
	
	public SingleManage(Context context) {
		Log.d(TAG, "SingleManage()");
		m_callBackListener = null;
		m_ImageCallbackListener = null;
		m_bmpImage = null;
		m_hPlayer = NetCore.VPOpenHandle(1);
		NetCore.VPSetCallBack(m_hPlayer, this);
		m_isFirst = true;
		m_bIsPlayReal = true;
		
		// The placeholder is what getBitmap returns until a frame replaces it.
		InputStream is = context.getResources().openRawResource(R.drawable.all_image);
		m_bmpImage = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setNetInfo(StructNetInfo stNetInfo) {
		m_stNetInfo = stNetInfo;
		try {
			// If serialization throws IOException it is logged and the native call is skipped, but
			// m_stNetInfo still keeps the new value.
			ByteArrayOutputStream baos = stNetInfo.getByteArrayOutputStream();
			NetCore.VPSetNetInfo(m_hPlayer, baos.toByteArray(), baos.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public StructNetInfo getNetInfo() {
		return m_stNetInfo;
	}
	
	public Bitmap getBitmap() {
		return m_bmpImage;
	}
	
	public void play() {
		m_bIsPlayReal = true;
		if (m_isFirst) {
			if (!NetCore.VPIsPlay(m_hPlayer)) {
				NetCore.VPStartPlayReal(m_hPlayer);
			}
			m_isFirst = false;
		}
	}
	
	public void play(String imagePath) {
		m_bIsPlayReal = false;
		if (m_isFirst) {
			m_isFirst = false;
			if (!NetCore.VPIsPlay(m_hPlayer)) {
				NetCore.VPStartPlayLocalFile(m_hPlayer, imagePath);
			}
		}
	}
	
	public void refresh() {
		m_isFirst = true;
	}
	
	/**
	 * The handle is closed, so this object cannot play again; AppManage removes it from its map
	 * right after calling this.
	 */
	public void destroy() {
		NetCore.VPStopPlayReal(m_hPlayer);
		NetCore.VPCloseHandle(m_hPlayer);
		Log.d(TAG, "destroy()");
	}
}
