/*
 * Runs the pet timeline screen end to end against the test servers. A logged-in user gets a pet
 * and one vaccination, one deworming and one illness record through the app's PetHttpNet. The user
 * then opens the pet's timeline from the Pet tab and checks that the rows come newest first. Next
 * the user opens the album screen from the title bar, checks the empty-photo toast, attaches one
 * picture and uploads it. The result goes back to the timeline, and a photo row must then head the
 * list. setUp starts the servers before the test and tearDown logs out after it, so each run
 * begins signed out.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.until;
import static com.pet.activity.PetSteps.addPet;
import static com.pet.activity.PetSteps.answer;
import static com.pet.activity.PetSteps.back;
import static com.pet.activity.PetSteps.next;
import static com.pet.activity.PetSteps.page;
import static com.pet.activity.PetSteps.petTab;
import static com.pet.activity.PetSteps.pickFromAlbum;
import static com.pet.activity.PetSteps.rows;
import static com.pet.activity.PetSteps.tap;
import static com.pet.activity.PetSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.common.net.PetHttpNet;
import com.common.net.vo.Bacterin;
import com.common.net.vo.Expel;
import com.common.net.vo.Illness;
import com.common.net.vo.Pet;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pet.AppTestSupport;
import com.pet.application.PetApplication;

@RunWith(RobolectricTestRunner.class)
public class PetShigjActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.servers();
	}

	@After
	public void tearDown() {
		AppTestSupport.logout();
	}

	@Test
	public void listsThePetsRecordsNewestFirstAndAddsAnAlbum() throws Exception {
		AppTestSupport.login("13900001207", "secret12");
		Pet pet = addPet("Dou");
		// The vaccination and deworming records share one future date, so both rows show the same
		// next-time text.
		Date next = new SimpleDateFormat("yyyy-MM-dd").parse("2031-05-04");
		Bacterin bacterin = new Bacterin();
		bacterin.setPetid(pet.getPetId());
		bacterin.setType(1);
		bacterin.setNexttime(next);
		bacterin.setContent("Rabies");
		Expel expel = new Expel();
		expel.setPetid(pet.getPetId());
		expel.setType(2);
		expel.setNexttime(next);
		Illness illness = new Illness();
		illness.setPetid(pet.getPetId());
		illness.setContent("Cough");
		// answer waits for onSuccess and fails the test on onFail, so each record is on the server
		// before the next is sent and before the screen loads. The list shows these three in the
		// reverse of the order they are added here.
		answer(a -> new PetHttpNet().addBacterin(PetApplication.getInstance(), a, bacterin));
		answer(a -> new PetHttpNet().addExpel(PetApplication.getInstance(), a, expel));
		answer(a -> new PetHttpNet().addIllness(PetApplication.getInstance(), a, illness));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(page(petTab(main, 1), "Dou").findViewById(R.id.pet_shigj_textview));
		PetShigjActivity timeline = next(main, PetShigjActivity.class);
		ListView list = ((PullToRefreshListView) timeline.findViewById(R.id.pet_shigj_listview)).getRefreshableView();
		// Four rows: the three records, then the row for adding the pet itself, which was made
		// first and so sorts last.
		until(() -> rows(list).size() == 4);
		// Uses the same pattern the rows print, with two spaces after the day and a line break
		// before the year, because every record was made today.
		String today = new SimpleDateFormat("dd  MM月\n  yyyy").format(new Date());
		List<String> shown = new ArrayList<String>();
		// Only the first three rows use the record layout with the addyim views; the fourth uses
		// the addpet views and is checked on its own below.
		for (View row : rows(list).subList(0, 3)) {
			shown.add(text(row.findViewById(R.id.addyim_time_textview)) + "|" + text(row.findViewById(R.id.addyim_name_textview)) + "|"
					+ text(row.findViewById(R.id.addyim_next_time_textview)));
		}
		assertEquals(Arrays.asList(today + "|病例内容|Cough", today + "|已驱虫|下次驱虫时间：2031-05-04", today + "|已注射疫苗|下次注射时间：2031-05-04"), shown);
		View adding = rows(list).get(3);
		assertEquals(today, text(adding.findViewById(R.id.addpet_time_textview)));
		assertEquals("姓名：Dou", text(adding.findViewById(R.id.addpet_name_textview)));

		tap(timeline.findViewById(R.id.title_right_textview));
		PetShigjPublicPhotoActivity album = next(timeline, PetShigjPublicPhotoActivity.class);
		tap(album.findViewById(R.id.upload_album_button));
		// With no picture chosen, the upload is refused with a toast and the album screen stays
		// open.
		assertEquals(album.getString(R.string.photo_null), ShadowToast.getTextOfLatestToast());
		((GridView) album.findViewById(R.id.adopt_add_pic_gridview)).performItemClick(null, 0, 0);
		pickFromAlbum(album);
		((EditText) album.findViewById(R.id.content_edittext)).setText("At the beach");
		tap(album.findViewById(R.id.upload_album_button));
		// The album screen finishes once the upload succeeds; waiting on that keeps the toast
		// check from running ahead of the request.
		until(album::isFinishing);
		assertEquals(album.getString(R.string.shangcing_success), ShadowToast.getTextOfLatestToast());
		// back hands the album's result code and intent to the timeline, after which the timeline
		// is expected to reload with the new photo row, five rows in all.
		back(timeline, album);
		until(() -> rows(list).size() == 5);
		View photos = rows(list).get(0);
		assertEquals("At the beach", text(photos.findViewById(R.id.addphoto_title_textview)));
		GridView grid = (GridView) photos.findViewById(R.id.addphoto_photo_gridview);
		assertEquals(1, grid.getAdapter().getCount());
		// The uploaded picture comes back as a file on the local test server under any port, with
		// a numeric name and a jpg extension.
		assertTrue(((String) grid.getAdapter().getItem(0)).matches("http://127\\.0\\.0\\.1:\\d+/pet-server/file/\\d+\\.jpg"));
	}
}
