/*
 * Drives the adoption, mating and walk screens end to end against the stub servers. Each test logs
 * in a new mobile user, publishes through the form, and finds the post first in the list. It then
 * comments, and a second user follows or joins the post. HomeInfoTest uses the static helpers too.
 * They treat the pull-to-refresh list's adapter as a header row, then the posts, then a footer
 * row. open, comment, follow and drag act as a user would. answer blocks on a BaseHttpNet callback
 * so data can be set up without the screens.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.login;
import static com.pet.AppTestSupport.logout;
import static com.pet.AppTestSupport.until;
import static com.pet.activity.PetSteps.back;
import static com.pet.activity.PetSteps.next;
import static com.pet.activity.PetSteps.pickDate;
import static com.pet.activity.PetSteps.pickFromAlbum;
import static com.pet.activity.PetSteps.tap;
import static com.pet.activity.PetSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.common.net.AdoptHttpNet;
import com.common.net.BaseHttpNet;
import com.common.net.vo.Adopt;
import com.common.net.vo.UAdopt;
import com.common.net.vo.UMarriage;
import com.common.net.vo.UTryst;
import com.common.util.JsonUtil;
import com.common.util.ShareUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pet.application.PetApplication;
import com.pet.util.Utils;

/** Adoption, mating and walk posts: publish with a photo, list, detail, comments, follow; paging of comments. */
@RunWith(RobolectricTestRunner.class)
public class HomePostsTest {

	@After
	public void tearDown() {
		logout();
	}

	@Test
	public void adoptionWithPhotoIsListedFirstThenCommentedAndFollowed() throws Exception {
		// Numbers differ per test, because the servers are created once and servers() never resets
		// their store.
		login("13900001501", "secret1");
		HomeAdoptActivity list = Robolectric.buildActivity(HomeAdoptActivity.class).setup().get();
		// The title's right-hand button opens the publish form.
		tap(list.findViewById(R.id.title_right_textview));
		HomeAdoptPublishActivity pub = next(list, HomeAdoptPublishActivity.class);
		addPhoto(pub, R.id.adopt_add_pic_gridview);
		((EditText) pub.findViewById(R.id.adopt_tribe_edittext)).setText("Husky");
		tap(pub.findViewById(R.id.adopt_commit_button));
		// A photo and a breed alone leave the form incomplete.
		until(() -> pub.getString(R.string.Information_is_incomplete).equals(ShadowToast.getTextOfLatestToast()));
		pickCity(pub, R.id.adopt_address_textview);
		// The age the list row shows later is the number passed here: 2 here reads as 2 years, and
		// the mating test's 3 reads as 3.
		pickDate(pub, R.id.adopt_birth_textview, 2);
		tap(pub.findViewById(R.id.adopt_commit_button));
		until(pub::isFinishing);
		back(list, pub);
		ListView rows = rows(list, R.id.adopt_pulltorefreshlistview);
		// Waits until the newest listed post is the one just published.
		until(() -> first(rows) instanceof UAdopt && "Husky".equals(((UAdopt) first(rows)).getName()));
		// one photo, though it went up twice; the birth given as a day reads back as a date
		assertEquals(1, ((UAdopt) first(rows)).getPortrait().split(",").length);
		View row = row(rows, 1);
		assertEquals("2" + list.getString(R.string.globar_sui), text(row.findViewById(R.id.adopt_age_textview)));
		assertEquals("北京市", text(row.findViewById(R.id.adopt_city_textview)));

		HomeAdoptDetailActivity detail = open(list, rows, HomeAdoptDetailActivity.class);
		// Tapping the first picture starts the viewer with the post's picture list, which holds
		// one entry.
		tap(((ViewGroup) detail.findViewById(R.id.adopt_detail_show_pic_linearlayout)).getChildAt(0));
		assertEquals(1, shadowOf(detail).getNextStartedActivity().getStringArrayListExtra("pic_list").size());
		comment(detail, "Good boy ");
		until(() -> text(detail, R.id.adopt_detail_comment_count_textview).equals("1"));
		ListView comments = rows(detail, R.id.adopt_detail_comment_listview);
		// Four rows: header, post, the one comment, footer; row 2 is the comment with its emoji.
		until(() -> comments.getAdapter().getCount() == 4);
		assertEquals("Good boy \uD83D\uDE00", text(row(comments, 2).findViewById(R.id.adopt_detail_connent_textview)));
		// The poster's own post hides the follow button.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.title_right_textview).getVisibility());

		// A second user logs in, and the first list is then rebuilt so it loads as that user.
		switchUser(list, "13900001502");
		HomeAdoptActivity list2 = Robolectric.buildActivity(HomeAdoptActivity.class).setup().get();
		ListView rows2 = rows(list2, R.id.adopt_pulltorefreshlistview);
		until(() -> first(rows2) != null);
		HomeAdoptDetailActivity other = open(list2, rows2, HomeAdoptDetailActivity.class);
		// Following raises the count to 1 and puts the user in the strip. A second try is refused
		// with the already-applied message.
		follow(other, R.id.title_right_textview, R.string.you_are_applyeed);
		tap(other.findViewById(R.id.title_back_textview));
		back(list2, other);
		row = row(rows2, 1);
		// The list row now counts the first user's comment and the second user's follow.
		assertEquals("1", text(row.findViewById(R.id.adopt_comment_textview)));
		assertEquals("1", text(row.findViewById(R.id.adopt_attention_textview)));
	}

