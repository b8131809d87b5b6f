/*
 * Feeds push payloads to the app's push receiver as broadcasts and checks what each message type
 * does. Device alarms are stored, notified, and open the pet map or device screen, and in the
 * foreground an alarm becomes a dialog instead. Social pushes store new followers and share
 * reminders and open their detail screens, and system messages reach the message centre. setUp
 * adds pet Bobo with device D100 to the static petList so alarms can name it, and the teardown
 * clears both the list and the user. Notifications are read through the shadow NotificationManager
 * and tapped by sending their content intents.
 */
package com.pet.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.CustomAdapter;
import com.common.net.vo.Message;
import com.common.net.vo.Pet;
import com.common.net.vo.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pet.AppTestSupport;
import com.pet.activity.HomeAdoptDetailActivity;
import com.pet.activity.HomeFindActivity;
import com.pet.activity.HomeMarriageDetailActivity;
import com.pet.activity.HomeWalkDogCommentActivity;
import com.pet.activity.MainActivity;
import com.pet.activity.MineMessageCenterActivity;
import com.pet.activity.PetDeviceMessageActivity;
import com.pet.activity.R;
import com.pet.activity.SocialityChatNewFriendsActivity;
import com.pet.activity.database.DataHelper;
import com.pet.engine.NewFriendService;
import com.pet.fragment.MainHomeFragment;
import com.pet.fragment.SocialityChatChattingWithNewFriendFragment;
import com.pet.util.Utils;

