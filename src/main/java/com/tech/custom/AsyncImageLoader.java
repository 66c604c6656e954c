/*
 * Loads images from URLs on background threads and hands each result back through a callback on
 * the thread that asked. loadDrawable first looks in a soft-reference cache keyed by URL. On a
 * miss it marks the URL in threadMap and starts a thread that runs loadImageFromUrl, caches the
 * result and posts it to a Handler, which calls the ImageCallback. A soft-referenced drawable may
 * be reclaimed by the garbage collector, and the next request for that URL then goes back to the
 * network.
 */
package com.tech.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {

    private final String TAG = "welrero_"+getClass().getSimpleName();

    // Both maps are written by the download threads while the calling thread reads them.
    private Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

    private Map<String,String> threadMap = new ConcurrentHashMap<String,String>();

    /**
     * Returns a cached drawable at once, or null when a load has just been started or is already
     * running; in that case the callback gets the image later. It must run on a thread with a
     * Looper, because the Handler below binds to the calling thread's Looper.
     */
    public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            // A null here means the entry's drawable was reclaimed, so the request falls through
            // to a fresh download.
            Drawable drawable = softReference.get();
            if (drawable != null) {
                return drawable;
            }
        }
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Drawable) message.obj,imageUrl);
            }
        };
        // While this URL is marked "threading", a repeat request returns null without starting a
        // thread, and its callback is never called. The mark is set here, before the thread
        // starts, so a request right after this one sees it.
        if(threadMap.containsKey(imageUrl) && threadMap.get(imageUrl).equals("threading"))
            return null;
        threadMap.put(imageUrl, "threading");

        new Thread() {
            @Override
            public void run() {
                Drawable drawable = loadImageFromUrl(imageUrl);
                // A failed load is cached too, as a reference to null, so the next request for the
                // URL downloads again.
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
                // The guard above does not check "threaded", so a later request whose cached
                // drawable is gone can start a new download.
                threadMap.put(imageUrl,"threaded");
            }
        }.start();
        return null;
    }

    /**
     * Blocking download and decode, run on the worker thread. It returns null when the URL is
     * malformed or when the connection or read throws, and the stream is closed whether or not
     * decoding succeeds.
     */
    public Drawable loadImageFromUrl(String url) {
        Log.d(TAG, "start loadImage:("+url+") ");
        Drawable drawable = null;
        URL parsedUrl;
        try {
            parsedUrl = new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
            return drawable;
        }
        try {
            URLConnection connection = parsedUrl.openConnection();
            InputStream inputStream = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
                drawable = new BitmapDrawable(bitmap);
            } finally {
                inputStream.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Wraps the network stream passed to BitmapFactory, so that skip() keeps going until it has
     * skipped n bytes or reached the end of the stream instead of stopping at the first short
     * skip.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                // Example: n = 100 and the wrapped skip returns 40, then 0. One byte is then read
                // to make progress, giving 41, and the loop asks for the remaining 59.
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int firstByte = read();
                    if (firstByte < 0) {
                        break;
                    } else {
                        bytesSkipped = 1;
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable,String url);
    }
}
