/*
 * Writes friend and group caches for user me-1 to the files directory, then checks that
 * initRongCloud for that user loads them into RongYunService's static list and map. The names and
 * URLs contain &, + and non-ASCII text, and the test checks they come back unchanged. tearDown
 * sets both static fields to null so another test starts without them.
 */
package com.valratra.service;

import static com.pet.AppTestSupport.until;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.common.net.vo.User;

import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class CacheDataServiceTest {

	@After
	public void tearDown() {
		RongYunService.rongUserlist = null;
		RongYunService.groupMap = null;
	}

	@Test
	public void aLoginGivesTheImTheFriendsAndGroupsKeptInTheCache() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		CacheDataService.cacheFriends(Arrays.asList(new RongIMClient.UserInfo("f1", "Rex & Mia+ 狗", ""),
				new RongIMClient.UserInfo("f2", "Bo", "http://p/b.jpg?x=1&y=2")), new FileOutputStream(new File(app.getFilesDir(), "me-1_friends.xml")));
		CacheDataService.cacheGroups(Collections.singletonMap("g1", new RongIMClient.Group("g1", "遛狗 & co", "http://p/g.jpg")),
				new FileOutputStream(new File(app.getFilesDir(), "me-1_groups.xml")));
		User me = new User();
		me.setUserid("me-1");
		me.setUsername("Me");
		me.setToken("token");

		RongYunService.initRongCloud(app, me);
		// The test waits until both static fields are set, after which the loaded cache is
		// checked.
		until(() -> RongYunService.rongUserlist != null && RongYunService.groupMap != null);
		assertEquals(2, RongYunService.rongUserlist.size());
		assertEquals("Rex & Mia+ 狗", RongYunService.getUserInfoById("f1").getName());
		assertEquals("http://p/b.jpg?x=1&y=2", RongYunService.getUserInfoById("f2").getPortraitUri());
		// The lookup id is me1, not the me-1 set on the user, and it still gives the user's name,
		// Me.
		assertEquals("Me", RongYunService.getUserInfoById("me1").getName());
		assertEquals("遛狗 & co", RongYunService.groupMap.get("g1").getName());
		assertEquals("http://p/g.jpg", RongYunService.groupMap.get("g1").getPortraitUri());
	}
}
