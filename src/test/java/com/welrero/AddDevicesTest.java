/*
 * Robolectric tests of adding devices. One path learns a sensor into a host's zone table through
 * MaDeviceConfigActivity. The other adds a camera, or resets its Wi-Fi, through the QR scan and
 * MaVideoConfigActivity. The helpers drive the simulated backend (Sim, Setup) and the shadowed
 * Wi-Fi and connectivity services, and they share the AppManage singleton and the latest shown
 * dialog with the screens under test. Tests that need a session call login first. Camera tests set
 * the phone's Wi-Fi with homeWifiAndHotspot before the simulated camera appears on its hotspot and
 * before any camera screen opens.
 */
package com.welrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolix.manage.AppManage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import standin.AppTest;
import standin.Run;
import standin.Setup;
import standin.Sim;

public class AddDevicesTest extends AppTest {
	/**
	 * OP logs in, HOST is the host whose sensors are learned, and CAM is the camera carried by the
	 * QR code and the hotspot; helpers and tests share these values.
	 */
	static final String OP = "13800000001", HOST = "10000000001", CAM = "20000000002";

	/**
	 * Registers the operator and its host in Sim, then logs in through the login screen and waits
	 * for the intent that follows, so a session exists before any screen under test opens.
	 */
	static void login() {
		Sim.addOperator(OP, "secret");
		Sim.addDevice(OP, HOST, "hostpsw", "Home");
		Run.nextIntent(StartAndLoginTest.typeLogin(OP, "secret"));
	}

