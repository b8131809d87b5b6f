package com.pet.activity;

import static com.pet.AppTestSupport.servers;
import static com.pet.AppTestSupport.until;
import static com.pet.activity.MineAccountTest.tap;
import static com.pet.activity.MineAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import com.pet.AppTestSupport;
import com.pet.receiver.NetWorkChangeReceiver;
import com.pet.service.PetLoginService;
import com.pet.util.Utils;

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
		Utils.setUser(null);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearStartedServices();
		new NetWorkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PetLoginService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(PetLoginService.class, start).create().startCommand(0, 1);
		until(() -> Utils.getUser() != null);
		assertEquals(userid, Utils.getUserId());
	}

	@Test
	public void emptyInputAndThirdPartyLoginAreRefusedWithAMessage() throws Exception {
		servers();
		MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
		type(login, R.id.login_username_edittext, "13800000012");
		tap(login, R.id.login_submit_button);
		assertEquals(login.getString(R.string.login_input_isnotall), ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_username_edittext, "");
		type(login, R.id.login_password_edittext, "secret1");
		tap(login, R.id.login_submit_button);
		assertEquals(login.getString(R.string.login_input_isnotall), ShadowToast.getTextOfLatestToast());

		tap(login, R.id.login_qq_imagebutton);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("QQ sign-in is not available", ShadowToast.getTextOfLatestToast());
		assertNull(Utils.getUser());
	}
}
