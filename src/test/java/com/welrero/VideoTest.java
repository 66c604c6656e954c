/*
 * Robolectric tests of the camera screen and the recording lists, run against the simulated
 * server. Each test logs in as an operator who owns DEV, opens a screen, and drives it with
 * clicks, touches and lifecycle calls. Results that arrive later are awaited with Run.until, which
 * polls view visibility, toast text or list rows. Run.idle lets time pass for frame ticks and PTZ
 * steps. JUnit runs AppTest's @Before before this class's, so loggedInWithCamera seeds a server
 * that has just been reset.
 */
package com.welrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tech.custom.CustomDialog;
import com.tech.custom.PlaySeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;

import standin.AppTest;
import standin.Cameras;
import standin.Run;
import standin.Sim;

public class VideoTest extends AppTest {
	/**
	 * The one device registered for the operator, passed as the "DeviceID" extra to every screen
	 * these tests open.
	 */
	static final String DEV = "10000000001";

	/**
	 * The recording folder on external storage; recording tests expect it to hold exactly the
	 * files they create.
	 */
	File m_local;

	@Before
	public void loggedInWithCamera() {
		// Storage must read as mounted before the path is built and the app starts;
		// deleteAllRemovesRecordingsKeptWithoutSharedStorage switches it to unmounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		m_local = new File(Environment.getExternalStorageDirectory(), "WelreRo/local");
		Sim.addOperator("13800000001", "secret");
		Sim.addDevice("13800000001", DEV, "123456", "Hall");
		Run.nextIntent(StartAndLoginTest.typeLogin("13800000001", "secret"));
	}

	static MaVideoActivity video() {
		return Run.start(MaVideoActivity.class, new Intent().putExtra("DeviceID", DEV));
	}

	static boolean shown(Activity a, int id) {
		// Only VISIBLE counts, so INVISIBLE and GONE both give false.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal and the touch is at (0,0), which is enough for the
		// press and release of the arrow buttons in the PTZ test.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0, 0, 0));
	}

