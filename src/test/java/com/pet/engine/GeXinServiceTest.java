/*
 * Checks that logging in sends the device's push client id to the stub server, which stores it on
 * the user's record. The RegisteredPush shadow replaces PushManager's getClientid so the push SDK
 * reports a fixed id. The teardown logs out so the next test starts signed out.
 */
package com.pet.engine;

import static com.pet.AppTestSupport.until;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.pet.AppTestSupport;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeXinServiceTest.RegisteredPush.class)
public class GeXinServiceTest {

	@After
	public void tearDown() {
		AppTestSupport.logout();
	}

	@Test
	public void loggingInBindsThePushClientIdToTheUserOnTheServer() throws Exception {
		AppTestSupport.login("13800001701", "secret1");
		Store store = AppTestSupport.servers().store;
		// The test polls rather than asserting once, waiting until this mobile's stored user row
		// carries the id the shadow returns.
		until(() -> "cid-17".equals(store.all("users", "mobile", "13800001701").get(0).path("clientId").asText()));
	}

	/** The push service once it has registered this device. */
	@Implements(PushManager.class)
	public static class RegisteredPush {
		@Implementation
		public String getClientid(Context context) {
			return "cid-17";
		}
	}
}