	@Test
	public void matingWithPhotoIsListedFirstThenCommentedAndCourted() throws Exception {
		login("13900001511", "secret1");
		HomeMarriageActivity list = Robolectric.buildActivity(HomeMarriageActivity.class).setup().get();
		tap(list.findViewById(R.id.title_right_textview));
		HomeMarriagePublishActivity pub = next(list, HomeMarriagePublishActivity.class);
		addPhoto(pub, R.id.marriage_add_pic_gridview);
		((EditText) pub.findViewById(R.id.marriageadd_public_tribe_edittext)).setText("Corgi");
		((EditText) pub.findViewById(R.id.marriageadd_public_select_tribe_edittext)).setText("Corgi");
		pickCity(pub, R.id.marriageadd_public_city_textview);
		pickDate(pub, R.id.marriageadd_public_age_textview, 3);
		tap(pub.findViewById(R.id.marriageadd_submit_button));
		until(pub::isFinishing);
		back(list, pub);
		ListView rows = rows(list, R.id.marriage_pulltorefreshlistview);
		// Matched on breed, because a mating post is read back by its breed field.
		until(() -> first(rows) instanceof UMarriage && "Corgi".equals(((UMarriage) first(rows)).getTribe()));
		View row = row(rows, 1);
		assertEquals("3" + list.getString(R.string.globar_sui), text(row.findViewById(R.id.marriage_age_textview)));
		// The breed label in the row is the type string followed by the breed that was typed.
		assertEquals(list.getString(R.string.home_marriage_type) + "Corgi", text(row.findViewById(R.id.marriage_standard_textview)));

		HomeMarriageDetailActivity detail = open(list, rows, HomeMarriageDetailActivity.class);
		comment(detail, "Cute ");
		until(() -> text(detail, R.id.adopt_detail_comment_count_textview).equals("1"));

		switchUser(list, "13900001512");
		HomeMarriageActivity list2 = Robolectric.buildActivity(HomeMarriageActivity.class).setup().get();
		ListView rows2 = rows(list2, R.id.marriage_pulltorefreshlistview);
		until(() -> first(rows2) != null);
		HomeMarriageDetailActivity other = open(list2, rows2, HomeMarriageDetailActivity.class);
		// The second user waits until the first user's comment has loaded: header, post, comment,
		// footer.
		until(() -> rows(other, R.id.marriage_detail_comment_listview).getCount() == 4);
		follow(other, R.id.title_right_textview, R.string.you_are_applyeed);
	}

