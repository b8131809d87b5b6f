/*
 * Tests how MineLoginActivity and PetLoginService sign a remembered account back in after the
 * cached user is cleared with Utils.setUser(null): by typing the password again in the prefilled
 * form, or in the background when a network change starts the service. It also checks that a
 * refused password, typed or stored on the server, leaves no user signed in, that a missing
 * account or password is rejected with a toast, and that QQ login creates a user with thirdType qq
 * and later signs the same account in again.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.servers;
import static com.pet.AppTestSupport.until;
import static com.pet.activity.MineAccountTest.tap;
import static com.pet.activity.MineAccountTest.text;
import static com.pet.activity.MineAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.pet.AppTestSupport;
import com.pet.receiver.NetWorkChangeReceiver;
import com.pet.service.PetLoginService;
import com.pet.util.Utils;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MineLoginActivityTest {

	@After
	public void tearDown() {
		AppTestSupport.logout();
	}

	@Test
	public void rememberedAccountLogsInAgainInTheBackgroundWhenTheNetworkComes() throws Exception {
		AppTestSupport.login("13800000011", "secret1");
		String userid = Utils.getUserId();
		// Only the cached user is cleared; the remembered account stays, and the tests check
		// whether a new login restores it.
		Utils.setUser(null);
		Application app = RuntimeEnvironment.getApplication();
		// Services started earlier are cleared, so the next one read is the one the receiver
		// starts.
		shadowOf(app).clearStartedServices();
		// The receiver is called directly with the connectivity action, and the started service
		// must be PetLoginService.
		new NetWorkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PetLoginService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(PetLoginService.class, start).create().startCommand(0, 1);
		until(() -> Utils.getUser() != null);
		assertEquals(userid, Utils.getUserId());
	}

	@Test
	public void aRememberedAccountLogsInWithItsPasswordTypedAgain() throws Exception {
		AppTestSupport.login("13800000013", "secret1");
		String userid = Utils.getUserId();
		Utils.setUser(null);
		MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
		// The form comes up with the remembered account already filled in.
		assertEquals("13800000013", text(login, R.id.login_username_edittext));
		type(login, R.id.login_password_edittext, "secret1");
		tap(login, R.id.login_submit_button);
		until(login::isFinishing);
		assertEquals(userid, Utils.getUserId());
	}

	@Test
	public void aRefusedPasswordLeavesTheCachedUserSignedOut() throws Exception {
		AppTestSupport.login("13800000014", "secret1");
		Utils.setUser(null);
		MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
		type(login, R.id.login_password_edittext, "secret2");
		tap(login, R.id.login_submit_button);
		// The wait ends once the latest dialog is no longer showing, after which the refused login
		// must have left no user.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(Utils.getUser());

		// the password was changed elsewhere: the background login is refused too
		servers().store.all("users", "mobile", "13800000014").get(0).put("password", AppTestSupport.sent("secret3"));
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(PetLoginService.class, new Intent(app, PetLoginService.class)).create().startCommand(0, 1);
		// Waits at most 500 times 20 ms, ten seconds, for work to be posted to the main looper,
		// then runs it so the service's answer is handled before the assertion.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Utils.getUser());
	}

	@Test
	public void emptyInputIsRefusedWithAMessageAndQqSignsInOneAccount() throws Exception {
		Store store = servers().store;
		MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
		type(login, R.id.login_username_edittext, "13800000012");
		tap(login, R.id.login_submit_button);
		// An account with no password gives login_input_isnotall, and so does a password with no
		// account.
		assertEquals(login.getString(R.string.login_input_isnotall), ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_username_edittext, "");
		type(login, R.id.login_password_edittext, "secret1");
		tap(login, R.id.login_submit_button);
		assertEquals(login.getString(R.string.login_input_isnotall), ShadowToast.getTextOfLatestToast());

		// QQ signs in a new user through the server, who is asked for a profile; the Mine tab shows it
		tap(login, R.id.login_qq_imagebutton);
		until(login::isFinishing);
		String userid = Utils.getUserId();
		assertEquals("qq", store.all("users", "userid", userid).get(0).path("thirdType").asText());
		// A new QQ user has MineInfoActivity started after login so a profile can be filled in.
		assertEquals(MineInfoActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.main_mine_radiobutton);
		assertEquals(Utils.getUser().getUsername(), text(main, R.id.mine_login_textview));
		// The name shown on the Mine tab is the cached user's name, and for a QQ user it begins
		// with "QQ ".
		assertTrue(text(main, R.id.mine_login_textview).startsWith("QQ "));

		// signed out, QQ signs the same account in again
		Utils.setUser(null);
		MineLoginActivity again = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
		tap(again, R.id.login_qq_imagebutton);
		until(again::isFinishing);
		// Signing in with QQ again gives the same user id, so no second account is created.
		assertEquals(userid, Utils.getUserId());
	}
}