@RunWith(RobolectricTestRunner.class)
public class GeXinPushReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void ownPet() throws Exception {
		AppTestSupport.servers();
		Pet pet = new Pet();
		pet.setName("Bobo");
		pet.setDeviceId("D100");
		// Alarms for D100 are titled with this pet's name, while any other device falls back to
		// its id.
		MainHomeFragment.petList.add(pet);
	}

	@After
	public void clear() {
		MainHomeFragment.petList.clear();
		Utils.setUser(null);
	}

	@Test
	public void deviceAlarmsAreStoredAndNotifiedInTheBackgroundAndOpenTheMap() {
		// Counts are taken relative to the current size, so the checks hold whatever the database
		// held before.
		int before = new DataHelper(app).readMessage().size();
		// Type -1 stores two rows, a pet-lose message and then a system one. It keeps the
		// payload's millisecond time and posts notification 0.
		push(-1, "{\"deviceId\":\"D100\",\"power\":35,\"time\":1500000000000}");
		List<Message> stored = new DataHelper(app).readMessage();
		assertEquals(before + 2, stored.size());
		assertEquals(Message.TYPE_PET_LOSE, (int) stored.get(before).getType());
		assertEquals(Message.TYPE_SYSTEM, (int) stored.get(before + 1).getType());
		assertEquals(1500000000000L, stored.get(before).getTime().getTime());
		assertTrue(title(0).contains("Bobo"));
		// Tapping notification 0 starts HomeFindActivity with the pet and battery from the
		// payload. Building that activity shows it accepts those extras.
		Intent tap = tap(0, HomeFindActivity.class);
		assertEquals("Bobo", ((Pet) tap.getSerializableExtra("pet")).getName());
		assertEquals(35, tap.getIntExtra("battery", 0));
		Robolectric.buildActivity(HomeFindActivity.class, tap).setup();

		// an unknown device is named by its id
		push(-2, "{\"deviceId\":\"D999\",\"power\":20,\"time\":1500000000000}");
		// The new alarm reuses notification id 0 and replaces the earlier one.
		tap = tap(0, HomeFindActivity.class);
		assertEquals("D999", ((Pet) tap.getSerializableExtra("pet")).getDeviceId());
		assertTrue(title(0).contains("D999"));

		// low power is one system message, and opens the device
		before = new DataHelper(app).readMessage().size();
		// Type -4 with power 5 adds a single row and points notification 0 at the device message
		// screen.
		push(-4, "{\"deviceId\":\"D100\",\"power\":5,\"time\":1500000000000}");
		assertEquals(before + 1, new DataHelper(app).readMessage().size());
		tap = tap(0, PetDeviceMessageActivity.class);
		assertEquals(5, tap.getIntExtra("battery", 0));
	}

	@Test
	public void inFrontAnAlarmIsADialogThatOpensTheMap() {
		Activity front = Robolectric.buildActivity(MineMessageCenterActivity.class).setup().get();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		// The faked task list puts MainActivity on top, so the receiver treats the app as being in
		// front.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		push(-3, "{\"deviceId\":\"D100\",\"power\":60,\"time\":1500000000000}");
		// In front, no notification is posted. The dialog's OK starts HomeFindActivity from the
		// front activity, carrying the payload's battery.
		assertNull(notifications().getNotification(0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString().contains("Bobo"));
		dialog.findViewById(R.id.dialog_btn_ok).performClick();
		Intent find = shadowOf(front).getNextStartedActivity();
		assertEquals(HomeFindActivity.class.getName(), find.getComponent().getClassName());
		assertEquals(60, find.getIntExtra("battery", 0));
	}

	@Test
	public void socialPushesNotifyAndOpenTheirScreens() throws Exception {
		push(1, "{\"userid\":\"u7\",\"username\":\"Ann\",\"userportrait\":\"\",\"usersex\":true,\"isattention\":false,\"attentiontime\":\"2015-08-01 10:00:00\"}");
		// Type 1 with every field saves Ann as a new friend and broadcasts to the chat fragment's
		// TAG with her name. It also notifies under id 10101.
		assertEquals("Ann", NewFriendService.getNewFriendList(app, null).get(0).getString("username"));
		Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(SocialityChatChattingWithNewFriendFragment.TAG, told.getAction());
		assertEquals("Ann", told.getStringExtra("userName"));
		Robolectric.buildActivity(SocialityChatNewFriendsActivity.class, tap(10101, SocialityChatNewFriendsActivity.class)).setup();
		// a follow with a field missing is dropped
		push(1, "{\"userid\":\"u8\",\"username\":\"Bea\"}");
		// There is still one friend, because Bea's row was not added.
		assertEquals(1, NewFriendService.getNewFriendList(app, null).size());

		// a share I take part in, then one I follow: the main screen opens on the reminders
		push(4, "{\"shareid\":\"s1\",\"sharetitle\":\"walk\"}");
		// Type 4 notifies a participation reminder, and tapping it asks MainActivity to open the
		// reminder fragment.
		assertTrue(tap(10101, MainActivity.class).getBooleanExtra("startSocialityShareRemindFragment", false));
		push(5, "{\"shareid\":\"s2\",\"sharetitle\":\"park\"}");
		// After type 5, opening MainActivity from the notification shows one share in each
		// reminder grid, and the favour grid is visible.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap(10101, MainActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((GridView) main.findViewById(R.id.sociality_share_remind_my_participation_gridview)).getAdapter().getCount());
		assertEquals(1, ((GridView) main.findViewById(R.id.sociality_share_remind_my_favor_gridview)).getAdapter().getCount());
		assertTrue(main.findViewById(R.id.sociality_share_remind_my_favor_gridview).isShown());

		// These are the fields shared by the adoption, marriage and walk posts below.
		String post = "\"userid\":\"u7\",\"username\":\"Ann\",\"usersex\":true,\"usex\":true,\"sex\":true,\"samecity\":true,\"procreate\":true,"
				+ "\"bacterin\":true,\"comment\":0,\"attention\":0,\"birth\":\"2014-08-01 10:00:00\",\"time\":\"2015-08-01 10:00:00\"";
		// Types 6, 7 and 8 each notify under 10101 and open the matching detail screen, which
		// shows one field from its payload.
		push(6, "{\"adoptid\":\"a1\",\"remark\":\"Friendly\"," + post + "}");
		Activity detail = Robolectric.buildActivity(HomeAdoptDetailActivity.class, tap(10101, HomeAdoptDetailActivity.class)).setup().get();
		assertEquals("Friendly", text(detail, R.id.adopt_detail_remark_textview));
		push(7, "{\"marriageid\":\"m1\",\"tribe\":\"Husky\"," + post + "}");
		detail = Robolectric.buildActivity(HomeMarriageDetailActivity.class, tap(10101, HomeMarriageDetailActivity.class)).setup().get();
		assertEquals("Husky", text(detail, R.id.marriage_detail_tribename_textview));
		push(8, "{\"trystid\":\"t1\",\"title\":\"Park walk\",\"type\":1," + post + "}");
		detail = Robolectric.buildActivity(HomeWalkDogCommentActivity.class, tap(10101, HomeWalkDogCommentActivity.class)).setup().get();
		assertEquals("Park walk", text(detail, R.id.appiontment_title_textview));

		push(9, "{\"content\":\"hi\"}");
		// Type 9 hands its content object to the message centre as a raw JSON string.
		assertEquals("{\"content\":\"hi\"}", tap(10101, MineMessageCenterActivity.class).getStringExtra("message"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aSystemMessageIsStoredAndTheMessageCentreListsIt() {
		// Type 10 posts its content as the notification text under 10101.
		push(10, "{\"content\":\"Service at noon\",\"type\":2}");
		assertEquals("Service at noon", shadowOf(notifications().getNotification(10101)).getContentText());
		User user = new User();
		user.setSex(true);
		// A current user is set before the centre opens, and clear() resets it afterwards.
		Utils.setUser(user);
		MineMessageCenterActivity centre = Robolectric.buildActivity(MineMessageCenterActivity.class,
				tap(10101, MineMessageCenterActivity.class)).setup().get();
		((CheckBox) centre.findViewById(R.id.message_center_xittz_checkbox)).setChecked(true);
		ListView list = ((PullToRefreshListView) centre.findViewById(R.id.mine_message_center_pulltorefreshlistview)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the
		// CustomAdapter is unwrapped to read its data.
		List<Message> shown = ((CustomAdapter<Message>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getAdapterData();
		assertTrue(shown.stream().anyMatch(m -> "Service at noon".equals(m.getContent()) && m.getType() == Message.TYPE_SYSTEM));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Hands a payload to the receiver as the push SDK does. */
	private void push(int type, String content) {
		// The type and content are wrapped as one JSON object and sent as bytes, with action
		// 10001, on the SDK's intent action. Idling the looper lets the receiver run before the
		// caller asserts.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.com.pet.activity").putExtra("action", 10001)
				.putExtra("payload", ("{\"type\":" + type + ",\"content\":" + content + "}").getBytes()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private String title(int id) {
		return shadowOf(notifications().getNotification(id)).getContentTitle().toString();
	}

	/** Taps notification id: the screen it starts. */
	private Intent tap(int id, Class<?> screen) {
		Notification n = notifications().getNotification(id);
		// Earlier starts are cleared, so the next started activity is the one this tap caused. A
		// failed send fails the test.
		shadowOf(app).clearNextStartedActivities();
		try {
			n.contentIntent.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}
}
