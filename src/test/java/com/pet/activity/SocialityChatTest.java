/*
 * Runs the chat and group side of the Sociality tab with several accounts against the test servers
 * and the store they write to. In the first test one user finds another among the recommended
 * users and follows them. It then checks the contacts list, the cached friends file, opening a
 * conversation and the follow toggle on the user page. On the followed user's side it checks the
 * fans list and the new-friend push. The second test joins the recommended group g1, finds it in
 * the cached groups file and in the group list, and leaves it again. chats resets ChatService's
 * page counter before opening the chat pager, and tearDown clears the process state that each
 * login builds.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.login;
import static com.pet.AppTestSupport.servers;
import static com.pet.AppTestSupport.until;
import static com.pet.activity.SocialityShareTest.app;
import static com.pet.activity.SocialityShareTest.endProcess;
import static com.pet.activity.SocialityShareTest.idle;
import static com.pet.activity.SocialityShareTest.list;
import static com.pet.activity.SocialityShareTest.push;
import static com.pet.activity.SocialityShareTest.row;
import static com.pet.activity.SocialityShareTest.signIn;
import static com.pet.activity.SocialityShareTest.signOut;
import static com.pet.activity.SocialityShareTest.sociality;
import static com.pet.activity.SocialityShareTest.tap;
import static com.pet.activity.SocialityShareTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import com.common.net.vo.Groups;
import com.common.net.vo.User;
import com.pet.engine.ChatService;
import com.pet.util.Utils;
import com.valratra.service.CacheDataService;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import stubserver.Store;

/** Jobs 40 and 41: chat (contacts, fans, new friends, recommended users) and groups. */
@RunWith(RobolectricTestRunner.class)
public class SocialityChatTest {

	@After
	public void tearDown() {
		endProcess();
	}

