/*
 * Robolectric tests of linking sensors to camera presets. The overview lists each host with its
 * sensors and their linked presets. The modify screen moves the camera through its presets to fill
 * each tile with a picture, then links the chosen preset. The aiming screen turns the camera and
 * saves a new preset and its picture into PicManage. Sim.Device holds the pan, tilt and presets,
 * standin.Defence reads and writes the links, and shows() tells from a picture which aim it was
 * taken at.
 */
package com.welrero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elrolix.manage.PicManage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AppTest;
import standin.Defence;
import standin.Run;
import standin.Sim;

public class DefenceTest extends AppTest {
	static final String OP = "13800000001", DEV = "20000000001";

	@Before
	public void noPictures() {
		// A new process holds no preset pictures.
		PicManage.getSingleton().reset();
	}

	/** An operator with one online host holding two sensors, logged in. */
	static Sim.Device login() {
		Sim.addOperator(OP, "secret");
		Sim.Device d = Sim.addDevice(OP, DEV, "123456", "Shop");
		// The sensors sit in slots 0 and 2, leaving slot 1 empty.
		Sim.putSensor(DEV, 0, "101000001", "Front door", 1);
		Sim.putSensor(DEV, 2, "102000002", "Window", 2);
		Run.nextIntent(StartAndLoginTest.typeLogin(OP, "secret"));
		return d;
	}

	static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		// Idling the main looper after setup runs the work the screen posted while starting, so
		// callers see its first state.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().visible();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Opens the overview and waits until its list is shown. */
	static ActivityController<MaDefenseAreaActivity> overview() {
		ActivityController<MaDefenseAreaActivity> c = open(MaDefenseAreaActivity.class, null);
		ExpandableListView list = c.get().findViewById(R.id.elv_list);
		Run.until(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
		return c;
	}

	/** The shown rows: a host's name, or a sensor's "name | preset". */
	static List<String> rows(Activity activity) {
		ExpandableListView list = activity.findViewById(R.id.elv_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView group = row.findViewById(R.id.tv_groud);
			rows.add(group != null ? group.getText().toString()
					: ((TextView) row.findViewById(R.id.tv_name)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.tv_defenseArea)).getText());
		}
		return rows;
	}

