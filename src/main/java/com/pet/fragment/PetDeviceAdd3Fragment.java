/*
 * Binds a pet tracking device to the current pet over Bluetooth and then registers it with the
 * server. When BIND_TYPE is 2, a QR scan supplies a device ID, the server maps it to a MAC, and
 * the BLE scan waits for that MAC; otherwise the user confirms a dialog and the scan waits for a
 * device named "AAgou". After the device connects, bindDeviceBLE sends a bind packet on a worker
 * thread and the Handler resends it every few seconds until isBindBLESuccess is set. A
 * 16-character ID returned by the device is sent to the server, and the server's reply closes the
 * host activity or shows an error.
 */
package com.pet.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.common.net.BaseHttpNet;
import com.common.net.DeviceHttpNet;
import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.common.util.NetUtil;
import com.common.widget.CustomDialog;
import com.pet.activity.PetDeviceAddActivity;
import com.pet.activity.PetDeviceScanActivity;
import com.pet.activity.R;
import com.pet.application.PetApplication;
import com.pet.bluetooth.BLEReceiveData;
import com.pet.bluetooth.BLESendData;
import com.pet.bluetooth.BluetoothBaseFragment;
import com.pet.bluetooth.CubicBLEDevice;
import com.pet.dto.UserBindDeviceJson;
import com.pet.util.BluetoothUtil;
import com.pet.util.Utils;

public class PetDeviceAdd3Fragment extends BluetoothBaseFragment	implements View.OnClickListener, BaseHttpNet.HttpResult
{
	private static String TAG = PetDeviceAdd3Fragment.class.getSimpleName();

	/**
	 * Set by the cast in onAttach, so hosting this fragment in any other activity throws
	 * ClassCastException; BIND_TYPE and pet are read from it.
	 */
	private PetDeviceAddActivity activity;
	private Button btn_scan_deviceid, show_toast_message, device_save_button ;
	/**
	 * deviceMac is set only by the server's MAC lookup in the QR path; deviceId first holds the QR
	 * value and is later overwritten by the device's reply in receiveBLEData.
	 */
	private String deviceMac, deviceId;
	private final static int SCAN_DEVICEID = 18; 		// 扫描二维码
	private final static int LENGTH_DEVICE_ID = 16;		// 设备ID的长度
	private String telephone;
	private ProgressDialog progressDialog;

