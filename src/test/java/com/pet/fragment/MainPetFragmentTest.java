/*
 * Covers the pet tab. With no pets, the title bar is red and its right button opens
 * PetAddActivity. Once pets exist on the server and the add screen returns RESULT_OK, the tab
 * reloads and shows one page and one dot per pet, and the pressed dot follows the pager. setUp
 * touches the stub servers before each test, and the teardown logs out.
 */
package com.pet.fragment;

import static com.pet.AppTestSupport.until;
import static com.pet.activity.PetSteps.addPet;
import static com.pet.activity.PetSteps.page;
import static com.pet.activity.PetSteps.petTab;
import static com.pet.activity.PetSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pet.AppTestSupport;
import com.pet.activity.MainActivity;
import com.pet.activity.PetAddActivity;
import com.pet.activity.R;

@RunWith(RobolectricTestRunner.class)
public class MainPetFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.servers();
	}

	@After
	public void tearDown() {
		AppTestSupport.logout();
	}

	@Test
	public void offersToAddWithNoPetThenShowsAPageForEachPetOfTheServer() throws Exception {
		AppTestSupport.login("13900001201", "secret12");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = petTab(main, 0);
		View tab = (View) pager.getParent(), title = tab.findViewById(R.id.layout_title);
		// The title background may be set only after the tab loads, so the test waits for it
		// before reading its colour.
		until(() -> title.getBackground() != null);
		assertEquals(main.getResources().getColor(R.color.background_red), ((ColorDrawable) title.getBackground()).getColor());
		tap(tab.findViewById(R.id.title_right_textview));
		// peek leaves the started intent queued, so the later receiveResult can answer that same
		// request.
		assertEquals(PetAddActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());

		// two pets are added meanwhile; the add screen answers OK and the tab asks the server again
		addPet("Dou");
		addPet("Mimi");
		// Replying RESULT_OK to the queued add-screen intent makes the tab reload, and the server
		// now holds two pets.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
		until(() -> pager.getAdapter().getCount() == 2);
		// With pets present, the title background colour becomes 0, which is fully transparent.
		assertEquals(0, ((ColorDrawable) title.getBackground()).getColor());
		ViewGroup dots = (ViewGroup) tab.findViewById(R.id.pager_view_linearlayout);
		assertEquals(2, dots.getChildCount());
		assertEquals(R.drawable.pet_circle_pressed, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(0, pager.getCurrentItem());

		pager.setCurrentItem(1);
		// Selecting page 1 swaps the two dots' drawables.
		assertEquals(R.drawable.pet_circle_press, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.pet_circle_pressed, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(pager.getChildAt(1), page(pager, "Mimi"));

		// Mimi has no tracker: her health needs one
		tap(page(pager, "Mimi").findViewById(R.id.pet_jiank_layout));
		assertEquals(main.getString(R.string.bind_device_unbind_toast), ShadowToast.getTextOfLatestToast());
	}
}
