/*
 * Base activity that finds one device by MAC through the application's shared
 * BleApplicationManager and runs the first exchange with it. initBluetooth reuses the manager's
 * CubicBLEDevice when its MAC matches, and otherwise starts a scan. The scan callback creates the
 * device for the matching MAC and stops scanning, and a scan that stops without a match is
 * restarted. Once services are discovered, onReceive sends the 0x01 connect request and enables
 * notifications. Notify data with flag 1 is read as that request's result, and any other flag goes
 * to receiveBLEData. Call setDeviceMac before initBluetooth, since with no MAC no scanned device
 * matches.
 */
package com.pet.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.util.CommonUtil;
import com.common.util.LogUtil;
import com.pet.activity.BaseActivity;
import com.pet.activity.R;
import com.pet.application.BleApplicationManager;
import com.pet.application.PetApplication;
import com.pet.util.BluetoothUtil;

/**
 * BLE设备操作基类
 *
 */
public abstract class BluetoothBaseActivity extends BaseActivity implements BLEDevice.RFStarBLEBroadcastReceiver, BleApplicationManager.RFStarManageListener {

	private static final String TAG = BluetoothBaseActivity.class.getSimpleName();
	/**
	 * Shared through the application, so the device stored on it outlives this activity.
	 */
	public BleApplicationManager bleManager;
	
