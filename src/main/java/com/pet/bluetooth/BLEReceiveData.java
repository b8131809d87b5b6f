/*
 * Static decoders for reply packets from the device. Each turns the raw bytes into a hex string
 * with BluetoothUtil.bytesToHexString and hands it to a BluetoothUtil parser together with a
 * command byte. That byte matches the one used by the same-named sender in BLESendData, such as
 * 0x01 for the connect request and 0x03 for binding. The parser that is picked sets the result
 * type: text, an int, or a list of exercise records.
 */
package com.pet.bluetooth;

import com.common.net.vo.DeviceExercise;
import com.pet.util.BluetoothUtil;

import java.util.List;

/**
 * 蓝牙返回各种命令值
 *
 */
public final class BLEReceiveData {

	/**
	 * 手机用户请求连接
	 */
	public static String receiveLianjsbBLEData(byte[] value) {
		/** 蓝牙接收消息 **/
		String responseMessage = BluetoothUtil
				.bytesToHexString(value);
		// Text result. BluetoothBaseActivity compares it with "1" and "2" and treats any other
		// non-null value as a passed identity check.
		return BluetoothUtil.recvBluetoothDataASCII(responseMessage, (byte) 0x01);
	}

	/**
	 * 临时用户请求连接
	 */
	public static String receiveLinsljsbBLEData(byte[] value) {
		/** 蓝牙接收消息 **/
		String responseMessage = BluetoothUtil
				.bytesToHexString(value);
		return BluetoothUtil.recvBluetoothDataASCII(responseMessage, (byte) 0x02);
	}

	/**
	 * 手机用户绑定设备
	 */
	public static String receiveBindDeviceBLEData(byte[] value) {
		/** 蓝牙接收消息 **/
		String responseMessage = BluetoothUtil
				.bytesToHexString(value);
		return BluetoothUtil.recvBluetoothDataASCII(responseMessage, (byte) 0x03);
	}

	/**
	 * 手机用户解绑设备
	 */
	public static int receiveUnbindDeviceBLEData(byte[] value) {
		/** 蓝牙接收消息 **/
		String responseMessage = BluetoothUtil
				.bytesToHexString(value);
		// Unlike the connect and bind replies, which come back as text, the unbind reply is read
		// as a number.
		return BluetoothUtil.recvBluetoothDataInt(responseMessage, (byte) 0x05);
	}

	/**
	 * 获取蓝牙返回结果
	 */
	public static int receiveVoiceBLEData(byte[] value) {
		/** 蓝牙接收消息 **/
		String responseMessage = BluetoothUtil
				.bytesToHexString(value);
		return BluetoothUtil.recvBluetoothDataInt(responseMessage, (byte) 0x21);
	}

	/**
	 * 获取电量
	 */
	public static int receiveHuoqdlBLEData(byte[] value) {
		/** 蓝牙接收消息 **/
		String responseMessage = BluetoothUtil
				.bytesToHexString(value);
		return BluetoothUtil.recvBluetoothDataInt(responseMessage, (byte) 0x23);
	}

	/**
	 * 修改设备默认密码
	 */
	public static int receiveModifyDevicePsdBLEData(byte[] value) {
		/** 蓝牙接收消息 **/
		String responseMessage = BluetoothUtil
				.bytesToHexString(value);
		return BluetoothUtil.recvBluetoothDataInt(responseMessage, (byte) 0x41);
	}

	/**
	 * 查看设备绑定的手机号码
	 */
	public static String receiveScanBindDeviceBLEData(byte[] value) {
		/** 蓝牙接收消息 **/
		String responseMessage = BluetoothUtil
				.bytesToHexString(value);
		return BluetoothUtil.recvBluetoothDataASCII(responseMessage, (byte) 0x54);
	}

	/**
	 * 设备自动上传当天运动量
	 */
	public static List<DeviceExercise> receiveUploadSportBLEData(byte[] value) {
		/** 蓝牙接收消息 **/
		String responseMessage = BluetoothUtil
				.bytesToHexString(value);
		// The 0x11 reply is parsed into DeviceExercise records rather than into a single value.
		List<DeviceExercise> deviceBLViaBlue = BluetoothUtil.recvBluetoothDataSport(responseMessage,  (byte) 0x11);
		return deviceBLViaBlue;
	}

	/**
	 * 设备自动上传当天Gsensor的值
	 */
	public static int receiveUploadGsensorBLEData(byte[] value) {
		/** 蓝牙接收消息 **/
		String responseMessage = BluetoothUtil
				.bytesToHexString(value);
		return BluetoothUtil.recvBluetoothDataInt(responseMessage, (byte) 0x48);
	}

	/**
	 * 设备自动上传位置数据
	 */
	public static int receiveUploadLocBLEData(byte[] value) {
		/** 蓝牙接收消息 **/
		String responseMessage = BluetoothUtil
				.bytesToHexString(value);
		return BluetoothUtil.recvBluetoothDataInt(responseMessage, (byte) 0x50);
	}
    

}