	/** Taps the sensor row with this name, as the list delivers a tap on an enabled row. */
	static void tap(Activity activity, String name) {
		ExpandableListView list = activity.findViewById(R.id.elv_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView tv = row.findViewById(R.id.tv_name);
			if (tv != null && tv.getText().toString().equals(name)) {
				// Adding the first visible position turns the child index into the adapter
				// position that performItemClick expects.
				int pos = list.getFirstVisiblePosition() + i;
				assertTrue(list.getAdapter().isEnabled(pos));
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** True when the picture shows the camera's light mark where it pointed at (pan, tilt). */
	static boolean shows(Drawable picture, int pan, int tilt) {
		Bitmap b = ((BitmapDrawable) picture).getBitmap();
		// The mark's pixel moves 8 pixels per step from (88, 72): pan -3, tilt 0 gives (64, 72)
		// and pan 3, tilt 2 gives (112, 88). The red channel there must be 250.
		return Color.red(b.getPixel(88 + pan * 8, 72 + tilt * 8)) == 250;
	}

	@Test
	public void overviewShowsEachSensorWithItsPreset() {
		login();
		// Links the slot 2 sensor to preset 3, which the list shows 1-based as Preset 4; Front
		// door has no link, so its preset is blank.
		Defence.link(DEV, 2, 3);
		MaDefenseAreaActivity overview = overview().get();
		assertEquals(Arrays.asList("Shop", "Front door | ", "Window | Preset 4"), rows(overview));
	}

	@Test
	public void comingBackShowsEachHostOnce() {
		login();
		ActivityController<MaDefenseAreaActivity> c = overview();
		ExpandableListAdapter first = ((ExpandableListView) c.get().findViewById(R.id.elv_list)).getExpandableListAdapter();
		// Stopping and restarting reloads the list with a new adapter, so the wait needs an
		// adapter different from the first.
		c.pause().stop().restart().start().resume();
		ExpandableListView list = c.get().findViewById(R.id.elv_list);
		Run.until(() -> list.getExpandableListAdapter() != first && list.getChildCount() > 0);
		// The host appears once, so the reload replaced the groups rather than appending to them.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(Arrays.asList("Shop", "Front door | ", "Window | "), rows(c.get()));
	}

	@Test
	public void choosingASnapshotLinksTheSensorToThatPreset() {
		Sim.Device d = login();
		// Preset 0 aims at pan -3, tilt 0 and preset 1 at pan 3, tilt 2, so the tiles' pictures
		// can be told apart.
		d.presets.put(0, new int[] {-3, 0});
		d.presets.put(1, new int[] {3, 2});
		MaDefenseAreaActivity overview = overview().get();
		tap(overview, "Window");
		ActivityController<MaModifyDefenseAreaActivity> c = open(MaModifyDefenseAreaActivity.class, Run.nextIntent(overview));
		MaModifyDefenseAreaActivity modify = c.get();

		// The camera holds each preset about 12 s; then its picture fills the first tile.
		View tile1 = modify.findViewById(R.id.layout_image1);
		// Idles 9 s first, then waits for the first picture.
		Run.idle(9000);
		Run.until(() -> tile1.getBackground() instanceof BitmapDrawable);
		assertTrue(shows(tile1.getBackground(), -3, 0));
		// Tile 1 shows preset 0's aim and not preset 1's.
		assertFalse(shows(tile1.getBackground(), 3, 2));
		assertTrue(((TextView) modify.findViewById(R.id.tv_search)).getText().toString()
				.startsWith(modify.getString(R.string.modify_defense_area_search)));

		// Tile 2 holds preset 1; confirming links it and returns to the overview.
		modify.findViewById(R.id.layout_image2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		Intent back = Run.nextIntent(modify);
		assertEquals(modify.getString(R.string.all_set_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, Defence.linkedPreset(DEV, 2));
		c.pause().stop().destroy();

		// Reopening the overview with the returned intent shows the link 1-based, as Preset 2.
		ActivityController<MaDefenseAreaActivity> again = open(MaDefenseAreaActivity.class, back);
		Run.until(() -> rows(again.get()).contains("Window | Preset 2"));
	}

	@Test
	public void aimingAndSavingStoresThePresetAndItsPicture() {
		Sim.Device d = login();
		Intent intent = new Intent().putExtra("DeviceID", DEV).putExtra("AlarmDeviceID", "102000002").putExtra("AlarmDeviceNum", 2);
		MaModifyDefenseAreaActivity modify = open(MaModifyDefenseAreaActivity.class, intent).get();
		// A long press on tile 4 opens aiming for preset 3, the tile's 0-based index.
		modify.findViewById(R.id.layout_image4).performLongClick();
		Intent aim = Run.nextIntent(modify);
		assertEquals(3, aim.getIntExtra("PtzNum", -1));
		MaSetPtzPointActivity ptz = open(MaSetPtzPointActivity.class, aim).get();

		// The user holds the right arrow and the camera turns (as the device does) until released.
		View right = ptz.findViewById(R.id.btn_arrowRight);
		right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The device's aim changes while the arrow is held, as if the camera turned.
		d.pan = 5;
		d.tilt = -2;
		right.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		int[] aimed = {d.pan, d.tilt};
		ptz.findViewById(R.id.btn_sure).performClick();

		// Saving stores the aim at the moment of the tap as preset 3, and puts a picture showing
		// that aim into PicManage under 3.
		assertArrayEquals(aimed, d.presets.get(3));
		assertTrue(shows(PicManage.getSingleton().getDrawable(3), aimed[0], aimed[1]));
		assertEquals(ptz.getString(R.string.all_set_success), ShadowToast.getTextOfLatestToast());
		assertTrue(ptz.isFinishing());
	}
}
