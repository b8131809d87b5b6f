/*
 * Static builders that send commands to a CubicBLEDevice. Each one concatenates its string
 * arguments in a fixed order and turns them into bytes. It then wraps them with a one-byte command
 * code through BluetoothUtil.getResponseEntity, logs the packet and writes it with
 * BluetoothUtil.sendBluetoothData. The argument order inside each payload is part of the packet
 * layout, so it must not change. Most payloads use String.getBytes() with the platform default
 * charset; only the voice command encodes GBK.
 */
package com.pet.bluetooth;

import com.common.util.LogUtil;
import com.pet.util.BluetoothUtil;

import java.io.UnsupportedEncodingException;

/**
 * 蓝牙发送各种命令值
 *
 */
public class BLESendData {
	
	private static final String TAG = BLESendData.class.getSimpleName();

	/** 0x01 手机用户请求连接 */
	public static void sendLianjsbBLEData(CubicBLEDevice cubicBLEDevice, String password, String bindTelephone) {
		// Password first, then the bound phone, with no separator. For example, password "abc" and
		// phone "123" give the payload "abc123".
		StringBuilder content = new StringBuilder();
		content.append(password);
		content.append(bindTelephone);
		// getBytes() uses the platform default charset, which on Android is UTF-8, so any
		// non-ASCII character takes more than one byte.
		byte[] value = BluetoothUtil.getResponseEntity((byte) 0x01, content.toString().getBytes()); // 蓝牙响应消息实体
		LogUtil.d(TAG, "用户手机请求连接设备0x01命令: " + value);
		BluetoothUtil.sendBluetoothData(cubicBLEDevice,value);
	}

	/** 0x02临时用户手机请求连接 */
	public static void sendLinsljsbBLEData(CubicBLEDevice cubicBLEDevice, String password) {
		String content = password;
		byte[] value = BluetoothUtil.getResponseEntity((byte) 0x02, content.getBytes()); // 蓝牙响应消息实体
		LogUtil.d(TAG, "临时用户手机请求连接设备0x02命令:" + value);
		BluetoothUtil.sendBluetoothData(cubicBLEDevice,value);
	}

	/** 0x03 用户手机请求绑定设备 */
	public static void sendBindDeviceBLEData(CubicBLEDevice cubicBLEDevice, String password, String bindTelephone) {
		StringBuilder content = new StringBuilder();
		content.append(password);
		content.append(bindTelephone);
		byte[] value = BluetoothUtil.getResponseEntity((byte) 0x03, content.toString().getBytes()); // 蓝牙响应消息实体
		LogUtil.d(TAG, "用户手机请求绑定设备0x03命令:" + value);
		BluetoothUtil.sendBluetoothData(cubicBLEDevice,value);
	}

	/** 0x05 用户手机解除绑定设备 */
	public static void sendUnbindDeviceBLEData(CubicBLEDevice cubicBLEDevice, String password,
			String bindTelephone) {
		StringBuilder content = new StringBuilder();
		content.append(password);
		content.append(bindTelephone);
		// Same payload layout as the 0x01 and 0x03 commands; only the command byte differs.
		byte[] value = BluetoothUtil.getResponseEntity((byte) 0x05, content.toString().getBytes()); // 蓝牙响应消息实体
		LogUtil.d(TAG, "用户手机解除绑定设备 0x05命令:" + value);
		BluetoothUtil.sendBluetoothData(cubicBLEDevice,value);
	}

	/** 0x21 声讯播放 */
	public static void sendVoiceBLEData(CubicBLEDevice cubicBLEDevice, String device_mac, String _content) {
		StringBuilder content = new StringBuilder();
		content.append(device_mac);
		content.append(_content);
		byte[] value;
		try {
			// GBK here, unlike every other command, so each Chinese character takes two bytes
			// instead of the three it would take under UTF-8.
			value = BluetoothUtil.getResponseEntity((byte) 0x21, content
					.toString().getBytes("GBK"));
			LogUtil.d(TAG, "声讯播放 0x21命令:" + value);
			BluetoothUtil.sendBluetoothData(cubicBLEDevice,value);
		} catch (UnsupportedEncodingException e) {
			// If GBK is unavailable nothing is sent; the exception is only logged and printed.
			LogUtil.d(TAG, "这里报异常了："+e.getMessage());
			e.printStackTrace();
		}
		 
	}

