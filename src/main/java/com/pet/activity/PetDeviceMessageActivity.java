/*
 * Shows a bound pet device's ID and SIM number from the "pet" intent extra and talks to the device
 * over BLE to read its battery level, list its bound phone numbers and unbind it. Each request
 * sets the inherited flag to a command code (5, 35 or 84) and then calls sendDataToDevice, and
 * receiveBLEData dispatches the device's replies by the same code. When the BLE link connects or
 * the user is validated, startThread queries the battery and then the bound numbers, and onClick
 * ignores taps while that runs. Unbinding takes two steps: the device confirms the unbind over
 * BLE, then unBindDeviceHttp tells the server, and onSuccess closes the activity with RESULT_OK.
 */
package com.pet.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.net.BaseHttpNet;
import com.common.net.DeviceHttpNet;
import com.common.net.vo.Pet;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.common.util.NetUtil;
import com.common.widget.CustomDialog;
import com.pet.application.PetApplication;
import com.pet.bluetooth.BLEReceiveData;
import com.pet.bluetooth.BLESendData;
import com.pet.bluetooth.BleUtil;
import com.pet.bluetooth.BluetoothBaseActivity;
import com.pet.dto.UserBindDeviceJson;
import com.pet.util.BluetoothUtil;
import com.pet.util.Utils;

