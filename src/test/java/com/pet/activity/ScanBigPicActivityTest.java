/*
 * Checks the full-screen picture viewer on its own. It must open on the page that the intent's
 * position extra names, and a finger swipe from left to right must move it back one page. The test
 * runs under a plain Application, so it sets up ImageLoader itself with a default configuration
 * before the activity starts. The two pictures are drawable URIs of app resources, so nothing is
 * fetched over a network.
 */
package com.pet.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanBigPicActivityTest {

    @Test
    public void opensAtThePositionHandedAndSwipesToTheOtherPicture() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        ArrayList<String> pics = new ArrayList<String>(Arrays.asList("drawable://" + R.drawable.appicon,
                "drawable://" + R.drawable.img_default_load));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanBigPicActivity.class)
                .putStringArrayListExtra("pic_list", pics).putExtra("position", 1);
        // visible() attaches the window so the pager is laid out and has a width, both for the
        // swipe below and for shown to compare left edges.
        ScanBigPicActivity activity = Robolectric.buildActivity(ScanBigPicActivity.class, intent).setup().visible().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.scan_big_pic_viewpager);

        // With two pictures, the page next to the current one is kept as well, so both pages are
        // children at once.
        assertEquals(2, pager.getChildCount());
        assertEquals(pics.get(1), shown(pager));

        // a finger drawn from left to right over most of the page goes back to the first picture
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at a tenth of the width and moves in eight 50 ms steps of a tenth
        // each, ending at nine tenths. For a width of 480 it runs from 48 to 432, which is 384
        // pixels in 500 ms and far past half a page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 10, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, w / 10 + i * w / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, w * 9 / 10, y, 0));

        // lets the settling animation run to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll applies the scroller's final offset, so getScrollX matches the settled
        // page before shown reads it.
        pager.computeScroll();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(pics.get(0), shown(pager));
    }

    /** The path of the page the pager shows: the child lying at its scroll position. */
    private static String shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Page i lies at i page widths from the left, so the child whose left edge equals the
            // scroll offset is the one on screen; its tag holds the path it was given.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (String) pager.getChildAt(i).getTag();
            }
        }
        // Null when the pager rests between pages, which then fails the comparison with the
        // expected path.
        return null;
    }
}
