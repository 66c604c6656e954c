/*
 * Walks the help menu and the pages it opens: the tutorial, explanations, contact, about, the
 * update check against the local UpdateSource, the app's screen list and quitting. open starts the
 * help screen, taps one row, checks that help finished itself and returns the page that was
 * started. UpdateSource is stopped after every test so that a served update does not leak into the
 * next one. The quit test swaps the security manager so that System.exit ends the click with an
 * exception instead of ending the test run.
 */
package com.welrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import standin.AppTest;
import standin.Run;
import standin.Sim;
import standin.UpdateSource;

public class HelpTest extends AppTest {

	@After
	public void stopUpdateSource() {
		// This runs after every test, including those that never started the source.
		UpdateSource.stop();
	}

	/** Opens the help menu, taps row; help closes and the page it started opens. */
	static Activity open(int row) {
		MaHelpActivity help = Run.start(MaHelpActivity.class, null);
		help.findViewById(row).performClick();
		// Help finishes as it opens a page, so going back starts a new help screen, which the back
		// tests check.
		assertTrue(help.isFinishing());
		return Run.next(help);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void tutorialShowsAnAnswerOnTap() {
		Activity teach = open(R.id.layout_teach);
		ExpandableListView list = teach.findViewById(R.id.elv_list);
		String[] options = teach.getResources().getStringArray(R.array.TeachOption);
		assertEquals(options[1], text(list.getChildAt(1).findViewById(R.id.tv_option)));
		// Tapping group 1 expands it, and its answer then appears as child 2, just below it; the
		// idle lets the list lay out again.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Run.idle(50);
		assertEquals(teach.getResources().getStringArray(R.array.TeachContent)[1],
				text(list.getChildAt(2).findViewById(R.id.tv_child)));
	}

	@Test
	public void wifiResetExplainedAndIKnowReturnsToHelp() {
		Activity explain = open(R.id.layout_wifiResetExplain);
		assertTrue(explain instanceof MaWifiResetExplainActivity);
		explain.findViewById(R.id.btn_know).performClick();
		assertTrue(Run.next(explain) instanceof MaHelpActivity);
	}

	@Test
	public void appDownloadAndTheBackKeyReturnsToHelp() {
		Activity download = open(R.id.layout_download);
		assertTrue(download instanceof MaAppDownloadActivity);
		download.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Run.next(download) instanceof MaHelpActivity);
	}

	@Test
	public void contactUsAndBackToHelp() {
		Activity contact = open(R.id.layout_contactUs);
		assertTrue(contact instanceof MaContactUsActivity);
		contact.findViewById(R.id.btn_back).performClick();
		assertTrue(Run.next(contact) instanceof MaHelpActivity);
	}

	@Test
	public void aboutShowsTheInstalledVersionAndMoreOpensTheVersionList() {
		Activity about = open(R.id.layout_about);
		// The about page shows the version of the app as it runs under the test.
		assertEquals("1.0", text(about.findViewById(R.id.tv_version)));
		about.findViewById(R.id.btn_more).performClick();
		assertEquals(MaUpdateVersionActivity.class.getName(),
				Run.nextIntent(about).getComponent().getClassName());
	}

	@Test
	public void updateCheckWithNothingNewer() {
		// The offered version equals the installed one, so the check must end in a toast and no
		// dialog.
		UpdateSource.start(1, "1.0", 1000);
		Activity about = open(R.id.layout_about);
		about.findViewById(R.id.btn_update).performClick();
		Run.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(about.getString(R.string.soft_update_no), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// start returns the bytes it serves, which are compared with the downloaded file at the
		// end.
		byte[] apk = UpdateSource.start(2, "1.1", 300000);
		Activity about = open(R.id.layout_about);
		about.findViewById(R.id.btn_update).performClick();
		Run.until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(about.getString(R.string.soft_update_info), text(notice.findViewById(R.id.message)));
		notice.findViewById(R.id.btn_positive).performClick();

		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		ProgressBar progress = download.findViewById(R.id.pb_update);
		// The install intent is only sent once the download is done, so by then the progress bar
		// reads 100 and the download dialog is closed.
		Intent install = Run.nextIntent(about);
		assertEquals(100, progress.getProgress());
		assertFalse(download.isShowing());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		Uri data = install.getData();
		assertEquals("file", data.getScheme());
		// The file the intent points to must hold exactly the served bytes.
		assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(new File(data.getPath()).toPath())));
	}

	@Test
	public void aClosedScreenIsLetGo() {
		ActivityController<MaHelpActivity> controller = Robolectric.buildActivity(MaHelpActivity.class).setup();
		MaHelpActivity help = controller.get();
		help.findViewById(R.id.layout_index).performClick();
		// After destroy, MaApplication.activityList must no longer hold the screen.
		controller.pause().stop().destroy();
		assertFalse(MaApplication.activityList.contains(help));
	}

	/** The process ends at System.exit; this stops the run there and gives the status. */
	static final class Exit extends SecurityException {
		/**
		 * status is the exit code that was passed to System.exit.
		 */
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	@Test
	public void quitEndsTheSessionServiceNotificationsAndScreens() {
		Sim.addOperator("13800000001", "secret");
		MaLoginActivity login = StartAndLoginTest.typeLogin("13800000001", "secret");
		Run.nextIntent(login);
		NotificationManager nm = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification is posted so that the test can check that quitting cancels it.
		nm.notify(65296, new Notification.Builder(login).setSmallIcon(R.drawable.ic_launcher).build());
		// Services started by login are cleared, so the next started service read below is the one
		// quitting starts.
		shadowOf(login.getApplication()).clearStartedServices();

		MaHelpActivity help = Run.start(MaHelpActivity.class, null);
		help.findViewById(R.id.layout_quit).performClick();
		Dialog quit = ShadowDialog.getLatestDialog();
		assertEquals(help.getString(R.string.all_quit_app_tips), text(quit.findViewById(R.id.message)));

		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so only checkExit interrupts, by throwing Exit out of
		// the button click.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			quit.findViewById(R.id.btn_positive).performClick();
			// Reaching this line means the click returned without calling System.exit.
			fail("the app did not exit");
		} catch (Exit e) {
			assertEquals(0, e.status);
		} finally {
			// The previous manager is restored even when the assertions fail, so later tests run
			// as before.
			System.setSecurityManager(before);
		}
		// All screens must be finishing, NetworkService must be told to stop, no notification may
		// remain and no Sim handle may still run.
		assertTrue(help.isFinishing() && login.isFinishing());
		assertEquals("com.tech.service.NetworkService.STOP",
				shadowOf(login.getApplication()).getNextStartedService().getAction());
		assertEquals(0, shadowOf(nm).size());
		for (Sim.Handle h : Sim.handles.values()) {
			assertFalse(h.running);
		}
	}
}