	@Test
	public void walkIsPublishedAfterItsRequiredFieldsThenCommentedAndJoined() throws Exception {
		login("13900001521", "secret1");
		HomeWalkDogActivity list = Robolectric.buildActivity(HomeWalkDogActivity.class).setup().get();
		tap(list.findViewById(R.id.title_right_textview));
		HomeWalkDogPublicActivity pub = next(list, HomeWalkDogPublicActivity.class);
		tap(pub.findViewById(R.id.walkdog_child_commit_button));
		// An empty form is refused at once with a toast.
		assertEquals(pub.getString(R.string.home_wolkdog_action_null), ShadowToast.getTextOfLatestToast());
		tap(pub.findViewById(R.id.global_upload_imageview));
		pickFromAlbum(pub);
		View progress = pub.findViewById(R.id.global_upload_progressbar);
		// The progress bar shows while the photo uploads, then hides once it reaches 100.
		assertEquals(View.VISIBLE, progress.getVisibility());
		until(() -> progress.getVisibility() == View.GONE);
		assertEquals(100, ((android.widget.ProgressBar) progress).getProgress());
		tap(pub.findViewById(R.id.walkdog_child_tyle_textview));
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
		// Row 1 of the type dialog's list is picked; the list row later reads two labels joined by
		// a comma.
		types.performItemClick(types.getChildAt(1), 1, 1);
		pickDate(pub, R.id.walkdog_child_time_textview, 0);
		pickCity(pub, R.id.walkdog_child_address_textview);
		((EditText) pub.findViewById(R.id.walkdog_child_title_edittext)).setText("Park walk");
		((EditText) pub.findViewById(R.id.walkdog_child_content_edittext)).setText("Sunday morning");
		tap(pub.findViewById(R.id.walkdog_child_commit_button));
		until(pub::isFinishing);

		// the form closes once the walk is published, so the list shows it once pulled down
		ListView rows = rows(list, R.id.walkdog_pulltorefreshlistview);
		// Pulls down again whenever the list is still empty, until a refresh brings the walk in.
		until(() -> {
			if (first(rows) == null) {
				drag(list, R.id.walkdog_pulltorefreshlistview, false);
			}
			return first(rows) != null;
		});
		assertEquals("Park walk", ((UTryst) first(rows)).getTitle());
		View row = row(rows, 1);
		assertEquals(list.getString(R.string.home_wolkdog_zud) + "," + list.getString(R.string.home_wolkdog_man),
				text(row.findViewById(R.id.appiontment_content_textview)));
		assertEquals("东城区", text(row.findViewById(R.id.appiontment_address_textview)));

		switchUser(list, "13900001522");
		// The second user opens the walk from the list the first user built.
		HomeWalkDogCommentActivity detail = open(list, rows, HomeWalkDogCommentActivity.class);
		tap(detail.findViewById(R.id.appiontment_image_imageview));
		// The walk's image opens the large picture viewer.
		assertEquals(ScanBigPicActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		comment(detail, "Count me in ");
		until(() -> text(detail, R.id.adopt_detail_comment_count_textview).equals("1"));
		// A second join is refused with the already-applied message for walks.
		follow(detail, R.id.title_right_textview, R.string.home_wolkdog_had_shenq);
	}

	@Test
	public void commentsPageByTenUntilAllAreLoaded() throws Exception {
		login("13900001531", "secret1");
		// Posts the adoption and eleven comments straight through AdoptHttpNet, waiting for each
		// answer. The detail screen then opens with more comments than one page holds.
		Adopt adopt = new Adopt();
		adopt.setUserid(Utils.getUserId());
		adopt.setName("Paged");
		adopt.setProvince("110000");
		adopt.setSex(true);
		adopt.setProcreate(true);
		adopt.setBacterin(true);
		adopt.setSamecity(true);
		// The answer is the new post as JSON, and its adopt id is what each comment is attached
		// to.
		String id = JsonUtil.fromJson(answer(a -> new AdoptHttpNet().addAdopt(PetApplication.getInstance(), a, adopt)), UAdopt.class).getAdoptid();
		for (int i = 1; i <= 11; i++) {
			// A fresh variable per pass, since the lambda can only capture an effectively final
			// value.
			String n = "c" + i;
			answer(a -> new AdoptHttpNet().addComment(PetApplication.getInstance(), a, Utils.getUserId(), id, n, ""));
		}
		HomeAdoptActivity list = Robolectric.buildActivity(HomeAdoptActivity.class).setup().get();
		ListView rows = rows(list, R.id.adopt_pulltorefreshlistview);
		until(() -> first(rows) instanceof UAdopt && "Paged".equals(((UAdopt) first(rows)).getName()));
		HomeAdoptDetailActivity detail = open(list, rows, HomeAdoptDetailActivity.class);
		ListView comments = rows(detail, R.id.adopt_detail_comment_listview);
		// header, post, ten comments newest first with floors counted down, footer
		until(() -> comments.getAdapter().getCount() == 13);
		assertEquals("c11", text(row(comments, 2).findViewById(R.id.adopt_detail_connent_textview)));
		// Floors count down from the total, so the newest of 11 comments sits on floor 11.
		assertEquals("11" + detail.getString(R.string.floor), text(row(comments, 2).findViewById(R.id.adopt_detail_floor_textview)));
		// Dragging up past the end loads the next page. It holds the one remaining comment, c1 on
		// floor 1, at row 12 of 14.
		drag(detail, R.id.adopt_detail_comment_listview, true);
		until(() -> comments.getAdapter().getCount() == 14);
		assertEquals("1" + detail.getString(R.string.floor), text(row(comments, 12).findViewById(R.id.adopt_detail_floor_textview)));
		// Clears earlier toasts so the one checked next can only come from this drag.
		ShadowToast.reset();
		drag(detail, R.id.adopt_detail_comment_listview, true);
		// With every comment loaded, the toast shows at once, with no wait for the server.
		assertEquals(detail.getString(R.string.net_is_all_load), ShadowToast.getTextOfLatestToast());
		// Pulling down reloads from the first page, which brings back ten comments and 13 rows.
		drag(detail, R.id.adopt_detail_comment_listview, false);
		until(() -> comments.getAdapter().getCount() == 13);
	}

	/** Taps the grid's add cell and picks a photo from the album. */
	static void addPhoto(Activity pub, int grid) throws Exception {
		GridView g = (GridView) pub.findViewById(grid);
		g.performItemClick(g.getChildAt(0), 0, 0);
		pickFromAlbum(pub);
		// Runs the posted work so the picked photo is in the grid before the form is filled in.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the address picker and takes what it shows first. */
	static void pickCity(Activity a, int field) throws Exception {
		tap(a.findViewById(field));
		// Confirms the picker without changing its choice.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok));
	}

	/** Refuses an empty comment, then sends the text with an emoji from the panel. */
	static void comment(Activity detail, String text) throws Exception {
		tap(detail.findViewById(R.id.layout_submit_button));
		// An empty box must be refused with the cannot-be-empty toast.
		assertEquals(detail.getString(R.string.globar_cannot_empty), ShadowToast.getTextOfLatestToast());
		EditText box = (EditText) detail.findViewById(R.id.layout_comment_edittext);
		box.setText(text);
		// The cursor goes to the end so the emoji lands after the text, which is how the tests
		// read the comment back.
		box.setSelection(text.length());
		tap(detail.findViewById(R.id.layout_emoji_imagebutton));
		View panel = detail.findViewById(R.id.layout_emojicons);
		assertEquals(View.VISIBLE, panel.getVisibility());
		View emoji = panel;
		// Descends through first children from the panel down to the emoji grid, an AdapterView.
		// Its cell 0 is clicked with no view.
		while (!(emoji instanceof AdapterView)) {
			emoji = ((ViewGroup) emoji).getChildAt(0);
		}
		((AdapterView<?>) emoji).performItemClick(null, 0, 0);
		tap(detail.findViewById(R.id.layout_submit_button));
	}

	/** Follows the post: the count and the strip of followers show the user, a second try is refused. */
	static void follow(Activity detail, int button, int refused) throws Exception {
		tap(detail.findViewById(button));
		// Waits for the server's answer to raise the follower count to 1.
		until(() -> text(detail, R.id.adopt_detail_attention_count_textview).equals("1"));
		AdapterView<?> strip = (AdapterView<?>) detail.findViewById(R.id.horizon_listview);
		until(() -> strip.getAdapter().getCount() == 1);
		tap(detail.findViewById(button));
		assertEquals(detail.getString(refused), ShadowToast.getTextOfLatestToast());
		// Clicking the one follower starts a screen whose friendid extra is the current user's id.
		strip.performItemClick(null, 0, 0);
		assertEquals(Utils.getUserId(), shadowOf(detail).getNextStartedActivity().getStringExtra("friendid"));
	}

	/** Logs the app out and another new user in. */
	static void switchUser(Activity any, String mobile) throws Exception {
		// Clearing the user makes login's wait for Utils.getUser end only for the new user. The
		// value saved under the password field's key is removed too.
		Utils.setUser(null);
		new ShareUtil(any).removeShare("login_password_edittext");
		// Every second user uses the same password, secret2.
		login(mobile, "secret2");
	}

	static <T extends Activity> T open(Activity list, ListView rows, Class<T> type) {
		// Position 1 is the first post, after the header row.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// peek leaves the intent queued, and the target activity is built from it with the same
		// extras.
		Intent intent = shadowOf(list).peekNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static ListView rows(Activity a, int id) {
		// The pull-to-refresh widget wraps the ListView, and the ListView's adapter counts a
		// header and a footer row.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The first post the list holds, or null. */
	static Object first(ListView rows) {
		// Needs more than two rows to hold a post: a count of 3 gives item 1, a count of 2 gives
		// null.
		return rows.getAdapter().getCount() > 2 ? rows.getAdapter().getItem(1) : null;
	}

	static View row(ListView rows, int position) {
		// Builds a fresh row view from the adapter, so it shows current data even if the list has
		// not laid out again.
		return rows.getAdapter().getView(position, null, rows);
	}

	/** Drags the list down past its top, or up past its end, and lets go, as a finger does. */
	static void drag(Activity a, int id, boolean up) {
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(id);
		ListView list = ptr.getRefreshableView();
		for (int i = 0; i < list.getCount(); i++) {
			// Scrolls one list height per item, enough to reach the top or the end whatever the
			// list holds.
			list.scrollListBy(up ? list.getHeight() : -list.getHeight());
		}
		// a pull that ended without a request ends its indicator a second later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A 300-pixel drag from the centre, downward to refresh or upward for the next page. It
		// moves in three steps 20 ms apart and lets go at 80 ms; going up, the moves reach y−100,
		// y−200 and y−300.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f, dy = up ? -300 : 300;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 3; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 3, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	static String answer(Consumer<BaseHttpNet.HttpResult> call) {
		// got stays null until a callback arrives. onFail stores "", so a failure also ends the
		// wait.
		String[] got = new String[1];
		call.accept(new BaseHttpNet.HttpResult() {
			public void onSuccess(String method, String result) {
				got[0] = result;
			}

			public void onFail(String method, String result) {
				got[0] = "";
			}
		});
		// Blocks through AppTestSupport.until, which runs the main looper where the callback is
		// delivered.
		until(() -> got[0] != null);
		return got[0];
	}
}
