/*
 * Reads and writes single values in the private "yunlu_share" file. Every write goes through
 * commit, so it is on disk when the method returns, and the calling thread waits until then.
 */
package com.cn.xm.twoversion.yunluhealth.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;

/**
 * The app's own preferences file. Absent keys read as -1 (long) and "" (String).
 */
public class SharedPreferTool {

    /**
     * Opened when an instance is made, which needs BaseApplication.mInstance already set.
     */
    private final SharedPreferences sp = BaseApplication.mInstance.getSharedPreferences("yunlu_share", Context.MODE_PRIVATE);

    public long getLong(String key) {
        return sp.getLong(key, -1);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void removeKey(String key) {
        sp.edit().remove(key).commit();
    }
}
