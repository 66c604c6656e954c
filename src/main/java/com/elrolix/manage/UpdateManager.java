/*
 * Runs the update flow in three stages. checkUpdate reads the version properties on a worker
 * thread and posts the remote versionCode to m_handler on the main thread, which either offers the
 * update or shows a no-update toast. Accepting the offer opens the download dialog, and a second
 * worker thread streams the package and posts progress, finish or fail messages back. On finish
 * the file goes to the system installer. m_urlPackage is set by the check thread and read by the
 * download thread, so a download is only reached after a successful check.
 */
package com.elrolix.manage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tech.custom.CustomDialog;
import com.welrero.MaApplication;
import com.welrero.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

/**
 * Update check: reads the newest version that the update source offers and, when its versionCode
 * is above the installed one, offers to download the new package and hands it to the installer.
 * The source's address is the string resource update_url, which the preference TAG_UPDATE_URL
 * replaces. It points at a properties file with versionCode, versionName and url (the package,
 * relative to the properties file).
 */
public class UpdateManager {
	private final String TAG = "Safe_" + getClass().getSimpleName();

	/**
	 * Preference key whose value, if present, replaces the update_url string resource as the
	 * source address.
	 */
	public static final String TAG_UPDATE_URL = "UpdateUrl";
	private static final String PACKAGE_MIME_TYPE = "application/vnd.android.package-archive";

	/**
	 * Message codes sent from the worker threads: arg1 carries the versionCode for MSG_VERSION and
	 * the percentage for MSG_PROGRESS, and obj carries the downloaded File for MSG_FINISH.
	 */
	private static final int MSG_VERSION = 1;
	private static final int MSG_PROGRESS = 2;
	private static final int MSG_FINISH = 3;
	private static final int MSG_FAIL = 4;

	private Context m_context;
	private URL m_urlPackage;
	private Dialog m_downloadDialog;
	private ProgressBar m_pbUpdate;
	/**
	 * volatile because the Cancel button sets it on the main thread while the download loop reads
	 * it on its own thread.
	 */
	private volatile boolean m_bCancel = false;

	/**
	 * The reading and the download run on their own threads; their results come back here.
	 */
	private Handler m_handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_VERSION:
				// For example, a remote versionCode of 12 against an installed 11 shows the notice
				// dialog, while a remote 11 or lower shows the no-update toast.
				if (msg.arg1 > getVersionCode()) {
					showNoticeDialog();
				} else {
					Toast.makeText(m_context, R.string.soft_update_no, Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_PROGRESS:
				// m_pbUpdate is set by showDownloadDialog before the download thread starts, so it
				// exists by the time progress messages arrive.
				m_pbUpdate.setProgress(msg.arg1);
				break;
			case MSG_FINISH:
				m_downloadDialog.dismiss();
				installPackage((File) msg.obj);
				break;
			case MSG_FAIL:
				// On a failed download the dialog only closes; the error is logged by the download
				// thread.
				m_downloadDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		m_context = context;
	}

	/**
	 * Reads the version file on a worker thread. An unreachable source is only logged.
	 */
	public void checkUpdate() {
		// The resource is looked up by name at run time. The preference value, if stored, takes
		// its place.
		int id = m_context.getResources().getIdentifier("update_url", "string", m_context.getPackageName());
		final String strUrl = m_context.getSharedPreferences(MaApplication.getPreferencesName(), 0)
				.getString(TAG_UPDATE_URL, m_context.getString(id));
		new Thread() {
			@Override
			public void run() {
				try {
					URL url = new URL(strUrl);
					Properties version = new Properties();
					InputStream in = url.openStream();
					try {
						version.load(in);
					} finally {
						in.close();
					}
					// The package address is resolved against the properties file's own URL, so a
					// relative value such as app.apk points into the same folder as the properties
					// file.
					m_urlPackage = new URL(url, version.getProperty("url"));
					Log.d(TAG, "checkUpdate() newest = " + version.getProperty("versionName"));
					// The versionCode text is trimmed before parsing, so surrounding spaces in the
					// file do not matter.
					m_handler.obtainMessage(MSG_VERSION,
							Integer.parseInt(version.getProperty("versionCode").trim()), 0).sendToTarget();
				} catch (IOException e) {
					Log.e(TAG, "checkUpdate() " + strUrl, e);
				}
			}
		}.start();
	}

	private int getVersionCode() {
		try {
			// Returns 0 if the package cannot be found, and then any positive remote versionCode
			// counts as newer.
			return m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private void showNoticeDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(m_context);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(m_context.getString(R.string.soft_update_info));
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						showDownloadDialog();
					}
				});
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	private void showDownloadDialog() {
		View view = LayoutInflater.from(m_context).inflate(R.layout.dialog_ma_update, null);
		m_pbUpdate = (ProgressBar) view.findViewById(R.id.pb_update);

		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(R.string.soft_updating);
		builder.setView(view);
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						m_bCancel = true;
					}
				});
		m_downloadDialog = builder.create();
		m_downloadDialog.show();

		// The download starts only after the dialog and its progress bar exist.
		downloadPackage();
	}

	/**
	 * Downloads the package into the app's external files folder, where the installer can read it.
	 * Cancel stops the download and nothing is installed.
	 */
	private void downloadPackage() {
		new Thread() {
			@Override
			public void run() {
				try {
					URLConnection conn = m_urlPackage.openConnection();
					int nLength = conn.getContentLength();
					// The local file takes the last segment of the package URL's path as its name;
					// for example, a path ending in app.apk is saved as app.apk in
					// getExternalFilesDir(null).
					File file = new File(m_context.getExternalFilesDir(null),
							new File(m_urlPackage.getPath()).getName());
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[4096];
						int nCount = 0;
						int nRead;
						// The loop ends when Cancel is pressed or when read returns -1 at the end
						// of the stream.
						while (!m_bCancel && (nRead = in.read(buf)) > 0) {
							out.write(buf, 0, nRead);
							nCount += nRead;
							// The product is computed in long so that a large nCount cannot
							// overflow int; for example, 1048576 of 4194304 bytes gives 25.
							m_handler.obtainMessage(MSG_PROGRESS, (int) (nCount * 100L / nLength), 0)
									.sendToTarget();
						}
					} finally {
						in.close();
						out.close();
					}
					// A cancel that comes after the last read still prevents the install, and the
					// file written so far is left in place.
					if (!m_bCancel) {
						m_handler.obtainMessage(MSG_FINISH, file).sendToTarget();
					}
				} catch (IOException e) {
					Log.e(TAG, "downloadPackage() " + m_urlPackage, e);
					m_handler.sendEmptyMessage(MSG_FAIL);
				}
			}
		}.start();
	}

	private void installPackage(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the Android package MIME type makes the system installer handle it.
		// FLAG_ACTIVITY_NEW_TASK is added because m_context need not be an Activity.
		intent.setDataAndType(Uri.fromFile(file), PACKAGE_MIME_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_context.startActivity(intent);
	}
}
