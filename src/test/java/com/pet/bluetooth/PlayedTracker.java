package com.pet.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowBluetoothDevice;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.pet.application.PetApplication;
import com.pet.util.BluetoothUtil;

/**
 * A tracker played by Robolectric's Bluetooth shadows: it advertises to the app's LE scans, takes
 * the GATT connection the app opens, gathers the frames written to it and, once the app turns its
 * notifications on, answers each with the frame set for that command.
 */
public class PlayedTracker extends BluetoothGattCallback {
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public final BluetoothDevice device;
	/** Reply content by command. */
	public final Map<Byte, byte[]> answers = new HashMap<Byte, byte[]>();
	/** Frames the app wrote, whole. */
	public final List<byte[]> frames = new CopyOnWriteArrayList<byte[]>();
	private final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(uuid("ffe9"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0),
			notify = new BluetoothGattCharacteristic(uuid("ffe4"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
	private final ByteArrayOutputStream in = new ByteArrayOutputStream();
	private final List<byte[]> replies = new ArrayList<byte[]>();
	private BluetoothGattCallback app;
	private BluetoothGatt gatt;

	public PlayedTracker(String mac, String name) {
		BluetoothGattService w = new BluetoothGattService(uuid("ffe5"), BluetoothGattService.SERVICE_TYPE_PRIMARY),
				n = new BluetoothGattService(uuid("ffe0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		w.addCharacteristic(write);
		notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		n.addCharacteristic(notify);
		device = ShadowBluetoothDevice.newInstance(mac);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(g -> {
			gatt = g;
			app = shadowOf(g).getGattCallback();
			shadowOf(g).setGattCallback(this);
			shadowOf(g).addDiscoverableService(w);
			shadowOf(g).addDiscoverableService(n);
			shadowOf(g).allowCharacteristicNotification(notify);
			new Handler(Looper.getMainLooper()).post(() -> shadowOf(g).notifyConnection(mac));
		});
	}

	/**
	 * The phone the app started on had no BLE: this one has it, Bluetooth on and its permissions
	 * granted, and the app sets BLE up as at its start (its service bound for real).
	 */
	public static void phoneWithBle() throws Exception {
		PetApplication app = PetApplication.getInstance();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		System.setProperty("robolectric.bindRealServices", "true");
		Method init = PetApplication.class.getDeclaredMethod("initBleConfig");
		init.setAccessible(true);
		init.invoke(app);
		System.clearProperty("robolectric.bindRealServices");
	}

	/** Shows itself to every LE scan running. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
			scan.onLeScan(device, -60, new byte[0]);
		}
	}

	/** Goes out of reach: the open connection drops. */
	public void leave() {
		shadowOf(gatt).notifyDisconnection(device.getAddress());
	}

	/** The content of the last frame written with this command, or null. */
	public synchronized String got(int cmd) {
		String content = null;
		for (byte[] f : frames) {
			content = f[4] == (byte) cmd ? new String(f, 7, f.length - 9) : content;
		}
		return content;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
		app.onConnectionStateChange(g, status, newState);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt g, int status) {
		app.onServicesDiscovered(g, status);
	}

	@Override
	public synchronized void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
		in.write(c.getValue(), 0, c.getValue().length);
		byte[] f = in.toByteArray();
		if (f.length >= 7 && f.length == (((f[5] & 0xff) << 8) | (f[6] & 0xff)) + 9) {
			frames.add(f);
			in.reset();
			if (answers.containsKey(f[4])) {
				replies.add(BluetoothUtil.getResponseEntity(f[4], answers.get(f[4])));
			}
		}
	}

	@Override
	public synchronized void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
		for (byte[] r : replies) {
			for (int i = 0; i < r.length; i += 20) {
				byte[] pack = new byte[Math.min(20, r.length - i)];
				System.arraycopy(r, i, pack, 0, pack.length);
				notify.setValue(pack);
				app.onCharacteristicChanged(gatt, notify);
			}
		}
		replies.clear();
	}

	private static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}
}
