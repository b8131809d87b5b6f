/*
 * Drives the app's first screens with the real PetApplication: where the splash screen leads,
 * depending on saved flags, and the main screen's tabs and back key. Before each test,
 * AppTestSupport.servers points the app at the loopback stub servers. It also clears the pet list
 * and messages the app keeps between tests.
 */
package com.pet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.common.util.ShareUtil;
import com.pet.AppTestSupport;
import com.pet.application.PetApplication;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void pointAtServers() throws Exception {
		AppTestSupport.servers();
	}

	@Test
	public void applicationInitialisesInItsOwnProcess() {
		assertNotNull(PetApplication.getInstance());
	}

	@Test
	public void laterBootsOpenMainAndLoginUnlessRememberMeWasSaved() {
		ShareUtil share = new ShareUtil(PetApplication.getInstance());
		// Setting first_boot to true makes this a later boot. The splash starts main and then
		// login, and getNextStartedActivity hands back the most recent start first, so login is
		// read before main.
		share.setShare("first_boot", true);
		SplashActivity splash = start();
		assertEquals(MineLoginActivity.class.getName(), next(splash));
		assertEquals(MainActivity.class.getName(), next(splash));

		// With the remember-me flag saved, the splash starts only main; the null check proves that
		// no login screen followed.
		share.setShare("login_save_checkbox", true);
		splash = start();
		assertEquals(MainActivity.class.getName(), next(splash));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void mainShowsEachTabAndBackTwiceLeaves() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = { R.id.main_sociality_radiobutton, R.id.main_pet_radiobutton,
				R.id.main_peripheral_radiobutton, R.id.main_mine_radiobutton, R.id.main_home_radiobutton };
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Five fragments means each tab made its fragment once and kept it. Home is clicked last,
		// so only the home fragment may be visible.
		assertEquals(5, main.getSupportFragmentManager().getFragments().size());
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			assertNotNull(f.getView());
			assertEquals(f instanceof com.pet.fragment.MainHomeFragment, f.isVisible());
		}

		// The first back press only shows the exit toast and starts nothing. The second starts an
		// intent with the launcher's home category.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.home_exit_app), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(main).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	private static SplashActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Moves the main looper's clock on two seconds so the splash's posted work runs; by then
		// the splash must be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		return splash;
	}

	private static String next(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}
}
