/*
 * Drives the change-password screen through five bad inputs, each refused with its own toast on
 * the device, then sends a wrong old password that the server rejects. The login is undone in
 * tearDown.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.until;
import static com.pet.activity.MineAccountTest.tap;
import static com.pet.activity.MineAccountTest.type;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.pet.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class MineModifyPwdActivityTest {

	@After
	public void tearDown() {
		AppTestSupport.logout();
	}

	@Test
	public void emptyShortMismatchedAndWrongOldPasswordsAreRefused() throws Exception {
		AppTestSupport.login("13800000041", "secret1");
		MineModifyPwdActivity pwd = Robolectric.buildActivity(MineModifyPwdActivity.class).setup().get();
		// Each row holds the old, new and confirm text, then the name of the string resource its
		// toast must show.
		String[][] cases = { { "", "secret2", "secret2", "password_input_old" }, { "secret1", "", "", "password_input_new" },
				{ "secret1", "abcd", "abcd", "password_set" }, { "secret1", "secret2", "", "password_input_second" },
				{ "secret1", "secret2", "secret3", "password_second_error" } };
		for (String[] c : cases) {
			type(pwd, R.id.modify_old_edittext, c[0]);
			type(pwd, R.id.modify_new_edittext, c[1]);
			type(pwd, R.id.modify_confirm_edittext, c[2]);
			tap(pwd, R.id.modify_submit_button);
			// The resource name is resolved to an id at run time. It is also the assertion
			// message, so a failure names the failing case.
			assertEquals(c[3], pwd.getString(pwd.getResources().getIdentifier(c[3], "string", pwd.getPackageName())), ShadowToast.getTextOfLatestToast());
		}
		// The new field still holds "secret2" from the last case, so only the old and confirm
		// fields need typing.
		type(pwd, R.id.modify_old_edittext, "secret0");
		type(pwd, R.id.modify_confirm_edittext, "secret2");
		tap(pwd, R.id.modify_submit_button);
		// The server's answer comes back asynchronously, so the test polls for the toast instead
		// of asserting at once.
		until(() -> pwd.getString(R.string.error_code_old_pwd_error).equals(ShadowToast.getTextOfLatestToast()));
	}
}
