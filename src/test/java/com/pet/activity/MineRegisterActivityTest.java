/*
 * Registers through the screen against the stub server and checks the account it stores. It also
 * shows that the e-mail address stays struck through on the info screen until the mailed
 * activation link is opened. A second test runs input checks that the screen makes before any
 * request, then a wrong SMS code that only the server can reject. Both tests take codes from the
 * server's Store, so they depend on servers() having started it.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.servers;
import static com.pet.AppTestSupport.until;
import static com.pet.activity.MineAccountTest.tap;
import static com.pet.activity.MineAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MineRegisterActivityTest {

	@Test
	public void registersByEmailWithTheCodeImageFromTheServer() throws Exception {
		Store store = servers().store;
		MineRegisterActivity r = registerByEmail(store, "ann@example.com");
		// 321 is the result code the register screen finishes with. The typed address comes back
		// under the "telphone" extra.
		assertEquals(321, shadowOf(r).getResultCode());
		assertEquals("ann@example.com", shadowOf(r).getResultIntent().getStringExtra("telphone"));
		// Exactly one user row with that address shows that the retried submit did not register
		// twice.
		assertEquals(1, store.all("users", "email", "ann@example.com").size());

		// the address shows struck through until the mailed link activates it
		MineAccountTest.logsIn("ann@example.com", "secret1");
		assertTrue(emailStruck());
		// The link is built as the mail would build it, with '@' percent-encoded and the code read
		// from the Store.
		URL link = new URL("http://127.0.0.1:" + servers().http.port() + "/pet-server/user/activate_email.json?email=ann%40example.com&code="
				+ store.code("ann@example.com"));
		// The JSON answer must report "result": true before the screen is checked again.
		assertTrue(new String(link.openStream().readAllBytes(), "UTF-8").contains("\"result\":true"));
		// Submit is tapped without typing anything. The test then waits for the login screen to
		// finish, after which the info screen is read again.
		MineLoginActivity again = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
		tap(again, R.id.login_submit_button);
		until(again::isFinishing);
		assertFalse(emailStruck());
	}

	/**
	 * Builds a fresh info screen on each call so the flag reflects the account's current state. It
	 * tests only the strike-through bit of the paint flags.
	 */
	private static boolean emailStruck() {
		MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
		return (((TextView) info.findViewById(R.id.mine_info_email_textview)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
	}

	@Test
	public void wrongInputGetsTheScreensMessage() throws Exception {
		Store store = servers().store;
		MineRegisterActivity r = Robolectric.buildActivity(MineRegisterActivity.class).setup().get();
		// Ten digits are one short, so the code request is refused locally.
		type(r, R.id.register_telphone_edittext, "1380000007");
		tap(r, R.id.register_get_button);
		assertEquals(r.getString(R.string.login_input_right_telephone), ShadowToast.getTextOfLatestToast());
		// Columns are the agreement box (ticked when non-empty), password, confirm, validation
		// code and expected string name. Both "abc" and the fourteen-character password give the
		// same toast. The last row is valid in every field but the ten-digit phone, so it gets the
		// eleven-digit message.
		String[][] cases = { { "", "secret1", "secret1", "123456", "login_read_tiaok" },
				{ "y", "", "secret1", "123456", "login_password_hint" }, { "y", "secret1", "", "123456", "password_input_second" },
				{ "y", "secret1", "secret2", "123456", "password_second_error" }, { "y", "abc", "abc", "123456", "bind_telephone_password_toast" },
				{ "y", "secret1secret1", "secret1secret1", "123456", "bind_telephone_password_toast" },
				{ "y", "secret1", "secret1", "", "modify_telephone_yanz_6" }, { "y", "secret1", "secret1", "123456", "bind_telephone_11" } };
		for (String[] c : cases) {
			((CheckBox) r.findViewById(R.id.register_isread_checkbox)).setChecked(!c[0].isEmpty());
			type(r, R.id.register_password_edittext, c[1]);
			type(r, R.id.register_confirm_edittext, c[2]);
			type(r, R.id.register_validate_edittext, c[3]);
			tap(r, R.id.register_submit_button);
			assertEquals(c[4], r.getString(r.getResources().getIdentifier(c[4], "string", r.getPackageName())), ShadowToast.getTextOfLatestToast());
		}
		type(r, R.id.register_telphone_edittext, "13800000071");
		tap(r, R.id.register_get_button);
		// The code is issued asynchronously, so the test waits until the Store has one for the
		// number.
		until(() -> store.code("13800000071") != null);
		// Picks a code that is sure to differ from the issued one: "000001" if the server chose
		// "000000", otherwise "000000".
		type(r, R.id.register_validate_edittext, store.code("13800000071").equals("000000") ? "000001" : "000000");
		tap(r, R.id.register_submit_button);
		until(() -> r.getString(R.string.error_code_error_code).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Registers the address through the screen with the code image it fetched, first mistyped. */
	static MineRegisterActivity registerByEmail(Store store, String email) {
		MineRegisterActivity r = Robolectric.buildActivity(MineRegisterActivity.class).setup().get();
		// The title's right button is tapped before the code image is awaited and the address
		// typed.
		tap(r, R.id.title_right_textview);
		ImageView image = (ImageView) r.findViewById(R.id.register_get_imageview);
		// Loading is done once the image view holds a bitmap 100 pixels wide, taken here to be the
		// code image from the server.
		until(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 100);
		// The most recently issued image code is the one now shown, since this screen made the
		// last request.
		String code = store.imageCodes.get(store.imageCodes.size() - 1);
		type(r, R.id.register_telphone_edittext, email);
		type(r, R.id.register_password_edittext, "secret1");
		type(r, R.id.register_confirm_edittext, "secret1");
		((CheckBox) r.findViewById(R.id.register_isread_checkbox)).setChecked(true);
		type(r, R.id.register_validate_edittext, "x" + code);
		tap(r, R.id.register_submit_button);
		// The "x" prefix makes the first submit wrong, so the server's code-error toast must
		// appear before the correct code is sent.
		until(() -> r.getString(R.string.error_code_codeerror).equals(ShadowToast.getTextOfLatestToast()));
		type(r, R.id.register_validate_edittext, code);
		tap(r, R.id.register_submit_button);
		// Finishing is the sign that the second submit succeeded.
		until(r::isFinishing);
		return r;
	}
}
