/*
 * Checks the start of the app: the splash screen handing over to login, login against Sim, the
 * saved operator id, the keep-alive alarm and refused logins. typeLogin is shared with the other
 * tests: it fills both fields, clicks login and returns the login screen, whose next screen or
 * toast the caller waits for.
 */
package com.welrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.tech.service.NetworkService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.AppTest;
import standin.Run;
import standin.Sim;

public class StartAndLoginTest extends AppTest {

	static MaLoginActivity typeLogin(String id, String psw) {
		MaLoginActivity login = Run.start(MaLoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_ID)).setText(id);
		((EditText) login.findViewById(R.id.et_psw)).setText(psw);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void splashHandsOverToLogin() {
		Activity splash = Run.start(MaSplashActivity.class, null);
		// The splash screen starts login and finishes, so it is not left on the back stack.
		assertTrue(Run.next(splash) instanceof MaLoginActivity);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void knownOperatorLogsInAndIdIsKept() {
		Sim.addOperator("13800000001", "secret");
		MaLoginActivity login = typeLogin("13800000001", "secret");
		assertEquals(MaIndexActivity.class.getName(), Run.nextIntent(login).getComponent().getClassName());
		// The id is kept in the "com.welrero" preferences under MaApplication.TAG_ADMIN_ID.
		assertEquals("13800000001", login.getSharedPreferences("com.welrero", Context.MODE_PRIVATE)
				.getString(MaApplication.TAG_ADMIN_ID, null));
	}

	@Test
	public void loginStartsTheKeepAliveAlarmForThisApp() {
		Sim.addOperator("13800000001", "secret");
		MaLoginActivity login = typeLogin("13800000001", "secret");
		Run.nextIntent(login);
		// Robolectric does not run started services, so NetworkService is built from the intent
		// that login started and given a start command by hand.
		Robolectric.buildService(NetworkService.class, shadowOf(login.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		AlarmManager am = (AlarmManager) login.getSystemService(Context.ALARM_SERVICE);
		Run.until(() -> shadowOf(am).peekNextScheduledAlarm() != null);
		// The alarm's pending intent has to target this app's package with ACTION_CONNECT.
		Intent connect = shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(NetworkService.ACTION_CONNECT, connect.getAction());
		assertEquals(login.getPackageName(), connect.getPackage());
	}

	@Test
	public void wrongPasswordIsRefused() {
		Sim.addOperator("13800000001", "secret");
		MaLoginActivity login = typeLogin("13800000001", "wrong");
		Run.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.login_fail_password), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// After a wrong password the login screen stays open and starts nothing.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void shortIdIsRefused() {
		// A seven-digit id is refused at once, before any request is made, so no operator is set
		// up and the toast is read without waiting.
		MaLoginActivity login = typeLogin("1380000", "secret");
		assertEquals(login.getString(R.string.login_name_wrong), ShadowToast.getTextOfLatestToast());
	}
}
