package com.cn.xm.yunluhealth.util;

import android.util.Base64;

import java.nio.charset.Charset;

/** Base64 of UTF-8 text (article bodies are sent and stored this way). */
public class EncryptUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encryptBASE64(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    /** Decodes, tolerating line breaks, URL-safe letters and missing padding; "" when it is not Base64. */
    public static String decryptBASE64(String base64) {
        if (base64 == null) return "";
        String s = base64.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
        while (s.length() % 4 != 0) s += "=";
        try {
            return new String(Base64.decode(s, Base64.DEFAULT), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
