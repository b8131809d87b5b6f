/*
 * Checks that adapter state broadcasts drive the BLE manager's scanning: STATE_ON starts a scan
 * and STATE_OFF stops it, and each is reported to the manager's listener. A fresh
 * BleApplicationManager is installed on the PetApplication singleton, so the receiver acts on this
 * manager. changed() plays the system's part.
 */
package com.pet.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.pet.application.BleApplicationManager;
import com.pet.application.PetApplication;

@RunWith(RobolectricTestRunner.class)
public class BluetoothStateReceiverTest {

	@Test
	public void bluetoothOnStartsTheScanAndOffStopsIt() {
		Application app = RuntimeEnvironment.getApplication();
		BleApplicationManager manager = new BleApplicationManager(app);
		PetApplication.getInstance().manager = manager;
		final List<String> heard = new ArrayList<String>();
		manager.setRFstarBLEManagerListener(new BleApplicationManager.RFStarManageListener() {
			public void rfstarBLEStartScan() {
				heard.add("start");
			}

			public void rfstarBLEStopScan() {
				heard.add("stop");
			}

			// Found devices play no part in this test.
			public void rfstarBLEScanningDidFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
			}
		});

		// The listener records start, then stop, so each state change triggered exactly one call,
		// in order.
		changed(manager.bleAdapter, BluetoothAdapter.STATE_ON);
		assertTrue(manager.isScanning());
		changed(manager.bleAdapter, BluetoothAdapter.STATE_OFF);
		assertFalse(manager.isScanning());
		assertEquals(Arrays.asList("start", "stop"), heard);
	}

	/** The adapter turns on or off and the system tells the app. */
	private static void changed(BluetoothAdapter adapter, int state) {
		shadowOf(adapter).setState(state);
		// Setting both the state and the enabled flag keeps any check of either consistent with
		// the broadcast.
		shadowOf(adapter).setEnabled(state == BluetoothAdapter.STATE_ON);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, state));
		// Idling the main looper delivers the broadcast before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
