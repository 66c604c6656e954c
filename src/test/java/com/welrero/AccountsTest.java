/*
 * Robolectric tests of the account flows: SMS-code registration, password recovery, remembered
 * login, the demo account's refusals, account and emergency-contact edits, traffic display and the
 * manager and user-centre tabs. The screens work against Sim, whose operators map and answersLost
 * flag the tests prepare and check. Accounts exposes what was sent by SMS. Run starts activities,
 * follows the intents they start and waits for conditions. The helpers chain screens the way a
 * user would, so each test reaches its screen through a real path in the UI.
 */
package com.welrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolix.database.MaDataBase;
import com.tech.struct.StructClubUserInfoEx1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.AppTest;
import standin.Run;
import standin.Sim;

public class AccountsTest extends AppTest {
	/**
	 * An eleven-digit number. The seven-digit numbers used in some tests are refused as too short.
	 */
	static final String PHONE = "13800000001";

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Polls until the latest toast shows the resource's text, for replies that arrive
	 * asynchronously.
	 */
	static void waitToast(Activity a, int res) {
		String s = a.getString(res);
		Run.until(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Returns the class name of the next activity the given screen started, taken from
	 * Run.nextIntent.
	 */
	static String started(Activity a) {
		return Run.nextIntent(a).getComponent().getClassName();
	}

	/** Logs in through the login screen; the home screen it opens is left to its own tests. */
	static Sim.Operator loggedIn() {
		// The operator's fields are set before login so that the account screen can show them once
		// it loads.
		Sim.Operator o = Sim.addOperator(PHONE, "secret");
		o.userName = "Home";
		o.linkName1 = "Ann";
		o.linkMobile1 = PHONE;
		o.address1 = "1 Main St";
		o.email = "ann@example.com";
		MaLoginActivity login = StartAndLoginTest.typeLogin(PHONE, "secret");
		assertEquals(MaIndexActivity.class.getName(), started(login));
		return o;
	}

	/** Manage tab → user centre → account, with the record loaded. */
	static Activity accountScreen() {
		Activity manager = Run.start(MaManagerActivity.class, null);
		click(manager, R.id.layout_userCenter);
		Activity center = Run.next(manager);
		click(center, R.id.layout_manageAccount);
		Activity account = Run.next(center);
		// The password row has text only after the record loads, so waiting on it keeps the
		// assertions off empty fields.
		Run.until(() -> text(account, R.id.tv_modifyPassword).length() > 0);
		return account;
	}

	static Activity registerScreen(String phone) {
		Activity login = Run.start(MaLoginActivity.class, null);
		click(login, R.id.tv_register);
		Activity randCode = Run.next(login);
		((CheckBox) randCode.findViewById(R.id.cb_agree)).setChecked(true);
		type(randCode, R.id.et_phoneNum, phone);
		click(randCode, R.id.btn_next);
		return Run.next(randCode);
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		Activity register = registerScreen(PHONE);
		waitToast(register, R.string.register_send_ok);
		assertEquals(PHONE, text(register, R.id.tv_phoneNum));
		type(register, R.id.et_psw, "pass1");
		type(register, R.id.et_psw2, "pass1");
		// The code is read back from what Accounts recorded as sent to this number.
		type(register, R.id.et_randCode, Accounts.codeSentTo(PHONE));
		click(register, R.id.btn_register);
		waitToast(register, R.string.register_success);
		assertEquals(PHONE, Sim.operators.get(PHONE).linkMobile1);

		// After registering, the screen opens login with the new number already filled in.
		Activity login = Run.next(register);
		assertEquals(PHONE, text(login, R.id.et_ID));
		click(login, R.id.btn_login);
		assertEquals(MaIndexActivity.class.getName(), started(login));
	}

	@Test
	public void nextNeedsTheAgreementAndAFullPhoneNumber() {
		Activity randCode = Run.start(MaGetRandCodeActivity.class, null);
		View next = randCode.findViewById(R.id.btn_next);
		assertFalse(next.isEnabled());
		click(randCode, R.id.tv_need);
		assertEquals(View.VISIBLE, randCode.findViewById(R.id.layout_userKnow).getVisibility());
		((CheckBox) randCode.findViewById(R.id.cb_agree)).setChecked(true);
		assertTrue(next.isEnabled());
		type(randCode, R.id.et_phoneNum, "1380000");
		click(randCode, R.id.btn_next);
		assertEquals(randCode.getString(R.string.randcode_tel_wrong), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(randCode).getNextStartedActivity());
	}

	@Test
	public void registrationChecksItsFieldsInOrder() {
		Activity register = registerScreen(PHONE);
		waitToast(register, R.string.register_send_ok);
		int[][] steps = {{R.id.et_psw, R.string.register_psw_empty}, {R.id.et_psw2, R.string.register_psw2_empty},
				{R.id.et_randCode, R.string.register_check_empty}};
		// Each click reports the first empty field, and the loop then fills that field with "x1",
		// so the next click reaches the next check: password, confirmation, then code. Changing
		// the confirmation to "x2" afterwards produces the mismatch toast.
		for (int[] step : steps) {
			click(register, R.id.btn_register);
			assertEquals(register.getString(step[1]), ShadowToast.getTextOfLatestToast());
			type(register, step[0], "x1");
		}
		type(register, R.id.et_psw2, "x2");
		click(register, R.id.btn_register);
		assertEquals(register.getString(R.string.register_psw_wrong), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongCodeIsRefused() {
		Activity register = registerScreen(PHONE);
		waitToast(register, R.string.register_send_ok);
		type(register, R.id.et_psw, "pass1");
		type(register, R.id.et_psw2, "pass1");
		// Prefixing a digit makes the code wrong. Nothing is stored on the server or locally.
		type(register, R.id.et_randCode, "0" + Accounts.codeSentTo(PHONE));
		click(register, R.id.btn_register);
		waitToast(register, R.string.register_fail);
		assertFalse(Sim.operators.containsKey(PHONE));
		// A failed registration does not even create the local operator table.
		assertFalse(new MaDataBase(register).IsTableExist(MaDataBase.TABLE_OPERATOR));
		// The right code, but the answer is lost: a failure too, and the screen is given back.
		ShadowToast.reset();
		// With answersLost set, the request gets no reply, so the failure comes from the screen's
		// own handling and the waiting dialog must be gone.
		Sim.answersLost = true;
		type(register, R.id.et_randCode, Accounts.codeSentTo(PHONE));
		click(register, R.id.btn_register);
		waitToast(register, R.string.register_fail);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aSecondCodeRequestIsAlreadySent() {
		waitToast(registerScreen(PHONE), R.string.register_send_ok);
		String code = Accounts.codeSentTo(PHONE);
		// A second request for the same number gets the already-sent toast, and the code sent
		// earlier stays the same.
		waitToast(registerScreen(PHONE), R.string.register_sended);
		assertEquals(code, Accounts.codeSentTo(PHONE));
	}

	@Test
	public void passwordIsSentBySms() {
		Sim.addOperator(PHONE, "secret");
		Activity login = Run.start(MaLoginActivity.class, null);
		click(login, R.id.tv_find);
		Activity find = Run.next(login);
		type(find, R.id.et_phoneNum, PHONE);
		click(find, R.id.btn_send);
		waitToast(find, R.string.password_send_success);
		// The SMS text recorded for the number contains the password.
		assertTrue(Accounts.smsTo(PHONE).contains("secret"));
		// Success then opens login with the number filled in.
		assertEquals(PHONE, text(Run.next(find), R.id.et_ID));
	}

	@Test
	public void passwordRequestWithNoAnswerGivesTheScreenBack() {
		Sim.addOperator(PHONE, "secret");
		Activity find = Run.start(MaGetPasswordActivity.class, null);
		type(find, R.id.et_phoneNum, PHONE);
		Sim.answersLost = true;
		click(find, R.id.btn_send);
		waitToast(find, R.string.password_send_fail);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void passwordOfUnknownOrShortPhoneIsNotSent() {
		Activity find = Run.start(MaGetPasswordActivity.class, null);
		// The short number is refused before any request is made. The full but unregistered number
		// reaches the server and fails, with no SMS sent and no next screen.
		type(find, R.id.et_phoneNum, "1380000");
		click(find, R.id.btn_send);
		assertEquals(find.getString(R.string.randcode_tel_wrong), ShadowToast.getTextOfLatestToast());
		type(find, R.id.et_phoneNum, PHONE);
		click(find, R.id.btn_send);
		waitToast(find, R.string.password_send_fail);
		assertNull(Accounts.smsTo(PHONE));
		assertNull(shadowOf(find).getNextStartedActivity());
	}

	@Test
	public void demoLoginIsKeptAndChangesAreRefused() {
		Activity login = Run.start(MaLoginActivity.class, null);
		click(login, R.id.tv_experience);
		assertEquals(MaIndexActivity.class.getName(), started(login));
		// The demo login stores TAG_IS_EXPERIENCE in the shared preferences, and the later screens
		// read that flag to refuse changes.
		assertTrue(login.getSharedPreferences("com.welrero", Context.MODE_PRIVATE)
				.getBoolean(MaApplication.TAG_IS_EXPERIENCE, false));

		Activity account = accountScreen();
		click(account, R.id.layout_email);
		Activity edit = Run.next(account);
		type(edit, R.id.et_input, "x@example.com");
		click(edit, R.id.btn_sure);
		assertEquals(edit.getString(R.string.all_experience_permission_wrong), ShadowToast.getTextOfLatestToast());

		Activity contact = Run.start(MaIncrementServiceActivity.class, null);
		Run.until(() -> text(contact, R.id.btn_ctrl).length() > 0);
		click(contact, R.id.btn_ctrl);
		type(contact, R.id.et_name, "Bob");
		type(contact, R.id.et_tel, "13900000003");
		// Reset so that the assertion sees only the toast from this save.
		ShadowToast.reset();
		click(contact, R.id.btn_save);
		assertEquals(edit.getString(R.string.all_experience_permission_wrong), ShadowToast.getTextOfLatestToast());

		Activity setting = Run.start(MaFunctionSettingActivity.class, null);
		ShadowToast.reset();
		click(setting, R.id.layout_wifiReset);
		assertEquals(edit.getString(R.string.all_experience_permission_wrong), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setting).getNextStartedActivity());
		// The demo operator's server record keeps its empty fields, so none of the refused changes
		// reached it.
		Sim.Operator demo = Sim.operators.get(MaApplication.getExperienceID());
		assertEquals("", demo.email);
		assertEquals("", demo.linkName2);
	}

	@Test
	public void rememberedPasswordIsFilledInAtTheNextStart() {
		Sim.addOperator(PHONE, "secret");
		MaLoginActivity login = Run.start(MaLoginActivity.class, null);
		type(login, R.id.et_ID, PHONE);
		type(login, R.id.et_psw, "secret");
		((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(true);
		click(login, R.id.btn_login);
		// The result is not checked here; the second start shows what the first login saved.
		started(login);

		Activity next = Run.start(MaLoginActivity.class, null);
		assertEquals(PHONE, text(next, R.id.et_ID));
		assertEquals("secret", text(next, R.id.et_psw));
		assertTrue(((CheckBox) next.findViewById(R.id.cb_remember)).isChecked());
	}

	@Test
	public void withoutRememberOnlyTheIdIsFilledIn() {
		Sim.addOperator(PHONE, "secret");
		started(StartAndLoginTest.typeLogin(PHONE, "secret"));
		Activity next = Run.start(MaLoginActivity.class, null);
		assertEquals(PHONE, text(next, R.id.et_ID));
		// Without remember, only the ID is kept and the password field comes back empty.
		assertEquals("", text(next, R.id.et_psw));
	}

	@Test
	public void accountShowsTheServersRecord() {
		loggedIn();
		Activity account = accountScreen();
		assertEquals("Home", text(account, R.id.tv_callName));
		assertEquals("Ann", text(account, R.id.tv_realName));
		assertEquals(PHONE, text(account, R.id.tv_telNumber));
		assertEquals("1 Main St", text(account, R.id.tv_userAddress));
		assertEquals("ann@example.com", text(account, R.id.tv_email));
	}

	@Test
	public void editedPhoneIsKeptAndShown() {
		Sim.Operator o = loggedIn();
		Activity account = accountScreen();
		click(account, R.id.layout_telNumber);
		Activity edit = Run.next(account);
		// The edit screen shows the current value as its hint.
		assertEquals(PHONE, ((EditText) edit.findViewById(R.id.et_input)).getHint().toString());
		type(edit, R.id.et_input, "13900000002");
		click(edit, R.id.btn_sure);
		// Saving opens a fresh account screen with the new number, and the server record holds it
		// too.
		Activity back = Run.next(edit);
		assertEquals("13900000002", text(back, R.id.tv_telNumber));
		assertEquals("13900000002", o.linkMobile1);
	}

	@Test
	public void newPasswordWorksAtTheNextLogin() {
		Sim.Operator o = loggedIn();
		Activity account = accountScreen();
		click(account, R.id.layout_modifyPassword);
		Activity edit = Run.next(account);
		type(edit, R.id.et_input, "wrong");
		type(edit, R.id.et_psw, "newpass");
		type(edit, R.id.et_psw2, "newpas");
		// The old password is checked first, which gives the login_fail_password toast. With the
		// right old password, the mismatched new pair is refused next, and after idling the server
		// password is still unchanged.
		click(edit, R.id.btn_sure);
		assertEquals(edit.getString(R.string.login_fail_password), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.et_input, "secret");
		click(edit, R.id.btn_sure);
		assertEquals(edit.getString(R.string.register_psw_wrong), ShadowToast.getTextOfLatestToast());
		Run.idle(100);
		assertEquals("secret", o.psw);
		type(edit, R.id.et_psw2, "newpass");
		click(edit, R.id.btn_sure);
		Run.next(edit);
		// A new process drops in-memory state, so the next login must use the password the server
		// now holds.
		Run.newProcess();
		assertEquals(MaIndexActivity.class.getName(), started(StartAndLoginTest.typeLogin(PHONE, "newpass")));
	}

	@Test
	public void refusedChangeIsShownAndTheScreenStays() {
		loggedIn();
		Activity account = accountScreen();
		click(account, R.id.layout_email);
		Activity edit = Run.next(account);
		// Removing the operator makes the server refuse the change. The screen reports the
		// failure, closes its dialog and stays open.
		Sim.operators.remove(PHONE);
		type(edit, R.id.et_input, "bob@example.com");
		click(edit, R.id.btn_sure);
		waitToast(edit, R.string.password_send_fail);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void manageTabOnTheAccountOpensNothing() {
		loggedIn();
		Activity account = accountScreen();
		// Clicking the manager tab here starts nothing and leaves the screen open.
		click(account, R.id.layout_manager);
		assertNull(shadowOf(account).getNextStartedActivity());
		assertFalse(account.isFinishing());
	}

	@Test
	public void emergencyContactIsSaved() {
		Sim.Operator o = loggedIn();
		Activity center = Run.start(MaUserCenterActivity.class, null);
		click(center, R.id.layout_incrementService);
		Activity contact = Run.next(center);
		// The contact screen loads the record behind a dialog. Once the dialog closes, btn_ctrl
		// shows the add text because no contact exists yet.
		Run.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(contact.getString(R.string.increment_service_add), text(contact, R.id.btn_ctrl));
		click(contact, R.id.btn_ctrl);
		type(contact, R.id.et_name, "Bob");
		type(contact, R.id.et_tel, "13900000003");
		type(contact, R.id.et_addr, "2 High St");
		click(contact, R.id.btn_save);
		Run.until(() -> "Bob".equals(o.linkName2));
		assertEquals("13900000003", o.linkMobile2);
		assertEquals("2 High St", o.address2);
		assertEquals(View.VISIBLE, contact.findViewById(R.id.layout_contactPeople).getVisibility());
		assertEquals("Bob", text(contact, R.id.tv_name));
	}

	@Test
	public void emergencyContactFromAPassedRecord() {
		StructClubUserInfoEx1 rec = new StructClubUserInfoEx1();
		rec.setLinkName2("Bob");
		rec.setLinkMobile2("13900000003");
		// A record passed as OPERATOR_INFO is shown at once, with no loading dialog.
		Activity contact = Run.start(MaIncrementServiceActivity.class,
				new Intent(Run.context(), MaIncrementServiceActivity.class).putExtra("OPERATOR_INFO", rec));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Bob", text(contact, R.id.tv_name));
		assertEquals("13900000003", text(contact, R.id.et_tel));
	}

	@Test
	public void emergencyContactNeedsNameAndPhone() {
		Sim.Operator o = loggedIn();
		Activity contact = Run.start(MaIncrementServiceActivity.class, null);
		Run.until(() -> text(contact, R.id.btn_ctrl).length() > 0);
		click(contact, R.id.btn_ctrl);
		type(contact, R.id.et_name, "Bob");
		// Only the name is filled in, so the save is refused. After idling, the server still has
		// no contact name.
		click(contact, R.id.btn_save);
		assertEquals(contact.getString(R.string.all_please_input_finish), ShadowToast.getTextOfLatestToast());
		Run.idle(100);
		assertEquals("", o.linkName2);
	}

	/** The app's traffic as the system counts it. */
	@Implements(TrafficStats.class)
	public static class ShadowAppTraffic {
		/**
		 * Set by a test before it starts the screen. Received bytes return this value, and sent
		 * bytes are always zero.
		 */
		static long s_bytes;

		@Implementation
		protected static long getUidRxBytes(int uid) {
			return s_bytes;
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return 0;
		}
	}

	@Test
	@Config(shadows = ShadowAppTraffic.class)
	public void trafficIsShownAndCleared() {
		// 3072 * 1024 bytes is 3072 KB. With nothing sent, every period (now, day, month and all)
		// shows that value.
		ShadowAppTraffic.s_bytes = 3072 * 1024;
		Activity center = Run.start(MaUserCenterActivity.class, null);
		click(center, R.id.layout_flowRate);
		Activity flow = Run.next(center);
		for (int id : new int[] {R.id.tv_now, R.id.tv_day, R.id.tv_month, R.id.tv_all}) {
			assertEquals("3072KB", text(flow, id));
		}
		// Clearing resets both now and all to 0KB.
		click(flow, R.id.btn_clear);
		assertEquals("0KB", text(flow, R.id.tv_all));
		assertEquals("0KB", text(flow, R.id.tv_now));
	}

	@Test
	public void functionSettingsOpenZonesAndWifiReset() {
		Activity manager = Run.start(MaManagerActivity.class, null);
		click(manager, R.id.layout_functionSetting);
		Activity setting = Run.next(manager);
		click(setting, R.id.layout_defenseArea);
		assertEquals(MaDefenseAreaActivity.class.getName(), started(setting));
		setting = Run.start(MaFunctionSettingActivity.class, null);
		click(setting, R.id.layout_wifiReset);
		// Wi-Fi reset goes to MaAddVideoActivity with RESET_WIFI set to true, whereas the scan
		// path passes false.
		Intent reset = Run.nextIntent(setting);
		assertEquals(MaAddVideoActivity.class.getName(), reset.getComponent().getClassName());
		assertTrue(reset.getBooleanExtra("RESET_WIFI", false));
	}

	@Test
	public void bottomTabsOpenHomeAndHelp() {
		Activity center = Run.start(MaUserCenterActivity.class, null);
		click(center, R.id.layout_help);
		assertEquals(MaHelpActivity.class.getName(), started(center));
		Activity manager = Run.start(MaManagerActivity.class, null);
		click(manager, R.id.layout_index);
		// The home tab on the manager screen only finishes it.
		assertTrue(manager.isFinishing());
	}

	@Test
	public void registerStillOpensAfterAFailedLogin() {
		Sim.addOperator(PHONE, "secret");
		// Built with its own controller so that the test can destroy the login screen after the
		// register click.
		ActivityController<MaLoginActivity> controller = Robolectric.buildActivity(MaLoginActivity.class).setup();
		MaLoginActivity login = controller.get();
		type(login, R.id.et_ID, PHONE);
		type(login, R.id.et_psw, "wrong");
		click(login, R.id.btn_login);
		waitToast(login, R.string.login_fail_password);
		// Idling lets the failed login's work settle before register is clicked.
		Run.idle(50);
		click(login, R.id.tv_register);
		// The register intent was recorded before the pause, stop and destroy, and it is still
		// found after them.
		controller.pause().stop().destroy();
		assertEquals(MaGetRandCodeActivity.class.getName(), started(login));
	}
}
