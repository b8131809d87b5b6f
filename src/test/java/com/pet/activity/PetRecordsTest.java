/*
 * Tests the record screens reached from a pet's page: vaccinations, deworming and illnesses. open
 * logs in a new user for each test, adds a pet called Dou, taps one entry on its page and returns
 * the screen that entry starts. Each test first checks the add screen's validation toasts in the
 * order the screen applies them. It then saves and checks what the list screen shows or, for the
 * combined vaccination, what the stub store holds. In these tests pickDate with 0 sets today's
 * date, as the shown next date proves, and a date set with 1 passes as earlier than it.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.until;
import static com.pet.activity.PetSteps.addPet;
import static com.pet.activity.PetSteps.back;
import static com.pet.activity.PetSteps.next;
import static com.pet.activity.PetSteps.page;
import static com.pet.activity.PetSteps.petTab;
import static com.pet.activity.PetSteps.pickDate;
import static com.pet.activity.PetSteps.pickFromAlbum;
import static com.pet.activity.PetSteps.rows;
import static com.pet.activity.PetSteps.tap;
import static com.pet.activity.PetSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.common.util.DateTimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pet.AppTestSupport;

/** Illness records, vaccinations and deworming of a pet, from its page on the Pet tab. */
@RunWith(RobolectricTestRunner.class)
public class PetRecordsTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.servers();
	}

	@After
	public void tearDown() {
		AppTestSupport.logout();
	}

	/** A new user's pet, and the screen that the entry of its page opens. */
	private static <T extends Activity> T open(String mobile, int entry, Class<T> type) throws Exception {
		AppTestSupport.login(mobile, "secret12");
		addPet("Dou");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(page(petTab(main, 1), "Dou").findViewById(entry));
		return next(main, type);
	}

	@Test
	public void vaccinationNeedsANextDateAfterThisOneAndContentThenShowsTheNextDate() throws Exception {
		PetYimActivity yim = open("13900001204", R.id.pet_yim_textview, PetYimActivity.class);
		tap(yim.findViewById(R.id.yim_add_kuangq_button));
		PetYimAddActivity add = next(yim, PetYimAddActivity.class);
		// The same toast is expected for each of the three date faults below.
		String late = yim.getString(R.string.pet_yim_time_toast);
		tap(add.findViewById(R.id.pet_ok_button));
		assertEquals(late, ShadowToast.getTextOfLatestToast());
		// This date and the next date set to the same day are rejected.
		pickDate(add, R.id.pet_benc_textview, 0);
		pickDate(add, R.id.pet_xiac_textview, 0);
		tap(add.findViewById(R.id.pet_ok_button));
		assertEquals(late, ShadowToast.getTextOfLatestToast());
		// A next date earlier than this date is rejected as well.
		pickDate(add, R.id.pet_xiac_textview, 1);
		tap(add.findViewById(R.id.pet_ok_button));
		assertEquals(late, ShadowToast.getTextOfLatestToast());

		// This date earlier than the next date passes the date check, which exposes the
		// empty-content check behind it.
		pickDate(add, R.id.pet_benc_textview, 1);
		pickDate(add, R.id.pet_xiac_textview, 0);
		tap(add.findViewById(R.id.pet_ok_button));
		assertEquals(yim.getString(R.string.globar_cannot_empty), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.pet_yim_content_textview)).setText("Rabies");
		tap(add.findViewById(R.id.pet_ok_button));
		until(add::isFinishing);
		back(yim, add);
		// The kuangq row shows the next date, while the duol row below stays hidden.
		View next = yim.findViewById(R.id.kuangq_xiac_time_textview);
		until(() -> next.getVisibility() == View.VISIBLE);
		assertEquals(DateTimeUtil.getSysDateYMD(), text(next));
		assertEquals(yim.getString(R.string.pet_yim_nexttime), text(yim, R.id.kuangq_xiac_textview));
		assertEquals(View.GONE, yim.findViewById(R.id.duol_xiac_time_textview).getVisibility());
	}

	@Test
	public void aCombinedVaccinationKeepsTheChosenNumberOfDiseases() throws Exception {
		PetYimActivity yim = open("13900001299", R.id.pet_yim_textview, PetYimActivity.class);
		tap(yim.findViewById(R.id.yim_add_duol_button));
		PetYimAddActivity add = next(yim, PetYimAddActivity.class);
		((Spinner) add.findViewById(R.id.pet_jil_spinner)).setSelection(4);
		pickDate(add, R.id.pet_benc_textview, 1);
		pickDate(add, R.id.pet_xiac_textview, 0);
		((EditText) add.findViewById(R.id.pet_yim_content_textview)).setText("Eight in one");
		tap(add.findViewById(R.id.pet_ok_button));
		until(add::isFinishing);
		// Reads the saved bacterin record straight from the stub store, found by its content.
		assertEquals(8, AppTestSupport.servers().store.all("bacterin", "content", "Eight in one").get(0).path("count").asInt());
	}

	@Test
	public void dewormingOnTheSkinShowsItsNextDateOnly() throws Exception {
		PetQucActivity quc = open("13900001205", R.id.pet_quc_textview, PetQucActivity.class);
		tap(quc.findViewById(R.id.quc_add_tiw_button));
		PetQucAddActivity add = next(quc, PetQucAddActivity.class);
		((EditText) add.findViewById(R.id.pet_yim_content_textview)).setText("Drops");
		tap(add.findViewById(R.id.pet_ok_button));
		assertEquals(quc.getString(R.string.pet_quc_time_toast), ShadowToast.getTextOfLatestToast());
		pickDate(add, R.id.pet_benc_textview, 1);
		pickDate(add, R.id.pet_xiac_textview, 0);
		tap(add.findViewById(R.id.pet_ok_button));
		until(add::isFinishing);
		back(quc, add);
		// Only the tiw row shows a next date; the tin row stays hidden.
		View next = quc.findViewById(R.id.tiw_xiac_time_textview);
		until(() -> next.getVisibility() == View.VISIBLE);
		assertEquals(DateTimeUtil.getSysDateYMD(), text(next));
		assertEquals(View.GONE, quc.findViewById(R.id.tin_xiac_time_textview).getVisibility());
	}

	@Test
	public void illnessNeedsADescriptionAndIsListedWithItsPhoto() throws Exception {
		PetBinglActivity illnesses = open("13900001206", R.id.pet_bingl_textview, PetBinglActivity.class);
		tap(illnesses.findViewById(R.id.title_right_textview));
		PetBinglAddActivity add = next(illnesses, PetBinglAddActivity.class);
		tap(add.findViewById(R.id.bingl_add_button));
		// An empty description is rejected before anything is saved.
		assertEquals(add.getString(R.string.pet_bingl_content_null), ShadowToast.getTextOfLatestToast());
		GridView photos = (GridView) add.findViewById(R.id.bingl_photo_gridview);
		// Tapping position 0 of the photo grid opens the picker; after one picture the grid's
		// adapter counts 2.
		photos.performItemClick(null, 0, 0);
		pickFromAlbum(add);
		assertEquals(2, photos.getAdapter().getCount());
		((EditText) add.findViewById(R.id.bingl_add_content_edittext)).setText("Cough");
		tap(add.findViewById(R.id.bingl_add_button));
		until(add::isFinishing);
		assertEquals(add.getString(R.string.pet_bingl_add_success), ShadowToast.getTextOfLatestToast());

		back(illnesses, add);
		// The pull-to-refresh wrapper holds the ListView whose rows are read.
		ListView list = ((PullToRefreshListView) illnesses.findViewById(R.id.pet_bingl_listview)).getRefreshableView();
		until(() -> rows(list).size() == 1);
		View row = rows(list).get(0);
		assertEquals(DateTimeUtil.getSysDateYMD(), text(row.findViewById(R.id.item_time_textview)));
		assertEquals("Cough", text(row.findViewById(R.id.item_content_textview)));
		GridView grid = (GridView) row.findViewById(R.id.item_photo_gridView);
		// The saved record lists the one picked photo, whose URL is served and decodes to a
		// picture.
		assertEquals(1, grid.getAdapter().getCount());
		try (InputStream served = new URL((String) grid.getAdapter().getItem(0)).openStream()) {
			assertTrue(BitmapFactory.decodeStream(served).getWidth() > 0);
		}
	}
}
