/*
 * Checks that MD5.getMD5 returns the 32-character lower-case hex digest of a string, for an empty,
 * an ASCII and a non-ASCII input.
 */
package com.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

    @Test
    public void lowerCaseHexOfUtf8Bytes() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5(""));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5("123456"));
        assertEquals("a8105204604a0b11e916f3879aae3b0b", MD5.getMD5("\u5bc6\u7801"));
    }
}
