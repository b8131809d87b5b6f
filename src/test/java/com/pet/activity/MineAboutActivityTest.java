/*
 * Drives the About screen under Robolectric. It first checks the version label and the toast that
 * is up once setup's work has run, then taps rows of the menu list by position. Row 2 must start a
 * chooser around a share text, row 3 the guide pager and row 0 the feedback screen, where
 * submitting with nothing typed shows a toast and leaves the screen open.
 */
package com.pet.activity;

import static com.pet.activity.MineAccountTest.open;
import static com.pet.activity.MineAccountTest.tap;
import static com.pet.activity.MineAccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

@RunWith(RobolectricTestRunner.class)
public class MineAboutActivityTest {

	@Test
	public void showsTheVersionFindsNoUpdateSharesTheAppOpensTheGuideAndRefusesEmptyFeedback() {
		MineAboutActivity about = Robolectric.buildActivity(MineAboutActivity.class).setup().get();
		// Idling the main looper runs work posted during setup; the toast assertion two lines down
		// reads what that work showed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("版本号: V 1.0", text(about, R.id.about_app_version_textview));
		assertEquals(about.getString(R.string.jiancgx_zuix), ShadowToast.getTextOfLatestToast());

		ListView menu = (ListView) about.findViewById(R.id.about_menu_listview);
		menu.performItemClick(null, 2, 0);
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The text sits on the intent wrapped inside the chooser, and it must be the fenx string
		// followed at once by a link beginning with http.
		assertTrue(shared.startsWith(about.getString(R.string.fenx) + "http"));
		menu.performItemClick(null, 3, 0);
		// open consumes the intent that row 3 started and fails unless it targets the guide pager,
		// so row 0's intent is the next one read.
		open(GuideViewPagerActivity.class, about);
		menu.performItemClick(null, 0, 0);
		MineAboutFeedBackActivity feedback = open(MineAboutFeedBackActivity.class, about);
		tap(feedback, R.id.mine_about_idea_back_button);
		assertEquals(feedback.getString(R.string.globar_cannot_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
	}
}