public class PetDeviceMessageActivity extends BluetoothBaseActivity implements
		View.OnClickListener, BaseHttpNet.HttpResult {

	private static final String TAG = PetDeviceMessageActivity.class
			.getSimpleName();

	private TextView pet_deviceId_textview;
	private TextView pet_getDianL_textview;
	private TextView pet_dianl_textview;
	private TextView pet_voiceControl_textview;
	private TextView pet_startCall_textview;

	private TextView pet_deviceSIM_textview;
	private TextView pet_bindPhone_textview;

	/**
	 * pet comes from the intent and may be null. power starts from the "battery" extra (default 0)
	 * and is overwritten by battery replies; the low-power check treats 0 as no reading.
	 */
	private Pet pet = null;
	private int power = 0;
	/**
	 * Dismissed by onSuccess, by onFail and by a wrong-password BLE reply, each time only if it is
	 * showing.
	 */
	private ProgressDialog unBindProgressDialog = null;// 正在解绑..

	// 隔一段时间发一些指令到 设备
	private boolean isThreadRun = false;// 线程 正在运行ing..
	/**
	 * Held by background threads around each flag assignment and its send, so another worker
	 * cannot change flag in between; it also guards runningThreads and isThreadRun.
	 */
	private final Object sendLock = new Object();
	/**
	 * Counts live startThread workers so isThreadRun clears only when the last one ends: if both
	 * connect callbacks start workers, the count goes 2, then 1 (still running), then 0 (cleared).
	 */
	private int runningThreads = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_device_message);
		initTitles();
		initViews();
		initValues();
		initListeners();

		// After 8 seconds, warns only when a reading exists and is at most 35: power 30 warns, 0
		// does not. A battery reply that arrives within those 8 seconds is taken into account.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (power != 0 && power <= 35) {
					Utils.createToastDialog(getApplicationContext(),
							getResources().getString(R.string.device_low_power))
							.show();
				}
			}
		}, 8 * 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// BLE is set up on every resume, and only when the pet has both a BLE MAC and a bound
		// phone, which are handed to the base class before initBluetooth.
		if (null != pet && !TextUtils.isEmpty(pet.getBleMac())
				&& !TextUtils.isEmpty(pet.getBindPhone())) {
			super.setDeviceMac(pet.getBleMac(), pet.getBindPhone());
			initBluetooth();
		}
	}

	@Override
	protected void initTitles() {
		setCustomTitleName(getResources().getString(R.string.device_message));
		setCustomTitleLeftButton(R.drawable.global_back, this);
		setCustomTitleRightButton(R.drawable.pet_jieb, this);
	}

	@Override
	protected void initViews() {
		pet_deviceId_textview = (TextView) findViewById(R.id.pet_deviceId_textview);
		pet_getDianL_textview = (TextView) findViewById(R.id.pet_getDianL_textview);
		pet_dianl_textview = (TextView) findViewById(R.id.pet_dianl_textview);
		pet_voiceControl_textview = (TextView) findViewById(R.id.pet_voiceControl_textview);
		pet_startCall_textview = (TextView) findViewById(R.id.pet_startCall_textview);
		pet_deviceSIM_textview = (TextView) findViewById(R.id.pet_deviceSIM_textview);
		pet_bindPhone_textview = (TextView) findViewById(R.id.pet_bindPhone_textview);
	}

	@Override
	protected void initValues() {
		Intent intent = getIntent();
		pet = (Pet) intent.getSerializableExtra("pet");
		power = intent.getIntExtra("battery", 0);
		// With no pet, the ID view is cleared by setting null text.
		pet_deviceId_textview.setText(pet != null ? pet.getDeviceId() : null);
		if (pet != null && pet.getDeviceTel() != null) {
			pet_deviceSIM_textview.setText(pet.getDeviceTel());
		}
	}

	@Override
	protected void initListeners() {
		pet_voiceControl_textview.setOnClickListener(this);
		pet_startCall_textview.setOnClickListener(this);
		pet_bindPhone_textview.setOnClickListener(this);
		pet_getDianL_textview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		// While auto-query workers run, every tap is dropped, the back button included.
		if (isThreadRun) {
			return;
		}
		try {
			switch (v.getId()) {
			case R.id.title_back_textview:// 返回
				finish();
				break;

			case R.id.title_right_textview:// 解绑
				// With no BLE manager, a toast appears only if the phone lacks BLE support; either
				// way nothing else happens.
				if (PetApplication.getInstance().manager == null) {
					if (!BleUtil.isSupportBle(getBaseContext())) {
						CommonUtil
								.showToast(
										getApplicationContext(),
										getApplicationContext().getString(
												R.string.ble_uncontain_4));
					}
					return;
				}
				if (!PetApplication.getInstance().manager.isCubicBLEEnable()
						|| !NetUtil.isConn(this)) {
					CommonUtil.showToast(this, "蓝牙未连接 或 网络不可用！");
					return;
				}
				final CustomDialog dialog = Utils.createToastDialog(this,
						"您确定要解绑该设备吗？");
				dialog.setOnOkClickedListener(new CustomDialog.IConfirmReturnOkListener() {
					@Override
					public void onOkClicked() {
						if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
						}
						// Checked again because Bluetooth or the network may drop while the
						// confirmation dialog is open.
						if (!PetApplication.getInstance().manager
								.isCubicBLEEnable()
								|| !NetUtil.isConn(PetDeviceMessageActivity.this)) {
							CommonUtil.showToast(PetDeviceMessageActivity.this,
									"蓝牙未连接 或 网络不可用！");
							return;
						}
						unBindProgressDialog = Utils
								.showProgressDialog(
										PetDeviceMessageActivity.this,
										"正在解绑……");
						unBindProgressDialog.show();

						// Sends the unbind command (flag 5) on a worker after a 1 s pause, under
						// sendLock; the device's answer arrives in receiveBLEData case 5.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000);
									synchronized (sendLock) {
										flag = 5;
										sendDataToDevice("");
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				});
				dialog.show();
				break;

			case R.id.pet_getDianL_textview:// 获取电量
				// The battery and bound-phone queries send directly on the UI thread without
				// sendLock; their replies are handled in receiveBLEData cases 35 and 84.
				flag = 35;
				sendDataToDevice("");
				break;
			case R.id.pet_voiceControl_textview:// 声控
				Intent intent = new Intent(this, PetDeviceShengxActivity.class);
				intent.putExtra("pet", pet);
				startActivity(intent);
				break;
			case R.id.pet_startCall_textview:// 拨号
				// Dialing needs a pet, a device ID and a device phone; the first one missing picks
				// the toast.
				if (pet == null) {
					CommonUtil.showToast(this, getString(R.string.pet_null_1));
				} else if (TextUtils.isEmpty(pet.getDeviceId())) {
					// 尚未绑定设备
					CommonUtil.showToast(this, R.string.bind_device_unbind_toast);
				} else if (TextUtils.isEmpty(pet.getDeviceTel())) {
					// 设备拨号号码为空
					CommonUtil.showToast(this, R.string.device_tel_null);
				} else {
					CommonUtil.dailTelephone(this, pet.getDeviceTel());
				}
				break;
			case R.id.pet_bindPhone_textview:// 查本机绑定号码
				flag = 84;
				sendDataToDevice("");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception from a click is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * 解绑定
	 */
	private void unBindDeviceHttp() {
		// Built from the pet's device and pet IDs and the current user; the activity is both
		// context and callback, so the server reply lands in onSuccess or onFail.
		UserBindDeviceJson userBindDeviceJson = new UserBindDeviceJson();
		userBindDeviceJson.setDeviceId(pet.getDeviceId());
		userBindDeviceJson.setPetId(pet.getPetId());
		userBindDeviceJson.setUserId(Utils.getUserId());
		new DeviceHttpNet().userUnbindDevice(this, this, userBindDeviceJson);
	}

	/**
	 * 监听http请求
	 */
	@Override
	public void onSuccess(String method, String result) {
		LogUtil.e(TAG, "获取服务器返回的解绑结果： " + result);
		// Server codes: "0" only closes the progress dialog, "1" shows a success toast and
		// finishes with RESULT_OK, "2" finishes with RESULT_OK without a toast, and any other
		// value leaves the dialog showing.
		if (result.equals("0")) {
			LogUtil.e(TAG, "访问网络出错 result == 0");
			if (null != unBindProgressDialog && unBindProgressDialog.isShowing()) {
				unBindProgressDialog.dismiss();
			}
			return;
		}
		if (result.equals("1")) {
			if (null != unBindProgressDialog && unBindProgressDialog.isShowing()) {
				unBindProgressDialog.dismiss();
			}
			// 成功解绑
			CommonUtil.showToast(this,
					getResources().getString(R.string.bind_device_success));
			setResult(RESULT_OK);
			finish();
			return;
		}
		if (result.equals("2")) {
			if (null != unBindProgressDialog && unBindProgressDialog.isShowing()) {
				unBindProgressDialog.dismiss();
			}
			LogUtil.e(TAG, " -------> unBindDeviceHttp onSuccess, result: 2");
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onFail(String method, String result) {
		LogUtil.e(TAG, "onFail > " + result);
		// A toast appears only when there is no network; otherwise the failure is just logged. The
		// dialog closes in both cases.
		if (NetUtil.isConn(this)) {
			LogUtil.e(TAG, "访问网络出错 onFail");
		} else {
			CommonUtil.showToast(this, "网络未连接，请打开网络！");
		}
		if (null != unBindProgressDialog && unBindProgressDialog.isShowing()) {
			unBindProgressDialog.dismiss();
		}
	}

	private void sendDataToDevice(String content) {
		// Without a connected device nothing is sent, and the user sees a scanning toast.
		if (bleManager != null && bleManager.cubicBLEDevice != null) {
			// flag picks the command; content is not used, and an unknown flag sends nothing but
			// still enables notifications.
			switch (flag) {
			case 5:
				// The unbind password is derived from the device MAC and sent with the pet's bound
				// phone.
				String devicepassword = BluetoothUtil
						.getMacToDevicePsd(bleManager.cubicBLEDevice.deviceMac);
				BLESendData.sendUnbindDeviceBLEData(bleManager.cubicBLEDevice,
						devicepassword, pet.getBindPhone());
				break;
			case 35:
				BLESendData.sendHuoqdlBLEData(bleManager.cubicBLEDevice, "");
				break;
			case 84:
				BLESendData.sendScanBindTelephoneBLEData(
						bleManager.cubicBLEDevice, "");
				break;
			default:
				break;
			}
			// Notifications on characteristic ffe4 of service ffe0 are enabled after every send,
			// so the device's reply can come back as a notification.
			bleManager.cubicBLEDevice.setNotification(
					"0000ffe0-0000-1000-8000-00805f9b34fb",
					"0000ffe4-0000-1000-8000-00805f9b34fb", true);
		} else {
			CommonUtil.showToast(this,
					getResources().getString(R.string.device_ble_scanning));
			LogUtil.e(TAG, "扫描不到附近的蓝牙设备");
		}
	}

	@Override
	public boolean isScanWhenOncreate() {
		return true;
	}

	/**
	 * 蓝牙回调
	 */
	@Override
	public void receiveBLEData(int flag, byte[] data) {
		// This flag parameter hides the field; replies are dispatched by its command code.
		LogUtil.d(TAG, "receiveBLEData -------> [flag: " + flag + ", data: "
				+ BluetoothUtil.bytesToHexString(data) + "]");
		switch (flag) {
		case 5:
			LogUtil.i(TAG, "解绑结果 :BluetoothUtil.UNBIND_DEVICE");
			int res = BLEReceiveData.receiveUnbindDeviceBLEData(data);
			LogUtil.i(TAG, "解绑结果 :" + res);
			// 0 proceeds to the server unbind; 1 (wrong password) closes the dialog and shows a
			// toast; 2 (wrong phone) is ignored and the server unbind still runs; other codes
			// leave the dialog showing.
			switch (res) {
			case 0:
				unBindDeviceHttp();
				break;
			case 1:// 密码错误
				if (null != unBindProgressDialog && unBindProgressDialog.isShowing()) {
					unBindProgressDialog.dismiss();
				}
				Toast.makeText(PetDeviceMessageActivity.this, "密码错误",
						Toast.LENGTH_LONG).show();
				break;
			case 2:// 手机号错误
				LogUtil.e(TAG, "<-------- 忽略“手机号码错误”，进行网络通信解绑");
				unBindDeviceHttp();
				break;
			default:
				break;
			}
			break;
		case 35:// 获取电量
			// UI--更新电量
			int res2 = BLEReceiveData.receiveHuoqdlBLEData(data);
			// Stored so the delayed low-power check in onCreate can see it.
			power = res2;

			LogUtil.i(TAG, "获取电量: " + res2);
			pet_dianl_textview.setText(new StringBuilder(String.valueOf(res2))
					.append("%").toString());
			break;
		case 84:// 获取本机绑定的号码
			String res3 = BLEReceiveData.receiveScanBindDeviceBLEData(data);
			if (null != res3) {
				// The reply is split on ";" and empty entries are dropped; each remaining entry
				// gets a blank-line prefix, so "a;;b" becomes "\n\na\n\nb".
				String[] strings = res3.split(";");
				String res33 = "";
				for (int i = 0; i < strings.length; i++) {
					if (!"".equals(strings[i])) {
						res33 = res33 + "\n\n" + strings[i];
					}
				}
				pet_bindPhone_textview.setText(new StringBuilder(
						getString(R.string.device_scan_bind_phone)).append(res33)
						.toString());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void bleHasConnected() {
		// Both connect callbacks start a worker, so two may overlap; runningThreads tracks that.
		startThread();
	}

	@Override
	public void bleValidateUserOK() {
		startThread();
	}

	/**
	 * Worker timeline: wait 200 ms, battery query, wait 1000 ms, bound-phone query, wait 500 ms,
	 * then count down. An interrupted sleep is printed and the next step still runs.
	 */
	private void startThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 正在运行ing
				synchronized (sendLock) {
					runningThreads++;
					isThreadRun = true;
				}
				try {
					LogUtil.d(TAG,
							" <---------- autoSendToBLEThread -- sleep 200 ");
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				LogUtil.d(TAG,
						" <---------- autoSendToBLEThread -- 获取电量 ");
				synchronized (sendLock) {
					flag = 35;
					sendDataToDevice("");// 发指令给设备
				}
				try {
					LogUtil.d(TAG,
							" <---------- autoSendToBLEThread -- sleep 1000 ");
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				LogUtil.d(TAG,
						" <---------- autoSendToBLEThread -- 查看设备绑定的号码 ");
				synchronized (sendLock) {
					flag = 84;
					sendDataToDevice("");// 发指令给设备
				}
				try {
					LogUtil.d(TAG,
							" <---------- autoSendToBLEThread -- sleep 500 ");
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 运行结束
				synchronized (sendLock) {
					if (--runningThreads == 0) {
						isThreadRun = false;
					}
				}
			}
		}).start();
	}
}
