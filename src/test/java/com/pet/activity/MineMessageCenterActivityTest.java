/*
 * Checks that stored messages appear newest first once both filter boxes are ticked, that a row
 * with a link opens it and that pull-to-refresh empties both the list and local storage. The three
 * messages go into the DataHelper store before the screen is built. The tap positions count the
 * list's header views, and tearDown logs out after each test.
 */
package com.pet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.common.adapter.CustomAdapter;
import com.common.net.vo.Message;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pet.AppTestSupport;
import com.pet.activity.database.DataHelper;

@RunWith(RobolectricTestRunner.class)
public class MineMessageCenterActivityTest {

	@After
	public void tearDown() {
		AppTestSupport.logout();
	}

	@Test
	public void storedMessagesListNewestFirstOpenAndAreDeleted() throws Exception {
		AppTestSupport.login("13800000051", "secret1");
		long now = System.currentTimeMillis();
		DataHelper data = new DataHelper(RuntimeEnvironment.getApplication());
		// Written out of time order and with two types, so the order on screen must come from
		// sorting by time. Only this message has a url.
		data.writeMessageToLocal(message(1, now - 2 * 86400000L, "two days ago", "http://127.0.0.1/notice"));
		data.writeMessageToLocal(message(2, now, "lost", ""));
		data.writeMessageToLocal(message(1, now - 86400000L, "yesterday", ""));

		MineMessageCenterActivity center = Robolectric.buildActivity(MineMessageCenterActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) center.findViewById(R.id.mine_message_center_pulltorefreshlistview);
		ListView lv = list.getRefreshableView();
		CustomAdapter<?> adapter = (CustomAdapter<?>) ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// With neither box ticked nothing is listed. Ticking both lists all three messages,
		// whatever their type.
		assertEquals(0, adapter.getCount());
		((CheckBox) center.findViewById(R.id.message_center_xittz_checkbox)).setChecked(true);
		((CheckBox) center.findViewById(R.id.message_center_baojxx_checkbox)).setChecked(true);
		assertEquals(3, adapter.getCount());
		assertEquals("lost", ((Message) adapter.getItem(0)).getContent());
		assertEquals("yesterday", ((Message) adapter.getItem(1)).getContent());
		assertEquals("two days ago", ((Message) adapter.getItem(2)).getContent());

		// List positions count the header views before the adapter rows, so position 4 is adapter
		// index 2, the "two days ago" message and the only one with a url.
		lv.performItemClick(null, 4, 0);
		assertEquals("http://127.0.0.1/notice", shadowOf(center).getNextStartedActivity().getStringExtra("url"));
		// the screen's header above the rows opens nothing
		lv.performItemClick(null, 1, 0);
		assertNull(shadowOf(center).getNextStartedActivity());

		// setRefreshing only posts work to the main looper, so the looper is idled before the
		// empty list and the empty store are checked.
		list.setRefreshing();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, adapter.getCount());
		assertEquals(0, data.readMessage().size());
	}

	/**
	 * Builds a Message with the four fields the screen reads.
	 */
	private static Message message(int type, long time, String content, String url) {
		Message m = new Message();
		m.setType(type);
		m.setTime(new Date(time));
		m.setContent(content);
		m.setUrl(url);
		return m;
	}
}