	/**
	 * The what code and the delay drive the resend loop between bindDeviceBLE and handler.
	 */
	private final int MESSAGE_WHAT_BIND_BLE = 16;
	private final long MESSAGE_DELAY_DELAY_MILLIS = 3000;
	private boolean isBindBLESuccess = false;			// 判断绑定设备的蓝牙操作是否成功（收到设备返回的设备ID，就算成功）

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (PetDeviceAddActivity) activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_pet_device_add3, null);
		initViews(view);
		initValues();
		initListeners();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Raising the flag and removing the queued message ends the resend loop. A worker thread
		// that is already sleeping can still post one more message, but handleMessage ignores it
		// because the flag is now true.
		isBindBLESuccess = true;
		handler.removeMessages(MESSAGE_WHAT_BIND_BLE);
		super.onDestroy();
	}

	@Override
	protected void initViews(View v) 	{
		btn_scan_deviceid = (Button) v.findViewById(R.id.btn_scan_deviceid);
		show_toast_message = (Button) v.findViewById(R.id.show_toast_message);
		device_save_button = (Button) v.findViewById(R.id.device_save_button);

	}

	@Override
	protected void initValues() 	{
		try
		{
			// A missing arguments bundle throws here, and the catch leaves the buttons as the
			// layout defined them.
			telephone = getArguments().getString("telephone");

			// Only 1 and 2 change the scan button; any other value keeps the inflated appearance.
			switch (activity.BIND_TYPE)
			{
				case 1:	// 安界
					btn_scan_deviceid.setEnabled(false);
					btn_scan_deviceid.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pet_sheb_anj));
					show_toast_message.setText(activity.getString(R.string.bind_device_anj_shuoming));
					break;
				case 2: // 扫码
					btn_scan_deviceid.setEnabled(true);
					btn_scan_deviceid.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pet_sheb_scan));
					show_toast_message.setText(activity.getString(R.string.bind_device_scan));
					break;
				default:
					break;
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void initListeners() 	{
		// Registers this fragment with the shared BLE manager so scan results reach
		// rfstarBLEScanningDidFound.
		PetApplication.getInstance().manager.setRFstarBLEManagerListener(this);
		btn_scan_deviceid.setOnClickListener(this);
		device_save_button.setOnClickListener(this);
	}


	private void startBLE()
	{
		try
		{
			bleManager.completetlyStopScanBluetoothDevice();			// 停止扫描
			super.setDeviceMac(null, null);					// 清空设备MAC
			// Resetting the flag before the scan lets the resend loop run again for a new attempt
			// after an earlier one ended.
			isBindBLESuccess = false;
			initBluetooth();		// 开始蓝牙扫描

			// 关闭上一个 显示进度的 PrograssDiaog
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			// 打开一个新的 显示进度的 PrograssDiaog
			progressDialog = Utils.showProgressDialog(getActivity(), "正在绑定……");
			progressDialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId())
			{
				case R.id.btn_scan_deviceid:	// 扫描设备ID

					Intent intent = new Intent(activity, PetDeviceScanActivity.class);	// 打开二维码 扫描界面
					startActivityForResult(intent, SCAN_DEVICEID);	// 等待扫描返回设备ID
					break;

				case R.id.device_save_button:

					// All three checks must pass (BLE enabled, network connected, cookie
					// available); otherwise only a toast is shown.
					if(PetApplication.getInstance().manager.isBLEEnable() && NetUtil.isConn(getActivity()) && BaseHttpNet.isCookieAvailable(getActivity()))
					{
						switch (activity.BIND_TYPE)
						{
							// The default branch comes first, so every BIND_TYPE except 2,
							// including 1, uses the confirmation dialog, and BLE starts only when
							// OK is tapped.
							default:	// 安界
								CustomDialog dialog = Utils.createToastDialog(getActivity(), getString(R.string.bind_device_anj));
								dialog.setOnOkClickedListener(new CustomDialog.IConfirmReturnOkListener() {
									@Override
									public void onOkClicked() {
										if (dialog != null && dialog.isShowing())
											dialog.dismiss();

										// 开始蓝牙
										startBLE();
									}
								});
								dialog.show();
								break;

							// Same path as the scan button: the MAC lookup in onActivityResult
							// starts BLE afterwards.
							case 2:	// 扫码
								Intent intent_scan = new Intent(activity, PetDeviceScanActivity.class);	// 打开二维码 扫描界面
								startActivityForResult(intent_scan, SCAN_DEVICEID);	// 等待扫描返回设备ID
								break;
						}
					}
					else
						CommonUtil.showToast(getActivity(), "蓝牙 或 网络不可用！");

					break;

				default:
					break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public void rfstarBLEScanningDidFound(BluetoothDevice device, int rssi,
			byte[] scanRecord) {
		LogUtil.i(TAG, "rfstarBLEScanningDidFound 扫描发现设备回调");
		//若已经发现Cubic模块，则跳过所有广播包
		if (bleManager.cubicBLEDevice == null)
		{
			LogUtil.d(TAG,"扫描到的蓝牙-------> [mac: " + device.getAddress() + ", name: "+ device.getName()+ "]");

			if (device != null)
			{
				switch (activity.BIND_TYPE)
				{
					// The name must equal "AAgou" exactly after trimming, and the match is
					// case-sensitive.
					case 1:	// 安界


						if (device.getName() != null )
						{
							String deviceName = device.getName().toString().trim();

							if(deviceName != null && deviceName.equals("AAgou"))
							{
								bleManager.bluetoothDevice = device;
								bleManager.cubicBLEDevice = new CubicBLEDevice(activity,bleManager.bluetoothDevice);
								bleManager.cubicBLEDevice.setBLEBroadcastDelegate(this);

								//停止扫描
								bleManager.stopScanBluetoothDevice();

							}
							else
							{	// 不是安界设备
								LogUtil.e(TAG,"不是 AAgou 匹配条件不符合 继续等待扫描结果");
							}
						}

						break;
					case 2:	// 扫码

						// Matched case-insensitively against the server's MAC. While deviceMac is
						// null nothing matches, so scanning continues.
						String mac = device.getAddress();
						if (deviceMac != null && deviceMac.equalsIgnoreCase(mac))
						{
							bleManager.bluetoothDevice = device;

							bleManager.cubicBLEDevice = new CubicBLEDevice(activity,bleManager.bluetoothDevice);
							bleManager.cubicBLEDevice.setBLEBroadcastDelegate(this);

							//停止扫描
							bleManager.stopScanBluetoothDevice();

						}
						else
						{
							LogUtil.e(TAG,"不是对应MAC 匹配条件不符合 继续等待扫描结果");
						}

						break;
				}


			}
		}
	}


	@Override
	public boolean isScanWhenOncreate() 	{
		return true;
	}


	@Override
	public void receiveBLEData(int flag, byte[] scanRecord) {

		try
		{
			// The comment below covers the reply values; a null reply changes nothing, and
			// resending continues.
			deviceId = BLEReceiveData.receiveBindDeviceBLEData(scanRecord);
			LogUtil.e(TAG," ---------> 绑定设备返回的设备ID： " + deviceId);

			// "1" and "2" are device status replies, not IDs. Both stop the resending and are
			// reported as failures. Any other value that is not 16 characters long is ignored, and resending
			// continues.
			if(deviceId != null)
			{
				if("1".equals(deviceId))
				{
					isBindBLESuccess = true;
					if(progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

					CommonUtil.showToast(activity, activity.getString(R.string.bind_device_failue_1));
				}
				else if("2".equals(deviceId))
				{
					isBindBLESuccess = true;

					if(progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

					CommonUtil.showToast(activity, activity.getString(R.string.bind_device_failue_2));
				}
				else if(deviceId.length() == LENGTH_DEVICE_ID)
				{
					// A 16-character ID counts as success, so resending stops. The progress dialog
					// stays open until the server answers bindDeviceHttp.
					isBindBLESuccess = true;

					bindDeviceHttp();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Created without a Looper, so it uses the looper of the thread that builds the fragment;
	 * retries posted from worker threads run there.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == MESSAGE_WHAT_BIND_BLE)
			{
				if(!isBindBLESuccess)	// 没获取到设备返回的 deviceID 重发；获取到了不重发
				{
					bindDeviceBLE();
				}
			}

			super.handleMessage(msg);
		}
	};



	/**
	 * Each call starts a thread that waits one second, sends the bind packet with a password
	 * derived from the device MAC and the telephone, and sets the notification. It always posts
	 * the retry message three seconds later, even if sending threw, so one cycle takes about four
	 * seconds.
	 */
	private void bindDeviceBLE()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
					LogUtil.d(TAG," <---- bindDeviceBLE() ------ sleep 1000");
					Thread.sleep(1000);

				    flag=3;
				    String devicepassword = BluetoothUtil.getMacToDevicePsd(bleManager.cubicBLEDevice.deviceMac);
					BLESendData.sendBindDeviceBLEData(bleManager.cubicBLEDevice, devicepassword, telephone);

					bleManager.cubicBLEDevice.setNotification("0000ffe0-0000-1000-8000-00805f9b34fb","0000ffe4-0000-1000-8000-00805f9b34fb", true);
				}
				catch (Exception e) 	{
					e.printStackTrace();
				}

				handler.sendEmptyMessageDelayed(MESSAGE_WHAT_BIND_BLE, MESSAGE_DELAY_DELAY_MILLIS);
			}
		}).start();
	}

	private void bindDeviceHttp()
	{
		// Needs deviceId from the device reply and activity.pet; the reply comes back to this
		// fragment's onSuccess or onFail.
		UserBindDeviceJson userBindDeviceJson = new UserBindDeviceJson();
		userBindDeviceJson.setDeviceId(deviceId);			// 设备ID
		userBindDeviceJson.setPetId(activity.pet.getPetId());					// 宠物ID
		userBindDeviceJson.setUserId(Utils.getUserId());					// 用户ID
		userBindDeviceJson.setBindPhone(telephone);
		LogUtil.i(TAG,"扫描绑定设备的MAC: " + bleManager.cubicBLEDevice.deviceMac);
		new DeviceHttpNet().userBindDevice(activity, this, userBindDeviceJson);// 提交服务器保存，即绑定
	}

	@Override
	public void onSuccess(String method, String result) {

		LogUtil.d(TAG," bindDeviceHttp onSuccess ---------> " + result);
		try
		{
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			CommonUtil.showToast(activity, "恭喜您，成功绑定设备！");

			// RESULT_OK tells the caller that a device is now bound.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
		catch(Exception e) 	{
			e.printStackTrace();
		}
	}

	@Override
	public void onFail(String method, String result) {

		LogUtil.e(TAG," bindDeviceHttp onFail ---------> " + result);

		try
		{
			// The server's already-bound reply is treated like success: RESULT_OK and finish, with
			// no toast.
			if("DEVICE_HAS_BAND".equals(result))
			{
				LogUtil.e(TAG," bindDeviceHttp onFail ---------> 服务器回复“设备已绑定”");

				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();

				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
			else
			{
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();

				// The error goes through CommonUtil.errorHandler along with the method name.
				CommonUtil.errorHandler(activity, method, "访问网络出错，请重试");
				// No automatic retry: tapping save starts the binding again.
			}
		}
		catch(Exception e) 	{
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled scan returns another result code and changes nothing.
		if(resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case SCAN_DEVICEID:

					if(progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();


					progressDialog = Utils.showProgressDialog(getActivity(), "正在请求服务器……");
					progressDialog.show();

					// The ID comes from the scanner's "terminal_no" extra and is used only for the
					// MAC lookup here.
					deviceId = data.getStringExtra("terminal_no"); 						// 获取二维码中的设备ID
					LogUtil.d(TAG," ---------> 设备ID号： " + deviceId);

					// Uses its own callback, separate from the fragment's onSuccess and onFail,
					// which handle the bind request.
					new DeviceHttpNet().getDeviceMac(activity, new BaseHttpNet.HttpResult() {

						@Override
						public void onSuccess(String method, String result) {

							LogUtil.d(TAG,"服务器返回的MAC地址成功 --------> " + result);
							if(progressDialog != null && progressDialog.isShowing())
								progressDialog.dismiss();

							// A null result clears any earlier deviceMac.
							if(result == null)
								CommonUtil.showToast(activity,	activity.getString(R.string.bind_device_scan_failue));
							deviceMac = result;

							// 扫码
							if (activity.BIND_TYPE == 2)
							{
								if(deviceMac != null)
									startBLE();
							}

						}

						@Override
						public void onFail(String method, String result) {

							LogUtil.e(TAG,"服务器返回的MAC地址失败 ---------> " + result);
							if(progressDialog != null && progressDialog.isShowing())
								progressDialog.dismiss();

							CommonUtil.showToast(activity,	activity.getString(R.string.bind_device_scan_failue));
						}

					}, deviceId);

					break;
			}
		}

	}

	@Override
	public void bleServiceHasLoaded() {

		// Both this callback and bleHasConnected start the send loop, so whichever fires first
		// begins the binding.
		bindDeviceBLE();		// 连接设备后，发送通知，接收数据
	}

	@Override
	public void bleValidateUserOK() {
	}


	@Override
	public void bleHasConnected() {

		bindDeviceBLE();		// 连接设备后，发送通知，接收数据
	}

}
