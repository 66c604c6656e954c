/*
 * Runs a repeating keep-alive alarm. A START intent schedules a wakeup alarm that fires at once
 * and then every 30 seconds, delivering a CONNECT intent limited to this package through a service
 * PendingIntent. Any action other than START or CONNECT cancels that alarm and stops the service.
 * A partial wake lock taken in onCreate and released in onDestroy keeps the CPU running while the
 * service is alive.
 */
package com.tech.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

public class NetworkService extends IntentService {

	public static final String ACTION_START = "com.tech.service.NetworkService.START";
	public static final String ACTION_CONNECT = "com.tech.service.NetworkService.CONNECT";
	public static final String ACTION_STOP = "com.tech.service.NetworkService.STOP";
	/**
	 * 30 seconds in milliseconds: 1000 * 30 = 30000.
	 */
	private static final long KEEP_ALIVE_INTERVAL = 1000 * 30;
	private final String TAG = "welrero_" + getClass().getSimpleName();
	private AlarmManager m_alarmManager;
	PowerManager.WakeLock m_wakeLock = null;

	public NetworkService() {
		super("NetworkService");
		Log.d(TAG, "NetworkService()");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		acquireWakeLock();
		m_alarmManager = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
	}

	@Override
	public void onDestroy() {
		releaseWakeLock();
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (action.equals(ACTION_START)) {
			Log.d(TAG, "ACTION_START");
			Intent i = new Intent(ACTION_CONNECT).setPackage(getPackageName());
			PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
			// Cancelling first leaves a single alarm even when START arrives more than once.
			m_alarmManager.cancel(pi);
			m_alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis(), KEEP_ALIVE_INTERVAL, pi);
		} else if (!action.equals(ACTION_CONNECT)) {
			Log.d(TAG, "ACTION_STOP");
			Intent i = new Intent(ACTION_CONNECT).setPackage(getPackageName());
			// This uses the same action, package and request code 0 as the START branch, so the
			// PendingIntent matches the scheduled one and cancel removes it.
			PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
			m_alarmManager.cancel(pi);
			stopSelf();
		}
	}

	private void acquireWakeLock() {
		if (m_wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			m_wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"AlarmService");
			if (m_wakeLock != null) {
				m_wakeLock.acquire();
			}
		}
	}

	/**
	 * Clearing the field lets a later acquireWakeLock create a fresh lock instead of skipping on
	 * the non-null check.
	 */
	private void releaseWakeLock() {
		if (m_wakeLock != null) {
			m_wakeLock.release();
			m_wakeLock = null;
		}
	}
}
