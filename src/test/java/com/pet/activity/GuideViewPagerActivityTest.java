package com.pet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

/**
 * Checks the first-run guide. On a fresh install the splash opens the main screen and the guide
 * above it. The guide has three pages, and a button on the last one finishes it. The next splash
 * goes to main and login instead. The plain Application keeps the app's own application class out
 * of this test, and the app's data starts empty, so the first splash sees a first boot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GuideViewPagerActivityTest {

    @Test
    public void firstBootShowsTheGuideWhoseLastPageLeadsIntoTheAppAndLaterBootsSkipIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the guide opens last, above the main screen
        assertStarted(splash, GuideViewPagerActivity.class);
        assertStarted(splash, MainActivity.class);

        // visible() attaches the window so the pager lays out its pages and the button can take a
        // click.
        GuideViewPagerActivity guide = Robolectric.buildActivity(GuideViewPagerActivity.class).setup().visible().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
        // The guide holds exactly three pages.
        assertEquals(3, pages.getAdapter().getCount());
        // Jumps without animation to index 2, the last of the three pages.
        pages.setCurrentItem(2, false);
        guide.findViewById(R.id.tvInNew).performClick();
        assertTrue(guide.isFinishing());

        // the next start goes to the main screen and, with no saved login, the login screen
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // In the same test the second splash sees a later boot, which the first run leaves behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertStarted(splash, MineLoginActivity.class);
        assertStarted(splash, MainActivity.class);
    }

    /** Takes the most recently started activity. */
    private static void assertStarted(Activity from, Class<?> expected) {
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
