/*
 * Runs the app's long connection against the stub servers from AppTestSupport.servers and checks
 * it end to end. It covers the pet login after the service starts and voice text sent from the
 * device screen. It also covers device alarms, shown as a dialog with MainActivity on top or as
 * notifications plus stored messages otherwise. A receiver registered before each test records the
 * message of every pet-login broadcast, and the tests poll that list with until. After each test
 * the user is logged out, the static pet list and stored messages are cleared, and any started
 * service is destroyed.
 */
package com.pet.socket.core;

import static com.pet.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.common.net.vo.Message;
import com.common.net.vo.Pet;
import com.pet.AppTestSupport;
import com.pet.activity.HomeFindActivity;
import com.pet.activity.MainActivity;
import com.pet.activity.PetDeviceMessageActivity;
import com.pet.activity.PetDeviceTest;
import com.pet.activity.PetDeviceShengxActivity;
import com.pet.activity.R;
import com.pet.activity.database.DataHelper;
import com.pet.application.PetApplication;
import com.pet.fragment.MainHomeFragment;
import com.pet.util.Utils;

import stubserver.DeviceServer;
import stubserver.Servers;

/** The long connection to the device server as the app starts and uses it. */
@RunWith(RobolectricTestRunner.class)
public class LongConnTest {
	private final PetApplication app = PetApplication.getInstance();
	/**
	 * Synchronized because entries are added from the receiver while until reads the size.
	 */
	private final List<String> logins = Collections.synchronizedList(new ArrayList<String>());
	private ServiceController<LongConnService> service;
	private Servers servers;

	@Before
	public void start() throws Exception {
		servers = AppTestSupport.servers();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The pet-login broadcast carries a RspBundle; only its message is kept, and the
				// first test compares it with Utils.getUserId().
				logins.add(((RspBundle) intent.getSerializableExtra(LongConnBroadcast.EXTRA_BUNDLE)).message);
			}
		}, new IntentFilter(LongConnBroadcast.ACTION_INTENT_LONG_CONN_PET_LOGIN));
	}

	@After
	public void stop() {
		AppTestSupport.logout();
		MainHomeFragment.petList.clear();
		new DataHelper(app).clearMessage();
		// A test only sets service when it starts the long connection, so a test that fails
		// earlier leaves it null.
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void loginStartsItThenVoiceIsSentAndALostAlarmReachesTheScreen() throws Exception {
		Pet pet = PetDeviceTest.petOf("13900002401", "8600000000000024");
		service = AppTestSupport.runStartedLongConn();
		until(() -> logins.size() == 1);
		assertEquals(Utils.getUserId(), logins.get(0));

		// Battery 60 is reported to the store first; it comes back as the battery extra of the
		// find screen intent at the end.
		servers.store.reportPower("8600000000000024", 60);
		ActivityController<PetDeviceShengxActivity> screen = Robolectric.buildActivity(PetDeviceShengxActivity.class,
				new Intent(app, PetDeviceShengxActivity.class).putExtra("pet", pet)).setup();
		PetDeviceShengxActivity voice = screen.get();
		((EditText) voice.findViewById(R.id.shengx_content_edittext)).setText("come home");
		voice.findViewById(R.id.shengx_send_button).performClick();
		// The send is not checked at once; the test waits for the success toast that names the
		// sent text.
		until(() -> voice.getString(R.string.audio_signal_send_succ, "come home").equals(ShadowToast.getTextOfLatestToast()));
		screen.pause().stop().destroy();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The alarm is pushed only after MainActivity has put the pet into the static list.
		until(() -> !MainHomeFragment.petList.isEmpty());
		// The faked task list puts MainActivity on top, and in this test the alarm then shows as a
		// dialog; the background test gets notifications instead.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		assertEquals(1, servers.device.push(DeviceServer.PET_LOSE, "8600000000000024"));
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog alarm = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) alarm.findViewById(R.id.dialog_message)).getText().toString()
				.startsWith(main.getString(R.string.download_pet_lose_enter_toast, "Dou")));
		// Confirming the dialog starts HomeFindActivity with the battery of 60 reported earlier.
		alarm.findViewById(R.id.dialog_btn_ok).performClick();
		Intent find = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeFindActivity.class.getName(), find.getComponent().getClassName());
		assertEquals(60, find.getIntExtra("battery", 0));
	}

	@Test
	public void networkChangeKeepsItOnlyForPetsWearingATracker() throws Exception {
		Pet pet = PetDeviceTest.petOf("13900002402", "8600000000000025");
		// A pet with no device id, alone in the list, makes the connectivity change stop the long
		// connection.
		MainHomeFragment.petList.add(new Pet());
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(LongConnService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		MainHomeFragment.petList.add(pet);
		// Clears earlier starts so that the start from the second broadcast is the one checked.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		service = AppTestSupport.runStartedLongConn();
		// A start caused by a connectivity change carries noNetwork "y".
		assertEquals("y", service.getIntent().getStringExtra("noNetwork"));
		until(() -> logins.size() == 1);
	}

	@Test
	public void alarmsWhileInTheBackgroundBecomeNoticesAndMessages() throws Exception {
		PetDeviceTest.petOf("13900002403", "8600000000000026");
		// 12 is the battery each notification intent must carry and the percentage in the
		// low-power message text.
		servers.store.reportPower("8600000000000026", 12);
		service = AppTestSupport.runStartedLongConn();
		until(() -> logins.size() == 1);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The alarms here and the screens in opens are paired by index: the first three open
		// HomeFindActivity and low power opens PetDeviceMessageActivity.
		byte[] alarms = { DeviceServer.DISMANTLE, DeviceServer.MOTIONLESS, DeviceServer.PET_LOSE, DeviceServer.LOWER_POWER };
		Class<?>[] opens = { HomeFindActivity.class, HomeFindActivity.class, HomeFindActivity.class, PetDeviceMessageActivity.class };
		for (int i = 0; i < alarms.length; i++) {
			// Cancelling first means the single notification awaited is the one this alarm posted.
			notices.cancelAll();
			servers.device.push(alarms[i], "8600000000000026");
			until(() -> shadowOf(notices).size() == 1);
			// The PendingIntent is read back through its shadow to get the Intent it would launch.
			Intent open = shadowOf(shadowOf(notices).getAllNotifications().get(0).contentIntent).getSavedIntent();
			assertEquals(opens[i].getName(), open.getComponent().getClassName());
			assertEquals(12, open.getIntExtra("battery", 0));
		}
		List<String> kept = new ArrayList<String>();
		for (Message m : new DataHelper(app).readMessage()) {
			kept.add(m.getContent());
		}
		// Every alarm also stores a message; kept is printed if the check fails.
		assertTrue(kept.toString(), kept.containsAll(Arrays.asList("项圈拆除报警", "宠物静止报警", "宠物断开连接", "项圈电量过低，剩余12%")));
	}
}
