/*
 * Drives the device list screen end to end against the simulated server Sim. Each test seeds an
 * operator and hosts, logs in through the real login screen and waits for the rows. It then clicks
 * buttons, confirms dialogs and checks both the row text and what Sim has stored. Rows are read by
 * position: the first host is row 0, its sensors follow, and one further row ends the list.
 * Replies arrive asynchronously, so every check waits with Run.until instead of reading once. The
 * static helpers are also used by JourneyTest.
 */
package com.welrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolix.manage.AppManage;
import com.tech.struct.StructDevRegInfoUnReadInfo;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppTest;
import standin.Devices;
import standin.Run;
import standin.Sim;

/** A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "w360dp-h1000dp")
public class DevicesTest extends AppTest {
	/**
	 * OP is the operator's login id and HOME and SHOP are host ids; loginWith names HOME "Home"
	 * and every other host "Shop".
	 */
	static final String OP = "13800000001", HOME = "20000000001", SHOP = "20000000002";

	/** Logs OP in with the given hosts (the first with a door sensor in slot 1) and waits for the list. */
	static MaIndexActivity loginWith(String... hosts) {
		// The same password is typed by typeLogin below, so a mismatch would leave the test
		// waiting on a refused login.
		Sim.addOperator(OP, "secret");
		for (String id : hosts) {
			Sim.addDevice(OP, id, "psw", id.equals(HOME) ? "Home" : "Shop");
		}
		// The sensor always goes on HOME in slot 1, whichever hosts are passed.
		Sim.putSensor(HOME, 1, "123456789", "Front door", 7);
		// typeLogin returns the login screen after the click, and Run.next yields the screen it
		// started, which must be the device list for the cast to hold.
		MaIndexActivity index = (MaIndexActivity) Run.next(StartAndLoginTest.typeLogin(OP, "secret"));
		// The expected count is the hosts plus HOME's one sensor plus one further row: one host
		// gives 3 rows and two hosts give 4.
		Run.until(() -> list(index).getChildCount() == hosts.length + 2);
		return index;
	}

	static ListView list(Activity a) {
		// The index screen keeps its list under lv_index and the other screens under lv_list, so
		// the same helpers read the sensor, cloud host and version screens.
		return (ListView) a.findViewById(a instanceof MaIndexActivity ? R.id.lv_index : R.id.lv_list);
	}

	/**
	 * Only laid-out rows exist as children, which is why the class runs on a tall screen.
	 */
	static View row(Activity a, int n) {
		return list(a).getChildAt(n);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Confirms the open dialog. */
	static void sure() {
		// This must run after the click that opens the dialog, because it takes the most recently
		// created one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_positive).performClick();
	}

	/** Presses a button of the host in row 0, confirms, and waits for its new label. */
	static void press(MaIndexActivity index, int id, String label) {
		// The label only changes after the server's reply is applied, so a Sim assertion made
		// after press sees the stored state.
		row(index, 0).findViewById(id).performClick();
		sure();
		Run.until(() -> text(row(index, 0), id).equals(label));
	}

	/** Finishes a screen started for a result and hands its result back to from. */
	static void returnResult(Activity from, Activity to) {
		// Robolectric does not hand results back on its own: this waits until the opened screen
		// finishes and then passes its result code and intent to the screen that started it.
		Run.until(to::isFinishing);
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		// The resume comes after the result, as when a real screen returns, so the caller handles
		// the result before it refreshes.
		new Instrumentation().callActivityOnResume(from);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listShowsHostsSensorsAndSnapshot() {
		MaIndexActivity index = loginWith(HOME);
		View host = row(index, 0);
		assertEquals("Home", text(host, R.id.tv_name));
		assertEquals("ID: " + HOME, text(host, R.id.tv_id));
		assertEquals("Online", text(host, R.id.tv_online));
		// The alarm count button is hidden for this freshly seeded host.
		assertEquals(View.GONE, host.findViewById(R.id.btn_alarmNum).getVisibility());
		assertEquals("Disarmed", text(host, R.id.btn_defense));
		assertEquals("Motion detection off", text(host, R.id.btn_move_detection));
		assertEquals("Front door", text(row(index, 1), R.id.tv_name));
		assertEquals("Door closed", text(row(index, 1), R.id.tv_online));
		// Row 2 is the row after the host and its one sensor and holds the add-sub-device layout.
		assertNotNull(row(index, 2).findViewById(R.id.layout_add_sub_dev));

		// the snapshot shows the camera's picture once a frame has arrived
		Run.until(() -> AppManage.getSingleton().getSingleManage(HOME).getBitmap().getWidth() == 176);
		View shot = host.findViewById(R.id.vss_view);
		// The snapshot view is drawn into an offscreen bitmap; native graphics mode gives real
		// pixels to compare.
		Bitmap drawn = Bitmap.createBitmap(shot.getWidth(), shot.getHeight(), Bitmap.Config.ARGB_8888);
		shot.draw(new Canvas(drawn));
		Bitmap frame = AppManage.getSingleton().getSingleManage(HOME).getBitmap();
		// One pixel at (2, 2) of the drawn view is compared with the same pixel of the stored
		// frame.
		assertEquals(frame.getPixel(2, 2), drawn.getPixel(2, 2));
		Run.screen(index);
	}

	@Test
	public void armIsKeptByTheServer() {
		MaIndexActivity index = loginWith(HOME);
		press(index, R.id.btn_defense, "Armed");
		// Sim stores 2 once the host is armed and 0 once it is disarmed.
		assertEquals(2, Sim.device(HOME).devStatus);
		press(index, R.id.btn_defense, "Disarmed");
		assertEquals(0, Sim.device(HOME).devStatus);
	}

	@Test
	public void offlineHostCannotBeArmed() {
		Sim.addOperator(OP, "secret");
		// addDevice returns the host's Sim record, so going offline before login makes the list
		// show it offline from the start.
		Sim.addDevice(OP, HOME, "psw", "Home").online = false;
		MaIndexActivity index = (MaIndexActivity) Run.next(StartAndLoginTest.typeLogin(OP, "secret"));
		// There is one host and no sensor, so there are 2 rows.
		Run.until(() -> list(index).getChildCount() == 2);
		assertEquals("Offline", text(row(index, 0), R.id.tv_online));
		row(index, 0).findViewById(R.id.btn_defense).performClick();
		sure();
		// The refusal comes after the confirmation, and the server status stays 0.
		assertEquals(index.getString(R.string.all_device_off), ShadowToast.getTextOfLatestToast());
		assertEquals(0, Sim.device(HOME).devStatus);
	}

	@Test
	public void motionDetectionTurnsOnAndOff() {
		MaIndexActivity index = loginWith(HOME);
		press(index, R.id.btn_move_detection, "Motion detection on");
		assertEquals(1, Sim.device(HOME).motion);
		press(index, R.id.btn_move_detection, "Motion detection off");
		assertEquals(0, Sim.device(HOME).motion);
	}

	/** Also the slip: the host rename's result was taken as a sensor rename of row 0. */
	@Test
	public void renameHostKeepsNameAndLeavesSensorsAlone() {
		Sim.addOperator(OP, "secret");
		// SHOP is added first, so it is row 0, and HOME with its sensor follows, which gives 4
		// rows.
		Sim.addDevice(OP, SHOP, "psw", "Shop").online = false;
		Sim.addDevice(OP, HOME, "psw", "Home");
		Sim.putSensor(HOME, 1, "123456789", "Front door", 7);
		MaIndexActivity index = (MaIndexActivity) Run.next(StartAndLoginTest.typeLogin(OP, "secret"));
		Run.until(() -> list(index).getChildCount() == 4);

		// the offline host in row 0 is renamed: nothing is then asked of it
		row(index, 0).findViewById(R.id.btn_show).performClick();
		row(index, 0).findViewById(R.id.tv_edit).performClick();
		MaModifyNameActivity modify = (MaModifyNameActivity) Run.next(index);
		((EditText) modify.findViewById(R.id.et_name)).setText("Garage");
		modify.findViewById(R.id.btn_sure).performClick();
		returnResult(index, modify);
		// After 300 ms there must be no toast, because any request sent to the offline host would
		// have raised one.
		Run.idle(300);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("Garage", Sim.device(SHOP).name);
		assertEquals("Garage", text(row(index, 0), R.id.tv_name));
		// The sensor in HOME's slot 1 keeps its name, so the host rename's result did not reach a
		// sensor.
		assertEquals("Front door", Sim.device(HOME).panel.getZone()[1].getZoneName());
	}

	/** Also the slip: the later hosts' indexes were left one too high. */
	@Test
	public void deleteHostThenArmTheNext() {
		MaIndexActivity index = loginWith(HOME, SHOP);
		row(index, 0).findViewById(R.id.btn_show).performClick();
		row(index, 0).findViewById(R.id.tv_del).performClick();
		sure();
		// HOME goes with its sensor, which leaves Shop and the one further row.
		Run.until(() -> list(index).getChildCount() == 2);
		assertEquals("Shop", text(row(index, 0), R.id.tv_name));
		// The row disappears before the server drops the host, so this waits for Sim's list as
		// well.
		Run.until(() -> !Sim.operators.get(OP).devices.contains(HOME));

		// Row 0 is now Shop: only Shop must be armed, and HOME must stay at 0.
		press(index, R.id.btn_defense, "Armed");
		assertEquals(2, Sim.device(SHOP).devStatus);
		assertEquals(0, Sim.device(HOME).devStatus);
	}

	/** The sensor sits in slot 1, so its request code equals the host rename's. */
	@Test
	public void renameSensor() {
		MaIndexActivity index = loginWith(HOME);
		// Row 1 is HOME's sensor in slot 1.
		row(index, 1).findViewById(R.id.btn_show).performClick();
		row(index, 1).findViewById(R.id.tv_edit).performClick();
		MaModifyDeviceNameActivity modify = (MaModifyDeviceNameActivity) Run.next(index);
		// The rename screen opens with the current name already filled in.
		assertEquals("Front door", ((EditText) modify.findViewById(R.id.et_name)).getText().toString());
		((EditText) modify.findViewById(R.id.et_name)).setText("Back door");
		modify.findViewById(R.id.btn_sure).performClick();
		returnResult(index, modify);
		// The server's zone name changes only after the result is handled, so this waits for it
		// before checking the row.
		Run.until(() -> "Back door".equals(Sim.device(HOME).panel.getZone()[1].getZoneName()));
		assertEquals("Back door", text(row(index, 1), R.id.tv_name));
	}

	@Test
	public void editModeDeletesSensor() {
		MaIndexActivity index = loginWith(HOME);
		// btn_delete_dev switches the list into edit mode; the short idle lets the rows rebind
		// before their delete marks are read.
		index.findViewById(R.id.btn_delete_dev).performClick();
		Run.idle(50);
		assertEquals(View.VISIBLE, row(index, 1).findViewById(R.id.ll_delete_dev).getVisibility());
		// The first tap is on the row's delete mark and the second on its delete action; the
		// confirmation follows.
		row(index, 1).findViewById(R.id.ll_delete_dev).performClick();
		row(index, 1).findViewById(R.id.ll_delete_sub_dev2).performClick();
		sure();
		Run.until(() -> list(index).getChildCount() == 2);
		// A cleared slot holds Sim.EMPTY_ZONE as its zone id.
		assertEquals(Sim.EMPTY_ZONE, Sim.device(HOME).panel.getZone()[1].getZoneID());
	}

	@Test
	public void sensorScreenDeletesSensor() {
		MaIndexActivity index = loginWith(HOME);
		row(index, 0).findViewById(R.id.btn_show).performClick();
		// Tapping the host row's ll_layout_index opens the sensor screen for that host.
		row(index, 0).findViewById(R.id.ll_layout_index).performClick();
		MaRelationDeviceActivity sensors = (MaRelationDeviceActivity) Run.next(index);
		// This screen lists only sensors, so HOME's one sensor is one row.
		Run.until(() -> list(sensors).getChildCount() == 1);
		assertEquals("Front door", text(row(sensors, 0), R.id.tv_name));
		assertEquals(R.drawable.device_normal, shadowOf(((ImageView) row(sensors, 0).findViewById(R.id.iv_sub_dev)).getDrawable()).getCreatedFromResId());
		row(sensors, 0).findViewById(R.id.tv_del).performClick();
		sure();
		Run.until(() -> Sim.EMPTY_ZONE.equals(Sim.device(HOME).panel.getZone()[1].getZoneID()));
		// After the delete no rows are left, so the adapter's count is read instead of the
		// children.
		assertEquals(0, list(sensors).getAdapter().getCount());
		// back on the device list, the sensor is gone too
		Run.until(AppManage.getSingleton()::getIsHostUpdate);
		new Instrumentation().callActivityOnResume(index);
		Run.until(() -> list(index).getChildCount() == 2);
	}

	static void slide(View slip, boolean on) {
		// To switch on, the press starts 2 px from the left edge and ends 2 px from the right; to
		// switch off it runs the other way, always at height 2.
		float x = on ? slip.getWidth() - 2 : 2;
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, on ? 2 : slip.getWidth() - 2, 2, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 2, 0));
	}

	@Test
	public void cloudHostSwitches() {
		loginWith(HOME);
		// The cloud host screen is started directly, after login has filled AppManage's host list.
		MaCloudHostActivity cloud = Run.start(MaCloudHostActivity.class, null);
		Run.until(() -> list(cloud).getChildCount() == 1);
		assertEquals("Home", text(row(cloud, 0), R.id.tv_name));
		// The app-side host record is watched so that each step waits for the app before the Sim
		// check.
		StructDevRegInfoUnReadInfo host = AppManage.getSingleton().getDevRegInfoUnReadInfo().get(0);
		slide(row(cloud, 0).findViewById(R.id.sbtn_defense), true);
		// Status 2 on the app record means the switch's arm request has been answered.
		Run.until(() -> host.getDevStatus() == 2);
		assertEquals(2, Sim.device(HOME).devStatus);
		slide(row(cloud, 0).findViewById(R.id.sbtn_motion), true);
		Run.until(() -> host.getDevVersionInfo().getMotionEnable() == 1);
		assertEquals(1, Sim.device(HOME).motion);
		slide(row(cloud, 0).findViewById(R.id.sbtn_motion), false);
		Run.until(() -> host.getDevVersionInfo().getMotionEnable() == 0);
		assertEquals(0, Sim.device(HOME).motion);
	}

	@Test
	public void firmwareVersionsOfTheHosts() {
		Sim.addOperator(OP, "secret");
		// The firmware version is set before login so that the host record loaded at login carries
		// it.
		Sim.addDevice(OP, HOME, "psw", "Home").armVersion = "V2.3.1";
		MaIndexActivity index = (MaIndexActivity) Run.next(StartAndLoginTest.typeLogin(OP, "secret"));
		// The version screen reads the app-side record, so it is opened only after that record
		// holds the version.
		Run.until(() -> "V2.3.1".equals(AppManage.getSingleton().getDevRegInfoUnReadInfo().get(0).getDevVersionInfo().getArmVersion()));
		MaUpdateVersionActivity versions = Run.start(MaUpdateVersionActivity.class, null);
		Run.until(() -> list(versions).getChildCount() == 1);
		// The row joins the host name and its firmware version with a space.
		assertEquals("Home V2.3.1", text(row(versions, 0), R.id.tv_name));
	}

	@Test
	public void onlinePushUpdatesTheRow() {
		MaIndexActivity index = loginWith(HOME);
		// Devices.setOnline pushes a status change without any request from the app, and the row
		// must follow both ways.
		Devices.setOnline(HOME, false);
		Run.until(() -> text(row(index, 0), R.id.tv_online).equals("Offline"));
		Devices.setOnline(HOME, true);
		Run.until(() -> text(row(index, 0), R.id.tv_online).equals("Online"));
	}
}
