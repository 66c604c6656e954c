package com.tech.custom;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.welrero.MaApplication;

/**
 * Custom uncaught exception handler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Created eagerly. It only takes effect after setCustomCrashHandler installs it.
	 */
	private static CrashHandler mInstance = new CrashHandler();
	private Context mContext;

	public static CrashHandler getInstance() {
		return mInstance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// mContext is set only by setCustomCrashHandler. No earlier handler is chained, so the
		// platform's default crash handling does not run. The cause is printed first.
		ex.printStackTrace();
		MaApplication.exitClient(mContext);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void setCustomCrashHandler(Context context) {
		mContext = context;
		// Set this CrashHandler instance to be the default Uncaught exception handler of Thread
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private void showToast(final Context context, final String msg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}).start();
	}

}
