/*
 * Walks the add-pet flow from the pet tab. Submitting with fields empty must name each missing
 * field in turn, and a camera photo must be cropped and uploaded. The new pet must then appear in
 * the home fragment's static list with every entered value, and its photo must open the
 * big-picture viewer. The camera and crop steps are played by feeding results back through the
 * Robolectric shadow of the add screen, in the order the screen starts them.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.until;
import static com.pet.activity.PetSteps.back;
import static com.pet.activity.PetSteps.next;
import static com.pet.activity.PetSteps.page;
import static com.pet.activity.PetSteps.petTab;
import static com.pet.activity.PetSteps.pickDate;
import static com.pet.activity.PetSteps.picture;
import static com.pet.activity.PetSteps.tap;
import static com.pet.activity.PetSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.common.net.vo.Pet;
import com.common.util.DateTimeUtil;
import com.pet.AppTestSupport;
import com.pet.fragment.MainHomeFragment;

@RunWith(RobolectricTestRunner.class)
public class PetAddActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.servers();
		// External storage is reported as mounted for every test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		AppTestSupport.logout();
	}

	@Test
	public void addsAPetWithItsPhotoAfterAskingForEachEmptyFieldAndTheTabShowsIt() throws Exception {
		AppTestSupport.login("13900001202", "secret12");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = petTab(main, 0);
		// The add screen is opened from the title's right button on the view that holds the pet
		// tab's pager.
		tap(((android.view.View) pager.getParent()).findViewById(R.id.title_right_textview));
		PetAddActivity add = next(main, PetAddActivity.class);

		// The order here is the order in which the screen checks fields. Each pass fills only the
		// field just reported, so the next tap reaches the next check.
		int[] asked = { R.string.pet_nick_null, R.string.pet_type_null, R.string.pet_city_null, R.string.pet_brith_null };
		for (int i = 0; i < asked.length; i++) {
			tap(add.findViewById(R.id.pet_add_button));
			assertEquals(add.getString(asked[i]), ShadowToast.getTextOfLatestToast());
			if (i == 0) {
				((EditText) add.findViewById(R.id.pet_name_edittext)).setText("Dou");
			} else if (i == 1) {
				((EditText) add.findViewById(R.id.pet_type_edittext)).setText("Shiba");
			} else if (i == 2) {
				// The city is set by accepting the address dialog as it opens, so the test only
				// checks that some city was stored.
				tap(add.findViewById(R.id.pet_address_textview));
				tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok));
			}
		}
		pickDate(add, R.id.pet_age_textview, 2);
		// The birth text is kept so it can be compared with the stored date in the same
		// "yyyy-MM-dd" form.
		String birth = text(add, R.id.pet_age_textview);
		tap(add.findViewById(R.id.pet_sex_mu));

		// a photo from the camera, cropped: uploaded while a progress dialog shows
		tap(add.findViewById(R.id.pet_portrait_imageview));
		// Item 0 of the photo-source dialog starts a camera intent, which names the output file
		// under EXTRA_OUTPUT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(add).getNextStartedActivity();
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// picture is handed the file the camera intent named, before the camera result is
		// delivered.
		picture(shot);
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(add).getNextStartedActivity();
		// The crop request must point at that same file.
		assertEquals(Uri.fromFile(shot), crop.getData());
		// The crop result carries the bitmap in the "data" extra. Delivering it starts the upload,
		// shown by a progress dialog until it ends.
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(shot.getPath())));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		until(() -> !progress.isShowing());

		tap(add.findViewById(R.id.pet_add_button));
		until(add::isFinishing);
		assertEquals(add.getString(R.string.pet_add_success), ShadowToast.getTextOfLatestToast());
		back(main, add);
		until(() -> MainHomeFragment.petList.size() == 1);
		Pet pet = MainHomeFragment.petList.get(0);
		// Name, tribe, sex (false after tapping pet_sex_mu), birth and type are compared together
		// so one failure shows them all.
		assertEquals(Arrays.asList("Dou", "Shiba", false, birth, add.getString(R.string.pet_fit_da)),
				Arrays.asList(pet.getName(), pet.getTribe(), pet.getSex(), DateTimeUtil.DateToString(pet.getBirth(), "yyyy-MM-dd"), pet.getType()));
		assertFalse(pet.getCity().isEmpty());
		// The portrait URL must serve back an image 8 pixels wide, proving the cropped photo was
		// uploaded.
		try (InputStream served = new URL(pet.getPortrait()).openStream()) {
			assertEquals(8, BitmapFactory.decodeStream(served).getWidth());
		}

		// The pager fills asynchronously, so the test waits for the single page.
		until(() -> pager.getChildCount() == 1);
		tap(page(pager, "Dou").findViewById(R.id.pet_photo_imageview));
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(ScanBigPicActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer is given a list holding only the pet's portrait URL.
		assertEquals(Arrays.asList(pet.getPortrait()), viewer.getStringArrayListExtra("pic_list"));
	}

}
