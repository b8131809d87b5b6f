/*
 * Checks that RFStarBleservice joins notification chunks into whole frames and hands its listener
 * only complete, valid ones. A fake GATT connection is opened through the service, and chunks are
 * pushed into the connection's callback as BLE notifications would arrive.
 */
package com.pet.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import com.pet.util.BluetoothUtil;

@RunWith(RobolectricTestRunner.class)
public class RFStarBleserviceTest {

	@Test
	public void notificationsAreJoinedIntoWholeFramesAndBrokenOnesDropped() {
		// Android 12 and later require BLUETOOTH_CONNECT for GATT calls, so it is granted before
		// the service touches the device.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		RFStarBleservice service = Robolectric.buildService(RFStarBleservice.class).create().get();
		service.onBind(new Intent());
		final List<byte[]> frames = new ArrayList<byte[]>();
		service.setOnBtBroadcastResultListener(new RFStarBleservice.OnBtBroadcastResultListener() {
			public void gattConnect(Intent intent, String bleAddress) {
			}

			public void gattDissconnect(Intent intent, String bleAddress) {
			}

			public void gattServiceDiscovery(Intent intent, String bleAddress) {
			}

			// Only delivered data is recorded; the connection events are not part of this check.
			public void dataAvariable(Intent intent, String bleAddress) {
				frames.add(intent.getByteArrayExtra(RFStarBleservice.EXTRA_DATA));
			}
		});
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:99");
		service.initBluetoothDevice(device);
		// The GATT the service opened on the shadow device, whose callback is the service's own.
		BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		// The expected frame is built by the same BluetoothUtil helper the app uses to build
		// replies, here for command 0x54.
		byte[] frame = BluetoothUtil.getResponseEntity((byte) 0x54, "+8613900000001;13900000002;".getBytes());
		byte[] broken = frame.clone();
		// The broken frame has a good frame's length but its last byte set to 0.
		broken[broken.length - 1] = 0;
		// Junk, then the broken frame, then the good one, in that order, so the good frame must
		// still be found after the two bad inputs.
		for (byte[] f : Arrays.asList(new byte[] { 1, 2, 3, 4, 5, 6, 7 }, broken, frame)) {
			// Each input is cut into chunks of at most 20 bytes; a 45-byte frame, for example,
			// would arrive as 20, 20 and 5.
			for (int i = 0; i < f.length; i += 20) {
				c.setValue(Arrays.copyOfRange(f, i, Math.min(f.length, i + 20)));
				shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
			}
		}
		// Runs anything the service posted to the main looper before the frames are counted.
		ShadowLooper.idleMainLooper();
		// Exactly one frame survives, and it must match the good frame byte for byte.
		assertEquals(1, frames.size());
		assertArrayEquals(frame, frames.get(0));
	}
}
