package com.cn.xm.yunluhealth.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Small saved values (phone, psw, advert, pet_id, si_id, h_id ...) in one preferences file. */
public class Pref {
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /** The saved text, "" when absent. */
    public static String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void saveString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(String key, Context context, int defValue) {
        return prefs(context).getInt(key, defValue);
    }
}
