/*
 * Follows each job from its first screen through the screens the user passes, up to where it shows
 * up in another area. It reuses the helpers of DevicesTest, VideoTest, AddDevicesTest and
 * DefenceTest, and click taps a view and returns the screen it started. Where a flow ends on a
 * screen opened for another task, the device list is resumed by hand so that it reloads before its
 * rows are checked.
 */
package com.welrero;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.AppTest;
import standin.Run;
import standin.Setup;
import standin.Sim;

/** Each job from the start, through the screens the user passes, across the areas' joins. */
@Config(qualifiers = "w360dp-h1000dp")
public class JourneyTest extends AppTest {
	static final String HOME = DevicesTest.HOME;

	/** Logs in on the login screen with one host (a door sensor in slot 1); waits for the device list. */
	static MaIndexActivity deviceList() {
		return DevicesTest.loginWith(HOME);
	}

	/** Clicks a view and starts the screen it opened. */
	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return Run.next(a);
	}

	@Test
	public void demoLoginShowsTheDemoAccountsDevice() {
		// The host belongs to the account returned by MaApplication.getExperienceID, so the demo
		// button logs in to it without any typing.
		Sim.addDevice(MaApplication.getExperienceID(), HOME, "psw", "Demo home");
		Activity login = Run.start(MaLoginActivity.class, null);
		MaIndexActivity index = (MaIndexActivity) click(login, R.id.tv_experience);
		Run.until(() -> DevicesTest.list(index).getChildCount() == 2);
		assertEquals("Demo home", DevicesTest.text(DevicesTest.row(index, 0), R.id.tv_name));
	}

	@Test
	public void snapshotOpensLiveView() {
		MaIndexActivity index = deviceList();
		DevicesTest.row(index, 0).findViewById(R.id.vss_view).performClick();
		MaVideoActivity video = (MaVideoActivity) Run.next(index);
		assertEquals("Home", VideoTest.text(video, R.id.tv_title));
		// Live view is up once both the wait spinner and layout_image are hidden.
		Run.until(() -> !VideoTest.shown(video, R.id.pb_wait) && !VideoTest.shown(video, R.id.layout_image));
	}

	@Test
	public void sensorLearnedFromTheAddButtonIsOnTheDeviceList() {
		MaIndexActivity index = deviceList();
		Activity add = click(index, R.id.btn_add);
		Activity hosts = click(add, R.id.btn_addDevice);
		ListView list = hosts.findViewById(R.id.lv_list);
		Run.until(() -> list.getChildCount() == 1);
		// The list holds only HOME, so item 0 is HOME.
		list.performItemClick(list.getChildAt(0), 0, 0);
		MaDeviceConfigActivity config = (MaDeviceConfigActivity) Run.next(hosts);
		// Learning is only tried once the config screen has set m_bIsAdd.
		Run.until(() -> config.m_bIsAdd);
		AddDevicesTest.learn(config, "123456780");
		// The sensor list must hold both the existing sensor and the new one before the device
		// list is refreshed.
		Run.until(() -> config.m_lvList.getAdapter().getCount() == 2);
		new Instrumentation().callActivityOnResume(index);
		// After the reload there are the host, two sensors and the one further row, and the new
		// sensor is in row 1.
		Run.until(() -> DevicesTest.list(index).getChildCount() == 4);
		assertEquals("Door sensor", DevicesTest.text(DevicesTest.row(index, 1), R.id.tv_name));
	}

	@Test
	public void manageTabToCloudHostAndDefenceAreas() {
		Activity manager = click(deviceList(), R.id.layout_manager);
		Activity cloud = click(manager, R.id.layout_cloudHost);
		Run.until(() -> DevicesTest.list(cloud).getChildCount() == 1);
		assertEquals("Home", DevicesTest.text(DevicesTest.row(cloud, 0), R.id.tv_name));

		// The manager screen is still in place, so the second path also starts from it.
		Activity areas = click(click(manager, R.id.layout_functionSetting), R.id.layout_defenseArea);
		ExpandableListView list = areas.findViewById(R.id.elv_list);
		Run.until(() -> list.getChildCount() == 2);
		// The defence area list shows the host and then its sensor, as DefenceTest.rows renders
		// them.
		assertEquals(Arrays.asList("Home", "Front door | "), DefenceTest.rows(areas));
	}

	@Test
	public void helpTabToAboutToTheHostsVersions() {
		Activity help = click(deviceList(), R.id.layout_help);
		Activity about = click(help, R.id.layout_about);
		Activity versions = click(about, R.id.btn_more);
		Run.until(() -> DevicesTest.list(versions).getChildCount() == 1);
		// No version is set on this host, so the row shows the version Sim gives by default.
		assertEquals("Home V1.0.0", DevicesTest.text(DevicesTest.row(versions, 0), R.id.tv_name));
	}

	@Test
	public void cameraAddedByItsCodeIsOnTheDeviceList() throws Exception {
		MaIndexActivity index = deviceList();
		AddDevicesTest.homeWifiAndHotspot();
		// The camera waits on the hotspot with its password, and the scanned code carries its id
		// and that password joined by a comma.
		Setup.cameraOnHotspot(AddDevicesTest.CAM, "cam-psw");
		Activity add = click(index, R.id.btn_add);
		MaMipcaCaptureActivity scan = (MaMipcaCaptureActivity) click(add, R.id.btn_addVideo);
		AddDevicesTest.showCode(scan, AddDevicesTest.CAM + ",cam-psw");
		MaVideoConfigActivity config = (MaVideoConfigActivity) Run.next(scan);
		AddDevicesTest.configure(config);
		Run.until(config::isFinishing);
		new Instrumentation().callActivityOnResume(index);
		Run.until(() -> DevicesTest.list(index).getChildCount() == 4);
		// The camera is listed in row 2, after HOME and its sensor.
		assertEquals("ID: " + AddDevicesTest.CAM, DevicesTest.text(DevicesTest.row(index, 2), R.id.tv_id));
	}
}
