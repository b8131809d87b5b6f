/*
 * Turns a string into gzip-compressed data held in a String, and back again. compress encodes the
 * text with the given charset, gzips it and maps each output byte to one char through ISO-8859-1;
 * uncompress reverses those steps, so both calls must be given the same charset. main round-trips
 * a long repetitive string and prints its length before and after compression.
 */
package com.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class CompressUtil {
    /**
     * 压缩GZip
     * 
     * @param str
     * @return
     * @throws IOException
     */
    public static String compress(String str, String charset) throws IOException {
        // Null or empty input is returned unchanged, so uncompress of that result also returns it
        // unchanged.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        byte[] source;
        // With no charset the platform default encoding is used, which can differ between devices;
        // uncompress then also falls back to the default.
        if (charset == null || charset.length() == 0) {
            source = str.getBytes();
        } else {
            source = str.getBytes(charset);
        }
        gzip.write(source);
        // Closing the gzip stream writes the remaining compressed data and the trailer into out;
        // reading out before this would give an incomplete stream.
        gzip.close();
        // ISO-8859-1 maps bytes 0 to 255 one-to-one onto chars U+0000 to U+00FF, so any byte
        // sequence survives as a String: byte 0x8B becomes U+008B, and uncompress turns it back
        // into 0x8B.
        String compressd = out.toString("ISO-8859-1");
        return compressd;
    }

    /**
     * 解压缩GZip 字符串
     * 
     * @param str
     * @return
     * @throws IOException
     */
    public static String uncompress(String str, String charset) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reverses compress's ISO-8859-1 step to recover the exact gzip bytes; a string not
        // produced by compress makes GZIPInputStream throw an IOException.
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        try {
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 at the end of the gzip data; each chunk of up to 256 decompressed
            // bytes is appended to out.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            gunzip.close();
        }
        if (charset == null || charset.length() == 0) {
            return out.toString();
        } else {
            return out.toString(charset);
        }
    }

    public static void main(String[] args) throws IOException {
        String s = "\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d\u4e2d\u56fd\u4e2d\u56fd\u4e2d";
        // GBK must be used on both sides, because decoding with a different charset would garble
        // non-ASCII text.
        String z = CompressUtil.compress(s, "GBK");
        System.out.println(s.length());
        System.out.println(z.length());

        s = CompressUtil.uncompress(z, "GBK");
        System.out.println(s);
    }
}
