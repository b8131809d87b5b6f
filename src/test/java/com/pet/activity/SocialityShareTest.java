/*
 * Runs the share side of the Sociality tab end to end. It covers publishing a photo share, and
 * another user liking, favouring, sending, commenting on and opening it. It also covers following
 * and renaming its author, the author's reminder push, emoji replies and comment likes on a detail
 * screen, removing a taken-part reminder, and a pull-up on an empty feed. Accounts take turns by
 * logging in and out, and the test servers' store is read to confirm what each action saved.
 * tearDown clears the login and the IM's static contact and group maps. The static helpers are
 * shared with SocialityChatTest: tap clears the app's double-click guard instead of waiting, row
 * scrolls a list before reading a child, and net and push feed the app's HTTP and push layers
 * directly.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.login;
import static com.pet.AppTestSupport.logout;
import static com.pet.AppTestSupport.servers;
import static com.pet.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.net.BaseHttpNet;
import com.common.net.ShareHttpNet;
import com.common.net.vo.Share;
import com.common.net.vo.ShareAssociateUser;
import com.common.net.vo.ShareComment;
import com.common.util.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jauker.widget.BadgeView;
import com.pet.engine.ShareService;
import com.pet.util.Utils;
import com.valratra.service.RongYunService;

import stubserver.Store;

/** Jobs 36-39: the share feed, publishing, a share's detail and a user's page, by two users. */
@RunWith(RobolectricTestRunner.class)
public class SocialityShareTest {

	@After
	public void tearDown() {
		endProcess();
	}

