/*
 * Caches drawables produced for image paths and gets missing ones from a SingleManage kept for
 * each path. loadDrawable returns a cached drawable or null. On a miss it reuses or creates that
 * path's SingleManage, registers a listener that caches the delivered BitmapDrawable and posts it
 * to a Handler for the ImageCallback, then calls play. destroy recycles the cached bitmaps still
 * held, destroys every SingleManage and empties both maps.
 */
package com.tech.custom;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.elrolix.manage.SingleManage;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AsyncPlaybackLoader {

	private final String TAG = "welrero_"+getClass().getSimpleName();

	private HashMap<String, SoftReference<BitmapDrawable>> m_hmImageCache = new HashMap<String, SoftReference<BitmapDrawable>>();
	private HashMap<String,SingleManage> m_hmSingleManage = new HashMap<String, SingleManage>();

	/**
	 * Cache lookup only: returns null on a miss or a reclaimed entry, and never starts a load.
	 */
	public Drawable getDrawable(final String strImagePath){
		if (m_hmImageCache.containsKey(strImagePath)) {
			SoftReference<BitmapDrawable> softReference = m_hmImageCache.get(strImagePath);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		return null;
	}

	public Drawable loadDrawable(final String imagePath, final ImageCallback imageCallback) {
		if (m_hmImageCache.containsKey(imagePath)) {
			SoftReference<BitmapDrawable> softReference = m_hmImageCache.get(imagePath);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj,imagePath);
			}
		};

		// One SingleManage per path, created on the first request and reused by later requests for
		// the same path.
		if(!m_hmSingleManage.containsKey(imagePath)){
			m_hmSingleManage.put(imagePath, new SingleManage());
		}

		SingleManage singleManage = m_hmSingleManage.get(imagePath);
		singleManage.setImageCallBackListener(new ImageCallbackListener() {

			@Override
			public void onImageCallBack(BitmapDrawable bitmapDrawable) {
				m_hmImageCache.put(imagePath, new SoftReference<BitmapDrawable>(bitmapDrawable));
				Message message = handler.obtainMessage(0, bitmapDrawable);
				handler.sendMessage(message);
			}
		});
		singleManage.play(imagePath);

		return null;
	}

	public void destroy(){
		Iterator iterImage = m_hmImageCache.entrySet().iterator();
		while(iterImage.hasNext()){
			Map.Entry<String, SoftReference<BitmapDrawable>> entry = (Map.Entry<String, SoftReference<BitmapDrawable>>)iterImage.next();
			SoftReference<BitmapDrawable> softReference = entry.getValue();
			BitmapDrawable drawable = softReference.get();
			if(drawable != null){
				// A recycled bitmap can no longer be drawn, so drawables handed out earlier must
				// not be used after destroy.
				drawable.getBitmap().recycle();
			}
		}
		m_hmImageCache.clear();

		Iterator iter = m_hmSingleManage.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, SingleManage> entry = (Map.Entry<String, SingleManage>)iter.next();
			SingleManage singleManage = entry.getValue();
			singleManage.destroy();
		}
		m_hmSingleManage.clear();
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable,String imagePath);
	}
}