	/** 0x23 获取电量 */
	public static void sendHuoqdlBLEData(CubicBLEDevice cubicBLEDevice, String _content) {
		String content = _content;
		byte[] value = BluetoothUtil.getResponseEntity((byte) 0x23, content
				.getBytes()); // 蓝牙响应消息实体
		LogUtil.d(TAG, "获取电量 0x23命令:" + value);
		BluetoothUtil.sendBluetoothData(cubicBLEDevice,value);
	} 
	/** 0x41 手机用户请求修改设备密码*/
	public static void sendModifyDevicePsdBLEData(CubicBLEDevice cubicBLEDevice,
			String password, String newpassword) {
		StringBuilder content = new StringBuilder();
		content.append(password);
		content.append(newpassword);
		// Old password then new password, concatenated in that order.
		byte[] value = BluetoothUtil.getResponseEntity((byte) 0x41, content.toString()
				.getBytes()); 
		LogUtil.d(TAG, "用户手机请求修改设备密码0x41:" + value);
		BluetoothUtil.sendBluetoothData(cubicBLEDevice,value);
	}
	
	/** 0x54 查看设备绑定的手机号码 */
	public static void sendScanBindTelephoneBLEData(CubicBLEDevice cubicBLEDevice, String _content) {
		String content = _content;
		byte[] value = BluetoothUtil.getResponseEntity((byte) 0x54, content
				.getBytes()); // 蓝牙响应消息实体
		LogUtil.d(TAG, "查看设备绑定的手机号码 0x54:" + value);
		BluetoothUtil.sendBluetoothData(cubicBLEDevice,value);
	}

	/** 请求设备上传运动量 */
	public static void sendUploadSportBLEData(CubicBLEDevice cubicBLEDevice) { 
		// There are no arguments, so the packet carries the 0x11 code with an empty payload.
		byte[] value = BluetoothUtil.getResponseEntity((byte) 0x11, "".getBytes()); // 蓝牙响应消息实体
		LogUtil.d(TAG, "请求设备上传运动量 0x11:" + value);
		BluetoothUtil.sendBluetoothData(cubicBLEDevice,value);
	}

	/** 设置Gsensor数据上传参数 */
	public static void sendUploadGsensorBLEData(CubicBLEDevice cubicBLEDevice, String is_sensor,
			String sensor_time) {
		// The enable flag then the time value, exactly as given. Both are strings, so their text
		// is what goes into the payload.
		StringBuilder content = new StringBuilder();
		content.append(is_sensor);
		content.append(sensor_time);
		byte[] value = BluetoothUtil.getResponseEntity((byte) 0x48, content.toString()
				.getBytes()); // 蓝牙响应消息实体
		LogUtil.d(TAG, "设置Gsensor数据上传参数0x48:" + value);
		BluetoothUtil.sendBluetoothData(cubicBLEDevice,value);
	}

	/** 设置位置数据上传参数*/
	public static void sendUploadLocBLEData(CubicBLEDevice cubicBLEDevice,
			String is_upload_loc, String upload_loc_interval) {
		StringBuilder content = new StringBuilder();
		content.append(is_upload_loc);
		content.append(upload_loc_interval);
		byte[] value = BluetoothUtil.getResponseEntity((byte) 0x50, content.toString()
				.getBytes()); // 蓝牙响应消息实体
		LogUtil.d(TAG, "设置位置数据上传参数0x50:" + value);
		BluetoothUtil.sendBluetoothData(cubicBLEDevice,value);
	}

}
