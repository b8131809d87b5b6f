package com.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntByteConvertTest {

    @Test
    public void bigEndianFourBytes() {
        // LongConn's header length field
        assertArrayEquals(new byte[] { 0, 0, 1, 44 }, IntByteConvert.intToByteArray(300));
        assertEquals(0x12345678, IntByteConvert.byteArrayToInt(IntByteConvert.intToByteArray(0x12345678)));
        assertEquals(-2, IntByteConvert.byteArrayToInt(IntByteConvert.intToByteArray(-2)));
        // RFStarBleservice: frame magic "#MG$" and a two-byte length in the low bytes
        assertEquals(592267044, IntByteConvert.byteArrayToInt("#MG$".getBytes()));
        assertEquals(500, IntByteConvert.byteArrayToInt(new byte[] { 0, 0, 0x01, (byte) 0xF4 }));
    }
}
