/*
 * Runs device tasks through the app's screens, with a BLE tracker played by PlayedTracker. The
 * tasks are binding a scanned tracker, reading its details, unbinding, playing a voice preset and
 * reconnecting after Bluetooth is turned off and on. Pets and bindings are first set up directly
 * through the HttpNet classes, with answer turning their callbacks into a blocking call. Screens
 * opened from the home menu are built from the intent MainActivity started. Each test waits for
 * the tracker to start scanning before it advertises.
 */
package com.pet.activity;

import static com.pet.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.Consumer;

import org.codehaus.jackson.type.TypeReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.common.config.BLEConfig;
import com.common.net.BaseHttpNet;
import com.common.net.DeviceHttpNet;
import com.common.net.PetHttpNet;
import com.common.net.vo.PageInfo;
import com.common.net.vo.Pet;
import com.common.util.JsonUtil;
import com.common.widget.CustomDialog;
import com.pet.AppTestSupport;
import com.pet.application.PetApplication;
import com.pet.bluetooth.PlayedTracker;
import com.pet.dto.PetJson;
import com.pet.dto.UserBindDeviceJson;
import com.pet.fragment.MainHomeFragment;
import com.pet.util.Utils;

/** The device jobs as a user runs them, with a tracker played by the host's Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class PetDeviceTest {
	@Before
	public void start() throws Exception {
		AppTestSupport.servers();
		PlayedTracker.phoneWithBle();
		MainHomeFragment.petList.clear();
	}

	@After
	public void stop() {
		AppTestSupport.logout();
		// petList is static, so it is cleared after each test as well as before.
		MainHomeFragment.petList.clear();
	}

	/** Logs in, adds a pet and binds the device named (if any) to it on the server; returns the pet. */
	public static Pet petOf(String mobile, String deviceId) throws Exception {
		// Every test account uses the same password, "secret13".
		AppTestSupport.login(mobile, "secret13");
		PetJson json = new PetJson();
		json.setUserid(Utils.getUserId());
		json.setName("Dou");
		// The pet is created on the server for the logged-in user, and its JSON answer is parsed
		// into a Pet.
		Pet pet = JsonUtil.fromJson(answer(a -> new PetHttpNet().addPet(PetApplication.getInstance(), a, json)), Pet.class);
		if (deviceId == null) {
			return pet;
		}
		UserBindDeviceJson bind = new UserBindDeviceJson();
		bind.setDeviceId(deviceId);
		bind.setPetId(pet.getPetId());
		bind.setUserId(Utils.getUserId());
		// The bind phone is the mobile with "+86" in front. The tracker later receives it in that
		// form.
		bind.setBindPhone("+86" + mobile);
		// When a device is bound, the returned pet is the one parsed from the bind answer.
		return JsonUtil.fromJson(answer(a -> new DeviceHttpNet().userBindDevice(PetApplication.getInstance(), a, bind)), Pet.class);
	}

	/** The Home tab once it shows the pet of petOf. */
	private static MainActivity homeWithPet(String mobile, String deviceId) throws Exception {
		petOf(mobile, deviceId);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home fragment loads pets asynchronously, so the menu is ready only once the list is
		// non-empty.
		until(() -> !MainHomeFragment.petList.isEmpty());
		return main;
	}

	/** The answer of an HttpNet call. */
	private static String answer(Consumer<BaseHttpNet.HttpResult> call) {
		// A one-slot array lets the callback hand back its result from inside the anonymous class.
		final String[] got = new String[1];
		call.accept(new BaseHttpNet.HttpResult() {
			public void onSuccess(String method, String result) {
				got[0] = result;
			}

			public void onFail(String method, String result) {
				// A failed call throws an AssertionError carrying the server's text.
				throw new AssertionError(result);
			}
		});
		until(() -> got[0] != null);
		return got[0];
	}

	/** Taps a Home tab menu item; returns the screen it opens, built from the intent. */
	private static <T extends Activity> T open(MainActivity main, int item, Class<T> screen) {
		GridView grid = (GridView) main.findViewById(R.id.home_menu_gridview);
		// The clicked view is the item view built by menu, and both the position and the id are
		// the item index.
		grid.performItemClick(menu(main, item), item, item);
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static TextView menu(MainActivity main, int position) {
		GridView grid = (GridView) main.findViewById(R.id.home_menu_gridview);
		// The item view is built fresh from the adapter, so its text follows the adapter's current
		// state and not a view drawn earlier.
		return (TextView) grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void scannedTrackerIsFoundOverBleBoundAndShownOnThePet() throws Exception {
		MainActivity main = homeWithPet("13900001301", null);
		// Item 1 reads bind_device while the pet has no device, and mine_device once one is bound.
		assertEquals(main.getString(R.string.bind_device), menu(main, 1).getText().toString());
		GridView grid = (GridView) main.findViewById(R.id.home_menu_gridview);
		grid.performItemClick(menu(main, 1), 1, 1);
		ShadowActivity.IntentForResult toAdd = shadowOf(main).getNextStartedActivityForResult();
		PetDeviceAddActivity add = Robolectric.buildActivity(PetDeviceAddActivity.class, toAdd.intent).setup().get();
		ShadowBluetoothAdapter radio = shadowOf(BluetoothAdapter.getDefaultAdapter());
		// With the radio off, scanning is refused with the screen's unavailable toast.
		radio.setEnabled(false);
		add.findViewById(R.id.device_bind_button_scan).performClick();
		assertEquals("蓝牙 或 网络不可用！", ShadowToast.getTextOfLatestToast());
		radio.setEnabled(true);
		add.findViewById(R.id.device_bind_button_scan).performClick();
		until(() -> add.findViewById(R.id.bind_mobile_submit_button) != null);
		// The mobile field is filled in with the logged-in number.
		assertEquals("13900001301", ((EditText) add.findViewById(R.id.bind_mobile_edittext)).getText().toString());
		add.findViewById(R.id.bind_mobile_submit_button).performClick();
		until(() -> add.findViewById(R.id.device_save_button) != null);
		add.findViewById(R.id.device_save_button).performClick();

		Intent toScan = shadowOf(add).getNextStartedActivityForResult().intent;
		PetDeviceScanActivity scan = Robolectric.buildActivity(PetDeviceScanActivity.class, toScan).setup().get();
		((EditText) scan.findViewById(R.id.scan_terminal_no_edittext)).setText("8600000000000003");
		scan.findViewById(R.id.scan_ok_button).performClick();
		assertTrue(scan.isFinishing());
		// The scan screen's result code and intent are handed back to the add screen by hand, as
		// the system would.
		shadowOf(add).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

		PlayedTracker tracker = new PlayedTracker("00:11:22:33:44:03", BLEConfig.BIND_NAME);
		// The tracker answers command 0x03 with the device number just entered.
		tracker.answers.put((byte) 0x03, "8600000000000003".getBytes());
		until(() -> !radio.getLeScanCallbacks().isEmpty());
		tracker.advertise();
		until(add::isFinishing);
		// What the tracker received for 0x03 is the last three MAC pairs without colons ("334403")
		// followed by the bind phone.
		assertEquals("334403+8613900001301", tracker.got(0x03));
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// Handing RESULT_OK back to MainActivity makes it reload the pet, which then carries the
		// device id, the BLE MAC and the bind phone.
		shadowOf(main).receiveResult(toAdd.intent, Activity.RESULT_OK, null);
		until(() -> "8600000000000003".equals(MainHomeFragment.petList.get(0).getDeviceId()));
		Pet bound = MainHomeFragment.petList.get(0);
		assertEquals("00:11:22:33:44:03", bound.getBleMac());
		assertEquals("+8613900001301", bound.getBindPhone());
		until(() -> menu(main, 1).getText().toString().equals(main.getString(R.string.mine_device)));
	}

	@Test
	public void detailsReadOverBleThenUnbindOnDeviceAndServer() throws Exception {
		MainActivity main = homeWithPet("13900001302", "8600000000000004");
		PlayedTracker tracker = new PlayedTracker("00:11:22:33:44:04", BLEConfig.BIND_NAME);
		tracker.answers.put((byte) 0x01, "0".getBytes());
		// Answers for the battery (0x23), the phone list (0x54) and unbind (0x05) are set before
		// the screen connects.
		tracker.answers.put((byte) 0x23, new byte[] { 80 });
		tracker.answers.put((byte) 0x54, "+8613900001302;;13700000000;".getBytes());
		tracker.answers.put((byte) 0x05, new byte[] { 0 });
		PetDeviceMessageActivity details = open(main, 1, PetDeviceMessageActivity.class);
		assertEquals("8600000000000004", ((TextView) details.findViewById(R.id.pet_deviceId_textview)).getText().toString());
		// The SIM number shown here comes from the server's device record, not from any tracker
		// answer.
		assertEquals("13800000004", ((TextView) details.findViewById(R.id.pet_deviceSIM_textview)).getText().toString());
		until(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		tracker.advertise();
		TextView phones = (TextView) details.findViewById(R.id.pet_bindPhone_textview);
		until(() -> phones.getText().toString().endsWith("13700000000"));
		assertEquals("334404+8613900001302", tracker.got(0x01));
		assertEquals("80%", ((TextView) details.findViewById(R.id.pet_dianl_textview)).getText().toString());
		// The phone list's empty entry is left out. The other numbers are joined under the label
		// with blank lines.
		assertEquals(details.getString(R.string.device_scan_bind_phone) + "\n\n+8613900001302\n\n13700000000", phones.getText().toString());

		// The title button is clicked again on each poll until a CustomDialog is showing.
		until(() -> {
			details.findViewById(R.id.title_right_textview).performClick();
			return ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing();
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
		until(details::isFinishing);
		// Unbind sends 0x05 with the same MAC-and-phone payload the handshake used.
		assertEquals("334404+8613900001302", tracker.got(0x05));
		assertEquals(details.getString(R.string.bind_device_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		PageInfo<Pet> pets = JsonUtil.fromJson(answer(a -> new PetHttpNet().list(details, a, Utils.getUserId(), 0, 10)), new TypeReference<PageInfo<Pet>>() {
		});
		// The server's pet list must no longer hold a device id, so the unbind was done on the
		// server too.
		assertNull(pets.getList().get(0).getDeviceId());
	}

	@Test
	public void voiceIsPlayedOverBleAndItsResultShown() throws Exception {
		MainActivity main = homeWithPet("13900001303", "8600000000000005");
		PlayedTracker tracker = new PlayedTracker("00:11:22:33:44:05", BLEConfig.BIND_NAME);
		tracker.answers.put((byte) 0x01, "0".getBytes());
		tracker.answers.put((byte) 0x21, new byte[] { 0 });
		PetDeviceShengxActivity voice = open(main, 2, PetDeviceShengxActivity.class);
		until(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		tracker.advertise();
		// The preset is tapped only after the tracker has received 0x01.
		until(() -> tracker.got(0x01) != null);
		GridView presets = (GridView) voice.findViewById(R.id.device_shengx_gridview);
		String first = voice.getResources().getStringArray(R.array.pet_device_shengx_yuz)[0];
		presets.performItemClick(presets.getAdapter().getView(0, null, presets), 0, 0);
		until(() -> "声讯播放成功".equals(ShadowToast.getTextOfLatestToast()));
		// The last frame, with its first seven and last two bytes dropped and decoded as GBK, must
		// be "1" followed by the first preset's text.
		assertEquals("1" + first, new String(tracker.frames.get(tracker.frames.size() - 1), 7, tracker.frames.get(tracker.frames.size() - 1).length - 9, "GBK"));
	}

	@Test
	public void trackerIsConnectedAgainWhenBluetoothIsTurnedBackOn() throws Exception {
		MainActivity main = homeWithPet("13900001304", "8600000000000006");
		PlayedTracker tracker = new PlayedTracker("00:11:22:33:44:06", BLEConfig.BIND_NAME);
		tracker.answers.put((byte) 0x01, "0".getBytes());
		tracker.answers.put((byte) 0x54, "+8613900001304;".getBytes());
		TextView phones = (TextView) open(main, 1, PetDeviceMessageActivity.class).findViewById(R.id.pet_bindPhone_textview);
		ShadowBluetoothAdapter radio = shadowOf(BluetoothAdapter.getDefaultAdapter());
		until(() -> !radio.getLeScanCallbacks().isEmpty());
		tracker.advertise();
		until(() -> phones.getText().toString().endsWith("+8613900001304"));

		radio.setEnabled(false);
		// The tracker stops advertising while the radio is off, so reconnecting depends on a new
		// scan.
		tracker.leave();
		main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		until(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(main.getString(R.string.dialog_open_ble),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		// Turning Bluetooth off must also stop scanning.
		assertTrue(radio.getLeScanCallbacks().isEmpty());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
		// After the dialog is confirmed, a second state broadcast must start scanning again.
		main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		until(() -> !radio.getLeScanCallbacks().isEmpty());
		tracker.advertise();
		until(() -> tracker.frames.size() > 3);
		// The fourth frame the tracker recorded must carry 0x01 at offset 4.
		assertEquals(0x01, tracker.frames.get(3)[4]);
	}
}