	static int background(Activity a, int id) {
		// Robolectric's shadow keeps the resource ID a drawable was created from, so backgrounds
		// can be compared with R.drawable constants.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static void confirm() {
		// Polls because the dialog may appear after a delay, then confirms it with its positive
		// button.
		Run.until(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
	}

	/** The list's row for position, as laid out. */
	static View row(ListView lv, int position) {
		// Rows exist only once the ListView has laid them out. position is a child index, which
		// equals the adapter position only while the list is not scrolled.
		Run.until(() -> lv.getChildCount() > position);
		return lv.getChildAt(position);
	}

	/** The row shows the recording's first frame instead of the placeholder. */
	static boolean thumbnail(View row) {
		return shadowOf(row.findViewById(R.id.rl_layout).getBackground()).getCreatedFromResId() != R.drawable.all_image;
	}

	static void clickRow(ListView lv, int position) {
		// The position is passed as both the item position and the ID.
		lv.performItemClick(row(lv, position), position, position);
	}

	static String time(int field, int amount) {
		// The current time shifted by amount units of a Calendar field, in "yyyy-MM-dd HH:mm:ss"
		// form; time(Calendar.DATE, -1) is this same time yesterday.
		Calendar c = Calendar.getInstance();
		c.add(field, amount);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	@Test
	public void liveViewShowsThePictureATapStopsItAndPlayStartsIt() {
		MaVideoActivity a = video();
		assertEquals("Hall", text(a, R.id.tv_title));
		// Live play is up once pb_wait and layout_image are both hidden; neither btn_play nor the
		// time bar is shown for live video.
		Run.until(() -> !shown(a, R.id.pb_wait) && !shown(a, R.id.layout_image));
		assertFalse(shown(a, R.id.btn_play));
		assertFalse(shown(a, R.id.layout_time));

		((ViewGroup) a.findViewById(R.id.layout_real)).getChildAt(0).performClick();
		// Tapping the picture (the first child of layout_real) stops live play and brings btn_play
		// back.
		Run.until(() -> shown(a, R.id.btn_play));

		a.findViewById(R.id.btn_play).performClick();
		Run.until(() -> !shown(a, R.id.btn_play) && !shown(a, R.id.pb_wait));
	}

	@Test
	public void leavingTheLiveViewEndsItsTimerThread() {
		// Threads that exist before the activity is built, so the timer found next is one this
		// activity started.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MaVideoActivity> c = Robolectric.buildActivity(MaVideoActivity.class, new Intent().putExtra("DeviceID", DEV)).setup();
		// java.util.Timer names its threads "Timer-" plus a number; get() fails the test if no new
		// timer was started.
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
		// After a full teardown the timer thread must end, not just sit idle.
		c.pause().stop().destroy();
		Run.until(() -> !timer.isAlive());
	}

	@Test
	public void liveViewStartsAgainWhenTheUserComesBack() {
		// Built with its own controller rather than video(), so the test can drive pause, stop and
		// restart itself.
		ActivityController<MaVideoActivity> c = Robolectric.buildActivity(MaVideoActivity.class, new Intent().putExtra("DeviceID", DEV)).setup().visible();
		MaVideoActivity a = c.get();
		Run.until(() -> !shown(a, R.id.pb_wait) && !shown(a, R.id.btn_play));
		c.pause().stop();
		Run.until(() -> shown(a, R.id.btn_play));
		// Android's order for coming back: the stream must restart without a click.
		c.restart().start().resume();
		Run.until(() -> !shown(a, R.id.pb_wait) && !shown(a, R.id.btn_play));
	}

	@Test
	public void ptzArrowsMoveTheCameraWhilePressed() {
		MaVideoActivity a = video();
		Sim.Device d = Sim.device(DEV);
		// Each row holds the arrow button, the layout_ctrl background while it is held, and the
		// expected sign of the pan and tilt change.
		int[][] arrows = {{R.id.btn_arrowTop, R.drawable.video_ctrl_top, 0, -1}, {R.id.btn_arrowLeft, R.drawable.video_ctrl_left, -1, 0},
				{R.id.btn_arrowRight, R.drawable.video_ctrl_right, 1, 0}, {R.id.btn_arrowBottom, R.drawable.video_ctrl_bottom, 0, 1}};
		for (int[] arrow : arrows) {
			int pan = d.pan, tilt = d.tilt;
			touch(a.findViewById(arrow[0]), MotionEvent.ACTION_DOWN);
			assertEquals(arrow[1], background(a, R.id.layout_ctrl));
			// Only the sign of the change is checked, so the number of steps taken in 250 ms does
			// not matter.
			Run.idle(250);
			touch(a.findViewById(arrow[0]), MotionEvent.ACTION_UP);
			assertEquals(R.drawable.video_ctrl_normal, background(a, R.id.layout_ctrl));
			// signum turns steps into a direction; for example, pan going from 0 to -3 under the
			// left arrow gives -1.
			assertEquals(arrow[2], Integer.signum(d.pan - pan));
			assertEquals(arrow[3], Integer.signum(d.tilt - tilt));
		}
		int pan = d.pan, tilt = d.tilt;
		// Once every arrow is released, 300 ms more must not move the camera, so no step timer may
		// still be running.
		Run.idle(300);
		assertEquals(pan, d.pan);
		assertEquals(tilt, d.tilt);
	}

	@Test
	public void recordingIsListedWithItsFirstFrame() throws Exception {
		MaVideoActivity a = video();
		// Recording needs live play, so the stream must be up first.
		Run.until(() -> !shown(a, R.id.pb_wait));
		a.findViewById(R.id.layout_record).performClick();
		assertEquals(a.getString(R.string.video_record_stop), text(a, R.id.tv_record));
		assertEquals(R.drawable.video_record_stop, shadowOf(((ImageView) a.findViewById(R.id.iv_record)).getDrawable()).getCreatedFromResId());
		Run.idle(400);
		a.findViewById(R.id.layout_record).performClick();
		assertEquals(a.getString(R.string.video_record_start), text(a, R.id.tv_record));
		assertEquals(R.drawable.video_record_start, shadowOf(((ImageView) a.findViewById(R.id.iv_record)).getDrawable()).getCreatedFromResId());

		File[] files = m_local.listFiles();
		assertEquals(1, files.length);
		// The header line: a positive frame count, then pan 0 and tilt 0, since the camera was not
		// moved.
		assertTrue(Files.readAllLines(files[0].toPath()).get(0).matches("SIMREC [1-9][0-9]* 0 0"));

		a.findViewById(R.id.layout_localRecord).performClick();
		Activity list = Run.next(a);
		assertTrue(list instanceof MaLocalPlaybackListActivity);
		View row = row((ListView) list.findViewById(R.id.lv_playback), 0);
		// The row's label is the file name, which shows that the list reads the folder the
		// recording went to.
		assertEquals(files[0].getName(), ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
		Run.until(() -> thumbnail(row));
	}

	@Test
	public void leavingForAlarmPicturesStopsTheRecording() {
		MaVideoActivity a = video();
		Run.until(() -> !shown(a, R.id.pb_wait));
		a.findViewById(R.id.layout_record).performClick();
		// The label is back to start at once, before the next screen's intent is checked.
		a.findViewById(R.id.layout_alarmPic).performClick();
		assertEquals(a.getString(R.string.video_record_start), text(a, R.id.tv_record));
		Intent intent = Run.nextIntent(a);
		assertEquals(MaPicListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(DEV, intent.getStringExtra("DeviceID"));
		// After a short wait live play has stopped too, and the one recording file is kept.
		Run.idle(100);
		assertTrue(shown(a, R.id.btn_play));
		assertEquals(1, m_local.listFiles().length);
	}

	@Test
	public void deleteAllRemovesRecordingsKeptWithoutSharedStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, this internal folder is where the test expects the recording.
		File internal = new File("/data/data/com.welrero/files/WelreRo/local");
		try {
			MaVideoActivity a = video();
			Run.until(() -> !shown(a, R.id.pb_wait));
			a.findViewById(R.id.layout_record).performClick();
			Run.idle(300);
			a.findViewById(R.id.layout_localRecord).performClick();
			assertEquals(1, internal.listFiles().length);
			Activity list = Run.next(a);
			// Waits for the row so the list has loaded before delete-all is pressed.
			row((ListView) list.findViewById(R.id.lv_playback), 0);
			list.findViewById(R.id.btn_del).performClick();
			confirm();
			// Delete-all removes the folder itself, not only its files.
			assertFalse(internal.exists());
		} finally {
			// Runs even if an assertion fails, since this folder lies outside m_local.
			MaLocalPlaybackListActivity.deleteFolder(internal);
		}
	}

	MaLocalPlaybackListActivity list(String... names) throws Exception {
		m_local.mkdirs();
		for (String name : names) {
			// Each file is a recording of 20 frames at pan 2, tilt 1.
			Cameras.writeRecording(new File(m_local, name), 20, 2, 1);
		}
		return Run.start(MaLocalPlaybackListActivity.class, null);
	}

	@Test
	public void localRecordingPlaysPausesSeeksAndEnds() throws Exception {
		MaLocalPlaybackListActivity list = list("a.avi");
		ListView lv = (ListView) list.findViewById(R.id.lv_playback);
		Run.until(() -> thumbnail(row(lv, 0)));
		clickRow(lv, 0);
		Activity play = Run.next(list);
		assertEquals("a.avi", text(play, R.id.tv_title));
		assertTrue(shown(play, R.id.layout_time));
		assertTrue(shown(play, R.id.btn_play));
		PlaySeekBar bar = (PlaySeekBar) play.findViewById(R.id.sb_time);

		play.findViewById(R.id.btn_play).performClick();
		// With 20 frames, each tick raises progress by 100/20 = 5, so a value of 10 means at least
		// two frames have played.
		Run.until(() -> bar.getProgress() >= 10 && !shown(play, R.id.layout_image));
		((ViewGroup) play.findViewById(R.id.layout_real)).getChildAt(0).performClick();
		Run.until(() -> shown(play, R.id.btn_play));
		// The extra 100 ms lets a tick already under way land before the paused value is read.
		Run.idle(100);
		int paused = bar.getProgress();
		Run.idle(300);
		assertEquals(paused, bar.getProgress());

		// setProgress alone does not call the tracking callbacks, so the drag is replayed through
		// the bar's own listener.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(paused + 30);
		drag.onStopTrackingTouch(bar);
		// Play resumes from the new point; for example, paused at 15, the seek to 45 must be
		// passed with btn_play hidden.
		Run.until(() -> !shown(play, R.id.btn_play) && bar.getProgress() > paused + 30);

		Run.until(() -> shown(play, R.id.btn_play) && shown(play, R.id.layout_image));
		// Playing to the end resets the bar to 0.
		assertEquals(0, bar.getProgress());
	}

	@Test
	public void aFileThatIsNoRecordingCannotBeOpened() throws Exception {
		m_local.mkdirs();
		// A file without a recording header line.
		Files.write(new File(m_local, "bad.avi").toPath(), "not a video".getBytes());
		MaLocalPlaybackListActivity list = Run.start(MaLocalPlaybackListActivity.class, null);
		ListView lv = (ListView) list.findViewById(R.id.lv_playback);
		Run.idle(300);
		clickRow(lv, 0);
		assertEquals(list.getString(R.string.video_bad), ShadowToast.getTextOfLatestToast());
		// Only the toast appears; no playback activity is started.
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void recordingsAreDeletedOneByOneAndAll() throws Exception {
		MaLocalPlaybackListActivity list = list("a.avi", "b.avi", "c.avi", "d.avi");
		ListView lv = (ListView) list.findViewById(R.id.lv_playback);
		// Names are read from rows, not assumed, since the list's order may differ from the order
		// the files were written.
		String first = ((TextView) row(lv, 0).findViewById(R.id.tv_text)).getText().toString();
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
		confirm();
		assertFalse(new File(m_local, first).exists());
		assertEquals(3, lv.getAdapter().getCount());

		String second = ((TextView) row(lv, 0).findViewById(R.id.tv_text)).getText().toString();
		// The row's own delete icon deletes without a dialog; the assertions follow the click
		// directly.
		row(lv, 0).findViewById(R.id.iv_delete).performClick();
		assertFalse(new File(m_local, second).exists());
		assertEquals(2, lv.getAdapter().getCount());

		list.findViewById(R.id.btn_del).performClick();
		confirm();
		assertEquals(0, lv.getAdapter().getCount());
		assertFalse(m_local.exists());
	}

	MaAlarmPlaybackActivity card() {
		MaVideoActivity a = video();
		// The card screen's intent comes from the live view's alarmRecord button; it is checked
		// for DEV and then started directly.
		a.findViewById(R.id.layout_alarmRecord).performClick();
		Intent intent = Run.nextIntent(a);
		assertEquals(DEV, intent.getStringExtra("DeviceID"));
		return Run.start(MaAlarmPlaybackActivity.class, intent);
	}

	@Test
	public void cardRecordingsOfTheLastThreeMonthsAreListedAndPlayed() {
		// The recording from four months ago falls outside the range the screen searches, so only
		// yesterday's is listed.
		String yesterday = time(Calendar.DATE, -1);
		Cameras.putCard(DEV, true, time(Calendar.MONTH, -4), yesterday);
		MaAlarmPlaybackActivity a = card();
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		assertEquals(yesterday, ((TextView) row(lv, 0).findViewById(R.id.tv_time)).getText().toString());
		assertEquals(1, lv.getAdapter().getCount());

		clickRow(lv, 0);
		assertTrue(shown(a, R.id.pb_wait));
		Run.until(() -> !shown(a, R.id.pb_wait) && !shown(a, R.id.layout_image));
		// The downloaded recording goes to this fixed path under external storage.
		File replay = new File(Environment.getExternalStorageDirectory(), "WelreRo/alarm/Replay.h264");
		assertTrue(replay.exists());
		// At the end of play, btn_play and layout_image show again.
		Run.until(() -> shown(a, R.id.btn_play) && shown(a, R.id.layout_image));
	}

	@Test
	public void noCardIsSaid() {
		MaAlarmPlaybackActivity a = card();
		// No card was put into DEV.
		Run.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.alarm_video_no_card), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUninitialisedCardIsFormattedAndEmpty() {
		// The card is not initialised, so the confirmed dialog formats it; formatting empties the
		// card, and the screen then reports that there are no recordings.
		Cameras.putCard(DEV, false, time(Calendar.DATE, -1));
		MaAlarmPlaybackActivity a = card();
		confirm();
		Run.until(() -> a.getString(R.string.alarm_video_no_video).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Cameras.cardRecordings(DEV).isEmpty());
	}
}
