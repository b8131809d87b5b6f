/*
 * Two stateless conversions that invert each other.
 */
package com.common.util;

/**int与4字节数组互转(大端, 高位在前)*/
public final class IntByteConvert {

	public static byte[] intToByteArray(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static int byteArrayToInt(byte[] b) {
		// & 0xff stops sign extension: the bytes {-1, 0, 0, 1} give 0xFF000001. Arrays shorter
		// than four throw, and extra bytes are ignored.
		return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
	}
}
