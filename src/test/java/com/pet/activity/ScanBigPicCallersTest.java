/*
 * Checks that each screen showing a post's or a pet's pictures starts the full-screen viewer with
 * the right list and position. The list must be that item's pictures and the position must be the
 * index of the picture tapped. The first test opens the adopt, marriage, walk-comment and pet-info
 * screens straight from an intent extra, each parsed from one shared JSON post or built as a Pet.
 * The second test puts a walk on the test server and taps its picture in the walk list. viewer
 * takes the caller's last started intent, compares its picture list, and opens ScanBigPicActivity
 * with it to check the pager's count and current item.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.common.net.TrystHttpNet;
import com.common.net.vo.Pet;
import com.common.net.vo.Tryst;
import com.common.net.vo.UAdopt;
import com.common.net.vo.UMarriage;
import com.common.net.vo.UTryst;
import com.common.util.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pet.AppTestSupport;
import com.pet.application.PetApplication;

@RunWith(RobolectricTestRunner.class)
public class ScanBigPicCallersTest {

	/**
	 * Two drawable URIs of app resources: the pictures load without a network, and each path can
	 * be found again as a view tag.
	 */
	private static final String A = "drawable://" + R.drawable.appicon, B = "drawable://" + R.drawable.img_default_load;

	@Test
	public void eachPictureOpensTheViewerAtItselfAmongItsPost() throws Exception {
		AppTestSupport.servers();
		// One JSON body carries the fields that all three post types read. portrait lists both
		// pictures, comma-separated, while image holds only B, so the walk screen offers a single
		// picture.
		String post = "{\"userid\":\"u7\",\"username\":\"Ann\",\"usersex\":true,\"usex\":true,\"sex\":true,\"samecity\":true,\"procreate\":true,"
				+ "\"bacterin\":true,\"type\":1,\"comment\":0,\"attention\":0,\"birth\":\"2014-08-01 10:00:00\",\"time\":\"2015-08-01 10:00:00\",\"portrait\":\"" + A + "," + B + "\",\"image\":\"" + B + "\"}";
		Activity adopt = open(HomeAdoptDetailActivity.class, "uadopt", JsonUtil.fromJson(post, UAdopt.class));
		// The adopt screen tags each picture view with its path, so tapping B, the second picture,
		// must open the viewer at index 1.
		adopt.getWindow().getDecorView().findViewWithTag(B).performClick();
		viewer(adopt, 1, A, B);
		Activity marriage = open(HomeMarriageDetailActivity.class, "marriage", JsonUtil.fromJson(post, UMarriage.class));
		// Tapping A checks the other index, 0.
		marriage.getWindow().getDecorView().findViewWithTag(A).performClick();
		viewer(marriage, 0, A, B);
		Activity walk = open(HomeWalkDogCommentActivity.class, "tryst", JsonUtil.fromJson(post, UTryst.class));
		walk.findViewById(R.id.appiontment_image_imageview).performClick();
		viewer(walk, 0, B);

		Pet pet = new Pet();
		pet.setPortrait(A);
		pet.setSex(true);
		pet.setBirth(new Date());
		Activity message = open(PetMessageActivity.class, "pet", pet);
		message.findViewById(R.id.pet_photo_imageview).performClick();
		viewer(message, 0, A);
	}

	@Test
	public void aWalkInTheListOpensItsPicture() throws Exception {
		AppTestSupport.register("13800001702", "secret1");
		Tryst walk = new Tryst();
		// The walk has to belong to the registered user, whose id is read back from the store's
		// users table by mobile.
		walk.setUserid(AppTestSupport.servers().store.all("users", "mobile", "13800001702").get(0).path("userid").asText());
		walk.setTitle("Park walk");
		walk.setType(1);
		walk.setSex(true);
		walk.setAtime(new Date());
		walk.setImage(B);
		PetSteps.answer(a -> new TrystHttpNet().addTryst(PetApplication.getInstance(), a, walk));
		HomeWalkDogActivity list = Robolectric.buildActivity(HomeWalkDogActivity.class).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.walkdog_pulltorefreshlistview)).getRefreshableView();
		// The list fills from the server in the background. rows builds views straight from the
		// adapter, so the first walk can be tapped without scrolling.
		until(() -> !PetSteps.rows(rows).isEmpty());
		PetSteps.rows(rows).get(0).findViewById(R.id.appiontment_image_imageview).performClick();
		viewer(list, 0, B);
	}

	private static Activity open(Class<? extends Activity> screen, String key, java.io.Serializable extra) {
		// Builds and resumes the screen with one serializable extra under the key it reads,
		// without its usual caller.
		return Robolectric.buildActivity(screen, new Intent().putExtra(key, extra)).setup().get();
	}

	/** The viewer the caller started shows its pictures at the one tapped. */
	private static void viewer(Activity caller, int position, String... pics) {
		// getNextStartedActivity also removes the intent, so each viewer call uses up exactly the
		// start that the tap before it made.
		Intent intent = shadowOf(caller).getNextStartedActivity();
		List<String> expected = Arrays.asList(pics);
		assertEquals(expected, intent.getStringArrayListExtra("pic_list"));
		ScanBigPicActivity viewer = Robolectric.buildActivity(ScanBigPicActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.scan_big_pic_viewpager);
		assertEquals(pics.length, pager.getAdapter().getCount());
		assertEquals(position, pager.getCurrentItem());
	}
}
