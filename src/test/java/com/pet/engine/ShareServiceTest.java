/*
 * Drives the followed-friends share feed end to end against the stub server. One user publishes
 * twelve shares, and a second logs in, follows them and pages the feed into a per-user cache
 * through ShareService. Results arrive as Messages on a main-looper Handler, and the test polls
 * until both the message and the cache have caught up. It also checks that local like and comment
 * edits land on the right cached share, and that a fresh first-page load sets
 * HAS_MORE_FRIENDS_SHARE back to true.
 */
package com.pet.engine;

import static com.pet.AppTestSupport.login;
import static com.pet.AppTestSupport.logout;
import static com.pet.AppTestSupport.register;
import static com.pet.AppTestSupport.servers;
import static com.pet.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.common.net.ShareHttpNet;
import com.common.net.vo.Share;
import com.common.net.vo.ShareAssociateUser;
import com.pet.activity.SocialityShareTest;
import com.pet.util.Utils;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {

	@After
	public void tearDown() {
		logout();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void theFollowedFeedPagesBackFromTheLastShareIntoItsCacheUntilNothingIsLeft() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		register("13916000021", "feed21");
		Store store = servers().store;
		String author = store.all("users", "mobile", "13916000021").get(0).path("userid").asText();
		for (int i = 1; i <= 12; i++) {
			final Share share = new Share();
			share.setUserid(author);
			share.setSharetitle("walk " + i);
			// Titles walk 1 to walk 12 are published in that order, so the feed returns them
			// newest first.
			SocialityShareTest.net(h -> new ShareHttpNet().publishShare(app, h, share));
		}
		login("13916000022", "feed22");
		String reader = Utils.getUserId();
		RecommendService.attentionUser(app, reader, author, "reader", "", true);
		// The feed is only requested once the stub store holds the follow row, since the follow
		// does not land at once.
		until(() -> !store.all("follow", "userid", reader).isEmpty());
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the looper recycles the original
				// after handleMessage returns.
				got.add(Message.obtain(msg));
			}
		};

		ShareService.getLastFriendsShares(handler, app, reader);
		// The first page holds ten shares, walk 12 down to walk 3, and the same ten are written to
		// the "friends" cache.
		until(() -> got.size() == 1 && titles(ShareService.getSharesFromCache(app, "friends")).size() == 10);
		assertEquals(ShareService.GET_LAST_FRIENDS_SHARES, got.get(0).what);
		List<ShareAssociateUser> page = (List<ShareAssociateUser>) got.get(0).obj;
		assertEquals("[walk 12, walk 11, walk 10, walk 9, walk 8, walk 7, walk 6, walk 5, walk 4, walk 3]", titles(page).toString());
		// Passing the sid of the oldest shown share minus one asks for shares older than walk 3.
		// The two left are appended, so the cache holds twelve.
		ShareService.getMoreFriendsShares(handler, page.get(9).getSid() - 1, app, reader);
		until(() -> got.size() == 2 && titles(ShareService.getSharesFromCache(app, "friends")).size() == 12);
		assertEquals(ShareService.GET_MORE_FRIENDS_SHARES, got.get(1).what);
		assertEquals("[walk 2, walk 1]", titles((List<ShareAssociateUser>) got.get(1).obj).toString());
		List<ShareAssociateUser> cached = ShareService.getSharesFromCache(app, "friends");
		assertEquals("walk 1", cached.get(11).getSharetitle());
		// Paging past walk 1 finds nothing. The handler gets NOT_MORE_FRIENDS_SHARES and the
		// static flag is cleared.
		ShareService.getMoreFriendsShares(handler, cached.get(11).getSid() - 1, app, reader);
		until(() -> got.size() == 3);
		assertEquals(ShareService.NOT_MORE_FRIENDS_SHARES, got.get(2).what);
		assertFalse(ShareService.HAS_MORE_FRIENDS_SHARE);

		// a like and a comment in the followed feed, written as its adapter and the detail screen write them
		File file = new File(app.getFilesDir(), reader + ShareService.FIX_SHARES_FRIENDS_XML);
		// In the newest-first cache, index 7 is walk 5. The edits must touch only that entry,
		// which the check on index 6 confirms.
		ShareService.modifyShareToLocal(app, "", file, cached.get(7).getShareid(), "isfond", 4, true);
		ShareService.modifyShareToLocal(app, "", file, cached.get(7).getShareid(), "comment", 2, null);
		cached = ShareService.getSharesFromCache(app, "friends");
		assertEquals(12, cached.size());
		assertEquals("walk 5", cached.get(7).getSharetitle());
		assertTrue(cached.get(7).getIsfond());
		assertEquals(Integer.valueOf(4), cached.get(7).getFond());
		assertEquals(Integer.valueOf(2), cached.get(7).getComment());
		assertFalse(cached.get(6).getIsfond());

		// Reloading the first page sets HAS_MORE_FRIENDS_SHARE back to true after the earlier end
		// of the feed.
		ShareService.getLastFriendsShares(handler, app, reader);
		until(() -> got.size() == 4);
		assertTrue(ShareService.HAS_MORE_FRIENDS_SHARE);
	}

	/**
	 * Maps shares to their titles for readable comparisons. A null list gives an empty list, so
	 * polling the cache does not throw while it is null.
	 */
	private static List<String> titles(List<ShareAssociateUser> shares) {
		List<String> titles = new ArrayList<String>();
		for (ShareAssociateUser share : shares == null ? new ArrayList<ShareAssociateUser>() : shares) {
			titles.add(share.getSharetitle());
		}
		return titles;
	}
}