	/**
	 * Returns the latest dialog's message, or null when no dialog was shown or it has been
	 * dismissed, so wait conditions can poll it before any dialog exists.
	 */
	static String latestDialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.message)).getText().toString();
	}

	/**
	 * Opens HOST's sensor screen directly and waits until it sets m_bIsAdd; this is the same point
	 * at which the first test finds the existing sensors listed.
	 */
	static MaDeviceConfigActivity sensorsOfHost() {
		MaDeviceConfigActivity config = Run.start(MaDeviceConfigActivity.class, new Intent().putExtra("DeviceID", HOST));
		Run.until(() -> config.m_bIsAdd);
		return config;
	}

	/** The sensor's code is learned, and its confirmation is shown. */
	static void learn(MaDeviceConfigActivity config, String code) {
		// Queues the learning reply in the simulator before the tap, so the host answers the learn
		// request with this code.
		Setup.sensorLearning(0x70, code);
		config.findViewById(R.id.btn_add).performClick();
		// String.valueOf turns a missing dialog's null into "null", so the wait keeps polling
		// instead of throwing until the confirmation ending in the code appears.
		Run.until(() -> String.valueOf(latestDialogText()).endsWith(code));
		assertEquals(config.getString(R.string.device_config_dialog_sure_add) + " Door sensor\nID: " + code, latestDialogText());
		// Confirming is what asks the host to store the sensor; callers then wait for the list to
		// grow or for an error dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
	}

	@Test
	public void sensorIsLearnedIntoTheFirstFreeZone() {
		login();
		// Slot 0 is taken by a smoke sensor, so the learned sensor must land in slot 1, the first
		// free one.
		Sim.putSensor(HOST, 0, "111111111", "Smoke", 6);
		Activity add = Run.start(MaAddActivity.class, null);
		add.findViewById(R.id.btn_addDevice).performClick();
		Activity hosts = Run.next(add);
		ListView lvHosts = hosts.findViewById(R.id.lv_list);
		// Builds the row view from the adapter directly rather than reading a laid-out child.
		TextView tvId = lvHosts.getAdapter().getView(0, null, lvHosts).findViewById(R.id.tv_id);
		assertEquals("ID: " + HOST, tvId.getText().toString());
		// Tapping the only host opens its sensor screen, which is caught as the next activity.
		lvHosts.performItemClick(null, 0, 0);
		MaDeviceConfigActivity config = (MaDeviceConfigActivity) Run.next(hosts);
		Run.until(() -> config.m_bIsAdd);
		// Only the pre-existing smoke sensor is listed.
		assertEquals(1, config.m_lvList.getAdapter().getCount());
		AppManage.getSingleton().setIsHostUpdate(false); // as the device list leaves it once shown

		learn(config, "123456789");
		// The list grows from 1 to 2 rows once the host has stored the sensor.
		Run.until(() -> config.m_lvList.getAdapter().getCount() == 2);
		assertEquals("123456789", Sim.device(HOST).panel.getZone()[1].getZoneID());
		// The learned sensor is stored with zone type 7, unlike the 6 given to the existing
		// sensor.
		assertEquals(7, Sim.device(HOST).panel.getZone()[1].getZoneType());
		// Learning sets the host-update flag again after the test cleared it.
		assertTrue(AppManage.getSingleton().getIsHostUpdate());
	}

	@Test
	public void offlineHostIsNotOpened() {
		Sim.addOperator(OP, "secret");
		// The host is registered offline, so the list must mark it so and refuse to open it.
		Sim.addDevice(OP, HOST, "hostpsw", "Home").online = false;
		Run.nextIntent(StartAndLoginTest.typeLogin(OP, "secret"));
		Activity hosts = Run.start(MaAddDeviceActivity.class, null);
		ListView lvHosts = hosts.findViewById(R.id.lv_list);
		TextView tvOnline = lvHosts.getAdapter().getView(0, null, lvHosts).findViewById(R.id.tv_online);
		assertEquals(hosts.getString(R.string.index_offline), tvOnline.getText().toString());
		lvHosts.performItemClick(null, 0, 0);
		assertEquals(hosts.getString(R.string.all_device_off), ShadowToast.getTextOfLatestToast());
		// Only the toast appears; no activity is started for an offline host.
		assertNull(shadowOf(hosts).getNextStartedActivity());
	}

	@Test
	public void noSensorInLearningShowsTheTimeout() {
		login();
		MaDeviceConfigActivity config = sensorsOfHost();
		// No learning reply was queued with Setup.sensorLearning, so the host never reports a code
		// and the screen shows its timeout dialog.
		config.findViewById(R.id.btn_add).performClick();
		Run.until(() -> config.getString(R.string.device_config_dialog_timeout).equals(latestDialogText()));
	}

	@Test
	public void fullZoneTableRefusesTheSensorAndKeepsSlotZero() {
		login();
		// Fills every slot from 0 to Sim.ZONES - 1 with nine-digit IDs from i + 1, so slot 0 gets
		// 000000001 and slot 9 gets 000000010.
		for (int i = 0; i < Sim.ZONES; i++) {
			Sim.putSensor(HOST, i, String.format("%09d", i + 1), "Zone " + i, 7);
		}
		MaDeviceConfigActivity config = sensorsOfHost();
		learn(config, "123456789");
		// With no free zone the host refuses, and the screen shows the device_config_dialog_worng
		// dialog.
		Run.until(() -> config.getString(R.string.device_config_dialog_worng).equals(latestDialogText()));
		// Slot 0 still holds its first sensor, so the refusal overwrote nothing.
		assertEquals("000000001", Sim.device(HOST).panel.getZone()[0].getZoneID());
	}

	// ---- cameras: the phone's camera and Wi-Fi ----

	/** The phone is on its home Wi-Fi, and the camera's hotspot is in the scan results. */
	static void homeWifiAndHotspot() {
		WifiManager wm = wifi();
		WifiConfiguration home = new WifiConfiguration();
		// WifiConfiguration takes the SSID in double quotes, while connectTo takes the bare name
		// as WifiInfo reports it.
		home.SSID = "\"HomeNet\"";
		wm.addNetwork(home);
		connectTo("HomeNet", NetworkInfo.State.CONNECTED);
		// The scan shows a single network named MAIPC, the hotspot the camera screens are to join.
		shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance("MAIPC", "00:11:22:33:44:55", "", -40, 2412)));
	}

	/**
	 * Makes the phone appear connected to ssid. The WifiManager's connection info gets that name
	 * and the ConnectivityManager's Wi-Fi entry gets the given state, so code reading either
	 * service sees the same network.
	 */
	static void connectTo(String ssid, NetworkInfo.State state) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wifi()).setConnectionInfo(info);
		shadowOf((ConnectivityManager) Run.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	/** The phone camera's preview shows a QR code holding text. */
	static void showCode(MaMipcaCaptureActivity scan, String text) throws Exception {
		// Creating the surface opens the shadowed camera and sets m_previewSize, which the frame
		// built below depends on.
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		int w = scan.m_previewSize.width, h = scan.m_previewSize.height;
		// The QR symbol is h/2 pixels square and is drawn at offset (w/4, h/4); for a 640x480
		// preview it is 240 by 240 at (160, 120), inside the frame.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h / 2, h / 2);
		// An NV21 frame holds a w*h luma plane followed by w*h/2 bytes of chroma, 460800 bytes for
		// 640x480; filling it with 0xFF makes the background white.
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, (byte) 0xFF);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				// Only the luma bytes of dark modules are set to 0, which draws the code black on
				// white; chroma is left untouched.
				if (code.get(x, y)) nv21[(y + h / 4) * w + x + w / 4] = 0;
			}
		}
		// Delivers the frame as if the camera had produced it, which starts the screen's decoding.
		shadowOf(scan.m_camera).invokePreviewCallback(nv21);
	}

	/**
	 * Sets up the camera from the configuration screen: the phone joins MAIPC, the set-up chain
	 * runs (at once rather than 20 s later), then the 60 s countdown ends and Done is tapped.
	 */
	static void configure(MaVideoConfigActivity config) {
		((EditText) config.findViewById(R.id.et_PSW)).setText("wifi-secret");
		// Starting the configuration makes the phone try to join the camera hotspot; the next
		// lines make that join appear to succeed.
		config.findViewById(R.id.btn_config).performClick();
		connectTo("MAIPC", NetworkInfo.State.CONNECTED);
		// The broadcast lets the screen's network receiver see the new connection and schedule
		// m_taskChange.
		Run.context().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		Run.until(() -> config.m_taskChange != null);
		// The timer is cancelled before the task is run by hand, so its scheduled run cannot
		// repeat the chain later.
		config.m_timer.cancel();
		config.m_taskChange.run();
		Run.until(() -> Setup.camera().rebooted);
		config.m_handler.sendEmptyMessage(2);
		// Done is tapped only once the handler has processed the message and set
		// m_bIsConfigFinish.
		Run.until(() -> config.m_bIsConfigFinish);
		config.findViewById(R.id.btn_step).performClick();
	}

	@Test
	public void cameraIsAddedByItsQrCodeAndPutOnTheHomeWifi() throws Exception {
		login();
		homeWifiAndHotspot();
		// The simulated camera waits on the hotspot with the same ID and password that the QR code
		// will carry.
		Setup.cameraOnHotspot(CAM, "cam-psw");
		Activity add = Run.start(MaAddActivity.class, null);
		add.findViewById(R.id.btn_addVideo).performClick();
		MaMipcaCaptureActivity scan = (MaMipcaCaptureActivity) Run.next(add);
		// The code holds the ID and the password separated by a comma, the form the scan screen
		// accepts.
		showCode(scan, CAM + ",cam-psw");
		Intent intent = Run.nextIntent(scan);
		assertEquals(CAM, intent.getStringExtra("USERID"));
		// The default of true makes this check fail if the extra is missing; from the Add screen
		// the camera is new, not being reset.
		assertFalse(intent.getBooleanExtra("RESET_WIFI", true));
		MaVideoConfigActivity config = Run.start(MaVideoConfigActivity.class, intent);
		// The SSID field is prefilled with the phone's current network.
		assertEquals("HomeNet", ((EditText) config.findViewById(R.id.et_SSID)).getText().toString());
		configure(config);

		Run.until(config::isFinishing);
		Setup.Camera camera = Setup.camera();
		// The camera ends up on the phone's home network with the password typed in configure.
		assertEquals("HomeNet", camera.wifi.getSsid());
		assertEquals("wifi-secret", camera.wifi.getKey());
		assertEquals(CAM, camera.panel.getGsmModule().getServerID());
		assertEquals(7974, camera.panel.getGsmModule().getServerPort());
		// The camera is listed after the host that login registered, at entry 1.
		assertEquals(CAM, AppManage.getSingleton().getDevRegInfoUnReadInfo().get(1).getUserId());
		// The operator's account now owns the camera as well.
		assertTrue(Sim.operators.get(OP).devices.contains(CAM));
		// The hotspot the phone was given to join, its name quoted as WifiConfiguration wants.
		assertTrue(wifi().getConfiguredNetworks().stream().anyMatch(c -> "\"MAIPC\"".equals(c.SSID) && c.hiddenSSID));
	}

	static WifiManager wifi() {
		return (WifiManager) Run.context().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Opens the camera setup screen as if a scan had already supplied CAM and its password.
	 */
	static MaVideoConfigActivity configScreen() {
		return Run.start(MaVideoConfigActivity.class, new Intent().putExtra("USERID", CAM).putExtra("USERPSW", "cam-psw"));
	}

	@Test
	public void aHotspotThatCannotBeAddedIsSaid() {
		homeWifiAndHotspot();
		// Makes the shadowed WifiManager fail to add networks, so the hotspot cannot be saved.
		shadowOf(wifi()).setAddNetworkFailure();
		MaVideoConfigActivity config = configScreen();
		config.findViewById(R.id.btn_config).performClick();
		assertEquals(config.getString(R.string.video_config_change_wrong), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setUpFromANetworkThePhoneHasNotSavedEndsWell() {
		login();
		homeWifiAndHotspot();
		// CafeNet was never added as a configured network, unlike HomeNet, so the screen must
		// finish from a network the phone has no saved entry for.
		connectTo("CafeNet", NetworkInfo.State.CONNECTED);
		Setup.cameraOnHotspot(CAM, "cam-psw");
		MaVideoConfigActivity config = configScreen();
		configure(config);
		Run.until(config::isFinishing);
		// Waits until the screen logs that it sent the reboot command, then idles so the simulator
		// handles it.
		Run.until(() -> ShadowLog.getLogsForTag("Activity_MaVideoConfigActivity").stream().anyMatch(l -> l.msg.equals("CMD_S_REBOOT")));
		Run.idle(100);
		// A throwable logged by the simulator would mean a request it could not handle.
		assertTrue(ShadowLog.getLogsForTag("standin_Sim").stream().noneMatch(l -> l.throwable != null));
	}

	@Test
	public void backFromTheCameraSearchReturnsToAdd() {
		MaAddVideoActivity search = Run.start(MaAddVideoActivity.class, null);
		search.findViewById(R.id.btn_back).performClick();
		// Back explicitly starts MaAddActivity rather than only finishing.
		assertEquals(MaAddActivity.class.getName(), Run.nextIntent(search).getComponent().getClassName());
	}

	@Test
	public void codeWithoutIdAndPasswordIsRefused() throws Exception {
		MaMipcaCaptureActivity scan = Run.start(MaMipcaCaptureActivity.class, null);
		// The text has no comma, so it holds neither an ID nor a password; only the scan_wrong
		// toast shows and no screen opens.
		showCode(scan, "hello");
		assertEquals(scan.getString(R.string.scan_wrong), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(scan).getNextStartedActivity());
	}

	@Test
	public void anotherCamerasIdAsksForANewScanWhoseResultComesBack() throws Exception {
		homeWifiAndHotspot();
		Setup.cameraOnHotspot(CAM, "cam-psw");
		// The screen is built through a controller so the test can destroy it later. Its ID
		// differs from CAM, so the camera on the hotspot rejects it.
		ActivityController<MaVideoConfigActivity> c = Robolectric.buildActivity(MaVideoConfigActivity.class,
				new Intent().putExtra("USERID", "20000000009").putExtra("USERPSW", "other")).setup().visible();
		MaVideoConfigActivity config = c.get();
		configure(config);
		// The wrong ID is reported with login_name_wrong, and the button switches to offering a
		// new scan.
		assertEquals(config.getString(R.string.login_name_wrong), ShadowToast.getTextOfLatestToast());
		Button btnConfig = config.findViewById(R.id.btn_config);
		assertEquals(config.getString(R.string.scan_title), btnConfig.getText().toString());

		btnConfig.performClick();
		// The scan is started for a result with request code 1.
		ShadowActivity.IntentForResult request = shadowOf(config).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		MaMipcaCaptureActivity scan = Run.start(MaMipcaCaptureActivity.class, request.intent);
		// Setting the calling activity makes the scan finish with a result instead of opening a
		// configuration screen of its own.
		shadowOf(scan).setCallingActivity(config.getComponentName());
		showCode(scan, CAM + ",cam-psw");
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals(CAM, shadowOf(scan).getResultIntent().getStringExtra("USERID"));
		// Passing the scan's result back turns the button into the start button again.
		shadowOf(config).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
		assertEquals(config.getString(R.string.video_config_start), btnConfig.getText().toString());

		// Configuring again, then leaving, leaves no receiver of the earlier attempts behind.
		btnConfig.performClick();
		// Each attempt registers a NetworkReceiver. Only the current one remains, so the earlier
		// attempts' receivers were unregistered.
		assertEquals(1, networkReceivers());
		c.pause().stop().destroy();
		// Destroying the screen unregisters the last receiver.
		assertEquals(0, networkReceivers());
	}

	static long networkReceivers() {
		// Counts the application's receivers for the network-state action that are the screen's
		// NetworkReceiver, ignoring any others registered for it.
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
				.stream().filter(r -> r instanceof MaVideoConfigActivity.NetworkReceiver).count();
	}

	@Test
	public void cameraWifiIsResetFromItsHotspot() {
		Sim.addOperator(OP, "secret");
		// The camera already belongs to the operator, and this test does not log in before
		// resetting its Wi-Fi.
		Sim.addDevice(OP, CAM, "cam-psw", "Porch");
		homeWifiAndHotspot();
		Setup.cameraOnHotspot(CAM, "cam-psw");
		// RESET_WIFI true makes the search screen reconfigure an existing camera instead of adding
		// one.
		MaAddVideoActivity search = Run.start(MaAddVideoActivity.class, new Intent().putExtra("RESET_WIFI", true));
		TextView tvStatus = search.findViewById(R.id.tv_status);
		Run.until(() -> search.getString(R.string.add_video_config).equals(tvStatus.getText().toString()));
		// The camera is found: the radar stops sweeping.
		View radar = search.findViewById(R.id.sv_search);
		Run.idle(100);
		// After a settling idle the invalidated flag is cleared; idling another second then shows
		// whether the radar view is still redrawn.
		shadowOf(radar).clearWasInvalidated();
		Run.idle(1000);
		assertFalse(shadowOf(radar).wasInvalidated());
		// Tapping the radar opens the configuration screen for the found camera.
		radar.performClick();
		MaVideoConfigActivity config = (MaVideoConfigActivity) Run.next(search);
		configure(config);

		// The reset path moves on to MaFunctionSettingActivity.
		assertEquals(MaFunctionSettingActivity.class.getName(), Run.nextIntent(config).getComponent().getClassName());
		Setup.Camera camera = Setup.camera();
		assertEquals("HomeNet", camera.wifi.getSsid());
		// The camera's Wi-Fi switch is on, with the home SSID.
		assertEquals(1, camera.wifi.getWifiSw());
		assertEquals(-1, camera.alarmStatus);
		// Unlike the add path, the camera's GSM module is not pointed at CAM.
		assertEquals("", camera.panel.getGsmModule().getServerID());
	}
}
