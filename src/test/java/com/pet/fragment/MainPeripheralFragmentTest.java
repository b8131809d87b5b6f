/*
 * Checks MainActivity's peripheral tab. It covers the tab's title and the looping banner with one
 * indicator dot per picture. A banner tap opens CommonWebViewActivity, which titles itself from
 * the page and closes from its back button. A grid of six entries each starts its section screen.
 * Network image downloads are denied during the test and allowed again in the teardown, because
 * ImageLoader is a shared singleton.
 */
package com.pet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.widget.ADGallery;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pet.activity.CommonWebViewActivity;
import com.pet.activity.HomeAdoptActivity;
import com.pet.activity.HomeHospitalActivity;
import com.pet.activity.HomeMarriageActivity;
import com.pet.activity.HomeNoticeActivity;
import com.pet.activity.HomeSchoolActivity;
import com.pet.activity.HomeWalkDogActivity;
import com.pet.activity.MainActivity;
import com.pet.activity.R;

@RunWith(RobolectricTestRunner.class)
public class MainPeripheralFragmentTest {

	@After
	public void tearDown() {
		ImageLoader.getInstance().denyNetworkDownloads(false);
	}

	@Test
	public void bannerTurnsAndOpensPagesAndEntriesOpenTheirSections() {
		// the banner's pictures are on the maker's site: none is fetched here
		ImageLoader.getInstance().denyNetworkDownloads(true);
		// A drawable URI still loads while downloads are denied, so local pictures are unaffected.
		assertNotNull(ImageLoader.getInstance().loadImageSync("drawable://2130837576"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_peripheral_radiobutton).performClick();
		// Idling the main looper runs posted work, so the tab's views and title are in place
		// before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.peripheral), ((TextView) main.findViewById(R.id.title_name_textview)).getText());

		// three pictures, one dot each, the loop's fifth picture being the second
		ADGallery banner = (ADGallery) main.findViewById(R.id.banner_gallery);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.ll_focus_indicator_container);
		assertEquals(3, dots.getChildCount());
		// With three pictures, position 4 gives 4 mod 3 = 1. Dot 1 therefore takes the pressed
		// drawable and dot 0 returns to the plain one.
		banner.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.pet_circle_pressed, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.pet_circle_press, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

		// its page opens in the web view, titled as the page is
		banner.performItemClick(banner.getSelectedView(), 4, 4);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
		// Only the end of the URL is checked: the wiki entry for the selected picture.
		assertTrue(page.getStringExtra("url").endsWith("wiki.html?mark=#wiki_1_detail&id=98"));
		CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().get();
		WebView view = (WebView) web.findViewById(R.id.common_web_view);
		assertEquals(page.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
		// The web chrome client's title callback is called by hand, since Robolectric loads no
		// real page, and the activity copies the title into its bar.
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Pet wiki");
		assertEquals("Pet wiki", ((TextView) web.findViewById(R.id.title_name_textview)).getText());
		web.findViewById(R.id.title_back_textview).performClick();
		// The back button finishes the web activity.
		assertTrue(web.isFinishing());

		GridView entries = (GridView) main.findViewById(R.id.search_type_gridview);
		String[] names = main.getResources().getStringArray(R.array.fragment_main_search_type_name);
		// The screens are listed in grid order. The loop checks each entry's label against the
		// name array, then checks the screen its click starts.
		Class<?>[] sections = { HomeHospitalActivity.class, HomeSchoolActivity.class, HomeMarriageActivity.class,
				HomeNoticeActivity.class, HomeWalkDogActivity.class, HomeAdoptActivity.class };
		assertEquals(sections.length, entries.getAdapter().getCount());
		for (int i = 0; i < sections.length; i++) {
			assertEquals(names[i], ((TextView) entries.getAdapter().getView(i, null, entries)).getText());
			entries.performItemClick(null, i, i);
			assertEquals(sections[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
