/*
 * Builds outgoing frames, writes them to a BLE device in 20-byte chunks, and parses incoming
 * frames, given as hex strings, into text, an integer or a list of exercise records. Outgoing data
 * goes through getResponseEntity and then sendBluetoothData. Every incoming parser first calls
 * toFrame, which matches the command byte, and then contentLength, which reads the two length
 * bytes. No state is kept beyond constants.
 */
package com.pet.util;

import com.common.net.vo.DeviceExercise;
import com.pet.bluetooth.CubicBLEDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 蓝牙数据帧的组装、解析与发送
 * 帧格式: 4字节帧头 0x234D4724, 1字节命令, 2字节内容长度, 内容, 1字节异或校验, 结束符 0xA5
 */
public class BluetoothUtil {

	private static final byte[] MAGIC = { 0x23, 0x4D, 0x47, 0x24 };
	private static final byte END_MARKER = (byte) 0xA5;
	/** 写数据的服务和特征值 */
	private static final String WRITE_SERVICE_UUID = "0000ffe5-0000-1000-8000-00805f9b34fb";
	private static final String WRITE_CHARACTERISTIC_UUID = "0000ffe9-0000-1000-8000-00805f9b34fb";
	/** 每包最多20字节 */
	private static final int PACKAGE_SIZE = 20;
	/** 运动量每条记录: 7字节时间, 2字节卡路里, 剧烈/轻微/静卧/缓慢各1字节百分比 */
	private static final int SPORT_RECORD_SIZE = 13;

	/** 组装命令帧 */
	public static byte[] getResponseEntity(byte cmd, byte[] content) {
		// Nine fixed bytes surround the content: four magic bytes, the command, two length bytes,
		// the checksum and the end marker. An empty content gives a 9-byte frame.
		byte[] frame = new byte[content.length + 9];
		System.arraycopy(MAGIC, 0, frame, 0, 4);
		frame[4] = cmd;
		frame[5] = (byte) ((content.length >> 8) & 0xff);
		frame[6] = (byte) (content.length & 0xff);
		System.arraycopy(content, 0, frame, 7, content.length);
		byte check = 0;
		// The checksum XORs the command, length and content bytes. For cmd 0x01 with no content it
		// is 0x01 ^ 0x00 ^ 0x00 = 0x01.
		for (int i = 4; i < frame.length - 2; i++) {
			check ^= frame[i];
		}
		frame[frame.length - 2] = check;
		frame[frame.length - 1] = END_MARKER;
		return frame;
	}

	/** 分包写入设备 */
	public static void sendBluetoothData(CubicBLEDevice device, byte[] value) {
		// A 45-byte frame goes out as chunks of 20, 20 and 5 bytes. An interrupted pause is only
		// logged and the loop carries on, so the caller is blocked about 50 ms per chunk.
		for (int i = 0; i < value.length; i += PACKAGE_SIZE) {
			byte[] pack = new byte[Math.min(PACKAGE_SIZE, value.length - i)];
			System.arraycopy(value, i, pack, 0, pack.length);
			device.writeValue(WRITE_SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, pack);
			try {
				// 上一包写完之前不能写下一包
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/** 由设备MAC得出设备密码: MAC去掉冒号后的末6位 */
	public static String getMacToDevicePsd(String mac) {
		// "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF" and yields "DDEEFF". Fewer than six hex
		// characters make substring throw.
		String hex = mac.replace(":", "").toUpperCase();
		return hex.substring(hex.length() - 6);
	}

	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/** 应答内容为ASCII文本, 命令不符时返回null */
	public static String recvBluetoothDataASCII(String hexMessage, byte cmd) {
		byte[] frame = toFrame(hexMessage, cmd);
		return frame == null ? null : new String(frame, 7, contentLength(frame));
	}

	/** 应答内容为无符号整数(高字节在前), 命令不符时返回-1 */
	public static int recvBluetoothDataInt(String hexMessage, byte cmd) {
		byte[] frame = toFrame(hexMessage, cmd);
		if (frame == null) {
			return -1;
		}
		int value = 0;
		for (int i = 0; i < contentLength(frame); i++) {
			// Content 0x01 0x2C gives (1 << 8) | 44 = 300, and empty content gives 0.
			value = (value << 8) | (frame[7 + i] & 0xff);
		}
		return value;
	}

	/** 应答内容为运动量记录列表, 命令不符时返回null */
	public static List<DeviceExercise> recvBluetoothDataSport(String hexMessage, byte cmd) {
		byte[] frame = toFrame(hexMessage, cmd);
		if (frame == null) {
			return null;
		}
		List<DeviceExercise> list = new ArrayList<DeviceExercise>();
		int end = 7 + contentLength(frame);
		// Each record is 13 bytes; a trailing part shorter than that is skipped.
		for (int i = 7; i + SPORT_RECORD_SIZE <= end; i += SPORT_RECORD_SIZE) {
			Calendar cal = Calendar.getInstance();
			cal.clear();
			// The year is low byte first, so 0xDF 0x07 gives 2015, while calories are read high
			// byte first. The month byte is 1-based, and Calendar months are 0-based.
			cal.set((frame[i] & 0xff) | ((frame[i + 1] & 0xff) << 8), (frame[i + 2] & 0xff) - 1,
					frame[i + 3], frame[i + 4], frame[i + 5], frame[i + 6]);
			DeviceExercise de = new DeviceExercise();
			de.setTime(cal.getTime());
			de.setCalories((float) (((frame[i + 7] & 0xff) << 8) | (frame[i + 8] & 0xff)));
			de.setStrenuous((float) frame[i + 9]);
			de.setUniform((float) frame[i + 10]);
			de.setSit((float) frame[i + 11]);
			de.setSlumber((float) frame[i + 12]);
			list.add(de);
		}
		return list;
	}

	private static byte[] toFrame(String hexMessage, byte cmd) {
		// Eighteen hex characters make the 9 bytes of a frame with no content. An odd final
		// character is dropped, and a non-hex pair throws NumberFormatException.
		if (hexMessage == null || hexMessage.length() < 18) {
			return null;
		}
		byte[] frame = new byte[hexMessage.length() / 2];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = (byte) Integer.parseInt(hexMessage.substring(2 * i, 2 * i + 2), 16);
		}
		return frame[4] == cmd ? frame : null;
	}

	private static int contentLength(byte[] frame) {
		return ((frame[5] & 0xff) << 8) | (frame[6] & 0xff);
	}
}
