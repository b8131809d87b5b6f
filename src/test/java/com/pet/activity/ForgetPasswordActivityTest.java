/*
 * Walks the forgotten-password screen against the stub servers. A mobile account gets an SMS code
 * and sets a new password; an email account gets a new password sent as its code. One edit field
 * takes the number first and then the code, as its hint shows. Each wrong input is checked for its
 * toast before the right one is typed. After each test, logout stops the long connection that the
 * logins start.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.servers;
import static com.pet.AppTestSupport.until;
import static com.pet.activity.MineAccountTest.logsIn;
import static com.pet.activity.MineAccountTest.tap;
import static com.pet.activity.MineAccountTest.type;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.TextView;

import com.pet.AppTestSupport;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	@After
	public void tearDown() {
		AppTestSupport.logout();
	}

	@Test
	public void newPasswordSetWithTheSmsCode() throws Exception {
		Store store = servers().store;
		AppTestSupport.register("13800000021", "secret1");
		ForgetPasswordActivity f = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		// Ten digits, one short of the registered number, is refused as not a phone number.
		type(f, R.id.forget_password_edittext, "1380000002");
		tap(f, R.id.forget_password_next_button);
		assertEquals(f.getString(R.string.please_enter_true_phone_num), ShadowToast.getTextOfLatestToast());
		type(f, R.id.forget_password_edittext, "13800000021");
		tap(f, R.id.forget_password_next_button);
		// The screen has moved on once the server holds a code and the field's hint asks for it.
		until(() -> store.code("13800000021") != null && f.getString(R.string.please_enter_true_vcode).equals(hint(f, R.id.forget_password_edittext)));

		String code = store.code("13800000021");
		// Dropping the first digit leaves five digits. The toast is asserted without waiting, so
		// the screen refuses it without a server round trip.
		type(f, R.id.forget_password_edittext, code.substring(1));
		tap(f, R.id.forget_password_next_button);
		assertEquals(f.getString(R.string.please_enter_true_vcode), ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code that surely differs from the real one, so it passes the local
		// check and fails only at the server.
		type(f, R.id.forget_password_edittext, code.equals("000000") ? "000001" : "000000");
		type(f, R.id.forget_password_input_edittext, "secret2");
		type(f, R.id.forget_password_comf_edittext, "secret3");
		tap(f, R.id.forget_password_next_button);
		// Mismatched passwords are refused locally, before any code is checked.
		assertEquals(f.getString(R.string.password_null_or_different), ShadowToast.getTextOfLatestToast());
		type(f, R.id.forget_password_comf_edittext, "secret2");
		tap(f, R.id.forget_password_next_button);
		// With matching passwords the wrong code reaches the server, and its error comes back as a
		// toast.
		until(() -> f.getString(R.string.error_code_error_code).equals(ShadowToast.getTextOfLatestToast()));
		type(f, R.id.forget_password_edittext, code);
		tap(f, R.id.forget_password_next_button);
		until(f::isFinishing);
		// logsIn from MineAccountTest proves that the new password now works.
		logsIn("13800000021", "secret2");
	}

	@Test
	public void newPasswordSentByEmail() throws Exception {
		Store store = servers().store;
		MineRegisterActivityTest.registerByEmail(store, "bob@example.com");
		ForgetPasswordActivity f = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(f, R.id.forget_password_edittext, "bob@example.com");
		tap(f, R.id.forget_password_next_button);
		until(() -> f.getString(R.string.forget_pwd_send_vcode).equals(hint(f, R.id.forget_password_textview)));
		// The code the store holds for the address is used as the new password.
		logsIn("bob@example.com", store.code("bob@example.com"));
	}

	private static String hint(ForgetPasswordActivity f, int id) {
		// String.valueOf turns a missing hint into "null", so the wait keeps polling instead of
		// throwing.
		return String.valueOf(((TextView) f.findViewById(id)).getHint());
	}
}