	@Test
	public void aPublishedShareIsLikedCommentedAndFollowedByAnotherAndItsAuthorIsReminded() throws Exception {
		login("13916000001", "walk01");
		Store store = servers().store;
		String author = Utils.getUserId();
		MainActivity main = sociality();
		// On the share side, the title button opens the publish screen.
		tap(main.findViewById(R.id.title_sharephoto_or_chatadd));
		Intent publishing = shadowOf(main).getNextStartedActivity();
		SocialitySharePublishActivity publish = Robolectric.buildActivity(SocialitySharePublishActivity.class, publishing).setup().get();
		// Publishing with no picture shows a toast and leaves the screen open.
		tap(publish.findViewById(R.id.sociality_share_publish_button));
		assertEquals(app().getString(R.string.photo_null), ShadowToast.getTextOfLatestToast());
		tap(publish.findViewById(R.id.share_publish_album_textview));
		Intent album = shadowOf(publish).getNextStartedActivity();
		// The album screen is not run; its result is handed back as a pathList extra holding one
		// solid-colour PNG.
		shadowOf(publish).receiveResult(album, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("pathList", new ArrayList<String>(Arrays.asList(photo(0xff336699)))));
		((EditText) publish.findViewById(R.id.share_publish_title)).setText("Rex at the lake");
		tap(publish.findViewById(R.id.sociality_share_publish_button));
		// The publish screen finishes once the server accepts the share.
		until(publish::isFinishing);
		// Main gets the OK result, with no data, that the publish screen returns.
		shadowOf(main).receiveResult(publishing, Activity.RESULT_OK, null);
		signOut();

		login("13916000002", "walk02");
		main = sociality();
		ListView all = list(main, R.id.share_all_list_view);
		// Position 0 is the pull-to-refresh header, so the newest share sits at 1.
		until(() -> all.getCount() > 2 && "Rex at the lake".equals(((ShareAssociateUser) all.getItemAtPosition(1)).getSharetitle()));
		View row = row(all, 1);
		GridView pictures = (GridView) row.findViewById(R.id.share_info_image_gridview);
		// The picture loads in the background; shows compares one pixel with the published colour,
		// allowing for JPEG loss.
		until(() -> shows(((ImageView) pictures.getChildAt(0).findViewById(R.id.share_info_image_one)).getDrawable(), 0xff336699));
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		Intent big = shadowOf(main).getNextStartedActivity();
		assertEquals(ScanBigPicActivity.class.getName(), big.getComponent().getClassName());
		// The viewer receives the share's image string as the first entry of its list.
		assertEquals(((ShareAssociateUser) all.getItemAtPosition(1)).getShareimages(), big.getStringArrayListExtra("pic_list").get(0));

		tap(row.findViewById(R.id.share_info_foot_fond));
		// The like is done once the server's answer shows its toast; the row's count then reads 1.
		until(() -> "成功点赞^_^".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(row, R.id.share_info_foot_fond_count));
		tap(row.findViewById(R.id.share_info_foot_operate));
		// The operate control opens a popup menu: item 0 favours the share, and item 1 closes the
		// menu and starts a send chooser.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.change_pet_pop_item_listview);
		items.performItemClick(items.getChildAt(0), 0, 0);
		until(() -> app().getString(R.string.sociality_share_favor_success).equals(ShadowToast.getTextOfLatestToast()));
		tap(row.findViewById(R.id.share_info_foot_operate));
		items.performItemClick(items.getChildAt(1), 1, 1);
		assertFalse(menu.isShowing());
		Intent sheet = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		all.performItemClick(row, 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		SocialityShareCommentActivity comments = Robolectric.buildActivity(SocialityShareCommentActivity.class, detail).setup().get();
		((EditText) comments.findViewById(R.id.layout_comment_edittext)).setText("What a good boy");
		tap(comments.findViewById(R.id.layout_submit_button));
		ListView commentList = list(comments, R.id.sociality_share_comment_listview);
		// The comment list grows to five rows once the new comment has loaded.
		until(() -> commentList.getCount() == 5);
		tap(comments.findViewById(R.id.title_back_imageview));
		// Main applies the result of going back to its row, so the row's comment count shows 1.
		shadowOf(main).receiveResult(detail, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
		assertEquals("1", text(row(all, 1), R.id.share_info_foot_comment_count));

		tap(row(all, 1).findViewById(R.id.share_user_portrait));
		SocialityUserActivity page = Robolectric.buildActivity(SocialityUserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView shares = list(page, R.id.sociality_user_share_listview);
		// Three rows, with the author's one share at position 1, and the attention count ending in
		// 0.
		until(() -> shares.getCount() == 3 && text(page, R.id.left_user_attention).endsWith("0"));
		assertEquals("Rex at the lake", text(row(shares, 1), R.id.sociality_user_share_content_textview));
		// Operate 1 on this user only shows a toast.
		page.findViewById(R.id.sociality_user_oprerate_1).performClick();
		assertEquals(app().getString(R.string.sociality_attention_friend_toast), ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.sociality_user_oprerate_2).performClick();
		Intent remarking = shadowOf(page).getNextStartedActivity();
		SocialitySetUserRemarkNameActivity remark = Robolectric.buildActivity(SocialitySetUserRemarkNameActivity.class, remarking).setup().get();
		remark.findViewById(R.id.set_remark_submit_button).performClick();
		// An empty remark is refused with a toast, and the screen stays open.
		assertEquals(app().getString(R.string.sociality_remark_name_null), ShadowToast.getTextOfLatestToast());
		((EditText) remark.findViewById(R.id.set_remark_name_edittext)).setText("Rex's owner");
		remark.findViewById(R.id.set_remark_submit_button).performClick();
		until(remark::isFinishing);
		// Handing back the remark's result makes the page show the new name in place of the user's
		// own.
		shadowOf(page).receiveResult(remarking, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
		assertEquals("Rex's owner", text(page, R.id.left_user_name));

		PullToRefreshListView followed = (PullToRefreshListView) main.findViewById(R.id.share_focus_list_view);
		// setRefreshing reloads the followed feed so it picks up the author's share.
		followed.setRefreshing();
		until(() -> followed.getRefreshableView().getCount() == 3);
		assertEquals("Rex at the lake", text(row(followed.getRefreshableView(), 1), R.id.share_info_title));
		signOut();

		signIn("13916000001", "walk01");
		// The store kept the author's reminder push. push hands its payload to the app and returns
		// the notification's intent, which opens main on the remind page, index 2.
		Intent tapped = push(store.all("pushes", "userid", author).get(0));
		MainActivity reminded = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
		idle();
		assertEquals(2, ((ViewPager) reminded.findViewById(R.id.share_view_pager)).getCurrentItem());
		GridView taken = (GridView) reminded.findViewById(R.id.sociality_share_remind_my_participation_gridview);
		assertEquals("Rex at the lake", text(taken.getChildAt(0), R.id.share_remind_share_content_textview));
		// The badge on the first reminder counts one new item; opening that reminder starts the
		// detail as remind_participate and, after an idle, hides the badge.
		assertEquals("1", find(taken.getChildAt(0), BadgeView.class).getText().toString());
		taken.performItemClick(taken.getChildAt(0), 0, 0);
		assertEquals("remind_participate", shadowOf(reminded).getNextStartedActivity().getStringExtra("type"));
		idle();
		assertEquals(View.GONE, find(taken.getChildAt(0), BadgeView.class).getVisibility());
	}

	@Test
	public void aShareDetailTakesEmojiRepliesAndLikesOnCommentsAndFavourAndTakingPartEnds() throws Exception {
		login("13916000003", "walk03");
		final Store store = servers().store;
		final Share share = new Share();
		share.setUserid(Utils.getUserId());
		share.setSharetitle("Mia asleep");
		// The share and its first comment are made straight through ShareHttpNet without the
		// screens. net returns the server's JSON, from which the new share id is read. The comment
		// id is built from that id, so it is unique for each share.
		final String id = JsonUtil.fromJson(net(h -> new ShareHttpNet().publishShare(app(), h, share)), ShareAssociateUser.class).getShareid();
		final ShareComment first = new ShareComment();
		first.setShareid(id);
		first.setUserid(Utils.getUserId());
		first.setCommentid("c-" + id);
		first.setContent("She sleeps all day");
		first.setFond(0);
		first.setIsreply(false);
		net(h -> new ShareHttpNet().newShareComment(app(), h, JsonUtil.toJson(first)));
		signOut();

		login("13916000004", "walk04");
		ShareAssociateUser reminder = new ShareAssociateUser();
		reminder.setShareid(id);
		reminder.setComment(1);
		// The detail opens as it would from a reminder, with only the share id and a comment count
		// of 1 in the extra; the screen loads the rest from the server.
		SocialityShareCommentActivity detail = Robolectric.buildActivity(SocialityShareCommentActivity.class,
				new Intent(app(), SocialityShareCommentActivity.class).putExtra("share", reminder).putExtra("type", "remind_participate")).setup().get();
		ListView comments = list(detail, R.id.sociality_share_comment_listview);
		// Five rows with the share at row 1 means the screen has loaded the share and its one
		// comment.
		until(() -> comments.getCount() == 5 && "Mia asleep".equals(text(row(comments, 1), R.id.share_info_title)));
		EditText input = (EditText) detail.findViewById(R.id.layout_comment_edittext);
		// Submitting while the input is empty shows a toast.
		tap(detail.findViewById(R.id.layout_submit_button));
		assertEquals(app().getString(R.string.sociality_share_comment_reply_null), ShadowToast.getTextOfLatestToast());

		// Row 3 is the existing comment; clicking it makes the next submission a reply to its
		// author.
		comments.performItemClick(row(comments, 3), 3, 3);
		input.setText("Me too ");
		tap(detail.findViewById(R.id.layout_emoji_imagebutton));
		idle();
		// find walks the emoji layout for its first GridView. Item 0 puts an emoji at the cursor,
		// which the expected text shows is before the typed words.
		GridView emoji = find(detail.findViewById(R.id.layout_emojicons), GridView.class);
		emoji.performItemClick(emoji.getChildAt(0), 0, 0);
		tap(detail.findViewById(R.id.layout_submit_button));
		until(() -> comments.getCount() == 6);
		View reply = row(comments, 3);
		// The reply takes row 3, above the original comment, and names the author it answers.
		assertEquals("\uD83D\uDE00Me too ", text(reply, R.id.share_comment_content));
		assertEquals("13916000003", text(reply, R.id.share_comment_reply_name));
		assertEquals(View.VISIBLE, reply.findViewById(R.id.share_comment_reply).getVisibility());
		// The reply is the user's own, so clicking it shows a toast instead of making it the reply
		// target.
		comments.performItemClick(reply, 3, 3);
		assertEquals(app().getString(R.string.sociality_share_comment_cannot_reply_yourself), ShadowToast.getTextOfLatestToast());

		tap(reply.findViewById(R.id.share_comment_fond_imageview));
		assertEquals("1", text(reply, R.id.share_comment_fond_count_textview));
		tap(detail.findViewById(R.id.sociality_favor_button));
		assertEquals(app().getString(R.string.sociality_share_favor_success), ShadowToast.getTextOfLatestToast());
		// Waits for the store to hold one favour for the share and a comment whose fond is 1.
		until(() -> store.all("share_favor", "postid", id).size() == 1
				&& store.all("share_c", "shareid", id).stream().anyMatch(c -> c.path("fond").asInt() == 1));

		MainActivity main = sociality();
		((ViewPager) main.findViewById(R.id.share_view_pager)).setCurrentItem(2);
		idle();
		GridView taken = (GridView) main.findViewById(R.id.sociality_share_remind_my_participation_gridview);
		assertEquals("Mia asleep", text(taken.getChildAt(0), R.id.share_remind_share_content_textview));
		// The store holds two share_part rows for the share; the trash tap removes one, and with
		// no reminder left the page shows its empty background.
		assertEquals(2, store.all("share_part", "postid", id).size());
		tap(taken.getChildAt(0).findViewById(R.id.share_remind_trash_imageview));
		until(() -> store.all("share_part", "postid", id).size() == 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.sociality_share_remind_background).getVisibility());
	}

	@Test
	public void anEmptyFeedEndsItsPullUpAtOnce() throws Exception {
		servers();
		// Setting the static flag true keeps the result from depending on a value left by an
		// earlier test.
		ShareService.HAS_MORE_SHARE = true;
		// A port that is opened and then closed leaves nothing listening, so every request fails
		// and the feed stays empty.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(BaseHttpNet.SERVER_PORT_KEY, "" + closed.getLocalPort()).commit();
		MainActivity main = sociality();
		// The failed load first shows the no-data toast.
		until(() -> app().getString(R.string.globar_no_net_data).equals(ShadowToast.getTextOfLatestToast()));
		// the empty feed, pulled up, has nothing older to ask for
		HomePostsTest.drag(main, R.id.share_all_list_view, true);
		// Pulled up while empty, the feed ends at once with the load-complete toast.
		until(() -> app().getString(R.string.globar_load_date_complete).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Stops what a login started, and the IM's contacts and groups go as they would with the process. */
	static void endProcess() {
		logout();
		// Both maps are static and would otherwise outlive the test into the next login in the
		// same JVM.
		RongYunService.rongUserlist = null;
		RongYunService.groupMap = null;
	}

	/** A tap a second after the last one, as Utils.isFastDoubleClick lets through. */
	static void tap(View view) {
		// Zeroing the last click time makes the next click count as a slow one, with none of the
		// waiting that PetSteps.tap does.
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
		view.performClick();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static MainActivity sociality() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Picks the Sociality tab and idles so its pages are made.
		main.findViewById(R.id.main_sociality_radiobutton).performClick();
		idle();
		return main;
	}

	/** Logs out as the Mine screen's exit button does. */
	static void signOut() {
		// The exit button runs the app's own logout; AppTestSupport.logout then clears what the
		// test support holds.
		Robolectric.buildActivity(MineInfoActivity.class).setup().get().findViewById(R.id.mine_info_exit_button).performClick();
		logout();
	}

	/** Logs a registered user in through the login screen. */
	static void signIn(String mobile, String password) {
		Activity screen = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.login_username_edittext)).setText(mobile);
		((EditText) screen.findViewById(R.id.login_password_edittext)).setText(password);
		screen.findViewById(R.id.login_submit_button).performClick();
		until(screen::isFinishing);
	}

	/** Hands a push the server keeps for a user to the app as the push service does; the intent of the notification it made. */
	static Intent push(ObjectNode push) throws Exception {
		// The payload the store kept is sent as UTF-8 bytes in a broadcast to the app's push
		// receiver.
		app().sendBroadcast(new Intent("com.igexin.sdk.action.com.pet.activity").putExtra("action", 10001)
				.putExtra("payload", push.get("payload").asText().getBytes("UTF-8")));
		idle();
		// The notification is read back by id 10101; the saved intent of its content PendingIntent
		// is what tapping the notification would start.
		return shadowOf(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10101).contentIntent)
				.getSavedIntent();
	}

	static String photo(int color) throws Exception {
		// The colour is part of the file name, so each colour gets its own file.
		File file = new File(app().getCacheDir(), "photo" + color + ".png");
		// At 40 by 30, the pixel at (20, 20) that shows reads lies inside the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/**
	 * Unlike Consumer, run may throw checked exceptions from the HttpNet call.
	 */
	public interface Call {
		void run(BaseHttpNet.HttpResult result) throws Exception;
	}

	/** Runs an HttpNet call and returns its answer. */
	public static String net(Call call) throws Exception {
		final String[] answer = new String[1];
		call.run(new BaseHttpNet.HttpResult() {
			public void onSuccess(String method, String result) {
				answer[0] = result;
			}

			public void onFail(String method, String error) {
				// A failure returns text starting with "failed:" instead of throwing, so until
				// still ends, and a caller that parses the answer as JSON fails there.
				answer[0] = "failed: " + error;
			}
		});
		until(() -> answer[0] != null);
		return answer[0];
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The row shown at a list position (0 is the pull-to-refresh header), scrolled to if need be. */
	static View row(ListView list, int position) {
		// Idling first lets pending layout run, so the visible range is current.
		idle();
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			// setSelection brings the position on screen. The child index is the position minus
			// the first visible one: position 5 with 3 first visible is child 2.
			list.setSelection(position);
			idle();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static <T> T find(View view, Class<T> type) {
		// Searches depth first: the view itself, then each child's subtree in order; returns null
		// if none matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether the picture is the photo of that colour (near it: the server keeps it as a JPEG). */
	static boolean shows(Drawable picture, int color) {
		// A drawable that is not a bitmap counts as colour 0 and so does not match 0xff336699. A
		// loaded pixel of (53, 100, 152) against that colour's (51, 102, 153) differs by 2+2+1=5,
		// under 12, and matches.
		int c = picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap().getPixel(20, 20) : 0;
		return Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color)) + Math.abs(Color.blue(c) - Color.blue(color)) < 12;
	}

}
