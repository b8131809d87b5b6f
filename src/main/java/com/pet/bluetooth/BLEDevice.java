/*
 * Wraps one BluetoothDevice on top of the application's shared RFStarBleservice. The constructor
 * reads the device's name and MAC, registers this object's listener with the service and asks the
 * service to initialise the device. Service callbacks come back through that listener and are
 * passed to the delegate with this device's address and the characteristic UUID; on service
 * discovery the subclass hook runs first. Read, write, notify, disconnect and service-list calls
 * all forward to the service with this device, so they need a non-null service.
 */
package com.pet.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;

import com.common.util.LogUtil;
import com.pet.application.PetApplication;

import java.util.Calendar;
import java.util.List;

/**
 * 设备对象
 *
 */
public abstract class BLEDevice {  
	private static String TAG = BLEDevice.class.getSimpleName();
	/**
	 * Context handed to the delegate with every forwarded callback.
	 */
	protected Context context = null; 
	public String deviceName = null;
	public String deviceMac = null ;
	protected RFStarBleservice bleService = null;
	public BluetoothDevice device = null;
	/**
	 * Receives every forwarded callback. The listener calls it without a null check, so set it
	 * through setBLEBroadcastDelegate before the service reports any event.
	 */
	public RFStarBLEBroadcastReceiver delegate = null;	

	public BLEDevice(Context context, BluetoothDevice device)
	{  
		this.device = device;
		deviceName = this.device.getName();  
		deviceMac = this.device.getAddress();  
		this.context = context;			
		this.bleService = PetApplication.getInstance().getBleService();
		if(this.bleService != null) {  
			LogUtil.d(TAG, "-----------注册监听BLE连接、断开等状态的广播----------------");
			// The listener field is built by its initialiser, which runs before this constructor
			// body, so a non-null listener is registered here. It is set before
			// initBluetoothDevice starts work on the device.
			this.bleService.setOnBtBroadcastResultListener(onBtBroadcastResultListener);
			this.bleService.initBluetoothDevice(this.device);   
		}else {
			// Without a service nothing is registered, so this object receives no callbacks.
			LogUtil.e(TAG, "BLEDevice bleService==null");
		}
	}  
	
	private RFStarBleservice.OnBtBroadcastResultListener onBtBroadcastResultListener = new RFStarBleservice.OnBtBroadcastResultListener() {
		
		@Override
		public void gattConnect(Intent intent, String characteristicUUID) {
						
			delegate.onReceive(context, intent, device.getAddress(), characteristicUUID);
		}
		
		@Override
		public void gattDissconnect(Intent intent, String characteristicUUID) {
			
			// A disconnect is forwarded only while a service is held; the other three callbacks
			// forward unconditionally.
			if(bleService != null){  							
				delegate.onReceive(context, intent, device.getAddress(), characteristicUUID);    
			} 
		}
		
		@Override
		public void gattServiceDiscovery(Intent intent, String characteristicUUID) {
			  
			 // The subclass hook runs before the delegate is told, so whatever it sets up from the
			 // discovered services is done before the delegate reacts.
			 discoverCharacteristicsFromService();   
			delegate.onReceive(context, intent, device.getAddress(), characteristicUUID);
		}
		 
		@Override
		public void dataAvariable(Intent intent, String characteristicUUID) {
			 
			// A missing payload is only logged; the intent still goes to the delegate, which must
			// cope with a null extra.
			if(intent.getByteArrayExtra("com.rfstar.kevin.service.EXTRA_DATA")  == null){
				LogUtil.e(TAG, "BLE设备无数据返回"); 
			}
			delegate.onReceive(context, intent, device.getAddress(), characteristicUUID);   
		}
	}; 
	

	public void setBLEBroadcastDelegate(RFStarBLEBroadcastReceiver delegate)
	{ 
		this.delegate = delegate;  
	} 
	/** 
	 *读取服务里面的特征值
	 */
	public void readValue(BluetoothGattCharacteristic bchar) {   
		if (bchar == null) { 
			LogUtil.e(TAG, "readValue characteristic is null"); 
		}else{
			this.bleService.readValue(this.device, bchar);
		} 
	}  
	/**
	 * 写特征  
	 */
	@SuppressLint("NewApi")
	public void writeValue(BluetoothGattCharacteristic bchar) {
		if (bchar == null) {
			LogUtil.e(TAG, "要写入的特征值为null");
		}else{
			this.bleService.writeValue(this.device, bchar);
			LogUtil.e(TAG, "发送特征值:(特征值UUID)" + bchar.getUuid().toString()); 
		} 	  
	}
	
	/**
	 * 通知设备发送特征值 
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic bchar,boolean isOpen) {
		if (bchar == null) {    
			LogUtil.e(TAG, "Notification characteristic is null");
		}else{ 
			this.bleService.setCharacteristicNotification(this.device, bchar, isOpen);
		} 		 
	}    
	
	/** 
	 * 断开BLE设备连接
	 */ 
	public void disconnectedDevice() { 
			this.bleService.disconnect(this.device);
	}
	
	/** 
	 * 关闭BLE设备连接
	 */
	public void closeDevice() {    
	}    
	
	/**
	 * Called from the service-discovery callback each time the service reports discovery.
	 */
	protected abstract void discoverCharacteristicsFromService();
  
	/**
	 * 获取设备所有的服务
	 */ 
	public List<BluetoothGattService> getBLEGattServices(){  
		return this.bleService.getSupportedGattServices(this.device);    	
	}

	/**
	 * 获取设备系统时间
	 * 
	 * @return byte
	 */
	protected byte[] getSystemTime() { 
		byte[] cal = new byte[7];
		Calendar calendar = Calendar.getInstance();
		// Seven bytes: the year's low byte then its high byte, then month, day, hour (0-23),
		// minute and second at one byte each.
		cal[0] = (byte) (calendar.get(Calendar.YEAR) & 0xff);
		cal[1] = (byte) ((calendar.get(Calendar.YEAR) >> 8) & 0xff);
		// Calendar.MONTH counts from 0, so January (0) is sent as 1.
		cal[2] = (byte) ((calendar.get(Calendar.MONTH) + 1) & 0xff);
		cal[3] = (byte) (calendar.get(Calendar.DAY_OF_MONTH) & 0xff);
		cal[4] = (byte) (calendar.get(Calendar.HOUR_OF_DAY) & 0xff);
		cal[5] = (byte) (calendar.get(Calendar.MINUTE) & 0xff);
		cal[6] = (byte) (calendar.get(Calendar.SECOND) & 0xff);
		return cal;
	}    	
	
	public RFStarBleservice getBleService(){
		return this.bleService;
	}
	
	/**
	 * BLE设备广播接口
	 *
	 */ 
	public interface RFStarBLEBroadcastReceiver{ 
		/**
		 * deviceAddress is always the wrapped device's MAC from getAddress.
		 */
		public void onReceive(Context context, Intent intent, String deviceAddress, String characteristicUUID);  
	}
	   
}
