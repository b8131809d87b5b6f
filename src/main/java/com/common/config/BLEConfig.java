/*
 * Bluetooth LE UUID strings for the write and read service/characteristic pairs, the notification
 * descriptor, and the device name used for binding.
 */
package com.common.config;

public class BLEConfig {

	/** 写的uuid */
	public static final String WRITE_SERVICE_UUID = "0000ffe5-0000-1000-8000-00805f9b34fb";
	public static final String WRITE_CHARACTERISTIC_UUID = "0000ffe9-0000-1000-8000-00805f9b34fb";
	
	/** 读的uuid */
	public static final String READ_SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
	/**
	 * BLE_LOCAL_UUID is the standard Client Characteristic Configuration descriptor, which turns
	 * notifications on for a characteristic.
	 */
	public static final String READ_CHARACTERISTIC_UUID = "0000ffe4-0000-1000-8000-00805f9b34fb";

	/** 通知描述符uuid */
	public static final String BLE_LOCAL_UUID = "00002902-0000-1000-8000-00805F9B34FB";
	
	/** 绑定设备名称 */
	public static final String BIND_NAME = "AAgou";
	
}
