/*
 * Robolectric tests of how alarms reach the user. A simulated host or camera raises an alarm
 * through standin.Alarms, and the tests follow it into the status-bar notification, the unread
 * badge on the device list, the grouped alarm list, the per-sensor list, the camera picture list
 * and the picture and recording viewer. Marking alarms read, one at a time, by group or all at
 * once, is checked both on screen and in the simulator's unread set. Each test first logs in
 * through login or index, and the row indices used below assume the four rows index waits for.
 */
package com.welrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolix.manage.AppManage;
import com.elrolix.manage.CmsManage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Alarms;
import standin.AppTest;
import standin.Run;
import standin.Sim;

/** A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "w360dp-h1000dp")
public class AlarmsTest extends AppTest {
	/**
	 * DEV is the host that holds the sensors, and the camera tests also use it as the camera ID.
	 */
	static final String OP = "13800000001", DEV = "20000000001";

	/** An operator with one host holding a door sensor (slot 0) and a smoke sensor (slot 1), logged in. */
	static void login() {
		Sim.addOperator(OP, "secret");
		Sim.addDevice(OP, DEV, "123456", "Shop");
		Sim.putSensor(DEV, 0, "101000001", "Front door", 7);
		Sim.putSensor(DEV, 1, "102000002", "Hall", 6);
		Run.nextIntent(StartAndLoginTest.typeLogin(OP, "secret"));
	}

	/** Logs in as login() does and opens the device list: the host, its two sensors, the add row. */
	static MaIndexActivity index() {
		login();
		MaIndexActivity index = Run.start(MaIndexActivity.class, null);
		Run.until(() -> rows(index).getChildCount() == 4);
		return index;
	}

	/**
	 * Row 0 is the host, rows 1 and 2 are the sensors in slots 0 and 1, and row 3 is the add row.
	 */
	static ListView rows(MaIndexActivity index) {
		return index.findViewById(R.id.lv_index);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Entry 0 of the unread list is DEV, the only device login registers.
	 */
	static int unreadBadge() {
		return AppManage.getSingleton().getDevRegInfoUnReadInfo().get(0).getUnReadCount();
	}

	@Test
	public void sensorTripNotifiesRaisesBadgeAndMarksRow() {
		MaIndexActivity index = index();
		// Before any alarm the host row hides its badge.
		assertEquals(View.GONE, rows(index).getChildAt(0).findViewById(R.id.btn_alarmNum).getVisibility());

		// Trips the sensor in slot 1 (Hall) with code 1110, which the texts below show as Fire
		// alarm.
		Sim.Alarm alarm = Alarms.tripSensor(DEV, 1, "1110", false, false);
		NotificationManager nm = (NotificationManager) Run.context().getSystemService(Context.NOTIFICATION_SERVICE);
		// All alarm notifications share NOTIFICATION_ALARM_ID, so this waits for the one this
		// alarm posts.
		Run.until(() -> shadowOf(nm).getNotification(MaApplication.NOTIFICATION_ALARM_ID) != null);
		Notification n = shadowOf(nm).getNotification(MaApplication.NOTIFICATION_ALARM_ID);
		// The ticker joins the sensor's name, the alarm time and the code's text.
		assertEquals("Hall " + alarm.time + " Fire alarm", n.tickerText.toString());
		// The sound's pinned id is raw/arm_sound.
		assertEquals("android.resource://com.welrero/2131099648", n.sound.toString());
		// Checks that the hard-coded id in the URI still resolves to that resource.
		assertEquals("arm_sound", Run.context().getResources().getResourceEntryName(2131099648));

		// The list shows the sensor's alarm and the host's unread count a moment later.
		Run.until(() -> text(rows(index).getChildAt(2), R.id.tv_online).equals(index.getString(R.string.state_alarm)));
		// Row 0 is the host, whose badge counts one unread alarm.
		assertEquals("1", text(rows(index).getChildAt(0), R.id.btn_alarmNum));
		assertEquals(View.VISIBLE, rows(index).getChildAt(0).findViewById(R.id.btn_alarmNum).getVisibility());

		// Tapping the notification opens the host's alarm list.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MaAlarmListActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(DEV, tap.getStringExtra("DeviceID"));
	}

	@Test
	public void intrusionAndDoorCodesBuildTheirOwnText() {
		login();
		NotificationManager nm = (NotificationManager) Run.context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Code 1901 on the door sensor yields Door opened.
		Sim.Alarm open = Alarms.tripSensor(DEV, 0, "1901", false, false);
		Run.until(() -> shadowOf(nm).getNotification(MaApplication.NOTIFICATION_ALARM_ID) != null);
		assertEquals("Front door " + open.time + " Door opened",
				shadowOf(nm).getNotification(MaApplication.NOTIFICATION_ALARM_ID).tickerText.toString());

		// A camera alarm builds its text from the device name Shop instead of from a sensor's
		// name.
		Sim.Alarm motion = Alarms.tripCamera(DEV);
		String text = "Detected at Shop: intrusion " + motion.time;
		// The second alarm replaces the first notification under the same id, so the wait compares
		// the text.
		Run.until(() -> text.equals(shadowOf(nm).getNotification(MaApplication.NOTIFICATION_ALARM_ID).tickerText.toString()));
		// Both alarms count as unread for the host.
		assertEquals(2, unreadBadge());
	}

	/** The rows the expandable list shows: a group's name, or a child's time text. */
	static List<String> rows(ExpandableListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only group rows have tv_groud; child rows are read from tv_time, which holds the
			// alarm's text line.
			TextView group = list.getChildAt(i).findViewById(R.id.tv_groud);
			rows.add(group != null ? "# " + group.getText() : ((TextView) list.getChildAt(i).findViewById(R.id.tv_time)).getText().toString());
		}
		return rows;
	}

	@Test
	public void hostAlarmListGroupsByZoneAndClearMarksGroupRead() {
		MaIndexActivity index = index();
		// Two door alarms (1132, then 1110) and one hall alarm, raised in that order; 1132 is
		// shown as Alarm.
		Sim.Alarm door1 = Alarms.tripSensor(DEV, 0, "1132", false, false);
		Sim.Alarm door2 = Alarms.tripSensor(DEV, 0, "1110", false, false);
		Sim.Alarm hall = Alarms.tripSensor(DEV, 1, "1110", false, false);
		Run.until(() -> unreadBadge() == 3);

		rows(index).getChildAt(0).findViewById(R.id.btn_alarmList).performClick();
		MaAlarmListActivity screen = (MaAlarmListActivity) Run.next(index);
		ExpandableListView list = screen.findViewById(R.id.elv_image);
		// The zone of the most recent alarm comes first and starts expanded, which gives three
		// rows.
		Run.until(() -> list.getChildCount() == 3);
		assertEquals(Arrays.asList("# Hall", "Hall " + hall.time + " Fire alarm", "# Front door"), rows(list));

		list.expandGroup(1);
		Run.idle(50);
		// Within a group, children run newest first, so door2 comes before door1.
		assertEquals(Arrays.asList("# Hall", "Hall " + hall.time + " Fire alarm", "# Front door",
				"Front door " + door2.time + " Fire alarm", "Front door " + door1.time + " Alarm"), rows(list));

		// Child 2 is the Front door group row; its clear marks both door alarms read.
		list.getChildAt(2).findViewById(R.id.btn_clear).performClick();
		// Only the hall alarm stays unread in the simulator.
		Run.until(() -> Alarms.unread(DEV).size() == 1);
		Run.idle(50);
		assertEquals(Arrays.asList("# Hall", "Hall " + hall.time + " Fire alarm"), rows(list));
		assertEquals(1, unreadBadge());

		// The next list and count no longer hold them.
		MaAlarmListActivity again = Run.start(MaAlarmListActivity.class, new Intent().putExtra("DeviceID", DEV));
		ExpandableListView list2 = again.findViewById(R.id.elv_image);
		// A fresh screen fetches only the remaining group and its child.
		Run.until(() -> list2.getChildCount() == 2);
		assertEquals("# Hall", rows(list2).get(0));

		// A new alarm of another zone: the cleared screen, resumed, asks for every zone again.
		Sim.Alarm hall2 = Alarms.tripSensor(DEV, 1, "1110", false, false);
		// Waits until the application has flagged a new alarm, then resumes the screen by hand.
		Run.until(MaApplication::getIsNewAlarm);
		new Instrumentation().callActivityOnResume(screen);
		// Only Hall has unread alarms now, so there is one group, with the new alarm above the
		// older one.
		Run.until(() -> list.getChildCount() == 1);
		list.expandGroup(0);
		Run.idle(50);
		assertEquals(Arrays.asList("# Hall", "Hall " + hall2.time + " Fire alarm", "Hall " + hall.time + " Fire alarm"), rows(list));
	}

	@Test
	public void clearInDemoAccountIsRefused() {
		login();
		Alarms.tripSensor(DEV, 0, "1132", false, false);
		// Setting TAG_IS_EXPERIENCE in the app's preferences puts the session into the demo
		// account's mode.
		Run.context().getSharedPreferences("com.welrero", Context.MODE_PRIVATE).edit()
				.putBoolean(MaApplication.TAG_IS_EXPERIENCE, true).commit();
		MaAlarmListActivity screen = Run.start(MaAlarmListActivity.class, new Intent().putExtra("DeviceID", DEV));
		ExpandableListView list = screen.findViewById(R.id.elv_image);
		Run.until(() -> list.getChildCount() == 2);
		// Child 0 is the only group row; its clear is refused with a toast.
		list.getChildAt(0).findViewById(R.id.btn_clear).performClick();
		assertEquals(screen.getString(R.string.all_experience_permission_wrong), ShadowToast.getTextOfLatestToast());
		// Idling gives any read request time to arrive, yet the alarm is still unread.
		Run.idle(100);
		assertEquals(1, Alarms.unread(DEV).size());
	}

	@Test
	public void sensorAlarmListShowsThatZoneAndOpensPicture() {
		MaIndexActivity index = index();
		// The door alarm is in slot 0 and must not appear in the slot 1 list.
		Alarms.tripSensor(DEV, 0, "1132", true, false);
		Sim.Alarm hall = Alarms.tripSensor(DEV, 1, "1110", true, false);
		// hall is tripped with the fourth argument true and bare with false; only hall's row has a
		// picture to open.
		Sim.Alarm bare = Alarms.tripSensor(DEV, 1, "1110", false, false);

		// The sensor row's tap passes the 0-based slot.
		rows(index).getChildAt(2).performClick();
		MaDeviceAlarmListActivity screen = (MaDeviceAlarmListActivity) Run.next(index);
		assertEquals(1, screen.getIntent().getIntExtra("DefenseArea", -1));
		ListView list = screen.findViewById(R.id.lv_image);
		// Only slot 1's two alarms are listed, newest first, so bare is row 0.
		Run.until(() -> list.getChildCount() == 2);
		assertEquals(bare.text, ((TextView) list.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
		assertEquals(hall.time, ((TextView) list.getChildAt(1).findViewById(R.id.tv_time)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		// bare has no picture, so tapping its row only shows a toast.
		assertEquals(screen.getString(R.string.show_pic_empty), ShadowToast.getTextOfLatestToast());
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent show = Run.nextIntent(screen);
		assertEquals(MaShowPicActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(hall.picture, show.getStringExtra("PATH"));
		assertEquals("", show.getStringExtra("PATH_RECORD"));
	}

	@Test
	public void cameraPicturesDeleteOneAndClearAll() {
		login();
		Sim.Alarm first = Alarms.tripCamera(DEV);
		Sim.Alarm second = Alarms.tripCamera(DEV);

		MaVideoActivity video = Run.start(MaVideoActivity.class, new Intent().putExtra("DeviceID", DEV));
		video.findViewById(R.id.layout_alarmPic).performClick();
		MaPicListActivity screen = (MaPicListActivity) Run.next(video);
		ListView list = screen.findViewById(R.id.lv_image);
		Run.until(() -> list.getChildCount() == 2);
		assertEquals(second.time, ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_video_btn).getVisibility());

		// A long press shows the row's delete panel; its delete marks that alarm read.
		list.getChildAt(0).performLongClick();
		// A long press scrolls the row 200 pixels to reveal its delete panel.
		assertEquals(200, list.getChildAt(0).getScrollX());
		list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		// The delete reaches the simulator, which marks second read.
		Run.until(() -> second.read);
		Run.idle(50);
		assertEquals(1, list.getChildCount());
		assertEquals(Arrays.asList(first), Alarms.unread(DEV));

		// Clear all marks the remaining alarm read, which empties the list and the host's badge.
		screen.findViewById(R.id.clear_alarm).performClick();
		Run.until(() -> first.read);
		Run.idle(50);
		assertEquals(0, list.getChildCount());
		assertEquals(0, unreadBadge());
	}

	@Test
	public void showPicShowsPictureAndDownloadsRecording() throws Exception {
		login();
		Sim.Alarm alarm = Alarms.tripCamera(DEV);
		MaPicListActivity pictures = Run.start(MaPicListActivity.class, new Intent().putExtra("DeviceID", DEV));
		ListView list = pictures.findViewById(R.id.lv_image);
		Run.until(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = Run.nextIntent(pictures);
		// The row's intent carries the alarm's recording path next to its picture.
		assertEquals(alarm.record, intent.getStringExtra("PATH_RECORD"));
		// The screen is built with a controller so the test can destroy it and count player
		// handles.
		ActivityController<MaShowPicActivity> controller = Robolectric.buildActivity(MaShowPicActivity.class, intent).setup().visible();
		MaShowPicActivity screen = controller.get();
		TextView record = screen.findViewById(R.id.tv_record);

		// The picture loads asynchronously into layout_pic's background, and the spinner is hidden
		// after that.
		Run.until(() -> screen.findViewById(R.id.layout_pic).getBackground() != null);
		assertEquals(View.GONE, screen.findViewById(R.id.pb_wait).getVisibility());
		assertEquals(alarm.id + ".jpg", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		// The video view is shown once the recording has downloaded.
		Run.until(() -> screen.m_videoView.getVisibility() == View.VISIBLE);
		assertEquals("Buffering 100%", record.getText().toString());
		File file = new File(screen.getPathRecord(), "Alarm.264");
		// The recording is saved as Alarm.264 under the screen's record path and starts with the
		// simulator's header.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "US-ASCII").startsWith("SIMREC 25 "));

		// Leaving the screen releases its player handle.
		long players = Sim.handles.values().stream().filter(h -> h.video).count();
		controller.pause().stop().destroy();
		assertEquals(players - 1, Sim.handles.values().stream().filter(h -> h.video).count());
	}

	@Test
	public void cmsManagePassesOnReadReplies() {
		login();
		List<Message> got = new ArrayList<Message>();
		// Collects replies on the main looper. Each one is copied with Message.obtain because the
		// looper recycles a message after handleMessage returns.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		Sim.Alarm alarm = Alarms.tripSensor(DEV, 0, "1132", false, false);
		Run.until(() -> unreadBadge() == 1);
		// Marks the one alarm read by its id; the reply's what is 4488 and its arg1 is 0.
		CmsManage.getSingleton().setOneReadAlarmInfo(handler, alarm.id);
		Run.until(() -> got.size() == 1);
		assertEquals(4488, got.get(0).what);
		assertEquals(0, got.get(0).arg1);
		// An unknown id gets the same kind of reply, with arg1 -1.
		CmsManage.getSingleton().setOneReadAlarmInfo(handler, "nothing");
		Run.until(() -> got.size() == 2);
		assertEquals(-1, got.get(1).arg1);

		// A search holding only DEV's ID marks all of DEV's alarms read, and the reply's what is
		// 4487.
		com.tech.struct.StructEavsAlarmSearchInfoEx all = new com.tech.struct.StructEavsAlarmSearchInfoEx();
		all.setCamId(DEV);
		CmsManage.getSingleton().setAllReadAlarmInfo(handler, all);
		Run.until(() -> got.size() == 3);
		assertEquals(4487, got.get(2).what);
	}
}
