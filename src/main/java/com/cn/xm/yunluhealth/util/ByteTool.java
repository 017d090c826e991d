package com.cn.xm.yunluhealth.util;

import java.nio.charset.Charset;

/**
 * Integers and strings in IM frames: integers big-endian (network order), strings as UTF-8 bytes
 * with no length prefix or terminator. The IM server must use the same layout.
 */
public class ByteTool {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static void put(byte[] buf, long value, int size, int off) {
        for (int i = 0; i < size; i++) {
            buf[off + i] = (byte) (value >>> (8 * (size - 1 - i)));
        }
    }

    private static long get(byte[] buf, int size, int off) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (buf[off + i] & 0xff);
        }
        return value;
    }

    public static void putShort(byte[] buf, short value, int off) {
        put(buf, value, 2, off);
    }

    public static void putInt(byte[] buf, int value, int off) {
        put(buf, value, 4, off);
    }

    public static void putLong(byte[] buf, long value, int off) {
        put(buf, value, 8, off);
    }

    public static short getShort(byte[] buf, int off) {
        return (short) get(buf, 2, off);
    }

    public static int getInt(byte[] buf, int off) {
        return (int) get(buf, 4, off);
    }

    public static long getLong(byte[] buf, int off) {
        return get(buf, 8, off);
    }

    /** Writes the UTF-8 bytes of s at off (cut at the end of buf). */
    public static void putString(byte[] buf, String s, int off) {
        byte[] bytes = s == null ? new byte[0] : s.getBytes(UTF8);
        System.arraycopy(bytes, 0, buf, off, Math.max(0, Math.min(bytes.length, buf.length - off)));
    }

    public static String getString(byte[] buf, int off, int len) {
        return new String(buf, off, len, UTF8);
    }

    /** Like getString, but len is cut at the end of buf (callers may ask past the frame). */
    public static String getString2(byte[] buf, int off, int len) {
        if (off < 0 || off >= buf.length) return "";
        return new String(buf, off, Math.max(0, Math.min(len, buf.length - off)), UTF8);
    }
}
