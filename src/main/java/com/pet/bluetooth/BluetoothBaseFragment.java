/*
 * Connects a fragment to one Bluetooth LE device chosen by MAC address, using the connection state
 * held in the shared application BLE manager. initBluetooth registers this fragment as the scan
 * listener and either reuses a matching connected device or starts a scan. The scan callbacks then
 * wrap the matching device and stop scanning, or restart scanning while none matches. GATT
 * broadcasts drive the rest: a disconnect clears the device and scans again, and service discovery
 * sends an identity check. Data on the ffe4 characteristic is routed by the static flag, either to
 * the verification parser or to the subclass. setDeviceMac must run before initBluetooth, or no
 * device can ever match.
 */
package com.pet.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.pet.activity.R;
import com.pet.application.BleApplicationManager;
import com.pet.application.PetApplication;
import com.pet.fragment.BaseFragment;
import com.pet.util.BluetoothUtil;

/**
 * 基类
 */
public abstract class BluetoothBaseFragment extends BaseFragment implements
		BLEDevice.RFStarBLEBroadcastReceiver,
		BleApplicationManager.RFStarManageListener {
	private static String TAG = BluetoothBaseFragment.class.getSimpleName()
			.toString();

	/**
	 * Static, so it is shared by every instance. Value 1 means incoming ffe4 data is parsed as the
	 * identity-check reply; any other value passes the data to receiveBLEData. bleServiceHasLoaded
	 * sets it back to 1.
	 */
	public static int flag = 1;

	public BleApplicationManager bleManager;
	private String deviceMac;
	private String bindPhone;// 绑定的手机号
	/**
	 * Manager callbacks can still arrive after onDestroy, so each entry point returns early once
	 * this is set.
	 */
	private boolean destroyed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bleManager = PetApplication.getInstance().manager;
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * 注册监听，已连接则直接回调，否则启动扫描
	 */
	public void initBluetooth() {
		LogUtil.d(TAG, "-------- BluetoothBaseFragment initBluetooth() ...");
		if (destroyed) {
			return;
		}

		if (bleManager == null) {
			LogUtil.d(TAG, "不启动扫描 bleManager == null");
			return;
		}

		// The listener is registered before the isScanWhenOncreate check, so scan callbacks reach
		// this fragment even when it does not start a scan itself.
		bleManager.setRFstarBLEManagerListener(this);

		if (!isScanWhenOncreate()) {
			LogUtil.d(TAG, "不启动扫描 isScanWhenOncreate == false");
			return;
		}

		// If deviceMac is null, equalsIgnoreCase returns false, so the code falls through to a
		// scan.
		if (bleManager.cubicBLEDevice != null
				&& bleManager.cubicBLEDevice.deviceMac
						.equalsIgnoreCase(deviceMac)) {
			LogUtil.d(TAG, "BLE 已经连接了，不启动扫描");
			bleManager.cubicBLEDevice.setBLEBroadcastDelegate(this);
			bleHasConnected();
			return;
		}

		// 启动扫描
		LogUtil.d(TAG, "initBluetooth 启动扫描");
		bleManager.startScanBluetoothDevice(getActivity());
		CommonUtil.showToast(getActivity(),
				getResources().getString(R.string.device_ble_scanning));
	}

	/**
	 * interface 扫描回调
	 */
	@Override
	public void rfstarBLEScanningDidFound(BluetoothDevice device, int rssi,
			byte[] scanRecord) {
		LogUtil.i(TAG, "---------> 扫描发现设备回调");
		if (destroyed) {
			return;
		}
		// Once a device wrapper exists, later scan results are ignored.
		if (bleManager.cubicBLEDevice != null) {
			return;
		}
		if (device == null) {
			LogUtil.w(TAG, "-------- 扫描到的设备为null ---------");
			return;
		}
		String addr = device.getAddress();
		LogUtil.d(TAG, "扫描到的蓝牙 --------> [MAC: " + device.getAddress() + ", name: "
				+ device.getName() + "]");
		// The comparison ignores case, so "AA:BB:CC:DD:EE:FF" matches "aa:bb:cc:dd:ee:ff".
		if (deviceMac != null && deviceMac.equalsIgnoreCase(addr)) {
			bleManager.bluetoothDevice = device;
			bleManager.cubicBLEDevice = new CubicBLEDevice(getActivity(),
					device);
			bleManager.cubicBLEDevice.setBLEBroadcastDelegate(this);
			// The device is stored before scanning stops, so rfstarBLEStopScan, if it runs
			// afterwards, finds a device and does not restart the scan.
			bleManager.stopScanBluetoothDevice();
		} else {
			LogUtil.e(TAG, "MAC地址不匹配，继续扫描.......");
		}
	}

	@Override
	public void rfstarBLEStartScan() {
		LogUtil.i(TAG, "开始扫描 rfstarBLEStartScan");
	}

	@Override
	public void rfstarBLEStopScan() {
		if (destroyed) {
			return;
		}
		// With no matched device, every stop restarts the scan, so scanning repeats until the
		// target MAC is found.
		if (bleManager.cubicBLEDevice == null) {
			LogUtil.w(TAG, "cubicBLEDevice == null 不停止，继续扫描");
			bleManager.startScanBluetoothDevice(getActivity());
		} else {
			LogUtil.d(TAG, "已经成功连接上指定设备，不再扫描");
		}
	}

	/**
	 * 接收BLE蓝牙设备上传的数据
	 */
	@Override
	public void onReceive(Context context, Intent intent, String macData,
			String uuid) {
		try {
			final String action = intent.getAction();
			if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {
				LogUtil.e(TAG, " ------------连接完成-----------");
			} else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				LogUtil.e(TAG, " ------------连接断开-----------");
				// The shared device is closed and cleared so that initBluetooth sees no stale
				// connection and scans again.
				if (bleManager != null && bleManager.cubicBLEDevice != null) {
					bleManager.cubicBLEDevice.disconnectedDevice();
					bleManager.cubicBLEDevice.closeDevice();
					bleManager.cubicBLEDevice = null;
				}
				initBluetooth();
			} else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				LogUtil.e(TAG, " ------------服务加载完毕-----------");
				bleServiceHasLoaded();
			} else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action)) {
				if ("0000ffe4-0000-1000-8000-00805f9b34fb".equals(uuid)) {
					byte[] data = intent
							.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
					switch (flag) {
					case 1:
						String returnCode = BLEReceiveData
								.receiveLianjsbBLEData(data);
						// A null result means the packet is not a verification reply, so nothing
						// is done. "1" means wrong password, "2" means wrong user, and any other
						// value counts as success.
						if (returnCode != null) {// 判断是否有返回值
							LogUtil.d(TAG, "设备验证用户身份结果： " + returnCode);
							if ("1".equals(returnCode)) {
								LogUtil.e(TAG, " 密码错误");
							} else if ("2".equals(returnCode)) {
								LogUtil.e(TAG, " 用户错误");
							} else {
								LogUtil.d(TAG, "手机校验身份成功");
								bleValidateUserOK();// 校验身份成功
							}
						}
						break;
					default:
						receiveBLEData(flag,data);
						break;
					}
				}
			}
		} catch (Exception e) {
			// Every exception, including one from a subclass's receiveBLEData, is logged here and
			// swallowed.
			e.printStackTrace();
		}
	}

	/**
	 * 接收身份验证以外的设备数据
	 * @param flag  当前的数据类型标记
	 * @param data  设备上传的数据
	 */
	public abstract void receiveBLEData(int flag, byte[] data);

	public abstract boolean isScanWhenOncreate();

	/**
	 * 手机校验身份成功
	 */
	public abstract void bleValidateUserOK();
	
	/**
	 * 蓝牙已经连接上
	 */
	public abstract void bleHasConnected();

	/**
	 * 设置需要连接的设备mac地址和绑定的手机号
	 * @param deviceMac
	 * @param bindPhone
	 */
	public void setDeviceMac(String deviceMac,String bindPhone) {
		this.deviceMac = deviceMac;
		this.bindPhone = bindPhone;
	}
	
	/**
	 * 服务加载完毕，进行身份验证
	 */
	public void bleServiceHasLoaded() {
		if (deviceMac != null) {// 验证身份
			// The flag is reset before sending, so the device's reply is parsed as a verification
			// result. Notification on service ffe0, characteristic ffe4 produces the data that
			// onReceive filters for. With a null deviceMac, nothing is sent and the flag is left
			// unchanged.
			flag = 1;
			String mac = BluetoothUtil.getMacToDevicePsd(deviceMac);
			BLESendData.sendLianjsbBLEData(bleManager.cubicBLEDevice, mac, bindPhone);
			bleManager.cubicBLEDevice.setNotification(
					"0000ffe0-0000-1000-8000-00805f9b34fb",
					"0000ffe4-0000-1000-8000-00805f9b34fb", true);
		}
	}
}
