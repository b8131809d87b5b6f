/*
 * Reports whether the device declares the Bluetooth LE system feature.
 */
package com.pet.bluetooth;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * BLE工具类
 */
public class BleUtil {

	/** 设备是否支持蓝牙BLE */
	public static boolean isSupportBle(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
}
