/*
 * Drives MainActivity's home tab against the stub server and a simulated BLE tracker. The first
 * test binds one pet and reports its exercise, then follows it through several steps: the health
 * and activity figures, the BLE scan, and the exchange in which the phone proves itself to the
 * tracker. It then covers the long-connection online dialog that leads to HomeFindActivity, and
 * the menu grid. The second test binds two pets without BLE setup and switches the pet whose day
 * is shown through the title's popup. MainHomeFragment.petList is static, so each test clears it
 * before building the activity.
 */
package com.pet.fragment;

import static com.pet.AppTestSupport.login;
import static com.pet.AppTestSupport.logout;
import static com.pet.AppTestSupport.runStartedLongConn;
import static com.pet.AppTestSupport.servers;
import static com.pet.AppTestSupport.until;
import static com.pet.activity.PetSteps.tap;
import static com.pet.activity.PetSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.config.BLEConfig;
import com.pet.activity.HomeFindActivity;
import com.pet.activity.MainActivity;
import com.pet.activity.PetSportActivity;
import com.pet.activity.PetSteps;
import com.pet.activity.R;
import com.pet.bluetooth.PlayedTracker;
import com.pet.socket.core.LongConnService;

@RunWith(RobolectricTestRunner.class)
public class MainHomeFragmentTest {

	@After
	public void tearDown() {
		logout();
	}

	@Test
	public void showsTheBoundPetsDayMeetsItsTrackerOverBleAndSaysWhenItIsOnline() throws Exception {
		// Sets up the phone as BLE-capable, a step the second test leaves out.
		PlayedTracker.phoneWithBle();
		PlayedTracker tracker = new PlayedTracker("00:11:22:33:15:01", BLEConfig.BIND_NAME);
		tracker.answers.put((byte) 0x01, "0".getBytes());
		login("13900001561", "secret1");
		PetSteps.bind(PetSteps.addPet("Bobo"), "8600000000001501", "13900001561");
		servers().store.reportExercise("8600000000001501",
				(ObjectNode) new ObjectMapper().readTree("{\"strenuous\":10,\"uniform\":20,\"sit\":30,\"slumber\":40,\"calories\":55.5,\"health\":88}"));
		// petList is a static field, so it is emptied here to make the fragment load the pets from
		// the server rather than reuse earlier entries.
		MainHomeFragment.petList.clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(() -> text(main, R.id.main_home_health_textview).equals("88"));
		// Both figures come from the reported exercise. The lie and run labels show slumber 40 and
		// strenuous 10 as 40.0% and 10.0%, and the 55.5 calories are shown as 55.
		assertEquals("40.0%", text(main, R.id.main_home_lie_textview));
		assertEquals("10.0%", text(main, R.id.main_home_run_textview));
		assertEquals("55卡路里", text(main, R.id.main_home_middle_percentage_textview));
		// Tapping the run figure switches the middle label to the fourth entry of the sport-type
		// array.
		tap(main.findViewById(R.id.main_home_run_textview));
		assertEquals(main.getResources().getStringArray(R.array.fragment_main_home_sport_type)[3], text(main, R.id.main_home_middle_state_textview));

		// the pet's tracker is bound to this phone: the home screen finds it and proves the phone to it
		assertEquals(main.getString(R.string.device_ble_scanning), ShadowToast.getTextOfLatestToast());
		// Advertising only reaches the app once the fragment has registered an LE scan callback,
		// so the test waits for one first.
		until(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		tracker.advertise();
		until(() -> tracker.got(0x01) != null);
		// The proof sent with command 0x01 is the last three octets of the tracker's address,
		// 33:15:01, without colons, followed by the logged-in mobile number.
		assertEquals("33150113900001561", tracker.got(0x01));

		// the long connection finds the tracker online, and the home screen offers to look for the pet
		ServiceController<LongConnService> conn = runStartedLongConn();
		String online = main.getString(R.string.home_find_enter_toast, "Bobo");
		// The check requires the dialog to be showing and to carry the expected message, so an
		// earlier dialog cannot satisfy the wait.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& online.equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message))));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
		assertEquals(HomeFindActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Destroying the service ends the long connection before the menu checks run.
		conn.destroy();

		GridView menu = (GridView) main.findViewById(R.id.home_menu_gridview);
		// Position 1 of the menu grid is the device entry, and clicking position 0 starts
		// PetSportActivity.
		assertEquals(main.getString(R.string.mine_device), ((TextView) menu.getAdapter().getView(1, null, menu)).getText().toString());
		menu.performItemClick(null, 0, 0);
		assertEquals(PetSportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onAPhoneWithoutBleTheTitleSwitchesToAnotherPetsDay() throws Exception {
		login("13900001562", "secret1");
		PetSteps.bind(PetSteps.addPet("Bobo"), "8600000000001502", "13900001562");
		PetSteps.bind(PetSteps.addPet("Mimi"), "8600000000001503", "13900001562");
		servers().store.reportExercise("8600000000001502", (ObjectNode) new ObjectMapper().readTree("{\"slumber\":40,\"health\":66}"));
		servers().store.reportExercise("8600000000001503", (ObjectNode) new ObjectMapper().readTree("{\"slumber\":40,\"health\":77}"));
		MainHomeFragment.petList.clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both bound pets must load before the test can choose which popup row to tap.
		until(() -> MainHomeFragment.petList.size() == 2);
		// other sets the row to tap and the health values expected before and after the switch.
		// With Mimi first, 77 shows first and row 0 leads to 66. Otherwise 66 shows first and row
		// 1 leads to 77.
		int other = MainHomeFragment.petList.get(0).getName().equals("Mimi") ? 0 : 1;
		until(() -> text(main, R.id.main_home_health_textview).equals(other == 1 ? "66" : "77"));
		View home = main.findViewById(R.id.main_home_health_textview);
		// Climbs from the health figure to the nearest ancestor that contains a title right
		// button.
		while (home.findViewById(R.id.title_right_textview) == null) {
			home = (View) home.getParent();
		}
		tap(home.findViewById(R.id.title_right_textview));
		// The right button opens a popup window listing the pets, and the latest popup is the one
		// it opened.
		ListView pets = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.change_pet_pop_item_listview);
		pets.performItemClick(null, other, other);
		until(() -> text(main, R.id.main_home_health_textview).equals(other == 1 ? "77" : "66"));
	}
}
