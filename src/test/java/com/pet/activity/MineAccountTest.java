/*
 * Walks one account end to end against the stub server's store: SMS registration, logout, refused
 * and accepted logins, a password change, a rename and feedback, checking both the screens and the
 * rows the store kept. The system does not launch screens here. Each step reads the intent the
 * previous screen started and builds that activity with open, hands results back with returnTo,
 * and brings MainActivity to the front again with back. The static helpers tap, type, text, open,
 * returnTo and logsIn are also imported by the other test classes in this package.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.servers;
import static com.pet.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.util.ShareUtil;
import com.pet.AppTestSupport;
import com.pet.application.PetApplication;
import com.pet.util.Utils;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {
	/**
	 * The stub server's data, read for the SMS codes the app asked for and for what the app
	 * stored.
	 */
	private Store store;

	@Before
	public void setUp() throws Exception {
		store = servers().store;
	}

	@After
	public void tearDown() {
		AppTestSupport.logout();
	}

	@Test
	public void newUserRegistersLogsInChangesPasswordRenamesAndSendsFeedback() {
		new ShareUtil(PetApplication.getInstance()).setShare("first_boot", true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advancing the looper's clock by two seconds runs delayed work the splash screen posted,
		// which is how it comes to start the next screens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The splash started two activities in order: open consumes the first, which must be the
		// login screen, and the line below builds MainActivity from the second.
		MineLoginActivity login = open(MineLoginActivity.class, splash);
		// The controller is kept, not just the activity, so back can replay MainActivity's
		// lifecycle later.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();

		// register with the SMS code; the login screen then logs in and opens the profile of the new user
		tap(login, R.id.login_register_button);
		MineRegisterActivity register = open(MineRegisterActivity.class, login);
		type(register, R.id.register_telphone_edittext, "13800000001");
		tap(register, R.id.register_get_button);
		// The store only holds a code once the server has handled the request, so the test waits
		// for it before typing it into the form.
		until(() -> store.code("13800000001") != null);
		type(register, R.id.register_validate_edittext, store.code("13800000001"));
		type(register, R.id.register_password_edittext, "secret1");
		type(register, R.id.register_confirm_edittext, "secret1");
		((CheckBox) register.findViewById(R.id.register_isread_checkbox)).setChecked(true);
		tap(register, R.id.register_submit_button);
		// Register closes on success; returnTo then gives its result to the login screen, which
		// signs the new user in and closes itself.
		until(register::isFinishing);
		returnTo(login, register);
		until(login::isFinishing);
		assertEquals("13800000001", Utils.getUser().getMobile());
		MineInfoActivity info = open(MineInfoActivity.class, login);
		// A newly registered user's profile shows next_step on the exit button rather than the
		// usual label.
		assertEquals(info.getString(R.string.next_step), text(info, R.id.mine_info_exit_button));
		tap(info, R.id.title_back_textview);

		// the Mine tab shows the user; log out there, and it leads to the login screen again
		tap(main.get(), R.id.main_mine_radiobutton);
		assertEquals("13800000001", text(main.get(), R.id.mine_login_textview));
		tap(main.get(), R.id.mine_login_textview);
		info = open(MineInfoActivity.class, main.get());
		tap(info, R.id.mine_info_exit_button);
		assertNull(Utils.getUser());
		// After logout the Mine tab's label falls back to the login string, which is only visible
		// once MainActivity is resumed again.
		back(main);
		assertEquals(main.get().getString(R.string.login), text(main.get(), R.id.mine_login_textview));
		tap(main.get(), R.id.mine_login_textview);
		login = open(MineLoginActivity.class, main.get());

		// an unknown account and a wrong password are refused, the right one logs in
		logIn(login, "13800000009", "secret1");
		// Each refusal is recognised by the latest toast matching its error string: an unknown
		// account gives error_code_user_not_exits, a wrong password error_code_pwd_error.
		until(() -> main.get().getString(R.string.error_code_user_not_exits).equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, "13800000001", "secret2");
		until(() -> main.get().getString(R.string.error_code_pwd_error).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Utils.getUser());
		logIn(login, "13800000001", "secret1");
		until(login::isFinishing);

		// change the password: then the old one is refused and the new one accepted
		back(main);
		// Row 2 of the Mine tab's menu opens the password screen, as the open on the next line
		// checks.
		menu(main.get(), 2);
		MineModifyPwdActivity pwd = open(MineModifyPwdActivity.class, main.get());
		type(pwd, R.id.modify_old_edittext, "secret1");
		type(pwd, R.id.modify_new_edittext, "secret9");
		type(pwd, R.id.modify_confirm_edittext, "secret9");
		tap(pwd, R.id.modify_submit_button);
		until(pwd::isFinishing);
		tap(main.get(), R.id.mine_login_textview);
		tap(open(MineInfoActivity.class, main.get()), R.id.mine_info_exit_button);
		// After logout a fresh login screen is built directly, because nothing started one that
		// open could consume.
		login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
		logIn(login, "13800000001", "secret1");
		until(() -> main.get().getString(R.string.error_code_pwd_error).equals(ShadowToast.getTextOfLatestToast()));
		// The old password was refused above, so only a successful login with the new one lets
		// logsIn finish.
		logsIn("13800000001", "secret9");

		// rename: the server keeps the name and the Mine tab shows it
		back(main);
		tap(main.get(), R.id.mine_login_textview);
		info = open(MineInfoActivity.class, main.get());
		tap(info, R.id.layoutid_mine_username_relativelayout);
		MineinfoModifyNameActivity name = open(MineinfoModifyNameActivity.class, info);
		type(name, R.id.modity_pet_name_edittext, "Bobby");
		tap(name, R.id.modity_pet_name_button);
		until(name::isFinishing);
		returnTo(info, name);
		assertEquals("Bobby", text(info, R.id.mine_info_username_textview));
		// store.all returns the rows of a table whose field equals the value; the first users row
		// for this number must carry the new name.
		assertEquals("Bobby", store.all("users", "mobile", "13800000001").get(0).path("username").asText());
		back(main);
		assertEquals("Bobby", text(main.get(), R.id.mine_login_textview));

		// feedback from About
		menu(main.get(), 3);
		// Row 3 of the Mine menu opens About, and row 0 of About's own list opens feedback.
		MineAboutActivity about = open(MineAboutActivity.class, main.get());
		((ListView) about.findViewById(R.id.about_menu_listview)).performItemClick(null, 0, 0);
		MineAboutFeedBackActivity feedback = open(MineAboutFeedBackActivity.class, about);
		type(feedback, R.id.mine_about_idea_content_textview, "Please add cats");
		tap(feedback, R.id.mine_about_idea_back_button);
		until(feedback::isFinishing);
		// The feedback row is keyed by the signed-in user's id, so it proves the text was sent for
		// this account.
		assertEquals("Please add cats", store.all("feedback", "userid", Utils.getUserId()).get(0).path("content").asText());
	}

	/** Logs in through the login screen, which closes on success. */
	static void logsIn(String account, String password) {
		MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
		logIn(login, account, password);
		until(login::isFinishing);
	}

	/**
	 * Fills both fields and taps submit without waiting, so callers can check a refusal or wait
	 * for success themselves.
	 */
	private static void logIn(MineLoginActivity login, String account, String password) {
		type(login, R.id.login_username_edittext, account);
		type(login, R.id.login_password_edittext, password);
		tap(login, R.id.login_submit_button);
	}

	/** The Mine tab's menu row. */
	private static void menu(MainActivity main, int row) {
		((ListView) main.findViewById(R.id.mine_menu_listview)).performItemClick(null, row, 0);
	}

	/** Back on the main screen from the screens above it. */
	private static void back(ActivityController<MainActivity> main) {
		// Replays the lifecycle an activity goes through when the screen above it closes: pause,
		// stop, restart, start, resume. Work MainActivity does on those calls runs again, and the
		// asserts after back rely on that to see the Mine tab's new state.
		main.pause().stop().restart().start().resume();
	}

	/** The screen that the other one started last, as Android starts it. */
	static <T extends Activity> T open(Class<T> type, Activity from) {
		// Each call consumes one started intent, so calls must follow the order the screens were
		// started in; with nothing started the intent is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the started intent passes its extras to the new screen, as a real launch
		// would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the screen the result that the one it started finished with, as Android does. */
	static void returnTo(Activity parent, Activity child) {
		// The child's own starting intent, result code and result intent are what the parent
		// receives in onActivityResult.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** A tap a second after the last one, as Utils.isFastDoubleClick lets through. */
	static void tap(Activity a, int id) {
		// Zeroing the static lastClickTime in Utils makes every tap appear long after the previous
		// one, so fast successive taps are not dropped.
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
		// performClick returns true only when the view has a click listener, so the assert catches
		// a tap on a view nobody handles.
		assertTrue(a.findViewById(id).performClick());
		// Runs work the click posted to the main looper before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
