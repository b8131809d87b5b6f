/*
 * Sends the connectivity broadcast the app receives and checks which services it starts or stops.
 * With no active network nothing starts. Once the network is back, the long connection starts with
 * noNetwork "y", followed by the login service. Once no pet in MainHomeFragment.petList has a
 * device id, the long connection stops. The pet list is static, so tearDown empties it and logs
 * out.
 */
package com.pet.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.common.net.vo.Pet;
import com.pet.AppTestSupport;
import com.pet.fragment.MainHomeFragment;
import com.pet.service.PetLoginService;
import com.pet.socket.core.LongConnService;

@RunWith(RobolectricTestRunner.class)
public class NetWorkChangeReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		MainHomeFragment.petList.clear();
		AppTestSupport.logout();
	}

	@Test
	public void networkBackRestartsTheLoginAndATrackersLongConnection() {
		Pet pet = new Pet();
		pet.setDeviceId("D100");
		MainHomeFragment.petList.add(pet);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved before it is replaced with null so that the same network can be put back to mark
		// its return.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Drops services started before the test, so getNextStartedService sees only what the
		// broadcasts start.
		shadowOf(app).clearStartedServices();

		// no network: nothing starts
		shadowOf(cm).setActiveNetworkInfo(null);
		changed();
		assertNull(shadowOf(app).getNextStartedService());

		shadowOf(cm).setActiveNetworkInfo(network);
		changed();
		Intent conn = shadowOf(app).getNextStartedService();
		assertEquals(LongConnService.class.getName(), conn.getComponent().getClassName());
		assertEquals("y", conn.getStringExtra("noNetwork"));
		// Each getNextStartedService call consumes one intent, so this checks the order: long
		// connection first, then login.
		assertEquals(PetLoginService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// with no pet wearing a tracker the long connection stops
		pet.setDeviceId("");
		changed();
		assertEquals(LongConnService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/** The system's broadcast, to the receiver the manifest registers. */
	private void changed() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is handled on the main looper, so the looper must be idled before any
		// service is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
