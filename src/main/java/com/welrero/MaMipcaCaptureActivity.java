/*
 * Shows the back camera's preview on a SurfaceView and decodes every preview frame as a QR code,
 * passing the decoded text to handleResult. The camera is opened only when the surface exists and
 * the activity is resumed. surfaceCreated and onResume both call openCamera, and the m_bHasSurface
 * flag tells onResume whether the surface is ready yet. onPause always releases the camera. A good
 * code closes the camera and then either returns the ID and password to the caller or opens the
 * configuration screen. A bad code is beeped and toasted once for each distinct text.
 */
package com.welrero;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tech.util.ViewUtil;

import java.io.IOException;

/**
 * Scans the camera's QR code, which holds its ID and password as "ID,password" (see README.md,
 * "Camera QR code"). Started from MaAddActivity it opens MaVideoConfigActivity with them; started
 * for a result (MaVideoConfigActivity) it returns them as USERID and USERPSW.
 */
public class MaMipcaCaptureActivity extends MaBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private final String TAG = "Activity_" + getClass().getSimpleName();

	SurfaceHolder m_surfaceHolder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. When onResume runs before the surface
	 * exists, opening the camera waits for surfaceCreated.
	 */
	boolean m_bHasSurface = false;
	Camera m_camera;
	/**
	 * Read once when the camera is opened. onPreviewFrame takes the frame size from it, so it must
	 * describe the buffers the camera delivers.
	 */
	Camera.Size m_previewSize;
	/**
	 * A single reader serves every frame, and onPreviewFrame resets it after each decode attempt.
	 */
	QRCodeReader m_reader = new QRCodeReader();
	/** The last code that held no ID and password, so the same code is not reported every frame. */
	String m_strLastWrong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_capture);

		m_surfaceHolder = ((SurfaceView)findViewById(R.id.preview_view)).getHolder();
		m_surfaceHolder.addCallback(this);

		ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (m_bHasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		m_bHasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		m_bHasSurface = false;
	}

	/**
	 * Returns at once if a camera is already held, so the calls from surfaceCreated and onResume
	 * cannot open it twice. Camera.open returns null when the device has no back camera, and
	 * m_camera then stays null.
	 */
	void openCamera() {
		if (m_camera != null) {
			return;
		}
		try {
			m_camera = Camera.open();
			if (m_camera == null) {
				Log.e(TAG, "no back camera");
				return;
			}
			m_previewSize = m_camera.getParameters().getPreviewSize();
			m_camera.setPreviewDisplay(m_surfaceHolder);
			m_camera.setPreviewCallback(this);
			m_camera.startPreview();
		} catch (IOException | RuntimeException e) {
			// Releases whatever was opened before the failure and leaves m_camera null, so a later
			// resume can try again.
			Log.e(TAG, "camera failed", e);
			closeCamera();
		}
	}

	void closeCamera() {
		if (m_camera != null) {
			// The callback is removed before the camera stops, so no frame reaches onPreviewFrame
			// after release. Setting m_camera to null lets openCamera open the camera again.
			m_camera.setPreviewCallback(null);
			m_camera.stopPreview();
			m_camera.release();
			m_camera = null;
		}
	}

	/**
	 * Decodes each preview frame (NV21: its first width x height bytes are the luminance).
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The crop rectangle is the whole frame (left 0, top 0, full width and height), and the
		// image is not reversed.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, m_previewSize.width, m_previewSize.height,
				0, 0, m_previewSize.width, m_previewSize.height, false);
		try {
			// Camera delivers preview callbacks on the looper of the thread that called open,
			// which is the main thread here. handleResult can therefore show toasts and start
			// activities directly.
			String strText = m_reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			handleResult(strText);
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// Runs after success and after failure, so no reader state from this frame carries
			// into the next one.
			m_reader.reset();
		}
	}

	void handleResult(String strText) {
		// "ID,password": the ID up to the first comma, the password after it.
		String[] rs = strText.split(",", 2);
		// Some examples: "abc" splits into one part and is rejected. ",pw" has a blank ID and
		// "abc," has an empty password, so both are rejected. "id,p,w" passes with the password
		// "p,w", because the split stops at two parts.
		if (rs.length != 2 || rs[0].trim().length() == 0 || rs[1].length() == 0) {
			// The same wrong code keeps arriving for as long as it stays in view. It is only
			// reported when it differs from the last wrong text.
			if (!strText.equals(m_strLastWrong)) {
				m_strLastWrong = strText;
				playBeep();
				Toast.makeText(this, getString(R.string.scan_wrong), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		playBeep();
		// Closing the camera first removes the preview callback, so a good code is handled only
		// once.
		closeCamera();

		Intent intent = new Intent();
		intent.putExtra("USERID", rs[0].trim());
		intent.putExtra("USERPSW", rs[1]);
		// getCallingActivity is non-null only when this screen was started with
		// startActivityForResult.
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, intent);
			finish();
		} else {
			intent.setClass(this, MaVideoConfigActivity.class);
			intent.putExtra("RESET_WIFI", false);
			startActivity(intent);
			// Finishing here removes the scanner from the back stack, so back from the
			// configuration screen does not return to scanning.
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	void playBeep() {
		// MediaPlayer.create returns null when the sound cannot be prepared. Each beep gets its
		// own player, and the listener releases that player when playback ends.
		MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.beep);
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mediaPlayer.start();
	}

	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				goBack();
				break;
			}
		}
	};

	/**
	 * Started for a result, this only finishes. Otherwise MaAddActivity, which finished itself
	 * when it opened this screen, is started again.
	 */
	void goBack() {
		if (getCallingActivity() == null) {
			Intent intent = new Intent();
			intent.setClass(this, MaAddActivity.class);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first press of a held back key, so goBack runs once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
		}
		return false;
	}
}