	private String deviceMac;
	private String bindPhone;
	/**
	 * Set in onDestroy so that scan and reconnect callbacks arriving afterwards do nothing.
	 */
	private boolean destroyed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bleManager = PetApplication.getInstance().manager;
	}
	
	@Override
	public void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}
	
	/**
	 * 启动扫描
	 */
	public void initBluetooth() {
		LogUtil.d(TAG, "-------- BluetoothBaseActivity initBluetooth() ...");
		if(destroyed){
			return;
		}
		if(bleManager == null){
			LogUtil.d(TAG, "不启动扫描 bleManager == null");
			return;
		}
		// Registered before the scan decision, so this activity gets the manager's callbacks even
		// when it returns early below.
		bleManager.setRFstarBLEManagerListener(this);  
		
		boolean isScanWhenOncreate = isScanWhenOncreate();
		if(isScanWhenOncreate == false){
			LogUtil.d(TAG, "不启动扫描 isScanWhenOncreate == false");
			return;
		} 
		// An existing device with the same MAC is kept. Only its delegate is moved to this
		// activity, replacing any earlier delegate.
		if( (bleManager.cubicBLEDevice != null) 
				&& bleManager.cubicBLEDevice.deviceMac.equalsIgnoreCase(deviceMac) ){
			LogUtil.d(TAG, "BLE 已经连接了，不启动扫描");
			bleManager.cubicBLEDevice.setBLEBroadcastDelegate(this);
			bleHasConnected();
			return;// 已经连接了
		} 
		
		LogUtil.d(TAG, "initBluetooth 启动扫描");		
		bleManager.startScanBluetoothDevice(this);		
		CommonUtil.showToast(this, getResources().getString(R.string.device_ble_scanning)); 
	}
	
	@Override
	public void rfstarBLEScanningDidFound(BluetoothDevice bluetoothDevice,
			int rssi, byte[] scanRecord_B) {
		LogUtil.d(TAG, "扫描发现设备回调");
		if(destroyed){
			return;
		}
		// 搜索到了指定蓝牙设备
		if( bleManager.cubicBLEDevice == null ){  
			if (bluetoothDevice == null) {
				LogUtil.d(TAG, "--------设备为空---------");
				return;
			} else {
				String str = bluetoothDevice.getAddress();
				LogUtil.e(TAG, "扫描到的蓝牙mac："
						+ bluetoothDevice.getAddress() + ",name:"
						+ bluetoothDevice.getName());
				if (deviceMac != null && deviceMac.equalsIgnoreCase(str)) {
					bleManager.bluetoothDevice = bluetoothDevice;						
					bleManager.cubicBLEDevice = new CubicBLEDevice(this, bluetoothDevice); 
					bleManager.cubicBLEDevice.setBLEBroadcastDelegate(this);																														
					// When rfstarBLEStopScan is called after this, it finds the device set and
					// does not scan again.
					bleManager.stopScanBluetoothDevice(); 							
				}else{
					LogUtil.e(TAG, "mac地址不匹配 继续等待扫描结果");
				}
			}

		}
	}

	@Override
	public void rfstarBLEStartScan() {
		LogUtil.i(TAG, "开始扫描CubicBLEDevice"); 
	}	
 
	/** 扫描完成，没有找到指定设备时继续扫描 */
	@Override
	public void rfstarBLEStopScan() {
		if(destroyed){
			return;
		}
		// With no match yet, scan again, so scanning repeats until the MAC is found or the
		// activity is destroyed.
		if( bleManager.cubicBLEDevice == null ){
			LogUtil.w(TAG, "cubicBLEDevice == null 不停止，继续扫描");
			bleManager.startScanBluetoothDevice(this);
		} else {
			LogUtil.d(TAG, "已经成功连接上指定设备，不再扫描");
		}				 
	}
	
	/**
	 * Selects how notify data is parsed in onReceive: 1 means the 0x01 connect reply, and any
	 * other value goes to receiveBLEData. It is static, so all instances share one value.
	 */
	public static int flag = 1;

	/**
	 * BLE设备广播接口实现
	 */
	@Override
	public void onReceive(Context context, final Intent intent,
			String deviceAddress, String uuid) { 
		try {			
			String action = intent.getAction();  
			if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {
				LogUtil.e(TAG, " ------------连接完成-----------");
			} else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
				LogUtil.e(TAG, " ------------连接断开-----------");
				// Clearing cubicBLEDevice makes the initBluetooth call below take the scan path
				// instead of the reuse path, so the device is found and created again.
				if( bleManager != null && bleManager.cubicBLEDevice != null ){
					bleManager.cubicBLEDevice.disconnectedDevice(); 
					bleManager.cubicBLEDevice.closeDevice();
					bleManager.cubicBLEDevice = null;
				}
				
				// 掉线之后再重新连接
				initBluetooth();
							 
			} else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action) ) {
				LogUtil.e(TAG, " ------------服务加载完毕-----------");
				// 加载完毕开始，绑定用户手机验证身份
				if(deviceMac != null){
					// Reset so that the next notify packet is read as the reply to the connect
					// request sent just below.
					flag = 1;
					// The device password is derived from the MAC by BluetoothUtil and is sent
					// together with bindPhone.
					String password = BluetoothUtil.getMacToDevicePsd(deviceMac);
					BLESendData.sendLianjsbBLEData(bleManager.cubicBLEDevice, password, bindPhone);
					
					bleManager.cubicBLEDevice.setNotification(
							"0000ffe0-0000-1000-8000-00805f9b34fb",
							"0000ffe4-0000-1000-8000-00805f9b34fb", true);					
					
				}  	
				
			} else if("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE".equals(action) ) {  
				String char_id = "0000ffe4-0000-1000-8000-00805f9b34fb";  
				// 读取notify传递过来的值  
				if(char_id.equals(uuid) ){
					byte[] receiveByte = intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA");
					switch (flag) {
					case 1: 
						String operationCode = BLEReceiveData.receiveLianjsbBLEData(receiveByte);							
						if(operationCode != null) {
							LogUtil.d(TAG, "设备验证用户身份结果： "+operationCode); 
							// "1" is a wrong password and "2" a wrong user; any other non-null
							// code counts as success, and a null code is ignored.
							if("1".equals(operationCode)) {
								LogUtil.e(TAG, " 密码错误");
							} else if("2".equals(operationCode)) {
								LogUtil.e(TAG, "用户错误");
							} else {
								LogUtil.d(TAG, "手机校验身份成功"); 								
								bleValidateUserOK();																 
							}
						}
						break; 
					default: 
						receiveBLEData(flag, receiveByte);
						break;
					} 
				}
			} 
		} catch (Exception e) {
			// Any exception, including one thrown by a subclass's receiveBLEData, is printed and
			// swallowed, so the callback returns normally.
			e.printStackTrace();
		}
	}
	
	/**
	 * 指定BLE设备的mac地址
	 * @param mac
	 */
	public void setDeviceMac(String mac, String phone){
		this.deviceMac = mac;
		this.bindPhone = phone;
	}
	

	/**
	 * 在onCreate（）方法当中是否启动扫描
	 */
	public abstract boolean isScanWhenOncreate();
	
	/**
	 * 当前BLE设备已经连接了
	 */
	public abstract void bleHasConnected();
	
	/**
	 * 蓝牙验证密码OK
	 */
	public abstract void bleValidateUserOK();
	
	/**
	 * 获取蓝牙传输的数据
	 */
	public abstract void receiveBLEData(int flag, byte[] receiveByte);
	
}