	@Test
	public void followingARecommendedUserFillsContactsChatsFansAndNewFriends() throws Exception {
		login("13916000011", "chat11");
		Store store = servers().store;
		String first = Utils.getUserId();
		// Waits for the IM client to exist and for the app's token to match the one the store
		// holds for this user, so the first user is known on the IM side before the second logs
		// in.
		until(() -> RongIM.getInstance() != null && store.all("users", "userid", first).get(0).path("token").asText().equals(Utils.getUser().getToken()));
		Robolectric.buildActivity(SocialityChatFansActivity.class).setup();
		// A new user has no fans yet, so the fans screen only shows this toast.
		until(() -> app().getString(R.string.sociality_user_null_fans).equals(ShadowToast.getTextOfLatestToast()));
		signOut();

		login("13916000012", "chat12");
		String second = Utils.getUserId();
		MainActivity main = chats();
		ListView people = list(main, R.id.sociality_people_recommend_listview);
		// find searches only between the first and the last adapter items, so a result above 0
		// means the first user is listed among the recommendations.
		until(() -> find(people.getAdapter(), first) > 0);
		// The row is built from the adapter rather than taken from the list's children, so it need
		// not be on screen. The tap goes through tap, which clears the app's double-click guard.
		tap(people.getAdapter().getView(find(people.getAdapter(), first), null, people).findViewById(R.id.user_recommend_attention_layout));
		assertEquals(app().getString(R.string.sociality_chat_guanz_success), ShadowToast.getTextOfLatestToast());
		ListView contacts = list(main, R.id.chat_contacts_list_view);
		// Seven rows, with the followed user at position 5 named by their mobile.
		until(() -> contacts.getCount() == 7 && "13916000011".equals(((RongIMClient.UserInfo) contacts.getItemAtPosition(5)).getName()));
		// the follow's answer reloads the recommendations and refreshes the contacts once more; a change
		// made while that refresh runs would be missed, as the list skips a refresh asked for meanwhile
		until(() -> find(people.getAdapter(), first) < 0 && !refreshing(contacts));
		// The friends cache is a file per user, named after the follower's id. Its first entry is
		// the followed user, whose IM id is the user id with its dashes removed.
		List<RongIMClient.UserInfo> cached = CacheDataService.getFriends(new FileInputStream(new File(app().getFilesDir(), second + "_friends.xml")));
		assertEquals(first.replace("-", ""), cached.get(0).getUserId());
		assertEquals("13916000011", cached.get(0).getName());

		// Tapping the contact starts the IM conversation activity with that dash-free id as
		// targetId.
		contacts.performItemClick(row(contacts, 5), 5, 5);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals("io.rong.imkit.activity.ConversationActivity", chat.getComponent().getClassName());
		assertEquals(first.replace("-", ""), chat.getData().getQueryParameter("targetId"));
		// The first item in the title button's dialog must open the same conversation URI as the
		// contact tap.
		main.findViewById(R.id.title_sharephoto_or_chatadd).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals(chat.getData(), shadowOf(main).getNextStartedActivity().getData());
		tap(row(contacts, 5).findViewById(R.id.contact_head_image_view));
		SocialityUserActivity page = Robolectric.buildActivity(SocialityUserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The page's fan count comes from the server; a value ending in 1 shows the second user's
		// follow has been counted.
		until(() -> text(page, R.id.right_user_fans).endsWith("1"));
		tap(page.findViewById(R.id.sociality_user_oprerate_1));
		assertEquals(chat.getData(), shadowOf(page).getNextStartedActivity().getData());
		// Operate 3 removes the follow: the contact row goes and the store's follow rows for the
		// second user empty. Operate 1, which opened the chat while following, then follows again
		// and brings the contact back.
		tap(page.findViewById(R.id.sociality_user_oprerate_3));
		until(() -> contacts.getCount() == 6 && store.all("follow", "userid", second).isEmpty());
		tap(page.findViewById(R.id.sociality_user_oprerate_1));
		until(() -> contacts.getCount() == 7);
		signOut();

		signIn("13916000011", "chat11");
		SocialityChatFansActivity fans = Robolectric.buildActivity(SocialityChatFansActivity.class).setup().get();
		ListView fanList = (ListView) fans.findViewById(R.id.sociality_chat_fans_listview);
		until(() -> fanList.getCount() == 1);
		assertEquals("13916000012", text(row(fanList, 0), R.id.fans_name));
		main = chats();
		Intent tapped = null;
		// Each push the store kept for the first user is delivered in turn. Since every push is
		// read back from the same notification id, the intent kept is the last one's, and it opens
		// the new-friends screen.
		for (ObjectNode follow : store.all("pushes", "userid", first)) {
			tapped = push(follow);
		}
		// The delivered push makes the chat side show the new-friend bar, naming the follower.
		assertEquals(View.VISIBLE, main.findViewById(R.id.open_new_friend_activity).getVisibility());
		assertEquals("13916000012关注了您，点击查看", text(main, R.id.new_friend_name));
		SocialityChatNewFriendsActivity newFriends = Robolectric.buildActivity(SocialityChatNewFriendsActivity.class, tapped).setup().get();
		ListView newList = (ListView) newFriends.findViewById(R.id.sociality_chat_new_friend_listview);
		assertEquals(1, newList.getCount());
		assertEquals("13916000012", text(row(newList, 0), R.id.new_friend_name));
		tap(row(newList, 0).findViewById(R.id.new_friend_attention_layout));
		// Following back from the new-friends row writes a follow row for the first user to the
		// store.
		until(() -> !store.all("follow", "userid", first).isEmpty());
	}

	@Test
	public void aRecommendedGroupIsJoinedListedAndLeft() throws Exception {
		login("13916000013", "group13");
		Store store = servers().store;
		String me = Utils.getUserId();
		MainActivity main = chats();
		GridView groups = (GridView) main.findViewById(R.id.chat_group_recommend_gridview);
		until(() -> groups.getCount() > 0);
		int walkers = 0;
		// Finds g1's index in the recommended grid; the join screen's theme check then confirms it
		// is the right group.
		while (!"g1".equals(((Groups) groups.getItemAtPosition(walkers)).getGroupid())) {
			walkers++;
		}
		groups.performItemClick(groups.getChildAt(walkers), walkers, walkers);
		SocialityJoinGroupActivity join = Robolectric.buildActivity(SocialityJoinGroupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("遛狗同好", text(join, R.id.sociality_join_group_theme));
		tap(join.findViewById(R.id.sociality_join_group_button));
		// Joining closes the screen, shows a toast and starts a group conversation for g1, with
		// its title encoded into the URI.
		until(join::isFinishing);
		assertEquals(app().getString(R.string.sociality_group_join_success), ShadowToast.getTextOfLatestToast());
		assertEquals("rong://com.pet.activity/conversation/group?targetId=g1&title=%E9%81%9B%E7%8B%97%E5%90%8C%E5%A5%BD",
				shadowOf(join).getNextStartedActivity().getData().toString());
		File cache = new File(app().getFilesDir(), me + "_groups.xml");
		// The groups cache file is written in the background; cached counts a missing or
		// unreadable file as not there yet.
		until(() -> cached(cache, "g1"));

		ListView contacts = list(main, R.id.chat_contacts_list_view);
		// Row 1 of the contacts list opens the user's group list, where g1 must be at row 2 of
		// four.
		contacts.performItemClick(row(contacts, 1), 1, 1);
		GroupListActivity mine = Robolectric.buildActivity(GroupListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView listed = list(mine, android.R.id.list);
		assertEquals(4, listed.getCount());
		assertEquals("遛狗同好", text(row(listed, 2), android.R.id.text1));
		tap(row(listed, 2).findViewById(R.id.group_portrait));
		SocialityJoinGroupActivity leave = Robolectric.buildActivity(SocialityJoinGroupActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		// For a member, the join screen's button reads as quit; tapping it must remove every
		// members row the store holds for this user.
		assertEquals(app().getString(R.string.sociality_group_quit), text(leave, R.id.sociality_join_group_button));
		tap(leave.findViewById(R.id.sociality_join_group_button));
		until(leave::isFinishing);
		assertTrue(store.all("members", "userid", me).isEmpty());
	}

	/** The Sociality tab's chat side, with the recommended page made (its users from their first page, as in a new process). */
	static MainActivity chats() {
		// The counter is static and would carry over from an earlier test in the same JVM; zeroing
		// it makes the first page of users be asked for again.
		ReflectionHelpers.setStaticField(ChatService.class, "userPageNum", 0);
		MainActivity main = sociality();
		// Opens the chat side, then goes to page 2 and back to page 1, idling after each step so
		// each page's views are made and its loads begin.
		main.findViewById(R.id.title_chat_btn).performClick();
		idle();
		((ViewPager) main.findViewById(R.id.chat_view_pager)).setCurrentItem(2);
		idle();
		((ViewPager) main.findViewById(R.id.chat_view_pager)).setCurrentItem(1);
		idle();
		return main;
	}

	private static int find(Adapter people, String userId) {
		// Searches only indexes 1 to count minus 2 and returns -1 when the user is not there. For
		// a count of 3, only index 1 is checked.
		for (int i = 1; i < people.getCount() - 1; i++) {
			if (userId.equals(((User) people.getItem(i)).getUserid())) {
				return i;
			}
		}
		return -1;
	}

	/** Whether the list shows its refreshing label, the first header. */
	private static boolean refreshing(ListView list) {
		// Row 0 is the header; its first child is shown only while a refresh runs.
		return ((ViewGroup) row(list, 0)).getChildAt(0).isShown();
	}

	private static boolean cached(File groups, String id) {
		try {
			return CacheDataService.getGroups(new FileInputStream(groups)).containsKey(id);
		} catch (Exception notYet) {
			return false;
		}
	}
}
