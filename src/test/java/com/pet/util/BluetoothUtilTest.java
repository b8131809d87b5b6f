/*
 * Checks the byte layout of a Bluetooth frame from getResponseEntity, and that a reply is read
 * back only under the command it was built with.
 */
package com.pet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BluetoothUtilTest {

	@Test
	public void frameIsMagicCommandLengthContentXorAndEndMarker() {
		// The check byte XORs the command, both length bytes and every content byte: for "ab" that
		// is 0x03^0x00^0x02^0x61^0x62.
		byte x = (byte) (0x03 ^ 0x00 ^ 0x02 ^ 'a' ^ 'b');
		assertArrayEquals(new byte[] { 0x23, 0x4D, 0x47, 0x24, 0x03, 0x00, 0x02, 'a', 'b', x, (byte) 0xA5 },
				BluetoothUtil.getResponseEntity((byte) 0x03, "ab".getBytes()));
		assertEquals("334403", BluetoothUtil.getMacToDevicePsd("00:11:22:33:44:03"));
	}

	@Test
	public void replyIsReadOnlyUnderItsOwnCommand() {
		String battery = BluetoothUtil.bytesToHexString(BluetoothUtil.getResponseEntity((byte) 0x23, new byte[] { 0x01, (byte) 0x2C }));
		// Content 0x01 0x2C reads big-endian as 1*256+44 = 300; any other command gives -1 here
		// and null from the ASCII reader.
		assertEquals(300, BluetoothUtil.recvBluetoothDataInt(battery, (byte) 0x23));
		assertEquals(-1, BluetoothUtil.recvBluetoothDataInt(battery, (byte) 0x05));
		assertNull(BluetoothUtil.recvBluetoothDataASCII(battery, (byte) 0x54));
		String phones = BluetoothUtil.bytesToHexString(BluetoothUtil.getResponseEntity((byte) 0x54, "139;;".getBytes()));
		assertEquals("139;;", BluetoothUtil.recvBluetoothDataASCII(phones, (byte) 0x54));
	}
}
