/*
 * Walks through one pet's detail screen, opened from its page on the Pet tab, after logging in,
 * adding two pets and binding a tracker to one. It renames the pet, changes its type and its
 * photo, then tries to delete both pets. Deleting is refused for the pet with a tracker and goes
 * through for the other one. PetSteps supplies the moves: tap on a view, next into the screen just
 * started, back to the previous one. Each result is checked on screen and in the static
 * MainHomeFragment.petList.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.until;
import static com.pet.activity.PetSteps.addPet;
import static com.pet.activity.PetSteps.back;
import static com.pet.activity.PetSteps.bind;
import static com.pet.activity.PetSteps.next;
import static com.pet.activity.PetSteps.page;
import static com.pet.activity.PetSteps.petTab;
import static com.pet.activity.PetSteps.pickFromAlbum;
import static com.pet.activity.PetSteps.tap;
import static com.pet.activity.PetSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.common.net.vo.Pet;
import com.pet.AppTestSupport;
import com.pet.fragment.MainHomeFragment;

@RunWith(RobolectricTestRunner.class)
public class PetMessageActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.servers();
	}

	@After
	public void tearDown() {
		AppTestSupport.logout();
	}

	@Test
	public void renamesRetypesAndRephotographsOnePetAndDeletesTheOneWithoutTracker() throws Exception {
		AppTestSupport.login("13900001203", "secret12");
		// Dou gets the tracker, and Mimi stays without one.
		bind(addPet("Dou"), "860000000001203", "13900001203");
		addPet("Mimi");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = petTab(main, 2);

		tap(page(pager, "Dou").findViewById(R.id.pet_name_layout));
		PetMessageActivity details = next(main, PetMessageActivity.class);
		// A pet with a bound tracker can't be deleted: a toast asks to unbind first, and the
		// screen stays open.
		tap(details.findViewById(R.id.pet_clear_button));
		assertEquals(details.getString(R.string.unbind_device_first), ShadowToast.getTextOfLatestToast());
		assertFalse(details.isFinishing());

		// Each row pairs the entry to tap with the text view that shows the saved value; index 0
		// is the name and index 1 the type.
		int[][] edits = { { R.id.pet_nick_relativeLayout, R.id.pet_nick_textview }, { R.id.pet_type_relativeLayout, R.id.pet_type_textview } };
		String[] values = { "Max", "Corgi" };
		for (int i = 0; i < 2; i++) {
			tap(details.findViewById(edits[i][0]));
			Class<? extends BaseActivity> type = i == 0 ? PetModifyNameActivity.class : PetModifyTypeActivity.class;
			// Both edit screens use the same edit text and button ids, so one loop body serves
			// both.
			BaseActivity edit = next(details, type);
			((EditText) edit.findViewById(R.id.modity_pet_name_edittext)).setText(values[i]);
			tap(edit.findViewById(R.id.modity_pet_name_button));
			back(details, edit);
			// Copied into effectively final locals so the lambda can use them.
			int shown = edits[i][1];
			String value = values[i];
			until(() -> text(details, shown).equals(value));
			assertEquals(details.getString(R.string.pet_modify_success), ShadowToast.getTextOfLatestToast());
		}

		tap(details.findViewById(R.id.pet_photo_relativeLayout));
		// Counted before picking, so the wait below needs a new toast and can't pass on an earlier
		// success toast.
		int toasts = ShadowToast.shownToastCount();
		pickFromAlbum(details);
		// The latest dialog is the progress dialog that stays up while the photo uploads.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		until(() -> !progress.isShowing() && ShadowToast.shownToastCount() > toasts);
		assertEquals(details.getString(R.string.pet_modify_success), ShadowToast.getTextOfLatestToast());
		tap(details.findViewById(R.id.title_back_textview));
		back(main, details);
		// The home list reloads after returning, so this waits for the new name instead of reading
		// it at once.
		until(() -> "Max".equals(MainHomeFragment.petList.get(0).getName()));
		Pet dou = MainHomeFragment.petList.get(0);
		assertEquals(Arrays.asList("Max", "Corgi", "860000000001203"), Arrays.asList(dou.getName(), dou.getTribe(), dou.getDeviceId()));
		try (InputStream served = new URL(dou.getPortrait()).openStream()) {
			// The portrait is fetched from its URL and decoded, and must be 8 pixels wide.
			assertEquals(8, BitmapFactory.decodeStream(served).getWidth());
		}

		page(pager, "Max");
		tap(page(pager, "Mimi").findViewById(R.id.pet_name_layout));
		PetMessageActivity mimi = next(main, PetMessageActivity.class);
		tap(mimi.findViewById(R.id.pet_clear_button));
		// Mimi has no tracker, so deleting her closes the screen.
		until(mimi::isFinishing);
		back(main, mimi);
		until(() -> MainHomeFragment.petList.size() == 1);
		// The pager drops Mimi's page, and the one page left is Max's.
		until(() -> pager.getChildCount() == 1);
		assertEquals(page(pager, "Max"), pager.getChildAt(0));
	}
}
