/*
 * Registers one user, logs in as another and follows the first through RecommendService, waiting
 * until the store holds the follow row, then opens the follow list from the Mine tab. It checks
 * the name shown in the row, that clicking the row starts a screen with the friend's id as
 * friendid, and that the row's cancel button empties the list at once and removes the follow row
 * from the server afterwards.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.servers;
import static com.pet.AppTestSupport.until;
import static com.pet.activity.MineAccountTest.open;
import static com.pet.activity.MineAccountTest.tap;
import static com.pet.activity.MineAccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pet.AppTestSupport;
import com.pet.engine.RecommendService;
import com.pet.util.Utils;
import com.valratra.service.RongYunService;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MineAttentionActivityTest {

	@After
	public void tearDown() {
		AppTestSupport.logout();
	}

	@Test
	public void followedUsersAreListedOpenedAndUnfollowed() throws Exception {
		Store store = servers().store;
		AppTestSupport.register("13800000062", "secret1");
		// The friend's id is read from the store now, because the app is signed in as the other
		// account from the next line on.
		String friend = store.all("users", "mobile", "13800000062").get(0).path("userid").asText();
		AppTestSupport.login("13800000061", "secret1");
		String me = Utils.getUserId();
		RongYunService.rongUserlist = null;
		RecommendService.attentionUser(RuntimeEnvironment.getApplication(), me, friend, "13800000062", null, true);
		until(() -> store.all("follow", "userid", me).size() == 1);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.main_mine_radiobutton);
		// The attention label ends with the count of followed users, 1 after the single follow
		// above.
		until(() -> text(main, R.id.mine_attention).endsWith("1"));
		tap(main, R.id.mine_attention);
		MineAttentionActivity attention = open(MineAttentionActivity.class, main);
		ListView list = (ListView) attention.findViewById(R.id.mine_attention_listview);
		ListAdapter adapter = list.getAdapter();
		until(() -> adapter.getCount() == 1);
		// getView builds the first row outside any layout pass so its child views can be read and
		// clicked directly.
		View row = adapter.getView(0, null, list);
		assertEquals("13800000062", ((TextView) row.findViewById(R.id.attention_remark_name)).getText().toString());

		list.performItemClick(row, 0, 0);
		assertEquals(friend, shadowOf(attention).getNextStartedActivity().getStringExtra("friendid"));
		row.findViewById(R.id.cancle_attention).performClick();
		// The adapter drops the row at once on the click, while the server's delete is only seen
		// later and is waited for below.
		assertEquals(0, adapter.getCount());
		until(() -> store.all("follow", "userid", me).isEmpty());
	}
}
